/*
 * An immutable value object: all three fields are set once by the constructor and never
 * reassigned.
 */
package unnamed;

/**
 * One inherited variable on the variables screen: its name, the inherited expression and the
 * editor that may override it.
 */
public final class FieldRow {
    public final String name;
    public final String defaultText;
    public final CodeEditor editor;

    public FieldRow(String name, String defaultText, CodeEditor editor) {
        this.name = name;
        this.defaultText = defaultText;
        this.editor = editor;
    }
}
