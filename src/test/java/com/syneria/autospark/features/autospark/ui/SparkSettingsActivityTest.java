package com.syneria.autospark.features.autospark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SparkConfig;
import unnamed.SparkConfigStore;

@RunWith(RobolectricTestRunner.class)
public class SparkSettingsActivityTest {
    @Test
    public void homeShowsStoredStateAndMasterSwitchIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        long aliveAt = System.currentTimeMillis();
        // Mask 24575 takes only hostAliveAt from the arguments.
        SparkConfig stored = SparkConfig.copy(new SparkConfig(), false, null, null, null, null, null, null, null,
                null, null, null, null, 0L, aliveAt, false, 24575);
        SparkConfigStore.INSTANCE.saveConfig(context, stored);

        SparkSettingsActivity activity = Robolectric.buildActivity(SparkSettingsActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        Switch master = walk(activity.pageHost, text, null);
        assertTrue(text.toString().contains("抖音：在线"));
        assertFalse(master.isChecked());

        master.performClick();
        SparkConfig saved = SparkConfigStore.INSTANCE.loadConfig(context);
        assertTrue(saved.enabled);
        assertEquals(aliveAt, saved.hostAliveAt);
    }

    /** Collects the shown text and returns the (only) switch of the page. */
    private static Switch walk(View view, StringBuilder text, Switch found) {
        if (view instanceof Switch) found = (Switch) view;
        else if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found = walk(group.getChildAt(i), text, found);
        }
        return found;
    }
}
