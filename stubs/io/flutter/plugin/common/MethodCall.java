// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
