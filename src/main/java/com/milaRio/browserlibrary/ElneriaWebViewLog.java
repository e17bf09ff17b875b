package com.milaRio.browserlibrary;

import android.util.Log;

/**
 * Title: ElneriaWebViewLog<br>
 * Description: ElneriaWebViewLog类用以WebView内部控制Log输出<br>
 */
class ElneriaWebViewLog {


    /**
     * 判断是否需要显示Log
     */
    public static boolean isShowLog() {
        // This reads ElneriaWebView.SHOW_LOG at call time, so toggling the flag takes effect on
        // the next call.
        return ElneriaWebView.SHOW_LOG;
    }

    /**
     * 内部库Log输出类
     * @param tag 输出头
     * @param msg 信息
     */
    public static void i(String tag, String msg) {
        // When SHOW_LOG is false, nothing is written, although the caller has already built msg.
        if (ElneriaWebView.SHOW_LOG)
            Log.i(tag, msg);
    }

    /**
     * 内部库Log输出类
     * @param tag 输出头
     * @param msg 信息
     */
    public static void e(String tag, String msg) {
        if (ElneriaWebView.SHOW_LOG)
            Log.e(tag, msg);
    }

    /**
     * 内部库Log输出类
     * @param tag 输出头
     * @param msg 信息
     */
    public static void d(String tag, String msg) {
        if (ElneriaWebView.SHOW_LOG)
            Log.d(tag, msg);
    }

    /**
     * 内部库Log输出类
     * @param tag 输出头
     * @param msg 信息
     */
    public static void v(String tag, String msg) {
        if (ElneriaWebView.SHOW_LOG)
            Log.v(tag, msg);
    }

}
