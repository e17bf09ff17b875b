// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// Channels register their handlers here, keyed by channel name; send hands a message from the page
// to the handler of its channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);

    void send(String channel, Object message);
}
