/*
 * Small helpers for the firmware update screens: a Bluetooth LE feature check, a progress line,
 * and short English texts for update results.
 */
package com.milaRio.activity.ota;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quintic.libota.bleGlobalVariables;

/**
 * 固件升级用到的小工具
 */
public class OTAUtils {

    /** 手机是否支持低功耗蓝牙 */
    public static boolean isBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** 升级进度文字，例如 "Updating... 12s 512B/s" */
    public static String generateDisplayMsg(String title, int elapsedTime, int byteRate) {
        // Joins title, seconds and bytes per second with spaces, with no rounding or unit scaling.
        return title + " " + elapsedTime + "s " + byteRate + "B/s";
    }

    public static String otaError2String(bleGlobalVariables.otaResult result) {
        switch (result) {
            case OTA_RESULT_FILE_ERROR:
                return "firmware file error";
            case OTA_RESULT_SEND_ERROR:
                return "send data error";
            case OTA_RESULT_DEVICE_ERROR:
                return "device reported error";
            case OTA_RESULT_STOPPED:
                return "update stopped";
            default:
                // Any other result is shown by its enum constant name.
                return result.name();
        }
    }
}
