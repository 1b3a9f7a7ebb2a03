package unnamed;

/**
 * The second name of SparkUiFactory: its statics and Unit fields are reached through this class
 * too, and the Unit value itself is a ViewUtils.
 */
public final class ViewUtils extends SparkUiFactory {
}
