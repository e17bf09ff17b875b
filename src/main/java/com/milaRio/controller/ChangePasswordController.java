/*
 * Sends password change and first-time password set requests and turns the server's replies into
 * Handler messages with codes 4107 to 4110. One shared response handler routes success by the
 * method name in the response: "update_user_password" sends its message text in a Bundle under
 * "version", and "set_user_password" sends a bare message. A JSON failure sends the server message
 * as REQUEST_FAILED. A non-JSON failure sends the request_failed resource string as REQUEST_ERROR.
 * Both requests share the handler, so failures carry no indication of which request they belong
 * to.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class ChangePasswordController extends BaseController {

    /**
     * Hides the inherited protected context; the constructor assigns only this field.
     */
    private Context context;
    private Handler uiHandler;

    public static final int REQUEST_FAILED = 4107;
    public static final int REQUEST_ERROR = 4108;
    public static final int REQUEST_SET_PASSWORD_SUCCEED = 4109;
    public static final int REQUEST_UPDATE_PASSWORD_SUCCEED = 4110;

    public ChangePasswordController(Context context, Handler uiHandler) {
        super();
        this.context = context;
        this.uiHandler = uiHandler;
    }

    /**
     * 修改登录密码
     */
    public void postRequestModifyPwd(long user_id, String oldPwd, String newPwd) {
        // Sent through getJson with a legacy method name plus a Java path; the success branch
        // matches the legacy name.
        RequestEntity requestEntity = new RequestEntity("update_user_password", "1.0");
        requestEntity.setMethodJava("account/updateUserPassword");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("password", newPwd);
        requestEntity.addParam("old_password", oldPwd);
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * 设置登录密码
     */
    public void postRequestSettingPwd(long user_id, String password) {
        RequestEntity requestEntity = new RequestEntity("set_user_password", "1.0");
        requestEntity.setMethodJava("account/setUserPassword");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("password", password);
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject content) {
            ResponseEntity response = new ResponseEntity(content);
            ElneriaLog.i("http", "成功了:" + response.toString());
            String method = response.getMethod();
            if (method.equals("update_user_password")) {
                // The response message is passed to the receiver under the Bundle key "version"
                // rather than as msg.obj.
                String version = response.getMessage();
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_UPDATE_PASSWORD_SUCCEED;
                Bundle data = new Bundle();
                data.putString("version", version);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            } else if (method.equals("set_user_password")) {
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_SET_PASSWORD_SUCCEED;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Throwable error, JSONObject content) {
            ElneriaLog.i("http", "失败了:" + content);
            ResponseEntity response = new ResponseEntity(content);
            Message msg = uiHandler.obtainMessage();
            // The receiver gets only the server's message string, not the ResponseEntity.
            msg.obj = response.getMessage();
            msg.what = REQUEST_FAILED;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            Message msg = uiHandler.obtainMessage();
            // The text comes from app resources, because a non-JSON failure body has no server
            // message to show.
            msg.obj = context.getResources().getString(R.string.request_failed);
            msg.what = REQUEST_ERROR;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Removes all four codes so the Handler's owner receives no results still queued from earlier
     * requests.
     */
    public void clearMessage() {
        uiHandler.removeMessages(REQUEST_ERROR);
        uiHandler.removeMessages(REQUEST_FAILED);
        uiHandler.removeMessages(REQUEST_SET_PASSWORD_SUCCEED);
        uiHandler.removeMessages(REQUEST_UPDATE_PASSWORD_SUCCEED);
    }

}
