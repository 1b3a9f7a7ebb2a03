package unnamed;

public final class DelayedDismissTask implements Runnable {
    public final TaskRunner popup;
    public final long token;

    public DelayedDismissTask(TaskRunner popup, long token) {
        this.popup = popup;
        this.token = token;
    }

    @Override
    public final void run() {
        TaskRunner taskRunner = this.popup;
        // Runs only while the runner is below its limit, still holds the same token and its popup
        // is hidden.
        if (taskRunner.current >= taskRunner.limit || taskRunner.token != this.token || taskRunner.popup.isShowing()) {
            return;
        }
        taskRunner.show(true);
    }
}
