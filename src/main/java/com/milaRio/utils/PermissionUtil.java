/*
 * Wraps Android runtime-permission checks and requests around ContextCompat and ActivityCompat. A
 * fixed list of required permissions backs a membership test. One method passes a bulk request
 * straight through, and another sends a single request only when that permission is not yet
 * granted. A check reports whether every given permission is held. A private helper extracts an
 * "android.permission." name from longer text. The methods share only constants and need no call
 * order.
 */
package com.milaRio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

public class PermissionUtil {

    private static final String TAG = "PM_" + PermissionUtil.class.getSimpleName();
    public final static String PERMISSION_NAME = "PERMISSION_REQUEST";
    public final static String PERMISSION_RATIONALE = "PERMISSION_RATIONALE";

    /**
     * 可选
     */
    public static final int REQUEST_CODE_OPTIONAL = 0x00;
    /**
     * 必要
     */
    public static final int REQUEST_CODE_REQUIRED = 0x01;

    /**
     * 系统必要权限列表
     * <br>1、读写手机存储的权限
     * <br>2、读取手机信息的权限
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * 权限判断方法
     */
    public static boolean isRequiredPermission(String permission) {
        // Null or empty input is never required; otherwise the match is an exact, case-sensitive
        // comparison against each listed permission.
        if (!TextUtils.isEmpty(permission)) {
            for (String per : REQUIRED_PERMISSIONS) {
                if (TextUtils.equals(per, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 权限请求
     */
    public static void requestPermissions(Activity owner, String[] permissions, int requestCode) {
        Log.i(TAG, "requestPermissions");
        ActivityCompat.requestPermissions(owner,permissions, requestCode);
    }


    public static void requestPermission(Activity activity,
                                         String permission, String rationale, int requestCode) {
        Log.i(TAG, "request one Permissions");
        // Nothing is requested when the permission is already granted, so the activity receives no
        // request for it.
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * @param context 上下文
     * @param permissions 权限数组
     * @return true: 已经获取权限
     * <br>false: 未获取权限
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean granted = true;
        try {
            // A null or empty array falls through to true, and the loop stops at the first
            // permission not granted.
            if (null != permissions) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException thrown while checking is reported as granted rather than
            // denied.
            return true;
        }
        return granted;
    }

    /**
     * 从字符串中提取 "android.permission.XXX" 形式的权限名
     */
    private static String getPermissionString(String permission){
        String prefix = "android.permission.";
        if (TextUtils.isEmpty(permission)){
            return null;
        }
        // Only the first occurrence of the prefix is used.
        if(permission.contains(prefix)){
            int start = permission.indexOf(prefix);
            int end = start + prefix.length();
            StringBuilder stringBuilder = new StringBuilder();
            // Characters after the prefix are kept while they are A–Z or underscore, and the first
            // other character ends the scan. For example, "use android.permission.CAMERA here"
            // yields "android.permission.CAMERA", while "android.permission.camera" yields null.
            for (int i = end ;i <permission.length();i++){
                if(( permission.charAt(i)<= 'Z' && permission.charAt(i)>= 'A') || permission.charAt(i) =='_'){
                    stringBuilder.append(permission.charAt(i));
                }else{
                    break;
                }
            }
            if(!TextUtils.isEmpty(stringBuilder.toString())){
                return prefix+stringBuilder.toString();
            }
        }
        return null;
    }

}
