/*
 * Opens the Flutter "weight_scale" page and connects two channels to it before sending the
 * intent's "message" extra.
 */
package com.milaRio.activity.flutter;

import android.os.Bundle;

import com.milaRio.widget.flutter.FlutterPluginBasicMessage;
import com.milaRio.widget.flutter.FlutterPluginMethod;

/**
 * 选秤页（Flutter）：同时绑定了蓝牙秤和广播秤时选择用哪台称重。
 * 页面经 native_post_message 收到角色和秤列表，选中后经 native_get_method 以秤的 attendMode 调回，进入对应称重页
 */
public class WeightScaleActivity extends BaseFlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterPluginMethod pluginMethod = new FlutterPluginMethod(this);
        // Falls back to isDault when the opener gives no jumpType.
        pluginMethod.setJumpType(getIntent().getIntExtra("jumpType", isDault));
        // Both channels are registered before the first message is sent, so the page side has a
        // channel to receive it.
        pluginMethod.registerWith(registrarFor(FlutterPluginMethod.CHANNEL), pluginMethod);
        FlutterPluginBasicMessage basicMessage = new FlutterPluginBasicMessage(this);
        basicMessage.registerWith(registrarFor(FlutterPluginBasicMessage.CHANNEL), basicMessage);
        // The extra is sent as it is, and may be null if the opener gave none.
        basicMessage.sendMessage(getIntent().getSerializableExtra("message"));
    }

    @Override
    protected String getTargetPage() {
        return "weight_scale";
    }
}
