/*
 * Extends BodyIndexEntity with a week's start time, end time and a count of days, all set in one
 * constructor together with the inherited weight, body fat, muscle and time values.
 */
package com.milaRio.model.trend;

import com.milaRio.model.dynamic.BodyIndexEntity;

public class BodyIndexEntityWeekAVG extends BodyIndexEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The inherited values go through the parent's setters. The week bounds and the day count are
     * stored as given, without checking that the start comes before the end or that the count is
     * positive.
     */
    public BodyIndexEntityWeekAVG(float weight,float body_fat,float muscle_race,long time, long weekStartTime, long weekEndTime, int weekWeightDays) {
        this.setWeight(weight);
        this.setBody_fat(body_fat);
        this.setMuscle_race(muscle_race);
        this.setTime(time);
        this.weekStartTime = weekStartTime;
        this.weekEndTime = weekEndTime;
        this.weekWeightDays = weekWeightDays;
    }
    private long weekStartTime;
    private long weekEndTime;
    private int weekWeightDays;

    public long getWeekStartTime() {
        return weekStartTime;
    }

    public void setWeekStartTime(long weekStartTime) {
        this.weekStartTime = weekStartTime;
    }

    public long getWeekEndTime() {
        return weekEndTime;
    }

    public void setWeekEndTime(long weekEndTime) {
        this.weekEndTime = weekEndTime;
    }
    public int getWeekWeightDays() {
        return weekWeightDays;
    }
    public void setWeekWeightDays(int weekWeightDays) {
        this.weekWeightDays = weekWeightDays;
    }
}
