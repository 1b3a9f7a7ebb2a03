/*
 * Static helpers kept in one class: null-safe equality and Kotlin runtime wrappers, packing of two
 * ints into a long, a column trim for CharLine, and a small Markdown renderer. In the renderer
 * flushParagraph calls inline, inline calls esc, and splitTableRow splits table rows.
 * applySelection filters a SparkConfig by a TransferSelection.
 */
package unnamed;

import java.io.Closeable;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;

public abstract class Objects2 {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Always throws Kotlin's UninitializedPropertyAccessException naming the property; it never
     * returns.
     */
    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitializedProperty(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /**
     * For example clamp(12, 0, 10) gives 10; a min above max makes coerceIn throw
     * IllegalArgumentException.
     */
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * The half-open range [from, to), like until.
     */
    public static IntProgression range(int from, int to) {
        // to - 1 would overflow at Integer.MIN_VALUE, hence the guard. Otherwise the last value is
        // to - 1, so range(2, 5) ends at 4.
        return to <= Integer.MIN_VALUE ? IntProgression.EMPTY : new IntProgression(from, to - 1, 1);
    }

    public static IndexRange until(int from, int to) {
        // Same guard as range; the fallback IndexRange(1, 0, 1) starts above its end.
        return to <= Integer.MIN_VALUE ? new IndexRange(1, 0, 1) : new IndexRange(from, to - 1, 1);
    }

    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /**
     * The cause may be null. A failure to close is added to it as suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    /**
     * hi goes into the upper 32 bits and lo into the lower; read back with >> 32 and & 0xFFFFFFFFL.
     */
    public static long pack(int hi, int lo) {
        // Masking lo stops sign extension: pack(1, -1) is 0x1FFFFFFFF, while plain widening would
        // OR in all ones and give -1.
        return ((long) hi << 32) | (lo & 0xFFFFFFFFL);
    }

    /**
     * The content of columns start to end of a line without the blanks around it: the first
     * non-blank column in the high 32 bits, the column after the last one in the low 32 bits. A
     * blank range gives (end, end).
     */
    public static long contentRange(CharLine line, int start, int end) {
        // For "  ab " with start 0 and end 5, leading stops at 2 and trailing drops from 5 to 4,
        // giving pack(2, 4).
        int leading = start;
        while (leading < end && isWhitespace(line.charAt(leading))) {
            leading++;
        }
        int trailing = end;
        while (trailing > leading && isWhitespace(line.charAt(trailing - 1))) {
            trailing--;
        }
        return pack(leading, trailing);
    }

    /**
     * A character that may be part of a script identifier.
     */
    public static boolean isIdentifierChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    /**
     * Bounds are checked before order: from 3, to 9, size 5 throws IndexOutOfBoundsException, and
     * from 4, to 2, size 5 throws IllegalArgumentException.
     */
    public static void checkRange(int from, int to, int size) {
        if (from < 0 || to > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
        }
        if (from > to) {
            throw new IllegalArgumentException("fromIndex: " + from + " > toIndex: " + to);
        }
    }

    /**
     * Writes the collected paragraph lines as one &lt;p&gt; (joined with spaces) and empties the list.
     * Nothing is written for an empty list.
     */
    public static void flushParagraph(List<String> paragraph, StringBuilder body) {
        if (paragraph.isEmpty()) return;
        // Lines are joined before inline rendering, so a span like **bold** may run across source
        // lines.
        body.append("<p>").append(inline(String.join(" ", paragraph))).append("</p>\n");
        paragraph.clear();
    }

    /**
     * Groups: 1 code, 2 bold, 3 italic, 4 link text, 5 link target. Bold is tried before italic,
     * since otherwise **x** would match as *x* between stray stars.
     */
    private static final Pattern INLINE = Pattern.compile(
            "`([^`]+)`|\\*\\*(.+?)\\*\\*|\\*([^*]+)\\*|\\[([^\\]]+)\\]\\(([^)\\s]+)\\)");

    /**
     * HTML-escapes the text, then renders `code`, **bold**, *italic* and [text](url). Code spans are
     * matched first, so markers inside them stay literal.
     */
    public static String inline(String text) {
        // Escaping comes first. The markers use none of the escaped characters, so they still
        // match, and link targets reach href already escaped.
        Matcher m = INLINE.matcher(esc(text));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String html;
            if (m.group(1) != null) html = "<code>" + m.group(1) + "</code>";
            else if (m.group(2) != null) html = "<strong>" + m.group(2) + "</strong>";
            else if (m.group(3) != null) html = "<em>" + m.group(3) + "</em>";
            else html = "<a href=\"" + m.group(5) + "\">" + m.group(4) + "</a>";
            // quoteReplacement keeps $ and backslashes in the HTML from being read as group
            // references.
            m.appendReplacement(out, Matcher.quoteReplacement(html));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String esc(String text) {
        // & is replaced first so the ampersands of the entities added after it are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * "| a | b |" gives [a, b]: the row is trimmed, its outer pipes dropped and the cells trimmed.
     * Empty cells are kept.
     */
    public static List<String> splitTableRow(String row) {
        // Only one pipe comes off each end, and limit -1 keeps trailing empty cells, so "|a||"
        // gives [a, ""].
        String inner = row.trim();
        if (inner.startsWith("|")) inner = inner.substring(1);
        if (inner.endsWith("|")) inner = inner.substring(0, inner.length() - 1);
        List<String> cells = new ArrayList<>();
        for (String cell : inner.split("\\|", -1)) cells.add(cell.trim());
        return cells;
    }

    /**
     * The config cut down to the ticked items of an export: groups, conversations, macros and
     * functions by id, the snapshots and sentDays only when ticked, and the forced marks of the ticked
     * conversations. Everything else takes the defaults of a new config.
     */
    public static SparkConfig applySelection(SparkConfig config, TransferSelection selection) {
        // Items keep the config's order; the selection sets are only asked for membership.
        ArrayList groups = new ArrayList();
        for (Template t : config.groups) if (selection.templates.contains(t.id)) groups.add(t);
        ArrayList conversations = new ArrayList();
        for (ConversationTemplate c : config.conversations) {
            if (selection.conversations.contains(c.conversationId)) conversations.add(c);
        }
        ArrayList macros = new ArrayList();
        for (MacroScript m : config.macros) if (selection.macros.contains(m.id)) macros.add(m);
        ArrayList functions = new ArrayList();
        for (UserFunction f : config.functions) if (selection.functions.contains(f.id)) functions.add(f);
        // LinkedHashSet keeps the config's order of marks, while retainAll drops those of unticked
        // conversations.
        java.util.LinkedHashSet forcedRenew = new java.util.LinkedHashSet(config.forcedRenew);
        forcedRenew.retainAll(selection.conversations);
        java.util.LinkedHashSet forcedSkip = new java.util.LinkedHashSet(config.forcedSkip);
        forcedSkip.retainAll(selection.conversations);
        SparkConfig empty = new SparkConfig();
        // Mask 31747 keeps enabled, defaultGroupId, sandbox, the host fields and the editor type of
        // the new config.
        return SparkConfig.copy(empty, false, null, groups, conversations,
                selection.sentDays ? config.sentDays : empty.sentDays,
                selection.snapshots ? config.snapshots : empty.snapshots, forcedRenew, forcedSkip, macros,
                functions, null, null, 0L, 0L, false, 31747);
    }
}
