package unnamed;

import java.util.Iterator;

public final class SourceIterable implements Iterable, Range {
    public final int kind;
    public final Object source;

    public SourceIterable(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    /**
     * Kind 0 iterates the Iterable held in a ValueHolder's value. Any other kind iterates an
     * EdgeFinder. A source of the wrong type throws ClassCastException here.
     */
    @Override // java.lang.Iterable
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                return new ListIterator(((Iterable) ((ValueHolder) obj).value).iterator());
            default:
                return new MatchIterator((EdgeFinder) obj);
        }
    }
}
