/*
 * Opens the variables screen directly, with inherited and own variables passed as JSON extras for
 * owner c1. Each test then edits rows and reads back either the RESULT_OK intent's
 * vars_result_json or the trial-run dialog. An own variable that shares a name with an inherited
 * one is an override, and it is kept apart from the editable custom rows.
 */
package com.syneria.autospark.features.autospark.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VariableListActivityTest {

    private static VariableListActivity open(String inherited, String own) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VariableListActivity.class)
                .putExtra("vars_inherited_json", inherited).putExtra("vars_json", own).putExtra("vars_owner", "c1");
        return Robolectric.buildActivity(VariableListActivity.class, intent).setup().get();
    }

    @Test
    public void overridesComeFirstThenCustomRowsAddedRenamedAndDeleted() {
        VariableListActivity activity = open("[{\"name\":\"a\",\"expr\":\"1\"},{\"name\":\"b\",\"expr\":\"2\"}]",
                "[{\"name\":\"c\",\"expr\":\"3\"},{\"name\":\"b\",\"expr\":\"20\"},{\"name\":\"d\",\"expr\":\"4\"}]");
        // b overrides its inherited default; c and d are the custom rows.
        assertEquals(2, activity.rows.size());
        // Row 1 is d; renaming it to e keeps its value 4.
        activity.rows.get(1).input.setText("e");
        // This removes c's row and leaves e as the only custom row, so the row added next lands at
        // index 1.
        Screens.click(activity, "删除这个变量");
        Screens.click(activity, "添加变量");
        activity.rows.get(1).input.setText("f");
        activity.rows.get(1).valueEditor.replaceText("5");
        Screens.click(activity, "保存");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists the override b first, then the custom rows in screen order: e=4 and
        // then the new f=5.
        assertEquals("[{\"name\":\"b\",\"expr\":\"20\"},{\"name\":\"e\",\"expr\":\"4\"},{\"name\":\"f\",\"expr\":\"5\"}]",
                shadowOf(activity).getResultIntent().getStringExtra("vars_result_json"));
    }

    @Test
    public void trialRunEvaluatesInOrderAndAThrowingVariableIsNull() {
        VariableListActivity activity = open("[{\"name\":\"a\",\"expr\":\"1 + 1\"}]",
                "[{\"name\":\"b\",\"expr\":\"ctx.template.vars.a * 10\"},{\"name\":\"c\",\"expr\":\"nope.x\"}]");
        Screens.click(activity, "试算");

        // Inherited variables run before own ones, and each sees earlier results: a = 1 + 1 = 2
        // and b = a * 10 = 20. The undefined nope makes c throw, which shows as null rather than
        // stopping the run.
        assertEquals("a = 2\nb = 20\nc = null",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
