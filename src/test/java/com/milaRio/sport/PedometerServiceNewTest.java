package com.milaRio.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PedometerServiceNewTest {

    /** The step service, fed one batch of walking (270 samples, 5.4 s, two steps a second) by the accelerometer, stores them as today's steps with their distance and calories. */
    @Test
    public void countsAndStoresTodaysSteps() throws Exception {
        RoleEntity role = TestUser.signIn("13800000106", 170f, 1, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must exist before the service starts, or the service has none to listen to.
        shadowSensors.addSensor(accelerometer);
        Robolectric.buildService(PedometerServiceNew.class).create().startCommand(0, 1);

        // the service stamps each sample with the wall clock, not the event's time: they come in real time, 50 a second
        long start = System.currentTimeMillis();
        for (int i = 0; i < 270; i++) {
            // Each sample waits for its 20 ms slot (50 a second), so 270 samples take 5.4 s.
            Thread.sleep(Math.max(0, start + i * 20 - System.currentTimeMillis()));
            // z swings ±3 around 9.8 twice a second. 5.4 s gives about 10.8 peaks, so the test
            // accepts 9 to 11 steps.
            float z = (float) (9.8 + 3 * Math.sin(2 * Math.PI * 2 * i / 50.0));
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
        }
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);   // the service stores each minute

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        // Days are keyed by today as a yyyyMMdd number.
        PedometerDataEntity stored = OperationDB_Sport.getPedometerDataByRid(app, role.getRole_id(), Integer.parseInt(today));
        assertTrue("steps " + stored.getTotal_step(), stored.getTotal_step() >= 9 && stored.getTotal_step() <= 11);
        // Height 170 gives 1.70 m, so 10 steps give 10 × 1.70 × 0.415 / 1000 = 0.007055.
        assertEquals(stored.getTotal_step() * 1.70 * 0.415 / 1000, stored.getTotal_mileage(), 1e-5);   // stride = height * 0.415
        assertTrue("kcal " + stored.getTotal_calorie(), stored.getTotal_calorie() > 0);
    }

    /** With nobody signed in, the step service stops itself, and a network change still on its way is taken without failing. */
    @Test
    public void takesANetworkChangeWithNoUser() {
        Context app = RuntimeEnvironment.getApplication();
        // No one is signed in for this test.
        PedometerServiceNew service = Robolectric.buildService(PedometerServiceNew.class).create().startCommand(0, 1).get();
        // The broadcast comes after the start, while the service may already be stopping.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
