/*
 * Serializable bundle of fixed editor options. Every field except dirty is final with a constant
 * initializer, so each instance carries the same values. Only dirty can change after construction.
 * Each instance gets its own new CharTrie in store.
 */
package unnamed;

import java.io.Serializable;

public final class EditorSettings implements Serializable {
    public final boolean bracketMatch = true;
    public final boolean codeFolding = true;
    public final boolean codeLens = true;
    public boolean dirty = true;
    /**
     * 524288 is 512 × 1024.
     */
    public final int cacheBytes = 524288;
    public final boolean enabled = true;
    public final CharTrie store = new CharTrie();
    public final int minVersion = 1;

    public final boolean minimap = true;
    public final boolean wordWrap = true;
    public final boolean lineNumbers = true;
    /**
     * 32768 is 32 × 1024.
     */
    public final int maxLength = 32768;

    public final boolean autoIndent = true;
    public final int delayMs = 250;
    /**
     * Declared long, so the literal needs the L suffix.
     */
    public final long timeoutMs = 70000000L;
    public final boolean suggestOnType = true;
    public final boolean formatOnPaste = true;
    public final boolean snippets = true;
    public final boolean stickyScroll = true;
    public final boolean smoothScroll = true;
    public final float zoomScale = 0.13F;
    public final int tabSize = 2;
    public final boolean insertSpaces = true;
    public final boolean highlightActive = true;
    public final boolean renderWhitespace = true;
    public final float fontScale = 5F;
    public final boolean hover = true;
    public final boolean parameterHints = true;
    public final boolean semanticHighlight = true;
    public final boolean inlayHints = true;
    public final float lineHeight = 1.2F;
    public final boolean rulers = true;
    public final boolean glyphMargin = true;
    public final boolean scrollbarVisible = true;
    public final boolean readOnly = true;
    public final boolean smartHomeEnd = true;
    public final boolean selectWithKeyboard = true;
}
