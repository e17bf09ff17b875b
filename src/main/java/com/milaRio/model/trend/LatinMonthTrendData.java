/*
 * Builds one month of body-composition chart data: it loads or receives body index records,
 * collapses them into one slot per calendar day, and derives first, last, min, max and average
 * weight, body fat and muscle into fields inherited from LatinChartData. Both constructors set
 * indexFlag, startTime and endTime before calling init, which relies on those times. init works in
 * two passes: the first groups records by day, the second stamps each slot's timestamp, builds
 * three axis labels and gathers statistics. updateData later patches a single day's slot in place.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

public class LatinMonthTrendData extends LatinChartData {

    public LatinMonthTrendData(int indexFlag, RoleEntity roleEntity, Context mContext) {

        // Roles older than 60 get goal fat -1 on the passed RoleEntity itself, so the caller's
        // object changes too.
        if (roleEntity.getAge() > 60) {
            roleEntity.setGoal_fat(-1f);
        }

        this.indexFlag = indexFlag;
        long[] startTimeAndEndTime = DateUtils.getMonthStartTimeAndEndTimeByFlag(indexFlag);
        startTime = startTimeAndEndTime[0];
        endTime = startTimeAndEndTime[1];
        // With indexFlag 0 the query's upper bound is the end time from
        // getDayStartTimeAndEndTimeByFlag(0) instead of the month end; other flags query the full
        // month range.
        if (indexFlag == 0) {
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(mContext, startTime, DateUtils.getDayStartTimeAndEndTimeByFlag(0)[1], roleEntity.getRole_id());
        } else {
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(mContext, startTime, endTime, roleEntity.getRole_id());
        }
        init(bodyIndexEntitys);
    }

    /**
     * Takes already loaded records and keeps the same list object as bodyIndexEntitys; an empty
     * list is handled as a month without data.
     */
    public LatinMonthTrendData(int indexFlag, ArrayList<BodyIndexEntity> bodyIndexEntitys) {
        this.indexFlag = indexFlag;
        long[] startTimeAndEndTime = DateUtils.getMonthStartTimeAndEndTimeByFlag(indexFlag);
        startTime = startTimeAndEndTime[0];
        endTime = startTimeAndEndTime[1];
        this.bodyIndexEntitys = bodyIndexEntitys;
        init(bodyIndexEntitys);
    }


    private void init(ArrayList<BodyIndexEntity> chartDatasSource) {
        // daysCount comes from endTime's month and sizes every per-day array, so index i is day i
        // counted from startTime.
        daysCount = DateUtils.getHowManyDaysOnAmonth(endTime);

        weightArray = new float[daysCount];
        avgBodyIndexEntitys = new BodyIndexEntity[daysCount];
        bodyFatArray = new float[daysCount];
        muscleArray = new float[daysCount];
        timeArray = new long[daysCount];

        // Each slot starts at -1, meaning no reading, and later code tests > 0 to find real days;
        // timeArray holds a placeholder 1 until real timestamps are written after grouping.
        for (int i = 0; i < daysCount; i++) {
            weightArray[i] = -1f;
            bodyFatArray[i] = -1f;
            muscleArray[i] = -1f;
            timeArray[i] = 1;
            avgBodyIndexEntitys[i] = new BodyIndexEntity(weightArray[i], bodyFatArray[i], muscleArray[i], -1f, timeArray[i]);//在avg中方便保存time 因为有可能没数据
        }

        // With no records only timestamps and labels are set before returning; the statistics
        // fields are left untouched.
        if (chartDatasSource.size() == 0) {// no chart data!!!
            timeStrArray = new String[3];
            for (int i = 0; i < timeArray.length; i++) {
                timeArray[i] = startTime + i * 24 * 60 * 60 * 1000L;
                // Labels sit at the first day, the fifteenth day (index 14) and the last day.
                if (i == 0) {
                    timeStrArray[0] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
                } else if (i == 14) {
                    timeStrArray[1] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
                } else if (i == timeArray.length - 1) {
                    timeStrArray[2] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
                }
                avgBodyIndexEntitys[i].setTime(timeArray[i]);
            }
            return;
        }

        // A day index is elapsed milliseconds since startTime divided by one day, so a record 36
        // hours after startTime lands in index 1.
        int lastIndex = (int) ((chartDatasSource.get(0).getTime() - startTime) / (24 * 60 * 60 * 1000));
        long todayIndex = (System.currentTimeMillis() - startTime) / (24 * 60 * 60 * 1000);
        float weightCount = 0, fatCount = 0;
        float totalWeight = 0, bmr = 0, totalFat = 0, totalMuscle = 0;
        // Records are summed while they fall on the same day as the previous one; a change of day
        // flushes the totals into lastIndex. Only consecutive records are joined, so the list is
        // expected in time order, otherwise a day's later run overwrites its earlier one.
        for (int i = 0; i < chartDatasSource.size(); i++) {
            BodyIndexEntity bodyIndexEntity = chartDatasSource.get(i);
            int currentIndex = (int) ((bodyIndexEntity.getTime() - startTime) / (24 * 60 * 60 * 1000));
            if (lastIndex != currentIndex) {//the first record of a date
                // Fat and muscle are weight-weighted: totals hold percentage times weight, divided
                // by the fat-reading count and the mean weight. Example: 60 kg at 20% and 62 kg at
                // 22% give weight 61 and fat 2564 / 2 / 61 ≈ 21.0. Muscle and BMR also divide by
                // the fat-reading count.
                float weight = totalWeight / Math.max(weightCount, 1);
                weightArray[lastIndex] = weight;
                float fat = totalFat / Math.max(fatCount, 1) / weight;
                float bmrs = bmr / Math.max(fatCount, 1);
                float muscle = totalMuscle / Math.max(fatCount, 1) / weight;
                lastMuscle = muscle;
                // Days whose average fat is not positive keep -1 for fat and muscle, so
                // weight-only days stay out of the fat and muscle statistics.
                if (fat > 0) {
                    bodyFatArray[lastIndex] = fat;
                    muscleArray[lastIndex] = muscle;
                }

                // timeArray still holds the placeholder here; the second pass sets the real time
                // on this entity.
                avgBodyIndexEntitys[lastIndex] = new BodyIndexEntity(weight, fat, muscle, bmrs, timeArray[lastIndex]);
                // The record that opens the new day seeds the totals instead of being added to
                // them.
                fatCount = bodyIndexEntity.getBody_fat() > 0 ? 1 : 0;
                totalWeight = bodyIndexEntity.getWeight();
                totalFat = bodyIndexEntity.getBody_fat() * bodyIndexEntity.getWeight();
                bmr = bodyIndexEntity.getBmr();
                totalMuscle = bodyIndexEntity.getMuscle_race() * bodyIndexEntity.getWeight();
                weightCount = 1;
            } else {
                totalWeight += bodyIndexEntity.getWeight();
                totalFat += bodyIndexEntity.getBody_fat() * bodyIndexEntity.getWeight();
                bmr += bodyIndexEntity.getBmr();
                totalMuscle += bodyIndexEntity.getMuscle_race() * bodyIndexEntity.getWeight();
                fatCount += bodyIndexEntity.getBody_fat() > 0 ? 1 : 0;
                weightCount += 1;
            }
            lastIndex = currentIndex;
            // The final record's day has no later day to trigger a flush, so it is written here.
            if (i == chartDatasSource.size() - 1) {
                // If that day is today, counted in whole days since startTime, the slot shows the
                // latest reading itself rather than the day's average.
                if (todayIndex == currentIndex) {
                    lastMuscle = bodyIndexEntity.getMuscle_race();
                    weightArray[currentIndex] = bodyIndexEntity.getWeight();
                    if (bodyIndexEntity.getBody_fat() > 0) {
                        bodyFatArray[currentIndex] = bodyIndexEntity.getBody_fat();
                        muscleArray[currentIndex] = bodyIndexEntity.getMuscle_race();
                    }
                    avgBodyIndexEntitys[currentIndex] = new BodyIndexEntity(bodyIndexEntity.getWeight(), bodyIndexEntity.getBody_fat(), bodyIndexEntity.getMuscle_race(), bodyIndexEntity.getBmr(), timeArray[currentIndex]);
                } else {
                    float weight = totalWeight / Math.max(weightCount, 1);
                    weightArray[currentIndex] = weight;
                    float fat = totalFat / Math.max(fatCount, 1) / weight;
                    float bmrs = bmr / Math.max(fatCount, 1);
                    float muscle = totalMuscle / Math.max(fatCount, 1) / weight;
                    lastMuscle = muscle;
                    if (fat > 0) {
                        bodyFatArray[currentIndex] = fat;
                        muscleArray[currentIndex] = muscle;
                    }
                    avgBodyIndexEntitys[currentIndex] = new BodyIndexEntity(weight, fat, muscle, bmrs, timeArray[currentIndex]);
                }
            }
        }
        timeStrArray = new String[3];
        weightingDaysNum = 0;
        // 1000 and 110 sit above the stored values so the first real reading replaces them; if
        // none does, they become -1 at the end.
        minWeight = 1000;
        minFat = 110;
        minMuscle = 110;
        int maxWeightIndex = 0;
        int minWeightIndex = 0;
        int countWeightNum = 0;
        float realTotalWeight = 0;
        int countFatNum = 0;
        float realTotalFat = 0;
        int countMuscleNum = 0;
        float realTotalMuscle = 0;
        for (int i = 0; i < timeArray.length; i++) {
            // The L suffix makes the last multiplication long, so the day offset is added to
            // startTime without int overflow.
            timeArray[i] = startTime + i * 24 * 60 * 60 * 1000L;
            if (avgBodyIndexEntitys[i] != null)
                avgBodyIndexEntitys[i].setTime(timeArray[i]);
            if (i == 0) {
                timeStrArray[0] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
            } else if (i == 14) {
                timeStrArray[1] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
            } else if (i == timeArray.length - 1) {
                timeStrArray[2] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
            }
            // Days are scanned in order, so firstWeight is the earliest weighed day and lastWeight
            // the latest.
            if (weightArray[i] > 0) {
                weightingDaysNum++;
                if (firstWeight <= 0) {
                    firstWeight = weightArray[i];
                }
                lastWeight = weightArray[i];
                if (weightArray[i] > maxWeight) {
                    maxWeight = weightArray[i];
                    maxWeightIndex = i;
                }

                if (weightArray[i] < minWeight) {
                    minWeight = weightArray[i];
                    minWeightIndex = i;
                }
                realTotalWeight += weightArray[i];
                countWeightNum++;
            }

            if (bodyFatArray[i] > 0) {//if has bodyfat so the muscle exists too
                if (firstFat <= 0) {
                    firstFat = bodyFatArray[i];
                }
                lastFat = bodyFatArray[i];
                if (bodyFatArray[i] > maxFat) {
                    maxFat = bodyFatArray[i];
                }
                if (bodyFatArray[i] < minFat) {
                    minFat = bodyFatArray[i];
                }
                // Fat is summed times that day's weight, and avgFat later divides by avgWeight,
                // which averages every weighed day, including days without fat.
                realTotalFat += bodyFatArray[i] * weightArray[i];
                countFatNum++;
            }

            if (muscleArray[i] > 0) {
                if (firstMuscle <= 0) {
                    firstMuscle = muscleArray[i];
                }
                lastMuscle = muscleArray[i];
                if (muscleArray[i] > maxMuscle) {
                    maxMuscle = muscleArray[i];
                }
                if (muscleArray[i] < minMuscle) {
                    minMuscle = muscleArray[i];
                }
                realTotalMuscle += muscleArray[i] * weightArray[i];
                countMuscleNum++;
            }
        }
        // With no weighed day both indexes stay 0, so these take the first slot.
        maxWeightBody = avgBodyIndexEntitys[maxWeightIndex];
        minWeightBody = avgBodyIndexEntitys[minWeightIndex];
        if (countWeightNum > 0) {
            avgWeight = realTotalWeight / countWeightNum;
        }
        if (countFatNum > 0) {
            avgFat = realTotalFat / countFatNum / avgWeight;
        }
        if (countMuscleNum > 0) {
            avgMuscle = realTotalMuscle / countMuscleNum / avgWeight;
        }
        if (minWeight >= 1000) {
            minWeight = -1;
        }
        if (minFat >= 110) {
            minFat = -1;
        }
        if (minMuscle >= 110) {
            minMuscle = -1;
        }
    }

    private static int count = 0;

    public void updateData(BodyIndexEntity bodyIndexEntity, RoleEntity roleEntity) {
        // The slot is the number of days between the record time and startTime, clamped so a time
        // after the month end lands on the last day.
        int dataIndex = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(bodyIndexEntity.getTime(), startTime);
        if (dataIndex > daysCount - 1) {
            dataIndex = daysCount - 1;
        }
        // The weighed-day count grows when a previously empty day gets data.
        if (weightArray[dataIndex] <= 0) {
            weightingDaysNum++;
        }
        // The new record replaces the slot instead of averaging with it, and the first, last, min,
        // max and average fields are not recomputed here.
        weightArray[dataIndex] = bodyIndexEntity.getWeight();
        if (bodyIndexEntity.getBody_fat() > 0) {
            bodyFatArray[dataIndex] = bodyIndexEntity.getBody_fat();
        } else {
            bodyFatArray[dataIndex] = -1f;
        }
        // Muscle is stored even when not positive, unlike fat, which falls back to -1.
        muscleArray[dataIndex] = bodyIndexEntity.getMuscle_race();
        avgBodyIndexEntitys[dataIndex] = bodyIndexEntity;
    }
}
