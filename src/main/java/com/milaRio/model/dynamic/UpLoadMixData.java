/*
 * Gathers locally stored records that still need uploading, packs them into one JSON request under
 * HttpUtils.UPLOADMIXDATA on a background thread, and posts it. The shared httpHandler then writes
 * the server's ids and times back into the local tables and tells the caller's Handler whether the
 * upload worked. start sends every category: pedometer details, sport, daily pedometer totals,
 * body measures, body index, claim data and baby data. startBabyDetails sends only baby data. The
 * startTime field links the two halves: start sets it while building the request, and the success
 * callback reads it to mark pedometer details as uploaded.
 */
package com.milaRio.model.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.baby.BabyDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadMixData {

    /**
     * Values of Message.what sent to mHandler; UPLOAD_SUCCESS is sent even when parsing the reply
     * fails partway.
     */
    public static final int UPLOAD_SUCCESS = 3;
    public static final int UPLOAD_FAILURE = 4;// 上传失败
    /**
     * 保存真实上传计步服务器的最后一条数据的时间戳
     */
    private long startTime = 0L;
    /**
     * May be null, in which case the upload still runs but no result message is sent.
     */
    private Handler mHandler = null;
    private Context mContext;

    public UpLoadMixData(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * One handler shared by both start methods, so a reply to startBabyDetails goes through the
     * same parsing, including the pedometer detail step.
     */
    private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable arg0, JSONObject arg1) {
            ResponseEntity res = new ResponseEntity(arg1);
            ElneriaLog.i("http", "响应：" + res.toString());
            if (null != mHandler) {
                Message msg = new Message();
                msg.what = UPLOAD_FAILURE;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Throwable arg0, String arg1) {
            if (null != mHandler) {
                Message msg = new Message();
                msg.what = UPLOAD_FAILURE;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSuccess(int arg0, JSONObject arg1) {
            ResponseEntity res = new ResponseEntity(arg1);
            String method = res.getMethod();
            ElneriaLog.i("http", "成功:" + res.toString());
            if (HttpUtils.UPLOADMIXDATA.equals(method)) {
                try {
                    JSONObject json = res.getResp();


                    //解析计步-server_id
                    if (json.has("pedometerStepResult")) {
                        JSONObject pedometerStepResult = json.getJSONObject("pedometerStepResult");
                        if (pedometerStepResult.has("role_id")) {
                            // The id is read with getInt and widened to long before the database
                            // call.
                            long role_id = pedometerStepResult.getInt("role_id");
                            //更新数据库中此角色已上传的计步明细
                            if (mContext != null && 0 != startTime) {
                                OperationDB_PedometerDetail.updatePedometerDetail(mContext, role_id, startTime);
                            }
                        }
                    }

                    //解析运动-server_id
                    if (json.has("sportDataResult")) {
                        JSONObject sportDataResult = json.getJSONObject("sportDataResult");
                        if (sportDataResult.has("sport_data")) {
                            JSONArray sport_datas = sportDataResult.getJSONArray("sport_data");
                            for (int i = 0; i < sport_datas.length(); i++) {
                                // Each element pairs a local row id with the id the server
                                // assigned; the pair is written back so the row is not sent again.
                                JSONObject obj = (JSONObject) sport_datas.get(i);
                                int local_id = obj.getInt("local_id");
                                int server_id = obj.getInt("server_id");
                                OperationDB_Sport.updateSportDataByLocalId(mContext, local_id, server_id);
                            }
                        }
                    }

                    //解析计步-server_id
                    if (json.has("pedometerDataResult")) {
                        JSONArray pedometer_datas = json.getJSONArray("pedometerDataResult");
                        int count = pedometer_datas.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = pedometer_datas.getJSONObject(i);
                            long local_id = obj.getLong("local_id");
                            long server_time = obj.getLong("server_time");
                            // The server sends seconds and DateUtils takes milliseconds, so
                            // 1,700,000,000 becomes 1,700,000,000,000.
                            long serverTime = server_time * 1000;
                            String date = DateUtils.changeTimeStampToFormatTime(serverTime, "yyyyMMdd");
                            // What is stored is the server's day as a yyyyMMdd number (eight
                            // digits, which fits in an int), not the timestamp itself.
                            OperationDB_Sport.updateServerDataToPedometerByLocalId(mContext, local_id, Integer.parseInt(date));
                        }
                    }

                    //解析 体脂-server_id
                    if (json.has("bodyIndexResult")) {
                        JSONObject bodyIndexResult = json.getJSONObject("bodyIndexResult");
                        if (bodyIndexResult.has("body_indexs")) {
                            JSONArray body_indexs = bodyIndexResult.getJSONArray("body_indexs");
                            int count = body_indexs.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = body_indexs.getJSONObject(i);
                                long body_index_id = obj.getLong("id"); // 服务器返回的id
                                long localId = obj.getLong("local_id");// 本地的上表后的id
                                long server_time = obj.getLong("server_time");// 服务器返回的上传时间(秒)
                                // Stored in milliseconds, matching the seconds-to-milliseconds
                                // step used by the other sections.
                                long serverTime = server_time * 1000;
                                long role_id = obj.getLong("role_id");
                                //更新数据在sqlite中更新 id（服务器数据库的）
                                OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(mContext, body_index_id, localId, serverTime, role_id);
                            }
                        }
                    }

                    //解析 维度-server_id
                    if (json.has("bodyMeasureResult")) {
                        JSONObject bodyMeasureResult = json.getJSONObject("bodyMeasureResult");
                        if (bodyMeasureResult.has("measure_data")) {
                            JSONArray measure_datas = bodyMeasureResult.getJSONArray("measure_data");
                            int count = measure_datas.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = measure_datas.getJSONObject(i);
                                long server_id = obj.getLong("server_id");
                                long server_time = obj.getLong("server_time");
                                // Same conversion from seconds to milliseconds before the server
                                // id and time are written to the local row.
                                long serverTime = server_time * 1000;
                                long local_id = obj.getLong("local_id");
                                //修改server_id
                                OperationDB_BodyMeasure.updateBodyMeasureServer_id(mContext, local_id, serverTime, server_id);
                            }
                        }
                    }

                    //宝宝数据
                    if (json.has("babyInfoResult")) {
                        JSONArray body_indexs = json.getJSONArray("babyInfoResult");
                        if (body_indexs != null && body_indexs.length() > 0) {
                            JSONObject obj;
                            for (int i = 0; i < body_indexs.length(); i++) {
                                obj = body_indexs.getJSONObject(i);
                                long babyId = obj.getLong("babyInfoId"); // 服务器返回的id
                                // Passed on exactly as received, with no ×1000 step, unlike the
                                // pedometer, body index and measure sections.
                                long serverTime = obj.getLong("serverTime");// 服务器返回的上传时间
                                long localId = obj.getLong("localId");// 本地的上表后的id
                                OperationDB_BabyData.updateBabyDataById(mContext, localId, babyId, serverTime);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // The error is only printed; rows from sections handled before it stay
                    // updated.
                    e.printStackTrace();
                } finally {
                    if (null != mHandler) {
                        Message msg = new Message();
                        msg.what = UPLOAD_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

    };

    /**
     * 开始上传数据
     */
    public void start(final long mainRole_id, final long user_id) {
        new AsyncTask<Void, Void, RequestEntity>() {

            @Override

            protected RequestEntity doInBackground(Void... params) {
                RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADMIXDATA, "1.0");

                JSONObject req = new JSONObject();

                try {

                    /*******组装计步数据*******/
                    // 获取计步明细数据
                    List<PedometerDetailEntity> entities = OperationDB_PedometerDetail.selectPedometerDetails(mContext, mainRole_id);

                    // 获取最后一条数据的时间戳
                    if (entities.size() > 0) {
                        // Taken from the last element of the returned list. When the list is empty
                        // the field keeps its earlier value and is not reset to 0.
                        startTime = entities.get(entities.size() - 1).getStart_time();
                    }

                    requestEntity.addParam("userId", user_id);
                    requestEntity.addParam("roleId", mainRole_id);

                    // 保存计步数据的数组
                    JSONArray stepArray = new JSONArray();
                    for (PedometerDetailEntity entity : entities) {
                        JSONArray step = new JSONArray();
                        // Each entry is a [start time in seconds, step count] pair; integer
                        // division drops the milliseconds, so 1,700,000,123,456 becomes
                        // 1,700,000,123.
                        step.put(entity.getStart_time() / 1000);
                        step.put(entity.getStep());
                        stepArray.put(step);
                    }

                    JSONObject reqPedometerStep = new JSONObject();
                    reqPedometerStep.put("step_data", stepArray);
                    reqPedometerStep.put("role_id", mainRole_id);
                    req.put("reqPedometerStep", reqPedometerStep);

                    /*******组装运动数据*******/
                    ArrayList<SportDataEntity> sportDataEntities = OperationDB_Sport.queryFatBurnListNotUpLoadToServer(mContext, mainRole_id);
                    JSONArray sport_datas = new JSONArray();
                    for (int i = 0; i < sportDataEntities.size(); i++) {
                        // toJsonString is put as a string, so this array holds JSON text rather
                        // than nested objects.
                        sport_datas.put(sportDataEntities.get(i).toJsonString());
                    }
                    JSONObject reqSportData = new JSONObject();
                    reqSportData.put("sport_datas", sport_datas);
                    req.put("reqSportData", reqSportData);

                    /*******组装计步数据*******/
                    // 获取计步数据
                    String end = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd");
                    ArrayList<PedometerDataEntity> pedometerDataEntities =
                            OperationDB_Sport.getTrendPedometerDataListDuringPeriod(mContext, mainRole_id, Long.parseLong(end));
                    JSONArray pedometer_datas = new JSONArray();
                    for (PedometerDataEntity entity : pedometerDataEntities) {
                        JSONObject json = new JSONObject();
                        json.put("user_id", user_id);
                        json.put("local_id", entity.getId());
                        json.put("role_id", entity.getRole_id());
                        json.put("local_date", entity.getLocal_date());
                        json.put("total_step", entity.getTotal_step());
                        json.put("total_calorie", entity.getTotal_calorie());
                        // Always sent as an empty string; this request carries no per-day detail.
                        json.put("data", "");
                        json.put("total_mileage", entity.getTotal_mileage());
                        json.put("total_sport_time", entity.getTotal_sport_time());
                        json.put("day_of_week", entity.getDay_of_week());
                        json.put("goal_step", entity.getGoal_step());
                        // The flag is 1 only when total steps strictly exceed a positive goal.
                        // With a goal of 8000, a total of 8000 gives 0 and 8001 gives 1. A goal of
                        // 0 always gives 0.
                        int goalStepFlag = 0;
                        if (entity.getTotal_step() > entity.getGoal_step()
                                && entity.getGoal_step() > 0) {
                            goalStepFlag = 1;// 达标
                        }
                        json.put("standard", goalStepFlag);
                        pedometer_datas.put(json);
                    }
                    JSONObject reqPedometerData = new JSONObject();
                    reqPedometerData.put("pedometer_datas", pedometer_datas);
                    reqPedometerData.put("role_id", mainRole_id);
                    req.put("reqPedometerData", reqPedometerData);

                    /*******组装维度数据*******/
                    ArrayList<BodyMeasureEntity> bodyMeasureEntities =
                            OperationDB_BodyMeasure.selectBodyMeasureByServerTime(mContext, user_id);
                    JSONArray body_measure_datas = new JSONArray();
                    for (BodyMeasureEntity entity : bodyMeasureEntities) {
                        JSONObject json = new JSONObject();
                        json.put("chest_measure", entity.getChest_measure());
                        json.put("waist_measure", entity.getWaist_measure());
                        json.put("rump_measure", entity.getRump_measure());
                        json.put("thigh_measure", entity.getThigh_measure());
                        json.put("arm_measure", entity.getArm_measure());
                        json.put("leg_measure", entity.getLeg_measure());
                        // Local time is converted from milliseconds to seconds, matching the step
                        // entries above.
                        json.put("local_time", entity.getLocal_time() / 1000);
                        json.put("local_id", entity.getId());
                        json.put("role_id", entity.getRole_id());
                        body_measure_datas.put(json);
                    }
                    JSONObject reqBodyMeasure = new JSONObject();
                    reqBodyMeasure.put("user_id", user_id);
                    reqBodyMeasure.put("body_measure_datas", body_measure_datas);
                    req.put("reqBodyMeasure", reqBodyMeasure);


                    /*******组装体脂数据*******/
                    ArrayList<BodyIndexEntity> bodyEntities = OperationDB_BodyIndex.selectBodyIndexByNoServerid(mContext, user_id);
                    JSONArray bodyIndexArray = new JSONArray();
                    int size = bodyEntities.size();
                    JSONObject json;
                    for (int i = 0; i < size; i++) {
                        json = bodyEntities.get(i).toJsonObject(-1);
                        bodyIndexArray.put(json);
                    }
                    // Built as a map and wrapped with JSONObject(Map); needBigTag is always false
                    // here.
                    HashMap<String, Object> parms = new HashMap<>();
                    parms.put("body_indexs", bodyIndexArray);
                    parms.put("user_id", user_id);
                    parms.put("needBigTag", false);
                    JSONObject reqBodyIndex = new JSONObject(parms);
                    req.put("reqBodyIndex", reqBodyIndex);


                    /*******组装认领数据 *******/
                    ArrayList<DataClaimEntitiy> claim_datas = OperationDB.selectNotUploadDataClaimEntityByUserId(mContext, user_id);
                    JSONArray providers = new JSONArray();
                    for (DataClaimEntitiy entity : claim_datas) {
                        providers.put(entity.toJson());
                    }
                    JSONObject reqLocateInfo = new JSONObject();
                    reqLocateInfo.put("locate_match_infos", providers);
                    // The request key is reqLocateMatchInfo, while the array inside it is named
                    // locate_match_infos.
                    req.put("reqLocateMatchInfo", reqLocateInfo);

                    /*******组装宝宝数据*******/
                    ArrayList<BabyDataModel> babyDataEntities =
                            OperationDB_BabyData.selectNotUploadBabyDataByUserId(mContext, user_id);
                    JSONArray infos = new JSONArray();
                    for (BabyDataModel entity : babyDataEntities) {
                        infos.put(entity.toJson());
                    }
                    JSONObject reqBabyData = new JSONObject();
                    reqBabyData.put("babyInfos", infos);
                    req.put("reqBabyInfo", reqBabyData);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try block, so the request always carries req, complete or
                // not.
                requestEntity.addParam("req", req);
                return requestEntity;
            }

            @Override
            protected void onPostExecute(RequestEntity result) {
                // 执行请求
                HttpUtils.getJavaJsonPost(mContext, result, httpHandler);
            }
        }.execute();
    }

    /**
     * 开始上传宝宝数据
     */
    @SuppressLint("StaticFieldLeak")
    public void startBabyDetails(final long role_id, long user_id, long startTime) {
        new AsyncTask<Void, Void, RequestEntity>() {
            @Override
            protected RequestEntity doInBackground(Void... params) {
                RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADMIXDATA, "1.0");

                JSONObject req = new JSONObject();
                try {

                    requestEntity.addParam("userId", user_id);
                    requestEntity.addParam("roleId", role_id);

                    /*******组装宝宝数据*******/
                    ArrayList<BabyDataModel> babyDataEntities =
                            OperationDB_BabyData.selectNotUploadBabyDataByRoleId(mContext, role_id, startTime);
                    JSONArray infos = new JSONArray();
                    for (BabyDataModel entity : babyDataEntities) {
                        infos.put(entity.toJson());
                    }
                    JSONObject reqBabyData = new JSONObject();
                    reqBabyData.put("babyInfos", infos);
                    req.put("reqBabyInfo", reqBabyData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requestEntity.addParam("req", req);
                return requestEntity;
            }

            @Override
            protected void onPostExecute(RequestEntity result) {
                // 执行请求
                HttpUtils.getJavaJsonPost(mContext, result, httpHandler);
            }
        }.execute();
    }
}
