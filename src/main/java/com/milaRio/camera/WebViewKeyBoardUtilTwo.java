/*
 * Resizes a caller-supplied view so it fits above the soft keyboard, and restores its height when
 * the keyboard goes away. The constructor registers the object as a global-layout listener on the
 * activity content's first child, so it starts working as soon as it is built. On each layout pass
 * it compares the visible window-frame height with the value from the previous pass. Only when
 * that height changes does it set the second view's height and, on the hidden branch, tell the
 * host activity to update its bottom layout. The last measured height is kept in a field between
 * passes.
 */
package com.milaRio.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.commonlibrary.log.ElneriaLog;

public class WebViewKeyBoardUtilTwo implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "WebViewKeyBoardUtil";

    //状态栏高度
    int statusBarHeight;
    private View mChildOfContent;
    private View mChildOfContent2;
    //键盘高度
    private int KEYBOARDHEIGHT = 330;
    private FrameLayout.LayoutParams frameLayoutParams;
    private RelativeLayout.LayoutParams frameLayoutParams2;
    private boolean isRanzhi;
    private Activity activity;

    public WebViewKeyBoardUtilTwo(Activity activity, View mChildOfContent2) {
        this.activity = activity;
        // The cast and getChildAt(0) require that the activity has already set its content view
        // before this object is constructed.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        this.mChildOfContent2 = mChildOfContent2;
        // Requires the supplied view's parent to be a RelativeLayout, otherwise this cast throws
        // ClassCastException.
        frameLayoutParams2 = (RelativeLayout.LayoutParams) this.mChildOfContent2
                .getLayoutParams();
        // Looks up the platform status bar dimension; if it is not found, resourceId is 0 and
        // statusBarHeight stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            // A reported height above 80 pixels is replaced by 0, so the heights set later then
            // get no status-bar offset.
            if (statusBarHeight > 80) {
                statusBarHeight = 0;
            }
            ElneriaLog.e(TAG, "statusBarHeight1: " + statusBarHeight);
        }

    }

    public boolean isRanzhi() {
        return isRanzhi;
    }

    public void setRanzhi(boolean ranzhi) {
        isRanzhi = ranzhi;
    }

    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always resizes the
     * view.
     */
    private int usableHeightPrevious;

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    private void possiblyResizeChildOfContent() {
        Log.i(TAG, "frameLayoutParams.height: " + frameLayoutParams.height + "   frameLayoutParams.width: " + frameLayoutParams.width);
        Log.i(TAG, "frameLayoutParams2.height: " + frameLayoutParams2.height + "   frameLayoutParams2.width: " + frameLayoutParams2.width);
        int usableHeightNow = computeUsableHeight();
        Log.i(TAG, "usableHeightNow: " + usableHeightNow + "   usableHeightPrevious: " + usableHeightPrevious);
        // requestLayout below triggers another global layout. Because usableHeightPrevious is
        // updated first, that pass finds the heights equal and stops, instead of resizing again
        // and again.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            Log.i(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard + "   heightDifference: " + heightDifference);
            // Example: root height 1920 and visible height 1000 give a difference of 920, which is
            // more than 480, so the height becomes 1000 plus the status bar. A visible height of
            // 1850 gives a difference of 70, so the full 1920 plus the status bar is used.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams2.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams2.height = usableHeightSansKeyboard + statusBarHeight;
                // Only these two activity types are notified; other hosts get the resize alone.
                if (activity instanceof PictureTagActivity) {
                    ((PictureTagActivity) activity).disposeBottomLayout(false);
                } else if (activity instanceof DiscoveryWebView) {
                    ((DiscoveryWebView) activity).disposeBottomLayout(false);
                }
            }
            mChildOfContent2.requestLayout();
            Log.i(TAG, "frameLayoutParams.height: " + frameLayoutParams.height + "   frameLayoutParams.width: " + frameLayoutParams.width);
            Log.i(TAG, "frameLayoutParams2.height: " + frameLayoutParams2.height + "   frameLayoutParams2.width: " + frameLayoutParams2.width);
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Returns the height of the window's visible display frame, from its top to its bottom edge;
     * this shrinks while the keyboard covers part of the window.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        Log.i(TAG, "r.bottom: " + r.bottom + "  r.top: " + r.top);
        return (r.bottom - r.top);
    }

}
