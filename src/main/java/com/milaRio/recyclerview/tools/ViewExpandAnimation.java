package com.milaRio.recyclerview.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or folds a view by animating its bottom margin. A folded view has a bottom margin of minus
 * its height (or has never been laid out) and is opened to margin 0; an open view is folded and is
 * GONE when the animation ends.
 */
public class ViewExpandAnimation extends Animation {

    private static final int DURATION = 300;

    private final View view;
    private final ViewGroup.MarginLayoutParams params;
    private final int marginStart;
    private final int marginEnd;

    public ViewExpandAnimation(View view) {
        this.view = view;
        setDuration(DURATION);
        params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.bottomMargin >= 0 && view.getHeight() == 0) {
            // 未布局过的折叠view:先测量出高度
            int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0, 0);
            params.bottomMargin = -view.getMeasuredHeight();
        }
        marginStart = params.bottomMargin;
        marginEnd = marginStart == 0 ? -view.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
        } else {
            params.bottomMargin = marginEnd;
            if (marginEnd != 0) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }
}
