/*
 * Wraps a task and runs it whenever run is called; both mode branches run the same task, and the
 * EditorView argument is not kept.
 */
package unnamed;

public final class DispatchRunnable implements Runnable
{
    public final int mode;
    public final Runnable task;
    
    public DispatchRunnable(final EditorView editorView, final Runnable task, final int mode) {
        this.mode = mode;
        this.task = task;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.task.run();
                break;
            }
            default: {
                this.task.run();
                break;
            }
        }
    }
}
