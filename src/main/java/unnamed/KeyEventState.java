/*
 * A mutable key-event record. phase and event are fixed; consumed, blocked, result and status
 * start as false, false, null and 0 for listeners to set.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * A key event before the editor acts on it; phase 2 is a key down. A listener that takes the key
 * sets result and status 3, and the editor then does nothing more with it.
 */
public final class KeyEventState extends EditorEvent {
    public final int phase;
    public final KeyEvent event;
    public boolean consumed;
    public boolean blocked;
    public Object result;
    public int status;

    public KeyEventState(EditorView editorView, KeyEvent event, int phase) {
        super(editorView);
        this.event = event;
        this.phase = phase;
    }
}
