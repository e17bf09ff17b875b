// Stand-in for com.zhy.http.okhttp (okhttputils): a small working replacement handing requests on to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A reduced okhttputils: a request carries only a url and params, with no headers or tag, and
 * every id is 0. One static client serves all calls until initClient swaps it. GET params become
 * query parameters and POST params a form body. Unlike the library, execute does not replace a
 * null callback with a default one.
 */
public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** url and params of a GET (query string) or POST (form body) */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        httpUrl.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                builder.url(httpUrl.build()).get();
            }
            return new RequestCall(builder.build());
        }
    }

    /** runs the request on okhttp's threads; the callback's methods run on the main thread (onBefore on the caller's) */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final int id = 0;
            callback.onBefore(request, id);
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    post(call, e, null, callback, id);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            post(call, new IOException("request failed, response code is: " + response.code()), null, callback, id);
                            return;
                        }
                        post(call, null, callback.parseNetworkResponse(response, id), callback, id);
                    } catch (Exception e) {
                        post(call, e, null, callback, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static <T> void post(final Call call, final Exception e, final T result, final Callback<T> callback, final int id) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        callback.onError(call, e, id);
                    } else {
                        callback.onResponse(result, id);
                    }
                    callback.onAfter(id);
                }
            });
        }
    }
}
