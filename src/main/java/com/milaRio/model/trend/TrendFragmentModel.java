/*
 * Builds, caches and serves body-measurement trend data (weight, fat, muscle) for chart pages,
 * where each page is a week, month or season picked by a kind flag and an offset `type` (0 is the
 * current period, larger values lie further back). Each period is loaded once into a six-slot
 * array: slots 0-4 hold the period's records split into five hour-of-day bands by
 * splitTrendDataTo5TrendData, and slot 5 holds the whole period. Nearly every public getter goes
 * through getLatinChartData, which looks up the week, month or season map and builds the period on
 * a miss. Alongside this, the class computes padded axis ranges, period-to-period changes and
 * analysis text. It also lazily resolves sentinel-initialised flags for the earliest and latest
 * records, and release() must be the last call.
 */
package com.milaRio.model.trend;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 趋势数据管理类<br>
 * 职责：1. 数据生成<br>
 * 2. 数据缓存<br>
 */
@SuppressLint("UseSparseArrays")
public class TrendFragmentModel {
    /**
     * Period-kind values passed as dataFlag; getLatinChartData maps 1, 2 and 3 to weekDatas,
     * monthDatas and seasonDatas, and any other value makes it return null.
     */
    public static final int TYPE_FLAG_WEEK = 1;
    public static final int TYPE_FLAG_MONTH = 2;
    public static final int TYPE_FLAG_SEASON = 3;
    public final static int WEIGHTANDFAT_0 = 0;
    public final static int WEIGHTANDFAT_1 = 1;
    public final static int WEIGHTANDFAT_2 = 2;
    public final static int WEIGHTANDFAT_3 = 3;
    public final static int WEIGHTANDFAT_4 = 4;
    public final static int WEIGHTANDFAT = 5;//6个维度
    public final static int WEIGHTANDFATDEFAULT = 6;//默认7个维度，不使用日期划分

    /**
     * Supplies the role id used as the key in every database query here; its goal weight and goal
     * fat also widen the scale ranges. release() sets it to null.
     */
    private RoleEntity mRole;
    private Context mContext;
    /**
     * key: flag; value: LatinWeekTrendData
     */
    private HashMap<Integer, LatinWeekTrendData[]> weekDatas = new HashMap<Integer, LatinWeekTrendData[]>();
    /**
     * key: flag; value: LatinMonthTrendData
     */
    private HashMap<Integer, LatinMonthTrendData[]> monthDatas = new HashMap<Integer, LatinMonthTrendData[]>();
    /**
     * key: flag; value: LatinSeasonTrendData
     */
    private HashMap<Integer, LatinSeasonTrendData[]> seasonDatas = new HashMap<Integer, LatinSeasonTrendData[]>();
    /**
     * 最早一次有拉力饼记录的那个星期
     */
    private int firstWeekFlag = -1000;
    /**
     * 最早一次有拉力饼记录的那个月
     */
    private int firstMonthFlag = -1000;
    /**
     * 最早一次有拉力饼记录的那个季节
     */
    private int firstSeasonFlag = -1000;
    /**
     * 最近一次有拉力饼记录的那个星期
     */
    private int lastWeekFlag = -1000;
    /**
     * 最近一次有拉力饼记录的那个月
     */
    private int lastMonthFlag = -1000;
    /**
     * 最近一次有拉力饼记录的那个季节
     */
    private int lastSeasonFlag = -1000;

    /**
     * 缓存的坐标范围（带预留空间），[0]：最大值，[1]：最小值
     */
    public float[] weightMaxAndMinScaleValue;
    /**
     * Same [0] max / [1] min layout as the weight range; getFatMaxAndMinScaleValue fills it on its
     * first call and never refreshes it.
     */
    public float[] fatMaxAndMinScaleValue;
    /**
     * Cached muscle range in the [0] max / [1] min layout, filled once by
     * getMuscleMaxAndMinScaleValue.
     */
    public float[] muscleMaxAndMinScaleValue;
    /**
     * Four-element cache of weight max/min followed by fat max/min, filled once from the Union
     * methods.
     */
    public float[] weightAndFatMaxAndMinScaleValue;

    /**
     * A value of 5 (the whole-day slot) means unresolved; getTimeSlotByTimeStamp replaces it with
     * 0-4 once it finds a record and keeps that value from then on.
     */
    private int Default_Time_Slot = 5;
    /**
     * -10000 marks these three flags as unset; getFirstPageHasLatinPage fills all three together.
     */
    private int firstHasLatinWeekFlag = -10000;
    private int firstHasLatinMonthFlag = -10000;
    private int firstHasLatinSeasonFlag = -10000;

    /**
     * Eagerly builds and caches week offsets 0, 1 and 2, each as a six-slot array, and then
     * resolves the earliest-record flags. Months, seasons and older weeks are built only when
     * getLatinChartData first asks for them.
     */
    public TrendFragmentModel(Context context, RoleEntity mRole) {
        this.mRole = mRole;
        this.mContext = context;
        //首先加载本周的数据
        LatinWeekTrendData model = new LatinWeekTrendData(0, mRole, mContext);
        LatinWeekTrendData[] latinWeekTrendDatas = new LatinWeekTrendData[6];
        // The split fills slots 0-4 from the whole-week model's records, so the model must be
        // loaded first; slot 5 is then set to the model itself.
        splitTrendDataTo5TrendData(model, 0, latinWeekTrendDatas);
        latinWeekTrendDatas[5] = model;
        weekDatas.put(0, latinWeekTrendDatas);
        //预加载上周数据
        LatinWeekTrendData model1 = new LatinWeekTrendData(1, mRole, mContext);
        LatinWeekTrendData[] latinWeekTrendDatas1 = new LatinWeekTrendData[6];
        splitTrendDataTo5TrendData(model1, 1, latinWeekTrendDatas1);
        latinWeekTrendDatas1[5] = model1;
        weekDatas.put(1, latinWeekTrendDatas1);
        //预加载上上周数据
        LatinWeekTrendData model2 = new LatinWeekTrendData(2, mRole, mContext);
        LatinWeekTrendData[] latinWeekTrendDatas2 = new LatinWeekTrendData[6];
        splitTrendDataTo5TrendData(model2, 2, latinWeekTrendDatas2);
        latinWeekTrendDatas2[5] = model2;
        weekDatas.put(2, latinWeekTrendDatas2);

        // Sets the earliest-record flags at construction, so the null check in getWeightArray and
        // the backward search in the change methods have a bound from the start. If no record
        // exists, the flags stay at -1000.
        initFirstWeekFlagAndFirstMonthFlag();

    }

    /**
     * 根据时间段获取相应的时间
     * 0:0-3
     * 1:4-10
     * 2:11-15
     * 3:16-19
     * 4:20-23
     * 5:0-23 默认取全部
     * @param timestamp
     * @return
     */
    public static int[] getSubsectionByTimestamp(int timestamp) {
        // Maps a slot index to inclusive start and end hours that match the bands used by
        // splitTrendDataTo5TrendData; for example, 2 gives {11, 15}. Any value outside 0-5 gets
        // the same full-day range as 5.
        int[] subsectionByTimestamp = new int[2];
        switch (timestamp) {
            case 0:
                subsectionByTimestamp[0] = 0;
                subsectionByTimestamp[1] = 3;
                break;
            case 1:
                subsectionByTimestamp[0] = 4;
                subsectionByTimestamp[1] = 10;
                break;
            case 2:
                subsectionByTimestamp[0] = 11;
                subsectionByTimestamp[1] = 15;
                break;
            case 3:
                subsectionByTimestamp[0] = 16;
                subsectionByTimestamp[1] = 19;
                break;
            case 4:
                subsectionByTimestamp[0] = 20;
                subsectionByTimestamp[1] = 23;
                break;
            case 5:
                subsectionByTimestamp[0] = 0;
                subsectionByTimestamp[1] = 23;
                break;
            default:
                subsectionByTimestamp[0] = 0;
                subsectionByTimestamp[1] = 23;
                break;
        }
        return subsectionByTimestamp;
    }
    /**
     * 根据时间段计算最大值，最小值，平均值时要使用的时间段
     * @param timestamp
     * @return
     */
    public static long[] getSubsectionStartTimeAndEndTimeByTimestamp(long timestamp, int[] interval) {
        long startTime = 0;
        long endTime = 0;

        long[] subsectionDate = new long[2];
        // Works on the calendar day of `timestamp` in the default time zone. With interval {4, 10}
        // the result is 04:00:00 and 10:59:59 of that day.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timestamp);
        startCalendar.set(Calendar.HOUR_OF_DAY, interval[0]);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startTime = startCalendar.getTimeInMillis();
        // The same Calendar is reused for the end bound, so startTime has to be read before these
        // sets overwrite the fields.
        startCalendar.set(Calendar.HOUR_OF_DAY, interval[1]);
        startCalendar.set(Calendar.MINUTE, 59);
        startCalendar.set(Calendar.SECOND, 59);
        endTime = startCalendar.getTimeInMillis();
        subsectionDate[0] = startTime;
        subsectionDate[1] = endTime;
        return subsectionDate;
    }

    /**
     * Sorts the records into the five hour bands and wraps each band in a data object of the
     * model's own type, filling datas[0]..datas[4]; the caller sets datas[5]. If the model is none
     * of the three handled types, datas is left untouched.
     */
    private void splitTrendDataTo5TrendData(LatinChartData model, int flagOrYear, LatinChartData[] datas) {
        ArrayList<BodyIndexEntity> zero = new ArrayList<>();
        ArrayList<BodyIndexEntity> four = new ArrayList<>();
        ArrayList<BodyIndexEntity> eleven = new ArrayList<>();
        ArrayList<BodyIndexEntity> sixTeen = new ArrayList<>();
        ArrayList<BodyIndexEntity> twenty = new ArrayList<>();
        for (int i = 0; i < model.getBodyIndexEntitys().size(); i++) {
            int hourByTimestamp = DateUtils.getHourByTimestamp(model.getBodyIndexEntitys().get(i).getTime());
            // The thresholds match getSubsectionByTimestamp: a record at hour 10 lands in `four`
            // (slot 1), while one at hour 11 lands in `eleven` (slot 2). Records keep their
            // original order within each band.
            if (hourByTimestamp < 4) {
                zero.add(model.getBodyIndexEntitys().get(i));
            } else if (hourByTimestamp < 11) {
                four.add(model.getBodyIndexEntitys().get(i));
            } else if (hourByTimestamp < 16) {
                eleven.add(model.getBodyIndexEntitys().get(i));
            } else if (hourByTimestamp < 20) {
                sixTeen.add(model.getBodyIndexEntitys().get(i));
            } else {
                twenty.add(model.getBodyIndexEntitys().get(i));
            }
        }
        if (model instanceof LatinWeekTrendData) {
            datas[0] = new LatinWeekTrendData(flagOrYear, zero);
            datas[1] = new LatinWeekTrendData(flagOrYear, four);
            datas[2] = new LatinWeekTrendData(flagOrYear, eleven);
            datas[3] = new LatinWeekTrendData(flagOrYear, sixTeen);
            datas[4] = new LatinWeekTrendData(flagOrYear, twenty);
        } else if (model instanceof LatinMonthTrendData) {

            datas[0] = new LatinMonthTrendData(flagOrYear, zero);
            datas[1] = new LatinMonthTrendData(flagOrYear, four);
            datas[2] = new LatinMonthTrendData(flagOrYear, eleven);
            datas[3] = new LatinMonthTrendData(flagOrYear, sixTeen);
            datas[4] = new LatinMonthTrendData(flagOrYear, twenty);
        } else if (model instanceof LatinSeasonTrendData) {
            // Season slices also receive the parent's start time, end time and season time, so
            // every band covers the same range even when it has no records.
            LatinSeasonTrendData seasonTrendData = (LatinSeasonTrendData) model;
            datas[0] = new LatinSeasonTrendData(flagOrYear, zero, model.getStartTime(), model.getEndTime(), seasonTrendData.getSeasonTime());
            datas[1] = new LatinSeasonTrendData(flagOrYear, four, model.getStartTime(), model.getEndTime(), seasonTrendData.getSeasonTime());
            datas[2] = new LatinSeasonTrendData(flagOrYear, eleven, model.getStartTime(), model.getEndTime(), seasonTrendData.getSeasonTime());
            datas[3] = new LatinSeasonTrendData(flagOrYear, sixTeen, model.getStartTime(), model.getEndTime(), seasonTrendData.getSeasonTime());
            datas[4] = new LatinSeasonTrendData(flagOrYear, twenty, model.getStartTime(), model.getEndTime(), seasonTrendData.getSeasonTime());
        }
    }


    /**
     * 过去一段时称体重的最大值和最小值（带预留空间）
     *
     * @return float[2]，float[0]：最大值，float[1]：最小值
     */
    public float[] getWeightMaxAndMinScaleValue() {
        // The range is computed over all of the role's records and cached in the public field, so
        // later calls return the same array without querying again.
        if (weightMaxAndMinScaleValue == null) {
            weightMaxAndMinScaleValue = new float[2];
            float maxWeight = OperationDB_BodyIndex.queryMaxValueByFlagAndAbnormal(mContext, mRole.getRole_id(), 1);
            float minWeight = OperationDB_BodyIndex.queryMinValueByAndAbnormal(mContext, mRole.getRole_id(), 1);
            // If either bound is 0, the role is treated as having no data. Because the field is
            // already assigned, this fixed 60/0 fallback is also cached and never re-queried.
            if (maxWeight == 0 || minWeight == 0) {
                // 没有数据的时候，默认显示最大值60，最小值为0
                weightMaxAndMinScaleValue[0] = 60.0f;
                weightMaxAndMinScaleValue[1] = 0f;
                return weightMaxAndMinScaleValue;
            }
            // A positive goal weight outside the recorded range stretches that range so the goal
            // still fits on the axis.
            if (mRole.getGoal_weight() > 0 && mRole.getGoal_weight() > maxWeight) {
                maxWeight = mRole.getGoal_weight();
            }
            if (mRole.getGoal_weight() > 0 && mRole.getGoal_weight() < minWeight) {
                minWeight = mRole.getGoal_weight();
            }

            float weightOffset = maxWeight - minWeight;
            // Example: max 70 and min 65 give an offset of 5, which is under 10, so both sides
            // move by 5 to 75 and 60.
            if (weightOffset < 10) {
                float spaceHeight = (10 - weightOffset);
                maxWeight += spaceHeight;
                minWeight -= spaceHeight;
            }
            // Pads each side by one more range width, so the axis spans three times the range.
            // Continuing the example: 75 + 15 = 90 and 60 - 15 = 45. The lower bound is then
            // clamped at 0.
            weightMaxAndMinScaleValue[0] = maxWeight + (maxWeight - minWeight);
            weightMaxAndMinScaleValue[1] = minWeight - (maxWeight - minWeight);
            if (weightMaxAndMinScaleValue[1] < 0) {
                weightMaxAndMinScaleValue[1] = 0f;
            }
        }

        return weightMaxAndMinScaleValue;
    }

    /**
     * @return float[4]，float[0]：体重最大值，float[1]：体重最小值，float[2]：体脂最大值，float[3]：体脂最小值；
     * <br>体脂最大值按1.14倍放大，使体脂和体重能共用一个坐标系
     */
    public float[] getWeightAndFatMaxAndMinScaleValue() {
        // Filled only once, although the Union methods recompute on every call; each Union method
        // runs twice here, and every run queries the database afresh. The fat maximum is scaled by
        // 1.14 after being read.
        if (weightAndFatMaxAndMinScaleValue == null) {
            weightAndFatMaxAndMinScaleValue = new float[4];
            weightAndFatMaxAndMinScaleValue[0] = getWeightMaxAndMinScaleValueUnion()[0];
            weightAndFatMaxAndMinScaleValue[1] = getWeightMaxAndMinScaleValueUnion()[1];
            weightAndFatMaxAndMinScaleValue[2] = getFatMaxAndMinScaleValueUnion()[0] * 1.14f;
            weightAndFatMaxAndMinScaleValue[3] = getFatMaxAndMinScaleValueUnion()[1];
        }
        return weightAndFatMaxAndMinScaleValue;
    }

    /**
     * 过去一段时称体重的最大值和最小值（带预留空间）
     *
     * @return float[2]，float[0]：最大值，float[1]：最小值
     */
    public float[] getWeightMaxAndMinScaleValueUnion() {
        // Same steps as getWeightMaxAndMinScaleValue, but nothing is cached and both queries also
        // take the current user's timestamp from getNoLatinTohasLatinTimeStamp. The local array
        // shadows the field of the same name, so the field is never touched here.
        float[] weightMaxAndMinScaleValue = new float[2];

        long timestamp = AppUtil.getApp(mContext).getCurrentUser().getNoLatinTohasLatinTimeStamp();

        float maxWeight = OperationDB_BodyIndex.queryMaxValueByFlagAndAbnormal(mContext, mRole.getRole_id(), 1,timestamp);
        float minWeight = OperationDB_BodyIndex.queryMinValueByAndAbnormal(mContext, mRole.getRole_id(), 1,timestamp);
        if (maxWeight == 0 || minWeight == 0) {
            weightMaxAndMinScaleValue[0] = 60.0f;
            weightMaxAndMinScaleValue[1] = 0f;
            return weightMaxAndMinScaleValue;
        }
        if (mRole.getGoal_weight() > 0 && mRole.getGoal_weight() > maxWeight) {
            maxWeight = mRole.getGoal_weight();
        }
        if (mRole.getGoal_weight() > 0 && mRole.getGoal_weight() < minWeight) {
            minWeight = mRole.getGoal_weight();
        }
        float weightOffset = maxWeight - minWeight;
        if (weightOffset < 10) {// 判断最大值或者最小值距离纵坐标上下轴为10；
            float spaceHeight = (10 - weightOffset);
            maxWeight += spaceHeight;
            minWeight -= spaceHeight;
        }
        weightMaxAndMinScaleValue[0] = maxWeight + (maxWeight - minWeight);
        weightMaxAndMinScaleValue[1] = minWeight - (maxWeight - minWeight);

        if (weightMaxAndMinScaleValue[1] < 0) {
            weightMaxAndMinScaleValue[1] = 0f;
        }
        return weightMaxAndMinScaleValue;
    }

    /**
     * 过去一段时称体脂的最大值和最小值（带预留空间）
     *
     * @return float[2]，float[0]：最大值，float[1]：最小值
     */
    public float[] getFatMaxAndMinScaleValueUnion() {
        // Follows the weight logic with a minimum spread of 6, a no-data fallback of 30/0 and an
        // upper clamp of 100. Example: max 25 and min 22 (no goal) widen by 3 to 28 and 19, giving
        // a range of 9 and the result {37, 10}.
        float[] fatMaxAndMinScaleValue = new float[2];
        long timestamp = AppUtil.getApp(mContext).getCurrentUser().getNoLatinTohasLatinTimeStamp();

        float maxFat = OperationDB_BodyIndex.queryMaxValueByFlagAndAbnormal(mContext, mRole.getRole_id(), 2,timestamp);
        float minFat = OperationDB_BodyIndex.queryMinValueByAndAbnormal(mContext, mRole.getRole_id(), 2,timestamp);
        if (maxFat == 0 || minFat == 0) {
            fatMaxAndMinScaleValue[0] = 30.0f;
            fatMaxAndMinScaleValue[1] = 0f;
            return fatMaxAndMinScaleValue;
        }
        if (mRole.getGoal_fat() > 0 && mRole.getGoal_fat() > maxFat) {
            maxFat = mRole.getGoal_fat();
        }
        if (mRole.getGoal_fat() > 0 && mRole.getGoal_fat() < minFat) {
            minFat = mRole.getGoal_fat();
        }
        float fatOffset = maxFat - minFat;
        if (fatOffset < 6) {// 判断最大值或者最小值距离纵坐标上下轴为6；
            float spaceHeight = (6 - fatOffset);
            maxFat += spaceHeight;
            minFat -= spaceHeight;
        }
        fatMaxAndMinScaleValue[0] = maxFat + (maxFat - minFat);
        // The clamp changes only the stored maximum; the minimum below is still computed from the
        // unclamped maxFat and minFat.
        if (fatMaxAndMinScaleValue[0] > 100) {
            fatMaxAndMinScaleValue[0] = 100f;
        }
        fatMaxAndMinScaleValue[1] = minFat - (maxFat - minFat);

        if (fatMaxAndMinScaleValue[1] < 0) {
            fatMaxAndMinScaleValue[1] = 0f;
        }
        return fatMaxAndMinScaleValue;
    }

    /**
     * 过去一段时称体脂的最大值和最小值（带预留空间）
     *
     * @return float[2]，float[0]：最大值，float[1]：最小值
     */
    public float[] getFatMaxAndMinScaleValue() {
        // Cached counterpart of getFatMaxAndMinScaleValueUnion, computed over all of the role's
        // records without the user timestamp.
        if (fatMaxAndMinScaleValue == null) {
            fatMaxAndMinScaleValue = new float[2];
            float maxFat = OperationDB_BodyIndex.queryMaxValueByFlagAndAbnormal(mContext, mRole.getRole_id(), 2);
            float minFat = OperationDB_BodyIndex.queryMinValueByAndAbnormal(mContext, mRole.getRole_id(), 2);

            if (maxFat == 0 || minFat == 0) {
                fatMaxAndMinScaleValue[0] = 30.f;
                fatMaxAndMinScaleValue[1] = 0f;
                return fatMaxAndMinScaleValue;
            }
            if (mRole.getGoal_fat() > 0 && mRole.getGoal_fat() > maxFat) {
                maxFat = mRole.getGoal_fat();
            }
            if (mRole.getGoal_fat() > 0 && mRole.getGoal_fat() < minFat) {
                minFat = mRole.getGoal_fat();
            }
            float fatOffset = maxFat - minFat;
            if (fatOffset < 6) {// 判断最大值或者最小值距离纵坐标上下轴为6；
                float spaceHeight = (6 - fatOffset);
                maxFat += spaceHeight;
                minFat -= spaceHeight;
            }
            fatMaxAndMinScaleValue[0] = maxFat + (maxFat - minFat);
            if (fatMaxAndMinScaleValue[0] > 100) {
                fatMaxAndMinScaleValue[0] = 100f;
            }
            fatMaxAndMinScaleValue[1] = minFat - (maxFat - minFat);

            if (fatMaxAndMinScaleValue[1] < 0) {
                fatMaxAndMinScaleValue[1] = 0f;
            }
        }
        return fatMaxAndMinScaleValue;
    }

    /**
     * 过去一段时称肌肉的最大值和最小值（带预留空间）
     *
     * @return float[2]，float[0]：最大值，float[1]：最小值
     */
    public float[] getMuscleMaxAndMinScaleValue() {
        // Unlike weight and fat, the muscle range ignores any goal value. Example: max 50 and min
        // 48 widen by 4 to 54 and 44, giving a range of 10 and the result {64, 34}.
        if (muscleMaxAndMinScaleValue == null) {
            muscleMaxAndMinScaleValue = new float[2];
            float maxMuscle = OperationDB_BodyIndex.queryMaxValueByFlagAndAbnormal(mContext, mRole.getRole_id(), 3);
            float minMuscle = OperationDB_BodyIndex.queryMinValueByAndAbnormal(mContext, mRole.getRole_id(), 3);

            if (maxMuscle == 0 || minMuscle == 0) {
                muscleMaxAndMinScaleValue[0] = 30.f;
                muscleMaxAndMinScaleValue[1] = 0f;
                return muscleMaxAndMinScaleValue;
            }
            float muscleOffset = maxMuscle - minMuscle;
            if (muscleOffset < 6) {// 判断最大值或者最小值距离纵坐标上下轴为6；
                float spaceHeight = (6 - muscleOffset);
                maxMuscle += spaceHeight;
                minMuscle -= spaceHeight;
            }
            muscleMaxAndMinScaleValue[0] = maxMuscle + (maxMuscle - minMuscle);
            if (muscleMaxAndMinScaleValue[0] > 100) {
                muscleMaxAndMinScaleValue[0] = 100f;
            }
            muscleMaxAndMinScaleValue[1] = minMuscle - (maxMuscle - minMuscle);
            if (muscleMaxAndMinScaleValue[1] < 0) {
                muscleMaxAndMinScaleValue[1] = 0f;
            }
        }
        return muscleMaxAndMinScaleValue;
    }

    /**
     * Central lookup-or-build step behind almost every getter: `type` is the period offset and
     * timeSlot indexes the six-slot array (0-4 hour bands, 5 whole period). A timeSlot outside 0-5
     * throws ArrayIndexOutOfBoundsException. An unknown dataFlag returns null, and the public
     * getters dereference the result directly.
     */
    private LatinChartData getLatinChartData(int dataFlag, int type, int timeSlot) {
        LatinChartData chartData = null;
        switch (dataFlag) {
            case TrendFragmentModel.TYPE_FLAG_WEEK:
                if (weekDatas.get(type) != null) {
                    chartData = weekDatas.get(type)[timeSlot];
                } else {
                    // On a miss the whole period is loaded and split once, so later requests for
                    // any slot of the same offset hit the cache.
                    LatinWeekTrendData model = new LatinWeekTrendData(type, mRole, mContext);
                    LatinWeekTrendData[] latinWeekTrendDatas = new LatinWeekTrendData[6];
                    splitTrendDataTo5TrendData(model, type, latinWeekTrendDatas);
                    latinWeekTrendDatas[5] = model;
                    weekDatas.put(type, latinWeekTrendDatas);
                    chartData = latinWeekTrendDatas[timeSlot];
                }
                break;
            case TrendFragmentModel.TYPE_FLAG_MONTH:
                if (monthDatas.get(type) != null) {
                    chartData = monthDatas.get(type)[timeSlot];
                } else {
                    LatinMonthTrendData model = new LatinMonthTrendData(type, mRole, mContext);
                    LatinMonthTrendData[] latinMonthTrendDatas = new LatinMonthTrendData[6];
                    splitTrendDataTo5TrendData(model, type, latinMonthTrendDatas);
                    latinMonthTrendDatas[5] = model;
                    monthDatas.put(type, latinMonthTrendDatas);
                    chartData = latinMonthTrendDatas[timeSlot];
                }
                break;
            case TrendFragmentModel.TYPE_FLAG_SEASON:
                if (seasonDatas.get(type) != null) {
                    chartData = seasonDatas.get(type)[timeSlot];
                } else {
                    LatinSeasonTrendData model = new LatinSeasonTrendData(type, mRole, mContext);
                    LatinSeasonTrendData[] latinSeasonTrendDatas = new LatinSeasonTrendData[6];
                    splitTrendDataTo5TrendData(model, type, latinSeasonTrendDatas);
                    latinSeasonTrendDatas[5] = model;
                    seasonDatas.put(type, latinSeasonTrendDatas);
                    chartData = latinSeasonTrendDatas[timeSlot];
                }
                break;
            default:
                break;
        }
        return chartData;
    }

    /**
     * Shorthand for the whole-period slot 5.
     */
    private LatinChartData getLatinChartData(int dataFlag, int type) {
        return getLatinChartData(dataFlag, type, 5);
    }

    /**
     * @param dataFlag
     * @param type
     * @param timeSlot
     * @return float[7] [0]周一 周二。。。周日数据
     */
    public float[] getWeightArray(int dataFlag, int type, int timeSlot) {
        switch (dataFlag) {
            case TrendFragmentModel.TYPE_FLAG_WEEK:
                // Returns null for offsets older than the earliest record's period. firstWeekFlag
                // is read directly rather than through getFirstWeekFlag, so if no record was found
                // it stays -1000 and every offset of 0 or more returns null.
                if (type > firstWeekFlag) {
                    return null;
                }
                break;
            case TrendFragmentModel.TYPE_FLAG_MONTH:
                if (type > firstMonthFlag) {
                    return null;
                }
                break;
            case TrendFragmentModel.TYPE_FLAG_SEASON:
                if (type > firstSeasonFlag) {
                    return null;
                }
                break;
            default:
                break;
        }
        // A dataFlag outside the three kinds passes the switch above, but getLatinChartData then
        // returns null.
        return getLatinChartData(dataFlag, type, timeSlot).getWeightArray();
    }

    /**
     * @param dataFlag
     * @param type
     * @return float[7] [0]周一 周二。。。周日数据
     */
    public float[] getWeightArray(int dataFlag, int type) {
        return getWeightArray(dataFlag, type, 5);
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @param timeSlot
     * @return float[] [0]:脂肪 value
     */
    public float[] getBodyFatArray(int dataFlag, int type, int timeSlot) {
        // Unlike getWeightArray, there is no earliest-record check here, so any offset gets built
        // and cached on demand.
        return getLatinChartData(dataFlag, type, timeSlot).getBodyFatArray();
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @return float[] [0]:脂肪 value
     */
    public float[] getBodyFatArray(int dataFlag, int type) {
        return getBodyFatArray(dataFlag, type, 5);
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @param timeSlot
     * @return float[] [0]:肌肉 value
     */
    public float[] getMuscleArray(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMuscleArray();
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @return float[] [0]:肌肉 value
     */
    public float[] getMuscleArray(int dataFlag, int type) {
        return getMuscleArray(dataFlag, type, 5);
    }

    public BodyIndexEntity[] getBodyIndexs(int dataFlag, int type, int timeSlot) {
        // Returns the period's averaged entities; the message getters pass the same array into
        // TrendAnalysis.
        return getLatinChartData(dataFlag, type, timeSlot).getAvgBodyIndexEntitys();
    }

    public BodyIndexEntity[] getBodyIndexs(int dataFlag, int type) {
        // Goes straight to slot 5 instead of delegating to the three-argument overload.
        return getLatinChartData(dataFlag, type, 5).getAvgBodyIndexEntitys();
    }

    /**
     * 获取最高体重
     */
    public float getMaxWeight(int dataFlag, int type, int timeSlot) {
        // Each statistic getter here is a direct pass-through to the cached slot, and each
        // two-argument overload fixes the slot to 5.
        return getLatinChartData(dataFlag, type, timeSlot).getMaxWeight();
    }

    public float getMaxWeight(int dataFlag, int type) {
        return getMaxWeight(dataFlag, type, 5);
    }

    /**
     * 获取最低体重
     */
    public float getMinWeight(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMinWeight();
    }

    public float getMinWeight(int dataFlag, int type) {
        return getMinWeight(dataFlag, type, 5);
    }

    /**
     * 获取平均体重
     */
    public float getAvgWeight(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getAvgWeight();
    }

    public float getAvgWeight(int dataFlag, int type) {
        return getAvgWeight(dataFlag, type, 5);
    }

    /**
     * 获取最高体脂
     */
    public float getMaxFat(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMaxFat();
    }

    public float getMaxFat(int dataFlag, int type) {
        return getMaxFat(dataFlag, type, 5);
    }

    /**
     * 获取最低体脂
     */
    public float getMinFat(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMinFat();
    }

    public float getMinFat(int dataFlag, int type) {
        return getMinFat(dataFlag, type, 5);
    }

    /**
     * 获取平均体脂
     */
    public float getAvgFat(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getAvgFat();
    }

    public float getAvgFat(int dataFlag, int type) {
        return getAvgFat(dataFlag, type, 5);
    }

    /**
     * 获取最高肌肉
     */
    public float getMaxMuscle(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMaxMuscle();
    }

    public float getMaxMuscle(int dataFlag, int type) {
        return getMaxMuscle(dataFlag, type, 5);
    }

    /**
     * 获取最低肌肉
     */
    public float getMinMuscle(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getMinMuscle();
    }

    public float getMinMuscle(int dataFlag, int type) {
        return getMinMuscle(dataFlag, type, 5);
    }

    /**
     * 获取平均肌肉
     */
    public float getAvgMuscle(int dataFlag, int type, int timeSlot) {
        return getLatinChartData(dataFlag, type, timeSlot).getAvgMuscle();
    }

    public float getAvgMuscle(int dataFlag, int type) {
        return getAvgMuscle(dataFlag, type, 5);
    }

    /**
     * 获取脂肪 变化值
     *
     * @return 10000时无效
     */
    public float getFatChange(int dataFlag, int type, int timeSlot) {
        // A last fat value of 0 or below means the period has no usable fat reading, so the change
        // is reported with the 10000 marker straight away.
        float lastFat = getLatinChartData(dataFlag, type, timeSlot).getLastFat();
        if (lastFat <= 0) {
            return 10000f;
        }

        // The initial getFirstWeekFlag call may trigger the lazy database lookup; the switch then
        // overwrites the value for the three known kinds.
        int lastPositionNoZero = getFirstWeekFlag();
        switch (dataFlag) {
            case TrendFragmentModel.TYPE_FLAG_WEEK:
                lastPositionNoZero = firstWeekFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_MONTH:
                lastPositionNoZero = firstMonthFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_SEASON:
                lastPositionNoZero = firstSeasonFlag;
                break;
            default:
                break;
        }
        float secondLastFat = 0f;
        // Walks from the next older period towards the earliest one and stops at the first with a
        // positive last fat value. Each step may build and cache that period. Example: type 0 with
        // lastFat 20.5, week 1 at 0 and week 2 at 21.0 returns -0.5.
        for (int i = type + 1; i <= lastPositionNoZero; i++) {
            secondLastFat = getLatinChartData(dataFlag, i, timeSlot).getLastFat();
            if (secondLastFat > 0) {
                break;
            }

        }
        // If no older period had a positive reading, secondLastFat stays 0 and the 10000 marker is
        // returned.
        if (lastFat > 0 && secondLastFat > 0) {
            return lastFat - secondLastFat;
        } else {
            return 10000f;
        }

    }

    public float getFatChange(int dataFlag, int type) {
        return getFatChange(dataFlag, type, 5);
    }

    /**
     * 获取肌肉 变化值
     *
     * @param dataFlag
     * @param type
     * @return 10000时无效
     */
    public float getMuscleChange(int dataFlag, int type, int timeSlot) {
        // Uses the same scheme as getFatChange, applied to each period's last muscle value.
        float lastMuscle = getLatinChartData(dataFlag, type, timeSlot).getLastMuscle();
        if (lastMuscle <= 0) {
            return 10000f;
        }

        int lastPositionNoZero = getFirstWeekFlag();
        switch (dataFlag) {
            case TrendFragmentModel.TYPE_FLAG_WEEK:
                lastPositionNoZero = firstWeekFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_MONTH:
                lastPositionNoZero = firstMonthFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_SEASON:
                lastPositionNoZero = firstSeasonFlag;
                break;
            default:
                break;
        }
        float secondLastMuscle = 0f;
        // Each step may build and cache an older period until one with a positive last muscle
        // value is found.
        for (int i = type + 1; i <= lastPositionNoZero; i++) {
            secondLastMuscle = getLatinChartData(dataFlag, i, timeSlot).getLastMuscle();
            if (secondLastMuscle > 0) {
                break;
            }
        }
        if (lastMuscle > 0 && secondLastMuscle > 0) {
            return lastMuscle - secondLastMuscle;
        } else {
            return 10000f;
        }

    }

    public float getMuscleChange(int dataFlag, int type) {
        return getMuscleChange(dataFlag, type, 5);
    }

    /**
     * 获取体重 变化值
     *
     * @param dataFlag
     * @param type
     * @return 10000时无效
     */
    public float getWeightChange(int dataFlag, int type, int timeSlot) {
        // Uses the same scheme as getFatChange, applied to each period's last weight value.
        float lastWeight = getLatinChartData(dataFlag, type, timeSlot).getLastWeight();
        if (lastWeight <= 0) {
            return 10000f;
        }

        int lastPositionNoZero = getFirstWeekFlag();
        switch (dataFlag) {
            case TrendFragmentModel.TYPE_FLAG_WEEK:
                lastPositionNoZero = firstWeekFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_MONTH:
                lastPositionNoZero = firstMonthFlag;
                break;
            case TrendFragmentModel.TYPE_FLAG_SEASON:
                lastPositionNoZero = firstSeasonFlag;
                break;
            default:
                break;
        }
        float secondLastWeight = 0f;
        // Example: type 1 with lastWeight 60.2 and an earliest flag of 1 runs no iterations (2 >
        // 1), so the result is 10000.
        for (int i = type + 1; i <= lastPositionNoZero; i++) {
            secondLastWeight = getLatinChartData(dataFlag, i, timeSlot).getLastWeight();
            if (secondLastWeight > 0) {
                break;
            }
        }
        if (lastWeight > 0 && secondLastWeight > 0) {
            return lastWeight - secondLastWeight;
        } else {
            return 10000f;
        }

    }

    public float getWeightChange(int dataFlag, int type) {
        return getWeightChange(dataFlag, type, 5);
    }

    /**
     * 获取时间轴第一个时间标签
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public String getFirstXAxisScale(int dataFlag, int type, int timeSlot) {
        // Returns the first time label of the chosen slot's data.
        return getLatinChartData(dataFlag, type, timeSlot).getFirstXAxisStr();
    }

    public String getFirstXAxisScale(int dataFlag, int type) {
        return getFirstXAxisScale(dataFlag, type, 5);
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @return string[] [0]:2012年10月22日
     */
    public String[] getXAxisScale(int dataFlag, int type, int timeSlot) {
        // The labels come from the chosen slot's data, so they follow the period the slot was
        // built from.
        return getLatinChartData(dataFlag, type, timeSlot).getTimeStrArray();
    }

    /**
     * @param dataFlag 1:周数据， 2： 月数据
     * @param type     dataFlag为1时，1代表上个星期，2代表上上个星期，......；dataFlag为2时，2013-11表示为201311
     * @return string[] [0]:2012年10月22日
     */
    public String[] getXAxisScale(int dataFlag, int type) {
        return getXAxisScale(dataFlag, type, 5);
    }

    /**
     * 获取体重信息
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public String getMessage1(int dataFlag, int type, int timeSlot) {
        // Builds a TrendAnalysis only when this slot has no cached message1; otherwise the cached
        // text is returned.
        LatinChartData latinChartData = getLatinChartData(dataFlag, type, timeSlot);

        if (latinChartData.getMessage1() == null) {
            // The analysis receives the slot's start and end times, its max- and min-weight
            // entities, its averaged entities, the period kind and the time slot.
            TrendAnalysis analysis = new TrendAnalysis(mContext, mRole, latinChartData.getStartTime(), latinChartData.getEndTime(), latinChartData.getMaxWeightBody(), latinChartData.getMinWeightBody(), latinChartData.getAvgBodyIndexEntitys(), dataFlag, timeSlot);
            latinChartData.setMessage1(analysis.getMessage1());
            latinChartData.setHealthyMessage(analysis.getHealthyMessage());
            // message2 and message3 are joined with a blank line when both are non-empty;
            // otherwise whichever one is non-empty is used, or an empty string.
            if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2()) && analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                latinChartData.setMessage2(analysis.getMessage2() + "\n\n" + analysis.getMessage3());
            } else {
                if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2())) {
                    latinChartData.setMessage2(analysis.getMessage2());
                } else if (analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                    latinChartData.setMessage2(analysis.getMessage3());
                } else {
                    // Storing "" rather than null keeps a later getMessage2 call from rebuilding
                    // the analysis.
                    latinChartData.setMessage2("");
                }
            }
        }

        return latinChartData.getMessage1();
    }

    /**
     * 获取饮食指导信息
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public String getMessage2(int dataFlag, int type, int timeSlot) {
        LatinChartData latinChartData = getLatinChartData(dataFlag, type, timeSlot);

        // Each of the three message getters rebuilds only when its own field is null. Because a
        // rebuild writes all three fields, the first getter to run usually fills the others as
        // well.
        if (latinChartData.getMessage2() == null) {
            TrendAnalysis analysis = new TrendAnalysis(mContext, mRole, latinChartData.getStartTime(), latinChartData.getEndTime(), latinChartData.getMaxWeightBody(), latinChartData.getMinWeightBody(), latinChartData.getAvgBodyIndexEntitys(), dataFlag, timeSlot);
            latinChartData.setMessage1(analysis.getMessage1());
            latinChartData.setHealthyMessage(analysis.getHealthyMessage());
            if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2()) && analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                latinChartData.setMessage2(analysis.getMessage2() + "\n\n" + analysis.getMessage3());
            } else {
                if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2())) {
                    latinChartData.setMessage2(analysis.getMessage2());
                } else if (analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                    latinChartData.setMessage2(analysis.getMessage3());
                } else {
                    latinChartData.setMessage2("");
                }
            }
        }

        return latinChartData.getMessage2();
    }

    /**
     * 获取健康指导信息
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public String getHealthyMessage(int dataFlag, int type, int timeSlot) {
        LatinChartData latinChartData = getLatinChartData(dataFlag, type, timeSlot);

        // If TrendAnalysis returns a null healthy message, the field stays null and every call
        // builds a new analysis.
        if (latinChartData.getHealthyMessage() == null) {
            TrendAnalysis analysis = new TrendAnalysis(mContext, mRole, latinChartData.getStartTime(), latinChartData.getEndTime(), latinChartData.getMaxWeightBody(), latinChartData.getMinWeightBody(), latinChartData.getAvgBodyIndexEntitys(), dataFlag, timeSlot);
            latinChartData.setMessage1(analysis.getMessage1());
            latinChartData.setHealthyMessage(analysis.getHealthyMessage());
            if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2()) && analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                latinChartData.setMessage2(analysis.getMessage2() + "\n\n" + analysis.getMessage3());
            } else {
                if (analysis.getMessage2() != null && !"".equals(analysis.getMessage2())) {
                    latinChartData.setMessage2(analysis.getMessage2());
                } else if (analysis.getMessage3() != null && !"".equals(analysis.getMessage3())) {
                    latinChartData.setMessage2(analysis.getMessage3());
                } else {
                    latinChartData.setMessage2("");
                }
            }
        }
        return latinChartData.getHealthyMessage();
    }

    /**
     * 返回参与称重的天数
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public int[] getWeightingDays(int dataFlag, int type, int timeSlot) {
        // Reads the weighing-day data of the chosen slot; the `WeightingDaysNum` count of each
        // slot decides visibility in getWeightAndFatVisible.
        return getLatinChartData(dataFlag, type, timeSlot).getWeightingDays();
    }

    /**
     * 返回参与称重的天数
     *
     * @param dataFlag
     * @param type
     * @return
     */
    public int[] getWeightingDays(int dataFlag, int type) {
        return getWeightingDays(dataFlag, type, 5);
    }

    /**
     * 初始化最早一周、一月和一季的拉力饼记录的下标，本方法对外不可见
     */
    private void initFirstWeekFlagAndFirstMonthFlag() {
        // The record returned for timestamp 0 is mapped to week, month and season flags through
        // DateUtils. If there is none, the flags stay at -1000 and each getter below retries the
        // query on every call.
        BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.selectBodyIndexAfterTimestampByAbnormal(mContext, mRole.getRole_id(), 0);
        if (bodyIndexEntity != null) {
            long lastBodyIndexTime = bodyIndexEntity.getTime();
            firstWeekFlag = DateUtils.getWeekFlagByTimestamp(lastBodyIndexTime);
            firstMonthFlag = DateUtils.getMonthFlagByTimeStamp(lastBodyIndexTime);
            firstSeasonFlag = DateUtils.getSeasonFlagByTimeStamp(lastBodyIndexTime);
        }
    }

    public int getFirstWeekFlag() {
        // -1000 marks an unresolved flag, which triggers the lookup.
        if (firstWeekFlag == -1000) {
            initFirstWeekFlagAndFirstMonthFlag();
        }
        return firstWeekFlag;
    }

    public int getFirstMonthFlag() {
        if (firstMonthFlag == -1000) {
            initFirstWeekFlagAndFirstMonthFlag();
        }
        return firstMonthFlag;
    }

    public int getFirstSeasonFlag() {
        if (firstSeasonFlag == -1000) {
            initFirstWeekFlagAndFirstMonthFlag();
        }
        return firstSeasonFlag;
    }

    /**
     * The latest-record flags are not set by the constructor; they are resolved only on first use
     * through initLastWeekFlagAndFirstMonthFlag.
     */
    public int getLastWeekFlag() {
        if (lastWeekFlag == -1000) {
            initLastWeekFlagAndFirstMonthFlag();
        }
        return lastWeekFlag;
    }

    public int getLastMonthFlag() {
        if (lastMonthFlag == -1000) {
            initLastWeekFlagAndFirstMonthFlag();
        }
        return lastMonthFlag;
    }

    public int getLastSeasonFlag() {
        if (lastSeasonFlag == -1000) {
            initLastWeekFlagAndFirstMonthFlag();
        }
        return lastSeasonFlag;
    }
    /**
     * 初始化最近一周、一月和一季的拉力饼记录的下标，本方法对外不可见
     */
    private void initLastWeekFlagAndFirstMonthFlag() {
        // Queries with the current time and converts the returned record's time into the three
        // flags; a null result leaves them at -1000.
        BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(mContext,
                mRole.getRole_id(), System.currentTimeMillis());
        if (bodyIndexEntity != null) {
            long lastBodyIndexTime = bodyIndexEntity.getTime();
            lastWeekFlag = DateUtils.getWeekFlagByTimestamp(lastBodyIndexTime);
            lastMonthFlag = DateUtils.getMonthFlagByTimeStamp(lastBodyIndexTime);
            lastSeasonFlag = DateUtils.getSeasonFlagByTimeStamp(lastBodyIndexTime);
        }

    }

    public String[] getMonthStringArrayByDataFlag(int dataFlag, int type) {
        // Despite the name, this returns the slot-5 labels for whatever period kind dataFlag
        // selects.
        return getLatinChartData(dataFlag, type).getTimeStrArray();
    }

    public long[] getTimeArray(int dataFlag, int type) {
        return getLatinChartData(dataFlag, type).getTimeArray();
    }

    /**
     * Here `type` carries the period kind and `dataFlag` the offset, and getLatinChartData
     * receives them in that order.
     */
    public String getAtTime(int type, int dataFlag) {
        long startTime = 0;
        long endTime = 0;
        if (type == TYPE_FLAG_SEASON) {
            // For seasons, the range comes directly from DateUtils with the offset, without
            // building or caching any season data.
            long[] seasonStartTimeAndTimeAndDays = DateUtils.getSeasonStartTimeAndTimeAndDays(dataFlag);
            startTime = seasonStartTimeAndTimeAndDays[0];
            endTime = seasonStartTimeAndTimeAndDays[1];
        } else {
            LatinChartData latinChartData = getLatinChartData(type, dataFlag);
            startTime = latinChartData.getStartTime();
            endTime = latinChartData.getEndTime();
        }
        return DateUtils.getBeginAndEndTimeStr(startTime, endTime, type);
    }

    public String getAtTime(long time) {
        String nowYear = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy");

        // Omits the year when the timestamp falls in the current year (for example "03月05日") and
        // includes it otherwise.
        if (DateUtils.changeTimeStampToFormatTime(time, "yyyy").equals(nowYear)) {
            return DateUtils.changeTimeStampToFormatTime(time, "MM月dd日");
        } else {
            return DateUtils.changeTimeStampToFormatTime(time, "yyyy年MM月dd日");
        }
    }

    public boolean[] getWeightAndFatVisible(int dataFlag, int type) {
        // Index i is true when hour slot i has at least one weighing day. Building the five
        // entries may load and cache the whole period; the whole-period slot 5 is not included.
        boolean[] weigtAndFatVisible = new boolean[5];
        weigtAndFatVisible[0] = getLatinChartData(dataFlag, type, 0).getWeightingDaysNum()>0;
        weigtAndFatVisible[1] = getLatinChartData(dataFlag, type, 1).getWeightingDaysNum()>0;
        weigtAndFatVisible[2] = getLatinChartData(dataFlag, type, 2).getWeightingDaysNum()>0;
        weigtAndFatVisible[3] = getLatinChartData(dataFlag, type, 3).getWeightingDaysNum()>0;
        weigtAndFatVisible[4] = getLatinChartData(dataFlag, type, 4).getWeightingDaysNum()>0;

        return weigtAndFatVisible;
    }

    /**
     * The parameter is used as a timestamp for the query. After one successful lookup the slot
     * stays fixed, while no record leaves it at 5, so later calls query again.
     */
    public int getTimeSlotByTimeStamp(long type) {
        if (Default_Time_Slot == 5) {
            BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.selectBodyIndexBeforeTimeAndNotAbnormal(mContext
                    , mRole.getRole_id(), type);
            if (bodyIndexEntity != null) {
                int hourByTimestamp = DateUtils.getHourByTimestamp(bodyIndexEntity.getTime());
                // Same bands as splitTrendDataTo5TrendData; for example, a record at hour 18 gives
                // slot 3.
                if (hourByTimestamp < 4) {
                    Default_Time_Slot = 0;
                } else if (hourByTimestamp < 11) {
                    Default_Time_Slot = 1;
                } else if (hourByTimestamp < 16) {
                    Default_Time_Slot = 2;
                } else if (hourByTimestamp < 20) {
                    Default_Time_Slot = 3;
                } else {
                    Default_Time_Slot = 4;
                }
            }
        }
        return Default_Time_Slot;
    }

    public int getFirstPageHasLatinPage(int dataFlag) {
        // If any of the three flags is unset, all three are recomputed together.
        if (firstHasLatinWeekFlag == -10000 || firstHasLatinMonthFlag == -10000 || firstHasLatinSeasonFlag == -10000) {

            long noLatinTohasLatinTimeStamp = getHasLatinTimeStamp();
            // A positive user timestamp is mapped to flags through DateUtils. Otherwise the flags
            // fall back to the earliest-record flags, which may themselves still be -1000.
            if (noLatinTohasLatinTimeStamp > 0) {
                firstHasLatinWeekFlag = DateUtils.getWeekFlagByTimestamp(noLatinTohasLatinTimeStamp);
                firstHasLatinMonthFlag = DateUtils.getMonthFlagByTimeStamp(noLatinTohasLatinTimeStamp);
                firstHasLatinSeasonFlag = DateUtils.getSeasonFlagByTimeStamp(noLatinTohasLatinTimeStamp);
            } else {
                firstHasLatinWeekFlag = getFirstWeekFlag();
                firstHasLatinMonthFlag = getFirstMonthFlag();
                firstHasLatinSeasonFlag = getFirstSeasonFlag();
            }

        }
        switch (dataFlag) {
            case TYPE_FLAG_WEEK:
                return firstHasLatinWeekFlag;
            case TYPE_FLAG_MONTH:
                return firstHasLatinMonthFlag;
            case TYPE_FLAG_SEASON:
                return firstHasLatinSeasonFlag;

        }
        // Any dataFlag other than the three kinds gets -1.
        return -1;
    }

    public float[] getStepArray(int dataFlag, int type) {
        int dataLength = 7;
        switch (dataFlag) {
            case TYPE_FLAG_MONTH:
                dataLength = 31;
                break;
            case TYPE_FLAG_SEASON:
                dataLength = 15;
                break;

        }
        float[] stepArray = new float[dataLength];
        for (int i = 0; i < dataLength; i++) {
            stepArray[i] = Math.round(Math.random() * 54910 + 500) / 10f;
        }
        return stepArray;
    }

    public long getHasLatinTimeStamp() {
        // Read from the app's current user on every call, with no caching here.
        return AppUtil.getApp(mContext).getCurrentUser().getNoLatinTohasLatinTimeStamp();
    }

    /**
     * 是否需要添加或者减少多少体脂肪
     * 负值 表示减
     * 0 不需要加减
     * 正值 需要加
     *
     * @param lastBodyIndexEntity
     * @return
     */
    public float getNeedAddOrMinusFat(BodyIndexEntity lastBodyIndexEntity) {
        // Returns 0, the negation of the first ideal-fat element, the fourth ideal-fat element, or
        // the fixed value -2, depending on the branches below.
        RoleEntity us = mRole;
        float weight_change_target = us.getWeight_change_target();
        float body_fat = lastBodyIndexEntity.getBody_fat();
        float goalFat = us.getGoal_fat();
        float[] getIdealFatArr = ReportDirect.GetIdealFatArrayEx(us, lastBodyIndexEntity, false);
        // With a change target of 0 or below, a fat value at or under the goal needs no change;
        // otherwise the negated first array element is returned.
        if (weight_change_target <= 0) {//当无变化预期减少体重的时候
            if (body_fat <= goalFat) {
                return 0;
            } else {
                return -getIdealFatArr[0];
            }
        } else {//当有变化预期减少体重的时候
            // With a positive change target, a fat value at or under the goal returns array
            // element 3; otherwise -2 is returned.
            if (body_fat <= goalFat) {
                return getIdealFatArr[3];
            } else {
                return -2;
            }
        }
    }

    /**
     * Drops the role, the context and all three caches. Afterwards, any getter that reaches the
     * maps or mRole fails with a NullPointerException, so this must be the last call on the
     * instance.
     */
    public void release() {
        mRole = null;
        mContext = null;
        if (weekDatas != null) {
            weekDatas.clear();
        }
        weekDatas = null;
        if (monthDatas != null) {
            monthDatas.clear();
        }
        monthDatas = null;
        if (seasonDatas != null) {
            seasonDatas.clear();
        }
        seasonDatas = null;
    }
}
