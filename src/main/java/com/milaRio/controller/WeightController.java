/*
 * Sends requests for a user and role to three server endpoints and reports results to a UI Handler
 * for the mark requests only. Both activeMark overloads POST to the same endpoint through
 * httpHandler. It posts REQUEST_MARK_SUCCEED with the server timestamp scaled by 1000, or
 * REQUEST_MARK_FAILED. enableNty and activateMatch pass no response handler, so nothing is posted
 * for them.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightController extends BaseController {
    private Context context;
    private Handler uiHandler;
    public final static int REQUEST_MARK_FAILED = 0x100B;
    public final static int REQUEST_MARK_SUCCEED = 0x100C;
    /**
     * TIME_OUT and START_SAOMIAO are never posted in this class; clearMessage still removes them
     * from the Handler.
     */
    public final static int TIME_OUT = 0x100E;
    public static final int START_SAOMIAO = 0X100F;
    public WeightController(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    /**
     * 测量接口
     *
     * @param userId
     */
    public void activeMark(long userId, long roleId) {
        RequestEntity entity = new RequestEntity(HttpUtils.WEIGHT_ACTIVE_MARK, "5.2");
        entity.addParam("userId", userId);
        entity.addParam("roleId", roleId);
        HttpUtils.getJavaJsonPost(context, entity, this.httpHandler);
    }

    /**
     * 体态记录测量接口
     *
     * @param userId
     */
    public void activeMark(long userId, long roleId, int markType) {
        RequestEntity entity = new RequestEntity(HttpUtils.WEIGHT_ACTIVE_MARK, "5.2");
        entity.addParam("userId", userId);
        entity.addParam("roleId", roleId);
        // This uses the same endpoint as the two-argument overload, with markType added. Both
        // replies arrive in httpHandler, which does not tell them apart.
        entity.addParam("markType", markType);
        HttpUtils.getJavaJsonPost(context, entity, this.httpHandler);
    }

    /**
     * 开启推送
     *
     * @param userId
     * @param roleId
     */
    public void enableNty(long userId, long roleId) {
        RequestEntity entity = new RequestEntity(HttpUtils.WEIGHT_ENABLENTF, "5.2");
        entity.addParam("userId", userId);
        entity.addParam("roleId", roleId);
        // This is sent as a PUT with no response handler, so neither success nor failure reaches
        // uiHandler.
        HttpUtils.putJavaJson(context, entity, null);
    }

    /**
     * 匹配数据接口
     *
     * @param userId
     * @param rid
     */
    public void activateMatch(long userId, long rid, String mac) {
        RequestEntity entity = new RequestEntity(HttpUtils.DEVICE_ACTIVATE_MATCH, "5.2");
        entity.addParam("userId", userId);
        entity.addParam("roleId", rid);
        entity.addParam("mac", mac);
        // Also sent without a handler, as a GET; its result is not reported.
        HttpUtils.getJavaJson(context, entity, null);
    }

    public void clearMessage() {
        uiHandler.removeMessages(REQUEST_MARK_FAILED);
        uiHandler.removeMessages(REQUEST_MARK_SUCCEED);
        uiHandler.removeMessages(TIME_OUT);
        uiHandler.removeMessages(START_SAOMIAO);
    }

    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // server 返回的数据
            final ResponseEntity Resp = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + Resp.toString());
            String method = Resp.getMethod();
            JSONObject jobj =Resp.getResp();
            // A reply for any other method posts nothing.
            if (method.equals(HttpUtils.WEIGHT_ACTIVE_MARK)) {
                Message message = uiHandler.obtainMessage();
                message.what = REQUEST_MARK_SUCCEED;
                try {
                    // Example: a timestamp of 1,500,000 is stored in obj as the Long
                    // 1,500,000,000. If the key is missing, the exception is printed and the
                    // message is still sent with a null obj, so receivers must allow for that.
                    message.obj = jobj.getLong("timestamp")*1000;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject json) {
            ElneriaLog.i("http", "失败了:" + json);
            new ResponseEntity(json);
            // Either failure form posts REQUEST_MARK_FAILED, whichever mark request failed.
            Message message = uiHandler.obtainMessage();
            message.what = REQUEST_MARK_FAILED;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable e, String s) {
            Message message = uiHandler.obtainMessage();
            message.what = REQUEST_MARK_FAILED;
            uiHandler.sendMessage(message);
        }
    };
}
