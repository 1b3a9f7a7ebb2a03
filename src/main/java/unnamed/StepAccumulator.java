package unnamed;

import java.util.ArrayList;

public final class StepAccumulator implements StepAction {

    public final int mode;

    public final StepRunner owner;

    public final StepBounds target;

    public float progress;

    public StepAccumulator(StepRunner owner, StepBounds target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.progress = 0.0f;

    }

    @Override
    public final boolean advance(ArrayList steps, boolean forward, StepContext context) {
        // progress is passed as the starting point, and runStep's return value is added to it.
        switch (this.mode) {
            case 0:
                float f = this.progress;
                StepRunner stepRunner = this.owner;

                StepBounds stepBounds = this.target;
                boolean z = false;
                float newlyAccumulated = StepRunner.runStep(stepRunner, steps, forward, context, null, f, stepBounds);
                this.progress += newlyAccumulated;

                // In mode 0 the result depends only on whether the limit is nonzero, not on the
                // accumulated progress.
                if (this.target.limit != 0.0f) {
                    z = true;
                } else {
                    z = false;
                }


                return z;

            default:
                float f2 = this.progress;
                this.progress = f2 + StepRunner.runStep(this.owner, steps, forward, context, null, f2, this.target);

                // Other modes continue only while progress stays below the limit.
                return this.progress < this.target.limit;
        }
    }
}
