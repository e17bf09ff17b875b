/*
 * Sends analytics events through the Sensors Data SDK. Each statics or statisc method builds a
 * JSONObject of properties and passes it, under a fixed event name, to
 * SensorsDataAPI.sharedInstance().track. Integer codes from callers (tab, share channel, share
 * content, buy source, punch-card source and label, index level) are turned into display labels by
 * the switch helpers before being put, and each helper falls back to a default label for unknown
 * codes. The role and user helpers read a RoleEntity or UserEntity with null guards and feed
 * showUpWebView, which attaches those properties to a WebView instead of tracking an event. No
 * state is kept between calls, and a JSONException drops that one event after its stack trace is
 * printed.
 */
package com.milaRio.utils;

import android.webkit.WebView;

import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesUtils {
    /**
     * Reports StartWeighting with the tab's label; getTabName sends unknown ids, such as 0 or 9,
     * under the same label as id 1.
     */
    public static void staticsStartWeighting(int tabId){
        try {
            JSONObject properties = new JSONObject();
            properties.put("name_of_tab", getTabName(tabId));
            SensorsDataAPI.sharedInstance().track("StartWeighting", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void statiscBindDeviceFalied(int errorCode, String error){
        try {
            JSONObject properties = new JSONObject();
            // Here result is fixed to false and every device key is present but empty, so only the
            // error code and reason vary between calls.
            properties.put("result", false);
            properties.put("error_code", errorCode);
            properties.put("reason_of_failure", error);
            properties.put("model_by_scanQR", "");
            properties.put("model_by_choose", "");
            properties.put("model_bind_last", "");
            properties.put("device_mac", "");
            properties.put("device_model", "");
            properties.put("device_type", "");
            SensorsDataAPI.sharedInstance().track("AccountBindDevice", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each argument is copied into one property; with Android's org.json, putting a null string
     * removes the key rather than storing null, so a null reasonfailure leaves reason_of_failure
     * out of the event.
     */
    public static void statiscGoToWeightReport(boolean result,String source,int errorcode,String reasonfailure,long bid,String weighttime,long interval){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            properties.put("source", source);
            properties.put("error_code", errorcode);
            properties.put("reason_of_failure", reasonfailure);
            properties.put("bid", bid);
            properties.put("weighting_time", weighttime);
            properties.put("interval", interval);
            SensorsDataAPI.sharedInstance().track("GoToWeightReport", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void statiscSeeAboutIndex(ReportEntity reportEntity){
        try {
            JSONObject properties = new JSONObject();
            properties.put("index_code", reportEntity.getReport_type());
            // Report type 101 is labelled with the report's own name; every other type takes its
            // label from ComponentBodyTypeEnum through the body type. Only JSONException is
            // caught, so a runtime error from the entity or this lookup reaches the caller.
            if (reportEntity.getReport_type() == 101)
                properties.put("index_name", reportEntity.getReport_name());
            else
                properties.put("index_name", ComponentBodyTypeEnum.getEmnuByIndex(reportEntity.GetBodyType()).getName());
            properties.put("index_state_code", reportEntity.getState_code());
            properties.put("index_state_name", reportEntity.getState());
            properties.put("index_category_code", reportEntity.getLevel());
            // Levels 1 to 3 get their own category labels; level 4 and any unknown level share one
            // label.
            properties.put("index_category_name", getIndexCategoryName(reportEntity.getLevel()));
            SensorsDataAPI.sharedInstance().track("SeeAboutIndex", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void statiscDeleteBodyIndex(boolean result,int errorcode,String reasonfailure,long bid,long interval,String location){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            properties.put("error_code", errorcode);
            properties.put("reason_of_failure", reasonfailure);
            properties.put("bid", bid);
            properties.put("interval", interval);
            properties.put("location", location);
            SensorsDataAPI.sharedInstance().track("DeleteBodyIndex", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * SyncPsdToDevice and RecognizeDevice send identical keys, so the two events differ only in
     * name; duration is passed through in whatever unit the caller measured.
     */
    public static void staticsSyncPsdToDevice(boolean result,String reason,long time){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            properties.put("reason_of_failure", reason);
            properties.put("duration", time);
            SensorsDataAPI.sharedInstance().track("SyncPsdToDevice", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsRecognizeDevice(boolean result,String reason,long time){
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            properties.put("reason_of_failure", reason);
            properties.put("duration", time);
            SensorsDataAPI.sharedInstance().track("RecognizeDevice", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsWeighting(boolean result,int errorcode,String reasonfailure,String deviceMac,String weightingUnit
            ,String weightingWay,String deviceType,String deviceModel,long duration){
        try {
            JSONObject properties = new JSONObject();
            // event_type is the string "2" here, while the web view properties use "1" from
            // getEventType.
            properties.put("event_type","2");
            properties.put("result", result);
            properties.put("error_code", errorcode);
            properties.put("reason_of_failure", reasonfailure);
            properties.put("device_mac", deviceMac);
            properties.put("weighting_unit", weightingUnit);
            properties.put("weighting_way", weightingWay);
            properties.put("device_type", deviceType);
            properties.put("device_model", deviceModel);
            properties.put("duration", duration);
            SensorsDataAPI.sharedInstance().track("Weighting", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsStartShare(int shareType,int contentType,boolean isScreenShot,boolean isAppShot){
        try {
            JSONObject properties = new JSONObject();
            properties.put("channel", getShareChannel(shareType));
            properties.put("content", getShareContent(contentType));
            // isScreenShot picks one of two fixed operate_type labels, and isAppShot is what fills
            // is_smear_or_not.
            properties.put("operate_type",isScreenShot?"截图分享":"app分享功能");
            properties.put("is_smear_or_not", isAppShot);
            SensorsDataAPI.sharedInstance().track("StartShare", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsResultOfShare(boolean result,int shareType,int contentType,boolean isScreenShot,boolean isAppShot){
        try {
            JSONObject properties = new JSONObject();
            // Sends the same channel, content and operate properties as staticsStartShare plus
            // result, because both use the same helpers, so a change to one mapping affects both
            // events.
            properties.put("result", result);
            properties.put("channel", getShareChannel(shareType));
            properties.put("content", getShareContent(contentType));
            properties.put("operate_type",isScreenShot?"截图分享":"app分享功能");
            properties.put("is_smear_or_not", isAppShot);
            SensorsDataAPI.sharedInstance().track("ResultOfShare", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsCommitShortArticle(boolean result,int count){
        try {
            JSONObject properties = new JSONObject();
            // The boolean parameter named result is reported as input_or_not.
            properties.put("input_or_not", result);
            properties.put("count_of_pic", count);
            SensorsDataAPI.sharedInstance().track("CommitShortArticle", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsBuyScale(int source){
        try {
            JSONObject properties = new JSONObject();
            properties.put("source",getBuyDeviceSource(source));
            SensorsDataAPI.sharedInstance().track("BuyScale", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsViewOpenCampPrepare(String source){
        try {
            JSONObject properties = new JSONObject();
            // The source string is sent unchanged, unlike the int-coded sources of the other
            // events.
            properties.put("source",source);
            SensorsDataAPI.sharedInstance().track("ViewOpenCampPrepare", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsStartToPunchCard(int source){
        try {
            JSONObject properties = new JSONObject();
            // getPunchCard maps 0 to 2 to their labels; any other value gets a default label that
            // none of those codes produce.
            properties.put("source",getPunchCard(source));
            SensorsDataAPI.sharedInstance().track("StartToPunchCard", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void staticsCommitPunchCard(boolean isInput,int picCount,int labelType){
        try {
            JSONObject properties = new JSONObject();
            properties.put("input_or_not",isInput);
            properties.put("count_of_pic",picCount);
            // The label comes from getPunchCardLabel: codes 0 to 4 have labels, and unknown codes
            // fall back to the label for 0.
            properties.put("label",getPunchCardLabel(labelType));
            SensorsDataAPI.sharedInstance().track("CommitPunchCard", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Ids 1 to 5 have their own labels; any other id, such as 0 or 6, returns the id-1 label, so
     * the tab name is never empty.
     */
    public static String getTabName(int tabid) {
        String tab = "";
        switch (tabid) {
            case 1:
                tab  = "首页";
                break;
            case 2:
                tab  = "趋势";
                break;
            case 3:
                tab  = "上秤";
                break;
            case 4:
                tab  = "亲友";
                break;
            case 5:
                tab  = "我的";
                break;
            default:
                tab = "首页";
                break;
        }
        return tab;
    }
    /**
     * Only types 3 and 4 have their own labels; every other value, including 0, 1 and 2, returns
     * the default label.
     */
    public static String getDeviceTypeName(int type) {
        String typeName = "";
        switch (type) {
            case 3:
                typeName = "WIFI秤";
                break;
            case 4:
                typeName = "双模秤";
                break;

            default:
                typeName = "蓝牙秤";
                break;
        }
        return typeName;
    }
    public static String getIndexCategoryName(int level){
        String name = "";
        switch (level) {
            case 1:
                name = "需特别注意";
                break;
            case 2:
                name = "健康警告指标";
                break;
            case 3:
                name = "放心指标";
                break;
            case 4:
                name = "其他指标";
                break;
            default:
                name = "其他指标";
                break;
        }
        return name;
    }
    /**
     * Channels 1 to 6 each have a label; unknown keys fall back to the channel-1 label.
     */
    public static String getShareChannel(int key) {
        String result = "";
        switch (key) {

            case 1: {
                result = "微信";
            }
            break;
            case 2: {
                result = "微信朋友圈";
            }
            break;
            case 3: {
                result = "微博";
            }
            break;
            case 4: {
                result = "QQ";
            }
            break;
            case 5: {
                result = "保存到相册";
            }
            break;
            case 6: {
                result = "短信";
            }
            break;
            default:
                result = "微信";
                break;
        }
        return result;

    }
    /**
     * Cases use the SensorsShareContent_ constants with values 1 to 25; an unknown key such as 0
     * or 26 returns the same label as SensorsShareContent_DoctorS.
     */
    public static String getShareContent(int key){
        String result = "";
        switch (key) {
            case SensorsShareContent_DoctorS:
                result = "s博士";
                break;
            case SensorsShareContent_BodyScore:
                result = "身体得分";
                break;
            case SensorsShareContent_Step:
                result = "计步";
                break;
            case SensorsShareContent_Targe:
                result = "计步达标";
                break;
            case SensorsShareContent_FatAndThin:
                result = "连胖连瘦";
                break;
            case SensorsShareContent_NoFatAndThine:
                result = "品宝儿";
                break;
            case SensorsShareContent_Milestone:
                result = "里程碑";
                break;
            case SensorsShareContent_ScreenShotBodyIndex:
                result = "体重详情页";
                break;
            case SensorsShareContent_ScreenShotStep:
                result = "计步详情页";
                break;
            case SensorsShareContent_ScreenShotBodyMeasure:
                result = "体围详情页";
                break;
            case SensorsShareContent_ScreenShotTrendBodyIndex:
                result = "体重趋势";
                break;
            case SensorsShareContent_ScreenShotTrendFat:
                result = "脂肪趋势";
                break;
            case SensorsShareContent_ScreenShotTrendMuscle:
                result = "肌肉趋势";
                break;
            case SensorsShareContent_ScreenShotTrendStep:
                result = "计步趋势";
                break;
            case SensorsShareContent_ScreenShotTrendBodyMeasure:
                result = "体围趋势";
                break;
            case SensorsShareContent_ScreenShotAnalyze:
                result = "分析";
                break;
            case SensorsShareContent_ScrrenShotLocalMatch:
                result = "本地蓝牙匹配测量报告";
                break;
            case SensorsShareContent_ScrrenShotGlobal:
                result = "截屏分享";
                break;
            case SensorsShareContent_ScrrenShotBodyTypes:
                result = "身体类型";
                break;
            case SensorsShareContent_ScreenShotTypebabyDetail:
                result = "婴儿详情";
                break;
            case SensorsShareContent_DiscoveryShareTypeInterimReport:
                result = "月度报告";
                break;
            case SensorsShareContent_ScreenShotBurnFat:
                result = "燃脂营";
                break;
            case SensorsShareContent_DiscoveryShareTypeDefalut:
                result = "文章";
                break;
            case SensorsShareContent_ScreenShotTrendBaby:
                result = "宝宝趋势";
                break;
            case SensorsShareContent_DiscoveryShareTypeDynamicFragment:
                result = "首页";
                break;
            default:
                result = "s博士";
                break;
        }
        return result;
    }
    /**
     * Fixed value sent as event_type by showUpWebView.
     */
    public static String getEventType(){
        String eventType = "1";
        return eventType;
    }

    /**
     * Codes 1 to 7 have labels; unknown codes reuse the code-5 label.
     */
    public static String getBuyDeviceSource(int value) {
        String result = "";
        switch (value) {
            case 1:
                // 首页工具栏
                result = "首页工具栏";
                break;
            case 2:
                // 分析
                result = "分析";
                break;
            case 3:
                // 非虚拟角色上秤
                result = "非虚拟角色上秤";
                break;
            case 4:
                // 称重详情
                result = "称重详情";
                break;
            case 5:
                // 我的
                result = "我的";
                break;
            case 6:
                // 设备列表
                result = "设备列表";
                break;
            case 7:
                // 虚拟角色上秤
                result = "虚拟角色上秤";
                break;
            default:
                result = "我的";
                break;
        }
        return result;
    }
    public static String getPunchCardLabel(int type){
        String labelType = "";
        switch (type){
            case 0:
                labelType = "早餐";
                break;
            case 1:
                labelType = "午餐";
                break;
            case 2:
                labelType = "晚餐";
                break;
            case 3:
                labelType = "加餐";
                break;
            case 4:
                labelType = "运动";
                break;
            default:
                labelType = "早餐";
                break;
        }
        return labelType;
    }
    public static String getPunchCard(int value){
        String labelType = "";
        switch (value){
            case 0:
                labelType = "首页工具栏";
                break;
            case 1:
                labelType = "燃脂营首页";
                break;
            case 2:
                labelType = "运动视频结束";
                break;
            default:
                labelType = "首页";
                break;
        }
        return labelType;
    }
    /**
     * Returns false for every role, null included, so current_role_is_athlete is always false.
     */
    public static boolean isAthlete(RoleEntity currentRole){
        boolean athlete = false;
        return  athlete;
    }
    /**
     * Returns the same fixed label for every role, null included.
     */
    public static String getCurrentRoleRace(RoleEntity currentRole){
        String race = "黄";
        return  race;
    }
    /**
     * Returns an empty string if either role is null. A role with the main role's id gets the
     * first label even if it has a remote user id; otherwise a remote_user_id above 0 gives the
     * second label, and anything else the third. For example, current id 7, main id 3 and remote
     * id 12 give the second label.
     */
    public static String getCurrentRoleType(RoleEntity currentRole,RoleEntity mainRole){
        String type = "";
        if (currentRole == null||mainRole==null){
            return type;
        }
        if (currentRole.getRole_id() == mainRole.getRole_id()){
            type = "主角色";
        }else if (currentRole.getRemote_user_id()>0){
            type = "远程家人";
        }else {
            type = "使用者";
        }
        return  type;
    }
    /**
     * A null role gives "0", otherwise the role id as text; getUid below follows the same rule for
     * users.
     */
    public static String getCurrentRoleId(RoleEntity currentRole){
        String rid = "0";
        if (currentRole == null){
            return rid;
        }
        rid = String.valueOf(currentRole.getRole_id());
        return rid;
    }
    public static String getUid(UserEntity user){
        String uid = "0";
        if (user == null){
            return uid;
        }
        uid = String.valueOf(user.getUser_id());
        return uid;
    }
    /**
     * A null role gives an empty string; otherwise the value from getSexEx is passed through.
     */
    public static String getCurrentRoleSex(RoleEntity currentRole){
        String sex = "";
        if (currentRole == null){
            return sex;
        }
        sex = currentRole.getSexEx();
        return sex;
    }
    public static int getCurrentRoleAge(RoleEntity currentRole){
        int age = 0;
        if (currentRole == null){
            return age;
        }
        age = currentRole.getAge();
        return age;
    }
    /**
     * Codes the age group as 1, 2 or 3, or 0 for a null role; isBaby is tested first, so a role
     * that is both baby and child gets 1.
     */
    public static int getAgeCharacteristic(RoleEntity currentRole){
        int age = 0;
        if (currentRole == null){
            return age;
        }
        if (currentRole.isBaby()){
            age =1;
        }else if (currentRole.isChildren()){
            age =2;
        }else {
            age =3;
        }
        return age;
    }
    /**
     * A null role reports height 0, the same as getCurrentRoleAge reports age 0.
     */
    public static float getCurrentRoleHeight(RoleEntity currentRole){
        float height = 0;
        if (currentRole == null){
            return height;
        }
        height = currentRole.getHeight();
        return height;
    }
    /**
     * Fixed app name, reported as app_type with the web view properties.
     */
    public static String getAppType(){
        String type = "品刻健康";
        return  type;
    }
    /**
     * These values must stay distinct compile-time constants because getShareContent uses them as
     * case labels; two equal values would not compile.
     */
    public static final int SensorsShareContent_DoctorS = 1;
    public static final int SensorsShareContent_BodyScore = 2;
    public static final int SensorsShareContent_Step = 3;
    public static final int SensorsShareContent_Targe = 4;
    public static final int SensorsShareContent_FatAndThin = 5;
    public static final int SensorsShareContent_NoFatAndThine = 6;
    public static final int SensorsShareContent_Milestone = 7;
    public static final int SensorsShareContent_ScreenShotBodyIndex = 8;
    public static final int SensorsShareContent_ScreenShotStep = 9;
    public static final int SensorsShareContent_ScreenShotBodyMeasure = 10;
    public static final int SensorsShareContent_ScreenShotTrendBodyIndex = 11;
    public static final int SensorsShareContent_ScreenShotTrendFat = 12;
    public static final int SensorsShareContent_ScreenShotTrendMuscle = 13;
    public static final int SensorsShareContent_ScreenShotTrendStep = 14;
    public static final int SensorsShareContent_ScreenShotTrendBodyMeasure = 15;
    public static final int SensorsShareContent_ScreenShotAnalyze = 16;
    public static final int SensorsShareContent_ScrrenShotLocalMatch = 17;
    public static final int SensorsShareContent_ScrrenShotGlobal = 18;
    public static final int SensorsShareContent_ScrrenShotBodyTypes = 19;
    public static final int SensorsShareContent_ScreenShotTypebabyDetail = 20;
    public static final int SensorsShareContent_DiscoveryShareTypeInterimReport = 21;
    public static final int SensorsShareContent_ScreenShotBurnFat = 22;
    public static final int SensorsShareContent_DiscoveryShareTypeDefalut = 23;
    public static final int SensorsShareContent_ScreenShotTrendBaby = 24;
    public static final int SensorsShareContent_DiscoveryShareTypeDynamicFragment = 25;

    /**
     * Collects the role, user, app and time-zone properties from the helpers above and hands them
     * with the WebView to the SDK's showUpWebView rather than to track. A null user or role is
     * handled by the helpers' defaults. Like staticsVipxperience, it catches every Exception, so
     * an error from PhoneUitl.getTimeZone or the SDK is printed and swallowed.
     */
    public static  void  showUpWebView(WebView webView,UserEntity user,RoleEntity mainrole,RoleEntity currentRole){
        try {
            JSONObject properties = new JSONObject();
            properties.put("event_type",getEventType());
            properties.put("current_role_type",getCurrentRoleType(currentRole,mainrole));
            properties.put("current_role_id",getCurrentRoleId(currentRole));
            properties.put("uid",getUid(user));
            properties.put("current_role_race",getCurrentRoleRace(currentRole));
            properties.put("current_role_sex",getCurrentRoleSex(currentRole));
            properties.put("current_role_age",getCurrentRoleAge(currentRole));
            properties.put("current_role_height",getCurrentRoleHeight(currentRole));
            properties.put("current_role_is_athlete",isAthlete(currentRole));
            properties.put("current_age_characteristic",getAgeCharacteristic(currentRole));
            properties.put("app_type",getAppType());
            properties.put("time_zone", PhoneUitl.getTimeZone());
            SensorsDataAPI.sharedInstance().showUpWebView(webView, false,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the caller's string as source under the event name ProbationVip, which differs from
     * the method name.
     */
    public static void staticsVipxperience(String from){
        try {
            JSONObject properties = new JSONObject();
            properties.put("source", from);
            SensorsDataAPI.sharedInstance().track("ProbationVip", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
