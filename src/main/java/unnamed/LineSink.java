package unnamed;

/**
 * Receives the rows a line breaker makes.
 */
public interface LineSink {
}
