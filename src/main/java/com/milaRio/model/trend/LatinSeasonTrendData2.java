/*
 * Builds the per-day weight, body-fat and BMI series for one calendar quarter of a role, with -1
 * marking days that have no value. The constructor reads the role's body-index records for the
 * quarter and averages records that share a day into one slot per array. It measures the change
 * against the averaged data just before the quarter and fills dash arrays that bridge gaps to the
 * neighbouring periods. It then sets the goal line end points and calls caulateYAxisMaxAndMinValue
 * to fit both vertical axes. updateData later overwrites one day's slot and refits the axes,
 * relying on startTime, daysCount and prevWeight/prevFat kept from construction.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

public class LatinSeasonTrendData2 extends LatinChartData2 {
    
    private double[] bmiArray;
    private double[] weightDashArray;
    private double[] bodyFaDashArray;
    private double[] goalWeightArray;
    private double[] goalFatArray;
    
    private String[] xLableStr;

    /**
     * Milliseconds in a day, used to turn an offset from startTime into a day slot; a record 36
     * hours after startTime gives 129,600,000 / 86,400,000 = 1, so it lands in slot 1.
     */
    private final long DAYSCEONDS = (long) 86400 * (long) 1000;

    /**
     * The age check writes -1 into the RoleEntity passed in, so the caller's object keeps that
     * goal fat after this constructor returns.
     */
    public LatinSeasonTrendData2(int index, RoleEntity roleEntity, Context context) {

        // 60岁以上不显示目标体脂率
        if (roleEntity.getAge() > 60) {
            // Goal fat of -1 then fails the "> 0" checks below, so no goal fat line is drawn,
            // and the fat axis range skips it as well.
            roleEntity.setGoal_fat(-1f);
        }

        this.indexFlag = index;

        //根据选中季度 得到的相关相关信息{当前季度起始时间戳,当前季度终点时间戳,当前季度总天数,起始月份,起始月下一月,终点月份}
        long[] timeAndDays = DateUtils.getSeasonStartTimeAndTimeAndDays(index);

        // startTime and daysCount are kept because updateData maps later records onto the same
        // slots.
        startTime = timeAndDays[0];
        endTime = timeAndDays[1];
        daysCount = (int) timeAndDays[2];

        // Three month labels for the x axis, read back through getXLable1 to getXLable3.
        xLableStr = new String[]{
                (int) timeAndDays[3] + "月",
                (int) timeAndDays[4] + "月",
                (int) timeAndDays[5] + "月"
        };

        weightArray = new double[daysCount];
        bodyFatArray = new double[daysCount];
        bmiArray = new double[daysCount];
        weightDashArray = new double[daysCount];
        bodyFaDashArray = new double[daysCount];
        goalWeightArray = new double[daysCount];
        goalFatArray = new double[daysCount];

        // Every slot starts at -1 so that later "> 0" tests can tell a day with data from an empty
        // one.
        for (int i = 0; i < daysCount; i++) {
            weightArray[i] = -1;
            bodyFatArray[i] = -1;
            bmiArray[i] = -1;
            weightDashArray[i] = -1;
            bodyFaDashArray[i] = -1;
            goalWeightArray[i] = -1;
            goalFatArray[i] = -1;
        }
		/* 查询数据 */
        if (index == 0) {
            // 如果是本季度 截止到 今日结束
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(context, startTime, DateUtils.getDayStartTimeAndEndTimeByFlag(0)[1], roleEntity.getRole_id());
        } else {
            // 如果不是本季度 则截止到当前季度最后一天
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(context, startTime, endTime, roleEntity.getRole_id());
        }
        // With no records all arrays stay at -1, and the change values, dash and goal arrays and
        // axis ranges are not computed on this path.
        if (bodyIndexEntitys.size() == 0) {
            return;
        }
        // The averaged data from before startTime is the base for weightChange and fatChange and
        // the left end of the dash lines; a null result sets both to -1.
        BodyIndexEntity preDayBefMaxWeightEntity = BodyIndexEntity.getAvgValueByArrayList(OperationDB_BodyIndex.selectDayValuesBeforeTimestampAndRid(context, startTime, roleEntity.getRole_id()));

        if (preDayBefMaxWeightEntity == null) {
            prevWeight = -1;
            prevFat = -1;
        } else {
            prevWeight = preDayBefMaxWeightEntity.getWeight();
            prevFat = preDayBefMaxWeightEntity.getBody_fat();
        }

        // Index 0 or below is the current quarter, so there is no later data and the right end of
        // the dash lines is left unset.
        if (index <= 0) {
            nextWeight = -1;
            nextFat = -1;
        } else {
            ArrayList<BodyIndexEntity> bei = OperationDB_BodyIndex.selectDayValuesAfterTimestampAndRid(context, endTime, roleEntity.getRole_id());
            if (bei != null && bei.size() > 0) {
                BodyIndexEntity nextDayBefMaxWeightEntity = BodyIndexEntity.getAvgValueByArrayList(bei);
                nextWeight = nextDayBefMaxWeightEntity.getWeight();
                nextFat = nextDayBefMaxWeightEntity.getBody_fat();
            } else {
                nextWeight = -1;
                nextFat = -1;
            }

        }

        // 定义变量 前一条/当前数据的数组下标
        int pre = (int) ((bodyIndexEntitys.get(0).getTime() - startTime) / DAYSCEONDS);
        // pre and mid are day slots of the previous and current record; grouping relies on records
        // coming in ascending time order, so that records of one day sit next to each other.
        int mid;
        // Day slot of the current moment; it can only match a record's slot when the quarter
        // contains today.
        long nowDayIndex = (System.currentTimeMillis() - startTime) / DAYSCEONDS;

        // After the loop, weight and bodyFat hold the values of the last day with data, which the
        // change calculation uses.
        float weight = 0;
        float bodyFat = 0;
        float totalWeight = 0;
        float totalBodyfat = 0;
        float totalBmi = 0;
        // weightDayCount counts every record of the day, while fatDayCount counts only records
        // with a positive body fat, so fat is averaged over real readings only.
        float weightDayCount = 0;
        float fatDayCount = 0;

        // Example: records of 70.0 and 71.0 kg on day 3 followed by a record on day 5 make the
        // day-5 record flush 70.5 into weightArray[3] and start new sums with itself.
        for (int i = 0, len = bodyIndexEntitys.size(); i < len; i++) {
            // 循环取出数据，检查 该条数据 是否 先一条数据 在 同一天
            BodyIndexEntity bei = bodyIndexEntitys.get(i);
            mid = (int) ((bei.getTime() - startTime) / DAYSCEONDS);
            if (pre != mid) {
                // A change of day flushes the averages of the finished day into slot pre before
                // the sums restart.
                weight = totalWeight / weightDayCount;
                weightArray[pre] = weight;
                // A fat count of zero can only come with a fat sum of zero or below, so the float
                // division gives NaN or negative infinity and the > 0 test leaves the slot at -1.
                bodyFat = totalBodyfat / fatDayCount;
                if (bodyFat > 0) {
                    bodyFatArray[pre] = bodyFat;
                }
                bmiArray[pre] = totalBmi / weightDayCount;


                // The current record opens the sums of its own day.
                totalWeight = bei.getWeight();
                totalBodyfat = bei.getBody_fat();
                totalBmi = bei.getBmi();
                fatDayCount = bei.getBody_fat() > 0 ? 1 : 0;
                weightDayCount = 1;

            } else {
                // 如果 是同一天的数据 则将其求和
                totalWeight += bei.getWeight();
                totalBodyfat += bei.getBody_fat();
                totalBmi += bei.getBmi();
                if (bei.getBody_fat() > 0) {
                    fatDayCount++;
                }
                weightDayCount++;
            }

            // 数据末尾 需要进行数据和处理差值数处理
            if (i == bodyIndexEntitys.size() - 1) {
                // The last record has no following day change to flush it, so its day is written
                // here: today's slot takes the raw values of the latest record, any earlier day
                // takes the averages.
                if (nowDayIndex == mid) {
                    // 中间日期等于今天
                    weight = bei.getWeight();
                    bodyFat = bei.getBody_fat();
                    weightArray[mid] = bei.getWeight();
                    if (bei.getBody_fat() > 0) {
                        bodyFatArray[mid] = bei.getBody_fat();
                    }
                    bmiArray[mid] = bei.getBmi();
                } else {
                    // 中间日期已经过期，需要填点
                    weight = totalWeight / weightDayCount;
                    weightArray[mid] = weight;
                    bodyFat = totalBodyfat / fatDayCount;
                    if (bodyFat > 0) {
                        bodyFatArray[mid] = bodyFat;
                    }
                    bmiArray[mid] = totalBmi / weightDayCount;

                }

            }

            // pre must follow mid so the next record is compared with this one's day.
            pre = mid;

        }

        //计算体重,体脂率变化值,如果无前日最大数据,变化值显示为0
        if (prevWeight <= 0) {
            //如果前日最大值未取到,组内变化值为0
            weightChange = 0f;
            fatChange = 0f;
        } else if (weight <= 0) {
            weightChange = 0f;
            fatChange = 0f;
        } else {
            // Example: prevWeight 70 and a last day of 68.5 give weightChange -1.5; fat change
            // needs positive fat on both sides, otherwise it stays 0.
            weightChange = weight - prevWeight;
            if (prevFat > 0 && bodyFat > 0) {
                fatChange = bodyFat - prevFat;
            } else {
                fatChange = 0f;
            }
        }

        // 计算所有组内有进行体重记录的天数
        weightingDaysNum = 0;

        // 体重
        for (int i = 0, len = weightArray.length; i < len; i++) {
            // Counts days with a positive weight, averaged or raw.
            if (weightArray[i] > 0) {
                weightingDaysNum++;
            }

        }

        // The dash arrays are built only after every day slot is final, because they copy the
        // first, last and middle values from the series.
        caculateDashArray(weightArray, weightDashArray, prevWeight, nextWeight);
        caculateDashArray(bodyFatArray, bodyFaDashArray, prevFat, nextFat);

        if (bodyIndexEntitys.size() > 0) {
            // 处理目标体重数组
            if (roleEntity.getGoal_weight() > 0) {
                // Only the two end slots carry the goal; the slots between stay -1, so the chart
                // has two points to join.
                goalWeightArray[0] = roleEntity.getGoal_weight();
                goalWeightArray[daysCount - 1] = roleEntity.getGoal_weight();
            } else {
                goalWeightArray[daysCount - 1] = 1;
            }

            // 处理目标体脂率数组
            if (roleEntity.getGoal_fat() > 0) {
                goalFatArray[0] = roleEntity.getGoal_fat();
                goalFatArray[daysCount - 1] = roleEntity.getGoal_fat();
            } else {
                // With no positive goal fat, slot 0 takes that value as is, for example the -1 set
                // for ages over 60.
                goalFatArray[0] = roleEntity.getGoal_fat();
            }

        }

        // The axes are fitted last because they read the filled arrays and prevWeight, nextWeight,
        // prevFat and nextFat.
        caulateYAxisMaxAndMinValue(roleEntity);
    }

    // 计算y轴最大值,最小值
    public void caulateYAxisMaxAndMinValue(RoleEntity roleEntity) {
        //体重
        {
            // Slot 0 seeds both bounds even when it is -1; the loop from slot 1 replaces a
            // negative seed with the first value that is not negative.
            double weight_axis_max = weightArray[0];
            double weight_axis_min = weightArray[0];

            for (int i = 1; i < weightArray.length; i++) {
                double tempWeight = weightArray[i];
                if (tempWeight < 0) {
                    continue;
                }

                if (weight_axis_max < 0) {
                    weight_axis_max = tempWeight;
                }

                if (weight_axis_min < 0) {
                    weight_axis_min = tempWeight;
                }
                if (weight_axis_max < weightArray[i]) {
                    weight_axis_max = weightArray[i];
                }

                if (weight_axis_min >= weightArray[i]) {
                    weight_axis_min = weightArray[i];
                }

            }

            // With no usable weight both bounds fall back to 115% of the first weight, or 150, and
            // then become equal, so the widening below turns for example 69 into 67 to 71.
            if (weight_axis_max < 0) {
                if (roleEntity.getFirst_weight() > 0) {// 如果第一次称菜的体重值大于0,使用第一次称重的体重的1.15倍,取首次称重的体重的115%
                    weight_axis_max = roleEntity.getFirst_weight() * 1.15;
                } else {
                    weight_axis_max = 150;
                }
            }

            if (weight_axis_min < 0) {
                if (roleEntity.getFirst_weight() > 0) {// 如果第一次称菜的体重值大于0,使用第一次称重的体重的1.15倍,取首次称重的体重的115%
                    weight_axis_min = roleEntity.getFirst_weight() * 1.15;
                } else {
                    weight_axis_min = 150;
                }
            }

            // A span of 1 or less is widened by 2 on each side so the line is not flat against a
            // zero-height range.
            if ((weight_axis_max == weight_axis_min) || ((weight_axis_max - weight_axis_min) <= 1)) {
                weight_axis_max += 2;
                weight_axis_min -= 2;
            }

            //在数组中加入目标体重,并将其转为可以绘制的范围
            double tempTar = roleEntity.getGoal_weight();
            // The goal is taken in only when it is positive, so an unset goal leaves the range
            // alone.
            if (tempTar > 0 && weight_axis_min >= tempTar) {
                weight_axis_min = tempTar;
            } else if (tempTar > 0 && weight_axis_max <= tempTar) {
                weight_axis_max = tempTar;
            }

            //在数组中加入前日最大体重,并将其转为可以绘制的范围
            if (weight_axis_min >= prevWeight && prevWeight > 0) {
                weight_axis_min = prevWeight;
            } else if (weight_axis_max <= prevWeight && prevWeight > 0) {
                weight_axis_max = prevWeight;
            }

            //在数组中加入次日最大体重,并将其转为可以绘制的范围
            if (nextWeight > 0 && weight_axis_min >= nextWeight) {
                weight_axis_min = nextWeight;
            } else if (nextWeight > 0 && weight_axis_max <= nextWeight){
                weight_axis_max = nextWeight;
            }

            // Example: a range of 60 to 70 gives offset 10, weightAxisMax 72 and weightAxisMin 72
            // - 26 = 46, which puts the weight data in the top part of the axis.
            double offset = weight_axis_max - weight_axis_min;

            this.weightAxisMax = (float) (weight_axis_max + offset * 0.2);
            this.weightAxisMin = (float) (weightAxisMax - offset * 2.6f);
        }

        //体脂率
        {
            // Body fat uses the same scan, fallbacks, widening and stretching as weight, with 50
            // as the default.
            double body_fat_axis_max = bodyFatArray[0];
            double body_fat_axis_min = bodyFatArray[0];

            for (int i = 1; i < bodyFatArray.length; i++) {
                double tempBodyFat = bodyFatArray[i];
                if (tempBodyFat < 0) {
                    continue;
                }

                if (body_fat_axis_min < 0) {
                    body_fat_axis_min = tempBodyFat;
                }

                if (body_fat_axis_max < 0) {
                    body_fat_axis_max = tempBodyFat;
                }

                if (body_fat_axis_max < bodyFatArray[i]) {
                    body_fat_axis_max = bodyFatArray[i];
                }

                if (body_fat_axis_min >= bodyFatArray[i]) {
                    body_fat_axis_min = bodyFatArray[i];
                }

            }

            if (body_fat_axis_max <= 0) {
                if (roleEntity.getFirst_fat() > 0) {
                    body_fat_axis_max = roleEntity.getFirst_fat() * 1.15;
                } else {
                    body_fat_axis_max = 50;
                }
            }

            if (body_fat_axis_min < 0) {
                if (roleEntity.getFirst_fat() > 0) {
                    body_fat_axis_min = roleEntity.getFirst_fat() * 1.15;
                } else {
                    body_fat_axis_min = 50;
                }
            }

            if ((body_fat_axis_min == body_fat_axis_max) || ((body_fat_axis_max - body_fat_axis_min) <= 1)) {
                body_fat_axis_max += 2;
                body_fat_axis_min -= 2;
            }

            //在数组中加入目标体脂,并将其转为可以绘制的范围
            double tempTar = roleEntity.getGoal_fat();
            if (tempTar > 0 && body_fat_axis_min >= tempTar) {
                body_fat_axis_min = tempTar;
            } else if (tempTar > 0 && body_fat_axis_max <= tempTar) {
                body_fat_axis_max = tempTar;
            }

            //在数组中加入前日最大体脂,并将其转为可以绘制的范围
            if (body_fat_axis_min >= prevFat && prevFat > 0) {
                body_fat_axis_min = prevFat;
            } else if (body_fat_axis_max <= prevFat && prevFat > 0) {
                body_fat_axis_max = prevFat;
            }

            //在数组中加入次日最大体脂,并将其转为可以绘制的范围
            if (nextFat > 0 && body_fat_axis_min >= nextFat) {
                body_fat_axis_min = nextFat;
            } else if (nextFat > 0 && body_fat_axis_max <= nextFat){
                body_fat_axis_max = nextFat;
            }

            double offset = 0;
            offset = body_fat_axis_max - body_fat_axis_min;

            // Fat is padded from the bottom instead: 20 to 25 gives offset 5, fatAxisMin 19 and
            // fatAxisMax 32, which puts the fat data in the lower part of the axis.
            this.fatAxisMin = (float) (body_fat_axis_min - offset * 0.2);
            this.fatAxisMax = (float) (fatAxisMin + offset * 2.6);
            // The clamp comes after fatAxisMax is computed, so the maximum keeps its value; 1 to
            // 10 gives -0.8 and 22.6, then a minimum of 0.
            if (fatAxisMin < 0) {
                fatAxisMin = 0;
            }// 纠正纵轴最小值
        }

    }

    @Override
    public double[] getWeightArray() {
        return weightArray;
    }

    public void setWeightArray(double[] weightArray) {
        this.weightArray = weightArray;
    }

    @Override
    public double[] getBodyFatArray() {
        return bodyFatArray;
    }

    public void setBodyFatArray(double[] bodyFatArray) {
        this.bodyFatArray = bodyFatArray;
    }

    public double[] getBmiArray() {
        return bmiArray;
    }

    public void setBmiArray(double[] bmiArray) {
        this.bmiArray = bmiArray;
    }

    public double[] getWeightDashArray() {
        return weightDashArray;
    }

    public void setWeightDashArray(double[] weightDashArray) {
        this.weightDashArray = weightDashArray;
    }

    public double[] getBodyFaDashArray() {
        return bodyFaDashArray;
    }

    public void setBodyFaDashArray(double[] bodyFaDashArray) {
        this.bodyFaDashArray = bodyFaDashArray;
    }

    public double[] getGoalWeightArray() {
        return goalWeightArray;
    }

    public void setGoalWeightArray(double[] goalWeightArray) {
        this.goalWeightArray = goalWeightArray;
    }

    public double[] getGoalFatArray() {
        return goalFatArray;
    }

    public void setGoalFatArray(double[] goalFatArray) {
        this.goalFatArray = goalFatArray;
    }

    /**
     * @param originArray 原始体重/体脂数组{如: -1, -1, -1, -1, -1, -1, 53.50, -1,-1...}.
     * @param dashArray   处理后,给指定虚线显示赋值的数组{如: pre,pre,pre,pre,pre,pre,53.50,next...},
     * @param pre         前一日体重/体脂值
     * @param next        后一日体重/体脂值
     */
    private void caculateDashArray(double[] originArray, double[] dashArray, float pre, float next) {
        // 修正数组
        double first = -1;
        // first and last are the outermost positive values of originArray, with their slots in
        // firstIndex and lastIndex; -1 means none was found.
        double last = -1;
        boolean normal = true;
        int firstIndex = -1;
        int lastIndex = -1;
        boolean isFirstDay = true;

        for (int i = 0, len = originArray.length; i < len; i++) {
            if (originArray[i] > 0) {
                last = originArray[i];
                lastIndex = i;// 组内最后一条有效数据索引
            }

            if (isFirstDay && originArray[i] > 0) {
                first = originArray[i];
                firstIndex = i;
                isFirstDay = false;
            }

        }

        if (first < 0) {
            // 组内没有有效数据时，填点标记
            if (pre > 0 && next > 0) {
                // 前一日 有数据，和 后一日 有数据时
                normal = false;
                // An empty quarter with data on both sides gets one dashed segment from pre in
                // slot 0 to next in the last slot.
                dashArray[0] = pre;
                dashArray[originArray.length - 1] = next;
            }
        } else {
            // 组内有有效数据时，“首点补给前一日”、“尾点补给后一日”
            if (firstIndex >= 1 && pre > 0) {
                // Data starting after slot 0 gets a dashed lead-in from pre in slot 0 to the first
                // value; data starting on slot 0 needs none.
                normal = false;
                dashArray[0] = pre;
                dashArray[firstIndex] = first;
            }

            // Likewise, data ending before the last slot gets a dashed tail from the last value to
            // next.
            if (lastIndex != dashArray.length - 1 && next > 0) {
                normal = false;
                dashArray[dashArray.length - 1] = next;
                dashArray[lastIndex] = last;
            }

            if (firstIndex >= 1 && pre > 0 && lastIndex != dashArray.length - 1 && next > 0) {
                // 两侧都补点时，中间的数据也复制到虚线数组
                normal = false;
                // Example from the comment above: only slot 6 = 53.5 with pre and next positive
                // gives dash values pre, 53.5 and next; firstIndex equals lastIndex, so this copy
                // loop does nothing.
                for (int i = firstIndex + 1; i < lastIndex; i++) {
                    dashArray[i] = originArray[i];
                }
            }
        }

        // This runs only when no bridge was written.
        if (normal) {
            dashArray[0] = 1;
        }

    }

    /**
     * Places one new record straight into its day slot, replacing any earlier average for that
     * day, and refits the axes; the dash and goal arrays are left as the constructor built them.
     */
    public void updateData(BodyIndexEntity bodyIndexEntity, RoleEntity roleEntity) {

        int index = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(bodyIndexEntity.getTime(), startTime);

        // 防止下标越界
        if (index > daysCount - 1) {
            // Only the upper end is clamped, so a record dated after the quarter is put on its
            // last day.
            index = daysCount - 1;
        }

        // The weighing-day count goes up only when the slot was empty, so a second record on the
        // same day does not count twice.
        if (weightArray[index] <= 0) {
            weightingDaysNum++;
        }

        weightArray[index] = bodyIndexEntity.getWeight();

        if (bodyIndexEntity.getBody_fat() > 0) {
            bodyFatArray[index] = bodyIndexEntity.getBody_fat();
        } else {
            // A missing fat reading resets the slot to -1 even if the day had a fat value before.
            bodyFatArray[index] = -1;
        }


        bmiArray[index] = bodyIndexEntity.getBmi();

        //判断体重后,计算体重,体脂率变化值,如果无前日最大数据,变化值显示为0
        if (prevWeight <= 0) {
            //如果前日最大值未取到,组内变化值为0
            weightChange = 0f;
            fatChange = 0f;
        } else if (bodyIndexEntity.getWeight() <= 0) {
            weightChange = 0f;
            fatChange = 0f;
        } else {
            //计算体重变化值
            weightChange = bodyIndexEntity.getWeight() - prevWeight;
            // The change is measured from this record rather than from the last day of the series,
            // using the same zero rules as the constructor.
            if (prevFat > 0 && bodyIndexEntity.getBody_fat() > 0) {
                fatChange = bodyIndexEntity.getBody_fat() - prevFat;
            } else {
                fatChange = 0f;
            }
        }

        caulateYAxisMaxAndMinValue(roleEntity);

    }

    /**
     * The three labels follow the order of the quarter's months from the date lookup.
     */
    public String getXLable1() {
        return xLableStr[0];
    }

    public String getXLable2() {
        return xLableStr[1];
    }

    public String getXLable3() {
        return xLableStr[2];
    }

}
