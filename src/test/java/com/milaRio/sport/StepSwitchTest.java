/*
 * Tests how the phone's own step service is switched on, off and restarted. The first case builds
 * a home page with uploaded history and discards the services the tabs start by themselves. It
 * then toggles the step settings switch through its confirm dialog and reads the start and stop
 * intents recorded by the shadow application. The second case sends the push broadcast with action
 * 10007. It expects the step service to start only when the shadow activity manager does not list
 * it as running.
 */
package com.milaRio.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.settings.StepSettingAct;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StepSwitchTest {

    /** Without S Health, switching step counting on in the step settings starts the phone's own step service; off stops it. */
    @Test
    public void stepSwitchStartsAndStopsTheStepService() throws Exception {
        HomeFixture f = new HomeFixture("13800000112");
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The span runs from two days ago to one day ago, with HomeFixture.DAY in milliseconds.
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        f.login();
        SharedPreferenceUtils.isPushVerifyThePace(f.context, false, false, f.userId);   // the pace check was done before
        DynamicFragmentTest.startTabs(f);
        // Each call pops one recorded start, so the loop empties the queue and the next start can
        // only come from the switch.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the tabs started on their own
        }

        StepSettingAct settings = Robolectric.buildActivity(StepSettingAct.class).setup().get();
        settings.findViewById(R.id.step_switcher).performClick();
        // The switch raises a dialog, and the change only goes ahead once its confirm button is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        // The flag is written asynchronously, so the test polls before it reads the started
        // service.
        HomeFixture.waitFor(() -> SharedPreferenceUtils.isClosedStep(f.context));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PedometerServiceNew.class.getName(), started.getComponent().getClassName());
        f.login();   // logging in again keeps the switch the user set
        assertTrue(SharedPreferenceUtils.isClosedStep(f.context));

        // The same switch, confirmed the same way, now turns counting off.
        settings.findViewById(R.id.step_switcher).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        HomeFixture.waitFor(() -> !SharedPreferenceUtils.isClosedStep(f.context));
        Intent stopped = null;
        // Drains every recorded stop and keeps the last one that belongs to the step service,
        // because other services may be stopped as well.
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            if (PedometerServiceNew.class.getName().equals(i.getComponent().getClassName())) {
                stopped = i;
            }
        }
        assertEquals(PedometerServiceNew.class.getName(), stopped.getComponent().getClassName());
    }

    /** The daily push restarts the step service of a user who counts steps, unless it is running. */
    @Test
    public void pushRestartsTheStepServiceUnlessItRuns() throws Exception {
        TestUser.signIn("13800000113", 170f, 1, "19900101");
        Application app = RuntimeEnvironment.getApplication();
        // Turns step counting on for this user, which is the condition under which the push starts
        // the service.
        SharedPreferenceUtils.setClosedStep(app, true);
        push(app);
        assertEquals(PedometerServiceNew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Listing the step service as running in the shadow activity manager is how the second
        // push sees it already up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PedometerServiceNew.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        push(app);
        // The first start was already popped, so any new start would appear here.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void push(Application app) {
        // Limited to this app's package. The action extra 10007 is the request the step receiver
        // must act on.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app.getPackageName()).putExtra("action", 10007));
        // Delivers the broadcast before the caller checks services.
        ShadowLooper.idleMainLooper();
    }
}
