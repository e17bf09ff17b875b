/*
 * Runs the sign-in and sign-up screen: account/password login, SMS-code login or registration
 * behind an optional captcha web page, and third-party platform login. Each request goes through a
 * LoginController, which reports back by posting numbered messages to the handler field; the
 * handler shows dialogs, opens the next screen or calls startLogin. onCreate builds the views and
 * the controller before disposeLayout picks which of five panels is visible, and later taps on
 * header and footer labels pick a panel again through setDisplayLayout. startLogin writes the
 * user, roles and measurement data to the database and shared preferences, then routes to the main
 * screen, an authorization screen or a profile-completion screen. A message delayed by 50 seconds
 * dismisses the loading dialog if no reply arrives first.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.igexin.sdk.PushManager;
import com.milaRio.R;
import com.milaRio.activity.auth.AuthAct;
import com.milaRio.activity.auth.AuthErrorAct;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.GuidanceExplainAct;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.weight.WeightingToThirdpartyActivity;
import com.milaRio.animation.AnimationUtils;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.thirdPart.ThirdPartModel;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.AuthWeightUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 登录界面 */
public class LoginAct extends ElneriaActivity implements ThirdPartLogin.thirdPartLoginListener, View.OnClickListener {
    /**
     * Extra key for the "experience now" flag passed to WriteNameAct, BindPhoneAct and
     * EmailRegisterAct; LoginYanZhengAct receives the same value under the literal "isExperience".
     */
    public static final String INTENT_EXTRA_EXPERIENCE = "isExperience";
    /**
     * Request code for GuidanceExplainAct, which is opened from the bottom-right register label; a
     * RESULT_OK reply for it sets isExperience in onActivityResult.
     */
    private static final int REQUEST_CODE_GUIDANCE_EXPLAIN = 1002; //新手引导界面
    private int mLcdWidth = 0;
    private float mDensity = 0;
    private LinearLayout thirdLoginLayout;
    private TextView thirtText;
    /**
     * True while the third-party login panel is collapsed; each tap on thirtText animates the
     * panel and flips this flag.
     */
    private boolean isOpen = true;
    /**
     * Filled from third-party profile data in getUserInfor or onActivityResult, then forwarded
     * unchanged to WriteNameAct or BindPhoneAct by goInputMessage.
     */
    private String screen_name = null;

    private LinearLayout loginAccountLayout;
    private LinearLayout loginPhoneLayout;
    private TextView loginTextView;
    private TextView registerTextView;
    private ImageView loginCursor;
    private ImageView registerCursor;
    private TextView bootomText;
    private LinearLayout thirdRegisterLayout;
    private LinearLayout registerPhoneLayout;

    private LinearLayout bottomLoginLayout;
    private LinearLayout bottomRegisterLayout;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private TextView bottomLeftRegisterText;
    private TextView bottomRightRegisterText;
    private EditText email;
    private EditText pwd;

    private EditText phoneLoginEdit;
    private EditText phoneRegisterEdit;

    private String profile_image_url = null;
    private ThirdPartLogin thirdPart;
    /**
     * Stays -1 until thirdPartLoginSuccess stores the platform type; startLogin fetches the
     * platform profile for 2, 3 and 8 and goes straight to goInputMessage for any other value,
     * including -1.
     */
    private int thirdPartType = -1;
    /**
     * Empty until setWeiXinUnionid stores a value; it is sent as thirdparty_unionId with every
     * third-party login request.
     */
    private String weixinUnionID = "";
    /**
     * Set to the platform number by each third-party login button before that platform's flow
     * starts; the handler declares its own local named flag, so the two are separate.
     */
    private int flag = -1;
    /**
     * Zeroed with ddddRole_id before each account login, then set by startLogin; the role id is
     * written to the "user-Info" preference file only after the user row is stored.
     */
    private long ddddUser_id = 0;
    private long ddddRole_id = 0;

    private Bitmap bm;
    private ElneriaApplication app;
    private BaseController controller;

    private String account;
    /**
     * Selects which input panel disposeLayout shows; onCreate derives it from isFrom, and
     * setDisplayLayout changes it from label text.
     */
    private DisplayLayout displayLayout;
    /**
     * Six layouts map onto five panels: Register and PhoneRegister both show registerPhoneLayout.
     */
    private enum DisplayLayout {
        AccountLogin, PhoneLogin, ThirdLogin, Register, PhoneRegister, ThridRegister;
    }
    /**
     * Besides picking login or register UI, this value selects which phone field is read, is sent
     * as the SMS request "type", and is the suffix of the resend-countdown preference key.
     */
    private int isFrom;// 0为登录 1为注册

    /**
     * Parsed from the login-success response in the handler and cleared before each account login;
     * startLogin returns at once while it is null.
     */
    private UserEntity mUser = null; //用户实体
    /**
     * Holds the label text of the last tapped header or footer label, which setDisplayLayout turns
     * into a layout.
     */
    private String changeText = "";
    private DialogFactory dialogFactory;

    /**
     * Empty until the captcha page returns a ticket in onActivityResult; getIdentifyCode sends
     * whatever value it holds.
     */
    private String ticket = "";

    /**
     * Becomes true only when the guidance screen returns RESULT_OK, and is then copied into the
     * extras of each follow-up screen.
     */
    private boolean isExperience = false;   // 是否立即体验

    Intent intent;

    /**
     * Order matters here: the content view must be set before setTitle and initView look up views,
     * and initController must run before the QQ check below because thirdPartLoginSuccess casts
     * controller and sends a request through it.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.win_login);
        app = AppUtil.getApp(this);

        // The push SDK is initialized with the application context, so it does not hold a
        // reference to this screen.
        PushManager.getInstance().initialize(this.getApplicationContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mLcdWidth = dm.widthPixels;
        mDensity = dm.density;

        thirdPart = new ThirdPartLogin(this);
        thirdPart.setthirdPartLoginListener(this);
        if (getIntent() != null) {
            // The pwd_lock_clear extra resets application state before any saved account is read.
            if (getIntent().getBooleanExtra("pwd_lock_clear", false)) {
                app.reset();
            }
            account = getIntent().getStringExtra("account");
            isFrom = getIntent().getIntExtra("isFrom", 0);
            // isFrom 0 opens the account-login panel; any other value opens the register panel.
            if (isFrom == 0) {
                displayLayout = DisplayLayout.AccountLogin;
            } else {
                displayLayout = DisplayLayout.Register;
            }
        }

        setTitle();
        initView();
        initEvents();
        initController();

        // 判断QQ授权未断开,接着登录（QQ获取的时候，会退时进来）
        if (SharedPreferenceUtils.getIsFromQQ(this)) {
            // When a QQ authorization was interrupted, the saved openid and token are replayed as
            // a type-3 third-party login, so the user does not have to authorize again.
            Bundle b = SharedPreferenceUtils.getFrom_token_openid(this);
            thirdPartLoginSuccess(b.getString("from_qq_openid"), b.getString("from_qq_token"), 3);
        }
        app.addActivity(this);

        // Runs last because it needs the panels that initView looked up.
        disposeLayout(displayLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is made fully transparent again on every resume, matching what setTitle
        // does at creation.
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#00FFFFFF"));//这个是设置无色透明

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hands the trimmed account text back under the result code
        // login_requestCode, finishes the screen and reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("account", email.getText().toString().toString().trim());
            setResult(LoginOrRegisterAct.login_requestCode, data);
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Looks up every view, wires the click handlers, pre-fills the account field and styles the
     * header labels according to isFrom.
     */
    public void initView() {
        bootomText = (TextView) findViewById(R.id.bootomText);
        ModUtils.setTypeface(this, bootomText, "Medium.otf");
        loginTextView = (TextView) findViewById(R.id.login_text);
        loginTextView.setOnClickListener(this);
        loginCursor = (ImageView) findViewById(R.id.login_cursor);
        registerTextView = (TextView) findViewById(R.id.register_text);
        registerTextView.setOnClickListener(this);
        registerCursor = (ImageView) findViewById(R.id.register_cursor);
        email = (EditText) findViewById(R.id.email);
        pwd = (EditText) findViewById(R.id.pwd);


        phoneLoginEdit = (EditText) findViewById(R.id.phone_login);
        phoneRegisterEdit = (EditText) findViewById(R.id.phone_register);

        bottomLoginLayout = (LinearLayout) findViewById(R.id.bottom_login_lay);
        bottomLeftText = (TextView) findViewById(R.id.bottom_left_login_text);
        bottomLeftText.setOnClickListener(this);
        bottomRightText = (TextView) findViewById(R.id.bottom_right_login_text);
        bottomRightText.setOnClickListener(this);

        bottomRegisterLayout = (LinearLayout) findViewById(R.id.bottom_register_lay);
        bottomLeftRegisterText = (TextView) findViewById(R.id.bottom_left_register_text);
        bottomLeftRegisterText.setOnClickListener(this);
        bottomRightRegisterText = (TextView) findViewById(R.id.bottom_right_register_text);
        bottomRightRegisterText.setOnClickListener(this);

        loginAccountLayout = (LinearLayout) findViewById(R.id.login_account_layout);
        loginPhoneLayout = (LinearLayout) findViewById(R.id.login_phone_layout);

        registerPhoneLayout = (LinearLayout) findViewById(R.id.register_phone_layout);

        thirdLoginLayout = (LinearLayout) findViewById(R.id.third_login_layout);
        thirdRegisterLayout = (LinearLayout) findViewById(R.id.third_register_layout);

        thirtText = (TextView) findViewById(R.id.thirtText);

        //输入框获取焦点、失去焦点时的变化
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ElneriaLog.i("elneria", "emailhasFocus==" + hasFocus);
                if (hasFocus) {
                    email.setHint("");
                    pwd.setHint(R.string.loginpwd);
                } else {
                    email.setHint(R.string.login_phone_email);
                    pwd.setHint("");
                }
            }
        });

        // The saved "userName" is pre-filled only when it reads as an email or mobile number; the
        // account extra is applied afterwards, so it wins when both exist.
        String e = (String) SharedPreferenceUtils.getValue(this, "userName", "userName", String.class);
        if (e != null && (ModUtils.isEmail(e) || ModUtils.isMobileNO(e))) {
            email.setText(e);
        }
        if (account != null) {
            email.setText(account);
        }

        // In login mode only the account_login header shows and the register header is hidden; in
        // register mode the header reads phone_register with its cursor and the second label
        // offers third_register.
        if (isFrom == 0) {
            bottomLoginLayout.setVisibility(View.VISIBLE);
            bottomRegisterLayout.setVisibility(View.GONE);

            loginTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_normal));
            ModUtils.setTypeface(this, loginTextView, "Bold.otf");
            loginTextView.setText(getString(R.string.account_login));
            loginCursor.setVisibility(View.INVISIBLE);

            registerTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_small));
            ModUtils.setTypeface(this, registerTextView, "Medium.otf");
            registerCursor.setVisibility(View.INVISIBLE);

            registerTextView.setVisibility(View.GONE);
        } else {
            bottomLoginLayout.setVisibility(View.GONE);
            bottomRegisterLayout.setVisibility(View.VISIBLE);

            loginTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_normal));
            ModUtils.setTypeface(this, loginTextView, "Bold.otf");
            loginTextView.setText(getString(R.string.phone_register));
            loginCursor.setVisibility(View.VISIBLE);

            registerTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_small));
            ModUtils.setTypeface(this, registerTextView, "Medium.otf");
            registerCursor.setVisibility(View.INVISIBLE);
            registerTextView.setText(getString(R.string.third_register));
        }


    }

    public DisplayLayout getDisplayLayout() {
        return displayLayout;
    }

    /**
     * Matches the text against the localized label strings; empty or unmatched text leaves
     * displayLayout unchanged. For example, the phone_login string gives PhoneLogin, and an
     * unrelated label keeps the previous layout.
     */
    public void setDisplayLayout(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(getString(R.string.account_login))) {
                displayLayout = DisplayLayout.AccountLogin;
            } else if (text.equals(getString(R.string.phone_login))) {
                displayLayout = DisplayLayout.PhoneLogin;
            } else if (text.equals(getString(R.string.third_login))) {
                displayLayout = DisplayLayout.ThirdLogin;
            } else if (text.equals(getString(R.string.account_register))) {
                displayLayout = DisplayLayout.Register;
            } else if (text.equals(getString(R.string.phone_register))) {
                displayLayout = DisplayLayout.PhoneRegister;
            } else if (text.equals(getString(R.string.third_register))) {
                displayLayout = DisplayLayout.ThridRegister;
            }
        }
    }

    /**
     * Validates the account and password fields and sends an account/login request; the reply
     * comes back to the handler as a login-success or failure message.
     */
    private void login() {

        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(LoginAct.this, R.string.no_internet);
            return;
        }

        String e = email.getText().toString().trim();
        String p = pwd.getText().toString().trim();

        // Digits-only input is validated as a mobile number and anything else as an email, so
        // "13x…" style text falls into the email check and shows mail_err on failure.
        Boolean isNumber = ModUtils.isNumeric(e);

        if (TextUtils.isEmpty(e)) {

            ElneriaToast.showToast(this, getString(R.string.input_account));
            return;
        }

        boolean isValid;

        isValid = isNumber ? ModUtils.isMobileNO(e) : ModUtils.isEmail(e);
        ModUtils.isPassword(p);

        if (!isValid) {
            if (isNumber) {
                ElneriaToast.showToast(this, getString(R.string.phone_err));
            } else {
                ElneriaToast.showToast(this, getString(R.string.mail_err));
            }
            return;
        } else {
            showLoading();
            // The 50-second timeout message is queued before the request is sent, so a reply that
            // never comes still ends with the loading dialog dismissed.
            handler.sendEmptyMessageDelayed(hasNoTimeOutFLAG, hasNoTimeOutDelayTime);
            RequestEntity requestEntity = new RequestEntity("user_login_new", "5.1");
            requestEntity.setMethodJava("account/login");
            //只有为手机号的时候登录才传递phone参数，其他情况都传递email参数。
            if (isNumber) {
                requestEntity.addParam("email", "");
                requestEntity.addParam("phone", e);
            } else {
                requestEntity.addParam("email", e);
                requestEntity.addParam("phone", "");
            }
            requestEntity.addParam("app_version", PhoneUitl.getApkVersion(this));
            requestEntity.addParam("phone_type", PhoneUitl.phoneType());
            requestEntity.addParam("phone_system", PhoneUitl.phoneSystem());
            requestEntity.addParam("app_channel", PhoneUitl.appChannel(this));
            requestEntity.addParam("password", p);
            // The local database is deleted before the login request, so data written by
            // startLogin starts from an empty store.
            DBHelper.deleteDB(this);
            ((LoginController) this.controller).login(requestEntity);
        }
    }

    /**
     * Second step of SMS login or registration: reads the phone field selected by isFrom and
     * requests a code with the captcha ticket. Non-numeric input always fails the check. On
     * success the handler receives the message that opens LoginYanZhengAct.
     */
    private void getIdentifyCode() {
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(LoginAct.this, R.string.no_internet);
            return;
        }

        String phoneNum;

        if (isFrom == 0) {
            phoneNum = phoneLoginEdit.getText().toString().trim();
        } else {
            phoneNum = phoneRegisterEdit.getText().toString().trim();
        }
        Boolean isNumber = ModUtils.isNumeric(phoneNum);
        if (isNumber? !ModUtils.isMobileNO(phoneNum) : true) {
            ElneriaToast.showToast(this, getString(R.string.phone_err));
        } else {
            showLoading();
            RequestEntity request = new RequestEntity("account/sendSmsLogin", "5.1");
            request.addParam("phone",phoneNum);
            request.addParam("type",isFrom);
            request.addParam("ticket",ticket);
            ((LoginController) this.controller).sendSmsLogin(request);
        }
    }

    /**
     * First step of getting an SMS code: checks the number with isNumeric11 and asks for a captcha
     * page URL. No loading dialog is shown. The reply arrives as the handler message that calls
     * gotoVerifyActivity.
     */
    private void getJsUrl() {       // 获取js链接
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(LoginAct.this, R.string.no_internet);
            return;
        }

        String phoneNum;

        if (isFrom == 0) {
            phoneNum = phoneLoginEdit.getText().toString().trim();
        } else {
            phoneNum = phoneRegisterEdit.getText().toString().trim();
        }
        Boolean isNumber = ModUtils.isNumeric(phoneNum);

        if (isNumber ? !ModUtils.isNumeric11(phoneNum) : true) {
            ElneriaToast.showToast(this, getString(R.string.phone_err));
        } else {
            RequestEntity request = new RequestEntity("captcha/getTencentUrlForSms", "2.0");
            ((LoginController) this.controller).getJsUrl(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 50 * 1000 = 50000 ms, the delay after which the timeout message dismisses the loading
     * dialog.
     */
    private final static int hasNoTimeOutDelayTime = 50 * 1000;
    private final static int hasNoTimeOutFLAG = 112;
    /**
     * Receives the controller's result messages; created with the no-argument constructor while
     * the activity is built, so messages are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            Bundle bundle = msg.getData();

            switch (flag) {

                // Shows the response message in a one-button dialog after hiding the loading
                // indicator.
                case 4105: {   // 年龄提示

                    dissMissLoading();
                    ResponseEntity response = (ResponseEntity) msg.obj;
                    handlerAgeDialog(LoginAct.this, response.getMessage());
                    break;
                }
                // Cancels the pending timeout and shows the String carried in msg.obj as a toast.
                case 4102: {   // 请求失败
                    handler.removeMessages(hasNoTimeOutFLAG);
                    ElneriaToast.showToast(LoginAct.this, (String) msg.obj);
                    break;
                }

                // The SMS code was sent: opens LoginYanZhengAct with isStartTimer false and no
                // lastTime, unlike the countdown path in onClick, which passes true and the
                // elapsed seconds.
                case 4104: {      // 发送验证码成功， 跳转到填写页面
                    dissMissLoading();

                    Intent intent = new Intent();
                    if (isFrom == 0) {
                        intent.putExtra("phone", phoneLoginEdit.getText().toString().trim());
                    } else {
                        intent.putExtra("phone", phoneRegisterEdit.getText().toString().trim());
                    }

                    intent.putExtra("isFrom", isFrom);
                    intent.putExtra("isStartTimer", false);
                    intent.putExtra("isExperience", isExperience);
                    intent.setClass(LoginAct.this, LoginYanZhengAct.class);
                    startActivity(intent);

                    break;
                }

                // Needs both url and code in the response; when either is null nothing happens.
                // code arrives as a string and is parsed to an int before gotoVerifyActivity
                // decides whether the captcha page is needed.
                case 4113:{   // 需要图形验证
                    ResponseEntity response = (ResponseEntity) msg.obj;
                    try {
                        if(!response.getResp().isNull("url") && !response.getResp().isNull("code")){
                            String url = response.getResp().getString("url");
                            int code = Integer.parseInt(response.getResp().getString("code"));
                            gotoVerifyActivity(url,code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Fires only if nothing removed it within 50 seconds; it just hides the loading
                // dialog.
                case hasNoTimeOutFLAG: {//请求50秒未返回，提示超时
                    dissMissLoading();
                    break;
                }

                // Login reply: after releaseVariable has cleared controller the message is
                // ignored. With stored body-index rows for the role, preferences and the database
                // are wiped on a background thread before startLogin; otherwise startLogin runs
                // immediately.
                case 4103: {   // 登录成功

                    try {
                        if (controller == null) {
                            return;
                        }
                        ResponseEntity reResponseEntity = (ResponseEntity) msg.obj;
                        mUser = ((LoginController) controller).parseUser(LoginAct.this,
                            reResponseEntity);
                        // Captured as a final local so the AsyncTask below can pass it to
                        // startLogin.
                        final long user_id = mUser.getUser_id();
                        int bodyIndexSum = OperationDB_BodyIndex.getBodyIndexCount(
                            LoginAct.this,
                            mUser.getRole_id());
                        if (bodyIndexSum > 0) {
                            //计算体重记录总天数
                            long oldRecordTime = OperationDB_BodyIndex.queryFistBodyIndexTime(
                                LoginAct.this, mUser.getRole_id());

                            // The statistics payload joins the row count and first record time
                            // with "-", e.g. 12 rows and time T give "12-T".
                            if (mApp != null) {
                                StatisticsManager.statistics(mApp, 10100,
                                    10107,
                                    1,
                                    String.valueOf(bodyIndexSum)
                                        + "-"
                                        + oldRecordTime);
                            }

                            final ResponseEntity reResponseEntity1 = reResponseEntity;
                            // doInBackground wipes the per-user preference files, stored password,
                            // QQ flag and database off the main thread; onPostExecute runs on the
                            // main thread, so startLogin always sees the wiped state.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... arg0) {
                                    SharedPreferenceUtils.clearFile(LoginAct.this, "user-Info");
                                    SharedPreferenceUtils.clearFile(LoginAct.this,
                                        "NEW_WEIGHTING_RECORD");
                                    SharedPreferenceUtils.clearFile(LoginAct.this,
                                        "is_download_complete");
                                    SharedPreferenceUtils.clearFile(LoginAct.this,
                                        "is_download_step");
                                    SharedPreferenceUtils.clearFile(LoginAct.this,
                                        "main_fragment");

                                    // 清除百度云存储
                                    TokenSharedPreferenceUtils.clearBaidu(LoginAct.this);
                                    SharedPreferenceUtils.savePsd(LoginAct.this, "");
                                    SharedPreferenceUtils.saveIsFromQQ(LoginAct.this, false);
                                    DBHelper.clearDb(LoginAct.this);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    // Needs its own catch because the enclosing try has already
                                    // finished by the time onPostExecute runs.
                                    try {
                                        startLogin(reResponseEntity1, user_id);
                                    } catch (JSONException e) {
                                        SharedPreferenceUtils.clearFile(LoginAct.this,
                                            "user-Info");
                                        dissMissLoading();
                                        handler.removeMessages(hasNoTimeOutFLAG);
                                        ElneriaToast.showToast(LoginAct.this,
                                            getString(R.string.login_failure));
                                        e.printStackTrace();
                                    }
                                }
                            }.execute();
                        } else {
                            // No stored records for this role, so nothing is wiped and startLogin
                            // proceeds at once.
                            startLogin(reResponseEntity, user_id);
                        }

                    } catch (Exception e) {
                        SharedPreferenceUtils.clearFile(LoginAct.this, "user-Info");
                        dissMissLoading();
                        handler.removeMessages(hasNoTimeOutFLAG);
                        ElneriaToast.showToast(LoginAct.this,
                            getString(R.string.login_failure));
                        e.printStackTrace();
                    }

                    break;
                }

                //=================================第三方授权结果
                case 4114: {
                    String resultCode = bundle.getString("resultCode");
                    String errorMsg = bundle.getString("errorMsg");

                    if (TextUtils.isEmpty(resultCode)) {
                        ElneriaToast.showToast(LoginAct.this.getApplicationContext(), R.string.request_failed);
                        // 绑定账户或登录账户的网络请求失败，返回第三方错误码
                        StatisticsManager.statistics(LoginAct.this.getApplicationContext(), app.getUser_id(),
                            app.getMainRole().getRole_id(), 200000,
                            200007, 1, "");
                        AuthWeightUtils.returnThirdpartyAuthInfo(LoginAct.this,
                            ThirdPartyModel.getInstance().getClientSchema(),
                            "202", "", "", "", "", 0L);
                        break;
                    }

                    if ("6999".equals(resultCode)) {
                        go2AuthErrorAct(4, resultCode, errorMsg);
                        break;
                    }
                    if ("6998".equals(resultCode)) {
                        go2AuthErrorAct(6, resultCode, errorMsg);
                        break;
                    }
                    if ("6997".equals(resultCode)) {
                        go2AuthErrorAct(5, resultCode, errorMsg);
                        break;
                    }
                    if ("6996".equals(resultCode)) {
                        go2AuthErrorAct(7, resultCode, errorMsg);
                        break;
                    }
                    // Unlike the codes above, this one is returned to the client schema with its
                    // message and does not open an error screen.
                    if ("6995".equals(resultCode)) {
                        // 返回第三方错误码
                        StatisticsManager.statistics(LoginAct.this.getApplicationContext(), app.getUser_id(), app.getMainRole().getRole_id(),
                            200000, 200010, 1, "");
                        AuthWeightUtils.returnThirdpartyAuthInfo(LoginAct.this,
                            ThirdPartyModel.getInstance().getClientSchema(), resultCode, errorMsg, "", "", "", 0L);
                    }

                }
                break;
                // Stores the granted scale scope and client name in the ThirdPartyModel singleton,
                // then shows error type 3 when the Bluetooth reminder applies, or else opens the
                // weighing screen.
                case 4115: {   // 获取体重秤授权范围成功
                    String scope = bundle.getString("scope");
                    String name = bundle.getString("name");

                    ThirdPartyModel thirdPartyModel = ThirdPartyModel.getInstance();
                    thirdPartyModel.setScope(scope);
                    thirdPartyModel.setClientName(name);
                    if (AuthWeightUtils.isRemindBluetoothOpen(getApplicationContext())) {
                        go2AuthErrorAct(3, "", "");
                    } else {
                        go2WeightingAct();
                    }
                    break;
                }
            }
        }

    };

    /**
     * Goes straight to the main tab screen with no delay and no finish broadcast; used when the
     * account has has_device -1 and no third-party flow is active.
     */
    private void handle() {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    /**
     * 进入首页
     *
     * @param intent
     * @param time
     */
    private void delayStartActvity(final Intent intent, int time) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // 发送结束广播
                sendBroadcast(new Intent("com.elneria.v2.action_finished"));
                //启动首页
                startActivity(intent);
                finish();
            }
        }, time);
    }

    /**
     * Fetches the platform profile and continues to goInputMessage only from onComplete; onError
     * and onCancel do nothing, so in those cases the loading dialog stays until the timeout
     * message.
     */
    private void getUserInfor(SHARE_MEDIA platform, final long userID, final int type) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ElneriaLog.i("lipeng", data.toString());
                if (data != null) {

                    // Each platform type reads "name" and "iconurl" into the shared fields, then
                    // saves the name keyed by the user id in that platform's preference slot.
                    if (type == 2) {

                        if (data.get("name") != null) {
                            screen_name = data.get("name").toString();
                        }
                        if (data.get("iconurl") != null) {
                            profile_image_url = data.get("iconurl").toString();
                        }
                        // 把获取的新浪名字保存到sharedpreper中
                        SharedPreferenceUtils.saveThirdPartSinaName(LoginAct.this, "" + userID, "" + data.get("name"));

                    } else if (type == 3) {
                        if (data.get("name") != null) {
                            if (data.get("name") != null) {
                                screen_name = data.get("name").toString();
                            }
                            // 把获取的QQ名字保存到sharedpreper中
                            SharedPreferenceUtils.saveThirdPartqqName(LoginAct.this, "" + userID, "" + data.get("name"));
                        }

                        if (data.get("iconurl") != null) {
                            profile_image_url = data.get("iconurl").toString();
                        }

                    } else if (type == 8) {
                        if (data.get("name") != null) {
                            screen_name = data.get("name").toString();
                        }
                        if (data.get("iconurl") != null) {
                            profile_image_url = data.get("iconurl").toString();
                        }
                        ElneriaLog.d("elneria", "screen_name=" + screen_name + "---profile_image_url=" + profile_image_url);
                        SharedPreferenceUtils.saveThirdPartWeiXinName(LoginAct.this, "" + userID,
                            screen_name);
                    }
                }
                // Runs for every completed fetch, even when data is null, using whatever
                // screen_name and profile_image_url already hold.
                goInputMessage(type, userID);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }

    /**
     * 根据第三方登录的来源，跳转到相应的输入信息页面
     *
     * @param type 第三方登录的来源
     * @param ID   用户ID
     */
    private void goInputMessage(int type, long ID) {
        if (mUser.getPhone_no() != null && ModUtils.isMobileNO(mUser.getPhone_no())) {
            // 用手机号登录
            String username = mUser.getPhone_no();
            Intent intent = new Intent(LoginAct.this, WriteNameAct.class);
            intent.putExtra("userID", ID);
            intent.putExtra("screen_name", screen_name);
            intent.putExtra("profile_image_url", profile_image_url);
            intent.putExtra("username", username);
            intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
            startActivity(intent);

        } else if (mUser.getEmail() != null && ModUtils.isEmail(mUser.getEmail())) {
            // 用email
            if (smsIsEnable == 0) { //项目中后台配置的是否强制绑定手机号
                String username = mUser.getEmail();
                Intent intent = new Intent(LoginAct.this, BindPhoneAct.class);
                intent.putExtra("userID", ID);
                intent.putExtra("screen_name", screen_name);
                intent.putExtra("profile_image_url", profile_image_url);
                intent.putExtra("username", username);
                intent.putExtra("isFrom", 1);
                intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
                startActivity(intent);

            } else {// 进入输入姓名页面
                String username = mUser.getPhone_no();
                Intent intent = new Intent(LoginAct.this, WriteNameAct.class);
                intent.putExtra("userID", ID);
                intent.putExtra("screen_name", screen_name);
                intent.putExtra("profile_image_url", profile_image_url);
                intent.putExtra("username", username);
                intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
                startActivity(intent);
            }

        } else {// 手机号和邮箱都为空的情况
            if (smsIsEnable == 0) { //项目中后台配置的是否强制绑定手机号
                Intent intent = new Intent(LoginAct.this, BindPhoneAct.class);
                intent.putExtra("userID", ID);
                intent.putExtra("screen_name", screen_name);
                intent.putExtra("profile_image_url", profile_image_url);
                intent.putExtra("username", "");
                intent.putExtra("isFrom", 2);
                intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
                startActivity(intent);
            } else {// 进入输入姓名页面
                String username = mUser.getPhone_no();
                Intent intent = new Intent(LoginAct.this, WriteNameAct.class);
                intent.putExtra("userID", ID);
                intent.putExtra("screen_name", screen_name);
                intent.putExtra("profile_image_url", profile_image_url);
                intent.putExtra("username", username);
                intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
                startActivity(intent);
            }
        }

        // After the next screen is started, the loading dialog and timeout are cleared and the
        // platform's stored authorization is deleted through thirdPart.
        dissMissLoading();
        handler.removeMessages(hasNoTimeOutFLAG);
        thirdPart.delete(this); // 删除授权信息
    }

    // 接收回调，用来获取授权符
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        String resultJD = "";
        // 京东登录返回值
        if (requestCode == 1001 && data != null) {
            resultJD = data.getStringExtra("result");
            ElneriaLog.i("qianmo2", "resultJD==" + resultJD);
            String openid = "";
            String token = "";
            try {
                JSONObject result = new JSONObject(resultJD);

                openid = result.getString("uid");
                token = result.getString("access_token");
                screen_name = result.getString("user_nick");
                SharedPreferenceUtils.saveThirdPartJDName(this, openid, screen_name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            thirdPartLoginSuccess(openid, token, 7);

            Log.i("elneria", "result===" + resultJD);
        } else if (requestCode == 21 && resultCode == RESULT_OK && data != null) {
            Object obj = data.getExtras().get("result_info");

            String openid = "";
            String token = "";
            try {
                String result = obj.toString();
                JSONObject jsonObj = new JSONObject(result);
                // 用户ID，字符串形式，是用户的唯一标识
                openid = jsonObj.getString("uid");
                // 令牌
                token = jsonObj.getString("access_token");

                //用户昵称
                screen_name = jsonObj.getString("username");
                // 头像地址
                profile_image_url = jsonObj.getString("uheadpic");
                // 把获取的乐语名字保存到sharedpreper中
                SharedPreferenceUtils.saveThirdPartLeYuName(this, openid, screen_name);

                ElneriaLog.i("qianmo2", "screen_name==" + screen_name);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            thirdPartLoginSuccess(openid, token, 6);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String randstr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr)) {
                getIdentifyCode(); //获取短信验证码
            }
            Log.e("onActivityResult", "verifysucc");
        } else if (requestCode == REQUEST_CODE_GUIDANCE_EXPLAIN && resultCode == RESULT_OK) {
            isExperience = true;
        }
    }

    /**
     * Builds a new DialogFactory on each call, so an earlier dialog object is not reused; the
     * single button only dismisses.
     */
    private void handlerAgeDialog(Context context, String message) {
        dialogFactory = null;
        dialogFactory = new DialogFactory(context);

        String ok = context.getString(R.string.ok_cn);
        dialogFactory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_over_two_line_text_one_button,
                new String[] {""}, message, ok);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    /**
     * Stays 0 until a login response carries smsIsEnable; 0 sends email-only and contact-less
     * users to BindPhoneAct in goInputMessage.
     */
    private int smsIsEnable; //是否强制绑定手机号

    /**
     * Applies a successful login. Users with no role are saved and sent to profile completion.
     * Users with a role get roles, user row, device list, measurements and pedometer settings
     * written, then move on to the main screen or the third-party flow. Any failing step shows
     * get_userinfo_failure or opens AuthErrorAct type 0.
     */
    private void startLogin(ResponseEntity response, long ddddUser_id) throws JSONException {

        if(mUser == null){
            return;
        }

        // Updated only when the key is present, so a response without it keeps the previous value
        // in the field.
        if (!response.getResp().isNull("smsIsEnable")) {
            smsIsEnable = response.getResp().getInt("smsIsEnable");
            SharedPreferenceUtils.putValue(LoginAct.this, "force_bind_phone", "force_bind_phone",smsIsEnable ,true );
        }

        //登录成功后修改推送token
        if (app != null && app.getPushToken() != null) {
            AsyncMessageUtils amu = new AsyncMessageUtils(LoginAct.this, null);
            amu.updatePushToken(app, ddddUser_id, app.getPushToken());
        }

        LoginAct.this.ddddUser_id = ddddUser_id;
        // Dropping the cached user, and for role holders the current role, makes the application
        // reload them from what this method stores.
        AppUtil.getApp(LoginAct.this).setUser(null);
        if (mUser.getRole_id() > 0) {
            LoginAct.this.ddddRole_id = mUser.getRole_id();
            AppUtil.getApp(LoginAct.this).setCurrentRole(null);
        } else {
            // No role yet: the user row is inserted or updated and the user id saved. A
            // third-party flow then ends in AuthErrorAct type 0; otherwise the flow continues to
            // profile completion.
            UserEntity userEntity_2 = OperationDB_User.selectUserByUserIdDB(LoginAct.this, ddddUser_id);
            if (userEntity_2 == null) {
                OperationDB_User.insertUserDB(LoginAct.this, mUser);//如果数据库中没有这个用户则插入此用户
            } else {
                //如果数据库中有这个用户则更新此用户
                OperationDB_User.updateUserDB(LoginAct.this, mUser);
            }
            SharedPreferenceUtils.putValue(LoginAct.this, "user-Info", "user_id", ddddUser_id);
            if (ThirdPartyModel.getInstance().getType() != null) {
                go2AuthErrorAct(0, "", "");
            } else {
                int type = thirdPartType;
                // 新浪微博登录
                if (type == 2) {
                    getUserInfor(SHARE_MEDIA.SINA, ddddUser_id, thirdPartType);
                }
                // 腾讯QQ登录
                else if (type == 3) {
                    getUserInfor(SHARE_MEDIA.QQ, ddddUser_id, thirdPartType);
                }
                // 微信登录
                else if (type == 8) {
                    getUserInfor(SHARE_MEDIA.WEIXIN, ddddUser_id, thirdPartType);
                } else {
                    goInputMessage(type, ddddUser_id);
                }
            }
        }

        // 如果登录成功将邮箱或电话保存到本地
        String userName = "";
        if (mUser.getPhone_no() != null && ModUtils.isMobileNO(mUser.getPhone_no())) {
            userName = mUser.getPhone_no();
        } else if (mUser.getEmail() != null && ModUtils.isEmail(mUser.getEmail())) {
            userName = mUser.getEmail();
        }
        SharedPreferenceUtils.putValue(LoginAct.this, "userName", "userName", userName);

        if (mUser.getRole_id() > 0) {
            // A false result skips all role data and goes to the failure branch at the end.
            if (OperationDB_Role.updateAllRolesAndRoleInfos(LoginAct.this, response.getResp(), mUser.getUser_id())) {

                UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(LoginAct.this, ddddUser_id);
                long uID = 0;
                if (userEntity == null) {
                    uID = OperationDB_User.insertUserDB(LoginAct.this, mUser);//如果数据库中没有这个用户则插入此用户
                } else {
                    //如果数据库中有这个用户则更新此用户
                    uID = OperationDB_User.updateUserDB(LoginAct.this, mUser);
                }

                // The insert or update id must be positive before ids are saved and the optional
                // data is parsed.
                if (uID > 0) {

                    SharedPreferenceUtils.putValue(LoginAct.this, "user-Info", "user_id", ddddUser_id);
                    SharedPreferenceUtils.putValue(LoginAct.this, "user-Info", "role_id", ddddRole_id);
                    //【初始化步数内容】
                    AsyncMessageUtils amu = new AsyncMessageUtils(LoginAct.this, loadingDialog);
                    amu.downloadPedometer_step(ddddUser_id, mUser.getRole_id());

                    if (mUser.getUser_id() > 0) {
                        //解析蓝牙,通用,网络设备列表
                        ((LoginController) controller).parseDeviceList(response);
                    }

                    // Each optional section is parsed only when the key is present and non-null,
                    // so a missing section is skipped without error.
                    if (!response.getResp().isNull("last_body_measure")) {
                        //更新last_body_measure
                        ((LoginController) controller).parseLastBodyMeasure(response.getResp()
                            .getJSONObject("last_body_measure"));
                    }
                    if (!response.getResp().isNull("end_body_index")) {
                        //保存最后一条bodyindex
                        ((LoginController) controller).parseLastBodyIndex(response.getResp()
                            .getJSONObject("end_body_index"));
                    }
                    if (!response.getResp().isNull("otherBabyInfo")) {
                        //宝宝数据
                        ((LoginController) controller).parseOtherBabyInfo(response.getResp()
                            .getJSONObject("otherBabyInfo"));
                    }
                    if (!response.getResp().isNull("pedometer_data")) {
                        //计步数据
                        ((LoginController) controller).parseLastPedometer(response.getResp()
                            .getJSONObject("pedometer_data"));
                    }

                    /*下载体脂数据 */
                    if (!response.getResp().isNull("end_body_index")) {
                        ElneriaApplication.isDownLoadBodyIndex = true;
                        long lasttime = Long.parseLong(response.getResp().getJSONObject("end_body_index")
                            .getString("local_time"));
                        ((LoginController) controller).downloadBodyIndex(
                            mUser.getUser_id(),
                            mUser.getRole_id(), lasttime, 200);
                    } else {
                        SharedPreferenceUtils.putValue(LoginAct.this,
                            "is_download_complete",
                            String.valueOf(mUser.getRole_id()), true);
                    }

                    // Bulk inserts run only for non-empty arrays.
                    if (!response.getResp().isNull("otherBodyIndexList")) {
                        JSONArray otherBodyIndexList = response.getResp().getJSONArray(
                            "otherBodyIndexList");
                        if (otherBodyIndexList.length() > 0) {
                            OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(
                                LoginAct.this, otherBodyIndexList,
                                true);
                        }
                    }

                    if (!response.getResp().isNull("otherBodyMeasureList")) {
                        JSONArray otherBodyMeasureInfo = response.getResp().getJSONArray(
                            "otherBodyMeasureList");
                        if (otherBodyMeasureInfo.length() > 0) {
                            OperationDB_BodyMeasure.bulkInsertBodyMeasureAfterDownloadFromServer(
                                LoginAct.this, otherBodyMeasureInfo);
                        }
                    }
                    // Even after successful writes, a missing main role aborts with
                    // get_userinfo_failure, or with AuthErrorAct type 0 in a third-party flow.
                    if (AppUtil.getApp(LoginAct.this).getMainRole() == null) {
                        if (ThirdPartyModel.getInstance().getType() != null) {
                            go2AuthErrorAct(0, "", "");
                        } else {
                            SharedPreferenceUtils.clearFile(LoginAct.this, "user-Info");
                            ElneriaToast.showToast(LoginAct.this, getString(R.string.get_userinfo_failure));
                        }
                        dissMissLoading();
                        return;
                    }

                    // These keys are read with getInt and getLong, so a response without them
                    // throws JSONException after most of the login data has been written, but
                    // before any of the screens below is opened.
                    int pedometerStatus = response.getResp().getInt("pedometer_status");
                    long pedometerStatusUpdateTime = response.getResp().getLong("pedometer_status_update_time");
                    int pedometerLatestTime = response.getResp().getInt("pedometer_latest_time");

                    // has_device -1 skips the sync-source and latest-day preferences and navigates
                    // at once. Other values store them first and use the delayed start.
                    if (mUser.getHas_device() == -1) {
                        if (ThirdPartyModel.getInstance().getType() == null) {
                            handle();
                        } else {
                            // 三方类型是到授权页面
                            if ("auth".equals(ThirdPartyModel.getInstance().getType())) {
                                go2AuthAct();
                            } else if ("weight".equals(ThirdPartyModel.getInstance().getType())) {
                                // 三方类型是到称重页面
                                // 账号没有绑定蓝牙设备，进入称重页面时弹出无权限提示信息
                                go2AuthErrorAct(8, "", "");
                            }
                        }
                    } else {
                        // 登陆时带上healthkit否应该读运动的标签
                        JSONObject sourceReuslt = response.getResp().getJSONObject("healthkitFlag");
                        // Every key in healthkitFlag is saved with its long value in a preference
                        // file named after the user, e.g. user 42 writes to
                        // "pedometer_last_time_every_source42".
                        Iterator<String> sources = sourceReuslt.keys();
                        while (sources.hasNext()) {
                            String source = sources.next();
                            SharedPreferenceUtils.putValue(LoginAct.this,
                                "pedometer_last_time_every_source" + mUser.getUser_id(),
                                source, sourceReuslt.getLong(source));
                        }
                        String pedometerDataLatestTime = response.getResp().getString("pedometer_latest_day_time");
                        ElneriaLog.e("LoginAct", "pedometerDataLatestTime: " + pedometerDataLatestTime);
                        // An empty pedometer_latest_day_time is stored as 0; otherwise the string
                        // is parsed as an int.
                        SharedPreferenceUtils.setAndGetPedometerDataLatestTime(LoginAct.this, false,
                            TextUtils.isEmpty(pedometerDataLatestTime) ? 0 : Integer.parseInt(pedometerDataLatestTime),
                            mUser.getUser_id());

                        if (ThirdPartyModel.getInstance().getType() == null) {
                            // 不是三方类型
                            Intent intent = new Intent(LoginAct.this, MainTabActivity.class);
                            delayStartActvity(intent, 1000);
                        } else {
                            // 三方类型是到授权页面
                            if ("auth".equals(ThirdPartyModel.getInstance().getType())) {
                                go2AuthAct();
                            }
                            // 三方类型是到称重页面
                            else if ("weight".equals(ThirdPartyModel.getInstance().getType())) {
                                // 获取授权是否充足
                                ((LoginController)controller).getScaleScope(app.getUser_id(), ThirdPartyModel
                                    .getInstance().getAccessToken());
                            }
                        }
                    }
                    ElneriaLog.i("elneria", "status==" + pedometerStatus);
                    // pedometer_status 1 marks step counting as closed; the update time is
                    // multiplied by 1000 before storing, e.g. 1700 becomes 1700000.
                    SharedPreferenceUtils.setClosedStep(LoginAct.this, pedometerStatus == 1);//1:关闭
                    SharedPreferenceUtils.setAndGetClosedStepTime(LoginAct.this, false,
                        pedometerStatusUpdateTime * 1000, mUser.getUser_id());
                    SharedPreferenceUtils.setAndGetOneMinuteLatestTime(LoginAct.this, false,
                        pedometerLatestTime, mUser.getUser_id());
                } else {
                    // The user row could not be written, so nothing further is saved and the user
                    // sees the failure or error screen.
                    if (ThirdPartyModel.getInstance().getType() != null) {
                        go2AuthErrorAct(0, "", "");
                    } else {
                        ElneriaToast.showToast(LoginAct.this, getString(R.string.get_userinfo_failure));
                    }
                    dissMissLoading();
                }
            } else {
                if (ThirdPartyModel.getInstance().getType() != null) {
                    go2AuthErrorAct(0, "", "");
                } else {
                    SharedPreferenceUtils.clearFile(LoginAct.this, "user-Info");
                    ElneriaToast.showToast(LoginAct.this, getString(R.string.get_userinfo_failure));
                }
                dissMissLoading();
            }
        }
    }

    /**
     * 第三方三方登陆成功,得到注册平台uid和授权token这里会先判断第三方授权为为正确的
     *
     * @param type   登陆平台[新浪微薄:2 ; QQ:3; 微信:8;]
     * @param uID    平台uid
     * @param result 授权token
     * @category 第三方登陆成功
     */
    @Override
    public void thirdPartLoginSuccess(String uID, String result, Object type) {
        if (uID == null) {
            if (type instanceof Integer && 24 == (int) type) {
            } else if (type instanceof Integer && 23 == (int) type) {
                ElneriaToast.showToast(LoginAct.this, getString(R.string.get_authorization_sso_failure));
            } else {
                ElneriaToast.showToast(LoginAct.this, getString(R.string.get_authorization_failure));

            }
        } else {
            /** 弹出加载框 */
            showLoading();
            handler.sendEmptyMessageDelayed(hasNoTimeOutFLAG, hasNoTimeOutDelayTime);
            // type must be an Integer here; it is remembered so startLogin can pick the profile
            // fetch for the platform.
            thirdPartType = (int) type; // 登录来源, qq:3 新浪:2

            RequestEntity thirdPartLogin_newRe = new RequestEntity(
                "thirdparty_login_new", "5.1");
            thirdPartLogin_newRe.setMethodJava("account/thirdPartyLogin");
            thirdPartLogin_newRe.addParam("thirdparty_uid", uID);
            thirdPartLogin_newRe.addParam("thirdparty_unionId", weixinUnionID);
            thirdPartLogin_newRe.addParam("source", 4);
            thirdPartLogin_newRe.addParam("type", type);
            thirdPartLogin_newRe.addParam("access_token", result);


            thirdPartLogin_newRe.addParam("app_version", PhoneUitl.getApkVersion(this));
            thirdPartLogin_newRe.addParam("phone_type", PhoneUitl.phoneType());
            thirdPartLogin_newRe.addParam("phone_system", PhoneUitl.phoneSystem());
            thirdPartLogin_newRe.addParam("app_channel", PhoneUitl.appChannel(this));
            // The local database is deleted before the request, as in login().
            DBHelper.deleteDB(this);
            ((LoginController) this.controller).thirdLogin(thirdPartLogin_newRe);

            if (thirdPart != null) {
                // 退出百度的授权
                thirdPart.startBaiduLogout(FrontiaAuthorization.MediaType.BAIDU, this);
            }
        }
    }

    /**
     * @param strid
     * @category 得到微信unionid
     */
    @Override
    public void setWeiXinUnionid(String strid) {
        weixinUnionID = strid;
    }

    // [第三部分] 资源释放
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * @category 释放全部变量
     */
    @Override
    protected void releaseVariable() {
        email = null;
        pwd = null;

        thirdLoginLayout = null;
        thirtText = null;
        thirdPart.release();
        thirdPart = null;
        mUser = null;
        ((LoginController) controller).clearMessage();
        controller = null;

    }

    @Override
    public void finish() {
        super.finish();
        handler.removeMessages(hasNoTimeOutFLAG);
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    /**
     * @category 释放图片
     */
    @Override
    protected void releaseImg() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_layout);
        title.setBackgroundColor(Color.parseColor("#00ffffff"));

        TextView titleContent = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(this, titleContent, "Medium.otf");

        TextView titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.icon_close_black);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                // In a third-party flow the close button drops the ThirdPartyModel singleton and
                // returns to LoginActivity with the account text; otherwise it sets the same
                // result as the back key.
                if (ThirdPartyModel.instance != null) {
                    ThirdPartyModel.instance = null;
                    Intent intent = new Intent(LoginAct.this, LoginActivity.class);
                    intent.putExtra("account", email.getText().toString().toString().trim());
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                    finish();
                } else {
                    Intent data = new Intent();
                    data.putExtra("account", email.getText().toString().toString().trim());
                    setResult(LoginOrRegisterAct.login_requestCode, data);
                    finish();
                }
            }
        });
        View titleline = findViewById(R.id.title_bottom_line);
        titleline.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    // [第二部分] 数据层（Controller层）初始化
    // --------------------------------------------------------------------------------------------------------------------
    /** @category 数据层（Controller层）初始化 */
    @Override
    protected void initController() {
        // The controller gets the handler and loading view, so every reply of the controller lands
        // in handleMessage on the main thread.
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    // [第四部分] 功能函数（基础函数）
    // --------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 这些入口无网络时直接提示
        if ((id == R.id.btn_login_baiduyun || id == R.id.iv_sina || id == R.id.iv_kongjian
                || id == R.id.iv_jingdong || id == R.id.iv_leyu || id == R.id.iv_register_email
                || id == R.id.iv_register_kongjian || id == R.id.iv_register_weixin
                || id == R.id.iv_register_sina) && !HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
            return;
        }
        switch (v.getId()) {
            case R.id.login_text: { // 登录
                // Header taps only switch panels in register mode; in login mode the register
                // header is hidden.
                if (isFrom == 1) {
                    closeSoftInput();
                    bottomLoginLayout.setVisibility(View.GONE);
                    bottomRegisterLayout.setVisibility(View.VISIBLE);

                    loginTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_normal));
                    ModUtils.setTypeface(this, loginTextView, "Bold.otf");
                    loginCursor.setVisibility(View.VISIBLE);

                    registerTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_small));
                    ModUtils.setTypeface(this, registerTextView, "Medium.otf");
                    registerCursor.setVisibility(View.GONE);

                    changeText = loginTextView.getText().toString();
                    setDisplayLayout(changeText);

                    disposeLayout(displayLayout);
                }
                break;
            }
            case R.id.register_text: { // 注册
                if (isFrom == 1) {
                    closeSoftInput();
                    bottomLoginLayout.setVisibility(View.GONE);
                    bottomRegisterLayout.setVisibility(View.VISIBLE);

                    registerTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_normal));
                    ModUtils.setTypeface(this, registerTextView, "Bold.otf");
                    registerCursor.setVisibility(View.VISIBLE);

                    loginTextView.setTextSize(getResources().getInteger(R.integer.login_or_register_text_size_small));
                    ModUtils.setTypeface(this, loginTextView, "Medium.otf");
                    loginCursor.setVisibility(View.GONE);

                    changeText = registerTextView.getText().toString();
                    setDisplayLayout(changeText);

                    disposeLayout(displayLayout);
                }
                break;
            }
            case R.id.btn_login: { // 登录
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                // Clears ids and mUser from any earlier attempt so startLogin only works with the
                // new reply.
                ddddUser_id = 0;
                ddddRole_id = 0;
                mUser = null;

                login();
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10101, 1, "");

                break;
            }
            case R.id.forgetPwd: // 忘记密码
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                // The account text is passed to ForgetAct under the "phone" key, whether it holds
                // a phone number or an email.
                intent = new Intent(LoginAct.this, ForgetAct.class);
                intent.putExtra("phone", email.getText().toString().trim());
                startActivity(intent);
                LoginAct.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.bootomText:
                startActivity(new Intent(LoginAct.this, ElneriaAgreementAct.class));

                break;
            // 空间
            case R.id.iv_kongjian: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                flag = 3;
                thirdPart.startQQZone(LoginAct.this, 0);
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10102, 1, "");

                break;
            }
            // 微信
            case R.id.iv_weixin: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                flag = 8;
                thirdPart.weixinLogin(LoginAct.this);
                StatisticsManager.statistics((ElneriaApplication) getApplication() , 10100,
                10103, 1 , "" );

                break;
            }
            // 新浪
            case R.id.iv_sina: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                flag = 2;
                thirdPart.sina(LoginAct.this);
                StatisticsManager.statistics((ElneriaApplication) getApplication() , 10100,
                10104, 1 , "" );

                break;
            }
            // baiduYun
            case R.id.btn_login_baiduyun: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                if (!HttpUtils.isNetworkConnected(this)) {
                    ElneriaToast.showToast(this, getString(R.string.toast_no_network));
                    return;
                } else {
                    flag = 5;
                    thirdPart.startBaidu(LoginAct.this);
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                            10106, 1, "");

                }
                break;
            }

            // jd
            case R.id.iv_jingdong: {    // 京东登录方式
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                flag = 7;
                thirdPart.loginJD(LoginAct.this);
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10105, 1, "");

                break;
            }

            // leyu
            case R.id.iv_leyu: {    // 乐语登录方式
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                flag = 6;
                thirdPart.startLeyu(LoginAct.this);
                break;
            }

//===================================================================================================================
            case R.id.bottom_left_login_text: { // 左侧
                // Swaps the tapped footer text with the header text and shows the panel for the
                // new header, e.g. header account_login with footer phone_login becomes header
                // phone_login and shows PhoneLogin.
                changeText = bottomLeftText.getText().toString();
                bottomLeftText.setText(loginTextView.getText());
                loginTextView.setText(changeText);
                setDisplayLayout(changeText);
                disposeLayout(displayLayout);
                break;
            }
            case R.id.bottom_right_login_text: { // 右侧
                changeText = bottomRightText.getText().toString();
                bottomRightText.setText(loginTextView.getText());
                loginTextView.setText(changeText);
                setDisplayLayout(changeText);
                disposeLayout(displayLayout);
                break;
            }
            case R.id.bottom_left_register_text: { // 左侧
                // Toggles between the third-party and phone register panels: footer third_register
                // shows ThridRegister and turns the footer into phone_register; otherwise
                // PhoneRegister shows and the footer returns to third_register.
                if (bottomLeftRegisterText.getText().toString().equals(getString(R.string.third_register))) {
                    bottomLeftRegisterText.setText(getString(R.string.phone_register));
                    registerTextView.setText(getString(R.string.third_register));
                    changeText = getString(R.string.third_register);
                } else {
                    bottomLeftRegisterText.setText(getString(R.string.third_register));
                    registerTextView.setText(getString(R.string.account_register));
                    changeText = getString(R.string.phone_register);
                }
                setDisplayLayout(changeText);
                disposeLayout(displayLayout);
                break;
            }

            case R.id.bottom_right_register_text: { // 右侧
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }

                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                        130000,
                        130001,
                        1, "");

                Intent intent = new Intent(LoginAct.this,GuidanceExplainAct.class);
                intent.putExtra("uiType", 2);
                intent.putExtra("isFromRegister",true);
                // Started for a result so that a RESULT_OK reply can set isExperience.
                startActivityForResult(intent , REQUEST_CODE_GUIDANCE_EXPLAIN);
                break;
            }
//==========================================================登录
            case R.id.btn_get_identifying_code_login: {
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10111, 1, "");

                // The last send time is kept per number with suffix "0" for login. Sent 25 seconds
                // ago gives diffTime 25, which is under 60, so the code screen opens with lastTime
                // 25 instead of a new request. A stored 0 means no earlier send.
                long oldTime = (long) BaseSharedPreferenceUtils.getValue(LoginAct.this,
                        "yanzhengma_time",
                        phoneLoginEdit.getText().toString().trim()+"0",
                        Long.class);
                int diffTime = (int) ((System.currentTimeMillis() - oldTime) / 1000);
                if(oldTime > 0 && diffTime < 60){
                    Intent intent = new Intent();
                    if (isFrom == 0) {
                        intent.putExtra("phone", phoneLoginEdit.getText().toString().trim());
                    } else {
                        intent.putExtra("phone", phoneRegisterEdit.getText().toString().trim());
                    }

                    intent.putExtra("isFrom", isFrom);
                    intent.putExtra("isStartTimer", true);
                    intent.putExtra("lastTime", diffTime);
                    intent.putExtra("isExperience", isExperience);
                    intent.setClass(LoginAct.this, LoginYanZhengAct.class);
                    startActivity(intent);
                }else{
                    getJsUrl();     // 这个才是真的获取验证码
                }


                break;
            }

//==========================================================注册
            case R.id.btn_get_identifying_code_register: {
                if (ModUtils.isFastDoubleClick(1000)) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10202, 1, "");

                long oldTime = (long) BaseSharedPreferenceUtils.getValue(LoginAct.this,
                        "yanzhengma_time",
                        phoneRegisterEdit.getText().toString().trim() +"1",
                        Long.class);
                // Same countdown for registration with key suffix "1", computed as the difference
                // of whole seconds; sent at 100.9 s and checked at 130.2 s gives 130 - 100 = 30.
                int diffTime = (int) (System.currentTimeMillis() / 1000) - (int) (oldTime / 1000);
                if(oldTime > 0 && diffTime < 60){
                    Intent intent = new Intent();
                    if (isFrom == 0) {
                        intent.putExtra("phone", phoneLoginEdit.getText().toString().trim());
                    } else {
                        intent.putExtra("phone", phoneRegisterEdit.getText().toString().trim());
                    }
                    intent.putExtra("isFrom", isFrom);
                    intent.putExtra("isStartTimer", true);
                    intent.putExtra("lastTime", diffTime);
                    intent.putExtra("isExperience", isExperience);
                    intent.setClass(LoginAct.this, LoginYanZhengAct.class);
                    startActivity(intent);

                }else{
                    getJsUrl();     // 真的是获取验证码
                }
                break;
            }

            case R.id.iv_register_email: { // 进入邮箱注册
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10204, 1, "");

                final Intent intent = new Intent();
                intent.setClass(LoginAct.this, EmailRegisterAct.class);
                intent.putExtra(INTENT_EXTRA_EXPERIENCE, isExperience);
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                break;
            }
            case R.id.iv_register_weixin: {

                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10205, 1, "");

                thirdPart.weixinLogin(this);
                break;
            }
            case R.id.iv_register_sina: {

                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10207, 1, "");

                thirdPart.sina(LoginAct.this);
                break;
            }

            case R.id.iv_register_kongjian: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10206, 1, "");

                thirdPart.startQQZone(LoginAct.this, 0);
                break;
            }

            case R.id.thirtText:
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                // Animates the panel in or out over 300 ms and swaps the arrow drawable to match
                // the new state.
                if (isOpen) {
                    AnimationUtils.showAnima(thirdLoginLayout, 300);
                    thirtText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_thirt_up);
                    thirdLoginLayout.setVisibility(View.VISIBLE);
                    isOpen = false;
                } else {
                    thirtText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_thirt_down);
                    AnimationUtils.dismissAnima(thirdLoginLayout, 300);
                    thirdLoginLayout.setVisibility(View.GONE);
                    isOpen = true;
                }

                break;
        }
    }

    /**
     * An empty URL or a nonzero code requests the SMS directly. Otherwise the captcha page opens
     * with request code 1, and its ticket comes back through onActivityResult.
     */
    private void gotoVerifyActivity(String url,int code){
        if(TextUtils.isEmpty(url) || code != 0 ){
            getIdentifyCode();
        }else{
            Intent intent = new Intent(LoginAct.this, LoginWebCodeActivity.class);
            intent.putExtra("jsurl", url);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token comes from that
     * view.
     */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows exactly one panel per layout and records a view statistic; Register and PhoneRegister
     * show the same panel with the same statistic.
     */
    private void disposeLayout(DisplayLayout name) {
        switch (name) {
            case AccountLogin:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10108, 1, "");

                thirdRegisterLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.GONE);
                registerPhoneLayout.setVisibility(View.GONE);
                loginAccountLayout.setVisibility(View.VISIBLE);
                loginPhoneLayout.setVisibility(View.GONE);
                break;
            case PhoneLogin:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10109, 1, "");

                loginAccountLayout.setVisibility(View.GONE);
                thirdRegisterLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.GONE);
                registerPhoneLayout.setVisibility(View.GONE);
                loginPhoneLayout.setVisibility(View.VISIBLE);
                break;
            case ThirdLogin:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10100,
                        10110, 1, "");

                loginAccountLayout.setVisibility(View.GONE);
                thirdRegisterLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.VISIBLE);
                registerPhoneLayout.setVisibility(View.GONE);
                loginPhoneLayout.setVisibility(View.GONE);
                break;
            case Register:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10201, 1, "");

                loginAccountLayout.setVisibility(View.GONE);
                thirdRegisterLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.GONE);
                registerPhoneLayout.setVisibility(View.VISIBLE);
                loginPhoneLayout.setVisibility(View.GONE);
                break;
            case PhoneRegister:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10201, 1, "");

                loginAccountLayout.setVisibility(View.GONE);
                thirdRegisterLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.GONE);
                registerPhoneLayout.setVisibility(View.VISIBLE);
                loginPhoneLayout.setVisibility(View.GONE);
                break;
            case ThridRegister:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 10200,
                        10203, 1, "");

                loginAccountLayout.setVisibility(View.GONE);
                thirdRegisterLayout.setVisibility(View.VISIBLE);
                thirdLoginLayout.setVisibility(View.GONE);
                registerPhoneLayout.setVisibility(View.GONE);
                loginPhoneLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The authorization screen replaces this one.
     */
    private void go2AuthAct() {
        startActivity(new Intent(LoginAct.this, AuthAct.class));
        finish();
    }

    /**
     * Passes errorType, errorCode and errorMsg to AuthErrorAct and finishes this screen, so the
     * calls in this file that use it end the login flow.
     */
    private void go2AuthErrorAct(int whichError, String errMsg, String errMsgDetail) {
        Intent authErrorIntent = new Intent(this, AuthErrorAct.class);
        authErrorIntent.putExtra("errorType", whichError);
        authErrorIntent.putExtra("errorCode", errMsg);
        authErrorIntent.putExtra("errorMsg", errMsgDetail);
        startActivity(authErrorIntent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    /**
     * The weighing screen replaces this one.
     */
    private void go2WeightingAct() {
        startActivity(new Intent(LoginAct.this, WeightingToThirdpartyActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (ThirdPartyModel.instance != null) {
            AuthWeightUtils.returnThirdpartyAuthInfo(this, ThirdPartyModel.instance.getClientSchema(),
                "201", getString(R.string.thirdpatry_error_cancel_login), "", "", "", 0L);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void getUserInfo(ThirdPartModel thirdPartModel) {
    }

}
