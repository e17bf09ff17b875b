// Stand-in for com.github.lzyzsd.jsbridge (JsBridge library, not served): the reply to one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
