// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): plain, no push
// service runs.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /**
     * Does nothing here; the real stopWork stops the Baidu push service.
     */
    public static void stopWork(Context context) {
    }
}
