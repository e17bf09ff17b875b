/*
 * Turns one week of body-composition records into per-day chart series and weekly statistics,
 * stored in fields inherited from LatinChartData. Either constructor gets the week's start and end
 * from DateUtils by indexFlag and then calls init. init reduces the records, expected in time
 * order, to seven daily slots of weight, fat, muscle and an averaged BodyIndexEntity. It then
 * builds the x-axis labels and computes first, last, minimum, maximum and average values. The
 * first constructor loads the records from the database, the second takes a ready list, and
 * updateData later overwrites one day's slot with a new measurement.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

/**
 周趋势数据:按天汇总一周内的体重、脂肪、肌肉数据
 */
public class LatinWeekTrendData extends LatinChartData{

    /**
     * For ages over 60 the role's fat goal is set to -1; the passed RoleEntity is changed in
     * place.
     */
    public LatinWeekTrendData(int index_flag, RoleEntity role, Context context){
        if (role.getAge()>60){
            role.setGoal_fat(-1f);
        }
        indexFlag = index_flag;
        long[] flags = DateUtils.getWeekStartTimeAndEndTimeByFlag(indexFlag);
        startTime = flags[0];
        endTime = flags[1];
        //如果indexFlag为0,就是本周,只取今天之前的数据
        if (indexFlag == 0) {
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(context, startTime, DateUtils.getDayStartTimeAndEndTimeByFlag(0)[1], role.getRole_id());
        } else {
            bodyIndexEntitys = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(context, startTime, endTime, role.getRole_id());
        }
        init(bodyIndexEntitys);
    }

    /**
     * Uses the given list as is; it must be sorted by time and lie inside the week chosen by
     * index_flag.
     */
    public LatinWeekTrendData(int index_flag,   ArrayList<BodyIndexEntity> bodyIndexEntitys) {
        indexFlag = index_flag;
        long[] flags = DateUtils.getWeekStartTimeAndEndTimeByFlag(indexFlag);
        startTime = flags[0];
        endTime = flags[1];

        this.bodyIndexEntitys = bodyIndexEntitys;
        init(bodyIndexEntitys);
    }

    /**
     * Fills the seven daily slots from the records first, then derives labels and statistics from
     * those slots, so the second loop depends on the arrays the first one wrote.
     */
    private void init(ArrayList<BodyIndexEntity> bodyIndexEntitys_i){
        daysCount = 7;
        weightArray = new float[daysCount];
        avgBodyIndexEntitys = new BodyIndexEntity[daysCount];
        bodyFatArray = new float[daysCount];
        muscleArray = new float[daysCount];
        timeArray = new long[daysCount];
        timeStrArray = new String[daysCount];
        // Every slot starts at -1 (no data) with time 1L and an empty label; days without records
        // keep these values and the placeholder entity.
        for (int i = 0;i < daysCount;i++){
            weightArray[i] = -1f;
            bodyFatArray[i] = -1f;
            muscleArray[i] = -1f;
            timeArray[i] = 1L;
            timeStrArray[i] = "";
            avgBodyIndexEntitys[i] = new BodyIndexEntity(weightArray[i], bodyFatArray[i], muscleArray[i], -1f, timeArray[i]);
        }
        // With no records only timestamps and labels are filled, and every statistic keeps its
        // prior value.
        if (bodyIndexEntitys_i.size() == 0){
            for (int i = 0;i < timeArray.length;i++){
                timeArray[i] = startTime+i*24*60*60*1000;
                if (i==0){
                    firstXAxisStr = DateUtils.changeTimeStampToFormatTime(timeArray[i], "MM月");
                }
                String dateStr = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
                if (dateStr.equals("01") || i==0){
                    timeStrArray[i] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "MM月dd日");
                }else {
                    timeStrArray[i] = dateStr;
                }
                avgBodyIndexEntitys[i].setTime(timeArray[i]);
            }
            return;
        }
        // Day indices are whole days since startTime; a record 30 hours after startTime lands in
        // slot 1. Grouping works only because records of one day arrive together, and every index
        // must fall between 0 and 6.
        int currentIndex = (int) ((bodyIndexEntitys_i.get(0).getTime()-startTime)/(24*60*60*1000));
        long currentTime = System.currentTimeMillis();
        // For a past week this index is 7 or more, so it never equals a record's day and today's
        // override below cannot happen.
        int todayIndex = (int) ((currentTime-startTime)/(24*60*60*1000));
        float totalWeight_i = 0;
        float totalFatWeight_i = 0;
        float totalBcmWeight_i = 0;
        float totalMuscleWeight_i = 0;
        // Fat and muscle are kept as weight-weighted sums. fatWeightingDays_i counts only records
        // with positive body fat, while weightingDays_i counts every record of the day.
        float weightingDays_i=0,fatWeightingDays_i=0;
        for (int i = 0;i < bodyIndexEntitys_i.size();i++){
            BodyIndexEntity bodyIndexEntity = bodyIndexEntitys_i.get(i);
            int temIndex = (int) ((bodyIndexEntity.getTime()-startTime)/(24*60*60*1000));
            if (currentIndex != temIndex){
                //1.换到新的一天,先把前一天的累计值求平均
                weightArray[currentIndex] = totalWeight_i/weightingDays_i;
                // Daily fat is the mean fat mass over fat-bearing records divided by the mean
                // weight; 60 kg at 20 and 62 kg at 22 give (1200+1364)/2/61 ≈ 21.02. Muscle and
                // bcm are divided by the same fat-record count.
                float fat = fatWeightingDays_i > 0 ? (totalFatWeight_i/fatWeightingDays_i)/weightArray[currentIndex] : -1f;
                float bcm = fatWeightingDays_i > 0 ? (totalBcmWeight_i/fatWeightingDays_i) : -1f;
                float muscle = fatWeightingDays_i > 0 ? (totalMuscleWeight_i/fatWeightingDays_i)/weightArray[currentIndex] : -1f;
                if (fat > 0) {
                    bodyFatArray[currentIndex] = fat;
                    muscleArray[currentIndex] = muscle;
                }
                // The time passed here is still the 1L placeholder; the later loop sets the real
                // day time on every non-null slot.
                avgBodyIndexEntitys[currentIndex] = new BodyIndexEntity(weightArray[currentIndex], fat, muscle, bcm, timeArray[currentIndex]);

                currentIndex = temIndex;
                // The new day's sums restart from this record alone.
                totalWeight_i = bodyIndexEntity.getWeight();
                totalFatWeight_i = bodyIndexEntity.getBody_fat()*bodyIndexEntity.getWeight();
                totalBcmWeight_i = bodyIndexEntity.getBmr();
                totalMuscleWeight_i = bodyIndexEntity.getMuscle_race()*bodyIndexEntity.getWeight();
                fatWeightingDays_i = bodyIndexEntity.getBody_fat()>0?1:0;
                weightingDays_i = 1f;
            }else {
                totalWeight_i += bodyIndexEntity.getWeight();
                totalFatWeight_i += bodyIndexEntity.getBody_fat()*bodyIndexEntity.getWeight();
                totalBcmWeight_i += bodyIndexEntity.getBmr();
                totalMuscleWeight_i += bodyIndexEntity.getMuscle_race()*bodyIndexEntity.getWeight();
                if (bodyIndexEntity.getBody_fat()>0){
                    fatWeightingDays_i +=1;
                }
                weightingDays_i +=1;
            }
            // After the last record the open day is written out. If that day is today, the slot
            // takes the latest record's raw values instead of the day's average.
            if (i==bodyIndexEntitys_i.size()-1){
                //1.更新最后一个值，根据当前时间判断是否直接更新数值
                if (todayIndex == temIndex){
                    //1.1 当前时间和记录中的日期在同一天，就直接更新
                    weightArray[currentIndex] = bodyIndexEntity.getWeight();
                    if (bodyIndexEntity.getBody_fat()>0) {
                        bodyFatArray[currentIndex] = bodyIndexEntity.getBody_fat();
                    }
                    // Muscle is written here even when the record has no body fat.
                    muscleArray[currentIndex] = bodyIndexEntity.getMuscle_race();
                    avgBodyIndexEntitys[currentIndex] =  new BodyIndexEntity(bodyIndexEntity.getWeight(), bodyIndexEntity.getBody_fat(), bodyIndexEntity.getMuscle_race(), bodyIndexEntity.getBmr(), timeArray[currentIndex]);
                }else{
                    //1.2 不是同一天,取当天的平均值
                    weightArray[temIndex] = totalWeight_i/weightingDays_i;
                    // temIndex equals currentIndex at this point, so this is the same averaging as
                    // in the day-change branch.
                    float fat = fatWeightingDays_i > 0 ? (totalFatWeight_i/fatWeightingDays_i)/weightArray[temIndex] : -1f;
                    float bcm = fatWeightingDays_i > 0 ? (totalBcmWeight_i/fatWeightingDays_i) : -1f;
                    float muscle = fatWeightingDays_i > 0 ? (totalMuscleWeight_i/fatWeightingDays_i)/weightArray[temIndex] : -1f;
                    if (fat > 0) {
                        bodyFatArray[temIndex] = fat;
                        muscleArray[temIndex] = muscle;
                    }
                    avgBodyIndexEntitys[temIndex] = new BodyIndexEntity(weightArray[temIndex], fat, muscle, bcm, timeArray[temIndex]);

                }
            }
        }

        weightingDaysNum = 0;
        float totalWeight = 0,totalFatWeight = 0,totalMuscleWeight = 0;
        int weightCount = 0,fatCount = 0,muscleCount = 0,maxWeightIndex=0,minWeightIndex=0;
        // Minimums start at 1000 for weight and 110 for fat and muscle so any real value is lower;
        // they become -1 below when no day had data.
        minWeight = 1000;minFat = 110;minMuscle = 110;
        for (int i = 0;i < timeArray.length;i++){
            // This replaces the 1L placeholder with the day's start; i is at most 6, so the int
            // product stays well inside int range.
            timeArray[i] = startTime+i*24*60*60*1000;
            if (avgBodyIndexEntitys[i] != null){
                avgBodyIndexEntitys[i].setTime(timeArray[i]);
            }
            if (i==0){
                firstXAxisStr = DateUtils.changeTimeStampToFormatTime(timeArray[i], "MM月");
            }
            String dateStr = DateUtils.changeTimeStampToFormatTime(timeArray[i], "dd");
            if (dateStr.equals("01") || i==0){
                timeStrArray[i] = DateUtils.changeTimeStampToFormatTime(timeArray[i], "MM月dd日");
            }else {
                timeStrArray[i] = dateStr;
            }
            // Only days with a positive weight count; first and last are the earliest and latest
            // weighed days of the week.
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
                if (weightArray[i] < minWeight){
                    minWeight = weightArray[i];
                    minWeightIndex = i;
                }
                totalWeight += weightArray[i];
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
                // The weekly fat average is weight-weighted too: summed daily fat mass is divided
                // by the fat-day count and then by avgWeight, which averages all weighed days, not
                // only fat days.
                totalFatWeight += bodyFatArray[i]*weightArray[i];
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
                totalMuscleWeight += muscleArray[i]*weightArray[i];
                muscleCount++;
            }
        }
        // With no weighed day both indices stay 0, so these point at the first slot's placeholder
        // entity.
        maxWeightBody = avgBodyIndexEntitys[maxWeightIndex];
        minWeightBody = avgBodyIndexEntitys[minWeightIndex];
        if (weightCount > 0) {
            avgWeight = totalWeight / weightCount;
        }
        if (fatCount > 0) {
            //noinspection SuspiciousNameCombination
            avgFat = (totalFatWeight/fatCount)/(avgWeight);
        }
        if (muscleCount > 0) {
            //noinspection SuspiciousNameCombination
            avgMuscle = (totalMuscleWeight/muscleCount)/(avgWeight);
        }

        if (minWeight >= 1000.0f){
            minWeight = -1f;
        }
        if (minFat >= 110.0f){
            minFat = -1f;
        }
        if (minMuscle >= 110.0f){
            minMuscle = -1f;
        }

    }

    public void updateData(BodyIndexEntity body_entity, RoleEntity roleEntity){
        // The slot is getWeekendByTimestamp minus one, so that method must return 1 to 7 for the
        // measurement's time.
        int currentIndex = DateUtils.getWeekendByTimestamp(body_entity.getTime())-1;
        // The weighed-day count grows only when the slot was empty, so repeated updates for one
        // day count once.
        if (weightArray[currentIndex]<= 0){
            weightingDaysNum++;
        }
        weightArray[currentIndex] = body_entity.getWeight();
        if (body_entity.getBody_fat()>0) {
            bodyFatArray[currentIndex] = body_entity.getBody_fat();
        }else {
            bodyFatArray[currentIndex] = -1f;
        }
        muscleArray[currentIndex] = body_entity.getMuscle_race();
        timeArray[currentIndex] = body_entity.getTime();
        // Only the per-day arrays and the day count change; averages, extremes, first and last
        // values keep what init computed, and the slot now holds the passed entity object itself.
        avgBodyIndexEntitys[currentIndex] = body_entity;
    }

}
