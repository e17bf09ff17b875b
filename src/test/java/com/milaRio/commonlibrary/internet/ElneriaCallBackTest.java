/*
 * Tests how ElneriaCallBack turns OkHttpUtilsElneria's answers into callbacks. Back records
 * whichever of onResponseSuccess and onErrorMessage fires, and sets after in onAfterm; call() and
 * get() block on that flag. The tests cover a successful device list, a business error code, a
 * body that is not JSON, an HTTP error, and the kick-out codes that send a broadcast and open
 * DialogAct in place of any callback. They also cover both JSON reply shapes, parsed by calling
 * onResponse directly. Switching Net.phone between two names and logging in on each makes the
 * earlier session stale.
 */
package com.milaRio.commonlibrary.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.milaRio.activity.lock.DialogAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.start.Drive;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.controller.LoginController;
import com.milaRio.internet.core.Net;
import com.milaRio.model.login.UserEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** How the OkHttp requests' answers reach an ElneriaCallBack. */
@RunWith(RobolectricTestRunner.class)
public class ElneriaCallBackTest {
    private static final String PHONE = "13800000001";

    /**
     * ok and error stay null when neither callback fires, which the kick-out checks rely on; after
     * is set once a request has ended.
     */
    static class Back extends ElneriaCallBack {
        ResponseEntity ok, error;
        Exception e;
        boolean after;

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            ok = entity;
        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
            this.e = e;
            error = responseEntity;
        }

        @Override
        public void onAfterm(int id) {
            after = true;
        }
    }

    /**
     * post chooses OkPost over OkGet; either way the method returns only after onAfterm.
     */
    private static Back call(boolean post, RequestEntity entity) {
        Back back = new Back();
        if (post) {
            OkHttpUtilsElneria.OkPost(Net.app(), entity, back);
        } else {
            OkHttpUtilsElneria.OkGet(Net.app(), entity, back);
        }
        Drive.waitUntil(() -> back.after);
        return back;
    }

    private static Back get(String url) {
        Back back = new Back();
        // testGet fetches a raw URL instead of a server method named by a RequestEntity.
        OkHttpUtilsElneria.testGet(Net.app(), url, back);
        Drive.waitUntil(() -> back.after);
        return back;
    }

    private static Back deviceList(long userId) {
        // The entity names the server method and its version; deviceList is the request the
        // kick-out checks send.
        RequestEntity entity = new RequestEntity("device/getUserDeviceList", "5.2");
        entity.addParam("userId", userId);
        return call(false, entity);
    }

    @Test
    public void answersReachTheCallBackAsResponseEntity() throws Exception {
        ApiServer server = Drive.server();
        Net.phone("phone-a");
        long userId = Net.smsLogin(server, PHONE);
        server.addDevice(userId, "AA:BB:CC:DD:EE:01", 7, "Scale");
        Back devices = deviceList(userId);
        assertNull(devices.error);
        // 200 is the success code, and the method name is echoed back from the request.
        assertEquals(200, devices.ok.getResultCodeInt());
        assertEquals("device/getUserDeviceList", devices.ok.getMethod());
        assertEquals("AA:BB:CC:DD:EE:01", devices.ok.getResp().getJSONArray("deviceList").getJSONObject(0).getString("mac"));

        // a business error: the server's message, also as the exception's
        RequestEntity sms = new RequestEntity("account/sendSmsLogin", "5.1");
        sms.addParam("phone", "12345");
        Back refused = call(true, sms);
        assertNull(refused.ok);
        // A business code such as 8006 goes to onErrorMessage with an IOException whose message
        // equals the server's message.
        assertEquals(8006, refused.error.getResultCodeInt());
        assertEquals("Please enter a valid phone number.", refused.error.getMessage());
        assertTrue(refused.e instanceof IOException);
        assertEquals(refused.e.getMessage(), refused.error.getMessage());

        // a body that isn't JSON, and an HTTP error
        String url = Net.upload(userId, "GIF89a picture");
        Back picture = get(url);
        assertNull(picture.ok);
        assertTrue(picture.e instanceof JSONException);
        assertNull(picture.error.getResultCode());
        // Adding "x" makes a path the server does not have; the HTTP error arrives as an
        // IOException with its message copied into the entity.
        Back missing = get(url + "x");
        assertTrue(missing.e instanceof IOException);
        assertEquals(missing.e.getMessage(), missing.error.getMessage());
    }

    @Test
    public void kickOutCodesSendTheKickOutBroadcastInsteadOfAnAnswer() throws Exception {
        ApiServer server = Drive.server();
        // MainTabActivity starts on top; only the last step puts DialogAct there, to see that a
        // dialog already showing stops further broadcasts.
        Drive.onTop(MainTabActivity.class);

        // the account logs in on a second phone
        Net.phone("phone-a");
        long userId = Net.smsLogin(server, PHONE);
        Net.phone("phone-b");
        Net.smsLogin(server, PHONE);
        Net.phone("phone-a");
        // After phone-b logged in, phone-a's next request gets code 9799.
        assertKickedOut(userId, 9799, "Your account has logged in on another phone.");

        // the password is reset on the second phone, logged out there
        Net.smsLogin(server, PHONE);
        UserEntity user = Net.app().getCurrentUser();
        // The current user is set aside and restored before the check, so the reset runs on
        // phone-b with no one logged in.
        Net.app().setUser(null);
        Net.phone("phone-b");
        List<Integer> answers = new ArrayList<>();
        // The handler collects each answer's msg.what; all three reset steps must answer
        // FIND_PASSWORD.
        LoginController controller = new LoginController(Net.app(), new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what)), null);
        controller.forgotPwd(Net.app(), PHONE);
        Drive.waitUntil(() -> answers.size() == 1);
        // The second step sends the SMS code the server issued for the first step.
        controller.forgotPwd(Net.app(), PHONE, server.smsCode(PHONE));
        Drive.waitUntil(() -> answers.size() == 2);
        controller.forgotPwd(Net.app(), 3, PHONE, "", "secret12", "secret12");
        Drive.waitUntil(() -> answers.size() == 3);
        assertEquals(Collections.nCopies(3, LoginController.FIND_PASSWORD), answers);
        Net.phone("phone-a");
        Net.app().setUser(user);
        assertKickedOut(userId, 9985, "Your password was changed. Please log in again.");

        Net.smsLogin(server, PHONE);
        // Closing the account makes the next request return 9984.
        server.closeAccount(PHONE);
        assertKickedOut(userId, 9984, "This account has been closed.");

        // the kick-out dialog is already on top: nothing more is sent
        Drive.onTop(DialogAct.class);
        int sent = shadowOf(Net.app()).getBroadcastIntents().size();
        // With the dialog on top, the request gets neither callback and the broadcast count stays
        // unchanged.
        Back back = deviceList(userId);
        assertNull(back.ok);
        assertNull(back.error);
        assertEquals(sent, shadowOf(Net.app()).getBroadcastIntents().size());
    }

    /** Neither callback is told; the broadcast carries the server's answer, and the receiver opens the dialog. */
    private static void assertKickedOut(long userId, int code, String message) throws Exception {
        shadowOf(Net.app()).clearBroadcastIntents();
        Back back = deviceList(userId);
        assertNull(back.ok);
        assertNull(back.error);
        Intent broadcast = shadowOf(Net.app()).getBroadcastIntents().get(0);
        assertEquals("com.milaRio.v2.iskick.out", broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("key", 0));
        assertEquals(message, broadcast.getStringExtra("description"));
        assertEquals(code, new JSONObject(broadcast.getStringExtra("from")).getInt("code"));
        Intent dialog = shadowOf(Net.app()).getNextStartedActivity();
        assertEquals(DialogAct.class.getName(), dialog.getComponent().getClassName());
        assertEquals(message, dialog.getStringExtra("description"));
    }

    @Test
    public void readsBothAnswerShapes() throws Exception {
        // {"result":{code, message, method}, "resp"}
        Back back = new Back();
        // The id 12345678901 is larger than an int, so it is read back as a Long.
        back.onResponse("{\"code\":200,\"result\":{\"code\":200,\"message\":\"\",\"method\":\"m\"},\"resp\":{\"n\":7,\"id\":12345678901}}", 0);
        assertEquals("m", back.ok.getMethod());
        assertEquals(Integer.valueOf(7), back.ok.getRespByName("n", Integer.class));
        assertEquals(Long.valueOf(12345678901L), back.ok.getRespByName("id", Long.class));

        // {code, method, data}: 0 is success too; null data; no data: the whole answer
        back = new Back();
        // Code 0 counts as success in the {code, method, data} shape, and data becomes the resp.
        back.onResponse("{\"code\":0,\"method\":\"m\",\"data\":{\"n\":1}}", 0);
        assertEquals(0, back.ok.getResultCodeInt());
        assertEquals(1, back.ok.getResp().getInt("n"));
        back = new Back();
        // A null data gives a null resp, not an error.
        back.onResponse("{\"code\":200,\"data\":null}", 0);
        assertNull(back.ok.getResp());
        back = new Back();
        // Without a data field, the whole answer is the resp, so n is read from the top level.
        back.onResponse("{\"code\":200,\"n\":2}", 0);
        assertEquals(2, back.ok.getResp().getInt("n"));

        back = new Back();
        // 8333 is an error code; the resp holds the whole answer, which is why message can be read
        // from it.
        back.onResponse("{\"code\":8333,\"message\":\"Busy\"}", 0);
        assertEquals(8333, back.error.getResultCodeInt());
        assertTrue(back.e instanceof IOException);
        assertEquals("Busy", back.error.getResp().getString("message"));

        // data that isn't an object
        back = new Back();
        // data as an array cannot become the resp object, so onErrorMessage receives a
        // JSONException.
        back.onResponse("{\"code\":200,\"data\":[1]}", 0);
        assertNull(back.ok);
        assertTrue(back.e instanceof JSONException);
    }
}
