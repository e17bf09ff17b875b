/*
 * Second chart model for weight and fat trends. It holds double-precision series, axis minimum and
 * maximum bounds, previous and next weight and fat values, change amounts, goals and a time range.
 * Every field is protected and none has a setter, so a subclass or code in the same package must
 * fill them before the getters are read.
 */
package com.milaRio.model.trend;

import com.milaRio.model.dynamic.BodyIndexEntity;

import java.util.ArrayList;

public class LatinChartData2 {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAYSCEONDS = 86400000L;

    protected float weightChange;
    protected float fatChange;

    protected float prevWeight;
    protected float nextWeight;

    protected float prevFat;
    protected float nextFat;


    public String getFirstXAxisStr() {
        return firstXAxisStr;
    }

    protected String firstXAxisStr;


    protected String[] timeStrArray;
    protected double[] weightArray;
    protected double[] muscleArray;
    protected double[] bodyFatArray;

    /**
     * The axis bounds are stored apart from the series; nothing here checks that the series values
     * fall inside them.
     */
    protected float weightAxisMin;
    protected float weightAxisMax;

    protected float fatAxisMin;
    protected float fatAxisMax;

    public String[] getTimeStrArray() {
        return timeStrArray;
    }

    public double[] getWeightArray() {
        return weightArray;
    }

    public double[] getMuscleArray() {
        return muscleArray;
    }

    public double[] getBodyFatArray() {
        return bodyFatArray;
    }

    protected long[] timeArray;
    protected float goalWeight;
    protected float goalFat;
    protected int weightingDaysNum;

    public long[] getTimeArray() {
        return timeArray;
    }

    public float getGoalWeight() {
        return goalWeight;
    }

    public float getGoalFat() {
        return goalFat;
    }

    public int getWeightingDaysNum() {
        return weightingDaysNum;
    }

    public int getDaysCount() {
        return daysCount;
    }

    protected int daysCount;

    public float getWeightAxisMin() {
        return weightAxisMin;
    }

    public float getWeightAxisMax() {
        return weightAxisMax;
    }

    /**
     * Both change getters are protected, unlike the other getters, so only subclasses and the
     * package can read them.
     */
    protected float getFatChange() {
        return fatChange;
    }

    protected float getWeightChange() {
        return weightChange;
    }

    public float getPrevFat() {
        return prevFat;
    }

    public float getNextFat() {
        return nextFat;
    }

    protected int indexFlag;
    protected long startTime;
    protected long endTime;

    public int getIndexFlag() {
        return indexFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Has no getter in this class; only subclasses or package code can reach this list.
     */
    protected ArrayList<BodyIndexEntity> bodyIndexEntitys;

    public float getPrevWeight() {
        return prevWeight;
    }

    public float getNextWeight() {
        return nextWeight;
    }
}
