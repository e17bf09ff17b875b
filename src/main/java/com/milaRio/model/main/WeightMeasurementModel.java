/*
 * Turns a scale reading into stored records: it sets the abnormal-flag JSON and role attributes on
 * the body, inserts a body-index row (or, in the matching case, a claim row) plus a timeline row,
 * and queues the upload on a thread pool. The controller is built with mHandler, which handles the
 * result codes -1 and -2 by notifying DynamicDataChange observers and, on success, relaying -1 to
 * the handler set by the three-argument overload. removeHandler clears both handlers. The static
 * helpers choose one reference reading per role of the current user.
 */
package com.milaRio.model.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WeightMeasureController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightAndFatWaveModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.weight.LocalMatchEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the new Integer(...) calls passed to notifyDataChange further
 * down.
 */
@SuppressLint("UseValueOf")
public class WeightMeasurementModel{
    private final static String TAG = "WeightMeasurementModel";
    /**
     * Built once in the constructor and handed mHandler; both overloads queue their uploads
     * through it.
     */
    WeightMeasureController controller;

    /**
     * -1 is used both as the success message code and as the starting abnormal flag that the
     * two-argument overload writes on each body, and the failure branch puts it on a BigTagModel.
     */
    public static final int UPLOADBODYINDEXT = -1;//上传体征数据
    public static final int UPLOADBODYINDEFIELD = -2;//上传体征数据失败
    public static final int RESOURCES_FROM_BLUETOOTH = 0;
    public static final int RESOURCES_FROM_WIFI = 1;

    /**
     * mHandler is a field initializer, so it is already built when this constructor body passes it
     * on.
     */
    public WeightMeasurementModel(Context mContext){

        controller = new WeightMeasureController(mContext, mHandler);
    }

    /**
     * Set only by the three-argument overload; while it is null, mHandler relays nothing.
     */
    Handler weightHandelr;

    /**
     * Clears pending work on mHandler and drops the external handler, so results that arrive later
     * reach no caller.
     */
    public void removeHandler()
    {
        // A null token removes every pending callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
        if(weightHandelr!=null)
        {
            weightHandelr.removeCallbacksAndMessages(null);
            weightHandelr = null;
        }
    }

    /**
     * 处理上传体征数据的结果
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Success (-1) sends a bare -1 to the external handler, then notifies observers with
            // the BigTagModel in msg.obj if there is one. Failure (-2) notifies with a fresh model
            // instead.
            switch (msg.what) {
                case UPLOADBODYINDEXT:
                	if(msg == null)
                    	return;
                    
                    if(weightHandelr!=null)
                    {
                        // Only what is set on the relayed message, so the external handler never
                        // receives msg.obj.
                        Message msg2 = weightHandelr.obtainMessage();
                        msg2.what= UPLOADBODYINDEXT;
                        weightHandelr.sendMessage(msg2);
                    }
                    if(msg.obj == null)
                        break;                                           
                    DynamicDataChange.getInstance().notifyDataChange((BigTagModel)msg.obj);
                    break;
                case UPLOADBODYINDEFIELD:
                     
                     // The model carries abnormal flag -1 and no measurement data.
                     BigTagModel bigTagModel = new BigTagModel();
                     bigTagModel.setAbnormalFlag(UPLOADBODYINDEXT);
                     DynamicDataChange.getInstance().notifyDataChange(bigTagModel);
                     break;
            }
        }
    };

    /**
     * Variant tied to the main role: no wave comparison and no local role matching. The timeline
     * is always type 0 and always has a body-index row. Its upload passes true as the last
     * argument, unlike the two-argument overload.
     */
    public TimeLineEntity getEncapsulationBodyIndex(final Context mContext,final BodyIndexEntity body,Handler weightHandelr){

        this.weightHandelr =weightHandelr;
        final ElneriaApplication app = AppUtil.getApp(mContext);
        body.setByHand(false);
        body.setAbnormalFlag(-1);

        // The yyyyMMdd text is parsed as a number, giving an eight-digit day key that sorts in
        // date order. Long.valueOf throws if the formatted text is not all digits.
        body.setLocalTimeIndex(Long.valueOf(DateUtils.changeTimeStampToFormatTime(body.getTime(),"yyyyMMdd")));


        // Both branches give the same result: abnormal_flag 0 when body fat is positive (for
        // example 22.5), otherwise 3 (for example 0). In the second branch the JSON is attached
        // only if the put succeeds.
        if (AppUtil.getApp(mContext).getCurrentUserHasLatin()) {
            int flag = 3;
            if (body.getBody_fat() > 0) {
                flag = 0;
            }
            JSONObject returnObj = new JSONObject();
            try {
                returnObj.put("abnormal_flag", flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            body.setAbnormalJsonObject(returnObj);
        } else {
            int flag = 3;
            JSONObject returnObj = new JSONObject();
            if (body.getBody_fat() > 0) {
                flag = 0;
            }

            try {
                returnObj.put("abnormal_flag", flag);
                body.setAbnormalJsonObject(returnObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both overloads mark the source as Bluetooth (0); RESOURCES_FROM_WIFI is not set in this
        // class.
        body.setData_resources(RESOURCES_FROM_BLUETOOTH);
        //封装时间轴实体
        final TimeLineEntity timeLine = new TimeLineEntity();
        // The timeline belongs to the main role, and the stored body copies the main role's
        // height, sex and age.
        timeLine.setRole_id(app.getMainRole().getRole_id());
        timeLine.setLocal_time(body.getTime());
        timeLine.setDate(DateUtils.changeTimeStampToFormatTime(body.getTime(), "yyyyMMdd"));
        body.setHeight(app.getMainRole().getHeight());
        body.setSex(app.getMainRole().getSex());
        body.setAge(app.getMainRole().getAge());
        // The type is fixed at 0, so the block below always runs.
        timeLine.setType((byte) 0);
        if (timeLine.getType() == 0) {
            // Inserting first gives the body its local id before the upload task and the timeline
            // link use it.
            final long localId = OperationDB_BodyIndex.insertBodyIndeDB(mContext, body);
            body.setId(localId);
            // The upload and the target update run on the pool at priority 1, after this method
            // may already have returned the timeline.
            PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
                @Override
                public void doSth() {
                    // The first argument is true when the abnormal flag is at most 0.
                    controller.uploadBodyIndexDataByJava((body.getAbnormalFlag() <= 0),
                            mContext, body, app.getUser_id(), body.getRole_id(),
                            app.getMainRole().getRemote_user_id(), null,
                            app.getMainRole().getRole_id(), false, true);
                    //更新当前角色的目标减重
                    if (app.getMainRole().getWeight_change_target() == -10000 && body.getAbnormalFlag() == 0) {
                        // A target of -10000 is replaced by goal minus measured weight; for
                        // example, goal 60 and weight 65 give -5 before caclutSaveOnePoint.
                        app.getMainRole().setWeight_change_target(ModUtils.caclutSaveOnePoint(app.getMainRole().getGoal_weight() - body.getWeight()));
                    }
                    AsyncMessageUtils.updateFirstWeight(mContext, app.getMainRole(), body);
                }
            });

            timeLine.setType((byte) 0);
            timeLine.setLocal_id(localId);//put关联主表id
            JSONObject weightObj = new JSONObject();
            try {
                // Despite its name, time holds the raw and the processed weight, both logged with
                // the statistics event.
                String time = "weight = " + body.getWeight() + ", handle weight = " + ModUtils.caclutSaveOnePoint(body.getWeight());
                StatisticsManager.statistics(app, 180000, 180001, 11, "" + time);
                // Weight and fat are written as strings, and server_id is written as 0.
                weightObj.put("weight", "" + ModUtils.caclutSaveOnePoint(body.getWeight()));
                weightObj.put("bodyFat", "" + ModUtils.caclutSaveOnePoint(body.getBody_fat()));
                weightObj.put("abnormalFlag", body.getAbnormalFlag());
                weightObj.put("byHand", body.getByHand());
                weightObj.put("server_id", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeLine.setContent(weightObj.toString());
        }

        // Runs after the type, content and local id are set, and just before the timeline insert.
        timeLine.initDynData();

        // The returned entity carries both the timeline row id and, through local_id, the linked
        // row.
        long id = OperationDB.insertTimeLineIndexDB(mContext, timeLine);
        timeLine.setId(id);
        return timeLine;
    }
    /**
     * 处理测量称重逻辑后的数据流向，在实体类的确定中要有来源方式
     */
    public TimeLineEntity getEncapsulationBodyIndex(final Context mContext,final BodyIndexEntity body){
        // Uses the current role rather than the main role, and may send the reading to local role
        // matching instead of storing it as the role's own.
        final ElneriaApplication app = AppUtil.getApp(mContext);
        body.setByHand(false);
        body.setAbnormalFlag(UPLOADBODYINDEXT);

        body.setLocalTimeIndex(Long.valueOf(DateUtils.changeTimeStampToFormatTime(body.getTime(),"yyyyMMdd")));
        
        // WeightAndFatWaveModel compares the reading with the current role's data. For flags 1 and
        // 2, the compared reading's weight, fat and time are added, with time turned from
        // milliseconds to seconds (1700000000123 becomes 1700000000).
        if(AppUtil.getApp(mContext).getCurrentUserHasLatin()){
            WeightAndFatWaveModel model = new WeightAndFatWaveModel(mContext, AppUtil.getApp(mContext).getCurrentRole(), body);
            int flag = model.getWeightOrFatWaveFlag();
            JSONObject returnObj = new JSONObject();
            try {
                returnObj.put("abnormal_flag", flag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (flag == 1 || flag == 2){
                try {
                    returnObj.put("weight", model.getComparedBodyIndex().getWeight());
                    returnObj.put("body_fat", model.getComparedBodyIndex().getBody_fat());
                    returnObj.put("time", model.getComparedBodyIndex().getTime() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            body.setAbnormalJsonObject(returnObj);
        }else{
            // Without that setting the rule matches the three-argument overload: 0 if body fat is
            // positive, otherwise 3.
            int flag = 3;
            JSONObject returnObj = new JSONObject();
            if (body.getBody_fat() > 0){
                flag = 0;
            }
            try {
                returnObj.put("abnormal_flag", flag);
                body.setAbnormalJsonObject(returnObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        body.setData_resources(RESOURCES_FROM_BLUETOOTH);
        //封装时间轴实体
        final TimeLineEntity timeLine = new TimeLineEntity();
        timeLine.setRole_id(AppUtil.getApp(mContext).getCurrentRole().getRole_id());
        timeLine.setLocal_time(body.getTime());
        timeLine.setDate(DateUtils.changeTimeStampToFormatTime(body.getTime(), "yyyyMMdd"));
        body.setHeight(app.getCurrentRole().getHeight());
        body.setSex(app.getCurrentRole().getSex());
        body.setAge(app.getCurrentRole().getAge());
        JSONObject weightObj = new JSONObject();
        // Any positive flag except 3 (for example 1 or 2) goes to matching and a type-49 timeline.
        // Flags 0, 3 and -1 take the else branch and become a type-0 reading of the current role.
        if (body.getAbnormalFlag() > 0 && body.getAbnormalFlag() != 3) {
            //匹配本地角色
            JSONObject content = new JSONObject();
            try {
                // Every role id in the match result goes into a JSON array. The content stores
                // that array as a string with abnormalFlag 4, the weight, the resistance and the
                // scale mac.
                LocalMatchEntity matchEntity = OperationDB.getLocalMatchInfo(mContext, body);//本地角色数据库匹配对象
                timeLine.setLocalMatchEntity(matchEntity);
                JSONArray mathchArr = new JSONArray();
                //如果是多人选择角色，需要遍历所有的匹配
                for(BodyIndexEntity bodyIndex : matchEntity.getMatchBodys()){
                    mathchArr.put(bodyIndex.getRole_id());
                    ElneriaLog.v(TAG, "LocalMatch role id: " + bodyIndex.getRole_id());
                }
                weightObj.put("matchRoles", mathchArr.toString());
                
                content.put("matchRoles", mathchArr.toString());
                content.put("weight", "" + ModUtils.caclutSaveOnePoint(body.getWeight()));
                content.put("electricResistance", body.getElectric_resistance());
                content.put("abnormalFlag", 4);
                content.put("mac", body.getElneria_mac());
                
            } catch (JSONException e) {
                // A JSON error is only logged; the timeline still becomes type 49 with whatever
                // content was put before the error.
                ElneriaLog.v(TAG, "LocalMatch JSONException: " + e);
            }
            timeLine.setType((byte) 49);
            timeLine.setContent(content.toString());
        } else {
            // Flag 3 notifies observers with a BigTagModel carrying 3, while any other flag here
            // sends the Integer 27.
            if (body.getAbnormalFlag() == 3) {
                BigTagModel model = new BigTagModel();
                model.setAbnormalFlag(body.getAbnormalFlag());
                DynamicDataChange.getInstance().notifyDataChange(model);
            } else {
                DynamicDataChange.getInstance().notifyDataChange(new Integer(27));
            }
            timeLine.setType((byte) 0);

            // The extra event 45 fires only when isClosedStep is true and the current role is the
            // main role.
            if (SharedPreferenceUtils.isClosedStep(mContext) &&
                    app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
                DynamicDataChange.getInstance().notifyDataChange(new Integer(45));
            }
        }
        if (timeLine.getType() == 0) {
            // The lookup runs before the insert below, so the current reading is not counted. No
            // earlier row for the role means this is the first normal weight, and the app flag is
            // set true.
            if (body.getAbnormalFlag() == 0) {
                BodyIndexEntity bodyIndex = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(mContext, body.getRole_id(), System.currentTimeMillis());
                if (bodyIndex == null){
                    app.setFirstNormalWeightNotify(true);
                }else{
                    app.setFirstNormalWeightNotify(false);
                }
            }
            final long localId = OperationDB_BodyIndex.insertBodyIndeDB(mContext, body);
            body.setId(localId);
            // Kept on the application as today's body for the current role.
            app.setTodyBody(body);
            PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
                @Override
                public void doSth(){
                    // Same upload as the other overload, except the role comes from getCurrentRole
                    // and the last argument is false.
                    controller.uploadBodyIndexDataByJava((body.getAbnormalFlag() <= 0),
                            mContext, body, app.getUser_id(), body.getRole_id(),
                            app.getCurrentRole().getRemote_user_id(), null,
                            app.getCurrentRole().getRole_id(), false, false);
                    //更新当前角色的目标减重
                    if (app.getCurrentRole().getWeight_change_target() == -10000 && body.getAbnormalFlag() == 0){
                        app.getCurrentRole().setWeight_change_target(ModUtils.caclutSaveOnePoint(app.getCurrentRole().getGoal_weight() - body.getWeight()));
                    }
                    AsyncMessageUtils.updateFirstWeight(mContext, app.getCurrentRole(), body);
                }
            });

            timeLine.setType((byte) 0);
            timeLine.setLocal_id(localId);//put关联主表id
            JSONObject weightObj1 = new JSONObject();
            try {
                String time = "weight = " + body.getWeight() + ", handle weight = " + ModUtils.caclutSaveOnePoint(body.getWeight());
                StatisticsManager.statistics(app, 180000, 180001, 11, "" + time);
                weightObj1.put("weight", "" + ModUtils.caclutSaveOnePoint(body.getWeight()));
                weightObj1.put("bodyFat", "" + ModUtils.caclutSaveOnePoint(body.getBody_fat()));
                weightObj1.put("abnormalFlag", body.getAbnormalFlag());
                weightObj1.put("byHand", body.getByHand());
          
                weightObj1.put("server_id", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeLine.setContent(weightObj1.toString());

        } else {
            //记录本地路人体重
            StatisticsManager.statistics(app, 30100, 30229, 13, "");
            // Matched readings get no body-index row; a claim row holds weight, role, resistance
            // and a time cut to whole seconds (1700000000987 becomes 1700000000000).
            DataClaimEntitiy dataClaim = new DataClaimEntitiy(mContext);
            dataClaim.setUser_id(app.getUser_id());
            dataClaim.setWeight(body.getWeight());
            dataClaim.setRole_id(body.getRole_id());
            dataClaim.setTime((body.getTime()/1000)*1000);
            dataClaim.setState(106);//设置状态差一个角色
            dataClaim.setElectric_resistance(body.getElectric_resistance());
            // The timeline's local_id then points at this claim row, not at a body-index row.
            long claimLocalId = OperationDB.insertWeightClaimDB(mContext, dataClaim);
            timeLine.setLocal_id(claimLocalId);
        }
        // Reached by both branches, so type-0 and type-49 timelines are inserted alike.
        timeLine.initDynData();

        long id = OperationDB.insertTimeLineIndexDB(mContext, timeLine);
        timeLine.setId(id);
        return timeLine;
    }

    /**
     * 获取所有角色原生体脂肪bca算法参考值
     * @param context
     * @param currentBodyIndex
     * @return
     */
    public static ArrayList<BodyIndexEntity> getAllReferValue(Context context, BodyIndexEntity currentBodyIndex) {
        // One entry per role, in the order the query returns them; an empty list when the query
        // gives null or no roles.
        ArrayList<BodyIndexEntity> returnList = new ArrayList<>();
        ArrayList<RoleEntity> roleList = OperationDB_Role.selectAllRoleByUserId(context, AppUtil.getApp(context).getUser_id());
        if (roleList != null && roleList.size() > 0) {
            RoleEntity role;
            for (int i = 0; i < roleList.size(); i++) {
                role = roleList.get(i);
                returnList.add(getRoleReferValue(context, role, currentBodyIndex));
            }
        }
        return returnList;
    }

    /**
     * 获取特定角色的原生值参考依据，当前日期是否在3天内如果3天内有可以参考的值返回可以参考的值，否则返回参数的body
     * @param context
     * @param roleEntity
     * @param currentBodyIndex
     * @return
     */
    public static BodyIndexEntity getRoleReferValue(Context context, RoleEntity roleEntity, BodyIndexEntity currentBodyIndex){
        // Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
        long referTime = 3L * 24 * 3600 * 1000;
        // Starts from the reading that selectBodyIndexBeforeTimeAndNotAbnormal returns for this
        // role and the current reading's time.
        BodyIndexEntity returnBody = OperationDB_BodyIndex.selectBodyIndexBeforeTimeAndNotAbnormal(context, roleEntity.getRole_id(), currentBodyIndex.getTime());
        if (returnBody != null) {
            // Only when the gap is over 3 hours and at most 3 days is a same-period reading tried,
            // and it replaces the first only if it is also within 3 days. A gap of 2 hours or 4
            // days keeps the first reading as it is. A gap of 2 days with a same-period reading
            // 2.5 days old uses that one.
            if (currentBodyIndex.getTime() - returnBody.getTime() > 3 * 3600 * 1000 && currentBodyIndex.getTime() - returnBody.getTime() <= referTime) {
                //在相同的时段内进行比较，在平衡范围内，返回参考值
                BodyIndexEntity sameTimeRefer = OperationDB_BodyIndex.selectNormalBodyIndexSamePeriodBeforeTimestamp(context, roleEntity.getRole_id(), currentBodyIndex.getTime(), currentBodyIndex.getTrendTimePeriod());
                if (sameTimeRefer != null) {
                    if ((currentBodyIndex.getTime() - sameTimeRefer.getTime()) <= referTime) {
                        returnBody = sameTimeRefer;
                    }
                }
            }
        } else {
            returnBody = null;
        }

        // With no earlier reading, an empty entity carrying only the role id is returned in its
        // place.
        if (returnBody == null) {
            returnBody = new BodyIndexEntity();
            returnBody.setRole_id(roleEntity.getRole_id());
        }
        // The role's current age, sex and height overwrite those on whichever entity is returned,
        // including one loaded from the database.
        returnBody.setAge(roleEntity.getAge());
        returnBody.setSex(roleEntity.getSex());
        returnBody.setHeight(roleEntity.getHeight());
        return returnBody;
    }
}
