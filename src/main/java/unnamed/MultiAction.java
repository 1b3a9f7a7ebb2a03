/*
 * Groups several ParcelableRule edits so they apply and revert together. addAction folds a new
 * rule into the last one when the two are equivalent, and otherwise appends it. A MultiAction is
 * never equivalent to another rule, so a history that checks isEquivalentTo first never merges it
 * with a neighbour and never reaches the throwing mergeFrom.
 */
package unnamed;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * The edits of one batch as one undo entry: visit redoes them in order, accept undoes them in
 * reverse.
 */
public final class MultiAction extends ParcelableRule {
    public final ArrayList actions = new ArrayList();

    public final void addAction(ParcelableRule rule) {
        // A typing run inside the batch stays one entry, as it does outside.
        if (!this.actions.isEmpty()) {
            ParcelableRule last = (ParcelableRule) this.actions.get(this.actions.size() - 1);
            if (last.isEquivalentTo(rule)) {
                last.mergeFrom(rule);
                return;
            }
        }
        this.actions.add(rule);
    }

    @Override
    public final void visit(TextContent textContent) {
        for (int i = 0; i < this.actions.size(); i++) {
            ((ParcelableRule) this.actions.get(i)).visit(textContent);
        }
    }

    @Override
    public final void accept(TextContent textContent) {
        // Reverse order matters because each later edit was made on text the earlier ones
        // produced, so it has to be undone first.
        for (int i = this.actions.size() - 1; i >= 0; i--) {
            ((ParcelableRule) this.actions.get(i)).accept(textContent);
        }
    }

    @Override
    public final boolean isEquivalentTo(ParcelableRule parcelableRule) {
        return false;
    }

    @Override
    public final void mergeFrom(ParcelableRule parcelableRule) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The count goes first so a reader knows how many parcelables follow.
        parcel.writeInt(this.actions.size());
        for (int i = 0; i < this.actions.size(); i++) {
            parcel.writeParcelable((ParcelableRule) this.actions.get(i), flags);
        }
    }
}
