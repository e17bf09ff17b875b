/*
 * Lets a caller show a loading state and later dismiss it.
 */
package com.milaRio.commonlibrary.callback;

public interface SetCardCallback {

    /**
     * 加载中
     */
    void loading();

    /**
     * dismiss dialog
     */
    void dismiss();
}
