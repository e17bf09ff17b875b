/*
 * Runs a Runnable on a view's next animation frame via View.postOnAnimation.
 */
package com.milaRio.camera;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
