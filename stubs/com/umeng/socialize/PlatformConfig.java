// Stand-in for the Umeng share/login SDK (com.umeng.socialize.PlatformConfig).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public static class APPIDPlatform {

        public APPIDPlatform(SHARE_MEDIA media) {
        }
    }
}
