/*
 * Walks the scale binding flow from choosing a model to a saved binding. The model list downloads
 * a guide animation and opens the search screen. The search screen gets a bound
 * BluetoothLeService, location permission and GPS. A ScaleStandIn then advertises, connects and
 * reports its identity. The binding is checked in three places: the local database, the server's
 * device list and the screen opened next.
 */
package com.milaRio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.bluetoothscan.BluetoothLeService;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import apiserver.ApiServer;
import apiserver.TestAccounts;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class BindScaleTest {

    /** Select the model, scan, the scale tells its BOM, the server names it, bind. */
    @Test
    public void bindsBluetoothScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000002", 170f, 2, "19920202");
        Application app = RuntimeEnvironment.getApplication();
        SelectDeviceAct select = Robolectric.buildActivity(SelectDeviceAct.class,
                new Intent(app, SelectDeviceAct.class).putExtra("type", 1)).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        TestUser.waitFor("the model list", () -> list.getAdapter() != null);
        // Raw ints passed as measure specs carry UNSPECIFIED mode; measuring and laying out
        // 1000x3000 creates the row views that the loop below searches.
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
        View pk = null;
        // The loop keeps the last matching row; if no row reads ELNERIA-PK, pk stays null and the
        // click below throws a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString().equals("ELNERIA-PK")) {
                pk = list.getChildAt(i);
            }
        }
        pk.performClick();
        TestUser.waitFor("the guide animation", () -> shadowOf(select).peekNextStartedActivity() != null);
        // The guide animation must already sit under external storage with at least one byte.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "elneria_healthy/device/device.gif").length() > 0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(HandDiscernDeviceAct.class.getName(), next.getComponent().getClassName());

        // Coarse location permission and an enabled GPS provider are set before the search screen
        // is built, so they are in place when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Any bindService call for BluetoothLeService now receives this service's own binder, so
        // the screen talks to a real service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        HandDiscernDeviceAct discern = Robolectric.buildActivity(HandDiscernDeviceAct.class, next).setup().get();
        // Moves the main looper's clock 4300 ms forward, running everything posted for that span,
        // before the scale advertises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-PK", "A1:B2:C3:D4:E5:F6");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        TestUser.waitFor("the connection", scale::isConnected);
        // Runs the main thread callbacks queued by the connection before the scale sends its
        // identity.
        shadowOf(Looper.getMainLooper()).idle();
        scale.identify(5, 1015);
        View found = discern.findViewById(R.id.found_device_layout);
        TestUser.waitFor("the found scale", () -> found.getVisibility() == View.VISIBLE);
        assertEquals("Found ELNERIA-PK", ((TextView) discern.findViewById(R.id.find_device_name)).getText().toString());

        discern.findViewById(R.id.go_to_main_btn).performClick();
        // Polled because the binding is saved after a server round trip; the server list and the
        // next activity are checked only once the local record exists.
        TestUser.waitFor("the binding", () -> OperationDB_Latin_record.isSave_mac(app, "A1:B2:C3:D4:E5:F6", role.getUser_id()));
        assertEquals("A1:B2:C3:D4:E5:F6", TestAccounts.devices(ApiServer.start(), role.getUser_id()).get(0).getString("mac"));
        assertEquals(PrepareStepOneAct.class.getName(), shadowOf(discern).getNextStartedActivity().getComponent().getClassName());
    }
}
