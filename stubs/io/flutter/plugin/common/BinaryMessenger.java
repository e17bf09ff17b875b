// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// Channels register their handlers here, keyed by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);

    void send(String channel, Object message);
}
