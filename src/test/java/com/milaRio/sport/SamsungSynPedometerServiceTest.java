/*
 * Seeds the S Health store with three minute step records for today. It checks that the S Health
 * sync service stores their daily total and uploads both the day and each minute, which are read
 * back through TrendApi. A second case starts the service with nobody signed in.
 */
package com.milaRio.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.login.RoleEntity;
import com.samsung.android.sdk.healthdata.SHealthHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import apiserver.TrendApi;

@RunWith(RobolectricTestRunner.class)
public class SamsungSynPedometerServiceTest {

    /** The S Health sync takes today's minute steps from S Health, stores the day's total and uploads day and minutes. */
    @Test
    public void syncsTodaysStepsFromSHealth() throws Exception {
        RoleEntity role = TestUser.signIn("13800000107", 170f, 1, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        SHealthHost.clear();
        // Today's local midnight. The records sit in minutes 1 to 3 after it, so they all fall on
        // today.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int[] steps = {100, 120, 80};
        for (int i = 0; i < 3; i++) {
            // Record i covers minute i + 1. For example, i = 1 starts at midnight + 120000 ms and
            // holds 120 steps.
            long start = midnight.getTimeInMillis() + (i + 1) * 60000L;
            SHealthHost.record("com.samsung.health.step_count", "count", steps[i], "start_time", start, "end_time", start + 60000L,
                    "distance", 70f, "calorie", 4f, "pkg_name", "com.sec.android.app.shealth", "update_time", start + 60000L);
        }

        Robolectric.buildService(SamsungSynPedometerService.class).create().startCommand(0, 1);
        // Runs the work the service posted. The uploads may finish later, which is why the next
        // step polls.
        ShadowLooper.idleMainLooper();

        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        TestUser.waitFor("uploads", () -> {
            try {
                // TrendApi keys days by the yyyyMMdd number as a long and keys minutes by start
                // time in seconds.
                return TrendApi.days(role.getRole_id()).containsKey((long) today) && TrendApi.minutes(role.getRole_id()).size() == 3;
            } catch (Exception e) {
                // The checked failure is rethrown as an assertion error, so a failed query fails
                // the test with its cause.
                throw new AssertionError(e);
            }
        });
        // 100 + 120 + 80 = 300, the three minutes summed.
        assertEquals(300, OperationDB_Sport.getPedometerDataByRid(app, role.getRole_id(), today).getTotal_step());
        assertEquals(300, TrendApi.days(role.getRole_id()).get((long) today).getInt("total_step"));
        Map<Long, Integer> minutes = TrendApi.minutes(role.getRole_id());
        // The second record starts at midnight + 120 s. Dividing its millisecond start by 1000
        // gives the key that must hold 120 steps.
        assertEquals(Integer.valueOf(120), minutes.get((midnight.getTimeInMillis() + 2 * 60000L) / 1000));
    }

    /** Started while nobody is signed in, the S Health sync stops itself instead of failing. */
    @Test
    public void stopsItselfWithNoUser() {
        SamsungSynPedometerService service = Robolectric.buildService(SamsungSynPedometerService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
