/*
 * Shared base for timeline tips. A per-role counter kept in the TIPS preferences file records how
 * many times a tip has been merged. isLimitTipsCount reports whether fewer than three merges have
 * been counted. merge either updates an existing timeline entry or inserts a new one, and then
 * increments that counter.
 */
package com.milaRio.special.shaped.dynamic;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

public class DynamicTipsBase {
    public static final String TIPS = "specialtips";

    public boolean isLimitTipsCount(Context context, String tips) {
        // The key is the tips name followed by the current role id, e.g. "BodyFatV" with role 12
        // gives "BodyFatV12", the same key increaseTipsCount increments. Returns true for counts 0
        // to 2 and false from 3 on.
        int count = (int) SharedPreferenceUtils.getValue(context, TIPS, tips + AppUtil.getApp(context).getCurrentRole().getRole_id(), Integer.class);
        return count < 3;
    }

    protected TimeLineEntity updateTimeLineEntity(BodyIndexEntity indexEntity, Context context, TimeLineEntity entity, int tipsType) {
        // Places the entry 100 ms after the measurement, whereas a newly inserted entry uses 1000
        // ms. The date is recomputed from the measurement time, and the id is replaced by the
        // value OperationDB returns.
        entity.setLocal_time(indexEntity.getTime() + 100);
        entity.setRole_id(indexEntity.getRole_id());
        entity.setType(tipsType);
        entity.setDate(DateUtils.changeTimeStampToFormatTime(indexEntity.getTime(), "yyyyMMdd"));
        entity.setId(OperationDB.updateTimeLineIndex(context, entity));
        return entity;
    }

    /**
     * Only types 9 and 8 get content text (the fat and weight wave strings); any other type is
     * stored without content. The date comes from the measurement's local time index rather than
     * from a formatted timestamp.
     */
    public TimeLineEntity insertTimeLineIndexDB(Context context, BodyIndexEntity indexEntity, int type) {
        TimeLineEntity entity = new TimeLineEntity();
        entity.setLocal_id(indexEntity.getId());
        entity.setLocal_time(indexEntity.getTime() + 1000);
        entity.setRole_id(indexEntity.getRole_id());
        entity.setType(type);
        entity.setDate(indexEntity.getLocalTimeIndex());
        if (type == 9) {
            entity.setContent(ElneriaApplication.getContext().getString(R.string.dyn_fat_wave));
        } else if (type == 8) {
            entity.setContent(ElneriaApplication.getContext().getString(R.string.dyn_weight_wave));
        }
        entity.setId(OperationDB.insertTimeLineIndexDB(context, entity));
        return entity;
    }

    /**
     * 0. isEstablish 是否创建成功
     * 1. lis cell 新节点
     */
    public WaveEntity merge(Context context, BodyIndexEntity curBodyMeasureModel, TimeLineEntity timeLineEntity, String tips, int tipsType) {
        // merge always reports established, and it fills exactly one of updateEntity or
        // timeLineEntity depending on whether an existing entry was passed in.
        WaveEntity waveEntity = new WaveEntity();
        waveEntity.setEstablish(true);
        if (timeLineEntity != null) {
            //updateTimeLineEntity
            waveEntity.setUpdateEntity(updateTimeLineEntity(curBodyMeasureModel, context, timeLineEntity, tipsType));
        } else {
            //create
            waveEntity.setTimeLineEntity(insertTimeLineIndexDB(context, curBodyMeasureModel, tipsType));
        }
        increaseTipsCount(context, tips);
        return waveEntity;
    }

    /**
     * 自增
     */
    public static boolean increaseTipsCount(Context context, String tips) {
        // Uses the same role-scoped key as isLimitTipsCount, reading the count, adding one and
        // writing it back; the return value is always true.
        String key = tips + AppUtil.getApp(context).getCurrentRole().getRole_id();
        int count = (int) SharedPreferenceUtils.getValue(context, TIPS, key, Integer.class);
        SharedPreferenceUtils.putValue(context, TIPS, key, ++count);
        return true;
    }

}
