package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * kind selects which session type handle expects, and each case casts session to that type.
 */
public final class PopupKeyListener implements CommandListener {

   public final PanelState host;
   public final int kind;

   public PopupKeyListener(PanelState host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void handle(BaseSession session, CommandResult result) {
      int kind = this.kind;
      PanelState host = this.host;
      switch (kind) {
         case 0 -> {
            ContextActionWrapper wrapper = (ContextActionWrapper) session;
            host.refresh();
            return;
         }
         case 1 -> {
            ComposingRegion composing = (ComposingRegion) session;
            PopupWindow pop = host.popup;
            EditorView editor = host.editor;
            // A selection, a host that is not armed, or cursor code 1 dismisses the popup.
            if (!composing.hasSelection && host.armed) {
               int cursor = composing.cursor;
               if (cursor != 1) {
                  boolean hasFlag = false;
                  CursorPosition start = composing.start;
                  CursorPosition end = composing.end;
                  if (cursor != 2) {
                     if (cursor == 3 && !(editor.inputHelper.stateTracker).isActive() && pop.isShowing()) {
                        // The popup stays only while the region is one character on a single line.
                        if (start.line == end.line && start.column == end.column - 1) {
                           host.setShowing(true);
                           hasFlag = true;
                        } else {
                           host.dismiss();
                        }
                     }
                  } else {
                     // The popup is dismissed when input tracking is active without the lock, when
                     // the end is at column 0, or when the region spans lines. In every case the
                     // showing flag is synced to the window.
                     if ((editor.inputHelper.stateTracker).isActive() && !editor.inputState.locked || end.column == 0 || start.line != end.line) {
                        host.dismiss();
                     } else {
                        hasFlag = true;
                     }
                     host.setShowing(pop.isShowing());
                  }
                  if (hasFlag) {
                     host.show();
                  }
                  return;
               }
            }
            host.dismiss();
            return;
         }
         case 2 -> {
            // Action 1 clears the showing flag.
            int action = ((TouchEvent) session).action;
            if (action != 1) {
               if (action == 2) {
                  float lim = host.editor.density * 2000.0F;
                  if (Math.abs(0.0F) >= lim || Math.abs(0.0F) >= lim) {
                     host.dismiss();
                  }
               }
            } else {
               host.setShowing(false);
            }
            return;
         }
         case 3 -> {
            KeyEventState keyState = (KeyEventState) session;
            int status = keyState.phase;
            KeyEvent keyEvent = keyState.event;
            // Only phase 2 events that are not consumed or blocked and lack meta bit 4096 are
            // handled, and only while the popup is showing.
            if (status != 2 || keyState.consumed || (keyEvent.getMetaState() & 4096) != 0 || keyState.blocked) {
               return;
            }

            if (host.popup.isShowing()) {
               int key = keyEvent.getKeyCode();
               // Codes 19, 20, 61 and 66 move or confirm the selection, and 92 and 93 dismiss
               // without consuming. Other keys pass through.
               if (key != 19) {
                  if (key != 20) {
                     if (key != 61) {
                        if (key != 66) {
                           if (key != 92 && key != 93) {
                              return;
                           }

                           host.dismiss();
                           return;
                        }

                        // Code 66 auto-selects the first item only when auto-complete is on, while
                        // code 61 always does.
                        if (host.selectedIndex == -1 && host.editor.inputState.autoComplete) {
                           host.moveToFirst();
                        }

                        // The event is consumed only if the chosen item can be selected.
                        if (host.isSelectable(host.selectedIndex)) {
                           keyState.result = Boolean.TRUE;
                           keyState.status = 3;
                        }
                     } else {
                        if (host.selectedIndex == -1) {
                           host.moveToFirst();
                        }

                        if (host.isSelectable(host.selectedIndex)) {
                           keyState.result = Boolean.TRUE;
                           keyState.status = 3;
                        }
                     }
                  } else {
                     host.moveToFirst();
                     keyState.result = Boolean.TRUE;
                     keyState.status = 3;
                  }
               } else {
                  AdapterView listView = host.listHolder.view;
                  // Moving up stops at index 0, and the key is consumed even then.
                  int nextIndex = host.selectedIndex - 1;
                  if (nextIndex >= 0) {
                     host.selectedIndex = nextIndex;
                     ((ItemAdapter) listView.getAdapter()).notifyDataSetChanged();
                     int selected = host.selectedIndex;
                     if (selected != -1) {
                        ListViewHolder holder = host.listHolder;
                        Resources res = host.anchorState.owner.anchorView.getContext().getResources();
                        // Posts a scroll to the new row, using an offset of 45 converted to pixels
                        // for this display.
                        int px = (int) TypedValue.applyDimension(1, 45.0F, res.getDisplayMetrics());
                        holder.view.post(new ListScrollTask(holder, selected, px));
                     }
                  }
                  keyState.result = Boolean.TRUE;
                  keyState.status = 3;
               }
            }
            return;
         }
         case 4 -> {
            SegmentChange change = (SegmentChange) session;
            CursorPosition startValue = change.startValue;
            if (!change.hasChanged()) {
               int transition = change.position;
               // Transitions 0, 2, 3, 4 and 6 dismiss the popup, and so does any change for which
               // hasChanged is true.
               if (transition == 4 || transition == 2 || transition == 3 || transition == 6 || transition == 0) {
                  host.dismiss();
                  return;
               }

               CursorPosition anchor = host.anchor;
               // The first event only records the anchor.
               if (anchor == null) {
                  host.anchor = startValue.copy();
                  return;
               }

               // For transition 7, the popup follows only on the anchor line and within one column
               // of the anchor; at column 0 it is dismissed.
               if (transition == 7) {
                  if (anchor.line != startValue.line) {
                     host.dismiss();
                     return;
                  }

                  if (host.popup.isShowing() && Math.abs(host.anchor.column - startValue.column) <= 1) {
                     if (startValue.column > 0) {
                        host.show();
                     } else {
                        host.dismiss();
                     }
                  }
               }
               return;
            }

            host.dismiss();
            return;
         }
         default -> {
            // A null session disables interaction, and any other session type throws
            // ClassCastException.
            if (session == null) {
               host.setInteractive(false);
               return;
            }
            throw new ClassCastException();
         }
      }
   }
}
