/*
 * Drives the calendar range picker from the girth trend. Five weekly waist records are stored, the
 * trend's date control starts DateSelectActivity for a result, and two calendar cells are clicked
 * to choose a range. The picker's result intent is handed back to the trend with receiveResult,
 * and the trend's data is checked against the records inside that range. A second range with no
 * records must show the no-data icon. The helpers day and find locate a calendar cell by rendering
 * each month's view from the list's adapter and searching it for a CalendarItem tag of the wanted
 * day.
 */
package com.milaRio.activity.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import com.milaRio.R;
import com.milaRio.activity.weight.TestUser;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.CalendarItem;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.widget.trend.CalendarListView;
import com.milaRio.widget.trend.TrendGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DateSelectActivityTest {
    static final long DAY = 86400000L;

    /** From the girth trend the user picks two measured days in the calendar; the trend then shows that range only. */
    @Test
    public void returnsChosenRangeToTheTrend() throws Exception {
        RoleEntity role = TestUser.signIn("13800000103", 165f, 0, "19900101");
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        String[] days = new String[5];
        for (int i = 0; i < 5; i++) {
            BodyMeasureEntity m = new BodyMeasureEntity();
            m.setRole_id(role.getRole_id());
            // For i = 0 to 4 the records lie 35, 28, 21, 14 and 7 days back, with waists 72, 71,
            // 70, 69 and 68.
            m.setTime(System.currentTimeMillis() - (5 - i) * 7 * DAY);
            m.setWaist_measure(72f - i);
            OperationDB_BodyMeasure.insertBodyMeasuteDB(app, m);
            // The day is kept as yyyyMMdd text, the form the calendar cells are matched in and the
            // form the picker returns as a number.
            days[i] = new SimpleDateFormat("yyyyMMdd").format(new Date(m.getTime()));
        }
        TrendAct trend = Robolectric.buildActivity(TrendAct.class, new Intent(app, TrendAct.class).putExtra("trendType", 5)).setup().get();
        // The date control is clicked only once the trend has built it; an earlier lookup would
        // return null.
        TestUser.waitFor("girth trend", () -> trend.findViewById(R.id.trend_date_layout) != null);
        trend.findViewById(R.id.trend_date_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(trend).getNextStartedActivityForResult();
        assertEquals(DateSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        // leaving the calendar at once, before its months are built, is harmless
        Robolectric.buildActivity(DateSelectActivity.class, pick.intent).setup().destroy();
        // Lets the tasks posted by the destroyed instance run out, so any failure they cause
        // surfaces here.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        DateSelectActivity select = Robolectric.buildActivity(DateSelectActivity.class, pick.intent).setup().get();
        // Gives the second picker time to build its months before cells are looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The start is the second record, 28 days back, and the end is the fourth, 14 days back.
        // The confirm button is then expected to be enabled after both clicks.
        day(select, days[1]).performClick();
        day(select, days[3]).performClick();
        View confirm = select.findViewById(R.id.calendar_bottom_button);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(select.isFinishing());
        Intent range = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The range comes back as yyyyMMdd numbers, not as milliseconds.
        assertEquals(Long.parseLong(days[1]), range.getLongExtra("startTime", 0));
        assertEquals(Long.parseLong(days[3]), range.getLongExtra("endTime", 0));

        // receiveResult passes the range to the trend's onActivityResult, as the system would
        // after the picker finished.
        shadowOf(trend).receiveResult(pick.intent, Activity.RESULT_OK, range);
        TrendGroup group = trend.findViewById(R.id.trendgroup);
        List<TrendValue> shown = group.getTrendEntity().getTredData();
        // The range holds records 1 to 3, whose waists are 71, 70 and 69; the first and last are
        // checked.
        assertEquals(3, shown.size());
        assertEquals(71f, shown.get(0).getValue(), 0.01f);
        assertEquals(69f, shown.get(2).getValue(), 0.01f);

        // a range with no girth measured in it shows the dimension's no-data notice
        Intent empty = new Intent().putExtra("startTime", 20000101L).putExtra("endTime", 20000102L);
        // A new pick is started so that a pending request exists for receiveResult to answer.
        trend.findViewById(R.id.trend_date_layout).performClick();
        shadowOf(trend).receiveResult(shadowOf(trend).getNextStartedActivityForResult().intent, Activity.RESULT_OK, empty);
        assertEquals(View.VISIBLE, group.findViewById(R.id.texticon).getVisibility());
    }

    /** The calendar cell of a day (yyyyMMdd), from the month the adapter builds for it. */
    private static View day(DateSelectActivity act, String day) {
        CalendarListView list = act.findViewById(R.id.myListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Each group is one month. Only child 0 of each group is rendered and searched.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Called with no recycled view, so a fresh view is built for every month.
            View cell = find(adapter.getChildView(g, 0, false, null, list), day);
            if (cell != null) {
                return cell;
            }
        }
        // A day that the adapter shows in no month fails the test here.
        throw new AssertionError("no calendar cell for " + day);
    }

    private static View find(View v, String day) {
        // Cells are recognized by their CalendarItem tag, formatted in the default time zone like
        // days[]; both sides must use the same form for a match.
        if (v.getTag() instanceof CalendarItem
                && new SimpleDateFormat("yyyyMMdd").format(((CalendarItem) v.getTag()).getCalendar().getTime()).equals(day)) {
            return v;
        }
        // Searches depth-first. A view that is not a ViewGroup ends the loop at once, and the
        // first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
