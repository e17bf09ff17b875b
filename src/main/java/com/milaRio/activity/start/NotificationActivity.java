/*
 * Shows a web page opened from a notification in a WebView, with its own title bar, back and close
 * buttons, and a bottom share popup. onCreate reads the target url, include_id and push_tag from
 * the starting intent; createUrl appends a user, locale, time and signature query only when
 * include_id is 1 and a user is logged in. MyWebViewClient records visited pages in urlStack,
 * which goback and onBackPressed use to step back through pages before finishing the activity. The
 * page gets a JSinterface holding mHandler, whose message 0 carries JSON that restyles the title
 * bar and fills the share fields that startFenXiang later sends.
 */
package com.milaRio.activity.start;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.widget.discovery.JSinterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the title bar views; the share buttons reach shareClick
 * instead, whose public View signature lets it be bound from the share layout.
 */
public class NotificationActivity extends ElneriaActivity implements View.OnClickListener {

    private static final String TAG = NotificationActivity.class.getSimpleName();
    private ImageView iv_notify_back;
    private ImageView iv_notify_share;
    private TextView tv_notify_title;
    private ImageView tv_notify_close;
    private TextView tv_notify_no_network;
    private WebView wv_notify;
    private ProgressBar pb_notify;
    private RelativeLayout rl_notify;
    private String mUrl;
    private String push_tag;
    /**
     * Pages in visit order, with the current page on top; onPageStarted pushes a url only when it
     * differs from the top, so a reload of the current page adds no entry.
     */
    private Stack<String> urlStack;
    private int include_id;
    private long timeShow;
    private ElneriaApplication app;
    /**
     * Target codes for startFenXiang; the SMS target uses the literal 5 next to these.
     */
    private final int sinaKey = 0x00;
    private final int weiXinKey = 0x01;
    private final int weiXinCrileKey = 0x02;
    private final int qqZoneKey = 0x03;
    private final int savePhotoKey = 0x04;
    private ThirdPartLogin thirdPart;
    private String shareTitle;
    private String shareUrl;
    private String shareDesc;
    private String shareType;
    protected String shareIconUrl;
    private Bitmap shareBitmap;
    private boolean isShare;
    /**
     * Base address picked in onCreate; getMethodStr cuts it off the front of a page url to find
     * the first path segment.
     */
    private String URL = "";
    private PopupWindow sharePopWin;

    private int shareParentType;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_notification);

        app = (ElneriaApplication) getApplication();
        // The app version string picks which of two base addresses is used; it only affects
        // getMethodStr.
        if(RequestEntity.appver.equals("h100")){
            URL = "https://pm.scale-app.example:445/";
        }else{
            URL = "https://a.scale-app.example/";
        }
        urlStack = new Stack<>();
        Intent startIntent = getIntent();
        mUrl = startIntent.getStringExtra("url");
        include_id = startIntent.getIntExtra("include_id", 0);
        push_tag = startIntent.getStringExtra("push_tag");
        initViews();

        wv_notify.setWebViewClient(new MyWebViewClient());
        wv_notify.setWebChromeClient(new MyWebChromeClient());
        // initViews must run first, since it creates wv_notify and registers the script interface
        // before the first load.
        wv_notify.loadUrl(createUrl(mUrl));

        thirdPart = new ThirdPartLogin(this);

        // This value goes to thirdPart and is the first argument of every statistics call in
        // shareClick.
        shareParentType = 60300;
        thirdPart.setShareParentType(shareParentType);
        app = (ElneriaApplication) getApplicationContext();
        UserEntity user = app.getCurrentUser();
        // A click statistic is logged only when the push_tag extra equals the literal "push_tag"
        // and a user is logged in.
        if (user != null && "push_tag".equals(push_tag)) {
            ElneriaLog.i("openurl", "统计埋点：" + push_tag);
            StatisticsUtils.putValue(this, user.getRole_id(), push_tag, "notification_click");
        }
    }

    /**
     * Url拼接
     *
     * @param url
     */
    private String createUrl(String url) {
        // Returns url unchanged unless include_id is 1 and a user is present; an
        // UnsupportedEncodingException also falls through to the plain url.
        if (include_id == 1 && app != null) {
            if (app != null && app.getCurrentUser() != null) {

                try {
                    String user_id = URLEncoder.encode(String.valueOf(app.getCurrentUser().getUser_id()), "utf-8");
                    String roleId = URLEncoder.encode(String.valueOf(app.getCurrentRole().getRole_id()), "utf-8");
                    String appver = URLEncoder.encode(RequestEntity.appver, "utf-8");
                    String os = URLEncoder.encode("android", "utf-8");
                    String lang = URLEncoder.encode(PhoneUitl.getLanguage(), "utf-8");
                    String method = getMethodStr(url);
                    method = URLEncoder.encode(method, "utf-8");
                    String timeZone = URLEncoder.encode(PhoneUitl.getTimeZone(), "utf-8");
                    String timestamp = URLEncoder.encode(System.currentTimeMillis() / 1000 + "", "utf-8");

                    // The signature is built in two rounds: localSign is the upper-case MD5 of
                    // timestamp plus the upper-case MD5s of method and appver, and sign is the
                    // upper-case MD5 of device_id plus localSign; the timestamp is in seconds.
                    String localSign = timestamp + MD5Util.getMD5String(method).toUpperCase()
                            + MD5Util.getMD5String(appver).toUpperCase();
                    localSign = MD5Util.getMD5String(localSign).toUpperCase();

                    String device_id = PhoneUitl.getDeviceId(app);
                    String sign = MD5Util.getMD5String(device_id + localSign).toUpperCase();

                    StringBuffer sb = new StringBuffer(url);
                    // Picks the separator so the query joins any existing one: "p" becomes
                    // "p?userId=…", while "p?x=1" becomes "p?x=1&userId=…".
                    if (url.contains("?")) {
                        sb.append("&");
                    } else {
                        sb.append("?");
                    }
                    sb.append("userId=" + user_id);
                    sb.append("&roleId=" + roleId);
                    sb.append("&appver=" + appver);
                    sb.append("&os=" + os);
                    sb.append("&lang=" + lang);
                    sb.append("&method=" + method);
                    sb.append("&timeZone=" + timeZone);
                    sb.append("&timestamp=" + timestamp);
                    sb.append("&sign=" + sign);
                    // device_id is appended as returned, without URL encoding, and the same value
                    // is reused inside pushToken.
                    sb.append("&device_id=" + device_id);
                    sb.append("&pushToken=" + "android::" + device_id);
                    sb.append("&webver=" + 6);

                    ElneriaLog.i("openurl", "请求：" + sb.toString());
                    return sb.toString();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
        return url;
    }

    /**
     * Treats URL as a prefix and returns the first path segment after it: URL + "topic/12" gives
     * "topic", URL + "topic" gives "topic", and a url not containing URL gives "lst".
     */
    private String getMethodStr(String url) {
        if (!url.contains(URL)) {
            return "lst";
        }
        url = url.substring(URL.length());
        if (url.contains("/")) {
            return url.substring(0, url.indexOf("/"));
        } else {
            return url;
        }
    }

    /**
     * Restores full window opacity before dismissing; the dismiss listener set in showPopupWindows
     * restores it as well, covering dismissals that do not come through here.
     */
    protected void dismissOperateMenu(NotificationActivity activity) {
        if (sharePopWin != null && sharePopWin.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
            sharePopWin.dismiss();
        }
    }

    /**
     * 刷新标题区域样式，包括：是否分享、背景颜色、标题
     *
     * @param isShare   是否可分享
     * @param bgColor   背景颜色
     * @param titleText 标题
     */
    private void refreshTitleStyle(String titleText, String bgColor, boolean isShare, boolean isLogged) {
        // The share button shows only when the page allows sharing and a user is logged in;
        // otherwise the icon bitmap is recycled and cleared so a stale icon is not shared later.
        if (isShare && isLogged) {
            iv_notify_share.setVisibility(View.VISIBLE);
        } else {
            if (shareBitmap != null) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
            iv_notify_share.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException on strings it cannot read, such as
        // "red1" or "#12"; the bar then keeps its current color.
        if (bgColor != null && !bgColor.equals("")) {
            try {
                rl_notify.setBackgroundColor(Color.parseColor(bgColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // A null or empty title leaves the previous title in place.
        if (titleText != null && !titleText.equals("")) {
            tv_notify_title.setText(titleText);
        }
    }

    @Override
    protected Dialog getElneriaLoading() {
        return super.getElneriaLoading();
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initViews() {
        wv_notify = (WebView) findViewById(R.id.wv_notify);
        pb_notify = (ProgressBar) findViewById(R.id.pb_notify);

        tv_notify_title = (TextView) findViewById(R.id.tv_notify_title);
        tv_notify_title.setOnClickListener(this);
        tv_notify_no_network = (TextView) findViewById(R.id.tv_notify_no_network);
        tv_notify_no_network.setOnClickListener(this);
        iv_notify_back = (ImageView) findViewById(R.id.iv_notify_back);
        iv_notify_back.setOnClickListener(this);
        tv_notify_close = (ImageView) findViewById(R.id.tv_notify_close);
        tv_notify_close.setOnClickListener(this);
        iv_notify_share = (ImageView) findViewById(R.id.iv_notify_share);
        iv_notify_share.setOnClickListener(this);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);


        WebSettings webSettings = wv_notify.getSettings();

        //JS应用相关

        webSettings.setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置是否适用缩放按钮
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮  
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setSupportZoom(true); // 支持缩放

        //插件相关的设置
        webSettings.setPluginState(WebSettings.PluginState.ON);//打开插件  

        //设置可自由缩放比例
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts reach the JSinterface under the name "mobileApp"; mHandler is a field
        // initializer, so it already exists when initViews runs from onCreate.
        wv_notify.addJavascriptInterface(new JSinterface(this, mHandler), "mobileApp");
        // The share layout is reused with its save entry hidden and the SMS entry shown, inside a
        // full-width popup 70 dp tall.
        View shareLayout = LayoutInflater.from(this).inflate(R.layout.share_bottom, null);
        shareLayout.findViewById(R.id.share_save).setVisibility(View.GONE);
        shareLayout.findViewById(R.id.share_message).setVisibility(View.VISIBLE);
        // 点击空白处时，隐藏掉pop窗口
        sharePopWin = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, ModUtils.dip2px(this, 70));
        shareLayout.setFocusable(true);
        shareLayout.setFocusableInTouchMode(true);
        // With the popup focused, the back key closes the popup instead of leaving the page.
        shareLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 隐藏窗口
                    dismissOperateMenu(NotificationActivity.this);
                    return true;
                }
                return false;
            }
        });


        // A touch on the share layout's own area closes the popup and consumes the event.
        shareLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                dismissOperateMenu(NotificationActivity.this);


                return true;
            }
        });


        sharePopWin.setFocusable(true);
        sharePopWin.setBackgroundDrawable(new BitmapDrawable()); //如果没有这个设置，点击外部不会触发关闭pop窗口，即使设置了setOutsideTouchable(true)
        sharePopWin.setOutsideTouchable(true);
        sharePopWin.update();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setTitle() {

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load hides the WebView; the no-network tap in onClick and goback both make
            // it visible again.
            view.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            ElneriaLog.i("openurl", "加载了：" + url);
            // The first url always goes on an empty stack, and the next check then skips it as
            // equal to the top: loading A gives [A], loading B gives [A, B], reloading B leaves
            // [A, B].
            if (urlStack.isEmpty()) {
                urlStack.push(url);
            }
            if (urlStack != null && !urlStack.peek().equals(url)) {
                urlStack.push(url);
            }
            if (pb_notify.getVisibility() == View.GONE) {
                pb_notify.setVisibility(View.VISIBLE);
            }

            // A back arrow replaces the close button once more than one page is stacked; with one
            // page only the close button shows.
            if (urlStack.size() > 1 || url == null) {
                if (iv_notify_back.getVisibility() != View.VISIBLE) {
                    tv_notify_close.setVisibility(View.GONE);
                    iv_notify_back.setVisibility(View.VISIBLE);
                }
            } else {
                tv_notify_close.setVisibility(View.VISIBLE);
                iv_notify_back.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb_notify.setVisibility(View.GONE);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Maps progress 0–100 onto 20–100 so the bar never starts empty, e.g. 50 becomes 45
            // and 100 stays 100.
            pb_notify.setProgress((int) (newProgress * 0.8) + 20);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }
    }

    /**
     * Only message 0 is handled; its JSON must hold isShare, title and backgroundColor, and a
     * missing key throws JSONException, which skips every later step including the share fields.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        boolean isShare = json.getBoolean("isShare");
                        boolean isLogged = false;
                        if (app.getCurrentUser() != null) {
                            isLogged = true;
                        }
                        refreshTitleStyle(json.getString("title"), json.getString("backgroundColor"), isShare, isLogged);
                        // Share fields are read only when sharing is allowed and a user is logged
                        // in, so otherwise they keep whatever the last page sent, or null.
                        if (isShare && isLogged) {
                            shareIconUrl = json.getString("shareIcon");
                            // The icon downloads off the main thread and shareBitmap is set only
                            // in onPostExecute, so a share started before then passes the earlier
                            // bitmap or null.
                            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(String... params) {
                                    return ImageUtils.downloadImage(shareIconUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bm) {
                                    super.onPostExecute(bm);
                                    shareBitmap = bm;
                                }
                            };
                            task.execute();
                            shareUrl = json.getString("shareUrl");
                            shareTitle = json.getString("shareTitle");
                            shareDesc = json.getString("shareDesc");
                            shareType = json.getString("shareTag");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notify_back:
                // An 800 ms double-click guard keeps rapid taps from popping several pages at
                // once.
                if (ModUtils.isFastDoubleClick(800)) {
                    return;
                }

                goback();

                break;
            case R.id.tv_notify_close:
                // onBackPressed makes the fast-click check itself; a second check here would see
                // this tap as the earlier click and drop it.
                this.onBackPressed();

                break;
            case R.id.iv_notify_share:
                // Hides the keyboard first, then toggles the popup: a second tap on the share
                // button closes it.
                closeSoftInput();
                if (sharePopWin != null && sharePopWin.isShowing()) {
                    dismissOperateMenu(this);
                } else {
                    showPopupWindows();
                }

                break;
            case R.id.tv_notify_title:
                // Tapping the title scrolls the page back to the top.
                wv_notify.scrollTo(0, 0);
                break;

            case R.id.tv_notify_no_network:
                // Without a network only a toast is shown; with one, the top stacked page is
                // reloaded, or the rebuilt start url if nothing is stacked.
                if (!HttpUtils.isNetworkConnected(this)) {//无网络连接
                    ElneriaToast.showToast(this, this.getString(R.string.toast_no_network));
                    return;
                }

                //重新加载
                if (!urlStack.isEmpty()) {
                    wv_notify.loadUrl(urlStack.peek());
                } else {
                    wv_notify.loadUrl(createUrl(mUrl));
                }

                wv_notify.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Uses a 1000 ms double-click guard, then maps each share button id to a target code for
     * startFenXiang and logs a statistic with a channel number per target.
     */
    public void shareClick(View v) {
        isShare = true;
        if (ModUtils.isFastDoubleClick(1000)) {
            return;
        }

        switch (v.getId()) {
            case R.id.share_sina:
                startFenXiang(sinaKey);
                StatisticsManager.statistics(mApp, shareParentType, 1, 1, "");
                break;
            case R.id.share_weixin:
                startFenXiang(weiXinKey);
                StatisticsManager.statistics(mApp, shareParentType, 2, 1, "");
                break;
            case R.id.share_weifriend:
                startFenXiang(weiXinCrileKey);
                StatisticsManager.statistics(mApp, shareParentType, 6, 1, "");
                break;
            case R.id.share_qq:
                //分享到qq空间
                startFenXiang(qqZoneKey);
                StatisticsManager.statistics(mApp, shareParentType, 3, 1, "");
                break;
            case R.id.share_message:
                startFenXiang(5);
                StatisticsManager.statistics(mApp, shareParentType, 5, 1, "");
                break;

            default:
                break;
        }
    }

    /**
     * Sends the share fields filled by mHandler; if the page never sent share data they are still
     * null here.
     */
    public void startFenXiang(int which) {
        ElneriaLog.i("share", shareTitle + "***" + shareUrl + "******" + shareDesc);
        switch (which) {
            case sinaKey:
                thirdPart.shareSina(this, shareBitmap, shareDesc + "#健康生活#@SampleScale" + shareUrl);
                break;
            case weiXinKey:
                thirdPart.weinxinNewTwo(this, shareDesc, shareBitmap, shareTitle, shareUrl);
                break;
            case weiXinCrileKey:
                thirdPart.weinxinCircleNewTwo(this, shareDesc, shareBitmap, shareTitle, shareUrl);
                break;
            case qqZoneKey:
                thirdPart.shareQQNew(this, shareBitmap, shareTitle, shareDesc, shareUrl);
                break;
            case 5:
                // An "smsto:" uri with no recipient opens the messaging app with description and
                // url as the body; request code 101 is passed along.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", shareDesc + shareUrl);
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * Dims the window to half opacity and anchors the popup at the bottom centre of the content
     * root's first child; the dismiss listener undoes the dimming however the popup closes,
     * including outside touches.
     */
    private void showPopupWindows() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        sharePopWin.showAtLocation(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                NotificationActivity.this.getWindow().setAttributes(lp);

            }
        });

    }

    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Pops the current page and loads the new top: [A, B, C] pops C and loads B, and onPageStarted
     * sees B already on top so it does not push again; if the pop empties the stack, the start url
     * is rebuilt and loaded, and onPageStarted pushes it afresh.
     */
    private void goback() {
        if (urlStack != null && !urlStack.isEmpty()) {
            ElneriaLog.i("openurl", "出栈" + urlStack.pop());
            ElneriaLog.i("openurl", "栈大小" + urlStack.size());
            if (!urlStack.isEmpty()) {
                wv_notify.loadUrl(urlStack.peek());
            } else {
                wv_notify.loadUrl(createUrl(mUrl));
            }
        } else if (urlStack.isEmpty()) {
            wv_notify.loadUrl(createUrl(mUrl));
        }
        // Shows the WebView again in case onReceivedError hid it.
        if (wv_notify.getVisibility() == View.GONE) {
            wv_notify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Handles both the system back key and the close button through the same 800 ms guard.
        if (ModUtils.isFastDoubleClick(800)) {
            return;
        }

        // With more than one page stacked, back steps to the previous page instead of leaving.
        if (urlStack.size() > 1) {
            goback();
        } else {
            // Reads the activity count of the top running task; a count of 1 means this activity
            // is alone in its task, so WelcomeActivity is started first and closing the page does
            // not leave the app with no screen.
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(1);
            int numActivities = appList.get(0).numActivities;

            ElneriaLog.i("openurl", "当前任务栈中的个数：" + numActivities);

            ElneriaLog.i(TAG, "Notification: " + push_tag + "  numActivities: " + numActivities);
            ElneriaLog.i(TAG, "app.getCurrentRole().getRole_id(): " + app.getCurrentRole().getRole_id());

            if (numActivities == 1) {
                ElneriaLog.i("openurl", "启动应用，然后关闭这个页面");
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ElneriaLog.i("openurl", "直接关闭这个页面");
            }
            // Runs in both branches, finishing this activity after WelcomeActivity has been
            // started when needed.
            super.onBackPressed();
        }
    }

}
