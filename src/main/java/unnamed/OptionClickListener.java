/*
 * Handles a choice in a settings item's option dialog, for either a template or a conversation.
 * Position 0 opens the item's editor. Position 1 opens VariableListActivity with the item's
 * variables encoded as JSON. Later positions run the ActionTask held as the second value of
 * items[position - 2]. The variable path reloads the stored config, records the edited id on the
 * activity and starts the screen for a result: request code 99 for templates, 100 for
 * conversations.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;
import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    public final ValuePair[] items;
    public final SparkSettingsActivity activity;
    public final String id;
    public final boolean isTemplate;
    public final String title;
    public final String parentId;

    public OptionClickListener(ValuePair[] valuePairArr, SparkSettingsActivity sparkSettingsActivity, String id, boolean isTemplate, String title, String parentId) {
        this.items = valuePairArr;
        this.activity = sparkSettingsActivity;
        this.id = id;
        this.isTemplate = isTemplate;
        this.title = title;
        this.parentId = parentId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The first two positions are fixed, so items[0] sits at position 2, e.g. position 3 runs
        // items[1].
        if (i >= 2) {
            ((ActionTask) this.items[i - 2].second).execute();
            return;
        }
        SparkSettingsActivity sparkSettingsActivity = this.activity;
        String str = this.id;
        if (i == 0) {
            sparkSettingsActivity.openEditor(str, this.isTemplate);
            return;
        }
        String str2 = this.title;
        if (this.isTemplate) {
            SparkConfigStore sparkConfigStore = SparkConfigStore.INSTANCE;
            Template template = sparkConfigStore.loadConfig(sparkSettingsActivity).findGroup(str);
            // A template missing from the reloaded config only shows a template-deleted toast and
            // launches nothing.
            if (template == null) {
                Toast.makeText(sparkSettingsActivity, "模板已被删除", Toast.LENGTH_SHORT).show();
                return;
            }
            sparkSettingsActivity.pendingGroupId = str;
            try {
                Intent intent = new Intent(sparkSettingsActivity, VariableListActivity.class);
                Iterable list2 = template.variables;
                JSONArray jSONArray = new JSONArray();
                Iterator it = list2.iterator();
                while (it.hasNext()) {
                    TemplateVar templateVar = (TemplateVar) it.next();
                    // Each template variable becomes an object with name and expr keys, kept in
                    // list order.
                    jSONArray.put(new JSONObject().put("name", templateVar.name).put("expr", templateVar.expr));
                }
                String jSONArray2 = jSONArray.toString();
                sparkSettingsActivity.startActivityForResult(intent.putExtra("vars_json", jSONArray2).putExtra("vars_owner", str2), 99);
            } catch (Throwable th) {
                // A failure while building the extras or starting the screen shows a
                // cannot-open-variables toast, provided exceptionOrNull yields the wrapped
                // exception.
                if (ResultUtils.exceptionOrNull(new Failure(th)) != null) {
                    Toast.makeText(sparkSettingsActivity, "打不开变量页", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            SparkConfig loadConfig = SparkConfigStore.INSTANCE.loadConfig(sparkSettingsActivity);
            ConversationTemplate findConversation = loadConfig.findConversation(str);
            String str3 = this.parentId;
            // A null parent id becomes an empty string for collecting inherited variables, but the
            // raw value is what goes into vars_parent_id.
            if (str3 == null) {
                str3 = "";
            }
            List inheritedVars = loadConfig.collectInheritedVariables(str3);
            sparkSettingsActivity.pendingConversationId = str;
            try {
                Intent intent2 = new Intent(sparkSettingsActivity, VariableListActivity.class);
                // A conversation no longer in the config, or one whose variables are null, is
                // encoded from EmptyItemList instead.
                List list3 = findConversation != null ? findConversation.variables : null;
                if (list3 == null) {
                    list3 = EmptyItemList.INSTANCE;
                }
                JSONArray varsJson = ConfigIo.varsToJson(list3);
                JSONArray inheritedJson = ConfigIo.varsToJson(inheritedVars);
                // Conversations also send the variables collected for the parent id as a separate
                // array, so own and inherited entries stay apart.
                sparkSettingsActivity.startActivityForResult(intent2.putExtra("vars_json", varsJson.toString()).putExtra("vars_inherited_json", inheritedJson.toString()).putExtra("vars_parent_id", this.parentId).putExtra("vars_owner", str2), 100);
            } catch (Throwable th2) {
                if (ResultUtils.exceptionOrNull(new Failure(th2)) != null) {
                    Toast.makeText(sparkSettingsActivity, "打不开变量页", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
