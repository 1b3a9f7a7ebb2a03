/*
 * Reschedules itself every 100 ms while the editor manager is busy or the last scroll was under
 * 100 ms ago. It gives up without showing anything once the selection is gone.
 */
package unnamed;

/**
 * Shows a text-action bar again once scrolling and handle drags have settled.
 */
public final class PopupTask implements Runnable {
    public final TextActionPopup popup;
    public final int kind;

    public PopupTask(TextActionPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!popup.editor.textModel.hasSelection()) {
            return;
        }
        if (popup.editorManager.isBusy() || System.currentTimeMillis() - popup.lastScrollTime < 100L) {
            popup.editor.postDelayedTask(this, 100L);
            return;
        }
        popup.updatePosition();
    }
}
