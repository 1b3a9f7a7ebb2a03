/*
 * A mutable pair of public fields that callers update in place.
 */
package unnamed;

/**
 * A finger of IntRope: a leaf and its absolute start index, 0 and null until assigned.
 */
public final class RopeFinger {
    public int start;
    public IntNode leaf;
}
