package com.syneria.autospark;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syneria.autospark.features.autospark.provider.WakeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeTest {
    @Test
    public void wakeReceiverAndActivityStartAndFinishWithoutWork() {
        new WakeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        WakeActivity activity = Robolectric.buildActivity(WakeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
