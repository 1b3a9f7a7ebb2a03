/*
 * One TaskFilter whose kind number picks among four behaviours, with first and second holding the
 * captured objects that each branch casts to its own types. The sync kinds build a Dispatcher
 * filter, pass it to ViewUtils.propagateEntries and return a copied config. The UI kinds build or
 * resize rows on a VariableListActivity and return ViewUtils.UNIT.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Kinds 10 and 11 push a template group's body to its derived conversation templates (the argument
 * is the config): 10 only the listed conversations, 11 those the SyncScope picks. Kind 12 fills
 * the inherited section of the variables screen (the argument is its content column), and kind 13
 * resizes a value editor to its new text (the argument).
 */
public final class ActionHandler implements TaskFilter {
    public final Object first;
    public final Object second;
    public final int kind;

    public ActionHandler(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind other than 10, 11 or 12 falls to the resize branch.
        switch (this.kind) {
            case 10:
            case 11: {
                Template group = (Template) this.first;
                SparkConfig config = (SparkConfig) obj;
                PairFunction filter;
                if (this.kind == 10) {
                    // The LinkedHashSet drops repeated conversation ids and keeps them in
                    // first-seen order. Dispatcher kind 20 gets this set, while kind 19 gets
                    // second as it stands.
                    Set ids = new LinkedHashSet();
                    for (Object item : (ArrayList) this.second) {
                        ids.add(((ConversationTemplate) item).conversationId);
                    }
                    filter = new Dispatcher(20, ids);
                } else {
                    filter = new Dispatcher(19, this.second);
                }
                List conversations = ViewUtils.propagateEntries(config, group.id, group.body,
                        System.currentTimeMillis(), filter);
                // 32759 takes every field from config except conversations.
                return SparkConfig.copy(config, false, null, null, conversations, null, null, null, null, null,
                        null, null, null, 0L, 0L, false, 32759);
            }
            case 12: {
                VariableListActivity activity = (VariableListActivity) this.first;
                Map<String, TemplateVar> byName = (Map<String, TemplateVar>) this.second;
                LinearLayout column = (LinearLayout) obj;
                SparkConfig config = activity.config;
                // The inherited section cannot be built before activity.config is set, so a null
                // config throws instead of rendering.
                if (config == null) {
                    Objects2.throwUninitialized("config");
                    throw null;
                }
                // Adds one label row and one editor for each inherited variable, in inheritedVars
                // order.
                for (TemplateVar d : activity.inheritedVars) {
                    LinearLayout label = SparkUiFactory.createHorizontalRow(activity);
                    label.setPadding(0, SparkUiFactory.dpToPx(activity, 8), 0, SparkUiFactory.dpToPx(activity, 2));
                    label.addView(SparkUiFactory.createTitleView(activity, d.name, 14, 0xFF1B1B1F, true));
                    label.addView(SparkUiFactory.createTextViewDefaults(activity, "  默认 " + d.expr, 12, 0xFF6B6B72, 8),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    column.addView(label);

                    CodeEditor editor = config.useMonacoEditor
                            ? new InlineEditor(activity)
                            : new TextEditorBridge(activity, config);
                    // byName maps a variable name to its override. A variable without an override
                    // shows its default expression.
                    TemplateVar override = byName.get(d.name);
                    String text = override != null ? override.expr : d.expr;
                    editor.replaceText(text);
                    editor.setCompact(true);
                    editor.bindItems(config, activity.inheritedVars);
                    column.addView(editor.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            activity.computeRowHeight(text)));
                    // Recording the name and default beside the editor ties each editor back to
                    // its variable.
                    activity.overrideRows.add(new FieldRow(d.name, d.expr, editor));
                }
                return ViewUtils.UNIT;
            }
            default: {
                VariableListActivity activity = (VariableListActivity) this.first;
                CodeEditor editor = (CodeEditor) this.second;
                View view = editor.getView();
                // A view that has no layout params yet is left as it is.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int height = activity.computeRowHeight((String) obj);
                // The row is laid out again only when the line count crosses a step.
                if (lp != null && lp.height != height) {
                    lp.height = height;
                    view.setLayoutParams(lp);
                }
                return ViewUtils.UNIT;
            }
        }
    }
}
