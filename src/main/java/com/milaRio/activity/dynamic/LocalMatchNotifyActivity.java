/*
 * Shows a full-screen notice for one role, with its head picture and name, that pops in with a
 * scale animation and closes only through its button. initData loads the role named by the roleId
 * extra, falling back to the current role, and must run before initViews, which reads it.
 * initViews in turn must run before initAnim, which animates mainLayout. Pressing the button saves
 * a per-role preference from the checkbox, then plays a shrink animation whose end finishes the
 * activity.
 */
package com.milaRio.activity.dynamic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

public class LocalMatchNotifyActivity extends ElneriaActivity implements View.OnClickListener {

    /**
     * Built in initAnim and started only by finishActivity; its end listener finishes the
     * activity.
     */
    private ScaleAnimation closeAnimation;
    private RelativeLayout mainLayout;
    private CheckBox checkBox;
    private RoleEntity assignRole;

    @Override
    protected void initController() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_local_match_notify);
        // The window is stretched to fill the screen and its window animations are cleared, so
        // only the scale animations below are seen.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = 0;
        onWindowAttributesChanged(wlp);
        initData();
        initViews();
        initAnim();
    }

    @Override
    protected void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        SimpleDraweeView simpleDraweeView = findViewById(R.id.head_img);
        String headUrl = assignRole.getHead_portrait_url();
        if (TextUtils.isEmpty(headUrl)) {
            if (assignRole.getSex() == 1) {
                headUrl = "res:///" + R.drawable.head_default_male;
            } else {
                headUrl = "res:///" + R.drawable.head_default_female;
            }
            SimpleDraweeView simpleDraweeView02 = findViewById(R.id.head_bg);
            simpleDraweeView02.setImageURI(Uri.parse("res:///" + R.drawable.local_match_head_bg));
        }
        simpleDraweeView.setImageURI(Uri.parse(headUrl));
        TextView notifyContent = findViewById(R.id.notify_content);
        // A role with a remote user id above 0 is shown by its remark name, and any other by its
        // own name.
        String name = assignRole.getRemote_user_id() > 0 ? assignRole.getRemark_name() : assignRole.getName();
        notifyContent.setText(getString(R.string.local_match_save_notify_two, name));
        checkBox = findViewById(R.id.checkBox);
        findViewById(R.id.btn_i_know).setOnClickListener(this);
    }

    private void initAnim() {
        // Grows from 0 to full size around a pivot at 90% of width and height, near the bottom
        // right, overshooting slightly over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mainLayout.startAnimation(scaleAnimation);

        // Shrinks to nothing toward a pivot at 10%, near the top left. fillAfter keeps the view
        // hidden until finish takes effect.
        closeAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        closeAnimation.setDuration(300);
        closeAnimation.setInterpolator(new AnticipateInterpolator());
        closeAnimation.setFillAfter(true);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                overridePendingTransition(-1, -1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void initData() {
        // roleId defaults to -1 when absent. When no role is found, the current role is used
        // instead.
        assignRole = OperationDB_Role.selectRoleDB(this, getIntent().getLongExtra("roleId", -1));
        if (assignRole == null) {
            assignRole = AppUtil.getApp(this).getCurrentRole();
        }
    }

    @Override
    protected void setTitle() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_know:
                // Stores -1 when the box is checked and 0 otherwise, keyed by the current role id
                // rather than assignRole's. For example, role 12 with the box checked stores "12"
                // = -1 in local_match_assign_notify_type.
                SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type", String.valueOf(AppUtil.getApp(this).getRole_id()), checkBox.isChecked() ? -1 : 0);
                // Closing goes through the shrink animation; finish runs in its end listener.
                finishActivity();
                break;
        }
    }

    public void finishActivity() {
        mainLayout.startAnimation(closeAnimation);
    }

    /**
     * Because super is not called, the back key is consumed here.
     */
    @Override
    public void onBackPressed() {
        // 返回键不关闭，只能通过按钮关闭
    }
}
