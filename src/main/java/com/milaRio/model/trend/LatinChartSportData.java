/*
 * Step-count chart model built over sportList, a list of PedometerDataEntity entries, one per day.
 * Totals, averages, week data and strings are protected fields filled outside this class and read
 * back through getters. The step, goal-step, time and max/min arrays are built lazily on first
 * call from sportList and daysCount and then cached. Both must therefore be set before the first
 * call, and later changes to the list are not reflected.
 */
package com.milaRio.model.trend;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.PedometerDataEntity;

import java.util.ArrayList;

public class LatinChartSportData {

    public static final long DAYSCEONDS = 86400000L;

    protected int[][] daysWeekForSeason;
    protected String[] weekPeriodStrForSeason;
    protected String datePeriodStr;
    protected int standardCount;
    protected double avgDistance;
    protected double avgCal;
    protected double totalDistance;
    protected double totalCal;
    protected long avgSteps;
    protected long totalSteps;
    protected int sportDays;

    public String[] getWeekPeriodStrForSeason() {
        return weekPeriodStrForSeason;
    }

    /**
     * Returns the field daysWeekForSeason, despite the different getter name.
     */
    public int[][] getWeekDetailsForSeason() {
        return daysWeekForSeason;
    }

    public String getDatePeriodString() {
        return datePeriodStr;
    }

    public int getStandardCount() {
        return standardCount;
    }
    public double getAvgDistance() {
        return avgDistance;
    }

    public double getAvgExpandCal() {
        return avgCal;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalExpandCal() {
        return totalCal;
    }

    public long getAvgSteps() {
        return avgSteps;
    }

    /**
     * Returns sportDays, while getTotalDays returns daysCount. The two are set separately, and
     * only daysCount bounds the lazy arrays.
     */
    public int getRealTotalDays() {
        return sportDays;
    }

    public int getTotalDays() {
        return daysCount;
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

    protected int daysCount;
    protected ArrayList<PedometerDataEntity> sportList;

    protected long[] stepArray;
    protected long[] goalStepArray;
    protected long[] maxAndMinArray;
    public long[] getStepArray() {
        if(stepArray != null){
            return stepArray;
        }
        // Throws NegativeArraySizeException if daysCount is negative.
        stepArray = new long[daysCount];
        for(int i = 0; i < daysCount; i++){
            // Reads the first daysCount entries, so sportList must hold at least that many or get
            // throws IndexOutOfBoundsException.
            stepArray[i] = sportList.get(i).getTotal_step();
        }
        return stepArray;
    }

    public long[] getGoalStepArray() {
        if(goalStepArray != null){
            return goalStepArray;
        }
        goalStepArray = new long[daysCount];
        for(int i = 0; i < daysCount; i++){
            goalStepArray[i] = sportList.get(i).getGoal_step();
        }
        return goalStepArray;
    }

    protected String[] timeStrArray;
    public String[] getTimeStrArray() {
        return timeStrArray;
    }
    protected long[] timeArray;

    public long[] getTimeArray() {
        if(timeArray != null){
            return timeArray;
        }
        timeArray = new long[daysCount];
        for(int i = 0; i < daysCount; i++){
            // Each integer local date is turned into text and parsed by DateUtils with the pattern
            // yyyyMMdd.
            timeArray[i] = DateUtils.changeFormatTimeToTimeStamp(Integer.toString(sportList.get(i).getLocal_date()), "yyyyMMdd");
        }
        return timeArray;
    }

    public long[] getMaxAndMinStep(){
        if(maxAndMinArray != null){
            return maxAndMinArray;
        }
        // Slot 0 ends as the smallest positive step count and slot 1 as the largest. Days with
        // zero or fewer steps are ignored, and if no day has steps, both slots stay 0.
        maxAndMinArray = new long[2];
        int i = 0;
        long stepTemp = 0;
        // The first loop seeds both slots from the first day with positive steps, and the second
        // loop resumes at that same index. For example, steps 0, 3000, 8000, 1200 seed both slots
        // at 3000, then end as {1200, 8000}.
        for(; i < daysCount; i++){
            stepTemp = sportList.get(i).getTotal_step();
            if(stepTemp > 0){
                maxAndMinArray[0] = stepTemp;
                maxAndMinArray[1] = stepTemp;
                break;
            }
        }
        for(; i < daysCount; i++){
            stepTemp = sportList.get(i).getTotal_step();
            if(stepTemp > 0 && stepTemp > maxAndMinArray[1]){
                maxAndMinArray[1] = stepTemp;
            }

            if(stepTemp > 0 && stepTemp < maxAndMinArray[0]){
                maxAndMinArray[0] = stepTemp;
            }
        }
        return maxAndMinArray;
    }

    public long getTotalSteps() {
        return totalSteps;
    }
}
