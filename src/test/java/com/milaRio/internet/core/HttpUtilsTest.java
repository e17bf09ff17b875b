/*
 * Sends real requests through HttpUtils to the API server and checks which JsonHttpResponseHandler
 * callback each answer reaches. An SMS login first makes a user current on the device id
 * "phone-a". A wrong password then gives a JSON failure, and a fetched picture gives a text
 * failure. A login of the same number from "phone-b" leaves "phone-a" logged out, so its next
 * request raises the kick-out broadcast instead of any callback.
 */
package com.milaRio.internet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milaRio.activity.start.Drive;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** The requests HttpUtils sends and how their answers reach a JsonHttpResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private static final String PHONE = "13800000002";

    /**
     * Sends the password login for PHONE and blocks until a callback has set done, so the handler
     * is complete when returned.
     */
    private static Net.Handler passwordLogin(String password) {
        RequestEntity entity = new RequestEntity("user_login_new", "5.1");
        entity.setMethodJava("account/login");
        entity.addParam("email", "");
        entity.addParam("phone", PHONE);
        entity.addParam("password", password);
        Net.Handler handler = new Net.Handler();
        HttpUtils.getJson(Net.app(), entity, handler);
        Drive.waitUntil(() -> handler.done);
        return handler;
    }

    @Test
    public void answersReachJsonHttpResponseHandler() throws Exception {
        ApiServer server = Drive.server();
        Net.phone("phone-a");
        long userId = Net.smsLogin(server, PHONE);
        assertEquals(server.userId(PHONE), userId);

        // a business error: the answer as JSON, the server's message as the exception's
        Net.Handler wrong = passwordLogin("secret12");
        // A refused login must not reach onSuccess; the refusal comes as failure JSON instead.
        assertNull(wrong.success);
        // Wrapping the failure JSON exposes the result code and method name the server put in it.
        ResponseEntity error = new ResponseEntity(wrong.failure);
        assertEquals(8002, error.getResultCodeInt());
        assertEquals("user_login_new", error.getMethod());
        // The exception's message equals the server's message from the JSON body.
        assertTrue(wrong.error instanceof IOException);
        assertEquals(error.getMessage(), wrong.error.getMessage());

        // a body that isn't JSON comes as text
        String url = Net.upload(userId, "GIF89a picture");
        Net.Handler picture = new Net.Handler();
        // The overload taking a url fetches that url directly, so the picture's non-JSON body is
        // what gets parsed.
        HttpUtils.getJson(Net.app(), new RequestEntity(HttpUtils.psony_tv_interface, "5.1"), picture, url);
        Drive.waitUntil(() -> picture.done);
        // A body that fails to parse arrives as a JSONException with the raw text in content.
        assertTrue(picture.error instanceof JSONException);
        assertEquals("GIF89a picture", picture.content);

        // logged in on another phone: the kick-out broadcast instead of an answer
        Net.phone("phone-b");
        Net.smsLogin(server, PHONE);
        Net.phone("phone-a");
        // Clearing old broadcasts makes get(0) below the kick-out one.
        shadowOf(Net.app()).clearBroadcastIntents();
        Net.Handler kicked = new Net.Handler();
        RequestEntity entity = new RequestEntity(HttpUtils.pactive_log, "1.0");
        entity.setMethodJava(HttpUtils.pactive_logJava);
        HttpUtils.getJson(Net.app(), entity, kicked);
        Drive.waitUntil(() -> !shadowOf(Net.app()).getBroadcastIntents().isEmpty());
        Intent broadcast = shadowOf(Net.app()).getBroadcastIntents().get(0);
        assertEquals("com.milaRio.v2.iskick.out", broadcast.getAction());
        assertEquals("Your account has logged in on another phone.", broadcast.getStringExtra("description"));
        assertEquals(9799, new JSONObject(broadcast.getStringExtra("from")).getJSONObject("result").getInt("code"));
        // A kicked-out request reaches no handler callback; only the broadcast reports it.
        assertFalse(kicked.done);
    }
}
