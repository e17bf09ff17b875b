/*
 * Uploads one local file to an OSS bucket and reports the outcome on the main thread. Each call
 * first builds the put request, then fetches temporary credentials from the app server, creates an
 * OSS client from them and starts the put; success yields the object's public URL. Credentials are
 * fetched again for every upload and no client is kept. The four public methods differ only in the
 * identifier echoed back to the callback.
 */
package com.milaRio.internet.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.internet.http.JsonHttpResponseHandler;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传文件到阿里云OSS：先向服务器取STS临时凭证（aliyun/getSTSSecurity），再上传，结果在主线程回调
 */
public class AliYunUploadFiles {
    public static final String ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";

    private final Context context;
    private final String bucketName;
    private final ElneriaAliYunUploadCallBack callBack;
    private final OSSProgressCallback<PutObjectRequest> progressCallback;
    /**
     * Every callback is posted through this handler, so callBack runs on the main thread whichever
     * thread the HTTP or OSS callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AliYunUploadFiles(Context context, String bucketName, ElneriaAliYunUploadCallBack callBack,
                             OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.context = context.getApplicationContext();
        this.bucketName = bucketName;
        this.callBack = callBack;
        this.progressCallback = progressCallback;
    }

    /** 头像 */
    public void asyncUploadHeadToAliYun(String path) {
        // A fixed "0" is echoed, so head uploads cannot be told apart by requestId.
        upload(path, "0");
    }

    /** 分享图片，requestId 回传给回调 */
    public void asyncUploadShareToAliYun(String path, String requestId) {
        upload(path, requestId);
    }

    /** 燃脂营打卡图片 */
    public void asyncUploadRanZhiYingToAliYun(String path, String tagId) {
        upload(path, tagId);
    }

    /** 本地蓝牙日志 */
    public void asyncUploadLocalBluetoothFielToAliYun(String path, String requestId) {
        upload(path, requestId);
    }

    private void upload(String path, final String requestId) {
        // The key is the current time in ms, an underscore and the file's name, e.g. "123_a.jpg"
        // for /sdcard/a.jpg at 123 ms, so the same file uploaded twice gets two keys. It is fixed
        // before the credential request starts.
        final PutObjectRequest put = new PutObjectRequest(bucketName,
                System.currentTimeMillis() + "_" + new File(path).getName(), path);
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }
        HttpUtils.getJavaJson(context, new RequestEntity(HttpUtils.GET_ALIYUN_ACCESSTOKEN), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Missing credential fields become empty strings through optString rather than
                // stopping here.
                JSONObject resp = new ResponseEntity(response).getResp();
                final OSSClient oss = new OSSClient(context, ENDPOINT, new OSSStsTokenCredentialProvider(
                        resp.optString("accessKeyId"), resp.optString("accessKeySecret"), resp.optString("securityToken")));
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        // The URL is made from the bucket and the stored object's key and handed
                        // on with the result.
                        final String url = oss.presignPublicObjectURL(bucketName, request.getObjectKey());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(request, result, requestId, url);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        failed(request, clientException, serviceException, requestId);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String content) {
                // When the credential request fails the put is never started; the failure text or
                // the server's message is wrapped in a ClientException with no ServiceException.
                failed(put, new ClientException(content), null, requestId);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                failed(put, new ClientException(new ResponseEntity(errorResponse).getMessage()), null, requestId);
            }
        });
    }

    /**
     * Funnels both credential and upload failures into one main-thread call to onFailured with the
     * caller's requestId.
     */
    private void failed(final PutObjectRequest request, final ClientException clientException,
                        final ServiceException serviceException, final String requestId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailured(request, clientException, serviceException, requestId);
            }
        });
    }
}
