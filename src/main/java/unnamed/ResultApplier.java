/*
 * Applies a result that was computed elsewhere, and does so only if the target is still in the
 * state the result was made for. Mode 0 sets a loaded bitmap on an image view. Any other mode
 * fills an editor model's items from prioritized items that Dispatcher has sorted and posted
 * through the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResultApplier implements Runnable {
    public final int mode;
    public final Object view;
    public final Object key;
    public final Object payload;

    public ResultApplier(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.view = obj;
        this.key = obj2;
        this.payload = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.payload;
        Object obj2 = this.key;
        Object obj3 = this.view;
        switch (i) {
            case 0:
                ImageView imageView = (ImageView) obj3;
                String str = (String) obj2;
                Bitmap bitmap = (Bitmap) obj;
                // The tag check drops the bitmap when the view now stands for a different key.
                if (RuntimeChecks.areEqual(imageView.getTag(), str)) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                return;
            default:
                EditorModel editorModel = (EditorModel) obj3;
                EditorView editorView = (EditorView) obj2;
                ArrayList arrayList = (ArrayList) obj;
                // If the model was moved to another view after this was posted, the stale result
                // is dropped.
                if (editorModel.view == editorView) {
                    List list = editorModel.items;
                    if (list != null) {
                        list.clear();
                    } else {
                        editorModel.items = new ArrayList();
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        // Items keep the sorted order of their parents. The view is then redrawn
                        // and scrolled back to its origin.
                        editorModel.items.addAll(((PrioritizedItem) it.next()).children);
                    }
                    editorView.invalidateContent(false);
                    editorView.scrollState.scrollTo(0.0f, 0.0f, false);
                    return;
                }
                return;
        }
    }
}
