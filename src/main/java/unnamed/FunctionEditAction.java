/*
 * Performs one button action of the function editor screen, chosen by the action code given at
 * construction. The cases read the activity's editor and function id. The save path parses the
 * editor text with SparkFunctionSource and, on success, writes through SparkConfigStore before
 * closing the screen. Each case returns SparkUiFactory.UNIT.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.script.SparkFunctionSource;
import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;

/**
 * There is one task per control of FunctionEditActivity, chosen by action: 0 closes, 1 shows the
 * editor's suggestions, 2 formats, 3 asks before deleting, and any other value parses and saves.
 */
public final class FunctionEditAction implements ActionTask {
    /**
     * Selects the case in execute; any value other than 0 to 3 goes to the save path.
     */
    public final int action;
    public final FunctionEditActivity activity;

    public FunctionEditAction(FunctionEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        int action = this.action;
        switch (action) {
            case 0: {
                activity.finish();
                return SparkUiFactory.UNIT;
            }
            case 1: {
                // A null editor goes to Objects2.throwUninitialized. The throw null after it only
                // runs if that call returns.
                CodeEditor ev = activity.editor;
                if (ev == null) {
                    Objects2.throwUninitialized("editor");
                    throw null;
                }
                ev.showSuggestions();
                return SparkUiFactory.UNIT;
            }
            case 2: {
                CodeEditor ev = activity.editor;
                if (ev == null) {
                    Objects2.throwUninitialized("editor");
                    throw null;
                }
                ev.format();
                return SparkUiFactory.UNIT;
            }
            case 3: {
                String id = activity.functionId;
                // With no function id, no dialog appears. On confirm, the id and 0 are handed to
                // ClickHandler.
                if (id != null) {
                    new AlertDialog.Builder(activity).setTitle("删除这个函数？").setMessage("删掉后脚本里的 ctx.functions.<名字> 就没有了；用了它的模板执行时会报错。").setPositiveButton("删除", new ClickHandler(activity, id, 0)).setNegativeButton("取消", null).show();
                }
                return SparkUiFactory.UNIT;
            }
            default: {
                SparkFunctionSource src = SparkFunctionSource.INSTANCE;
                CodeEditor ev = activity.editor;
                if (ev == null) {
                    Objects2.throwUninitialized("editor");
                    throw null;
                }
                SparkFunctionSource.Result result = src.parse(ev.getText());
                SparkFunctionSource.Parsed parsed = result.getParsed();
                // A failed parse keeps the screen open and shows a dialog. The dialog holds the
                // parser's error, or a fixed fallback when there is none, followed by the expected
                // form of a single function.
                if (parsed == null) {
                    AlertDialog.Builder message = new AlertDialog.Builder(activity).setTitle("函数写得不对").setMessage((result.getError() == null ? "\u89e3\u6790\u5931\u8d25" : result.getError()) + "\n\n要写成：\nfunction 名字(形参) {\n  …\n}\n\n而且只能有一个函数。");
                    message.setPositiveButton("继续改", null).show();
                    return SparkUiFactory.UNIT;
                } else {
                    // The timestamp and flag 3 go into ConversationEditTransform, which
                    // updateConfig applies to the stored config. Only after that call returns does
                    // the toast name the saved function and the screen close.
                    int openFlag = 3;
                    long t = System.currentTimeMillis();
                    SparkConfigStore sc = SparkConfigStore.INSTANCE;
                    ConversationEditTransform updater = new ConversationEditTransform(activity, parsed, t, openFlag);
                    sc.updateConfig(activity, updater);
                    Toast.makeText(activity, "已保存 ctx.functions." + parsed.getName(), Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return SparkUiFactory.UNIT;
                }
            }
        }
    }
}
