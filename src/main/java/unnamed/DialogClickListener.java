/*
 * Click handler for a dialog button that serves two activities, chosen by kind. With kind 0 it
 * turns a multi-choice list of names into the macro's target set. With any other kind it
 * overwrites derived templates through the shared config store and closes the editing activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

import java.util.ArrayList;

public final class DialogClickListener implements DialogInterface.OnClickListener {

   public final Activity activity;
   public final ArrayList items;
   public final Object payload;
   public final int kind;

   public DialogClickListener(Activity activity, ArrayList items, Object payload, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.items = items;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Activity act = this.activity;
      switch (kind) {
         // payload is a checked-flags array parallel to items, so it needs at least as many
         // entries as items; name i is kept when flag i is set.
         case 0 -> {
            MacroEditActivity activity = (MacroEditActivity) act;
            boolean[] checked = (boolean[]) payload;
            ArrayList selected = new ArrayList();

            int index = 0;
            for (Object obj : items) {
               // Guards the running index against int overflow before it is used as an array
               // index.
               if (index < 0) {
                  CollectionsUtil.throwCountOverflow();
                  throw null;
               }

               String name = (String) obj;
               if (checked[index]) {
                  selected.add(name);
               }
               index++;
            }

            // The selection becomes a set, so repeated names collapse into one, and refreshTargets
            // then runs with the new set.
            activity.targets = ListUtils.toSet(selected);
            activity.refreshTargets();
         }
         // payload is the Template to copy. The ActionHandler built from it, items and 10 goes to
         // updateConfig, and the toast shows items.size() as the count.
         default -> {
            TemplateEditActivity activity = (TemplateEditActivity) act;
            Template template = (Template) payload;
            SparkConfigStore store = SparkConfigStore.INSTANCE;
            store.updateConfig(activity, new ActionHandler(template, items, 10));
            Toast.makeText(activity, "已覆盖 " + items.size() + " 个派生模板", Toast.LENGTH_SHORT).show();
            activity.finish();
         }
      }
   }
}
