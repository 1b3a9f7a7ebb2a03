/*
 * Runs code completion for an EditorView in a popup list. show takes a new stamp and cancels the
 * previous request. It then makes a CompletionResult whose pending list backs suggestions, and
 * runs provider.complete on LayoutProvider.executor against a CharSequenceView of the text and the
 * caret. FlushTask is posted to the main looper when the run ends. applyItem replaces the typed
 * prefix, and a matching typed path, with the item's insert text, then dismisses. Five
 * PopupKeyListener registrations route actions, text changes, scrolls, keys and segment changes
 * from the editor's bus into the window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.lang.ref.Reference;
import java.util.concurrent.Future;

/**
 * The completion window of an editor. A request runs the provider on LayoutProvider.executor;
 * its items come back in batches through a CompletionResult and PopupRefreshTask, and the window shows
 * 70 ms after the first batch unless it was dismissed or asked again meanwhile.
 */
public final class CompletionWindow extends PanelState implements AdapterView.OnItemClickListener {
    public final NodeContext host;
    public final RowAdapter adapter = new RowAdapter();
    public final Suggestions suggestions = new Suggestions();
    public Reference lastItemsRef;
    public BaseCompletionProvider provider;
    public CompletionResult queue;
    public Future running;
    public boolean indicatorVisible;
    public boolean styleEntries;
    /**
     * Set while an item is being applied, so that its insert asks for no completion.
     */
    public boolean suppressed;
    public boolean autoShow = true;
    /**
     * Kept equal to selectedIndex by every method here; -1 means no row is selected.
     */
    public int selection = -1;
    public int popupWidth;
    public int popupHeight;
    /**
     * In pixels; see the constructor.
     */
    public float maxHeight;
    /**
     * Stamps from stamps, which counts dismissals and requests: when the window was last
     * dismissed, and when completion was last requested.
     */
    public long stamps;
    public long dismissStamp;
    public long requestStamp;
    public long showRequestedAt;
    /**
     * The id of the latest request under both names.
     */
    public long requestId;
    public long token;

    public CompletionWindow(EditorView editor) {
        // 1: moves with the scrolled text, 2: may reach outside the editor, 4: hides on a fast
        // scroll.
        super(editor, 7);
        this.host = editor;
        Context context = editor.getContext();
        ListView listView = new ListView(context);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        ProgressBar footer = new ProgressBar(context);
        footer.setVisibility(View.GONE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the list all the height left over after the footer, which
        // wraps its own size and starts GONE.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        content.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The list holder is also the anchor state, so positioning and list scrolling go through
        // the same object.
        this.listHolder = new ListViewHolder(this, listView, footer);
        this.anchorState = this.listHolder;
        this.panel = new LoadingPanel(footer);
        this.adapter.owner = this;
        this.popup.setContentView(content);
        // Both values are dp scaled by display density, so at density 2 maxHeight is 450 px and
        // popupWidth is 600 px.
        this.maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225.0f, context.getResources().getDisplayMetrics());
        this.popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, context.getResources().getDisplayMetrics());
        refresh();
        EventBus bus = editor.eventBus;
        // The int given to each PopupKeyListener tells it which of the five event classes it is
        // handling.
        bus.register(ContextActionWrapper.class, new PopupKeyListener(this, 0));
        bus.register(TextChangeEvent.class, new PopupKeyListener(this, 1));
        bus.register(ScrollEvent.class, new PopupKeyListener(this, 2));
        bus.register(KeyEventState.class, new PopupKeyListener(this, 3));
        bus.register(SegmentChange.class, new PopupKeyListener(this, 4));
    }

    @Override
    public final void refresh() {
        // A fresh background is built on each call from theme color 4, a fixed gray stroke and 4
        // dp corners. The stroke width is density truncated to an int, so density 2.625 gives 2
        // px.
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.host.theme.colors.get(4));
        background.setStroke((int) this.editor.density, 0xFFDADCE0);
        background.setCornerRadius(this.editor.density * 4.0f);
        this.popup.setBackgroundDrawable(background);
        // Redraws the rows so they are rebuilt after the restyle.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void show() {
        // Nothing happens unless setInteractive has armed the window, no item is being applied and
        // a provider is set.
        if (!this.armed || this.suppressed || this.provider == null) {
            return;
        }
        // Cancelling first keeps a slow earlier run from publishing into the new window.
        cancel();
        // One increment serves as requestStamp, token and requestId, so all three name the newest
        // request. dismiss draws from the same counter, so a request stamp lower than dismissStamp
        // came before that dismissal.
        long stamp = ++this.stamps;
        this.requestStamp = stamp;
        this.token = stamp;
        this.requestId = stamp;
        this.selectedIndex = -1;
        this.selection = -1;
        final CompletionResult queue = new CompletionResult(new Handler(Looper.getMainLooper()), new PopupRefreshTask(this, 2), this.provider.getMode());
        this.queue = queue;
        // suggestions holds the queue's own pending list, not a copy, so it sees that queue's
        // items.
        this.suggestions.items = queue.pending;
        // Marks the request as loading, which schedules the 300 ms indicator check.
        refreshList(false);
        // Provider, text view and caret go into locals before submit, so a later show that
        // replaces this.provider does not change what this worker uses.
        final BaseCompletionProvider provider = this.provider;
        final CharSequenceView view = new CharSequenceView(this.editor.text);
        final CursorPosition caret = this.editor.textModel.end.copy();
        this.running = LayoutProvider.executor.submit(() -> {
            try {
                provider.complete(view, caret, queue, new Bundle());
            } catch (AbortException e) {
                // The text changed under the run; its items are stale.
                queue.cancelled = true;
            }
            // Posted after both normal and aborted runs, so the main thread gets a flush for this
            // queue either way.
            queue.handler.post(new FlushTask(queue, true));
        });
    }

    /**
     * Stops the request under way; its items are not published.
     */
    public final void cancel() {
        // Both fields are null before the first show and keep their last values afterwards, so
        // repeated calls only re-mark the same queue and re-cancel the same future. cancel(true)
        // also interrupts the worker thread.
        if (this.queue != null) {
            this.queue.cancelled = true;
        }
        if (this.running != null) {
            this.running.cancel(true);
        }
    }

    @Override
    public final void dismiss() {
        // The dismissal takes its stamp from the shared counter, so it orders against request
        // stamps.
        this.dismissStamp = ++this.stamps;
        cancel();
        this.selectedIndex = -1;
        this.selection = -1;
        refreshList(true);
        dismissPopup();
    }

    /**
     * Shows the window at the caret.
     */
    public final void show(boolean show) {
        // The flag goes straight to applyLayout; false only repositions the window.
        applyLayout(show);
    }

    @Override
    public final void moveToCaret(boolean scroll) {
        // With scroll, the caret is brought into view before measuring, so the anchor follows the
        // scrolled position. Either way, applyLayout(false) does not show a hidden window.
        if (scroll) {
            this.editor.bringPointIntoView(this.editor.getSelectionEnd());
        }
        applyLayout(false);
    }

    /**
     * Puts the window under the caret at popupWidth by popupHeight; show also shows a hidden one.
     */
    public final void applyLayout(boolean show) {
        CursorPosition caret = this.editor.textModel.end;
        // Index 0 is used as the y anchor and index 1, shifted by the content's left edge, as the
        // x anchor.
        float[] offsets = this.editor.layout.measureOffsets(caret.line, caret.column);
        this.anchorX = (int) (this.editor.getContentLeft() + offsets[1]);
        this.anchorY = (int) offsets[0];
        this.width = this.popupWidth;
        this.height = this.popupHeight;
        updatePosition(show);
    }

    /**
     * done false: a request is loading, and the indicator shows if it takes over 300 ms. done
     * true: items arrived, and the indicator goes.
     */
    public final void refreshList(boolean done) {
        // Loading and done are opposites: both flags are true only while a request is in flight.
        this.pending = !done;
        this.indicatorVisible = !done;
        if (done) {
            // Done posts a DelayedAction wrapping this window through the editor; loading
            // schedules PopupRefreshTask kind 1 on the host after 300 ms.
            this.editor.postTask(new DelayedAction(1, new PanelHolder(this)));
        } else {
            this.host.schedule(new PopupRefreshTask(this, 1), 300L);
        }
    }

    public final void selectDefault() {
        // Selects row 0 without checking that rows exist; with an empty list, applyItem's range
        // check rejects that index.
        this.selectedIndex = 0;
        this.selection = 0;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void moveDown() {
        // From -1 the first press selects row 0. At the last row it stops instead of wrapping.
        int next = this.selectedIndex + 1;
        if (next >= this.adapter.getCount()) {
            return;
        }
        this.selectedIndex = next;
        this.selection = next;
        this.adapter.notifyDataSetChanged();
        // Rows are taken as 45 dp tall, and the scroll offset is popupHeight minus two rows,
        // floored at 0. For example, popupHeight 600 px and 90 px rows give 420.
        int row = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, this.host.getContext().getResources().getDisplayMetrics());
        ListViewHolder holder = this.listHolder;
        holder.view.post(new ListScrollTask(holder, next, Math.max(0, this.popupHeight - 2 * row)));
    }

    @Override
    public final boolean applyItem(int index) {
        if (index < 0 || index >= this.adapter.getCount()) {
            return false;
        }
        CompletionItem entry = (CompletionItem) this.adapter.getItem(index);
        Editable text = this.editor.getText();
        int caret = this.editor.getSelectionEnd();
        // Caret 10 and prefixLength 2 give start 8, so the two typed characters are replaced.
        int start = caret - entry.prefixLength;
        String hint = entry.insertText;
        // An item whose insert text is a full path ("ctx.io.") also replaces that path where it
        // was typed before the prefix.
        String path = hint.substring(0, hint.lastIndexOf('.', hint.length() - 2) + 1);
        // The path is pulled in only when it sits directly before the prefix. For text "ctx.io.na"
        // with prefix 2 and insert "ctx.io.name", start 7 moves back to 0 and the whole run is
        // replaced.
        if (path.length() > 0 && start >= path.length() && path.contentEquals(text.subSequence(start - path.length(), start))) {
            start -= path.length();
        }
        this.suppressed = true;
        try {
            text.replace(start, caret, hint);
        } finally {
            this.suppressed = false;
        }
        dismiss();
        return true;
    }

    @Override
    public final void setInteractive(boolean enabled) {
        // Disarming also dismisses; arming only allows the next show to run.
        this.armed = enabled;
        if (!enabled) {
            dismiss();
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has no header rows, so the tap position is the adapter index.
        applyItem(position);
    }
}
