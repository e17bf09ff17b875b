/*
 * Screen-lock settings page that shows one of two layouts, chosen by the isFinger intent extra.
 * With isFinger false, only an on/off checkbox and a change-password row are shown. With it true,
 * three rows (no lock, gesture password, fingerprint) act as exclusive choices, each marked by
 * showing its own indicator text and hiding the other two. Choices are saved through
 * SharedPreferenceUtils as a stored password and a psdType. Creating or changing a gesture
 * password goes to PwdSettingActivity with request codes 100 and 101, and onActivityResult updates
 * the rows from the result. finish always reports result code 3002 to the caller.
 */
package com.milaRio.activity.lock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * 屏幕密码设置界面
 *
 */
@SuppressLint("ResourceAsColor")
public class LockActivity extends ElneriaActivity implements CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {
    // 修改密码入口
    private RelativeLayout changePasswordLayout;
    // 标题
    private TextView titleText;
    // 标题 返回按钮
    private TextView backImageView;
    // 开关界面
    private CheckBox openPasswordCB;
    private TextView passwordRemind;
    private RelativeLayout notAllowLayout;
    private RelativeLayout pswLayout;
    private RelativeLayout fingerLayout;
    private TextView notAllowRightArrow;
    private TextView pswRightArrow;
    private TextView fingerRightArrow;
    private RelativeLayout settingPasswordLayout;
    /**
     * Read once from the intent and used to choose between the checkbox layout and the
     * three-choice layout.
     */
    private boolean isFinger;
    private int psdType;//0 手势密码，1 指纹

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_lock);
        if(getIntent()!=null){
            // Missing extras default to false and 0, which gives the checkbox layout and the
            // gesture type.
            isFinger = getIntent().getBooleanExtra("isFinger",false);
            psdType =getIntent().getIntExtra("psdType",0);
        }
        // initViews must run before initEvents, because initEvents attaches listeners to views
        // that initViews and setTitle look up.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initViews() {
        changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password_layout);
        openPasswordCB = (CheckBox) findViewById(R.id.push_switcher);
        boolean openPsd = SharedPreferenceUtils.isOpenPsd(LockActivity.this);
        if (openPsd) {
            // The checkbox is restored here before initEvents attaches onCheckedChanged, so
            // restoring a checked state does not launch PwdSettingActivity.
            openPasswordCB.setChecked(openPsd);
            // Example: password on, isFinger true and psdType 1 hides the change row, since the
            // fingerprint choice has no gesture password to change.
            if(isFinger){
                //指纹解锁
                if(psdType ==0){
                    changePasswordLayout.setVisibility(View.VISIBLE);
                }else{
                    changePasswordLayout.setVisibility(View.GONE);
                }
            }else{
                //手势解锁
                changePasswordLayout.setVisibility(View.VISIBLE);
            }

        } else {
            changePasswordLayout.setVisibility(View.GONE);
        }
        passwordRemind = (TextView) findViewById(R.id.password_remind);
        settingPasswordLayout = (RelativeLayout) findViewById(R.id.setting_password_layout);
        notAllowLayout = (RelativeLayout) findViewById(R.id.setting_not_allow_state_layout);
        pswLayout = (RelativeLayout) findViewById(R.id.setting_pwd_layout);
        fingerLayout = (RelativeLayout) findViewById(R.id.setting_finger_layout);
        notAllowRightArrow = (TextView) findViewById(R.id.not_allow_state_text);
        pswRightArrow = (TextView) findViewById(R.id.setting_pwd_state_text);
        fingerRightArrow = (TextView) findViewById(R.id.finger_state_text);
        // Needs every row and indicator found above, so it must stay the last step.
        disposeView(isFinger);
    }

    /**
     * Re-reads isOpenPsd instead of taking it as a parameter. Example: with psdType 0 and no
     * password, only the no-lock indicator shows; with psdType 1, only the fingerprint indicator
     * shows whatever openPsd is.
     */
    private void disposeView(boolean isFinger) {
        boolean openPsd = SharedPreferenceUtils.isOpenPsd(LockActivity.this);
        if(isFinger){//独立页面初始化
            notAllowLayout.setVisibility(View.VISIBLE);
            pswLayout.setVisibility(View.VISIBLE);
            fingerLayout.setVisibility(View.VISIBLE);
            // In this mode the three choice rows take the place of the single checkbox row.
            settingPasswordLayout.setVisibility(View.GONE);
            //判断按钮状态
            if(psdType == 0){
                if(openPsd){
                    notAllowRightArrow.setVisibility(View.GONE);
                    pswRightArrow.setVisibility(View.VISIBLE);
                    fingerRightArrow.setVisibility(View.GONE);
                }else{
                    notAllowRightArrow.setVisibility(View.VISIBLE);
                    pswRightArrow.setVisibility(View.GONE);
                    fingerRightArrow.setVisibility(View.GONE);
                }
            }else{
                notAllowRightArrow.setVisibility(View.GONE);
                pswRightArrow.setVisibility(View.GONE);
                fingerRightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            notAllowLayout.setVisibility(View.GONE);
            pswLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.GONE);
            settingPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.screen_password_title);
        ModUtils.setTypeface(this, titleText, "Medium.otf");

        backImageView = (TextView) findViewById(R.id.title_left);

        backImageView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        openPasswordCB.setOnCheckedChangeListener(this);
        notAllowLayout.setOnClickListener(this);
        pswLayout.setOnClickListener(this);
        fingerLayout.setOnClickListener(this);

    }

    @Override
    protected void initController() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                    71200, 71201, 1, "");
                finish();
                break;
            // Opens PwdSettingActivity with title extra 1 under request 101. onActivityResult only
            // handles cancellation for request 100, so cancelling a change here leaves the rows as
            // they are.
            case R.id.change_password_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                    71200, 71205, 1, "");
                Intent intent = new Intent();
                intent.setClass(this, PwdSettingActivity.class);
                intent.putExtra("title", 1);
                startActivityForResult(intent, 101);
                break;
            // Saves type 1 and hides the change row but leaves the stored gesture password as it
            // is.
            case R.id.setting_finger_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                    71200, 71204, 1, "");
                changePasswordLayout.setVisibility(View.GONE);
                notAllowRightArrow.setVisibility(View.GONE);
                pswRightArrow.setVisibility(View.GONE);
                fingerRightArrow.setVisibility(View.VISIBLE);
                //把状态存入本地
                SharedPreferenceUtils.setPsdType(LockActivity.this, 1);
                break;
            // Blanks the stored password and saves type 0, so this choice and the gesture choice
            // share the same psdType and differ only in whether a password is stored.
            case R.id.setting_not_allow_state_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                    71200, 71202, 1, "");
                changePasswordLayout.setVisibility(View.GONE);
                notAllowRightArrow.setVisibility(View.VISIBLE);
                pswRightArrow.setVisibility(View.GONE);
                fingerRightArrow.setVisibility(View.GONE);
                //把状态存入本地
                SharedPreferenceUtils.savePsd(LockActivity.this, "");
                SharedPreferenceUtils.setPsdType(LockActivity.this, 0);
                break;
            case R.id.setting_pwd_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),
                    71200, 71203, 1, "");
                notAllowRightArrow.setVisibility(View.GONE);
                pswRightArrow.setVisibility(View.VISIBLE);
                fingerRightArrow.setVisibility(View.GONE);
                boolean openPsd = SharedPreferenceUtils.isOpenPsd(LockActivity.this);
                // Without a stored password, the user is sent to create one under request 100;
                // otherwise the existing password stays and the change row appears.
                if(!openPsd){
                    Intent intentPsw = new Intent();
                    intentPsw.setClass(this, PwdSettingActivity.class);
                    startActivityForResult(intentPsw, 100);
                }else{
                    changePasswordLayout.setVisibility(View.VISIBLE);
                }

                //把状态存入本地
                SharedPreferenceUtils.setPsdType(LockActivity.this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user taps and for setChecked calls made after initEvents, including the
        // setChecked(false) in onActivityResult.
        if (isChecked) {
            Intent intent = new Intent();
            intent.setClass(this, PwdSettingActivity.class);
            startActivityForResult(intent, 100);
        } else {
            //把手势密码置空
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(changePasswordLayout, alpha);
            anim.setDuration(300);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    changePasswordLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            // The password is blanked at once, without waiting for the fade, and psdType is left
            // unchanged.
            SharedPreferenceUtils.savePsd(LockActivity.this, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from either request shows the change row; the checkbox layout fades
        // it back in from alpha 0 so an earlier fade-out does not leave it invisible.
        if (resultCode == RESULT_OK) {
            if(isFinger){
                changePasswordLayout.setVisibility(View.VISIBLE);
            }else{
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(changePasswordLayout, alpha);
                anim.setDuration(300);
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        changePasswordLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {


                    }
                });
                // CompoundButton only notifies on a real change, so if the user's tap already
                // checked the box this does not start PwdSettingActivity again.
                openPasswordCB.setChecked(true);
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 100) {// 取消设置密码状态，将打开密码按钮关闭
                if(isFinger){
                    changePasswordLayout.setVisibility(View.GONE);
                }else{
                    // Unchecking fires onCheckedChanged's else branch, which fades out the change
                    // row and blanks the stored password.
                    openPasswordCB.setChecked(false);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every call to finish, including the title back button, returns result code 3002 to the
        // caller.
        setResult(3002);
        super.finish();
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        titleText = null;
        backImageView = null;
        changePasswordLayout = null;
        openPasswordCB = null;
    }
}
