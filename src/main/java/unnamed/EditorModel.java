/*
 * Two public fields and no logic; nothing in this class sets them.
 */
package unnamed;

import java.util.List;

/**
 * Results computed for an editor in the background; items is their flat list once published.
 */
public final class EditorModel {
    public EditorView view;
    public List items;
}
