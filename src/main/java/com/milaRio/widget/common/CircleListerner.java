/*
 * Declares a single no-argument reset callback for implementers to supply.
 */
package com.milaRio.widget.common;

/**
 * desc   : 重置回调接口
 */
public interface CircleListerner {
    public abstract void reset();
}
