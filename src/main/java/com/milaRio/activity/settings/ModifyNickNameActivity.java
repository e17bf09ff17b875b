/*
 * Lets the user edit the current role's nickname and send it to the server. onCreate builds the
 * views, then data and handler, then the controller, in that order. submitInfo checks the text,
 * writes it into cacheRole and passes cacheRole to WriteInfoController.updateRole. The reply comes
 * back through MyHandler, which ends the loading state and then runs either updateRoleSucceed or a
 * toast. updateRoleSucceed saves cacheRole locally, makes it the app's current role, returns the
 * name to the caller and broadcasts the role change.
 */
package com.milaRio.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;

/**
 *
 * 设置昵称
 *
 */
public class ModifyNickNameActivity extends ElneriaActivity implements View.OnClickListener {
    private ElneriaApplication app;
    /**
     * Working role that the edit is written into; app.getCurrentRole() stays the reference that
     * updateRoleSucceed compares against.
     */
    private RoleEntity cacheRole;
    private BaseController controller;

    private ImageButton clearButton;

    private EditText name;

    private TextView titleLeft;
    private TextView titleMiddleUp;
    private MyHandler handler;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.win_modify_nickname);
        app = AppUtil.getApp(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setTitle();
        // initView must run before initData because initData writes into name, and initData must
        // run before initController because the controller is given the handler that initData
        // creates.
        initView();
        initData();
        initController();
    }

    @Override
    protected void setTitle() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleMiddleUp = (TextView) findViewById(R.id.title_middle);
        titleMiddleUp.setText(R.string.setting_setting_name);

        titleLeft.setBackgroundResource(R.drawable.icon_back_white);
        titleLeft.setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.title_right);
        right.setBackgroundResource(R.drawable.icon_confirm_white);
        right.setOnClickListener(this);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        handler = new MyHandler(this);
        // A new RoleEntity is built from the current role, so the old values on
        // app.getCurrentRole() remain available to updateRoleSucceed until setCurrentRole replaces
        // them.
        cacheRole = new RoleEntity(app.getCurrentRole());
        name.setText(getIntent().getStringExtra("nickname"));
        //移动光标到文本的最后
        name.requestFocus();
        // Puts the cursor after the last character, e.g. at offset 4 for a four-letter nickname.
        name.setSelection(name.getText().toString().length());
        // The keyboard toggle runs 200 ms later on a Handler bound to this thread's looper, after
        // requestFocus has been issued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        },200);
    }

    private void initView() {
        clearButton = (ImageButton) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        name = (EditText) findViewById(R.id.nick_name);
    }


    @Override
    protected void initController() {
        controller = new WriteInfoController(this, handler);
    }

    /**
     * Text that is empty after trimming, e.g. "   ", stops here with the input_nickname toast;
     * text rejected by ModUtils.isNickName stops with nickname_err. In both cases no request is
     * made.
     */
    private void submitInfo() {
        String name_ = name.getText().toString().trim();
        if (TextUtils.isEmpty(name_)) {
            ElneriaToast.showToast(this, R.string.input_nickname);
            return;
        }
        if (!ModUtils.isNickName(name_)) {
            ElneriaToast.showToast(this, R.string.nickname_err);
            return;
        }

        // A role with a positive remote_user_id gets the text as its remark name; any other role
        // gets it as its own name.
        if (cacheRole.getRemote_user_id() > 0) {
            cacheRole.setRemark_name(this.name.getText().toString());
        } else {
            cacheRole.setName(this.name.getText().toString());
        }
        cacheRole.setIs_athlete(false);
        // The loading state stays up until MyHandler receives a reply and calls dissMissLoading.
        showLoading();
        if (controller != null) {
            ((WriteInfoController) controller).updateRole(cacheRole);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The keyboard is hidden before leaving or submitting, so it does not stay on
                // screen over the next view.
                dismissKeyboard();
                this.finish();
                break;
            case R.id.title_right:
                dismissKeyboard();
                submitInfo();
                break;
            case R.id.clear:
                name.setText("");
                break;
            default:
                break;
        }
    }

    private void dismissKeyboard() {
        // Runs only while some view holds focus, because the window token is taken from the
        // focused view.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 隐藏键盘
            name.clearFocus();
        }
    }
    private void showKeyboard(){
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if the keyboard
        // is hidden at that moment.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//显示键盘
    }

    /**
     * A static class that holds the activity only through a WeakReference, so queued replies do
     * not keep a finished activity alive; once the activity is collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<ModifyNickNameActivity> ref;

        MyHandler(ModifyNickNameActivity p) {
            this.ref = new WeakReference<ModifyNickNameActivity>(p);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ref == null || this.ref.get() == null) {
                return;
            }
            // Loading is dismissed for every message, including codes the switch does not handle.
            this.ref.get().dissMissLoading();
            switch (msg.what) {
                // 4110 runs the success path; 4113 and 4107 show the text of msg.obj as a toast.
                case 4110:
                    this.ref.get().updateRoleSucceed();
                    break;
                case 4113:
                    this.ref.get().showMessage(msg.obj.toString());
                    break;
                case 4107:
                    this.ref.get().showMessage(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

    private void showMessage(String str) {
        ElneriaToast.showToast(getApplicationContext(), str);
    }

    private void updateRoleSucceed() {
        // A role-info row is inserted only when goal_fat is positive and the height, birthday or
        // goal weight differs from the current role.
        if (cacheRole.getGoal_fat() > 0 && (cacheRole.getHeight() != app.getCurrentRole().getHeight() || !cacheRole.getBirthday().equals(app.getCurrentRole().getBirthday()) || cacheRole.getGoal_weight() != app.getCurrentRole().getGoal_weight())) {
            OperationDB_Role.insertToRoleInfos(this, cacheRole);
        }
        OperationDB_Role.updateRoleDB(this, cacheRole);
        if(!cacheRole.getBirthday().equals(app.getCurrentRole().getBirthday())){
            SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(this);
        }
        // The comparisons above must run before this call, because after it app.getCurrentRole()
        // returns cacheRole.
        app.setCurrentRole(cacheRole);
        Intent intent2 = new Intent();
        intent2.putExtra("nickName", name.getText().toString().trim());
        // The trimmed name goes back to the caller under "nickName" with result code 101, and the
        // broadcast carries the role id to listeners of the update action.
        setResult(101, intent2);
        Intent intent = new Intent();
        intent.putExtra("CURRENT_ROLE_ID", cacheRole.getRole_id());
        intent.setAction("com.elneria.setting.updateRoleMessage");
        sendBroadcast(intent);
        this.finish();
    }
}
