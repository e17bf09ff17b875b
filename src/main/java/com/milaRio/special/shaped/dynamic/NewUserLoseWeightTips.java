/*
 * Decides whether to add the lose-weight goal entry (type 10) to the main role's timeline. A chain
 * of checks returns not established for any other role, once the close flag is set, and when step
 * counting is closed, in which case existing type 10 entries are also deleted. It also returns not
 * established when the user's time is not after the recorded upgrade time, when the current role's
 * weight change target is not negative, when isNoLatin2hasIn21 holds, or within a day of the goal
 * change. Otherwise it records a start time, inserts the entry if none exists and sets the close
 * flag, so later calls stop early.
 */
package com.milaRio.special.shaped.dynamic;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONObject;

/**
 * 新用户减重目标提示
 */

public class NewUserLoseWeightTips extends DynamicTipsBase {

    /**
     * Taken once in the constructor and used for the main-role checks; the goal checks further
     * down fetch the application again through AppUtil.getApp.
     */
    ElneriaApplication app;

    public NewUserLoseWeightTips(Context context) {
        app = AppUtil.getApp(context);
    }

    public WaveEntity getLoseWeightTips(Context context, RoleEntity roleEntity) {
        try {
            //只主角色
            if (roleEntity.getRole_id() != app.getMainRole().getRole_id()) {
                WaveEntity waveEntity = new WaveEntity();
                waveEntity.setEstablish(false);
                return waveEntity;
            }
            //已经点击关闭tips减重
            boolean isClosed = (boolean) SharedPreferenceUtils.getValue(context, "user-Info", "is_loseweight_clicked" + app.getMainRole().getRole_id(), Boolean.class);
            if (isClosed) {
                WaveEntity waveEntity = new WaveEntity();
                waveEntity.setEstablish(false);
                return waveEntity;
            }
            //已关闭计步则删除减重提示
            if (SharedPreferenceUtils.isClosedStep(context)) {
                // The count check skips the delete call when there is nothing to remove.
                int count = OperationDB.getTimeLineCountByType(context, roleEntity.getRole_id(), 10);
                if (count >= 1) {
                    OperationDB.deleteTimeLineByRoleIdAndType(context, roleEntity.getRole_id(), 10);
                }

                WaveEntity waveEntity = new WaveEntity();
                waveEntity.setEstablish(false);
                return waveEntity;
            }
            UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(context, roleEntity.getUser_id());
            UpgradeVersionInfo info = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(context, roleEntity.getUser_id(), 33, "android");
            // With no upgrade record the threshold is 0, so any user with a positive time passes
            // the next check.
            long updateTime = info != null ? info.getUpgrade_time_server() : 0;
            if (userEntity.getTime() > updateTime) {
                //是否有降低目标
                ElneriaApplication elneriaApplication = AppUtil.getApp(context);
                // The target is read from the current role rather than from roleEntity; a negative
                // value means a weight-loss goal.
                if (elneriaApplication.getCurrentRole().getWeight_change_target() < 0 && !isClosed) {//有降低体重目标
                    if (AppUtil.isNoLatin2hasIn21(context)) {
                        WaveEntity waveEntity = new WaveEntity();
                        waveEntity.setEstablish(false);
                        return waveEntity;
                    } else {
                        // The tip is withheld until at least one day has been counted since the
                        // goal change time.
                        long daysBetween = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), elneriaApplication.getCurrentRole().getChange_goal_weight_time());
                        if (daysBetween >= 1) {//新目标一天之后在生成tips
                            long currentTime = System.currentTimeMillis();
                            long startTime = ((long) SharedPreferenceUtils.getValue(context, "main_fragment", "TIME_START_LOSEWEIGHT" + elneriaApplication.getMainRole().getRole_id(), Long.class));
                            // The start time is stored in seconds (currentTime / 1000; e.g. 5,000
                            // ms becomes 5), and only when no positive value is stored yet, so an
                            // earlier start time is kept.
                            if (startTime <= 0) {
                                //保存开始减肥时间
                                SharedPreferenceUtils.putValue(context, "main_fragment", "TIME_START_LOSEWEIGHT" + elneriaApplication.getMainRole().getRole_id(), currentTime / 1000);
                            }
                            TimeLineEntity timeLineEntity = new TimeLineEntity();
                            int query_tips_count = OperationDB.getTimeLineCountByType(context, roleEntity.getRole_id(), 10);
                            // If a type 10 entry already exists, the method falls through to the
                            // not-established result without setting the close flag.
                            if (query_tips_count < 1) {
                                timeLineEntity.setLocal_time(currentTime);
                                timeLineEntity.setRole_id(roleEntity.getRole_id());
                                timeLineEntity.setContent(ElneriaApplication.getContext().getString(R.string.dyn_lostweight));
                                timeLineEntity.setType(10);
                                timeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(timeLineEntity.getLocal_time(), "yyyyMMdd"));
                                // The insert assigns the id, then updateTimeLineIndex writes the
                                // same entity again with that id set.
                                timeLineEntity.setId(OperationDB.insertTimeLineIndexDB(context, timeLineEntity));
                                OperationDB.updateTimeLineIndex(context, timeLineEntity);
                                // Setting this flag makes every later call return at the isClosed
                                // check above.
                                SharedPreferenceUtils.putValue(context, "user-Info", "is_loseweight_clicked" + elneriaApplication.getMainRole().getRole_id(), true);
                                WaveEntity waveEntity = new WaveEntity();
                                waveEntity.setTimeLineEntity(timeLineEntity);
                                waveEntity.setEstablish(true);
                                return waveEntity;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception anywhere in the chain ends in the not-established result below.
            e.printStackTrace();
        }
        WaveEntity waveEntity = new WaveEntity();
        waveEntity.setEstablish(false);
        return waveEntity;
    }

    /**
     * All three callbacks have empty bodies, so responses handled here have no effect.
     */
    private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable error, String content) {

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {

        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {

        }
    };
}
