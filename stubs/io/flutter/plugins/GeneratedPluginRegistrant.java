// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// The app bundles no Flutter plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
