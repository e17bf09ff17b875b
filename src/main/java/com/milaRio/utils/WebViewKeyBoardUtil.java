/*
 * Watches global layout changes of the activity's content view to detect the soft keyboard and
 * resize that view, optionally telling a WebView page through JavaScript. Each layout pass
 * compares the visible window height with the previous one. On a change, a gap of more than a
 * quarter of the root height counts as keyboard shown and the view is shrunk to the visible
 * height; otherwise it is restored to the root height. setRanzhi, isCallJS and setKeyBoardJSMethod
 * choose which JavaScript calls are made.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.milaRio.commonlibrary.log.ElneriaLog;

public class WebViewKeyBoardUtil implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "WebViewKeyBoardUtil";
    /**
     * Fixed height passed to getKeyBoard when the keyboard shows; it is not measured.
     */
    private int KEYBOARDHEIGHT = 330;
    private String keyBoardJSMethod;
    private int statusBarHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;
    private View mChildOfContent;
    private WebView webView;
    // 是否通知给JS键盘的状态
    private boolean isCallJS = false;
    private boolean isRanzhi;

    public WebViewKeyBoardUtil(Activity activity, WebView webView) {
        // Requires the content frame to have at least one child, whose layout params must be
        // FrameLayout.LayoutParams for the cast below.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        this.webView = webView;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // statusBarHeight stays 0 when the system dimension is not found.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            ElneriaLog.e(TAG, "statusBarHeight1: " + statusBarHeight);
        }
    }

    public boolean isRanzhi() {
        return isRanzhi;
    }

    /**
     * 判断是否是燃脂 H5的界面
     *
     * @param ranzhi
     */
    public void setRanzhi(boolean ranzhi) {
        isRanzhi = ranzhi;
    }

    /**
     * 是否在键盘隐藏时通知JS
     *
     * @param isCallJS
     */
    public void isCallJS(boolean isCallJS) {
        this.isCallJS = isCallJS;
    }

    public void setKeyBoardJSMethod(String keyBoardJSMethod) {
        this.keyBoardJSMethod = keyBoardJSMethod;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        ElneriaLog.i(TAG, "usableHeightNow: " + usableHeightNow + "   usableHeightPrevious: " + usableHeightPrevious);
        // The first pass only records the height, so no resize happens until the height changes.
        if (usableHeightPrevious == 0) {
            usableHeightPrevious = usableHeightNow;
        }
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ElneriaLog.i(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard + "   heightDifference: " + heightDifference);
            // Example: a root of 1920 and a usable height of 1000 give a difference of 920, above
            // 480, so the height becomes 1000 plus statusBarHeight.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                disposeKeyBoard(true);
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // keyboard probably just became hidden
                disposeKeyBoard(false);
                ElneriaLog.e(TAG, "isCallJS: " + isCallJS + "   keyBoardJSMethod: " + keyBoardJSMethod);
                if (isCallJS) {
                    // Only the hidden state is sent, and keyBoardJSMethod must have been set,
                    // because it is pasted in as the function name.
                    disposeKeyBoardStatus(false);
                }
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private void disposeKeyBoard(boolean visible) {
        if (isRanzhi) {
            if (visible) {
                webView.loadUrl("javascript:getKeyBoard(true, " + KEYBOARDHEIGHT + ")");
            } else {
                webView.loadUrl("javascript:getKeyBoard(false, 0)");
            }
        }
    }

    private void disposeKeyBoardStatus(boolean visible) {
        webView.loadUrl("javascript:" + keyBoardJSMethod + "(" + visible + ")");
    }

    /**
     * 计算mChildOfContent可见高度
     * (屏幕高度-键盘高度)
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        ElneriaLog.i(TAG, "r.bottom: " + r.bottom + "  r.top: " + r.top);
        // Height of the visible window frame, which shrinks while the keyboard covers part of it.
        return (r.bottom - r.top);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }
}
