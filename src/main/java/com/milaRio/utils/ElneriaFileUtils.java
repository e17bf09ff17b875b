/*
 * Builds fixed paths under the external storage root and, there, writes and reads text files,
 * deletes trees and downloads firmware. Text is encoded and decoded as UTF-8, so
 * saveMessageToSdcard and getMessageFromSdcard round-trip. downDeviceBluetoothOtaFile runs
 * downloadToFile on the shared picture thread pool and reports the outcome to the caller's
 * Handler; ImageUtils reuses downloadToFile for its own saves.
 */
package com.milaRio.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SD 卡文件读写、蓝牙日志、固件下载
 */
public class ElneriaFileUtils extends com.milaRio.commonlibrary.util.ElneriaFileUtils {

    /** 固件下载完成，arg1 为升级模式 */
    public static final int MSG_OTA_FILE_DOWNLOADED = 10;
    /** 下载失败 */
    public static final int MSG_DOWNLOAD_FAILED = 11;

    /**
     * SD 卡根目录，不带结尾的 /
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private static String getBluetoothLogDir() {
        return getSDPath() + "/elneria/bluetooth";
    }

    /**
     * 是否记录蓝牙日志：与手动加体重一样，只在测试版（appver h100）或预发布版记录（日志在退出首页时上传）
     */
    public static boolean getIsSaveBluetoothLog() {
        return RequestEntity.appver.equals("h100") || RequestEntity.isPre;
    }

    /** 追加一行到蓝牙日志 elneria/bluetooth/bluetooth.txt */
    public static void saveBluetoothMessageToSdcardAppend(String message) {
        // Nothing is inserted between entries, so each message must end with its own line break
        // for the log to stay one entry per line.
        saveMessageToSdcard(getBluetoothLogDir(), "bluetooth.txt", message, true);
    }

    public static void saveMessageToSdcardAppend(String path, String fileName, String message) {
        saveMessageToSdcard(path, fileName, message, true);
    }

    /**
     * 把文本写入 path/fileName，append 为 false 时覆盖
     */
    public static synchronized boolean saveMessageToSdcard(String path, String fileName, String message, boolean append) {
        // The method is synchronized on the class, so two calls never write at the same time and
        // concurrent appends from this method do not interleave.
        OutputStream out = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            out = new FileOutputStream(new File(dir, fileName), append);
            out.write(message.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** 读取 path/fileName 的文本，文件不存在时为空串 */
    public static String getMessageFromSdcard(String path, String fileName) {
        File file = new File(path, fileName);
        // isFile is false both for a missing path and for a directory, and either case gives an
        // empty string.
        if (!file.isFile()) return "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // The whole file is decoded only after all of it is buffered, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /** 删除目录下的全部文件（含子目录），目录本身保留 */
    public static void deleteAllFile(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        // listFiles returns null when path is not a directory or cannot be listed, so such a path
        // is ignored.
        if (children == null) return;
        for (File child : children) {
            deleteFile(child.getPath());
        }
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(String path) {
        File file = new File(path);
        // A directory is emptied first because File.delete only removes empty directories;
        // deleteAllFile and deleteFile recurse into each other down the tree.
        if (file.isDirectory()) {
            deleteAllFile(path);
        }
        file.delete();
    }

    /** 删除单个文件 */
    public static boolean deleteFileByPath(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static String getFileMD5(File file) {
        return MD5Util.getFileMD5String(file);
    }

    /** 蓝牙固件保存位置 */
    public static String getOtaFilePath() {
        return getSDPath() + "/elneria_healthy/ota/ota.bin";
    }

    /**
     * 后台下载蓝牙固件到 elneria_healthy/ota/ota.bin，完成后发 10（arg1 为 mode），失败发 11
     */
    public static void downDeviceBluetoothOtaFile(final String url, final Handler handler, final int mode) {
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
            @Override
            public void doSth() {
                // The message is obtained from the target handler and sent from the pool thread,
                // so the handler receives it on its own looper; arg1 carries mode through
                // unchanged, and only on success.
                Message msg = handler.obtainMessage();
                if (downloadToFile(url, new File(getOtaFilePath()))) {
                    msg.what = MSG_OTA_FILE_DOWNLOADED;
                    msg.arg1 = mode;
                } else {
                    msg.what = MSG_DOWNLOAD_FAILED;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 把 url 的内容下载到 file（先写临时文件，成功后改名）
     */
    public static boolean downloadToFile(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // The body goes to a sibling file, e.g. .../ota/ota.bin.tmp, so the target path only ever
        // receives a complete download.
        File temp = new File(file.getPath() + ".tmp");
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as failure; the finally block still disconnects and
            // removes the temporary file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Closing before the rename ensures every byte has been handed to the file; setting
            // out to null stops the finally block from closing it a second time.
            out.close();
            out = null;
            // Any earlier file at the target is removed first, and the rename's outcome becomes
            // the method's result.
            file.delete();
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) conn.disconnect();
            // After a successful rename the temporary file no longer exists, so this only removes
            // a partial download left behind by a failure.
            temp.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
