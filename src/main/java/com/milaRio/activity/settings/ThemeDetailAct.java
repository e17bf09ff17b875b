/*
 * Shows one theme's details, passed in through Intent extras, and lets the user apply that theme
 * or buy VIP to unlock it. onCreate runs setTitle, initViews, initData, initEvents and initReceive
 * in that order. initData fills views that initViews looked up, then shows either the buy-VIP
 * layout or the bottom layout built by handleBottomLayout. Tapping the set button submits
 * ThemeManager.setTheme to a thread pool and registers a ThemeDownloadWatcher on
 * DynamicDataChange, whose callback, updateDownloadProgress, posts progress to the main thread. A
 * "com.elneria.vip" broadcast re-runs handleBottomLayout, and onDestroy removes both the watcher
 * and the receiver.
 */
package com.milaRio.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.pay.VipOrderEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.theme.ThemeInfoModel;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.theme.ThemeDownloadWatcher;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.common.DownloadProgressBar;

import java.util.ArrayList;

/**
 * 主题详情页面
 */

public class ThemeDetailAct extends ElneriaActivity implements View.OnClickListener, ThemeDownloadWatcher.UpdateCallback,VipDataModel.RequestCallback {

    /**
     * Extra key for the theme model, used both when writing in startThemeDetailActivity and when
     * reading in initData.
     */
    private static final String EXTRA_NAME_THEME_INFO = "themeInfo";
    private SimpleDraweeView img;
    private TextView themeName, authorName, enableTime;
    private Button setBtn;
    private DownloadProgressBar progressBar;
    private ThemeInfoModel themeInfo;
    private ThemeManager themeManager;

    private RelativeLayout mBottomLayout;
    private RelativeLayout mBuyVipLayout;
    /**
     * Extra key for the VIP goods, used in this activity's own Intent and in the Intent built for
     * NewPayActivity.
     */
    private static final String EXTRA_NAME_VIP_GOODS_DETAIL_INFO = "vipGoodsInfo";
    private TextView mRemindText;
    private TextView mPrice;
    private TextView mOldPrice;
    private VipDataModel vipDataModel;
    private VipGoodsInfo vipGoodsInfo;
    /**
     * Created lazily by registerObserver and stays null until a theme set starts or an unfinished
     * download is found.
     */
    private ThemeDownloadWatcher watcher;

    /**
     * vip状态变化的广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The "com.elneria.vip" broadcast can arrive after the user buys VIP while this page is
        // open. The bottom layout is rebuilt from the current theme state.
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBottomLayout();
        }
    };

    /**
     * vipGoodsInfo may be null: initData then hides the remind text, and a buy tap fetches the
     * goods before opening the pay page.
     */
    public static void startThemeDetailActivity(Context context, ThemeInfoModel themeInfo,VipGoodsInfo vipGoodsInfo) {
        Intent intent = new Intent(context, ThemeDetailAct.class);
        intent.putExtra(EXTRA_NAME_THEME_INFO, themeInfo);
        intent.putExtra(EXTRA_NAME_VIP_GOODS_DETAIL_INFO,vipGoodsInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a statistics event with fixed codes each time the page is created.
        StatisticsManager.statistics((ElneriaApplication)getApplication(), 71400, 71402, 13, "");
        setContentView(R.layout.win_theme_detail);
        setTitle();
        initViews();
        // initData must run after initViews because it writes into the views found there.
        initData();
        initEvents();
        initReceive();
    }
    @Override
    protected void initController() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObserver();
        // mReceiver is registered in every onCreate through initReceive, so this matching
        // unregister is always paired.
        unregisterReceiver(mReceiver);
    }

    /**
     * 设置标题信息
     */
    @Override
    protected void setTitle() {
        TextView title_left = (TextView) findViewById(R.id.title_left);
        title_left.setBackgroundResource(R.drawable.icon_back_white);
        title_left.setOnClickListener(this);
        TextView title_center = (TextView) findViewById(R.id.title_middle);
        title_center.setText(R.string.settings_theme_set);
        ModUtils.setTypeface(getApplicationContext(), title_center, "Medium.otf");
        findViewById(R.id.title_right).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        img = (SimpleDraweeView) findViewById(R.id.img);
        themeName = (TextView) findViewById(R.id.theme_name);
        authorName = (TextView) findViewById(R.id.author_name);
        TextView authorOne = (TextView) findViewById(R.id.author_one);
        TextView authorTwo = (TextView) findViewById(R.id.author_two);
        TextView enableTimeTitle = (TextView) findViewById(R.id.enable_time_title);
        enableTime = (TextView) findViewById(R.id.enable_time);
        setBtn = (Button) findViewById(R.id.set_btn);
        progressBar = (DownloadProgressBar) findViewById(R.id.progress);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mBuyVipLayout = (RelativeLayout) findViewById(R.id.buy_vip_layout);
        mRemindText = (TextView) findViewById(R.id.remind_text);
        mPrice = (TextView) findViewById(R.id.price);
        mOldPrice = (TextView) findViewById(R.id.old_price);

        ModUtils.setTypeface(getApplicationContext(), themeName, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), authorName, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), authorOne, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), authorTwo, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), enableTimeTitle, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), enableTime, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), setBtn, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), mPrice, "Medium.otf");
        ModUtils.setTypeface(getApplicationContext(), mOldPrice, "Regular.otf");
        setButtonBg(setBtn);
    }

    @Override
    protected void initEvents() {
        setBtn.setOnClickListener(this);
        mBuyVipLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        themeManager = ThemeManager.getInstance();
        vipDataModel = new VipDataModel(getApplicationContext(), this);
        Intent intent = getIntent();
        if (intent != null) {
            // themeInfo is dereferenced right below without a null check, so callers must always
            // supply the theme extra.
            themeInfo = intent.getParcelableExtra(EXTRA_NAME_THEME_INFO);
            vipGoodsInfo = intent.getParcelableExtra(EXTRA_NAME_VIP_GOODS_DETAIL_INFO);
            img.setImageURI(Uri.parse(themeInfo.getThemeDetailImg()));
            themeName.setText(themeInfo.getThemeName());
            authorName.setText(themeInfo.getAuthorName());
            enableTime.setText(themeInfo.getEnableTime());

            // The buy layout is shown only for a theme whose getVipSkin() is 1 when the current
            // user is not VIP. For example, a theme whose getVipSkin() is 0 goes to
            // handleBottomLayout even for a non-VIP user.
            if (themeInfo.getVipSkin() == 1) {//vip主题
                if (mApp.getCurrentUser().isVip()) {//vip用户
                    handleBottomLayout();
                } else {//普通用户
                    mBottomLayout.setVisibility(View.GONE);
                    mBuyVipLayout.setVisibility(View.VISIBLE);
                    if (vipGoodsInfo != null) {
                        mPrice.setText(vipGoodsInfo.getPrice());
                        ModUtils.handleDeleteLine(mOldPrice, vipGoodsInfo.getOriginalCost());
                    } else {
                        // With no goods info the price fields are left unset and only the remind
                        // text is hidden.
                        mRemindText.setVisibility(View.GONE);
                    }
                }
            } else {
                handleBottomLayout();
            }
        }
    }

    /**
     * 注册广播
     */
    private void initReceive() {
        // Any broadcast with this action makes mReceiver rebuild the bottom layout from the
        // current theme state.
        IntentFilter filter = new IntentFilter("com.elneria.vip");
        registerReceiver(mReceiver, filter);
    }

    /**
     * When themeInfo's state is 0, the button gets the "not used" text and keeps its enabled
     * state. For any other state the button is disabled, and the progress is read from
     * ThemeManager's current theme rather than from themeInfo. For example, progress 40 shows the
     * bar at 40, hides the button and starts watching; progress 100 or a negative value shows the
     * "used" text on a green background.
     */
    private void handleBottomLayout() {
        if (themeInfo.getState() == 0) {
            setBtn.setText(R.string.theme_state_not_use);
        } else {
            ThemeModel currentTheme = themeManager.getCurrentTheme();
            setBtn.setEnabled(false);

            if(currentTheme.getDownProgress() >= 0 && currentTheme.getDownProgress() < 100){//设置中
                progressBar.setProgressText(getString(R.string.theme_state_setting));
                progressBar.setProgress(currentTheme.getDownProgress());
                progressBar.setVisibility(View.VISIBLE);
                setBtn.setVisibility(View.GONE);
                registerObserver();
            }else{
                setBtn.setText(R.string.theme_state_used);
                setBtn.setBackgroundResource(R.drawable.button_shape_green_new);
            }
        }
    }

    private void registerObserver(){
        // The null guard keeps a single watcher even though handleBottomLayout and the set button
        // can both call this.
        if(watcher == null){
            watcher = new ThemeDownloadWatcher(this);
            DynamicDataChange.getInstance().addObserver(watcher);
        }
    }

    private void unRegisterObserver(){
        // The field is not cleared afterwards; this is only reached from onDestroy.
        if(watcher != null){
            DynamicDataChange.getInstance().deleteObserver(watcher);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that ModUtils.isFastDoubleClick(1000) reports as a fast repeat is dropped
        // entirely.
        if (!ModUtils.isFastDoubleClick(1000)) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.set_btn://设置
                    // Without a connection only a toast is shown and the button stays visible.
                    if (HttpUtils.isNetworkConnected(ThemeDetailAct.this)) {
                        // The UI switches to a progress bar at 0 and the watcher is registered
                        // before the task is submitted, so updates from setTheme have a listener.
                        progressBar.setProgressText(getString(R.string.theme_state_setting));
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);
                        setBtn.setVisibility(View.GONE);
                        themeInfo.setProgress(0);
                        registerObserver();
                        // setTheme runs on the picture thread pool with priority 2 instead of on
                        // the main thread.
                        PriorityRunnable runnable = new PriorityRunnable(2) {
                            @Override
                            public void doSth() {
                                StatisticsManager.statistics((ElneriaApplication)getApplication(), 71400, 71403, 13, "");
                                themeManager.setTheme(ThemeDetailAct.this, themeInfo.getThemeId());
                            }
                        };
                        PicThreadPoolExecutor.getThreadPooll().sumitTask(runnable);

                    } else {
                        ElneriaToast.showToast(this, R.string.toast_no_network);
                    }
                    break;
                case R.id.buy_vip_layout://购买vip
                    // Without goods info, a fetch starts and a loading view is shown;
                    // getVipGoodsSuccess only stores the result, so the user must tap again to
                    // reach the pay page.
                    if(vipGoodsInfo == null){
                        showLoading();
                        vipDataModel.getVipGoodsDetail();
                    }else{
                        startBuyModule();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进入购买页面
     */
    private void startBuyModule() {
        // Request code 1201 is the one onActivityResult checks for.
        Intent intent = new Intent(ThemeDetailAct.this, NewPayActivity.class);
        intent.putExtra(EXTRA_NAME_VIP_GOODS_DETAIL_INFO,vipGoodsInfo);
        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    @Override
    public void updateDownloadProgress(){
        // Posting to the main looper lets view updates run on the main thread whatever thread the
        // watcher calls from.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float progress = themeManager.getCurrentTheme().getDownProgress();
                // The view is redrawn only when the progress value has changed. At exactly 100f
                // the bar is hidden and the button shows "used", green and no longer clickable,
                // while values below 100 only move the bar.
                if (progressBar.getProgress() != progress) {
                    progressBar.setProgress(progress);
                    if (progress == 100f) {
                        ThemeDetailAct.this.setThemeTitle();
                        setBtn.setText(getString(R.string.theme_state_used));
                        setBtn.setBackgroundResource(R.drawable.button_shape_green_new);
                        setBtn.setVisibility(View.VISIBLE);
                        setBtn.setClickable(false);
                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.refreshView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent or any other request code is ignored. Result code 1202 opens
        // resultUrl after WebViewUtils.setLocationId(resultUrl, 8), 1203 opens it unchanged, and
        // any other result code does nothing.
        if(requestCode == 1201 && data != null){
            String resultUrl = data.getStringExtra("resultUrl");
            if(resultCode == 1202){
                WebViewUtils.jumpToWebViewAct(ThemeDetailAct.this, WebViewUtils.setLocationId(resultUrl,8));
            }else if(resultCode == 1203){
                WebViewUtils.jumpToWebViewAct(ThemeDetailAct.this, resultUrl);
            }
        }
    }

    @Override
    public void requestFail(String msg) {
        // Hides the loading view started by the buy click and shows the failure message as a
        // toast.
        dissMissLoading();
        ElneriaToast.showToast(getApplicationContext(),msg);
    }

    @Override
    public void getVipGoodsSuccess(VipGoodsInfo info) {
        // Storing the goods lets the next buy tap go straight to startBuyModule.
        this.vipGoodsInfo = info;
        dissMissLoading();
        if(vipGoodsInfo != null){
            mPrice.setText(vipGoodsInfo.getPrice());
            mOldPrice.setText(vipGoodsInfo.getOriginalCost());
        }else{
            mRemindText.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; this page only uses the goods-detail and failure callbacks of
     * VipDataModel.RequestCallback.
     */
    @Override
    public void getOrderList(ArrayList<VipOrderEntity> list) {

    }

    @Override
    public void getUserVipInfoSuccess(UserVipEntity vipLevelInfo) {

    }

    @Override
    public void fellVipSuccess(String msg) {

    }
}
