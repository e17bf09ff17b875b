package com.milaRio.commonlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * Application base shared by the library modules: keeps the application context, the stack of
 * open activities and the screen-lock flags that the activities raise and read.
 */
public class BaseApplication extends Application {

    // 返回前台时需要手势密码 / 指纹验证
    public static boolean isShowLocalPassword = false;
    public static boolean isShowFingerPassword = false;

    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
    private static Context mContext;

    protected final List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that isn't listed does nothing.
        activityList.remove(activity);
    }
}
