package com.milaRio.activity.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import apiserver.ApiServer;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastAndBabyWeighingTest {

    /** A broadcast scale advertises its result: it is stored and sent to the server. */
    @Test
    public void weighsOnBroadcastScale() throws Exception {
        RoleEntity role = TestUser.signIn("13800000021", 168f, 2, "19930707");
        BroadCastWeightingActivity a = Robolectric.buildActivity(BroadCastWeightingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-L", "66:55:44:33:22:11");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.broadcastRecord(58.2f, 520));
        shadowOf(Looper.getMainLooper()).idle();
        BodyIndexEntity stored = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(
                RuntimeEnvironment.getApplication(), role.getRole_id(), System.currentTimeMillis() + 1000);
        assertEquals(58.2f, stored.getWeight(), 0.01f);
        assertEquals(520, stored.getElectric_resistance());
        assertEquals(a.getString(R.string.weight_get_data_success), ((TextView) a.findViewById(R.id.tv_lianjie)).getText().toString());
        TestUser.waitFor("the upload", () -> {
            try {
                return !ApiServer.start().bodyIndexes(role.getRole_id()).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Baby mode: an adult weighs holding the baby, then alone; the difference is the baby's weight. */
    @Test
    public void weighsBabyByDifference() throws Exception {
        RoleEntity adult = TestUser.signIn("13800000022", 175f, 1, "19870404");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        RoleEntity baby = new RoleEntity();
        baby.setRole_id(adult.getRole_id() + 100);
        baby.setUser_id(adult.getUser_id());
        baby.setName("Baby");
        baby.setSex(2);
        baby.setHeight(75f);
        String birthday = LocalDate.now().minusMonths(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        baby.setBirthday(birthday);
        baby.setRealBirthday(birthday);
        baby.setVirtual(2);
        OperationDB_Role.insertRoleDB(app, baby);
        app.setCurrentRole(OperationDB_Role.selectRoleDB(app, baby.getRole_id()));

        BabyWeightingGuideActivity guide = Robolectric.buildActivity(BabyWeightingGuideActivity.class,
                new Intent(app, BabyWeightingGuideActivity.class).putExtra("isHasBlueDevice", true)).setup().get();
        guide.findViewById(R.id.baby_guide_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BabyWeightingActivity.class.getName(), next.getComponent().getClassName());
        BabyWeightingActivity a = Robolectric.buildActivity(BabyWeightingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3", "12:34:56:78:9A:BC");
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        shadowOf(Looper.getMainLooper()).idle();
        scale.weigh(72.4f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.weight_layout_success_one).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        scale.advertise(BluetoothAdapter.getDefaultAdapter(), scale.record());
        shadowOf(Looper.getMainLooper()).idle();
        scale.weigh(65.1f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.weight_layout_second).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.weight_kg_baby)).getText().toString().contains("7.3"));
        assertEquals(7.3f, OperationDB_BabyData.selectNotUploadBabyDataByRoleId(app, baby.getRole_id(),
                Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))).get(0).getWeight(), 0.01f);
    }
}
