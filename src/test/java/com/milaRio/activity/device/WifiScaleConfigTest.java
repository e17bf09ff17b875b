package com.milaRio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        verify.findViewById(R.id.eidt_wifi_start_scan_btn).performClick();
        S3LiteConfigActivity config = Robolectric.buildActivity(S3LiteConfigActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();

        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3 Lite", "AB:CD:EF:01:23:45");
        View succeed = config.findViewById(R.id.wifi_connection_succeed_layout);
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
        TestUser.waitFor("the binding", () -> OperationDB_Latin_record.isSave_mac(app, "AB:CD:EF:01:23:45", role.getUser_id()));
        assertEquals(3, TestAccounts.devices(ApiServer.start(), role.getUser_id()).get(0).getInt("deviceId"));
        assertEquals(PrepareStepOneAct.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }
}
