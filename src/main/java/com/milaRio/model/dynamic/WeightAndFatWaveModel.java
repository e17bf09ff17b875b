/*
 * Works out a fluctuation flag for one body index record of a role. If the record's abnormal flag
 * is -1, the constructor computes the flag: records without a positive body fat get 3. Otherwise
 * the weight is compared with the role's nearest earlier record, and a change of more than 3 gives
 * 1, while no change that large gives 0. Any other stored flag is used as it is. The compared
 * record is kept so callers can show what the weight was measured against.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

public class WeightAndFatWaveModel {

    private final Context mContext;
    private final RoleEntity role;
    private final BodyIndexEntity body;
    private final int flag;
    /**
     * Set only while the flag is being computed. It stays null when the stored flag is reused,
     * when body fat is not positive, or when no earlier record exists.
     */
    BodyIndexEntity compareBody;

    /**
     * 体重或体脂波动的对象
     */
    public WeightAndFatWaveModel(Context mContext, RoleEntity role, BodyIndexEntity body) {
        this.mContext = mContext;
        this.role = role;
        this.body = body;
        // 异常标记为-1时重新计算波动标记，否则直接使用
        if (body.getAbnormalFlag() == -1) {
            flag = getWeightAndFatChangeMoreFlag(mContext, this.role, body);
        } else {
            flag = body.getAbnormalFlag();
        }
    }

    public int getWeightOrFatWaveFlag() {
        return flag;
    }


    public BodyIndexEntity getComparedBodyIndex() {
        return compareBody;
    }

    /**
     * Each weight goes through ModUtils.caclutSaveOnePoint before subtracting, and the test is
     * strictly greater than 3. For processed weights 60.0 and 63.1 the difference is 3.1, giving
     * 1; for 60.0 and 63.0 it is exactly 3.0, giving 0. A record with no earlier record to compare
     * also gives 0.
     */
    private int getWeightAndFatChangeMoreFlag(Context mContext, RoleEntity mRole, BodyIndexEntity bodyIndexEntity) {
        int falg = 0;
        if (bodyIndexEntity.getBody_fat() > 0) {// 记录了有效的fat值，只有体重的不进行波动计算
            compareBody = getLastFatCompareBodyInCurPeriod(mContext, mRole, bodyIndexEntity.getTime());
            if (null != compareBody) {
                if (Math.abs(ModUtils.caclutSaveOnePoint(bodyIndexEntity.getWeight()) - ModUtils.caclutSaveOnePoint(compareBody.getWeight())) > 3) {
                    falg = 1;// 体重波动超过3
                }
            }
        } else {
            falg = 3;
        }
        return falg;
    }

    // 获取当前时间之前最近的一条体脂数据
    private BodyIndexEntity getLastFatCompareBodyInCurPeriod(Context mContext, RoleEntity mRole, long curTime) {
        BodyIndexEntity compareBody = null;
        // Looks up the record before curTime.
        compareBody = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(mContext, mRole.getRole_id(), curTime);
        return compareBody;
    }
}
