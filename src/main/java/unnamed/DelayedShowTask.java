/*
 * Deferred request to open a CompletionWindow. The token captured when the task was posted lets
 * run() drop requests that a dismiss or a newer request has overtaken since then.
 */
package unnamed;

public final class DelayedShowTask implements Runnable {
    public final CompletionWindow window;
    public final long token;

    public DelayedShowTask(CompletionWindow window, long token) {
        this.window = window;
        this.token = token;
    }

    @Override
    public final void run() {
        CompletionWindow completionWindow = this.window;
        // Runs only while the window was not dismissed since the request, still holds the same
        // token and its popup is hidden.
        if (completionWindow.dismissStamp >= completionWindow.requestStamp || completionWindow.token != this.token || completionWindow.popup.isShowing()) {
            return;
        }
        // show(true) runs only after all three staleness checks above pass.
        completionWindow.show(true);
    }
}
