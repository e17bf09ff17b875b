/*
 * Sends account bind, unbind and registration requests and turns their outcomes into Handler
 * messages for the UI. Each public request method fills a RequestEntity with a method name, a
 * version and parameters. It then passes that entity to HttpUtils along with the one shared
 * httpHandler. That handler picks the message code by comparing the response's method with those
 * names, so a name changed in a request method must also change in onSuccess. Failures post
 * REQUEST_FAILED or REQUEST_ERROR instead. clearMessage drops whichever of the eight codes are
 * still queued on uiHandler.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class AccountBindOrUnBindController extends BaseController {
    private Context context;
    /**
     * Message.what codes 4107 to 4114 sent to uiHandler; other codes that handler handles must
     * stay outside this range or the callbacks will confuse them.
     */
    public static final int REQUEST_FAILED = 4107;
    public static final int REQUEST_ERROR = 4108;
    public static final int REQUEST_UNBIND_SUCCEED = 4109;
    public static final int REQUEST_pBindingMyPhoneNumber_SUCCEED = 4110;
    public static final int REQUEST_thirdparty_register_elneria_SUCCEED = 4111;
    public static final int REQUEST_PBINDINGUSEREMAIL_SUCCEED = 4112;
    public static final int REQUEST_PTHIRDPARTYBINDINGEMAIL_SUCCEED = 4113;
    public static final int REQUEST_GET_JSURL = 4114;//获取腾讯短信验证地址
    private Handler uiHandler;

    public AccountBindOrUnBindController(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;

    }

    /**
     * 解绑手机或邮箱
     *
     * @param type    解绑类型
     * @param user_id 解除绑定的用户
     */
    public void unbindPhoneOrEmail(long user_id, String type) {
        // The first argument is the name onSuccess matches to send REQUEST_UNBIND_SUCCEED; the
        // Java path is set separately.
        RequestEntity mRequest = new RequestEntity("unbinding_phone_or_email", "5.1");
        mRequest.setMethodJava("account/unbindingPhoneOrEmail");
        mRequest.addParam("user_id", user_id);
        mRequest.addParam("type", type);
        HttpUtils.getJson(context, mRequest, httpHandler);
    }

    /**
     * 解绑后绑定手机
     */
    public void bindPhone(long user_id, String phone,String ticket) {
        // This method shares the "account/addPhoneNum" path with registerAccountByPhone. The name
        // "add_phone_num" makes onSuccess send REQUEST_pBindingMyPhoneNumber_SUCCEED rather than
        // the registration code.
        RequestEntity mRequest = new RequestEntity("add_phone_num", "5.1");
        mRequest.setMethodJava("account/addPhoneNum");
        mRequest.addParam("user_id", user_id);
        mRequest.addParam("phone", phone);
        mRequest.addParam("code", "");
        mRequest.addParam("step", "1");
        mRequest.addParam("ticket", ticket);
        HttpUtils.getJson(context, mRequest, httpHandler);
    }

    public void getJsUrl() {
        // Unlike the other requests, this one uses version "2.0", sets no Java path and goes
        // through getJavaJson. Its success is the only one that passes the ResponseEntity on as
        // msg.obj.
        RequestEntity mRequest = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
        HttpUtils.getJavaJson(context, mRequest, httpHandler);
    }

    /**
     * 解除绑定后绑定邮箱
     */
    public void bindEmail(long user_id, String email) {
        RequestEntity mRequest = new RequestEntity(HttpUtils.PBINDINGUSEREMAIL, "5.1");
        mRequest.setMethodJava(HttpUtils.PBINDINGUSEREMAILJava);
        mRequest.addParam("user_id", user_id);
        mRequest.addParam("email", email);
        HttpUtils.getJson(context, mRequest, httpHandler);
    }

    /**
     * 通过手机注册
     */
    public void registerAccountByPhone(long user_id, long role_id, String phone, String password,String ticket) {
        // This request sends role_id and password beyond what bindPhone sends. Its name routes
        // success to REQUEST_thirdparty_register_elneria_SUCCEED.
        RequestEntity mRequest = new RequestEntity("thirdparty_register_elneria", "5.1");
        mRequest.setMethodJava("account/addPhoneNum");
        mRequest.addParam("user_id", user_id);
        mRequest.addParam("role_id", role_id);
        mRequest.addParam("phone", phone);
        mRequest.addParam("step", "1");
        mRequest.addParam("code", "");
        mRequest.addParam("password", password);
        mRequest.addParam("ticket", ticket);
        HttpUtils.getJson(context, mRequest, httpHandler);
    }

    /**
     * 通过邮箱完成帐号补全
     */
    public void registerAccountByEmail(long user_id, long role_id, String email, String password) {
        RequestEntity mRequest = new RequestEntity(HttpUtils.PTHIRDPARTYBINDINGEMAIL, "5.1");
        mRequest.setMethodJava("account/thirdpartyBindingEmail");
        mRequest.addParam("user_id", user_id);
        mRequest.addParam("role_id", role_id);
        mRequest.addParam("email", email);
        mRequest.addParam("password", password);
        HttpUtils.getJson(context, mRequest, httpHandler);
    }

    /**
     * Created by a field initializer, so it exists before the constructor body runs, and every
     * request method hands this same instance to HttpUtils.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int responseCode, JSONObject json) {
            ResponseEntity mResponse = new ResponseEntity(json);
            ElneriaLog.i("http", "成功了:" + mResponse.toString());
            // A method matching none of the branches below posts nothing, so the UI hears neither
            // success nor failure for it.
            String method = mResponse.getMethod();
            if ("unbinding_phone_or_email".equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_UNBIND_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if ("add_phone_num".equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_pBindingMyPhoneNumber_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if ("thirdparty_register_elneria".equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_thirdparty_register_elneria_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (HttpUtils.PBINDINGUSEREMAIL.equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_PBINDINGUSEREMAIL_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (HttpUtils.PTHIRDPARTYBINDINGEMAIL.equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_PTHIRDPARTYBINDINGEMAIL_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if ("captcha/getTencentUrlForSms".equals(method)) {
                Message msg=uiHandler.obtainMessage();
                msg.what = AccountBindOrUnBindController.REQUEST_GET_JSURL;
                msg.obj = mResponse;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject json) {
            // This overload receives a JSON body; the server's message text is forwarded as
            // msg.obj under REQUEST_FAILED.
            ElneriaLog.i("http", "失败了:" + json);
            ResponseEntity messages = new ResponseEntity(json);
            Message msg = uiHandler.obtainMessage();
            msg.obj = messages.getMessage();
            msg.what = REQUEST_FAILED;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable e, String Str) {
            Message msg=uiHandler.obtainMessage();
            msg.obj=context.getResources().getString(R.string.request_failed);
            msg.what = REQUEST_ERROR;
            uiHandler.sendMessage(msg);
        }

    };
    /**
     * Removes only messages still waiting in uiHandler's queue. A request already in flight can
     * still post its result after this call.
     */
    public void clearMessage() {
        uiHandler.removeMessages(REQUEST_ERROR);
        uiHandler.removeMessages(REQUEST_FAILED);
        uiHandler.removeMessages(REQUEST_UNBIND_SUCCEED);
        uiHandler.removeMessages(REQUEST_pBindingMyPhoneNumber_SUCCEED);
        uiHandler.removeMessages(REQUEST_thirdparty_register_elneria_SUCCEED);
        uiHandler.removeMessages(REQUEST_PBINDINGUSEREMAIL_SUCCEED);
        uiHandler.removeMessages(REQUEST_PTHIRDPARTYBINDINGEMAIL_SUCCEED);
        uiHandler.removeMessages(REQUEST_GET_JSURL);
    }
}
