/*
 * Records text edits as undo entries and restores nothing itself. afterDelete and afterInsert
 * build delete and insert actions; after onBegin, a delete is held in pendingEdit and joined with
 * the following insert into one ReplaceAction. addEntry then drops any redo tail beyond cursor,
 * groups edits made during a batch into a MultiAction or merges an equivalent edit into the last
 * entry, and trims the list to maxSize. writeToParcel writes the limits and cursor, then every
 * entry.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class EditHistory implements EditorCallback, Parcelable {
    public final ArrayList entries = new ArrayList();
    /**
     * Set by onBegin and cleared by afterInsert, so a delete arriving in between is held instead
     * of recorded at once.
     */
    public boolean hasPendingEdit = false;
    public DeleteAction pendingEdit = null;
    /**
     * Count of entries in effect; entries at index cursor and beyond are redo records, removed by
     * the next addEntry.
     */
    public int cursor = 0;
    /**
     * While true, the next batched edit starts a new MultiAction instead of joining the last one;
     * every addEntry resets it.
     */
    public boolean mergeBarrier;
    public boolean enabled;
    public int maxSize;
    public boolean suppressed = false;
    public ViewExtras lastSelection;

    @Override
    public final void onBegin(TextContent av) {
        if (this.suppressed) return;
        hasPendingEdit = true;
    }

    @Override
    public final void afterInsert(TextContent av, int startLine, int startColumn, int endLine, int endColumn, CharSequence text) {
        if (this.suppressed) return;
        InsertAction insertRule = new InsertAction();
        insertRule.startLine = startLine;
        insertRule.startColumn = startColumn;
        insertRule.endLine = endLine;
        insertRule.endColumn = endColumn;
        insertRule.text = text;

        // For example, onBegin, then afterDelete (held), then afterInsert produces a single
        // ReplaceAction carrying both halves, so one undo reverts the whole replacement.
        if (hasPendingEdit && pendingEdit != null) {
            ReplaceAction replaceRule = new ReplaceAction();
            replaceRule.insert = insertRule;
            replaceRule.delete = pendingEdit;
            replaceRule.owner = lastSelection;
            addEntry(av, replaceRule);
        } else {
            insertRule.owner = lastSelection;
            addEntry(av, insertRule);
        }
        // Both flags are cleared here so that a later insert without onBegin is recorded on its
        // own.
        this.pendingEdit = null;
        this.hasPendingEdit = false;
    }

    @Override
    public final void onEnd(TextContent av) {

        if (this.enabled && av.selection != null) {
            // While a delete waits for its insert, lastSelection keeps its earlier value, so the
            // replace action is owned by the selection from before the edit.
            if (this.hasPendingEdit && this.pendingEdit != null) return;

            this.lastSelection = av.getEditorState().getExtras();
        }


    }

    @Override
    public final void afterDelete(TextContent av, int startLine, int startColumn, int endLine, int endColumn, StringBuilder text) {
        if (this.suppressed) return;
        DeleteAction deleteRule = new DeleteAction();
        this.pendingEdit = deleteRule;
        deleteRule.endColumn = endColumn;
        deleteRule.startColumn = startColumn;
        deleteRule.endLine = endLine;
        deleteRule.startLine = startLine;
        deleteRule.text = text;
        deleteRule.owner = lastSelection;

        // Without onBegin the delete is recorded on its own. Otherwise it is held until
        // afterInsert.
        if (!hasPendingEdit) {
            addEntry(av, deleteRule);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final void trimHistory() {
        ArrayList arrayList = this.entries;
        if (!this.enabled) {
            arrayList.clear();
            this.cursor = 0;
        } else {
            // Oldest entries are dropped first. For example, with maxSize 3, five entries and
            // cursor 5, two are removed and cursor becomes 3. The loop stops once cursor reaches
            // 1, even if the list is still too long.
            while (this.cursor > 1 && arrayList.size() > this.maxSize) {
                arrayList.remove(0);
                this.cursor--;
            }
        }
    }

    public final void addEntry(TextContent text, ParcelableRule rule) {
        if (!this.enabled) {
            return;
        }
        /*
         * 撤销后若有新编辑，丢弃光标之后的记录
         */
        while (this.cursor < this.entries.size()) {
            ArrayList arrayList = this.entries;
            arrayList.remove(arrayList.size() - 1);
        }
        if (text.batchDepth > 0) {
            /* 处于批量编辑中：同批的编辑合并为一条记录 */
            if (this.entries.isEmpty()) {
                MultiAction mergedRule = new MultiAction();
                mergedRule.addAction(rule);
                mergedRule.owner = rule.owner;
                this.entries.add(mergedRule);
                this.cursor++;
            } else {
                // An open MultiAction at the end absorbs this edit unless mergeBarrier is set;
                // otherwise a new group is started and the cursor advances.
                ParcelableRule last = (ParcelableRule) this.entries.get(this.entries.size() - 1);
                if (last instanceof MultiAction && !this.mergeBarrier) {
                    ((MultiAction) last).addAction(rule);
                } else {
                    MultiAction mergedRule2 = new MultiAction();
                    mergedRule2.addAction(rule);
                    mergedRule2.owner = rule.owner;

                    this.entries.add(mergedRule2);
                    this.cursor++;
                }

            }
        } else {
            if (this.entries.isEmpty()) {
                this.entries.add(rule);
                this.cursor++;
            } else {
                ParcelableRule last2 = (ParcelableRule) this.entries.get(this.entries.size() - 1);
                // Outside a batch, an edit that the last entry reports as equivalent is merged
                // into it, leaving both the size and the cursor unchanged.
                if (last2.isEquivalentTo(rule)) {
                    last2.mergeFrom(rule);
                } else {
                    this.entries.add(rule);
                    this.cursor++;
                }

            }
        }
        this.mergeBarrier = false;
        // Trimming runs after every addition, so the list never stays above maxSize while cursor
        // is above 1.
        trimHistory();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order is maxSize, cursor, enabled as 1 or 0, the entry count, then each entry; any
        // reader must consume the same order.
        parcel.writeInt(this.maxSize);
        parcel.writeInt(this.cursor);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.entries.size());

        for (Object next : this.entries) {
            parcel.writeParcelable((ParcelableRule) next, flags);
        }
    }
}
