/*
 * Turns an array of body measurements into chart data for a role. The constructor copies each
 * entry's weight, fat and muscle into parallel arrays, zeros included. It sums and counts only
 * positive values and sorts the positive weights and fats to get their minimum and maximum. It
 * then widens each range with the role's goal through getMaxAndMin. The getters expose these
 * arrays, extremes and averages, and the static helpers format month ranges and axis bounds.
 */
package com.milaRio.model.trend;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;
import java.util.Collections;

public class TrendFriendModel {
    private BodyIndexEntity[] entities;
    private RoleEntity mRole;
    private int totalCount;
    private float sumWeight;
    private float sumFat;
    private float sumMusle;
    private int weightCount;
    private int musleCount;
    private float[] weightArr;
    private float[] fatArr;
    private float[] musArr;
    /**
     * -1 means no positive value was seen; minFat keeps -1 when no entry has any fat.
     */
    private float minWeight = -1;// 体重最小值
    private float maxWeight;// 体重最大值
    private float minFat = -1;// 体脂最小值
    private float maxFat;// 体脂最大值
    private float offsetWeight;
    private float offsetFat;
    private ArrayList<Float> weightDataList = new ArrayList<Float>();
    private ArrayList<Float> fatDataList = new ArrayList<Float>();
    private int[] maxAndMinWeight;
    private int[] maxAndMinFat;
    public TrendFriendModel(RoleEntity role , BodyIndexEntity[] entities) {
        this.entities = entities;
        this.mRole = role;
        totalCount = entities.length;
        weightArr = new float[totalCount];
        fatArr = new float[totalCount];
        musArr = new float[totalCount];
        for (int i = 0; i < totalCount; i++) {
            float weight = entities[i].getWeight();
            weightArr[i] = weight;
            if (weightArr[i] > 0) { // 存入当前有数据的值
                weightDataList.add(weightArr[i]);
            }
            float fat = entities[i].getBody_fat();
            fatArr[i] = fat;
            if (fatArr[i] > 0) {// 存入当前有数据的值
                fatDataList.add(fatArr[i]);
            }
            
            if (weight > 0) {
                weightCount++;
                sumWeight += weight;
            }
            // Fat has no counter; its average divides by fatDataList.size(), which holds the same
            // positive entries.
            if (fat > 0) {
                sumFat += fat;
            }
            float musle = entities[i].getMuscle_race();
            musArr[i]=musle;
            if (musle > 0) {
              sumMusle += musle;
              musleCount++;
            }
        }
        Collections.sort(weightDataList);
        // Sorting gives min and max from the list ends; an input without any positive weight
        // makes get(0) throw.
        minWeight = weightDataList.get(0);
        maxWeight = weightDataList.get(weightDataList
                .size() - 1);

        Collections.sort(fatDataList);
        if (!fatDataList.isEmpty()) {
            minFat = fatDataList.get(0);
            maxFat = fatDataList.get(fatDataList
                    .size() - 1);
        }

        // The axis bounds include the role's goals, so a goal outside the measured range widens
        // the chart.
        maxAndMinWeight = getMaxAndMin(maxWeight, minWeight,
                role.getGoal_weight());
        // With no fat data, this call gets max 0 and min -1.
        maxAndMinFat = getMaxAndMin(maxFat, minFat,
                role.getGoal_fat());
    }

    // 以目标值扩展范围，返回 {上限, 下限}
    public final static int[] getMaxAndMin(float max, float min, float goal) {
        // Worked cases: max 70, min 65 and goal 60 lower the minimum to 60, the spread of 10 needs
        // no padding, and the result is {80, 50}. Max 62, min 60 and no goal pad the spread of 2
        // out to 70 and 52, the spread becomes 18, and the result is {88, 34}.
        int offset = 10;
        int[] maxAndMinArr = new int[2];
        float tempMax = max;
        float tempMin = min;

        if (goal > 0) {
            if (goal > tempMax) {
                tempMax = (int) goal;
            }
            if (goal < tempMin) {
                tempMin = (int) goal;
            }
        }
        float result = tempMax - tempMin;
        // A spread under 10 is padded by the shortfall on both sides, which makes the new spread
        // 20 minus the old one.
        if (result < offset) {
            tempMax = tempMax + (offset - result);
            tempMin = tempMin - (offset - result);
        }
        float diffVal = tempMax - tempMin;

        maxAndMinArr[0] = (int) (tempMax + diffVal);
        maxAndMinArr[1] = (int) (tempMin - diffVal);
        // The lower bound is clamped at 0, so it never goes negative.
        if(tempMin - diffVal<0){
            maxAndMinArr[1] = 0;
        }
        return maxAndMinArr;
    }

    /**
     * These getters return the internal arrays themselves, not copies.
     */
    public float[] getWeightArray() {
        return this.weightArr;
    }

    public float[] getFatArray() {
        return this.fatArr;
    }
    public float[] getMusleArray() {
        return this.musArr;
    }
    public int[] getWeightMaxAndMinArray() {
        return this.maxAndMinWeight;
    }

    public int[] getFatMaxAndMinArray() {
        return this.maxAndMinFat;
    }

    public float getMinWeight() {
        return this.minWeight;
    }

    public float getMaxWeight() {
        return this.maxWeight;
    }

    public float getMinFat() {
        return this.minFat;
    }
    public float getMaxFat() {
        return this.maxFat;
    }

    public float getAvgWeight() {
        // Divides by weightCount, the number of entries with a positive weight; with no weighted
        // entries the result is NaN or infinity.
        return sumWeight / weightCount;
    }

    /**
     * An empty fat list gives 0/0, which is NaN; likewise getAvgMusle is NaN when musleCount is 0.
     */
    public float getAvgFat() {
        return sumFat / fatDataList.size();
    }
    public float getAvgMusle() {
        return sumMusle / musleCount;
    }
    public float getWeightChange() {
        return 0 ;
    }

    /**
     * Returns {days with a positive weight, all entries}, for example {12, 30} for 30 entries of
     * which 12 have a weight.
     */
    public int[] getWeightingDays() {
        int[] arr = new int[] { weightCount, totalCount };
        return arr;
    }

    public static String getTime(long time) {
        String sTimeStamp = time + "";
        // Values with fewer than 13 digits are treated as seconds and scaled to milliseconds, so a
        // 10-digit seconds value works as well as a 13-digit one.
        if (sTimeStamp.length() < 13) {
            time =  time* 1000;
        }
        // The label covers the whole month that contains the time, formatted by
        // getBeginAndEndTimeStr with mode 2.
        long[] startAndEndTime = DateUtils
                .getMonthStartTimeAndEndTimeByFlag(DateUtils
                        .getMonthFlagByTimeStamp(time));
        String str = DateUtils.getBeginAndEndTimeStr(startAndEndTime[0],
                startAndEndTime[1], 2);
        return str;
    }

    /**
     * Returns three day-of-month labels, for the first, middle and last entries; an empty array
     * throws.
     */
    public String[] getTimeArray() {
        // The middle label is the middle entry, index 14 for 29 or 30 entries.
        String[] timeArr = new String[] {
                DateUtils.changeTimeStampToFormatTime(
                        entities[0].getTime(), "dd"),
                DateUtils.changeTimeStampToFormatTime(
                        entities[(entities.length - 1) / 2].getTime(), "dd"),
                DateUtils.changeTimeStampToFormatTime(
                        entities[entities.length - 1].getTime(), "dd") };
        return timeArr;
    }

    // 计算需要 减/增 的脂肪量
    public float getNeedAddOrMinusFat(BodyIndexEntity be) {
        RoleEntity role = mRole;
        float wtTarget = role.getWeight_change_target(); // 当前体重变化目标
        int fatUnit = 0;
        float fat = be.getBody_fat();
        float fatTarget = role.getGoal_fat(); // 当前体脂目标
        // Index 0 of the ideal fat array is returned negated when fat must drop, and index 3 is
        // returned when fat may rise.
        float[] fats = ReportDirect.GetIdealFatArrayEx(role, be, false);

        // Four cases: a target of zero or less with fat at or under the goal gives 0; a target of
        // zero or less with fat over the goal gives -fats[0]; a positive target with fat at or
        // under the goal gives fats[3]; a positive target with fat over the goal gives -2.
        if (wtTarget <= 0) {
            if (fat <= fatTarget) {
                return 0;
            } else {
                return -fats[fatUnit];
            }
        } else {
            if (fat <= fatTarget) {
                return  fats[fatUnit + 3];
            } else {
                return -2f;
            }
        }
    }
}
