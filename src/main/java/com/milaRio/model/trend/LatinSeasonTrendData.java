/*
 * Builds season-long weekly trend series of weight, body fat and muscle for one role, filling
 * chart fields inherited from LatinChartData. The first constructor gets the season for indexFlag,
 * moves its bounds to whole-week edges, loads the role's records in that range and passes them to
 * init. The second constructor takes the same inputs already prepared. init gives each week one
 * slot, averages consecutive records of the same week into it, then scans the slots for first,
 * last, min, max and mean values and builds three month labels. updateData later overwrites one
 * week slot with a single record.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

public class LatinSeasonTrendData extends LatinChartData {

    /**
     * Season bounds from DateUtils: indexes 0 and 1 hold start and end (replaced here by the
     * week-aligned values), and indexes 3 to 5 hold the month numbers used in the labels.
     */
    private long[] seasonTime;

    /**
     * Per week, how many records had a day offset different from the previously counted record;
     * each week average receives this count.
     */
    private int[] weekWeightingDay;
    /**
     * Per week, its first millisecond and its last second (start plus seven days minus 1000 ms).
     */
    private long[][] weekStartTimeAndEndTime;

    private final long DAYSCEONDS = 86400000;

    public LatinSeasonTrendData(int indexFlag, RoleEntity roleEntity, Context context) {
        // Changes the caller's RoleEntity: roles older than 60 get a fat goal of -1.
        if (roleEntity.getAge() > 60) {
            roleEntity.setGoal_fat(-1);
        }

        this.indexFlag = indexFlag;
        seasonTime = DateUtils.getSeasonStartTimeAndTimeAndDays(indexFlag);
        startTime = seasonTime[0];
        endTime = seasonTime[1];

        /**
         * 按季度起止时间所在的周，把开始和结束时间调整到整周的边界
         */
        if (DateUtils.getWeekendByTimestamp(startTime) <= 4) {
            // When getWeekendByTimestamp returns 4 or less, the start moves back to the start of
            // its week. Otherwise it moves to one second after that week's end, which is the start
            // of the next week.
            startTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.
                    getWeekFlagByTimestamp(startTime))[0];
        } else {
            startTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.
                    getWeekFlagByTimestamp(startTime))[1] + 1000;
        }
        seasonTime[0] = startTime;

        // Same rule for the end: above 4 it extends to its week's end, otherwise it drops to one
        // second before its week's start. The range then covers only whole weeks.
        if (DateUtils.getWeekendByTimestamp(endTime) > 4) {
            endTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.
                    getWeekFlagByTimestamp(endTime))[1];
        } else {
            endTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.
                    getWeekFlagByTimestamp(endTime))[0] - 1000;
        }
        seasonTime[1] = endTime;

        // init groups records that come one after another into weeks, so it depends on the order
        // in which this query returns them.
        bodyIndexEntitys = OperationDB_BodyIndex.
                selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(context, startTime, endTime, roleEntity.getRole_id());
        init(bodyIndexEntitys, startTime, endTime, seasonTime);
    }

    /**
     * 构造函数，传入生成绘质所需参数
     *
     * @param indexFlag
     * @param bodyIndexEntitys
     * @param startTime
     * @param endTime
     * @param seasonTime
     */
    public LatinSeasonTrendData(int indexFlag, ArrayList<BodyIndexEntity> bodyIndexEntitys,
                                long startTime, long endTime, long[] seasonTime) {
        this.indexFlag = indexFlag;
        // Keeps the caller's array reference, so getSeasonTime returns that same array.
        this.seasonTime = seasonTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bodyIndexEntitys = bodyIndexEntitys;
        init(bodyIndexEntitys, startTime, endTime, seasonTime);
    }

    /**
     * Returns the internal array. After the first constructor, indexes 0 and 1 hold the
     * week-aligned bounds, ready to pass to the second constructor.
     */
    public long[] getSeasonTime() {
        return seasonTime;
    }

    private void init(ArrayList<BodyIndexEntity> bodyIndexEntitys, long startTime, long endTime, long[] seasonTime) {

        this.startTime = startTime;
        this.endTime = endTime;

        // This value counts weeks, not days. The end lies 1000 ms before a week boundary, so 5000
        // ms is added before the integer division: 13 weeks minus 1000 ms becomes 91 days plus
        // 4000 ms, which divides down to 91 days and then 13.
        daysCount = (int) ((this.endTime + 5000 - this.startTime) / DAYSCEONDS / 7);
        firstXAxisStr = DateUtils.changeTimeStampToFormatTime(startTime, "yyyy年");

        timeStrArray = new String[]{(int) seasonTime[3] + "月", (int) seasonTime[4] + "月", (int) seasonTime[5] + "月"};

        weightArray = new float[daysCount];
        avgBodyIndexEntitys = new BodyIndexEntityWeekAVG[daysCount];
        bodyFatArray = new float[daysCount];
        muscleArray = new float[daysCount];
        timeArray = new long[daysCount];

        weekWeightingDay = new int[daysCount];
        weekStartTimeAndEndTime = new long[daysCount][2];

        // -1 marks a week with no value; later checks treat anything not above 0 as empty.
        for (int i = 0; i < daysCount; i++) {
            weightArray[i] = -1;
            bodyFatArray[i] = -1;
            muscleArray[i] = -1;
            weekWeightingDay[i] = 0;
            timeArray[i] = i * DAYSCEONDS * 7 + this.startTime;
            weekStartTimeAndEndTime[i][0] = timeArray[i];
            weekStartTimeAndEndTime[i][1] = timeArray[i] + DAYSCEONDS * 7 - 1000;
        }

        // With no records the arrays stay at -1 and only the labels are built. The summary
        // statistics below are not set in this case.
        if (bodyIndexEntitys.size() == 0) {

            timeStrArray = new String[3];
            long[] dateTime = DateUtils.getSeasonStartTimeAndTimeAndDays(indexFlag);
            timeStrArray[0] = DateUtils.changeTimeStampToFormatTime(dateTime[0], "yyyy年") + seasonTime[3] + "月";
            timeStrArray[1] = seasonTime[4] + "月";
            timeStrArray[2] = seasonTime[5] + "月";
            return;
        }

        BodyIndexEntity bodyIndexEntity = bodyIndexEntitys.get(0);

        // The week index is a week-of-year difference from the start week. lastWeek starts at the
        // first record's week, so the first record does not trigger a flush.
        int lastWeek = DateUtils.getWeekOfYearByTimestamp(bodyIndexEntity.getTime()) - DateUtils.getWeekOfYearByTimestamp(startTime);
        long now, oldTime = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(endTime + 10000, bodyIndexEntity.getTime());
        float weight = 0, fat = 0, muscle = 0, number = 0, count = 0;//fat weight,muscle weight

        /**
         * 遍历日历数据，使得同一周的日历的均值
         */
        int startWeek = DateUtils.getWeekOfYearByTimestamp(startTime);
        for (int i = 0; i < bodyIndexEntitys.size(); i++) {
            bodyIndexEntity = bodyIndexEntitys.get(i);

            int week = DateUtils.getWeekOfYearByTimestamp(bodyIndexEntity.getTime()) - startWeek;
            // Clamping to lastWeek stops the index from moving backwards, so flushes only go
            // forward.
            if (lastWeek > week) {
                week = lastWeek;
            }

            now = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), bodyIndexEntity.getTime());

            // A weighing day is counted only when the record's day offset from now differs from
            // the last counted one. The bound check skips indexes past the array.
            if (oldTime != now && week < weekWeightingDay.length) {
                weekWeightingDay[week]++;
                oldTime = now;
            }

            if (lastWeek == week) {
                // Fat and muscle are summed as weight times percentage, so each week's value is a
                // weight-weighted mean. count includes only records with positive fat; number
                // includes all records.
                weight += bodyIndexEntity.getWeight();
                fat += bodyIndexEntity.getBody_fat() * bodyIndexEntity.getWeight();
                muscle += bodyIndexEntity.getMuscle_race() * bodyIndexEntity.getWeight();
                if (bodyIndexEntity.getBody_fat() > 0) {
                    count++;
                }
                number++;
            } else {
                // On a week change the finished week is flushed. For example, 60 kg at 20% and 62
                // kg at 22% give weight 122, fat 2564 and count 2, so the average weight is 61 and
                // the fat is 2564/2/61 ≈ 21.02.
                weightArray[lastWeek] = weight / number;

                fat = fat / count / weightArray[lastWeek];
                muscle = muscle / count / weightArray[lastWeek];

                // When count is 0, the float division gives NaN or an infinity, which fails this
                // test. The week's fat and muscle then stay -1, while the average object still
                // receives that value.
                if (fat > 0) {
                    bodyFatArray[lastWeek] = fat;
                    muscleArray[lastWeek] = muscle;
                }

                avgBodyIndexEntitys[lastWeek] = new BodyIndexEntityWeekAVG(weightArray[lastWeek], fat, muscle,
                        timeArray[lastWeek], weekStartTimeAndEndTime[lastWeek][0],
                        weekStartTimeAndEndTime[lastWeek][1], weekWeightingDay[lastWeek]
                );

                count = bodyIndexEntity.getBody_fat() > 0 ? 1 : 0;
                weight = bodyIndexEntity.getWeight();
                fat = bodyIndexEntity.getBody_fat() * bodyIndexEntity.getWeight();
                muscle = bodyIndexEntity.getMuscle_race() * bodyIndexEntity.getWeight();
                number = 1;

            }

            // The last record is never followed by a week change, so its week is flushed here. If
            // that record started a new week, the else branch has already flushed the previous
            // one.
            if (i == bodyIndexEntitys.size() - 1) {

                weightArray[week] = weight / number;
                fat = fat / count / weightArray[week];
                muscle = muscle / count / weightArray[week];

                if (fat > 0) {
                    bodyFatArray[week] = fat;
                    muscleArray[week] = muscle;
                }

                avgBodyIndexEntitys[week] = new BodyIndexEntityWeekAVG(weightArray[week], fat, muscle,
                        timeArray[week], weekStartTimeAndEndTime[week][0],
                        weekStartTimeAndEndTime[week][1], weekWeightingDay[week]
                );
            }

            lastWeek = week;
        }

        int weightCount = 0;
        int fatCount = 0;
        int muscleCount = 0;
        weightingDaysNum = 0;

        float fatTotal = 0;
        float muscleTotal = 0;
        float weightTotal = 0;

        // These start values are larger than real values; any left unchanged become -1 at the end.
        minWeight = 1000;
        minFat = 110;
        minMuscle = 110;

        int maxIndex = 0, minIndex = 0;
        // Labels are built from the unadjusted season start, because the week-aligned start can
        // lie before the season begins.
        timeStrArray = new String[3];
        long[] dateTime = DateUtils.getSeasonStartTimeAndTimeAndDays(indexFlag);
        timeStrArray[0] = DateUtils.changeTimeStampToFormatTime(dateTime[0], "yyyy年") + seasonTime[3] + "月";
        timeStrArray[1] = seasonTime[4] + "月";
        timeStrArray[2] = seasonTime[5] + "月";

        for (int i = 0; i < timeArray.length; i++) {
            timeArray[i] = i * DAYSCEONDS * 7 + this.startTime;
            if (avgBodyIndexEntitys[i] != null)
                avgBodyIndexEntitys[i].setTime(timeArray[i]);

            // Despite its name, weightingDaysNum counts weeks that have a weight. The first and
            // last such weeks give the first and last values.
            if (weightArray[i] > 0) {
                weightingDaysNum++;
                if (firstWeight <= 0) {
                    firstWeight = weightArray[i];
                }
                lastWeight = weightArray[i];
                if (weightArray[i] > maxWeight) {
                    maxWeight = weightArray[i];
                    maxIndex = i;
                }
                if (weightArray[i] < minWeight) {
                    minWeight = weightArray[i];
                    minIndex = i;
                }
                weightTotal += weightArray[i];
                weightCount++;
            }

            if (bodyFatArray[i] > 0) {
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
                // Fat and muscle totals are weighted by each week's weight and are later divided
                // by the overall average weight.
                fatTotal += bodyFatArray[i] * weightArray[i];
                fatCount++;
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
                muscleTotal += muscleArray[i] * weightArray[i];
                muscleCount++;
            }
        }

        // Both indexes start at 0, so if no week has a weight, these refer to slot 0.
        maxWeightBody = avgBodyIndexEntitys[maxIndex];
        minWeightBody = avgBodyIndexEntitys[minIndex];

        if (weightCount > 0) {
            avgWeight = weightTotal / weightCount;
        }
        if (fatCount > 0) {
            // avgWeight covers every week with a weight, while fatTotal and fatCount cover only
            // weeks that have a fat value.
            avgFat = (fatTotal / fatCount) / avgWeight;
        }
        if (muscleCount > 0) {
            avgMuscle = (muscleTotal / muscleCount) / avgWeight;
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

    public void updateData(BodyIndexEntity bodyIndexEntity, RoleEntity roleEntity) {
        // The week slot is found from whole days since the aligned start; a record past the last
        // week is put into the last slot.
        int index = (int) (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(bodyIndexEntity.getTime(), startTime) / 7);
        if (index > daysCount - 1) {
            index = daysCount - 1;
        }

        // Only an empty slot raises the week counter, so replacing an existing week does not count
        // it twice.
        if (weightArray[index] <= 0)
            weightingDaysNum++;
        // The slot takes this one record's values without averaging them into the week. A fat
        // value not above 0 marks the fat slot as empty with -1.
        weightArray[index] = bodyIndexEntity.getWeight();
        if (bodyIndexEntity.getBody_fat() > 0)
            bodyFatArray[index] = bodyIndexEntity.getBody_fat();
        else
            bodyFatArray[index] = -1;
        muscleArray[index] = bodyIndexEntity.getMuscle_race();
    }
}
