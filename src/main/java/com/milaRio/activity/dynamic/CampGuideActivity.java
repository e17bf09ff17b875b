/*
 * Shows a sports camp guide that is dismissed by tapping the confirm text, by tapping its
 * surrounding layout, or by pressing the back key. Each of these paths stores true under
 * "camp_guide" in shared preferences before finishing. Every exit goes through the overridden
 * finish, which plays a custom exit animation.
 */
package com.milaRio.activity.dynamic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

/**
 * Description：运动营地引导
 */
public class CampGuideActivity extends ElneriaActivity implements View.OnClickListener {
    private LinearLayout confirmLayout;
    private TextView confirmImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_guide_activity);
        // Only initViews is called here; the other init hooks are empty.
        initViews();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        confirmLayout = (LinearLayout) findViewById(R.id.camp_guide_confirm_lay);
        confirmLayout.setOnClickListener(this);
        confirmImg = (TextView) findViewById(R.id.camp_guide_confirm);
        confirmImg.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so the given enter and exit animations apply to this
        // close.
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camp_guide_confirm: {
                // A tap judged too soon after a previous one is ignored, and nothing is written.
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                SharedPreferenceUtils.putValue(this, "camp_guide", "camp_guide", true, true);
                this.finish();
                break;
            }
            // The surrounding layout dismisses the guide in the same way as the confirm text.
            case R.id.camp_guide_confirm_lay: {
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                SharedPreferenceUtils.putValue(this, "camp_guide", "camp_guide", true, true);
                this.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key writes the flag without the double-click check.
                SharedPreferenceUtils.putValue(this, "camp_guide", "camp_guide", true, true);
                this.finish();
                break;
            default:
                break;
        }
        // The event still goes to super after the explicit finish, so default key handling
        // follows.
        return super.onKeyDown(keyCode, event);
    }
}
