/*
 * Undo-history record of one deletion. visit and accept replay it forward or backward on a
 * TextContent, while isEquivalentTo and mergeFrom fold consecutive backspaces into a single entry.
 */
package unnamed;

import android.os.Parcel;

/**
 * A delete as an undo entry: text spanned (startLine, startColumn) to (endLine, endColumn)
 * before it went. visit deletes it again (redo); accept puts it back (undo).
 */
public final class DeleteAction extends ParcelableRule {
    public int startLine;
    public int startColumn;
    public int endLine;
    public int endColumn;
    public CharSequence text;
    /**
     * Creation time, compared against the next delete's time when deciding whether to merge; it is
     * not written to the parcel.
     */
    public final long time = System.currentTimeMillis();

    @Override
    public final void visit(TextContent textContent) {
        textContent.delete(this.startLine, this.startColumn, this.endLine, this.endColumn);
    }

    @Override
    public final void accept(TextContent textContent) {
        textContent.insert(this.startLine, this.startColumn, this.text);
    }

    /**
     * Backspacing: the next delete ends where this one starts, neither spans a line break, and it
     * comes within 8 seconds.
     */
    @Override
    public final boolean isEquivalentTo(ParcelableRule parcelableRule) {
        if (!(parcelableRule instanceof DeleteAction)) {
            return false;
        }
        DeleteAction next = (DeleteAction) parcelableRule;
        // Example: this deleted (3,5)-(3,6). A next delete of (3,4)-(3,5) two seconds later
        // merges; one ending at (3,3), or one nine seconds later, does not.
        return this.startLine == this.endLine && next.endLine == this.startLine && next.endColumn == this.startColumn
                && next.startLine == next.endLine && next.time - this.time < 8000L;
    }

    @Override
    public final void mergeFrom(ParcelableRule parcelableRule) {
        DeleteAction next = (DeleteAction) parcelableRule;
        // The merged entry starts where the newer delete starts and keeps this entry's end. The
        // newer text is prepended because backspace removes text in front of what was already
        // gone, so "c" then "b" gives "bc". time is not updated, so the 8-second window counts
        // from the first delete.
        this.startLine = next.startLine;
        this.startColumn = next.startColumn;
        this.text = new StringBuilder(next.text).append(this.text);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Written in the order start line, start column, end line, end column, text; anything
        // reading the parcel must follow the same order.
        parcel.writeInt(this.startLine);
        parcel.writeInt(this.startColumn);
        parcel.writeInt(this.endLine);
        parcel.writeInt(this.endColumn);
        parcel.writeString(this.text.toString());
    }
}
