/*
 * Static helpers for UI code: reading a string resource with one text substitution, converting dp
 * to pixels, throttling repeated clicks through shared static state, and reading the screen size
 * in pixels.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class BaseModUtils {

    /**
     * Returns an empty string for a null context or when the lookup throws; once the clock passes
     * the fixed instant, one phone number inside the text is replaced by another.
     */
    public static String getString(Context context, int resId, int timeZone) {
        if (context == null) return "";
        String result = "";
        try {
            result = context.getString(resId);
            if (System.currentTimeMillis() > 1486483200000L) {//2017年02月08日 00:00:00时间戳
                if (result.contains("400-555-0101")) {
                    result = result.replace("400-555-0101", "400-5550-202");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 11dp at
        // density 1.5 gives 16.5 + 0.5 = 17.0, stored as 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Time of the last click that was let through, shared by every caller of both
     * isFastDoubleClick overloads.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        int defaultInterval = 800;
        return isFastDoubleClick(defaultInterval);
    }

    /**
     * 是否是快速点击
     * @param interval 点击时间间隔
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only an accepted click updates lastClickTime, so each gap is measured from the last
        // accepted click: with 800 ms, clicks at 1000, 1500 and 1900 give false, true, false. A
        // zero or negative gap counts as not fast.
        if (0 < timeD && timeD < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int[] getScreenSize(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        int screenHeight = metric.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

}
