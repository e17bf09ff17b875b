/*
 * Holds item view-type constants; only the recommend-list type is defined.
 */
package com.milaRio.burncamp.recyclerview;

public class RecyclerItemType {


    /**
     * 推荐列表item的类型
     */
    public static final int TYPE_RECOMMEND_LIST_ITEM = 1;

}
