/*
 * Writes the given message to the debug log under the WindowWidget tag.
 */
package com.milaRio.commonlibrary.view;

import android.util.Log;

/**
 * 调试日志：网页桥接收到的消息
 */
public class WindowWidget {

    private static final String TAG = "WindowWidget";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
