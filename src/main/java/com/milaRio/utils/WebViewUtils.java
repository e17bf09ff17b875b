/*
 * Builds query-decorated addresses for in-app web pages and starts the web view activities that
 * display them. The central createUrl overloads append the client's identity (app version, user
 * and role ids, timestamp, language, time zone, device id) and a two-stage MD5 signature to the
 * given address. The static params map is shared state: the setTool methods, jumpTipsActivity and
 * jumpToChangePlanUrl put entries into it, and the timestamp overload of createUrl appends every
 * entry on each later call until clearParams empties it. Most jump methods build an Intent, put
 * the decorated address under the "url" extra, start the activity and sometimes set a transition
 * animation.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.friend.FriendWebView;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.activity.settings.QuestionAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.MD5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 跳转h5界面的工具类
 */
public class WebViewUtils {
    /**
     * Sent as the last parameter by the timestamp overload of createUrl, and just before any extra
     * parameters by the five-argument overload.
     */
    public static final int WEBVER = 6;
	public static long timestamp=0;

	public static final String BABY_HEIGHT_EXPLAIN ="https://a.healthapp.example/app/platformtag/childHeight.html";

	public static final String BABY_HEAD_CIRCUMFERENCE_EXPLAIN ="https://a.healthapp.example/app/platformtag/childHead.html"; 

    final public static String FEEDBACK_URL_CS = "http://172.17.0.20:9989/app/platformtag/feedback_question.html";
	/**
	 * The isPre test runs once, when the class is initialised, so the port suffix is fixed for the
	 * life of the process; changing RequestEntity.isPre afterwards does not alter this constant,
	 * CHANGE_PLAN_URL or SUPER_MEMBER_URL.
	 */
	public static final String FEEDBACK_URL = "https://a.healthapp.example"+(RequestEntity.isPre ? ":10000" : "")+"/app/platformtag/feedback_question.html";
	
	final public static String CHANGE_PLAN_URL = "https://a.healthapp.example"+(RequestEntity.isPre ? ":10000" : "")+"/web/fatburnDevelop/questionnaire3.html";

	public static final String SUPER_MEMBER_URL = "https://a.healthapp.example"+(RequestEntity.isPre ? ":10000" : "")+"/web/health/superMember.html";
        
	private static final String WEIGHTING_TIME_EXPLAIN_URL = "https://a.healthapp.example/app/platformtag/measureTime.html";
	
	final public static String SUPER_MEMBER_URL_CS = "http://172.17.0.20:9989/web/health/superMember.html";
	
	/**
	 * Shared by every caller. Entries persist across calls until clearParams runs. Putting an
	 * existing key overwrites its value, so each key appears at most once in a generated address.
	 */
	private static ArrayMap<String, Object> params = new ArrayMap<>();
    /**
     * 生成网页链接url,不加外部参数
     *
     * @param url       产品传入的url
     */
    public static String createUrl(ElneriaApplication app, String url, int isCamp) {
        // Only a camp page (isCamp == 1) with a non-null app is decorated, using the current time
        // in whole seconds. For example, isCamp 0 returns url unchanged, and so does isCamp 1 with
        // a null app.
        if (isCamp == 1 && null != app) {
            return createUrl(app, url, System.currentTimeMillis() / 1000);
        } else {
            return url;
        }
    }
    /**
     * 生成网页链接url
     *
     * @param url       产品传入的url
     * @param timestamp 时间戳
     */
    public static String createUrl(ElneriaApplication app, String url, long timestamp) {
        // Stays null, and null is returned, when any step below throws, for example on a null app,
        // a null current role or a null url.
        String cookieStr = null;
        try {
            StringBuffer cookieBuffer = new StringBuffer(url);
            // Picks the separator so the result stays one query string: "p.html" gets
            // "?version=…", while "p.html?a=1" gets "&version=…".
            cookieBuffer.append(url.contains("?") ? "&" : "?");
            cookieBuffer.append("version=" + PhoneUitl.getApkVersion(app.getApplicationContext()) + "&");
            cookieBuffer.append("userId=" + app.getUser_id() + "&");
            cookieBuffer.append("roleId=" + app.getCurrentRole().getRole_id() + "&");
            cookieBuffer.append("mainRoleId=" + app.getMainRoleId() + "&");
            cookieBuffer.append("isMainRole=" + app.getCurrentIsMainRole() + "&");
            cookieBuffer.append("appver=" + RequestEntity.appver + "&");
            cookieBuffer.append("timestamp=" + timestamp + "&");
            cookieBuffer.append("os=android&");
            cookieBuffer.append("lang=" + PhoneUitl.getLanguage() + "&");
            cookieBuffer.append("method=lst&");
            cookieBuffer.append("timeZone=" + PhoneUitl.getTimeZone() + "&");
            // The signature is computed in two rounds. The first input is the timestamp digits
            // followed by the uppercase MD5 of "lst" and the uppercase MD5 of the app version,
            // hashed and uppercased again. The sent value is the uppercase MD5 of the device id
            // followed by that first result, which ties it to both the time and the device.
            String mixStr = MD5Util.getMD5String("lst");
            String firstStr = MD5Util.getMD5String(RequestEntity.appver);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp);
            sb.append(mixStr.toUpperCase());
            sb.append(firstStr.toUpperCase());
            String sign = MD5Util.getMD5String(sb.toString()).toUpperCase();
            String deviceId = PhoneUitl.getDeviceId(app);
            StringBuffer deviceIdSb = new StringBuffer();
            deviceIdSb.append(deviceId).append(sign);
            cookieBuffer.append("sign=" + MD5Util.getMD5String(deviceIdSb.toString()).toUpperCase() + "&");
            cookieBuffer.append("device_id=" + deviceId + "&");
            cookieBuffer.append("pushToken=android::" + deviceId + "&");
            // Appends every shared entry as key=value&. Values are joined by string concatenation,
            // so an Integer is written as its decimal text and a null value as "null".
            for (String key : params.keySet()) {
                cookieBuffer.append(key + "=" + params.get(key) + "&");
            }
            // Written last and without a trailing "&", which is why every earlier append ends with
            // "&".
            cookieBuffer.append("webver=" + WEBVER);
            cookieStr = cookieBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieStr;
    }

    /**
     * Empties the shared map, so addresses built afterwards carry none of the earlier setTool or
     * jump entries.
     */
    public static void clearParams() {
        params.clear();
    }

    /**
     * Puts four keys into the shared map; they are sent with every address from the timestamp
     * overload of createUrl until clearParams is called.
     */
    public static void setToolBurnFood(int campId) {
        params.put("eventName", "fatBurn");
        params.put("campId", campId);
        params.put("source", 1);
        //jumpToStudent =0 表示 攻略计划
        params.put("jumpToStudent", 0);
    }

    /**
     * Puts the same three keys but not jumpToStudent, so a jumpToStudent value left by an earlier
     * setToolBurnFood or setToolBurnDynamic remains in params and is still sent.
     */
    public static void setToolBurnDaka(int campId) {
        params.put("eventName", "fatBurn");
        params.put("campId", campId);
        params.put("source", 1);
    }

    /**
     * Because put overwrites, whichever of this method and setToolBurnFood ran last decides the
     * jumpToStudent value that is sent.
     */
    public static void setToolBurnDynamic(int campId) {
        params.put("eventName", "fatBurn");
        params.put("campId", campId);
        params.put("source", 1);
        //jumpToStudent =1 表示 qr码
        params.put("jumpToStudent", 1);
    }

    /**
     * Appends locationId after a "&" unless the url already ends with one. "a?b=1" and "a?b=1&"
     * both become "a?b=1&locationId=7" for campId 7. No "?" is added, and an empty url makes
     * substring throw.
     */
    public static String setLocationId(String url,int campId){

        StringBuilder sb = new StringBuilder(url);
        if(!TextUtils.equals("&",url.substring(url.length()-1))){
            sb.append("&");
        }
       return sb.append("locationId=").append(campId).toString();
    }

    /**
     * 生成网页链接url
     *
     * @param url              产品传入的url
     * @param timestamp        时间戳
     * @param extraParamsArray 网址上需要携带的参数
     * @return
     */
    public static String createUrl(ElneriaApplication app, String url, long timestamp, int isCamp, HashMap<String, String> extraParamsArray) {
        // Differs from the timestamp overload: it omits mainRoleId and isMainRole, ignores the
        // shared params map, adds isCamp, and places webver before the caller's extra pairs. It
        // returns null if any step throws.
        String urlstr = null;
        try {
            StringBuffer urlBuffer = new StringBuffer(url);
            urlBuffer.append(url.contains("?") ? "&" : "?");
            urlBuffer.append("version=" + PhoneUitl.getApkVersion(app.getApplicationContext()) + "&");
            urlBuffer.append("userId=" + app.getUser_id() + "&");
            urlBuffer.append("roleId=" + app.getCurrentRole().getRole_id() + "&");
            urlBuffer.append("appver=" + RequestEntity.appver + "&");
            urlBuffer.append("timestamp=" + timestamp + "&");
            urlBuffer.append("os=android&");
            urlBuffer.append("lang=" + PhoneUitl.getLanguage() + "&");
            urlBuffer.append("method=lst&");
            urlBuffer.append("timeZone=" + PhoneUitl.getTimeZone() + "&");
            String mixStr = MD5Util.getMD5String("lst");
            String firstStr = MD5Util.getMD5String(RequestEntity.appver);
            StringBuffer sb = new StringBuffer();
            sb.append(timestamp);
            sb.append(mixStr.toUpperCase());
            sb.append(firstStr.toUpperCase());
            String sign = MD5Util.getMD5String(sb.toString()).toUpperCase();
            String deviceId = PhoneUitl.getDeviceId(app);
            StringBuffer deviceIdSb = new StringBuffer();
            deviceIdSb.append(deviceId).append(sign);
            urlBuffer.append("sign=" + MD5Util.getMD5String(deviceIdSb.toString()).toUpperCase() + "&");
            urlBuffer.append("device_id=" + deviceId + "&");
            urlBuffer.append("pushToken=android::" + deviceId + "&");
            urlBuffer.append("isCamp=" + isCamp + "&");
            urlBuffer.append("webver=" + WEBVER);
            //拼接外部传入的键值对
            if (extraParamsArray != null && extraParamsArray.size() > 0) {
                urlBuffer.append("&");
                Set<String> keys = extraParamsArray.keySet();
                for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = extraParamsArray.get(key);
                    urlBuffer.append(key + "=" + value);
                    if (iterator.hasNext()) {
                        urlBuffer.append("&");
                    }
                }
            }
            urlstr = urlBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlstr;
    }

    /**
     * Copies the caller's pairs into the shared params map rather than using the five-argument
     * overload. They therefore appear in this address and in every later one built by the
     * timestamp overload until clearParams runs.
     */
    public static void jumpTipsActivity(Context context, String url, int isCamp, HashMap<String, String> extraParamsArray) {

        if (null != extraParamsArray && extraParamsArray.size() > 0) {
            for (Map.Entry<String, String> entry : extraParamsArray.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, DiscoveryWebView.class);

        ElneriaApplication app = AppUtil.getApp(context);
        intent.putExtra("url",WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        // The isCamp value is passed on to the activity as the itemType extra; it does not affect
        // the address.
        intent.putExtra("itemType", isCamp);
        context.startActivity(intent);
    }
    /**
     * 跳转称测量时间界面
     * @param context
     */
    public static void jumpWeightTimeAct(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, DiscoveryWebView.class);

        ElneriaApplication app = AppUtil.getApp(context);
        // Decorates the fixed private measuring-time page with the current time in seconds.
        intent.putExtra("url",WebViewUtils.createUrl(app, WEIGHTING_TIME_EXPLAIN_URL, System.currentTimeMillis() / 1000));
        context.startActivity(intent);
    }

    /**
     * 跳转正常的WebView
     * @param context
     */
    public static void jumpToNormalWebView(Context context, String url) {

        Intent intent = new Intent();
        intent.setClass(context, DiscoveryWebView.class);

        ElneriaApplication app = AppUtil.getApp(context);
        intent.putExtra("url", WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        context.startActivity(intent);
    }

    private static final String BABY_PROTOCOL_URL = "https://a.healthapp.example/app/platformtag/childAgreement.html";
    private static final String BABY_PROTOCOL_URL_CS = "http://172.17.0.20:9989/app/platformtag/childAgreement.html";

    /**
     * 儿童资料协议
     * @param context
     */
    public static void jumpBabyProtocol(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DiscoveryWebView.class);
        ElneriaApplication app = AppUtil.getApp(context);
        // When RequestEntity.appver equals "h100", BABY_PROTOCOL_URL_CS is decorated; otherwise
        // BABY_PROTOCOL_URL is. TextUtils.equals also tolerates a null appver.
        intent.putExtra("url", WebViewUtils.createUrl(app,
                TextUtils.equals(RequestEntity.appver,"h100") ? BABY_PROTOCOL_URL_CS : BABY_PROTOCOL_URL,
                System.currentTimeMillis() / 1000));
        context.startActivity(intent);
    }


    public final static String BABY_TREND_URL = "https://a.healthapp.example/app/platformtag/childTrend.html";

    /**
     * 宝宝每日消息界面
     * @param activity
     */
    public static void jumpBabyMessage(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);

        ElneriaApplication app = AppUtil.getApp(activity);
        intent.putExtra("url",WebViewUtils.createUrl(app, BABY_TREND_URL, System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
        // Must follow startActivity directly: it sets the enter and exit animations for the
        // transition that was just started.
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);

    }

    /**
     * 跳转至常见问题界面
     * @param activity
     */
    public static void jumpSetpError(Activity activity, String title) {

        Intent intent = new Intent();
        intent.setClass(activity, QuestionAct.class);

        ElneriaApplication app = AppUtil.getApp(activity);
        // This branch compares appver with "100" through String.equals; any other value builds the
        // address from OkHttpUtilsElneria.BASE_JAVA_CAMP_FOR_RELEASE.
        if(RequestEntity.appver.equals("100")) {
            intent.putExtra("url",WebViewUtils.createUrl(app, "http://pm.healthapp.example:9989/app/appnewtag/feedback_question_4.html", System.currentTimeMillis() / 1000));
        } else {
            intent.putExtra("url",WebViewUtils.createUrl(app, OkHttpUtilsElneria.BASE_JAVA_CAMP_FOR_RELEASE + "app/appnewtag/feedback_question_4.html", System.currentTimeMillis() / 1000));
        }
        // Together with the title extra, this tells QuestionAct to show the title supplied by the
        // caller.
        intent.putExtra("isUsLocalTitle", true);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }


    /**
     * 跳转到购物页面
     * @param activity
     */
    public static void jumpToShop(Activity activity) {

        // Opens ElneriaWebViewAct rather than DiscoveryWebView, and the page path differs between
        // the "h100" branch and the release branch.
        Intent intentView = new Intent(activity, ElneriaWebViewAct.class);

        ElneriaApplication app = AppUtil.getApp(activity);

        if (RequestEntity.appver.equals("h100")) {
            intentView.putExtra("url", WebViewUtils.createUrl(app, "http://pm.healthapp.example:9989/web/healthDevelop/buyBalance.html", System.currentTimeMillis() / 1000));
        } else {
            intentView.putExtra("url", WebViewUtils.createUrl(app, OkHttpUtilsElneria.BASE_JAVA_CAMP_FOR_RELEASE + "web/milaRio/buyBalance.html", System.currentTimeMillis() / 1000));
        }
        // Sent unchanged to the activity; the shown code does not interpret the value 3.
        intentView.putExtra("indexURL", 3);
        activity.startActivity(intentView);

        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    /**
     * 意见反馈
     * @param activity
     */
    public static void jumpFeedBack(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);
        ElneriaApplication app = AppUtil.getApp(activity);
        // Chooses FEEDBACK_URL_CS when appver equals "h100", otherwise FEEDBACK_URL, whose port
        // suffix was fixed when the class was initialised.
        intent.putExtra("url",WebViewUtils.createUrl(app, TextUtils.equals(RequestEntity.appver,"h100") ? FEEDBACK_URL_CS : FEEDBACK_URL, System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    /**
     * 跳转到攻略计划相关页面
     * @param activity
     */
    public static void jumpToThirdPlanUrl(Activity activity, String url) {
        // Decorates the caller's url and opens DiscoveryWebView with the slide-up animation;
        // jumpVipFree below follows the same steps.
        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);
        ElneriaApplication app = AppUtil.getApp(activity);
        intent.putExtra("url",WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }


    /**
     * 我已在其他APP领取礼券按钮
     * @param activity
     */
    public static void jumpVipFree(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);
        ElneriaApplication app = AppUtil.getApp(activity);
        intent.putExtra("url",WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    /**
     * 还没有设备
     * @param activity
     */
    public static void jumpHasNotDevice(Activity activity) {

        // The store address and title are passed as they are, with no query parameters added.
        Intent intentView = new Intent(activity, ElneriaWebViewAct.class);

        intentView.putExtra("url", "http://www.devicestore.example");
        intentView.putExtra("title", "还没有设备？");

        activity.startActivity(intentView);

    }


    /**
     * 攻略计划中打卡页面所需要经过中间层跳转
     * @param activity
     * @param campId 营地ID
     * @param weekIndex 周计划索引
     * @param weekDay 周计划天
     * @param level 图片大小
     * @param requestCode 跳转启动标识码
     */
    public static void jumpToChangePlanUrl(Activity activity, String campId, int weekIndex, int weekDay, int level, int requestCode) {
        Intent intent = new Intent(activity,DiscoveryWebView.class);
        // These four values go into the shared map, so they are appended to CHANGE_PLAN_URL here
        // and remain in every later address until clearParams runs.
        params.put("campId",campId);
        params.put("weekIndex",weekIndex);
        params.put("weekDay",weekDay);
        params.put("level",level);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(activity),CHANGE_PLAN_URL,System.currentTimeMillis() / 1000));
        // The caller's requestCode comes back in its onActivityResult, so it can tell this page's
        // result apart from others.
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 按照Url跳转WebView
     * @param activity
     * @param url
     */
    public static void jumpToWebViewAct(Activity activity, String url){
        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(activity), url, System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
    }

    /**
     * 按照Url跳转WebView,不加参数
     * @param activity
     * @param url
     */
    public static void jumpToWebViewActNotParams(Activity activity, String url){
        Intent intent = new Intent();
        intent.setClass(activity, DiscoveryWebView.class);
        // Opens the page with the url exactly as given: no identity parameters, signature or
        // shared params are added.
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }

    /**
     * 跳转vip页面
     * @param activity
     */
    public static void jumpToVipCenterWebViewAct(Activity activity){
        Intent intent = new Intent(activity,DiscoveryWebView.class);
        // The vipCenter flag is set before the decorated member page, which is chosen between
        // SUPER_MEMBER_URL_CS and SUPER_MEMBER_URL by the "h100" test.
        intent.putExtra("vipCenter",true);
        intent.putExtra("url", WebViewUtils.createUrl(AppUtil.getApp(activity), TextUtils.equals(RequestEntity.appver,"h100") ? SUPER_MEMBER_URL_CS : SUPER_MEMBER_URL,System.currentTimeMillis() / 1000));
        // Uses the fixed request code 2005, so the caller's onActivityResult must check for that
        // value to receive this page's result.
        activity.startActivityForResult(intent, 2005);

    }

    /**
     *
     * @param context 当前上下文
     * @param title 当前标题
     * @param rightImg 当前标题右侧图片紧链接
     * @param path 页面路径
     */

    public static void jumpToFriendPage(Context context, String title,String rightImg,String path){

        // The chosen base always ends with "/", so path should be relative: "web/a.html" gives
        // base + "web/a.html", while "/web/a.html" would produce a double slash.
        StringBuffer debug = new StringBuffer();

        if (RequestEntity.appver.equals("h100")) {
            debug.append("http://172.17.0.20:9989/");
        } else {
            debug.append("https://a.healthapp.example" + (RequestEntity.isPre ? ":10000" : "") + "/");
        }

        String url = debug.append(path).toString();
        Intent intent=new Intent();
        intent.setClass(context, FriendWebView.class);
        intent.putExtra("title",title);
        // The extras configure FriendWebView's title bar: the title, a right-side image shown
        // because rightDisplay is 1, and the animation flag.
        intent.putExtra("rightDisplay",1);
        intent.putExtra("rightImg",rightImg);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(context), url, System.currentTimeMillis() / 1000));
        intent.putExtra("animation",1);
        context.startActivity(intent);
    }



    /**
     *
     * @param context 当前上下文
     * @param path 页面路径
     */

    public static void jumpToChannalTaskPage(Context context, String path){

        StringBuffer debug = new StringBuffer();

        if (RequestEntity.appver.equals("h100")) {
            debug.append("http://172.17.0.20:9989/");
        } else {
            debug.append("https://a.healthapp.example" + (RequestEntity.isPre ? ":10000" : "") + "/");
        }

        String url = debug.append(path).toString();

        Intent intent=new Intent(context, DiscoveryWebView.class);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(context), url, System.currentTimeMillis() / 1000));
        // The channal flag is passed to DiscoveryWebView alongside the decorated address built
        // from the base and path.
        intent.putExtra("channal",true);
        context.startActivity(intent);
    }
    /**
     *
     * @param context 当前上下文
     * @param title 当前标题
     * @param rightImg 当前标题右侧图片紧链接
     * @param path 页面路径
     */

    public static void jumpToChanllengeTask(Context context, String title,String rightImg,String path){

        // Builds the address the same way as jumpToFriendPage and sends the same extras to
        // FriendWebView.
        StringBuffer debug = new StringBuffer();

        if (RequestEntity.appver.equals("h100")) {
            debug.append("http://172.17.0.20:9989/");
        } else {
            debug.append("https://a.healthapp.example" + (RequestEntity.isPre ? ":10000" : "") + "/");
        }

        String url = debug.append(path).toString();
        Intent intent=new Intent();
        intent.setClass(context, FriendWebView.class);
        intent.putExtra("title",title);
        intent.putExtra("rightDisplay",1);
        intent.putExtra("rightImg",rightImg);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(context), url, System.currentTimeMillis() / 1000));
        intent.putExtra("animation",1);
        context.startActivity(intent);
    }

    public static void goToAuthorityStatement(Context context){
        // The fixed permissions page is decorated with the identity parameters and any shared
        // params, then opened in DiscoveryWebView.
        StringBuffer buffer = new StringBuffer().append("https://a.healthapp.example/web/health/permissionsDes.html");
        Intent intent = new Intent();
        intent.setClass(context,DiscoveryWebView.class);
        intent.putExtra("url",WebViewUtils.createUrl(AppUtil.getApp(context), buffer.toString(), System.currentTimeMillis() / 1000));
        context.startActivity(intent);
    }
}
