/*
 * A final Failure that hands its Throwable straight to Failure's constructor.
 */
package unnamed;

public final class FailureResult extends Failure {
    public FailureResult(Throwable th) {
        super(th);
    }
}
