/*
 * Helpers the screen tests share to read the stored config, launch and follow activities, and walk
 * view trees. find searches depth-first and returns the first match, click climbs from a found
 * view to its nearest clickable ancestor, and shown joins the text of every visible TextView in
 * tree order so tests can check ordered runs with contains. The dialog helpers act on
 * Robolectric's latest AlertDialog and idle the main looper after a press so posted listeners run.
 */
package com.syneria.autospark.features.autospark.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SparkConfig;
import unnamed.SparkConfigStore;

/** The view and screen helpers the screen tests share. */
final class Screens {
    private Screens() {
    }

    static SparkConfig stored() {
        // Reads the store afresh on every call, so it shows what screens have saved since.
        return SparkConfigStore.INSTANCE.loadConfig(RuntimeEnvironment.getApplication());
    }

    /** The launcher screen, on the pages named, one after the other. */
    static SparkSettingsActivity launcher(String... pages) {
        SparkSettingsActivity home = Robolectric.buildActivity(SparkSettingsActivity.class).setup().get();
        // Pages are set in order, so each later page is opened from the one before.
        for (String page : pages) home.setCurrentPage(page);
        return home;
    }

    /** The screen the activity started last, set up from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the next started intent without consuming it, fails unless it targets the expected
        // class, then builds that activity from the same intent so its extras arrive.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view under root that is a T, or that shows the text or description given. */
    static View find(View root, Class<?> type, String text) {
        // A view matches when it is a T and no text is asked for, or it is a TextView with exactly
        // that text, or its content description equals it; with text null the first alternative
        // short-circuits the rest.
        if (type.isInstance(root) && (text == null || (root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) || text.contentEquals(String.valueOf(root.getContentDescription())))) {
            return root;
        }
        // Children are searched in order, depth-first, and the first hit wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), type, text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the control showing text (as its text or its description), or the chip or row it is part of. */
    static void click(Activity activity, String text) {
        // Searches the whole window from its decor view, accepting any view type.
        click(find(activity.getWindow().getDecorView(), View.class, text));
    }

    /** Clicks the view, or the chip, row or button it is part of. */
    static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Label views are often not clickable themselves, so the click goes to the nearest
        // clickable ancestor, such as the row holding the label.
        view.performClick();
    }

    /** The shown text of the screen, one TextView a line. */
    static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false for a hidden view and everything under it, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) return;
        // Buttons, switches and edit fields extend TextView, so their text is included too.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static AlertDialog dialog() {
        // The most recently shown dialog, taken to be the one on top.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog on top; its listener runs from the main looper. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        // Idles so the listener's posted work has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
