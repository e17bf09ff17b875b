/*
 * Uploads one baby growth measurement. On the server's reply it records the server id and time in
 * the local database, publishes a tag model through DynamicDataChange and notifies the Handler.
 * Requests go through OkHttpUtilsElneria.OkPost with a single RequestCallback. Failure is reported
 * both to the Handler, as WHAT_REQUEST_FAIL with a text in obj, and to DynamicDataChange, as a
 * BigTagModel flagged -1.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.dynamic.BabyBigTagModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.observable.dynamic.DynamicDataChange;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyController {
    public static final int WHAT_REQUEST_FAIL = 2;

    public static final int WHAT_UPLOAD_DATA_SUCCESS = 3;

    private RequestCallback callback;
    private Handler handler;


    public BabyController(Handler handler){
        this.handler = handler;
        callback = new RequestCallback();
    }

    /**
     * localTime is converted from milliseconds to whole seconds by integer division, so 5999
     * becomes 5.
     */
    public void uploadBabyData(Context context, BabyDataModel dataModel){
        RequestEntity entity = new RequestEntity("baby/upload");
        entity.addParam("roleId", dataModel.getRoleId());
        entity.addParam("localId", dataModel.getLocalId());
        entity.addParam("localTime", dataModel.getLocalTime()/1000L);
        entity.addParam("type", dataModel.getType());

        // The value is chosen by type: 2 sends the height, 3 sends the head circumference and any
        // other type sends the weight.
        float value = dataModel.getWeight();
        if(dataModel.getType() == 2){
            value = dataModel.getHeight();
        } else if(dataModel.getType() == 3){
            value = dataModel.getHeadCircumference();
        }
        entity.addParam("value", value);

        OkHttpUtilsElneria.OkPost(context, entity, callback);
    }


    /**
     * A non-static inner class, so it reaches handler through the enclosing controller.
     */
    private class RequestCallback extends ElneriaCallBack {

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity p, int id) {
            Message msg = new Message();
            msg.what = WHAT_REQUEST_FAIL;

            // The server's message is preferred, and a null entity or an empty message falls back
            // to the localized request-failed text.
            if(p != null && !TextUtils.isEmpty(p.getMessage())){
                msg.obj = p.getMessage();
            } else {
                msg.obj = ElneriaApplication.getContext().getResources().getString(R.string.request_failed);
            }

            handler.sendMessage(msg);

            //向动态通知通过失败
            BigTagModel bigTag = new BigTagModel();
            bigTag.setAbnormalFlag(-1);
            DynamicDataChange.getInstance().notifyDataChange(bigTag);
        }

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            // Only replies to "baby/upload" are handled; any other method is ignored.
            switch (entity.getMethod()){
                case "baby/upload":
                    try {
                        JSONObject resp = entity.getResp();
                        long localId = resp.getLong("localId");
                        long babyId = resp.getLong("babyInfoId");
                        // serverTime comes back in seconds and is multiplied by 1000 to match the
                        // millisecond times stored locally.
                        long serverTime = resp.getLong("serverTime") * 1000;

                        //更新数据的serverId
                        OperationDB_BabyData.updateBabyDataById(ElneriaApplication.getContext(), localId, babyId, serverTime);


                        //处理服务器返回的bigTag信息
                        JSONObject bigTagJson = resp.getJSONObject("bigTag");
                        BabyBigTagModel bigTag = new BabyBigTagModel();
                        bigTag.setSDoctorUrl(bigTagJson.getString("character"));
                        bigTag.setBackgroundUrl(bigTagJson.getString("background"));
                        bigTag.setContent(bigTagJson.getString("doctorSMessage"));
                        //通知动态通过成功
                        DynamicDataChange.getInstance().notifyDataChange(bigTag);

                        Message msg = new Message();
                        msg.what = WHAT_UPLOAD_DATA_SUCCESS;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
