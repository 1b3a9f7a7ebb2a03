/*
 * Handles clicks for several buttons, with kind choosing the branch. Kind 0 builds a
 * TemplateSource from a name, a text and the SparkConfig body for that name, and loads it into a
 * ConversationEditActivity. Every other kind toggles a collapsible panel in SparkSettingsActivity
 * and tells an optional TaskFilter the outcome. All fields are set once in the constructor, and
 * onClick casts them without checks, so arguments that do not fit the kind fail with
 * ClassCastException on the first click.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneria.autospark.features.autospark.ui.ConversationEditActivity;
import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

/**
 * One listener class serves several buttons. kind picks the behavior and fixes which types target,
 * first, second and third must have.
 */
public final class ClickAction implements View.OnClickListener {

   public final KeyEvent.Callback target;
   public final Object first;
   public final Object second;
   public final Object third;
   public final int kind;

   public ClickAction(KeyEvent.Callback target, Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.target = target;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      KeyEvent.Callback target = this.target;
      switch (kind) {
         case 0 -> {
            ConversationEditActivity activity = (ConversationEditActivity) target;
            String name = (String) first;
            String text = (String) second;
            SparkConfig config = (SparkConfig) third;
            // The note is looked up by the template name.
            activity.loadTemplate(new TemplateSource(name, text, config.lookupBody(name)));
         }
         // Every kind other than 0 lands here, so 1, 2 and any other value all toggle a panel.
         default -> {
            LinearLayout panel = (LinearLayout) target;
            SparkSettingsActivity activity = (SparkSettingsActivity) first;
            TextView label = (TextView) second;
            TaskFilter callback = (TaskFilter) third;
            boolean expand = false;
            // The panel expands when its visibility is anything other than 0, and collapses
            // otherwise.
            if (panel.getVisibility() != 0) {
               // 0 is View.VISIBLE. A GONE panel (8) therefore gives expand true, the label is
               // animated along with it, and the callback receives false.
               expand = true;
            }

            ViewUtils.animateVisibility(activity, panel, expand, label);
            if (callback != null) {
               // The callback receives true when the panel is collapsing.
               callback.invoke(!expand);
            }
         }
      }
   }
}
