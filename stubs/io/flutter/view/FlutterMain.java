// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
