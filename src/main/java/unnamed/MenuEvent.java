/*
 * Carries the menu being built, with its editor passed to the EditorEvent base.
 */
package unnamed;

import android.view.Menu;

/**
 * The editor's context menu is being made; listeners add their items to menu.
 */
public final class MenuEvent extends EditorEvent {
    public final Menu menu;

    public MenuEvent(EditorView editorView, Menu menu) {
        super(editorView);
        this.menu = menu;
    }
}
