// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// An empty view in place of the Flutter page; it keeps the channel handlers and the last message
// sent on each channel, so a test can act as the page.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, Object> messages = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message) {
        messages.put(channel, message);
    }

    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    public Object getLastMessage(String channel) {
        return messages.get(channel);
    }
}
