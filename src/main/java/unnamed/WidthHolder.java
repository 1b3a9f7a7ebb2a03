package unnamed;

/**
 * The widest line measured so far, in pixels.
 */
public final class WidthHolder {
    public int maxWidth;
}
