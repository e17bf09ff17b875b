/*
 * Sends settings-related server requests and turns each reply into an android.os.Message posted to
 * the uiHandler given at construction, with the what field telling the screen which request
 * finished. Requests go out on two stacks: HttpUtils.getJson or getJavaJson replies arrive in
 * httpHandler, and OkHttpUtilsElneria.OkGet or OkGetCoach replies arrive in httpHandlerOk or, for
 * the pedometer call, an inline callback. Each handler picks its branch by the method name carried
 * in the response, so a request's name string must match a branch there or its success posts
 * nothing. Failures arrive as REQUEST_FAILED with the server's message or as REQUEST_ERROR with
 * the localized request_failed text, and clearMessage drops some queued results.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.PhoneUitl;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置里面有相关的请求都可以放到这里处理
 *
 */
public class SettingsController extends BaseController {
    /**
     * Passed to every request call and the tip lookup, and used to load the request_failed string
     * inside callbacks, so the controller holds a strong reference to it while replies can still
     * arrive.
     */
    private Context context;
    /**
     * Receives every result; all callbacks build their messages with obtainMessage on it, so it
     * must be non-null before any request is sent.
     */
    private Handler uiHandler;

    /**
     * Result codes written to Message.what; all of them share one Handler, so each value must stay
     * unique among the codes that Handler receives. REQUEST_FAILED carries the server's message
     * text as obj.
     */
    public static final int REQUEST_FAILED = 4107;
    /**
     * Carries the localized request_failed string as obj, used when a reply cannot be read or the
     * failure body is plain text.
     */
    public static final int REQUEST_ERROR = 4108;
    /**
     * Posted with a Bundle holding userType, onOff and noticeType through setData, so obj is null
     * for this code.
     */
    public static final int REQUEST_SET_NOTICE_SUCCEED = 4109;
    public static final int REQUEST_SET_USER_PEDOMETER_STATUS_SUCCEED = 4110;
    public static final int REQUEST_PUPGRADE_INDEPENDENT_ACCOUNT_SUCCEED = 4111;
    /**
     * Posted with no obj and no Bundle; only the what code tells the UI the call succeeded.
     */
    public static final int REQUEST_THIRDPARTY_REGISTER_ELNERIA_SUCCEED = 4112;
    public static final int REQUEST_PBINDINGMYPHONENUMBER_SUCCEED = 4113;
    /**
     * Posted for both campCommon/campEntry and campCommon/indexCampEntry replies, so the two
     * requests cannot be told apart by this code alone.
     */
    public static final int REQUEST_MY_RANZHIYING = 4114;
    /**
     * Its obj is the whole ResponseEntity, not just the resp JSON like most other codes.
     */
    public static final int REQUEST_GET_JSURL = 4115;
    public static final int REQUEST_GET_BURN_FAT_STATUS = 4116;
    public static final int FORCE_BIND_PHONE = 4117;
    public static final int UPDATE_WEIGHT_UNIT_SUCCESS = 4118;
    public static final int GET_NEWFUNCTION_SUCCESS = 4119;
    public static final int CHECK_IN_SUCCESS = 4120;

    /**
     * Both references are read later from network callbacks, not only during construction.
     */
    public SettingsController(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    /**
     * 修改消息推送
     *
     * @param userId     用户id
     * @param noticeType 消息类型
     * @param user_type  消息角色
     * @param on_off     1打开2关闭推送
     */
    public void updateMessageNotice(long userId, int user_type, int on_off, String noticeType) {
        // Named by the HttpUtils constant with version 1.0; httpHandler matches the reply against
        // the same constant and then takes user_type, on_off and notice_type from the server's
        // reply, not from these arguments.
        RequestEntity requestEntity = new RequestEntity(HttpUtils.SET_ON_OFF_USER_MESSAGE_NOTICE, "1.0");
        requestEntity.addParam("user_type", user_type);
        requestEntity.addParam("user_id", userId);
        requestEntity.addParam("notice_type", noticeType);
        requestEntity.addParam("on_off", on_off);
        // The reply goes to httpHandler, which posts REQUEST_SET_NOTICE_SUCCEED or, if the reply
        // fields cannot be read, REQUEST_ERROR.
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * 设置计步器运动的状态
     */
    public void setpedometerStatus(int status, long userId) {
        // Built from the _JAVA constant and sent through OkGet with its own inline callback, so
        // this result never passes through httpHandlerOk's switch.
        RequestEntity requestEntity = new RequestEntity(HttpUtils.PSETUSERPEDOMETERSTATUS_JAVA);
        requestEntity.addParam("pedometer_status", status);
        requestEntity.addParam("userId", userId);
        OkHttpUtilsElneria.OkGet(context, requestEntity, new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity errorEntity, int errorCode) {
                // Failure posts the entity's message as REQUEST_FAILED, the same code the shared
                // handlers use for server errors.
                Message msg = uiHandler.obtainMessage();
                msg.obj = errorEntity.getMessage();
                msg.what = REQUEST_FAILED;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onResponseSuccess(ResponseEntity successEntity, int successCode) {
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_SET_USER_PEDOMETER_STATUS_SUCCEED;
                // Success hands the raw resp JSON to the UI without reading any field from it.
                msg.obj = successEntity.getResp();
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 独立账户升级
     *
     * @param user_id    独立账户id
     * @param role_id    角色id
     * @param phone      手机号码
     * @param code       验证码
     * @param step       验证码验证状态（需要传验证码 为1）
     * @param password   密码
     * @param remoteName
     * @param ticket
     */
    public void upgrade_independent_account(long user_id, long role_id, String phone, String code, String step, String password, String remoteName, String ticket) {
        // Variant that also sends a password and sets version 5.1; setMethodJava adds the
        // account/upgradeIndependentAccount path, and httpHandler's upgrade branch matches the
        // name upgrade_independent_account, so that string must stay as given.
        RequestEntity requestEntity = new RequestEntity("upgrade_independent_account", "5.1");
        requestEntity.setMethodJava("account/upgradeIndependentAccount");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("role_id", role_id);
        requestEntity.addParam("phone", phone);
        requestEntity.addParam("code", code);
        requestEntity.addParam("step", step);
        requestEntity.addParam("password", password);
        requestEntity.addParam("remote_name", remoteName);
        // Client details from PhoneUitl and the context (app version, phone type, system and
        // channel) are sent with both overloads of this request.
        requestEntity.addParam("app_version", PhoneUitl.getApkVersion(context));
        requestEntity.addParam("phone_type", PhoneUitl.phoneType());
        requestEntity.addParam("phone_system", PhoneUitl.phoneSystem());
        requestEntity.addParam("app_channel", PhoneUitl.appChannel(context));
        requestEntity.addParam("ticket", ticket);
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * Same request without a password, built with the single-argument RequestEntity constructor so
     * no 5.1 version string is set here; its reply goes through the same httpHandler branch as the
     * other overload.
     */
    public void upgrade_independent_account(long user_id, long role_id, String phone, String code, String step, String remoteName, String ticket) {
        RequestEntity requestEntity = new RequestEntity("upgrade_independent_account");
        requestEntity.setMethodJava("account/upgradeIndependentAccount");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("role_id", role_id);
        requestEntity.addParam("phone", phone);
        requestEntity.addParam("code", code);
        requestEntity.addParam("step", step);
        requestEntity.addParam("remote_name", remoteName);
        requestEntity.addParam("app_version", PhoneUitl.getApkVersion(context));
        requestEntity.addParam("phone_type", PhoneUitl.phoneType());
        requestEntity.addParam("phone_system", PhoneUitl.phoneSystem());
        requestEntity.addParam("app_channel", PhoneUitl.appChannel(context));
        requestEntity.addParam("ticket", ticket);
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * Sent with getJavaJson instead of getJson; httpHandler matches the reply by this same path
     * string and posts REQUEST_GET_JSURL with the full ResponseEntity.
     */
    public void getJsUrl() {
        RequestEntity requestEntity = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
        HttpUtils.getJavaJson(context, requestEntity, httpHandler);
    }

    /**
     * 独立用户收到短信后绑定手机号
     *
     * @param user_id 独立账户id
     * @param step    验证码验证状态（需要传验证码 为1）
     * @param phone   手机号码
     * @param code    验证码
     */
    public void bindPhoneNumber(long user_id, String phone, String step, String code, String ticket) {
        // Named add_phone_num so httpHandler posts REQUEST_PBINDINGMYPHONENUMBER_SUCCEED, which
        // carries no payload.
        RequestEntity requestEntity = new RequestEntity("add_phone_num", "5.1");
        requestEntity.setMethodJava("account/addPhoneNum");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("phone", phone);
        requestEntity.addParam("step", step);
        requestEntity.addParam("code", code);
        requestEntity.addParam("ticket", ticket);

        // No password or role_id is sent here, unlike thirdpartyRegister, which targets the same
        // Java path.
        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * 独立用户收到短信后绑定手机号
     *
     * @param user_id  独立账户id
     * @param role_id  角色id
     * @param step     验证码验证状态（需要传验证码 为1）
     * @param phone    手机号码
     * @param code     验证码
     * @param password 密码
     */
    public void thirdpartyRegister(long user_id, long role_id, String phone, String step, String code, String password, String ticket) {
        // This uses the same Java path as bindPhoneNumber, account/addPhoneNum. The name
        // thirdparty_register_elneria is what makes httpHandler post
        // REQUEST_THIRDPARTY_REGISTER_ELNERIA_SUCCEED instead.
        RequestEntity requestEntity = new RequestEntity("thirdparty_register_elneria", "5.1");
        requestEntity.setMethodJava("account/addPhoneNum");
        requestEntity.addParam("user_id", user_id);
        requestEntity.addParam("role_id", role_id);
        requestEntity.addParam("phone", phone);
        requestEntity.addParam("step", step);
        requestEntity.addParam("code", code);
        // The password and role_id are the only parameters added beyond those bindPhoneNumber
        // sends.
        requestEntity.addParam("password", password);
        requestEntity.addParam("ticket", ticket);

        HttpUtils.getJson(context, requestEntity, httpHandler);
    }

    /**
     * 获取我的燃脂营
     */
    public void getMyRanZhiYing(long userId, long roleId) {
        // Sent through OkGetCoach and answered by httpHandlerOk; success posts
        // REQUEST_MY_RANZHIYING with the resp JSON, the same code getToolBurn produces.
        RequestEntity requestEntity = new RequestEntity("campCommon/campEntry", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        OkHttpUtilsElneria.OkGetCoach(context, requestEntity, httpHandlerOk);
    }

    /**
     * 获取燃脂营首页
     */
    public void getToolBurn(long userId, long roleId) {
        // Differs from getMyRanZhiYing only in the path; httpHandlerOk posts the same
        // REQUEST_MY_RANZHIYING code for both.
        RequestEntity requestEntity = new RequestEntity("campCommon/indexCampEntry", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        OkHttpUtilsElneria.OkGetCoach(context, requestEntity, httpHandlerOk);
    }

    public void checkIn(long userId, long roleId, int type, String newWeight, String imgUr, int campId, int targetCampId) {
        // httpHandlerOk matches the reply as campStu/checkIn and posts CHECK_IN_SUCCESS with the
        // resp JSON.
        RequestEntity requestEntity = new RequestEntity("campStu/checkIn", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("type", type);//0-打卡,1-补卡
        requestEntity.addParam("content", newWeight);//体重或无体重时 : 请求no_weight
        requestEntity.addParam("imgs", imgUr);
        requestEntity.addParam("campId", campId);
        requestEntity.addParam("targetCampId", targetCampId);
        // All values, including the weight text and image string, are sent as given without
        // checks.
        OkHttpUtilsElneria.OkGetCoach(context, requestEntity, httpHandlerOk);
    }

    public void sportComplete(long userId, long roleId, int campId) {
        // Sent through OkGetCoach with httpHandlerOk, so a failure posts REQUEST_FAILED like the
        // other camp calls.
        RequestEntity requestEntity = new RequestEntity("campScheme/sportCompletion", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("campId", campId);
        OkHttpUtilsElneria.OkGetCoach(context, requestEntity, httpHandlerOk);
    }

    /**
     * 获取自燃脂状态
     */
    public void getBurnFatStatus(String phoneNo) {
        // Built with the single-argument constructor, so unlike the other camp requests no 5.1
        // version is passed; success posts REQUEST_GET_BURN_FAT_STATUS.
        RequestEntity requestEntity = new RequestEntity("campOrder/requiredActive");
        requestEntity.addParam("phoneNo", phoneNo);
        OkHttpUtilsElneria.OkGetCoach(context, requestEntity, httpHandlerOk);
    }

    /**
     * 获取是否需要强制绑定手机号
     */
    public void getForceBindPhoneState(long userId, long roleId) {
        // Sent with OkGet rather than OkGetCoach but still answered by httpHandlerOk, which posts
        // FORCE_BIND_PHONE with the resp JSON.
        RequestEntity requestEntity = new RequestEntity("account/smsServerCheck", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        OkHttpUtilsElneria.OkGet(context, requestEntity, httpHandlerOk);
    }

    /**
     * 后台保存公英制设置
     *
     * @param userId
     * @param roleId
     * @param virtualRole 角色属于Member还是virtualRole , Member时传0，virtualRole时传1
     * @param weightUnit  公斤制 传1 英制传2
     */
    public void uploadWeightUnit(long userId, long roleId, int virtualRole, int weightUnit) {
        // Success posts UPDATE_WEIGHT_UNIT_SUCCESS carrying the server's resp JSON.
        RequestEntity requestEntity = new RequestEntity("role/updateWeightUnit", "5.1");
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("virtualRole", virtualRole);
        requestEntity.addParam("weightUnit", weightUnit);
        OkHttpUtilsElneria.OkGet(context, requestEntity, httpHandlerOk);
    }

    /**
     * 获取新功能效果
     * 后台功能实验室
     */
    public void getNewFunction() {
        // Carries no parameters; success posts GET_NEWFUNCTION_SUCCESS with the resp JSON.
        RequestEntity requestEntity = new RequestEntity("holdingBaby/functionLaboratory", "5.1");
        OkHttpUtilsElneria.OkGet(context, requestEntity, httpHandlerOk);
    }
    //----------------------------- Http Handler ----------------------------//

    private ElneriaCallBack httpHandlerOk = new ElneriaCallBack() {
        // Shared reply callback for the OkGet and OkGetCoach requests other than the pedometer
        // call. When errorEntity is null the failure is dropped: nothing is logged or posted, and
        // the UI receives no message for that request.
        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity errorEntity, int errorCode) {
            if (errorEntity == null) return;
            ElneriaLog.i("http", "errorResponse = " + errorEntity.getMessage());
            Message msg = uiHandler.obtainMessage();
            msg.what = REQUEST_FAILED;
            msg.obj = errorEntity.getMessage();
            uiHandler.sendMessage(msg);
        }

        // Dispatches on the method name from the reply; each case puts successEntity.getResp() in
        // obj, and its catch falls back to REQUEST_ERROR with the localized text if building or
        // sending that message throws.
        @Override
        public void onResponseSuccess(ResponseEntity successEntity, int successCode) {
            String method = successEntity.getMethod();
            ElneriaLog.i("http", "success:" + successEntity.toString());
            switch (method) {
                // This case and campCommon/campEntry below post the same REQUEST_MY_RANZHIYING
                // code.
                case "campCommon/indexCampEntry":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.REQUEST_MY_RANZHIYING;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                case "campCommon/campEntry":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.REQUEST_MY_RANZHIYING;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                case "campOrder/requiredActive":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.REQUEST_GET_BURN_FAT_STATUS;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                // Answers getForceBindPhoneState.
                case "account/smsServerCheck":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.FORCE_BIND_PHONE;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                case "role/updateWeightUnit":
                    //公英制数据上传成功
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.UPDATE_WEIGHT_UNIT_SUCCESS;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                case "holdingBaby/functionLaboratory":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.GET_NEWFUNCTION_SUCCESS;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
                case "campStu/checkIn":
                    try {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = SettingsController.CHECK_IN_SUCCESS;
                        msg.obj = successEntity.getResp();
                        uiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = REQUEST_ERROR;
                        msg.obj = context.getResources().getString(R.string.request_failed);
                        uiHandler.sendMessage(msg);
                    }
                    break;
            }
        }

        // The before and after hooks are left empty, so the request lifecycle posts nothing beyond
        // the success and error messages.
        @Override
        public void onBeforem(Request request, int beforeCode) {
        }

        @Override
        public void onAfterm(int afterCode) {
        }
    };

    /**
     * Reply handler for the getJson and getJavaJson requests. onSuccess wraps the JSON in a
     * ResponseEntity and picks a branch by its method name in an if/else chain; a name that
     * matches no branch is only logged.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int httpCode, JSONObject json) {
            ResponseEntity response = new ResponseEntity(json);
            ElneriaLog.i("http", "成功了:" + response.toString());
            String method = response.getMethod();
            if (method.equals(HttpUtils.SET_ON_OFF_USER_MESSAGE_NOTICE)) {
                ElneriaLog.i("ht", "成功了:" + response.toString());
                try {
                    // getInt and getString throw JSONException when a field is missing or cannot
                    // be converted, which takes the catch path instead of posting a partial
                    // Bundle.
                    int userType = response.getResp().getInt("user_type");
                    int onOff = response.getResp().getInt("on_off");
                    String noticeType = response.getResp().getString("notice_type");
                    Message msg = uiHandler.obtainMessage();
                    msg.what = REQUEST_SET_NOTICE_SUCCEED;
                    Bundle bundle = new Bundle();
                    bundle.putInt("userType", userType);
                    bundle.putInt("onOff", onOff);
                    bundle.putString("noticeType", noticeType);
                    // Values travel in the Bundle via setData, so the receiver must read getData
                    // rather than obj.
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = uiHandler.obtainMessage();
                    msg.obj = context.getResources().getString(R.string.request_failed);
                    msg.what = REQUEST_ERROR;
                    uiHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            } else if (method.equals(HttpUtils.PSETUSERPEDOMETERSTATUS)) {
                //设置计步器开关
                Message msg = uiHandler.obtainMessage();
                // Posts the same code as the pedometer setter's inline callback, with the resp
                // JSON as obj.
                msg.what = REQUEST_SET_USER_PEDOMETER_STATUS_SUCCEED;
                msg.obj = response.getResp();
                uiHandler.sendMessage(msg);
            } else if (method.equals("upgrade_independent_account")) {
                //独立账户升级
                PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
                    // Submitted to PicThreadPoolExecutor as a PriorityRunnable, so the wifi-record
                    // check and tip fetch run off this callback; the success message below is sent
                    // at once and does not wait for them.
                    @Override
                    public void doSth() {
                        //有wifi记录时拉取动态提示
                        if (OperationDB_Latin_record.hasWifi(context, AppUtil.getApp(context).getUser_id())) {
                            // The user id comes from AppUtil's app object at run time, not from
                            // the upgrade request's arguments.
                            DynTipUtils.getInstance().getTips(context, 8);
                        }
                    }
                });

                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_PUPGRADE_INDEPENDENT_ACCOUNT_SUCCEED;
                msg.obj = response.getResp();
                uiHandler.sendMessage(msg);
            } else if (method.equals("thirdparty_register_elneria")) {
                // No obj is set; the receiver learns only that the registration request succeeded.
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_THIRDPARTY_REGISTER_ELNERIA_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (method.equals("add_phone_num")) {
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_PBINDINGMYPHONENUMBER_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (method.equals("captcha/getTencentUrlForSms")) {
                // obj is the whole ResponseEntity rather than its resp, so the receiver unwraps it
                // itself.
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_GET_JSURL;
                msg.obj = response;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // Failure with a JSON body: the server's message becomes REQUEST_FAILED's obj.
            ElneriaLog.i("http", "失败了:" + errorResponse);
            ResponseEntity response = new ResponseEntity(errorResponse);
            Message msg = uiHandler.obtainMessage();
            msg.obj = response.getMessage();
            msg.what = REQUEST_FAILED;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            // Failure with a plain-text body: that text is ignored and the localized
            // request_failed string is posted as REQUEST_ERROR.
            Message msg = uiHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.request_failed);
            msg.what = REQUEST_ERROR;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Removes already queued messages with these eight codes; REQUEST_MY_RANZHIYING through
     * CHECK_IN_SUCCESS stay queued, and replies that arrive after this call are still posted.
     */
    public void clearMessage() {
        uiHandler.removeMessages(REQUEST_ERROR);
        uiHandler.removeMessages(REQUEST_FAILED);
        uiHandler.removeMessages(REQUEST_SET_NOTICE_SUCCEED);
        uiHandler.removeMessages(REQUEST_SET_USER_PEDOMETER_STATUS_SUCCEED);
        uiHandler.removeMessages(REQUEST_PUPGRADE_INDEPENDENT_ACCOUNT_SUCCEED);
        uiHandler.removeMessages(REQUEST_THIRDPARTY_REGISTER_ELNERIA_SUCCEED);
        uiHandler.removeMessages(REQUEST_PBINDINGMYPHONENUMBER_SUCCEED);
        uiHandler.removeMessages(REQUEST_GET_JSURL);
    }
}
