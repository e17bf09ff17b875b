/*
 * Generic callback that reports a success value or a failure string.
 */
package com.milaRio.callback;

public interface ChallengeInterface<T> {
    void Sucess(T list);
    void Faild(String errorType);
}
