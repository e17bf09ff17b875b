/*
 * Runs a whole training day end to end. The week plan of camp c1 has one warm-up group and one
 * aerobic group, and the start button on today's page opens PlayActivity. Playback runs until
 * SportResultAct is started, then the test waits for the server to hold exactly one uploaded
 * training. Each activity is built by hand from the intent the previous screen started, because
 * Robolectric does not launch started activities itself.
 */
package com.milaRio.burncamp.display;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.burncamp.sportplan.WeekPlanActivity;
import com.milaRio.burncamp.sportplan.WeekPlanActivityTest;
import com.milaRio.burncamp.sportresult.SportResultAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.CampApi;

/** A training day: started from the week plan, its media downloaded, played to the end, the result uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playsTheDayToTheEndAndUploadsTheResult() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000012");
        // Action 1 runs in 1 group and action 2 in 2 groups, each of 3 passes with no rest, which
        // makes 3 groups in all.
        CampFixture.weekPlan("c1", 0, CampFixture.group("Warm-up", 1, CampFixture.action(1, "jumping", 1, 3, 0)),
                CampFixture.group("Aerobic", 3, CampFixture.action(2, "running", 2, 3, 0)));
        ActivityController<WeekPlanActivity> plan = WeekPlanActivityTest.open(app);
        ViewPager pager = plan.get().findViewById(R.id.vp_plan);
        WeekPlanActivityTest.todaysPage(pager).findViewById(R.id.ll_start).performClick();

        Intent play = CampFixture.nextStarted(plan.get(), PlayActivity.class);
        ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, play).setup();
        Intent result = CampFixture.nextStarted(player.get(), SportResultAct.class);
        SportResultAct screen = Robolectric.buildActivity(SportResultAct.class, result).setup().get();
        // The upload happens off the test thread, so the server's list is polled until it has one
        // entry; an exception from the query fails the test at once.
        CampFixture.waitFor(() -> {
            try {
                return CampApi.trainings().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject training = CampApi.trainings().get(0);
        assertEquals("c1", training.getString("campId"));
        assertEquals(1, training.getInt("weekNum"));
        // the warm-up group and both aerobic groups were played through
        assertEquals(3, training.getInt("groups"));
        assertEquals(3, training.getInt("maxGroups"));
        assertEquals(100, training.getInt("percent"));
        // 9000 equals 3 groups × 3 passes × 1000 ms video time per pass, with no rest.
        assertEquals(9000, training.getLong("duration"));
        JSONArray aerobics = training.getJSONArray("aerobics");
        assertEquals(2, aerobics.getJSONObject(0).getInt("completeNum") + aerobics.getJSONObject(1).getInt("completeNum"));
        assertEquals("Done 3/3 groups", ((TextView) screen.findViewById(R.id.complete_status)).getText().toString());
        plan.destroy();
    }
}
