/*
 * Supplies an array of item strings to whatever code asks for them.
 */
package unnamed;

public interface KeywordSource {
    String[] getItems();
}
