/*
 * Scroll callbacks: distance updates with an alpha and a flag, and reaching the bottom.
 */
package com.milaRio.recyclerview.itemlistener;

public interface OnBottomListener {
    /**
     * 距离底部距离
     */
    void onDistance(float scrollY, int alpha, int flag);


    /**
     * 滚动到底部回调
     */
    void onBottom();
}
