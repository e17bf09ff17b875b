/*
 * Sends requests to bind and unbind a third-party account and to fetch the list of bound third
 * parties, and reports each outcome to the UI as a Message on the Handler given to the
 * constructor. Bind and unbind go through HttpUtils.getJson with the two JsonHttpResponseHandler
 * fields. Each field turns a JSON failure, a string failure or a matching success into one of the
 * REQUEST_* codes. The list request goes through OkHttpUtilsElneria.OkGet with a
 * ThirdPartyCallback that reaches this controller only through a weak reference, and the parsed
 * ThirdPartyInfo list is sent in a Bundle. Receivers must read msg.obj, msg.arg1 or msg.getData()
 * according to the what code.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.ThirdPartyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerController extends BaseController {
    /**
     * Bind outcome codes: SUCCEED carries the server's type in arg1, FAILED carries the server
     * message in obj, and ERROR carries a localized text in obj.
     */
    public static final int REQUEST_BIND_SUCCEED = 4109;
    public static final int REQUEST_BIND_FAILED = 4107;
    public static final int REQUEST_BIND_ERROR = 4108;

    /**
     * Unbind outcome codes, with the same payload layout as the bind codes above.
     */
    public static final int REQUEST_UNBIND_SUCCEED = 4112;
    public static final int REQUEST_UNBIND_FAILED = 4110;
    public static final int REQUEST_UNBIND_ERROR = 4111;

    /**
     * SUCCEED carries the parsed list in the Bundle under the key "list"; FAILED carries no data.
     */
    public static final int REQUEST_THIRDPARTY_INFO_SUCCEED = 4114;
    public static final int REQUEST_THIRDPARTY_INFO_FAILED = 4113;


    private Context context;
    private Handler uiHandler;

    /**
     * Created once per controller and reused by every list request.
     */
    private ThirdPartyCallback callback;

    public AccountManagerController(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        callback = new ThirdPartyCallback(this);
    }

    /**
     * Only type and user_id are sent, and the outcome arrives through unBindHttpHandler.
     */
    public void unBindThridpart(long userId, int type){
        RequestEntity entity = new RequestEntity("thirdparty_user_unbinding", "1.0");
        entity.setMethodJava("account/thirdPartyUnBinding");
        entity.addParam("type", type);
        entity.addParam("user_id", userId);

        HttpUtils.getJson(context, entity, unBindHttpHandler);
    }

    /**
     * Sends the third-party identity and token along with a fixed source value of 4, and the
     * outcome arrives through bundHttpHandler.
     */
    public void bindThridpart(long userId, int type, String thirdpartyUid, String accessToken, String unionId){
        RequestEntity entity = new RequestEntity("thirdparty_user_binding", "1.0");
        entity.setMethodJava("account/thirdPartyBinding");
        entity.addParam("thirdparty_uid", thirdpartyUid);
        entity.addParam("thirdparty_unionId", unionId);
        entity.addParam("source", 4);
        entity.addParam("type", type);
        entity.addParam("user_id", userId);
        entity.addParam("access_token", accessToken);

        HttpUtils.getJson(context, entity, bundHttpHandler);
    }

    /**
     * Uses a different request path and version from bind and unbind, and its result is handled by
     * callback rather than a JsonHttpResponseHandler.
     */
    public void requestThirdparyList(long userId){
        RequestEntity entity = new RequestEntity("oauth/resource/getBindList", "5.2");
        entity.addParam("userId", userId);

        OkHttpUtilsElneria.OkGet(context, entity, callback);
    }

    /**
     * The message carries no reason, so the UI only learns that the list could not be loaded.
     */
    private void handleRequestFailed(){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_THIRDPARTY_INFO_FAILED;

        uiHandler.sendMessage(msg);
    }

    private void handleRequestThirdpartySucceed(JSONObject response) throws JSONException{
        // isNull is true both for a missing key and for a JSON null, so either case yields an
        // empty list instead of an exception.
        JSONArray array = response.isNull("list") ? null : response.getJSONArray("list");
        List<ThirdPartyInfo> list = parseThirdpartyList(array);

        Bundle bundle = new Bundle();
        // The cast holds because parseThirdpartyList always builds an ArrayList.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>)list);

        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_THIRDPARTY_INFO_SUCCEED;
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }

    /**
     * Every key is read with a throwing getter, so one item that lacks any key aborts the whole
     * parse with a JSONException, which ThirdPartyCallback turns into a failure message. A null
     * array gives an empty list.
     */
    private List<ThirdPartyInfo> parseThirdpartyList(JSONArray array) throws JSONException{
        List<ThirdPartyInfo>  list = new ArrayList<>();
        if(array != null){
            int size = array.length();
            for(int i = 0; i < size; i++){
                JSONObject jsonObject = array.getJSONObject(i);

                ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo();
                thirdPartyInfo.clientId = jsonObject.getString("clientId");
                thirdPartyInfo.clientIconUrl = jsonObject.getString("icon");
                thirdPartyInfo.clientName = jsonObject.getString("name");
                // The timestamp is stored exactly as received, with no unit conversion.
                thirdPartyInfo.bindTime = jsonObject.getLong("bindTimeStamp");
                thirdPartyInfo.tips = jsonObject.getString("tips");
                thirdPartyInfo.scopeStr = jsonObject.getString("scope");

                list.add(thirdPartyInfo);
            }
        }

        return list;
    }

    /**
     * Removes only the six bind and unbind codes, so REQUEST_THIRDPARTY_INFO_* messages that are
     * already queued are still delivered.
     */
    public void clearMessage(){
        uiHandler.removeMessages(REQUEST_BIND_FAILED);
        uiHandler.removeMessages(REQUEST_BIND_ERROR);
        uiHandler.removeMessages(REQUEST_BIND_SUCCEED);
        uiHandler.removeMessages(REQUEST_UNBIND_FAILED);
        uiHandler.removeMessages(REQUEST_UNBIND_ERROR);
        uiHandler.removeMessages(REQUEST_UNBIND_SUCCEED);
    }

    /**
     * Field initializers run before the constructor body, but this handler reads uiHandler and
     * context only when a response arrives, and both are set by then.
     */
    private JsonHttpResponseHandler bundHttpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable throwable, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);

            // Wraps the server's error JSON so that its message text can be handed to the UI in
            // obj.
            ResponseEntity entity = new ResponseEntity(errorResponse);
            Message msg = uiHandler.obtainMessage();
            msg.obj = entity.getMessage();
            msg.what = REQUEST_BIND_FAILED;

            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            // No server message is available for a non-JSON failure, so the localized bind-failure
            // string is sent under REQUEST_BIND_ERROR.
            Message msg = uiHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.bund_fail);
            msg.what = REQUEST_BIND_ERROR;

            uiHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity entity = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + entity.toString());

            // Only a response that echoes the binding method name produces a message, and any
            // other success is dropped silently.
            if(entity.getMethod().equals("thirdparty_user_binding")){
                // The value stays -1 when resp has no integer type, so the UI then receives arg1 =
                // -1.
                int type = -1;
                try {
                    type = entity.getResp().getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = uiHandler.obtainMessage();
                msg.arg1 = type;
                msg.what = REQUEST_BIND_SUCCEED;

                uiHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Mirrors bundHttpHandler, using the unbind codes, the unbind method name and the
     * unbind-failure string.
     */
    private JsonHttpResponseHandler unBindHttpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable throwable, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);

            ResponseEntity entity = new ResponseEntity(errorResponse);
            Message msg = uiHandler.obtainMessage();
            msg.obj = entity.getMessage();
            msg.what = REQUEST_UNBIND_FAILED;

            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable throwable, String errorResponse) {
            Message msg = uiHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.unbund_fail);
            msg.what = REQUEST_UNBIND_ERROR;

            uiHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            ResponseEntity entity = new ResponseEntity(response);
            ElneriaLog.i("http", "成功了:" + entity.toString());

            // As with binding, a success whose method name does not match sends nothing.
            if(entity.getMethod().equals("thirdparty_user_unbinding")){
                int type = -1;
                try {
                    type = entity.getResp().getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = uiHandler.obtainMessage();
                msg.arg1 = type;
                msg.what = REQUEST_UNBIND_SUCCEED;

                uiHandler.sendMessage(msg);
            }
        }
    };

    /**
     * The class is static and holds a WeakReference, so a pending request does not keep the
     * controller alive; once the controller is collected, results are discarded.
     */
    static class ThirdPartyCallback extends ElneriaCallBack {
        WeakReference<AccountManagerController> reference;
        ThirdPartyCallback(AccountManagerController controller){
            reference = new WeakReference<AccountManagerController>(controller);
        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity p, int id) {
            ElneriaLog.i("http", "e = " + e.toString());

            if(reference == null || reference.get() == null){
                return;
            }

            reference.get().handleRequestFailed();
        }

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            if(reference == null || reference.get() == null){
                return;
            }

            try {
                // A parse error, such as an item without scope, is reported as a failure so that
                // the UI still receives exactly one message.
                reference.get().handleRequestThirdpartySucceed(entity.getResp());
            } catch (JSONException e){
                e.printStackTrace();
                reference.get().handleRequestFailed();
            }
        }

        @Override
        public void onBeforem(Request request, int id) {

        }

        @Override
        public void onAfterm(int id) {

        }
    }
}
