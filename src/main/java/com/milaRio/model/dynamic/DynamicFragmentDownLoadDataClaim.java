/*
 * Requests an incremental sync for one role from the mixData/backSwitchFrontDownload endpoint. It
 * turns the reply into local database writes and a summary for the caller's Handler.
 * dowloadBackSwithData reads the newest stored timestamp of each record kind, sends them in
 * seconds, and attaches a fresh response handler bound to the requested role. On success, an
 * AsyncTask stores new and deleted records off the main thread, gathers the affected timeline
 * entries into an S3DataEntity, and onPostExecute posts it as message what 9. Failures post what
 * 10 and are dropped when the current role differs from the requested one; success results are
 * dropped the same way unless the request was third-party.
 */
package com.milaRio.model.dynamic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Friend;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ElneriaParser;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class DynamicFragmentDownLoadDataClaim {
    public static final int S3LOWPRIORITY = 0;
    public static final int S3HIGHPRIORITY = 1;
    /**
     * Context and Handler are set once by the constructor, and every path that delivers a result
     * checks both for null first.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * Overwritten by each call to dowloadBackSwithData; the response handler's parameters of the
     * same names shadow these fields, so filtering never reads them.
     */
    private long currentRole_id;
    private boolean isThirdparty;

    public DynamicFragmentDownLoadDataClaim(Context context, Handler handler) {
        mHandler = handler;
        mContext = context;
    }


    /**
     * Holds only the handler created for the latest request; each call to dowloadBackSwithData
     * replaces it.
     */
    private JsonHttpResponseHandler httpHandler;

    /**
     * The final parameters are captured by the anonymous handler, so a later request for another
     * role cannot change how this request's response is filtered.
     */
    private JsonHttpResponseHandler createHttpHandler(final long currentRole_id, final boolean isThirdparty) {
        return new JsonHttpResponseHandler() {

        // Wraps the error body in a ResponseEntity and sends its message text as what 10, only
        // while handler and context exist and the captured role is still the app's current role.
        public void onFailure(Throwable paramThrowable, JSONObject errorResponse) {
            ElneriaLog.i("http", "errorResponse = " + errorResponse);
            ResponseEntity re = new ResponseEntity(errorResponse);

            Message msg = new Message();
            msg.what = 10;
            msg.obj = re.getMessage();

            if (mHandler != null && mContext != null) {
                // If the user switched roles after the request was sent, the error is dropped
                // instead of being shown against the wrong role.
                if (AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole().getRole_id() == currentRole_id) {
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            super.onFailure(e, errorResponse);
            // Passes the array's text to the String overload, which logs it and may send a what 10
            // message carrying it; the message built below carries no obj.
            this.onFailure(e, errorResponse.toString());
            Message msg = new Message();
            msg.what = 10;

            if (mHandler != null && mContext != null) {
                if (AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole().getRole_id() == currentRole_id) {
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            // Sends the raw error text as the message obj, under the same handler, context and
            // role checks as the other failure paths.
            ElneriaLog.i("error", "content = " + errorResponse);
            Message msg = new Message();
            msg.what = 10;
            msg.obj = errorResponse;

            if (mHandler != null && mContext != null) {
                if (AppUtil.getApp(mContext).getCurrentRole() != null
                        && AppUtil.getApp(mContext).getCurrentRole().getRole_id() == currentRole_id) {
                    mHandler.sendMessage(msg);
                }
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject resultObject) {

            final ResponseEntity re = new ResponseEntity(resultObject);
            String method = re.getMethod();

            ElneriaLog.i("http","响应：" + re.toString());

            // Only a response whose method echoes this endpoint is processed; any other method
            // falls through and nothing is sent.
            if (method.equals("mixData/backSwitchFrontDownload")) {
                try {
                    // Database work runs in doInBackground off the main thread; re is final so the
                    // task can read it, and delivery happens in onPostExecute on the main thread.
                    new AsyncTask<Void, Void, S3DataEntity>() {


                        @Override
                        protected S3DataEntity doInBackground(Void... params) {
                            if (mContext == null) {
                                return null;
                            }
                            HashMap<String, ArrayList<TimeLineEntity>> map = null;
                            JSONObject json = re.getResp();
                            JSONArray userMatchInfoList = null;
                            // Shared accumulator: every bulk insert below appends the timeline
                            // entries it creates, and the filled list becomes the entity's S3 data
                            // list.
                            ArrayList<TimeLineEntity> timeLineList = new ArrayList();
                            boolean flag = false;
                            boolean hasNewBodyIndex = false, hasDeleteBodyIndex = false;
                            ArrayList<BodyIndexEntity> bodyIndex = null;
                            // getJSONArray throws JSONException when a key is absent, so the first
                            // missing required list skips every later step; rows already written
                            // stay written, and an entity is still built from whatever was
                            // gathered. Keys tested with has() are optional and never abort.
                            try {
                                ElneriaLog.i("qianmo2", "json==" + re.toString() + "---aaa=");
                                userMatchInfoList = json.getJSONArray("userMatchInfoList");
                                // 当前用户体脂
                                JSONArray bodyIndexList = json.getJSONArray("bodyIndexList");

                                // hasNewBodyIndex turns true whenever the server sent any body
                                // index rows, whatever the insert did with them.
                                if (bodyIndexList.length() > 0) {
                                    OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(mContext, bodyIndexList, timeLineList);
                                    hasNewBodyIndex = true;
                                }
                                // 宝宝数据
                                JSONArray babyInfoList = json.getJSONArray("babyInfoList");
                                if (babyInfoList.length() > 0) {

                                    //解析宝宝数据列表并存入相关表
                                    OperationDB_BabyData.bulkInsertDataAfterDownload(mContext,
                                            babyInfoList, timeLineList);
                                }

                                // parserS3Data needs the main role's id; with no main role the
                                // match list is skipped and flag stays false.
                                if (AppUtil.getApp(mContext).getMainRole() != null) {

                                    flag = ElneriaParser.parserS3Data(mContext,
                                            userMatchInfoList, timeLineList, true, AppUtil.getApp(mContext).getMainRole().getRole_id(), currentRole_id, isThirdparty);
                                }

                                // 当前用户围度
                                JSONArray bodyMeasureList = json.getJSONArray("bodyMeasureList");
                                OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(mContext,
                                        bodyMeasureList);

                                // 删除体脂
                                JSONArray deleteBodyIndexList = json.getJSONArray("deleteBodyIndexList");

                                // Returns the removed body index records, which are attached to
                                // the entity after parsing.
                                bodyIndex = ElneriaParser.asynDeleteDataWeight(mContext,
                                        deleteBodyIndexList);
                                // 删除宝宝数据
                                JSONArray deleteBabyInfoList = json.getJSONArray("deleteBabyInfoList");
                                map = ElneriaParser.synDeleteBabyData(mContext,
                                        deleteBabyInfoList);

                                // 删除围度
                                JSONArray deleteBodyMeasureList = json.getJSONArray("deleteBodyMeasureList");
                                ElneriaParser.asynDeleteDataMeasure(mContext,
                                        deleteBodyMeasureList);
                                // Records when deletions arrived; dowloadBackSwithData reads this
                                // key back as lastDeleteBodyMeasureTime, so the next request asks
                                // only for later deletions. An empty list leaves the key
                                // unchanged.
                                if (deleteBodyMeasureList.length() > 0) {
                                    SharedPreferenceUtils.putValue(mContext, "user-Info", "girth_already_delete", System.currentTimeMillis());
                                }

                                // 健康报告列表
                                JSONArray healthReportList = json.getJSONArray("healthReportList");
                                OperationDB.bulkinsertHealthReportAfterDownloadFromServerNew(mContext, healthReportList, timeLineList);

                                if (json.has("activityList")) {
                                    JSONArray activityList = json.getJSONArray("activityList");
                                    OperationDB.bulkinsertActiveTipsAfterDownloadFromServer(mContext, activityList, timeLineList);
                                }

                                if (json.has("articleList")) {
                                    JSONArray articleList = json.getJSONArray("articleList");
                                    OperationDB.bulkinsertArticleListAfterDownloadFromServer(mContext, articleList, timeLineList);
                                }

                                JSONArray roleTipsList = json.getJSONArray("roleTips");
                                //解析roleTips列表并将推送消息插入到数据库
                                OperationDB.bulkinsertTipsAfterDownloadFromServerNew(mContext, roleTipsList, timeLineList);

                                if (json.has("tipsList")) {
                                    JSONArray tipsList = json.getJSONArray("tipsList");
                                    OperationDB.insertPushTipsAfterDownloadFromServer(mContext, tipsList, timeLineList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            S3DataEntity dataEntity = new S3DataEntity();
                            // The list and flag are attached only when at least one timeline entry
                            // was collected.
                            if (timeLineList.size() > 0) {
                                dataEntity.setS3DataList(timeLineList);
                                dataEntity.setFlag(flag);
                            }

                            // Runs outside the try, so body index deletions parsed before a later
                            // JSONException are still reported and still advance the
                            // bodyindex_already_delete time read by the next request.
                            if (bodyIndex != null && bodyIndex.size() > 0) {
                                hasDeleteBodyIndex = true;
                                dataEntity.setDeleteBodyInextList(bodyIndex);
                                SharedPreferenceUtils.putValue(mContext, "user-Info", "bodyindex_already_delete", System.currentTimeMillis());
                            }
                            // The map holds two lists under delete_timeline and update_timeline;
                            // each is attached only when non-empty.
                            if (map != null) {
                                ArrayList<TimeLineEntity> timeLineEntities = map.get("delete_timeline");
                                ArrayList<TimeLineEntity> updateTimeLineEntitys = map.get("update_timeline");

                                if (timeLineEntities.size() > 0) {
                                    dataEntity.setDeleteBabyDataTimelineList(timeLineEntities);
                                }
                                if (updateTimeLineEntitys.size() > 0) {
                                    dataEntity.setUpdateBabyDataTimelineList(updateTimeLineEntitys);
                                }
                            }
                            // Both booleans are set on the entity only when true, so the entity's
                            // own defaults apply otherwise.
                            if(hasNewBodyIndex) {
                                dataEntity.setHasNewBodyIndex(hasNewBodyIndex);
                            }
                            if(hasDeleteBodyIndex) {
                                dataEntity.setHasDeleteBodyIndex(hasDeleteBodyIndex);
                            }
                            return dataEntity;
                        }

                        @Override
                        protected void onPostExecute(S3DataEntity obj) {
                            // Pairs with requestTime stamped when the request was built, marking
                            // when this sync finished.
                            AppUtil.getApp(mContext).responseTime = System.currentTimeMillis();

                            // This log line prints null as the current role id when there is no
                            // current role.
                            ElneriaLog.i("TextChangeRole", "currentRole_id=" + currentRole_id +
                                    "----当前roleid=" + (AppUtil.getApp(mContext).getCurrentRole() != null ? AppUtil.getApp(mContext).getCurrentRole().getRole_id() : null));
                            // A third-party result is sent whenever handler and context exist,
                            // without comparing roles.
                            if (isThirdparty){
                                if (mHandler != null && mContext != null) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = obj;
                                    mHandler.sendMessage(msg);
                                }

                            }
                            else {
                                // Otherwise what 9 is sent only if the role requested is still the
                                // current role.
                                if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole().getRole_id() == currentRole_id) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    msg.obj = obj;
                                    mHandler.sendMessage(msg);
                                }else if(mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole().getRole_id() == currentRole_id){
                                    //直接进行刷新
                                    DynamicDataChange.getInstance().notifyDataChange(obj);
                                }
                            }



                        }


                    }.execute();
                } catch (Exception e) {
                    // An exception while creating or starting the task is only printed, so the
                    // caller receives neither what 9 nor what 10.
                    e.printStackTrace();
                }
            }
        }
    };
    }

    /**
     * Builds one incremental sync request for role_id: each "last...Time" parameter is the newest
     * local timestamp of that kind, so the server returns only records after it. Stores role_id
     * and isThirdparty in fields; the response handler made for this call keeps its own copies,
     * so each response is filtered with the role it was requested for.
     */
    public void dowloadBackSwithData(Context context, long user_id,
                                     int priority, long role_id, boolean isThirdparty) {
        // Read against responseTime, which onPostExecute sets once the response has been stored.
        AppUtil.getApp(context).requestTime = System.currentTimeMillis();
        this.currentRole_id = role_id;
        this.isThirdparty = isThirdparty;
        // Every parameter below is attached to this one request.
        RequestEntity rs = new RequestEntity("mixData/backSwitchFrontDownload", "3.0");
        rs.addParam("userId", user_id);
        ElneriaLog.i("TextChangeRole", "currentRole_id=" + role_id);
        // Each lookup below is scoped to role_id, except lastInvitationTime, which is looked up by
        // the app's current user id.
        long lastWifiMatchTime = OperationDB.queryLastWeightClaimTime(context, role_id);
        long lastBodyIndexTime = OperationDB_BodyIndex.queryLastBodyIndexTime(context, role_id);//体脂
        long lastBodyMeasureTime = OperationDB_BodyMeasure.queryLastBodyMeasureTime(context, role_id);//围度
        //删除的体测数据
        long lastDeleteBodyIndexTime = (Long) SharedPreferenceUtils.getValue(context, "user-Info", "bodyindex_already_delete", Long.class);
        //删除的围度数据
        long lastDeleteBodyMeasureTime = (Long) SharedPreferenceUtils.getValue(context, "user-Info", "girth_already_delete", Long.class);
        //好友申请的最大时间
        long lastInvitationTime = OperationDB_Friend.selectMaxTimeFrominvitation(context, AppUtil.getApp(mContext).getUser_id());
        //健康报告的最大时间
        long lastReportTime = OperationDB.queryTimeLineLastByType(context, role_id, 27);
        //文章的最大时间
        long lastArticleTime = OperationDB.queryTimeLineLastByType(context, role_id, 61);
        //活动小贴士的最大时间
        long lastActiviTime = OperationDB.queryTimeLineLastByType(context, role_id, 60);
        //小贴士roletips的最大时间和软件app小贴士
        long lastTipsTime = OperationDB.queryTimeLineLastByType(context, role_id, 38);
        //宝宝体重数据
        long lastBabyWeightTime = OperationDB_BabyData.getLastBabyDataTimestampByType(context, role_id, 1);
        //宝宝身高数据
        long lastBabyHeightTime = OperationDB_BabyData.getLastBabyDataTimestampByType(context, role_id, 2);
        //宝宝头围数据
        long lastBabyHeadTime = OperationDB_BabyData.getLastBabyDataTimestampByType(context, role_id, 3);
        rs.addParam("roleId", role_id);
        rs.addParam("type", priority);
        // Local times are milliseconds and the division truncates to whole seconds: a stored 5999
        // becomes 5, and a stored 0 is sent as 0.
        rs.addParam("lastWifiMatchTime", lastWifiMatchTime / 1000);
        rs.addParam("lastBodyIndexTime", lastBodyIndexTime / 1000);
        rs.addParam("lastBodyMeasureTime", lastBodyMeasureTime / 1000);
        rs.addParam("lastDeleteBodyIndexTime", lastDeleteBodyIndexTime / 1000);
        rs.addParam("lastDeleteBodyMeasureTime", lastDeleteBodyMeasureTime / 1000);
        rs.addParam("lastInvitationTime", lastInvitationTime / 1000);
        rs.addParam("lastReportTime", lastReportTime / 1000);
        rs.addParam("lastArticleTime", lastArticleTime / 1000);
        rs.addParam("lastActiviTime", lastActiviTime / 1000);
        rs.addParam("lastTipsTime", lastTipsTime / 1000);
        rs.addParam("lastBabyWeightTime", lastBabyWeightTime / 1000);
        rs.addParam("lastBabyHeightTime", lastBabyHeightTime / 1000);
        rs.addParam("lastBabyHeadTime", lastBabyHeadTime / 1000);
        // The handler is created after the fields are set and bound to this role_id, then the
        // request is sent with it.
        httpHandler = createHttpHandler(role_id, isThirdparty);
        HttpUtils.getJavaJson(context, rs, httpHandler);

    }


}
