package unnamed;

import android.text.TextUtils;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class StringUtils {
    public static CharSequence trim(CharSequence cs) {
        return StringsKt.trim(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        return StringsKt.isBlank(cs);
    }

    public static List split(String s, char[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static List lines(String s) {
        return StringsKt.lines(s);
    }

    public static List splitLines(String s) {
        return StringsKt.lines(s);
    }

    /**
     * The count comes first: drop(2, "abc") gives "c".
     */
    public static String drop(int n, String s) {
        return StringsKt.drop(s, n);
    }

    /**
     * Keeps the first n characters of the line, the text before the cursor.
     */
    public static String take(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static boolean contains(String s, String other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    public static String removePrefix(String s, String prefix) {
        return StringsKt.removePrefix(s, prefix);
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The mask is that of the defaults form; the search is always case-sensitive.
     */
    public static int indexOfChar(String s, char c, int start, int mask) {
        return StringsKt.indexOf(s, c, start, false);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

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
