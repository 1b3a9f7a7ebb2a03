/*
 * Implementations get one call per line, with its index within the page.
 */
package unnamed;

/**
 * Receives the lines of a page of text with their direction runs.
 */
public interface PageListener {
    void onPageReady(int index, CharLine line, TextRuns runs);
}
