/*
 * Instances of this class use size and data differently depending on the constructor. Built from a
 * size alone, it is a chunked table of prefix values of floats that sumRange reads. Built with
 * kind 4, it holds a RectF bounds with size 0, and with other kinds 64 longs that getLong reads.
 * Built from a SelectionState, size names the handle being dragged (0 caret, 1 left, 2 right), and
 * handleDrag turns touch moves into caret or selection changes. Each method casts data to the type
 * its constructor stored.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.OverScroller;

public final class SelectionHandle {

   public int size;
   public Object data;

   public SelectionHandle(int size) {
      if (size >= 0) {
         this.size = size;
         // Values are kept in chunks of 262144 entries, each with one extra boundary slot.
         int chunkCount = (size + 262143) / 262144;
         // Example: size 300000 gives 2 chunks, of 262145 floats and of 300000 - 262144 + 1 =
         // 37857 floats. Size 0 gives no chunks, and a negative size is rejected.
         this.data = new float[chunkCount][];

         for (int chunk = 0; chunk < chunkCount; ++chunk) {
            if (chunk == chunkCount - 1) {
               ((float[][]) this.data)[chunk] = new float[size + -262144 * chunk + 1];
            } else {
               ((float[][]) this.data)[chunk] = new float[262145];
            }
         }

      } else {
         ValueFunction.throwIllegalArgumentMessage(StringUtils.appendInt(size, "invalid size: "));
         throw null;
      }
   }

   public void handleDrag(MotionEvent event) {
      SelectionState selectionState = (SelectionState) this.data;
      ViewExtras viewExtras = selectionState.extras;
      EditorView editor = selectionState.editor;
      // Picks the drawn handle that matches size (1 left, 2 right, otherwise caret), and the
      // opposite selection handle for the crossing test.
      SelectionHandle activeHandle = this.size != 1 ? (this.size != 2 ? editor.caretHandle : editor.rightHandle) : editor.leftHandle;
      SelectionHandle otherHandle = this.size == 1 ? editor.rightHandle : editor.leftHandle;
      float scrollX = (float) ((OverScroller) viewExtras.extra).getCurrX();
      float x = event.getX() + scrollX;
      RectF bounds = (RectF) activeHandle.data;
      float handleX = x + (float) (activeHandle.size == 1 ? 1 : -1) * (float) (activeHandle.size != 0 ? bounds.width() : 0.0F);
      float scrollY = (float) ((OverScroller) viewExtras.extra).getCurrY();
      float y = event.getY() + scrollY - bounds.height();
      // hitTestIndex packs the line into the high 32 bits and the column into the low 32. The line
      // is taken at the left content edge, and a line outside the document ends this step with no
      // change.
      int line = (int) (editor.layout.hitTestIndex(0.0F - editor.getContentLeft(), y) >> 32);
      if (line >= 0 && line < editor.getLineCount()) {
         int column = (int) (editor.layout.hitTestIndex(handleX - editor.getContentLeft(), y) & 0xFFFFFFFFL);
         int caret;
         // caret and caret2 are the position this handle controls now (the end for the right
         // handle, the start otherwise); line2 and column2 are the other end of the selection.
         if (this.size == 2) {
            caret = editor.textModel.endPos.line;
         } else {
            caret = editor.textModel.startPos.line;
         }

         int caret2;
         if (this.size == 2) {
            caret2 = editor.textModel.endPos.column;
         } else {
            caret2 = editor.textModel.startPos.column;
         }

         int line2;
         if (this.size == 2) {
            line2 = editor.textModel.startPos.line;
         } else {
            line2 = editor.textModel.endPos.line;
         }

         int column2;
         if (this.size == 2) {
            column2 = editor.textModel.startPos.column;
         } else {
            column2 = editor.textModel.endPos.column;
         }

         // Nothing changes when the handle has not moved, or when a selection handle lands on the
         // other end of the selection.
         if (line == caret && column == caret2 || this.size != 0 && line == line2 && column == column2) {
            return;
         }

         if (this.size != 0) {
            if (this.size != 1) {
               if (this.size == 2) {
                  // A right handle still at or after the start just moves the end.
                  if (line2 <= line && (line2 != line || column2 <= column)) {
                     editor.extendSelection(line2, column2, line, false, column, 2);
                     return;
                  }

                  // A right handle dragged before the start swaps roles only once the two handle
                  // rectangles stop overlapping. It then becomes the left one (size 1), the stored
                  // drag handlers trade places, and the selection is rebuilt with the new point as
                  // its start. While they overlap nothing changes.
                  if (!RectF.intersects(bounds, (RectF) otherHandle.data)) {
                     selectionState.setModeActive(selectionState.draggedHandle, false);
                     selectionState.draggedHandle = 1;
                     selectionState.setModeActive(1, true);
                     this.size = 1;
                     SelectionHandle swapped = selectionState.leftHandleDrag;
                     swapped.size = 2;
                     SelectionHandle temp = selectionState.rightHandleDrag;
                     selectionState.rightHandleDrag = swapped;
                     selectionState.leftHandleDrag = temp;
                     editor.extendSelection(line, column, line2, false, column2, 2);
                     return;
                  }
               }
            } else {
               // A left handle dragged past the end mirrors this: it swaps into the right handle
               // once the rectangles separate. Otherwise the start just moves.
               if (line2 < line || line2 == line && column2 < column) {
                  if (!RectF.intersects(bounds, (RectF) otherHandle.data)) {
                     selectionState.setModeActive(selectionState.draggedHandle, false);
                     selectionState.draggedHandle = 2;
                     selectionState.setModeActive(2, true);
                     this.size = 2;
                     SelectionHandle temp = selectionState.rightHandleDrag;
                     temp.size = 1;
                     selectionState.rightHandleDrag = selectionState.leftHandleDrag;
                     selectionState.leftHandleDrag = temp;
                     editor.extendSelection(line2, column2, line, false, column, 2);
                     return;
                  }
               } else {
                  editor.extendSelection(line, column, line2, false, column2, 2);
                  return;
               }

            }
         } else {
            // The caret handle records the touch time before moving the caret.
            editor.lastTouchTime = System.currentTimeMillis();
            editor.moveCaret(line, column, 2, false);
         }
         return;
      }
      return;
   }

   public long getLong(int i) {
      // Valid indexes run from 0 to size - 1; any other index throws
      // ArrayIndexOutOfBoundsException carrying the index.
      if (i < this.size && i >= 0) {
         return ((long[]) (this.data))[i];
      }
      throw new ArrayIndexOutOfBoundsException(i);
   }

   public float sumRange(int start, int end) {
      float[][] chunks = (float[][]) this.data;
      // With one chunk the result is a plain difference of two prefix values.
      if (chunks.length == 1) {
         return (chunks[0][end] - chunks[0][start]);
      } else {
         // Each chunk from start's to end's adds the difference over its part of the range.
         // Example: start 5 and end 300000 with size 300000 add chunk 0's values[262144] -
         // values[5] and chunk 1's values[37856] - values[0].
         int chunk = start / 262144;
         int lastChunk = end / 262144;
         float total = 0.0F;

         while (chunk <= lastChunk) {
            int chunkStart = chunk * 262144;
            int from = (chunk + 1) * 262144;
            int to = Math.min(from, this.size);
            from = Math.max(start, chunkStart);
            to = Math.min(end, to);
            if (from < to) {
               float[] values = chunks[chunk];
               total = values[to - chunkStart] - values[from - chunkStart] + total;
            }

            ++chunk;
         }

         return total;
      }
   }

   public SelectionHandle(int kind, boolean flag) {
      switch (kind) {
         // Kind 4 makes the bounds rectangle with size 0, and any other kind stores 64 longs for
         // getLong.
         case 4:
            data = new RectF();
            size = 0;
            return;
         default:
            data = new long[64];
            return;
      }
   }

   public SelectionHandle(SelectionState state, int variable) {
      this.data = state;
      this.size = variable;
   }

   public SelectionHandle() {
   }
}
