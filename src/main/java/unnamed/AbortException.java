/*
 * Defines an unchecked exception that carries no message or cause.
 */
package unnamed;

public final class AbortException extends RuntimeException {
    public AbortException() {
    }
}
