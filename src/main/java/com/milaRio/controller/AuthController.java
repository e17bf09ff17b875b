/*
 * Runs a three-step OAuth authorization-code exchange against a base URL chosen from
 * RequestEntity.appver and RequestEntity.isPre. authLogin posts a signed request and keeps the
 * session cookie. authApproval then sends that cookie back to approve the scope, takes the code
 * from the 302 Location header and calls authGetToken itself to swap the code for tokens, so
 * callers must run authLogin before authApproval. Each step builds its own OkHttpClient with
 * redirects turned off, so redirect responses can be read directly. The OkHttp callbacks run off
 * the UI thread, and every result reaches the UI only as a Message on uiHandler, with one of the
 * five REQUEST_* codes and the details in a Bundle.
 */
package com.milaRio.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.MD5Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthController extends BaseController {
    /**
     * REQUEST_BIND_SUCCEED marks a successful token exchange, REQUEST_ERROR marks a network
     * failure with no data, and REQUEST_FAILED carries the response body or the Location value
     * under "error".
     */
    public static final int REQUEST_AUTHLOGIN_FAILED = 1;
    public static final int REQUEST_AUTHLOGIN_SUCCEED = 2;
    public static final int REQUEST_BIND_SUCCEED = 3;
    public static final int REQUEST_ERROR = 4;
    public static final int REQUEST_FAILED = 5;

    private Context mContext;
    private Handler uiHandler;
    /**
     * Always ends with '/', so endpoint paths are appended without a leading slash.
     */
    private String javaUrl;
    /**
     * authLogin sets jSession and the later two steps read it; code holds the last authorization
     * code from authApproval. Both fields are written from OkHttp callback threads and persist
     * across calls.
     */
    private String jSession, code;

    public AuthController(Context context, Handler uiHandler){
        this.mContext = context;
        this.uiHandler = uiHandler;

        if(RequestEntity.appver.equals("h100")){
            javaUrl = "https://pm.health-scale.example:18087/";
        } else {
            javaUrl = "https://open.health-scale.example";
            // When isPre is set, a port is inserted before the trailing slash.
            javaUrl += RequestEntity.isPre ? ":10000" : "";
            javaUrl += "/";
        }
    }

    public void clearMessage(){
        // A null token removes every pending message and callback on this Handler, including any
        // posted by other code.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void authLogin(final long userId, String clientId, String tId){
        String stateStr = "state";
        String response_type = "code";

        // The TreeMap keeps keys sorted, which fixes the order in which calculateSign joins the
        // values; the same values go into the form body along with the sign.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("client_id", clientId);
        params.put("client_id", clientId);
        params.put("response_type", response_type);
        params.put("state", stateStr);
        params.put("user_id", String.valueOf(userId));
        params.put("tid", tId);
        String sign = calculateSign(params);

        String url = javaUrl + "oauth/authorize";
        // Redirects are disabled so that the server's own status and headers reach onResponse
        // unchanged.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().followRedirects(false)
                                                                    .followSslRedirects(false)
                                                                    .build();
        FormBody formBody = new FormBody.Builder().add("client_id", clientId)
                                                  .add("response_type", response_type)
                                                  .add("state", stateStr)
                                                  .add("user_id", String.valueOf(userId))
                                                  .add("tid", tId)
                                                  .add("sign", sign)
                                                  .build();
        Request request = new Request.Builder().url(url)
                                               .post(formBody)
                                               .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleRequestError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ElneriaLog.i("TAG", "response.code = " + response.code());
                int code = response.code();
                // body().string() consumes the body, so it is read once here and reused for
                // logging, parsing and error reporting.
                String bodyString = response.body().string();
                ElneriaLog.i("TAG", "body = " + bodyString);

                if(HttpURLConnection.HTTP_OK == code){
                    try{
                        // Only the first Set-Cookie header is kept, cut at its first ';', so
                        // "SID=abc; Path=/" becomes "SID=abc", the value that authApproval and
                        // authGetToken send back.
                        List<String> cookie = response.headers().values("Set-Cookie");
                        if(cookie != null && cookie.size() > 0){
                            String str = cookie.get(0);
                            int index = str.indexOf(";");
                            // a cookie without attributes has no ';'
                            jSession = index >= 0 ? str.substring(0, index) : str;
                        }

                        // A 200 body that lacks any of the four keys is reported as a login
                        // failure carrying the raw body, not as REQUEST_FAILED.
                        JSONObject resp = new JSONObject(bodyString);
                        String clientIconUrl = resp.getString("clientIconUri");
                        String clientName = resp.getString("clientName");
                        String scope = resp.getString("scope");
                        String tips = resp.getString("tips");

                        handleAuthLoginSucceed(clientIconUrl, clientName, scope, tips);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handleAuthLoginFailed(bodyString);
                    }
                } else {
                    handleRequestFailed(bodyString);
                }
            }
        });
    }

    /**
     * Joins the values in ascending key order, each followed by '&', then appends a fixed salt
     * literal and hashes the result with MD5Util; the keys themselves are not in the string. For
     * example, client_id=c, response_type=code, state=state, tid=t and user_id=7 give
     * "c&code&state&t&7&" followed by the salt.
     */
    private String calculateSign(TreeMap<String, String> params){
        StringBuilder builder = new StringBuilder();
        for(String key : params.keySet()){
            builder.append(params.get(key));
            builder.append("&");
        }

        builder.append("OAUTH_SIGN_SALT");

        return MD5Util.getMD5String(builder.toString());
    }

    /**
     * Relies on authLogin having stored jSession; without it an empty cookie header is sent. The
     * server answers an approval with a redirect, which is why redirects stay off here.
     */
    public void authApproval(final String clientId, final String clientSecret, String scope){
        String url = javaUrl + "oauth/authorize";
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().followRedirects(false)
                                                                    .followSslRedirects(false)
                                                                    .build();
        FormBody formBody = new FormBody.Builder().add("client_id", clientId)
                                                  .add("user_oauth_approval", "true")
                                                  .add("response_type", "code")
                                                  .add("scope", scope)
                                                  .add("state", "state")
                                                  .build();
        ElneriaLog.i("TAG", "scope = " + scope);
        // addHeader rejects a null value, so a missing session becomes an empty string.
        if(jSession == null){
            jSession = "";
        }

        Request request = new Request.Builder().url(url)
                                               .addHeader("cookie", jSession)
                                               .post(formBody)
                                               .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleRequestError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ElneriaLog.i("TAG", "response.code = " + response.code());

                // Only a 302 counts as approval, and the code comes from the query string of
                // Location, so a Location ending in "?code=xyz&state=state" gives "xyz".
                if(HttpURLConnection.HTTP_MOVED_TEMP == response.code()){
                    String location = response.header("Location");
                    Uri uri = Uri.parse(location);
                    code = uri.getQueryParameter("code");
                    // A redirect without a code is reported as REQUEST_FAILED, with the Location
                    // string as the error.
                    if(code == null){
                        handleRequestFailed(location);
                        return;
                    }

                    // Called directly on the callback thread, so a successful approval goes
                    // straight into the token exchange without a round trip through the UI.
                    authGetToken(clientId, clientSecret, code);
                } else {
                    String bodyString = response.body().string();
                    ElneriaLog.i("TAG", "body = " + bodyString);
                    handleRequestFailed(bodyString);
                }
            }
        });
    }


    /**
     * The method is public, so it can also take a code obtained elsewhere; it still sends jSession
     * as the cookie.
     */
    public void authGetToken(String clientId, String clientSecret, String authCode){
        String url = javaUrl + "oauth/token";
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().followRedirects(false)
                                                                    .followSslRedirects(false)
                                                                    .build();

        FormBody formBody = new FormBody.Builder().add("client_id", clientId)
                                                  .add("client_secret", clientSecret)
                                                  .add("grant_type", "authorization_code")
                                                  .add("code", authCode)
                                                  .build();

        if(jSession == null){
            jSession = "";
        }
        Request request = new Request.Builder().url(url)
                                               .addHeader("cookie", jSession)
                                               .post(formBody)
                                               .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleRequestError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ElneriaLog.i("TAG", "response.code = " + response.code());
                // This local int shadows the field code inside this callback.
                int code = response.code();
                String bodyString = response.body().string();

                // A 200 whose body lacks any token field is reported as REQUEST_FAILED with the
                // raw body.
                if(HttpURLConnection.HTTP_OK == code){
                    try {
                        JSONObject obj = new JSONObject(bodyString);
                        String accessToken = obj.getString("access_token");
                        String refreshToken = obj.getString("refresh_token");
                        String tokenType = obj.getString("token_type");
                        long expiresIn = obj.getLong("expires_in");

                        handleGetTokenSucceed(accessToken, refreshToken, tokenType, expiresIn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handleRequestFailed(bodyString);
                    }
                } else {
                    handleRequestFailed(bodyString);
                }
            }
        });

    }

    /**
     * Used only when authLogin gets a 200 whose body cannot be parsed; "error" holds that raw
     * body.
     */
    private void handleAuthLoginFailed(String error){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_AUTHLOGIN_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }


    /**
     * The Bundle keys match the JSON field names read in authLogin.
     */
    private void handleAuthLoginSucceed(String clientUri, String clientName, String scope, String tips){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_AUTHLOGIN_SUCCEED;

        Bundle bundle = new Bundle();
        bundle.putString("clientIconUri", clientUri);
        bundle.putString("clientName", clientName);
        bundle.putString("scope", scope);
        bundle.putString("tips", tips);
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }

    /**
     * Shared by all three steps for an unexpected status or an unparsable token body, with "error"
     * holding the body or the Location value.
     */
    private void handleRequestFailed(String error){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_FAILED;

        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }

    /**
     * Ends the chain, and the Bundle keys match the token response field names, with expires_in
     * stored as a long.
     */
    private void handleGetTokenSucceed(String accessToken, String refreshToken, String tokenType, long expiresIn){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_BIND_SUCCEED;

        Bundle bundle = new Bundle();
        bundle.putString("access_token", accessToken);
        bundle.putString("refresh_token", refreshToken);
        bundle.putString("token_type", tokenType);
        bundle.putLong("expires_in", expiresIn);
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }

    /**
     * Reports an IOException from any of the three calls and carries no Bundle.
     */
    private void handleRequestError(){
        Message msg = uiHandler.obtainMessage();
        msg.what = REQUEST_ERROR;

        uiHandler.sendMessage(msg);
    }
}
