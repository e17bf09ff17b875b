// Stand-in for com.github.lzyzsd.jsbridge (JsBridge library, not served): answers a page message no
// named handler takes with an empty reply.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // The library's default handler replies with a fixed non-empty text instead.
            function.onCallBack("");
        }
    }
}
