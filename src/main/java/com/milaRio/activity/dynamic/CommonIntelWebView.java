/*
 * Hosts one web page inside an activity: it picks a start URL from the launch intent's "type"
 * extra, appends signed query parameters, and loads the result in an ElneriaWebView. The view's
 * JavaScript bridge calls back into this class to set the title bar, the right-hand buttons and
 * the share data. A stack of page URLs drives back navigation: it is filled when the start page
 * loads and on each page start, and the back arrow and back key pop it, finishing once the signed
 * start URL comes off the top. Share data parsed from the right-icon payload feeds a bottom popup,
 * built only for type 27, whose buttons go through shareClick to startFenXiang.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.browserlibrary.ElneriaJSCallbackListener;
import com.milaRio.browserlibrary.ElneriaWebView;
import com.milaRio.browserlibrary.RightIconItem;
import com.milaRio.browserlibrary.RightTextItem;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.SuperPropertiesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for the title bar and no-network views and as the callback
 * target of the web view's script bridge; most bridge callbacks are left empty here.
 */
public class CommonIntelWebView extends ElneriaActivity implements View.OnClickListener,
        ElneriaJSCallbackListener {

    private TextView titleImageLeft;
    private TextView middleTextView;
    private TextView titleCancel;
    private SimpleDraweeView titleImageRight;
    private SimpleDraweeView titleCollectImageRight;
    private TextView titleRightText;
    private ElneriaWebView webView;
    private TextView titleRightRedPointOne;
    private TextView titleRightRedPointTwo;
    private TextView titleRightRedPointThree;
    private String shareUrl;
    private String shareTitle;
    private String shareIconUrl;
    private ThirdPartLogin thirdPart;
    private String shareDesc;
    private String shareType;
    /**
     * Set once in onCreate and reused by every createUrl call, so while the user, role and
     * language stay the same, createUrl(webViewUrl) yields the same string each time; back
     * handling relies on that to spot the start page in urlQueue.
     */
    private long timestamp;
    private PopupWindow sharePopWin;
    private Bitmap shareBitmap;
    private ElneriaApplication app;
    private static final String TAG = "CommonIntelWebView";
    private String webViewUrl;
    private RelativeLayout titleLayout;
    /**
     * Launch mode read from the "type" extra (-1 when absent); it chooses the start URL, the
     * initial title, the method string that is signed, and whether the share popup is built.
     */
    private int type;
    /**
     * Stays 0 unless a share payload carries "shareType"; disposeShare fills the share fields only
     * while it is 0.
     */
    private int shareContentType;
    /**
     * Extra pairs appended after the signature; only types 18 and 10000 put anything here, the
     * "mac" extra.
     */
    private HashMap<String, String> urlParams;
    //里边主要存放的是url的信息
    private Stack<String> urlQueue = new Stack<>();
    /**
     * Captured at the end of setTitle so resetTitle can undo colours the page set through
     * controlTitle or recoveryTitle.
     */
    private int lastTitleColor;
    /**
     * Only types 18 and 10000 assign this, so for other types resetTitle sets a null title.
     */
    private String lastTitleString;
    private RelativeLayout noNetworkLayout;
    private TextView reload_btn;
    /**
     * Stays 0 unless type is 27; it is passed to every statistics call and to thirdPart.
     */
    private int shareParentType;
    private int shareLable;
    private ProgressBar progressBar;
    public static final int TOOLSMEMBERCHALLENGETYPE = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_common_intel_webview);
        app = (ElneriaApplication) getApplicationContext();
        urlParams = new HashMap<>();
        type = getIntent().getIntExtra("type", -1);
        // Types 18 and 10000 share one bound page and differ only in title and signed method; type
        // 27 takes its URL from "web_view_url"; every other type, 38 included, uses the "url"
        // extra.
        switch (type) {
            case 18:
            case 10000:
                urlParams.put("mac", getIntent().getStringExtra("mac"));
                // The "h100" app version selects a different host and plain http; otherwise the
                // https host gets the extra port only when RequestEntity.isPre is set.
                if (TextUtils.equals(RequestEntity.appver, "h100")) {
                    webViewUrl = "http://pm.healthscale.example:9989/app/platforms3lite/bound.html";
                } else {
                    webViewUrl = "https://a.healthscale.example" + (RequestEntity.isPre ? ":10000" : "")
                            + "/app/platforms3lite/bound.html";
                }
                break;
            case 27:
                webViewUrl = getIntent().getStringExtra("web_view_url");
                // These two values are used only for statistics tagging and for thirdPart; their
                // meaning is not defined here.
                shareParentType = 31200;
                shareLable = 31202;
                break;
            default:
                webViewUrl = getIntent().getStringExtra("url");
                break;
        }
        thirdPart = new ThirdPartLogin(this);
        // Must follow the switch, because shareParentType is only known once type has been
        // handled.
        thirdPart.setShareParentType(shareParentType);
        //秒级时间戳,参与url签名
        timestamp = System.currentTimeMillis() / 1000;
        setTitle();
        initViews();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void releaseVariable() {
        // Clears the cache, detaches children and destroys the view, then nulls the field so the
        // destroyed view is not reused.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void setTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        middleTextView = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(CommonIntelWebView.this, middleTextView, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleCancel = (TextView) findViewById(R.id.discovery_title_cancel);
        titleCancel.setText(getString(R.string.button_close));
        titleCancel.setOnClickListener(this);
        titleImageLeft.setOnClickListener(this);
        titleImageRight = (SimpleDraweeView) findViewById(R.id.title_right);
        titleImageRight.setOnClickListener(this);
        titleCollectImageRight = (SimpleDraweeView) findViewById(R.id.title_right_collect);
        titleCollectImageRight.setOnClickListener(this);
        titleRightRedPointOne = (TextView) findViewById(R.id.title_right_red_point_one);
        titleRightRedPointTwo = (TextView) findViewById(R.id.title_right_red_point_two);
        titleRightRedPointThree = (TextView) findViewById(R.id.title_right_red_point_three);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setOnClickListener(this);
        switch (type) {
            case 38:
                middleTextView.setText(getIntent().getStringExtra("title"));
                break;
            case 18:
                lastTitleString = getString(R.string.dyn_item_bind_user_so_many_title);
                middleTextView.setText(lastTitleString);
                break;
            case 10000:
                lastTitleString = getString(R.string.role_manager_title);
                middleTextView.setText(lastTitleString);
                break;
            case 27:
                // The report title from the intent is formatted into a string resource rather than
                // shown as given.
                middleTextView.setText(getString(R.string.monthly_report_details_title, getIntent().getStringExtra("report_title")));
                break;
        }
        lastTitleColor = middleTextView.getCurrentTextColor();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        // Builds the progress bar, the web view and, for type 27, the share popup; the first load
        // happens here, so createUrl needs urlParams and timestamp ready.
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkLayout.setOnClickListener(this);
        reload_btn = (TextView) findViewById(R.id.no_network_btn);
        reload_btn.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A ClipDrawable clipped from the left shows only the share of the colour that matches the
        // progress, e.g. progress 40 of 100 fills the left 40 percent.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#4ec1fd")), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);
        webView = (ElneriaWebView) findViewById(R.id.common_intel_webview);
        webView.setBackgroundColor(Color.parseColor("#eeeff3"));
        webView.setJsCallbackListener(this);
        // When offline, nothing is loaded and nothing is pushed; the no-network layout stays up
        // until its button reloads.
        if(!NetWorkUtils.isNetworkConnected(this)){
            webView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else {
            webView.loadUrl(createUrl(webViewUrl));
            // The start URL is pushed here as well as by onPageStarted, so the stack can hold it
            // twice.
            urlQueue.push(createUrl(webViewUrl));
        }
        if (type == 27) {
            // The popup reuses the shared bottom layout with the save button hidden and the
            // message button shown; it is 70dp tall and full width.
            View view = LayoutInflater.from(CommonIntelWebView.this).inflate(R.layout.share_bottom, null);
            view.findViewById(R.id.share_save).setVisibility(View.GONE);
            view.findViewById(R.id.share_message).setVisibility(View.VISIBLE);
            sharePopWin = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, ModUtils.dip2px(CommonIntelWebView.this, 70));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissOperateMenu(CommonIntelWebView.this);
                        return true;
                    }
                    return false;
                }
            });
            // Any touch inside the popup content closes it and consumes the event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        dismissOperateMenu(CommonIntelWebView.this);
                    return true;
                }
            });
            sharePopWin.setFocusable(true);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // close it.
            sharePopWin.setBackgroundDrawable(new BitmapDrawable());
            sharePopWin.setOutsideTouchable(true);
            sharePopWin.update();
        }
    }

    @Override
    public void onClick(View v) {
        if (ModUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.no_network_btn && !HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, R.string.toast_no_network);
            return;
        }

        switch (v.getId()) {
            case R.id.title_right:
                // Toggles the share popup; it is only built in initViews for type 27.
                if (sharePopWin != null && sharePopWin.isShowing()) {
                    dismissOperateMenu(CommonIntelWebView.this);
                } else {
                    StatisticsManager.statistics(app,shareParentType, shareLable, 1, "");
                    showPopupWindows();
                }
                break;
            case R.id.title_left:
                // Pops one stack entry; if it equals the signed start URL the activity finishes,
                // otherwise the web view steps back and the title reverts to its initial state.
                if (webView.canGoBack()) {
                    if (urlQueue.pop().equals(createUrl(webViewUrl))) {
                        finish();
                    } else {
                        webView.goBack();
                        resetTitle();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.no_network_btn:
                // Reloads the signed start URL without pushing it; onPageStarted pushes it once
                // loading begins.
                noNetworkLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                resetTitle();
                webView.loadUrl(createUrl(webViewUrl));
                break;
        }
    }

    /**
     * Dims the window to 50 percent alpha while the popup shows at the bottom of
     * R.id.report_linearLayout_bg; the dismiss listener brings alpha back to 1.
     */
    private void showPopupWindows() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        sharePopWin.showAtLocation((View) findViewById(R.id.report_linearLayout_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Restores full window alpha before dismissing, so the window is undimmed whether the popup
     * closes here or through its own dismiss listener; does nothing if the popup is absent or
     * hidden.
     */
    private void dismissOperateMenu(Activity context) {
        if (sharePopWin != null && sharePopWin.isShowing()) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 1f;
            context.getWindow().setAttributes(lp);
            sharePopWin.dismiss();
        }
    }

    /**
     * Returns the URL with a fixed list of query parameters, then sign, device_id, pushToken, any
     * urlParams and webver=6 appended; values are not URL-encoded. Returns null if anything in the
     * try block throws.
     */
    private String createUrl(String url) {
        String urlStr = null;
        try {
            StringBuffer urlBuffer = new StringBuffer(url);
            // "?" starts the query when the URL has none, otherwise "&" extends it: "a/b.html"
            // becomes "a/b.html?version=...", "a/b.html?x=1" becomes "a/b.html?x=1&version=...".
            urlBuffer.append(url.contains("?") ? "&" : "?").append
                    ("version=" + PhoneUitl.getApkVersion(app.getApplicationContext()) + "&")
                    .append("userId=" + app.getUser_id() + "&")
                    .append("roleId=" + app.getCurrentRole().getRole_id() + "&")
                    .append("appver=" + RequestEntity.appver + "&")
                    .append("timestamp=" + timestamp + "&")
                    .append("os=android&")
                    .append("lang=" + PhoneUitl.getLanguage() + "&")
                    .append("method=" + getMethodStr() + "&")
                    .append("timeZone=" + PhoneUitl.getTimeZone() + "&");
            // Signature step one: uppercase MD5 of timestamp followed by the uppercase MD5 of the
            // method string and the uppercase MD5 of appver; step two hashes the device id
            // prepended to that result.
            String sign = MD5Util.getMD5String(timestamp + MD5Util.getMD5String(getMethodStr()).toUpperCase() + MD5Util.getMD5String(RequestEntity.appver).toUpperCase()).toUpperCase();
            String deviceId = PhoneUitl.getDeviceId(app);
            sign = MD5Util.getMD5String(deviceId + sign).toUpperCase();
            urlBuffer.append("sign=" + sign + "&")
                    .append("device_id=" + deviceId + "&")
                    .append("pushToken=android::" + deviceId);
            if (urlParams != null && urlParams.size() > 0) {
                for (String key : urlParams.keySet()) {
                    urlBuffer.append("&" + key + "=" + urlParams.get(key));
                }
            }
            // Appended last, after any urlParams, so it is always the final parameter.
            urlBuffer.append("&webver=6");
            urlStr = urlBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    /**
     * Supplies the method both as a query value and as an input to the signature, so it must match
     * what the page expects for the type: 18 and 10000 get their own values, all others
     * "openView".
     */
    private String getMethodStr() {
        switch (type) {
            case 18:
                return "current_device_bind_more";
            case 10000:
                return "bound";
        }
        return "openView";
    }

    /**
     * Takes a View so it can serve as a click handler for the popup buttons; the 1000 ms
     * double-click guard drops repeats, and each known button maps to one startFenXiang code plus
     * one statistics event.
     */
    public void shareClick(View view) {
        if (ModUtils.isFastDoubleClick(1000)){
            return;
        }
        switch (view.getId()) {
            case R.id.share_weixin:
                //微信朋友分享
                startFenXiang(1);
                StatisticsManager.statistics(mApp,shareParentType, 2, 1, "");

                break;
            case R.id.share_weifriend:
                //微信朋友圈分享
                startFenXiang(2);
                StatisticsManager.statistics(mApp,shareParentType, 6, 1, "");
                break;
            case R.id.share_sina:
                //新浪微博分享
                startFenXiang(0);
                StatisticsManager.statistics(mApp,shareParentType, 1, 1, "");
                break;
            case R.id.share_qq:
                //QQ分享
                startFenXiang(3);
                StatisticsManager.statistics(mApp,shareParentType, 3, 1, "");
                break;
            case R.id.share_message:
                startFenXiang(5);
                StatisticsManager.statistics(mApp,shareParentType, 5, 1, "");
                break;
            default:
                break;
        }
    }

    /**
     * needMethod picks the channel: 1, 2, 0 and 3 first set thirdPart parameters, record a share
     * start with codes 1, 2, 3 and 4, then call the matching thirdPart method; 5 is the message
     * path with code 6. Any other value does nothing.
     */
    public void startFenXiang(int needMethod) {
        ElneriaLog.i(TAG, shareTitle + "***" + shareUrl + "******" + shareDesc);
        //needMethod参数控制是哪种分享
        switch (needMethod) {
            case 1:
                thirdPart.setParams(false, false, 21, 1);
                // 添加规则  分享
                SuperPropertiesUtils.staticsStartShare(1, 21, false, false);
                // Shares the fields last filled by disposeShare; shareBitmap may still hold an
                // earlier value while the icon download runs.
                thirdPart.weinxinNewTwo(this, shareDesc, shareBitmap, shareTitle, shareUrl);
                break;
            case 2:
                thirdPart.setParams(false, false, 21, 2);
                // 添加规则  分享
                SuperPropertiesUtils.staticsStartShare(2, 21, false, false);
                thirdPart.weinxinCircleNewTwo(this, shareDesc, shareBitmap, shareTitle, shareUrl);
                break;
            case 0:
                thirdPart.setParams(false, false, 21, 3);
                // 添加规则  分享
                SuperPropertiesUtils.staticsStartShare(3, 21, false, false);
                thirdPart.shareSina(this, shareBitmap, shareDesc + "#有品生活#@有品PICOOC" + shareUrl);
                break;
            case 3:
                thirdPart.setParams(false, false, 21, 4);
                // 添加规则  分享
                SuperPropertiesUtils.staticsStartShare(4, 21, false, false);
                thirdPart.shareQQNew(this, shareBitmap, shareTitle, shareDesc, shareUrl, shareIconUrl);
                break;
            case 5:
                // 添加规则  分享
                SuperPropertiesUtils.staticsStartShare(6, 21, false, false);
                // The message path records success at once, before the user sends anything,
                // because the compose screen reports no share outcome here.
                SuperPropertiesUtils.staticsResultOfShare(true, 6, 21, false, false);
                // The smsto: URI with no number opens an empty compose screen; the body is the
                // description followed directly by the share URL.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", shareDesc + shareUrl);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void modifyRight(int rightType) {

    }

    @Override
    public void needShowRedPoint(int type, String num) {

    }

    @Override
    public void onProgressChanged(int progress) {
        if (progressBar != null){
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void openWebView(String url, int isPop) {
    }

    @Override
    public void changeInfo(String key, String value) {

    }

    @Override
    public void forBigLink(boolean isSetBigLink) {

    }

    @Override
    public void onReceivedTitle(String url, String title) {
        recoveryTitle(title);
    }

    /**
     * Hides every right-hand control and red dot and restores the plain back arrow; a non-empty
     * title also resets text to white, full alpha, the theme background and full layout alpha,
     * while an empty one keeps the old title text.
     */
    private void recoveryTitle(String title) {
        titleImageRight.setVisibility(View.GONE);
        titleCollectImageRight.setVisibility(View.GONE);
        titleRightRedPointOne.setVisibility(View.GONE);
        titleRightRedPointTwo.setVisibility(View.GONE);
        titleRightRedPointThree.setVisibility(View.GONE);
        titleRightText.setVisibility(View.GONE);
        titleImageLeft.setVisibility(View.VISIBLE);
        titleImageLeft.setText("");
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        if (!TextUtils.isEmpty(title)) {
            middleTextView.setText(title);
            middleTextView.setTextColor(Color.parseColor("#ffffff"));
            middleTextView.setAlpha(1f);
            setThemeTitle();
            titleLayout.setAlpha(1f);
        }
    }

    @Override
    public void onPageStarted(String url) {
        //url存放到栈中
        if (!HttpUtils.isNetworkConnected(this)){
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else {
            urlQueue.push(url);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void shouldOverrideUrlLoading(String url) {
        // Only an exact match with the unsigned start URL changes the flag; the signed form loaded
        // by this class carries a query, so it never matches.
        if (url != null && url.equals(webViewUrl)) {
            webView.setShouldOverrideUrlLoading(false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void controlTitle(String title, String titleTextColor, String titleTextAlpha, String titleBackGroundColor, String titleLayoutAlpha) {
        if (!TextUtils.isEmpty(title)) {
            middleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(titleTextColor)) {
            middleTextView.setTextColor(Color.parseColor(titleTextColor));
        } else {
            middleTextView.setTextColor(Color.parseColor("#ffffff"));
        }
        if (!TextUtils.isEmpty(titleTextAlpha)) {
            middleTextView.setAlpha(Float.parseFloat(titleTextAlpha));
        } else {
            middleTextView.setAlpha(1f);
        }

        if (!TextUtils.isEmpty(titleBackGroundColor)) {
            titleLayout.setBackgroundColor(Color.parseColor(titleBackGroundColor));
        } else {
            setThemeTitle();
        }
        if (!TextUtils.isEmpty(titleLayoutAlpha)) {
            titleLayout.setAlpha(Float.parseFloat(titleLayoutAlpha));
        } else {
            titleLayout.setAlpha(1f);
        }
    }

    @Override
    public void controlLeft(int type, int number, int moreIconNumber, boolean isHeadMarkShow, boolean isVisible, String backIcon1, boolean isScaleGradient) {

    }

    @Override
    public void controlRight(int type, RightTextItem rightTitleItem, final ArrayList<RightIconItem> rightIconItem) {
        int length = rightIconItem.size();
        RelativeLayout.LayoutParams layoutParamsOne = (RelativeLayout.LayoutParams) titleRightRedPointOne.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsTwo = (RelativeLayout.LayoutParams) titleRightRedPointTwo.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsThree = (RelativeLayout.LayoutParams) titleRightRedPointThree.getLayoutParams();
        switch (type) {
            case 0:
                // An empty list leaves the right-hand views as they were.
                if (length > 0) {
                    titleRightText.setVisibility(View.GONE);
                    if (length == 1) {
                        titleCollectImageRight.setVisibility(View.GONE);
                        titleImageRight.setVisibility(View.VISIBLE);
                        titleImageRight.setImageURI(Uri.parse(rightIconItem.get(0).getIconUrl()));
                        //红点的显示
                        if (rightIconItem.get(0).isRedDotShow()) {
                            titleRightRedPointTwo.setVisibility(View.VISIBLE);
                            // Red dot type 2 shows a count in a 16x12dp badge; any other type
                            // shows an 8x8dp dot with no text.
                            if (rightIconItem.get(0).getRedDotType() == 2) {
                                layoutParamsTwo.width = ModUtils.dip2px(CommonIntelWebView.this, 16);
                                layoutParamsTwo.height = ModUtils.dip2px(CommonIntelWebView.this, 12);
                                titleRightRedPointTwo.setLayoutParams(layoutParamsTwo);
                                titleRightRedPointTwo.setText(rightIconItem.get(0).getRedDotNum() + "");
                            } else {
                                layoutParamsTwo.width = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                layoutParamsTwo.height = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                titleRightRedPointTwo.setText("");
                                titleRightRedPointTwo.setLayoutParams(layoutParamsTwo);
                            }
                        } else {
                            titleRightRedPointTwo.setVisibility(View.GONE);
                        }
                        titleImageRight.setTag(rightIconItem.get(0));
                        if (rightIconItem.get(0).getNativeType() == 0) {
                            // Native share payloads (native type 0) are read only from the first
                            // item, in both the one-icon and two-icon cases.
                            disposeShare(rightIconItem);
                        }
                    } else if (length == 2) {
                        titleImageRight.setImageURI(Uri.parse(rightIconItem.get(0).getIconUrl()));
                        titleImageRight.setVisibility(View.VISIBLE);
                        if (rightIconItem.get(0).getNativeType() == 0) {//原生分享
                            disposeShare(rightIconItem);
                        }
                        if (rightIconItem.get(0).isRedDotShow()) {
                            titleRightRedPointTwo.setVisibility(View.VISIBLE);
                            if (rightIconItem.get(0).getRedDotType() == 2) {
                                layoutParamsTwo.width = ModUtils.dip2px(CommonIntelWebView.this, 16);
                                layoutParamsTwo.height = ModUtils.dip2px(CommonIntelWebView.this, 12);
                                titleRightRedPointTwo.setLayoutParams(layoutParamsTwo);
                                titleRightRedPointTwo.setText(rightIconItem.get(0).getRedDotNum() + "");
                            } else {
                                layoutParamsTwo.width = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                layoutParamsTwo.height = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                titleRightRedPointTwo.setText("");
                                titleRightRedPointTwo.setLayoutParams(layoutParamsTwo);
                            }
                        } else {
                            titleRightRedPointTwo.setVisibility(View.GONE);
                        }

                        // With two icons, the second goes in the collect slot and its red dot uses
                        // the first badge view, while the first icon keeps the second badge.
                        titleCollectImageRight.setImageURI(Uri.parse(rightIconItem.get(1).getIconUrl()));
                        titleCollectImageRight.setVisibility(View.VISIBLE);
                        if (rightIconItem.get(1).isRedDotShow()) {
                            titleRightRedPointOne.setVisibility(View.VISIBLE);
                            if (rightIconItem.get(1).getRedDotType() == 2) {
                                layoutParamsOne.width = ModUtils.dip2px(CommonIntelWebView.this, 16);
                                layoutParamsOne.height = ModUtils.dip2px(CommonIntelWebView.this, 12);
                                titleRightRedPointOne.setLayoutParams(layoutParamsOne);
                                titleRightRedPointOne.setText(rightIconItem.get(1).getRedDotNum() + "");
                            } else {
                                layoutParamsOne.width = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                layoutParamsOne.height = ModUtils.dip2px(CommonIntelWebView.this, 8);
                                titleRightRedPointOne.setText("");
                                titleRightRedPointOne.setLayoutParams(layoutParamsOne);
                            }
                        } else {
                            titleRightRedPointOne.setVisibility(View.GONE);
                        }
                        titleImageRight.setTag(rightIconItem.get(0));
                        titleCollectImageRight.setTag(rightIconItem.get(1));
                    } else {
                        titleCollectImageRight.setVisibility(View.GONE);
                        titleImageRight.setVisibility(View.VISIBLE);
                        // Three or more icons collapse into one "more" icon tagged with the string
                        // "more" instead of an item.
                        titleImageRight.setImageResource(R.drawable.icon_more_white);
                        titleImageRight.setTag("more");
                    }
                }
                break;
            case 1:
                //一个按钮的处理
                titleCollectImageRight.setVisibility(View.GONE);
                titleImageRight.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                // An empty text keeps whatever the button showed before; colour and opacity fall
                // back to white and 1.
                if (!TextUtils.isEmpty(rightTitleItem.getText())) {
                    titleRightText.setText(rightTitleItem.getText());
                }
                if (!TextUtils.isEmpty(rightTitleItem.getTextColor())) {
                    titleRightText.setTextColor(Color.parseColor(rightTitleItem.getTextColor()));
                } else {
                    titleRightText.setTextColor(Color.parseColor("#ffffff"));
                }
                if (!TextUtils.isEmpty(rightTitleItem.getOpacity())) {
                    titleRightText.setAlpha(Float.parseFloat(rightTitleItem.getOpacity()));
                } else {
                    titleRightText.setAlpha(1f);
                }
                if (rightTitleItem.isRedDotShow()) {
                    titleRightRedPointThree.setVisibility(View.VISIBLE);
                    if (rightTitleItem.getRedDotType() == 2) {
                        layoutParamsThree.width = ModUtils.dip2px(CommonIntelWebView.this, 16);
                        layoutParamsThree.height = ModUtils.dip2px(CommonIntelWebView.this, 12);
                        titleRightRedPointThree.setLayoutParams(layoutParamsThree);
                        titleRightRedPointThree.setText(rightTitleItem.getRedDotNum() + "");
                    } else {
                        layoutParamsThree.width = ModUtils.dip2px(CommonIntelWebView.this, 8);
                        layoutParamsThree.height = ModUtils.dip2px(CommonIntelWebView.this, 8);
                        titleRightRedPointThree.setText("");
                        titleRightRedPointThree.setLayoutParams(layoutParamsThree);
                    }
                } else {
                    titleRightRedPointThree.setVisibility(View.GONE);
                }
                break;
            default:
                titleCollectImageRight.setVisibility(View.GONE);
                titleImageRight.setVisibility(View.GONE);
                titleRightText.setVisibility(View.GONE);
                titleRightRedPointOne.setVisibility(View.GONE);
                titleRightRedPointTwo.setVisibility(View.GONE);
                titleRightRedPointThree.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int number, RightIconItem rightIconItem) {

    }

    @Override
    public void openOrderList() {
    }

    @Override
    public void setTitleShow(boolean flag) {

    }

    @Override
    public void deleteHistory(int number, int sizeNumber) {
        //后退一级,并删除记录
        webView.goBack();
        resetTitle();
        urlQueue.pop();
    }

    @Override
    public void updateUserPhone(String phone) {
        // Updates the in-memory user first, then writes it to the user database so both agree.
        app.getCurrentUser().setPhone_no(phone);
        OperationDB_User.updateUserDB(this, app.getCurrentUser());
    }

    @Override
    public void deleteAccountDialogShow(boolean isMature) {
    }

    @Override
    public void deleteAccountCancel(boolean isMature) {

    }

    @Override
    public void jumpFriend(String thirdType, boolean isHelpFriend, String thirdId, String portrait, String nickName, int waistSwitchStatus) {

    }

    @Override
    public void deleteAccountSuccess(boolean isMature) {

    }

    @Override
    public void gotoHuanXin() {

    }

    @Override
    public void gotoWeiXin() {

    }

    @Override
    public void markedRefresh() {

    }

    @Override
    public void popupComment(String type, String appraisalId) {

    }

    @Override
    public void probationVip() {

    }

    @Override
    public void experienceAgainVip() {

    }

    @Override
    public void saveImgToAlbum(String url) {

    }

    @Override
    public void noMoreRemind(boolean isRemind) {

    }

    @Override
    public void pushToScaleHelp() {

    }

    @Override
    public void changeSportPlanSuccess() {

    }

    @Override
    public void openHelpAndFeedback() {

    }

    @Override
    public void commentStatusCallback(int type, String appraisalId) {

    }

    @Override
    public void checkIn(int year, int month, int day) {

    }

    @Override
    public void addWaist(long id, long date, String waist_cm, long bodyId) {

    }

    @Override
    public void go2buyVip(VipGoodsInfo mGoodsInfo) {

    }

    @Override
    public void popupChallengeMission(VipGoodsInfo mGoodsInfo) {

    }

    @Override
    public void keyBack(boolean isKey, String jsMethod) {

    }

    @Override
    public void openBrowser(String url) {

    }

    @Override
    public void copyContent(String url) {

    }

    /**
     * Restores the title captured in setTitle; the theme background is reapplied because pages can
     * change it through controlTitle.
     */
    private void resetTitle() {
        setThemeTitle();
        middleTextView.setTextColor(lastTitleColor);
        middleTextView.setText(lastTitleString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only with web history is the stack popped; if the popped entry is the signed start URL,
        // the key falls through to the default handling instead of stepping back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            boolean is_orgin = urlQueue.pop().equals(createUrl(webViewUrl));
            if (!is_orgin) {
                webView.goBack();
                resetTitle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callback(Object object) {

    }

    /**
     * Parses the first icon's content as JSON. A missing "shareIcon", or any other missing field
     * read with getString, throws JSONException, which is caught, leaving the later fields
     * unchanged.
     */
    private void disposeShare(final ArrayList<RightIconItem> rightIconItem) {
        try {
            JSONObject obj = new JSONObject(rightIconItem.get(0).getContent().toString());
            shareIconUrl = obj.getString("shareIcon");
            // Without "shareType", shareContentType keeps its earlier value, which starts at 0.
            if (!obj.isNull("shareType")) {
                shareContentType = obj.getInt("shareType");
            }

            if (shareContentType == 0) {
                // The icon download runs off the main thread and shareBitmap is set on the main
                // thread in onPostExecute; the text fields below are set right away, before the
                // download finishes.
                new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... arg0) {
                        Bitmap mMap = ImageUtils.downloadImage(shareIconUrl);
                        return mMap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        shareBitmap = result;
                    }
                }.execute();

                shareUrl = obj.getString("shareUrl");
                shareTitle = obj.getString("shareTitle");
                shareDesc = obj.getString("shareDesc");
                shareType = obj.getString("shareTag");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uploadImg(final int key, String account) {
    }

    @Override
    public void goPay(String type, String payCurrency, double amount, boolean isSubsrcriptTime, String userId) {

    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void keyBoardChange(boolean isOpen, String height) {

    }


}
