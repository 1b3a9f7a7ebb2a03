/*
 * Reports whether Alt or Shift is held by asking MetaKeyKeyListener for the meta state stored on
 * its own Editable, which starts empty at construction.
 */
package unnamed;

import android.text.Editable;
import android.text.method.MetaKeyKeyListener;

public final class ModifierKeyTracker extends MetaKeyKeyListener {
    public final Editable text;
    public final EditorView owner;
    public boolean locked = false;

    public ModifierKeyTracker(EditorView owner) {
        this.text = Editable.Factory.getInstance().newEditable("");
        this.owner = owner;
    }

    public final boolean isAltPressed() {
        // getMetaState gives 1 while a modifier is active but not locked and 2 once locked, so a
        // locked Alt reads false here.
        return getMetaState(text, META_ALT_ON) == 1;
    }

    public final boolean isShiftPressed() {
        return getMetaState(text, META_SHIFT_ON) == 1;
    }
}
