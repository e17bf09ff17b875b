/*
 * Checks that two shared screens register a broadcast receiver while open and drop it once
 * destroyed. The helper reads the receiver from the screen's field by reflection and asks
 * Robolectric's application shadow which receivers match the action, before and after closing.
 */
package com.milaRio.activity.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.milaRio.activity.weight.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The shared screens: once closed, they leave no broadcast receiver behind. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Test
    public void closedDialogScreenStopsListening() throws Exception {
        TestUser.signIn("13800000071", 170f, 1, "19900101");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonDialogAct.class).putExtra("type", CommonDialogAct.MEASURE_PERIOD);
        // The MEASURE_PERIOD type picks the dialog shown; this screen keeps its receiver in
        // "mReceiver" and listens for ACTION_CLOSE_SYSTEM_DIALOGS.
        closesAndStopsListening(Robolectric.buildActivity(CommonDialogAct.class, open), "mReceiver", Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Test
    public void closedGuidanceScreenStopsListening() throws Exception {
        TestUser.signIn("13800000072", 170f, 1, "19900101");
        // The field name is spelt "mReciver" as the screen declares it; getField needs the exact
        // spelling.
        closesAndStopsListening(Robolectric.buildActivity(GuidanceExplainAct.class), "mReciver", ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /** Opens the screen, checks its receiver hears the action, closes it, checks it no longer does. */
    private static void closesAndStopsListening(ActivityController<? extends Activity> screen, String field, String action) {
        BroadcastReceiver receiver = ReflectionHelpers.getField(screen.setup().get(), field);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).contains(receiver));
        // The screen is closed through pause, stop and destroy in that order, as a real close
        // would run them.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).contains(receiver));
    }
}
