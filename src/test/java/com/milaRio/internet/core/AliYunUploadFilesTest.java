/*
 * Uploads a small file through AliYunUploadFiles and checks it can be fetched back unchanged. The
 * callback stores the result, the object url or the first exception in fields, and the test polls
 * those fields until one is set. It then downloads the url with OkHttp and compares the bytes.
 */
package com.milaRio.internet.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milaRio.activity.start.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A head picture goes to the OSS bucket with the server's STS token and can be read back from its url. */
@RunWith(RobolectricTestRunner.class)
public class AliYunUploadFilesTest {
    /**
     * Set by the success callback; the polling loop treats a non-null value as completion.
     */
    private String url;
    private PutObjectResult result;
    /**
     * Holds whichever of the two exceptions the failure callback got, so a single null check
     * covers both kinds.
     */
    private Exception failure;

    @Test
    public void uploadsTheHeadPictureToTheBucket() throws Exception {
        // The API server must be running, since the upload's STS token is obtained from it.
        Drive.server();
        Net.phone("phone-a");
        File file = new File(Net.app().getCacheDir(), "avatar.jpg");
        // ISO-8859-1 maps each of these chars to one byte, so the file holds exactly these bytes
        // for the final comparison.
        byte[] bytes = "\u00ff\u00d8\u00ff\u00e0 avatar".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        new AliYunUploadFiles(Net.app(), "picoocheadportrait", new ElneriaAliYunUploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putResult, String id, String objectUrl) {
                result = putResult;
                url = objectUrl;
            }

            @Override
            public void onFailured(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String id) {
                failure = clientException != null ? clientException : serviceException;
            }
        }, null).asyncUploadHeadToAliYun(file.getPath());
        // Ends on either outcome, so a failed upload shows up as the assertNull below instead of a
        // hang.
        Drive.waitUntil(() -> url != null || failure != null);
        assertNull(failure);
        assertEquals(200, result.getStatusCode());
        // The object url must serve exactly the bytes written, which shows the upload stored the
        // whole file.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, stored.body().bytes());
        }
    }
}
