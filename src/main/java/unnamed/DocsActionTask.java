/*
 * Runs one of four documentation actions on a DocsActivity when execute is called, chosen by
 * actionType: 0 closes the activity, 1 copies its markdown to the clipboard, 2 opens a system
 * picker to save a markdown file, and any other value offers the markdown to share through a
 * chooser. Each branch returns ViewUtils.INSTANCE. Branches 2 and the default wrap any Throwable
 * thrown while launching into a FailureResult and turn it into a toast, so a missing handler app
 * does not propagate to the caller.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syneria.autospark.features.autospark.ui.DocsActivity;

public final class DocsActionTask implements ActionTask {
    public final DocsActivity activity;
    public final int actionType;

    public DocsActionTask(DocsActivity docsActivity, int actionType) {
        this.actionType = actionType;
        this.activity = docsActivity;
    }

    @Override
    public final Object execute() {
        Object result;
        int action = this.actionType;
        switch (action) {
            case 0:
                activity.finish();
                return ViewUtils.INSTANCE;
            case 1:
                Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // getClass throws NullPointerException if no clipboard service is returned, before
                // the cast is reached.
                systemService.getClass();
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("星火燎原 使用文档", activity.markdown));
                Toast.makeText(activity, "已复制全文，可以贴给 AI 了", Toast.LENGTH_SHORT).show();
                return ViewUtils.INSTANCE;
            case 2:
                ViewUtils viewUtils = ViewUtils.INSTANCE;
                // The created document's URI comes back to the activity under REQUEST_EXPORT.
                Intent addCategory = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
                Intent type = addCategory.setType("text/markdown");
                Intent putExtra = type.putExtra(Intent.EXTRA_TITLE, "星火燎原-使用文档.md");
                // Launching can throw when no app handles ACTION_CREATE_DOCUMENT, which is why the
                // call is wrapped.
                try {
                    activity.startActivityForResult(putExtra, DocsActivity.REQUEST_EXPORT);
                    result = viewUtils;
                } catch (Throwable error) {
                    result = new FailureResult(error);
                }
                // The toast appears only when ResultHelper.exceptionOrNull finds an error in the
                // result.
                if (ResultHelper.exceptionOrNull(result) != null) {
                    Toast.makeText(activity, "没有可用的文件管理器", Toast.LENGTH_SHORT).show();
                }
                // Returns the same value whether or not the launch failed, so the caller cannot
                // tell the two cases apart.
                return viewUtils;
            default:
                ViewUtils viewUtils2 = ViewUtils.INSTANCE;
                // Unlike branch 1, this shares the whole markdown as EXTRA_TEXT rather than
                // copying it.
                Intent type2 = new Intent(Intent.ACTION_SEND).setType("text/markdown");
                Intent putExtra2 = type2.putExtra(Intent.EXTRA_SUBJECT, "星火燎原 使用文档").putExtra(Intent.EXTRA_TEXT, activity.markdown);
                try {
                    activity.startActivity(Intent.createChooser(putExtra2, "分享使用文档"));
                    result = viewUtils2;
                } catch (Throwable error) {
                    result = new FailureResult(error);
                }
                if (ResultHelper.exceptionOrNull(result) != null) {
                    Toast.makeText(activity, "没有可分享的应用", Toast.LENGTH_SHORT).show();
                }
                // As in branch 2, a failed chooser launch is reported only by the toast and not by
                // the return value.
                return viewUtils2;
        }
    }
}
