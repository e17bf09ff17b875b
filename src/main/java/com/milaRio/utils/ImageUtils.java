/*
 * Converts between Bitmap and PNG bytes, downloads images synchronously over HttpURLConnection,
 * and saves remote files to fixed external-storage paths in the background. Every background save
 * delegates to ElneriaFileUtils.downloadToFile and reports through a Handler. The device GIF
 * reports what 9, or the shared failure code 11. Operation images report what 0 with the saved
 * path, and only on success.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与转换
 */
public class ImageUtils {

    /** 设备动图下载完成 */
    public static final int MSG_DEVICE_GIF_DOWNLOADED = 9;

    public interface onDownloadCompleteListener {
        /** bitmap 为 null 表示下载失败 */
        void onDownloadComplete(Bitmap bitmap);
    }

    /** SD 卡根目录，带结尾的 / */
    public static String getRootDir() {
        // Ends with a slash, unlike ElneriaFileUtils.getSDPath, so the path getters here append
        // segments without a leading slash.
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    /** 设备动图的保存位置 */
    public static String getDeviceGifPath() {
        return getRootDir() + "elneria_healthy/device/device.gif";
    }

    /** 运营图片目录 */
    public static String getOperationDir() {
        return getRootDir() + "elneria/operation/";
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // Null and empty input return null without calling the decoder, which itself returns null
        // for bytes it cannot decode.
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 同步下载图片（在子线程调用），失败返回 null
     */
    public static Bitmap downloadImage(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            in = conn.getInputStream();
            // decodeStream yields null for a body that is not an image, so null here covers both
            // HTTP failure and undecodable data.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 同步下载图片并交给 listener（在子线程调用）
     */
    public static void downloadImage(Activity activity, String url, onDownloadCompleteListener listener) {
        // The listener runs on the calling thread and gets null when the download failed; a null
        // listener means the result is dropped.
        Bitmap bitmap = downloadImage(url);
        if (listener != null) {
            listener.onDownloadComplete(bitmap);
        }
    }

    /**
     * 后台下载设备动图到 elneria_healthy/device/device.gif，完成后发 9，失败发 11
     */
    public static void downDeviceGif(final String url, final Handler handler) {
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
            @Override
            public void doSth() {
                boolean ok = ElneriaFileUtils.downloadToFile(url, new File(getDeviceGifPath()));
                // Both outcomes are sent as empty messages, so the receiver gets no path and must
                // use getDeviceGifPath itself.
                handler.sendEmptyMessage(ok ? MSG_DEVICE_GIF_DOWNLOADED : ElneriaFileUtils.MSG_DOWNLOAD_FAILED);
            }
        });
    }

    /**
     * 后台把运营图片下载到 elneria/operation/fileName；handler 不为 null 时完成后发 what 0，obj 为文件路径
     */
    public static void downloadAsyncTask(final Handler handler, final String url, final String fileName,
                                         Context context, String link) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // doInBackground runs off the main thread, and onPostExecute receives its result
                // on the main thread.
                return ElneriaFileUtils.downloadToFile(url, new File(getOperationDir() + fileName));
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // A failed download or a null handler sends nothing, so the receiver only hears of
                // success; e.g. fileName banner.png gives obj .../elneria/operation/banner.png.
                if (ok && handler != null) {
                    Message msg = handler.obtainMessage(0, getOperationDir() + fileName);
                    handler.sendMessage(msg);
                }
            }
        }.execute();
    }
}
