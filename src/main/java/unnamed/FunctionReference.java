package unnamed;

import java.io.Serializable;

/**
 * Function object whose invoke calls next() on the Stepper it receives. DEFAULT is the shared
 * instance.
 */
public final class FunctionReference implements TaskFilter, Serializable {

    public static final FunctionReference DEFAULT;

    @Override
    public final boolean equals(Object other) {
        FunctionReference target = this;
        if (other != this) {
            boolean isReference = other instanceof FunctionReference;
            if (isReference) {
                FunctionReference reference = (FunctionReference) other;
                // Two references are equal when their arity matches and their createRunner results
                // are equal.
                if (this.arity == reference.arity && this.createRunner().equals(reference.createRunner())) {
                    return true;
                }
            } else if (isReference) {
                FunctionReference cached = this.cached;
                if (cached == null) {
                    Reflection.FACTORY.getClass();
                    this.cached = this;
                } else {
                    target = cached;
                }
                return other.equals(target);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        createRunner();
        // Hash combines the runner's hash with fixed constants, so it is the same for every
        // reference with an equal runner.
        return (((this.createRunner().hashCode() * 31 + 3377907) * 31) - 542707195);
    }

    public FunctionReference() {
        isLegacy = false;
        arity = 0;
    }

    public transient FunctionReference cached;
    public final boolean isLegacy;
    public final int arity;

    @Override
    public final Object invoke(Object p1) {
        Stepper stepper = (Stepper) p1;
        return stepper.next();
    }

    @Override
    public final String toString() {
        FunctionReference cached = this.cached;
        // cached is filled lazily with this, so the fixed text below is returned.
        if (cached == null) {
            Reflection.FACTORY.getClass();
            this.cached = this;
            cached = this;
        }

        if (cached != this) return cached.toString();

        return "function next (Kotlin reflection is not available)";
    }

    public final Runner createRunner() {
        if (isLegacy) {
            Reflection.FACTORY.getClass();
            return new ClassListHolder();
        }
        Reflection.FACTORY.getClass();
        return new ReflectiveImpl();
    }

    static {
        // Shared instance created once at class load.
        DEFAULT = new FunctionReference();
    }

}
