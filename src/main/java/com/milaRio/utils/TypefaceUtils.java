/*
 * Loads a font from the app's assets once and caches it in a static field; only the first call's
 * path is used, and a null path falls back to fonts/BRI293.TTF.
 */
package com.milaRio.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {

    public static Typeface normalTypeface;

    public static Typeface getTypeface(Context context, String path) {
        if (path == null)
            path = "fonts/BRI293.TTF"; // 默认字体
        if (normalTypeface == null) {
            normalTypeface = Typeface.createFromAsset(context.getAssets(), path);
        }
        return normalTypeface;
    }
}
