package unnamed;

/**
 * 组模板改动后同步派生会话模板的范围：仅未改动的、仅改动过的、全部。
 */
public enum SyncScope {
    UNMODIFIED,
    MODIFIED,
    ALL
}
