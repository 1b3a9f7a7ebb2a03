package unnamed;

public abstract class TextUtils2 {
    public static final int[] sequence = {1, 2, 3, 4};

    public static String concat(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * The int comes first in the arguments but is appended after the string.
     */
    public static String appendInt(int i, String str) {
        return new StringBuilder(str).append(i).toString();
    }

    /**
     * The number goes between the two parts. For example, ("n(", ")", 3) gives "n(3)".
     */
    public static String concatWithInt(String a, String b, int i) {
        return new StringBuilder(a).append(i).append(b).toString();
    }

    public static String appendBoth(String a, String b, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static int hashOf(String str, int mult, int seed) {
        // Overflow wraps silently in int arithmetic.
        return (str.hashCode() + mult) * seed;
    }
}
