// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager): plain, no push service runs and no
// receipt is sent.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /**
     * Always false here; the GeTui SDK reports whether the receipt was sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
