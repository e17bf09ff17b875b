/*
 * Checks the S Health settings screen and the main tabs against the S Health data store that
 * SHealthHost holds. Each test signs in its own user and registers the S Health package as
 * installed. It then drives the app and polls until the expected state appears, whether that is a
 * stored preference, a recorded service start or stop, or data in the store. Sync permission is
 * read back from shared preferences as the value 1 under a per-data-type key, and the store is
 * read through a separate HealthDataResolver.
 */
package com.milaRio.sHealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.widget.CheckBox;

import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.settings.S_HealthActivity;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_SHealthData;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentTopModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.utils.SharedPreferenceUtils;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.SHealthHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHealthTest {

    /** Turning on step sync asks S Health for the step permissions, tells the server and starts the S Health step service. */
    @Test
    public void stepSwitchGetsPermissionAndStartsTheSync() throws Exception {
        TestUser.signIn("13800000108", 170f, 1, "19900101");
        ElneriaApplication app = withSHealth();
        S_HealthActivity act = Robolectric.buildActivity(S_HealthActivity.class).setup().get();
        CheckBox steps = act.findViewById(R.id.step_count_switcher);
        steps.performClick();
        // The click's work completes asynchronously, so the test polls for the step permission
        // flag before checking the switch and the service.
        TestUser.waitFor("step sync on", () -> SharedPreferenceUtils.getS_healthAuth(app, "samsung_shealth_step_count_key") == 1);
        assertTrue(steps.isChecked());
        assertTrue(SharedPreferenceUtils.isClosedStep(app));   // counting is on
        // getNextStartedService pops the oldest recorded start, so the step sync service must be
        // the first service started in this test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SamsungSynPedometerService.class.getName(), started.getComponent().getClassName());
    }

    /** With weight sync allowed, the weigh-ins waiting for S Health are written there when the home page starts. */
    @Test
    public void weightSwitchLetsTheWeighInsGoToSHealth() throws Exception {
        RoleEntity role = TestUser.signIn("13800000109", 170f, 1, "19900101");
        ElneriaApplication app = withSHealth();
        S_HealthActivity act = Robolectric.buildActivity(S_HealthActivity.class).setup().get();
        act.findViewById(R.id.weight_switcher).performClick();
        TestUser.waitFor("weight sync on", () -> SharedPreferenceUtils.getS_healthAuth(app, "s_health_weight") == 1);

        BodyIndexEntity weighIn = new BodyIndexEntity();
        weighIn.setRole_id(role.getRole_id());
        // The time is in milliseconds, while the check on start_time below expects it kept to
        // whole seconds.
        weighIn.setTime(System.currentTimeMillis() - 3600000L);
        weighIn.setWeight(71.5f);
        long localId = OperationDB_BodyIndex.insertBodyIndeDB(app, weighIn);
        // Queues the weigh-in's local row id for upload to S Health. This user's queue must be
        // empty once the write is done.
        OperationDB_SHealthData.insertSHealthData(app, role.getUser_id(), role.getRole_id(), localId);

        // Only the construction matters here: it sets off the pending write, and the object is not
        // kept.
        new DynamicFragmentTopModel(app, null);
        TestUser.waitFor("weight in S Health", () -> weights().getCount() == 1);
        Cursor stored = weights();
        stored.moveToFirst();
        assertEquals(71.5f, stored.getFloat(stored.getColumnIndex("weight")), 0.01f);
        // Integer division drops the milliseconds. For example, 1234567 ms becomes 1234 s and then
        // 1234000 ms.
        assertEquals(weighIn.getTime() / 1000 * 1000, stored.getLong(stored.getColumnIndex("start_time")));
        // The queued entry must be gone after the weigh-in has been written.
        assertEquals(0, OperationDB_SHealthData.selectSHealthData(app, role.getUser_id()).size());
    }

    /** The first start of the main tabs with S Health there and step counting off turns weight sync on and the S Health step sync off. */
    @Test
    public void mainTabsAskSHealthWithStepsOff() throws Exception {
        TestUser.signIn("13800000110", 170f, 1, "19900101");
        ElneriaApplication app = withSHealth();
        // setup takes the activity through create, start and resume, and the S Health checks
        // happen during that start.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        TestUser.waitFor("weight sync on", () -> SharedPreferenceUtils.getS_healthAuth(app, "s_health_weight") == 1);
        // Each poll pops one stopped-service intent, so retries step through the stops until the
        // step sync service appears.
        TestUser.waitFor("step sync stopped", () -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && SamsungSynPedometerService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }

    /** S Health is installed and empty. */
    private static ElneriaApplication withSHealth() {
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        PackageInfo sHealth = new PackageInfo();
        sHealth.packageName = "com.sec.android.app.shealth";
        // Registering this package name with the shadow package manager makes S Health appear
        // installed to the app.
        shadowOf(app.getPackageManager()).installPackage(sHealth);
        // Empties the static store so data recorded in another test cannot count here.
        SHealthHost.clear();
        return app;
    }

    /** The weights S Health holds, read as any app reads them. */
    private static Cursor weights() {
        // Reads through its own store and resolver rather than through anything the app built.
        HealthDataResolver resolver = new HealthDataResolver(new HealthDataStore(RuntimeEnvironment.getApplication(), null), null);
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.weight").build();
        Cursor[] cursor = new Cursor[1];
        // The result arrives through a listener. The one-element array lets the lambda pass the
        // cursor out, idling the main looper delivers it, and cursor[0] stays null if nothing
        // arrived.
        resolver.read(request).setResultListener(result -> cursor[0] = result.getResultCursor());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return cursor[0];
    }
}
