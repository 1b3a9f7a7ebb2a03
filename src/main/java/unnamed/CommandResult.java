/*
 * Two mutable flags, both false at first, that a listener sets to report its outcome for one
 * event.
 */
package unnamed;

/**
 * What a listener answers for one event: consumed (also called handled) removes the listener
 * from the bus once the event is delivered.
 */
public final class CommandResult {
    public boolean consumed;
    public boolean handled;
}
