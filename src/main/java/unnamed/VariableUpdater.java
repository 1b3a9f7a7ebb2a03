/*
 * Updates the values and updatedAt of one entry inside a SparkConfig, acting as a TaskFilter whose
 * invoke receives the config and returns a replacement. Kind 0 targets the templates in groups
 * whose id matches; any other kind targets conversations by conversationId. Only that one list is
 * rebuilt, in its original order, and it is handed to SparkConfig.copy while the other list
 * argument is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class VariableUpdater implements TaskFilter {
    /**
     * 0 selects templates in groups; every other value selects conversations.
     */
    public final int kind;
    public final String id;
    public final long updatedAt;
    public final List values;

    /**
     * kind comes last among the arguments but is the first field assigned.
     */
    public VariableUpdater(String id, long updatedAt, List values, int kind) {
        this.kind = kind;
        this.id = id;
        this.updatedAt = updatedAt;
        this.values = values;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (kind) {
            case 0: {
                SparkConfig config = (SparkConfig) receiver;
                // A null receiver fails here.
                config.getClass();

                // The new list gets one output entry per input entry, so its length never changes.
                Iterable groups = config.groups;
                ArrayList updatedGroups = new ArrayList(ArrayUtils.collectionSizeOrDefault(groups));
                for (Object item : groups) {
                    Template template = (Template) item;
                    // The template with this id gets the new updatedAt and values. All others
                    // pass through unchanged, in their original order.
                    if (template.id.equals(id)) {
                        template = Template.copy(template, null, null, updatedAt, values, 7);
                    }
                    updatedGroups.add(template);
                }

                // The rebuilt list goes in the third argument here and in the fourth in the other
                // branch, and each branch passes its own trailing number.
                return SparkConfig.copy(config, false, null, updatedGroups, null, null, null, null, null, null, null, null, null, 0L, 0L, false, 32763);
            }
            // Any kind other than 0, not only 1, lands here.
            default: {
                SparkConfig config = (SparkConfig) receiver;
                config.getClass();

                Iterable conversations = config.conversations;
                ArrayList updatedConversations = new ArrayList(ArrayUtils.collectionSizeOrDefault(conversations));
                for (Object item : conversations) {
                    ConversationTemplate convo = (ConversationTemplate) item;
                    // Null-safe match on conversationId. Only matching conversations get the new
                    // updatedAt and values.
                    if (Objects2.equal(convo.conversationId, id)) {
                        convo = ConversationTemplate.copy(convo, null, null, null, false, updatedAt, 0L, values, 95);
                    }
                    updatedConversations.add(convo);
                }

                return SparkConfig.copy(config, false, null, null, updatedConversations, null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
            }
        }
    }
}
