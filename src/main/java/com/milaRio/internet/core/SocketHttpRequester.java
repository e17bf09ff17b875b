/*
 * Sends text fields and files as one multipart/form-data POST on the calling thread. Text fields
 * are added first, then one part per FormFile; the call blocks until the reply arrives, and only a
 * 2xx reply's body reaches the handler.
 */
package com.milaRio.internet.core;

import com.milaRio.internet.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * multipart/form-data 上传（在调用线程同步执行），应答交给responseHandler
 */
public class SocketHttpRequester {
    /**
     * One client shared by all calls, so OkHttp pools connections across uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static boolean post(String path, Map<String, String> params, FormFile file,
                               JsonHttpResponseHandler responseHandler) throws IOException {
        return post(path, params, new FormFile[]{file}, responseHandler);
    }

    /**
     * @return false 时上传失败（非2xx应答）
     */
    public static boolean post(String path, Map<String, String> params, FormFile[] files,
                               JsonHttpResponseHandler responseHandler) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null; pass an empty map for no text fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (FormFile file : files) {
            builder.addFormDataPart(file.getParameterName(), file.getFilename(),
                    RequestBody.create(MediaType.parse(file.getContentType()), file.getFile()));
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        // Blocking call: network errors reach the caller as IOException, and Android refuses it on
        // the main thread.
        Response response = client.newCall(request).execute();
        try {
            // A non-2xx reply returns false without calling the handler.
            if (!response.isSuccessful()) {
                return false;
            }
            String body = response.body().string();
            if (responseHandler != null) {
                // The handler gets the status code, no headers and the body text.
                responseHandler.sendResponse(response.code(), null, body);
            }
            return true;
        } finally {
            response.close();
        }
    }
}
