/*
 * Sends analytics events through the Sensors Data SDK's shared instance. Each tracking method with
 * parameters builds a JSONObject of event properties from its arguments and passes it with a fixed
 * event name to track; the three parameterless methods send only the event name. Integer operation
 * codes from the constants here are turned into Chinese labels by getOperateType before being
 * stored, and getTriggerMode offers the same mapping with a different label for completion. A
 * JSONException while building properties is printed and that event is not sent.
 */
package com.milaRio.player.util;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtils {

    /**事件*/
    public static final int BACK = 1;  //点击返回
    /**
     * Codes 1 to 5 are the inputs recognised by getOperateType and getTriggerMode; any other value
     * falls through to their default label.
     */
    public static final int NEXT = 2;  //点击下一个
    public static final int PAUSE = 3;  //点击暂停
    public static final int STOP = 4;  //播放完
    public static final int LAST = 5;  //点击上一个

    /**
     * 【今日训练】
     * 从今日训练页面跳转到训练动作页面
     */
    public static void statisticsGoToTodayTrainingPage(){
        SensorsDataAPI.sharedInstance().track("GoToTodayTrainingPage");
    }

    /**
     * 【测试训练】
     * 再测一次
     */
    public static void statisticsAthleticAbilityTestAgain(){
        SensorsDataAPI.sharedInstance().track("AthleticAbilityTestAgain");
    }

    /**
     * 【测试训练】
     * 完成测试
     */
    public static void statisticsAthleticAbilityTestFinish(){
        SensorsDataAPI.sharedInstance().track("AthleticAbilityTestFinish");
    }

    /**
     * 【今日训练】
     * 预览动作
     * @param duration  预览时间
     * @param actionName    动作名称
     * @param operateType   操作方式：返回，下一个，暂停，不操作
     */
    public static void statisticsPreviewActionOnTodayTraining(long duration, String actionName, int operateType){
        // Properties are put before track inside the same try, so if a put throws, track is
        // skipped and the event is dropped rather than sent with partial data.
        try {
            JSONObject properties = new JSONObject();
            properties.put("duration", duration);    //时长
            properties.put("action_name", actionName);    //动作的名称
            // The stored value is the Chinese label, not the numeric code; for example NEXT (2) is
            // stored as 下一个动作.
            properties.put("operate_type", getOperateType(operateType));  //操作方式：点击返回，点击下一个，点击暂停，不操作
            SensorsDataAPI.sharedInstance().track("PreviewActionOnTodayTraining", properties);
        } catch (JSONException e) {
            // Only the stack trace is printed; the caller gets no signal that tracking failed.
            e.printStackTrace();
        }
    }


    /**
     * 【今日训练】内
     * 动作练习
     * @param duration
     * @param actionName
     * @param operateType
     */
    public static void statisticsStartTodayTraining(long duration, String actionName, int operateType){
        try {
            JSONObject properties = new JSONObject();
            properties.put("duration", duration);    //时长
            properties.put("action_name", actionName);    //动作的名称
            // Same property set as the preview event, so the two are told apart only by their
            // event names.
            properties.put("operate_type", getOperateType(operateType));  //操作方式：点击返回，点击下一个，点击暂停，不操作
            SensorsDataAPI.sharedInstance().track("StartTodayTraining", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【今日训练】
     * 动作练习
     * @param capacity  练习的组数或次数
     * @param duration  练习的时长
     * @param dayOfCamp   当前处于第几天的训练营
     * @param isTodayPlan   是否今日任务
     */
    public static void statisticsStartSport(long capacity, long duration, long dayOfCamp, boolean isTodayPlan){
        try {
            JSONObject properties = new JSONObject();
            properties.put("capacity", capacity);    //运动量
            properties.put("duration", duration);    //时长
            properties.put("day_of_camp", dayOfCamp);  //当前第几天
            // is_today_plan is stored as a JSON boolean, while the other three values are numbers.
            properties.put("is_today_plan", isTodayPlan); //是否今日任务
            SensorsDataAPI.sharedInstance().track("StartSport", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【测试训练】
     * 开始测试
     * @param intervalFromPurchase
     * @param intervalFromStart
     * @param capacity  运动量
     * @param duration  运动时长
     */
    public static void statisticsStartAthleticAbilityTest(long intervalFromPurchase, long  intervalFromStart, long capacity, long duration){
        try {
            JSONObject properties = new JSONObject();
            // Both interval values are put unchanged; no unit conversion happens here, so the
            // caller decides the unit.
            properties.put("interval_from_purchase", intervalFromPurchase);
            properties.put("interval_from_start", intervalFromStart);
            properties.put("capacity", capacity);  //运动量
            properties.put("duration", duration);    //时长

            SensorsDataAPI.sharedInstance().track("StartAthleticAbilityTest", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【训练动作】内
     * 预览动作
     * @param actionName
     * @param triggerMode
     * @param duration
     */
    public static void statisticsPreviewAction(String actionName, int triggerMode, long duration){
        try {
            JSONObject properties = new JSONObject();
            properties.put("action_name", actionName);
            // The label comes from getOperateType, not getTriggerMode, so STOP and unknown codes
            // are stored here as 视频正常播放完 rather than 自动完成.
            properties.put("trigger_mode", getOperateType(triggerMode));
            properties.put("duration", duration);
            SensorsDataAPI.sharedInstance().track("PreviewAction", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【训练动作】内
     * 练习动作
     * @param actionName
     * @param triggerMode
     * @param modeOfCount
     * @param planToPlay
     * @param actualToPlay
     * @param userChooseResult
     * @param countOfPause
     * @param timeOfPause
     */
    public static void statisticsPlayAction(String actionName, int triggerMode, String modeOfCount, long planToPlay, long actualToPlay, String userChooseResult, long countOfPause, long timeOfPause){
        try {
            JSONObject properties = new JSONObject();
            // actionName, modeOfCount and userChooseResult go in as given; on Android's org.json,
            // putting a null value removes that key instead of storing it, so the event then lacks
            // that property.
            properties.put("action_name", actionName);
            properties.put("trigger_mode", getOperateType(triggerMode));
            properties.put("mode_of_count", modeOfCount);     //计数方式
            properties.put("plan_to_play", planToPlay);
            properties.put("actual_to_play", actualToPlay);
            properties.put("user_choose_result", userChooseResult);
            properties.put("count_of_pause", countOfPause);
            properties.put("time_of_pause", timeOfPause);
            SensorsDataAPI.sharedInstance().track("PlayAction", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an operation code to the Chinese label sent as operate_type or trigger_mode; for
     * example 3 returns 暂停, while 0 or 9 fall to the default and return the same label as STOP
     * (4).
     */
    public static String getOperateType(int operate){
        switch (operate){
            case BACK:
                return "返回";
            case NEXT:
                return "下一个动作";
            case PAUSE:
                return "暂停";
            case STOP:
                return "视频正常播放完";
            case LAST:
                return "上一个动作";
            default:
                return "视频正常播放完";
        }
    }


    /**
     * Same mapping as getOperateType except that STOP and the default case return 自动完成.
     */
    public static String getTriggerMode(int operate){
        switch (operate){
            case BACK:
                return "返回";
            case NEXT:
                return "下一个动作";
            case PAUSE:
                return "暂停";
            case STOP:
                return "自动完成";
            case LAST:
                return "上一个动作";
            default:
                return "自动完成";
        }
    }

}
