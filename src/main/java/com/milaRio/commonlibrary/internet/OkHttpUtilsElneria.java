/*
 * Sends the app's API requests. Each entry point first checks connectivity, then picks a debug or
 * release base URL by comparing RequestEntity.appver with CS_APPVER, appends the entity's method
 * and adds the entity's parameters. Plain GET and form POST go through the OkHttpUtils builder,
 * which drives the callback's own lifecycle. The JSON-body posts instead put the parameters in the
 * query string, run a blocking OkHttp call on a new thread and hand the result back on the main
 * looper. Two families of hosts exist: the general API, and the one used by the Coach methods.
 */
package com.milaRio.commonlibrary.internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtilsElneria {
    /**
     * Release base URLs add a port when RequestEntity.isPre is true. Because they are static
     * finals, their value is fixed once this class is initialised, so changing isPre afterwards
     * does not change them.
     */
    public static final String URL_JAVA_FOR_RELEASE = "https://api2.health-app.example" + (RequestEntity.isPre ? ":10000" : "") + "/v1/api/";
    public static final String URL_JAVA_FOR_DEBUG = "https://pm.health-app.example:18085/v1/api/";
    public static final String URL_JAVA_CAMP_FOR_RELEASE = "https://a.health-app.example" + (RequestEntity.isPre ? ":10000" : "") + "/v1/api/";
    public static final String URL_JAVA_CAMP_FOR_DEBUG = "http://pm.health-app.example:9989/v1/api/";
    public static final String BASE_JAVA_CAMP_FOR_RELEASE = "https://a.health-app.example" + (RequestEntity.isPre ? ":10000" : "") + "/";
    public static final String BASE_JAVA_CAMP_FOR_DEBUG = "http://pm.health-app.example:9989/";
    /**
     * This appver value selects the debug hosts in each method that builds a base URL; any other
     * value, including one differing only in case, selects release.
     */
    public static final String CS_APPVER = "h100";

    /**
     * OkHttp get请求
     *
     * @param context
     * @param back
     */
    public static void OkGet(final Context context, RequestEntity entity, ElneriaCallBack back) {
        // With no network the request is never sent. Only a ElneriaCallBack is told, through
        // onErrorMessage.
        if (!judgeNetwork(context, entity.getMethod(), back)) {
            return;
        }
        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_FOR_RELEASE;
        }

        // getOkParams is called once for the log and again for the request, so the two maps are
        // built separately.
        ElneriaLog.e("javahttp", "javaUrl==" + baseUrl + entity.getMethod() + "--请求：" + entity.getOkParams(context).toString());
        String url = baseUrl + entity.getMethod();
        OkHttpUtils.get().url(url).params(entity.getOkParams(context)).build().execute(back);
    }

    /**
     * OkHttp post请求
     *
     * @param context
     * @param back
     */
    public static void OkPost(final Context context, RequestEntity entity, ElneriaCallBack back) {
        if (!judgeNetwork(context, entity.getMethod(), back)) {
            return;
        }
        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_FOR_RELEASE;
        }

        ElneriaLog.e("javahttp", "javaUrl==" + baseUrl + entity.getMethod() + "--请求：" + entity.toString());
        String url = baseUrl + entity.getMethod();
        OkHttpUtils.post().url(url).params(entity.getOkParams(context)).build().execute(back);
    }

    /**
     * json is sent unchanged as the request body, and the entity's parameters go into the query
     * string instead. The callback gets id 0 on every path, and because the library is bypassed,
     * its onBefore and onAfter are never invoked here.
     */
    public static void OkPostJson(final Context context, RequestEntity entity, final String json, final ElneriaCallBack callback) {
        if (!judgeNetwork(context, entity.getMethod(), callback)) {
            return;
        }

        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_FOR_RELEASE;
        }
        baseUrl += entity.getMethod();
        // 拼接请求参数
        Map<String, String> params = entity.getOkParams(context);
        // Builds url?k1=v1&k2=v2 in the map's iteration order, with keys and values appended as
        // given; for example, {a=1, b=2} gives ...method?a=1&b=2. An empty map leaves the URL
        // ending in a bare "?".
        StringBuilder append = new StringBuilder(baseUrl);
        append.append("?");
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            append.append(key);
            append.append("=");
            append.append(value);
            // The separator is written only when another key follows, so no trailing "&" appears.
            if (iterator.hasNext()) {
                append.append("&");
            }
        }
        final String httpUrl = append.toString();

        ElneriaLog.e("javahttp", "javaUrl==" + httpUrl + "--请求：" + json.toString());
        // execute() blocks, so the call runs on its own thread, and a new OkHttpClient is made for
        // each request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
                final Request request = new Request.Builder().url(httpUrl).addHeader("content-type", "application/json;charset:utf-8").post(body).build();
                try {
                    final Call call = client.newCall(request);
                    Response response = call.execute();
                    // The body is read on the worker thread before posting, because reading it is
                    // blocking I/O; on the main thread the response is only checked with
                    // isSuccessful.
                    final String resp = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Non-2xx statuses go to onError with a null exception, so
                            // ElneriaCallBack never parses their body; 2xx bodies go through its
                            // onResponse code switch.
                            if (response.isSuccessful()) {
                                try {
                                    callback.onResponse(resp, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception thrown from onResponse, including one from a
                                    // subclass's onResponseSuccess or onErrorMessage, is caught
                                    // here and delivered again as onError with this call.
                                    callback.onError(call, e, 0);
                                }
                            } else {
                                callback.onError(call, null, 0);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures while executing the call or reading the body are delivered
                            // with a null call.
                            callback.onError(null, e, 0);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Same as OkGet but takes any StringCallback. When it is a plain StringCallback, being offline
     * ends the request with no callback at all.
     */
    @Deprecated
    public static void OkGetString(final Context context, RequestEntity entity, StringCallback callback) {
        if (!judgeNetwork(context, entity.getMethod(), callback)) {
            return;
        }
        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_FOR_RELEASE;
        }

        ElneriaLog.e("javahttp", "javaUrl==" + baseUrl + entity.getMethod() + "--请求：" + entity.toString());
        String url = baseUrl + entity.getMethod();
        OkHttpUtils.get().url(url).params(entity.getOkParams(context)).build().execute(callback);
    }

    /**
     * 为云教练提供的 get方法
     *
     * @param context
     * @param entity
     * @param back
     */
    public static void OkGetCoach(final Context context, RequestEntity entity, ElneriaCallBack back) {
        if (!judgeNetwork(context, entity.getMethod(), back)) {
            return;
        }
        // The Coach methods differ from the others only in their base hosts.
        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_CAMP_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_CAMP_FOR_RELEASE;
        }

        ElneriaLog.e("javahttp", "javaUrl==" + baseUrl + entity.getMethod() + "--请求：" + entity.getOkParams(context).toString());
        String url = baseUrl + entity.getMethod();
        OkHttpUtils.get().url(url).params(entity.getOkParams(context)).build().execute(back);
    }

    /**
     * 为云教练提供的 post方法
     *
     * @param context
     * @param entity
     * @param data
     * @param callback
     * @param s
     */
    public static void OkPostCoach(final Context context, RequestEntity entity, final Object data, final ElneriaCallBack callback, boolean s) {
        // Works like OkPostJson against the coach hosts, with data.toString() as the body. A null
        // data throws at the log line before any thread starts.
        if (!judgeNetwork(context, entity.getMethod(), callback)) {
            return;
        }

        String baseUrl;
        if (RequestEntity.appver.equals(CS_APPVER)) {
            baseUrl = URL_JAVA_CAMP_FOR_DEBUG;
        } else {
            baseUrl = URL_JAVA_CAMP_FOR_RELEASE;
        }
        baseUrl += entity.getMethod();
        // 拼接请求参数
        Map<String, String> params = entity.getOkParams(context);
        StringBuilder append = new StringBuilder(baseUrl);
        append.append("?");
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            append.append(key);
            append.append("=");
            append.append(value);
            if (iterator.hasNext()) {
                append.append("&");
            }
        }
        final String httpUrl = append.toString();

        ElneriaLog.e("javahttp", "javaUrl==" + httpUrl + "--请求：" + data.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data.toString());
                final Request request = new Request.Builder().url(httpUrl).addHeader("content-type", "application/json;charset:utf-8").post(body).build();
                try {
                    final Call call = client.newCall(request);
                    Response response = call.execute();
                    final String resp = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                try {
                                    callback.onResponse(resp, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(call, e, 0);
                                }
                            } else {
                                callback.onError(call, null, 0);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // As in OkPostJson, the IOException here is also delivered on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null, e, 0);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 本地测试get请求
     *
     * @param context
     * @param url
     * @param back
     */
    @Deprecated
    public static void testGet(final Context context, String url, ElneriaCallBack back) {
        // There is no connectivity check and no base URL: the given url is used whole, and no
        // parameters are added.
        OkHttpUtils.get().url(url).build().execute(back);
    }

    /**
     * Returns true when connected. Otherwise it builds a ResponseEntity holding the method name
     * and the network_fail string, and returns false. Only in that case is the callback used, and
     * only when it is an ElneriaCallBack, called with a null call, a null exception and id 0.
     */
    private static boolean judgeNetwork(Context context, String method, StringCallback back) {
        if (!PhoneUtil.isConnectNetWork(context)) {
            ResponseEntity entity = new ResponseEntity();
            entity.setMethod(method);
            entity.setMessage(context.getResources().getString(R.string.network_fail));
            if (back instanceof ElneriaCallBack) {
                ((ElneriaCallBack) back).onErrorMessage(null, null, entity, 0);
            }
            return false;
        }
        return true;
    }
}
