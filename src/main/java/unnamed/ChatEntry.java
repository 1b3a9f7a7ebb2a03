package unnamed;

/**
 * Plain holder: the strings start null and level starts at 0.
 */
public final class ChatEntry {
    public String summary;
    public String hint;
    public String title;
    public int level;
}
