package unnamed;

/**
 * Holds one value for a listener: ClickActionHandler kind 2 runs it as an ActionTask, SourceIterable
 * kind 0 iterates it.
 */
public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public final void perform() {
        ((ActionTask) value).execute();
    }
}
