// Stand-in for com.github.lzyzsd.jsbridge (JsBridge library, not served): a handler the page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
