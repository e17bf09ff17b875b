package com.milaRio.recyclerview.itemlistener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for the timeline: onDistance gets each scroll step, the scroll state and how far
 * the list is scrolled from its top; onBottom is called when the list can't scroll further down.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        onDistance(0, newState, recyclerView.computeVerticalScrollOffset());
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onDistance(dy, scrollState, recyclerView.computeVerticalScrollOffset());
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    /**
     * dy: this step, newState: the scroll state, oldState: the offset from the list's top.
     */
    public void onDistance(float dy, int newState, int oldState) {
    }

    /**
     * 滚动到底部
     */
    public void onBottom() {
    }
}
