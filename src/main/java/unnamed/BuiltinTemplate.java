/*
 * Immutable value that holds a built-in template's id, name, description and body, with equality,
 * hashing and a readable string, all built from those four fields.
 */
package unnamed;

public final class BuiltinTemplate {
    public final String body;
    public final String description;
    public final String id;
    public final String name;

    public BuiltinTemplate(String id, String name, String description, String body) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.body = body;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BuiltinTemplate)) {
            return false;
        }
        BuiltinTemplate builtinTemplate = (BuiltinTemplate) obj;
        // Compares every field with String.equals, so a null field in this object throws
        // NullPointerException, while a null field only in the other object makes the result
        // false.
        return this.id.equals(builtinTemplate.id) &&
                this.name.equals(builtinTemplate.name) &&
                this.description.equals(builtinTemplate.description) &&
                this.body.equals(builtinTemplate.body);
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the id's hash times 31, folds in name and description through
        // StringUtils.hashOf, then adds the body's hash, so a null id or body throws here.
        int hash = this.id.hashCode() * 31;
        hash = StringUtils.hashOf(this.name, hash, 31);
        hash = StringUtils.hashOf(this.description, hash, 31);
        return this.body.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "BuiltinTemplate(id=" +
                this.id +
                ", name=" +
                this.name +
                ", desc=" +
                this.description +
                ", body=" +
                this.body +
                ")";
    }
}
