/*
 * An undoable text insert: it records its span, its text and its creation time. It merges with a
 * directly following single-line insert into one undo step, and writes its span and text to a
 * Parcel.
 */
package unnamed;

import android.os.Parcel;

/**
 * An insert as an undo entry: text now spans (startLine, startColumn) to (endLine, endColumn).
 * visit inserts it again (redo); accept removes it (undo).
 */
public final class InsertAction extends ParcelableRule {
    public int startLine;
    public int startColumn;
    public int endLine;
    public int endColumn;
    public CharSequence text;
    /**
     * Set when the object is built; isEquivalentTo compares these creation times. It is not
     * written to the parcel.
     */
    public final long time = System.currentTimeMillis();

    @Override
    public final void visit(TextContent textContent) {
        textContent.insert(this.startLine, this.startColumn, this.text);
    }

    @Override
    public final void accept(TextContent textContent) {
        textContent.delete(this.startLine, this.startColumn, this.endLine, this.endColumn);
    }

    /**
     * Typing: the next insert starts where this one ends, neither breaks a line, and it comes
     * within 8 seconds.
     */
    @Override
    public final boolean isEquivalentTo(ParcelableRule parcelableRule) {
        if (!(parcelableRule instanceof InsertAction)) {
            return false;
        }
        InsertAction next = (InsertAction) parcelableRule;
        return this.startLine == this.endLine && next.startLine == this.endLine && next.startColumn == this.endColumn
                && next.endLine == next.startLine && next.time - this.time < 8000L;
    }

    @Override
    public final void mergeFrom(ParcelableRule parcelableRule) {
        InsertAction next = (InsertAction) parcelableRule;
        this.endLine = next.endLine;
        this.endColumn = next.endColumn;
        // The text grows by next.text and the start stays put. time is final and keeps the first
        // insert's time, so the 8-second window is measured from the start of the run.
        this.text = new StringBuilder(this.text).append(next.text);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.startLine);
        parcel.writeInt(this.startColumn);
        parcel.writeInt(this.endLine);
        parcel.writeInt(this.endColumn);
        // Fields are written as startLine, startColumn, endLine, endColumn, then text; a reader
        // must read them back in the same order.
        parcel.writeString(this.text.toString());
    }
}
