/*
 * Read-side model for a body-composition trend chart. It holds weight, fat and muscle series with
 * their averages and extremes, first and last values, goal figures, a time range and the raw
 * BodyIndexEntity list. Most fields are protected and have only getters, so a subclass or code in
 * the same package must fill them. Nothing here computes a value; getWeightingDays only packs two
 * counters into an array.
 */
package com.milaRio.model.trend;

import com.milaRio.model.dynamic.BodyIndexEntity;

import java.util.ArrayList;

public class LatinChartData {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAYSCEONDS = 86400000L;

    protected String firstXAxisStr;
    /**
     * Both reference fields stay null until set, so readers must check them before use.
     */
    protected BodyIndexEntity maxWeightBody;
    protected BodyIndexEntity minWeightBody;
    protected String message1;
    protected String message2;
    protected String healthyMessage;

    public String getFirstXAxisStr() {
        return firstXAxisStr;
    }
    /**
     * Unlike the averages and extremes, these six first and last values also have public setters,
     * so code outside the package can overwrite them.
     */
    protected float firstWeight;
    protected float lastWeight;

    protected float firstFat;
    protected float lastFat;

    protected float firstMuscle;
    protected float lastMuscle;

    public BodyIndexEntity getMaxWeightBody() {
        return maxWeightBody;
    }

    public void setMaxWeightBody(BodyIndexEntity maxWeightBody) {
        this.maxWeightBody = maxWeightBody;
    }

    public BodyIndexEntity getMinWeightBody() {
        return minWeightBody;
    }

    public void setMinWeightBody(BodyIndexEntity minWeightBody) {
        this.minWeightBody = minWeightBody;
    }

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getHealthyMessage() {
        return healthyMessage;
    }

    public void setHealthyMessage(String healthyMessage) {
        this.healthyMessage = healthyMessage;
    }

    public float getAvgFat() {
        return avgFat;
    }

    public float getAvgMuscle() {
        return avgMuscle;
    }

    /**
     * These averages and extremes have getters only, so only a subclass or package code can assign
     * them.
     */
    protected float avgFat;
    protected float avgMuscle;
    protected float maxFat;
    protected float minFat;

    public float getMaxFat() {
        return maxFat;
    }

    public float getMinFat() {
        return minFat;
    }

    public float getMaxMuscle() {
        return maxMuscle;
    }

    public float getMinMuscle() {
        return minMuscle;
    }

    protected float maxMuscle;
    protected float minMuscle;

    // 平均体重
    protected float avgWeight;
    // 最大体重
    protected float maxWeight;
    // 最小体重
    protected float minWeight;

    public float getAvgWeight() {
        return avgWeight;
    }

    public float getMaxWeight() {
        return maxWeight;
    }

    public float getMinWeight() {
        return minWeight;
    }



    /**
     * Parallel series, one slot per chart point. Nothing here checks that they share a length with
     * each other or with timeArray, so the code that fills them must keep them aligned.
     */
    protected String[] timeStrArray;
    protected float[] weightArray;
    protected float[] muscleArray;
    protected float[] bodyFatArray;
    protected BodyIndexEntity[] avgBodyIndexEntitys;

    /**
     * Returns the array itself, not a copy, so a caller that writes into it changes this object's
     * data; the same holds for the other array getters.
     */
    public String[] getTimeStrArray() {
        return timeStrArray;
    }

    public float[] getWeightArray() {
        return weightArray;
    }

    public float[] getMuscleArray() {
        return muscleArray;
    }

    public BodyIndexEntity[] getAvgBodyIndexEntitys() {
        return avgBodyIndexEntitys;
    }

    public float[] getBodyFatArray() {
        return bodyFatArray;
    }

    protected long[] timeArray;
    protected float goalWeight;
    protected float goalFat;
    /**
     * Used together with daysCount by getWeightingDays below.
     */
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
     * Builds a new two-element array on every call: index 0 is weightingDaysNum and index 1 is
     * daysCount. For example, 5 weighed days out of 7 gives {5, 7}.
     */
    public int[] getWeightingDays(){
        return new int[]{weightingDaysNum, daysCount};
    }

    /**
     * Returned directly by its getter, so changes a caller makes to the list affect this object.
     */
    protected ArrayList<BodyIndexEntity> bodyIndexEntitys;
    public ArrayList<BodyIndexEntity> getBodyIndexEntitys() {
        return bodyIndexEntitys;
    }

    public float getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(float firstWeight) {
        this.firstWeight = firstWeight;
    }

    public float getLastWeight() {
        return lastWeight;
    }

    public void setLastWeight(float lastWeight) {
        this.lastWeight = lastWeight;
    }

    public float getFirstFat() {
        return firstFat;
    }

    public void setFirstFat(float firstFat) {
        this.firstFat = firstFat;
    }

    public float getLastFat() {
        return lastFat;
    }

    public void setLastFat(float lastFat) {
        this.lastFat = lastFat;
    }

    public float getFirstMuscle() {
        return firstMuscle;
    }

    public void setFirstMuscle(float firstMuscle) {
        this.firstMuscle = firstMuscle;
    }

    public float getLastMuscle() {
        return lastMuscle;
    }

    public void setLastMuscle(float lastMuscle) {
        this.lastMuscle = lastMuscle;
    }

}
