package com.milaRio.activity.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeightingActivityTest {

    private static WeightingActivity open() {
        WeightingActivity a = Robolectric.buildActivity(WeightingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    private static String text(WeightingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<JSONObject> records(RoleEntity role) {
        try {
            return ApiServer.start().bodyIndexes(role.getRole_id());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /** Step on the scale: it connects, measures, and the result is stored and sent to the server. */
    @Test
    public void weighsOnBluetoothScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000001", 175f, 1, "19900101");
        Application app = RuntimeEnvironment.getApplication();
        WeightingActivity a = open();
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3", "11:22:33:44:55:66");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scale.isConnected());
        assertEquals(a.getString(R.string.weight_success), text(a, R.id.tv_lianjie));

        scale.weigh(70.5f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f10337", hex(scale.lastWritten()));
        BodyIndexEntity stored = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(app, role.getRole_id(), System.currentTimeMillis() + 1000);
        assertEquals(70.5f, stored.getWeight(), 0.01f);
        assertEquals(500, stored.getElectric_resistance());
        assertTrue(stored.getBody_fat() > 5 && stored.getBody_fat() < 40);
        assertTrue(text(a, R.id.weight_kg).contains("70.5"));
        TestUser.waitFor("the upload", () -> !records(role).isEmpty());
        assertEquals(70.5, records(role).get(0).getDouble("weight"), 0.01);
    }

    /** No scale in 15 s, the person steps off, the scale sleeps before a result, no Bluetooth LE: each tells the user. */
    @Test
    public void weighingErrors() throws Exception {
        RoleEntity role = TestUser.signIn("13800000003", 160f, 2, "19850505");
        WeightingActivity a = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(a.getString(R.string.weight_noconnect), text(a, R.id.weight_warn2));

        for (boolean stepOff : new boolean[]{true, false}) {
            WeightingActivity b = open();
            ScaleStandIn scale = new ScaleStandIn("ELNERIA-C1", "22:33:44:55:66:7" + (stepOff ? "1" : "2"));
            scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
            shadowOf(Looper.getMainLooper()).idle();
            if (stepOff) {
                scale.interrupt();
            } else {
                scale.sleep();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(b.getString(R.string.weight_weightintercupte), text(b, R.id.weight_warn2));
        }
        assertNull(OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(RuntimeEnvironment.getApplication(), role.getRole_id(), Long.MAX_VALUE));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        WeightingActivity c = open();
        assertEquals(c.getString(R.string.weight_noconnect), text(c, R.id.weight_warn2));
        assertEquals(c.getString(R.string.notice16), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        assertTrue(records(role).isEmpty());
    }
}
