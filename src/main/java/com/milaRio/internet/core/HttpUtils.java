/*
 * Sends the app's JSON requests to its backend servers and uploads image files to them. Endpoint
 * names come in pairs: snake_case method names and slash-separated Java paths. Each request is
 * stamped with device, language and timezone fields, a seconds timestamp and an MD5 signature.
 * These go either into a query string (getJavaUrl) or into parameter maps (getRequestParams,
 * getRequestParamsForStatistics). JSON requests go through one shared static AsyncHttpClient. The
 * synchronized dispatch methods set its timeout and then send, and several of them also rewrite
 * the static javaUrl before use. File uploads run on a new thread or a priority pool and report
 * failures through the caller's handler.
 */
package com.milaRio.internet.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.internet.http.AsyncHttpClient;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.internet.http.RequestParams;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.PhoneUitl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Http请求工具类
 */
public class HttpUtils {
    /**
     * 设置HTTP请求超时限定
     */
    public static final int TIMEOUT = 10 * 1000;

    /**
     * One client instance serves every request method here. Each method sets its timeout right
     * before sending, so the last timeout set applies to any later call that does not set its own.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Base address used by getJavaUrl when the entity has no Java path. It is not final, so it can
     * be reassigned at run time.
     */
    public static String url = "https://interface.healthscale.example/";
    public static final String h5url5 = "http://t.cn/R5JN7ee";

    /**
     * Most endpoints come in pairs: a snake_case method name and a matching slash-separated path
     * with a Java suffix. getJavaUrl appends the path, and the snake_case name feeds the signature
     * and the method field.
     */
    public static final String pBindingMyPhoneNumber = "add_phone_num",//绑定手机号码接口（PHP）
            pBindingMyPhoneNumberJava = "account/addPhoneNum";//绑定手机号码接口（JAVA）

    public static final String psony_tv_interface = "sony_phone_auth";//索尼 TV使用
    public static final String url_suoni = "http://www.healthscale.example/scale/sony_tv_interface/";//索尼 TV使用
    public static String pthirdPartLoginStateCheck = "thirdparty_login_state_check";//第三方登录接口
    public static String pupdateTokenDate = "update_token_time";//更新token 过期时间
    public static String pactive_log = "active_log";//应用内的推广激活统计
    public static String pactive_logJava = "user/activeLog";//应用内的推广激活统计
    public static String pget_buy_url = "get_buy_url";//应用内的云品的跳转链接
    public static String pandroid_lock_pedometer_log = "android_lock_pedometer_log";//步数锁定时
    /**
     * These keys are mutable statics. RECORD_USER_PREFERENCE and SEND_TIP_TIME are used as method
     * names by updateUserAction2Server and updateTipTimeToServer.
     */
    public static String SEND_TIP_TIME = "update_role_tip_time",
            RECORD_USER_PREFERENCE = "record_user_preference",
            PSETUSERPEDOMETERSTATUS = "set_user_pedometer_status",
            PSETUSERPEDOMETERSTATUS_JAVA = "step/updateUserPedometerStatus",
            PGETUSERPEDOMETERSTATUS = "get_user_pedometer_status",
            PGETUSERPEDOMETERSTATUS_JAVA = "step/getUserPedometerStatus";

    /**
     * Constant endpoint names grouped by feature. Values ending in a path such as account/... are
     * appended to the Java base URL, and the snake_case values are sent as the method field.
     */
    public static final String
            pSetPasswored = "set_user_password",//(PHP)首页、注册页设置密码
            pSetPassworedJava = "account/setUserPassword",//(JAVA)首页、注册页设置密码
            thirdparty_register_elneria = "thirdparty_register_elneria",//第三方注册接口

            ///////////////////////登录注册
            PuserLoginNew = "user_login_new",// 登录接口(PHP)
            PuserLoginNewJAVA = "account/login",//登录接口JAVA
            Pget_user_info = "get_user_info",
            PupdateUserMessage = "update_user_message",
            PAddRole = "upload_role",//新增角色信息
            PAddRoleJava = "role/uploadRole",//新增角色信息
            Pupload_role = "upload_role",
            Pupload_roleJava = "role/uploadRole",

            PThirdPartLoginNew = "thirdparty_login_new",//第三方登录接口(PHP)
            PThirdPartLoginNewJava = "account/thirdPartyLogin",//第三方登录接口(Java)
            PThirdPartLoginHealth = "account/thirdPartyWXLogin",
            ACCOUNT_BIND_EMAIL = "account/thirdpartyBindingEmail",//微信用户根据输入的邮箱 账号绑定微信(Java)
            THIRDPARTY_USER_BINDING = "thirdparty_user_binding",
            THIRDPARTY_USER_BINDINGJava = "account/thirdPartyBinding",
            THIRDPARTY_USER_UNBINDING = "thirdparty_user_unbinding",
            THIRDPARTY_USER_UNBINDINGJava = "account/thirdPartyUnBinding",
            PUNBINDINGPHONEOREMAIL = "unbinding_phone_or_email",
            PUNBINDINGPHONEOREMAILJava = "account/unbindingPhoneOrEmail",

            Pverify_phone = "verify_the_mobile_phone_number",//验证手机接口（PHP）
            Pupgrade_independent_account = "upgrade_independent_account",//升级绑定账号接口（PHP）
            Pupgrade_independent_accountJava = "account/upgradeIndependentAccount",//升级绑定账号接口（JAVA）

            Pverify_email = "verify_the_email",//验证是否可以注册该邮箱接口（PHP）

            PuserRegister = "user_register",//用户注册接口(PHP)
            PuserRegisterJava = "account/registerByPhoneNo",//用户注册接口(Java)

            PuserEmailRegister = "user_register_email",//邮箱注册接口(PHP)
            PuserEmailRegisterJava = "account/registerByEmail",//邮箱注册接口(Java)

            FindPassword = "forget_password",//找回密码接口(PHP)
            FindPasswordJava = "account/forgetPassword",//找回密码接口(JAVA)

            CheckNewVersion = "user/checkNewVersion",//检查软件版本接口(JAVA)

            UpdataPassword = "update_user_password",//修改密码（PHP）
            UpdataPasswordJava = "account/updateUserPassword",//修改密码（JAVA）

            ///////////////////////设置角色
            PUpdataRoleMessage = "update_role",//修改角色信息（PHP）
            PUpdataRoleMessageJava = "role/updateRole",//修改角色信息（JAVA）
            UPDATE_WEIGHT_UNIT = "role/updateWeightUnit",

            Pdelete_role = "delete_role",//删除角色信息（PHP）
            Pdelete_roleJava = "role/deleteRole",//删除角色信息接口（Java）

            //角色url
            Pdelete_has_an_independent_account_user = "delete_has_an_independent_account_user",
            Pdelete_has_an_independent_account_userJava = "role/deleteIndependentUser",

            Pdelete_recommend = "tip/deletePush",//删除智能提醒（tip）
            Pdelete_match_role = "delete_match_role",
            Pdelete_match_roleJava = "match/deleteMatchRole",//删除匹配角色
            Pupdate_match_role = "update_match_role",
            Pupdate_match_roleJava = "role/updateMatchRole",
            Pdownload_body_index = "bodyIndex/download",//下载体围数据
            Pupdate_body_index_fluctuate = "update_body_index_fluctuate",
            Pupload_pedometer_data = "upload_pedometer_data",
            Pupload_pedometer_dataJava = "step/uploadPedometerData",//上传记步数据
            Pdownload_pedometer_data = "download_pedometer_data",
            Pupload_user_motion_data = "upload_user_motion_data",
            Pdownload_user_motion_data = "download_user_motion_data",
            Pupdate_goal_step = "update_goal_step",
            Pupdate_goal_stepJava = "goal/updateGoalStep",//修改目标运动步数
            Pupdate_goal_weight = "update_goal_weight",
            Pupdate_goal_weightJava = "goal/updateGoalWeight",//修改目标体重
            Pdownload_role = "download_role",//下载角色列表
            Pdownload_roleJava = "role/downloadRole",//下载角色列表
            Pupload_file = "upload_file",//上传头像
            Pupload_fileJava = "upload/uploadFile",//上传头像
            Pupload_sport_data = "upload_sport_data",// 上传分享的运动数据
            Pupload_sport_dataJava = "step/uploadSportDataForPhp",//上传分享的运动数据
            Pupload_share_screen_file = "upload_share_screen_file",// 上传分享的图片
            Pupload_share_screen_fileJava = "upload/uploadShareScreenFile",//上传分享的图片
            Pdelete_body_index = "delete_body_index",

            Pdelete_body_indexJava = "bodyIndex/deleteBodyIndex",//删除体围数据接口（JAVA）
            Pupload_role_body_measure = "upload_role_body_measure",

            Pupload_role_body_measureJava = "bodyMeasure/upload",//上传专业体围数据
            Pdelete_role_body_measure = "delete_role_body_measure",//删除专业体围
            Pdelete_role_body_measureJava = "bodyMeasure/delete",//删除专业体围
            BODYMEASURE_UPDATE = "bodyMeasure/update",
            Pdownload_invitation_infos = "download_invitation_infos",//下载约记详细信息列表
            Pdownload_step_update_record = "download_step_update_record",

            ///////////////////////设置用户
            Pget_user_device_list = "get_user_device_list",
            /**
             * 秤盘下拉列表
             */
            GET_USER_DEVICE_LIST = "device/getUserDeviceList",
            DEVICE_GETHELPINFO = "device/getHelpInfo",
            DEVICEONWAY = "user/deviceOnWay",//体脂秤在路上等待激活状态切换 V2

            PBACKSWITCHFRONTDOWNLOAD = "mixData/backSwitchFrontDownload",
            Pdelete_health_report = "periodReport/delete",
            GET_BODY_INDEX_GUIDANCE = "tip/getQuotas",
            GETPAYORDERID = "elneria/getPayOrderId", // 获取交易token id
            GOODS_GETVIPGOODSDETAIL = "goods/getVIPGoodsDetail",

            puser_logout = "user_logout",//注销当前用户（PHP）
            puser_logoutJava = "account/logout",//注销当前用户（JAVA）
            UPLOAD_DEVICE_DETAIL = "deviceBom/uploadDeviceDetail",
            GET_DEVICE_DETAIL_BY_BOM_ID = "deviceBom/getDeviceDetailByBomId",
            GET_DEVICE_DETAIL_BY_BROAD_CAST_NAME = "deviceBom/getDeviceDetailByBroadCastName",
            GET_DEVICE_DETAIL_BY_MAC = "deviceBom/getDeviceDetailByMac",
            GET_DEVICE_GIF = "deviceBom/getDeviceGif",

            GET_USER_DEVICE_UPDATE_INFO = "device/getUserDeviceUpdateInfo",   //获取设备升级信息
            RECORD_USER_DEVICE_UPDATE_INFO = "device/recordUserDeviceUpdateInfo", //记录用户点击情况
            UPDATE_USER_DEVICE = "update_user_device",  //升级设备V2
            UPDATE_USER_DEVICEJava = "device/updateUserDevice",  //升级设备
            SEND_EMAIL = "email/send",
            GET_EMAIL_VALIDATE = "email/getVerifyStatus",
            DELETE_BABY_DATA = "baby/delete",
            UPLOAD_BABY_DATA = "baby/upload",
            BABY_GET_BIG_TAG = "bodyIndex/getBabyBigTag",
            BABY_DOWNLOAD_WEIGHT = "baby/downloadHoldingBabyWeight",

            UPLOAD_THIRD_PARTY_SOURCE = "step/upload/thirdPartySource",   //上传步数来源
            STATISTICAPPACTION = "statistic/appAction", //埋点统计日志v2

            GET_DYN_TIPS = "tip/getTips", //活动奖杯入口等动态显示文案
            GET_MAIN_ORNAMENT_INFO = "imgUrl/getDetail", //首页徽标数据v2
            GET_SKINS = "imgUrl/getSkins", //获取背景皮肤
            REDDOT_HASSKINUPDATE = "redDot/hasSkinUpdate", //背景红点数据v2

            PERIODREPORT_GETALL = "periodReport/getAll",

            UPLOAD_HUANXIN_MESSAGES = "crm/uploadMessage",
            DOWNLOAD_HUANXIN_MESSAGES = "crm/downloadMessage",
            DOWNLOAD_MESSAGE = "message/downloadMessage",
            DOWNLOAD_NOTICE = "message/downloadNotice",
            DOWNLOAD_UNRED_NUM = "message/downloadUnreadNum",
            UPDATE_SINGLE_READ_STATUS = "message/updateSingleReadStatus",
            UPDATE_MESSAGE_READ_STATUS = "message/updateMessageReadStatus",
            FORCE_BIND_PHONE = "account/smsServerCheck",//强制绑定手机号 V2
            SEND_SMS_LOGIN = "account/sendSmsLogin",
            SMS_LOGIN = "account/backSmsLogin",//验证码登录 (平台端验证)
            SMS_LOGIN_WX_BIND = "account/backSmsWXLogin",   //用户登陆验证码登录并且绑定微信

            GET_FRIENDS_LIST = "friend/getSameDeviceUser",             //同好列表
            UPLOADCONTACT = "friend/uploadPhoneBook",                  //上传通讯录
            GET_FRIENDS_NUM = "friend/getPoint",  //获取我的积分
            ADDCHALLENGETASK = "challenge/add",//创建个人挑战任务
            UPDATECHALLENGETASK = "challenge/update",
            SELECTECHALLENGETASK = "challenge/select",   //获取任务

            GET_JS_URL = "captcha/getTencentUrlForSms",         //获取腾讯ticket获取规则的WebView地址
            UPLOADLOCATEMATCHINFO = "match/uploadLocateMatchInfo",                //上传信息到后台
            OAUTH_AUTHORIZE = "oauth/authorize",                        //乐心获取授权码接口
            OAUTH_TOKEN = "oauth/token",                        //乐心获取Token接口
            OAUTH_RESOURCE_GETBINDLIST = "oauth/resource/getBindList", // 获取当前账号绑定的乐心账号列表
            OAUTH_RESOURCE_UNBIND = "oauth/resource/unBind",         //解除账号绑定
            OAUTH_RESOURCE_GETSCALESCOPE = "oauth/resource/getScaleScope", //是否绑定乐心并获取支持的机型信息

            GET_NOTIFY_COUNT_METHOD = "getNotifyCount";

    /**
     * Built once at class initialisation by joining a fixed host with GET_NOTIFY_COUNT_METHOD, so
     * it is a full URL and not a relative method name.
     */
    public static final String GET_NOTIFY_COUNT = "https://a.healthscale.example/" + GET_NOTIFY_COUNT_METHOD;

    /**
     * Further relative Java paths, used as the method of a RequestEntity.
     */
    public static final String
            GET_ALIYUN_ACCESSTOKEN = "aliyun/getSTSSecurity",//阿里云的token
            GUIDE_GETTAB = "guide/getTab",  //获取首页tab动效布点
            LABELURL_SWITCH = "labelUrl/switch",  //特权tab页布点
            UPLOADLABELS = "labelUrl/uploadLabels",//上传用户填写标签
            GETLABELS = "labelUrl/getLabels";//获取身材标签
    public static final String GET_BABY_ANALYZE = "analyze/babyIndexAnalyze";//宝宝体重评价（java)
    public static final String CHECK_BABYNAME = "role/nameIllegal";
    public static final String GET_NEW_FUNCTION = "holdingBaby/functionLaboratory";//获取新功能(java)
    public static final String TOOLBURN = "campCommon/indexCampEntry"; //卡路里擂台入口
    public static final String MyRanZhiYing = "campCommon/campEntry"; // 燃脂营入口
    public static final String PROMOTING_GET = "promoting/get";//获取连续推送信息数据（Java）
    public static final String CommitFeedBack = "commit_feedback"; // 提交意见反馈
    public static final String CommitFeedBackJava = "feedback/commitFeedback"; // 提交意见反馈
    public static final String GetFeedback = "get_feedback";//获取反馈建议
    public static final String GetFeedbackJava = "feedback/getFeedback";//获取反馈建议
    public static final String SPORT_COMPLETE = "campScheme/sportCompletion";
    public static final String ORDERINFO = "campOrder/orderInfo";
    public static final String CHECK_IN = "campStu/checkIn";
    public static final String ACTIVECODE = "campOrder/activeCode";
    public static final String REQUIREDACTIVE = "campOrder/requiredActive";
    public static final String GET_DEVICE_LIST = "deviceBom/getDeviceList";

    /**
     * Mostly relative method names, but NOTIFY_RECORD and QQNickNameURL are absolute URLs and must
     * not be joined to a base URL.
     */
    public static String
            /**
             * 对人、单品推荐上报
             */
            GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT = "get_recommend_current_wifi_evironment_equipment",
            /**
             * 绑定设备
             */
            BIND_NEW_DEVICE = "bind_new_device",
            BIND_NEW_DEVICEJava = "device/bindNewDevice",
            /**
             * 设置设备名称
             */
            SET_USER_DEVICE_NAME = "set_user_device_name",
            SET_USER_DEVICE_NAMEJava = "device/setUserDeviceName",
            GET_CORRECT_MAC_MODEL = "get_correct_mac_model",
            GET_CORRECT_MAC_MODEL_Java = "device/getCorrectMacModel",
            /**
             *首页广告逻辑
             */
            GET_APP_ADVERTISE = "get_app_activity_advertising",

            GET_APP_ADVERTISEJava = "activity/getAppActivityAdvertising",

            /**
             * 删除产品
             */
            DELETE_USER_DEVICE = "delete_user_device",
            DELETE_USER_DEVICEJava = "device/deleteDevice",
            /**
             * 更新设备升级统计V2
             */
            UPGRADE_STATISTIC = "upgrade_statistic",
            UPGRADE_STATISTICJava = "statistic/upgradeStatistic",
            /**
             * 下载设备升级统计 V2
             */
            GET_UPGRADE_STATISTIC = "get_upgrade_statistic",
            GET_UPGRADE_STATISTICJava = "statistic/getUpgradeStatistic",
            SET_ON_OFF_USER_MESSAGE_NOTICE = "set_on_off_user_message_notice",
            UPDATE_WIFI_LATIN_ROUTER_MAC_PAIRED = "update_wifi_latin_router_mac_paired",
            NOTIFY_RECORD = "http://interface.healthscale.example/logs/push_log",
            QQNickNameURL = "https://graph.qq.com/user/get_user_info?",

            Pupdate_push_token = "account/updateLoginProfile",//更新用户的push_token接口（Java）
            PTHIRDPARTYBINDINGEMAIL = "thirdparty_binding_email",//微信用户根据输入的邮箱 账号绑定微信(PHP)

            PWEATHERGETRESULT = "weather/getResult",//根据城市返回当天的天气情况(JAVA)
            PMEASURECONTRASTANALYZE = "analyze/measureContrastAnalyze", //JAVA-与上次活跃体重测量数据比对
            BODYINDEXANALYZE = "analyze/bodyIndexAnalyze",//JAVA-当前体围数据处理
            PBINDINGUSEREMAIL = "binding_user_email",//根据输入的邮箱 账号绑定用户(php)
            PBINDINGUSEREMAILJava = "account/bindingUserEmail",//根据输入的邮箱 账号绑定用户(java)
            FIRSTMEASUREANALYZE = "analyze/firstMeasureAnalyze",//首次测量体重数据处理

            /////////////////////健康模块
            UPLOADBODYINDEX = "bodyIndex/upload",//上传体围数据
            STEPSPORT = "step/download/stepSport",
            DOWNLOADBODYMEASURE = "bodyMeasure/download",//专业的下载体围数据
            REDPOINTFROMNET = "friend/getRedTag",//体重-以及游客健康小红点
            PWEIGHTSCORESHARE = "analyze/weightScoreShare",//体重-全身知多少
            PGETBIGTAG = "bodyIndex/getBigTag",//体重-初始化体脂小秤盘
            GETTOOLPEDOMETER = "analyze/stepArea",//步数-查看工具
            BODYMEASUREADDGUIDE = "bodyMeasure/addGuide",
            BODYGOAL = "bodyIndex/bodyGoal",
            STEPSHARE = "step/stepShare",//获取步数的分享内容
            UPLOADMIXDATA = "mixData/mixUpload",//上传体围和运动数据
            GETADVISEGOALSTEP = "goal/getAdviseGoalStep",
            GETLANDMARKVIEW = "landmark/getLandmarkView",
            GETPINBAOBANGZHU = "pinbaoHelp/get",
            GETTRENDNALYZE = "/trend/analyze",

            GETASSIGNROLES = "match/getAssignRoles",
            ASSIGN = "match/assign",//归属
            MYSTERYWEIGHT = "share/mysteryWeight",//后台返回是否绑定启用秘密称重
            WEIGHT_ENABLENTF = "weighing/enableNtf",
            WEIGHT_ACTIVE_MARK = "weighing/activeMark",
            CHECK_AUTH = "thirdParty/checkAuth",
            DEVICE_ACTIVATE_MATCH = "device/activateMatch";

    //运动
    public static String PUPLOADPEDOMETERSTEP = "upload_pedometer_step";//上传当前记步数
    /**
     * Java-path counterpart of PUPLOADPEDOMETERSTEP.
     */
    public static String PUPLOADPEDOMETERSTEPJava = "step/uploadPedometerStep";
    public static String PDOWNLOADPEDOMETERSTEP = "download_pedometer_step";//下载记步步数

    /**
     * Shared base URL written by getJavaJson, putJavaJson, getJavaJsonForStatistics and
     * getJavaJsonPost just before each request. putJavaJson leaves a full URL with query string
     * here, so no caller should read it as a plain base.
     */
    public static String javaUrl = "";

    /**
     * Builds the full request URL: a base chosen from the entity's Java path and the appver, then
     * a query string of identity fields and the signature. The uploads pass this URL to
     * SocketHttpRequester, and getJson passes it to the shared client. The query keys are added in
     * a fixed order, and a missing device id, MAC, role or user gives an empty value rather than a
     * dropped key.
     */
    private static String getJavaUrl(RequestEntity entity, Context context) {
        String url = "";
        // A null or empty Java path falls back to HttpUtils.url with nothing appended. A non-empty
        // path is joined to a base picked by appver.
        if (entity.getMethodJava() == null || "".equals(entity.getMethodJava())) {
            url = HttpUtils.url;
        } else {
            if ("h100".equals(RequestEntity.appver)) {
                url = "https://pm.healthscale.example:18085/v1/api/" + entity.getMethodJava();
            } else {
                url = OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE + entity.getMethodJava();
            }
        }
        // The current role and user are read from the application object, so the context has to
        // lead to it. An Activity or Service gives it through getApplication, and the application
        // can also be passed in directly.
        ElneriaApplication app = null;
        if (context instanceof Activity) {
            app = (ElneriaApplication) ((Activity) context).getApplication();
        } else if (context instanceof Service) {
            app = (ElneriaApplication) ((Service) context).getApplication();
        } else if (context instanceof ElneriaApplication) {
            app = (ElneriaApplication) context;
        } else {
            // Any other context, such as a plain Context wrapper, returns the bare URL with no
            // query string and no signature.
            return url;
        }
        // Seconds since the epoch. For example, 1234567890123 ms becomes 1234567890. The signature
        // below joins this number with two uppercase 32-character digests (10 + 32 + 32 = 74
        // characters) and hashes the result.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = MD5Util
                .getMD5String(
                        timestamp + MD5Util.getMD5String(entity.getMethod()).toUpperCase() + MD5Util
                                .getMD5String(RequestEntity.appver).toUpperCase()).toUpperCase();
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        try {
            // Every value is URL-encoded as UTF-8. The first key opens the query with '?', and
            // every later key is joined with '&'.
            buffer.append("?appver=" + URLEncoder.encode(RequestEntity.appver, "utf-8"));
            String deviceId = PhoneUitl.getDeviceId(context);
            // A null device id still produces the key with an empty value, so the server always
            // sees the same set of keys.
            if (deviceId != null) {
                buffer.append("&device_id=" + URLEncoder.encode(deviceId, "utf-8"));
            } else {
                buffer.append("&device_id=");
            }

            String mac = PhoneUitl.getDeviceMac(context);
            if (mac != null) {
                buffer.append("&device_mac=" + URLEncoder.encode(mac, "utf-8"));
            } else {
                buffer.append("&device_mac=");
            }

            buffer.append("&lang=" + URLEncoder.encode(PhoneUitl.getLanguage(), "utf-8"));
            buffer.append("&method=" + URLEncoder.encode(entity.getMethod(), "utf-8"));
            buffer.append("&os=" + URLEncoder.encode("android", "utf-8"));
            // The push token is the device id with an android:: prefix. A null device id becomes
            // the text "null" here through string concatenation.
            buffer.append("&push_token=" + URLEncoder
                    .encode(("android::" + deviceId), "utf-8"));
            // The role and user ids come from the application's current state. When none is set,
            // the key is sent empty.
            if (app.getCurrentRole() != null) {
                buffer.append("&roleId=" + URLEncoder
                        .encode(String.valueOf(app.getCurrentRole().getRole_id()),
                                "utf-8"));
            } else {
                buffer.append("&roleId=");
            }
            // Second signing stage: the device id is prefixed to the intermediate sign, hashed
            // again and uppercased. This matches getRequestParams and the upload methods, so the
            // server can check every request the same way.
            buffer.append("&sign=" + URLEncoder.encode(
                    MD5Util.getMD5String(deviceId + sign).toUpperCase(), "utf-8"));
            buffer.append("&timezone=" + URLEncoder.encode(PhoneUitl.getTimeZone(), "utf-8"));
            if (app.getCurrentUser() != null) {
                buffer.append(
                        "&userId=" + URLEncoder.encode(
                                String.valueOf(app.getCurrentUser().getUser_id()),
                                "utf-8"));
            } else {
                buffer.append("&userId=");
            }
            // The same timestamp that went into the signature is sent, so the server can recompute
            // it.
            buffer.append("&timestamp=" + URLEncoder.encode(String.valueOf(timestamp), "utf-8"));

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URL built so far is still returned, possibly missing later
            // keys.
            e.printStackTrace();
        }

        return buffer.toString();
    }


    /**
     * Sends the entity's JSON as one URL-encoded reqData form field, by POST, to the signed URL
     * from getJavaUrl. Being synchronized on the class keeps the setTimeout and post pair from
     * interleaving with the other synchronized senders here.
     */
    public static synchronized void getJson(Context context, RequestEntity entity,
                                            JsonHttpResponseHandler responseHandler) {
        // The offline shortcut only fires when a handler is present. With a null handler the
        // request is attempted anyway.
        if (!isNetworkConnected(context) && responseHandler != null) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        RequestParams rp = null;
        try {
            String data = entity.toJson(context).toString();
            ElneriaLog.i("http", "http请求：" + data);
            // The JSON text is URL-encoded before being placed in the form field. If encoding
            // throws, rp stays null and the POST goes out with no body parameters.
            rp = new RequestParams("reqData", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This sets a 15-second timeout on the shared client, longer than TIMEOUT, and it stays in
        // effect for later requests that do not set their own.
        client.setTimeout(15000);
        String javaUrl = getJavaUrl(entity,context);
        ElneriaLog.i("javaurl",javaUrl);
        client.post(context, javaUrl, rp, responseHandler);
    }
    /**
     * Same as getJson, but the extra urlParams are appended to the signed URL's query string after
     * the signature keys.
     */
    public static synchronized void getJsonAddUrlParams(Context context, RequestEntity entity,HashMap<String, String> urlParams,
                                            JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context) && responseHandler != null) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        RequestParams rp = null;
        try {
            String data = entity.toJson(context).toString();
            ElneriaLog.i("http", "http请求：" + data);
            rp = new RequestParams("reqData", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.setTimeout(15000);
        String javaUrl = getJavaUrl(entity,context);
        // appendUrlParams only adds '&'-joined pairs, so it relies on getJavaUrl having already
        // opened the query with '?'.
        String fullUrl = appendUrlParams(javaUrl,urlParams);
        ElneriaLog.i("javaurl",fullUrl);
        client.post(context, fullUrl, rp, responseHandler);
    }

    /**
     * Appends each map entry as &key=value. Only the value is URL-encoded, and a null value
     * becomes the text "null" through String.valueOf. For example, {"page":"2"} on "u?a=1" gives
     * "u?a=1&page=2". A null or empty map returns the URL unchanged, and HashMap iteration gives
     * no fixed order for the added pairs.
     */
    private static String appendUrlParams( String javaUrl,HashMap<String, String> urlParams) {
        StringBuffer sb = new StringBuffer(javaUrl);

        if (urlParams != null && urlParams.size() > 0) {
            for (HashMap.Entry<String, String> entry : urlParams.entrySet()) {
                try {
                    sb.append("&" + (entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sends a GET to base plus the entity's method, with the signed common fields and the entity's
     * params from getRequestParams as query parameters.
     */
    public static synchronized void getJavaJson(Context context, RequestEntity entity,
                                                JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context) && responseHandler != null
                ) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        // Picks the Java base URL and stores it in the shared static javaUrl, which the request
        // below then reads.
        if (RequestEntity.appver.equals("h100")) {
            javaUrl = "https://pm.healthscale.example:18085/v1/api/";
        } else {
            javaUrl = OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
        }
        // The logged parameters come from a separate getRequestParams call, so their timestamp and
        // sign may differ by a second from the ones actually sent.
        ElneriaLog.e("javahttp",
                "javaUrl==" + javaUrl + entity.getMethod() + "--" + "请求：" + getRequestParams(entity,
                        context).toString());
        // This uses the 10-second TIMEOUT, unlike the 15-second POST paths.
        client.setTimeout(TIMEOUT);
        client.get(javaUrl + entity.getMethod(), responseHandler, context, getRequestParams(
                entity, context));
    }

    /**
     * 提交PUT请求
     */
    public static synchronized void putJavaJson(Context context, RequestEntity entity,
                                                JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context) && responseHandler != null
                ) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        if (RequestEntity.appver.equals("h100")) {
            javaUrl = "https://pm.healthscale.example:18085/v1/api/";
        } else {
            javaUrl = OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
        }
        ElneriaLog.e("javahttp",
                "javaUrl=="  + javaUrl + entity.getMethod() + "--" + "请求：" + getRequestParams(entity,
                        context).toString());
        client.setTimeout(TIMEOUT);
        // The static javaUrl is overwritten with the full URL including its query, and this is
        // what the PUT uses.
        javaUrl = AsyncHttpClient.getUrlWithQueryString(javaUrl + entity.getMethod(), getRequestParams(
                entity, context));
        client.put(context, javaUrl, null, responseHandler);

    }
    /*
     * 支持统计数据的Java接口使用此方法
     */

    public static synchronized void getJavaJsonForStatistics(Context context, RequestEntity entity,
                                                             JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context) && responseHandler != null) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        if (RequestEntity.appver.equals("h100")) {
            javaUrl = "https://pm.healthscale.example:18085/v1/api/";
        } else {
            javaUrl = OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
        }
        client.setTimeout(TIMEOUT);
        client.get(javaUrl + entity.getMethod(), responseHandler, context, getRequestParamsForStatistics(entity,context));
    }

    /**
     * POSTs the signed parameters as form fields, plus a reqData field holding all of those same
     * fields as URL-encoded JSON.
     */
    public static synchronized void getJavaJsonPost(Context context, RequestEntity entity,
                                                    JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context) && responseHandler != null) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        if (RequestEntity.appver.equals("h100")) {
            javaUrl = "https://pm.healthscale.example:18085/v1/api/";
        } else {
            javaUrl = OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
        }
        ElneriaLog.i("javahttp",
                "javaUrl==" + javaUrl + entity.getMethod() + "--" + "请求：" + getRequestParams(entity,
                        context).toString());
        try {
            // reqData is added to the entity first, so the later getRequestParams call below
            // copies it as a field of its own. Building the JSON calls getRequestParams again, so
            // its timestamp and sign may differ from those in the final body.
            entity.addParam("reqData", URLEncoder.encode(
                    toJson(context, getRequestParams(entity, context).getUrlParams()).toString(),
                    "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ElneriaLog.i("elneria", getRequestParams(entity, context).toString());
        client.setTimeout(15000);

        // The parameter map is built here a further time, after reqData was added, and that build
        // is what is sent. Its timestamp may be later than the one inside reqData.
        client.post(context, javaUrl + entity.getMethod(), getRequestParams(entity,
                context), responseHandler);
    }

    /**
     * 参数Map转json
     */
    private static JSONObject toJson(Context context, ConcurrentHashMap<String, String> request) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (ConcurrentHashMap.Entry<String, String> entry : request.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Overload that POSTs the entity's toJsonSony form as reqData to a caller-given absolute URL.
     * It adds no signed query string and passes no context to the client.
     */
    public static synchronized void getJson(Context context, RequestEntity entity,
                                            JsonHttpResponseHandler responseHandler, String url) {
        if (!isNetworkConnected(context) && responseHandler != null) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }
        RequestParams rp = null;
        try {
            String data = entity.toJsonSony(context).toString();
            ElneriaLog.i("http", "http请求：" + data);
            rp = new RequestParams("reqData", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // This uses the 10-second TIMEOUT, unlike the other getJson overloads.
        client.setTimeout(TIMEOUT);
        client.post(url, rp, responseHandler);
    }





    /**
     * Reports a user action on a tip through getJson with RECORD_USER_PREFERENCE. The application
     * context must be an ElneriaApplication with a current user set, or the cast or the getRole_id
     * call throws before any request is made.
     */
    public static void updateUserAction2Server(Context context, String tipType, int uesrAct,
                                               JsonHttpResponseHandler responseHandler) {
        ElneriaApplication elneriaApplication = (ElneriaApplication) context
                .getApplicationContext();
        // Version "1.0" is given to the RequestEntity, and the method name sent is
        // RECORD_USER_PREFERENCE.
        RequestEntity entity = new RequestEntity(RECORD_USER_PREFERENCE, "1.0");
        entity.addParam("role_id", elneriaApplication.getCurrentUser()
                .getRole_id());
        entity.addParam("user_id", elneriaApplication.getCurrentUser()
                .getUser_id());
        entity.addParam("tip_type", tipType);
        entity.addParam("user_act", uesrAct);

        getJson(context, entity, responseHandler);
    }

    /**
     * 更新远程服务器上tip 弹出时间
     */
    public static void updateTipTimeToServer(Context context, String tipType,
                                             long createTime, long deleteTime,
                                             JsonHttpResponseHandler responseHandler) {

        // Both times are passed through as given, with no unit conversion here. AppUtil.getApp
        // must return an app with a current user, or the role and user lookups throw.
        RequestEntity entity = new RequestEntity(SEND_TIP_TIME, "1.0");
        entity.addParam("delete_time", deleteTime);
        entity.addParam("create_time", createTime);
        entity.addParam("tip_type", tipType);
        entity.addParam("role_id", AppUtil.getApp(context).getCurrentUser()
                .getRole_id());
        entity.addParam("user_id", AppUtil.getApp(context).getCurrentUser()
                .getUser_id());

        getJson(context, entity, responseHandler);
    }

    /**
     * Uploads one file as a multipart POST on a new raw thread. The form carries reqData, an
     * envelope holding signed fields and a nested req object with the user id and the file's
     * uppercase MD5. The URL comes from getJavaUrl for upload/uploadFile, so the query string
     * carries its own second signature.
     */
    public static void uploadFile(final Context context, final long user_id,
                                  final File imageFile, final JsonHttpResponseHandler responseHandler) {
        // Unlike getJson, this check calls the handler without a null check, so a null handler
        // throws here when offline.
        if (!isNetworkConnected(context)) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> req = new HashMap<String, Object>();
                    // 验证参数
                    Map<String, Object> request = new HashMap<String, Object>();
                    long timestamp =System.currentTimeMillis()/1000;

                    String method = "upload_file";
                    String appver = RequestEntity.appver;
                    // Same two-stage signature as getRequestParams, fixed to the method name
                    // upload_file. The sign in the URL is computed again later in getJavaUrl with
                    // its own timestamp.
                    String sign = MD5Util
                            .getMD5String(
                                    timestamp
                                            + MD5Util.getMD5String(method)
                                            .toUpperCase()
                                            + MD5Util.getMD5String(appver)
                                            .toUpperCase()).toUpperCase();
                    String device_id = PhoneUitl.getDeviceId(context);
                    request.put("sign", MD5Util.getMD5String(device_id + sign)
                            .toUpperCase());
                    request.put("timestamp", timestamp + "");
                    request.put("timezone", PhoneUitl.getTimeZone());
                    request.put("push_token", "android::" + device_id);
                    // The language is fixed to zh_cn here, while getJavaUrl sends the device
                    // language in the query string.
                    request.put("lang", "zh_cn");
                    request.put("method", "upload_file");
                    request.put("appver", RequestEntity.appver);
                    request.put("device_id", device_id);
                    req.put("user_id", user_id + "");
                    // The digest lets the receiving side check the uploaded bytes. Locale.CHINA
                    // pins the case mapping, so the digest does not depend on the device locale.
                    req.put("md5_sum", MD5Util.getFileMD5String(imageFile).toUpperCase(Locale.CHINA) + "");
                    request.put("req", new JSONObject(req));
                    // The multipart part name is "file", and the file is sent as
                    // application/octet-stream.
                    FormFile file = new FormFile(imageFile.getName(), imageFile, "file", "application/octet-stream");
                    Map<String, String> params = new HashMap<String, String>();
                    ElneriaLog.i("xxx","~~~~~"+new JSONObject(request).toString());
                    params.put("reqData", URLEncoder
                            .encode(new JSONObject(request).toString(), ("utf-8")));
                    // The entity exists only to give getJavaUrl a method for the signature and a
                    // Java path for the URL. Its params are not sent.
                    RequestEntity entity = new RequestEntity("upload_file", "3.0");
                    entity.setMethodJava("upload/uploadFile");
                    /** 获取post返回结果 */

                    if (!SocketHttpRequester.post(getJavaUrl(entity,context),
                            params, file, responseHandler)) {
                        // A false return from SocketHttpRequester.post is reported as a failure
                        // when a handler exists. Any success callback is left to
                        // SocketHttpRequester, which receives the handler.
                        if (responseHandler != null)
                            responseHandler.onFailure(null, "上传头像失败!");
                    }
                } catch (Exception e) {
                    // Exceptions are reported on this worker thread, and the handler is used
                    // without a null check here.
                    responseHandler.onFailure(null, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Multi-file version of uploadFile. Each file becomes a part named file0, file1 and so on, and
     * md5_sum becomes a JSON object keyed by those same part names.
     */
    public static void uploadFiles(final Context context, final long user_id,
                                   final ArrayList<File> imageFile, final JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context)) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> req = new HashMap<String, Object>();
                    // 验证参数
                    Map<String, Object> request = new HashMap<String, Object>();
                    long timestamp =System.currentTimeMillis()/1000;

                    String method = "upload_file";
                    String appver = RequestEntity.appver;
                    String sign = MD5Util
                            .getMD5String(
                                    timestamp
                                            + MD5Util.getMD5String(method)
                                            .toUpperCase()
                                            + MD5Util.getMD5String(appver)
                                            .toUpperCase()).toUpperCase();
                    String device_id = PhoneUitl.getDeviceId(context);
                    request.put("sign", MD5Util.getMD5String(device_id + sign)
                            .toUpperCase());
                    request.put("timestamp", timestamp + "");
                    request.put("timezone", PhoneUitl.getTimeZone());
                    request.put("push_token", "android::" + device_id);
                    request.put("lang", "zh_cn");
                    request.put("method", "upload_file");
                    request.put("appver", RequestEntity.appver);
                    request.put("device_id", device_id);

                    req.put("user_id", user_id + "");
                    ArrayList<FormFile> formfiles=new ArrayList<FormFile>();
                    Map<String, String> md5Map=new HashMap<>();
                    for (int i = 0; i < imageFile.size(); i++) {
                        // The index i names both the multipart part and its digest entry, so they
                        // always match. For example, with two files the parts are file0 and file1,
                        // and md5_sum is {"file0":"…","file1":"…"}. An empty list sends no parts
                        // and an empty md5_sum object.
                        FormFile file = new FormFile(imageFile.get(i).getName(), imageFile.get(i), "file"+i, "application/octet-stream");
                        formfiles.add(file);
                        md5Map.put("file"+i,MD5Util.getFileMD5String(imageFile.get(i)).toUpperCase(Locale.CHINA)+"");
                    }
                    req.put("md5_sum", new JSONObject(md5Map));
                    request.put("req", new JSONObject(req));
                    // An array sized to the list, which toArray fills so the parts go out in list
                    // order.
                    FormFile[] formfileall = new FormFile[formfiles.size()];

                    Map<String, String> params = new HashMap<String, String>();
                    ElneriaLog.i("xxx","~~~~~"+new JSONObject(request).toString());
                    params.put("reqData", URLEncoder
                            .encode(new JSONObject(request).toString(), ("utf-8")));
                    RequestEntity entity = new RequestEntity("upload_file", "3.0");
                    entity.setMethodJava("upload/uploadFile");
                    /** 获取post返回结果 */

                    if (!SocketHttpRequester.post(getJavaUrl(entity,context),
                            params, formfiles.toArray(formfileall), responseHandler)) {
                        if (responseHandler != null)
                            responseHandler.onFailure(null, "上传头像失败!");
                    }
                } catch (Exception e) {
                    responseHandler.onFailure(null, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uploads one share screenshot like uploadFile, but signed for upload_share_screen_file with
     * the Java path upload/uploadShareScreenFile. It runs as a priority-2 task on
     * PicThreadPoolExecutor instead of a new thread.
     */
    public static void uploadShareImage(final Context context, final long user_id,
                                        final File imageFile, final JsonHttpResponseHandler responseHandler) {
        if (!isNetworkConnected(context)) {
            responseHandler.onFailure(null, "网络不可用!");
            return;
        }

        PriorityRunnable priorityRunnable = new PriorityRunnable(2) {

            @Override
            public void doSth() {
                try {
                    // Pool threads are reused and Looper.prepare throws if called twice on one
                    // thread, so it is called only when this thread has no Looper yet.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    Map<String, Object> req = new HashMap<String, Object>();
                    // 验证参数
                    Map<String, Object> request = new HashMap<String, Object>();
                    long timestamp =System.currentTimeMillis()/1000;

                    String method = "upload_share_screen_file";
                    String appver = RequestEntity.appver;
                    String sign = MD5Util
                            .getMD5String(
                                    timestamp
                                            + MD5Util.getMD5String(method)
                                            .toUpperCase()
                                            + MD5Util.getMD5String(appver)
                                            .toUpperCase()).toUpperCase();
                    String device_id = PhoneUitl.getDeviceId(context);
                    request.put("sign", MD5Util.getMD5String(device_id + sign)
                            .toUpperCase());
                    request.put("timestamp", timestamp + "");
                    request.put("timezone", PhoneUitl.getTimeZone());
                    request.put("push_token", "android::" + device_id);
                    request.put("lang", "zh_cn");
                    // The method name here must match the one hashed into the sign above, or the
                    // signature would not verify.
                    request.put("method", method);
                    request.put("appver", RequestEntity.appver);
                    request.put("device_id", device_id);
                    req.put("user_id", user_id + "");
                    req.put("md5_sum", MD5Util.getFileMD5String(imageFile).toUpperCase(Locale.CHINA) + "");
                    request.put("req", new JSONObject(req));
                    FormFile file = new FormFile(imageFile.getName(), imageFile, "file", "application/octet-stream");
                    Map<String, String> params = new HashMap<String, String>();
                    ElneriaLog.i("xxx","~~~~~"+new JSONObject(request).toString());
                    params.put("reqData", URLEncoder
                            .encode(new JSONObject(request).toString(), ("utf-8")));
                    RequestEntity entity = new RequestEntity("upload_share_screen_file", "3.0");
                    entity.setMethodJava("upload/uploadShareScreenFile");
                    /** 获取post返回结果 */

                    if (!SocketHttpRequester.post(getJavaUrl(entity, context),
                            params, file, responseHandler)) {
                        // The failure message is the same one uploadFile uses, even though this
                        // path uploads a share image.
                        if (responseHandler != null)
                            responseHandler.onFailure(null, "上传头像失败!");
                    }


                } catch (Exception e) {
                    responseHandler.onFailure(null, e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        // The task is queued on the shared picture pool instead of getting a thread of its own, so
        // it may wait behind other queued tasks.
        PicThreadPoolExecutor.getThreadPooll().sumitTask(priorityRunnable);
    }

    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Builds the form or query parameters for the Java requests: the common identity fields, the
     * two-stage MD5 signature, then every entity param as a string. Each call uses the current
     * second, so separate calls for one request can differ in timestamp and sign.
     */
    public static RequestParams getRequestParams(RequestEntity entity,
                                                 Context context) {
        RequestParams params = new RequestParams();
        String appver = RequestEntity.appver;
        String os = "android";
        String lang = PhoneUitl.getLanguage();
        String version = PhoneUitl.getApkVersion(context);
        String method = entity.getMethod();
        String timezone = PhoneUitl.getTimeZone();
        long timestamp =System.currentTimeMillis()/1000;
        // Intermediate sign: MD5 of the timestamp followed by the uppercase MD5 of the method and
        // the uppercase MD5 of appver, then uppercased. For example, at timestamp 1234567890 the
        // hashed text is "1234567890" plus two 32-character digests.
        String tempsign = MD5Util
                .getMD5String(
                        timestamp
                                + MD5Util.getMD5String(method)
                                .toUpperCase()
                                + MD5Util.getMD5String(appver)
                                .toUpperCase()).toUpperCase();
        String deviceId = PhoneUitl.getDeviceId(context);
        // Final sign: the device id is prefixed and the result hashed once more. A null device id
        // enters as the text "null".
        String sign = MD5Util.getMD5String(deviceId + tempsign)
                .toUpperCase();
        // Same android:: prefix scheme as getJavaUrl, so both request paths send the same push
        // token for a device.
        String push_token = "android::" + deviceId;
        String device_mac = PhoneUitl.getDeviceMac(context);

        params.put("appver", appver);
        params.put("timestamp", timestamp + "");
        params.put("os", os);
        params.put("lang", lang);
        params.put("version", version);
        params.put("method", method);
        params.put("timezone", timezone);
        params.put("sign", sign);
        params.put("push_token", push_token);
        params.put("device_id", deviceId);
        params.put("device_mac", device_mac);
        // Entity params are added after the common fields and converted with toString, with null
        // values sent as empty strings. A key that reuses a common field name is put last.
        for (String key : entity.getReq().keySet()) {
            params.put(key, entity.getReq().get(key) != null ? entity.getReq()
                    .get(key).toString() : "");
        }
        return params;
    }

    /*
     * 专门提供给统计接口的参数处理，push_token为空，不带device_mac
     */
    public static RequestParams getRequestParamsForStatistics(
            RequestEntity entity, Context context) {
        RequestParams params = new RequestParams();
        final String method = entity.getMethod();
        long timestamp =System.currentTimeMillis()/1000;

        String deviceId = PhoneUitl.getDeviceId(context);
        params.put("method", method);
        String appver = RequestEntity.appver;
        params.put("appver", appver);
        String lang = PhoneUitl.getLanguage();
        params.put("lang", lang);
        String version = PhoneUitl.getApkVersion(context);
        params.put("version", version);
        params.put("push_token", "");
        String timezone = PhoneUitl.getTimeZone();
        params.put("timezone", timezone);



        // The same two-stage signature as getRequestParams, so the server can check statistics
        // calls the same way even though their field set differs.
        String tempSign = MD5Util
                .getMD5String(
                        timestamp
                                + MD5Util.getMD5String(method)
                                .toUpperCase()
                                + MD5Util.getMD5String(appver)
                                .toUpperCase()).toUpperCase();
        String sign = MD5Util.getMD5String(deviceId + tempSign)
                .toUpperCase();
        params.put("sign", sign);
        params.put("timestamp", timestamp + "");
        params.put("device_id", deviceId);
        String os = "android";
        params.put("os", os);
        // Entity params are copied last with toString, and nulls are sent as empty strings,
        // exactly as in getRequestParams.
        for (String key : entity.getReq().keySet()) {
            params.put(key, entity.getReq().get(key) != null ? entity.getReq()
                    .get(key).toString() : "");
        }
        return params;
    }
}
