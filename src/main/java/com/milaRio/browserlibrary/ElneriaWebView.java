/*
 * Wraps an Android WebView so a host screen can show web pages and react to them through one
 * ElneriaJSCallbackListener. Page, progress, title, download and link events from the inner client
 * classes go straight to that listener. Page-side calls come through the object registered under
 * the name mobileApp, which is given mHandler; handleMessage turns each message code and its
 * payload into a call on one of the public forwarding methods. The right-hand title-bar state
 * (type, iconList, rightTextItem, modifyType) is built by message 36, edited by message 37 and
 * read by the popup helpers. Every client callback and every handled message ends in a call on the
 * listener, so it must be set before a page loads.
 */
package com.milaRio.browserlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milaRio.browserlibrary.widget.PopWindowWidgets;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.view.WindowWidget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElneriaWebView extends WebView {
    private WebSettings settings;
    /**
     * Returned from MyWebViewClient.shouldOverrideUrlLoading for every link. True makes the
     * WebView leave the navigation to the listener; false, the default, lets it load the URL
     * itself.
     */
    private boolean shouldOverrideUrlLoading;
    /**
     * Written by message 25 through forBigLink and exposed by the getter; nothing else in this
     * class reads it.
     */
    private boolean isForbigLink = false;
    /**
     * Kept from the constructor because init reads the display metrics through it.
     */
    private Context context;
    //右侧按钮类型：0 图标，其他 文字
    private int type;
    /**
     * Selector from the latest message 37: 0 edits an entry of iconList by id, and any other value
     * edits rightTextItem. The handler writes it before controlRightInfo reads it.
     */
    private int modifyType;
    /**
     * Null until a message 36 arrives with a non-zero iconType, and replaced by a new object on
     * each such message. While it is null, modifyRightText does nothing.
     */
    private RightTextItem rightTextItem;
    private static final String TAG = ElneriaWebView.class.getSimpleName();

    /**
     * Static, so setShowLog on any instance changes it for every instance.
     */
    public static boolean SHOW_LOG = true;
    /**
     * Right-hand icon entries. Each message 36 clears the list and parseIconList refills it;
     * modifyRightIcon edits entries in place. controlRight and the popup receive this same list
     * object.
     */
    private ArrayList<RightIconItem> iconList = new ArrayList<RightIconItem>();
    /**
     * Receiver of every page event and bridge action; null until setJsCallbackListener is called.
     */
    private ElneriaJSCallbackListener jsCallbackListener;
    /**
     * Created by disposeRightIconPop; disposeRightIconPopModify needs it to exist already.
     */
    private PopWindowWidgets popWindowWidgets;
    // the host of the first page the app opens in this view: the bridge answers only its pages
    private String pageHost;
    /**
     * Each constructor stores the context before init, because init reads the screen density
     * through it. Field initializers such as mHandler and iconList have already run once super
     * returns, so init can hand mHandler to the bridge.
     */
    public ElneriaWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ElneriaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ElneriaWebView(Context context, AttributeSet attrs ,int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
        init();
    }

    public ArrayList<RightIconItem> getIconList() {
        return iconList;
    }

    public void setIconList(ArrayList<RightIconItem> iconList) {
        this.iconList = iconList;
    }

    public boolean isShouldOverrideUrlLoading() {
        return shouldOverrideUrlLoading;
    }

    public void setShouldOverrideUrlLoading(boolean shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RightTextItem getRightTextItem() {
        return rightTextItem;
    }

    public void setRightTextItem(RightTextItem rightTextItem) {
        this.rightTextItem = rightTextItem;
    }

    public boolean isForbigLink() {
        return isForbigLink;
    }

    public void setForbigLink(boolean forbigLink) {
        isForbigLink = forbigLink;
    }

    /**
     * Configures the settings once per instance, then wires in the three client objects and the
     * script bridge. JavaScript is on because page scripts reach the bridge object added at the
     * end. Wide viewport plus overview mode make pages laid out for a wide screen fit the view at
     * first. Pinch zoom stays available while the on-screen zoom buttons are hidden.
     */
    private void init() {
        settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The density bucket picks the default zoom: 120 dpi gets CLOSE, 160 dpi MEDIUM, and 213,
        // 240 and 320 dpi FAR. Any other value, such as 480, falls through to MEDIUM.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        if (density == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (density == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        else if (density == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        else if (density == 320) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else if (density == 213) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        else {
            // default
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets an HTTPS page load some HTTP subresources such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setBackgroundColor(Color.parseColor("#eeeff3"));
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyChromeWebClient());
        setDownloadListener(new MyWebViewDownLoadListener());
        // mHandler is ready here because it is an instance field, initialized before the
        // constructor body calls init. Page scripts reach this object under the global name
        // mobileApp.
        addJavascriptInterface(new ElneriaJSinterface(mHandler),"mobileApp");
    }

    /**
     * Records the host of the first URL loaded through this overload, then passes every URL on
     * unchanged. Later loads keep the stored host, so the handler keeps answering only pages on
     * that host. For example, if the first URL has host A and the user then follows a link to host
     * B, messages sent while B is showing are dropped until a page on A is current again.
     */
    @Override
    public void loadUrl(String url) {
        // A javascript: URL runs code in the current page instead of navigating, so it must not
        // set the host.
        if (pageHost == null && url != null && !url.startsWith("javascript:")) {
            pageHost = Uri.parse(url).getHost();
        }
        super.loadUrl(url);
    }



    /**
     * Hands every download request to the listener with only its URL; the user agent, disposition,
     * MIME type and length are not passed on.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            jsCallbackListener.onDownloadStart(url);
        }
    }

    /**
     * Relays loading progress (0 to 100) and each page title to the listener.
     */
    private class MyChromeWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            jsCallbackListener.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page whose URL contains either of these two host fragments reports an empty title
            // instead of its own, so the listener shows a blank for it.
            if(view.getUrl().contains("a.company.example")||view.getUrl().contains("pm.company.example")){
                jsCallbackListener.onReceivedTitle(view.getUrl(),"");

            }else{
                jsCallbackListener.onReceivedTitle(view.getUrl(),title);
            }

        }
    }

    /**
     * Reports page start and finish to the listener. In both methods the listener runs before the
     * superclass call, and the finish call passes no URL.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            jsCallbackListener.onPageStarted(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            jsCallbackListener.onPageFinished();
            super.onPageFinished(view, url);
        }

        /**
         * The listener hears about every link the page tries to follow. The result comes from the
         * shouldOverrideUrlLoading field, so the listener cannot change the outcome through this
         * call.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            jsCallbackListener.shouldOverrideUrlLoading(url);
            return shouldOverrideUrlLoading;
        }
    }

    /**
     * Writes the static SHOW_LOG, so the choice applies to every instance, not just this one.
     */
    public void setShowLog(boolean isShowLog) {
        SHOW_LOG = isShowLog;
    }


    /**
     * Must be set before any page loads; the client callbacks and the methods below call it
     * without a null check.
     */
    public void setJsCallbackListener(ElneriaJSCallbackListener listener) {
        this.jsCallbackListener = listener;
    }

    /**
     * The public methods from here to openBrowser mostly pass their arguments to the listener
     * unchanged. handleMessage calls them after pulling the arguments from a message, and the host
     * screen may call them directly too.
     */
    public void noMoreRemind(boolean  check) {
        jsCallbackListener.noMoreRemind(check);
    }

    public void popupComment(String content, String cancelTxt) {
        jsCallbackListener.popupComment(content, cancelTxt);
    }

    public void commentStatusCallback(int code, String data) {
        jsCallbackListener.commentStatusCallback(code, data);
    }

    public void checkIn(int type, int campId, int targetCampId) {
        jsCallbackListener.checkIn(type, campId, targetCampId);
    }

    public void controlTitle(String title, String color, String opacity, String bgColor, String bgOpacity) {
        jsCallbackListener.controlTitle(title, color, opacity, bgColor, bgOpacity);
    }


    /**
     * Takes the left-button settings that message 35 decodes. When the page leaves them out,
     * hidden, isHandle and isRefreshPage arrive as false and functionName as an empty string.
     */
    public void controlLeft(int iconType,int backNum, int closeWebview,boolean hidden,boolean isHandle, String functionName,boolean isRefreshPage) {
        jsCallbackListener.controlLeft(iconType,backNum,closeWebview,hidden,isHandle,functionName,isRefreshPage);
    }

    /**
     * Message 36 calls this with the newly parsed state. iconItems is the iconList field itself,
     * so later edits to that list are visible to whoever kept it.
     */
    public void controlRight(int iconType,RightTextItem rightTextItem,ArrayList<RightIconItem> iconItems) {
        jsCallbackListener.controlRight(iconType,rightTextItem,iconItems);
    }

    /**
     * Applies a partial update to the control chosen by modifyType, which the caller must set
     * first, then tells the listener which kind changed. The listener is told even when nothing
     * was updated, such as an icon id with no entry or a text update before any text item exists.
     * A JSONException from the update skips the listener call.
     */
    public void controlRightInfo(JSONObject jsonObject) throws JSONException {
        if(modifyType == 0){
            modifyRightIcon(jsonObject);
        }else {
            modifyRightText(jsonObject);
        }
        jsCallbackListener.modifyRight(modifyType);
    }

    /**
     * When message 14 leaves them out, maxNum arrives as 0 and imageType as an empty string.
     */
    public void uploadImg(int maxNum,String imageType) {
        jsCallbackListener.uploadImg(maxNum,imageType);
    }


    public void setTitleShow(boolean isShow) {
        jsCallbackListener.setTitleShow(isShow);
    }

    public void saveImgToAlbum(String url) {
        jsCallbackListener.saveImgToAlbum(url);

    }

    public void deleteHistory(int backNum, int closeWebview) {
        jsCallbackListener.deleteHistory(backNum, closeWebview);

    }

    public void openWebView(String link, int animation) {
        jsCallbackListener.openWebView(link, animation);
    }

    public void keyBack(boolean controlBtn, String functionName) {
        jsCallbackListener.keyBack(controlBtn, functionName);
    }

    public void jumpFriend(String title, boolean needRight, String rightImg, String leftImg, String url, int animation) {
        jsCallbackListener.jumpFriend(title, needRight, rightImg, leftImg, url, animation);
    }

    public void changeInfo(String roleHeight, String roleBirth) {
        jsCallbackListener.changeInfo(roleHeight, roleBirth);
    }

    public void addWaist(long roleId, long serverId, String girth, long recordTime) {
        jsCallbackListener.addWaist(roleId, serverId, girth, recordTime);

    }

    /**
     * Stores the flag before telling the listener, so isForbigLink already holds the new value
     * while the listener runs.
     */
    public void forBigLink(boolean isInvalid) {
        isForbigLink = isInvalid;
        jsCallbackListener.forBigLink(isInvalid);
    }

    public void keyBoardChange(boolean isShow, String func) {
        jsCallbackListener.keyBoardChange(isShow, func);
    }

    public void goPay(String orderId, String url, double price, boolean isRefresh, String function) {
        jsCallbackListener.goPay(orderId, url, price, isRefresh, function);
    }

    /**
     * Forwards to the listener's gotoWeiXin. Message 29 calls it with no payload.
     */
    public void gotoWinXin() {
        jsCallbackListener.gotoWeiXin();
    }

    public void copyContent(String content) {
        jsCallbackListener.copyContent(content);
    }

    public void gotoHuanXin() {
        jsCallbackListener.gotoHuanXin();
    }

    public void needShowRedPoint(int type, String function) {
        jsCallbackListener.needShowRedPoint(type, function);
    }

    public void markedRefresh() {
        jsCallbackListener.markedRefresh();
    }

    /**
     * The three account-deletion methods take the Boolean that messages 1, 2 and 4 carry directly
     * in msg.obj, not as JSON.
     */
    public void deleteAccountCancel(boolean refresh) {
        jsCallbackListener.deleteAccountCancel(refresh);
    }
    public void deleteAccountSuccess(boolean refresh) {
        jsCallbackListener.deleteAccountSuccess(refresh );
    }
    public void deleteAccountShowDialog(boolean refresh) {
        jsCallbackListener.deleteAccountDialogShow(refresh );
    }

    /**
     * Decodes bridge messages: msg.what picks the action and msg.obj usually holds JSON text. The
     * no-argument Handler binds to the looper of the thread that creates this view, so each action
     * and listener call runs on that thread. In every case a JSONException is printed and that
     * action is dropped, with no call to the listener.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A page of another host (a followed link, a redirect) gets no native action.
            String pageUrl = getUrl();
            if (pageHost == null || pageUrl == null || !pageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                return;
            }
            // Messages with no payload, such as 29 or 32, skip the logging but still reach the
            // switch.
            if (msg.obj != null) {
                ElneriaWebViewLog.i(TAG, "handleMessage msg.what: " + msg.what + "   msg.obj: " + msg.obj.toString());
                WindowWidget.log(msg.what + " +++++  " + msg.obj.toString());
            }

            switch (msg.what) {
                case 21://返回键
                    try {

                        // Each case parses msg.obj afresh. A getter call for a missing key throws,
                        // so every key read without an isNull or has guard is required.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        boolean controlBtn = object.getBoolean("controlBtn");
                        String functionName = object.getString("function");
                        keyBack(controlBtn, functionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 19://回退到当前页面（关闭当前页面）

                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int backNum = object.getInt("backNum");
                        int closeWebview = object.getInt("closeWebview");
                        deleteHistory(backNum, closeWebview);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 20://打开H5页面
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String link = object.getString("link");
                        int animation1 = object.getInt("animation");
                        openWebView(link, animation1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // All five keys are required. The log line reads them a second time, after
                // controlTitle has already run.
                case 34://标题控制
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String title = object.getString("title");
                        String textColor = object.getString("color");
                        String textAlpha = object.getString("opacity");
                        String bgColor = object.getString("backgroundColor");
                        String bgAlpha = object.getString("backgroundOpacity");
                        controlTitle(title, textColor, textAlpha, bgColor, bgAlpha);

                        Log.i("--webview---", "title " + object.getString("title") + " titleColor " + object.getString("color")
                                + " titleOpacity " + object.getString("opacity") + " bgColor "+object.getString("backgroundColor")
                        + " bgOpacity "+object.getString("backgroundOpacity"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 35://左侧控制
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // iconType, backNum and closeWebview are required, while the three flags
                        // fall back to false when a key is absent or JSON null.
                        int iconType = object.getInt("iconType");
                        int backNum1 = object.getInt("backNum");
                        int closeWebview1 = object.getInt("closeWebview");
                        boolean hidden = false;
                        if (!object.isNull("hidden")) {
                            hidden = object.getBoolean("hidden");
                        }
                        boolean isHandle =false;
                        String functionName ="";
                        // functionName is read only when isHandle is present, and it is then
                        // required; otherwise it stays empty.
                        if (!object.isNull("isHandle")) {
                            isHandle = object.getBoolean("isHandle");
                            functionName = object.getString("functionName");
                        }
                        boolean isRefreshPage = false;
                        if (!object.isNull("isRefreshPage")) {
                            isRefreshPage = object.getBoolean("isRefreshPage");
                        }

                        controlLeft(iconType, backNum1, closeWebview1,hidden,isHandle,functionName,isRefreshPage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                //**右侧图标I  创建右边图标 msg.what 36 控制右边是图标还是文字
                case 36: {
                    try {
                        //清空数据源
                        if (iconList != null) {
                            iconList.clear();
                        }
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // rightStr is required even when iconType is 0 and only the icon array is
                        // used.
                        JSONObject rightStr = object.getJSONObject("rightStr");
                        // The type field is written before parsing, so getType reflects this
                        // message even if parsing then fails.
                        type = object.getInt("iconType");

                        //判断类型为icon
                        if (type == 0) {
                            parseIconList(object);
                        } else {
                            parseIconText(rightStr);
                        }

                        // For type 0, rightTextItem is still whatever an earlier text message
                        // left, possibly null.
                        controlRight(type, rightTextItem, iconList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //**右侧图标II  修改右边图标 37
                case 37:
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The field must be written here, because controlRightInfo reads the field
                        // rather than the message.
                        modifyType = object.getInt("iconType");
                        controlRightInfo(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 14://上传图片
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int maxNum = 0;
                        // maxNum falls back to 0 when it is missing or JSON null. imageType is
                        // guarded with has, which checks only whether the key is present.
                        if (!object.isNull("maxNum")) {
                            maxNum = object.getInt("maxNum");
                        }
                        String imageType = "";
                        if (object.has("imageType")) {
                            imageType = object.getString("imageType");
                        }
                        uploadImg(maxNum, imageType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 15://隐藏标题
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        boolean display2 = object.getBoolean("display");
                        setTitleShow(display2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 16://保存图片
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String url1 = object.getString("url");
                        saveImgToAlbum(url1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 32://标记刷新
                    markedRefresh();
                    break;

                case 27://跳转支付页
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // All five keys are required. getDouble accepts a JSON number or numeric
                        // text for the price.
                        goPay(object.getString("orderId"), object.getString("url"), object.getDouble("price"), object.getBoolean("isRefresh"), object.getString("function"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 28://复制内容
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        copyContent(object.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 29://跳转微信
                    gotoWinXin();
                    break;

                case 30://跳转环信
                    gotoHuanXin();
                    break;

                case 25://禁止链接
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The flag travels under the key type.
                        boolean invalid = object.getBoolean("type");
                        forBigLink(invalid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 26://键盘变化
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The keyboard state also travels under the key type; function is required
                        // as well.
                        boolean isShow = object.getBoolean("type");
                        String function = object.getString("function");
                        keyBoardChange(isShow, function);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 24://添加腰围数据
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The girth value stays as text, while the two ids and the time are read
                        // as longs. The girth arrives under the key girthNum.
                        addWaist(object.getLong("roleId"), object.getLong("serverId"),
                                object.getString("girthNum"), object.getLong("time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 23://修改信息
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        changeInfo(object.getString("roleHeight"), object.getString("roleBirth"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 5://跳转朋友页面
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String rightImg = "";
                        // rightImg and leftImg are read only when their hasRightImg and hasLeftImg
                        // flags are true, and they stay empty otherwise. Both flags are required.
                        if (object.getBoolean("hasRightImg")) {
                            rightImg = object.getString("rightImg");
                        }
                        String leftImg = "";
                        if (object.getBoolean("hasLeftImg")) {
                            leftImg = object.getString("leftImg");
                        }
                        String title = object.getString("title");
                        boolean needRight = object.getBoolean("rightDisplay");
                        String url = object.getString("url");
                        int animation3 = object.getInt("animation");
                        jumpFriend(title, needRight, rightImg, leftImg, url, animation3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 45://弹出评论
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String content = object.getString("text");
                        String cancelTxt = object.getString("placeHolder");
                        popupComment(content, cancelTxt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 46://评论状态
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int code = object.getInt("code");
                        String data = object.getString("desc");
                        commentStatusCallback(code, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 47://签到
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int type1 = object.getInt("sourceType");
                        int campId = object.getInt("campId");
                        int targetCampId = object.getInt("targetCampId");
                        checkIn(type1, campId, targetCampId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 44://不再提醒
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        boolean check = object.getBoolean("check");
                        noMoreRemind(check);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 43:{
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String url = object.getString("url");
                        openBrowser(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                };
                break;

                case 52:{
                    jsCallbackListener.probationVip();
                }break;
                case 50:{
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // The nested object under resp becomes a VipGoodsInfo through its factory
                        // before the listener sees it.
                        VipGoodsInfo vipInfo= VipGoodsInfo.createVipGoodsInfo(object.getJSONObject("resp"));
                        jsCallbackListener.go2buyVip(vipInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }break;
                case 31: {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String function = object.getString("function");
                        int type2 = object.getInt("type");
                        needShowRedPoint(type2, function);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                };break;

                case 42:{
                    // Here msg.obj is the phone text itself, not JSON, and it goes to the listener
                    // as is.
                    String phone = (String) msg.obj;
                    jsCallbackListener.updateUserPhone(phone);
                }break;
                case 53:{
                    jsCallbackListener.openOrderList();
                }break;

                case 49:{
                    jsCallbackListener.openHelpAndFeedback();
                }break;
                case 55:{
                    jsCallbackListener.pushToScaleHelp();
                }break;


                case 1:{
                   // msg.obj carries a Boolean directly, and the cast unboxes it; cases 2 and 4
                   // work the same way.
                   boolean refresh = (boolean) msg.obj;
                    deleteAccountCancel(refresh);

                }break;

                case 54:{
                    jsCallbackListener.experienceAgainVip();
                }break;

                case 48:{
                    jsCallbackListener.changeSportPlanSuccess();
                }break;

                case 2:{
                    boolean refresh = (boolean) msg.obj;
                    deleteAccountSuccess(refresh);
                }
                break;
                case 4:{
                    boolean refresh = (boolean) msg.obj;
                    deleteAccountShowDialog(refresh);
                }
                break;

                case 39:
                {
                    try {
                        // Cases 39, 40, 38 and 41 each fill a different VideoElneriaEntity type
                        // from the message and hand it to the listener's callback method. Every
                        // key each case reads is required.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        VideoElneriaEntity.GetSportEntity params = new VideoElneriaEntity.GetSportEntity();
                        params.roleId = object.getLong("roleId");
                        params.campId = object.getString("campId");
                        params.orderId = object.getString("orderId");
                        jsCallbackListener.callback(params);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case 40:
                {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        VideoElneriaEntity.JumpWeekTrainEntity params = new VideoElneriaEntity.JumpWeekTrainEntity();
                        params.roleId = object.getLong("roleId");
                        params.weekIndex = object.getInt("weekIndex");
                        params.campId = object.getString("campId");
                        jsCallbackListener.callback(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case 38:{
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        VideoElneriaEntity.JumpTestEntity params = new VideoElneriaEntity.JumpTestEntity();
                        params.roleId = object.getLong("roleId");
                        params.type = object.getInt("type");
                        params.campId = object.getString("campId");
                        params.orderId = object.getString("orderId");
                        jsCallbackListener.callback(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }break;
                case 41:{
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        VideoElneriaEntity.GetTrainDetailEntity params = new VideoElneriaEntity.GetTrainDetailEntity();
                        params.roleId = object.getLong("roleId");
                        // The train id comes from the key id.
                        params.trainId = object.getInt("id");
                        params.campId = object.getString("campId");
                        jsCallbackListener.callback(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }break;
            }
        }
    };


    /**
     * Appends one RightIconItem per element of the rightIcon array, in array order; the caller
     * clears the list. Each key is read with getString or getBoolean and is therefore required.
     * getString also returns a number as text, and an empty string skips that numeric setter, so
     * the field keeps the item's default. For example, a redDotNum of 3 or "3" sets 3, while ""
     * leaves it unset.
     */
    public void parseIconList(JSONObject object) throws JSONException {
        JSONArray jsonArray = object.getJSONArray("rightIcon");
        for (int i = 0; i < jsonArray.length(); i++) {
            RightIconItem iconItem = new RightIconItem();
            iconItem.setContent(jsonArray.getJSONObject(i).getString("content"));
            if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("redDotType"))) {
                iconItem.setRedDotType(Integer.parseInt(jsonArray.getJSONObject(i).getString("redDotType")));
            }
            if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("redDotNum"))) {
                iconItem.setRedDotNum(Integer.parseInt(jsonArray.getJSONObject(i).getString("redDotNum")));
            }

            iconItem.setIconUrl(jsonArray.getJSONObject(i).getString("iconUrl"));
            iconItem.setIconName(jsonArray.getJSONObject(i).getString("iconName"));
            if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("id"))) {
                iconItem.setId(Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));
            }
            iconItem.setFunctionName(jsonArray.getJSONObject(i).getString("functionName"));
            if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("type"))) {
                iconItem.setType(Integer.parseInt(jsonArray.getJSONObject(i).getString("type")));
            }
            iconItem.setRedDotShow(jsonArray.getJSONObject(i).getBoolean("redDotShow"));
            if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("nativeType"))) {
                iconItem.setNativeType(Integer.parseInt(jsonArray.getJSONObject(i).getString("nativeType")));
            }
            iconList.add(iconItem);
        }
    }

    /**
     * Replaces rightTextItem with a new item built from rightStr. iconUrl and iconName may be
     * missing or JSON null, but every other key is required. As in parseIconList, an empty numeric
     * string leaves that field unset.
     */
    public void parseIconText(JSONObject rightStr) throws JSONException {
        rightTextItem = new RightTextItem();
        rightTextItem.setText(rightStr.getString("str"));
        rightTextItem.setTextColor(rightStr.getString("color"));
        rightTextItem.setOpacity(rightStr.getString("opacity"));
        rightTextItem.setContent(rightStr.getString("content"));
        if (!TextUtils.isEmpty(rightStr.getString("redDotType"))) {
            rightTextItem.setRedDotType(Integer.parseInt(rightStr.getString("redDotType")));
        }
        if (!TextUtils.isEmpty(rightStr.getString("redDotNum"))) {
            rightTextItem.setRedDotNum(Integer.parseInt(rightStr.getString("redDotNum")));
        }
        if(!rightStr.isNull("iconUrl")){
            rightTextItem.setIconUrl(rightStr.getString("iconUrl"));
        }
        if(!rightStr.isNull("iconName")){
            rightTextItem.setIconName(rightStr.getString("iconName"));
        }
        if (!TextUtils.isEmpty(rightStr.getString("id"))) {
            rightTextItem.setId(Integer.parseInt(rightStr.getString("id")));
        }
        rightTextItem.setFunctionName(rightStr.getString("functionName"));
        if (!TextUtils.isEmpty(rightStr.getString("type"))) {
            rightTextItem.setType(Integer.parseInt(rightStr.getString("type")));
        }
        rightTextItem.setRedDotShow(rightStr.getBoolean("redDotShow"));
        if (!TextUtils.isEmpty(rightStr.getString("nativeType"))) {
            rightTextItem.setNativeType(Integer.parseInt(rightStr.getString("nativeType")));
        }
    }

    /**
     * Finds the first entry whose id, turned to text, equals the message's id text. It updates
     * only the keys that are present and not JSON null, then stops the loop. For example, "7"
     * matches an entry with id 7, while "07" matches nothing and the list is left unchanged. The
     * id key is required, because it is read without a guard to find the entry.
     */
    public void modifyRightIcon(JSONObject object) throws JSONException {
        if (iconList != null) {
            for (RightIconItem iconItem : iconList) {
                if (object.getString("id").equals(String.valueOf(iconItem.getId()))) {
                    if (!object.isNull("content")) {
                        iconItem.setContent(object.getString("content"));
                    }
                    if (!object.isNull("redDotType") && !TextUtils.isEmpty(object.getString("redDotType"))) {
                        iconItem.setRedDotType(Integer.parseInt(object.getString("redDotType")));
                    }
                    if (!object.isNull("redDotNum") && !TextUtils.isEmpty(object.getString("redDotNum"))) {
                        iconItem.setRedDotNum(Integer.parseInt(object.getString("redDotNum")));
                    }

                    if (!object.isNull("iconUrl")) {
                        iconItem.setIconUrl(object.getString("iconUrl"));
                    }
                    if (!object.isNull("iconName")) {
                        iconItem.setIconName(object.getString("iconName"));
                    }
                    if (!object.isNull("id") && !TextUtils.isEmpty(object.getString("id"))) {
                        iconItem.setId(Integer.parseInt(object.getString("id")));
                    }
                    if (!object.isNull("functionName")) {
                        iconItem.setFunctionName(object.getString("functionName"));
                    }
                    if (!object.isNull("type") && !TextUtils.isEmpty(object.getString("type"))) {
                        iconItem.setType(Integer.parseInt(object.getString("type")));
                    }
                    if (!object.isNull("redDotShow")) {
                        iconItem.setRedDotShow(object.getBoolean("redDotShow"));
                    }
                    if (!object.isNull("nativeType") && !TextUtils.isEmpty(object.getString("nativeType"))) {
                        iconItem.setNativeType(Integer.parseInt(object.getString("nativeType")));
                    }
                    break;
                }
            }
        }

    }

    /**
     * Partial update of the existing text item. Each key is applied only when it is present and
     * not JSON null, and a numeric key only when it is also non-empty. Does nothing until a
     * non-icon message 36 has created the item.
     */
    public void modifyRightText(JSONObject rightStr) throws JSONException {
        if (rightTextItem != null) {
            if (!rightStr.isNull("str")) {
                rightTextItem.setText(rightStr.getString("str"));
            }
            if (!rightStr.isNull("color")) {
                rightTextItem.setTextColor(rightStr.getString("color"));
            }
            if (!rightStr.isNull("opacity")) {
                rightTextItem.setOpacity(rightStr.getString("opacity"));
            }
            if (!rightStr.isNull("content")) {
                rightTextItem.setContent(rightStr.getString("content"));
            }
            if (!rightStr.isNull("redDotType") && !TextUtils.isEmpty(rightStr.getString("redDotType"))) {
                rightTextItem.setRedDotType(Integer.parseInt(rightStr.getString("redDotType")));
            }
            if (!rightStr.isNull("redDotNum") && !TextUtils.isEmpty(rightStr.getString("redDotNum"))) {
                rightTextItem.setRedDotNum(Integer.parseInt(rightStr.getString("redDotNum")));
            }
            if (!rightStr.isNull("iconUrl")) {
                rightTextItem.setIconUrl(rightStr.getString("iconUrl"));
            }
            if (!rightStr.isNull("iconName")) {
                rightTextItem.setIconName(rightStr.getString("iconName"));
            }
            if (!rightStr.isNull("id") && !TextUtils.isEmpty(rightStr.getString("id"))) {
                rightTextItem.setId(Integer.parseInt(rightStr.getString("id")));
            }
            if (!rightStr.isNull("functionName")) {
                rightTextItem.setFunctionName(rightStr.getString("functionName"));
            }
            if (!rightStr.isNull("type") && !TextUtils.isEmpty(rightStr.getString("type"))) {
                rightTextItem.setType(Integer.parseInt(rightStr.getString("type")));
            }
            if (!rightStr.isNull("redDotShow")) {
                rightTextItem.setRedDotShow(rightStr.getBoolean("redDotShow"));
            }
            if (!rightStr.isNull("nativeType") && !TextUtils.isEmpty(rightStr.getString("nativeType"))) {
                rightTextItem.setNativeType(Integer.parseInt(rightStr.getString("nativeType")));
            }
        }
    }

    /**
     * Builds a new popup from the current iconList, anchored to the given view, and replaces any
     * earlier popup object. The popup is also given the same listener.
     */
    public void disposeRightIconPop(Context mContext, View view) {
        popWindowWidgets = new PopWindowWidgets(mContext, iconList, view, jsCallbackListener);
        popWindowWidgets.getPopupWindowRightIcon();
    }

    /**
     * Pushes the current iconList into the existing popup, for example after message 37 has edited
     * it. disposeRightIconPop must have run first.
     */
    public void disposeRightIconPopModify() {
        popWindowWidgets.modifyPopData(iconList);
    }


    /**
     * Message 43 ends here, and the URL goes to the listener unchanged.
     */
    public void openBrowser(String url) {
        jsCallbackListener.openBrowser(url);
    }
}
