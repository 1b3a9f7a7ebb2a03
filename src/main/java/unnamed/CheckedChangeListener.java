package unnamed;

import android.widget.CompoundButton;

import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;

/**
 * One listener class serves two switches. kind picks the target and decides how target is cast.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        Object obj = this.target;
        // Kind 0 stores the state on a ConversationEditActivity. Any other kind passes the boxed
        // boolean to TaskFilter.invoke. getClass() throws on a null button.
        switch (i) {
            case 0:
                compoundButton.getClass();
                ((ConversationEditActivity) obj).autoSync = z;
                return;
            default:
                compoundButton.getClass();
                ((TaskFilter) obj).invoke(z);
                return;
        }
    }
}
