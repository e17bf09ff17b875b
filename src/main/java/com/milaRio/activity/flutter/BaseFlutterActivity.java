/*
 * Base for Flutter-hosted screens: onCreate starts Flutter initialization, puts the subclass's
 * route into the launch intent, creates a lifecycle registry, then registers the generated
 * plugins. The static toPage builds the launch intent with a message map and a jump type, and
 * starts it for a result when the jump type is 1.
 */
package com.milaRio.activity.flutter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.milaRio.activity.dynamic.BabyRecordDetails;

import io.flutter.app.FlutterFragmentActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for Flutter activities.
 */
public abstract class BaseFlutterActivity extends FlutterFragmentActivity implements LifecycleOwner {

    private static final String ROUTE_ACTION = "android.intent.action.RUN";

    public static final int  isDault  = 0;
    public static final int  isBaby  = 1;
    protected Lifecycle mLifecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlutterMain.startInitialization(this.getApplicationContext());
        // route
        getIntent().putExtra("route", getTargetPage());
        mLifecycle = new LifecycleRegistry(this);
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);

    }

    public static <P extends BaseFlutterActivity> void toPage(Context context, Class<P> cls, Map<?, ?> message, int jumpType){
        final Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(ROUTE_ACTION);
        // Copies the map into a HashMap so the extra is Serializable; a null message throws here.
        intent.putExtra("message", new HashMap<Object, Object>(message));
        intent.putExtra("jumpType", jumpType);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Jump type 1 needs an Activity context, or the cast throws; the result comes back under
        // REQUEST_ADD_WEIGHT.
        if(jumpType == 1){
            ((Activity) context).startActivityForResult(intent, BabyRecordDetails.REQUEST_ADD_WEIGHT);
        }else{
            context.startActivity(intent);
        }

    }

    /**
     * 获取目标页面路由
     */
    abstract protected String getTargetPage();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }
}
