/*
 * Runs GET, POST and PUT requests on OkHttp's own threads and hands each result to a
 * JsonHttpResponseHandler. GET puts the parameters in the query string, while POST and PUT send
 * them as a URL-encoded form. A network failure goes to sendFailure, and any reply, whatever its
 * status, goes to sendResponse with code, headers and body.
 */
package com.milaRio.internet.http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 异步HTTP请求（基于okhttp3），应答交给JsonHttpResponseHandler
 */
public class AsyncHttpClient {
    private OkHttpClient client = new OkHttpClient();

    /**
     * OkHttp clients are immutable, so a copy with all three timeouts in ms replaces the old
     * client; requests already started keep the old timeouts.
     */
    public void setTimeout(int timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public void get(String url, JsonHttpResponseHandler responseHandler, Context context, RequestParams params) {
        send(new Request.Builder().url(getUrlWithQueryString(url, params)).get().build(), responseHandler);
    }

    public void post(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        send(new Request.Builder().url(url).post(formBody(params)).build(), responseHandler);
    }

    public void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        post(null, url, params, responseHandler);
    }

    public void put(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        send(new Request.Builder().url(url).put(formBody(params)).build(), responseHandler);
    }

    public static String getUrlWithQueryString(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        // Joins with "&" when the URL already has a query and "?" otherwise: "a/b" gives "a/b?"
        // plus params.toString(), while "a/b?k=2" gives "a/b?k=2&" plus it.
        return url + (url.contains("?") ? "&" : "?") + params.toString();
    }

    private static RequestBody formBody(RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null params give an empty form body rather than no body, since OkHttp requires a body
        // for POST and PUT.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * okhttp的应答头转为Header[]
     */
    private static Header[] headers(Response response) {
        Header[] headers = new Header[response.headers().size()];
        for (int i = 0; i < headers.length; i++) {
            // Copying by index keeps the order and any repeated header names.
            headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
        }
        return headers;
    }

    private void send(Request request, final JsonHttpResponseHandler responseHandler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without a handler, failures and replies are dropped.
                if (responseHandler != null) {
                    responseHandler.sendFailure(e, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string before the handler check, which also closes it;
                // non-2xx replies take this path too, so the handler must check the code.
                String body = response.body().string();
                if (responseHandler != null) {
                    responseHandler.sendResponse(response.code(), headers(response), body);
                }
            }
        });
    }
}
