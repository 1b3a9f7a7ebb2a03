/*
 * Base for popups that float over an editor view: it owns a PopupWindow and places it at a
 * rectangle given by anchorX, anchorY, width and height, shifted by scrolling. features is a set
 * of single-bit flags read through hasFeature. Flag 1 takes the scroll offset from the view
 * instead of offsetX and offsetY, 2 turns off clamping to the view, and 8 adds a layout listener
 * and hides the popup whenever it would cover the caret. updatePosition both places the popup and
 * first shows it.
 */
package unnamed;

import android.view.Gravity;
import android.widget.PopupWindow;

public abstract class PopupPositioner {

   public final EditorView anchor;
   public final EditorView parentView;
   public final int features;
   public final PopupWindow popup;
   public final boolean fixed;
   public boolean touchListenerAdded;
   public boolean listenerAdded;
   public int offsetX;
   public int offsetY;
   public int anchorX;
   public int anchorY;
   public int width;
   public int height;
   public final int[] location = new int[2];

   public PopupPositioner(EditorView editor, int features) {
      this.anchor = editor;
      this.features = features;
      this.parentView = editor;
      this.popup = new PopupWindow();
      // Elevation is 8 dp, scaled by the editor's density.
      this.popup.setElevation(editor.density * 8.0F);
      PopupLayoutListener layoutListener = new PopupLayoutListener(this);
      Dispatcher touchListener = new Dispatcher(4, this);
      // The scroll listener is registered for every positioner, and the layout listener only with
      // feature 8.
      if (!this.touchListenerAdded) {
         editor.eventBus.register(ScrollEvent.class, touchListener);
         this.touchListenerAdded = true;
      }

      if (this.hasFeature(8) && !this.listenerAdded) {
         editor.addOnLayoutChangeListener(layoutListener);
         this.listenerAdded = true;
      }

      this.fixed = true;
   }

   public void dismissPopup() {
      PopupWindow pop = this.popup;
      if (pop.isShowing()) {
         pop.dismiss();
      }
   }

   public final boolean hasFeature(int feature) {
      // Only a single bit is a valid feature; 3 or 0, for example, go to
      // throwIllegalArgumentMessage instead of being tested.
      if (Integer.bitCount(feature) == 1) {
         return (feature & this.features) != 0;
      } else {
         ValueFunction.throwIllegalArgumentMessage("Not a valid feature integer");
         return false;
      }
   }

   public final void updatePosition(boolean show) {
      // With show false this only moves a popup already on screen, and a hidden one stays hidden.
      if (!show && !popup.isShowing()) {
         return;
      }

      boolean useOffset = this.hasFeature(1);
      EditorView view = this.anchor;
      // Example with feature 1: anchorX 100, scroll offset 40 and width 200 give left 60 and right
      // 260. In a 250 px wide view the clamp below makes right 250, so the popup is 190 px wide.
      int left = this.anchorX - (useOffset ? view.getScrollOffsetX() : this.offsetX);
      int top = this.anchorY - (useOffset ? view.getScrollOffsetY() : this.offsetY);
      int right = this.width + left;
      int bottom = this.height + top;
      if (!(this.hasFeature(2))) {
         left = Math.max(0, Math.min(left, view.getWidth()));
         right = Math.max(0, Math.min(right, view.getWidth()));
         top = Math.max(0, Math.min(top, view.getHeight()));
         bottom = Math.max(0, Math.min(bottom, view.getHeight()));
         // A popup lying wholly outside the view clamps to an empty rectangle and is dismissed.
         if (top >= bottom || left >= right) {
            this.dismissPopup();
            return;
         }
      }

      // Hide the popup when it would cover the caret.
      overlapCheck:
      if (this.hasFeature(8)) {
         try {
            TextModel textModel = view.textModel;
            // With no text model, a NaN caret position or any exception while measuring, the
            // overlap check is skipped and the popup is placed as usual.
            if (textModel == null) {
               break overlapCheck;
            }

            CursorPosition start = textModel.startPos;
            int line = start.line;
            int column = start.column;
            float caretOffset = view.layout.measureOffsets(line, column)[1];
            float caretX = view.getContentLeft() + caretOffset - view.getScrollOffsetX();
            float caretY = view.layout.measureOffsets(line, column)[0] - view.getScrollOffsetY();
            if (Float.isNaN(caretX) || Float.isNaN(caretY)) {
               break overlapCheck;
            }

            // The caret is taken as a box at least 1 px wide and one line high. Overlap with the
            // popup's rectangle on both axes dismisses the popup.
            float caretRight = Math.max(1.0F, view.cursorWidth) + caretX;
            float caretBottom = view.getLineHeight() + caretY;
            if (!(caretX < right) || !(caretRight > left) || !(caretY < bottom) || !(caretBottom > top)) {
               break overlapCheck;
            }
         } catch (Throwable ignored) {
            break overlapCheck;
         }

         this.dismissPopup();
         return;
      }

      int[] iArray = this.location;
      // The rectangle so far is relative to the view; adding the view's position in its window
      // gives the coordinates PopupWindow expects.
      view.getLocationInWindow(iArray);
      int popupWidth = right - left;
      int popupHeight = bottom - top;
      int x = left + iArray[0];
      int y = top + iArray[1];
      // A visible popup is moved and resized in place; a hidden one is sized and shown only when
      // show is true.
      if (popup.isShowing()) {
         popup.update(x, y, popupWidth, popupHeight);
      } else if (show) {
         popup.setHeight(popupHeight);
         popup.setWidth(popupWidth);
         popup.showAtLocation(this.parentView, Gravity.TOP | Gravity.START, x, y);
      }
   }
}
