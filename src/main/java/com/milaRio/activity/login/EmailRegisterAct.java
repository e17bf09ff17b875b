/*
 * Email sign-up screen. onCreate fills in the title bar and input fields, then creates a
 * LoginController that reports back through the handler field. In onClick, the register button
 * runs registerEmail. That method checks the agreement box, the network, the email format and both
 * password fields, then builds a RequestEntity for the controller. The result comes back as a
 * Message. On success the handler saves the new user locally and opens either BindPhoneAct or
 * WriteNameAct, depending on smsIsEnable. Focusing or tapping the password field slides in the
 * confirm-password field.
 */
package com.milaRio.activity.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册页面
 *
 */
public class EmailRegisterAct extends ElneriaActivity {
    private EditText et_mail;
    private EditText et_mail_pwd;
    /**
     * showPasswordAgain reveals this field only while it is GONE. registerEmail requires its
     * trimmed text to equal the trimmed password.
     */
    private EditText et_mail_pwdAgain;

    private CheckBox isReadCheckBox;

    private TextView emailRegisterTitle;
    /**
     * Declared as BaseController but always created as a LoginController in initController.
     * registerEmail, releaseVariable and verifyWatcher cast it back, so it must be assigned before
     * any of them run.
     */
    private BaseController controller;

    /**
     * May be null, so the handler checks it before reading the push token or clearing data.
     */
    private ElneriaApplication app;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_email_register);
        app = AppUtil.getApp(EmailRegisterAct.this);
        // These look up views by id, so they must run after setContentView. initController must
        // run before any click can reach registerEmail.
        setTitle();
        initView();
        initEvents();
        initController();

        AppUtil.getApp(EmailRegisterAct.this).addActivity(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {

    }

    /**
     * The activity's own view setup, called from onCreate, while the inherited initViews stays
     * empty.
     */
    private void initView() {
        emailRegisterTitle = (TextView) findViewById(R.id.email_register_title);
        ModUtils.setTypeface(this, emailRegisterTitle, "Bold.otf");
        isReadCheckBox = (CheckBox) findViewById(R.id.isReadCheckbox);
        // Pre-checked, so registerEmail's agreement check passes unless the user unticks it.
        isReadCheckBox.setChecked(true);
        et_mail = (EditText) findViewById(R.id.et_email);
        et_mail_pwd = (EditText) findViewById(R.id.et_email_pwd);
        et_mail_pwdAgain = (EditText) findViewById(R.id.et_email_pwdAgain);
        // All three fields share one listener, but only the password field's id matches a case in
        // it. Focus changes on the other two do nothing.
        et_mail.setOnFocusChangeListener(onFocusChangeListener);
        et_mail_pwd.setOnFocusChangeListener(onFocusChangeListener);
        et_mail_pwdAgain.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {
        // Passing handler here is what routes the controller's results into handleMessage below.
        controller = new LoginController(EmailRegisterAct.this, handler, getElneriaLoading());
    }

    /**
     * 展示出重复密码框
     */
    private void showPasswordAgain() {
        // This guard makes the reveal happen once. After the first call the field is VISIBLE, so
        // later focus changes or taps skip the animation.
        if (et_mail_pwdAgain.getVisibility() == View.GONE) {
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
            findViewById(R.id.line2).setVisibility(View.VISIBLE);
            et_mail_pwdAgain.setVisibility(View.VISIBLE);
            float btnmargin = getResources().getDimension(R.dimen.login_registerbt_marging);
            // 动画，从上方滑入(Alpha渐变)
            PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -et_mail_pwd.getHeight() - btnmargin, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
            ObjectAnimator headAnim = ObjectAnimator.ofPropertyValuesHolder(et_mail_pwdAgain, moveY, alpha);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(headAnim);
            animators.add(ObjectAnimator.ofFloat(findViewById(R.id.btn_email_register), View.TRANSLATION_Y
                    , -et_mail_pwd.getHeight() - btnmargin, 0f));
            animators.add(ObjectAnimator.ofFloat(findViewById(R.id.email_bottomLayout), View.TRANSLATION_Y
                    , -et_mail_pwd.getHeight() - btnmargin, 0f));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        int id = v.getId();
        // The network check comes before the switch. So while offline, even the agreement link and
        // keyboard dismissal only show the no-network toast.
        if (!HttpUtils.isNetworkConnected(EmailRegisterAct.this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
            return;
        }
        switch (id) {
            case R.id.btn_email_register:
                registerEmail();
                break;
            case R.id.email_bootomText:// 用户协议
                startActivity(new Intent(EmailRegisterAct.this, ElneriaAgreementAct.class));
                break;
            case R.id.email_layout:
            	closeSoftInput();
            	break;
            case R.id.et_email_pwd:
                showPasswordAgain();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Applying the exit transition here means every close of this screen, including the one
        // from the title bar, uses the same animation.
        super.finish();
        this.overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    private void closeSoftInput() {
    	InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	View view = getCurrentFocus();
        // If no view has focus, there is no window token to use, so the keyboard is left as is.
        if(view != null){
        	imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
    
    /**
     * 邮箱注册
     */
    private void registerEmail() {
        // Each check shows a toast and returns before showLoading. Any failure therefore sends no
        // request and leaves the fields unchanged.
        if (!isReadCheckBox.isChecked()) {
            ElneriaToast.showToast(EmailRegisterAct.this, R.string.help_tixing);
            return;
        }

        if (!HttpUtils.isNetworkConnected(EmailRegisterAct.this)) {
            ElneriaToast.showToast(this, R.string.no_internet);
            return;
        }

        String email = et_mail.getText().toString().trim();
        if (email == null || "".equals(email)) {
            ElneriaToast.showToast(this, R.string.input_email);
            return;
        }

        if (!ModUtils.isEmail(email)) {
            ElneriaToast.showToast(this, R.string.email_err);
            return;
        }
        // The password is trimmed before both the format check and sending. Leading and trailing
        // spaces are never part of the submitted password.
        String password = et_mail_pwd.getText().toString().trim();
        
        if (password == null || "".equals(password)) {
            ElneriaToast.showToast(this, R.string.input_pwd);
            return;
        }
        
        if(!ModUtils.isPassword(password)){
        	 ElneriaToast.showToast(this, R.string.pwd_style_err);
             return;
        }
        String passwordAgain = et_mail_pwdAgain.getText().toString().trim();
        if (passwordAgain == null || "".equals(passwordAgain)) {
            ElneriaToast.showToast(this, R.string.input_pwd_2);
            return;
        }
        // Both values are compared after trimming, so "abc123 " and "abc123" count as matching.
        if (!passwordAgain.equals(password)) {
            ElneriaToast.showToast(this, R.string.input_pwd_diff);
            return;
        }

        // Reached only after every check above has passed.
        showLoading();
        RequestEntity requestEntity = new RequestEntity("user_register_email", "5.1");
        //url
        requestEntity.setMethodJava("account/registerByEmail");
        //body
        requestEntity.addParam("password", password);
        requestEntity.addParam("email", email);
        requestEntity.addParam("type", 9);
        requestEntity.addParam("app_version", PhoneUitl.getApkVersion(this));
        requestEntity.addParam("phone_type", PhoneUitl.phoneType());
        requestEntity.addParam("phone_system", PhoneUitl.phoneSystem());
        requestEntity.addParam("app_channel", PhoneUitl.appChannel(this));

        // The local database is deleted before the request goes out. It is gone even if the server
        // later answers with an error.
        DBHelper.deleteDB(this);

        ((LoginController) controller).emailRegister(requestEntity);
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity.
     * handleMessage therefore runs there and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 注册成功
                case 4100: {
                    JSONObject jobj = (JSONObject) msg.obj;// 获取服务器传回来的数据
                    try {
                        // getLong and getInt throw JSONException when a key is missing. In that
                        // case the catch below skips all storage and navigation, and the screen
                        // stays open.
                        long id = jobj.getLong("user_id");
                        int smsIsEnable = jobj.getInt("smsIsEnable");
                        // The server's smsIsEnable value is kept under force_bind_phone, and also
                        // chooses the next screen below.
                        SharedPreferenceUtils.putValue(EmailRegisterAct.this, "force_bind_phone", "force_bind_phone", smsIsEnable, true);
                        // The push token is sent for the new id only when the application object
                        // exists and already holds a token.
                        if (null != app && app.getPushToken() != null) {
                            AsyncMessageUtils updatePushToken = new AsyncMessageUtils(EmailRegisterAct.this, null);
                            updatePushToken.updatePushToken(app, id, app.getPushToken());

                        }

                        // The stored name is read from the email field again, trimmed the same way
                        // as the value that was sent.
                        UserEntity user = new UserEntity(id, et_mail.getText().toString().trim(), 0L, 0L, "", "", "", "", "");

                        user.setHas_password(true);
                        user.setJd_id("");
                        user.setLy_id("");
                        user.setWechat_id("");
                        user.setTime(System.currentTimeMillis());
                        // 初始化用户设备状态
                        user.setHas_device(-1);
                        /**
                         * 存入欢影开关信息
                         */
                        SharedPreferenceUtils.saveHuanYingboolen(EmailRegisterAct.this, "" + id);
                        // 将用的id与基本信息存入本地数据库
                        long result = OperationDB_User.insertUserDB(EmailRegisterAct.this, user);

                        // The next steps run only after the row is inserted. If insertUserDB
                        // returns 0 or less, no user id is saved and no next screen opens.
                        if (result > 0) {
                            // 将登录成功用的id存起来
                            SharedPreferenceUtils.clearFile(EmailRegisterAct.this, "user-Info");
                            SharedPreferenceUtils.putValue(EmailRegisterAct.this, "user-Info",
                                    "user_id", id);
                            if (null != app) {
                                app.clearAllData();
                            }
                            // A value of 0 sends the user to BindPhoneAct with isFrom 1. Any other
                            // value goes to WriteNameAct. Both forward this screen's isExperience
                            // extra, which defaults to false.
                            if (smsIsEnable == 0) {
                                // 跳转绑定手机
                                Intent intentBindPhone = new Intent(EmailRegisterAct.this,
                                		BindPhoneAct.class);
                                intentBindPhone.putExtra("userID", id);
                                intentBindPhone.putExtra("isFrom", 1);
                                intentBindPhone.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                                EmailRegisterAct.this.startActivity(intentBindPhone);
                                EmailRegisterAct.this.finish();
                                EmailRegisterAct.this.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                            } else {
                                Intent intent1 = new Intent(EmailRegisterAct.this, WriteNameAct.class);
                                intent1.putExtra("userID", id);
                                intent1.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                                EmailRegisterAct.this.startActivity(intent1);
                                ElneriaLog.i("qianmo2", "setResult(RegisterAct.Register_requestCode);");
                                // Only this branch sends the register_finished broadcast. It also
                                // sets three push_status_off keys, prefixed with the user id, to
                                // 1. For id 42 the first key is "42data_macth_push1".
                                EmailRegisterAct.this.sendBroadcast(new Intent("com.elneria.v2.register_finished"));
                                SharedPreferenceUtils.putValue(EmailRegisterAct.this, "push_status_off", id + "data_macth_push1", 1);
                                SharedPreferenceUtils.putValue(EmailRegisterAct.this, "push_status_off", id + "data_macth_push2", 1);
                                SharedPreferenceUtils.putValue(EmailRegisterAct.this, "push_status_off", id + "data_macth_push3", 1);
                                EmailRegisterAct.this.finish();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // 请求出错
                case 4102:
                    // For this code the controller puts a String in msg.obj, which is shown
                    // directly as the toast text.
                    ElneriaToast.showToast(EmailRegisterAct.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void setTitle() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_title_layout);
        // The alpha byte 00 makes the title bar fully transparent.
        relativeLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        TextView titleMiddle = ((TextView) findViewById(R.id.title_middle));
        titleMiddle.setTextColor(getResources().getColor(R.color.black_alpha_text_color));
        ModUtils.setTypeface(this, titleMiddle, "Medium.otf");
        TextView titleLeft = ((TextView) findViewById(R.id.title_left));
        titleLeft.setBackgroundResource(R.drawable.icon_close_black);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs only when isFastDoubleClick(1000) returns false, so repeated taps
                // close the screen at most once.
                if (!ModUtils.isFastDoubleClick(1000)) {
                    finish();
                }
            }
        });
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void releaseVariable() {
        ((LoginController) controller).clearMessage();
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_email_pwd:
                    showPasswordAgain();
                    // The hint is swapped to the email_edittext_hint text once the password field
                    // has been focused.
                    et_mail_pwd.setHint(getString(R.string.email_edittext_hint));
                    break;
            }
        }
    };

    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = s.toString();
            if(ModUtils.isEmail(email)){
                RequestEntity requestEntity = new RequestEntity("verify_the_email", "5.1");
                requestEntity.addParam("email",email);
                ((LoginController)controller).pverifyEmail(requestEntity);
            }
        }
    };
}
