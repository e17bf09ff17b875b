/*
 * Names the preference files and keys used across the app and wraps each read or write in a
 * one-line call on getSp(context, name) from the base class. Every write goes through commit(),
 * which saves synchronously on the calling thread; its result is ignored. Per-user or per-record
 * values share one file by folding an id into the key, such as closed_step_time plus the user id
 * in USER_INFO, or the role id alone in use_wifi_flow_count. The setAndGet-style methods read when
 * isGet is true, using the passed value as the default, and otherwise store and return that value.
 */
package com.milaRio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.milaRio.commonlibrary.util.BaseSharedPreferenceUtils;

import java.util.Map;

/**
 * 应用的本地配置。通用读写见 BaseSharedPreferenceUtils；这里是各业务值所在的文件和键。
 * 当前用户的值放在 "user-Info"（退出登录时整个清除）。
 */
public class SharedPreferenceUtils extends BaseSharedPreferenceUtils {

    public static final String USER_INFO = "user-Info";
    /** 体重详情分析缓存文件的索引：键和值都是缓存文件名 */
    public static final String LOCAL_WEIGHT_ANALYZE_FILES = "local_weight_analyze_files";
    private static final String S_HEALTH = "s_health_auth";
    private static final String THIRD_PART_NAME = "third_part_name";
    private static final String FROM_QQ = "from_qq";
    private static final String BAIDU_INFO = "baidu_info";

    /**
     * Removes every key from the named file. The name is used unchanged, so this also works for
     * the per-record cache files named by getLocalWeightDetailCacheFile.
     */
    public static void clearFile(Context context, String name) {
        getSp(context, name).edit().clear().commit();
    }

    public static void removeKey(Context context, String name, String key) {
        getSp(context, name).edit().remove(key).commit();
    }

    public static Map<String, ?> getAll(Context context, String name) {
        return getSp(context, name).getAll();
    }

    // ---------------- 手势密码 / 指纹 ----------------

    /** 保存手势密码，空串即关闭 */
    public static void savePsd(Context context, String psd) {
        // LOCK_FILE is a file name defined in the base class. The pattern lock, its type and the
        // fingerprint switch all live there under fixed keys.
        getSp(context, LOCK_FILE).edit().putString("psd", psd).commit();
    }

    public static void setPsdType(Context context, int type) {
        getSp(context, LOCK_FILE).edit().putInt("psd_type", type).commit();
    }

    public static void setFinger(Context context, boolean open) {
        getSp(context, LOCK_FILE).edit().putBoolean("finger", open).commit();
    }

    // ---------------- 计步 ----------------

    /** 计步开关（true 为计步开启） */
    public static boolean isClosedStep(Context context) {
        // Reads false when the key was never written.
        return getSp(context, USER_INFO).getBoolean("closed_step", false);
    }

    public static void setClosedStep(Context context, boolean closedStep) {
        getSp(context, USER_INFO).edit().putBoolean("closed_step", closedStep).commit();
    }

    /**
     * 计步开关最后修改时间（毫秒）。isGet 为 true 时读取（time 为缺省值），否则保存 time
     */
    public static long setAndGetClosedStepTime(Context context, boolean isGet, long time, long userId) {
        // Example: userId 42 gives key closed_step_time42. A read with time 0 returns 0 until a
        // write stores a value, and a write returns the time it stored.
        String key = "closed_step_time" + userId;
        if (isGet) return getSp(context, USER_INFO).getLong(key, time);
        getSp(context, USER_INFO).edit().putLong(key, time).commit();
        return time;
    }

    /** 计步数据最新日期 yyyyMMdd，用法同 setAndGetClosedStepTime */
    public static int setAndGetPedometerDataLatestTime(Context context, boolean isGet, int date, long userId) {
        String key = "pedometer_data_latest_time" + userId;
        // getInt here and putInt below must stay matched, because reading a key stored as another
        // type throws ClassCastException.
        if (isGet) return getSp(context, USER_INFO).getInt(key, date);
        getSp(context, USER_INFO).edit().putInt(key, date).commit();
        return date;
    }

    /** 分钟计步数据最新上传时间，用法同 setAndGetClosedStepTime */
    public static long setAndGetOneMinuteLatestTime(Context context, boolean isGet, long time, long userId) {
        String key = "one_minute_latest_time" + userId;
        if (isGet) return getSp(context, USER_INFO).getLong(key, time);
        getSp(context, USER_INFO).edit().putLong(key, time).commit();
        return time;
    }

    /** 首页是否去掉计步页，用法同 setAndGetClosedStepTime */
    public static boolean isRemoeWeightPager(Context context, boolean isGet, boolean remove, long userId) {
        String key = "remove_weight_pager" + userId;
        // This follows the same read-or-write contract: with isGet true, the remove argument is
        // only the default for a missing key.
        if (isGet) return getSp(context, USER_INFO).getBoolean(key, remove);
        getSp(context, USER_INFO).edit().putBoolean(key, remove).commit();
        return remove;
    }

    /** 是否还要提示校验步伐，用法同 setAndGetClosedStepTime */
    public static boolean isPushVerifyThePace(Context context, boolean isGet, boolean push, long userId) {
        String key = "push_verify_the_pace" + userId;
        if (isGet) return getSp(context, USER_INFO).getBoolean(key, push);
        getSp(context, USER_INFO).edit().putBoolean(key, push).commit();
        return push;
    }

    /** 计步通知栏开关，默认开 */
    public static boolean isOpenNotification(Context context, long userId) {
        // The step_notification file holds one boolean per user, keyed by the decimal user id, and
        // reads true when unset.
        return getSp(context, "step_notification").getBoolean(String.valueOf(userId), true);
    }

    public static void saveNotification(Context context, long userId, boolean open) {
        getSp(context, "step_notification").edit().putBoolean(String.valueOf(userId), open).commit();
    }

    // ---------------- 三星健康 ----------------

    /** 三星健康各项授权，1 已授权，0 未授权 */
    public static int getS_healthAuth(Context context, String key) {
        // Missing keys read 0, i.e. not authorised.
        return getSp(context, S_HEALTH).getInt(key, 0);
    }

    public static void saveS_healthAuth(Context context, String key, int auth) {
        getSp(context, S_HEALTH).edit().putInt(key, auth).commit();
    }

    /** 该用户是否还没打开过三星健康授权（默认 true） */
    public static boolean getS_healthAuth_byUser(Context context, String userId) {
        // Keys are prefixed with user_ to keep them apart from the integer auth keys in the same
        // file, and they read true when unset.
        return getSp(context, S_HEALTH).getBoolean("user_" + userId, true);
    }

    public static void saveS_healthAuth_byUser(Context context, String userId, boolean value) {
        getSp(context, S_HEALTH).edit().putBoolean("user_" + userId, value).commit();
    }

    // ---------------- 体重详情缓存 ----------------

    /** 一条体重记录分析结果的缓存文件名 */
    public static String getLocalWeightDetailCacheFile(long roleId, long serverId, String date) {
        // Example: roleId 3, serverId 15 and date D give weight_analyze_3_15_D. The same string
        // names the cache file and is its key in the LOCAL_WEIGHT_ANALYZE_FILES index.
        return "weight_analyze_" + roleId + "_" + serverId + "_" + date;
    }

    /** 清除索引里记下的全部分析缓存文件和索引本身 */
    public static void clearLocalWeightDetailCacheFiles(Context context) {
        // Each index key is a cache file name, so every listed file is emptied. The index is
        // cleared last because clearing it first would lose the names.
        for (String fileName : getSp(context, LOCAL_WEIGHT_ANALYZE_FILES).getAll().keySet()) {
            clearFile(context, fileName);
        }
        clearFile(context, LOCAL_WEIGHT_ANALYZE_FILES);
    }

    /** 该记录的“新”标记是否还要显示（详情页看过后写 false） */
    public static boolean getISShowNewImg(Context context, String serverId) {
        // Each flag has its own file, keyed by server id, and an unseen record reads true.
        return getSp(context, "is_show_new_img").getBoolean(serverId, true);
    }

    /** 该记录的变化提示条是否还要显示（看过后写 false） */
    public static boolean getISShowNewState(Context context, String serverId) {
        return getSp(context, "is_show_new_state").getBoolean(serverId, true);
    }

    // ---------------- 第三方登录 ----------------

    public static void saveIsFromQQ(Context context, boolean fromQQ) {
        getSp(context, FROM_QQ).edit().putBoolean("is_from_qq", fromQQ).commit();
    }

    public static boolean getIsFromQQ(Context context) {
        return getSp(context, FROM_QQ).getBoolean("is_from_qq", false);
    }

    /** QQ 登录的 openid 与 token：from_qq_openid、from_qq_token */
    public static Bundle getFrom_token_openid(Context context) {
        // Missing values come back as empty strings.
        SharedPreferences sp = getSp(context, FROM_QQ);
        Bundle bundle = new Bundle();
        bundle.putString("from_qq_openid", sp.getString("from_qq_openid", ""));
        bundle.putString("from_qq_token", sp.getString("from_qq_token", ""));
        return bundle;
    }

    /**
     * The binding flag and the token state each live in a file of their own.
     */
    public static void saveIsBangDing(Context context, boolean bangDing) {
        getSp(context, "is_bangding").edit().putBoolean("is_bangding", bangDing).commit();
    }

    public static void saveSinaTokenState(Context context, int state) {
        getSp(context, "sina_token").edit().putInt("token_state", state).commit();
    }

    public static void saveThirdPartqqName(Context context, String id, String name) {
        // Keys combine a provider prefix with the account id (qq_, qq_head_, weixin_, sina_,
        // leyu_, jd_), so names for the same id from different providers stay apart in
        // THIRD_PART_NAME.
        getSp(context, THIRD_PART_NAME).edit().putString("qq_" + id, name).commit();
    }

    public static String getThirdPartqqNmae(Context context, String id) {
        // Unset names and avatar URLs read as empty strings.
        return getSp(context, THIRD_PART_NAME).getString("qq_" + id, "");
    }

    public static String getThirdPartqqTouXiangUrl(Context context, String id) {
        return getSp(context, THIRD_PART_NAME).getString("qq_head_" + id, "");
    }

    public static void saveThirdPartWeiXinName(Context context, String id, String name) {
        getSp(context, THIRD_PART_NAME).edit().putString("weixin_" + id, name).commit();
    }

    public static void saveThirdPartSinaName(Context context, String id, String name) {
        getSp(context, THIRD_PART_NAME).edit().putString("sina_" + id, name).commit();
    }

    public static void saveThirdPartLeYuName(Context context, String id, String name) {
        getSp(context, THIRD_PART_NAME).edit().putString("leyu_" + id, name).commit();
    }

    public static void saveThirdPartJDName(Context context, String id, String name) {
        getSp(context, THIRD_PART_NAME).edit().putString("jd_" + id, name).commit();
    }

    /** 百度推送的 baidu_user_id、baiduChanel_id（在 baidu_info 里，退出时随之清除） */
    public static Bundle getBaiduChanelId(Context context) {
        // Unsaved ids read as empty strings.
        SharedPreferences sp = getSp(context, BAIDU_INFO);
        Bundle bundle = new Bundle();
        bundle.putString("baidu_user_id", sp.getString("baidu_user_id", ""));
        bundle.putString("baiduChanel_id", sp.getString("baiduChanel_id", ""));
        return bundle;
    }

    // ---------------- 其他 ----------------

    /** 设备列表是否已下载到本地 */
    public static boolean getDownloadDeviceListSwitch(Context context) {
        // Defaults to false, so a fresh install or a cleared USER_INFO reads as not downloaded.
        return getSp(context, USER_INFO).getBoolean("download_device_list", false);
    }

    public static void putDownloadDeviceListSwitch(Context context, boolean downloaded) {
        getSp(context, USER_INFO).edit().putBoolean("download_device_list", downloaded).commit();
    }

    /** 记下该用户已看过欢迎页 */
    public static void saveHuanYingboolen(Context context, String userId) {
        // This method writes only true, one key per user id in the huanying file, so it is the
        // key's absence that marks an unseen welcome page.
        getSp(context, "huanying").edit().putBoolean(userId, true).commit();
    }

    public static void savePhone_id(Context context, int phoneId) {
        getSp(context, USER_INFO).edit().putInt("phone_id", phoneId).commit();
    }

    public static int getPhone_id(Context context) {
        // Reads 0 when no id was saved.
        return getSp(context, USER_INFO).getInt("phone_id", 0);
    }

    public static void saveMaximum_weighing_time(Context context, long time) {
        getSp(context, USER_INFO).edit().putLong("maximum_weighing_time", time).commit();
    }

    /** 角色已用 WiFi 称重流程的次数 */
    public static int getUseWifiFlowCount(Context context, long roleId) {
        // Counts are stored per role under the decimal role id and read 0 when unset.
        // recordUseWifiFlowCount overwrites with the given count rather than adding to it.
        return getSp(context, "use_wifi_flow_count").getInt(String.valueOf(roleId), 0);
    }

    public static void recordUseWifiFlowCount(Context context, long roleId, int count) {
        getSp(context, "use_wifi_flow_count").edit().putInt(String.valueOf(roleId), count).commit();
    }

    /**
     * 有新的意见反馈回复：设置页和帮助与反馈入口显示红点。之前没有红点时返回 true（需要刷新界面）
     */
    public static boolean setFeedBackRedPointFlag(Context context) {
        // Reads the help flag before writing, so the result reflects the earlier state. The first
        // call finds false, sets both flags and returns true; later calls find true and return
        // false. The red_tab_setting flag is written but never consulted.
        SharedPreferences sp = getSp(context, USER_INFO);
        boolean shown = sp.getBoolean("red_activity_help", false);
        sp.edit().putBoolean("red_activity_help", true).putBoolean("red_tab_setting", true).commit();
        return !shown;
    }
}
