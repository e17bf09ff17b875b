/*
 * Reads and writes single SharedPreferences values by file name and key. The typed put or get is
 * chosen from the value's runtime class, or from a requested type. The three readers at the end
 * take the lock settings from LOCK_FILE.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：name 为文件名，key 为键，值按类型存取
 */
public class BaseSharedPreferenceUtils {

    /** 手势密码、密码类型、指纹开关所在的文件（退出登录时不随 user-Info 清除） */
    protected static final String LOCK_FILE = "lock_info";

    public static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes synchronously with commit.
     */
    public static void putValue(Context context, String name, String key, Object value) {
        putValue(context, name, key, value, true);
    }

    /**
     * @param commit true 立即同步写入，false 异步写入
     */
    public static void putValue(Context context, String name, String key, Object value, boolean commit) {
        SharedPreferences.Editor editor = getSp(context, name).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so a Double is narrowed to float and loses
            // digits beyond about seven.
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Any other object, including a String, is stored as its toString() text.
            editor.putString(key, value.toString());
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * 按 type 读取，键不存在时返回 false、0、0L、0f 或 ""；数字按 type 换算
     */
    public static Object getValue(Context context, String name, String key, Class<?> type) {
        // getAll is read instead of a typed getter, so a value stored as another type does not
        // throw ClassCastException; e.g. a stored Integer 5 read as Long gives 5L.
        Object value = getSp(context, name).getAll().get(key);
        if (type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.FALSE;
        } else if (type == Integer.class) {
            return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(0);
        } else if (type == Long.class) {
            return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(0L);
        } else if (type == Float.class) {
            return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : Float.valueOf(0f);
        }
        // Any type not listed, String included, falls through to the text form of the stored
        // value.
        return value == null ? "" : value.toString();
    }

    /** 是否设置了手势密码 */
    public static boolean isOpenPsd(Context context) {
        return !TextUtils.isEmpty(getSp(context, LOCK_FILE).getString("psd", ""));
    }

    /** 密码类型 0:手势解锁 1:指纹解锁 */
    public static int getPsdType(Context context) {
        return getSp(context, LOCK_FILE).getInt("psd_type", 0);
    }

    /** 是否开启了指纹 */
    public static boolean getFinger(Context context) {
        return getSp(context, LOCK_FILE).getBoolean("finger", false);
    }
}
