/*
 * Drives two scale code paths against a ScaleStandIn: a BTBleForBroadcasDevice that parses
 * advertisement records, and an ElneriaBlueToothProfile that scans and then takes a weighing. Both
 * post Messages to one main-looper handler, which copies each into a list. last() idles the looper
 * and then picks the newest message of a given what, so assertions see every message posted so
 * far.
 */
package com.milaRio.bluetoothscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScaleProtocolTest {
    /**
     * Filled only by handleMessage on the main looper and cleared by the test before each scan, so
     * last() never sees an earlier scale's result.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message after handleMessage returns, so a copy is stored;
            // keeping msg itself would leave its fields reset.
            messages.add(Message.obtain(msg));
        }
    };

    private Message last(int what) {
        // idle() delivers every message already posted before the list is searched; when nothing
        // matches, the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Message found = null;
        for (Message m : messages) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    /** The broadcast parser: both scale names, weight in 1/20 kg, impedance, MAC, checksum. */
    @Test
    public void broadcastPackets() throws Exception {
        RoleEntity role = TestUser.signIn("13800000011", 180f, 1, "19800808");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BTBleForBroadcasDevice ble = new BTBleForBroadcasDevice(RuntimeEnvironment.getApplication(), handler, adapter);
        ble.setRoleEntity(role);
        // Both names must reach the same parser results; the name serves as the MAC assertion's
        // message, so a failure shows which pass it came from.
        for (String name : new String[]{"ELNERIA", "ELNERIA-L"}) {
            messages.clear();
            ble.scanLeDevice(true);
            ScaleStandIn scale = new ScaleStandIn(name, "0A:1B:2C:3D:4E:5F");
            scale.advertise(adapter, scale.broadcastRecord(80.35f, 512));
            ScannedDeviceForBroadcastDevice found = (ScannedDeviceForBroadcastDevice) last(12).obj;
            assertEquals(name, "0a1b2c3d4e5f", found.getMac());
            // 80.35 kg goes into the record and 80.4 is expected back, both in the scan result and
            // in the body entity.
            assertEquals(80.4f, found.getWeight(), 0.001f);
            assertEquals(512, found.getImp());
            BodyIndexEntity body = (BodyIndexEntity) last(512).obj;
            assertEquals(80.4f, body.getWeight(), 0.001f);
            assertEquals(512, body.getElectric_resistance());
            assertEquals("0a1b2c3d4e5f", body.getElneria_mac());
        }
        messages.clear();
        ble.scanLeDevice(true);
        ScaleStandIn scale = new ScaleStandIn("ELNERIA", "0A:1B:2C:3D:4E:5F");
        byte[] record = scale.broadcastRecord(60f, 500);
        // After the record's last byte is changed, a message of what 512 must still arrive, but
        // its obj must be null: no body entity for the altered packet.
        record[record.length - 1]++;
        scale.advertise(adapter, record);
        assertNull(last(512).obj);
    }

    /** GATT, baby mode: the result packet gives the weight only, no body fat. */
    @Test
    public void babyModeWeighsOnly() throws Exception {
        RoleEntity role = TestUser.signIn("13800000012", 165f, 2, "19950303");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ElneriaBlueToothProfile profile = new ElneriaBlueToothProfile(RuntimeEnvironment.getApplication(), handler, adapter);
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-CC", "01:02:03:04:05:06");
        profile.startScanOrConnect(role, true);
        scale.advertise(adapter, scale.record());
        // The profile must report the found device as a what 405 message before weigh() sends the
        // measurement.
        assertEquals(scale.getDevice(), last(405).obj);
        scale.weigh(8.4f, 300);
        BodyIndexEntity body = (BodyIndexEntity) last(511).obj;
        assertEquals(8.4f, body.getWeight(), 0.001f);
        assertEquals(0f, body.getBody_fat(), 0f);
        profile.stop();
    }
}
