/*
 * Runs the Wi-Fi scale setup screens under Robolectric against ApiServer and a ScaleStandIn scale,
 * checking that each scale ends up bound both in the local database and on the server. Each next
 * screen is built from the intent the previous one started, and the main looper is idled for the
 * screens' timed steps. The S3 path first sets the shadows' location, Wi-Fi and Bluetooth service
 * state, then weighs on the bound scale and repeats the Wi-Fi setup for a second network. Two
 * further tests cover the service number's call-permission prompt and a second scan on a phone
 * without Bluetooth LE.
 */
package com.milaRio.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.activity.weight.WeightingActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.BluetoothLeService;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.TestAccounts;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class WifiScaleConfigTest {

    /** S3 Lite: smart config hands the network to the scale, the scale answers, the server names it, bind. */
    @Test
    public void configuresAndBindsWifiScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000041", 182f, 1, "19820202");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // what the Wi-Fi screen keeps of the network the user entered
        app.ssid = "Home";
        app.bssid = "10:20:30:40:50:60";
        app.pwd = "secret-pass";
        VerifyConfigAct verify = Robolectric.buildActivity(VerifyConfigAct.class,
                new Intent(app, VerifyConfigAct.class).putExtra("deviceName", "ELNERIA-S3 Lite")).setup().get();
        ((CheckBox) verify.findViewById(R.id.wifi_checkbox)).setChecked(true);
        // The checkbox is ticked before the start button is clicked; the intent it starts opens
        // the S3 Lite config screen.
        verify.findViewById(R.id.eidt_wifi_start_scan_btn).performClick();
        S3LiteConfigActivity config = Robolectric.buildActivity(S3LiteConfigActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        // the progress ring of the connecting screen (its layout sets no unit) draws
        config.findViewById(R.id.progress_circle).draw(new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));

        // The name comes back in the success text and the MAC in the binding check below.
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3 Lite", "AB:CD:EF:01:23:45");
        View succeed = config.findViewById(R.id.wifi_connection_succeed_layout);
        // joinWifi runs on every poll of the wait, not once; its checked exceptions are wrapped
        // because the lambda cannot throw them.
        TestUser.waitFor("the scale on the network", () -> {
            try {
                scale.joinWifi();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return succeed.getVisibility() == View.VISIBLE;
        });
        assertEquals(config.getString(R.string.wifi_connect_success, "ELNERIA-S3 Lite"),
                ((TextView) config.findViewById(R.id.device_text)).getText().toString());

        config.findViewById(R.id.complete_btn).performClick();
        // Binding is asynchronous, so the test waits for the local record of this MAC and user.
        TestUser.waitFor("the binding", () -> OperationDB_Latin_record.isSave_mac(app, "AB:CD:EF:01:23:45", role.getUser_id()));
        // The S3 Lite is the user's first server device with deviceId 3; the S3 test expects 4 for
        // its scale.
        assertEquals(3, TestAccounts.devices(ApiServer.start(), role.getUser_id()).get(0).getInt("deviceId"));
        assertEquals(PrepareStepOneAct.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    /** S3: the setup scan finds it, it tells its model, the phone's network goes to it over Bluetooth, bind; weigh on it; its Wi-Fi set up again. */
    @Test
    public void setsUpAndBindsS3() throws Exception {
        RoleEntity role = TestUser.signIn("13800000042", 165f, 2, "19880808");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Permission, GPS provider and a connected Wi-Fi network are all in place before the
        // discovery screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set separately by reflection; newInstance takes none.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("10:20:30:40:50:60");
        // The DeviceWifiSettingAct reads this connection, which is why "Home" reaches the scale at
        // 383.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(home);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Registering the service's binder makes a bindService call for BluetoothLeService receive
        // this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        HandDiscernDeviceAct discern = Robolectric.buildActivity(HandDiscernDeviceAct.class).setup().get();
        // 4300 ms of main-looper time pass before the scale advertises; the same wait precedes
        // each advertise to a newly opened HandDiscernDeviceAct.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-XS", "5A:33:00:00:00:04");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        TestUser.waitFor("the connection", scale::isConnected);
        // Idling after the connection lets posted main-thread work run before the scale identifies
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        // The 4 here is the deviceId the server reports at 388.
        scale.identify(4, 1004);
        TestUser.waitFor("the found scale", () -> discern.findViewById(R.id.found_device_layout).getVisibility() == View.VISIBLE);
        // The button reads the Wi-Fi connection text, so the found scale is taken to Wi-Fi setup.
        assertEquals(discern.getString(R.string.wifi_connection), ((TextView) discern.findViewById(R.id.go_to_main_btn)).getText().toString());
        discern.findViewById(R.id.go_to_main_btn).performClick();

        // The setting screen is started for result, so its intent comes from the for-result queue,
        // not the plain one.
        DeviceWifiSettingAct setting = Robolectric.buildActivity(DeviceWifiSettingAct.class, shadowOf(discern).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) setting.findViewById(R.id.wifi_pwd)).setText("secret-pass");
        setting.findViewById(R.id.connection_btn).performClick();
        // takeWifi returns what the phone sent over Bluetooth: the shadow connection's SSID and
        // the typed password.
        assertArrayEquals(new String[]{"Home", "secret-pass"}, scale.takeWifi());
        TestUser.waitFor("the scale on the network", () -> setting.findViewById(R.id.connection_succeed_layout).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.go_to_elneria).performClick();
        TestUser.waitFor("the binding", () -> OperationDB_Latin_record.isSave_mac(app, "5A:33:00:00:00:04", role.getUser_id()));
        assertEquals(4, TestAccounts.devices(ApiServer.start(), role.getUser_id()).get(0).getInt("deviceId"));

        // on the network, the bound S3 is weighed over Bluetooth
        WeightingActivity weighing = Robolectric.buildActivity(WeightingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        TestUser.waitFor("the connection", scale::isConnected);
        scale.weigh(58.3f, 520);
        // The reading is shown on weight_kg once the scale's weigh call has reached the screen.
        TestUser.waitFor("the reading", () -> ((TextView) weighing.findViewById(R.id.weight_kg)).getText().toString().contains("58.3"));

        // the phone moved to another network: the scale's screen sets its Wi-Fi up again
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Office");
        shadowOf(office).setBSSID("10:20:30:40:50:61");
        // The phone's connection is now "Office"; the second setup must send this SSID, checked at
        // 419.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(office);
        DeviceManagerAct manager = Robolectric.buildActivity(DeviceManagerAct.class).setup().get();
        ListView list = manager.findViewById(R.id.listview);
        // The list fills asynchronously and must hold exactly the one bound scale.
        TestUser.waitFor("the scale list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The click uses the adapter's first view with position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DeviceDetailAct detail = Robolectric.buildActivity(DeviceDetailAct.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.wifi_setting_layout).performClick();
        ResetDeviceWifiRemindAct remind = Robolectric.buildActivity(ResetDeviceWifiRemindAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        remind.findViewById(R.id.reconnec_text).performClick();
        HandDiscernDeviceAct again = Robolectric.buildActivity(HandDiscernDeviceAct.class, shadowOf(remind).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        // Both the found layout and a live connection are needed before going on to Wi-Fi setup.
        TestUser.waitFor("the chosen scale", () -> again.findViewById(R.id.found_device_layout).getVisibility() == View.VISIBLE && scale.isConnected());
        again.findViewById(R.id.go_to_main_btn).performClick();
        DeviceWifiSettingAct reset = Robolectric.buildActivity(DeviceWifiSettingAct.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) reset.findViewById(R.id.wifi_pwd)).setText("office-pass");
        reset.findViewById(R.id.connection_btn).performClick();
        assertArrayEquals(new String[]{"Office", "office-pass"}, scale.takeWifi());
        // On this second setup the screen shows complete_btn, where the first showed
        // connection_succeed_layout.
        TestUser.waitFor("the scale on the new network", () -> reset.findViewById(R.id.complete_btn).getVisibility() == View.VISIBLE);
        // the scale's screen's help line calls the service number
        asksForCallPermission(detail, detail.findViewById(R.id.help_text));
    }

    /** The failed-setup screen's service number: without the call permission, call asks for it; once granted, call dials. */
    @Test
    public void asksForCallPermissionBeforeDialling() {
        // The screen opens without a sign-in and without the call permission.
        WifiConfigFailedAct failed = Robolectric.buildActivity(WifiConfigFailedAct.class).setup().get();
        asksForCallPermission(failed, failed.findViewById(R.id.phone));
        shadowOf(failed.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapCall(failed.findViewById(R.id.phone));
        // After the grant the same tap path starts an ACTION_CALL intent.
        assertEquals(Intent.ACTION_CALL, shadowOf(failed).getNextStartedActivity().getAction());
    }

    /** Taps the text's service number link, then the call button of the dialog it opens. */
    private static void tapCall(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The call button is confirm_button of the dialog the link opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** Without the call permission, the call button asks for it and does not dial. */
    private static void asksForCallPermission(Activity screen, TextView text) {
        tapCall(text);
        // The request lists CALL_PHONE and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** A phone without Bluetooth LE: the setup's discovery finds no scale, the user scans again, and the second discovery finds one: no "not found" after it. */
    @Test
    public void scansAgainWithoutBluetoothLe() throws Exception {
        TestUser.signIn("13800000043", 170f, 1, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Bluetooth LE is switched off before the screen opens, so discovery is driven by the
        // classic broadcasts sent below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HandDiscernDeviceAct discern = Robolectric.buildActivity(HandDiscernDeviceAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        // The first discovery finishes with no ACTION_FOUND, so the not-found layout must show.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, discern.findViewById(R.id.not_found_device_layout).getVisibility());

        discern.findViewById(R.id.discern_to_more_btn).performClick();
        // The second scan gets 2100 ms before the device is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        BluetoothDevice xs = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("5A:33:00:00:00:05");
        shadowOf(xs).setName("ELNERIA-XS");
        // An ELNERIA-XS device is reported found, then discovery finishes.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, xs));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Advancing this far lets any timeout-driven change happen before the layout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));   // past the scan's 15 s limit
        assertEquals(View.GONE, discern.findViewById(R.id.not_found_device_layout).getVisibility());
    }
}
