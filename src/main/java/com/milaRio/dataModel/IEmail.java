/*
 * Receives a send message, a verification status or failure text.
 */
package com.milaRio.dataModel;

public interface IEmail {
    void succeed(String message);
    void failed(String message);
    void succeedState(boolean status);
}
