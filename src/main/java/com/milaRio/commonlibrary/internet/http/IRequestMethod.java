/*
 * Collects the server method names, request paths and absolute addresses used for network calls as
 * constants of one interface. Values come in three forms: snake_case names such as "user_login",
 * slash-separated paths such as "weather/getResult", and full http or https addresses. Every field
 * is implicitly public, static and final, and these literals are compile-time constants copied
 * into each class that reads them, so a changed value takes effect only after those classes are
 * recompiled. Some names share a value: PAddRole and Pupload_role are both "upload_role".
 */
package com.milaRio.commonlibrary.internet.http;

/**
 * Has no methods, so implementing it only brings these names into scope; otherwise refer to them
 * as IRequestMethod.NAME.
 */
public interface IRequestMethod {

    /**
     * 网络超时时间
     */
    int TIMEOUT = 10000;

    /**
     * 上传推送token
     */
    String Pupdate_push_token = "account/updateLoginProfile";
    /**
     * 上传手机通讯录
     */
    String PUpLoadMyPhoneNumbers = "upload_address_book";
    /**
     * 绑定用户邮箱
     */
    String PBINDINGUSEREMAIL = "binding_user_email";
    /**
     * Separate from PBINDINGUSEREMAIL just above: this value is camelCase, so the two constants
     * name different server methods.
     */
    String pBindingMyEmail = "bindingMyEmail";
    /**
     * 第三方账号绑定邮箱
     */
    String PTHIRDPARTYBINDINGEMAIL = "thirdparty_binding_email";
    /**
     * 绑定手机号码
     */
    String pBindingMyPhoneNumber = "add_phone_num";
    /**
     * 支持的机型
     */
    String pAndroidSupportModel = "androidSupportModel";
    /**
     * 获取用户设备列表
     */
    String Pget_user_device_list = "get_user_device_list";
    /**
     * 获取亲友测量数据
     */
    String Pget_relative_measurement_data = "get_relative_measurement_data";
    /**
     * Friend-related entries from here to Psteps_number_share are plain snake_case names with no
     * path segment.
     */
    String Pget_friend_list = "get_friend_list";
    /**
     * Lower-case "p" prefix here, unlike its neighbours; prefix casing varies across the interface
     * and has no effect on the values.
     */
    String pget_buy_url = "get_buy_url";
    String Pget_friend_rankings = "get_friend_rankings";
    String Pfriend_home_page = "friend_home_page";
    String Prelative_measurement_trend = "relative_measurement_trend";
    String Prelative_setting = "relative_setting";
    String Psteps_number_share = "steps_number_share";
    /**
     * 身体得分分享
     */
    String Pbody_score_share = "body_score_share";
    /**
     * 删除好友
     */
    String Premove_buddy = "remove_buddy";
    /**
     * 通过体重信息匹配好友
     */
    String Pweight_info_match = "weight_info_match";
    /**
     * Its value differs from UpdataPassword's "update_user_password", so the two constants reach
     * different server methods.
     */
    String pSetPasswored = "set_user_password";
    /**
     * 获取亲友运动动态
     */
    String Pget_relative_sports_bulletin = "get_relative_sports_bulletin";
    /**
     * 获取推荐亲友列表
     */
    String Pget_recommend_relatives_list_from_upgraded = "get_recommend_relatives_list_from_upgraded";
    /**
     * 搜索好友
     */
    String Prelative_search = "relative_search";
    /**
     * 邀请好友
     */
    String pinvite_relative = "invite_relative";
    /**
     * 设置是否推荐好友
     */
    String Pset_relative_is_recommend = "set_relative_is_recommend";
    /**
     * 上传微博联系人
     */
    String Pupload_weibo_book = "upload_weibo_book";
    /**
     * 下载通讯录
     */
    String Pdownload_book = "download_book";
    /**
     * 设置latin型号和场景
     */
    String Pset_latin_model_and_scence = "set_latin_model_and_scence";
    /**
     * 获取用户个人信息
     */
    String Pget_user_info = "get_user_info";
    /**
     * User-level update, kept apart from PUpdataRoleMessage's role-level "update_role".
     */
    String PupdateUserMessage = "update_user_message";
    /**
     * 激活日志
     */
    String pactive_log = "active_log";
    /**
     * Companion to Pget_recommend_relatives_list_from_upgraded above; the two values differ only
     * in their last word.
     */
    String Pget_recommend_relatives_list_from_remote = "get_recommend_relatives_list_from_remote";
    /**
     * 上传角色
     */
    String Pupload_role = "upload_role";
    /**
     * 新增角色
     */
    String PAddRole = "upload_role";

    /**
     * 设置用户计步器状态
     */
    String PSETUSERPEDOMETERSTATUS = "set_user_pedometer_status";
    /**
     * 获取用户计步器状态
     */
    String PGETUSERPEDOMETERSTATUS = "get_user_pedometer_status";

    /**
     * 上传计步器步数
     */
    String PUPLOADPEDOMETERSTEP = "upload_pedometer_step";
    /*
     * 下载计步器步数
     */
    String PDOWNLOADPEDOMETERSTEP = "download_pedometer_step";
    /**
     * 修改角色信息
     */
    String PUpdataRoleMessage = "update_role";
    /**
     * 获取天气
     */
    String Pget_weather = "get_weather";
    /**
     * Weather comes in two forms: the snake_case Pget_weather and these two paths under
     * "weather/".
     */
    String PWEATHERGETRESULT = "weather/getResult";
    String PWEATHERGETMESSAGE = "weather/getMessage";

    /**
     * 检查第三方登录状态
     */
    String pthirdPartLoginStateCheck = "thirdparty_login_state_check";
    /**
     * 修改密码
     */
    String UpdataPassword = "update_user_password";
    /**
     * 验证邮箱、手机号
     */
    String Pverify_email = "verify_the_email";
    /**
     * Paired with Pverify_email: one value for phone, one for email.
     */
    String Pverify_phone = "verify_the_mobile_phone_number";
    /**
     * 注册
     */
    String PuserEmailRegister = "user_register_email";
    /**
     * Plain registration, next to the email-specific PuserEmailRegister.
     */
    String PuserRegister = "user_register";
    /**
     * 获取主角色、登录
     */
    String pGetMasterRoleByUserID = "getMasterRoleByUserID";
    /**
     * Two login values sit side by side, "user_login" and "user_login_new"; pick by name, as they
     * reach different server methods.
     */
    String PuserLogin = "user_login";
    String PuserLoginNew = "user_login_new";
    /**
     * 退出登录
     */
    String puser_logout = "user_logout";
    /**
     * 第三方登录
     */
    String PThirdPartLogin = "thirdparty_login";
    /**
     * Same "_new" pairing as the account login pair above.
     */
    String PThirdPartLoginNew = "thirdparty_login_new";
    String Pupdate_thirdparty_user_token = "update_thirdparty_user_token";
    /**
     * 第三方注册
     */
    String thirdparty_register_elneria = "thirdparty_register_elneria";
    /**
     * 调整目标步数
     */
    String Pupdate_goal_step = "update_goal_step";
    /**
     * Path form under "goal/", beside the snake_case Pupdate_goal_step.
     */
    String GETADVISEGOALSTEP = "goal/getAdviseGoalStep";
    /**
     * 调整目标体重
     */
    String Pupdate_goal_weight = "update_goal_weight";
    /**
     * Path form under "bodyIndex/", beside the snake_case Pupdate_goal_weight.
     */
    String BODYGOAL = "bodyIndex/bodyGoal";
    /**
     * 查看自己邀请的信息
     */
    String Pdownload_inviter_role_infos = "download_inviter_role_infos";
    /**
     * 上传邀请结果
     */
    String Pupload_invitation_result = "upload_invitation_result";

    /**
     * 批量邀请亲友
     */
    String Pbatch_invite_relatives = "batch_invite_relatives";
    /**
     * 下载邀请信息
     */
    String Pdownload_invitation_infos = "download_invitation_infos";
    /**
     * 上传文件、头像
     */
    String Pupload_file = "upload_file";
    /**
     * camelCase value, unlike the snake_case Pupload_file above it.
     */
    String PuploadHeadImage = "uploadHeadImage";
    /**
     * 角色身体测量数据
     */
    String Pupload_role_body_measure = "upload_role_body_measure";
    /**
     * Download, delete and the "get deleted" value below all share the "role_body_measure" stem.
     */
    String Pdownload_role_body_measure = "download_role_body_measure";
    String Pdelete_role_body_measure = "delete_role_body_measure";
    /**
     * Note the "get_" prefix: this is a different value from Pdelete_role_body_measure.
     */
    String GET_DELETE_MEASURE = "get_delete_role_body_measure";

    /**
     * 上传身体指标
     */
    String Pupload_body_index = "upload_body_index";
    /**
     * Body index upload exists both as "upload_body_index" (Pupload_body_index) and as this path
     * under "bodyIndex/".
     */
    String UPLOADBODYINDEX = "bodyIndex/upload";
    /**
     * 插入身体指标
     */
    String PInsertBodyIndex = "insertBodyIndex";
    /**
     * Despite the P-prefixed name, the value is the slash path "bodyIndex/download", so it belongs
     * with the path-style entries.
     */
    String Pdownload_body_index = "bodyIndex/download";
    /**
     * 获取指数
     */
    String PgetElneriaIndex = "getElneriaIndex";
    /**
     * 获取身体指标和成就
     */
    String PGetBodyIndex = "getBodyIndexAndAchievement";
    /**
     * 运动数据
     */
    String Pupload_sport_data = "upload_sport_data";
    /**
     * Download counterpart of Pupload_sport_data.
     */
    String Pdownload_sport_data = "download_sport_data";
    /**
     * 上传体重明细信息
     */
    String Pupload_weight_details = "upload_weight_details";

    /**
     * 删除体重数据
     */
    String Pdelete_body_index = "delete_body_index";
    /**
     * 修改体重数据
     */
    String Pupdate_body_index_fluctuate = "update_body_index_fluctuate";
    /**
     * 删除角色
     */
    String Pdelete_role = "delete_role";
    /**
     * 上传截屏
     */
    String Pupload_share_screen_file = "upload_share_screen_file";
    /**
     * 上传、下载用户运动数据
     */
    String Pupload_user_motion_data = "upload_user_motion_data";
    /**
     * Download counterpart of Pupload_user_motion_data.
     */
    String Pdownload_user_motion_data = "download_user_motion_data";

    /**
     * 获取匹配列表
     */
    String Pdownload_user_match_info = "download_user_match_info";
    /**
     * 删除匹配的角色
     */
    String Pdelete_match_role = "delete_match_role";
    /**
     * 更新匹配的角色
     */
    String Pupdate_match_role = "update_match_role";
    /**
     * 下载角色信息
     */
    String Pdownload_role = "download_role";
    /**
     * 更新token时间
     */
    String pupdateTokenDate = "update_token_time";

    /**
     * 获取推广信息
     */
    String PROMOTING_GET = "promoting/get";

    /**
     * 获取反馈
     */
    String GetFeedback = "get_feedback";

    /**
     * 提交反馈
     */
    String CommitFeedBack = "commit_feedback";
    /**
     * The value "forget_password" is what reaches the server, whatever the constant's name says.
     */
    String FindPassword = "forget_password";

    /**
     * 上传锁屏计步日志
     */
    String pandroid_lock_pedometer_log = "android_lock_pedometer_log";

    /**
     * Both mix-data paths share the "mixData/" prefix.
     */
    String UPLOADMIXDATA = "mixData/mixUpload";
    String PBACKSWITCHFRONTDOWNLOAD = "mixData/backSwitchFrontDownload";

    String RECORD_USER_PREFERENCE = "record_user_preference";
    /**
     * 上传闪退log文件
     */
    String Pupload_crash_file = "upload_app_flashback_log_file";

    String SET_USER_DEVICE_NAME = "set_user_device_name";
    /**
     * 删除有独立账号的用户
     */
    String Pdelete_has_an_independent_account_user = "delete_has_an_independent_account_user";
    /**
     * 升级独立账号
     */
    String Pupgrade_independent_account = "upgrade_independent_account";

    /**
     * 上传计步器数据
     */
    String Pupload_pedometer_data = "upload_pedometer_data";
    /**
     * 下载计步器数据
     */
    String Pdownload_pedometer_data = "download_pedometer_data";

    /**
     * 解绑手机号或邮箱
     */
    String PUNBINDINGPHONEOREMAIL = "unbinding_phone_or_email";
    /**
     * 下载步数更新记录
     */
    String Pdownload_step_update_record = "download_step_update_record";
    /**
     * wifi latin路由器mac配对
     */
    String UPDATE_WIFI_LATIN_ROUTER_MAC_PAIRED = "update_wifi_latin_router_mac_paired";

    /**
     * Three paths under "campQuestion/": fetch, insert and "againComplete".
     */
    String GET_TRAINQUESTION = "campQuestion/trainQuestion";
    String POST_QUESTION = "campQuestion/insertTrainQuestion";
    String GET_AGAIN_COMPLETE = "campQuestion/againComplete";
    /**
     * 测量对比分析
     */
    String PMEASURECONTRASTANALYZE = "analyze/measureContrastAnalyze";
    /**
     * Analysis paths under "analyze/" continue at PWEIGHTSCORESHARE and FIRSTMEASUREANALYZE.
     */
    String BODYINDEXANALYZE = "analyze/bodyIndexAnalyze";
    /**
     * 体重得分分享
     */
    String PWEIGHTSCORESHARE = "analyze/weightScoreShare";
    String FIRSTMEASUREANALYZE = "analyze/firstMeasureAnalyze";
    /**
     * SMS login uses two paths under "account/", "sendSmsLogin" and "backSmsLogin".
     */
    String SEND_SMS_LOGIN = "account/sendSmsLogin";
    String SMS_LOGIN = "account/backSmsLogin";

    /**
     * 上传运动结果
     */
    String UPLOAD_SPORTRDATA_ESULT = "campScheme/uploadSportResult";
    /**
     * 上传燃脂运动结果
     */
    String UPLOAD_FIANCOSPORT_RESULT = "campScheme/uploadFiancoSportResult";
    /**
     * h5url, h5url2 and h5url3 hold one identical absolute address, so each must be edited on its
     * own if it changes.
     */
    String h5url = "http://t.cn/R7CpnZq";
    String h5url2 = "http://t.cn/R7CpnZq";
    String h5url3 = "http://t.cn/R7CpnZq";

    /**
     * A full address with its query parameters fixed in the literal; nothing in it is filled in at
     * run time.
     */
    String h5url4 = "http://interface.healthscale.example/app_share/index.php?user_id=3843&share_id=194";

    /**
     * Short absolute address, separate from the h5url trio.
     */
    String h5url5 = "http://t.cn/R5JN7ee";
    /**
     * 分享购买链接
     */
    String h5url6 = "https://detection.healthscale.example/app/appbuy/recommendshare.html";
    /**
     * Result paths under "campScheme/", alongside the two upload result paths above.
     */
    String GET_SPORTDATA_RESULT = "campScheme/SportDataResult";
    String GET_PHYSICAL_RESULT = "campScheme/PhysicalTestResult";

    String STEPSPORT = "step/download/stepSport";

    /**
     * QQ用户信息接口
     */
    String QQNickNameURL = "https://graph.qq.com/user/get_user_info?";

    /**
     * 点击次数统计
     */
    String RECORD_SHARE_CLICK_COUNT = "record_share_click_counts";
    /**
     * Click counting uses three snake_case names here, while STATISTICAPPACTION below is a path.
     */
    String RECORD_APP_ACTIVITY_USER_CLICK_COUNTS = "record_app_activity_user_click_counts";
    String RECORD_BUTTON_CLICK_COUNT = "record_method_click_counts";
    String STATISTICAPPACTION = "statistic/appAction";

    /**
     * 步数分享
     */
    String STEPSHARE = "step/stepShare";

    /**
     * 安装包地址
     */
    String URLCHECK = "http://www.healthscale.example/app/app.apk";

    // 获取好友红点
    String REDPOINTFROMNET = "friend/getRedTag";

    String GETPINBAOBANGZHU = "pinbaoHelp/get";

    /**
     * 服务器地址
     */
    String url = "https://interface.healthscale.example/";

    /**
     * 索尼TV接口地址
     */
    String url_suoni = "http://www.healthscale.example/app/sony_tv_interface/";

    // 是否是会员
    String GET_USER_VIP_INFO = "healthuser/isVip";
    // 获取会员商品详情
    String GET_VIP_GOODS = "goods/getVIPGoodsDetail";

    /**
     * 获取动作列表
     */
    String GET_ACTION_LIST = "analyze/getActionList";

    /**
     * 支付
     */
    String ALI_PAY = "order/getAliOrderParam";
    /**
     * Payment paths sit under "order/", except GETPAYORDERID with its own prefix.
     */
    String WX_PAY = "order/payWXOrderByApp";
    String GETPAYORDERID = "elneria/getPayOrderId";
    String THIRDPARTY_USER_BINDING = "thirdparty_user_binding";
    String THIRDPARTY_USER_UNBINDING = "thirdparty_user_unbinding";
    String DELETE_USER_DEVICE = "delete_user_device";
    String UPDATE_USER_DEVICE = "update_user_device";
    /**
     * Already an absolute address on a host other than url's; GET_NOTIFY_COUNT_METHOD repeats only
     * its last path segment.
     */
    String GET_NOTIFY_COUNT = "https://a.healthscale.example/getNotifyCount";
    String GET_NOTIFY_COUNT_METHOD = "getNotifyCount";

    //获取会员订单列表
    String GET_VIP_ORDER_LIST = "order/getOrderList";

    String GET_MAIN_ORNAMENT_INFO = "imgUrl/get";

    //获取同设备用户
    String GET_FRIENDS_LIST = "friend/getSameDeviceUser";
    /**
     * Shares the "friend/" prefix with REDPOINTFROMNET and UPLOADCONTACT.
     */
    String GET_FRIENDS_NUM = "friend/getPoint";
    //查询微信、支付宝订单状态
    String GET_WX_ORDER_STATUS = "order/queryWXOrderInfo";
    /**
     * One order-status query per payment channel, matching ALI_PAY and WX_PAY above.
     */
    String GET_ALI_ORDER_STATUS = "order/queryAliOrderInfo";
    /**
     * Absolute http address, whereas url uses https.
     */
    String NOTIFY_RECORD = "http://interface.healthscale.example/logs/push_log";

    /**
     * Same "get_delete_" pattern as GET_DELETE_MEASURE, here for body index data.
     */
    String GET_DELETE_BODYINDEX = "get_delete_body_index";

    String BIND_NEW_DEVICE = "bind_new_device";
    String SET_ON_OFF_USER_MESSAGE_NOTICE = "set_on_off_user_message_notice";

    /**
     * Path form for phone-book upload, beside the snake_case PUpLoadMyPhoneNumbers.
     */
    String UPLOADCONTACT = "friend/uploadPhoneBook";

    String PGetMyScorePosition = "getMyScorePosition";
    String PGETBIGTAG = "bodyIndex/getBigTag";

    String GUIDE_GETTAB = "guide/getTab";

    String GETLANDMARKVIEW = "landmark/getLandmarkView";
    String UPLOADLOCATEMATCHINFO = "match/uploadLocateMatchInfo";
    /**
     * ASSIGN and GETASSIGNROLES both sit under "match/", with UPLOADLOCATEMATCHINFO.
     */
    String ASSIGN = "match/assign";
    String GETASSIGNROLES = "match/getAssignRoles";

    String MYSTERYWEIGHT = "share/mysteryWeight";

    // 设备激活匹配
    String DEVICE_ACTIVATE_MATCH = "device/activateMatch";
    // 下载身体测量数据
    String DOWNLOADBODYMEASURE = "bodyMeasure/download";
    /**
     * Same "bodyMeasure/" prefix as DOWNLOADBODYMEASURE and BODYMEASUREADDGUIDE.
     */
    String BODYMEASURE_UPDATE = "bodyMeasure/update";


    // 检查新版本
    String CheckNewVersion = "user/checkNewVersion";

    String BODYMEASUREADDGUIDE = "bodyMeasure/addGuide";
    // 第三方授权检查
    String CHECK_AUTH = "thirdParty/checkAuth";

    String GETTOOLPEDOMETER = "analyze/stepArea";
    String GETTRENDNALYZE = "/trend/analyze";
    String ORDERINFO = "campOrder/orderInfo";

    /**
     * Paths under "message/" cover messages, notices and unread count, then two read-status
     * updates.
     */
    String PROMOTING_ADVERTISEMENT = "promotingAd/list";
    String DOWNLOAD_MESSAGE = "message/downloadMessage";
    String DOWNLOAD_NOTICE = "message/downloadNotice";
    String DOWNLOAD_UNRED_NUM = "message/downloadUnreadNum";
    String UPDATE_MESSAGE_READ_STATUS = "message/updateMessageReadStatus";
    String UPDATE_SINGLE_READ_STATUS = "message/updateSingleReadStatus";
    /**
     * The two "crm/" paths mirror each other: download and upload.
     */
    String DOWNLOAD_HUANXIN_MESSAGES = "crm/downloadMessage";
    String UPLOAD_HUANXIN_MESSAGES = "crm/uploadMessage";

    String MyRanZhiYing = "campCommon/campEntry";

    /**
     * 升级 统计
     */
    String GET_UPGRADE_STATISTIC = "get_upgrade_statistic";
    /**
     * Pairs with GET_UPGRADE_STATISTIC; the two values differ only by the "get_" prefix.
     */
    String UPGRADE_STATISTIC = "upgrade_statistic";
    String GET_CORRECT_MAC_MODEL = "get_correct_mac_model";

    String GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT = "get_recommend_current_wifi_evironment_equipment";

    String GET_CAMPSCHEME_GETWEEKSCHEME = "campScheme/getWeekScheme";
    String GET_APP_ADVERTISE = "get_app_activity_advertising";
    /**
     * SEND_TIP_TIME and GET_TIP_TIME both concern role tip time, as update and get.
     */
    String SEND_TIP_TIME = "update_role_tip_time";
    String GET_TIP_TIME = "get_role_tip_time";

    /**
     * Counterpart of Pdownload_inviter_role_infos: invitee instead of inviter.
     */
    String pdownload_invitee_role_infos = "download_invitee_role_infos";

    /* 会员试用 */
    String VIP_FELL = "vip/probationVip";
    /**
     * Both weighing paths share the "weighing/" prefix.
     */
    String WEIGHT_ACTIVE_MARK = "weighing/activeMark";
    String WEIGHT_ENABLENTF = "weighing/enableNtf";

    /**
     * 索尼认证接口
     */
    String psony_tv_interface = "sony_phone_auth";
    //第三方数据来源上传
    String UPLOAD_THIRD_PARTY_SOURCE = "step/upload/thirdPartySource";
    /**
     * Unlike its P-prefixed snake_case neighbours, this value is the path "periodReport/delete".
     */
    String Pdelete_health_report = "periodReport/delete";
    String precord_bluetooth_connect_failed_time_diff = "record_bluetooth_connect_failed_time_diff";
}
