package unnamed;

/**
 * What measuring a line needs: the line, the tab width in spaces and the paint.
 */
public final class TextContext {
    public final CharLine content;
    public final Tabs tabs;
    public final TextMeasurePaint metrics;

    public TextContext(CharLine content, int tabSize, TextMeasurePaint metrics) {
        this.content = content;
        this.tabs = new Tabs();
        this.tabs.size = tabSize;
        this.metrics = metrics;
    }

    public static final class Tabs {
        public int size;
    }
}
