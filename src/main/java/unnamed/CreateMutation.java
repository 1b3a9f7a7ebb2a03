/*
 * Config change run through invoke: it takes the current SparkConfig and returns a copy whose
 * groups list gains one new Template at its end.
 */
package unnamed;

import com.syneria.autospark.features.autospark.ui.TemplateEditActivity;

/**
 * Adds a new template group to the config: the given id, name and body, stamped now, with the
 * editor's variables. A blank name becomes "(未命名模板)".
 */
public final class CreateMutation implements TaskFilter {
    public final String id;
    public final String name;
    public final String body;
    public final TemplateEditActivity activity;
    public final int kind;

    public CreateMutation(String id, String name, String body, TemplateEditActivity activity, int kind) {
        this.id = id;
        this.name = name;
        this.body = body;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SparkConfig config = (SparkConfig) obj;
        String name = StringUtils.isBlank(this.name) ? "(未命名模板)" : this.name;
        // The timestamp is taken when invoke runs, not when the mutation is built. vars is read
        // from the activity at that same moment, so edits made between building and applying are
        // included.
        Template group = new Template(this.id, name, this.body, System.currentTimeMillis(), this.activity.vars);
        // 32763 takes every field from config except groups.
        return SparkConfig.copy(config, false, null, ListUtils.plus(config.groups, group), null, null, null, null,
                null, null, null, null, null, 0L, 0L, false, 32763);
    }
}
