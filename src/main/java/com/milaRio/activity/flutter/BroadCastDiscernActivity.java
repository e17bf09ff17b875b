/*
 * Opens the Flutter page "broadcast_discern" through BaseFlutterActivity.
 */
package com.milaRio.activity.flutter;

/**
 * 广播秤识别页（Flutter）
 */
public class BroadCastDiscernActivity extends BaseFlutterActivity {

    @Override
    protected String getTargetPage() {
        return "broadcast_discern";
    }
}
