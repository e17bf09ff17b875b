/*
 * Drives the phone-number screen, which either logs a user in (by SMS code or by password) or
 * binds a phone number to a third-party account when a ThirdPartModel arrives in the launching
 * intent. Clicks and text changes build RequestEntity objects and hand them to LoginController.
 * Results come back as messages on the shared MyHandler and are routed by their what value to the
 * activity's callbacks. Getting an SMS code takes two steps: getJsUrl fetches a verification page
 * address, LoginWebCodeActivity returns a ticket, and getIdentifyCode sends the SMS request with
 * that ticket. A 60-second resend countdown is stored in shared preferences so that reopening the
 * screen resumes it.
 */
package com.milaRio.activity.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.login.LoginWebCodeActivity;
import com.milaRio.activity.login.WriteNameAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.thirdPart.ThirdPartModel;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.MtimerTask;
import com.milaRio.widget.dialog.DialogFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen acts as its own click listener and as the text watcher for the phone field, so
 * onClick and onTextChanged hold most of the UI state changes.
 */
public class LoginOrBindPhoneAct extends ElneriaActivity implements
        View.OnClickListener, TextWatcher {

    private MyHandler handler;
    private LoginController controller;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText identifyEditText;
    private TextView loginBtn;
    private LinearLayout passwordLayout;
    private ImageView showOrDisPdView;
    private View phoneDivideLine;
    private TextView countDownView;
    private TextView changeLoginModeBtn;
    private TextView titleContent;
    /**
     * Seconds left on the resend countdown; startTimer sets it and calculagraphMethod lowers it by
     * one on each tick.
     */
    private long countDownIndex;
    private MtimerTask timerTask;
    /**
     * Decides the mode: null means a plain phone login, and non-null means binding a phone to this
     * third-party account and sending the SMS login to the third-party endpoint.
     */
    private ThirdPartModel thirdInfo;

    private RelativeLayout titleLayout;

    // 当前是是否验证码登录
    private boolean isIdentifyLogin = true;

    // 验证码使用状态，0-还没有请求过验证码，1-已经请求过
    private int status = 0;

    /**
     * While status holds this value, onTextChanged may enable the get-code button; once a code is
     * requested the countdown controls that button instead.
     */
    private static final int STATUS_NOT_GET_CODE = 0;

    private static final int STATUS_HAS_GET_CODE = 1;

    private static final int REQUEST_CODE_GET_TICKET = 1;

    /**
     * Filled from the web verification result in onActivityResult and sent with the SMS-code
     * request; it stays empty when the server says no web verification is needed.
     */
    private String ticket = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_health_login_or_bind_phone);
        initData();
        setTitle();
        initViews();
        initController();
        // The order matters: initData creates the handler and reads thirdInfo, initViews needs
        // thirdInfo to choose the title, initController needs the handler, and initTimer needs the
        // views and the handler.
        initTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so the title bar turns white again whenever the screen comes
        // back to the front.
        titleLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        if (getIntent() != null) {
            thirdInfo = getIntent().getParcelableExtra("thirdInfo");
        }
        // The handler only holds a weak reference to the activity, so a message that arrives after
        // the activity has been collected does nothing.
        handler = new MyHandler(this);
    }

    @Override
    protected void setTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        findViewById(R.id.title_middle).setVisibility(View.GONE);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        TextView backIcon = (TextView) findViewById(R.id.title_left);
        backIcon.setBackgroundResource(R.drawable.icon_back_black_new);
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleContent = (TextView) findViewById(R.id.title_content);
        changeLoginModeBtn = (TextView) findViewById(R.id.change_login_mode);
        phoneEditText = (EditText) findViewById(R.id.phone);
        phoneEditText.addTextChangedListener(this);
        phoneDivideLine = findViewById(R.id.phone_divide_line);
        countDownView = (TextView) findViewById(R.id.count_down_and_get_code);
        countDownView.setOnClickListener(this);
        // Both buttons start disabled; onTextChanged enables them once the phone field holds 11
        // characters.
        countDownView.setClickable(false);
        identifyEditText = (EditText) findViewById(R.id.identify);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        loginBtn.setClickable(false);
        // In bind mode the switch to password login is hidden, so only SMS-code binding is
        // possible.
        if (thirdInfo == null) {
            titleContent.setText(R.string.login_by_phone_number);
            changeLoginModeBtn.setOnClickListener(this);
        } else {
            titleContent.setText(R.string.bind_phone_number);
            changeLoginModeBtn.setVisibility(View.GONE);
            loginBtn.setText(R.string.bind_phone_number_btn_content);
        }
        ModUtils.setTypeface(this, titleContent, "Medium.otf");
        ModUtils.setTypeface(this, loginBtn, "Medium.otf");
        ModUtils.setTypeface(this, changeLoginModeBtn, "Medium.otf");
    }

    /**
     * 初始化密码视图
     */
    private void initPasswordLayout() {
        // A ViewStub can be inflated only once, so a later toggle reuses the layout that is
        // already inflated.
        if (passwordLayout != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.password_viewstub);
        passwordLayout = (LinearLayout) viewStub.inflate();
        passwordEditText = (EditText) passwordLayout.findViewById(R.id.password);
        showOrDisPdView = (ImageView) passwordLayout.findViewById(R.id.show_dismiss_password);
        showOrDisPdView.setOnClickListener(this);
    }

    /**
     * 监听事件
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {
        controller = new LoginController(getApplicationContext(), handler, getElneriaLoading());
    }

    /**
     * 验证码时间控制
     */
    private void initTimer() {
        // The timer gets the shared handler; each handler message with what 1 runs
        // calculagraphMethod.
        timerTask = new MtimerTask(handler, 1000, true, 1);
        // This reads the time of the last successful code request, which getIdentifySuccess saves
        // together with the phone number.
        long timestamp = (long) SharedPreferenceUtils.getValue(this,
                "identify_sp_name", "begin_timestamp", Long.class);

        // 如果获取验证码是在一分钟内，则继续倒计时
        if (System.currentTimeMillis() - timestamp < 60000 &&
                System.currentTimeMillis() - timestamp > 0) {
            // Marking the code as already requested stops onTextChanged, which fires from the
            // setText below, from re-enabling the get-code button while the countdown runs.
            status = STATUS_HAS_GET_CODE;
            String phoneNumber = (String) SharedPreferenceUtils.getValue(this,
                    "identify_sp_name", "phone_number", String.class);
            phoneEditText.setText(phoneNumber);
            phoneEditText.setSelection(phoneNumber.length());
            // Whole seconds are used. For example, 25,400 ms elapsed gives spendTime 25 and
            // curDown 35.
            long spendTime = (System.currentTimeMillis() - timestamp) / 1000;
            long curDown = 60 - spendTime;
            startTimer(curDown);
        }
    }

    /**
     * Disables and greys the get-code button, shows the first remaining-seconds text at once, and
     * then starts ticking.
     */
    private void startTimer(long curDown) {
        countDownIndex = curDown;
        countDownView.setClickable(false);
        countDownView.setTextColor(getResources().getColor(
                R.color.count_down_text_color));
        String a = getString(R.string.verify_code_remind_2, curDown);
        countDownView.setText(a);
        timerTask.startTimer();
    }

    /**
     * handler防止内存泄露
     */
    static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued.
         */
        private WeakReference<LoginOrBindPhoneAct> reference;

        public MyHandler(LoginOrBindPhoneAct activity) {
            reference = new WeakReference<LoginOrBindPhoneAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null) {
                return;
            }
            // Each case forwards to the activity method for that message code. Request failures
            // use 4102 with a message and 11001 without one, and both end in requestFail.
            switch (msg.what) {
                case 4103:// 登录
                    // A login response is not applied here; startLogin passes it to a worker
                    // thread, and the outcome comes back later as 11003 or 11004.
                    reference.get().startLogin((ResponseEntity) msg.obj);
                    break;
                case 11003:
                    reference.get().jumpToMainAct();
                    break;
                case 11004:
                    reference.get().goInputMessage(msg.arg2);
                    break;
                case 4102:
                    reference.get().requestFail((String) msg.obj);
                    break;
                case 11001:
                    reference.get().requestFail(null);
                    break;
                case 1:// 倒计时
                    reference.get().calculagraphMethod();
                    break;
                case 4105:
                    reference.get().getIdentifyFail(((ResponseEntity)msg.obj).getMessage());
                    break;
                case 4104:
                    // After a successful code request an analytics event records success with
                    // error code 0 and an empty reason.
                    reference.get().getIdentifySuccess();
                    try {
                            JSONObject data = new JSONObject();
                            //获取验证码是否成功
                            data.put("result", true);
                            //错误码
                            data.put("error_code", 0);
                            //错误原因
                            data.put("reason_of_failure", "");
                            SensorsDataAPI.sharedInstance().track("GetPhoneVerificationCode", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    break;
                case 4113:
                    // The response holds the verification page address and a mode code.
                    // gotoVerifyActivity runs only when both keys are present and non-null, and
                    // the code arrives as a string that is parsed to an int.
                    ResponseEntity obj = (ResponseEntity)msg.obj;
                    try {
                        //地址1，验证码模式代码2
                        JSONObject resp = obj.getResp();
                        if (!resp.isNull("url") && !resp.isNull("code")) {
                            reference.get().gotoVerifyActivity(resp.getString("url"),Integer.parseInt(resp.getString("code")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous click are dropped, which keeps a double tap from
        // sending two requests.
        if (ModUtils.isFastDoubleClick(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_left:
                LoginOrBindPhoneAct.this.finish();
                break;
            case R.id.change_login_mode:// 切换登录方式
                // The flag is flipped only after the views are swapped, so each branch reads the
                // mode the screen is leaving.
                if (isIdentifyLogin) {
                    titleContent.setText(R.string.login_by_password);
                    changeLoginModeBtn
                            .setText(R.string.login_by_identify);
                    initPasswordLayout();
                    phoneDivideLine.setVisibility(View.GONE);
                    countDownView.setVisibility(View.GONE);
                    identifyEditText.setVisibility(View.GONE);
                    // The hidden field is cleared so a stale SMS code or password is not kept once
                    // the user returns to that mode.
                    identifyEditText.setText("");
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    titleContent.setText(R.string.login_by_phone_number);
                    changeLoginModeBtn
                            .setText(R.string.login_by_password_notify);
                    phoneDivideLine.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.VISIBLE);
                    identifyEditText.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    // passwordEditText is non-null here because this branch runs only after the
                    // first toggle, which called initPasswordLayout.
                    passwordEditText.setText("");
                }
                isIdentifyLogin = !isIdentifyLogin;
                break;
            case R.id.count_down_and_get_code:// 获取验证码
                // The get-code button does not request the SMS directly; it first asks whether web
                // verification is needed.
                getJsUrl();
                break;
            case R.id.show_dismiss_password:// 显示或者隐藏密码
                // Only the exact text-password type switches to visible, and any other input type
                // is set back to hidden text.
                if (passwordEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showOrDisPdView.setImageResource(R.drawable.icon_dissmiss_password);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showOrDisPdView.setImageResource(R.drawable.icon_show_password);
                }
                // The cursor is placed at the end of the text after the input type changes, so
                // typing continues after the last character.
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
                break;
            case R.id.login_btn:// 登录
                if (isIdentifyLogin) {
                    identifyLogin();
                } else {
                    login();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is set on every finish, so both the back button and the system
        // back use the same transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 验证码登录
     */
    private void identifyLogin() {
        // Only a non-empty code is checked here; the phone number is assumed valid because the
        // login button stays disabled until the field holds 11 characters.
        if (!TextUtils.isEmpty(identifyEditText.getText().toString().trim())) {
            showLoading();
            if (thirdInfo == null) {
                RequestEntity entity = new RequestEntity("account/backSmsLogin", "5.1");
                entity.addParam("phone", phoneEditText.getText().toString());
                entity.addParam("code", identifyEditText.getText().toString().trim());
                addPublicParams(entity);
                controller.smsLogin(entity);
            } else {
                RequestEntity entity = new RequestEntity("account/backSmsWXLogin");
                entity.setMethodJava("account/backSmsWXLogin");
                entity.addParam("thirdparty_uid", thirdInfo.getUid());
                entity.addParam("thirdparty_name", thirdInfo.getName());
                entity.addParam("thirdpart_union_id", thirdInfo.getUnionId());
                entity.addParam("type", thirdInfo.getType());
                entity.addParam("access_token", thirdInfo.getToken());
                // In bind mode the third-party identity goes on the entity, while the phone, code
                // and device fields go in a separate map passed to smsLoginNew.
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("phone", phoneEditText.getText().toString());
                paramMap.put("code", identifyEditText.getText().toString().trim());
                paramMap.put("app_channel", PhoneUitl.appChannel(this));
                paramMap.put("app_version", PhoneUitl.getApkVersion(this));
                paramMap.put("phone_system", PhoneUitl.phoneSystem());
                paramMap.put("phone_type", PhoneUitl.phoneType());
                controller.setOperateType("手机号登录");
                controller.smsLoginNew(entity, paramMap);
            }
        } else {
            ElneriaToast.showToast(this, getString(R.string.yanzheng_write));
        }
    }

    /**
     * 密码登录
     */
    private void login() {
        String phone = phoneEditText.getText().toString().trim();
        String nomalPassword = passwordEditText.getText().toString().trim();
        // The phone number is validated first, and the password only has to be non-empty after
        // trimming.
        if (!ModUtils.isMobileNO(phone)) {
            ElneriaToast.showToast(this, getString(R.string.phone_err));
        } else if (nomalPassword.length() == 0) {
            ElneriaToast.showToast(this, getString(R.string.pwd_style_err));
        } else {
            showLoading();
            RequestEntity entity = new RequestEntity("user_login_new", "5.1");
            entity.setMethodJava("account/login");
            addPublicParams(entity);
            entity.addParam("email","");
            entity.addParam("phone", phone);
            entity.addParam("password", nomalPassword);
            // The local database is deleted before the password login request is sent.
            DBHelper.deleteDB(this);
            controller.login(entity);
        }
    }

    /**
     * Adds the channel, version and device fields that both login requests send.
     */
    private void addPublicParams(RequestEntity entity) {
        entity.addParam("app_channel", PhoneUitl.appChannel(this));
        entity.addParam("app_version", PhoneUitl.getApkVersion(this));
        entity.addParam("phone_type", PhoneUitl.phoneType());
        entity.addParam("phone_system", PhoneUitl.phoneSystem());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check uses the trimmed whole field rather than the changed range. For example, "138
        // 0013 800" is 12 characters after trim and keeps the buttons off.
        if (phoneEditText.getText().toString().trim().length() == 11) {
            loginBtn.setBackgroundResource(R.drawable.button_background_blue_three_selector);
            loginBtn.setClickable(true);
            // The get-code button follows the length only while no code has been requested; after
            // that, startTimer and calculagraphMethod own its state.
            if (status == STATUS_NOT_GET_CODE) {
                countDownView.setClickable(true);
                countDownView.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
            }
        } else {
            loginBtn.setBackgroundResource(R.drawable.button_shape_gray);
            loginBtn.setClickable(false);
            if (status == STATUS_NOT_GET_CODE) {
                countDownView.setClickable(false);
                countDownView.setTextColor(getResources().getColor(R.color.get_identify_notify_text_color));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification page leaves the screen unchanged, and no SMS is
        // requested.
        if (requestCode == REQUEST_CODE_GET_TICKET && Activity.RESULT_OK == resultCode) {
            String randStr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            // Both the ticket and the random string must be non-empty before the SMS request is
            // sent with the stored ticket, and only then is the success event recorded.
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randStr)) {
                getIdentifyCode();
                try {
                    JSONObject data1 = new JSONObject();
                    //网页验证码交互结果
                    data1.put("result", true);
                    //错误码
                    data1.put("error_code", 0);
                    //错误原因
                    data1.put("reason_of_failure", "");
                    SensorsDataAPI.sharedInstance().track("GraphValidateCodeVerify", data1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void calculagraphMethod() {
        // Decrements before the check, so a countdown from 60 shows 59 down to 1 and then switches
        // to the resend text at 0.
        countDownIndex--;
        if (countDownIndex == 0) {
            // At zero the timer stops and the button can be clicked again, but status stays at
            // "requested", so later phone edits no longer change this button.
            timerTask.stopTimer();
            countDownView.setClickable(true);
            countDownView.setText(R.string.verify_code_again_code2);
            countDownView.setTextColor(getResources().getColor(
                    R.color.button_bg_blue_normal));
        } else {
            countDownView.setText(getResources().getString(
                    R.string.verify_code_remind_2, countDownIndex));
        }
    }

    //获取验证码请求成功
    public void getIdentifySuccess() {
        dissMissLoading();
        status = STATUS_HAS_GET_CODE;
        startTimer(60);
        // The phone number and start time are saved so initTimer can restore the field and the
        // remaining seconds if the screen is reopened within the minute.
        SharedPreferenceUtils.putValue(this, "identify_sp_name",
                "phone_number", phoneEditText.getText().toString().trim());
        SharedPreferenceUtils.putValue(this, "identify_sp_name",
                "begin_timestamp", System.currentTimeMillis());
    }

    /**
     * 获取验证码的url转跳
     */
    public void gotoVerifyActivity(String url,int code) {
        // Code 0 with an address opens the web verification page for a ticket. Any other code, or
        // an empty address, sends the SMS request at once with the current ticket.
        if (!TextUtils.isEmpty(url) && code == 0) {
            Intent intent = new Intent(this,LoginWebCodeActivity.class);
            intent.putExtra("jsurl", url);
            startActivityForResult(intent, REQUEST_CODE_GET_TICKET);
        } else {
            getIdentifyCode();
        }
    }

    public void getIdentifyFail(String msg) {
        dissMissLoading();
        DialogFactory factory = new DialogFactory(this);
        // The failure message from the server is shown in a one-button dialog, and the button only
        // dismisses it.
        factory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_over_two_line_text_one_button, new String[]{""}, msg, getString(R.string.ok_cn));
        factory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        factory.show();
    }

    public void jumpToMainAct() {
        dissMissLoading();
        Intent intent = new Intent(this, MainTabActivity.class);
        ((ElneriaApplication) getApplication()).closeAllActivity();
        startActivity(intent);
    }

    public void goInputMessage(int returnCode) {
        dissMissLoading();
        Intent intent = new Intent(this, WriteNameAct.class);
        // The profile extras are added only in bind mode; a plain login opens the name screen with
        // no extras.
        if (thirdInfo != null) {
            intent.putExtra("userID", AppUtil.getUserId(this));
            intent.putExtra("screen_name", thirdInfo.getName());
            intent.putExtra("profile_image_url", thirdInfo.getImgUrl());
            intent.putExtra("username", phoneEditText.getText().toString().trim());
            // The code the handler received in arg2 is passed on unchanged as isRegister.
            intent.putExtra("isRegister", returnCode);
            intent.putExtra("isExperience", false);
        }
        startActivity(intent);
    }

    public void requestFail(String msg) {
        dissMissLoading();
        // A null or empty message falls back to the generic login failure text, which covers the
        // 11001 case.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.login_failure);
        }
        ElneriaToast.showToast(this, msg);
    }

    public void startLogin(ResponseEntity re) {
        // The response is parsed off the main thread; the thread gets the controller and handler
        // so it can post its result back to this screen.
        LoginParseThread thread = new LoginParseThread(
                getApplicationContext(), controller, handler, re);
        thread.start();
    }

    /**
     * 获取验证码
     */
    private void getIdentifyCode() {

        String phone = phoneEditText.getText().toString().trim();
        if (verifyPhoneNumber(phone)) {
            showLoading();

            // The request sends the phone number, the purpose code and the ticket from the web
            // verification step, or an empty ticket if that step was skipped.
            RequestEntity entity = new RequestEntity("account/sendSmsLogin", "5.1");
            entity.addParam("phone", phone);
            //type 2 登录
            entity.addParam("type", 2);
            entity.addParam("ticket", ticket);
            controller.sendSmsLogin(entity);
        }
    }

    /**
     * 获取到图形验证码的链接
     */
    private void getJsUrl() {
        String phone = phoneEditText.getText().toString().trim();
        if (verifyPhoneNumber(phone)) {
            showLoading();
            RequestEntity entity = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
            // The phone number is validated but not sent; the server reply arrives as message
            // 4113.
            controller.getJsUrl(entity);
        }
    }

    /**
     * 验证手机号码合法性
     */
    private boolean verifyPhoneNumber(String phone) {
        // Network state is checked before the number, so when offline only the no-internet toast
        // appears.
        boolean flag = false;

        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, R.string.no_internet);
            return flag;
        }

        // A non-numeric string stays false without calling isMobileNO, and any false result shows
        // the phone-error toast.
        if (ModUtils.isNumeric(phone)) {
            flag = ModUtils.isMobileNO(phone);
        }

        if (!flag) {
            ElneriaToast.showToast(this, getString(R.string.phone_err));
        }
        return flag;
    }
}
