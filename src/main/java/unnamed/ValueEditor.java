package unnamed;

import android.view.View;

import java.util.List;

/**
 * Editor widget contract: a view, its text, the config's completions, suggestions, change
 * listener, compact mode, insert and replace, release and format.
 */
public interface ValueEditor {

    View getView();

    String getText();

    void bindItems(SparkConfig config, List items);

    void showSuggestions();

    void setChangeListener(TaskFilter filter);

    void setCompact(boolean compact);

    void insertText(String text);

    void replaceText(String text);

    void release();

    void format();
}
