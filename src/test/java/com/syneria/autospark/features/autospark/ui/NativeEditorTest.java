/*
 * Drives the native text editor inside FunctionEditActivity through the input paths a device uses:
 * key events, an InputConnection's commitText and the context menu, plus the bridge's own setters.
 * Each test calls open(), which stores a config before the activity is built so the screen holds a
 * TextEditorBridge, then focuses its EditorView. Completion runs as a future; completion() waits
 * on it and then advances the main looper so the popup and its adapter are filled before the
 * titles are read. The tests cover text read-back, undo grouping, menu actions, completion and the
 * cached line widths.
 */
package com.syneria.autospark.features.autospark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CompletionItem;
import unnamed.EditorView;
import unnamed.LineLayout;
import unnamed.SparkConfig;
import unnamed.SparkConfigStore;
import unnamed.TextEditorBridge;

@RunWith(RobolectricTestRunner.class)
public class NativeEditorTest {

    /** The function editor opened with the native editor (useMonacoEditor off); its editor has the focus. */
    private static TextEditorBridge open() {
        // Saved before the activity is built; the cast to TextEditorBridge below relies on the
        // stored config having selected the native editor.
        SparkConfigStore.INSTANCE.saveConfig(RuntimeEnvironment.getApplication(), SparkConfig.copy(new SparkConfig(),
                false, null, null, null, null, null, null, null, null, null, null, null, 0L, 0L, false, 16383));
        FunctionEditActivity screen = Robolectric.buildActivity(FunctionEditActivity.class).setup().get();
        TextEditorBridge bridge = (TextEditorBridge) screen.editor;
        bridge.editor.requestFocus();
        return bridge;
    }

    /**
     * A fresh InputConnection per call, as an input method would get; commitText on it inserts at
     * the cursor or replaces the current selection.
     */
    private static InputConnection input(EditorView editor) {
        return editor.onCreateInputConnection(new EditorInfo());
    }

    private static void key(EditorView editor, int code) {
        // A full press, down then up, as from a hardware keyboard.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Waits for the completion run, then lets the window show (it shows 70 ms after the items). */
    private static List<String> completion(EditorView editor) throws Exception {
        // Blocks up to five seconds on the completion run; a timeout throws and fails the test.
        editor.completion.running.get(5, TimeUnit.SECONDS);
        // 100 ms of looper time covers the 70 ms delay before the window shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < editor.completion.adapter.getCount(); i++) {
            titles.add(((CompletionItem) editor.completion.adapter.getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void textSetOrTypedIsReadBack() {
        TextEditorBridge bridge = open();
        List<Object> changes = new ArrayList<>();
        // Only the last reported text is checked, since each edit may report.
        bridge.setChangeListener(text -> changes.add(text));
        bridge.replaceText("a\nb");
        key(bridge.editor, KeyEvent.KEYCODE_X);
        input(bridge.editor).commitText("yz", 1);
        bridge.insertText("!");
        // replaceText leaves the cursor at the start, so the key "x", the committed "yz" and the
        // inserted "!" all land before "a\nb", giving "xyz!a\nb".
        assertEquals("xyz!a\nb", bridge.getText());
        assertEquals("xyz!a\nb", changes.get(changes.size() - 1));
    }

    @Test
    public void undoRestoresText() {
        TextEditorBridge bridge = open();
        EditorView editor = bridge.editor;
        bridge.replaceText("let a = 1;");
        // Undo straight after replaceText keeps the text as set, so setting the whole text is not
        // an undo step.
        editor.undo();
        assertEquals("let a = 1;", bridge.getText());
        // Offset 10 is the end of "let a = 1;".
        editor.setSelection(10);
        input(editor).commitText("\n", 1);
        key(editor, KeyEvent.KEYCODE_B);
        input(editor).commitText("c", 1);
        // Offsets 4 to 5 select the "a", which the committed "x" then replaces.
        editor.setSelection(4, 5);
        input(editor).commitText("x", 1);
        assertEquals("let x = 1;\nbc", bridge.getText());
        // The replacement is one step, the typed run "bc" another, the line break a third.
        editor.undo();
        assertEquals("let a = 1;\nbc", bridge.getText());
        // A Ctrl+Z key down alone acts as undo, taking back the typed "bc".
        editor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON));
        assertEquals("let a = 1;\n", bridge.getText());
        // The next undo removes the line break, and redo restores it.
        editor.undo();
        assertEquals("let a = 1;", bridge.getText());
        editor.redo();
        assertEquals("let a = 1;\n", bridge.getText());
    }

    @Test
    public void menuSelectsCopiesAndPastes() {
        TextEditorBridge bridge = open();
        EditorView editor = bridge.editor;
        bridge.replaceText("hello");
        // A new menu is built each time because the enabled states are fixed when it is built.
        ContextMenuBuilder menu = new ContextMenuBuilder(editor.getContext());
        editor.createContextMenu(menu);
        // Four items; item 1 is disabled while nothing is selected.
        assertEquals(4, menu.size());
        assertFalse(menu.getItem(1).isEnabled());
        // Item 0 selects the whole five-character text.
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(5, editor.getSelectionEnd() - editor.getSelectionStart());
        menu = new ContextMenuBuilder(editor.getContext());
        editor.createContextMenu(menu);
        assertTrue(menu.getItem(1).isEnabled());
        // Item 1 copies the selection; with the cursor then at the end, item 3 pastes it, doubling
        // the text.
        menu.performItemAction(menu.getItem(1), 0);
        editor.setSelection(5);
        menu = new ContextMenuBuilder(editor.getContext());
        editor.createContextMenu(menu);
        menu.performItemAction(menu.getItem(3), 0);
        assertEquals("hellohello", bridge.getText());
    }

    @Test
    public void typingCtxDotListsTheContextMembers() throws Exception {
        TextEditorBridge bridge = open();
        EditorView editor = bridge.editor;
        // Starts empty so the commits form just "ctx.".
        bridge.replaceText("");
        input(editor).commitText("ctx", 1);
        // Committing the dot on its own starts a completion run without any showSuggestions call.
        input(editor).commitText(".", 1);
        List<String> titles = completion(editor);
        assertEquals(List.of("builtin", "io", "macro", "system", "template", "functions"), titles);
        assertTrue(editor.completion.popup.isShowing());
        // Enter takes the first item; its full path replaces the typed "ctx.".
        key(editor, KeyEvent.KEYCODE_ENTER);
        assertEquals("ctx.builtin.", bridge.getText());
        assertFalse(editor.completion.popup.isShowing());
        // A new run after the accepted path must include the parameterless function as a call.
        bridge.showSuggestions();
        // A function without parameters is labelled as a call too.
        assertTrue(completion(editor).contains("nextNewYear()"));
    }

    @Test
    public void joiningLinesKeepsEachLineWidth() {
        TextEditorBridge bridge = open();
        EditorView editor = bridge.editor;
        // Lines of 16, 1, 2, 3 and 4 characters; offsets 21 to 26 run from the end of "ww"
        // (16+1+1+1+2=21) to the start of "wwww" (21+1+3+1=26), covering "\nwww\n".
        bridge.replaceText("wwwwwwwwwwwwwwww\nw\nww\nwww\nwwww");
        editor.setSelection(21, 26);
        // An empty commit deletes the selection, joining "ww" and "wwww" into "wwwwww".
        input(editor).commitText("", 1);
        assertEquals("wwwwwwwwwwwwwwww\nw\nwwwwww", bridge.getText());
        LineLayout layout = (LineLayout) editor.layout;
        // Each cached width must equal a fresh measure of its line after the join, for all three
        // remaining lines.
        for (int line = 0; line < 3; line++) {
            assertEquals(layout.measureLine(line), layout.widths.get(line));
        }
    }

    @Test
    public void completionOffersDeclaredNamesByPrefix() throws Exception {
        TextEditorBridge bridge = open();
        EditorView editor = bridge.editor;
        bridge.replaceText("let total = 1;\nto");
        // Cursor after "to", so that is the prefix being completed.
        editor.setSelection(editor.getText().length());
        bridge.showSuggestions();
        assertEquals(List.of("total"), completion(editor));
        // Tab accepts the only item, replacing the prefix "to" with "total".
        key(editor, KeyEvent.KEYCODE_TAB);
        assertEquals("let total = 1;\ntotal", bridge.getText());
    }
}
