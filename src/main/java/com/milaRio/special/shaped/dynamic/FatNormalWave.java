/*
 * Checks a new body measurement for a small fat change at nearly steady weight, and for each
 * matching earlier record asks DynTipUtils for tip 2. It does nothing unless
 * getCurrentUserHasLatin is true, the role's fat tip flag is unchecked, and no type 9 timeline
 * entry exists for the same day. Every return path reports not established, so the result never
 * carries a timeline entity.
 */
package com.milaRio.special.shaped.dynamic;

import android.content.Context;

import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * 脂肪的平稳波
 */
public class FatNormalWave extends DynamicTipsBase {

    public static final String TIPS_FatNormalWave = "BodyFatV";

    public WaveEntity trigger(Context context, BodyIndexEntity indexEntity) {
        WaveEntity normalWaveEntity = new WaveEntity();
        if (AppUtil.getApp(context).getCurrentUserHasLatin()) {
            Boolean isChecked = (Boolean) SharedPreferenceUtils.getValue(context, "specialtips", "tips_fat_isChecked" + AppUtil.getApp(context).getCurrentRole().getRole_id(), Boolean.class);
            if (isChecked) {
                normalWaveEntity.setEstablish(false);
                return normalWaveEntity;
            }
            TimeLineEntity timeLineEntity = OperationDB.queryTimeLineDataByType(context, indexEntity.getRole_id(), 9);
            if (timeLineEntity != null && timeLineEntity.getDate() == indexEntity.getLocalTimeIndex()) {
                normalWaveEntity.setEstablish(false);
                return normalWaveEntity;
            }
            long time = indexEntity.getTime();
            // The window starts 600,000 ms (ten minutes) before the measurement and ends at the
            // measurement time.
            long updateTimeDispatchFourHourLaterTimestamp = time - (60 * 1000 * 10);
            ArrayList<BodyIndexEntity> bodyIndexEntityArrayList = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(context, updateTimeDispatchFourHourLaterTimestamp, time, indexEntity.getRole_id());
            for (int i = 0; i < bodyIndexEntityArrayList.size(); i++) {
                // A record matches when weight differs by at most 0.3 and body fat differs by 0.3
                // to 3.0 inclusive. For example, weight 60.0 against 60.2 with fat 25.0 against
                // 26.0 matches, while fat 25.0 against 25.1 does not. Each matching record issues
                // its own getTips call.
                if (Math.abs(bodyIndexEntityArrayList.get(i).getWeight() - indexEntity.getWeight()) <= 0.3 && Math.abs(bodyIndexEntityArrayList.get(i).getBody_fat() - indexEntity.getBody_fat()) >= 0.3F && Math.abs(bodyIndexEntityArrayList.get(i).getBody_fat() - indexEntity.getBody_fat()) <= 3.0F) {
                    DynTipUtils.getInstance().getTips(context, 2);
                }
            }
        }
        normalWaveEntity.setEstablish(false);
        return normalWaveEntity;
    }
}
