/*
 * Holds one conversation's template (body, optional parent to inherit from, sync state,
 * timestamps, variables) as an immutable value. equals and hashCode cover every field except
 * `parentId`. copy builds a changed instance from a bit mask of fields to keep. hasStaleParent
 * hashes the body and compares the result with the hash stored at the last sync.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ConversationTemplate {
    public final boolean autoSync;
    public final String body;
    public final String conversationId;
    public final String inheritFrom;
    public final String parentHashAtSync;
    public final long selectedAt;
    public final long updatedAt;
    public final List variables;
    /** inheritFrom under the name ConversationEditAction reads. */
    public final String parentId;

    /**
     * `conversationId`, `body` and `variables` must be non-null; the getClass calls throw
     * NullPointerException at construction otherwise, and hashCode relies on that for
     * `conversationId` and `variables`.
     */
    public ConversationTemplate(String conversationId, String inheritFrom, String body, String parentHashAtSync, boolean autoSync, long updatedAt, long selectedAt, List variables) {
        conversationId.getClass();
        body.getClass();
        variables.getClass();
        this.conversationId = conversationId;
        this.inheritFrom = inheritFrom;
        this.parentId = inheritFrom;
        this.body = body;
        this.parentHashAtSync = parentHashAtSync;
        this.autoSync = autoSync;
        this.updatedAt = updatedAt;
        this.selectedAt = selectedAt;
        this.variables = variables;
    }

    public final boolean equals(Object other) {
        // The same instance is equal without any field comparison; otherwise the type and then
        // each field are compared in declaration order.
        if (this != other) {
            return other instanceof ConversationTemplate
                    && StringUtils.areEqual(this.conversationId, ((ConversationTemplate) other).conversationId)
                    && StringUtils.areEqual(this.inheritFrom, ((ConversationTemplate) other).inheritFrom)
                    && StringUtils.areEqual(this.body, ((ConversationTemplate) other).body)
                    && StringUtils.areEqual(this.parentHashAtSync, ((ConversationTemplate) other).parentHashAtSync)
                    && this.autoSync == ((ConversationTemplate) other).autoSync
                    && this.updatedAt == ((ConversationTemplate) other).updatedAt
                    && this.selectedAt == ((ConversationTemplate) other).selectedAt
                    && StringUtils.areEqual(this.variables, ((ConversationTemplate) other).variables);
        }
        return true;
    }

    public final int hashCode() {
        // Standard 31-multiplier chain; a null `inheritFrom`, `body` or `parentHashAtSync`
        // contributes 0, so equal objects hash alike.
        int result = this.conversationId.hashCode() * 31;
        int result2 = (result + (this.inheritFrom == null ? 0 : this.inheritFrom.hashCode())) * 31;
        result2 = (Objects.hashCode(this.body) + result2) * 31;
        result2 = (Objects.hashCode(this.parentHashAtSync) + result2) * 31;
        int result3 = (Boolean.hashCode(this.autoSync) + result2) * 31;
        int result4 = (Long.hashCode(this.updatedAt) + result3) * 31;
        int result5 = (Long.hashCode(this.selectedAt) + result4) * 31;
        return this.variables.hashCode() + result5;
    }

    public final String toString() {
        return "ConversationTemplate(conversationId=" + this.conversationId + ", inheritFrom=" + this.inheritFrom + ", body=" + this.body + ", parentHashAtSync=" + this.parentHashAtSync + ", autoSync=" + this.autoSync + ", updatedAt=" + this.updatedAt + ", selectedAt=" + this.selectedAt + ", variables=" + this.variables + ")";
    }

    /**
     * With no parent, or the "builtin:blank" parent, there is nothing to go stale and the result
     * is false. Otherwise the SHA-256 of this template's UTF-8 body, as lowercase hex, is compared
     * with `parentHashAtSync`. Any mismatch, including a null stored hash, returns true.
     */
    public final boolean hasStaleParent() {
        try {
            if (this.inheritFrom == null || StringUtils.areEqual(this.inheritFrom, "builtin:blank")) return false;
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            bytes.getClass();
            byte[] digest = sha.digest(bytes);
            digest.getClass();
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int index = 0;
            for (byte b : digest) {
                index++;
                if (index > 1) {
                    sb.append("");
                }
                // Formatter treats a negative Byte as unsigned 8-bit, so each byte gives exactly
                // two digits (-1 gives "ff", 10 gives "0a"), and 32 digest bytes make 64
                // characters.
                sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append("");
            return !sb.toString().equals(this.parentHashAtSync);
        } catch (Throwable thrown) {
            // Checked exceptions such as the one from MessageDigest.getInstance pass through
            // unchanged without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Each set bit in `mask` keeps the source's field and ignores the argument: 2 keeps
     * inheritFrom, 4 body, 8 parentHashAtSync, 16 autoSync, 32 updatedAt, 64 selectedAt, 128
     * variables. For example, mask 250 (2+8+16+32+64+128) replaces only the body. No parameter
     * sets the id, so it always comes from the source.
     */
    public static ConversationTemplate copy(ConversationTemplate source, String inheritFrom, String body, String parentHashAtSync, boolean autoSync, long updatedAt, long selectedAt, List variables, int mask) {
        if ((mask & 2) != 0) inheritFrom = source.inheritFrom;
        if ((mask & 4) != 0) body = source.body;
        if ((mask & 8) != 0) parentHashAtSync = source.parentHashAtSync;
        if ((mask & 16) != 0) autoSync = source.autoSync;
        if ((mask & 32) != 0) updatedAt = source.updatedAt;
        if ((mask & 64) != 0) selectedAt = source.selectedAt;
        if ((mask & 128) != 0) variables = source.variables;
        String id = source.conversationId;
        source.getClass();
        id.getClass();
        body.getClass();
        variables.getClass();
        return new ConversationTemplate(id, inheritFrom, body, parentHashAtSync, autoSync, updatedAt, selectedAt, variables);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
