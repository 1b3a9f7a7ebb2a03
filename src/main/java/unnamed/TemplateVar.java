/*
 * Holds a variable name and its expression as a value. Two instances are equal when both fields
 * match, and hashCode combines the fields as name hash times 31 plus expr hash, so equal values
 * hash the same.
 */
package unnamed;

/**
 * Template-level variable declaration: a name and its raw expression.
 */
public final class TemplateVar {
    public final String name;
    public final String expr;

    public TemplateVar(String name, String expr) {
        this.name = name;
        this.expr = expr;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TemplateVar)) return false;
        TemplateVar that = (TemplateVar) other;
        if (!Objects2.areEqual(this.name, that.name)) return false;
        if (!Objects2.areEqual(this.expr, that.expr)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = name.hashCode();
        h = h * 31 + expr.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "TemplateVar(name=" + name + ", expr=" + expr + ")";
    }
}
