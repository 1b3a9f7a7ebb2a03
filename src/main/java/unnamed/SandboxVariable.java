/*
 * An immutable value holding one variable's owner, key and optional value. Equality, hashing and
 * the text form all cover the three fields.
 */
package unnamed;

public final class SandboxVariable {
    public final String owner;
    public final String key;
    public final String value;

    public SandboxVariable(String owner, String key, String value) {
        // owner and key must be non-null; value may be null.
        owner.getClass();
        key.getClass();
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    /**
     * getName returns the key, while getOwnerKey returns the owner.
     */
    public final String getName() { return key; }

    public final String getOwnerKey() { return owner; }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SandboxVariable) {
                SandboxVariable other = (SandboxVariable) obj;
                // Two instances are equal only when owner, key and value all match by
                // Objects2.equal.
                if (!Objects2.equal(owner, other.owner) ||
                    !Objects2.equal(key, other.key) ||
                    !Objects2.equal(value, other.value)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The owner hash seeds the combination with the key through StringUtils.hashOf; a null
        // value adds 0 instead of failing.
        int result = owner.hashCode() * 31;
        return StringUtils.hashOf(key, result, 31) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        // The output has the form SandboxVar(owner=a, key=b, value=c).
        StringBuilder builder = new StringBuilder("SandboxVar(owner=").append(owner)
            .append(", key=").append(key)
            .append(", value=");
        return StringUtils.appendBoth(value, ")", builder);
    }
}
