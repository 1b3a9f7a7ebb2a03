/*
 * Routes editor events to a completion popup held by a PanelState, with kind fixing which event
 * type handle casts to. Kind 0 refreshes the host, kind 1 reacts to text edits, kind 2 to
 * scrolling, kind 3 to keys while the popup shows, and kind 4 to caret moves. Any other kind
 * accepts only a null event, which makes the host non-interactive. A key the popup takes is marked
 * by setting the event's result to TRUE and status to 3.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public final class PopupKeyListener implements CommandListener {

   public final PanelState host;
   public final int kind;

   public PopupKeyListener(PanelState host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void handle(EditorEvent session, CommandResult result) {
      int kind = this.kind;
      switch (kind) {
         case 0 -> {
            ContextActionWrapper wrapper = (ContextActionWrapper) session;
            host.refresh();
            return;
         }
         case 1 -> {
            TextChangeEvent composing = (TextChangeEvent) session;
            PopupWindow pop = host.popup;
            EditorView editor = host.editor;
            // An undo or redo, a host that is not armed, or action 1 dismisses the popup.
            if (!composing.fromUndo && host.armed) {
               // cursor holds the edit action: 2 and 3 are handled below, and any other value
               // besides 1 returns with the popup left as it is.
               int cursor = composing.action;
               if (cursor != 1) {
                  boolean hasFlag = false;
                  CursorPosition start = composing.start;
                  CursorPosition end = composing.end;
                  if (cursor != 2) {
                     // If the popup is hidden or the input method is composing, action 3 does
                     // nothing. Otherwise only a one-character region on one line keeps the popup,
                     // moving it to the caret and showing it again. Example: start (4, 10) and end
                     // (4, 11) keep it, while an end of (4, 15) dismisses it.
                     if (cursor == 3 && !(editor.inputHelper.stateTracker).isComposing() && pop.isShowing()) {
                        if (start.line == end.line && start.column == end.column - 1) {
                           host.moveToCaret(true);
                           hasFlag = true;
                        } else {
                           host.dismiss();
                        }
                     }
                  } else {
                     // The popup is dismissed when the input method composes and completion may not
                     // run meanwhile, when the end is at column 0, or when the region spans lines. In
                     // every case the window moves to the caret.
                     if ((editor.inputHelper.stateTracker).isComposing() && !editor.inputState.completeWhileComposing || end.column == 0 || start.line != end.line) {
                        host.dismiss();
                     } else {
                        hasFlag = true;
                     }
                     // The argument is whether the popup is showing at this point, after any
                     // dismiss just above.
                     host.moveToCaret(pop.isShowing());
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
            // Action 1 moves the window to the caret.
            int action = ((ScrollEvent) session).action;
            if (action != 1) {
               if (action == 2) {
                  float lim = host.editor.density * 2000.0F;
                  if (Math.abs(0.0F) >= lim || Math.abs(0.0F) >= lim) {
                     host.dismiss();
                  }
               }
            } else {
               host.moveToCaret(false);
            }
            return;
         }
         case 3 -> {
            KeyEventState keyState = (KeyEventState) session;
            int phase = keyState.phase;
            KeyEvent keyEvent = keyState.event;
            // Only phase 2 events that are not consumed or blocked and lack Ctrl are handled, and
            // only while the popup is showing.
            if (phase != 2 || keyState.consumed || (keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) != 0 || keyState.blocked) {
               return;
            }

            if (host.popup.isShowing()) {
               int key = keyEvent.getKeyCode();
               // Up, down, tab and enter move or confirm the selection, and page up and down
               // dismiss without consuming. Other keys pass through.
               if (key != KeyEvent.KEYCODE_DPAD_UP) {
                  if (key != KeyEvent.KEYCODE_DPAD_DOWN) {
                     if (key != KeyEvent.KEYCODE_TAB) {
                        if (key != KeyEvent.KEYCODE_ENTER) {
                           if (key != KeyEvent.KEYCODE_PAGE_UP && key != KeyEvent.KEYCODE_PAGE_DOWN) {
                              return;
                           }

                           host.dismiss();
                           return;
                        }

                        // Enter auto-selects the first item only when auto-complete is on, while
                        // tab always does.
                        if (host.selectedIndex == -1 && host.editor.inputState.autoComplete) {
                           host.moveDown();
                        }

                        // applyItem decides whether the key counts as handled. When it returns
                        // false the event is left unmarked.
                        if (host.applyItem(host.selectedIndex)) {
                           keyState.result = Boolean.TRUE;
                           keyState.status = 3;
                        }
                     } else {
                        if (host.selectedIndex == -1) {
                           host.moveDown();
                        }

                        if (host.applyItem(host.selectedIndex)) {
                           keyState.result = Boolean.TRUE;
                           keyState.status = 3;
                        }
                     }
                  } else {
                     // Down is always marked handled.
                     host.moveDown();
                     keyState.result = Boolean.TRUE;
                     keyState.status = 3;
                  }
               } else {
                  AdapterView listView = host.listHolder.view;
                  // Up at the first item, or with nothing selected, leaves selectedIndex as it is
                  // but is still marked handled below.
                  int nextIndex = host.selectedIndex - 1;
                  if (nextIndex >= 0) {
                     host.selectedIndex = nextIndex;
                     ((ItemAdapter) listView.getAdapter()).notifyDataSetChanged();
                     int selected = host.selectedIndex;
                     if (selected != -1) {
                        ListViewHolder holder = host.listHolder;
                        Resources res = host.anchorState.owner.anchorView.getContext().getResources();
                        // Converts 45 dp to pixels for the scroll task, that is 45 times the
                        // display density; at density 2 it is 90 px.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, res.getDisplayMetrics());
                        // Posting runs the scroll on the view's thread after the current event
                        // handling, once the adapter change above has been notified.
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
            if (!change.hasSelectedText()) {
               int transition = change.cause;
               // Transitions 0, 2, 3, 4 and 6 dismiss the popup, and so does any change for which
               // hasSelectedText is true.
               if (transition == 4 || transition == 2 || transition == 3 || transition == 6 || transition == 0) {
                  host.dismiss();
                  return;
               }

               // The first caret move with no anchor only records where the caret started. The
               // anchor is not updated afterwards here, so later column distances are measured
               // from that first position.
               CursorPosition anchor = host.anchor;
               if (anchor == null) {
                  host.anchor = startValue.copy();
                  return;
               }

               // Among the remaining transitions only 7 is acted on; the others return with no
               // change.
               if (transition == 7) {
                  if (anchor.line != startValue.line) {
                     host.dismiss();
                     return;
                  }

                  // A move of at most one column from the anchor shows the popup again, unless the
                  // caret is at column 0. Example: anchor column 8 and caret column 9 show it,
                  // while caret column 11 leaves it alone.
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
            // A non-null event for an unknown kind is reported as a ClassCastException.
            if (session == null) {
               host.setInteractive(false);
               return;
            }
            throw new ClassCastException();
         }
      }
   }
}
