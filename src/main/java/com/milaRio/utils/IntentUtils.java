package com.milaRio.utils;

import android.app.Activity;

import com.milaRio.commonlibrary.internet.core.RequestEntity;

/**
 * 页面跳转
 */
public class IntentUtils {

    /** 连接问题帮助页 */
    public static final String CONNECTION_PROBLEMS_URL = "https://a.healthapp.example"
            + (RequestEntity.isPre ? ":10000" : "") + "/app/platformtag/connectionProblems.html";

    /**
     * 称重连接失败时打开连接问题帮助页
     * @param element 当前流程：1 蓝牙，2 WiFi
     */
    public static void go2SolveConnectionProblemsActivity(Activity activity, int element) {
        WebViewUtils.jumpToWebViewAct(activity, CONNECTION_PROBLEMS_URL + "?element=" + element);
    }
}
