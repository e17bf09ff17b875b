/*
 * Receives the total and sub label switch values, or failure text.
 */
package com.milaRio.dataModel;

public interface IState {
    void succeed(int totalState,int switchState);
    void failed(String message);
}
