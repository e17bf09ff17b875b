package com.milaRio.internet.core;

import android.provider.Settings;

import com.milaRio.activity.settings.Accounts;
import com.milaRio.activity.start.Drive;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.login.UserEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Test helper: the app's own requests against the API stand-in, without the screens. */
public final class Net {

    /**
     * Static helpers only; never instantiated.
     */
    private Net() {
    }

    /** Records what reaches a JsonHttpResponseHandler. */
    public static class Handler extends JsonHttpResponseHandler {
        /**
         * Only the three callbacks below set done, so a test waiting on done needs its answer to
         * reach one of them.
         */
        public JSONObject success, failure;
        public String content;
        public Throwable error;
        public boolean done;

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            success = response;
            done = true;
        }

        @Override
        public void onFailure(Throwable e, String content) {
            error = e;
            this.content = content;
            done = true;
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            error = e;
            failure = errorResponse;
            done = true;
        }
    }

    public static ElneriaApplication app() {
        return (ElneriaApplication) RuntimeEnvironment.getApplication();
    }

    /** The phone the app runs on: its device id (Settings.Secure.ANDROID_ID) goes with every request. */
    public static void phone(String androidId) {
        // Changing it between requests makes the app look like another phone to the server.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Logs in by SMS code as the app's requests do and makes the user current; returns the user id. */
    public static long smsLogin(ApiServer server, String phone) {
        RequestEntity send = new RequestEntity("account/sendSmsLogin", "5.1");
        send.addParam("phone", phone);
        send.addParam("type", 0);
        Accounts.call(send, true);
        RequestEntity login = new RequestEntity("account/backSmsLogin", "5.1");
        login.addParam("phone", phone);
        // The code is read from the server only after the send above has made it issue one.
        login.addParam("code", server.smsCode(phone));
        // optLong gives 0 when the answer has no user_id.
        long userId = Accounts.call(login, true).optJSONObject("resp").optLong("user_id");
        UserEntity user = new UserEntity();
        user.setUser_id(userId);
        // Later requests go out as this user.
        app().setUser(user);
        return userId;
    }

    /** Uploads a picture with these bytes through HttpUtils.uploadFile; returns the url the server gives it. */
    public static String upload(long userId, String bytes) throws Exception {
        File file = new File(app().getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One byte per char, so the file holds each char's code as a byte.
            out.write(bytes.getBytes(StandardCharsets.ISO_8859_1));
        }
        Handler handler = new Handler();
        HttpUtils.uploadFile(app(), userId, file, handler);
        Drive.waitUntil(() -> handler.done);
        return handler.success.getJSONObject("resp").getString("file_url");
    }
}
