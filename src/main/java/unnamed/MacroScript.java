/*
 * Immutable value describing one macro script: id, name, body, two sets that SparkConfig tests for
 * group ids, and an update time. The constructor rejects a null body or null sets. copy builds a
 * variant, and equals, hashCode and toString cover all six fields.
 */
package unnamed;

import java.util.Set;

public final class MacroScript {
    public final String id;
    public final String name;
    public final String body;
    public final Set appliesTo;
    public final Set templateOnly;
    public final long updatedAt;

    public MacroScript(String id, String name, String body, Set appliesTo, Set templateOnly, long updatedAt) {
        // Calling getClass throws NullPointerException when the argument is null, which makes
        // these lines null checks.
        body.getClass();
        appliesTo.getClass();
        templateOnly.getClass();

        this.id = id;
        this.name = name;
        this.body = body;
        this.appliesTo = appliesTo;
        this.templateOnly = templateOnly;
        this.updatedAt = updatedAt;
    }

    /**
     * Only bit 16 of the mask matters here; it keeps source.templateOnly instead of the argument.
     * appliesTo is always taken from the argument, and id, name, body and updatedAt are always
     * taken from source. For example, with mask 16 the result differs from source only in
     * appliesTo.
     */
    public static MacroScript copy(MacroScript source, Set appliesTo, Set templateOnly, int mask) {

        String id = source.id;
        String name = source.name;
        String body = source.body;

        if ((mask & 16) != 0)
            templateOnly = source.templateOnly;

        long updatedAt = source.updatedAt;

        body.getClass();
        templateOnly.getClass();

        return new MacroScript(id, name, body, appliesTo, templateOnly, updatedAt);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MacroScript) {
                MacroScript other = (MacroScript) o;

                // Two scripts are equal only when all six fields match; the update time is
                // compared exactly.
                if (id.equals(other.id) && name.equals(other.name) && Objects2.equal(body, other.body) && Objects2.equal(appliesTo, other.appliesTo) && Objects2.equal(templateOnly, other.templateOnly) && updatedAt == other.updatedAt) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded in declaration order, multiplying by 31 between them, so equal
        // scripts produce equal hashes.
        int hash = id.hashCode() * 31;
        hash = StringUtils.hashOf(name, hash, 31);
        hash = StringUtils.hashOf(body, hash, 31);

        hash = (hash + appliesTo.hashCode()) * 31;
        hash = (hash + templateOnly.hashCode()) * 31;

        return hash + Long.hashCode(updatedAt);
    }

    @Override
    public final String toString() {
        return "MacroScript(id=" + id + ", name=" + name + ", body=" + body + ", appliesTo=" + appliesTo + ", templateOnly=" + templateOnly + ", updatedAt=" + updatedAt + ")";
    }
}
