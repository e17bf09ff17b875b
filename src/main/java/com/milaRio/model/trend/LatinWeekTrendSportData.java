/*
 * Builds one week of pedometer statistics for a role. The constructor gets the week's start and
 * end from the flag and loads that range's records from the sport database. It sums calories,
 * distance and steps into totals and per-record averages and counts the days that reach their
 * goal. It then builds a seven-entry day list, with placeholders for days that have no record, and
 * seven axis labels. Results go into fields inherited from LatinChartSportData, so they are ready
 * once construction returns.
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
 * 周趋势
 */
public class LatinWeekTrendSportData extends LatinChartSportData {
    public LatinWeekTrendSportData(int timeFlag, RoleEntity role,Context  context){
        this.indexFlag = timeFlag;
        long[] timeArr = DateUtils.getWeekStartTimeAndEndTimeByFlag(timeFlag);
        startTime = timeArr[0];
        endTime = timeArr[1];
        datePeriodStr = DateUtils.changeTimeStampToFormatTime(startTime, "yyyy年MM月dd日") + " - "
                + DateUtils.changeTimeStampToFormatTime(endTime, "yyyy年MM月dd日");
        daysCount = 7;
        ElneriaLog.d("h", timeFlag + "  datePeriodStr =" + datePeriodStr);
        ArrayList<PedometerDataEntity> sportDatalist = OperationDB_Sport.getPedometerDataListDuringPeriod(context,role.getRole_id(), this.startTime, this.endTime);
        for (PedometerDataEntity pe : sportDatalist) {
            ElneriaLog.d("h", pe.toString());
        }
        // sportDays is the number of records returned, not the number of days with nonzero steps;
        // with no records, the totals and averages are not computed here.
        this.sportDays = sportDatalist.size();
        if (sportDays > 0) {
            for (int i = 0; i < sportDays; i++) {
                long ts = sportDatalist.get(i).getTotal_step();//总步数
                long gs = sportDatalist.get(i).getGoal_step();// 目标
                double tc = sportDatalist.get(i).getTotal_calorie();// 卡路里
                double tm = sportDatalist.get(i).getTotal_mileage();// 距离
                // Only positive values are added, but the averages below divide by every record,
                // so steps of 5000, 0 and 7000 give a total of 12000 and an average of 4000.
                if (tc > 0) totalCal += tc;
                if (tm > 0) totalDistance += tm;
                if (ts > 0) totalSteps += ts;
                // A day counts toward standardCount only when its goal is positive and met or
                // beaten: goal 8000 with 8000 steps counts, and goal 0 never does.
                if (gs <= 0 || ts < gs) continue;
                standardCount++;
            }
            avgSteps = totalSteps / sportDays;
            avgCal = totalCal / sportDays;// 卡路里
            avgDistance = totalDistance / sportDays;// 距离
        }
        sportList = getNeededDataList(sportDatalist);
        timeStrArray = new String[daysCount];
        for (int i = 0; i < timeStrArray.length; i++) {
            long timeStamp = startTime + i * 24 * 60 * 60 * 1000L;
            String time = DateUtils.changeTimeStampToFormatTime(timeStamp, "dd");
            // The first label, and any label that falls on the 1st of a month, carries the month;
            // the others show only the day, so a month change inside the week stays visible.
            if (time.equals("01") || i == 0) {
                timeStrArray[i] = DateUtils.changeTimeStampToFormatTime(timeStamp, "MM月dd日");
            } else {
                timeStrArray[i] = time;
            }
        }
    }

    // Fills the 7 days of the week, using placeholder entries for days without data
    private ArrayList<PedometerDataEntity> getNeededDataList(ArrayList<PedometerDataEntity> sportDatalist) {
        int localDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(startTime, "yyyyMMdd"));
        int l = sportDatalist.size();
        ArrayList<PedometerDataEntity> dataList = new ArrayList<PedometerDataEntity>();
        int index = 0;
        // Runs exactly seven times and adds one entry each time, so the result always has seven
        // items in week order. For each day it takes the first record whose yyyyMMdd local date
        // matches; later duplicates and records for other dates are dropped.
        do {
            int i = 0;
            for (; i < l; i++) {
                if (sportDatalist.get(i).getLocal_date() == localDate) {
                    dataList.add(sportDatalist.get(i));
                    break;
                }
            }
            if (i >= l) {
                // A step goal and total of -1 mark a day without data, and day_of_week counts 1 to
                // 7 from the week start.
                PedometerDataEntity placeholder = new PedometerDataEntity();
                placeholder.setDay_of_week(index + 1);
                placeholder.setGoal_step(-1);
                placeholder.setTotal_step(-1);
                placeholder.setLocal_date(localDate);
                dataList.add(placeholder);

            }
            index++;
            long newTimeStamp = startTime + index * 24 * 60 * 60 * 1000L;
            localDate = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(newTimeStamp, "yyyyMMdd"));
        } while (index < 7);
        return dataList;
    }
}
