/*
 * Opens the details of a weight entered by hand the way the trend screen does, and checks the
 * weight shown and the server's goal advice. The main role's goal is first cleared on the server.
 * One hand-entered weigh-in from a day ago is uploaded, and after login it is read back from the
 * local database. It is passed, with the current role, to the screen as the trend screen's extras.
 */
package com.milaRio.activity.dynamic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.milaRio.R;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.fragment.DynamicFragmentTest;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.utils.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The details of a weight entered without a scale, as the trend screen opens them: the weight and the server's goal advice. */
@RunWith(RobolectricTestRunner.class)
public class WeightDetailsNoLatinActivityTest {

    @Test
    public void showsAWeightEnteredByHandWithAGoalAdvice() throws Exception {
        HomeFixture f = new HomeFixture("13900000008");
        // The fixture created the role with a 55 kg goal. Setting it to 0 before login leaves the
        // role without a goal, and the screen is then expected to show advice text.
        f.call("update_role", new JSONObject().put("user_id", f.userId).put("role_id", f.roleId).put("goal_weight", 0));
        long now = System.currentTimeMillis();
        // byHand true sends is_manually_add 1 and only weight and BMI, with none of the scale's
        // body values.
        f.uploadFor(f.roleId, 0, true, now - HomeFixture.DAY);
        f.login();
        DynamicFragmentTest.startTabs(f);
        // Takes the latest stored weigh-in before now, which here is the only one.
        BodyIndexEntity entered = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(f.context, f.roleId, now);
        Intent fromTrend = new Intent(f.context, WeightDetailsNoLatinActivity.class).putExtra("bodyIndexEntity", entered)
                .putExtra("curentRole", AppUtil.getApp(f.context).getCurrentRole()).putExtra("position", 1).putExtra("bid", entered.getId())
                .putExtra("isFirstItem", true).putExtra("server_id", entered.getId_in_server()).putExtra("fromNewTrend", true);
        WeightDetailsNoLatinActivity details = Robolectric.buildActivity(WeightDetailsNoLatinActivity.class, fromTrend).setup().get();

        // Waits for both the advice and the weight value, since each can be filled at a different
        // time.
        HomeFixture.waitFor(() -> WeightDetailsTest.text(details, R.id.goal_advise).length() > 0
                && details.findViewById(R.id.weight_first_weight).findViewById(R.id.shuzhi) != null);
        // The weight shown is weight(now - DAY) to one decimal, for example "60.4".
        assertEquals(HomeFixture.weightText(now - HomeFixture.DAY),
                WeightDetailsTest.text(details.findViewById(R.id.weight_first_weight), R.id.shuzhi));
        assertEquals("A healthy goal for you is 57.2 kg.", WeightDetailsTest.text(details, R.id.goal_advise));
    }
}
