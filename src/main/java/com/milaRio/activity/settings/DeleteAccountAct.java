/*
 * Shows a web page inside an ElneriaWebView that leads the user through deleting their account,
 * and reacts to the page's JavaScript callbacks. On create it sets up the title bar, then either
 * shows a no-network layout or loads a start page chosen by RequestEntity.appver, pushing that URL
 * onto urlQueue. onPageStarted records each new URL and sets isBack, so the back arrow and
 * hardware back key step back through visited pages until a start page, where they close the
 * screen. When the page reports success, deleteAccount clears local user data, stops the pedometer
 * services and opens the login screen.
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elneria.sport.arithmetic.SportArithmetic;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.browserlibrary.ElneriaJSCallbackListener;
import com.milaRio.browserlibrary.ElneriaWebView;
import com.milaRio.browserlibrary.RightIconItem;
import com.milaRio.browserlibrary.RightTextItem;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.sport.PedometerServiceNew;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.Stack;

public class DeleteAccountAct extends ElneriaActivity implements View.OnClickListener, ElneriaJSCallbackListener {

    private ElneriaApplication app;
    /**
     * Stack of visited page URLs whose top is the page currently shown; going back pops the top
     * and reloads the new top.
     */
    private Stack<String> urlQueue = new Stack();
    //这里用于判断webview是否能够再返回
    private boolean isBack;
    /**
     * Set once in initData and passed to every createUrl call, which the equality checks against
     * the start pages in onPageStarted rely on.
     */
    private long timestamp;

    private ElneriaWebView webView;
    private TextView titleBack,titleText;
    private RelativeLayout noNetworkLayout;
    private TextView reload_btn;

    //提示的URL
    private String URL = "https://detection.example/app/platformdelete/appdelete1.html";
    /**
     * Start page used instead of URL when RequestEntity.appver equals "h100".
     */
    private String URLCS = "http://172.17.0.20:9989/app/platformdelete/appdelete1.html";
    private String method = "delete_account";
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews builds the start URL from app and
        // timestamp; setTitle must run before initEvents, which attaches the listener to
        // titleBack.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_delete_account);
        initData();
        setTitle();
        initViews();
        initEvents();
    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        timestamp = System.currentTimeMillis();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void setTitle() {
        titleBack = (TextView) findViewById(R.id.title_left);
        titleBack.setBackgroundResource(R.drawable.icon_back_black);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.delete_account);
        ModUtils.setTypeface(this, titleText, "Regular.otf");
    }

    @Override
    protected void initViews() {
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        reload_btn = (TextView) findViewById(R.id.no_network_btn);
        webView = (ElneriaWebView) findViewById(R.id.delete_account_webView);
        webView.setJsCallbackListener(this);
        // Without a connection nothing is loaded and the no-network layout is shown; its reload
        // button in onClick repeats the load.
        if (!HttpUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            // The start URL is pushed before loading so urlQueue is non-empty when onPageStarted
            // fires; with an empty stack that method neither records URLs nor updates isBack.
            if (RequestEntity.appver.equals("h100")) {
                urlQueue.push(WebViewUtils.createUrl(app, URLCS, timestamp));
                webView.loadUrl(WebViewUtils.createUrl(app, URLCS, timestamp));
            } else {
                urlQueue.push(WebViewUtils.createUrl(app, URL, timestamp));
                webView.loadUrl(WebViewUtils.createUrl(app, URL, timestamp));
            }
        }
    }

    @Override
    protected void initEvents() {
        titleBack.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        reload_btn.setOnClickListener(this);
    }


    /**
     * Hands the download URL to whatever app handles ACTION_VIEW for it.
     */
    @Override
    public void onDownloadStart(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onPageStarted(String url) {
        // Network is checked again on each page start, so losing the connection mid-navigation
        // swaps in the no-network layout.
        if (!HttpUtils.isNetworkConnected(this)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            showLoading();
            // A URL is pushed only when it differs from the top, so the start page already pushed
            // in initViews is not added twice. Example: start page S is pushed; page P starts,
            // giving [S, P] and isBack true; back pops P and loads S, whose start matches the top,
            // so it is not pushed and isBack becomes false; the next back finishes the screen.
            if (null != urlQueue && urlQueue.size() > 0) {
                if (url != null && !url.equals(urlQueue.peek())) {
                    urlQueue.push(url);
                }
                if (url != null && (url.equals(WebViewUtils.createUrl(app, URL, timestamp)) || url.equals(WebViewUtils.createUrl(app, URLCS, timestamp)))) {
                    isBack = false;
                } else {
                    isBack = true;
                }
            }
        }
    }

    /**
     * This and the other empty overrides ignore their callbacks; only the page start and finish,
     * download and the three deleteAccount callbacks act on this screen.
     */
    @Override
    public void setTitleShow(boolean show) {

    }

    @Override
    public void callback(Object value) {

    }

    @Override
    public void onReceivedTitle(String title, String url) {

    }

    @Override
    public void onPageFinished() {
        // Hides the loading indicator shown in onPageStarted or deleteAccountDialogShow.
        dissMissLoading();
    }

    @Override
    public void jumpFriend(String name, boolean simple, String nickname, String remark, String avatar, int contactId) {

    }

    @Override
    public void openWebView(String url, int type) {

    }

    @Override
    public void openBrowser(String url) {

    }

    @Override
    public void openHelpAndFeedback() {

    }

    @Override
    public void openOrderList() {

    }

    @Override
    public void goPay(String param1, String param2, double param3, boolean param4, String param5) {

    }

    @Override
    public void modifyRight(int radioGroup) {

    }

    @Override
    public void keyBack(boolean keyBack, String param1) {

    }

    @Override
    public void updateUserPhone(String phone) {

    }

    @Override
    public void deleteAccountCancel(boolean isCancel) {
        // The page's cancel action closes this screen with no local changes.
        if (isCancel) {
            finish();
        }
    }

    @Override
    public void deleteAccountSuccess(boolean isSuccess) {
        // Only a true result from the page starts the local cleanup in deleteAccount.
        if (isSuccess) {
            deleteAccount();
        }
    }

    @Override
    public void deleteAccountDialogShow(boolean isShow) {
        // Only shows the indicator; it is hidden again by onPageFinished or at the end of
        // deleteAccount.
        if (isShow) {
            showLoading();
        }
    }

    @Override
    public void gotoWeiXin() {

    }

    @Override
    public void gotoHuanXin() {

    }

    @Override
    public void pushToScaleHelp() {

    }

    @Override
    public void forBigLink(boolean isBigLink) {

    }

    @Override
    public void controlLeft(int left, int resId, int resId_grey, boolean show, boolean enable, String text, boolean status) {

    }

    @Override
    public void controlTitle(String color, String colorChange, String title, String describe, String activityId) {

    }

    @Override
    public void controlRight(int type, RightTextItem rightTextItem, ArrayList<RightIconItem> leftIconItem) {

    }

    @Override
    public void onItemClick(int index, RightIconItem rightIconItem) {

    }

    @Override
    public void checkIn(int todayCheck, int totalToday, int rightTimesAll) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void shouldOverrideUrlLoading(String url) {

    }

    @Override
    public void copyContent(String order) {

    }

    @Override
    public void keyBoardChange(boolean isChange, String inputText) {

    }

    @Override
    public void saveImgToAlbum(String url) {

    }

    @Override
    public void markedRefresh() {

    }

    @Override
    public void changeInfo(String emptyName, String info) {

    }

    @Override
    public void noMoreRemind(boolean isMore) {

    }

    @Override
    public void commentStatusCallback(int code, String message) {

    }

    @Override
    public void experienceAgainVip() {

    }

    @Override
    public void go2buyVip(VipGoodsInfo vipInfo) {

    }

    @Override
    public void probationVip() {

    }

    @Override
    public void popupComment(String title, String content) {

    }

    @Override
    public void deleteHistory(int index, int id) {

    }

    @Override
    public void changeSportPlanSuccess() {

    }

    @Override
    public void needShowRedPoint(int red, String subnav) {

    }

    @Override
    public void popupChallengeMission(VipGoodsInfo goodsInfo) {

    }

    @Override
    public void addWaist(long height, long week, String imgPath, long time) {

    }

    @Override
    public void uploadImg(int isLocalUpload, String imgPath) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeated taps are dropped by ModUtils.isFastDoubleClick before either branch runs.
        if (ModUtils.isFastDoubleClick()) {
            return;
        }
        // Reload repeats the start-page choice from initViews, pushing the URL again and making
        // the web view visible.
        if (id == R.id.no_network_btn) {
            if (!HttpUtils.isNetworkConnected(this)) {
                noNetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ElneriaToast.showToast(this, getString(R.string.network_fail));
            } else {
                noNetworkLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (RequestEntity.appver.equals("h100")) {
                    urlQueue.push(WebViewUtils.createUrl(app, URLCS, timestamp));
                    webView.loadUrl(WebViewUtils.createUrl(app, URLCS, timestamp));
                } else {
                    urlQueue.push(WebViewUtils.createUrl(app, URL, timestamp));
                    webView.loadUrl(WebViewUtils.createUrl(app, URL, timestamp));
                }
            }
        } else if (id == R.id.title_left) {
            // The back arrow follows the same rule as the hardware back key: step back while
            // isBack is true, otherwise close.
            noNetworkLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (isBack) {
                if (null != urlQueue && !urlQueue.isEmpty()) {
                    // Pop removes the current page and peek gives the one before it, e.g. [S, P]
                    // becomes [S] and S is loaded.
                    urlQueue.pop();
                    webView.loadUrl(urlQueue.peek());
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; it returns false after stepping back or finishing,
        // and every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBack) {
                if (null != urlQueue && !urlQueue.isEmpty()) {
                    urlQueue.pop();
                    webView.loadUrl(urlQueue.peek());
                }
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Runs only with a connection. The order is: record the user's action time, stop both
     * pedometer services, reset the step algorithm with pedometer_init(0), open LoginActivity,
     * delete all roles and finish this screen; then keep the login name, clear stored user data
     * and exit the application.
     */
    private void deleteAccount() {
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.network_fail));
        } else {
            OperationDB_User.updateUserAction(this, System.currentTimeMillis(), app.getCurrentUser().getUser_id());
            stopService();
            SportArithmetic obj = new SportArithmetic();
            obj.pedometer_init(0);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            OperationDB_Role.deleteAllRoles(this);
            finish();
            // The login name is the phone number if it is non-empty, else the email, else an empty
            // string; it is read from the current user before clearAllData and written to
            // "userName" only after the preference files are cleared.
            String temp_Str = "";
            if (!app.getCurrentUser().getPhone_no().equals("")) {
                temp_Str = app.getCurrentUser().getPhone_no();
            } else if (!app.getCurrentUser().getEmail().equals("")) {
                temp_Str = app.getCurrentUser().getEmail();
            }
            SharedPreferenceUtils.clearFile(this, "user-Info");
            SharedPreferenceUtils.clearFile(this, "NEW_WEIGHTING_RECORD");
            app.clearAllData();
            SharedPreferenceUtils.putValue(this, "userName", "userName", temp_Str);
            SharedPreferenceUtils.savePsd(this, "");
            dissMissLoading();
            app.exit();
        }
    }

    /**
     * Stops both pedometer services so that neither keeps counting for the deleted account.
     */
    private void stopService() {
        stopService(new Intent(this, PedometerServiceNew.class));
        stopService(new Intent(this, SamsungSynPedometerService.class));
    }


    /**
     * Drops this screen's references to the application, views and URL stack.
     */
    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        app = null;
        webView = null;
        titleBack = null;
        titleText = null;
        noNetworkLayout = null;
        reload_btn = null;
        if (null != webView) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (null != urlQueue) {
            urlQueue.clear();
            urlQueue = null;
        }
    }
}
