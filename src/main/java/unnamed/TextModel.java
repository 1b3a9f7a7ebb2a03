package unnamed;

/**
 * The selection of an editor. start and startPos are the same left end; end, endPos and position
 * are the same right end, where the caret stands.
 */
public final class TextModel {
    public final TextContent document;
    public final CursorPosition start;
    public final CursorPosition end;
    public final CursorPosition startPos;
    public final CursorPosition endPos;
    public final CursorPosition position;

    public TextModel(TextContent document) {
        this.document = document;
        this.start = new CursorPosition();
        this.end = new CursorPosition();
        this.startPos = this.start;
        this.endPos = this.end;
        this.position = this.end;
    }

    /**
     * Whether some text is selected.
     */
    public final boolean hasSelection() {
        return this.start.offset != this.end.offset;
    }

    /**
     * Whether some text is selected, like hasSelection().
     */
    public final boolean getHasActiveCursor() {
        return hasSelection();
    }

    /**
     * Moves both ends to the given char indexes.
     */
    public final void set(int startIndex, int endIndex) {
        this.document.fill(this.start, Math.min(startIndex, endIndex));
        this.document.fill(this.end, Math.max(startIndex, endIndex));
    }
}
