/*
 * Uploads stored minute-level step rows and marks or deletes them once the server accepts them.
 * For own-device rows a worker thread reads the rows and builds [seconds, steps] pairs, then
 * passes them in a message to a Handler that builds the request and calls HttpUtils; the success
 * handler marks rows using the start time captured for that request. Third-party rows are read and
 * sent through OkHttp from the worker thread, and its callback deletes them on success. The
 * override setters add a deleteTime parameter to own-device requests built after they are set.
 */
package com.milaRio.sport;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.PedometerDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传分钟级步数数据
 * 
 */
public class UploadMinuteStep {
    private static final String TAG = "UploadMinuteStep";
    private Context mContext = null;
    /**
     * hasOverride and overrideTime are read on the Handler's thread when the request is built, so
     * they take effect only if set before that message is handled.
     */
    private boolean hasOverride = false;
    private long overrideTime;

    public UploadMinuteStep(Context context) {
        this.mContext = context;
    }

    /**
     * A user_id of 0 or an empty query sends nothing. Each request carries its own startTime to
     * its own response callback, so an upload still on its way marks only the rows it sent.
     */
    public void UploadMinutePedometerStep(final long user_id, final long role_id) {
        Runnable rb = new Runnable() {
            @Override
            public void run() {
                // 获取数据
                if (user_id != 0) {
                    // Runs on a separate thread so the database query and JSON building stay off
                    // the caller's thread.
                    List<PedometerDetailEntity> list = OperationDB_PedometerDetail.selectPedometerDetails(mContext, role_id);
                    ElneriaLog.d(TAG,"UploadMinutePedometerStep() list.size(): "+list.size());
                    JSONArray dataArray = new JSONArray();
                    if (list.size() <= 0) {
                        return;
                    }
                    // The start time of the last row in the returned order is captured here and
                    // later passed to updatePedometerDetail as the marking point.
                    final long startTime = list.get(list.size()-1).getStart_time();
                    for (PedometerDetailEntity entity : list) {
                        // [time,steps]，多条
                        JSONArray data = new JSONArray();
                        // Start times are divided by 1000, so each pair sent is [seconds, steps].
                        data.put(entity.getStart_time() / 1000);
                        data.put(entity.getStep());
                        ElneriaLog.d(TAG,"UploadMinutePedometerStep(): "+data.toString());
                        dataArray.put(data);
                    }

                     // user_id and role_id go in as strings; start_time stays a boxed Long because
                     // the Handler casts it back with (Long).
                     Map<String,Object> map = new HashMap<String,Object>();
                     map.put("user_id",""+user_id);
                     map.put("role_id",""+role_id);
                     map.put("step_data",dataArray);
                     map.put("start_time",startTime);
                     Message msg = new Message();
                     msg.what = 1;
                     msg.obj = map;
                    // The request itself is built on the thread whose Looper the Handler is bound
                    // to, not on this worker thread.
                    mHandler2.sendMessage(msg);
                }
            }
        };

        Thread thread = new Thread(rb);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so an
     * UploadMinuteStep must be created on a thread with a Looper, such as the main thread, or
     * construction throws.
     */
    private final Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                // Only what 1 is ever sent; other codes just reach the default handling.
                case 1:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    RequestEntity requestEntity1 = new RequestEntity(HttpUtils.PUPLOADPEDOMETERSTEP, "5.1");
                    requestEntity1.setMethodJava(HttpUtils.PUPLOADPEDOMETERSTEPJava);
                    requestEntity1.addParam("user_id",map.get("user_id"));
                    requestEntity1.addParam("role_id",map.get("role_id"));
                    requestEntity1.addParam("step_data",map.get("step_data"));
                    if (hasOverride) {
                        requestEntity1.addParam("deleteTime", overrideTime);
                    }
                    // Each request gets its own handler instance holding its own start time.
                    HttpUtils.getJson(mContext, requestEntity1, httpHandler((Long) map.get("start_time")));
                    break;
            }


            super.handleMessage(msg);
        }
    };

    private JsonHttpResponseHandler httpHandler(final long startTime) {
        return new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.e(TAG,"UploadMinuteStep onFailure() errorResponse: "+errorResponse);
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            ElneriaLog.e(TAG,"UploadMinuteStep onFailure() content: "+errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity entity = new ResponseEntity(response);
            ElneriaLog.i(TAG,"UploadMinuteStep onSuccess():" + entity.toString());
            String method = entity.getMethod();
            JSONObject obj = entity.getResp();
            long roleId;
            // Only a response whose method matches the pedometer-step method marks rows; the role
            // id comes from the response, and a missing role_id throws JSONException, so nothing
            // is marked.
            if (method.equals(HttpUtils.PUPLOADPEDOMETERSTEP)) {
                try {
                    roleId = obj.getInt("role_id");
                    // A startTime of 0 (a row without a time) marks nothing.
                    if (mContext != null && startTime!=0) {
                        OperationDB_PedometerDetail.updatePedometerDetail(mContext, roleId, startTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        };
    }

    public void UploadThirdPartyMinutePedometerStep(final long user_id, final long role_id) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取数据
                if (user_id != 0) {
                    try {
                        // Unlike the own-device path, this request is sent straight from the
                        // worker thread without a Handler.
                        List<PedometerDetailEntity> list = OperationDB_PedometerDetail.selectThirdPartyPedometerDetails(mContext,
                                role_id);
                        ElneriaLog.d(TAG, "UploadThirdPartyMinutePedometerStep() list.size(): " + list.size());
                        JSONArray dataArray = new JSONArray();
                        if (list.size() <= 0) {
                            return;
                        }
                        final long thirdPartyStartTime = list.get(list.size()-1).getStart_time();
                        for (PedometerDetailEntity entity : list) {
                            // Each row becomes an object with start and end time in seconds, steps
                            // and bundle id; a JSONException here abandons the whole batch before
                            // any request is sent.
                            JSONObject data = new JSONObject();
                            data.put("startTime", entity.getStart_time() / 1000);
                            data.put("endTime", entity.getEnd_time() / 1000);
                            data.put("step", entity.getStep());
                            data.put("bundleID", entity.getBundleId());

                            ElneriaLog.d(TAG, "UploadThirdPartyMinutePedometerStep(): " + data.toString());
                            dataArray.put(data);
                        }

                        RequestEntity requestEntity = new RequestEntity("step/upload/thirdPartySource", "5.1");
                        requestEntity.addParam("userId", String.valueOf(user_id));
                        requestEntity.addParam("roleId", String.valueOf(role_id));
                        requestEntity.addParam("array", dataArray);
                        // The callback captures this batch's start time, so a later batch cannot
                        // change which rows this response deletes.
                        OkHttpUtilsElneria.OkGet(mContext, requestEntity, new UploadThirdPartyCallBack(thirdPartyStartTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    public void setHasOverride(boolean hasOverride) {
        this.hasOverride = hasOverride;
    }

    public void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }

    /**
     * Non-static, so it reads the outer mContext when deleting rows.
     */
    private class UploadThirdPartyCallBack extends ElneriaCallBack {

        private final long startTime;

        UploadThirdPartyCallBack(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }

        @Override
        public void onResponseSuccess(ResponseEntity response, int id) {
            ElneriaLog.e(TAG, "UploadThirdPartyCallBack onResponseSuccess() response: "+response.getMessage());
            if ("step/upload/thirdPartySource".equals(response.getMethod())) {
                // Rows are deleted by start time alone, without the role id, and only when the
                // response method matches the third-party upload path.
                if (mContext != null && startTime!=0) {
                    OperationDB_PedometerDetail.deleteThirdPartyPedometerDetailByStartTime(mContext, startTime);
                }
            }

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity resp, int id) {
            // resp may be null on error, so the exception message is logged instead; rows stay in
            // place.
            if (resp != null) {
                ElneriaLog.e(TAG,"UploadThirdPartyCallBack onErrorMessage() resp: "+resp.getMessage());
            }else {
                ElneriaLog.e(TAG,"UploadThirdPartyCallBack onErrorMessage() message: "+e.getMessage());
            }
        }
    }

}
