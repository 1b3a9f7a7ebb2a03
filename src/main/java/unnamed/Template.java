/*
 * Holds one group template as an immutable value whose five public fields are fixed at
 * construction. The constructor rejects null references. copy builds an altered instance by taking
 * each field from either the source or the arguments. equals, hashCode and toString all cover
 * every field, so two templates that differ only in updatedAt are unequal.
 */
package unnamed;

import java.util.List;

/**
 * 组模板：id、名称、脚本正文、修改时间与模板变量。
 */
public final class Template {
    /**
     * Compared with the editor's groupId when a group is deleted; copy never changes it.
     */
    public final String id;
    public final String name;
    public final String body;
    public final long updatedAt;
    public final List<TemplateVar> variables;

    /**
     * id, name, body and variables must be non-null; getClass() throws NullPointerException
     * otherwise.
     */
    public Template(String id, String name, String body, long updatedAt, List variables) {
        id.getClass();
        name.getClass();
        body.getClass();
        variables.getClass();
        this.id = id;
        this.name = name;
        this.body = body;
        this.updatedAt = updatedAt;
        this.variables = variables;
    }

    /**
     * Each set bit in mask keeps the source's field instead of the argument: 2 name, 4 body,
     * 8 updatedAt, 16 variables. id always comes from source.
     */
    public static Template copy(Template source, String name, String body, long updatedAt, List variables, int mask) {
        if ((mask & 2) != 0) name = source.name;
        if ((mask & 4) != 0) body = source.body;
        if ((mask & 8) != 0) updatedAt = source.updatedAt;
        if ((mask & 16) != 0) variables = source.variables;
        // Example: mask 6 keeps the source's name and body and takes updatedAt and variables from
        // the arguments, while mask 0 uses every argument. The result goes through the
        // constructor, so a null argument whose bit is unset throws.
        return new Template(source.id, name, body, updatedAt, variables);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Template)) return false;
        Template that = (Template) other;
        // variables is compared with List.equals, so the same variables in another order make the
        // templates unequal.
        return this.id.equals(that.id) && this.name.equals(that.name) && this.body.equals(that.body)
                && this.updatedAt == that.updatedAt && this.variables.equals(that.variables);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals checks them, so equal templates produce equal
        // hashes.
        int hash = this.id.hashCode() * 31;
        hash = StringUtils.hashOf(this.name, hash, 31);
        hash = StringUtils.hashOf(this.body, hash, 31);
        hash = (Long.hashCode(this.updatedAt) + hash) * 31;
        return this.variables.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "Template(id=" + this.id + ", name=" + this.name + ", body=" + this.body + ", updatedAt=" + this.updatedAt + ", variables=" + this.variables + ")";
    }
}
