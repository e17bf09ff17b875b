/*
 * Formats, parses and compares local-time dates, and builds day, week, month and quarter ranges.
 * Timestamps are milliseconds, and dates held as numbers use the yyyyMMdd form. Parsing goes
 * through changeStringToDate, whose null on failure makes the derived methods return 0, the input
 * text or a plain label. Day differences rest on localDay, which counts calendar days in the
 * default zone, so they follow midnights rather than 24-hour spans. Ranges start from dayStart and
 * take their end from range.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（本地时区）。
 * 区间都是 {开始, 结束}，结束为下一区间开始前 1 秒，例如一天为 00:00:00.000 到 23:59:59.000。
 * 周从周一开始。flag 表示往前数第几个周期：0 本周（本月、本季度、今天），1 上一个，依此类推。
 */
public class DateUtils {

    /**
     * Range ends sit one second, not one millisecond, before the next start.
     */
    private static final long SECOND = 1000L;
    /**
     * A fixed 24-hour length, used for floor division into days and for rounding week and quarter
     * spans that a daylight-saving hour would leave uneven.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is at 0.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // ---------------- 格式化与解析 ----------------

    public static String changeTimeStampToFormatTime(long timestamp, String format) {
        // A new SimpleDateFormat is built on each call; instances of that class are not
        // thread-safe, so none is shared between calls.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timestamp));
    }

    /** 按 format 解析日期，失败返回 null */
    public static Date changeStringToDate(String date, String format) {
        if (date == null) return null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over (day 30 of
            // February lands in March), and parse(String) ignores text after the match.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按 format 解析成时间戳，失败返回 0 */
    public static long changeStringToTimestamp(String date, String format) {
        Date d = changeStringToDate(date, format);
        return d == null ? 0 : d.getTime();
    }

    public static long changeFormatTimeToTimeStamp(String date, String format) {
        return changeStringToTimestamp(date, format);
    }

    /** 注意参数顺序：先格式，后日期 */
    public static long getDateStringToLong(String format, String date) {
        return changeStringToTimestamp(date, format);
    }

    /** 日期串换格式，例如 20240305 从 yyyyMMdd 换成 M月d日 得到 3月5日；解析失败原样返回 */
    public static String changeOldTimeStringToNewTimeString(String date, String oldFormat, String newFormat) {
        Date d = changeStringToDate(date, oldFormat);
        return d == null ? date : new SimpleDateFormat(newFormat, Locale.getDefault()).format(d);
    }

    public static String addDaysToAFormatTime(String date, String format, int days) {
        return addToAFormatTime(date, format, Calendar.DAY_OF_MONTH, days);
    }

    public static String addMonthsToAFormatTime(String date, String format, int months) {
        return addToAFormatTime(date, format, Calendar.MONTH, months);
    }

    private static String addToAFormatTime(String date, String format, int field, int amount) {
        Date d = changeStringToDate(date, format);
        // An unparsable date is returned unchanged.
        if (d == null) return date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar.add carries into larger fields and clamps the day, so one month after 31
        // January is the last day of February.
        cal.add(field, amount);
        return new SimpleDateFormat(format, Locale.getDefault()).format(cal.getTime());
    }

    /** yyyyMMdd */
    public static String getFormatDate(long timestamp) {
        return changeTimeStampToFormatTime(timestamp, "yyyyMMdd");
    }

    /** yyyyMMdd 的数字 */
    public static long getFormatDateL(long timestamp) {
        return Long.parseLong(getFormatDate(timestamp));
    }

    public static int getTodayDate() {
        return (int) getFormatDateL(System.currentTimeMillis());
    }

    /** yyyyMM */
    public static String getMonth(long timestamp) {
        return changeTimeStampToFormatTime(timestamp, "yyyyMM");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getFormatDateOther(long timestamp) {
        return changeTimeStampToFormatTime(timestamp, "yyyy-MM-dd HH:mm");
    }

    /** HH:mm */
    public static String getLongTimeToDateTime(long timestamp) {
        return changeTimeStampToFormatTime(timestamp, "HH:mm");
    }

    /** 时长（毫秒）显示为 mm:ss，一小时以上为 H:mm:ss */
    public static String getLongTimeToDateTimeNew(long duration) {
        // Sub-second remainders are dropped and negatives clamp to 0; e.g. 3725000 ms is 3725 s,
        // one hour, so it shows 1:02:05, while 65000 ms shows 01:05.
        long seconds = Math.max(0, duration / 1000);
        long hour = seconds / 3600;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** date 为 yyyyMMdd 的数字，显示为 yyyy年M月d日 */
    public static String getFormatTime(long date) {
        return formatLongDate(date, "yyyy年M月d日");
    }

    /** date 为 yyyyMMdd 的数字，按 format 显示 */
    public static String formatLongDate(long date, String format) {
        // The number is turned back into text and reparsed, so a value that does not parse as
        // yyyyMMdd comes back as its own digits.
        return changeOldTimeStringToNewTimeString(String.valueOf(date), "yyyyMMdd", format);
    }

    /** date 为 yyyyMMdd 的数字，显示为 yyyy/M/d */
    public static String getFormatTimeNew(long date) {
        return formatLongDate(date, "yyyy/M/d");
    }

    /** date 为 yyyyMMdd 的数字；type 1 为 yyyy/M/d，其他为 M/d */
    public static String formatLongDateNew(long date, int type) {
        return formatLongDate(date, type == 1 ? "yyyy/M/d" : "M/d");
    }

    /** date 为 yyyyMMdd 的数字，按 format 显示 */
    public static String getWalkDate(Context context, int date, String format) {
        return formatLongDate(date, format);
    }

    /** 星期几，例如 周一 */
    public static String getWeekNumNew(long timestamp) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus 1.
        return WEEK_NAMES[getCalendar(timestamp).get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ---------------- 相对今天的显示 ----------------

    /** 今天、昨天、前天，否则按 format 显示 */
    public static String getDateTypeSection(long timestamp, String format) {
        // days counts midnights crossed, so 23:59 last night is 1 even a minute later; future
        // times give negatives and fall to the formatted branch.
        long days = getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), timestamp);
        if (days == 0) return "今天";
        if (days == 1) return "昨天";
        if (days == 2) return "前天";
        return changeTimeStampToFormatTime(timestamp, format);
    }

    /** 宝宝的日期标题：日期加当天的月龄，例如 昨天 3个月12天 */
    public static String getBabyDateTypeSection(Context context, long timestamp, String format, String birthday) {
        String section = getDateTypeSection(timestamp, format);
        Date birth = changeStringToDate(birthday, "yyyyMMdd");
        // Without a parsable birthday, or for a time before birth, only the plain label is
        // returned.
        if (birth == null || birth.getTime() > timestamp) return section;
        Calendar b = getCalendar(birth.getTime());
        Calendar t = getCalendar(timestamp);
        // Whole months come first, then the days from the birthday shifted by those months; e.g.
        // born 10 January, on 22 April of that year this gives 3 months, and 12 days counted from
        // 10 April.
        int months = getBabyMonth(timestamp, birthday);
        Calendar monthDay = (Calendar) b.clone();
        monthDay.add(Calendar.MONTH, months);
        long days = getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(t.getTimeInMillis(), monthDay.getTimeInMillis());
        // From 12 months up only years and leftover months show, and the day count is dropped: 14
        // months gives 1岁2个月 and exactly 12 gives 1岁. Under 12, a month count of 0 leaves only the
        // days.
        String age = months >= 12 ? (months / 12) + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "")
                : (months > 0 ? months + "个月" : "") + days + "天";
        return section + " " + age;
    }

    /** 今天、昨天，今年为 M月d日，其他年份为 yyyy年M月d日；时间 ≤ 0（空记录）为空串 */
    public static String getDateStrAboutToDay(Context context, long timestamp) {
        if (timestamp <= 0) return "";
        long days = getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), timestamp);
        if (days == 0) return "今天";
        if (days == 1) return "昨天";
        // Calendar years are compared, so in early January a day of the previous December that is
        // not yesterday shows its year.
        return changeTimeStampToFormatTime(timestamp, isExceedYearNewMethod(timestamp, System.currentTimeMillis()) ? "yyyy年M月d日" : "M月d日");
    }

    /** 称重时间：今天 HH:mm、昨天 HH:mm，否则 M月d日 HH:mm */
    public static String getDate(Context context, long timestamp) {
        long days = getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), timestamp);
        if (days == 0) return "今天 " + getLongTimeToDateTime(timestamp);
        if (days == 1) return "昨天 " + getLongTimeToDateTime(timestamp);
        return changeTimeStampToFormatTime(timestamp, "M月d日 HH:mm");
    }

    /** 上次测量的日期：与本次同年为 M月d日，否则 yyyy年M月d日 */
    public static String getCompareTimeDateStr(long lastTime, long currentTime, Context context) {
        return changeTimeStampToFormatTime(lastTime, isExceedYearNewMethod(lastTime, currentTime) ? "yyyy年M月d日" : "M月d日");
    }

    /** 消息时间：今天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd */
    public static String timeFormatDefault(long timestamp) {
        long now = System.currentTimeMillis();
        if (isToday(timestamp)) return getLongTimeToDateTime(timestamp);
        // Times this year other than today, later dates included, get month, day and clock; only
        // times in another year drop the clock.
        if (!isExceedYearNewMethod(timestamp, now)) return changeTimeStampToFormatTime(timestamp, "MM-dd HH:mm");
        return changeTimeStampToFormatTime(timestamp, "yyyy-MM-dd");
    }

    /**
     * 趋势区间标题。type 1 周：M月d日-M月d日；2 月：yyyy年M月；3 季度：yyyy年M月-M月
     */
    public static String getBeginAndEndTimeStr(long startTime, long endTime, int type) {
        switch (type) {
            case 2:
                return changeTimeStampToFormatTime(startTime, "yyyy年M月");
            case 3:
                return changeTimeStampToFormatTime(startTime, "yyyy年M月") + "-" + changeTimeStampToFormatTime(endTime, "M月");
            default:
                return changeTimeStampToFormatTime(startTime, "M月d日") + "-" + changeTimeStampToFormatTime(endTime, "M月d日");
        }
    }

    // ---------------- 比较 ----------------

    public static boolean isToday(long timestamp) {
        return isSameDay(timestamp, System.currentTimeMillis());
    }

    public static boolean isSameDay(Long time1, long time2) {
        // Days are compared as yyyyMMdd text in the local zone; a null first time is never the
        // same day.
        return time1 != null && getFormatDate(time1).equals(getFormatDate(time2));
    }

    /** 两个 yyyyMMdd 日期是否不在同一年 */
    public static boolean isExceedYear(long date1, long date2) {
        // Dividing by 10000 drops the MMdd part and keeps the year.
        return date1 / 10000 != date2 / 10000;
    }

    public static boolean isExceedYearNew(long date1, long date2) {
        return isExceedYear(date1, date2);
    }

    /** 两个时间（毫秒）是否不在同一年 */
    public static boolean isExceedYearNewMethod(long time1, long time2) {
        // Calendar years in the default zone are compared, so 31 December 23:59 and 1 January
        // 00:00 differ.
        return getCalendar(time1).get(Calendar.YEAR) != getCalendar(time2).get(Calendar.YEAR);
    }

    /** 按天比较：早于返回 -1，同一天 0，晚于 1 */
    public static int compareCal(Calendar cal1, Calendar cal2) {
        // Each calendar becomes a yyyyMMdd number in the default zone, so the calendars' own zones
        // and the time of day are ignored.
        long d1 = getFormatDateL(cal1.getTimeInMillis());
        long d2 = getFormatDateL(cal2.getTimeInMillis());
        return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
    }

    /**
     * 两个时间相隔的自然天数（新减旧），同一天为 0，昨天为 1
     */
    public static long getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(long newTime, long oldTime) {
        // Local day numbers are used, so 23:00 and 01:00 the next morning are 1 day apart though
        // only two hours separate them.
        return localDay(newTime) - localDay(oldTime);
    }

    /** 两个按 format 写的日期相隔的天数，例如 20150307 与 20150301 相隔 6 天 */
    public static long getHowManyDaysBetweenNewTimeStampAndOldTimeStamp2(long newDate, long oldDate, String format) {
        // Both dates are parsed with the same format; one that fails to parse counts as timestamp
        // 0.
        return getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(changeStringToTimestamp(String.valueOf(newDate), format),
                changeStringToTimestamp(String.valueOf(oldDate), format));
    }

    /** 距今多少天（用于统计） */
    public static long calculateTime(long timestamp) {
        return getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), timestamp);
    }

    /** 相隔的月数，首尾两月都算，例如 1 月到 3 月为 3 */
    public static int getTotalDiffer(Calendar start, Calendar end) {
        // E.g. November to February of the next year is 12 + 1 - 10 + 1 = 4.
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1;
    }

    /** 本地时区下从 1970-01-01 起的天数 */
    private static long localDay(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        // Adding the zone and daylight offsets in force at that instant moves the time onto the
        // local wall clock before dividing, and floorDiv keeps times before 1970 on the earlier
        // day. E.g. in UTC+8, 02:00 local on 1970-01-02 is 64800000 ms; plus 28800000 gives
        // 93600000, day 1.
        long offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return Math.floorDiv(timestamp + offset, DAY);
    }

    // ---------------- 年龄 ----------------

    /** 按 format 写的生日到现在的周岁 */
    public static int getAge(String birthday, String format) {
        return getAge(changeStringToDate(birthday, format), new Date());
    }

    /** 生日到 date 时的周岁，生日解析不了时为 0 */
    public static int getAge(Date birthday, Date date) {
        if (birthday == null || date == null) return 0;
        Calendar b = Calendar.getInstance();
        b.setTime(birthday);
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        // Year difference, less one while this year's birthday has not yet come; the day before
        // the birthday, the age is one below the year difference.
        int age = d.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (d.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (d.get(Calendar.MONTH) == b.get(Calendar.MONTH) && d.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** 生日（yyyyMMdd）到 timestamp 时满几个月 */
    public static int getBabyMonth(long timestamp, String birthday) {
        Date birth = changeStringToDate(birthday, "yyyyMMdd");
        if (birth == null) return 0;
        Calendar b = getCalendar(birth.getTime());
        Calendar t = getCalendar(timestamp);
        // Whole calendar months, less one if the day of month is not yet reached; e.g. born 31
        // January, on 29 February the result is 0.
        int months = (t.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + t.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        if (t.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) months--;
        return Math.max(months, 0);
    }

    // ---------------- 日历字段 ----------------

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    public static Calendar getCalendar(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return cal;
    }

    /** date 为 yyyyMMdd */
    public static Calendar getCalendar(String date) {
        return getCalendar(changeStringToTimestamp(date, "yyyyMMdd"));
    }

    public static int getHourByTimestamp(long timestamp) {
        return getCalendar(timestamp).get(Calendar.HOUR_OF_DAY);
    }

    /** {时, 分} */
    public static int[] getHourAndMinitByTimestamp(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        return new int[]{cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    /** 星期几：周日 0，周一 1 …… 周六 6 */
    public static int getWeekendByTimestamp(long timestamp) {
        return getCalendar(timestamp).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 几号 */
    public static int getMonthendByTimestamp(long timestamp) {
        return getCalendar(timestamp).get(Calendar.DAY_OF_MONTH);
    }

    /** 一年中的第几周（周一开始） */
    public static int getWeekOfYearByTimestamp(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        // The time is set again after changing the first day, so WEEK_OF_YEAR is computed with
        // Monday-first weeks; which week counts as week 1 still follows the locale's minimal-days
        // setting.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /** 所在月的天数 */
    public static int getHowManyDaysOnAmonth(long timestamp) {
        return getCalendar(timestamp).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 一天中的第几个 5 分钟（0~287） */
    public static int caculateIndexByTimestamp(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        // E.g. 13:47 gives (780 + 47) / 5 = 165.
        return (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / 5;
    }

    /**
     * 称重时段：0 为 0~4 点，1 为 4~11 点，2 为 11~16 点，3 为 16~20 点，4 为 20~24 点
     */
    public static int getWeightPeriodsByTimeStamp(long timestamp) {
        int hour = getHourByTimestamp(timestamp);
        // The checks run in order, so each branch covers from the previous bound up to but not
        // including its own; e.g. 11:30 gives 2.
        if (hour < 4) return 0;
        if (hour < 11) return 1;
        if (hour < 16) return 2;
        if (hour < 20) return 3;
        return 4;
    }

    /** 第二天的同一时刻 */
    public static long getTheSecondDayDate(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        // A calendar day is added, not 24 hours, so the wall-clock time stays the same across a
        // daylight-saving change.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    // ---------------- 周序号 ----------------

    /**
     * 周序号：1969-12-29（周一）所在周为 0，之后每周加 1，相邻两周序号相差 1
     */
    public static long getWeeksNumByTime(long timestamp) {
        // Local day 0 is a Thursday, so adding 3 puts week boundaries on Mondays: day -3 gives (-3
        // + 3) / 7 = 0, Sunday day 3 still gives 0, and Monday day 4 gives 1.
        return Math.floorDiv(localDay(timestamp) + 3, 7);
    }

    /** 周序号所在周的周一 0 点 */
    public static long getTimeStamp(int weekNum) {
        // Reverses getWeeksNumByTime: week n starts on local day 7n - 3, and clear() leaves the
        // time at local midnight; e.g. week 1 gives 1970-01-05 00:00.
        long day = weekNum * 7L - 3;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1970, Calendar.JANUARY, 1);
        cal.add(Calendar.DAY_OF_MONTH, (int) day);
        return cal.getTimeInMillis();
    }

    // ---------------- 区间 ----------------

    private static Calendar dayStart(long timestamp) {
        Calendar cal = getCalendar(timestamp);
        // All four fields are cleared so the start is exactly local midnight; leftover
        // milliseconds would shift every range end.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static Calendar weekStart(long timestamp) {
        Calendar cal = dayStart(timestamp);
        // Days back to Monday: (d + 5) % 7 gives 0 for Monday (2) and 6 for Sunday (1); e.g.
        // Wednesday, 4, moves back (4 + 5) % 7 = 2 days.
        int fromMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return cal;
    }

    private static Calendar monthStart(long timestamp) {
        Calendar cal = dayStart(timestamp);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal;
    }

    private static Calendar seasonStart(long timestamp) {
        Calendar cal = monthStart(timestamp);
        // The month index is rounded down to a multiple of 3; e.g. May (4) becomes April (3), the
        // quarter's first month.
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
        return cal;
    }

    /** {start, 同一 start 加 amount 个 field 后再减 1 秒} */
    private static long[] range(Calendar start, int field, int amount) {
        // The end is built from a clone, so start is left as given. Calendar units keep the end at
        // local midnight, so a day range ends at 23:59:59 even on a 23-hour day.
        Calendar end = (Calendar) start.clone();
        end.add(field, amount);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis() - SECOND};
    }

    public static long[] getDayStartTimeAndEndTimeByTimestamp(long timestamp) {
        return range(dayStart(timestamp), Calendar.DAY_OF_MONTH, 1);
    }

    public static long[] getDayStartAndEnd(long timestamp) {
        return getDayStartTimeAndEndTimeByTimestamp(timestamp);
    }

    /** date 为 yyyyMMdd */
    public static long[] getDayStartAndEnd(int date) {
        // An unparsable date gives the range of the day that holds timestamp 0.
        return getDayStartTimeAndEndTimeByTimestamp(changeStringToTimestamp(String.valueOf(date), "yyyyMMdd"));
    }

    /** flag 天前那一天 */
    public static long[] getDayStartTimeAndEndTimeByFlag(int flag) {
        Calendar cal = dayStart(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, -flag);
        return range(cal, Calendar.DAY_OF_MONTH, 1);
    }

    public static long[] getWeekStartTimeAndEndTimeByTimeStamp(long timestamp) {
        return range(weekStart(timestamp), Calendar.DAY_OF_MONTH, 7);
    }

    public static long[] getWeekStartAndEnd(long timestamp) {
        return getWeekStartTimeAndEndTimeByTimeStamp(timestamp);
    }

    /** 所在周的结束时间 */
    public static long getWeekEndStamp(long timestamp) {
        return getWeekStartTimeAndEndTimeByTimeStamp(timestamp)[1];
    }

    /** 所在周距本周几周：本周 0，上周 1 */
    public static int getWeekFlagByTimestamp(long timestamp) {
        // The two week starts are local midnights, so their gap is whole weeks give or take a
        // daylight-saving hour. Adding half a day before dividing absorbs that hour; e.g. 7 days
        // minus 1 hour still gives 1.
        return (int) ((weekStart(System.currentTimeMillis()).getTimeInMillis() - weekStart(timestamp).getTimeInMillis()
                + DAY / 2) / (7 * DAY));
    }

    public static long[] getWeekStartTimeAndEndTimeByFlag(int flag) {
        Calendar cal = weekStart(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, -7 * flag);
        return range(cal, Calendar.DAY_OF_MONTH, 7);
    }

    public static long[] getMonthStartAndEnd(long timestamp) {
        return range(monthStart(timestamp), Calendar.MONTH, 1);
    }

    /** 所在月第一天 0 点 */
    public static long getMothStartTimeAndEndTimeByTimestamp(long timestamp) {
        return monthStart(timestamp).getTimeInMillis();
    }

    /** 所在月距本月几个月：本月 0，上月 1 */
    public static int getMonthFlagByTimeStamp(long timestamp) {
        Calendar now = getCalendar(System.currentTimeMillis());
        Calendar t = getCalendar(timestamp);
        // Only month boundaries are counted, so the last day of last month and the first day of
        // this month differ by 1.
        return (now.get(Calendar.YEAR) - t.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - t.get(Calendar.MONTH);
    }

    public static long[] getMonthStartTimeAndEndTimeByFlag(int flag) {
        Calendar cal = monthStart(System.currentTimeMillis());
        cal.add(Calendar.MONTH, -flag);
        // The start is always the 1st, so stepping months never clamps it; e.g. flag 1 in March
        // gives 1 February to its last day at 23:59:59.
        return range(cal, Calendar.MONTH, 1);
    }

    /** 所在季度距本季度几个季度：本季度 0，上季度 1 */
    public static int getSeasonFlagByTimeStamp(long timestamp) {
        Calendar now = getCalendar(System.currentTimeMillis());
        Calendar t = getCalendar(timestamp);
        // Quarters are numbered year × 4 + month / 3, so the steps carry across years: February of
        // year y (4y + 0) and November of y - 1 (4y - 4 + 3) differ by 1.
        return (now.get(Calendar.YEAR) * 4 + now.get(Calendar.MONTH) / 3) - (t.get(Calendar.YEAR) * 4 + t.get(Calendar.MONTH) / 3);
    }

    /**
     * flag 个季度前的季度：{开始时间, 结束时间, 天数, 第一个月, 第二个月, 第三个月}，月份为 1~12
     */
    public static long[] getSeasonStartTimeAndTimeAndDays(int flag) {
        Calendar cal = seasonStart(System.currentTimeMillis());
        cal.add(Calendar.MONTH, -3 * flag);
        long[] range = range(cal, Calendar.MONTH, 3);
        // cal still holds the quarter start, because range works on a clone; MONTH is 0-based,
        // hence the plus 1.
        int firstMonth = cal.get(Calendar.MONTH) + 1;
        // Adding back the second gives the exact span, and half a day absorbs a daylight-saving
        // hour before dividing; e.g. a first quarter is 90 days, or 91 in a leap year.
        long days = (range[1] + SECOND - range[0] + DAY / 2) / DAY;
        // A quarter's first month is 1, 4, 7 or 10, so the third month is at most 12.
        return new long[]{range[0], range[1], days, firstMonth, firstMonth + 1, firstMonth + 2};
    }
}
