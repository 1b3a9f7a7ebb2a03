/*
 * Shows a floating row of editing buttons next to an editor's selection, placed through
 * PopupPositioner. The constructor builds one button per action, sets the popup content and
 * subscribes a TextActionPopupListener for each event type. Those listeners read and update
 * lastTapOffset, lastSelectionCause, lastScrollTime and autoShow here, and they call hide,
 * hideAfterDelay, updatePosition or applyBackground. A button press runs the matching editor
 * command and then hides the bar.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A floating bar with select all, copy, cut and paste over the selection of an editor. Its own
 * event bus is a child of the editor's, so it can be switched off alone.
 */
public final class TextActionPopup extends PopupPositioner implements View.OnClickListener {
    /**
     * ACTIONS and TITLES are index-aligned: button i shows TITLES[i] and carries ACTIONS[i] as its
     * tag.
     */
    public static final int[] ACTIONS = {android.R.id.selectAll, android.R.id.copy, android.R.id.cut, android.R.id.paste};
    public static final int[] TITLES = {android.R.string.selectAll, android.R.string.copy, android.R.string.cut, android.R.string.paste};
    public final EditorView editor;
    public final EditorManager editorManager = new EditorManager();
    public final EventBus eventBus;
    public final LinearLayout bar;
    /**
     * The caret index of the last tap, or -1.
     */
    public int lastTapOffset = -1;
    /**
     * The cause of the last selection change.
     */
    public int lastSelectionCause;
    /**
     * When the editor last scrolled.
     */
    public long lastScrollTime;
    public boolean autoShow = true;

    public TextActionPopup(EditorView editor) {
        super(editor, 3);
        this.editor = editor;
        // Every subscription below is made on this child bus, not on the editor's.
        this.eventBus = new EventBus(editor.eventBus);
        this.bar = new LinearLayout(editor.getContext());
        for (int i = 0; i < ACTIONS.length; i++) {
            Button button = new Button(editor.getContext());
            button.setText(TITLES[i]);
            button.setTag(ACTIONS[i]);
            button.setOnClickListener(this);
            this.bar.addView(button);
        }
        this.popup.setContentView(this.bar);
        applyBackground();
        // The number given to each listener selects the handler for that event type.
        this.eventBus.subscribe(SegmentChange.class, new TextActionPopupListener(this, 0));
        this.eventBus.subscribe(ScrollEvent.class, new TextActionPopupListener(this, 1));
        this.eventBus.subscribe(HandleStateEvent.class, new TextActionPopupListener(this, 2));
        this.eventBus.subscribe(LongPressEvent.class, new TextActionPopupListener(this, 3));
        this.eventBus.subscribe(FocusChangeEvent.class, new TextActionPopupListener(this, 4));
        this.eventBus.subscribe(ContextActionWrapper.class, new TextActionPopupListener(this, 6));
        this.eventBus.subscribe(DragSelectStopEvent.class, new TextActionPopupListener(this, 7));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The tag is the Integer taken from ACTIONS, unboxed into the menu item id the editor
        // executes.
        this.editor.onTextContextMenuItem((Integer) view.getTag());
        hide();
    }

    public final void hide() {
        dismissPopup();
    }

    /**
     * Hides the bar now and shows it again once scrolling and handle drags have settled.
     */
    public final void hideAfterDelay() {
        // A bar that is not showing schedules nothing, so it stays hidden.
        if (!this.popup.isShowing()) {
            return;
        }
        hide();
        this.editor.postDelayedTask(new PopupTask(this, 0), 100L);
    }

    /**
     * Shows the bar above the left end of the selection, or moves it there.
     */
    public final void updatePosition() {
        CursorPosition start = editor.textModel.start;
        // Index 1 feeds the horizontal anchor and index 0 the vertical one. Example: offsets {200,
        // 50}, content left 10, row height 40 and bar height 60 give anchorX 60 and anchorY 200 -
        // 40 - 60 = 100.
        float[] offsets = editor.layout.measureOffsets(start.line, start.column);
        // The bar is measured first so that width and height match its buttons before the anchor
        // is computed.
        this.bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.width = this.bar.getMeasuredWidth();
        this.height = this.bar.getMeasuredHeight();
        this.anchorX = (int) (editor.getContentLeft() + offsets[1]);
        this.anchorY = (int) (offsets[0] - editor.getRowHeight()) - this.height;
        updatePosition(true);
    }

    public final void applyBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.editor.theme.colors.get(4));
        // Example: at density 2.0 the corner radius is 16 pixels.
        background.setCornerRadius(this.editor.density * 8.0f);
        this.bar.setBackground(background);
    }
}
