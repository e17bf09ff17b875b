package com.milaRio.widget.numberSelectView;

import android.content.Context;

/**
 * 刻度尺的滑动动画: 从起点按距离或按惯性移动,每一帧通过 FlingRunnableView 回传位置
 */
public interface IFlingRunnable extends Runnable {

    /**
     * 使用滑动动画的控件
     */
    interface FlingRunnableView {
        /** 移动到绝对位置 */
        void trackMotionScroll(int position);

        /** 动画结束后对齐到最近的刻度 */
        void scrollIntoSlots();

        /**
         * Lowest position a velocity fling may reach.
         */
        int getMinX();

        /**
         * Highest position a velocity fling may reach.
         */
        int getMaxX();

        Context getContext();

        /** 下一帧执行 */
        void postOnAnimation(Runnable action);

        /**
         * Drops a pending frame before a new animation starts, or on stop.
         */
        boolean removeCallbacks(Runnable action);
    }

    /** 从 start 移动 distance 像素 */
    void startUsingDistance(int start, int distance);

    /** 惯性滑动: 从 start 减速移动 distance 像素,停在 getMinX 与 getMaxX 之间 */
    void startUsingVelocity(int start, int distance);

    /** 停止动画, scrollIntoSlots 为 true 时对齐刻度 */
    void stop(boolean scrollIntoSlots);

    boolean isFinished();
}
