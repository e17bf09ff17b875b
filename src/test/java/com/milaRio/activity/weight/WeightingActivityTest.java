/*
 * Exercises the weighing screens with ScaleStandIn objects. These either advertise over the
 * Robolectric Bluetooth adapter, or join WiFi and send readings, while the main Looper is idled or
 * advanced by set durations to run the screens' timers. A Bluetooth weigh-in is checked in the
 * local BodyIndex table, on the server through ApiServer, and in the cached header tag. The WiFi
 * tests wait for the screen to mark the weighing, seen as a newer app.requestTime, before the
 * scale sends. The reading is then handed to a member from the home timeline. The last test covers
 * the timeout, interrupted and no-LE paths, none of which may store or upload a record.
 */
package com.milaRio.activity.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import scale.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeightingActivityTest {

    private static WeightingActivity open() {
        WeightingActivity a = Robolectric.buildActivity(WeightingActivity.class).setup().get();
        // 600 ms of main-looper time lets work that the screen posts with a delay during start-up
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    private static String text(WeightingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<JSONObject> records(RoleEntity role) {
        try {
            // Lists the server's body-index records for the role. The checked exception is wrapped
            // so that the method can be called inside waitFor lambdas.
            return ApiServer.start().bodyIndexes(role.getRole_id());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // & 0xff widens the byte to an int from 0 to 255, so -15 becomes 241 and prints as
            // 'f1'. Each byte always gives exactly two lowercase digits.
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
        // idle runs the queued scan and connect callbacks, after which the screen must be
        // connected to the advertised scale.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scale.isConnected());
        assertEquals(a.getString(R.string.weight_success), text(a, R.id.tv_lianjie));

        scale.weigh(70.5f, 500);
        shadowOf(Looper.getMainLooper()).idle();
        // The bytes the screen last wrote to the scale after the reading must equal exactly this
        // sequence.
        assertEquals("f10337", hex(scale.lastWritten()));
        // Takes the newest record that is not abnormal and dated before one second from now, which
        // covers the weigh-in just made.
        BodyIndexEntity stored = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(app, role.getRole_id(), System.currentTimeMillis() + 1000);
        assertEquals(70.5f, stored.getWeight(), 0.01f);
        assertEquals(500, stored.getElectric_resistance());
        // Body fat is only range-checked, 5 to 40, and not compared with an exact figure.
        assertTrue(stored.getBody_fat() > 5 && stored.getBody_fat() < 40);
        assertTrue(text(a, R.id.weight_kg).contains("70.5"));
        // The upload runs in the background, so the server's list is polled until it is not empty.
        TestUser.waitFor("the upload", () -> !records(role).isEmpty());
        assertEquals(70.5, records(role).get(0).getDouble("weight"), 0.01);
        // the upload's answer brings the header tag the home screen keeps for the new weigh-in
        String tag = role.getRole_id() + "last_bodyinex_bigtags.text";
        TestUser.waitFor("the header tag", () -> ModUtils.getBufferObjectStoredInFile(app, tag) != null);
        assertEquals("This is your first weigh-in.", ((BigTagModel) ModUtils.getBufferObjectStoredInFile(app, tag)).getShareContent());

        // the weighing screen for a user with no scale bound scans as well
        Robolectric.buildActivity(NoLatinWeightingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScaleStandIn other = new ScaleStandIn("ELNERIA-C1", "11:22:33:44:55:77");
        other.advertise(BluetoothAdapter.getDefaultAdapter(), other.record());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isConnected());

        // no scale there in 15 s: Retry scans again, and a scale found then connects
        NoLatinWeightingActivity again = Robolectric.buildActivity(NoLatinWeightingActivity.class).setup().get();
        // 16 s passes the 15 s scan limit, so this screen has already given up before Retry is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        again.findViewById(R.id.weight_try).performClick();
        ScaleStandIn third = new ScaleStandIn("ELNERIA-C1", "11:22:33:44:55:78");
        third.advertise(BluetoothAdapter.getDefaultAdapter(), third.record());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isConnected());
    }

    /** WiFi scale: the screen marks the weighing, the scale sends Bob's weight to the server, Ann's phone gets it as a match card and gives it to Bob from the timeline; a later unmarked reading is a card to claim. */
    @Test
    public void weighsOnWifiScaleAndClaimsFromTimeline() throws Exception {
        HomeFixture f = new HomeFixture("13800000005");
        long now = System.currentTimeMillis();
        // Bob is added to the home, and gets weigh-ins on the same two days as Ann with 20 kg
        // added to the fixture's weight.
        long bob = f.addRole("Bob", 1, 180);
        f.upload(now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        f.uploadFor(bob, 20, now - 2 * HomeFixture.DAY, now - HomeFixture.DAY);
        // Binds a device to the user with the same MAC as the WiFi scale created below.
        f.call("bind_new_device", new JSONObject().put("user_id", f.userId).put("latin_model", 3).put("latin_mac", "AB:CD:EF:01:23:46"));
        f.login();
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        DynamicFragmentTest.startTabs(f);   // fetches the other members' weigh-ins, then (1.5 s on) the home's own download
        HomeFixture.waitFor(() -> OperationDB_BodyIndex.getBodyIndexCount(f.context, bob) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3 Lite", "AB:CD:EF:01:23:46");
        scale.joinWifi();
        // requestTime before the screen opens. A later value shows that the screen has sent its
        // marking request.
        long polled = app.requestTime;
        WeightingActivity a = open();
        TestUser.waitFor("the weighing mark", () -> app.requestTime > polled);   // marked, the screen polls for the reading
        // Bob's weight a day ago was the fixture weight + 20, so this reading is 0.2 kg above
        // Bob's and about 20 kg above Ann's.
        float kg = HomeFixture.weight(now - HomeFixture.DAY) + 20.2f;
        scale.weighOnWifi(kg, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));   // the screen asks every 4 s
        TestUser.waitFor("the reading", () -> text(a, R.id.weight_kg).contains(String.format(Locale.US, "%.1f", kg)));

        MainTabActivity tabs = DynamicFragmentTest.startTabs(f);
        RecyclerView rv = tabs.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder card = null;
        // Binds the last item of view type 49 into a fresh holder, which needs no layout pass. If
        // there is none, card stays null and the click below throws, which fails the test.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == 49) {
                card = rv.getAdapter().createViewHolder(rv, 49);
                rv.getAdapter().bindViewHolder(card, i);
            }
        }
        card.itemView.findViewById(R.id.relative).performClick();
        // Under Robolectric the click only records the started Intent, so the match screen is
        // built from that Intent here.
        LocalMatchHandlerActivity match = Robolectric.buildActivity(LocalMatchHandlerActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ViewGroup matched = match.findViewById(R.id.match_list);
        TestUser.waitFor("the matching members", () -> matched.getChildCount() > 0);
        // Picking the first matched member gives the reading to that member, which the next check
        // expects to be Bob.
        matched.getChildAt(0).findViewById(R.id.item_layout).performClick();
        TestUser.waitFor("Bob's weigh-in on the server", () -> f.onServer(bob) == 3);
        // Bob goes from 2 to 3 records on the server, and the third one, at index 2, carries the
        // WiFi reading.
        assertEquals(kg, f.server.bodyIndexes(bob).get(2).getDouble("weight"), 0.01);

        // the mark was used: the next reading is one to claim, a card with a word to claim it and a delete picture
        scale.weighOnWifi(HomeFixture.weight(now - HomeFixture.DAY) + 0.3f, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));   // the weighing screen's next ask stores it
        TestUser.waitFor("the reading to claim", () -> OperationDB.getTimeLineCountByType(f.context, f.roleId, 7) == 1);
        RecyclerView later = DynamicFragmentTest.startTabs(f).findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder[] claim = new RecyclerView.ViewHolder[1];
        // New tabs rebuild the timeline, and the scan repeats until an item of type 7 has been
        // bound.
        HomeFixture.waitFor(() -> {
            for (int i = 0; i < later.getAdapter().getItemCount(); i++) {
                if (later.getAdapter().getItemViewType(i) == 7) {
                    claim[0] = later.getAdapter().createViewHolder(later, 7);
                    later.getAdapter().bindViewHolder(claim[0], i);
                }
            }
            return claim[0] != null;
        });
        assertEquals("Claim", ((TextView) claim[0].itemView.findViewById(R.id.item_yes)).getText().toString());
        assertNotNull(((ImageView) claim[0].itemView.findViewById(R.id.tv_delete)).getDrawable());
    }

    /** The third party's weighing screen on a WiFi scale: the reading shows, and the weighing's time limit passing later leaves it on screen. */
    @Test
    public void thirdPartyScreenKeepsWifiReading() throws Exception {
        HomeFixture f = new HomeFixture("13800000006");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.call("bind_new_device", new JSONObject().put("user_id", f.userId).put("latin_model", 3).put("latin_mac", "AB:CD:EF:01:23:47"));
        f.login();
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        ScaleStandIn scale = new ScaleStandIn("ELNERIA-S3 Lite", "AB:CD:EF:01:23:47");
        scale.joinWifi();
        long polled = app.requestTime;
        WeightingToThirdpartyActivity a = Robolectric.buildActivity(WeightingToThirdpartyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        if (a.findViewById(R.id.use_wifi_device_workflow).getVisibility() == View.VISIBLE) {
            a.findViewById(R.id.use_wifi_device_workflow).performClick();   // a Bluetooth scale too: the user switches to WiFi
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestUser.waitFor("the weighing mark", () -> app.requestTime > polled);
        scale.weighOnWifi(HomeFixture.weight(System.currentTimeMillis()), 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestUser.waitFor("the reading", () -> a.findViewById(R.id.wegiht_succeed).getVisibility() == View.VISIBLE);
        // 61 s passes the weighing's time limit. The reading must stay on screen and the warning
        // must stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wegiht_succeed).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.weight_warn_layout).getVisibility());
    }

    /** No scale in 15 s, the person steps off, the scale sleeps before a result, no Bluetooth LE: each tells the user. */
    @Test
    public void weighingErrors() throws Exception {
        RoleEntity role = TestUser.signIn("13800000003", 160f, 2, "19850505");
        WeightingActivity a = open();
        // 16 s with no scale advertising runs past the 15 s scan limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(a.getString(R.string.weight_noconnect), text(a, R.id.weight_warn2));

        // Both failures go through the same steps and must show the same warning text.
        for (boolean stepOff : new boolean[]{true, false}) {
            WeightingActivity b = open();
            // Each round gets its own MAC, ending in 71 or 72, so the second round meets a new
            // scale.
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
        // Long.MAX_VALUE leaves out no time, so this proves that no record was stored at all.
        assertNull(OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(RuntimeEnvironment.getApplication(), role.getRole_id(), Long.MAX_VALUE));

        // With Bluetooth LE reported missing, the new screen shows the no-connect warning at once,
        // without the 16 s wait.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        WeightingActivity c = open();
        assertEquals(c.getString(R.string.weight_noconnect), text(c, R.id.weight_warn2));
        // The toast uses its own layout, so its text is read from R.id.msg.
        assertEquals(c.getString(R.string.notice16), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        assertTrue(records(role).isEmpty());
    }
}
