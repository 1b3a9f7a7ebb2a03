/*
 * One-method listener interface, where each call delivers one EditorEvent.
 */
package unnamed;

/**
 * A listener that receives every event of its type, subscribed through EventBus.subscribe.
 */
public interface Callback {
    void onEvent(EditorEvent session);
}
