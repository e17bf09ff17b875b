/*
 * Gives FragmentActivity subclasses the shared base behaviour: registration with the application,
 * a themed setContentView, a non-cancelable loading dialog, a title bar recolored on each resume
 * and a receiver that arms the lock flags. The receiver registered in onCreate sets
 * isShowLocalPassword or isShowFingerPassword on the application after the home key or screen-off.
 * onStart reads those flags to open the password or fingerprint check. onCreate must run before
 * the loading and theme helpers, and onDestroy reverses its registrations in a fixed order.
 */
package com.milaRio.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bugtags.library.Bugtags;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ThemeManager;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.Locale;

/**
 * FragmentActivity counterpart of ElneriaActivity with the same lifecycle, receiver and loading
 * dialog, but without popup toasts or button theming.
 */
public abstract class ElneriaFragmentActivity extends FragmentActivity {

    /**
     * Shared application that holds the activity list, the current user and the two lock flags.
     */
    public ElneriaApplication mApp;
    public LayoutInflater mInflater;
    protected Dialog loadingDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy. The pair must stay balanced, or the
     * receiver leaks or unregisterReceiver throws.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Common-library theme helper for inflated layouts, distinct from the
     * com.milaRio.theme.ThemeManager singleton read in setThemeTitle.
     */
    private ThemeManager mThemeConstant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so the check keeps older devices on their
        // normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mApp = (ElneriaApplication) getApplication();
        mApp.addActivity(this);
        mThemeConstant = new ThemeManager(this);
        mInflater = LayoutInflater.from(this);
        // Changes the default locale of the whole process, not only this activity.
        Locale.setDefault(Locale.CHINA);

        IntentFilter inf = new IntentFilter();
        inf.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        inf.addAction(Intent.ACTION_SCREEN_OFF);

        // This follows the same rules as ElneriaActivity. Fingerprint with psd type 0 falls back to
        // the local password only if it is open. Any other type selects fingerprint. Neither flag
        // is ever cleared here.
        mReceiver = new BroadcastReceiver() {
            final static String SYSTEM_REASON = "reason";
            final static String SYSTEM_HOME_KEY = "homekey";
            final static String SYSTEM_RECENT_APPS = "recentapps";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The home key arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; a
                // null reason is ignored.
                if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_HOME_KEY)) {
                            // home键守护
                            if (mApp.getCurrentUser() != null) {
                                // Example: fingerprint on with psd type 2 selects fingerprint, and
                                // fingerprint off with the password open selects the local
                                // password.
                                if (SharedPreferenceUtils.getFinger(mApp)) {
                                    if (SharedPreferenceUtils.getPsdType(mApp) == 0) {
                                        if (SharedPreferenceUtils.isOpenPsd(mApp)) {
                                            mApp.isShowLocalPassword = true;
                                            mApp.isShowFingerPassword = false;
                                        }
                                    } else {
                                        mApp.isShowFingerPassword = true;
                                        mApp.isShowLocalPassword = false;
                                    }
                                } else if (SharedPreferenceUtils.isOpenPsd(mApp)) {
                                    mApp.isShowLocalPassword = true;
                                    mApp.isShowFingerPassword = false;
                                }
                            }
                        } else if (reason.equals(SYSTEM_RECENT_APPS)) {

                        }
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    // Screen-off uses the same rules but needs no reason extra.
                    if (mApp.getCurrentUser() != null) {
                        if (SharedPreferenceUtils.getFinger(mApp)) {
                            if (SharedPreferenceUtils.getPsdType(mApp) == 0) {
                                if (SharedPreferenceUtils.isOpenPsd(mApp)) {
                                    mApp.isShowLocalPassword = true;
                                    mApp.isShowFingerPassword = false;
                                }
                            } else {
                                mApp.isShowFingerPassword = true;
                                mApp.isShowLocalPassword = false;
                            }
                        } else if (SharedPreferenceUtils.isOpenPsd(mApp)) {
                            mApp.isShowLocalPassword = true;
                            mApp.isShowFingerPassword = false;
                        }
                    }
                }
            }
        };

        registerReceiver(mReceiver, inf);

        // Last step, so the dialog exists before subclass code after super.onCreate can show it.
        crateLoading();
    }

    protected Dialog getElneriaLoading() {
        return loadingDialog;
    }

    /**
     * Public here, so code holding this activity can hide the dialog; nothing happens if the
     * dialog is missing or already hidden.
     */
    public void dissMissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // Throws if called before onCreate has built the dialog.
        loadingDialog.show();
    }

    protected void crateLoading() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View loadingView = inflater.inflate(R.layout.loading, null);
        LinearLayout layout = (LinearLayout) loadingView
                .findViewById(R.id.dialog_view);
        ImageView loadingImageView = (ImageView) loadingView.findViewById(R.id.loadingImageView);
        // The background must be an AnimationDrawable; it is started now so the spinner already
        // runs when the dialog appears.
        AnimationDrawable spinner = (AnimationDrawable) loadingImageView
                .getBackground();
        spinner.start();
        loadingDialog = new Dialog(this, R.style.ElneriaLoadingDialog);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The content is only the dialog_view layout at 250 by 80 dp, converted for this screen's
        // density.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ModUtils.dip2px(this, 250.0F), ModUtils.dip2px(this, 80.0F)));
    }

    @Override
    public void setContentView(int layoutId) {
        // The view is themed before it is attached to the window.
        View view = mInflater.inflate(layoutId, null);
        mThemeConstant.setTheme(view);
        super.setContentView(view);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Subclass release hooks run first, then deregistration, receiver removal and dismissal of
        // a showing dialog so it does not outlive this window.
        release();
        mApp.removeActivity(this);
        unregisterReceiver(mReceiver);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initData();

    protected abstract void initController();

    protected abstract void setTitle();

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags are application-wide, so a flag set by any activity's receiver takes effect in
        // whichever activity starts next; the password check is started before the fingerprint
        // check.
        if (mApp.isShowLocalPassword) {
            mApp.startPwdCheckActivity(this);
        }

        if (mApp.isShowFingerPassword) {
            mApp.startFingerCheckActivity(this);
        }
    }

    private void release() {
        releaseImg();
        releaseVariable();
    }

    protected void releaseImg() {
    }

    protected void releaseVariable() {

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // Every call resets the configuration to defaults such as a font scale of 1, so
            // resource lookups ignore those system settings; on failure the Resources are returned
            // unchanged.
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 重置
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Recolors the title on every resume so theme changes apply when the user returns.
        setThemeTitle();
    }

    protected void setThemeTitle() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_layout);
        // Layouts without title_layout are skipped.
        if(title == null){
            return;
        }
        ThemeModel model = com.milaRio.theme.ThemeManager.getInstance().getCurrentTheme();
        // There is no user-id check here, so a completed theme colors the title even when logged
        // out, unlike ElneriaActivity.
        if (null != model && model.getVersion() > 0 && model.isCompleted()) {
            title.setBackgroundColor(Color.parseColor(model.getMainPageTitleBackground()));
        } else {
            // Falls back to the default color resource; Color.parseColor above throws on a
            // malformed theme color.
            title.setBackgroundResource(R.color.title_background_color);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags records every touch before normal dispatch, and the framework's result is
        // returned unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
