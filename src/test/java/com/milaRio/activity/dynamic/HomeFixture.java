package com.milaRio.activity.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milaRio.activity.health.LoginParseThread;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.controller.LoginController;
import com.milaRio.model.dynamic.BodyIndexEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Test helper: an account on the API stand-in with one role and its weigh-ins, logged in as the app logs in. */
public class HomeFixture {
    /**
     * Milliseconds in a day.
     */
    public static final long DAY = 86400000L;
    public final ApiServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    public final String phone;
    public long userId, roleId;

    public HomeFixture(String phone) throws Exception {
        server = ApiServer.start();
        // Resetting clears accounts and records left by earlier tests, so each fixture starts
        // empty.
        server.reset();
        this.phone = phone;
        userId = smsLogin().getJSONObject("resp").getLong("user_id");
        // Every account gets Ann as its main role: sex 0, height 165 cm.
        roleId = addRole("Ann", 0, 165);
    }

    /** A member of the account (the first one added is its main role). */
    public long addRole(String name, int sex, int height) throws Exception {
        // Height is sent in metres: 165 becomes 1.65.
        return call("upload_role", new JSONObject().put("user_id", userId).put("role_name", name).put("height", height / 100.0)
                .put("sex", sex).put("birthday", "19900101").put("goal_weight", 55)).getJSONObject("resp").getLong("role_id");
    }

    /** The weight stored for a weigh-in at this time: 60.0 to 60.6 kg by day. */
    public static float weight(long time) {
        // Days are counted from the epoch, in UTC. Day 19000 gives 19000 % 7 = 2, so 60.2 kg. Two
        // times on the same day get the same weight.
        return 60f + (time / DAY) % 7 / 10f;
    }

    public static String weightText(long time) {
        return String.format(Locale.US, "%.1f", weight(time));
    }

    /** Stores the main role's weigh-ins at these times (ms) on the server. */
    public void upload(long... times) throws Exception {
        uploadFor(roleId, 0, times);
    }

    /** Stores weigh-ins of a role, weight(time) + extra kg, on the server as the app uploads them (is_manually_add as the server keeps it). */
    public void uploadFor(long roleId, float extra, long... times) throws Exception {
        uploadFor(roleId, extra, false, times);
    }

    /** byHand: entered by hand, without a scale (weight only). */
    public void uploadFor(long roleId, float extra, boolean byHand, long... times) throws Exception {
        JSONArray records = new JSONArray();
        for (long t : times) {
            BodyIndexEntity b = new BodyIndexEntity();
            b.setRole_id(roleId);
            b.setTime(t);
            b.setWeight(weight(t) + extra);
            b.setBmi(22f);
            if (!byHand) {
                b.setBody_fat(25f);
                b.setMuscle_race(40f);
                b.setWater_race(50f);
                b.setBone_mass(2.5f);
                b.setBmr(1300);
                b.setInfat(6);
                b.setUnfat(20f);
                b.setBody_age(30);
            }
            // is_manually_add is 1 for a record entered by hand and 0 for one from a scale.
            records.put(b.toJsonObject(userId).put("is_manually_add", byHand ? 1 : 0));
        }
        call("bodyIndex/upload", new JSONObject().put("user_id", userId).put("body_indexs", records));
    }

    /** How many weigh-ins of the role the server keeps. */
    public int onServer(long roleId) {
        try {
            return server.bodyIndexes(roleId).size();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with an SMS code and hands the answer to the app's own login parser, as the login screens do. */
    public void login() throws Exception {
        ResponseEntity re = new ResponseEntity(smsLogin());
        // A one-slot array lets the handler pass the message code out.
        final int[] what = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        // run() is called directly, so parsing happens on the test thread. The handler's messages
        // wait on the main looper until waitFor idles it.
        new LoginParseThread(context, new LoginController(context, handler, null), handler, re).run();
        waitFor(() -> what[0] == LoginParseThread.JUMP_TO_MAIN_ACTIVITY);
    }

    private JSONObject smsLogin() throws Exception {
        call("account/sendSmsLogin", new JSONObject().put("phone", phone));
        // The code is the one the server issued for this phone.
        return call("account/backSmsLogin", new JSONObject().put("phone", phone).put("code", server.smsCode(phone)));
    }

    /** One request as the app sends it (signed, its parameters in "req"). */
    public JSONObject call(String method, JSONObject req) throws Exception {
        // toJson builds the signed envelope the app sends; the parameters go under "req".
        JSONObject json = new RequestEntity(method).toJson(context).put("req", req);
        HttpURLConnection c = (HttpURLConnection) new URL("https://interface.healthscale.example/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded, with the whole JSON in the single field reqData.
            out.write(("reqData=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the whole response one token.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** A second passes, as between two taps (the app drops a tap that follows the last within 800 ms). */
    public static void pause() throws InterruptedException {
        // The real sleep lets network threads finish. The looper clock moves 1 s too, so the 800
        // ms tap check sees the time pass.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper, its clock in step, while the app's network threads work, until the condition holds (6 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 20 ms is 6 s. The looper's clock is moved by the same 20 ms that really
        // pass.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A last idle runs what is queued. The method returns even if the condition never held, so
        // callers assert after it.
        ShadowLooper.idleMainLooper();
    }
}
