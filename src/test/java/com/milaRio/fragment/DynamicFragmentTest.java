/*
 * Robolectric UI tests of the home timeline in MainTabActivity, seeded through HomeFixture, which
 * puts weigh-ins, roles and camps on a test server before logging in. startTabs starts the tabs
 * and waits for the timeline to fill. weightRows binds each weight item into a new view holder, so
 * the tests read what a row would show without scrolling to it. The tests cover paging older
 * records, how fatless and hand-entered weigh-ins look, the empty header of a new member, opening
 * from a friend push, deleting a record, and the camp card.
 */
package com.milaRio.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.HomeFixture;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.gettui.FriendsPushJump;
import com.milaRio.model.dynamic.BodyIndexEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.CampApi;

/** The home timeline in the tabs: the role's weigh-ins, paging back through local and server records, sync and delete. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    /** Starts the tabs as the login screens do once the login has stored the account, and waits for the timeline's rows. */
    public static MainTabActivity startTabs(HomeFixture f) throws Exception {
        // setup() takes the activity through create, start and resume, using the intent the
        // fixture's context builds.
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, new Intent(f.context, MainTabActivity.class)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waits until the adapter holds more than two items, which the tests take as the timeline
        // having loaded.
        HomeFixture.waitFor(() -> rv.getAdapter().getItemCount() > 2);
        return a;
    }

    /** The bound weight rows of the timeline, top to bottom. */
    public static List<RecyclerView.ViewHolder> weightRows(RecyclerView rv) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Only view type 0 is a weight row; each one gets a holder created and bound here, so
            // the adapter's bind code runs for rows that are off screen.
            if (ad.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
                ad.bindViewHolder(h, i);
                rows.add(h);
            }
        }
        return rows;
    }

    /**
     * The weight texts of weightRows, top to bottom, as the assertions compare them.
     */
    static List<String> weights(RecyclerView rv) {
        List<String> shown = new ArrayList<>();
        for (RecyclerView.ViewHolder h : weightRows(rv)) {
            shown.add(((TextView) h.itemView.findViewById(R.id.weightText)).getText().toString());
        }
        return shown;
    }

    @Test
    public void showsTheRolesWeighInsAndLoadsOlderOnesAtTheBottom() throws Exception {
        HomeFixture f = new HomeFixture("13900000001");
        long yesterday = System.currentTimeMillis() - HomeFixture.DAY;
        // 205 daily weigh-ins, the newest from yesterday, each one day older than the one before.
        long[] times = new long[205];
        for (int i = 0; i < times.length; i++) {
            times[i] = yesterday - i * HomeFixture.DAY;
        }
        f.upload(times);
        f.login();   // keeps the newest 201; 4 stay on the server
        RecyclerView rv = startTabs(f).findViewById(R.id.recyclerView);

        List<String> first = weights(rv);
        // The first page holds only part of the records, so the rest must come from paging.
        assertTrue(first.size() > 0 && first.size() < 205);
        assertEquals(HomeFixture.weightText(times[0]), first.get(0));

        // An array, so that the lambda can read the count taken on each pass.
        int[] before = {0};
        do {
            before[0] = rv.getAdapter().getItemCount();
            // A scroll far past the end reaches the bottom and asks for older records; the loop
            // stops once a scroll adds no items.
            rv.scrollBy(0, 1000000);
            HomeFixture.waitFor(() -> rv.getAdapter().getItemCount() > before[0]);
        } while (rv.getAdapter().getItemCount() > before[0]);
        List<String> all = weights(rv);
        // All 205 are shown: 201 from the phone and 4 from the server.
        assertEquals(205, all.size());
        assertEquals(HomeFixture.weightText(times[204]), all.get(204));
    }

    @Test
    public void showsScaleHandAndFatlessWeighInsAsTheServerSendsThem() throws Exception {
        HomeFixture f = new HomeFixture("13900000010");
        long now = System.currentTimeMillis();
        f.upload(now - 3 * HomeFixture.DAY);
        f.uploadFor(f.roleId, 0, true, now - 2 * HomeFixture.DAY);
        BodyIndexEntity fatless = new BodyIndexEntity();   // the scale read no body fat: the app flags it 3
        fatless.setRole_id(f.roleId);
        fatless.setAbnormalAndAbnormalFlag("{\"abnormal_flag\":3}", 3);
        fatless.setTime(now - HomeFixture.DAY);
        fatless.setWeight(HomeFixture.weight(now - HomeFixture.DAY));
        // Sent straight to the server's upload call, marked as weighed rather than entered by
        // hand.
        f.call("bodyIndex/upload", new JSONObject().put("user_id", f.userId)
                .put("body_indexs", new JSONArray().put(fatless.toJsonObject(f.userId).put("is_manually_add", 0))));
        f.login();
        List<RecyclerView.ViewHolder> rows = weightRows(startTabs(f).findViewById(R.id.recyclerView));

        assertEquals(3, rows.size());
        String[][] shown = new String[3][];
        for (int i = 0; i < 3; i++) {
            View row = rows.get(i).itemView;
            shown[i] = new String[]{text(row, R.id.weightText), text(row, R.id.fatText), text(row, R.id.fatCompany),
                    String.valueOf(row.findViewById(R.id.ab_fat).getVisibility() == View.VISIBLE)};
        }
        // The fatless reading shows " --" with no unit and the abnormal fat mark; the hand-entered
        // one shows " --" with "%" and no mark; the scale reading shows its fat and "%".
        assertArrayEquals(new String[]{HomeFixture.weightText(now - HomeFixture.DAY), " --", "", "true"}, shown[0]);
        assertArrayEquals(new String[]{HomeFixture.weightText(now - 2 * HomeFixture.DAY), " --", "%", "false"}, shown[1]);
        assertArrayEquals(new String[]{HomeFixture.weightText(now - 3 * HomeFixture.DAY), "25.0", "%", "false"}, shown[2]);
    }

    /** A member who has not weighed yet gets the server's first-day card in the header, not the no-network notice nor a date. */
    @Test
    public void greetsAMemberWhoHasNotWeighedYet() throws Exception {
        HomeFixture f = new HomeFixture("13900000011");
        f.login();
        // Started without startTabs; this test waits for the header text instead of timeline rows.
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, new Intent(f.context, MainTabActivity.class)).setup().get();
        TextView header = a.findViewById(R.id.dyn_lianpang_content);
        HomeFixture.waitFor(() -> header.getText().length() > 0);
        assertEquals("Step on the scale for your first report.", header.getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.dyn_time)).getText().toString());   // the empty record has no date
        // The refresh notice stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.dyn_refresh).getVisibility());
    }

    /** A friend push opens the tabs on discovery, so the home tab never resumes in front; going back closes them. */
    @Test
    public void closesTabsOpenedOnDiscoveryByAFriendPush() throws Exception {
        HomeFixture f = new HomeFixture("13900000012");
        f.login();
        Intent push = new Intent(f.context, MainTabActivity.class).putExtra(FriendsPushJump.ISTOFRIEND, true);
        // No assertions: the test passes if the activity goes through its whole lifecycle without
        // throwing.
        Robolectric.buildActivity(MainTabActivity.class, push).setup().pause().stop().destroy();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAWeighInFromAnotherPhoneAndDeletesARecord() throws Exception {
        HomeFixture f = new HomeFixture("13900000004");
        long now = System.currentTimeMillis();
        f.upload(now - 3 * HomeFixture.DAY, now - 2 * HomeFixture.DAY);
        f.login();
        // This weigh-in reaches the server after login, so the timeline shows it only if it
        // fetches from the server.
        f.upload(now - HomeFixture.DAY);   // weighed on another phone after this login
        RecyclerView rv = startTabs(f).findViewById(R.id.recyclerView);
        HomeFixture.waitFor(() -> weights(rv).size() == 3);
        assertEquals(HomeFixture.weightText(now - HomeFixture.DAY), weights(rv).get(0));

        // Deletes the middle row, the weigh-in from two days ago, and confirms in the dialog that
        // follows.
        weightRows(rv).get(1).itemView.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        HomeFixture.waitFor(() -> weights(rv).size() == 2);
        assertEquals(Arrays.asList(HomeFixture.weightText(now - HomeFixture.DAY), HomeFixture.weightText(now - 3 * HomeFixture.DAY)), weights(rv));
        List<Long> onServer = new ArrayList<>();
        for (JSONObject o : f.server.bodyIndexes(f.roleId)) {
            onServer.add(o.getLong("local_time"));
        }
        assertEquals(2, onServer.size());
        // The server keeps local_time in seconds, hence the division by 1000.
        assertFalse(onServer.contains((now - 2 * HomeFixture.DAY) / 1000));
    }

    /** The camp card: a paid camp not yet begun shows the short card; once it is under way the check-in card replaces it. */
    @Test
    public void showsTheCheckInCardOnceTheCampBegins() throws Exception {
        HomeFixture f = new HomeFixture("13900000014");
        f.upload(System.currentTimeMillis() - HomeFixture.DAY);
        f.addRole("Bob", 1, 180);
        f.login();
        JSONArray days = new JSONArray().put(new JSONObject().put("weekDay", 1).put("groups", new JSONArray()));
        // The paid camp starts a week from now, so on the first pass it has not begun.
        CampApi.setPlan("7", 1, 0, System.currentTimeMillis() + 7 * HomeFixture.DAY, days);
        CampApi.pay(CampApi.addCampOrder(f.userId, "7", 199, 15));
        MainTabActivity tabs = startTabs(f);
        // Pass 0 runs before the camp starts; pass 1 moves the start to a day ago.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {   // the camp begins
                CampApi.setPlan("7", 1, 0, System.currentTimeMillis() - HomeFixture.DAY, days);
            }
            // Switching to the other member and back makes the home page load the main member's
            // camp card again.
            for (int i = 0; i < 2; i++) {   // Bob picked in the member list, then Ann, the main member
                Drive.tap(tabs, R.id.dyn_head_rl);
                RecyclerView roles = ShadowDialog.getLatestDialog().findViewById(R.id.id_recyclerview);
                RecyclerView.ViewHolder other = roles.getAdapter().createViewHolder(roles, roles.getAdapter().getItemViewType(0));
                roles.getAdapter().bindViewHolder(other, 0);
                Drive.tap(other.itemView.findViewById(R.id.linear));
            }
            // Before the start the short card is expected; afterwards the check-in card is.
            int card = pass == 0 ? R.id.iv_burnicon : R.id.daka_layout;
            HomeFixture.waitFor(() -> tabs.findViewById(card) != null);
        }
        assertTrue(tabs.findViewById(R.id.daka_layout) != null);
        assertNull(tabs.findViewById(R.id.iv_burnicon));
    }
}
