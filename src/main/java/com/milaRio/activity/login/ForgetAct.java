/*
 * Drives password recovery in two requests through LoginController: the get-code tap sends the
 * account alone, the next tap sends account and code, and both answers arrive on one handler as
 * FIND_PASSWORD. The answer's "step" field, not which button was tapped, decides whether to start
 * the 60-second resend countdown or open ReSetPwdActivity with the account. The countdown lives in
 * countDownIndex and runs by the handler posting itself a message every second.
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
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.LoginController;

import org.json.JSONObject;

/**
 * 忘记密码：获取验证码（第一步）并提交（第二步），通过后到 ReSetPwdActivity 设置新密码（第三步）。
 * LoginAct hands over the account it shows as "phone".
 */
public class ForgetAct extends ElneriaActivity implements View.OnClickListener {

    private static final int COUNT_DOWN = 1;
    private static final int COUNT_DOWN_SECONDS = 60;

    private LoginController controller;
    private TextView titleText;
    private TextView backView;
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private Button nextButton;
    /**
     * Seconds left before another code may be requested; 0 at start, so the first request is not
     * blocked.
     */
    private long countDownIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.forget_title);
        backView = (TextView) findViewById(R.id.title_left);
        backView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initViews() {
        accountEdit = (EditText) findViewById(R.id.et_forget_account);
        codeEdit = (EditText) findViewById(R.id.et_forget_code);
        getCodeText = (TextView) findViewById(R.id.tv_forget_get_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        accountEdit.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    protected void initEvents() {
        backView.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new LoginController(this, handler, getElneriaLoading());
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the get-code and next branches need the trimmed
        // account.
        String account = accountEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_forget_get_code:
                if ("".equals(account)) {
                    ElneriaToast.showToast(this, R.string.write_zhanghao_hint);
                } else if (countDownIndex <= 0) {
                    showLoading();
                    controller.forgotPwd(this, account);
                }
                break;
            case R.id.btn_next:
                String code = codeEdit.getText().toString().trim();
                if ("".equals(account)) {
                    ElneriaToast.showToast(this, R.string.write_zhanghao_hint);
                } else if ("".equals(code)) {
                    ElneriaToast.showToast(this, R.string.yanzheng_write);
                } else {
                    showLoading();
                    controller.forgotPwd(this, account, code);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    // Each tick shows the remaining seconds, then decrements and schedules the
                    // next tick a second later. From 60 the label shows 60 down to 1, and the tick
                    // after the one showing 1 finds 0 and shows the ask-again text; requests are
                    // already allowed once the value reaches 0.
                    if (countDownIndex > 0) {
                        getCodeText.setText(getString(R.string.verify_code_remind_2, countDownIndex));
                        countDownIndex--;
                        sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {
                        getCodeText.setText(R.string.verify_code_again_code2);
                    }
                    break;
                case LoginController.FIND_PASSWORD:
                    dissMissLoading();
                    // 按应答中的步骤处理（同 ReSetPwdActivity），验证码的应答可能晚于提交
                    if (((JSONObject) msg.obj).optInt("step") == 1) {
                        countDownIndex = COUNT_DOWN_SECONDS;
                        sendEmptyMessage(COUNT_DOWN);
                    } else {
                        Intent intent = new Intent(ForgetAct.this, ReSetPwdActivity.class);
                        // The account is read again from the field, so an edit made after the code
                        // was sent is what gets passed on.
                        intent.putExtra("phone", accountEdit.getText().toString().trim());
                        startActivity(intent);
                        finish();
                    }
                    break;
                // A failure leaves countDownIndex unchanged, so a failed code request does not
                // start the countdown.
                case LoginController.REQUEST_FAILURE:
                    dissMissLoading();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not update views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
