/*
 * Finishes phone registration: the screen opens with the resend countdown already running, the
 * next tap posts the code as step 2 and the resend tap posts step 1 with an empty code, both
 * through register() and LoginController. The handler receives both answers as USER_REGISTER and
 * treats only one carrying user_id as a finished registration. registered() then stores the new
 * user locally, points the "user-Info" preferences and the application session at the new id, and
 * opens WriteNameAct.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.LoginController;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册第二步：输入短信验证码完成注册，然后填写昵称。
 * RegisterAct hands over "phone" and "pwd"; step 1 of the registration has already sent the code.
 */
public class RegistYanZhengAct extends ElneriaActivity implements View.OnClickListener {

    private static final int COUNT_DOWN = 1;
    private static final int COUNT_DOWN_SECONDS = 60;

    private LoginController controller;
    private TextView titleText;
    private TextView backView;
    private TextView phoneText;
    private EditText codeEdit;
    private TextView resendText;
    private Button nextButton;
    private String phone;
    private String pwd;
    /**
     * Seconds left before a resend is allowed; set to 60 in initViews and again on each resend.
     */
    private long countDownIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_yanzheng);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.yanzheng_write);
        backView = (TextView) findViewById(R.id.title_left);
        backView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_yanzheng_phone);
        codeEdit = (EditText) findViewById(R.id.et_yanzheng_code);
        resendText = (TextView) findViewById(R.id.tv_yanzheng_resend);
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneText.setText(phone);
        // Runs before initController, which is fine because the countdown needs only the handler
        // field, set when the activity object is built.
        startCountDown();
    }

    @Override
    protected void initEvents() {
        backView.setOnClickListener(this);
        resendText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_yanzheng_resend:
                if (countDownIndex <= 0) {
                    // The countdown restarts right after posting, without waiting for the answer.
                    register(1, "");
                    startCountDown();
                }
                break;
            case R.id.btn_next:
                String code = codeEdit.getText().toString().trim();
                if ("".equals(code)) {
                    ElneriaToast.showToast(this, R.string.yanzheng_write);
                    return;
                }
                register(2, code);
                break;
        }
    }

    /**
     * 第一步发送验证码，第二步提交验证码完成注册
     */
    private void register(int step, String code) {
        showLoading();
        // Both steps send the same parameter set with the password and phone from the intent; step
        // 1 passes an empty code and step 2 the typed one.
        RequestEntity request = new RequestEntity("user_register", "5.1");
        request.setMethodJava("account/registerByPhoneNo");
        request.addParam("password", pwd);
        request.addParam("phone", phone);
        request.addParam("code", code);
        request.addParam("step", String.valueOf(step));
        request.addParam("app_version", PhoneUitl.getApkVersion(this));
        request.addParam("phone_type", PhoneUitl.phoneType());
        request.addParam("phone_system", PhoneUitl.phoneSystem());
        request.addParam("app_channel", PhoneUitl.appChannel(this));
        controller.register(request);
    }

    private void startCountDown() {
        countDownIndex = COUNT_DOWN_SECONDS;
        handler.sendEmptyMessage(COUNT_DOWN);
    }

    private void registered(JSONObject resp) throws JSONException {
        long id = resp.getLong("user_id");
        // Only the id from the answer and the phone from the intent carry data; the other
        // constructor arguments are blank strings and zeros.
        UserEntity user = new UserEntity(id, "", 0L, 0L, "", "", "", phone, "");
        user.setHas_password(true);
        user.setJd_id("");
        user.setLy_id("");
        user.setWechat_id("");
        user.setTime(System.currentTimeMillis());
        user.setHas_device(-1);
        // A positive result from the insert counts as success; otherwise a toast is shown and the
        // screen stays.
        if (OperationDB_User.insertUserDB(this, user) > 0) {
            // Clearing the whole file first leaves user_id as the only key written here, so no
            // earlier role_id survives. Clearing the cached data and user then makes the
            // application's getters reload from these preferences on next use.
            SharedPreferenceUtils.clearFile(this, "user-Info");
            SharedPreferenceUtils.putValue(this, "user-Info", "user_id", id);
            mApp.clearAllData();
            mApp.setUser(null);
            Intent intent = new Intent(this, WriteNameAct.class);
            intent.putExtra("userID", id);
            startActivity(intent);
            // The request-code constant is returned as the result code so the caller can tell the
            // registration finished.
            setResult(RegisterAct.Register_requestCode);
            finish();
        } else {
            ElneriaToast.showToast(this, getString(R.string.get_userinfo_failure));
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    if (countDownIndex > 0) {
                        resendText.setText(getString(R.string.verify_code_remind_2, countDownIndex));
                        countDownIndex--;
                        sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {
                        resendText.setText(R.string.verify_code_again_code2);
                    }
                    break;
                case LoginController.USER_REGISTER:
                    dissMissLoading();
                    JSONObject resp = (JSONObject) msg.obj;
                    // 第一步的回应没有 user_id，只是重新发送了验证码
                    if (resp != null && resp.has("user_id")) {
                        // getLong throws when user_id cannot be read as a number; the error is
                        // only printed and the screen stays.
                        try {
                            registered(resp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LoginController.REQUEST_FAILURE:
                    // A failure only hides the loading indicator; a resend countdown already
                    // started keeps running.
                    dissMissLoading();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
