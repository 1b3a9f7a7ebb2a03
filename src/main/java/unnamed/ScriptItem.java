/*
 * An immutable triple of strings. insertText is separate from label, so what the list shows and
 * what choosing it inserts can differ.
 */
package unnamed;

/**
 * A completion item: what the list shows (label, description) and what choosing it inserts.
 */
public final class ScriptItem {
    public final String label;
    public final String description;
    public final String insertText;

    public ScriptItem(String label, String description, String insertText) {
        this.label = label;
        this.description = description;
        this.insertText = insertText;
    }
}
