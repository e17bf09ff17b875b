/*
 * Drives a JsonHttpResponseHandler directly with hand-made answers and records which callback each
 * one reaches, as text. Each sendResponse and sendFailure call is queued, and idling the main
 * looper delivers them in order. The single assertion compares the whole log, so both the routing
 * and the order of calls are checked.
 */
package com.milaRio.internet.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milaRio.internet.http.JsonHttpResponseHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The routing rules HttpUtilsTest doesn't reach through the server: other success codes, HTTP status, arrays, network errors. */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpResponseHandlerTest {
    /**
     * Each callback appends its kind and one detail, ended by ';', so the log shows both route and
     * order.
     */
    private final StringBuilder calls = new StringBuilder();
    private final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            calls.append("success ").append(statusCode).append(';');
        }

        @Override
        public void onFailure(Throwable e, String content) {
            calls.append("text ").append(content).append(';');
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            calls.append("json ").append(e.getMessage()).append(';');
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            calls.append("array ").append(errorResponse.length()).append(';');
        }
    };

    @Test
    public void routesEachAnswer() {
        // A code of 0 counts as success.
        handler.sendResponse(200, null, "{\"code\":0}");
        // Without a code, a body that has "resp" still counts as success.
        handler.sendResponse(200, null, "{\"resp\":{}}");
        // HTTP 404 routes to the JSON failure even though the body's code is 200; the body's
        // message becomes the exception's.
        handler.sendResponse(404, null, "{\"code\":200,\"message\":\"No page\"}");
        // The leading space is skipped, and a top-level array goes to the array failure with its
        // two elements.
        handler.sendResponse(200, null, " [1,2]");
        // A JSON string is neither object nor array, so it goes to the text failure with the raw
        // body, quotes included.
        handler.sendResponse(200, null, "\"text\"");
        handler.sendFailure(new IOException("offline"), "offline");
        // Callbacks run only once the main looper is idled, so the log stays empty until this
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success 200;success 200;json No page;array 2;text \"text\";text offline;", calls.toString());
    }
}
