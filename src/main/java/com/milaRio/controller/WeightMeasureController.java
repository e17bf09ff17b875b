/*
 * Uploads weight and body-index records to the server and applies the reply: it updates the local
 * database, parses the returned big-tag summary, milestone icons, goal advice and label report,
 * and passes the result on. Each upload call writes the instance fields currentRole_id,
 * isGetBigTags and isThirdparty, and the single-record path also writes isFromAddUser. The shared
 * httpHandler reads these fields when a reply arrives, so it sees the values of the most recent
 * call. Results go to the caller's Handler as message -1 (success, with the big tag) or -2
 * (failure); without a Handler they go to DynamicDataChange or AppUtil.myHandler. Separate calls
 * upload local match info, update a role's claim, and send queued proxy deletes of compared data,
 * which are flagged through a static table.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.MilestoneEntity;
import com.milaRio.model.factory.BigTagFactory;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.LabelParse;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers choose whether they pass a Handler; a null Handler switches delivery to the app-wide
 * notifiers.
 */
public class WeightMeasureController extends BaseController {
    private Context mContext;
    private Handler mHander;
    /**
     * 删除用户对比数据的hash表；key为主网的id值,value为0或者1；1的时候代理删除；
     */
    private static Hashtable<Long, Integer> hashTab;
    /**
     * Only the single-record upload overload sets this, and the list overload does not reset it.
     * When true, it lets a success message reach mHander even if big tags were not requested.
     */
    private boolean isFromAddUser = false;
    /**
     * When true, the success handler skips landmark notifications, milestone sharing and the label
     * report. It also sends the result to mHander without checking the current role.
     */
    private   boolean isThirdparty = false;

    /**
     * 用于外部设置清除对比数据的标记；其中value值为0或1
     *
     * @param key
     *            主网的id值
     * @param value
     *            0或者1；1的时候代理删除；
     */
    public static void addDeleteData(long key, int value) {
        // The table is created lazily on the first flag. A second put for the same key replaces
        // the earlier value.
        if (hashTab == null) {
            hashTab = new Hashtable<Long, Integer>();
        }
        hashTab.put(key, value);
    }

    /**
     * hander may be null; the callbacks check for that and fall back to DynamicDataChange or
     * notifyDyn.
     */
    public WeightMeasureController(Context context, Handler hander) {
        mContext = context;
        mHander = hander;
    }
    /**
     * After a reply arrives, this is compared with the app's current role, so results for a role
     * the user has switched away from are not delivered.
     */
    private long currentRole_id;
    /**
     * Gates every failure notice and the non-third-party success delivery; when false, only
     * isFromAddUser or isThirdparty can still release a success message.
     */
    private boolean isGetBigTags;

    /**
     * 上传身体指数数据到服务器 还要处理返回回来的大标签；用于单条身体指数数据上传
     *
     * @param mContext
     * @param bodyIndexEntity
     * @param currentRole_id
     */
    public void uploadBodyIndexDataByJava(Boolean needGetBigTag, Context mContext,
                                          BodyIndexEntity bodyIndexEntity, long user_id, long role_id,long currentTime, JsonHttpResponseHandler httpHandler,
                                          long currentRole_id, boolean isMatch, boolean isThirdparty){
        // These assignments are repeated by the list overload, except isFromAddUser, which is set
        // only here.
        isGetBigTags = needGetBigTag;
        this.currentRole_id = currentRole_id;
        isFromAddUser = isMatch;
        this.isThirdparty = isThirdparty;
        // The single record is wrapped in a one-element list, so both paths share the same request
        // building and reply handling.
        ArrayList<BodyIndexEntity> bodyIndexList = new ArrayList<BodyIndexEntity>();
        bodyIndexList.add(bodyIndexEntity);
        uploadBodyIndexDataByJava(needGetBigTag, mContext, bodyIndexList, user_id, role_id, httpHandler, currentRole_id, isThirdparty);
    }

    /**
     * 上传本地匹配信息
     * @param mContext
     * @param bodyIndexEntity
     * @param thirdType
     */
    public void uploadLocateMatchInfoByJava(Context mContext,
                                            BodyIndexEntity bodyIndexEntity, long user_id, int thirdType, String match_info){
        // Most of the fields come from the entity, but userId comes from the caller.
        RequestEntity requestEntity = new RequestEntity("match/uploadLocateMatchInfo", null);
        requestEntity.addParam("userId", user_id);
        requestEntity.addParam("roleId", bodyIndexEntity.getRole_id());
        requestEntity.addParam("mac", bodyIndexEntity.getElneria_mac());
        requestEntity.addParam("weight", bodyIndexEntity.getWeight());
        requestEntity.addParam("electricResistance", bodyIndexEntity.getElectric_resistance());
        // Milliseconds are converted to whole seconds by integer division, e.g. 1234567 ms is sent
        // as 1234.
        requestEntity.addParam("matchTime", bodyIndexEntity.getTime()/1000);
        requestEntity.addParam("type", thirdType);
        requestEntity.addParam("localMatchInfo", match_info);
        // The reply goes to uploadLocalMatchInfoCallBack, which uses the field mContext, not the
        // context passed here.
        OkHttpUtilsElneria.OkPost(mContext, requestEntity, uploadLocalMatchInfoCallBack);
    }
    /**
     * Only a successful reply is acted on; the before, error and after hooks do nothing.
     */
    private final ElneriaCallBack uploadLocalMatchInfoCallBack = new ElneriaCallBack() {

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int id) {

        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int id) {
            try {
                String  method = response.getMethod();
                // The switch keeps the handler tied to the match-info method, and any other method
                // name falls through without effect.
                switch (method){
                    case  "match/uploadLocateMatchInfo":
                        JSONObject jsonObject = response.getResp();
                        String claimId = jsonObject.getString("claimId");
                        long userId = jsonObject.getLong("userId");
                        long roleId = jsonObject.getLong("roleId");
                        // The seconds are turned back into milliseconds to find the local record.
                        // For the 1234567 ms example the server returns 1234, giving 1234000, so
                        // the lookup only matches a stored time that was a whole number of
                        // seconds.
                        long matchTime = jsonObject.getLong("matchTime")*1000;
                        // The server's claimId is written onto the local weight-claim row found by
                        // user, role and match time.
                        OperationDB.updateWeightClaimClaimId(mContext, userId, roleId, matchTime, claimId);
                        break;
                }

            } catch (JSONException e) {
            }
        }

        @Override
        public void onAfterm(int id) {

        }

    };

    /**
     * 上传身体指数数据到服务器 还要处理返回回来的大标签；用于多条身体指数数据上传
     *
     * @param mContext
     * @param bodyIndexList
     * @param currentRole_id
     */
    public void uploadBodyIndexDataByJava(Boolean needGetBigTag, Context mContext,
                                          ArrayList<BodyIndexEntity> bodyIndexList, long user_id, long role_id,
                                          JsonHttpResponseHandler httpHandler, long currentRole_id, boolean isThirdparty) {
        // The lock is the context passed in, which shadows the field mContext. Callers using the
        // same context build their requests one at a time, while the callbacks later use the
        // field.
        synchronized (mContext) {
            // These writes replace the flags any earlier, still-pending upload on this instance
            // will read when its reply arrives.
            this.currentRole_id = currentRole_id;
            this.isGetBigTags = needGetBigTag;
            this.isThirdparty = isThirdparty;
            RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADBODYINDEX,
                    null);
            JSONArray array = new JSONArray();
            // Each record is serialized with the remote user id of its own role. An empty list
            // still sends a request with an empty body_indexs array.
            for (int i = 0; i < bodyIndexList.size(); i++) {
                BodyIndexEntity bodyIndexEntity = bodyIndexList.get(i);
                long remoteUserId = OperationDB_Role.selectRemote_user_id(
                        mContext, bodyIndexEntity.getRole_id(), user_id);
                JSONObject temobj = bodyIndexEntity.toJsonObject(remoteUserId);
                array.put(temobj);
            }
            // The records and flags are nested as one JSON object under the "req" parameter, and
            // userId and roleId are also sent as top-level parameters.
            Map<String, Object> reqMap = new HashMap<>();
            reqMap.put("body_indexs", array);
            reqMap.put("user_id", user_id);
            reqMap.put("needBigTag", needGetBigTag);
            // The third-party access token is added only when it is non-empty.
            if (!TextUtils.isEmpty(ThirdPartyModel.getInstance().getAccessToken()))
                reqMap.put("accessToken", ThirdPartyModel.getInstance().getAccessToken());
            requestEntity.addParam("req", new JSONObject(reqMap));
            requestEntity.addParam("userId", user_id);
            requestEntity.addParam("roleId",role_id);
            // A caller-supplied handler fully replaces the internal one, so no local database
            // update, big-tag parsing or message delivery from this class happens for that upload.
            if (httpHandler != null) {
                HttpUtils.getJavaJsonPost(mContext,requestEntity, httpHandler);
            } else {
                HttpUtils.getJavaJsonPost(mContext,requestEntity, this.httpHandler);
            }

        }
    }

    /**
     * 发送大标签通知
     * @param success
     */
    public void notifyDyn(BigTagModel success) {
        // what=2 marks a big-tag result for the app-wide AppUtil.myHandler. The success handler
        // calls it only when mHander is null.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = success;
        AppUtil.myHandler.sendMessage(msg);
    }

    /**
     * One handler instance serves every upload made without a caller handler, and it reads the
     * instance flags at reply time.
     */
    private JsonHttpResponseHandler httpHandler = new com.milaRio.internet.http.JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable arg0, JSONObject arg1) {
            super.onFailure(arg0, arg1);
            // A JSON error reply with code 9610 for the body-index upload ends here, and no
            // failure message or notice is sent; other codes, or a reply without those keys,
            // continue to the failure path.
            try {
                //上传身体指数返回9610时直接返回
                int rc = arg1.getInt("code");
                String method = arg1.getString("method");
                if (rc == 9610 && TextUtils.equals(method, HttpUtils.UPLOADBODYINDEX))
                    return;
            } catch (JSONException e) {
            }
            // what=-2 with an empty string is the failure message sent to mHander.
            Message msg = new Message();
            msg.what = -2;
            msg.obj = "";

            // A failure is reported only if big tags were requested and the app's current role
            // still equals currentRole_id. With a Handler it is sent as a message, otherwise as a
            // BigTagModel with abnormal flag -1.
            if (mHander != null) {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    mHander.sendMessage(msg);

                }
            } else {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    BigTagModel bigTagModel = new BigTagModel();
                    // 通过这个标记来判读此次数据拉取失败，用于通知首页
                    bigTagModel.setAbnormalFlag(-1);
                    DynamicDataChange.getInstance().notifyDataChange(bigTagModel);
                }
            }
        }

        @Override
        public void onFailure(Throwable arg0, JSONArray arg1) {
            // This array-reply failure follows the same delivery rules as the object variant,
            // without the 9610 check.
            super.onFailure(arg0, arg1);
            Message msg = new Message();
            msg.what = -2;
            msg.obj = "";
            if (mHander != null) {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    mHander.sendMessage(msg);

                }
            } else {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    BigTagModel bigTagModel = new BigTagModel();
                    // 通过这个标记来判读此次数据拉取失败，用于通知首页
                    bigTagModel.setAbnormalFlag(-1);
                    DynamicDataChange.getInstance().notifyDataChange(bigTagModel);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The string-reply failure does not call super, unlike the other two variants, and it
            // uses the same delivery rules.
            Message msg = new Message();
            msg.what = -2;
            msg.obj = "";
            if (mHander != null) {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    mHander.sendMessage(msg);

                }
            } else {
                if (isGetBigTags
                        && mContext != null
                        && AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole()
                        .getRole_id() == currentRole_id) {
                    BigTagModel bigTagModel = new BigTagModel();
                    // 通过这个标记来判读此次数据拉取失败，用于通知首页
                    bigTagModel.setAbnormalFlag(-1);
                    DynamicDataChange.getInstance().notifyDataChange(bigTagModel);
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // Only replies to the body-index upload are processed; any other method is logged and
            // ignored.
            ResponseEntity re = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + re.toString());
            final ResponseEntity responseJObject = re;
            final String methodResp = responseJObject.getMethod();
            if (methodResp.equals(HttpUtils.UPLOADBODYINDEX)) {
                // The parsing and database writes run on the picture thread pool at priority 1, so
                // messages are sent from that worker thread and reach mHander through its own
                // looper.
                PicThreadPoolExecutor
                        .getThreadPooll()
                        .sumitTask(
                                new PriorityRunnable(1)
                                {
                                    @Override
                                    public void doSth() {

                                        try {
                                            // A missing response body or context ends the task
                                            // with no message at all.
                                            if (responseJObject.getResp() == null|| mContext==null)
                                                return;
                                            // body_index_id, local_id, server_time, role_id
                                            JSONArray body_index_array = responseJObject.getResp().getJSONArray("body_indexs");
                                            // Each returned item links a local record (local_id)
                                            // to its server id and server time for its role.
                                            for (int i = 0; i < body_index_array.length(); i++) {
                                                long body_index_id = body_index_array.getJSONObject(i).getLong("id");
                                                long local_id = body_index_array.getJSONObject(i).getLong("local_id");
                                                long server_time = body_index_array.getJSONObject(i).getLong("server_time");
                                                long role_id = body_index_array.getJSONObject(i).getLong("role_id");

                                                //处理大标签返回的里程碑图标
                                                if(body_index_array.getJSONObject(i).has("landmarkIcon")){
                                                    String landmarkIcon = body_index_array.getJSONObject(i).getString("landmarkIcon");
                                                    ElneriaLog.i("mile", "有里程碑"+landmarkIcon);
                                                    if(mContext!=null&&!TextUtils.isEmpty(landmarkIcon)){
                                                        OperationDB_BodyIndex.updateBodyIndexMilestone(mContext,local_id,role_id, landmarkIcon);
                                                        if(!isThirdparty)
                                                            DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(local_id,landmarkIcon,role_id));
                                                    }
                                                }else{
                                                    ElneriaLog.i("mile", "大标签返回没有里程碑");
                                                }

                                                // This marks the local record as uploaded with the
                                                // server id and time; it runs for every item,
                                                // whether or not it has an icon.
                                                OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(mContext,
                                                        body_index_id, local_id, server_time, role_id);
                                            }
                                            // A missing bigTagList throws JSONException, which
                                            // sends the -2 path. Database updates already made for
                                            // the items above stay in place.
                                            JSONArray bigTagJson = responseJObject.getResp().getJSONArray("bigTagList");
                                            BigTagModel bigtag = null;
                                            // An empty list leaves bigtag null; the goal and label
                                            // steps then store nothing, and the message carries
                                            // null.
                                            if (bigTagJson.length() > 0) {
                                                bigtag = BigTagFactory
                                                        .getBitTagModle(bigTagJson, "success");
                                                if (bigtag != null) {
                                                    bigtag.setWeightNow(true);
                                                    // The newest local record before now for the tag's
                                                    // role supplies the local id and abnormal flag. It
                                                    // also supplies the server id used to key the
                                                    // milestone share.
                                                    BodyIndexEntity b = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(mContext, bigtag.getRoleID(), System.currentTimeMillis());
                                                    if(b!=null){
                                                        bigtag.setLoaclID(b.getId());
                                                        bigtag.setAbnormalFlag(b.getAbnormalFlag());
                                                    }
                                                    //把大标签缓存到本地文件
                                                    ModUtils.writeBufferObjectStoredInFiel(mContext, bigtag.getRoleID()+"last_bodyinex_bigtags.text", bigtag);
                                                    // 第三方测量时不处理里程碑分享
                                                    if (!isThirdparty) {
                                                        // landmarkView is optional, and a milestone share is
                                                        // built only when it is present.
                                                        JSONArray landmarkJson = responseJObject.getResp().has("landmarkView") ? responseJObject.getResp().getJSONArray("landmarkView") : null;
                                                        if(landmarkJson!=null){
                                                            ElneriaLog.i("mile", "里程碑分享"+landmarkJson.toString());
                                                            MilestoneEntity milestoneEntity = new MilestoneEntity(landmarkJson);
                                                            // The share is saved to preferences only when a
                                                            // local record was found, but it is attached to the
                                                            // big tag either way.
                                                            if(b!=null)
                                                                milestoneEntity.saveToSp(mContext,b.getId_in_server());
                                                            bigtag.setMilestoneEntity(milestoneEntity);
                                                        }else{
                                                            ElneriaLog.i("mile", "大标签返回没有里程碑分享");
                                                        }

                                                    }

                                                }
                                            }
                                            // Goal advice is stored only when bodyGoal.showSetGoal
                                            // is exactly "T". The advice text, its timestamp and
                                            // adviseWeight go to the "user-Info" preferences under
                                            // keys suffixed with the tag's role id, so nothing is
                                            // stored without a big tag.
                                            if(responseJObject.getResp().has("bodyGoal")&&responseJObject.getResp().getJSONObject("bodyGoal").has("showSetGoal")){
                                                if(responseJObject.getResp().getJSONObject("bodyGoal").getString("showSetGoal").equals("T")){
                                                    String suggestion = responseJObject.getResp().getJSONObject("bodyGoal").getString("bodyGoalAdvise");
                                                    if(suggestion!=null&&bigtag!=null){
                                                        SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_huashu"+bigtag.getRoleID(), suggestion);
                                                        SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_time"+bigtag.getRoleID(), System.currentTimeMillis());
                                                    }
                                                    // A missing or non-numeric adviseWeight throws
                                                    // JSONException and sends the -2 path, after the
                                                    // advice text may already be stored.
                                                    float adviseWeight = (float) responseJObject.getResp().getJSONObject("bodyGoal").getDouble("adviseWeight");
                                                    if(bigtag!=null){
                                                        SharedPreferenceUtils.putValue(mContext, "user-Info", "goal_huashu_value"+bigtag.getRoleID(), adviseWeight);
                                                    }
                                                }
                                            }
                                            // The value is first checked as a non-empty string and
                                            // then read as an object. If it is a string that is
                                            // not an object, getJSONObject throws and the -2 path
                                            // runs.
                                            if (responseJObject.getResp().has("labelReport")
                                                    && !TextUtils.isEmpty(responseJObject.getResp().getString("labelReport"))) {
                                                ElneriaLog.i("http", "labelReport = " + responseJObject.getResp().getString("labelReport"));
                                                if (bigtag != null && !isThirdparty) {
                                                    bigtag.setLabelReportDTO(LabelParse.parse(responseJObject.getResp().getJSONObject("labelReport")));
                                                }
                                            }

                                            // what=-1 marks success, and obj is the parsed big
                                            // tag, which may be null.
                                            final Message msg = new Message();
                                            msg.what = -1;
                                            msg.obj = bigtag; // 要把大标签传
                                            // 递过去
                                            if (isThirdparty) {
                                                // Third-party uploads deliver to mHander whenever it
                                                // exists, with no flag or role check.
                                                if (mHander != null) {
                                                    mHander.sendMessage(msg);
                                                }
                                            } else if (mHander != null
                                                    && (isGetBigTags || isFromAddUser)
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole() != null
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole()
                                                    .getRole_id() == currentRole_id) {
                                                // A Handler receives the result when big tags were
                                                // requested or the upload came from the add-user
                                                // match, and the current role still matches.
                                                mHander.sendMessage(msg);

                                            } else if (isGetBigTags
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole() != null
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole()
                                                    .getRole_id() == currentRole_id)
                                            {
                                                // This branch is reached only when mHander is null,
                                                // big tags were requested and the role matches,
                                                // because otherwise the previous condition would
                                                // already have held.
                                                notifyDyn(bigtag);
                                            }

                                        } catch (JSONException e) {
                                            // Parse failures notify only a Handler caller, under
                                            // the same role and big-tag checks; no app-wide notice
                                            // is sent.
                                            e.printStackTrace();
                                            Message msg = new Message();
                                            msg.what = -2;
                                            msg.obj = "";
                                            if (mHander != null
                                                    && isGetBigTags
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole() != null
                                                    && AppUtil
                                                    .getApp(mContext)
                                                    .getCurrentRole()
                                                    .getRole_id() == currentRole_id) {
                                                mHander.sendMessage(msg);
                                            }
                                        }


                                    }
                                });

            }

        }

    };


    /**
     * 更新匹配角色的认领信息
     *
     * @param user_id
     * @param dcEntity
     */
    public void updateDataClaim(final long user_id,
                                DataClaimEntitiy dcEntity) {
        // The legacy method name and version are set together with the Java method path, and the
        // reply goes to the logging-only delete handler.
        RequestEntity requestEntity = new RequestEntity("update_match_role",
                "3.0");
        requestEntity.setMethodJava("role/updateMatchRole");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("role_id", dcEntity.getRole_id());
        // claim_id is parsed with Integer.parseInt, so a non-numeric or null claim id throws
        // before any request is sent.
        requestEntity.addParam("claim_id",
                Integer.parseInt(dcEntity.getClaim_id()));
        requestEntity.addParam("claim_type", dcEntity.getState());
        // The remote user id is looked up with the field mContext, which the constructor set.
        long remote_uid = OperationDB_Role.selectRemote_user_id(mContext,
                dcEntity.getRole_id(), user_id);
        requestEntity.addParam("remote_uid", remote_uid);
        HttpUtils.getJson(mContext, requestEntity, httpHandlerDeleteData);

    }
    /**
     * 代理删除对比数据的http
     */
    private final JsonHttpResponseHandler httpHandlerDeleteData = new JsonHttpResponseHandler() {

        // The role-claim update and the proxy delete share this handler. Success and failure are
        // only logged, so neither caller learns the outcome.
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity re = new ResponseEntity(response);
            re.getMethod();
            ElneriaLog.i("http", "响应：-----------------------------" + re.toString());
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ElneriaLog.i("http", "失败了:" + content);
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);
        }

    };

    /**
     * 检查是否存在代理删除这条身体指数上传过的数据,存在则代理删除
     *
     * @param bodyIndexMainId
     *            身体指数id
     * @param role_id
     *            上传时对应的role_id
     */
    protected void checkDeleteData(Context mContext, long bodyIndexMainId,
                                   long role_id) {
        // The application context must be an ElneriaApplication, or the cast throws
        // ClassCastException.
        ElneriaApplication app = (ElneriaApplication) mContext
                .getApplicationContext();
        // Only entries flagged 1 trigger a delete; entries flagged 0 stay in the table untouched.
        if (hashTab != null && hashTab.containsKey(role_id)) {
            if (hashTab.get(role_id) == 1) {
                // The entry is removed before the request is sent, so each flag triggers at most
                // one delete, even if the request then fails.
                hashTab.remove(role_id);
                RequestEntity req = new RequestEntity("delete_body_index","5.1");
                req.setMethodJava("bodyIndex/deleteBodyIndex");
                // The table lookup uses the role_id argument, but user_id and role_id in the
                // request come from the application's current values.
                req.addParam("user_id", app.getUser_id());
                req.addParam("role_id", app.getRole_id());
                // Only the body-index id given by the caller identifies the record to delete.
                req.addParam("body_index_id", bodyIndexMainId);
                HttpUtils.getJson(mContext, req, httpHandlerDeleteData);
            }
        }
    }



}
