/*
 * Callback that takes an editor event and a command result in one call.
 */
package unnamed;

public interface CommandListener {
    void handle(EditorEvent session, CommandResult result);
}
