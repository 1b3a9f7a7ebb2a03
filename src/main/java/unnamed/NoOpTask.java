/*
 * Returns Kotlin's Unit with no side effects whatever its kind, so it can fill an ActionTask slot
 * that needs no work.
 */
package unnamed;

import kotlin.Unit;

public final class NoOpTask implements ActionTask {
    public final int kind;

    public NoOpTask(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 2 is the finishing step that has nothing left to do.
     */
    @Override
    public final Object execute() {
        return Unit.INSTANCE;
    }
}
