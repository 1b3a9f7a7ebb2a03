/*
 * Bridges UI callbacks to the settings model. As a page listener, it measures each ready line and
 * keeps the widest width seen. As a filter callback, kinds 0 to 3 forward an item's id, its
 * ItemType and the new enabled flag to SparkSettingsActivity.applySelection. Any other kind
 * rebuilds a SparkConfig in which one template group is replaced by an edited copy. The
 * constructor only stores its arguments, so callers must pass the types that the chosen kind casts
 * to, or a ClassCastException follows.
 */
package unnamed;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;
import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One class serves several callbacks. onPageReady reads the fields as measurer, paint and width
 * holder; apply picks its meaning of the fields by kind.
 */
public final class SelectionListener implements TaskFilter, PageListener {
    public final Object target;
    public final Object template;
    /**
     * Selects the branch of invoke: 0 is a template, 1 a conversation, 2 a macro, 3 a function,
     * and any other value a template group edit.
     */
    public final int kind;
    public final Object hostConfig;

    public SelectionListener(Object target, Object hostConfig, Object template, int kind) {
        this.kind = kind;
        this.target = target;
        this.hostConfig = hostConfig;
        this.template = template;
    }

    @Override
    public void onPageReady(int index, CharLine line, TextRuns runs) {
        TextMeasurer measurer = (TextMeasurer) this.target;
        TextMeasurePaint textSize = (TextMeasurePaint) this.hostConfig;
        WidthHolder holder = (WidthHolder) this.template;
        char[] chars = line.chars;
        // Measures the whole line from 0 to line.length and rounds up, so a width of 12.3 becomes
        // 13, and a holder.maxWidth of 10 is raised to 13.
        int w = (int) Math.ceil(measurer.measure(new CharArrayView(chars, chars.length), 0, line.length, textSize));
        if (w > holder.maxWidth) {
            holder.maxWidth = w;
        }
    }

    @Override
    public Object invoke(Object enabled) {
        // For kinds 0 to 3 the argument is unboxed as a Boolean, so a null argument throws
        // NullPointerException; for other kinds the argument is the current SparkConfig.
        switch (this.kind) {
            case 0: {
                Template item = (Template) target;
                SparkSettingsActivity activity = (SparkSettingsActivity) hostConfig;
                SparkConfig config = (SparkConfig) template;
                boolean enabledFlag = (Boolean) enabled;

                SparkSettingsActivity.applySelection(
                        activity,
                        config,
                        ItemType.TEMPLATE,
                        item.id,
                        enabledFlag
                );
                return SparkUiFactory.UNIT;
            }
            case 1: {
                ConversationTemplate conversation = (ConversationTemplate) target;
                SparkSettingsActivity activity = (SparkSettingsActivity) hostConfig;
                SparkConfig config = (SparkConfig) template;
                boolean enabledFlag = (Boolean) enabled;

                SparkSettingsActivity.applySelection(
                        activity,
                        config,
                        ItemType.CONVERSATION,
                        conversation.conversationId,
                        enabledFlag
                );
                return SparkUiFactory.UNIT;
            }
            case 2: {
                MacroScript macro = (MacroScript) target;
                SparkSettingsActivity activity = (SparkSettingsActivity) hostConfig;
                SparkConfig config = (SparkConfig) template;
                boolean enabledFlag = (Boolean) enabled;

                SparkSettingsActivity.applySelection(
                        activity,
                        config,
                        ItemType.MACRO,
                        macro.id,
                        enabledFlag
                );
                return SparkUiFactory.UNIT;
            }
            case 3: {
                UserFunction fn = (UserFunction) target;
                SparkSettingsActivity activity = (SparkSettingsActivity) hostConfig;
                SparkConfig config = (SparkConfig) template;
                boolean enabledFlag = (Boolean) enabled;

                SparkSettingsActivity.applySelection(
                        activity,
                        config,
                        ItemType.FUNCTION,
                        fn.id,
                        enabledFlag
                );
                return SparkUiFactory.UNIT;
            }
            default: {
                // Here target is the editing activity, hostConfig the new name and template the
                // new body; the new group is a copy of the existing one, stamped with the current
                // time and the activity's vars.
                TemplateEditActivity activity = (TemplateEditActivity) target;
                String name = (String) hostConfig;
                String body = (String) template;
                SparkConfig config = (SparkConfig) enabled;

                Template updatedTemplate = null;
                // When findGroup returns null, updatedTemplate stays null, and any group whose id
                // equals groupId then makes requireNonNull throw NullPointerException.
                Template existing = config.findGroup(activity.groupId);

                if (existing != null) {
                    updatedTemplate = Template.copy(
                            existing,
                            name,
                            body,
                            System.currentTimeMillis(),
                            activity.vars,
                            1
                    );
                }

                Iterable groups = config.groups;
                // Builds a new list in the original order with only the matching group swapped,
                // without modifying config.groups.
                List<Template> updatedList = new ArrayList<>(ArrayUtils.collectionSizeOrDefault(groups));

                for (Template g : (Iterable<Template>) groups) {
                    boolean match = g.id.equals(activity.groupId);
                    if (match) {
                        Objects.requireNonNull(updatedTemplate);
                        updatedList.add(updatedTemplate);
                    } else {
                        updatedList.add(g);
                    }
                }

                // The result is a copy built from config and updatedList, and it is returned to
                // the caller rather than stored here.
                return SparkConfig.copy(
                        config,
                        false,
                        null,
                        updatedList,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        0L,
                        false,
                        32763
                );
            }
        }
    }
}
