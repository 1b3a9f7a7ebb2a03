/*
 * Writes each tick straight into the shared boolean array at the clicked row's index, so the array
 * needs one slot per listed item.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Keeps a multi-choice dialog's ticks in the array the positive button reads. Kinds 0 (macro
 * targets) and 4 (conversations of a template) behave the same.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final int kind;

    public MultiChoiceListener(boolean[] checked, int kind) {
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checked[which] = isChecked;
    }
}
