/*
 * Looks for a morning measurement whose weight differs clearly from a record taken the previous
 * evening, and for each such record asks DynTipUtils for tip 1. Like the fat check, it runs only
 * when getCurrentUserHasLatin is true, the role's flag for this tip is unchecked, and no type 8
 * entry exists for the same day. It always returns a not-established result.
 */
package com.milaRio.special.shaped.dynamic;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * 早晚波
 */
public class MorningEveningWave extends DynamicTipsBase {

    public static final String TIPS_MorningEvening = "BodyWeightV";

    public WaveEntity isEstablish(Context context, BodyIndexEntity indexEntity) {
        WaveEntity morningEveningWaveEntity = new WaveEntity();
        if (AppUtil.getApp(context).getCurrentUserHasLatin()) {

            // The flag key is built from the class simple name, so it reads
            // "MorningEveningWave_isChecked" followed by the role id.
            Boolean isChecked = (Boolean) SharedPreferenceUtils.getValue(context, "specialtips", this.getClass().getSimpleName() + "_isChecked" + AppUtil.getApp(context).getCurrentRole().getRole_id(), Boolean.class);
            if (isChecked) {
                morningEveningWaveEntity.setEstablish(false);
                return morningEveningWaveEntity;
            }
            TimeLineEntity timeLineEntity = OperationDB.queryTimeLineDataByType(context, indexEntity.getRole_id(), 8);
            if (timeLineEntity != null && timeLineEntity.getDate() == indexEntity.getLocalTimeIndex()) {
                morningEveningWaveEntity.setEstablish(false);
                return morningEveningWaveEntity;
            }
            int morningEveningWaveTimeHour = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(indexEntity.getTime(), "HH"));//当前测试的整点数
            // Only measurements taken from 04:00 to 11:59 qualify; an hour string such as "07"
            // parses to 7.
            if (morningEveningWaveTimeHour >= 4 && morningEveningWaveTimeHour <= 11) {
                // 86,400,000 ms, one day, used to step back to the previous day.
                long oneDayTime = 60 * 1000 * 60 * 24;

                long[] allTimes = DateUtils.getDayStartTimeAndEndTimeByTimestamp(indexEntity.getTime() - oneDayTime);
                //allTimes[0] 为前一天零点，从前一天20点开始统计
                allTimes[0] += 60 * 1000 * 60 * 20;

                // The 72,000,000 ms (20 hours) added to allTimes[0] moves the start to 20:00 of
                // the previous day, so a measurement at 07:30 is compared with records from 20:00
                // the evening before up to allTimes[1].
                ArrayList<BodyIndexEntity> bodyIndexEntityArrayList = OperationDB_BodyIndex.queryBodyIndexBetweenTimeByRoleID(context, allTimes[0], allTimes[1], indexEntity.getRole_id());
                int size = bodyIndexEntityArrayList.size();
                float currentWeight = indexEntity.getWeight();
                float currentFat = indexEntity.getBody_fat();
                for (int i = 0; i < size; i++) {
                    // Weight must differ by at least 0.5 and fat by more than 0.01. For example,
                    // 60.0 against 60.6 with fat 25.0 against 25.2 matches. Each match issues its
                    // own getTips call.
                    if (Math.abs(currentWeight - bodyIndexEntityArrayList.get(i).getWeight()) >= 0.5 && Math.abs(currentFat - bodyIndexEntityArrayList.get(i).getBody_fat()) > 0.01F) {
                        DynTipUtils.getInstance().getTips(context, 1);
                    }
                }
            }
        }
        morningEveningWaveEntity.setEstablish(false);
        return morningEveningWaveEntity;
    }
}
