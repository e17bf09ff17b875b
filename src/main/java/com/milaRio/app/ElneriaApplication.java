/*
 * Holds the app-wide session: the signed-in user and the current and main roles are loaded lazily
 * from the local database using ids from the "user-Info" preferences, and cached per-role data
 * sits beside them until one of the clear methods drops it. clearAllData, clearData and reset
 * clear widening scopes, and a nulled field is read back on the next getter call. The class also
 * registers itself with DataBus and implements the shared interface through which library modules
 * reach the session, the lock screens, and helpers such as SportUtil and WebViewUtils.
 */
package com.milaRio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.milaRio.activity.lock.FingerCheckActivity;
import com.milaRio.activity.lock.PwdSettingActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.commonlibrary.app.BaseApplication;
import com.milaRio.commonlibrary.callback.SetCardCallback;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.router.DataBus;
import com.milaRio.commonlibrary.router.IData;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.fragment.DynamicFragment;
import com.milaRio.fragment.FriendFragment;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.factory.Statistics;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SportUtil;
import com.milaRio.utils.VipUtils;
import com.milaRio.utils.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口：当前账号、角色与缓存数据，打开的页面栈，锁屏标志。
 * The session is restored on demand from the "user-Info" preferences (user_id, role_id) that the
 * login screens write.
 */
public class ElneriaApplication extends BaseApplication implements IData.IElneriaApplicationFunction {

    /**
     * Static, so it outlives any one session; reset sets it back to false.
     */
    public static boolean isDownLoadBodyIndex = false;
    public static boolean isShowWindow = false;

    public int clickFragment;
    public String ssid;
    public String bssid;
    public String pwd;
    public long requestTime;
    public long responseTime;
    public int scanModel;
    public int selectModel;
    public int selectPeriod_weight_fat_muscle = -1;
    public boolean isNewdata_fat;

    private UserEntity currentUser;
    private RoleEntity currentRole;
    /**
     * Cached main role of the current user; setUser and clearAllData null it so getMainRole
     * reloads it.
     */
    private RoleEntity mainRole;
    private BodyIndexEntity todayBody;
    private BodyIndexEntity lastBodyIndex;
    private BodyMeasureEntity lastBodyMeasure;
    private DynBabyDataEntity todayBabyData;
    private PedometerDataEntity currentPedometerEntity;
    private DynamicFragment dynamicFragment;
    private FriendFragment friendFragment;
    /**
     * True after clearFriendData until setFriendFragment is called again.
     */
    private boolean reload;
    /**
     * Final and emptied in place by clearAllData, so callers holding the list see it cleared.
     */
    private final List<Object> discoveryList = new ArrayList<Object>();
    /**
     * Statistics nested by a string key, then a long id, then a string key; emptied by
     * clearMapData and reset.
     */
    private final Map<String, Map<Long, Map<String, Statistics>>> map = new HashMap<String, Map<Long, Map<String, Statistics>>>();
    private String pushToken;
    private String toolAnalyseInfo;
    private boolean comeFromQQ;
    private boolean firstWeight;
    private boolean firstNormalWeightNotify;
    private boolean fromTool;

    @Override
    public void onCreate() {
        super.onCreate();
        DataBus.register(this);
        Fresco.initialize(this);
        // Shared client for OkHttpUtils with 10-second connect and read timeouts.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
        SensorsDataAPI.sharedInstance(this);
        PushManager.getInstance().initialize(this);
        // 数据库升级
        DBHelper.getInstance(this).updateDatabase3(this, getSavedId("user_id"));
        // The step above gets the user id saved in "user-Info", so it works on whichever account
        // was signed in last; this second step takes only the context.
        DBHelper.updateDatabase(this);
    }

    private long getSavedId(String key) {
        // The stored value comes back as an Object and is unboxed here, so it must be a Long.
        return (long) SharedPreferenceUtils.getValue(this, "user-Info", key, Long.class);
    }

    // ----------------------------- 账号与角色

    public UserEntity getCurrentUser() {
        // Loads once per null: after setUser(null), clearData or reset the next call reads user_id
        // from the preferences and queries the database again; an id of 0 or less leaves it null.
        if (currentUser == null) {
            long userId = getSavedId("user_id");
            if (userId > 0) {
                currentUser = OperationDB_User.selectUserByUserIdDB(this, userId);
            }
        }
        return currentUser;
    }

    public void setUser(UserEntity user) {
        currentUser = user;
        // The main role belongs to the user, so changing the user drops it for getMainRole to
        // reload.
        mainRole = null;
    }

    public RoleEntity getCurrentRole() {
        if (currentRole == null) {
            long roleId = getSavedId("role_id");
            if (roleId > 0) {
                currentRole = OperationDB_Role.selectRoleDB(this, roleId);
            }
        }
        return currentRole;
    }

    public void setCurrentRole(RoleEntity role) {
        currentRole = role;
        // When the new current role has the main role's id, the cached main role is replaced by it
        // so both fields hold the same object.
        if (role != null && mainRole != null && role.getRole_id() == mainRole.getRole_id()) {
            mainRole = role;
        }
    }

    public RoleEntity getMainRole() {
        // Loads by the user's own role id; returns null while no user can be loaded.
        if (mainRole == null && getCurrentUser() != null) {
            mainRole = OperationDB_Role.selectRoleDB(this, currentUser.getRole_id());
        }
        return mainRole;
    }

    public long getUser_id() {
        // 0 means no user could be loaded.
        return getCurrentUser() != null ? currentUser.getUser_id() : 0;
    }

    @Override
    public long getUserId_2() {
        return getUser_id();
    }

    public long getRole_id() {
        return getCurrentRole() != null ? currentRole.getRole_id() : 0;
    }

    @Override
    public long getRoleId() {
        return getRole_id();
    }

    @Override
    public long getMainRoleId() {
        // Reads the role id stored on the user, not the cached main role, so no role query is
        // made.
        return getCurrentUser() != null ? currentUser.getRole_id() : 0;
    }

    public boolean getCurrentIsMainRole() {
        // Compares ids, so with no user and no role both sides are 0 and the result is true.
        return getRole_id() == getMainRoleId();
    }

    public String getCurentUserName(long userId) {
        return OperationDB_User.selectMainName(this, userId);
    }

    public boolean getCurrentUserHasLatin() {
        // True when the record count for the current user is above 0.
        return OperationDB_Latin_record.selectLatin_mac_recordCount(this, getUser_id()) > 0;
    }

    @Override
    public int getCurrentUserHasDevice() {
        return getCurrentUser() != null ? currentUser.getHas_device() : 0;
    }

    /**
     * 主角色最近一次非异常体重
     */
    public float getMainRoleTodayWeight() {
        BodyIndexEntity body = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(this, getMainRoleId(), System.currentTimeMillis());
        return body != null ? body.getWeight() : 0;
    }

    // ----------------------------- 缓存数据

    /**
     * 当前角色最近一次称重；置空后重新从数据库读取，没有记录时为空记录（id 0，体重 0）
     */
    public BodyIndexEntity getTodayBody() {
        // Because a missing record is replaced by an empty entity, the field stays non-null and
        // the database is read again only after setTodyBody(null) or clearAllData.
        if (todayBody == null) {
            todayBody = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(this, getRole_id(), System.currentTimeMillis());
            if (todayBody == null) {
                todayBody = new BodyIndexEntity();
            }
        }
        return todayBody;
    }

    public void setTodyBody(BodyIndexEntity body) {
        todayBody = body;
    }

    public void setLastBodyIndex(BodyIndexEntity body) {
        lastBodyIndex = body;
    }

    public BodyMeasureEntity getLastBodyMeasure() {
        return lastBodyMeasure;
    }

    public void setLastBodyMeasure(BodyMeasureEntity measure) {
        lastBodyMeasure = measure;
    }

    public DynBabyDataEntity getTodayBabyData() {
        return todayBabyData;
    }

    public void setTodayBabyData(DynBabyDataEntity data) {
        todayBabyData = data;
    }

    public PedometerDataEntity getCurrentPedometerEntity() {
        return currentPedometerEntity;
    }

    public void setCurrentPedometerEntity(PedometerDataEntity entity) {
        currentPedometerEntity = entity;
    }

    public DynamicFragment getDynamicFragment() {
        if (dynamicFragment == null) {
            // Takes the fragment from the last MainTabActivity in the list; if none is open it
            // stays null and the next call searches again.
            for (Activity activity : activityList) {
                if (activity instanceof MainTabActivity) {
                    dynamicFragment = ((MainTabActivity) activity).getDynamicFragment();
                }
            }
        }
        return dynamicFragment;
    }

    public void clearDynamicFragment() {
        dynamicFragment = null;
    }

    public void setFriendFragment(FriendFragment fragment) {
        friendFragment = fragment;
        reload = false;
    }

    public boolean isReload() {
        return reload;
    }

    public void clearFriendData() {
        friendFragment = null;
        reload = true;
    }

    public List<Object> getDiscoveryList() {
        // Returns the live list, not a copy.
        return discoveryList;
    }

    public Map<String, Map<Long, Map<String, Statistics>>> getMap() {
        return map;
    }

    public void clearMapData() {
        map.clear();
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public void setToolAnalyseInfo(String info) {
        toolAnalyseInfo = info;
    }

    public void setComeFromQQ(boolean fromQQ) {
        comeFromQQ = fromQQ;
    }

    public void setFirstWeight(boolean first) {
        firstWeight = first;
    }

    public boolean isFirstNormalWeightNotify() {
        return firstNormalWeightNotify;
    }

    public void setFirstNormalWeightNotify(boolean notify) {
        firstNormalWeightNotify = notify;
    }

    public boolean isFromTool() {
        return fromTool;
    }

    public void setFromTool(boolean tool) {
        fromTool = tool;
    }

    /**
     * 清除缓存数据与当前角色，账号保留
     */
    public void clearAllData() {
        // Leaves currentUser, the statistics map and the friend state alone; reset covers those.
        currentRole = null;
        mainRole = null;
        todayBody = null;
        lastBodyIndex = null;
        lastBodyMeasure = null;
        todayBabyData = null;
        currentPedometerEntity = null;
        discoveryList.clear();
    }

    /**
     * 清除缓存数据与账号，当前角色保留：切换角色时先设好新角色，再由 DynamicFragment.clearDynData 清除
     */
    public void clearData() {
        // Saved before clearAllData, which nulls the current role, and put back after the user is
        // dropped.
        RoleEntity role = currentRole;
        clearAllData();
        currentUser = null;
        currentRole = role;
    }

    /**
     * 退出登录时重置全部状态
     */
    public void reset() {
        clearAllData();
        currentUser = null;
        clearMapData();
        clearFriendData();
        clearDynamicFragment();
        // Static flags are reset too, since they would otherwise carry into the next session.
        isDownLoadBodyIndex = false;
        isShowLocalPassword = false;
        isShowFingerPassword = false;
    }

    // ----------------------------- 神策统计公共属性

    public void registerSuperProperties() {
        JSONObject properties = new JSONObject();
        try {
            // Both getters may load from the database first and give 0 when nothing is signed in.
            properties.put("user_id", getUser_id());
            properties.put("role_id", getRole_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    public void clearSuperProperties() {
        SensorsDataAPI.sharedInstance().clearSuperProperties();
    }

    // ----------------------------- 页面栈

    public Activity getActivityListTop() {
        // Top means the last entry of the activity list; null when the list is empty.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public void closeAllActivity() {
        // Finishes over a copy so that any change to the list while activities finish does not
        // disturb the loop; the list is emptied afterwards regardless.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    public void exit() {
        closeAllActivity();
    }

    // ----------------------------- 锁屏

    @Override
    public void startPwdCheckActivity(Activity activity) {
        // Skips when the given activity is already the password screen, so checks are not stacked
        // on top of each other.
        if (activity instanceof PwdSettingActivity) {
            return;
        }
        Intent intent = new Intent(activity, PwdSettingActivity.class);
        // TITLE_CHECK makes the password screen start by comparing with the stored password and
        // hides its back arrow.
        intent.putExtra("title", PwdSettingActivity.TITLE_CHECK);
        activity.startActivity(intent);
    }

    @Override
    public void startFingerCheckActivity(Activity activity) {
        if (activity instanceof FingerCheckActivity) {
            // Same guard as the password check: no second fingerprint screen over an existing one.
            return;
        }
        activity.startActivity(new Intent(activity, FingerCheckActivity.class));
    }

    // ----------------------------- 供 commonlibrary / burncamp 调用

    @Override
    public void sportUpload(Context context, Bitmap photo, String path, String content, SetCardCallback callback) {
        SportUtil.sportUpload(context, photo, path, content, callback);
    }

    @Override
    public void gotoReTest(Context context, String oldReportId, String planId) {
        // Adds the current role's sex to the re-test call.
        SportUtil.gotoReTest(context, oldReportId, getCurrentRole().getSex(), planId);
    }

    @Override
    public void gotoThirdSportPlan(Activity activity, String planId) {
        WebViewUtils.jumpToThirdPlanUrl(activity, planId);
    }

    @Override
    public void gotoChangePlanAct(Activity activity, String planId, int matchingItem, int bmiStatus, int targetType, int healthType) {
        WebViewUtils.jumpToChangePlanUrl(activity, planId, matchingItem, bmiStatus, targetType, healthType);
    }

    @Override
    public void statistics(int moduleId, int action, int pageId, String viewId) {
        StatisticsManager.statistics(this, moduleId, action, pageId, viewId);
    }

    @Override
    public void gotoWebViewAct(Activity activity, String url) {
        WebViewUtils.jumpToWebViewAct(activity, url);
    }

    @Override
    public void getUserVipInfo(UserVipEntity vipInfo) {
        UserEntity user = getCurrentUser();
        // Without a signed-in user the VIP info is ignored.
        if (user == null) {
            return;
        }
        user.setVipType(vipInfo.getVipType());
        OperationDB_User.updateUserDB(this, user);
        // Only a non-VIP type refreshes unit and theme, after the new type has been written to the
        // database.
        if (!VipUtils.isVip(vipInfo.getVipType())) {
            VipUtils.refreshUnitAndThemeIsVipExpired(this, getCurrentRole(), user);
        }
    }

    @Override
    public void payOver() {
        // 支付完成，刷新动态页
        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(56));
    }
}
