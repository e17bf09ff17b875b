/*
 * Lets the signed-in user attach an email address to the account, using one of two server calls
 * depending on whether the user already has a password. The confirm button runs handlerConfirm,
 * which calls the controller. The controller's replies arrive as messages in BindEmailHandler,
 * which updates the cached user in the local user database and asks EmailDataModel to send an
 * email. The data model is given this activity as its IEmail listener, and succeed opens the
 * success screen with the entered address. The userEntity loaded in initData is shared by view
 * setup, the confirm step and both success paths.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.AccountBindOrUnBindController;
import com.milaRio.controller.BaseController;
import com.milaRio.dataModel.EmailDataModel;
import com.milaRio.dataModel.IEmail;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;

import java.lang.ref.WeakReference;

/**
 * 绑定邮箱页面
 */
public class BindEmailAct extends ElneriaActivity implements View.OnClickListener,
        TextWatcher,IEmail {

    private ElneriaApplication app;
    /**
     * Read once in initData from the application; both server calls take userId, and only the
     * register call also takes roleId.
     */
    private long userId, roleId;
    /**
     * Current user from the application; its has_password flag decides whether the password row is
     * shown and which server call is made, and both success paths modify and save it.
     */
    private UserEntity userEntity;
    private BindEmailHandler handler; // Handler对象
    private BaseController controller;  // Controller对象
    private EmailDataModel dataModel; //Email DataModel 对象
    private TextView backImgv, titleTv;
    private EditText emailAddressTv, pwdTv;
    private ImageView addressClearImgv, pwdClearImgv;
    private Button confirmBtn;
    private RelativeLayout pwdLayout;
    /**
     * Copied from the inputs when confirm is pressed; email is later stored on the user and passed
     * to the success screen.
     */
    private String email, pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_bind_email);
        // initData runs first because initViews reads userEntity and initController needs the
        // handler; setTitle must precede initEvents, which attaches a listener to the back view
        // that setTitle finds.
        this.initData();
        this.setTitle();
        this.initViews();
        this.initEvents();
        this.initController();
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initViews()
     */
    @Override
    protected void initViews() {
        pwdLayout = (RelativeLayout) findViewById(R.id.pwd_layout);
        emailAddressTv = (EditText) findViewById(R.id.email_address_text);
        pwdTv = (EditText) findViewById(R.id.pwd_text);
        addressClearImgv = (ImageView) findViewById(R.id.address_clear);
        pwdClearImgv = (ImageView) findViewById(R.id.pwd_clear);
        confirmBtn = (Button) findViewById(R.id.confirm_button);

        ModUtils.setTypeface(this.getApplicationContext(), emailAddressTv, "Regular.otf");
        // A user who already has a password only needs the address, so the password row is hidden;
        // otherwise a password is collected for the register call.
        if (userEntity.isHas_password()) {
            pwdLayout.setVisibility(View.GONE);
        }else {
            pwdLayout.setVisibility(View.VISIBLE);
        }

        setButtonBg(confirmBtn);
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#setTitle()
     */
    @Override
    protected void setTitle() {
        backImgv = (TextView) findViewById(R.id.title_left);
        backImgv.setBackgroundResource(R.drawable.icon_back_black);

        titleTv = (TextView) findViewById(R.id.title_middle);
        titleTv.setText(this.getString(R.string.bund_email));

        ModUtils.setTypeface(this.getApplicationContext(), titleTv, "Regular.otf");
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initEvents()
     */
    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        addressClearImgv.setOnClickListener(this);
        pwdClearImgv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        emailAddressTv.addTextChangedListener(this);
        // The password field only toggles its own clear icon; unlike the email field it never
        // enables or disables the confirm button.
        pwdTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(s.toString()))
                {
                    pwdClearImgv.setVisibility(View.GONE);
                }else{
                    pwdClearImgv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initData()
     */
    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        userId = app.getUserId_2();
        roleId = app.getRoleId();
        userEntity = app.getCurrentUser();
        // Created before initController, which hands this handler to the controller as the
        // destination for its results.
        handler = new BindEmailHandler(this);
        dataModel = new EmailDataModel(this.getApplicationContext(), this);
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initController()
     */
    @Override
    protected void initController() {
        controller = new AccountBindOrUnBindController(this, handler);
    }

    /**
     * 页面点击事件响应
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.title_left:
                finish();
                break;

            case R.id.address_clear:
                // Clearing the text fires afterTextChanged, which disables confirm and hides this
                // icon again.
                emailAddressTv.setText("");
                break;
            case R.id.pwd_clear:
                pwdTv.setText("");
                break;
            case R.id.confirm_button:
                handlerConfirm();
                break;

            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        // An empty address disables confirm and hides the clear icon, and any text re-enables
        // both; the password field has no effect here.
        if (TextUtils.isEmpty(s.toString()))
        {
            confirmBtn.setEnabled(false);
            addressClearImgv.setVisibility(View.GONE);
        }else{
            confirmBtn.setEnabled(true);
            addressClearImgv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failed(String errorMsg) {
        // Both callbacks dismiss the loading indicator first; on failure the model's message is
        // shown as a toast.
        dissMissLoading();
        showMessage(errorMsg);
    }

    @Override
    public void succeed(String userId) {
        dissMissLoading();
        go2BindEmailSucceedAct();
    }

    @Override
    public void succeedState(boolean succeed) {

    }

    private void handlerConfirm()
    {
        // With no network the controller is not called and only a toast is shown. Otherwise
        // has_password picks the call: bindEmail for a user with a password, or
        // registerAccountByEmail, which also sends roleId and the typed password.
        if (NetWorkUtils.isNetworkConnected(getApplicationContext()))
        {
            email = emailAddressTv.getText().toString();
            pwd = pwdTv.getText().toString();

            if (userEntity.isHas_password()) {
                showLoading();
                ((AccountBindOrUnBindController) controller).bindEmail(userId, email);
            }else {
                showLoading();
                ((AccountBindOrUnBindController) controller).registerAccountByEmail(userId, roleId, email, pwd);
            }

        } else
        {
            // 显示网络不可用提示框
            showMessage(this.getString(R.string.network_fail));
        }
    }

    /**
     * Also dismisses the loading indicator, so error paths can call it while a request is still
     * showing loading.
     */
    private void showMessage(String message) {
        dissMissLoading();
        ElneriaToast.showToast(this.getApplicationContext(), message);
    }

    /**
     * Runs for reply 4112. The email is written onto the shared user and saved locally; sendEmail
     * is called only if the update reports at least one changed row, and otherwise the flow stops
     * here without a message.
     */
    private void bindEmailSucceed() {
        userEntity.setEmail(email);
        if (OperationDB_User.updateUserDB(getApplicationContext(), userEntity) > 0) {
            dataModel.sendEmail(2, emailAddressTv.getText().toString());
        }
    }

    /**
     * Runs for reply 4113; same as bindEmailSucceed, but it also records that the user now has a
     * password before saving.
     */
    private void registerEmailSucceed() {
        userEntity.setEmail(email);
        userEntity.setHas_password(1);
        if (OperationDB_User.updateUserDB(getApplicationContext(), userEntity) > 0) {
            dataModel.sendEmail(2, emailAddressTv.getText().toString());
        }
    }

    private void go2BindEmailSucceedAct()
    {
        Intent intent = new Intent(this, BindEmailSucceedAct.class);
        // The key emailAddress must match the one BindEmailSucceedAct reads in initData.
        intent.putExtra("emailAddress", this.email);
        this.startActivity(intent);
    }

    /**
     * 处理绑定邮箱结果的Handler
     */
    static class BindEmailHandler extends Handler
    {
        /**
         * Held weakly so a pending message does not keep a finished activity in memory; replies
         * that arrive after it is collected are dropped.
         */
        WeakReference<BindEmailAct> ref;

        BindEmailHandler(BindEmailAct activity)
        {
            ref = new WeakReference<BindEmailAct>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (ref != null && ref.get() != null)
            {
                // Every reply, success or not, first dismisses the loading shown in
                // handlerConfirm.
                ref.get().dissMissLoading();
                switch (msg.what)
                {
                    case 4113:
                        ref.get().registerEmailSucceed();
                        break;
                    case 4112:
                        ref.get().bindEmailSucceed();
                        break;

                    default:
                        // Any other code is treated as an error: the message object's text is
                        // shown if present, else the generic network failure text.
                        ref.get().showMessage(
                                msg.obj != null ? msg.obj.toString()
                                        : ref.get().getString(
                                        R.string.network_fail));
                        break;
                }
            }
        }
    }
}
