/*
 * Generic callback that receives a typed result or an error message.
 */
package com.milaRio.dataModel;

public interface IBaseRespone<T> {
    void responseSucceed(T result);
    void responseFailed(String errMsg);
}
