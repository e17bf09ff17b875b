/*
 * Reads device and app facts as strings, reports network state, and measures or empties a file
 * tree. Lookups that can fail fall back to an empty string instead of throwing. Both network
 * checks go through getActiveNetwork, which returns null when there is no context, no service or
 * no active network. getFileSize and clearFile walk a directory tree recursively, and clearFile
 * leaves the root directory in place.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 手机信息：版本、设备标识、语言、时区、网络状态，以及缓存目录的大小与清理
 */
public class PhoneUtil {

    /**
     * 获取版本名，取不到时为空串
     */
    public static String getApkVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a version name gives an empty string rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备唯一标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 当前 WiFi 网卡的 MAC 地址，取不到时为空串
     */
    public static String getDeviceMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context; a missing service or
            // missing connection info falls through to an empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手机语言，例如 zh_CN、en_US
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // The language code and country code are joined with an underscore, so a locale with no
        // country gives a trailing underscore, for example "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 手机设置的时区，例如 Asia/Shanghai
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isConnectNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The check needs an active network that is connected; having no active network counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A connected mobile-data network gives false, because the active network must also be of
        // the Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context returns null, which both callers treat as not connected.
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long getFileSize(File file) {
        // A null or missing path counts as zero bytes, which also ends the recursion for entries
        // that disappear during the walk.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error or when the path is not a directory, so that
        // branch adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的全部内容，目录本身保留；传入文件时删除该文件
     */
    public static void clearFile(File file) {
        // A null or missing path is a no-op.
        if (file == null || !file.exists()) return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clearFile(child);
                // Each child is deleted only after clearFile has emptied it, because File.delete
                // fails on a directory that still has entries.
                child.delete();
            }
        }
    }
}
