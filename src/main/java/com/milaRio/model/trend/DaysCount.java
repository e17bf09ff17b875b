/*
 * Plain record of a local date, a start time, a sort index, a count, a time-period code and a
 * weight count. Each field is read and written through its own getter and setter, with no checks
 * and no derived values.
 */
package com.milaRio.model.trend;

public class DaysCount {
    private long localDate;
    private long startTime;
    private int sortingIndex;
    /**
     * The field name is capitalised, but its accessors are getCount and setCount, so bean-style
     * tools see the property as count.
     */
    private int Count;
    private int time_period;
    private int weightCount;

    public long getLocalDate() {
        return localDate;
    }

    public void setLocalDate(long localDate) {
        this.localDate = localDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSortingIndex() {
        return sortingIndex;
    }

    public void setSortingIndex(int sortingIndex) {
        this.sortingIndex = sortingIndex;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getTime_period() {
        return time_period;
    }

    public void setTime_period(int time_period) {
        this.time_period = time_period;
    }

    public int getWeightCount() {
        return weightCount;
    }

    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
    }
}
