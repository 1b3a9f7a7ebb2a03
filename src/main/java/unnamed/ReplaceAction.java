/*
 * Composite edit made of one delete and one insert, applied to TextContent in opposite orders by
 * visit and accept and written to a Parcel as a pair.
 */
package unnamed;

import android.os.Parcel;

public final class ReplaceAction extends ParcelableRule {
    public InsertAction insert;
    public DeleteAction delete;

    @Override
    public final void visit(TextContent text) {
        // Runs delete before insert, while accept runs insert before delete, so each method
        // applies the two parts in the reverse order of the other.
        delete.visit(text);
        insert.visit(text);
    }

    @Override
    public final void accept(TextContent text) {
        insert.accept(text);
        delete.accept(text);
    }

    @Override
    public final boolean isEquivalentTo(ParcelableRule action) {
        // Reports no equivalence with any action, and mergeFrom throws
        // UnsupportedOperationException, so a replace never absorbs another action.
        return false;
    }

    @Override
    public final void mergeFrom(ParcelableRule action) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes insert before delete, so the code that reads the Parcel must restore them in that
        // order.
        parcel.writeParcelable(insert, i);
        parcel.writeParcelable(delete, i);
    }

    @Override
    public final String toString() {
        return "ReplaceAction{" +
                "insert=" + insert +
                ", delete=" + delete +
                '}';
    }
}
