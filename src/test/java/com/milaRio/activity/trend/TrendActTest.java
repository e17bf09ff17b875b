/*
 * Exercises the trend screen TrendAct for two trends, walking steps and body girth. The walk test
 * uploads pedometer days through the app's upload call and waits until the test server lists them.
 * It then checks the bar chart's month label, today's empty day, a one-bar swipe to yesterday and
 * the Week view's labels. The girth test stores five waist and hip records and reads the line
 * chart's extremes before and after switching to hip. draw lays out and paints a view, and it runs
 * before chart values are read because the extremes come from the points on screen.
 */
package com.milaRio.activity.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.widget.trend.CubicLineChartElneria;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import apiserver.TrendApi;

@RunWith(RobolectricTestRunner.class)
public class TrendActTest {
    static final long DAY = 86400000L;

    /** The walk trend, on a phone that doesn't count steps, downloads the days another phone uploaded; today sits in the middle, a swipe brings yesterday there; the Week view names each week. */
    @Test
    public void walkTrendShowsDownloadedDays() throws Exception {
        RoleEntity role = TestUser.signIn("13800000101", 170f, 1, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // Days 1, 2, 3 and 14 back get 3000, 6000, 9000 and 42000 steps. Today has no record, and
        // day 14 puts an earlier week into the Week view.
        for (int i : new int[] {1, 2, 3, 14}) {
            PedometerDataEntity day = new PedometerDataEntity();
            day.setRole_id(role.getRole_id());
            day.setLocal_date(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - i * DAY))));
            day.setTotal_step(3000 * i);
            day.setGoal_step(8000);
            // Sent through the app's upload call rather than into the local database, so the trend
            // must fetch the days from the server.
            new AsyncMessageUtils(app, null).loadPedometerDataToServer(day, role.getUser_id(), null);
        }
        // The trend opens only once the server lists all four days; opening it sooner could show
        // fewer.
        TestUser.waitFor("uploads", () -> days(role) == 4);

        TrendAct act = Robolectric.buildActivity(TrendAct.class, new Intent(app, TrendAct.class).putExtra("trendType", 4)).setup().get();
        TestUser.waitFor("walk trend", () -> act.findViewById(R.id.trendgroup) != null);
        View group = act.findViewById(R.id.trendgroup);
        draw(group);
        String month = new SimpleDateFormat("yyyy'y'M'm'").format(new Date(System.currentTimeMillis() - 2 * DAY));   // the window's year and month under the bars
        assertTrue(BabyTrendActivityTest.drawnTexts(group).contains(month));
        // Today sits in the middle and has no steps, so the zero-day view shows and reads 0.
        assertEquals(View.VISIBLE, act.findViewById(R.id.day_zore).getVisibility());
        assertEquals("0", ((TextView) act.findViewById(R.id.bu_zore)).getText().toString());

        View chart = ((ViewGroup) group).getChildAt(0);
        // Seven bars span the chart, so one bar is a seventh of its width.
        float bar = chart.getWidth() / 7f;
        long t = SystemClock.uptimeMillis();
        // A drag of one bar width to the right, made in four moves over 250 ms at a fixed height
        // of 50 px, starting at x = 100.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 4; i++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100 + bar * i / 4, 50, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100 + bar, 50, 0));
        draw(group);
        assertEquals(View.VISIBLE, act.findViewById(R.id.day).getVisibility());
        // Yesterday, one day back, holds 1 × 3000 steps.
        assertEquals("3000steps", ((TextView) act.findViewById(R.id.bu)).getText().toString());

        act.findViewById(R.id.mid_rb).performClick();
        String thisWeek = act.getString(R.string.trend_walk_current_week);
        Canvas early = new Canvas(Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888));
        group.draw(early);   // a frame before the Week chart is laid out: the ruler reads no day as a week
        for (int i = 0; i < shadowOf(early).getTextHistoryCount(); i++) {
            // No text of that early frame may be the current-week label.
            assertNotEquals(thisWeek, shadowOf(early).getDrawnTextEvent(i).text);
        }
        List<String> weeks = BabyTrendActivityTest.drawnTexts(group);
        // Expects the labels of the week 14 days back and the week 1 day back. When today is
        // Monday, 1 day back falls in last week, so both labels are day ranges.
        assertTrue(weeks.toString(), weeks.containsAll(List.of(week(14, thisWeek), week(1, thisWeek))));
    }

    /** The Week view's label of the week some days back: this week's text, or its days "d-d日". */
    private static String week(int daysBack, String thisWeek) {
        // with(MONDAY) moves to the Monday of the same Monday-to-Sunday week; from a Thursday, for
        // example, it goes back three days.
        LocalDate monday = LocalDate.now().minusDays(daysBack).with(DayOfWeek.MONDAY);
        return monday.equals(LocalDate.now().with(DayOfWeek.MONDAY)) ? thisWeek
                : monday.getDayOfMonth() + "-" + monday.plusDays(6).getDayOfMonth() + "日";
    }

    /** The girth trend draws the waist records of the database; tapping Hip redraws it with the hip records. */
    @Test
    public void girthTrendSwitchesMeasure() throws Exception {
        RoleEntity role = TestUser.signIn("13800000102", 165f, 0, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        // The waists are out of order, so the maximum 72 and minimum 68.5 come from the first and
        // last records. The hip values run from 95 down to 91.
        float[] waist = {72f, 70.5f, 71f, 69f, 68.5f};
        for (int i = 0; i < 5; i++) {
            BodyMeasureEntity m = new BodyMeasureEntity();
            m.setRole_id(role.getRole_id());
            m.setTime(System.currentTimeMillis() - (5 - i) * 7 * DAY);
            m.setWaist_measure(waist[i]);
            m.setRump_measure(95f - i);
            OperationDB_BodyMeasure.insertBodyMeasuteDB(app, m);
        }
        TrendAct act = Robolectric.buildActivity(TrendAct.class, new Intent(app, TrendAct.class).putExtra("trendType", 5)).setup().get();
        TestUser.waitFor("girth trend", () -> act.findViewById(R.id.trendgroup) != null);
        TrendGroup group = act.findViewById(R.id.trendgroup);
        draw(group);
        assertEquals(10, group.getTrendType());
        assertEquals(72f, chart(group).getValueMax(), 0.01f);
        assertEquals(68.5f, chart(group).getValueMin(), 0.01f);

        act.findViewById(R.id.radio_tun).performClick();
        // Looked up again after the tap rather than reusing group.
        TrendGroup hip = act.findViewById(R.id.trendgroup);
        draw(hip);
        assertEquals(11, hip.getTrendType());
        assertEquals(95f, chart(hip).getValueMax(), 0.01f);
        assertEquals(91f, chart(hip).getValueMin(), 0.01f);
    }

    /** The line chart a trend group draws (its extremes are those of the points on screen). */
    public static CubicLineChartElneria chart(ViewGroup group) {
        // Takes the first TrendTextView child; a group without one fails the test.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TrendTextView) {
                return ((TrendTextView) group.getChildAt(i)).getCubicLineChartElneria();
            }
        }
        throw new AssertionError("no line chart");
    }

    private static int days(RoleEntity role) {
        try {
            // Wraps the checked exception so the count can be polled inside a waitFor lambda.
            return TrendApi.days(role.getRole_id()).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays out and draws a chart as the screen would show it. */
    public static void draw(View view) {
        // Idling before the draw lets layout give the view its size, which the bitmap needs.
        // Idling after the draw runs any work the draw posted.
        ShadowLooper.idleMainLooper();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }
}
