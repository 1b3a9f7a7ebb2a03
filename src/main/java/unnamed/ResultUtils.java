/*
 * Works like ResultHelper.exceptionOrNull: a null input or any non-Failure gives null.
 */
package unnamed;

public abstract class ResultUtils {
    /**
     * The cause of a Failure result; null for a success value.
     */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).cause : null;
    }
}
