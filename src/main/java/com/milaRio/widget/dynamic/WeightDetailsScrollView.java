package com.milaRio.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the weight details screens that reports its scroll position, so the screen can
 * fade its compact header in.
 */
public class WeightDetailsScrollView extends ScrollView {

    /**
     * Only one listener is kept; setting another replaces it, and null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public WeightDetailsScrollView(Context context) {
        super(context);
    }

    public WeightDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightDetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the vertical offset t is passed on; horizontal scroll values are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // This runs on every scroll change, including scrollTo from code, so the listener
            // should be cheap.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param scrollY 当前的纵向滚动距离
         */
        void onScroll(int scrollY);
    }
}
