/*
 * Presents a read-only window [offset, offset + size) of a parent list and maps each index by
 * adding offset. The constructor checks the bounds against the parent's size. For example, window
 * (2, 6) on ten items has size 4, and get(1) reads parent index 3. subList slices the same parent
 * again, so slices never nest.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ListSlice extends ImmutableListBase implements RandomAccess {
    public final ImmutableListBase parent;
    public final int offset;
    public final int size;

    public ListSlice(ImmutableListBase immutableListBase, int i, int i2) {
        this.parent = immutableListBase;
        this.offset = i;
        Objects2.checkRange(i, i2, immutableListBase.getSize());
        this.size = i2 - i;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.size;
        if (i < 0 || i >= i2) {
            ValueFunction.throwIndexError(i, "index: ", ", size: ", i2);
            return null;
        }
        return this.parent.get(this.offset + i);
    }

    @Override
    public final List subList(int i, int i2) {
        Objects2.checkRange(i, i2, this.size);
        int i3 = this.offset;
        return new ListSlice(this.parent, i + i3, i3 + i2);
    }
}
