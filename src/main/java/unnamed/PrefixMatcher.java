/*
 * An empty prefix always matches, and a prefix longer than the label never does.
 */
package unnamed;

public final class PrefixMatcher {
    /**
     * Whether label starts with prefix, ignoring case.
     */
    public static boolean matchesPrefix(String label, String prefix) {
        return label.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
