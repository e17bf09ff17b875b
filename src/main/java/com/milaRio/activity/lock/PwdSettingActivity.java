/*
 * Runs one password screen as a small step machine: the "title" extra picks the mode, the mode
 * picks the first step, and each confirm tap checks the typed text against the current step and
 * either shows an error hint or moves on. Setting starts at the new-password step; changing and
 * checking start by comparing with the value stored under "lock_info"/"psd". Checking ends by
 * clearing the application's local-password flag; setting and changing end by saving the
 * twice-typed password.
 */
package com.milaRio.activity.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 屏幕密码：设置（title 0）、修改（title 1，先验证旧密码）、回到前台时验证（title 2）。
 * Setting and changing return RESULT_OK once the new password is entered twice and saved.
 */
public class PwdSettingActivity extends ElneriaActivity implements View.OnClickListener {

    public static final int TITLE_SET = 0;
    public static final int TITLE_CHANGE = 1;
    public static final int TITLE_CHECK = 2;
    /**
     * Shortest new password accepted: "123" is rejected, "1234" passes. Only the new-password step
     * checks it.
     */
    private static final int MIN_LENGTH = 4;

    private static final int STEP_OLD = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_AGAIN = 2;

    private TextView titleText;
    private TextView backView;
    private TextView hintText;
    private EditText pwdInput;
    private Button confirmButton;

    private int mode;
    private int step;
    private String firstPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_setting);
        // initData must run first, because setTitle reads mode and initViews, through showStep,
        // reads step.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("title", TITLE_SET);
        step = mode == TITLE_SET ? STEP_NEW : STEP_OLD;
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        backView = (TextView) findViewById(R.id.title_left);
        backView.setBackgroundResource(R.drawable.icon_back_black);
        if (mode == TITLE_CHECK) {
            titleText.setText(R.string.pwd_title_check);
            backView.setVisibility(View.INVISIBLE);
        } else {
            titleText.setText(mode == TITLE_CHANGE ? R.string.pwd_title_change : R.string.pwd_title_set);
        }
    }

    @Override
    protected void initViews() {
        hintText = (TextView) findViewById(R.id.pwd_hint);
        pwdInput = (EditText) findViewById(R.id.pwd_input);
        confirmButton = (Button) findViewById(R.id.pwd_confirm);
        showStep(0);
    }

    @Override
    protected void initEvents() {
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initController() {
    }

    /**
     * errorRes 0 shows the step's normal prompt; any other resource replaces the prompt with that
     * error. The input is cleared on every call, so each attempt starts empty.
     */
    private void showStep(int errorRes) {
        int hint = step == STEP_OLD ? R.string.pwd_input_old : step == STEP_NEW ? R.string.pwd_input_new : R.string.pwd_input_again;
        hintText.setText(errorRes != 0 ? errorRes : hint);
        pwdInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String pwd = pwdInput.getText().toString();
        if (step == STEP_OLD) {
            String saved = (String) SharedPreferenceUtils.getValue(this, "lock_info", "psd", String.class);
            // TextUtils.equals is null-safe; if the stored value is null, no typed text matches
            // it.
            if (!TextUtils.equals(saved, pwd)) {
                showStep(R.string.pwd_wrong);
            } else if (mode == TITLE_CHECK) {
                ElneriaApplication.isShowLocalPassword = false;
                finish();
            } else {
                step = STEP_NEW;
                showStep(0);
            }
        } else if (step == STEP_NEW) {
            if (pwd.length() < MIN_LENGTH) {
                showStep(R.string.pwd_too_short);
            } else {
                // Kept only in memory until the repeat step; nothing is saved before the two
                // entries match.
                firstPwd = pwd;
                step = STEP_AGAIN;
                showStep(0);
            }
        } else if (pwd.equals(firstPwd)) {
            SharedPreferenceUtils.savePsd(this, pwd);
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch restarts from the new-password step, so both entries must be typed again.
            // Example: "1234" then "1235" shows the not-same hint and waits for a fresh first
            // entry.
            step = STEP_NEW;
            showStep(R.string.pwd_not_same);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 验证时返回键退出应用，不露出锁后的页面
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == TITLE_CHECK) {
            mApp.exit();
            finish();
            ElneriaApplication.isShowLocalPassword = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
