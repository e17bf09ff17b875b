/*
 * Runs a login response's parsing and local storage on a background thread, then tells the UI
 * which screen comes next by sending one Message to the given Handler. run gets the user from
 * controller.parseUser, wipes cached preferences and the database when that user's role already
 * has stored body-index rows, and then calls startLogin. startLogin stores the user, roles,
 * devices and measurement data from response.getResp() and picks msg.what from the constants
 * below; arg1 carries smsIsEnable and arg2 whether a device is registered. The choice also depends
 * on the type held by the ThirdPartyModel singleton: null, "auth" or "weight".
 */
package com.milaRio.activity.health;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.LoginController;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParseThread extends Thread {
    /**
     * Values for Message.what that the Handler's receiver switches on; startLogin and run set only
     * these, or leave what at 0.
     */
    public static final int LOGIN_FAIL = 11001;
    public static final int SELECT_DEVICE = 11002;
    public static final int JUMP_TO_MAIN_ACTIVITY = 11003;
    public static final int JUMP_TO_INPUT_MESSAGE_ACT = 11004;
    public static final int JUMP_TO_AUTH_ACT = 11005;
    public static final int AUTH_ERROR_NO_DEVICES = 11006;
    public static final int AUTH_ERROR_NO_ROLE = 11007;

    private ResponseEntity response;
    private Handler handler;
    private Context context;
    private LoginController controller;

    public LoginParseThread(Context context, LoginController controller, Handler handler, ResponseEntity response) {
        this.context = context;
        this.handler = handler;
        this.response = response;
        this.controller = controller;
    }


    @Override
    public void run() {
        try {
            UserEntity user = controller.parseUser(context, response);
            // The wipe runs only for a parsed user whose role already has body-index rows in the
            // local database. Preferences, the saved password and the database are cleared first,
            // so startLogin then refills them from this response.
            if (user != null && OperationDB_BodyIndex
                    .getBodyIndexCount(context, user.getRole_id()) > 0) {
                SharedPreferenceUtils.clearFile(context, "user-Info");
                // 清空设备的数据
                SharedPreferenceUtils.clearFile(context,
                        "NEW_WEIGHTING_RECORD");
                // 记录下载缓存中的位置
                SharedPreferenceUtils.clearFile(context,
                        "is_download_complete");
                SharedPreferenceUtils.clearFile(context,
                        "is_download_step");
                SharedPreferenceUtils.clearFile(context,
                        "main_fragment");
                SharedPreferenceUtils.savePsd(context, "");

                DBHelper.clearDb(context);
            }
            // A null user is passed on, and startLogin turns it into LOGIN_FAIL.
            Message msg = startLogin(user);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = new Message();
            m.what = LOGIN_FAIL;
            handler.sendMessage(m);
        }

    }

    private Message startLogin(UserEntity user)
            throws JSONException {
        Message msg = new Message();
        // No parsed user means no further storage work is done.
        if (user == null) {// if user is null ,error
            msg.what = LOGIN_FAIL;
            return msg;
        }

        // smsIsEnable is copied into arg1 and persisted. When the key is absent or null, arg1
        // keeps Message's default of 0.
        if(!response.getResp().isNull("smsIsEnable")){
            msg.arg1 = response.getResp().getInt("smsIsEnable");
            SharedPreferenceUtils.putValue(context,"force_bind_phone","force_bind_phone",msg.arg1, true);
        }
        // arg2 encodes isRegister as 1 for true and 0 for false or missing.
        if (!response.getResp().isNull("isRegister")) {//是否注册过设备
            msg.arg2 = response.getResp().getBoolean("isRegister") ? 1 : 0;
        } else {
            msg.arg2 = 0;
        }
        ElneriaApplication application = AppUtil.getApp(context);
        // The push token is uploaded for this user only when the application holds one.
        if (application != null &&application.getPushToken() != null) {
            new AsyncMessageUtils(context,null).updatePushToken(application, user.getUser_id(), application.getPushToken());
        }
        // Clears the in-memory user and role, so later code reads them again from the freshly
        // written storage.
        application.setUser(null);
        application.setCurrentRole(null);

        // A valid mobile number is preferred, then a valid email, else an empty string. For
        // example, a null phone and a valid email store the email as userName.
        String accountName = "";
        if (user.getPhone_no() != null
                && ModUtils.isMobileNO(user.getPhone_no())) {
            accountName = user.getPhone_no();
        } else if (user.getEmail() != null
                && ModUtils.isEmail(user.getEmail())) {
            accountName = user.getEmail();
        }
        SharedPreferenceUtils.putValue(context, "userName",
                "userName", accountName);

        // A role id above 0 takes the full sync path. Zero or less goes to the profile-input
        // branch at the end.
        if (user.getRole_id() > 0) {
            // Role data must be written successfully before the user row is inserted or updated. A
            // false result falls to the error branch below.
            if (OperationDB_Role.updateAllRolesAndRoleInfos(context, response.getResp(), user.getUser_id())) {
                long userResult;
                if (OperationDB_User.selectUserByUserIdDB(context, user.getUser_id()) == null) {
                    userResult = OperationDB_User.insertUserDB(context, user);
                } else {
                    userResult = OperationDB_User.updateUserDB(context, user);
                }
                // A result above 0 counts as success for either the insert or the update.
                if (userResult > 0) {
                    SharedPreferenceUtils.putValue(context, "user-Info",
                            "user_id", user.getUser_id());
                    SharedPreferenceUtils.putValue(context, "user-Info",
                            "role_id", user.getRole_id());
                    JSONObject healthkitFlag;
                    // Devices are parsed before any measurement data is stored.
                    controller.parseDeviceList(response);
                    // 开始下载计步数据
                    new AsyncMessageUtils(context,null).downloadPedometer_step(user.getUser_id(), user.getRole_id());
                    if (!response.getResp().isNull("last_body_measure")) {
                        controller.parseLastBodyMeasure(response
                                .getResp().getJSONObject("last_body_measure"));
                    }
                    if (!response.getResp().isNull("end_body_index")) {
                        controller.parseLastBodyIndex(response
                                .getResp().getJSONObject("end_body_index"));
                    }

                    if (!response.getResp().isNull("otherBabyInfo")) {
                        controller.parseOtherBabyInfo(response
                                .getResp().getJSONObject("otherBabyInfo"));
                    }
                    // 开始解析计步最新记录
                    if (!response.getResp().isNull("pedometer_data")) {
                        controller.parseLastPedometer(response.getResp().getJSONObject("pedometer_data"));
                    }
                    // 如果已经同步过数据
                    if (!response.getResp().isNull("end_body_index")) {
                        // When end_body_index exists, the remaining body-index history is
                        // downloaded starting from its local_time. Otherwise, is_download_complete
                        // is marked true under the role id as its key.
                        ElneriaApplication.isDownLoadBodyIndex = true;
                        // local_time arrives as a string and is parsed as a long.
                        long endTime = Long.parseLong(response
                                .getResp()
                                .getJSONObject("end_body_index")
                                .getString("local_time"));
                        controller.downloadBodyIndex(user.getUser_id(), user.getRole_id(), endTime, 200);

                    } else {
                        SharedPreferenceUtils.putValue(context,
                                "is_download_complete",
                                String.valueOf(user.getRole_id()), true);
                    }

                    // Optional lists for other members are bulk inserted only when they are
                    // present and not empty.
                    if (!response.getResp().isNull("otherBodyIndexList")) {
                        JSONArray otherBodyIndexList = response
                                .getResp().getJSONArray("otherBodyIndexList");
                        if (otherBodyIndexList.length() > 0) {
                            OperationDB_BodyIndex
                                    .bulkinsertBodyIndexAfterDownloadFromServerNew(context, otherBodyIndexList, true);
                        }
                    }
                    if (!response.getResp().isNull("otherBodyMeasureList")) {
                        JSONArray otherBodyMeasureList = response
                                .getResp().getJSONArray("otherBodyMeasureList");
                        if (otherBodyMeasureList.length() > 0) {
                            OperationDB_BodyMeasure
                                    .bulkInsertBodyMeasureAfterDownloadFromServer(context, otherBodyMeasureList);
                        }
                    }
                    // The main role is read again after the role tables were rewritten. If it is
                    // missing, the method returns at once and skips the pedometer-status block
                    // below.
                    if(AppUtil.getApp(context).getMainRole()==null){
                        if (ThirdPartyModel.getInstance().getType()!=null){
                            msg.what = AUTH_ERROR_NO_ROLE;
                        }else{
                            SharedPreferenceUtils.clearFile(context, "user-Info");
                            msg.what = LOGIN_FAIL;
                        }
                        return msg;
                    }else{
                        // A has_device of -1 means no device. With a third-party type other than
                        // "auth" or "weight", msg.what stays 0.
                        if (user.getHas_device() == -1) {// 表示没有设备(包括手环)
                            if(ThirdPartyModel.getInstance().getType()==null){
                                msg.what = JUMP_TO_MAIN_ACTIVITY;
                            }else if("auth".equals(ThirdPartyModel.getInstance().getType())){
                                msg.what = JUMP_TO_AUTH_ACT;
                            }else if("weight".equals(ThirdPartyModel.getInstance().getType())){
                                msg.what = AUTH_ERROR_NO_DEVICES;
                            }
                        } else {
                            // 解析各来源计步数据的获取时间
                            healthkitFlag = response.getResp().getJSONObject("healthkitFlag");
                            // The healthkitFlag object is required here. Each key stores its long
                            // value in a preference file named per user id.
                            Iterator<String> iter = healthkitFlag.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                SharedPreferenceUtils.putValue(context,
                                        "pedometer_last_time_every_source" + user.getUser_id(),
                                        key, healthkitFlag.getLong(key));
                            }

                            // An empty pedometer_latest_day_time is saved as 0. Any other value is
                            // parsed as an int.
                            String pedometerDataLatestTime = response.getResp().getString("pedometer_latest_day_time");
                            ElneriaLog.e("LoginAct", "pedometerDataLatestTime: " + pedometerDataLatestTime);
                            //保存计步最新数据的同步时间
                            SharedPreferenceUtils.setAndGetPedometerDataLatestTime(context, false, TextUtils.isEmpty(pedometerDataLatestTime) ? 0 : Integer.parseInt(pedometerDataLatestTime), user.getUser_id());
                            // For "weight", no jump code is set, so msg.what stays 0 and
                            // controller.getScaleScope is called with the third-party access
                            // token.
                            if(ThirdPartyModel.getInstance().getType()==null){
                                msg.what = JUMP_TO_MAIN_ACTIVITY;
                            }else if("auth".equals(ThirdPartyModel.getInstance().getType())){
                                msg.what = JUMP_TO_AUTH_ACT;
                            }else if("weight".equals(ThirdPartyModel.getInstance().getType())){
                                controller.getScaleScope(application.getUser_id(), ThirdPartyModel.getInstance().getAccessToken());
                            }
                        }
                    }

                    //解析计步关闭状态
                    int closedStepStatus = response.getResp().getInt("pedometer_status");//0开启，1关闭
                    // This block runs for both device branches. Status 1 stores closed-step as
                    // true, and the update time is multiplied by 1000, so 1500 becomes 1500000 in
                    // the stored value.
                    long closedStepTime = response.getResp().getLong("pedometer_status_update_time");
                    int oneMinuteLatestTime = response.getResp().getInt("pedometer_latest_time");
                    ElneriaLog.i("elneria", "status==" + closedStepStatus);
                    SharedPreferenceUtils.setClosedStep(context, closedStepStatus == 1);
                    SharedPreferenceUtils.setAndGetClosedStepTime(context, false, closedStepTime * 1000, user.getUser_id());
                    SharedPreferenceUtils.setAndGetOneMinuteLatestTime(context, false, oneMinuteLatestTime, user.getUser_id());

                } else {// error
                    // Both failure branches behave the same way. A third-party login gets
                    // AUTH_ERROR_NO_ROLE, while a normal login clears user-Info and gets
                    // LOGIN_FAIL.
                    if(ThirdPartyModel.getInstance().getType()!=null){
                        msg.what = AUTH_ERROR_NO_ROLE;
                    }else{
                        SharedPreferenceUtils.clearFile(context, "user-Info");
                        msg.what = LOGIN_FAIL;
                    }
                }
            } else {// error
                if(ThirdPartyModel.getInstance().getType()!=null){
                    msg.what = AUTH_ERROR_NO_ROLE;
                }else{
                    SharedPreferenceUtils.clearFile(context, "user-Info");
                    msg.what = LOGIN_FAIL;
                }
            }
        } else {
            // In this branch the user row is written without checking the result, and only user_id
            // is saved to user-Info, with no role_id.
            if (OperationDB_User.selectUserByUserIdDB(context, user.getUser_id()) == null) {
                OperationDB_User.insertUserDB(context, user);
            } else {
                OperationDB_User.updateUserDB(context, user);
            }

            SharedPreferenceUtils.putValue(context, "user-Info",
                    "user_id", user.getUser_id());
            if(ThirdPartyModel.getInstance().getType()!=null){
                msg.what = AUTH_ERROR_NO_ROLE;
            }else{
                msg.what = JUMP_TO_INPUT_MESSAGE_ACT;
            }
        }

        // Reaches here with the code chosen above. It can be 0 for third-party types that none of
        // the branches handle.
        return msg;
    }
}
