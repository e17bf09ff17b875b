/*
 * Receives an AliYunUploadFiles outcome: onSuccess carries the OSS result and public URL,
 * onFailured a client or service exception, either possibly null; both echo the caller's
 * identifier.
 */
package com.milaRio.internet.core;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 阿里云上传回调（主线程），requestId 为上传时传入的标识，url 为文件外链地址
 */
public interface ElneriaAliYunUploadCallBack {
    void onSuccess(PutObjectRequest request, PutObjectResult result, String requestId, String url);

    void onFailured(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String requestId);
}
