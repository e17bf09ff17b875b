/*
 * Stores a chosen background drawable resource id in shared preferences under a fixed file name
 * and key, and applies it to views later. Either putThemeResId overload writes the value; setTheme
 * and setThemeLogo read the same stored value and set it as the view's background, skipping a
 * stored 0.
 */
package com.milaRio.commonlibrary.util;

import android.content.Context;
import android.view.View;

/**
 * 背景管理类<br/>
 * 监测用户所选择的背景图
 */
public class ThemeManager {

    public final static String THEME_RESID_NAME = "theme_res";
    public final static String THEME_RESID_KEY = "theme_resid";

    public Context context;

    public ThemeManager(Context context) {
        this.context = context;
    }

    public void setTheme(View view) {
        Integer themeResId = getBgResource();
        // A stored 0 counts as no choice made, so the view keeps its current background.
        if (themeResId != 0) {
            view.setBackgroundResource(themeResId);
        }
    }

    public void putThemeResId(int themeResId) {
        BaseSharedPreferenceUtils.putValue(context, THEME_RESID_NAME, THEME_RESID_KEY, themeResId);
    }

    public static void putThemeResId(Context context, int themeResId) {
        BaseSharedPreferenceUtils.putValue(context, THEME_RESID_NAME, THEME_RESID_KEY, themeResId);
    }

    public Integer getBgResource() {
        // Reads the value both putThemeResId overloads write under the same name and key, cast to
        // Integer.
        return (Integer) BaseSharedPreferenceUtils.getValue(context, THEME_RESID_NAME, THEME_RESID_KEY, Integer.class);
    }

    public void setThemeLogo(View view) {
        Integer themeResId = (Integer) BaseSharedPreferenceUtils.getValue(context, THEME_RESID_NAME, THEME_RESID_KEY, Integer.class);
        if (themeResId == 0) {
            return;
        }
        view.setBackgroundResource(themeResId);
    }
}
