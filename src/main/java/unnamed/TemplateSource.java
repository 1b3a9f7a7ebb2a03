/*
 * Immutable value holding a template's name, body and an optional parentId. The constructor
 * requires name and body to be non-null, and equals, hashCode and toString are all built from the
 * three fields.
 */
package unnamed;

public final class TemplateSource {
    public final String name;
    public final String body;
    public final String parentId;

    public TemplateSource(String parentId, String name, String body) {
        // getClass throws NullPointerException on a null name or body; parentId alone may be null.
        name.getClass();
        body.getClass();
        this.parentId = parentId;
        this.name = name;
        this.body = body;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TemplateSource)) return false;
        TemplateSource other = (TemplateSource) o;
        // Objects2.areEqual is used so that two null parentIds compare equal.
        if (!Objects2.areEqual(parentId, other.parentId)) return false;
        if (!Objects2.areEqual(name, other.name)) return false;
        if (!Objects2.areEqual(body, other.body)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A null parentId contributes 0 before the other fields are combined.
        int result = (parentId == null ? 0 : parentId.hashCode()) * 31;
        result = StringUtils.hashOf(name, result, 31);
        // The body's hash is added last without a further multiply by 31.
        result = result + body.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TemplateSource(parentId=").append(parentId).append(", name=").append(name).append(", body=");
        return StringUtils.appendBoth(body, ")", sb);
    }
}
