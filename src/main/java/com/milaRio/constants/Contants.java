/*
 * Collects string keys and small int codes as public static final fields, so each literal is
 * written in one place. Most are string keys for prompts, trend and share screens, share targets
 * and click events. A few are int codes for on/off states and request kinds. The class has no
 * methods and no mutable state. Because the fields are constant expressions, Java copies their
 * values into the classes that use them, so a changed value takes effect there only after those
 * classes are rebuilt.
 */
package com.milaRio.constants;

public class Contants {
    /**
     * Each TIP_ key in this block has a DELETE_TIP_ key whose value is the same text prefixed with
     * "delete_". For example, "tip_fat_v" pairs with "delete_tip_fat_v". TIP_PEDOMETER_STATE is
     * the one exception.
     */
    public static final String TIP_BODY_MEASURE = "tip_body_measure";// 身体测量
    public static final String TIP_WEIGHT_WARN = "tip_weight_warn";// 体重过大/小(BMI)提示
    public static final String TIP_WEIGHT_V = "tip_weight_v"; // 瘦肉V值体重过大
    public static final String TIP_FAT_V = "tip_fat_v";//脂肪V值偏高
    public static final String TIP_BODY_INDEX = "tip_body_index";//关于体验指标更新的提示
    public static final String TIP_SOLONG_NOT_TOUSE = "tip_solong_not_touse"; // 很久未使用提示
    public static final String TIP_LOSE_WEIGHT = "tip_lose_weight"; // 减肥小贴士
    public static final String TIP_CHANGE_ICON = "tip_change_icon"; // 头像过期
    public static final String TIP_LITTLE_KID = "tip_little_kid"; // 体重过小2
    public static final String TIP_DELETE_DATA = "tip_delete_data";//删除数据提示
    public static final String TIP_ONLY_HAS_JD = "tip_only_has_jd";//与其它厂商连接
    public static final String TIP_S3 = "tip_s3";
    public static final String TIP_PROMPT_TO_REGISTER = "tip_prompt_to_register";
    public static final String TIP_PROMPT_TO_REGISTER_S3 = "tip_prompt_to_register_s3";
    public static final String TIP_SOMANY_USERS = "tip_somany_users";// somany会员刚激活时的提示
    public static final String TIP_PEDOMETER_REMIND = "tip_pedometer_remind"; // 运动提醒开关第一次打开提示

    /**
     * Unlike the surrounding TIP_ keys, this one has no DELETE_TIP_ partner in the block below.
     */
    public static final String TIP_PEDOMETER_STATE = "tip_pedometer_state";

    public static final String TIP_ADULT = "tip_adult";//连接评估模式设备和成人体脂秤的提示
    public static final String TIP_ADULT_WAVE = "tip_adult_wave";//连接体脂秤和成人评估模式设备的提示
    public static final String TIP_DATA_CLAIM = "tip_data_claim";//第一次打开应用时崩溃数据声明
    /**
     * The DELETE_ keys repeat the TIP_ list in the same order, skipping TIP_PEDOMETER_STATE, so a
     * new tip needs an entry in both blocks to keep the pairing.
     */
    public static final String DELETE_TIP_BODY_MEASURE = "delete_tip_body_measure";// 身体测量
    public static final String DELETE_TIP_WEIGHT_WARN = "delete_tip_weight_warn";// 体重过大/小(BMI)提示
    public static final String DELETE_TIP_WEIGHT_V = "delete_tip_weight_v"; // 瘦肉V值体重过大
    public static final String DELETE_TIP_FAT_V = "delete_tip_fat_v";//脂肪V值偏高
    public static final String DELETE_TIP_BODY_INDEX = "delete_tip_body_index";//关于体验指标更新的提示
    public static final String DELETE_TIP_SOLONG_NOT_TOUSE = "delete_tip_solong_not_touse"; // 很久未使用提示
    public static final String DELETE_TIP_LOSE_WEIGHT = "delete_tip_lose_weight"; // 减肥小贴士
    public static final String DELETE_TIP_CHANGE_ICON = "delete_tip_change_icon"; // 头像过期
    public static final String DELETE_TIP_LITTLE_KID = "delete_tip_little_kid"; // 体重过小2
    public static final String DELETE_TIP_DELETE_DATA = "delete_tip_delete_data";//删除数据提示
    public static final String DELETE_TIP_ONLY_HAS_JD = "delete_tip_only_has_jd";//与其它厂商连接
    public static final String DELETE_TIP_S3 = "delete_tip_s3";
    public static final String DELETE_TIP_PROMPT_TO_REGISTER = "delete_tip_prompt_to_register";
    public static final String DELETE_TIP_PROMPT_TO_REGISTER_S3 = "delete_tip_prompt_to_register_s3";
    public static final String DELETE_TIP_SOMANY_USERS = "delete_tip_somany_users";// somany会员刚激活时的提示
    public static final String DELETE_TIP_PEDOMETER_REMIND = "delete_tip_pedometer_remind"; // 运动提醒开关第一次打开提示

    public static final String DELETE_TIP_ADULT = "delete_tip_adult";//连接评估模式设备和成人体脂秤的提示
    public static final String DELETE_TIP_ADULT_WAVE = "delete_tip_adult_wave";//连接体脂秤和成人评估模式设备的提示
    public static final String DELETE_TIP_DATA_CLAIM = "delete_tip_data_claim";//第一次打开应用时崩溃数据声明

    /**
     * Most values below are lower snake case, but the *_TREND keys use camelCase values such as
     * "stepTrend" and "bodyRoundTrend". Callers must therefore use the constants rather than
     * rebuild strings from the names.
     */
    public static final String BODY_INFO = "body_info";
    public static final String GOAL = "goal";
    public static final String TMALL_OK = "tmall_ok";
    public static final String TMALL_FAIL = "tmall_fail";
    public static final String TMALL_ERR = "tmall_err";
    public static final String RUN_TYPE_STORY = "run_type_story";
    public static final String USER = "user";
    public static final String OPEN_LEFT_MENU = "open_left_menu";// 打开左边侧滑栏
    public static final String DYNAMIC = "dynamic";
    public static final String NOTIFICATION_CLICK = "notification_click";
    public static final String HIPLINE = "hipline";
    public static final String WAISTLINE = "waistline";
    public static final String CHEST = "chest";
    public static final String STEP_TREND = "stepTrend";
    public static final String STEP_MEGRE_DETAILS_ACT = "stepMegreDetailsAct";
    /**
     * The value is "new_weight_detail_act", singular and snake case, while
     * NEW_WEIGHT_DETAILS_ACT_SHARE is "newWeightDetailsActShare", so neither can be derived from
     * the other.
     */
    public static final String NEW_WEIGHT_DETAILS_ACT = "new_weight_detail_act";
    public static final String WEIGHT_TREND = "weightTrend";
    public static final String FAT_TREND = "fatTrend";
    public static final String MUSCLE_TREND = "muscleTrend";
    public static final String BODYROUND_TREND = "bodyRoundTrend";
    public static final String TREND = "trend";


    /**
     * Single-word keys; EXPLAIN and TIMESLOT are the same words that end per-trend keys such as
     * "weight_trend_explain".
     */
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String DATE = "date";
    public static final String SETTING = "setting";
    public static final String EXPLAIN = "explain";
    public static final String TIMESLOT = "timeslot";
    public static final String UPSTAGE = "upstage";
    public static final String ACTIVITY = "activity";
    public static final String DISCOVERY = "discovery";
    public static final String FRIENDS = "friends";
    public static final String ANALYZE = "analyze";

    /**
     * Each trend's share key takes a camelCase value ending in "Share", while its explain and
     * timeslot keys are snake case. For example, WEIGHT_TREND_SHARE is "weightTrendShare" but
     * WEIGHT_TREND_EXPLAIN is "weight_trend_explain". The bodyRound and step trends have only a
     * share key here.
     */
    public static final String WEIGHT_TREND_SHARE = "weightTrendShare";
    public static final String WEIGHT_TREND_EXPLAIN = "weight_trend_explain";
    public static final String WEIGHT_TREND_TIMESLOT = "weight_trend_timeslot";
    public static final String FAT_TREND_SHARE = "fatTrendShare";
    public static final String FAT_TREND_EXPLAIN = "fat_trend_explain";
    public static final String FAT_TREND_TIMESLOT = "fat_trend_timeslot";
    public static final String MUSCLE_TREND_SHARE = "muscleTrendShare";
    public static final String MUSCLE_TREND_EXPLAIN = "muscle_trend_explain";
    public static final String MUSCLE_TREND_TIMESLOT = "muscle_trend_timeslot";
    public static final String BODYROUND_TREND_SHARE = "bodyRoundTrendShare";
    public static final String STEP_TREND_SHARE = "stepTrendShare";
    public static final String STEP_DETAILS_ACT_SHARE = "stepDetailsActShare";
    public static final String STEP_TODAY_DETAILS_ACT_SHARE = "stepTodayDetailsActShare";
    public static final String STEP_MEGRE_DETAILS_ACT_SHARE = "stepMegreDetailsActShare";

    public static final String BODYROUND_ACT_SHARE = "bodyRoundActShare";
    public static final String WEIGHT_DETAILS_ACT_SHARE = "weightDetailsActShare";
    public static final String NEW_WEIGHT_DETAILS_ACT_SHARE = "newWeightDetailsActShare";
    /**
     * Eight per-measure keys, all shaped as "<measure>_index_open", from bmr through weight.
     */
    public static final String BMR_INDEX_OPEN = "bmr_index_open";
    public static final String BONE_INDEX_OPEN = "bone_index_open";
    public static final String FAT_INDEX_OPEN = "fat_index_open";
    public static final String MUSCLE_INDEX_OPEN = "muscle_index_open";
    public static final String PROTEIN_INDEX_OPEN = "protein_index_open";
    public static final String VISCERAL_INDEX_OPEN = "visceral_index_open";
    public static final String WATER_INDEX_OPEN = "water_index_open";
    public static final String WEIGHT_INDEX_OPEN = "weight_index_open";
    public static final String DYNAMIC_STEP_SHARE = "dynamicStepShare";
    public static final String DYNAMIC_WEIGHT_SHARE = "dynamicWeightShare";
    /**
     * The constant name splits the word differently from its value "dynamicWeightIsomerismShare",
     * so search by the value text when tracing it.
     */
    public static final String DYNAMIC_WEIGHT_IS_OMERISM_SHARE = "dynamicWeightIsomerismShare";
    public static final String FRIENDS_BODY_SHARE = "friendsBodyShare";
    public static final String FRIENDS_TODAY_SHARE = "friendsTodayShare";
    public static final String ANALYZE_SHARE = "analyzeShare";

    /**
     * Share-target keys, one per destination, in the same camelCase "...Share" form as the screen
     * share keys above.
     */
    public static final String WECHAT_FRIEND_SHARE = "wechatFriendShare";
    public static final String WECHAT_CIRCLE_SHARE = "wechatCircleShare";
    public static final String SINA_WEIBO_SHARE = "sinaWeiboShare";
    public static final String QQ_SHARE = "qqShare";
    public static final String SHORT_MESSAGE_SHARE = "shortMessageShare";
    public static final String PEDOMETER_FACE_ACT_SHARE = "pedometerFaceActShare";
    public static final String PEDOMETER_RANZHI_ACT_SHARE = "pedometerRanzhiActShare";
    public static final String RECOMMEND_SHARE = "recommendShare";
    /**
     * Share outcomes are the strings "0" and "1", not ints, so comparisons need String equality,
     * e.g. SHARE_SUCCEED.equals(result). The int SHARE_SUCCEED_CODE of 200 further down is a
     * separate result code.
     */
    public static final String SHARE_FAILED = "0"; // 所有类型分享失败
    public static final String SHARE_SUCCEED = "1"; // 所有类型分享成功

    public static final String CHARTVIEW_SLIDE = "chartView_slide";// 图表滑动监听
    public static final String CHARTVIEW_ZOOM = "chartView_zoom";// 图表缩放监听
    public static final String TS = "ts";

    /**
     * The int codes below reuse small values across groups. The value 1 means open for TOTAL_STATE
     * and WEIGHT_RECORD and is also GET_TOTAL_STATE, so a value only makes sense alongside the
     * group it came from.
     */
    public static final int TOTAL_STATE_OPEN = 1;
    public static final int TOTAL_STATE_CLOSE = 0;
    public static final int WEIGHT_RECORD_OPEN = 1;
    public static final int WEIGHT_RECORD_CLOSE = 0;
    /**
     * A third weight-record value, 2, alongside open 1 and close 0.
     */
    public static final int WEIGHT_RECORD_RADMON = 2;
    /**
     * Request kinds numbered 1 to 3, separate from the on/off values above even where the numbers
     * coincide.
     */
    public static final int GET_TOTAL_STATE = 1;
    public static final int EDIT_TOTAL_STATE = 2;
    public static final int EDIT_WEIGHT_RECORD_STATE = 3;
    public static final String DYNAMIC_ITEM_DELETE_RECORD = "dynamic_item_delete_record";
    public static final String SET_WEIGHT_GOAL_BUTTON_CLICK = "set_weight_goal_button_click";
    /**
     * The value drops the "_button" part of the constant name and reads "trend_popup_look_over".
     */
    public static final String TREND_POPUP_LOOK_OVER_BUTTON = "trend_popup_look_over";
    public static final String TREND_TO_DETAILS_DELETE = "trend_to_details_delete";
    public static final String OPEN_SPORT_CIRCLE = "open_sport_circle";
    public static final String SPORT_CIRCLE_CLICK = "sport_circle_click";
    public static final String WEIGHT_CIRCLE_CLICK = "weight_circle_click";
    public static final String PRIVATE_DOWNLOAD = "privateDownload";
    /**
     * The value -1 is below every other int code in this class.
     */
    public static final int PERIOD_DEFAULT_CODE = -1;
    public static final String TREND_CHART_POINT = "trend_chart_point";//趋势图表点击次数
    public static final String TREND_DATE = "trend_date";
    /**
     * The values read "walk_merge_item" and "day_walk_item" and differ in spelling from the
     * constant names, so search by value text when tracing them.
     */
    public static final String WALK_MERGE_ITME = "walk_merge_item";
    public static final String DAY_WALK_ITME = "day_walk_item";
    /**
     * Open and close are two distinct string keys rather than one key with a flag.
     */
    public static final String S_DOCTOR_OPEN = "s_doctor_open";
    public static final String S_DOCTOR_CLOSE = "s_doctor_close";

    /**
     * 分享结果返回码
     */
    public static final int SHARE_SUCCEED_CODE = 200;
    /**
     * 加密二维码类型
     */
    public static final int OLD_QRCODE = 2;
    /**
     * 不加密二维码类型
     */
    public static final int HAS_NOT_QRCODE = 1;

}
