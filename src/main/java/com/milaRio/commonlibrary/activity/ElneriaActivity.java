/*
 * Base activity that each subclass builds on. onCreate makes the status bar translucent on API 19
 * and above, registers the activity with the application, prepares the theme manager and inflater
 * used by setContentView, and builds the loading dialog. It also registers a receiver for home-key
 * and screen-off events. When a user id is present, that receiver sets static flags on
 * BaseApplication, and onStart later acts on those flags by launching a password or fingerprint
 * check activity. Subclasses implement the abstract init hooks and call them from their own
 * onCreate, since this onCreate does not call them. onDestroy undoes the registrations and runs
 * the release hooks.
 */
package com.milaRio.commonlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.app.BaseApplication;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;
import com.milaRio.commonlibrary.util.PopWindowUtil;
import com.milaRio.commonlibrary.util.ThemeManager;

import java.util.Locale;

public abstract class ElneriaActivity extends Activity {

    /**
     * Created in onCreate by crateLoading, so showLoading and getElneriaLoading depend on
     * super.onCreate having run first.
     */
    protected Dialog loadingDialog;
    public BaseApplication mApp;
    private BroadcastReceiver mReceiver;
    protected PopWindowUtil popWindowUtil;


    protected Dialog getElneriaLoading() {
        return loadingDialog;
    }

    protected void dissMissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public String getString(int where, int id) {
        return BaseModUtils.getString(this, id, where);
    }

    protected void showLoading() {
        // Throws NullPointerException if called before onCreate has built the dialog.
        loadingDialog.show();
    }

    protected void crateLoading() {
        // Inflated without a parent, so the XML root's layout params are dropped; the dialog size
        // is instead set explicitly to 250 by 80 dp below.
        View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
        LinearLayout linearLayout = view
                .findViewById(R.id.dialog_view);
        // 加载动画
        ImageView spaceshipImage = view
                .findViewById(R.id.loadingImageView);
        // 获取ImageView上的动画背景
        AnimationDrawable spaceshipAnimation = (AnimationDrawable) spaceshipImage.getBackground();

        // The animation is started once, when the dialog is built, not each time it is shown.
        spaceshipAnimation.start();
        // 创建自定义样式dialog
        loadingDialog = new Dialog(this, R.style.ElneriaLoadingDialog);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
                BaseModUtils.dip2px(this, 250), BaseModUtils.dip2px(this, 80)));
    }

    protected abstract void setTitle();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initData();

    protected abstract void initController();


    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Requires the app's Application class to be a BaseApplication.
        mApp = (BaseApplication) getApplication();
        mApp.addActivity(this);
        // The overridden setContentView needs both the theme manager and the inflater, so
        // subclasses must call super.onCreate before setting their layout.
        mThemeConstant = new ThemeManager(this);
        this.mInflater = LayoutInflater.from(this);
        // Changes the JVM-wide default locale to China each time any subclass is created.
        Locale.setDefault(Locale.CHINA);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each activity instance registers its own receiver. All of them write the same static
        // BaseApplication flags, so any live activity can cause the check screens to appear on the
        // next onStart.
        mReceiver = new BroadcastReceiver() {
            final String SYSTEM_REASON = "reason";
            final String SYSTEM_HOME_KEY = "homekey";
            final String SYSTEM_RECENT_APPS = "recentapps";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                long userId = DataGetter.getInstance().getUserId_2();
                if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (reason != null) {

                        // Trace for a home-key press with a user id: if fingerprint is on and the
                        // password type is 0, the local flag is set only when isOpenPsd is true.
                        // If fingerprint is on with any other type, the fingerprint flag is set
                        // unconditionally. If fingerprint is off, the local flag is set only when
                        // isOpenPsd is true. In every other case both flags keep their previous
                        // values.
                        if (reason.equals(SYSTEM_HOME_KEY) && (userId != 0)) {
                            if (BaseSharedPreferenceUtils.getFinger(mApp)) {
                                if (BaseSharedPreferenceUtils.getPsdType(mApp) == 0) {//密码类型为0:手势解锁 1:指纹解锁
                                    if (BaseSharedPreferenceUtils.isOpenPsd(mApp)) {
                                        BaseApplication.isShowLocalPassword = true;
                                        BaseApplication.isShowFingerPassword = false;
                                    }
                                } else {
                                    BaseApplication.isShowFingerPassword = true;
                                    BaseApplication.isShowLocalPassword = false;
                                }
                            } else {
                                if (BaseSharedPreferenceUtils.isOpenPsd(mApp)) {
                                    BaseApplication.isShowLocalPassword = true;
                                    BaseApplication.isShowFingerPassword = false;
                                }
                            }
                        } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        }
                    }
                }else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF) && (userId != 0)) {
                    if (BaseSharedPreferenceUtils.getFinger(mApp)) {
                        if (BaseSharedPreferenceUtils.getPsdType(mApp) == 0) {//密码类型为0:手势解锁 1:指纹解锁
                            if (BaseSharedPreferenceUtils.isOpenPsd(mApp)) {
                                BaseApplication.isShowLocalPassword = true;
                                BaseApplication.isShowFingerPassword = false;
                            }
                        } else {
                            BaseApplication.isShowFingerPassword = true;
                            BaseApplication.isShowLocalPassword = false;
                        }
                    } else {
                        if (BaseSharedPreferenceUtils.isOpenPsd(mApp)) {
                            BaseApplication.isShowLocalPassword = true;
                            BaseApplication.isShowFingerPassword = false;
                        }
                    }
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, intentFilter);

        // Built here so that getElneriaLoading returns a dialog to subclasses once onCreate has
        // finished.
        crateLoading();

        popWindowUtil = new PopWindowUtil(this);
    }

    // -----------------------------主题换肤相关
    public void setContentLayout(int layoutResID) {
        // Sets the layout directly, skipping the theme application that the overridden
        // setContentView performs.
        super.setContentView(layoutResID);
    }

    public LayoutInflater mInflater;
    private ThemeManager mThemeConstant;

    /**
     * 加载布局并应用主题后再设置
     */
    @Override
    public void setContentView(int layoutResID) {
        // The whole view tree is inflated and themed before it is attached to the window.
        View view = mInflater.inflate(layoutResID, null);
        mThemeConstant.setTheme(view);
        super.setContentView(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        // The subclass release hooks run before the activity is removed from the application and
        // the receiver is unregistered.
        release();
        mApp.removeActivity(this);
        unregisterReceiver(mReceiver);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void release() {
        releaseImg();
        releaseVariable();
    }

    protected void releaseVariable() {
    }


    protected void releaseImg() {
    }

    public void onBackClick(View view) {
        finish();
    }

    // 每次获取资源前重置为默认配置
    @Override
    public Resources getResources() {

        // Each call resets the resource configuration to defaults, so system settings such as font
        // scale do not change this activity's resources. If the update throws, the exception is
        // printed and the resources are returned unchanged.
        Resources res = super.getResources();
        try {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags are read here but not cleared, so they stay set for later activities until
        // something else resets them.
        if (BaseApplication.isShowLocalPassword) {
            DataGetter.getInstance().startPwdCheckActivity(ElneriaActivity.this);
        }
        if (BaseApplication.isShowFingerPassword) {
            DataGetter.getInstance().startFingerCheckActivity(ElneriaActivity.this);
        }
    }
}
