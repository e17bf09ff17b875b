/*
 * Opens the in-app web page about connection problems, titled from a string resource, with the
 * flow number passed as the element query parameter, e.g. element=2 for WiFi.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.content.Intent;

import com.milaRio.R;
import com.milaRio.activity.settings.ElneriaWebViewAct;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 称重连接失败时打开连接问题帮助页（与设备配置页的连接问题同一页）
     * @param element 当前流程：1 蓝牙，2 WiFi
     */
    public static void go2SolveConnectionProblemsActivity(Activity activity, int element) {
        Intent intent = new Intent(activity, ElneriaWebViewAct.class);
        intent.putExtra("title", activity.getString(R.string.device_question_title));
        intent.putExtra("url", "https://help.example/app/s3lite/linkProblem.html?element=" + element);
        activity.startActivity(intent);
    }
}
