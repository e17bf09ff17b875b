/*
 * Covers four weighing flows. A broadcast scale's advertised result is stored and uploaded, and
 * the scale picker is used to choose between two bound scales. A phone without Bluetooth LE gets a
 * warning, and in baby mode the baby's weight is the difference between two weighings. Each test
 * signs in a new user through TestUser, drives the activities with Robolectric and feeds scale
 * data by having ScaleStandIn advertise on the default Bluetooth adapter. The main looper is idled
 * after each scale event so the app's callbacks run before anything is checked.
 */
package com.milaRio.activity.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.flutter.WeightScaleActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.flutter.FlutterPluginMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import io.flutter.plugin.common.MethodCall;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastAndBabyWeighingTest {

    /** A broadcast scale advertises its result: it is stored and sent to the server. */
    @Test
    public void weighsOnBroadcastScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000021", 168f, 2, "19930707");
        BroadCastWeightingActivity a = Robolectric.buildActivity(BroadCastWeightingActivity.class).setup().get();
        // 600 ms of main-looper time lets delayed work from setup run before the scale advertises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-L", "66:55:44:33:22:11");
        // The advertisement carries weight 58.2 and resistance 520, and both are read back from
        // the database.
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.broadcastRecord(58.2f, 520));
        shadowOf(Looper.getMainLooper()).idle();
        // The time bound is one second in the future so that a record stamped during the test is
        // included.
        BodyIndexEntity stored = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(
                RuntimeEnvironment.getApplication(), role.getRole_id(), System.currentTimeMillis() + 1000);
        assertEquals(58.2f, stored.getWeight(), 0.01f);
        assertEquals(520, stored.getElectric_resistance());
        assertEquals(a.getString(R.string.weight_get_data_success), ((TextView) a.findViewById(R.id.tv_lianjie)).getText().toString());
        // The server is polled until it lists a body index for the role, which shows that the
        // upload arrived.
        TestUser.waitFor("the upload", () -> {
            try {
                return !ApiServer.start().bodyIndexes(role.getRole_id()).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A Bluetooth and a broadcast scale bound: the weigh button opens the scale picker, and the scale chosen there its weighing screen. */
    @Test
    public void choosesScaleToWeighOn() throws Exception {
        RoleEntity role = TestUser.signIn("13800000023", 170f, 1, "19900303");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Modes 1 and 5 give MACs ending in 01 and 05. Mode 5 is the scale named ELNERIA-L with
        // model 8, and mode 1 is ELNERIA-PK with model 5.
        for (int attendMode : new int[]{1, 5}) {
            Latin_mac_record_entity scale = new Latin_mac_record_entity();
            scale.setUser_id(role.getUser_id());
            scale.setLatin_mac("66:55:44:33:22:0" + attendMode);
            scale.setLatin_model(attendMode == 5 ? 8 : 5);
            scale.setName(attendMode == 5 ? "ELNERIA-L" : "ELNERIA-PK");
            scale.setAttendMode(attendMode);
            OperationDB_Latin_record.insertLatin_mac_record(app, scale);
        }
        SharedPreferenceUtils.putDownloadDeviceListSwitch(app, true);
        // The location permission and the GPS provider are set before the main tabs are built and
        // the weigh button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.weight_img).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WeightScaleActivity.class.getName(), next.getComponent().getClassName());

        // the page shows the scales it is handed and calls back with the chosen one's attendMode
        WeightScaleActivity page = Robolectric.buildActivity(WeightScaleActivity.class, next).setup().get();
        // The picker gets its scale list as maps under "scales" inside the "message" extra; the
        // cast is unchecked.
        List<Map<String, Object>> scales = (List<Map<String, Object>>) ((Map<?, ?>) next.getSerializableExtra("message")).get("scales");
        // get() throws NoSuchElementException if no entry named ELNERIA-L was passed to the page.
        Map<String, Object> broadcast = scales.stream().filter(m -> m.get("name").equals("ELNERIA-L")).findFirst().get();
        // Acts as the page's callback by sending, on the plugin channel, a call named by the
        // broadcast scale's attendMode, which is "5".
        page.registrarFor(FlutterPluginMethod.CHANNEL).messenger().send(FlutterPluginMethod.CHANNEL, new MethodCall(String.valueOf(broadcast.get("attendMode"))));
        // The broadcast scale leads to BroadCastWeightingActivity, and the picker closes itself.
        assertEquals(BroadCastWeightingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** Baby mode on a phone without Bluetooth LE: the screen tells the user. */
    @Test
    public void babyWeighingOnPhoneWithoutLe() throws Exception {
        TestUser.signIn("13800000025", 175f, 1, "19870404");
        // LE is switched off before the activity is built; after 600 ms the warning layout must be
        // visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BabyWeightingActivity a = Robolectric.buildActivity(BabyWeightingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, a.findViewById(R.id.weight_warn_layout).getVisibility());
    }

    /** Baby mode: an adult weighs holding the baby, then alone; the difference is the baby's weight. */
    @Test
    public void weighsBabyByDifference() throws Exception {
        RoleEntity adult = TestUser.signIn("13800000022", 175f, 1, "19870404");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        RoleEntity baby = new RoleEntity();
        // The baby's role id is the adult's plus 100 and it shares the adult's user id.
        baby.setRole_id(adult.getRole_id() + 100);
        baby.setUser_id(adult.getUser_id());
        baby.setName("Baby");
        baby.setSex(2);
        baby.setHeight(75f);
        // A birthday ten months back, in yyyyMMdd form.
        String birthday = LocalDate.now().minusMonths(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        baby.setBirthday(birthday);
        baby.setRealBirthday(birthday);
        baby.setVirtual(2);
        OperationDB_Role.insertRoleDB(app, baby);
        // The current role is the baby as read back from the database, so the weighing is recorded
        // for it.
        app.setCurrentRole(OperationDB_Role.selectRoleDB(app, baby.getRole_id()));

        BabyWeightingGuideActivity guide = Robolectric.buildActivity(BabyWeightingGuideActivity.class,
                new Intent(app, BabyWeightingGuideActivity.class).putExtra("isHasBlueDevice", true)).setup().get();
        // With isHasBlueDevice set to true, the guide's start button is expected to open
        // BabyWeightingActivity.
        guide.findViewById(R.id.baby_guide_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BabyWeightingActivity.class.getName(), next.getComponent().getClassName());
        BabyWeightingActivity a = Robolectric.buildActivity(BabyWeightingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3", "12:34:56:78:9A:BC");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        shadowOf(Looper.getMainLooper()).idle();
        // The first weighing is the adult holding the baby: 72.4 kg with resistance 500.
        scale.weigh(72.4f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.weight_layout_success_one).getVisibility());

        // Eleven seconds of simulated time pass before the scale advertises again for the second
        // weighing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        shadowOf(Looper.getMainLooper()).idle();
        // The second weighing is the adult alone: 65.1 kg.
        scale.weigh(65.1f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.weight_layout_second).getVisibility());
        // 72.4 − 65.1 = 7.3, but in floats the difference is only near 7.3. So the text is matched
        // with contains and the stored value within 0.01.
        assertTrue(((TextView) a.findViewById(R.id.weight_kg_baby)).getText().toString().contains("7.3"));
        // Queries the not-uploaded baby records by role and today's yyyyMMdd as a number; the
        // first record must hold 7.3.
        assertEquals(7.3f, OperationDB_BabyData.selectNotUploadBabyDataByRoleId(app, baby.getRole_id(),
                Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))).get(0).getWeight(), 0.01f);
    }
}
