/*
 * Callbacks for timeline row events: a plain click, a right-side click with its position, and a
 * delete, each passed the row's TimeLineEntity.
 */
package com.milaRio.recyclerview.itemlistener;

import android.view.View;

import com.milaRio.model.dynamic.TimeLineEntity;

public interface RecyclerViewItemListener {
    /**
     * 点击item 事件
     */
    void onItemClick(View view, TimeLineEntity timeLineEntity);

    void onItemRightClick(View view, int position, TimeLineEntity timeLineEntity);
    /**
     * 删除item 事件
     */
    void onItemDelete(View view, int position, TimeLineEntity timeLineEntity);
}
