/*
 * Shows one web page inside a WebView, picked from an index passed in the launching intent, with a
 * title bar, a progress bar, a no-network panel and, for the recommend page, a share bar. onCreate
 * reads the intent extras first, then binds the views, so handleUrl can set both the URL field and
 * the title before load runs. On the recommend page, a script bridge hands share data to mHandler,
 * which stores it in the share fields; shareClick and startFenXiang later send those fields to the
 * chosen share target. Back presses, share taps, SMS results and finish each log statistics under
 * shareParentType.
 */
package com.milaRio.activity.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.widget.discovery.JSinterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ElneriaWebViewAct extends ElneriaActivity implements View.OnClickListener {

    /**
     * Values for the "indexURL" intent extra; handleUrl maps each one to a page and a title, and
     * any other value, including the default 0, falls back to the intent's own "url" and "title".
     */
    public static final int URL_HOMEPAGE = 1; // 首页
    public static final int URL_HOMEWEIBO = 2; // 首页微博
    public static final int URL_GOUMAI = 3; // 购买首页
    public static final int URL_QQ_GROUP = 4; // QQ群
    public static final int URL_RECOMMEND_FRIEND = 5; // 推荐使用
    public static final int URL_DEVICE_QUESTION = 6; // 设备提问
    public static final int URL_ROLE_MANAGER = 7; // 角色管理
    public static final int URL_WEIGH_RETRY_FAILED = 8; // 称重无反应

    /**
     * Request code for the SMS composer; onActivityResult matches on it to log a completed SMS
     * share.
     */
    public static final int REQ_SMS = 101; // 请求发短信
    /**
     * Appended after the description and before the link in share type 0, so that text reads
     * shareDesc, this tag, then shareUrl.
     */
    public static final String sinaStr = "#示例品牌生活#@示例品牌";

    private WebView webView;
    /**
     * Holds the page that is actually loaded; handleUrl overwrites it, and the retry button
     * reloads this value rather than the WebView's current page.
     */
    private String URL = "http://www.vendor.example";
    private String URLone = "http://www.vendor.example";
    private String URLTwo = "http://weibo.vendor.example/u/vendor";
    private String URL_QQGROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DQQ_GROUP_KEY"; // QQ群
    private String URLTHREE = "https://shop.vendor.example"; // 网店
    private String URLRECOMMEND_FRIEND = "https://detection.vendor.example/app/appbuy/apprecommend.html"; // 推荐使用
    private String URLDEVICEQUESTION = "https://a.vendor.example/app/s3lite/noresponse.html "; // 设备提问

    // 角色管理
    private String URLROLEMANAGER = "https://a.vendor.example/app/s3lite/bound.html";
    /**
     * Prefix that getMethodStr strips from the production role URL to get the method name used in
     * the sign.
     */
    private String URLROLEMANAGERINDEX = "https://a.vendor.example/app/s3lite/";
    private String URLROLEMANAGERCS = "http://pm.vendor.example:9989/app/s3lite/bound.html"; // 测试的
    /**
     * Prefix stripped by getMethodStr when RequestEntity.appver is "h100", matching the test URL
     * chosen in handleUrl.
     */
    private String URLROLEMANAGERCSINDEX = "http://pm.vendor.example:9989/app/s3lite/"; // 测试的
    // 称重无反应
    private String URLWEIGHRETRYFAILED = "https://a.vendor.example/app/platforms3lite/noBound.html";

    private WebSettings settings;
    private TextView backImageView;
    private TextView titleText;
    private LinearLayout shareBottom;
    private TextView reload_btn;
    private RelativeLayout noNetworkLayout;
    private String title;
    /**
     * Read from the "indexURL" extra in initData; it must be set before initViews, because both
     * the script bridge and handleUrl branch on it.
     */
    private int index = 0;// 判断跳哪个链接
    private String url;
    /**
     * Passed through from the "deviceMac" extra into the mac parameter of createUrl, and sent even
     * when it is null.
     */
    private String deviceMac;

    private ProgressBar progressBar;
    // 分享时用到的图标
    private Bitmap shareBitmap;
    private String shareIconUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;

    private ThirdPartLogin thirdPart; // 第三方登录类
    private ElneriaApplication app;
    /**
     * Set by any tap on a share button and read in finish to pick statistics code 7 or 8; the
     * local isShare in mHandler shadows this field and never changes it.
     */
    private boolean isShare;
    /**
     * Set to 71000 in onCreate before anything else uses it, and passed to ThirdPartLogin as well
     * as every statistics call here.
     */
    private int shareParentType; // 统计用的分享父类型

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: initData fills index, url and title; setTitle binds titleText,
        // which handleUrl writes; initViews then loads the page; initEvents needs the back and
        // retry views already bound.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.win_elneria_webview);
        thirdPart = new ThirdPartLogin(this);
        // 统计
        shareParentType = 71000;
        thirdPart.setShareParentType(shareParentType);
        initData();
        setTitle();
        initViews();
        initBottom();
        initEvents();
        initController();
    }

    /**
     * Configures the share bar for this screen by hiding the save button, showing the message
     * button and repainting the bar with the old title background color.
     */
    private void initBottom() {
        View none = findViewById(R.id.share_save);
        none.setVisibility(View.GONE);
        View vone = findViewById(R.id.share_message);
        vone.setVisibility(View.VISIBLE);
        View two = findViewById(R.id.share_bottom);
        int color = getResources().getColor(R.color.title_background_color_old);
        two.setBackgroundColor(color);
    }

    @Override
    protected void initData() {
        index = getIntent().getIntExtra("indexURL", 0);
        url = getIntent().getStringExtra("url");
        deviceMac = getIntent().getStringExtra("deviceMac");
        title = getIntent().getStringExtra("title");
        app = (ElneriaApplication) getApplication();
    }

    @Override
    protected void setTitle() {
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);

        titleText = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(ElneriaWebViewAct.this, titleText, "Regular.otf");
    }

    @Override
    protected void initViews() {

        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        reload_btn = (TextView) findViewById(R.id.no_network_btn);

        shareBottom = (LinearLayout) findViewById(R.id.share_bottom);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);

        // JavaScript, automatic window opening and zoom are enabled for every page shown here, not
        // only the recommend page.
        settings = webView.getSettings();
        // 设置支持js方法
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置显示缩放按钮
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 支持缩放
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new MyWebViewClient());
        // 为当前的webivew设置一个chromClient
        webView.setWebChromeClient(new MyChromeWebClient());
        // 绑定JavaScript所需要对像
        if (index == URL_RECOMMEND_FRIEND) {
            // The "recommendShare" bridge exists only on the recommend page (index 5). It is
            // handed mHandler, whose field initializer has already run during construction, so it
            // is non-null here.
            webView.addJavascriptInterface(new JSinterface(this, mHandler), "recommendShare");
        }
        // Wide viewport plus overview mode make the page fit the screen width at first load.
        settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // handleUrl must run before load so URL holds the chosen page; otherwise the field's
        // initial value would be loaded.
        handleUrl(index);
        load(URL);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Code 11 carries share JSON; it is ignored unless the WebView currently shows an
            // https page on the recommend page's host.
            case 11:
                if (!isTrustedPage(webView.getUrl())) {
                    break;
                }
                String shareinfo = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(shareinfo);
                    // A missing key throws JSONException, which is swallowed; fields set before
                    // the missing key keep their new values. For example, if shareTitle is absent,
                    // shareUrl is updated but shareTitle and shareDesc stay as before.
                    boolean isShare = jsonObject.getBoolean("isShare");
                    if (isShare) {
                        shareIconUrl = jsonObject.getString("shareIcon");// 分享图标url子线程要耗时
                        // The icon is fetched off the main thread, and the result is assigned in
                        // onPostExecute on the main thread; the text fields below are set right
                        // away without waiting for it.
                        new AsyncTask<String, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(String... params) {
                                Bitmap downloadBitmap = ImageUtils.downloadImage(shareIconUrl);
                                return downloadBitmap;
                            }
                            @Override
                            protected void onPostExecute(Bitmap result) {
                                super.onPostExecute(result);
                                shareBitmap = result;
                            }
                        }.execute();
                        shareUrl = jsonObject.getString("shareUrl");// 分享连接
                        shareTitle = jsonObject.getString("shareTitle");// 分享标题
                        shareDesc = jsonObject.getString("shareDesc");// 分享描述
                    }
                } catch (JSONException e) {
                }
                break;

            default:
                break;
            }

        }
    };

    private boolean isTrustedPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String trustedHost = Uri.parse(URLRECOMMEND_FRIEND).getHost();
        return "https".equals(page.getScheme()) && trustedHost != null && trustedHost.equals(page.getHost());
    }

    /**
     * 处理url
     *
     * @param indexURL
     */
    private void handleUrl(int indexURL) {
        // Each case sets both URL and the title text. URL_GOUMAI and the default case use the
        // intent's "url", and only the default case uses the intent's "title".
        switch (indexURL) {
        case URL_HOMEPAGE:
            URL = URLone;
            titleText.setText(getString(R.string.home_page));
            break;
        case URL_HOMEWEIBO:
            URL = URLTwo;
            titleText.setText(getString(R.string.home_weibo));
            break;
        case URL_GOUMAI:
            URL = url;
            titleText.setText(getString(R.string.home_goumai));
            break;
        case URL_QQ_GROUP:
            URL = URL_QQGROUP;
            titleText.setText("示例品牌QQ服务群");
            // Overwrites the value assigned two lines above, so this case loads this http link.
            URL = "http://jq.qq.com/?_wv=1027&k=QQ_GROUP_KEY";
            break;
        case URL_RECOMMEND_FRIEND:
            URL = URLRECOMMEND_FRIEND;
            titleText.setText(getString(R.string.setting_recommend_friend));
            break;
        case URL_DEVICE_QUESTION:
            URL = URLDEVICEQUESTION;
            titleText.setText(getString(R.string.device_question_title));
            break;
        case URL_ROLE_MANAGER:
            // "h100" selects the test base URL; both branches build a signed query with createUrl,
            // which can return null.
            if (RequestEntity.appver.equals("h100")) {
                URL = createUrl(URLROLEMANAGERCS); // 测试沙箱环境
            } else {
                URL = createUrl(URLROLEMANAGER); // 正式环境
            }
            ElneriaLog.i("vendor", "url = "+URL);
            titleText.setText(getString(R.string.role_manager_title));
            break;
        case URL_WEIGH_RETRY_FAILED:
            URL = URLWEIGHRETRYFAILED;
            titleText.setText(R.string.title_device_not_bind);
            break;
        default:
            URL = url;
            titleText.setText(title);
            break;
        }
    }

    /**
     * 加载链接
     *
     * @param URL2
     */
    private void load(String URL2) {
        // With no connection, the WebView is hidden and the retry panel shown, and no load is
        // attempted; the retry button repeats the load later.
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            // Index 5 is URL_RECOMMEND_FRIEND; only that page shows the share bar.
            if (index == 5) {
                shareBottom.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(URL2);

        } else {
            webView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles page lifecycle callbacks to keep the progress bar, the no-network panel and the
     * share bar in step with loading.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Connectivity is checked again on every page start, so losing the network during
            // navigation inside the page also switches to the retry panel.
            if (!HttpUtils.isNetworkConnected(getApplicationContext())) {
                noNetworkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Shows the share bar again after each finished load on the recommend page, in case it
            // was hidden.
            if (index == 5 && !shareBottom.isShown()) {
                shareBottom.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ElneriaLog.e("ElneriaWebViewAct", "shouldOverrideUrlLoading url: " + url);
            // 当拨打电话时，系统电话拨号程序来拨打电话
            try {
                // tel:, taobao: and tmall: links go to an outside app, and returning true stops
                // the WebView from loading them. If startActivity throws, the catch falls through
                // to false and the WebView tries the link itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("taobao:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("tmall:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every other URL returns false, so the WebView keeps navigating in place and the back
            // history grows.
            return false;
        }

    }

    /**
     * Forwards load progress, 0 to 100, into the progress bar.
     */
    private class MyChromeWebClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }

        }
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(this);
        reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs the back statistic first, then steps back through the WebView history, and
            // closes the screen only when there is no earlier page.
            case R.id.title_left:// 返回键
                handlerStatistics();
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.no_network_btn:// 无网络重试
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    noNetworkLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // Reloads the URL field chosen in handleUrl, not the page the user had
                    // reached.
                    webView.loadUrl(URL);
                } else {
                    ElneriaToast.showToast(ElneriaWebViewAct.this, getString(R.string.toast_no_network));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only the purchase page (index 3) and the recommend page (index 5) log a back-button
     * statistic, each with its own fixed code pair.
     */
    private void handlerStatistics() {
        // 点击返回键
        switch (index) {
        // 来自购买商品页
        case URL_GOUMAI:
            StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 71100, 71101, 1, "");
            break;
        // 来自推荐使用
            case URL_RECOMMEND_FRIEND:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 71000, 71001, 1, "");
                break;

        default:
            break;
        }
    }

    /**
     * Opens URL_QQGROUP in whatever app handles it, with no action set on the intent; returns
     * false instead of throwing when no activity accepts it.
     */
    public boolean joinQQGroup() {
        Intent intent = new Intent();

        intent.setData(Uri.parse(URL_QQGROUP));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 点击返回键听
     *
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the WebView history the same way as the title button, but it
        // logs no statistic.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // On the recommend page, closing always logs code 7 if a share button was tapped and code
        // 8 otherwise.
        super.finish();
        if (index == 5) {
            // 推荐使用统计
            if (isShare) {
                StatisticsManager.statistics(mApp, shareParentType, 7, 1, "");
            } else {
                StatisticsManager.statistics(mApp, shareParentType, 8, 1, "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearHistory();
    }

    /**
     * 分享的点击事件
     *
     * @param v
     */
    public void shareClick(View v) {
        // isShare is set before the double-click guard, so even a tap that the guard drops counts
        // as a share in finish.
        isShare = true;
        if (ModUtils.isFastDoubleClick(1000L)) {
            return;
        }
        // Maps buttons to share types and statistics codes: type 3 logs 3, type 0 logs 1, type 2
        // logs 6, type 1 logs 2 and type 5 logs 5. share_save does nothing.
        switch (v.getId()) {

        case R.id.share_save:// 保存
            break;

        case R.id.share_qq:// QQ
            startFenXiang(3);
            StatisticsManager.statistics(mApp, shareParentType, 3, 1, "");
            break;

        case R.id.share_sina:// 新浪
            startFenXiang(0);
            StatisticsManager.statistics(mApp, shareParentType, 1, 1, "");
            break;

        case R.id.share_weifriend:// 朋友圈
            startFenXiang(2);
            StatisticsManager.statistics(mApp, shareParentType, 6, 1, "");
            break;
        case R.id.share_weixin:
            startFenXiang(1);
            StatisticsManager.statistics(mApp, shareParentType, 2, 1, "");
            break;
        case R.id.share_message:
            startFenXiang(5);
            StatisticsManager.statistics(mApp, shareParentType, 5, 1, "");
            break;

        }

    }

    /**
     * 根据不同平台，分享文字，
     */
    public void startFenXiang(int type) {
        // The share fields are null until a code 11 message arrives, and string concatenation then
        // puts the text "null" into the shared message.
        ElneriaLog.i("share", shareTitle + "***" + shareUrl + "******" + shareDesc);
        switch (type) {
        case 0:// 新浪微博

            // Type 0 sends a single text built as the description, then sinaStr, then the link,
            // along with the downloaded icon.
            thirdPart.shareSina(ElneriaWebViewAct.this, shareBitmap, shareDesc + sinaStr + shareUrl);
            break;

        case 1:// 微信
            thirdPart.weinxinNewTwo(ElneriaWebViewAct.this, shareDesc, shareBitmap, shareTitle, shareUrl);
            break;

        case 2:// 朋友圈

            thirdPart.weinxinCircleNewTwo(ElneriaWebViewAct.this, shareDesc, shareBitmap, shareTitle, shareUrl);
            break;
        case 3:// QQ

            thirdPart.shareQQNew(ElneriaWebViewAct.this, shareBitmap, shareTitle, shareDesc, shareUrl);
            break;
        // The SMS body is the description followed by the link. If the composer cannot start, a
        // statistic with "0" is logged; otherwise onActivityResult logs "1". Either way this comes
        // on top of the entry already logged in shareClick.
        case 5:// 短信
            try {
                String message = shareTitle + shareUrl + shareDesc;
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", shareDesc+shareUrl);
                this.startActivityForResult(intent, REQ_SMS);
            } catch (Exception e) {
                StatisticsManager.statistics(mApp, shareParentType, 5, 1, "0");
                e.printStackTrace();
            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ElneriaLog.i("StatisticsManager", requestCode + ":" + resultCode + ":" + data);
        // Any result code for REQ_SMS, including a cancel, is logged as "1".
        if (REQ_SMS == requestCode) {
            StatisticsManager.statistics(mApp, shareParentType, 5, 1, "1");
        }
    }

    // 专门为角色管理用的
    private String createUrl(String urlString) {
        // Builds the role page URL with a signed query and returns null if any step throws, for
        // example when there is no current role.
        String requestUrl = null;
        try {
            StringBuffer sb = new StringBuffer();
            // Whole seconds, since integer division truncates; 5999 ms gives 5. The same value
            // goes into both the query and the sign.
            long timestamp = System.currentTimeMillis() / 1000;
            sb.append(urlString);
            sb.append("?");
            sb.append("version=" + Build.VERSION.SDK_INT + "&");
            sb.append("userId=" + app.getUser_id() + "&");
            sb.append("roleId=" + app.getCurrentRole().getRole_id() + "&");
            sb.append("appver=" + RequestEntity.appver + "&");
            sb.append("timestamp=" + timestamp + "&");
            sb.append("os=android&");
            sb.append("lang=" + PhoneUitl.getLanguage() + "&");
            String method = "method=" + getMethodStr(urlString) + "&";
            sb.append(method);
            sb.append("timeZone=" + PhoneUitl.getTimeZone() + "&");

            // sign生成规则为： md5(device_id + md5(timestamp + md5(method) +
            // md5(appver)).toUpperCase()).toUpperCase();
            String sc = ((timestamp + MD5Util.getMD5String(getMethodStr(urlString)).toUpperCase()) + (MD5Util.getMD5String(RequestEntity.appver).toUpperCase())).toUpperCase();
            sc = MD5Util.getMD5String(sc).toUpperCase();
            String deviceId = PhoneUitl.getDeviceId(app);
            String sign = MD5Util.getMD5String(deviceId + sc).toUpperCase();
            sb.append("sign=" + sign + "&");
            sb.append("device_id=" + deviceId + "&");
            sb.append("mac=" + deviceMac + "&");
            sb.append("pushToken=" + "android::" + deviceId + "&");
            // The last parameter has no trailing "&", and the parameter values are appended
            // without URL encoding.
            sb.append("webver=" + "6");
            requestUrl = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUrl;
    }

    /**
     * Strips the environment prefix and keeps the text up to the first "/". For example,
     * .../app/s3lite/bound.html minus .../app/s3lite/ gives "bound.html", and with no "/" left, it
     * is returned whole. The input must start with the matching prefix, or the substring is wrong
     * or throws.
     */
    private String getMethodStr(String urlstr) {
        String substring;
        if (RequestEntity.appver.equals("h100")) {
            substring = urlstr.substring(URLROLEMANAGERCSINDEX.length());
        } else {
            substring = urlstr.substring(URLROLEMANAGERINDEX.length()); // 正常环境
        }
        if (substring.contains("/")) {
            int index2 = substring.indexOf("/");
            return substring.substring(0, index2);
        }
        return substring;
    }

    /**
     * Dismisses the loading indicator on every outcome. On success it acts only on the
     * pget_buy_url method, loading the latin_jd link from the response into the WebView. A failure
     * shows the server message, or the raw failure text, as a toast.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity entity = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + entity.toString());

            String method = entity.getMethod();
            JSONObject resp = entity.getResp();
            dissMissLoading();
            if (method.equals(HttpUtils.pget_buy_url)) {
                try {
                    String latinJd = resp.getString("latin_jd");
                    webView.loadUrl(latinJd);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);
            dissMissLoading();
            ResponseEntity entity = new ResponseEntity(errorResponse);
            ElneriaToast.showBlackToast(ElneriaWebViewAct.this, entity.getMessage());
        }

        @Override
        public void onFailure(Throwable e, String s) {
            dissMissLoading();
            ElneriaToast.showToast(ElneriaWebViewAct.this, s);
        }
    };

}
