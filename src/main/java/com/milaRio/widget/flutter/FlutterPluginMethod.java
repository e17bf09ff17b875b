/*
 * Handles method calls from Flutter on the "native_get_method" channel by leaving the host
 * Activity. The method "back" only finishes it. Any other method name is read as a number: 5 opens
 * a broadcast weighing screen and other numbers open a standard one, with jumpType choosing the
 * variant. Set jumpType before calls arrive, and call registerWith so that calls are delivered.
 */
package com.milaRio.widget.flutter;

import android.app.Activity;
import android.content.Intent;

import com.milaRio.activity.weight.BabyWeightingActivity;
import com.milaRio.activity.weight.BroadCastBabyWeightingActivity;
import com.milaRio.activity.weight.BroadCastWeightingActivity;
import com.milaRio.activity.weight.WeightingActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterPluginMethod implements MethodChannel.MethodCallHandler {
    private static String ACTION_LOG = "log";

    private static String LOG_ARGUMENT = "data";

    public static String CHANNEL = "native_get_method";

    private MethodChannel channel;


    private static final String TAG = "FlutterPluginTest";

    private Activity context;
    /**
     * 1 selects the baby weighing screens; any other value, including the default 0, selects the
     * general ones.
     */
    private int jumpType;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public FlutterPluginMethod(Activity context) {

        this.context = context;
    }

    public void registerWith(PluginRegistry.Registrar registrar, FlutterPluginMethod pluginTest) {

        channel = new MethodChannel(registrar.messenger(), CHANNEL);
        channel.setMethodCallHandler(pluginTest);
    }

    private Intent intent;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("back")){
            context.finish();
            return;
        }
        // Method names other than "back" must be numeric; Integer.parseInt throws
        // NumberFormatException for a name like "open", while "5" gives 5.
        int type=Integer.parseInt(call.method);
        // For example, type 5 with jumpType 0 opens BroadCastWeightingActivity, and type 3 with
        // jumpType 1 opens BabyWeightingActivity.
        if(type==5){
            if (jumpType == 1) {
                intent = new Intent(context, BroadCastBabyWeightingActivity.class);
            } else {
                intent = new Intent(context, BroadCastWeightingActivity.class);
            }
            context.startActivity(intent);
            // After starting the new screen, the transition animations are overridden and this
            // Activity finishes, so the new screen takes its place.
            context.overridePendingTransition(-1, -1);
            context.finish();
        }else{
            if (jumpType == 1) {
                intent = new Intent(context, BabyWeightingActivity.class);
            } else {
                intent = new Intent(context, WeightingActivity.class);
            }
            context.startActivity(intent);
            context.overridePendingTransition(-1, -1);
            context.finish();
        }
    }
}
