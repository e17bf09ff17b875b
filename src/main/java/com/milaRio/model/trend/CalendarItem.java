/*
 * Models one day cell in a date-range picker: a Calendar, three position indexes, a line count,
 * flags for range start, range end and in-between, and flags for first or last day of the month.
 * All state is plain fields, set by the constructor or by setters. The three string methods format
 * the held Calendar as year 年 month 月 day 日 text.
 */
package com.milaRio.model.trend;

import java.util.Calendar;

/**
 * <pre>
 *     desc   : 自定义日期选择的单个日期的model
 *              (用在CalendarView中)
 * </pre>
 */
public class CalendarItem {
    private Calendar calendar;
    private int monthIndex;
    private int lineIndex;
    private int lineDataIndex;


    /**
     * Stored apart from lineIndex; nothing here derives one from the other, so callers must keep
     * the two consistent.
     */
    private int lineCount;
    /**
     * The three range flags are independent booleans; nothing here keeps them mutually exclusive
     * or updates one when another changes.
     */
    private boolean isStartSelected;
    private boolean isEndSelected;
    private boolean isBetween;

    private boolean isMonthStart;
    private boolean isMonthEnd;

    public int getLineCount() {
        return lineCount;
    }

    public boolean isMonthStart() {
        return isMonthStart;
    }

    public void setMonthStart(boolean monthStart) {
        isMonthStart = monthStart;
    }

    public boolean isMonthEnd() {
        return isMonthEnd;
    }

    public void setMonthEnd(boolean monthEnd) {
        isMonthEnd = monthEnd;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * Sets every field at once. The Calendar is kept by reference, so if the caller later changes
     * that Calendar object, this item's strings change with it.
     */
    public CalendarItem(Calendar calendar, int monthIndex, int lineIndex, int lineDataIndex, int lineCount, boolean isStartSelected, boolean isEndSelected, boolean isBetween, boolean isMonthStart, boolean isMonthEnd) {
        this.calendar = calendar;
        this.monthIndex = monthIndex;
        this.lineIndex = lineIndex;
        this.lineDataIndex = lineDataIndex;
        this.lineCount = lineCount;
        this.isStartSelected = isStartSelected;
        this.isEndSelected = isEndSelected;
        this.isBetween = isBetween;
        this.isMonthStart = isMonthStart;
        this.isMonthEnd = isMonthEnd;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }
    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public int getLineDataIndex() {
        return lineDataIndex;
    }

    public void setLineDataIndex(int lineDataIndex) {
        this.lineDataIndex = lineDataIndex;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public boolean isStartSelected() {
        return isStartSelected;
    }

    public void setStartSelected(boolean startSelected) {
        isStartSelected = startSelected;
    }

    public boolean isEndSelected() {
        return isEndSelected;
    }

    public void setEndSelected(boolean endSelected) {
        isEndSelected = endSelected;
    }

    public boolean isBetween() {
        return isBetween;
    }

    public void setBetween(boolean between) {
        isBetween = between;
    }

    @Override
    public String toString() {
        // Calendar.MONTH counts from zero, hence the +1. For example, indexes 2, 3, 4 and a
        // Calendar with MONTH 0 and day 9 give "2-3-4=" followed by the year, then "年1月9日". Throws
        // NullPointerException if calendar is null.
        return monthIndex + "-" + lineIndex + "-" + lineDataIndex + "=" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public String getCalendarStr() {
        // Same date text as toString, without the index prefix.
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 去除年份
     */
    public String getCalendarPartStr() {
        // MONTH again gets +1, so a Calendar with MONTH 11 and day 31 gives "12月31日".
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
