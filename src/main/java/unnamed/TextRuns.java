package unnamed;

/**
 * The direction runs of a line of the given length; each run packs its start (high 32 bits) and
 * its Bidi level (low 32 bits).
 */
public final class TextRuns {
    public final long[] runs;
    public final int length;

    public TextRuns(long[] runs, int length) {
        this.runs = runs;
        this.length = length;
    }
}
