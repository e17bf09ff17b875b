/*
 * Fetches trend analysis, body-measure and step/sport data for one role from the server and
 * reports each outcome to a single Handler as a message. The body-measure and step/sport downloads
 * send the earliest locally stored times for the role. They share httpHandler, which tells their
 * replies apart by the response's method name, bulk-inserts the returned rows into the local
 * database, stores download progress in SharedPreferences and posts a success or failure code.
 * Trend analysis requests each get a fresh MyStringCallback, which parses the reply into a
 * TrendAnalysisEntity. downloadWeight hands off to DynamicFragmentDownLoadBodyIndex, which was
 * given the same Handler.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentDownLoadBodyIndex;
import com.milaRio.model.trend.DaysCount;
import com.milaRio.model.trend.TrendAnalysisEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendController extends BaseController {

    private Context mContext;
    private Handler mHandler;
    /**
     * Sent unchanged as both stepCount and sportCount by downloadStepSport.
     */
    private int max = 100000;
    private DynamicFragmentDownLoadBodyIndex downLoadBodyIndex;
    public static final int REQUEST_FAILED = 0X100B;
    public static final int REQUEST_ERROR = 0X100C;
    public static final int REQUEST_DOWNLOAD_BODYMEASURE_SUCCEED = 0X100D;
    public static final int REQUEST_DOWNLOAD_WEIGHT_SUCCEED = 0X100E;
    public static final int REQUEST_DOWNLOAD_STEP_SUCCEED = 0X100F;

    public TrendController(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // This helper receives the same Handler, so whatever it posts goes to the same screen as
        // this controller's messages without passing through httpHandler.
        downLoadBodyIndex = new DynamicFragmentDownLoadBodyIndex(mContext, mHandler, 1);
    }

    /**
     * 拉取称体数据
     *
     * @param context
     * @param userId
     * @param rid
     */
    public void downloadBodyMeasure(Context context, long userId, long rid) {
        RequestEntity entity = new RequestEntity(HttpUtils.DOWNLOADBODYMEASURE, null);
        entity.addParam("userId", userId);
        entity.addParam("roleId", rid);
        // The earliest local body-measure time for this role is divided by 1000 before it is sent.
        entity.addParam("time", OperationDB_BodyMeasure.queryFirstBodyMeasureLocalTime(mContext, rid) / 1000);
        // The reply comes back through httpHandler, which recognises it by
        // HttpUtils.DOWNLOADBODYMEASURE.
        HttpUtils.getJavaJson(context, entity, httpHandler);
    }

    /**
     * 获取趋势分析数据
     *
     * @param rid
     * @param userId
     */
    public void getAnalyzeData(long rid, long userId) {
        RequestEntity entity = new RequestEntity(HttpUtils.GETTRENDNALYZE, RequestEntity.appver);
        entity.addParam("roleId", rid);
        // A fixed period of -1 is sent in place of a date range; unlike the overload below, no
        // startDate, endDate or orderType are included.
        entity.addParam("period", -1);
        entity.addParam("userId", userId);
        // Each call gets its own callback. Both overloads report through it with what 49 on
        // success and what 50 on failure, not with the REQUEST_* constants.
        OkHttpUtilsElneria.OkGet(mContext, entity, new MyStringCallback());
    }

    /**
     * 获取趋势分析图表数据
     *
     * @param rid
     * @param userId
     */
    public void getAnalyzeData(long rid, long startDate, long endDate,
                               int period, String orderType, long userId) {
        RequestEntity entity = new RequestEntity(HttpUtils.GETTRENDNALYZE, RequestEntity.appver);
        entity.addParam("roleId", rid);
        entity.addParam("endDate", endDate);
        entity.addParam("startDate", startDate);
        entity.addParam("period", period);
        entity.addParam("orderType", orderType);
        entity.addParam("userId", userId);
        OkHttpUtilsElneria.OkGet(mContext, entity, new MyStringCallback());
    }

    /**
     * As a non-static inner class, it reads mHandler from the enclosing controller and keeps that
     * controller reachable until the request completes.
     */
    public class MyStringCallback extends ElneriaCallBack {

        @Override
        public void onBeforem(Request request, int i) {

        }

        @Override
        public void onAfterm(int i) {

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int i) {
            e.printStackTrace();
            ElneriaLog.i("elneria", "error=" + e.getMessage());
            // Failures carry no payload; receivers see only what 50.
            Message message = new Message();
            message.what = 50;
            if (mHandler != null)
                mHandler.sendMessage(message);
        }

        @Override
        public void inProgress(float progress, long l, int i) {

        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int i) {
            // A null response is reported with the same code 50 as onErrorMessage.
            if (response == null && mHandler != null) {
                Message message = new Message();
                message.what = 50;
                mHandler.sendMessage(message);
                return;
            }
            ElneriaLog.i("elneria", "onResponse=" + response.toString());
            JSONObject jsonObj = null;
            try {
                jsonObj = response.getResp();
                TrendAnalysisEntity trendAnalysisEntity = new TrendAnalysisEntity();

                // With no JSON body, the still-empty TrendAnalysisEntity is posted below as a
                // success with what 49.
                if (jsonObj != null) {
                    trendAnalysisEntity.setStartTime(jsonObj.getInt("startDate"));
                    trendAnalysisEntity.setEndTime(jsonObj.getInt("endDate"));
                    trendAnalysisEntity.setDaysPeriod(jsonObj.getInt("curPeriod"));
                    JSONArray jsonArray;
                    // periodList is optional: when it is missing or JSON null, daysCounts stays
                    // unset. bodyList, further down, is required, and a missing one ends in the
                    // JSONException branch.
                    if (!jsonObj.isNull("periodList")) {
                        jsonArray = jsonObj.getJSONArray("periodList");
                        int size = jsonArray.length();
                        List<DaysCount> DaysCountList = new ArrayList<>();
                        for (int i1 = 0; i1 < size; i1++) {
                            DaysCount daysCount = new DaysCount();
                            JSONObject jsobj = jsonArray.getJSONObject(i1);
                            daysCount.setCount(jsobj.getInt("count"));
                            daysCount.setSortingIndex(jsobj.getInt("sortingIndex"));
                            daysCount.setTime_period(jsobj.getInt("period"));
                            DaysCountList.add(daysCount);

                        }
                        trendAnalysisEntity.setDaysCounts(DaysCountList);

                    }
                    // The order is fixed: health state, health message, then the three analysis
                    // messages. Readers of the back-string array depend on these indices.
                    String[] state = new String[5];
                    state[0] = jsonObj.getString("healthAnalyState");
                    state[1] = jsonObj.getString("healthAnalyMessage");
                    state[2] = jsonObj.getString("analyMessage1");
                    state[3] = jsonObj.getString("analyMessage2");
                    state[4] = jsonObj.getString("analyMessage3");

                    trendAnalysisEntity.setBackString(state);
                    BodyIndexEntity maxBody = new BodyIndexEntity();
                    // The server sends weights and fat as strings, so they are parsed to float.
                    // The dates beside them are read with getInt.
                    maxBody.setWeight(Float.parseFloat(jsonObj.getString("maxWeight")));
                    maxBody.setBody_fat(Float.parseFloat(jsonObj.getString("maxFat")));
                    maxBody.setLocalTimeIndex(jsonObj.getInt("maxWeightDate"));
                    trendAnalysisEntity.setMaxBody(maxBody);
                    BodyIndexEntity minBody = new BodyIndexEntity();
                    minBody.setWeight(Float.parseFloat(jsonObj.getString("minWeight")));
                    minBody.setBody_fat(Float.parseFloat(jsonObj.getString("minFat")));
                    minBody.setLocalTimeIndex(jsonObj.getInt("minWeightDate"));
                    trendAnalysisEntity.setMinBody(minBody);
                    trendAnalysisEntity.setTimeString(jsonObj.getString("timeSting"));
                    jsonArray = jsonObj.getJSONArray("bodyList");
                    int size = jsonArray.length();
                    List<BodyIndexEntity> bodyIndexEntityList = new ArrayList<BodyIndexEntity>();
                    for (int i1 = 0; i1 < size; i1++) {
                        BodyIndexEntity entityTemp = new BodyIndexEntity();
                        JSONObject jsobj = jsonArray.getJSONObject(i1);
                        // Each bodyList row becomes one BodyIndexEntity, kept in the server's
                        // order.
                        entityTemp.setTime(jsobj.getLong("date"));
                        entityTemp.setWeight(Float.parseFloat(jsobj.getString("weight")));
                        entityTemp.setMuscle_race(Float.parseFloat(jsobj.getString("muscleRace")));
                        entityTemp.setBody_fat(Float.parseFloat(jsobj.getString("bodyFat")));
                        entityTemp.setBmr(jsobj.getInt("basicMetabolism"));
                        entityTemp.setLocalTimeIndex(jsobj.getLong("timeIndex"));
                        bodyIndexEntityList.add(entityTemp);
                    }
                    trendAnalysisEntity.setList(bodyIndexEntityList);
                }
                // On success, obj carries the parsed entity.
                Message message = new Message();
                message.what = 49;
                message.obj = trendAnalysisEntity;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 50;
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * 拉取计步运动
     */
    public void downloadStepSport(Context context, long userId, long rid) {
        RequestEntity entity = new RequestEntity(HttpUtils.STEPSPORT, null);
        entity.addParam("userId", userId);
        entity.addParam("roleId", rid);
        // stepTime is the first pedometer time for the role, sent as returned. sportTime is the
        // last sport time, divided by 1000.
        entity.addParam("stepTime", OperationDB_Sport.getFirstPedometerDataTimeByRid(mContext, rid));
        entity.addParam("sportTime", OperationDB_Sport.getLastSprotDataTimeByEndTime(mContext, rid) / 1000);
        entity.addParam("stepCount", max);
        entity.addParam("sportCount", max);
        // The reply is matched in httpHandler on HttpUtils.STEPSPORT.
        HttpUtils.getJavaJson(context, entity, httpHandler);
    }

    /**
     * 拉取概况 相应走势数据
     */
    public void downloadWeight(Context context, long userId, long rid) {
        // The role must exist locally, because its virtual flag is read without a null check.
        int virtual = OperationDB_Role.selectRoleDB(context, rid).getVirtual();
        long bodyIndexTime = 0;
        long babyDataTime = 0;
        long localData_first;
        // Example for virtual 2: a baby timestamp of 1,500,000 sends babyDataTime 1500 and leaves
        // bodyIndexTime 0. With no positive baby timestamp, bodyIndexTime comes from the
        // body-index table instead.
        if (virtual == 2) {//获取本地最早的通用称数据
            localData_first = OperationDB_BabyData.getFirstBabyDataTimestamp(context, rid);
            if (localData_first > 0) {
                babyDataTime = localData_first / 1000;
            } else {
                // no positive baby timestamp: it is passed on unchanged
                babyDataTime = localData_first;
                localData_first = OperationDB_BodyIndex.queryFistBodyIndexTime(context, rid);
                if (localData_first > 0) {
                    bodyIndexTime = localData_first / 1000;
                }
            }

        } else {
            // Every other role uses only the body-index time, so babyDataTime stays 0.
            localData_first = OperationDB_BodyIndex.queryFistBodyIndexTime(context, rid);
            if (localData_first > 0) {
                bodyIndexTime = localData_first / 1000;
            }
        }
        // Both times are 0 when the role has no local data; the value 400 is passed as given.
        downLoadBodyIndex.downloadBodyIndex(userId, rid, bodyIndexTime, babyDataTime, 400);
    }

    /**
     * 清除页面消息
     */
    public void clearMessage() {
        // Only these five codes are removed. The 49 and 50 messages from MyStringCallback are not
        // among them and stay queued.
        mHandler.removeMessages(REQUEST_FAILED);
        mHandler.removeMessages(REQUEST_ERROR);
        mHandler.removeMessages(REQUEST_DOWNLOAD_BODYMEASURE_SUCCEED);
        mHandler.removeMessages(REQUEST_DOWNLOAD_WEIGHT_SUCCEED);
        mHandler.removeMessages(REQUEST_DOWNLOAD_STEP_SUCCEED);
    }

    /**
     * Shared by downloadBodyMeasure and downloadStepSport; a reply whose method matches neither
     * posts nothing.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // server 返回的数据
            final ResponseEntity Resp = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + Resp.toString());
            String method = Resp.getMethod();
            if (method.equals(HttpUtils.DOWNLOADBODYMEASURE)) {
                ElneriaLog.i("test", response.toString());
                JSONArray jsdata;
                try {
                    JSONObject recentdata = Resp.getResp();
                    jsdata = recentdata.getJSONArray("bodyMeasureList");
                    int leftCount = recentdata.getInt("leftCount");
                    long rid = recentdata.getLong("roleId");
                    // The role id used in the key comes from the response, not the request.
                    // leftCount is stored as returned, under "is_download_bodymeasure_complete"
                    // plus that id.
                    SharedPreferenceUtils.putValue(mContext, "is_download_complete", "is_download_bodymeasure_complete" + rid, leftCount);
                    if (jsdata.length() > 0) {
                        OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(mContext, jsdata);
                    }
                    // Success is posted even when the list was empty and nothing was inserted.
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_DOWNLOAD_BODYMEASURE_SUCCEED;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILED;
                    mHandler.sendMessage(msg);
                }
            } else if (method.equals(HttpUtils.STEPSPORT)) {
                try {
                    JSONObject recentdata = Resp.getResp();
                    JSONArray stepList = recentdata.getJSONArray("stepList");
                    JSONArray sportList = recentdata.getJSONArray("sportList");
                    long rid = recentdata.getLong("roleId");
                    if (stepList.length() > 0) {
                        OperationDB_Sport.bulkInsertDataToPedometerData(mContext, stepList);
                    }
                    if (sportList.length() > 0) {
                        OperationDB_Sport.bulkInsertSportData(mContext, sportList);
                    }
                    // The flag is written only after both inserts. A totalLeftCount of 1 or more
                    // stores false under the role id; 0 or less stores true.
                    int leftCount = recentdata.getInt("totalLeftCount");
                    if (leftCount > 0) {
                        SharedPreferenceUtils.putValue(mContext, "is_download_step", String.valueOf(recentdata.getLong("roleId")), false);
                    } else {
                        SharedPreferenceUtils.putValue(mContext, "is_download_step", String.valueOf(recentdata.getLong("roleId")), true);
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_DOWNLOAD_STEP_SUCCEED;
                    mHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = REQUEST_FAILED;
                    mHandler.sendMessage(msg);
                }

            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject json) {
            // This failure form posts REQUEST_FAILED. The String form below posts REQUEST_ERROR.
            Message msg = mHandler.obtainMessage();
            msg.what = REQUEST_FAILED;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable e, String s) {
            Message msg = mHandler.obtainMessage();
            msg.what = REQUEST_ERROR;
            mHandler.sendMessage(msg);
        }
    };
}
