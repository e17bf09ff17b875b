/*
 * Drives the network work behind the welcome screen: upgrade version records, the advertising
 * splash image, a third-party jump switch, a local match flag, a scale scope and the user's device
 * list. Requests sent with HttpUtils.getJson all reply into the shared httpHandler, which picks a
 * branch by comparing the reply's method name. Requests sent with OkHttpUtilsElneria.OkGet each
 * get their own callback. Results reach the screen as Messages on uiHandler whose what values are
 * the constants declared below, except results kept in ThirdJump, SharedPreferenceUtils or
 * OperationDB. The upgrade flow runs in a loop: checkNewVersionMsg either fetches the server's
 * records (getUpdateList, stored by saveUpgradeMsg) or reports the current version
 * (sendNewVersionMsg, stored by updateUpgradeMsg).
 */
package com.milaRio.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.main.AdvertisItem;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.ThirdJump;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the welcome screen; the context field it assigns is inherited from
 * BaseController, and every request callback reports back through uiHandler or through stored
 * state.
 */
public class WelcomeController extends BaseController {

    /**
     * Message.what codes posted to uiHandler, numbered consecutively from 0x1000 to 0x1009 so that
     * a handler can switch on them without clashes.
     */
    public final static int GET_RECOMMEND_FAILURE = 0x1000; //获取推荐设备失败
    public final static int GET_RECOMMEND_SUCCESS = 0x1001; //获取推荐设备成功
    public final static int REQUEST_FAILURE = 0x1002; //请求失败
    public final static int THIRD_CHECK_AUTH_SUCCESS = 0x1003; //第三方检查认证成功
    public final static int THIRD_CHECK_AUTH_FAILURE = 0x1004; //第三方检查认证失败
    public final static int UPDATE_UPGRADE_SUCCESS = 0x1005; //更新版本成功
    public final static int REQUEST_SCOPE_FALIED = 0x1006;
    public final static int REQUEST_SCOPE_SUCCEED = 0x1007;
    public final static int REQUEST_DEVICE_LIST_SUCCEED = 0x1008;
    public final static int REQUEST_DEVICE_LIST_FAILED = 0x1009;

    /**
     * Receives every posted result; most callbacks call obtainMessage or sendMessage on it without
     * a null check, so it must be non-null for the lifetime of the requests.
     */
    private Handler uiHandler;
    private ElneriaApplication app;
    /**
     * May be null; only the string-content failure path of httpHandler touches it, dismissing it
     * when present.
     */
    private Dialog loadingDialog;   //登陆加载弹窗
    private String method;

    /**
     * The application object is taken from the context, so the context must belong to a
     * ElneriaApplication, or the cast throws.
     */
    public WelcomeController(Context context, Handler uiHandler, Dialog loadingDialog) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.app = (ElneriaApplication) context.getApplicationContext();
        this.loadingDialog = loadingDialog;
    }

    /**
     * description : 检查新版本信息
     */
    public void checkNewVersionMsg(long user_id) {
        if (context == null) {
            return;
        }

        try {
            // Reads the installed versionCode; a NameNotFoundException for the app's own package
            // is caught below and ends the check without any request.
            int app_version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int saved_version_code = OperationDB.queryUpgradeVersionInfoByUserIdAndPlatform(context, user_id, "android");
            // Example: installed 120 and stored 118 asks the server for records since 118; stored
            // 120 or higher skips the download and reports the current version instead.
            if (saved_version_code < app_version_code) {
                getUpdateList(context, user_id, saved_version_code);
            } else {
                sendNewVersionMsg(context, app_version_code);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * description : 获取最新的要升级的版本消息列表
     */
    public void getUpdateList(Context context, long user_id, int saved_version_code) {
        if (context == null) {
            return;
        }
        // The reply comes back to httpHandler, where a method equal to GET_UPGRADE_STATISTIC sends
        // it to saveUpgradeMsg and then posts UPDATE_UPGRADE_SUCCESS.
        RequestEntity entity = new RequestEntity(HttpUtils.GET_UPGRADE_STATISTIC, "5.2");
        entity.setMethodJava(HttpUtils.GET_UPGRADE_STATISTICJava);
        entity.addParam("user_id", user_id);
        entity.addParam("platform", "android");
        entity.addParam("versions_code", saved_version_code);
        HttpUtils.getJson(context, entity, httpHandler);
    }

    /**
     * 上报当前版本的升级记录
     */
    protected void sendNewVersionMsg(Context context, int versionCode) {
        // Runs first, so the weight detail cache is cleared on every call whether or not an
        // upgrade record is found and reported.
        SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(context);
        if (context == null) {
            return;
        }
        // Only a locally stored record for the current user and this exact version code is
        // reported; with none, no request is sent and no message is posted.
        UpgradeVersionInfo upgradeVersionInfo = OperationDB.queryUpgradeVersionInfoByUserIdAndCurrentVersionCode(context,
                app.getUser_id(), versionCode);
        if (upgradeVersionInfo != null) {
            RequestEntity entity = new RequestEntity(HttpUtils.UPGRADE_STATISTIC, "5.2");
            entity.setMethodJava(HttpUtils.UPGRADE_STATISTICJava);
            entity.addParam("user_id", upgradeVersionInfo.getUser_id());
            entity.addParam("platform", upgradeVersionInfo.getPlatform());
            // Reads the role id from app.getMainRole(), so a main role must already be loaded when
            // this runs.
            entity.addParam("role_id", app.getMainRole().getRole_id());
            entity.addParam("app_version", upgradeVersionInfo.getApp_version());
            entity.addParam("version_code", upgradeVersionInfo.getVersion_code() + "");
            // Stored time is in milliseconds and the server expects seconds, the reverse of the
            // multiplication in saveUpgradeMsg; 1234567000 ms goes out as 1234567.
            entity.addParam("upgrade_time", upgradeVersionInfo.getUpgrade_time_server() / 1000);
            HttpUtils.getJson(context, entity, httpHandler);
        }
    }

    /**
     * description : 获取广告接口
     */
    public void getAdvertiseData(int[] sizes) {
        if (context == null) {
            return;
        }
        RequestEntity entity = new RequestEntity(HttpUtils.GET_APP_ADVERTISE, "5.2");
        entity.setMethodJava(HttpUtils.GET_APP_ADVERTISEJava);
        // sizes must hold at least two entries, width then height; a shorter array throws
        // ArrayIndexOutOfBoundsException before any request is built.
        entity.addParam("resolution_w", sizes[0]);
        entity.addParam("resolution_h", sizes[1]);
        entity.addParam("user_id", AppUtil.getApp(context).getUser_id());
        entity.addParam("os", "android");
        // Sends the platform SDK level, not the app's own version code.
        entity.addParam("version", Build.VERSION.SDK_INT);
        HttpUtils.getJson(context, entity, httpHandler);
    }

    public void getDeleteId(long userId) {
        if (context == null) {
            return;
        }

    }

    /**
     * Unlike the other requests this one uses RequestEntity.appver as its version; the reply is
     * handled by MyStringCallback, which updates ThirdJump and posts nothing to uiHandler.
     */
    public void thirdCheckAuth(String type, String code) {
        method = HttpUtils.CHECK_AUTH;
        if (context == null) {
            return;
        }
        RequestEntity entity = new RequestEntity(HttpUtils.CHECK_AUTH, RequestEntity.appver);
        entity.addParam("type", type);
        entity.addParam("code", code);
        OkHttpUtilsElneria.OkGet(context, entity, new MyStringCallback());
    }


    /**
     * Merges the server's upgrade history into the local table: each entry is inserted, or updated
     * if a row for its user id and version code on android exists, with seconds converted to
     * milliseconds and the row marked as uploaded. If no entry matches the installed versionCode,
     * a local row for it is added and reported. Example: installed 120, server lists 118 and 119;
     * both are upserted, a row for 120 is inserted and sendNewVersionMsg reports it. A
     * JSONException stops the loop, keeping rows already written.
     */
    protected void saveUpgradeMsg(final Context context, final ResponseEntity entity) {
        try {
            int versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
            JSONArray statistic_array = entity.getResp().getJSONArray("upgrade_statistic");
            boolean need_add_current_version = true;
            for (int i = 0; i < statistic_array.length(); i++) {
                JSONObject statistic_object = statistic_array.getJSONObject(i);
                UpgradeVersionInfo upgradeVersionInfo = new UpgradeVersionInfo();
                upgradeVersionInfo.setUpgrade_time_server(statistic_object.getLong("upgrade_time") * 1000);
                upgradeVersionInfo.setPlatform(statistic_object.getString("platform"));
                upgradeVersionInfo.setApp_version(statistic_object.getString("app_version"));
                upgradeVersionInfo.setVersion_code(statistic_object.getInt("version_code"));
                upgradeVersionInfo.setUser_id(statistic_object.getLong("user_id"));
                upgradeVersionInfo.setIs_update_to_server(true);
                UpgradeVersionInfo ifExistUpgradeVersionInfo = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(context,
                        statistic_object.getLong("user_id"), statistic_object.getInt("version_code"), "android");
                if (ifExistUpgradeVersionInfo == null) {
                    OperationDB.insertToUpgradeVersionInfo(context, upgradeVersionInfo);
                } else {
                    OperationDB.updateUpgradeVersionInfo(context, upgradeVersionInfo);
                }
                if (statistic_object.getInt("version_code") == versioncode) {
                    need_add_current_version = false;
                }
            }
            if (need_add_current_version) {
                // The user id here comes from the top level of the reply, not from the entries; a
                // value of zero or less skips the insert but still calls sendNewVersionMsg.
                if (entity.getResp().getLong("user_id") > 0) {
                    // The new row takes the installed versionName and versionCode, the android
                    // platform, false, and the current time in milliseconds.
                    UpgradeVersionInfo newUpgradeVersionInfo = new UpgradeVersionInfo(entity.getResp().getLong("user_id"),
                            context.getPackageManager().getPackageInfo(context.getPackageName(),
                                    0).versionName, versioncode, "android", false, System.currentTimeMillis());
                    OperationDB.insertToUpgradeVersionInfo(context, newUpgradeVersionInfo);
                }
                // The reported record's reply goes back through httpHandler as UPGRADE_STATISTIC
                // and is stored by updateUpgradeMsg.
                sendNewVersionMsg(context, versioncode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server's confirmation of a reported upgrade; only the first element of
     * upgrade_statistic is read, so an empty array throws JSONException, which is caught and
     * leaves the table unchanged.
     */
    protected void updateUpgradeMsg(final Context context, final ResponseEntity entity) {
        try {
            JSONArray statistic_array = entity.getResp().getJSONArray("upgrade_statistic");
            // The lookup uses the top-level user_id of the reply, while the stored row takes the
            // user_id from the first entry.
            UpgradeVersionInfo ifExistUpgradeVersionInfo = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform
                    (context, entity.getResp().getLong("user_id"), statistic_array.getJSONObject(0)
                            .getInt("version_code"), "android");
            JSONObject object = statistic_array.getJSONObject(0);
            UpgradeVersionInfo upgradeVersionInfo = new UpgradeVersionInfo();
            upgradeVersionInfo.setUpgrade_time_server(object.getLong("upgrade_time") * 1000);
            upgradeVersionInfo.setPlatform(object.getString("platform"));
            upgradeVersionInfo.setApp_version(object.getString("app_version"));
            upgradeVersionInfo.setVersion_code(object.getInt("version_code"));
            upgradeVersionInfo.setUser_id(object.getLong("user_id"));
            upgradeVersionInfo.setIs_update_to_server(true);
            // Same insert-or-update rule as saveUpgradeMsg, and the row is marked as uploaded
            // either way.
            if (ifExistUpgradeVersionInfo == null) {
                OperationDB.insertToUpgradeVersionInfo(context, upgradeVersionInfo);
            } else {
                OperationDB.updateUpgradeVersionInfo(context, upgradeVersionInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the promoting flag in preferences rather than posting a message; the callback holds
     * the controller only weakly, so a pending request does not keep it alive.
     */
    public void getLocalMatchFlag() {
        RequestEntity entity = new RequestEntity("promoting/get", "5.2");
        entity.addParam("user_id", app.getUser_id());
        entity.addParam("type", 1);
        OkHttpUtilsElneria.OkGet(context, entity, new LocalMatchCallBack(this));
    }

    /**
     * Posts REQUEST_SCOPE_SUCCEED with scope and name, or REQUEST_SCOPE_FALIED with the reply's
     * resultCode and message in the bundle.
     */
    public void getScaleScope(long userId, String accessToken) {
        RequestEntity entity = new RequestEntity("oauth/resource/getScaleScope", "5.2");
        entity.addParam("userId", userId);
        entity.addParam("accessToken", accessToken);
        OkHttpUtilsElneria.OkGet(context, entity, new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int id) {
                Bundle bundle = new Bundle();
                String resultCode = entity.getResultCode();
                String errorMsg = entity.getMessage();
                bundle.putString("resultCode", resultCode);
                bundle.putString("errorMsg", errorMsg);
                Message msg = uiHandler.obtainMessage();
                msg.what = REQUEST_SCOPE_FALIED;
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onBeforem(Request request, int id) {

            }

            @Override
            public void onResponseSuccess(ResponseEntity entity, int id) {

                try {
                    JSONObject jsonObject = entity.getResp();
                    Bundle bundle = new Bundle();
                    // getString throws JSONException when scope or name is absent; the catch only
                    // logs it, and no message is posted.
                    String scope = jsonObject.getString("scope");
                    String name = jsonObject.getString("name");
                    Message msg = uiHandler.obtainMessage();
                    msg.what = REQUEST_SCOPE_SUCCEED;
                    bundle.putString("scope", scope);
                    bundle.putString("name", name);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfterm(int id) {

            }
        });
    }

    /**
     * Posts REQUEST_DEVICE_LIST_SUCCEED with the parsed records under "list", or
     * REQUEST_DEVICE_LIST_FAILED on a request error or a parse error.
     */
    public void getDeviceList(long userId){
        RequestEntity entity = new RequestEntity("device/getUserDeviceList","5.2");
        entity.addParam("userId",userId);
        OkHttpUtilsElneria.OkGet(context, entity, new ElneriaCallBack() {
            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int id) {
                uiHandler.sendEmptyMessage(REQUEST_DEVICE_LIST_FAILED);
            }

            @Override
            public void onResponseSuccess(ResponseEntity entity, int id) {
                Message msg = uiHandler.obtainMessage();
                try {
                    // Parsing happens before the bundle is built, so a JSONException leaves msg
                    // unsent and the catch posts the failure code instead.
                    ArrayList<Latin_mac_record_entity> list = handlerRequestDeviceList(entity.getResp());
                    Bundle bundle = new Bundle();
                    msg.what = REQUEST_DEVICE_LIST_SUCCEED;
                    bundle.putParcelableArrayList("list",list);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(REQUEST_DEVICE_LIST_FAILED);
                }
            }
        });
    }

    /**
     * Inner class, so it reads the controller's context; it writes the third-party jump state into
     * the ThirdJump singleton: success flag, jump when onoff is "1", and the value array.
     */
    public class MyStringCallback extends ElneriaCallBack {
        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int id) {
            e.printStackTrace();
            ElneriaLog.i("elneria", "error=" + e.getMessage());
            // Any request error marks the jump state as failed, leaving earlier jump and array
            // values untouched.
            ThirdJump.getInstance(context).setSuccess(false);
        }

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            if (entity == null && uiHandler != null) {
                ThirdJump.getInstance(context).setSuccess(false);
                return;
            }
            ElneriaLog.i("elneria", "onResponse=" + entity.toString());
            try {
                JSONObject resp = entity.getResp();
                // Success is set before the fields are read, so a missing field flips it back in
                // the catch; setJump may already have been applied by then.
                ThirdJump.getInstance(context).setSuccess(true);
                ThirdJump.getInstance(context).setJump(resp.getString("onoff").equals("1"));
                ThirdJump.getInstance(context).setJsonArray(resp.getJSONArray("value"));
            } catch (JSONException e) {
                e.printStackTrace();
                ThirdJump.getInstance(context).setSuccess(false);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }

    }

    /**
     * Shared by getUpdateList, sendNewVersionMsg and getAdvertiseData; each reply is routed by the
     * method name carried in the ResponseEntity.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        // Failure with raw text: dismisses the loading dialog and posts REQUEST_FAILURE with the
        // text as msg.obj.
        @Override
        public void onFailure(Throwable error, String content) {
            ElneriaLog.i("error", "content = " + content);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Message msg = uiHandler.obtainMessage();
            msg.what = WelcomeController.REQUEST_FAILURE;
            msg.obj = content;
            uiHandler.sendMessage(msg);
        }

        // Failure with a JSON body posts GET_RECOMMEND_FAILURE only for the recommend method; for
        // any other method it is just logged.
        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            ElneriaLog.i("http", "errorResponse = " + errorResponse);
            ResponseEntity entity = new ResponseEntity(errorResponse);
            if (entity.getMethod().equals(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT)) {
                Message msg = uiHandler.obtainMessage();
                msg.what = GET_RECOMMEND_FAILURE;
                msg.obj = entity.getResp();
                uiHandler.sendMessage(msg);

            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {

            ResponseEntity entity = new ResponseEntity(responses);
            ElneriaLog.i("http", "success:" + entity.toString());
            String method = entity.getMethod();
            if (method.equals(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT)) {//获取推荐列表
                Message msg = uiHandler.obtainMessage();
                msg.what = GET_RECOMMEND_SUCCESS;
                // The recommend reply is passed on unparsed, as the JSONObject in msg.obj.
                msg.obj = entity.getResp();
                uiHandler.sendMessage(msg);
            } else if (method.equals(HttpUtils.GET_APP_ADVERTISE)) {
                JSONObject data = entity.getResp();
                try {
                    JSONObject value = data.getJSONObject("app_activity_advertising_datas");
                    AdvertisItem advertisItem = new AdvertisItem();
                    advertisItem.setId(value.getString("id"));
                    advertisItem.setActivitySn(value.getString("activity_sn"));
                    advertisItem.setStartTime(Long.parseLong(value.getString("start_time")));
                    advertisItem.setEndTime(Long.parseLong(value.getString("end_time")));
                    advertisItem.setDsiplayType(Integer.parseInt(value.getString("display_type")));
                    advertisItem.setDisplayNum(data.getInt("displayNum"));
                    JSONObject images = value.getJSONObject("image_infos");
                    advertisItem.setImgUrl(images.getString("image"));
                    advertisItem.setLink(images.getString("link"));
                    advertisItem.setImageId(images.getString("img_id"));
                    SharedPreferenceUtils.putValue(context, "operation_link", "operation_link", advertisItem.getLink());
                    // The file name packs the fields joined by ^; start 100, end 200, sn A1, id 7,
                    // type 2, image 9, count 3 gives 100^200^A1^7^2^9^3.jpg.
                    ImageUtils.downloadAsyncTask(null, advertisItem.getImgUrl(), advertisItem.getStartTime() + "^"
                            + advertisItem.getEndTime() + "^" + advertisItem.getActivitySn() + "^"
                            + advertisItem.getId() + "^"
                            + advertisItem.getDsiplayType() + "^" + advertisItem.getImageId() + "^"
                            + String.valueOf(advertisItem.getDisplayNum()) + ".jpg", context, advertisItem.getLink());
                } catch (Exception e) {
                    // Any failure while parsing or starting the download deletes the whole
                    // operation image directory.
                    ElneriaFileUtils.deleteFile(ImageUtils.getRootDir() + "elneria/operation/");
                    e.printStackTrace();
                }

            } else if (method.equals(HttpUtils.UPGRADE_STATISTIC)) {
                updateUpgradeMsg(context, entity);
                Message msg = uiHandler.obtainMessage();
                msg.what = UPDATE_UPGRADE_SUCCESS;
                uiHandler.sendMessage(msg);
            } else if (method.equals(HttpUtils.GET_UPGRADE_STATISTIC)) {
                saveUpgradeMsg(context, entity);
                Message msg = uiHandler.obtainMessage();
                msg.what = UPDATE_UPGRADE_SUCCESS;
                uiHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Passing null removes every pending callback and message on uiHandler, including ones posted
     * by other code sharing that handler.
     */
    public void clearMessage() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, so it holds no implicit reference to the controller; it reaches context and app only
     * through the weak reference.
     */
    private static class LocalMatchCallBack extends ElneriaCallBack {
        WeakReference<WelcomeController> reference;

        LocalMatchCallBack(WelcomeController ctlr) {
            reference = new WeakReference<WelcomeController>(ctlr);
        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int id) {
            ElneriaLog.i("getLocalMatchFlag", "onErrorMessage() error=" + e.getMessage());
        }

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            ElneriaLog.i("getLocalMatchFlag", "onResponseSuccess() onResponse=" + entity.toString());
            // Drops the reply once the controller has been collected, so nothing is written for a
            // screen that is gone.
            if (reference == null || reference.get() == null) {
                return;
            }
            JSONObject resp = entity.getResp();
            // The stored key ends with the user id, so each user keeps a separate flag; user 42
            // gives local_match_is_open42 holding promotingCode.
            if ("promoting/get".equals(entity.getMethod())) {
                try {
                    SharedPreferenceUtils.putValue(reference.get().context,
                            "local_match_is_open", "local_match_is_open"
                                    + reference.get().app.getUser_id(), resp.getInt("promotingCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAfterm(int id) {

        }

        @Override
        public void inProgress(float progress, long total, int id) {

        }
    }
}
