// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// An empty view in place of the Flutter page; no page runs. It keeps the handler each channel name
// registers, and send hands a message on a channel to that handler, as a page's message would arrive
// (a test plays the page's part).
package io.flutter.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** A message from the page: a MethodCall on a method channel, any value on a message channel; no answer goes back. */
    @Override
    public void send(String channel, Object message) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall((MethodCall) message, new MethodChannel.Result() {
            });
        } else if (handler instanceof BasicMessageChannel.MessageHandler) {
            ((BasicMessageChannel.MessageHandler<Object>) handler).onMessage(message, reply -> {
            });
        }
    }
}
