// Stand-in for the Umeng share/login SDK (com.umeng.socialize.handler.UMWXHandler): plain, the
// WeChat client is never installed here.
package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {

    public void onCreate(Context context, PlatformConfig.APPIDPlatform platform) {
    }

    public boolean isInstall() {
        return false;
    }
}
