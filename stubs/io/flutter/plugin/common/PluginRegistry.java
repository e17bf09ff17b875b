// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
package io.flutter.plugin.common;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
