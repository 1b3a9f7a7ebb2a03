/*
 * The constructor wires the pieces in a fixed order: the line store, then the selection model
 * shared with it, then the history and layout, with the history registered before the view itself.
 * Every Editable change reaches TextContent through the text watcher, and TextContent calls back
 * into the view as an EditorCallback, which turns the change into a TextChangeEvent.
 * selectionCause is set only around platform calls that move the selection, so that
 * onSelectionChanged, which runs inside them, can label the change and then reset it to 0.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The script editor widget. The EditText underneath does the typing, input method, selection,
 * clipboard and drawing; on top of it the editor keeps its text as lines (TextContent), its
 * selection (TextModel), undo (EditHistory), completion (CompletionWindow) and an EventBus on which
 * it reports edits, selection changes, scrolling, keys, focus and its context menu.
 */
public class EditorView extends NodeContext implements EditorCallback {
    public final SelectionHandle caretHandle = new SelectionHandle(4, false);
    public final SelectionHandle leftHandle = new SelectionHandle(4, false);
    public final SelectionHandle rightHandle = new SelectionHandle(4, false);
    /**
     * textModel, model and the inherited cursor field all hold the same TextModel; the constructor
     * assigns all three.
     */
    public final TextModel textModel;
    public final TextModel model;
    /**
     * The same object as the inherited text field, kept under a second name.
     */
    public final TextContent document;
    public final SelectionInfo selection = new SelectionInfo();
    public final ClipboardManager clipboard;
    public final EventBus eventBus = new EventBus(null);
    /**
     * One dp in pixels, under two names.
     */
    public final float density;
    public final float scale;
    public final float cursorWidth;
    /**
     * Set on every touch event.
     */
    public long lastTouchTime;
    public final InputHelper inputHelper;
    public final InputState inputState = new InputState();
    public final ScrollState scrollState;
    public final EditHistory history = new EditHistory();
    public final CompletionWindow completion;
    public final ModifierKeyTracker keys;
    /**
     * The cause the next selection change is reported with (see SegmentChange), and the text
     * version the last one saw, which tells a change made by an edit.
     */
    public int selectionCause;
    public int seenVersion;
    /**
     * Set while the whole text is replaced, which is reported as one set-text change.
     */
    public boolean settingText;
    /**
     * True from a touch down until ACTION_UP or ACTION_CANCEL; scroll events use it to tell finger
     * scrolls (1) from other scrolls (3).
     */
    public boolean touching;
    /**
     * The last touch point, in view coordinates; long presses and tap events map it to a text
     * position.
     */
    public float touchX;
    public float touchY;

    public EditorView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.scale = metrics.density;
        // The caret is 2 dp wide.
        this.cursorWidth = metrics.density * 2.0f;
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        setTypeface(Typeface.MONOSPACE);
        setTextSize(14.0f);
        setHorizontallyScrolling(true);
        // Multi-line plain text with input-method suggestions turned off.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setGravity(Gravity.TOP | Gravity.START);
        this.options = new EditorSettings();
        TextContent text = new TextContent(this);
        this.text = text;
        this.document = text;
        TextModel model = new TextModel(text);
        this.cursor = model;
        this.model = model;
        this.textModel = model;
        // The content keeps a link to the same selection model that the view updates.
        text.selection = model;
        this.history.enabled = true;
        this.history.maxSize = 100;
        // The history is registered as a callback before the view, so both receive every change
        // made to text.
        text.register(this.history);
        this.layout = new LineLayout(this, text);
        text.register(this);
        // TextContent also acts as a TextWatcher, so every change the EditText makes to its
        // Editable is mirrored into the line store.
        addTextChangedListener(text);
        this.inputHelper = new InputHelper(this);
        this.scrollState = new ScrollState(this);
        this.keys = new ModifierKeyTracker(this);
        this.completion = new CompletionWindow(this);
    }

    public int getScrollOffsetX() {
        return getScrollX();
    }

    public int getScrollOffsetY() {
        return getScrollY();
    }

    /**
     * The vertical scroll, for the caret's visibility test.
     */
    public float getScrollTop() {
        return getScrollY();
    }

    /**
     * The horizontal scroll, for the caret's visibility test.
     */
    public float getScrollLeft() {
        return getScrollX();
    }

    /**
     * The height of a row, for the caret's visibility test.
     */
    public float getRowHeightF() {
        return getRowHeight();
    }

    public void postDelayedTask(Runnable runnable, long delayMillis) {
        // All three post helpers wrap the runnable in DispatchRunnable; these two use kind 0, and
        // postAction uses kind 1.
        postDelayed(new DispatchRunnable(this, runnable, 0), delayMillis);
    }

    public void postTask(Runnable runnable) {
        post(new DispatchRunnable(this, runnable, 0));
    }

    public void postAction(Runnable runnable) {
        post(new DispatchRunnable(this, runnable, 1));
    }

    /**
     * Whether the user can edit the text.
     */
    public boolean isEditable() {
        // A TextView with no key listener does not accept typing, so a null key listener means the
        // text is read-only.
        return getKeyListener() != null;
    }

    public void refreshLayout() {
        this.layout.prepare();
        requestLayout();
        invalidate();
    }

    public void invalidateContent(boolean relayout) {
        if (relayout) {
            refreshLayout();
        } else {
            invalidate();
        }
    }

    /**
     * The row above the caret's, or the first row.
     */
    public int rowAbove() {
        // With the caret on row 5 this gives 4; on row 0 it stays 0.
        return Math.max(0, this.layout.getRowForIndex(getSelectionEnd()) - 1);
    }

    /**
     * The row below the caret's, or the last row.
     */
    public int rowBelow() {
        // With 10 rows and the caret on row 9, this gives 9; on row 3 it gives 4.
        return Math.min(this.layout.getRowCount() - 1, this.layout.getRowForIndex(getSelectionEnd()) + 1);
    }

    /**
     * Selects from (startLine, startColumn) to (endLine, endColumn); the end is where the caret
     * stands.
     */
    public void extendSelection(int startLine, int startColumn, int endLine, boolean makeVisible, int endColumn, int cause) {
        // Lines and columns are converted to Editable indexes. The cause is set only around
        // setSelection, so onSelectionChanged, which runs inside that call, reports it before the
        // cause returns to 0.
        int end = this.text.indexOf(endLine, endColumn);
        this.selectionCause = cause;
        Selection.setSelection(getText(), this.text.indexOf(startLine, startColumn), end);
        this.selectionCause = 0;
        if (makeVisible) {
            bringPointIntoView(end);
        }
    }

    public void moveCaret(int line, int column, int cause, boolean makeVisible) {
        // A caret is an empty selection, with both ends at (line, column).
        extendSelection(line, column, line, makeVisible, column, cause);
    }

    /**
     * Replaces the whole text and puts the caret at the start. The new text starts a new history:
     * undo cannot go back before it.
     */
    public void setAllText(CharSequence value) {
        // While settingText is true, afterInsert and afterDelete send nothing and onEnd sends one
        // set-text event instead. The finally block clears the flag even if the replace throws.
        this.settingText = true;
        try {
            this.text.replace(0, this.text.end, value);
        } finally {
            this.settingText = false;
        }
        setSelection(0);
        // The history is cleared after the replace, so any entry the replace added is dropped
        // along with older ones.
        this.history.entries.clear();
        this.history.cursor = 0;
        this.history.lastSelection = this.text.getEditorState().getExtras();
    }

    /**
     * Inserts at the caret, in place of the selection.
     */
    public void insertAtCaret(CharSequence value) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // min and max put the ends in order, because after a backward selection the caret lies
        // before the anchor; for example, anchor 10 and caret 4 replace the range 4 to 10.
        getText().replace(Math.min(start, end), Math.max(start, end), value);
    }

    /**
     * Reverts the last edit that is not yet reverted, and gives back the selection it was made
     * on.
     */
    public void undo() {
        // history.cursor counts applied entries: entries before it can be undone, and entries from
        // it on can be redone.
        if (history.cursor <= 0) {
            return;
        }
        ParcelableRule rule = (ParcelableRule) history.entries.get(history.cursor - 1);
        // suppressed is passed to each TextChangeEvent raised during the replay, which marks those
        // edits as undo or redo. The finally block resets it even if accept throws.
        history.suppressed = true;
        try {
            rule.accept(this.text);
        } finally {
            history.suppressed = false;
        }
        // The cursor moves only after accept returns, so an entry whose replay throws stays
        // undoable.
        history.cursor--;
        ViewExtras memo = rule.owner;
        if (memo != null) {
            CursorPosition start = (CursorPosition) memo.provider;
            CursorPosition end = (CursorPosition) memo.extra;
            // The saved selection is restored only while its end still lies within the text; for
            // example, an end offset of 50 is skipped when the text is 40 chars long.
            if (end.offset <= this.text.end) {
                extendSelection(start.line, start.column, end.line, true, end.column, 0);
            }
        }
    }

    /**
     * Applies again the last edit that undo reverted.
     */
    public void redo() {
        if (history.cursor >= history.entries.size()) {
            return;
        }
        ParcelableRule rule = (ParcelableRule) history.entries.get(history.cursor);
        history.suppressed = true;
        try {
            // Redo sets no selection itself; the caret ends wherever the replayed edit left it.
            rule.visit(this.text);
        } finally {
            history.suppressed = false;
        }
        history.cursor++;
    }

    /**
     * Moves the caret with ScriptOps movement kind; shift extends the selection.
     */
    public void moveSelection(int kind, boolean extend) {
        int anchor = getSelectionStart();
        int caret = getSelectionEnd();
        int target;
        // Kinds 9 and 10 are left and right, as movementFor maps them.
        if (!extend && anchor != caret && (kind == 9 || kind == 10)) {
            // Left and right first collapse a selection to its near end.
            target = kind == 9 ? Math.min(anchor, caret) : Math.max(anchor, caret);
        } else {
            // Every other move starts from the caret position and goes through ScriptOps; the
            // offset of the resulting position becomes the target.
            target = ((CursorPosition) new ScriptOps(kind).apply(this, this.text.positions().createAt(caret))).offset;
        }
        // These key moves reach SegmentChange with cause 7.
        this.selectionCause = 7;
        // With shift the anchor stays and only the caret moves; without it both ends go to target,
        // collapsing the selection.
        Selection.setSelection(getText(), extend ? anchor : target, target);
        this.selectionCause = 0;
        bringPointIntoView(target);
    }

    /**
     * The ScriptOps movement for a key, or -1: arrows, Home and End (start and end of the text
     * with Ctrl).
     */
    public static int movementFor(int keyCode, boolean ctrl) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return 0;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 1;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 9;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 10;
            case KeyEvent.KEYCODE_MOVE_HOME:
                return ctrl ? 4 : 6;
            case KeyEvent.KEYCODE_MOVE_END:
                return ctrl ? 5 : 7;
            default:
                return -1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Modifier state is updated first so that isShiftPressed below already reflects this key.
        this.keys.onKeyDown(this, this.keys.text, keyCode, event);
        KeyEventState state = new KeyEventState(this, event, 2);
        this.eventBus.dispatch(state);
        // A listener that sets status 3 consumes the key, which skips undo, movement and the
        // TextView's own handling.
        if (state.status == 3) {
            return true;
        }
        if (event.isCtrlPressed() && (keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_Y)) {
            // Ctrl+Z undoes, while Ctrl+Shift+Z and Ctrl+Y redo.
            if (keyCode == KeyEvent.KEYCODE_Z && !this.keys.isShiftPressed()) {
                undo();
            } else {
                redo();
            }
            return true;
        }
        int kind = movementFor(keyCode, event.isCtrlPressed());
        // Movement keys are handled entirely here and never reach the TextView.
        if (kind >= 0) {
            moveSelection(kind, this.keys.isShiftPressed());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keys.onKeyUp(this, this.keys.text, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The platform's undo and redo items use the editor's history.
        if (id == android.R.id.undo) {
            undo();
            return true;
        }
        if (id == android.R.id.redo) {
            redo();
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        this.touchX = event.getX();
        this.touchY = event.getY();
        this.touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        this.lastTouchTime = System.currentTimeMillis();
        // Cause 3 labels the selection changes the TextView makes while it handles this touch.
        this.selectionCause = 3;
        boolean handled = super.onTouchEvent(event);
        this.selectionCause = 0;
        if (action == MotionEvent.ACTION_UP) {
            // On lift, a TouchGestureEvent carrying the text position under the finger is sent
            // after the TextView has processed the event.
            this.eventBus.dispatch(new TouchGestureEvent(this, positionAt(this.touchX, this.touchY), event));
        }
        return handled;
    }

    /**
     * The text position under a point of the view.
     */
    public CursorPosition positionAt(float x, float y) {
        long packed = this.layout.hitTestIndex(x + getScrollX() - getContentLeft(), y + getScrollY());
        return this.text.positions().create((int) (packed >> 32), (int) (packed & 4294967295L));
    }

    @Override
    public boolean performLongClick() {
        LongPressEvent event = new LongPressEvent(this, positionAt(this.touchX, this.touchY));
        this.eventBus.dispatch(event);
        // Flag 2 means a listener took the long press from the editor.
        if ((event.handled & 2) != 0) {
            return true;
        }
        // Cause 5 labels the selection the TextView makes for its own long press.
        this.selectionCause = 5;
        boolean handled = super.performLongClick();
        this.selectionCause = 0;
        return handled;
    }

    /**
     * The menu holds the editor's own items only, which its listeners add, not the TextView's.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        this.eventBus.dispatch(new MenuEvent(this, menu));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.eventBus.dispatch(new FocusChangeEvent(this, focused));
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The fields are not set yet while the TextView is being built.
        if (this.textModel == null) {
            return;
        }
        this.eventBus.dispatch(new ScrollEvent(this, this.touching ? 1 : 3, oldX, oldY, x, y));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A negative start means there is no selection, so nothing is mirrored or reported.
        if (this.textModel == null || selStart < 0) {
            return;
        }
        this.textModel.set(selStart, selEnd);
        int cause = this.selectionCause;
        // A change with no cause set that arrives after text.version moved is attributed to an
        // edit as cause 1. seenVersion is then updated, so the next unlabelled change counts as an
        // edit only if the text changed again.
        if (cause == 0 && this.text.version != this.seenVersion) {
            cause = 1;
        }
        this.seenVersion = this.text.version;
        // The ends are copied so that each event keeps its own positions, unaffected by later
        // selection changes.
        this.eventBus.dispatch(new SegmentChange(this, cause, this.textModel.start.copy(), this.textModel.end.copy()));
    }

    /**
     * The selection as the Editable has it already, before the TextView reports it.
     */
    public void syncSelection() {
        int start = getSelectionStart();
        // Skipped when the EditText has no selection.
        if (start >= 0) {
            this.textModel.set(start, getSelectionEnd());
        }
    }

    @Override // unnamed.EditorCallback
    public void onBegin(TextContent textContent) {
    }

    @Override // unnamed.EditorCallback
    public void afterInsert(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, CharSequence text) {
        // During setAllText the individual pieces are not reported; onEnd sends a single event for
        // the whole text instead.
        if (this.settingText) {
            return;
        }
        // The selection model is brought in line with the Editable before listeners read it from
        // the event.
        syncSelection();
        TextContent.Positions positions = textContent.positions();
        this.eventBus.dispatch(new TextChangeEvent(this, 2, positions.create(startLine, startColumn), positions.create(endLine, endColumn), text, this.history.suppressed));
    }

    @Override // unnamed.EditorCallback
    public void afterDelete(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, StringBuilder text) {
        if (this.settingText) {
            return;
        }
        syncSelection();
        CursorPosition start = textContent.positions().create(startLine, startColumn);
        CursorPosition end = new CursorPosition();
        end.line = endLine;
        end.column = endColumn;
        // The removed range no longer exists in the text, so its end offset is the start offset
        // plus the removed length; deleting "abc" at offset 10 gives 13.
        end.offset = start.offset + text.length();
        end.position = end.offset;
        // Event kinds used here are 1 for set text, 2 for insert and 3 for delete.
        this.eventBus.dispatch(new TextChangeEvent(this, 3, start, end, text, this.history.suppressed));
    }

    @Override // unnamed.EditorCallback
    public void onEnd(TextContent textContent) {
        // The length and batch depth are copied into selection after every change, including a
        // set-text change.
        this.selection.length = textContent.end;
        this.selection.batchDepth = textContent.batchDepth;
        if (this.settingText) {
            syncSelection();
            TextContent.Positions positions = textContent.positions();
            // The event spans the new text from offset 0 to its end and is never marked as
            // suppressed.
            this.eventBus.dispatch(new TextChangeEvent(this, 1, positions.createAt(0), positions.createAt(textContent.end), getText(), false));
        }
    }
}
