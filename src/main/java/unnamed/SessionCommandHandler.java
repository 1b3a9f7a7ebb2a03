package unnamed;

public interface SessionCommandHandler extends CommandListener {
}
