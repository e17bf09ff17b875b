/*
 * Builds the statistics and chart series for one pedometer period, using fields inherited from
 * LatinChartSportData. setStartTimeAndEndTime loads the role's stored pedometer rows for the time
 * range, then sums and averages them. It passes the rows to getNeededDataList to get one entry per
 * calendar day, then builds the x-axis labels. The constructor only keeps the role and context the
 * database query needs, so setStartTimeAndEndTime must run before any statistic or series is read.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;

/**
 * 新的运动数据(拉丁专用)
 */

public class LatinSportDataNew extends LatinChartSportData{
    RoleEntity role;
    Context context;

    public LatinSportDataNew(RoleEntity role ,Context context){
        this.role = role;
        this.context = context;
    }

    public void setStartTimeAndEndTime(long start_time,long end_time) {
        startTime = start_time;
        endTime = end_time;

        datePeriodStr = DateUtils.changeTimeStampToFormatTime(startTime, "yyyy年MM月dd日") + " - " + DateUtils.changeTimeStampToFormatTime(endTime, "yyyy年MM月dd日");

        // daysCount sets both the number of entries getNeededDataList produces and the length of
        // timeStrArray.
        daysCount = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(endTime, startTime);
        ArrayList<PedometerDataEntity> sportDataList = OperationDB_Sport.getPedometerDataListDuringPeriod(context, role.getRole_id(), start_time,
                end_time);

        for (PedometerDataEntity entity : sportDataList) {
            ElneriaLog.d("h", entity.toString());
        }

        // sportDays counts returned rows, not distinct dates, and the averages below divide by it,
        // so a stored day with zero or negative values still lowers every average.
        sportDays = sportDataList.size();
        if (sportDays > 0) {
            long total_step;
            long goal_step;
            double total_calorie;
            double total_mileage;
            for (int i = 0; i < sportDays; i++) {
                total_step = sportDataList.get(i).getTotal_step();
                goal_step = sportDataList.get(i).getGoal_step();
                total_calorie = sportDataList.get(i).getTotal_calorie();
                total_mileage = sportDataList.get(i).getTotal_mileage();
                // Only positive values are added, which keeps zero or -1 entries out of the
                // totals.
                if (total_calorie > 0) {
                    totalCal+=total_calorie;
                }
                if (total_mileage > 0) {
                    totalDistance += total_mileage;
                }
                if (total_step > 0) {
                    totalSteps += total_step;
                }
                // A day meets its goal only when a positive goal was stored and the steps reached
                // it; 8000 steps against a goal of 8000 counts, against a goal of 0 it does not.
                if (goal_step > 0) {
                    if (total_step >= goal_step) {
                        standardCount += 1;
                    }
                }
            }

            avgSteps = totalSteps / sportDays;
            avgCal = totalCal / sportDays;
            avgDistance = totalDistance / sportDays;

        }

        // sportList has one entry per day of the period in order, whereas sportDataList only holds
        // days that have rows.
        sportList = getNeededDataList(sportDataList);

        timeStrArray = new String[daysCount];
        for (int i = 0; i < timeStrArray.length; i++) {
            long temStartTime = start_time + i * 24 * 60 * 60 * 1000L;
            String dateStr = DateUtils.changeTimeStampToFormatTime(temStartTime, "dd");
            // The first label and the label for each month's 1st show month and day, the others
            // only the day number; three days starting on the 30th of a 31-day month give a full
            // label, "31", then a full label.
            if (dateStr.equals("01") || i == 0) {
                timeStrArray[i] = DateUtils.changeTimeStampToFormatTime(temStartTime, "MM月dd日");
            } else {
                timeStrArray[i] = dateStr;
            }
        }
    }

    /**
     * For each day index from 0 to daysCount-1, finds the row whose local_date equals that day's
     * yyyyMMdd number, or adds a placeholder. The do-while always yields at least one entry, even
     * when daysCount is 0.
     */
    private ArrayList<PedometerDataEntity> getNeededDataList(ArrayList<PedometerDataEntity> sportDataList) {
        int tmpTime = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(startTime, "yyyyMMdd"));

        ArrayList<PedometerDataEntity> neededDataList = new ArrayList<>();
        int weekOfDay = 0;
        int size = sportDataList.size();
        do {
            // 只要有数据就用数据填充,不管当前周期内的数据全不全
            int i = 0;
            for (; i < size; i++) {
                // Only the first row matching a date is taken, so a second row for the same day is
                // dropped.
                if (sportDataList.get(i).getLocal_date() == tmpTime ) {
                    neededDataList.add(sportDataList.get(i));
                    break;
                }
            }

            // 没有查到数据的情况下进行填充
            if (i >= size) {
                // An empty day is marked with -1 goal and total steps, and day_of_week is its
                // 1-based position in the period.
                PedometerDataEntity pedometerDataEntity = new PedometerDataEntity();
                pedometerDataEntity.setDay_of_week(weekOfDay + 1);
                pedometerDataEntity.setGoal_step(-1);
                pedometerDataEntity.setTotal_step(-1);
                pedometerDataEntity.setLocal_date(tmpTime);
                neededDataList.add(pedometerDataEntity);
            }
            // The pre-increment advances the index before it is scaled by one day of milliseconds,
            // so this yields the next day's date; the loop stops once weekOfDay reaches daysCount.
            tmpTime = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(startTime + 24 * 60 * 60 * 1000L * ++weekOfDay, "yyyyMMdd"));
        }while(weekOfDay < daysCount);

        return neededDataList;
    }

}
