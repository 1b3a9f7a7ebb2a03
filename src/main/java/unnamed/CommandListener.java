package unnamed;

public interface CommandListener {
    /**
     * Receives a session together with the result it produced.
     */
    void handle(BaseSession session, CommandResult result);
}
