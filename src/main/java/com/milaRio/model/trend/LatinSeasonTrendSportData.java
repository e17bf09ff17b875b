/*
 * Summarises a role's pedometer data for one quarter week by week, for a chart that groups days by
 * week. The constructor widens or narrows the quarter to whole weeks, then walks it in seven-day
 * groups, querying each group's records. initWeekSportListsItem folds each group into one
 * PedometerDataEntity appended to sportList, and stores the group's record and goal-met day counts
 * in the same row of daysWeekForSeason. Afterwards totals and averages are taken over those weekly
 * entries, with daysCount counting weeks rather than days.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

public class LatinSeasonTrendSportData extends LatinChartSportData {

    public LatinSeasonTrendSportData(int index, RoleEntity roleEntity, Context context) {

        super();
        this.indexFlag = index;

        // Sized for at most 15 weekly groups; each group writes the slot at the current daysCount.
        weekPeriodStrForSeason = new String[15];
        sportList = new ArrayList<>();
        daysWeekForSeason = new int[15][2];

        //根据选中季度 得到的相关相关信息{当前季度起始时间戳,当前季度终点时间戳,当前季度总天数,季度起始月份1,季度起始月份2,季度起始月份3}
        long[] timeAndDays = DateUtils.getSeasonStartTimeAndTimeAndDays(index);

        startTime = timeAndDays[0];
        endTime = timeAndDays[1];

        timeStrArray = new String[]{
                (int) timeAndDays[3] + "月",
                (int) timeAndDays[4] + "月",
                (int) timeAndDays[5] + "月"
        };

        // 将季度起止时间对齐到整周
        // 注意返回值中第一项是开始时间戳，第二项是结束时间戳
        if (DateUtils.getWeekendByTimestamp(startTime) <= 4) {
            // When getWeekendByTimestamp gives 4 or less the quarter starts at the start of its
            // first week; otherwise it starts one second after that week's end, skipping the
            // partial week.
            startTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.getWeekFlagByTimestamp(startTime))[0];
        } else {
            startTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.getWeekFlagByTimestamp(startTime))[1] + 1000;
        }

        // The end is treated the same way in reverse, either keeping the last week whole or
        // stopping one second before its start.
        if (DateUtils.getWeekendByTimestamp(endTime) > 4) {
            endTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.getWeekFlagByTimestamp(endTime))[1];
        } else {
            endTime = DateUtils.getWeekStartTimeAndEndTimeByFlag(DateUtils.getWeekFlagByTimestamp(endTime))[0] - 1000;
        }

        datePeriodStr = DateUtils.changeTimeStampToFormatTime(startTime, "yyyy年MM月dd日") + "-" + DateUtils.changeTimeStampToFormatTime(endTime, "yyyy年MM月dd日");

        // 每组从周首日起，到其后第6天为止；下一组从次日开始
        long tempStart = startTime;
        // 518,400,000 ms is six days, so each group spans its first day plus six more, and the
        // next group starts one day (86,400,000 ms) after its end.
        long tempEnd = startTime + 518400000L;

		/* 按自然周分割运动数据 */
        while (tempEnd < this.endTime) {

            //获取的时间段内运动信息集合
            ArrayList<PedometerDataEntity> pedometerDataEntities = OperationDB_Sport.getPedometerDataListDuringPeriod(context, roleEntity.getRole_id(), tempStart, tempEnd);

            // The label goes into the slot at daysCount before the increment, which keeps labels,
            // sportList and daysWeekForSeason on the same index.
            weekPeriodStrForSeason[daysCount] = DateUtils.changeTimeStampToFormatTime(tempStart, "yyyy年MM月dd日") + "-" + DateUtils.changeTimeStampToFormatTime(tempEnd, "yyyy年MM月dd日");

            daysCount++;

            initWeekSportListsItem(pedometerDataEntities, tempStart, daysCount - 1);

            tempStart = tempEnd + 86400000L;
            tempEnd = tempStart + 518400000L;
        }

        // 计算统计数据
        for (int i = 0; i < daysCount; i++) {
            // Each entry is a week, so sportDays counts weeks with positive steps; empty weeks
            // carry -1 steps and are left out. Example: weeks of 70,000, -1 and 35,000 steps give
            // sportDays 2 and 105,000 total steps.
            long steps = sportList.get(i).getTotal_step();
            double cal = sportList.get(i).getTotal_calorie();
            double distance = sportList.get(i).getTotal_mileage();

            if (cal > 0) {
                totalCal += cal;
            }
            if (distance > 0) {
                totalDistance += distance;
            }
            if (steps > 0) {
                sportDays++;
                totalSteps += steps;
            }
        }

        //当前季度总运动天数大于0时,计算平均值
        if (sportDays > 0) {
            avgSteps = totalSteps / sportDays;
            avgCal = totalCal / sportDays;
            avgDistance = totalDistance / sportDays;
        }

    }

    private void initWeekSportListsItem(ArrayList<PedometerDataEntity> pedometerDataEntities, long timeItem, int code) {

        boolean isAlreadyMeetGoalThisWeek = false;
        // The week's entry is dated by the group's first day and marked as day 1 of the week.
        PedometerDataEntity tempPedometerDataEntity = new PedometerDataEntity();

        tempPedometerDataEntity.setLocal_date(Integer.parseInt(DateUtils.changeTimeStampToFormatTime(timeItem, "yyyyMMdd")));
        tempPedometerDataEntity.setDay_of_week(1);

        int amount_week = 0;// 每周 总共运动天数，用于图表 x轴 周分组柱状图显示
        int meet_week = 0;// 每周 达成目标天数，用于图表 x轴 周分组柱状图显示

        int dayNumTemp = pedometerDataEntities.size();
        if (dayNumTemp > 0) {

            // 卡路里按整数累加
            int total_calorie = 0;
            double total_mileage = 0;
            int total_total_step = 0;
            long total_goal_step = 0;

            for (int i = 0; i < dayNumTemp; i++) {

                long steps = pedometerDataEntities.get(i).getTotal_step();
                long goal = pedometerDataEntities.get(i).getGoal_step();
                double cal = pedometerDataEntities.get(i).getTotal_calorie();
                double distance = pedometerDataEntities.get(i).getTotal_mileage();

                if (cal > 0) {
                    // Each addition is cut to an integer: 120.7 then 80.6 give 120, then 200.
                    total_calorie = (int) (total_calorie + cal);
                }
                if (distance > 0) {
                    total_mileage += distance;
                }

                if (steps > 0) {
                    total_total_step += steps;
                }

                if (goal > 0) {
                    total_goal_step += goal;
                }

                // A day meets its goal only when a positive goal was set and reached; meet_week
                // counts such days, while standardCount rises at most once per week.
                if (goal > 0 && steps >= goal) {
                    meet_week++;// 每组 达成目标的天数
                    if (!isAlreadyMeetGoalThisWeek) {
                        isAlreadyMeetGoalThisWeek = true;
                        //标准周达成目标周+1(仅限一周中达成过一次目标)
                    }
                }

            }

            if (isAlreadyMeetGoalThisWeek) {
                standardCount++;
            }

            // The day count is the number of records returned for the week, whether or not they
            // have steps.
            amount_week = dayNumTemp;// 每组 总共运动的天数

            tempPedometerDataEntity.setGoal_step((int) total_goal_step);
            tempPedometerDataEntity.setTotal_step(total_total_step);
            tempPedometerDataEntity.setTotal_calorie(total_calorie);
            tempPedometerDataEntity.setTotal_mileage((float) total_mileage);

        } else {
            // An empty week is marked with -1 goal and steps, so the totals loop in the
            // constructor skips it, and its row in daysWeekForSeason gets 0 and 0.
            tempPedometerDataEntity.setGoal_step(-1);
            tempPedometerDataEntity.setTotal_step(-1);
            tempPedometerDataEntity.setTotal_calorie(0);
            tempPedometerDataEntity.setTotal_mileage(0);

        }


        sportList.add(tempPedometerDataEntity);
        daysWeekForSeason[code][0] = amount_week;
        daysWeekForSeason[code][1] = meet_week;

    }

}
