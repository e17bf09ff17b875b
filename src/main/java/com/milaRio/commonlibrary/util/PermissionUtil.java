/*
 * Checks and requests Android runtime permissions through the support library. A fixed list marks
 * which permissions count as required, and two request codes and two string keys are exposed for
 * callers. The request methods ask only for permissions that are not yet granted, except the array
 * overload of requestPermission, which passes its whole array through. Results come back to the
 * activity's own permission callback under the given request code. The check methods treat a null
 * input, or a RuntimeException thrown by the check, as granted.
 */
package com.milaRio.commonlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "PM_PermissionUtil";
    /**
     * The only permissions isRequiredPermission reports as required; any other string, including
     * null or empty, gives false.
     */
    public final static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final int REQUEST_CODE_OPTIONAL = 0;
    public static final int REQUEST_CODE_REQUIRED = 1;
    public static final String PERMISSION_RATIONALE = "PERMISSION_RATIONALE";
    public static final String PERMISSION_NAME = "PERMISSION_REQUEST";

    /**
     * 是否是必要权限
     */
    public static boolean isRequiredPermission(String permission) {
        if (android.text.TextUtils.isEmpty(permission)) return false;
        for (String item : REQUIRED_PERMISSIONS) {
            if (android.text.TextUtils.equals(item, permission)) return true;
        }
        return false;
    }

    /**
     * 批量请求权限
     *
     * @param activity    Activity
     * @param permissions String[]
     * @param requestCode int
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Log.i(TAG, "requestPermissions");
        // All missing permissions are requested together in one call, using the given request code.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                //权限未被授予
                missing.add(permission);
            }
        }
        // When every permission is already granted nothing is requested, so the activity receives
        // no result callback for this request code.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 请求单个权限
     *
     * @param activity    Activity
     */
    public static void requestPermission(Activity activity, String permission, String rationale,
                                         int requestCode) {
        Log.i(TAG, "request one Permissions");
        // A permission that is already granted leads to no request and no callback.
        if (ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermission(Activity activity, String permission,
                                         int requestCode) {
        Log.i(TAG, "request one Permissions");
        if (ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Passes the array on unchanged, without checking which entries are already granted.
     */
    public static void requestPermission(Activity activity, String[] permission,
                                         int requestCode) {
        Log.i(TAG, "request one Permissions");
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * Returns false at the first permission not granted; an empty array, a null array or a
     * RuntimeException while checking all give true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (permissions == null) return true;
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (RuntimeException ex) {
            return true;
        }
        return true;
    }

    /**
     * * Returns {@code true} if the permission has been granted in this device
     *
     * @param context    Context
     * @param permission the permission to be checked
     * @return {@code true} if the permission has been granted
     */
    public static boolean checkPermission(Context context, String permission) {
        // A null permission and a RuntimeException from the check both count as granted.
        if (permission == null) return true;
        try {
            int permission_ = ContextCompat.checkSelfPermission(context, permission);
            if (permission_ == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (RuntimeException ex) {
            return true;
        }
    }

    /**
     * 获取全称
     */
    private static String getPermissionString(String permission) {

        // Finds the prefix anywhere in the string and copies the uppercase letters (character
        // codes 65 to 90) and underscores that follow it, stopping at any other character: "x
        // android.permission.CAMERA, y" gives "android.permission.CAMERA". Returns null when the
        // input is empty, lacks the prefix, or no such character follows the prefix.
        if (android.text.TextUtils.isEmpty(permission) || !permission.contains("android.permission.")) return null;
        int start = "android.permission.".length();
        start = permission.indexOf(("android.permission.")) + start;
        StringBuilder stringBuilder = new StringBuilder();
        while (start < permission.length() && ((permission.charAt(start) <= 90 && permission
                .charAt(start) >= 65) || permission.charAt(start) == 95)) {
            stringBuilder.append(permission.charAt(start));
            ++start;
        }
        if (android.text.TextUtils.isEmpty(stringBuilder.toString())) {
            return null;
        }
        return "android.permission." + stringBuilder.toString();
    }
}
