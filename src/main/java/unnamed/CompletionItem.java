/*
 * Mutable completion entry; prefixLength is how many characters before the caret applying it
 * replaces.
 */
package unnamed;

/**
 * A completion item: the strings start null and prefixLength starts at 0.
 */
public final class CompletionItem {
    public String summary;
    public String insertText;
    public String title;
    public int prefixLength;
}
