/*
 * Callbacks that receive a newly inflated header or footer view so the receiver can fill it in.
 */
package com.milaRio.recyclerview.itemlistener;

import android.view.View;

public interface CreateHeaderFooterViewListener {
    /**
     * 创建头部回调
     */
    void createHeaderView(View view);

    /**
     * 创建FOOTER回调
     */
    void createFooterView(View view);
}
