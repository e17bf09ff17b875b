/*
 * Keeps a view visible for three seconds after construction or after each show call, then sets it
 * GONE through a Runnable posted on the view. The constructor and show both reschedule the same
 * hideAction, so repeated calls push the hide back. release removes the pending action but leaves
 * the view as it is.
 */
package com.milaRio.player.control;

import android.view.View;

/**
 * 控制器显示隐藏辅助类
 */
public class ControlHider {

    private View view;
    private static final int TYPE_HIDE = 1;
    private static final int TYPE_SHOW = 2;
    int type;

    public ControlHider(View view) {
        this.view = view;
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        type = TYPE_SHOW;
        // The view is made visible first, so it starts shown and then hides after the delay.
        hide();
    }

    private void hide() {
        if (view != null) {
            view.removeCallbacks(hideAction);
            // Removing first keeps a single pending hide, so the 3000 ms always counts from the
            // latest call.
            view.postDelayed(hideAction, 3000);
        }
    }

    Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                type = TYPE_HIDE;
                view.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 显示
     */
    public void show() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            type = TYPE_SHOW;
            view.setVisibility(View.VISIBLE);
        }
        hide();
    }

    /**
     * 释放
     */
    public void release() {
        if (view != null) {
            view.removeCallbacks(hideAction);
        }
    }
}
