/*
 * Immutable snapshot of one conversation as the host reported it. equals and hashCode both cover
 * every field, so two snapshots match only when nothing at all changed between them. title() is
 * the one derived value, and it picks the label shown to the user.
 */
package unnamed;

/**
 * 宿主的一条会话快照：会话 id、昵称/群名、备注、头像、对方 uid、火花天数与状态，
 * 以及宿主判定的可见 / 待续 / 隐藏标记。快照列表由宿主整体覆盖。
 */
public final class ConversationEntry {
    public final String id;
    public final String name;
    public final String remark;
    public final String avatar;
    public final String peerUid;
    public final int days;
    public final int state;          // -1 未知
    public final String stateText;
    public final boolean isGroup;
    public final boolean visible;    // 火花已展示
    public final boolean active;     // 宿主判定今日待续
    public final boolean hidden;     // 不列出也不发送

    /**
     * id must be non-null; getClass() throws NullPointerException otherwise.
     */
    public ConversationEntry(String id, String name, String remark, String avatar, String peerUid, int days, int state, String stateText, boolean isGroup, boolean visible, boolean active, boolean hidden) {
        // Failing here keeps a null id out of equals and hashCode, which dereference id directly
        // without a null check.
        id.getClass();
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.avatar = avatar;
        this.peerUid = peerUid;
        this.days = days;
        this.state = state;
        this.stateText = stateText;
        this.isGroup = isGroup;
        this.visible = visible;
        this.active = active;
        this.hidden = hidden;
    }

    /**
     * 显示名：备注优先，其次昵称；都没有时为空串，从不返回 null。
     */
    public final String title() {
        // A remark is used only when it is present and not blank; for example remark null with
        // name "Team" gives "Team", and both null give "".
        if (this.remark != null && !StringUtils.isBlank(this.remark)) return this.remark;
        return this.name != null ? this.name : "";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConversationEntry)) return false;
        ConversationEntry that = (ConversationEntry) other;
        // id is compared with equals directly because the constructor rejects null; the nullable
        // strings go through Objects2.equal, and primitives and booleans use ==.
        return this.id.equals(that.id) && Objects2.equal(this.name, that.name) && Objects2.equal(this.remark, that.remark)
                && Objects2.equal(this.avatar, that.avatar) && Objects2.equal(this.peerUid, that.peerUid)
                && this.days == that.days && this.state == that.state && Objects2.equal(this.stateText, that.stateText)
                && this.isGroup == that.isGroup && this.visible == that.visible && this.active == that.active && this.hidden == that.hidden;
    }

    @Override
    public final int hashCode() {
        // Chains the same twelve fields that equals compares, each step adding a field hash and
        // multiplying by 31; int overflow simply wraps. days and state enter as raw ints, so state
        // -1 adds -1 at its step.
        int hash = this.id.hashCode() * 31;
        hash = (java.util.Objects.hashCode(this.name) + hash) * 31;
        hash = (java.util.Objects.hashCode(this.remark) + hash) * 31;
        hash = (java.util.Objects.hashCode(this.avatar) + hash) * 31;
        hash = (java.util.Objects.hashCode(this.peerUid) + hash) * 31;
        hash = (this.days + hash) * 31;
        hash = (this.state + hash) * 31;
        hash = (java.util.Objects.hashCode(this.stateText) + hash) * 31;
        hash = (Boolean.hashCode(this.isGroup) + hash) * 31;
        hash = (Boolean.hashCode(this.visible) + hash) * 31;
        hash = (Boolean.hashCode(this.active) + hash) * 31;
        return Boolean.hashCode(this.hidden) + hash;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order; null fields appear as the text "null" through
        // string concatenation.
        return "ConversationEntry(id=" + this.id + ", name=" + this.name + ", remark=" + this.remark + ", avatar=" + this.avatar + ", peerUid=" + this.peerUid + ", days=" + this.days + ", state=" + this.state + ", stateText=" + this.stateText + ", isGroup=" + this.isGroup + ", visible=" + this.visible + ", active=" + this.active + ", hidden=" + this.hidden + ")";
    }
}
