// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// An empty view in place of the Flutter page; no page runs, so channel handlers are never called
// and messages sent to the page go nowhere.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends View implements BinaryMessenger {

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
    }

    @Override
    public void send(String channel, Object message) {
    }
}
