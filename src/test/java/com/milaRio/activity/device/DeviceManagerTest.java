/*
 * Seeds the server with one bound scale for a newly signed-in user and opens the device list. The
 * test then renames and unbinds that scale through the detail and rename screens. Each screen is
 * built directly from the intent the previous one started, and the rename result is handed back
 * with receiveResult. After each action the change is checked on screen, in the local database and
 * on the server.
 */
package com.milaRio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    /** The list comes from the server; rename a scale, then unbind it. */
    @Test
    public void renamesAndUnbindsScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000031", 178f, 1, "19750101");
        Application app = RuntimeEnvironment.getApplication();
        String mac = "C0:FF:EE:00:00:01";
        ApiServer.start().addDevice(role.getUser_id(), mac, 5, "ELNERIA-PK");

        DeviceManagerAct manager = Robolectric.buildActivity(DeviceManagerAct.class).setup().get();
        ListView list = manager.findViewById(R.id.listview);
        // Waiting for exactly one row confirms the list holds only the seeded scale.
        TestUser.waitFor("the scale list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView creates the row view itself, because the ListView has not been laid out and has
        // no child to click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DeviceDetailAct detail = Robolectric.buildActivity(DeviceDetailAct.class, shadowOf(manager).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.device_name_layout).performClick();
        // The rename screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult and is reused in receiveResult.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        ChangeDevicesNameAct rename = Robolectric.buildActivity(ChangeDevicesNameAct.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.device_name_text)).setText("Bathroom");
        rename.findViewById(R.id.title_right).performClick();
        TestUser.waitFor("the new name", rename::isFinishing);
        // Passes back the rename screen's result code and intent, which is how the detail screen
        // learns the new name.
        shadowOf(detail).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Bathroom", ((TextView) detail.findViewById(R.id.device_name)).getText().toString());
        assertEquals("Bathroom", OperationDB_Latin_record.selectLatin_mac_recordByMac(app, role.getUser_id(), mac).getLatin_name());
        assertEquals("Bathroom", TestAccounts.devices(ApiServer.start(), role.getUser_id()).get(0).getString("userDeviceName"));

        detail.findViewById(R.id.title_right).performClick();
        // Unbinding needs two confirmations; each click goes to the latest dialog, so the second
        // reaches the dialog opened by the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The detail screen finishes once the unbind has completed; only then are the database and
        // the server checked.
        TestUser.waitFor("the unbinding", detail::isFinishing);
        assertFalse(OperationDB_Latin_record.isSave_mac(app, mac, role.getUser_id()));
        assertTrue(TestAccounts.devices(ApiServer.start(), role.getUser_id()).isEmpty());
    }
}
