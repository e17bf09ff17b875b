/*
 * Robolectric tests of the trend models. The girth test stores waist measures through
 * OperationDB_BodyMeasure for a signed-in test user, then reads the recent trend, a chosen date
 * range and the extremes from TrendModelNew. The other two tests build LatinSeasonTrendData and
 * TrendFriendModel straight from in-memory weigh-ins and check their week slots and time labels.
 */
package com.milaRio.model.trend;

import static org.junit.Assert.assertEquals;

import com.milaRio.activity.weight.TestUser;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.login.RoleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendModelRangesTest {
    private static final long DAY = 86400000L;

    /** The girth trend's ranges: the last 7 measured days up to today, a chosen range with both ends, and the extremes of the day averages. */
    @Test
    public void girthRangesUseDayAverages() throws Exception {
        RoleEntity role = TestUser.signIn("13800000111", 165f, 0, "19900101");
        long[] days = new long[9];
        for (int i = 0; i < 9; i++) {
            // One measure every second day: days[0] is 18 days ago and days[8] is 2 days ago, with
            // waists 80, 79, … 72.
            days[i] = System.currentTimeMillis() - (9 - i) * 2 * DAY;
            measure(role, days[i], 80 - i);
        }
        measure(role, days[8], 70);   // a second measure on the last day: 72 and 70 give 71

        TrendModelNew model = new TrendModelNew(RuntimeEnvironment.getApplication(), role.getRole_id());
        TrendEntity recent = model.getDefultDataFromMeasur(role.getRole_id(), "waist_measure");
        List<TrendValue> values = recent.getTredData();
        // Nine measured days, of which the last 7 (days[2] to days[8]) are kept. They run 78 down
        // to 73, and the last day's two measures average to 71.
        assertEquals(7, values.size());
        assertEquals(78f, values.get(0).getValue(), 0.01f);
        assertEquals(71f, values.get(6).getValue(), 0.01f);
        // The start is the first kept day, days[2], but the end is today rather than the last
        // measured day.
        assertEquals(date(days[2]), recent.getStartTime());
        assertEquals(date(System.currentTimeMillis()), recent.getEndTime());

        // Both ends are included: days[3] to days[5] gives 3 days with waists 77, 76 and 75.
        TrendEntity chosen = model.getMeasurDataByType(date(days[3]), date(days[5]), "waist_measure");
        assertEquals(3, chosen.getTredData().size());
        assertEquals(77f, chosen.getTredData().get(0).getValue(), 0.01f);
        assertEquals(75f, chosen.getTredData().get(2).getValue(), 0.01f);

        // The extremes come from day averages. The lowest is 71, not the single 70 measure, and
        // the highest is the 80 of days[0], which lies outside the 7-day window.
        TrendMaxAndMin extremes = model.getMaxAndMinValueByTypeName("waist_measure", 0);
        assertEquals(80f, extremes.getMaxValue(), 0.01f);
        assertEquals(71f, extremes.getMinValue(), 0.01f);
    }

    /** The season chart averages each week's weigh-ins into that week's slot. */
    @Test
    public void seasonChartPutsEachWeighInIntoItsWeek() {
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2024, Calendar.APRIL, 1);   // a Monday
        // The range is 13 weeks (91 days) less one second, so the end stays inside the last week.
        long start = monday.getTimeInMillis(), end = start + 13 * 7 * DAY - 1000;
        ArrayList<BodyIndexEntity> weighIns = new ArrayList<>();
        // Day 1 falls in week 0 (days 0 to 6) and day 15 falls in week 2 (days 14 to 20), which
        // puts 70 in slot 0 and 72 in slot 2.
        weighIns.add(weighIn(start + DAY, 70f));
        weighIns.add(weighIn(start + 15 * DAY, 72f));
        LatinSeasonTrendData season = new LatinSeasonTrendData(0, weighIns, start, end,
                new long[]{start, end, 91, 4, 5, 6});
        assertEquals(70f, season.getWeightArray()[0], 0.01f);
        assertEquals(72f, season.getWeightArray()[2], 0.01f);
    }

    /** A friend's trend of a few weigh-ins labels the first, middle and last of them. */
    @Test
    public void friendTrendLabelsFirstMiddleAndLast() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.APRIL, 1);
        BodyIndexEntity[] weighIns = new BodyIndexEntity[5];
        for (int i = 0; i < 5; i++) {
            // The five weigh-ins fall on April 1, 3, 5, 7 and 9. The labels are expected to be the
            // two-digit days of the first, the third (middle) and the fifth.
            weighIns[i] = weighIn(day.getTimeInMillis() + i * 2 * DAY, 70f);
        }
        String[] labels = new TrendFriendModel(new RoleEntity(), weighIns).getTimeArray();
        assertEquals("01 05 09", String.join(" ", labels));
    }

    private static BodyIndexEntity weighIn(long time, float weight) {
        BodyIndexEntity b = new BodyIndexEntity();
        b.setTime(time);
        b.setWeight(weight);
        return b;
    }

    private static void measure(RoleEntity role, long time, float waist) {
        BodyMeasureEntity m = new BodyMeasureEntity();
        m.setRole_id(role.getRole_id());
        m.setTime(time);
        m.setWaist_measure(waist);
        OperationDB_BodyMeasure.insertBodyMeasuteDB(RuntimeEnvironment.getApplication(), m);
    }

    /**
     * Turns a time into a yyyyMMdd number, the form the trend entity's start and end times take.
     */
    private static long date(long time) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(time)));
    }
}
