/*
 * Resizes an activity's content view while the soft keyboard is up and hides a given button
 * meanwhile. assistActivity creates an instance that stays reachable through its global-layout
 * listener. The first layout pass records the content height. Each pass then compares the visible
 * window bottom with the root height to decide whether the keyboard is showing. It either shrinks
 * the content to the visible area or restores the recorded height.
 */
package com.milaRio.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.milaRio.R;
import com.milaRio.utils.ModUtils;

public class SoftHideKeyBoardUtil {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int statusBarHeight;
    private int contentHeight;
    /**
     * Makes the first onGlobalLayout capture the unshrunk height, which is restored when the
     * keyboard goes away.
     */
    private boolean isfirst = true;
    private int padding;
    private int buttonHeight;
    private int titleHeight;

    public static void assistActivity(Activity activity, Button button) {
        // The listener registered in the constructor references this instance, so it outlives this
        // call.
        new SoftHideKeyBoardUtil(activity, button);

    }

    private SoftHideKeyBoardUtil(Activity activity, final Button button) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }

                possiblyResizeChildOfContent(button);
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        statusBarHeight = ModUtils.getStatusHeight(activity.getApplicationContext());
        titleHeight = activity.getResources().getDimensionPixelOffset(R.dimen.title_lan_min_height);
        buttonHeight = activity.getResources().getDimensionPixelOffset(R.dimen.general_button_height);
        padding = ModUtils.dip2px(activity.getApplicationContext(), 10);

    }


    private void possiblyResizeChildOfContent(Button button) {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass always runs; later passes act only
        // when the visible bottom moves.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int usableHeightSansKeyboard = rootViewHeight - usableHeightNow;
            int heightDifference = usableHeightSansKeyboard;
            // A gap of more than a quarter of the root counts as the keyboard showing; e.g. root
            // 1920 and visible bottom 1100 give 820 > 480, so the content height becomes 1100.
            if (heightDifference > (rootViewHeight / 4)) {

                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= 19) {
                    frameLayoutParams.height = rootViewHeight - heightDifference;
                } else {
                    frameLayoutParams.height = rootViewHeight - heightDifference;
                }
                button.setVisibility(View.GONE);
            } else {
                // keyboard probably just became hidden

                button.setVisibility(View.VISIBLE);
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;

        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT >= 19) {
            return r.bottom;
        } else {
            return r.bottom - r.top;
        }


    }
}
