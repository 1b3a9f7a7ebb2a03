/*
 * Reacts to editor events on behalf of a TextActionPopup, one instance per event type, with kind
 * choosing the handler. lastSelectionCause is written on selection changes and gates the scroll
 * and long-press handlers. lastTapOffset pairs two taps at the same caret. The handlers show the
 * bar through tasks posted to the editor and hide it directly.
 */
package unnamed;

public final class TextActionPopupListener implements Callback {
    /**
     * Matches the subscriptions in TextActionPopup: 0 selection change, 1 scroll, 2 handle state,
     * 3 long press, 4 focus, 6 context action, 7 drag-select stop.
     */
    public final int kind;
    public final TextActionPopup owner;

    public TextActionPopupListener(TextActionPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onEvent(EditorEvent c) {
        // kind decides which event type c is cast to. A mismatched event throws
        // ClassCastException.
        int eventType = kind;
        final TextActionPopup popup = owner;

        switch (eventType) {
            case 0: {
                SegmentChange segment = (SegmentChange) c;
                EditorView editor = popup.editor;
                EditorManager manager = popup.editorManager;
                if (manager.isBusy()) {
                    return;
                }

                int position = segment.cause;
                CursorPosition cursor = segment.startValue;
                // Position 9 is ignored, and so is any event while the manager is busy.
                if (position == 9) {
                    return;
                }

                // A locked manager hides the bar for any cause that is not ignored.
                if (manager.locked) {
                    popup.hide();
                    return;
                }

                // Stored before any branch, so the scroll and long-press handlers see the cause of
                // this change.
                popup.lastSelectionCause = position;
                // Example: no selected text, cause 5 and selection length 0 makes the condition
                // false, so the else branch posts a show because 5 is not 6.
                if (!segment.hasSelectedText() && (position != 5 || editor.selection.length != 0)) {
                    boolean scheduled = false;
                    // A second position-3 event at the remembered offset schedules the popup.
                    // Otherwise the popup hides.
                    if (position == 3 && cursor.offset == popup.lastTapOffset && !popup.popup.isShowing()
                            && editor.selection.batchDepth <= 0 && editor.isEditable()) {
                        editor.postTask(new DelayedAction(5, popup));
                        scheduled = true;
                    } else {
                        popup.hide();
                    }

                    // Example: a cause-3 tap at offset 42 hides the bar and stores 42. A second
                    // cause-3 tap at 42 schedules the bar and resets the offset to -1. A tap at 43
                    // instead would hide again and store 43.
                    if (position == 3 && !scheduled) {
                        popup.lastTapOffset = cursor.offset;
                    } else {
                        // -1 clears the remembered offset, so the next position-3 event cannot
                        // match it.
                        popup.lastTapOffset = -1;
                    }
                } else {
                    // With selected text, any cause except 6 posts a show. Cause 6 hides, and a
                    // later long press inside the selection repositions the bar.
                    if (position != 6) {
                        editor.postTask(new DelayedAction(5, popup));
                    } else {
                        popup.hide();
                    }
                    popup.lastTapOffset = -1;
                }
                break;
            }
            case 1: {
                ScrollEvent touch = (ScrollEvent) c;
                long now = System.currentTimeMillis();
                long lastTs = popup.lastScrollTime;
                // Updated on every event. Example: events at 1000 and 1150 ms are 150 apart and
                // hide the bar, while the first event compares against the initial 0 and does not.
                popup.lastScrollTime = now;
                // Two touches less than 200 ms apart hide the popup unless lastSelectionCause is 6.
                if (now - lastTs < 200L && popup.lastSelectionCause != 6) {
                    popup.hideAfterDelay();
                }
                break;
            }
            case 2: {
                HandleStateEvent entry = (HandleStateEvent) c;
                // A pressed handle hides the bar, and hideAfterDelay's delayed task brings it
                // back.
                if (entry.pressed) {
                    popup.hideAfterDelay();
                }
                EditorView editor = entry.editor;
                // Repositions after a 100 ms delay only with no selection, the caret handle and no
                // press.
                if (!editor.model.hasSelection() && entry.handle == 0 && !entry.pressed) {
                    popup.updatePosition();
                    popup.editor.postDelayedTask(new PopupTask(popup, 0), 100L);
                }
                break;
            }
            case 3: {
                LongPressEvent event = (LongPressEvent) c;
                EditorView editor = popup.editor;
                // Acts only on a selection while lastSelectionCause is 6.
                if (!editor.model.hasSelection() || popup.lastSelectionCause != 6) {
                    return;
                }

                int offset = event.location.offset;
                TextModel model = editor.model;
                // Both ends are inclusive. Example: with a selection from 10 to 20, offset 20
                // counts as inside. Resetting the cause to 0 makes further long presses return
                // early.
                if (offset >= model.start.offset && offset <= model.end.offset) {
                    popup.lastSelectionCause = 0;
                    popup.updatePosition();
                }
                // handled is set to 2 whenever this handler gets past the first check, even when
                // the press fell outside the selection.
                event.handled = 2;
                break;
            }
            case 4: {
                FocusChangeEvent focus = (FocusChangeEvent)c;
                if (!focus.focused) {
                    popup.hide();
                }
                break;
            }
            case 5: {
                // This kind expects a null event.
                if (c != null) {
                    throw new ClassCastException();
                }
                // autoShow is cleared before the root check, so it is false in either branch.
                popup.autoShow = false;
                EventBus bus = popup.eventBus;
                // A root event bus cannot be disabled, so that case fails instead.
                if (bus.parent != null) {
                    bus.active = false;
                    popup.hide();
                } else {
                    ScriptOps.fail("The event manager is set to be root, and can not be disabled");
                }
                break;
            }
            case 6: {
                ContextActionWrapper wrapper = (ContextActionWrapper)c;
                // Only the arrival of the event matters; wrapper is not read.
                popup.applyBackground();
                break;
            }
            default: {
                // Every other kind just repositions the popup.
                DragSelectStopEvent action = (DragSelectStopEvent)c;
                popup.updatePosition();
                break;
            }
        }
    }
}
