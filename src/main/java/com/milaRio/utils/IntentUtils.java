package com.milaRio.utils;

import android.app.Activity;

/**
 * 页面跳转
 */
public class IntentUtils {

    /** 连接问题帮助页（设备配置页的“连接问题”也打开它） */
    public static final String CONNECTION_PROBLEMS_URL = "https://help.example/app/s3lite/linkProblem.html";

    /**
     * 称重连接失败时打开连接问题帮助页
     * @param element 当前流程：1 蓝牙，2 WiFi
     */
    public static void go2SolveConnectionProblemsActivity(Activity activity, int element) {
        WebViewUtils.jumpToWebViewAct(activity, CONNECTION_PROBLEMS_URL + "?element=" + element);
    }
}
