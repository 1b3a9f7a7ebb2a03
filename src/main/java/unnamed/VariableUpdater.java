package unnamed;

import com.syneria.autospark.features.autospark.ui.SparkSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public final class VariableUpdater implements Callback2 {
    public final int kind;
    public final String name;
    public final long expiry;
    public final List values;

    public VariableUpdater(String name, long expiry, List values, int kind) {
        this.kind = kind;
        this.name = name;
        this.expiry = expiry;
        this.values = values;
    }

    @Override
    public final Object invoke(Object receiver) {
        // Kind 0 updates a template. Any other kind updates a conversation.
        switch (kind) {
            case 0: {
                SparkConfig config = (SparkConfig) receiver;
                List tabTitles = SparkSettingsActivity.tabTitles;
                config.getClass();

                Iterable groups = config.groups;
                ArrayList updatedGroups = new ArrayList(ArrayUtils.collectionSizeOrDefault(groups));
                for (Object item : groups) {
                    Template template = (Template) item;
                    // The template whose id equals name gets the new expiry and values. All others
                    // pass through unchanged, in their original order.
                    if (template.id.equals(name)) {
                        template = Template.copy(template, null, null, expiry, values, 7);
                    }
                    updatedGroups.add(template);
                }

                // Only the groups list is replaced. If no id matched, the copy has the same
                // templates.
                return SparkConfig.copy(config, false, null, updatedGroups, null, null, null, null, null, null, null, null, null, 0L, 0L, false, 32763);
            }
            default: {
                SparkConfig config = (SparkConfig) receiver;
                List tabTitles = SparkSettingsActivity.tabTitles;
                config.getClass();

                Iterable conversations = config.conversations;
                ArrayList updatedConversations = new ArrayList(ArrayUtils.collectionSizeOrDefault(conversations));
                for (Object item : conversations) {
                    ConversationTemplate convo = (ConversationTemplate) item;
                    // Null-safe match on conversationId. Only matching conversations get the new
                    // expiry and values.
                    if (Objects2.equal(convo.conversationId, name)) {
                        convo = ConversationTemplate.copy(convo, null, null, null, false, expiry, 0L, values, 95);
                    }
                    updatedConversations.add(convo);
                }

                // Only the conversations list is replaced. Their order is preserved.
                return SparkConfig.copy(config, false, null, null, updatedConversations, null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
            }
        }
    }
}
