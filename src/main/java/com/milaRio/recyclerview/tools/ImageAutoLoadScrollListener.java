/*
 * Keeps the timeline adapter's scrolling flag in step with the RecyclerView's scroll state.
 * Dragging and settling set the flag. Idle clears it and rebinds the whole data set, so rows bound
 * during the scroll can be redrawn with the flag off.
 */
package com.milaRio.recyclerview.tools;

import android.support.v7.widget.RecyclerView;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.recyclerview.adapter.DynRecyclerViewAdapter;

public class ImageAutoLoadScrollListener extends  RecyclerView.OnScrollListener{
    private DynRecyclerViewAdapter adapter;
    public ImageAutoLoadScrollListener(DynRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                adapter.setScrolling(false);
                // notifyDataSetChanged rebinds every visible row, not only those bound while
                // scrolling.
                adapter.notifyDataSetChanged();
                ElneriaLog.i("dyn_scroll", "onScrollStateChanged---\u505c\u6b62\u4e86");
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                adapter.setScrolling(true);
                ElneriaLog.i("dyn_scroll", "onScrollStateChanged---\u6ed1\u52a8\u72b6\u6001");
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                adapter.setScrolling(true);
                ElneriaLog.i("dyn_scroll", "onScrollStateChanged---\u6ed1\u52a8\u72b6\u6001");
                break;
        }
    }

    /**
     * Callback with the same parameters as RecyclerView's onScrolled, for callers that want scroll
     * offsets.
     */
    public interface OnScrolledLinstener{
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
