/*
 * Adds a one-time binding reminder (type 20) to a sub-role's timeline when that role has no remote
 * user id. Otherwise it asks DynTipUtils for tip 8 if the app user has wifi records. Main roles, a
 * virtual current role and null inputs give a not-established result, and only inserting the
 * reminder reports established. Unlike the other tip classes it does not extend DynamicTipsBase,
 * so it keeps no tip counter.
 */
package com.milaRio.special.shaped.dynamic;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;

/**
 * s3用户 用户如果未绑定，则进行提示
 */

public class S3UsersTips {

    Context mContext;

    public S3UsersTips(Context context) {
        this.mContext = context;
    }

    public WaveEntity addTipsForS3Users(RoleEntity roleEntity) {

        // A new WaveEntity already has isEstablish false, so these early returns match the
        // explicit not-established results below.
        if (mContext == null || roleEntity == null)
            return new WaveEntity();

        ElneriaApplication app = AppUtil.getApp(mContext);
        if (app.getMainRole() == null)
            return new WaveEntity();
        //只查子角色
        if (roleEntity.getRole_id() == app.getMainRole().getRole_id()) {
            WaveEntity waveEntity = new WaveEntity();
            waveEntity.setEstablish(false);
            return waveEntity;
        }
        //虚拟角色不提示
        if (app.getCurrentRole().isVirtual()) {
            // The virtual check looks at the current role, not at roleEntity.
            WaveEntity waveEntity = new WaveEntity();
            waveEntity.setEstablish(false);
            return waveEntity;
        }
        //未绑定则生成绑定提示，已绑定再判断是否有wifi数据
        if (roleEntity.getRemote_user_id() <= 0) {
            // A remote user id of zero or below counts as unbound.
            int timeline_size = OperationDB.getTimeLineCountByType(mContext, roleEntity.getRole_id(), 20);
            // The reminder is inserted only while no type 20 entry exists for the role, so
            // repeated calls add it once.
            if (timeline_size < 1) {
                TimeLineEntity timeLineEntity = new TimeLineEntity();
                timeLineEntity.setLocal_time(System.currentTimeMillis());
                timeLineEntity.setRole_id(roleEntity.getRole_id());
                timeLineEntity.setType(20);
                timeLineEntity.setContent(mContext.getString(R.string.dyn_s3_bangding));
                timeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(timeLineEntity.getLocal_time(), "yyyyMMdd"));
                timeLineEntity.setId(OperationDB.insertTimeLineIndexDB(mContext, timeLineEntity));
                WaveEntity waveEntity = new WaveEntity();
                waveEntity.setEstablish(true);
                waveEntity.setTimeLineEntity(timeLineEntity);
                return waveEntity;
            }
        } else {
            //判断是否有wifi
            boolean hasWifi = OperationDB_Latin_record.hasWifi(mContext, app.getUser_id());
            // The wifi lookup uses the app's user id rather than the role's. The tip is requested
            // without creating a timeline entry, so the result stays not established.
            if (hasWifi) {
                DynTipUtils.getInstance().getTips(mContext, 8);
            }
        }
        WaveEntity waveEntity = new WaveEntity();
        waveEntity.setEstablish(false);
        return waveEntity;
    }
}
