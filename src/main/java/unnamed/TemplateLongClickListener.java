/*
 * Builds and shows a titled options dialog, loading the config fresh from SparkConfigStore on each
 * long press. The title and variable count come from the template group or the conversation with
 * the stored id. The labels and pairArr go to an OptionClickListener, together with the id, row
 * kind, title and parentId. The handler always returns true, so the long press is consumed.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * Long-press menu for a template row or a session row. isTemplate decides where the title and
 * variables are read from and whether extra entries are added.
 */
public final class TemplateLongClickListener implements View.OnLongClickListener {
    public final SparkSettingsActivity activity;
    public final boolean isTemplate;
    public final ConversationTemplate model;
    public final String templateId;

    public TemplateLongClickListener(SparkSettingsActivity sparkSettingsActivity, String str, boolean isTemplate, ConversationTemplate conversationRef) {
        this.activity = sparkSettingsActivity;
        this.templateId = str;
        this.isTemplate = isTemplate;
        this.model = conversationRef;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        // parentId comes from the model captured at construction, not from the config loaded
        // below.
        final String parentId = this.model.inheritFrom;
        SparkSettingsActivity sparkSettingsActivity = this.activity;
        SparkConfig configState = SparkConfigStore.INSTANCE.loadConfig(sparkSettingsActivity);
        String title;
        if (this.isTemplate) {
            // For a template row the id names a template group. Otherwise it names a conversation
            // snapshot.
            Template template = configState.findGroup(this.templateId);
            String name = null;
            if (template != null) {
                name = template.name;
            }

            if (name == null) {
                name = "";
            }
            // A missing template or a blank name gives the placeholder title.
            title = StringsKt.isBlank(name) ? "(未命名模板)" : name;
        } else {
            title = configState.resolveSnapshotName(this.templateId);
        }

        // extra menu entries appended after the two fixed ones
        ValuePair[] pairArr;
        if (this.isTemplate) {
            pairArr = new ValuePair[0];
        } else {
            // The single extra entry's listener receives the activity, this id and mode 1.
            SessionIdListener sessionIdListener = new SessionIdListener(this.activity, this.templateId, 1);
            pairArr = new ValuePair[]{new ValuePair("复制会话 ID", sessionIdListener)};
        }

        List variables = null;
        if (this.isTemplate) {
            Template template2 = configState.findGroup(this.templateId);
            if (template2 != null) {
                variables = template2.variables;
            }
        } else {
            ConversationTemplate conversation = configState.findConversation(this.templateId);
            if (conversation != null) {
                variables = conversation.variables;
            }
        }

        // A missing group, a missing conversation and a null variable list all count as zero
        // variables.
        List variableList = variables;
        if (variableList == null) {
            variableList = EmptyElementList.INSTANCE;
        }

        // With 3 variables, the second label is the prefix text, then 3, then the suffix text,
        // joined by concatWithInt. With none it is the plain label.
        String[] fixedItems = {"更改模板", variableList.isEmpty() ? "编辑模板变量" : StringUtils.concatWithInt("编辑模板变量（", " 个）", variableList.size())};

        ArrayList arrayList = new ArrayList(pairArr.length);
        for (ValuePair pair : pairArr) {
            arrayList.add((String) pair.first);
        }
        // Extra labels fill in from index 2, after the two fixed ones. A session row therefore
        // gives three items, with the copy-id entry last.
        String[] items = Arrays.copyOf(fixedItems, arrayList.size() + fixedItems.length);
        Iterator it = arrayList.iterator();
        int i = 2;
        while (it.hasNext()) {
            items[i] = (String) it.next();
            i++;
        }

        // The title is wrapped in corner brackets. pairArr is passed in the same order as the
        // labels that follow index 2.
        new AlertDialog.Builder(sparkSettingsActivity).setTitle("「" + title + "」").setItems(items, new OptionClickListener(pairArr, sparkSettingsActivity, this.templateId, this.isTemplate, title, parentId)).show();
        return true;
    }
}
