/*
 * One runnable drives the whole animation. start cancels any running move, starts a Scroller along
 * x only and posts itself. Each run advances the Scroller, clamps the result to the view's range
 * for flings, moves the view and posts itself again. When the Scroller finishes or an edge is hit,
 * stop(true) snaps the view to the nearest slot.
 */
package com.milaRio.widget.numberSelectView;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 用 Scroller 计算每一帧的位置并逐帧推进;结束时让控件对齐刻度
 */
public class Fling9Runnable implements IFlingRunnable {
    private final FlingRunnableView mView;
    private final int mDuration;
    private final Scroller mScroller;
    /** 惯性滑动时限制在控件的滚动范围内 */
    private boolean mBounded;

    public Fling9Runnable(FlingRunnableView view, int duration) {
        mView = view;
        mDuration = duration;
        mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    @Override
    public void startUsingDistance(int start, int distance) {
        start(start, distance, mDuration, false);
    }

    @Override
    public void startUsingVelocity(int start, int distance) {
        // 惯性滑动的时间是普通移动的两倍,减速更明显
        start(start, distance, mDuration * 2, true);
    }

    private void start(int start, int distance, int duration, boolean bounded) {
        // Drops any pending frame and the earlier scroll so that two animations never move the
        // view at once.
        mView.removeCallbacks(this);
        mScroller.forceFinished(true);
        // A zero distance gives no animation; the view snaps right away.
        if (distance == 0) {
            mView.scrollIntoSlots();
            return;
        }
        mBounded = bounded;
        mScroller.startScroll(start, 0, distance, 0, duration);
        mView.postOnAnimation(this);
    }

    @Override
    public void stop(boolean scrollIntoSlots) {
        mView.removeCallbacks(this);
        mScroller.forceFinished(true);
        if (scrollIntoSlots) {
            mView.scrollIntoSlots();
        }
    }

    @Override
    public boolean isFinished() {
        return mScroller.isFinished();
    }

    @Override
    public void run() {
        boolean more = mScroller.computeScrollOffset();
        int x = mScroller.getCurrX();
        // Only velocity starts are bounded: on reaching either edge the position is clamped and
        // the animation ends early.
        if (mBounded) {
            if (x < mView.getMinX()) {
                x = mView.getMinX();
                more = false;
            } else if (x > mView.getMaxX()) {
                x = mView.getMaxX();
                more = false;
            }
        }
        mView.trackMotionScroll(x);
        if (more) {
            mView.postOnAnimation(this);
        } else {
            // Every animation that runs to its end finishes by snapping into a slot.
            stop(true);
        }
    }
}
