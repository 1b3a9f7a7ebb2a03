package unnamed;

import android.view.View;

import java.util.List;

/**
 * Editor widget contract: a view, its text and hint, enabled state, change listener and
 * visibility.
 */
public interface ValueEditor {

    View getView();

    String getText();

    void bindItems(SparkConfig items, List flags);

    void refresh();

    void setChangeListener(TaskFilter filter);

    void setEnabled(boolean enabled);

    void setText(String text);

    void setHint(String hint);

    void show();

    void dismiss();
}
