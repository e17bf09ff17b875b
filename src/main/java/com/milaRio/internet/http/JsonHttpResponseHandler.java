/*
 * Parses an HTTP reply body as JSON and routes it to overridable success or failure callbacks. The
 * request thread calls sendResponse or sendFailure, and each wraps its work in a Runnable. post
 * either queues that Runnable on the Looper of the thread that built the handler or runs it at
 * once. dispatch picks the outcome from the HTTP status together with a code field. For three
 * codes it broadcasts a kick-out intent instead of calling any callback.
 */
package com.milaRio.internet.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.milaRio.commonlibrary.app.BaseApplication;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON应答回调，回调在创建它的线程的Looper上执行（没有Looper时在请求线程）。
 * code为200或0时回调onSuccess；9799/9985/9984发送被踢下线广播；其他code、非2xx、JSON数组回调onFailure；
 * 不是JSON的应答和网络错误回调onFailure(Throwable, String)
 */
public class JsonHttpResponseHandler {
    /**
     * Null when the constructing thread has no Looper, in which case post runs callbacks directly
     * on the calling thread.
     */
    private final Handler handler;

    public JsonHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // dispatch calls this three-argument form; by default it drops the headers and forwards,
        // so a subclass may override either form.
        onSuccess(statusCode, response);
    }

    public void onFailure(Throwable e, String content) {
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    public void onFailure(Throwable e, JSONArray errorResponse) {
    }

    /**
     * 收到应答（请求线程调用）
     */
    public void sendResponse(final int statusCode, final Header[] headers, final String body) {
        // Posting rather than calling moves parsing and callbacks onto the creator's Looper thread
        // when one exists.
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(statusCode, headers, body);
            }
        });
    }

    /**
     * 请求失败（请求线程调用）
     */
    public void sendFailure(final Throwable e, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(e, content);
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void dispatch(int statusCode, Header[] headers, String body) {
        Object json;
        try {
            // Leading and trailing whitespace is trimmed first. Malformed text throws
            // JSONException, while a bare string, number or literal parses without error and
            // reaches the last branch. A null body throws NullPointerException here, and it is not
            // caught.
            json = new JSONTokener(body.trim()).nextValue();
        } catch (JSONException e) {
            onFailure(e, body);
            return;
        }
        if (json instanceof JSONObject) {
            JSONObject response = (JSONObject) json;
            JSONObject result = response.optJSONObject("result");
            // Status fields come from a nested result object when present, otherwise from the
            // top-level object.
            JSONObject head = result != null ? result : response;
            // A missing code counts as 200. For example, HTTP 200 with {"result":{"code":0}}
            // succeeds, while HTTP 500 with no code fails because the status check below rejects
            // it.
            int code = head.optInt("code", 200);
            // statusCode / 100 == 2 accepts 200 through 299. Both checks must pass, so a 2xx reply
            // carrying code 9799 is not a success.
            if (statusCode / 100 == 2 && (code == 200 || code == 0)) {
                onSuccess(statusCode, headers, response);
            } else if (code == 9799 || code == 9985 || code == 9984) {
                // 被踢下线，同ElneriaCallBack
                Intent intent = new Intent("com.milaRio.v2.iskick.out");
                // The kick-out codes are checked whatever the HTTP status is. Neither onSuccess
                // nor onFailure runs in this branch.
                if (head.has("message")) {
                    intent.putExtra("description", head.optString("message"));
                }
                intent.putExtra("key", 1);
                intent.putExtra("from", response.toString());
                BaseApplication.getContext().sendBroadcast(intent);
            } else {
                // The failure message falls back to "http " plus the status, such as "http 500",
                // when there is no message field. The whole response is passed, not just its
                // result part.
                onFailure(new IOException(head.optString("message", "http " + statusCode)), response);
            }
        } else if (json instanceof JSONArray) {
            // A top-level array always fails, even with a 2xx status.
            onFailure(new IOException("http " + statusCode), (JSONArray) json);
        } else {
            // Bare strings, numbers, booleans and null literals land here with the raw body.
            onFailure(new JSONException("not a json object: http " + statusCode), body);
        }
    }
}
