/*
 * Reports device, app and display details, mostly by delegating to PhoneUtil or reading Build
 * fields. isOldUser combines the current user's database row, the installed version code and a
 * stored upgrade record to decide whether the account predates that upgrade. getStatusBarHeight
 * reads a platform-internal dimension through reflection and returns 0 when that fails.
 */
package com.milaRio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.login.UserEntity;

import java.lang.reflect.Field;

public class PhoneUitl {

    /**
     * The current user's row must exist or this throws. With no upgrade record for this user,
     * version and platform "android", the threshold is 0, so only a negative user time counts as
     * old.
     */
    public static boolean isOldUser(final Context context) {
        UserEntity user = OperationDB_User.selectUserByUserIdDB(context, AppUtil.getApp(context).getUser_id());
        int versionCode = getApkVersionCode(context);
        UpgradeVersionInfo info = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(context, user.getUser_id(), versionCode, "android");
        long upgradeTimeServer = 0;
        if (info != null) {
            upgradeTimeServer = info.getUpgrade_time_server();
        }
        return user.getTime() < upgradeTimeServer;
    }

    public static int getApkVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        String packageName = context.getPackageName();

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getApkVersion(Context context) {
        return PhoneUtil.getApkVersion(context);
    }

    public static String getDeviceId(Context c) {
        return PhoneUtil.getDeviceId(c);
    }

    public static String getDeviceMac(Context context) {
        return PhoneUtil.getDeviceMac(context);
    }

    public static String getTimeZone() {
        return PhoneUtil.getTimeZone();
    }

    public static String getLanguage() {
        return PhoneUtil.getLanguage();
    }

    public static String phoneType() {
        return Build.MODEL;
    }

    public static String phoneSystem() {
        // No separator is added, so release 10 gives "Android10".
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String brand() {
        return Build.BRAND;
    }

    public static boolean isMeizu() {
        // Exact, case-sensitive match against a fixed brand string.
        return Build.BRAND.equals("Meizu");
    }

    public static String appChannel(Context context) {
        return context.getResources().getString(R.string.app_channel);
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // Gets the resource id of status_bar_height from the internal dimen class, then
            // resolves it to pixels through the app's resources; any reflection or lookup failure
            // returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            int statusBarHeight = context.getResources().getDimensionPixelSize(x);
            return statusBarHeight;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }
}
