/*
 * Base for Parcelable rules with an owner reference and abstract equivalence, merge and two
 * TextContent operations that subclasses supply.
 */
package unnamed;

import android.os.Parcelable;

public abstract class ParcelableRule implements Parcelable {

    public transient ViewExtras owner;

    public abstract boolean isEquivalentTo(ParcelableRule parcelableRule);

    public abstract void mergeFrom(ParcelableRule parcelableRule);

    public abstract void visit(TextContent textContent);

    public abstract void accept(TextContent textContent);
}
