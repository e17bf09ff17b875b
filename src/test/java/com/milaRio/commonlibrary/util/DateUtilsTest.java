/*
 * Checks DateUtils' period boundaries and day counts in America/New_York, where 2024-03-10 has 23
 * hours, so code that steps by a fixed 24 hours would fail these checks. zone() and restore() swap
 * the JVM's default zone around each test, and at() builds local timestamps in that zone. A
 * period's end is its last second, for example 23:59:59, and the next period starts 1000 ms later.
 */
package com.milaRio.commonlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Periods and counts in local time, in a zone whose clocks move (2024-03-10 has 23 hours there). */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    /**
     * The zone that was the default before the test, put back afterwards so that other tests are
     * not left running in New York time.
     */
    private TimeZone saved;

    @Before
    public void zone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the milliseconds and all other fields, so the result is an exact second;
        // month is 1-based here, while Calendar's is 0-based.
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTimeInMillis();
    }

    @Test
    public void periodsFollowEachOtherToTheSecond() {
        // 2024-03-10 is a Sunday, so its Monday-to-Sunday week runs from the 4th to the 10th and
        // includes the 23-hour day.
        long[] week = DateUtils.getWeekStartTimeAndEndTimeByTimeStamp(at(2024, 3, 10, 12, 0, 0));
        assertEquals(at(2024, 3, 4, 0, 0, 0), week[0]);
        assertEquals(at(2024, 3, 10, 23, 59, 59), week[1]);
        // 2024 is a leap year, so February ends on the 29th.
        long[] february = DateUtils.getMonthStartAndEnd(at(2024, 2, 15, 8, 0, 0));
        assertEquals(at(2024, 2, 1, 0, 0, 0), february[0]);
        assertEquals(at(2024, 2, 29, 23, 59, 59), february[1]);

        long now = System.currentTimeMillis();
        long[] thisWeek = DateUtils.getWeekStartTimeAndEndTimeByFlag(0);
        // The end is the start of the last second, so 999 ms are added to cover the current
        // instant within that second.
        assertTrue(thisWeek[0] <= now && now <= thisWeek[1] + 999);
        assertEquals(Calendar.MONDAY, DateUtils.getCalendar(thisWeek[0]).get(Calendar.DAY_OF_WEEK));
        // Flag 1 is the week before flag 0, ending exactly 1000 ms before the current week starts.
        assertEquals(thisWeek[0], DateUtils.getWeekStartTimeAndEndTimeByFlag(1)[1] + 1000);
        assertEquals(3, DateUtils.getWeekFlagByTimestamp(DateUtils.getWeekStartTimeAndEndTimeByFlag(3)[1]));
        assertEquals(DateUtils.getMonthStartTimeAndEndTimeByFlag(0)[0], DateUtils.getMonthStartTimeAndEndTimeByFlag(1)[1] + 1000);
        assertEquals(13, DateUtils.getMonthFlagByTimeStamp(DateUtils.getMonthStartTimeAndEndTimeByFlag(13)[0]));

        // a season: {start, end, days, first month, second, third}
        long[] season = DateUtils.getSeasonStartTimeAndTimeAndDays(0);
        // The first month of a season is 1, 4, 7 or 10, each of which leaves remainder 1 when
        // divided by 3.
        assertEquals(1, season[3] % 3);
        int year = DateUtils.getCalendar(season[0]).get(Calendar.YEAR);
        long days = 0;
        for (int i = 0; i < 3; i++) {
            // Days are summed month by month; for January to March 2024 that is 31 + 29 + 31 = 91.
            days += DateUtils.getHowManyDaysOnAmonth(at(year, (int) season[3] + i, 1, 12, 0, 0));
        }
        assertEquals(days, season[2]);
        assertEquals(2, DateUtils.getSeasonFlagByTimeStamp(DateUtils.getSeasonStartTimeAndTimeAndDays(2)[0]));
    }

    @Test
    public void countsAndLabelsDates() {
        // Two minutes apart across midnight still count as 1 day, so calendar dates are compared,
        // not elapsed time.
        assertEquals(1, DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(at(2024, 3, 11, 0, 1, 0), at(2024, 3, 10, 23, 59, 0)));
        assertEquals(6, DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp2(20150307, 20150301, "yyyyMMdd"));
        long sunday = at(2024, 3, 10, 12, 0, 0);
        long monday = at(2024, 3, 11, 9, 0, 0);
        // The week number goes up by one from Sunday to Monday, and getTimeStamp turns it back
        // into that Monday's midnight.
        assertEquals(DateUtils.getWeeksNumByTime(sunday) + 1, DateUtils.getWeeksNumByTime(monday));
        assertEquals(at(2024, 3, 11, 0, 0, 0), DateUtils.getTimeStamp((int) DateUtils.getWeeksNumByTime(monday)));

        Date birthday = DateUtils.changeStringToDate("19900520", "yyyyMMdd");
        // The age goes up at midnight on the birthday: 33 at 23:00 the day before, 34 at 00:00.
        assertEquals(33, DateUtils.getAge(birthday, new Date(at(2024, 5, 19, 23, 0, 0))));
        assertEquals(34, DateUtils.getAge(birthday, new Date(at(2024, 5, 20, 0, 0, 0))));
        assertEquals(0, DateUtils.getAge(DateUtils.changeStringToDate("bad", "yyyyMMdd"), new Date()));
        // From 31 January to 29 February the day 29 is below 31, so no full month has passed; 15
        // January 2024 to 28 February 2025 gives 13.
        assertEquals(0, DateUtils.getBabyMonth(at(2024, 2, 29, 12, 0, 0), "20240131"));
        assertEquals(13, DateUtils.getBabyMonth(at(2025, 2, 28, 0, 0, 0), "20240115"));

        // the trend headers hand yyyyMMdd numbers
        assertEquals("2024年12月3日", DateUtils.getFormatTime(20241203));
        assertEquals("1月5日", DateUtils.formatLongDate(20250105, "M月d日"));
        assertEquals("2025/1/5", DateUtils.formatLongDateNew(20250105L, 1));
        // The result is true only when the two dates fall in different years.
        assertTrue(DateUtils.isExceedYear(20241203, 20250105));
        assertFalse(DateUtils.isExceedYear(20250105, 20251231));
    }
}
