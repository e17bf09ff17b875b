/*
 * Holds a flag saying whether data exists and a long array, named for a start and end time, that
 * is stored and returned as the same reference with no length check.
 */
package com.milaRio.model.trend;

public class AnalyzeEntity {
    private boolean isHasData;
    private long[] startTimeAndEndTime;
    public boolean isHasData() {
        return isHasData;
    }
    public void setHasData(boolean hasData) {
        isHasData = hasData;
    }

    public long[] getStartTimeAndEndTime() {
        return startTimeAndEndTime;
    }

    public void setStartTimeAndEndTime(long[] startTimeAndEndTime) {
        this.startTimeAndEndTime = startTimeAndEndTime;
    }
}
