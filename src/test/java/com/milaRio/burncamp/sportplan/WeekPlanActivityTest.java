package com.milaRio.burncamp.sportplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.burncamp.CampFixture;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.player.model.WeekListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The week plan: the camp's week as the server plans it, one page a day, today's page open. */
@RunWith(RobolectricTestRunner.class)
public class WeekPlanActivityTest {

    /** The page of the pager at its current item. */
    public static View todaysPage(ViewPager pager) {
        // Pager children are not kept in adapter order, so each page is matched by the position
        // stored in the tag of its start button's holder.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.ll_start);
            if (start != null && ((PlanPagerAdapter.StartHolder) start.getTag()).position == pager.getCurrentItem()) {
                return pager.getChildAt(i);
            }
        }
        // Failing here gives a clear message instead of a null page that would throw later.
        throw new AssertionError("no page for today");
    }

    /** Opens the week plan of camp c1, week 1, as the camp's web page asks for it, and waits for the plan. */
    public static ActivityController<WeekPlanActivity> open(ElneriaApplication app) {
        VideoElneriaEntity.JumpWeekTrainEntity week = new VideoElneriaEntity.JumpWeekTrainEntity();
        week.roleId = CampFixture.roleId;
        week.campId = "c1";
        week.weekIndex = 1;
        Intent intent = new Intent(app, WeekPlanActivity.class).putExtra("intent_video_jumpweek", week);
        // The plan request is answered only after the fixture runs the play service, so the
        // adapter is still unset when setup() returns.
        ActivityController<WeekPlanActivity> controller = Robolectric.buildActivity(WeekPlanActivity.class, intent).setup();
        CampFixture.runPlayService();
        ViewPager pager = controller.get().findViewById(R.id.vp_plan);
        // The adapter is set only once the plan arrives, so a non-null adapter means the pages can
        // be read.
        CampFixture.waitFor(() -> pager.getAdapter() != null);
        return controller;
    }

    @Test
    public void showsTheServersPlanWithTodayOpen() throws Exception {
        ElneriaApplication app = CampFixture.signIn("13800000011");
        CampFixture.weekPlan("c1", 0, CampFixture.group("Warm-up", 1, CampFixture.action(1, "jumping", 1, 2, 0)),
                CampFixture.group("Aerobic", 3, CampFixture.action(2, "running", 2, 30, 10)));
        ActivityController<WeekPlanActivity> controller = open(app);

        assertEquals("Week 1", ((TextView) controller.get().findViewById(R.id.title_middle)).getText().toString());
        View page = todaysPage((ViewPager) controller.get().findViewById(R.id.vp_plan));
        PlanListAdapter adapter = (PlanListAdapter) ((ExpandableListView) page.findViewById(R.id.elv_plan)).getExpandableListAdapter();
        // a day with aerobic groups gets the server's question as its last row
        CampFixture.waitFor(() -> adapter.getGroupCount() == 3);
        // Group 0 is the warm-up and group 1 the aerobic group; the question row is appended after
        // them as group 2.
        WeekListEntity.WeekGroup aerobic = adapter.getGroup(1);
        assertEquals("Aerobic", aerobic.name);
        // 2 groups x (30 passes of 1 s + 10 s rest) = 80 s: 2 minutes
        assertEquals("2", aerobic.time);
        assertEquals("running", adapter.getChild(1, 0).actionName);
        // The appended question row has type 1, unlike the plan's own groups.
        assertEquals(1, adapter.getGroup(2).type);
        // A day with groups keeps the rl_relax view hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_relax).getVisibility());
        assertTrue(page.findViewById(R.id.ll_start).hasOnClickListeners());
        controller.destroy();
    }
}
