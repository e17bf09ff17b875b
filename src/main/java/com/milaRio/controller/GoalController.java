/*
 * Saves a role's step and weight goals to the server and fetches advice text and an advised step
 * goal, forwarding each result to a UI Handler. All four request methods share httpHandler. Its
 * onSuccess tells the replies apart only by the method name each response reports, so every
 * request's method string must match one branch there. The step and weight updates use
 * HttpUtils.getJson with an explicit Java path, while the remind and advised-step queries use
 * HttpUtils.getJavaJson with camel-case parameter names. clearMessage removes every code this
 * class can post.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.login.RoleEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalController extends BaseController {

    private Context context;
    private Handler uiHandler;

    /**
     * A failure with a JSON body posts REQUEST_FAILED with the server's message; a failure with
     * only text posts REQUEST_ERROR with the localized generic string.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            ElneriaLog.i("http", "失败了:" + response);
            ResponseEntity result = new ResponseEntity(response);
            Message msg = uiHandler.obtainMessage();
            msg.obj = result.getMessage();
            msg.what = REQUEST_FAILED;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable e, String response) {
            Message msg = uiHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.request_failed);
            msg.what = REQUEST_ERROR;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity result = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + result.toString());
            // A reply whose method matches no branch below is logged and posts nothing.
            String method = result.getMethod();
            if (method.equals("update_goal_step")) {
                ElneriaLog.i("ht", "成功了:" + result.toString());
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_UPDATE_GOAL_STEP_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (method.equals(HttpUtils.BODYGOAL)) {
                try {
                    JSONObject jsonObject = result.getResp();
                    String adviseWord = jsonObject.getString("adviseWord");
                    String afterSetWord = jsonObject.getString("afterSetWord");
                    Bundle bundle = new Bundle();
                    Message msg = uiHandler.obtainMessage();
                    msg.what = REQUEST_GET_GOAL_WEIGHT_REMIND_SUCCEED;
                    bundle.putString("adviseWord", adviseWord);
                    bundle.putString("afterSetWord", afterSetWord);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = uiHandler.obtainMessage();
                    msg.obj = context.getResources().getString(R.string.request_failed);
                    msg.what = REQUEST_FAILED;
                    uiHandler.sendMessage(msg);
                }
            } else if (method.equals("update_goal_weight")) {
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_UPDATE_GOAL_WEIGHT_SUCCEED;
                uiHandler.sendMessage(msg);
            } else if (method.equals(HttpUtils.GETADVISEGOALSTEP)) {
                Message msg = uiHandler.obtainMessage();
                // The raw resp JSONObject is handed over as msg.obj, so the receiver reads the
                // advised step from it; nothing is put in a Bundle here.
                msg.obj = result.getResp();
                msg.what = REQUEST_GET_ADVISE_GOAL_STEP_SUCCEED;
                uiHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Values posted as msg.what; each is distinct within this class so the UI handler can switch
     * on it.
     */
    public static final int REQUEST_FAILED = 4107;
    public static final int REQUEST_ERROR = 4108;
    public static final int REQUEST_UPDATE_GOAL_STEP_SUCCEED = 4109;
    public static final int REQUEST_GET_GOAL_WEIGHT_REMIND_SUCCEED = 4110;
    public static final int REQUEST_UPDATE_GOAL_WEIGHT_SUCCEED = 4111;

    public static final int REQUEST_GET_ADVISE_GOAL_STEP_SUCCEED = 4112;

    public GoalController(Context context, Handler uiHandler) {
        super();
        this.context = context;
        this.uiHandler = uiHandler;
    }

    public void updateRoleGoalStep(RoleEntity entity, RoleSportInfosEntity sportInfos) {

        // onSuccess expects the reply to report this same method name, which selects the
        // REQUEST_UPDATE_GOAL_STEP_SUCCEED branch.
        RequestEntity step_entity = new RequestEntity("update_goal_step", "3.0");
        step_entity.setMethodJava("goal/updateGoalStep");
        step_entity.addParam("user_id", entity.getUser_id());
        step_entity.addParam("role_id", entity.getRole_id());
        step_entity.addParam("remote_user_id", entity.getRemote_user_id());
        step_entity.addParam("step_state_job", sportInfos.getState1());
        step_entity.addParam("step_state_life", sportInfos.getState2());
        step_entity.addParam("goal_step", sportInfos.getGoalStep());
        step_entity.addParam("advice_step", sportInfos.getAdviseStep());
        // Every timestamp is divided by 1000 with integer division, which drops the last three
        // digits, e.g. 1234567890123 is sent as 1234567890; the job and life change times both
        // come from the single getStateChangeTime value.
        step_entity.addParam("step_state_job_change_time", sportInfos.getStateChangeTime() / 1000);
        step_entity.addParam("step_state_life_change_time", sportInfos.getStateChangeTime() / 1000);
        step_entity.addParam("goal_step_change_time", sportInfos.getGoalStepChangeTime() / 1000);
        step_entity.addParam("advice_step_change_time", sportInfos.getAdviseStepChangeTime() / 1000);
        step_entity.addParam("local_time", sportInfos.getLocal_time() / 1000);

        HttpUtils.getJson(context, step_entity, httpHandler);
    }

    public void getGoalBodyRemind(long userID, long roleID) {
        // Uses HttpUtils.BODYGOAL as the method name with no separate Java path, and onSuccess
        // matches the same constant to pick the reply's branch.
        RequestEntity remind_entity = new RequestEntity(HttpUtils.BODYGOAL, "3.0");
        remind_entity.addParam("userId", userID);
        remind_entity.addParam("roleId", roleID);
        HttpUtils.getJavaJson(context, remind_entity, httpHandler);
    }

    public void getAdviseGoalStep(long userID, long roleID, boolean hasDevice) {
        RequestEntity advice_entity = new RequestEntity(HttpUtils.GETADVISEGOALSTEP, "3.0");
        advice_entity.addParam("userId", userID);
        advice_entity.addParam("roleId", roleID);
        // hasDevice goes out as a boolean, unlike the numeric user and role ids.
        advice_entity.addParam("hasDevice", hasDevice);
        HttpUtils.getJavaJson(context, advice_entity, httpHandler);
    }

    public void updateRoleGoalWeight(RoleEntity entity) {
        RequestEntity weight_entity = new RequestEntity("update_goal_weight", "3.0");
        weight_entity.setMethodJava("goal/updateGoalWeight");
        weight_entity.addParam("user_id", entity.getUser_id());
        weight_entity.addParam("role_id", entity.getRole_id());
        weight_entity.addParam("remote_user_id", entity.getRemote_user_id());
        weight_entity.addParam("goal_weight", entity.getGoal_weight());
        weight_entity.addParam("goal_fat", entity.getGoal_fat());
        weight_entity.addParam("weight_change_target", entity.getWeight_change_target());
        // Only the goal change time is divided by 1000; the weight, fat and target values are sent
        // exactly as the entity holds them.
        weight_entity.addParam("change_goal_weight_time", entity.getChange_goal_weight_time() / 1000);
        weight_entity.addParam("first_weight", entity.getFirst_weight());
        weight_entity.addParam("first_fat", entity.getFirst_fat());
        HttpUtils.getJson(context, weight_entity, httpHandler);
    }


    /**
     * Clears all six codes, since any of the four requests may still have a reply waiting in the
     * queue.
     */
    public void clearMessage() {
        uiHandler.removeMessages(REQUEST_ERROR);
        uiHandler.removeMessages(REQUEST_FAILED);
        uiHandler.removeMessages(REQUEST_UPDATE_GOAL_STEP_SUCCEED);
        uiHandler.removeMessages(REQUEST_GET_GOAL_WEIGHT_REMIND_SUCCEED);
        uiHandler.removeMessages(REQUEST_UPDATE_GOAL_WEIGHT_SUCCEED);
        uiHandler.removeMessages(REQUEST_GET_ADVISE_GOAL_STEP_SUCCEED);

    }
}
