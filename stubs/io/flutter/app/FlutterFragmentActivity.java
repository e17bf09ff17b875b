// Stand-in for the Flutter engine (io.flutter): a plain stand-in with only what the app calls.
// Shows an empty FlutterView; registrarFor hands out that view as the messenger of every plugin.
package io.flutter.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterFragmentActivity extends FragmentActivity implements PluginRegistry {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }
        };
    }
}
