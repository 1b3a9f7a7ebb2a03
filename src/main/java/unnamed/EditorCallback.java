/*
 * Callback interface that TextContent invokes around its edits; EditorView and its EditHistory are
 * both registered through TextContent.register. Implementations must supply onBegin and both after
 * methods, while onEnd defaults to doing nothing.
 */
package unnamed;

/**
 * Told of every change of an TextContent. A replace calls onBegin, then afterDelete with
 * the removed text and afterInsert with the inserted text; a plain insert or delete calls only
 * its own method. onEnd closes every change.
 */
public interface EditorCallback {
    void onBegin(TextContent textContent);

    /**
     * After an insert: the inserted text now spans (startLine, startColumn) to (endLine,
     * endColumn).
     */
    void afterInsert(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, CharSequence text);

    /**
     * After a delete: the removed text spanned (startLine, startColumn) to (endLine, endColumn)
     * of the text before the change.
     */
    void afterDelete(TextContent textContent, int startLine, int startColumn, int endLine, int endColumn, StringBuilder text);

    default void onEnd(TextContent textContent) {
    }
}
