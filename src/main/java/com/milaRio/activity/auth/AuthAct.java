/*
 * Reads the client extras, asks the controller for client details with the current user id, and
 * waits on AuthHandler for the result. A successful login fills the page and stores scope, which
 * the agree button then sends back in the approval request. Approval success returns the tokens
 * through AuthWeightUtils; either failure opens AuthErrorAct and closes this page. Back, the title
 * back view and cancel all return a CANCEL result.
 */
package com.milaRio.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.AuthController;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.utils.AuthWeightUtils;

import java.lang.ref.WeakReference;

/**
 * 第三方应用授权：显示请求授权的应用与数据范围，同意后取得令牌并回传给第三方。
 * The client's id, secret and tid come as the "client_id", "client_secret" and "tid" extras; the
 * result goes back through the client schema held in ThirdPartyModel.
 */
public class AuthAct extends ElneriaActivity implements View.OnClickListener {

    private AuthController controller;
    private AuthHandler handler;
    private String clientId;
    private String clientSecret;
    private String tId;
    /**
     * Stays null until the client details arrive; agree is disabled until then, so the button
     * never sends a null scope.
     */
    private String scope;

    private TextView titleText;
    private TextView backView;
    private SimpleDraweeView clientIcon;
    private TextView clientNameText;
    private TextView scopeText;
    private TextView tipsText;
    private Button agreeButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_auth);
        // initData must run first, because initController passes the handler to the controller;
        // views must be found before initEvents attaches listeners to them.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        clientId = intent.getStringExtra("client_id");
        clientSecret = intent.getStringExtra("client_secret");
        tId = intent.getStringExtra("tid");
        handler = new AuthHandler(this);
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.auth_title);
        backView = (TextView) findViewById(R.id.title_left);
        backView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initViews() {
        clientIcon = (SimpleDraweeView) findViewById(R.id.auth_client_icon);
        clientNameText = (TextView) findViewById(R.id.auth_client_name);
        scopeText = (TextView) findViewById(R.id.auth_scope);
        tipsText = (TextView) findViewById(R.id.auth_tips);
        agreeButton = (Button) findViewById(R.id.auth_agree_btn);
        cancelButton = (Button) findViewById(R.id.auth_cancel_btn);
        // Enabled again only in showClient, after the client details have loaded.
        agreeButton.setEnabled(false);
    }

    @Override
    protected void initEvents() {
        backView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new AuthController(this, handler);
        // The loading view is dismissed by the handler when any controller message arrives.
        showLoading();
        controller.authLogin(mApp.getUser_id(), clientId, tId);
    }

    @Override
    public void onClick(View v) {
        // Every other click, the title back view or the cancel button, counts as cancel.
        if (v.getId() == R.id.auth_agree_btn) {
            showLoading();
            controller.authApproval(clientId, clientSecret, scope);
        } else {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is skipped; the cancel result goes to the client instead.
        cancel();
    }

    private void cancel() {
        // A cancel carries empty token strings and an expiry of 0.
        AuthWeightUtils.returnThirdpartyAuthInfo(this, ThirdPartyModel.getInstance().getClientSchema(),
                AuthWeightUtils.CANCEL, getString(R.string.auth_cancel_msg), "", "", "", 0L);
    }

    private void showClient(Bundle data) {
        scope = data.getString("scope");
        // The client name and scope are also kept in the ThirdPartyModel singleton, outside this
        // page.
        ThirdPartyModel.getInstance().setClientName(data.getString("clientName"));
        ThirdPartyModel.getInstance().setScope(scope);
        clientIcon.setImageURI(data.getString("clientIconUri"));
        clientNameText.setText(data.getString("clientName"));
        scopeText.setText(scope);
        tipsText.setText(data.getString("tips"));
        agreeButton.setEnabled(true);
    }

    private void authSucceed(Bundle data) {
        // expires_in is read as a long, so a missing key gives 0.
        AuthWeightUtils.returnThirdpartyAuthInfo(this, ThirdPartyModel.getInstance().getClientSchema(),
                AuthWeightUtils.SUCCEED, getString(R.string.auth_succeed_msg), data.getString("access_token"),
                data.getString("refresh_token"), data.getString("token_type"), data.getLong("expires_in"));
    }

    private void authFailed(String error) {
        Intent intent = new Intent(this, AuthErrorAct.class);
        intent.putExtra("errorType", AuthErrorAct.ERROR_TOKEN_ERROR);
        intent.putExtra("errorCode", AuthWeightUtils.ERROR);
        intent.putExtra("errorMsg", error);
        startActivity(intent);
        // Finishing here means going back from the error page does not return to this one.
        finish();
    }

    @Override
    protected void onDestroy() {
        controller.clearMessage();
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so pending messages do not keep a destroyed page alive;
     * messages that arrive after it is gone are dropped.
     */
    private static class AuthHandler extends Handler {
        private final WeakReference<AuthAct> reference;

        AuthHandler(AuthAct activity) {
            reference = new WeakReference<AuthAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthAct act = reference.get();
            if (act == null) {
                return;
            }
            // Dismissed before the switch, so the loading view also closes for message codes not
            // handled below.
            act.dissMissLoading();
            switch (msg.what) {
                case AuthController.REQUEST_AUTHLOGIN_SUCCEED:
                    act.showClient(msg.getData());
                    break;
                case AuthController.REQUEST_BIND_SUCCEED:
                    act.authSucceed(msg.getData());
                    break;
                case AuthController.REQUEST_AUTHLOGIN_FAILED:
                case AuthController.REQUEST_FAILED:
                    // Both failure codes read their text from the "error" key.
                    act.authFailed(msg.getData().getString("error"));
                    break;
                case AuthController.REQUEST_ERROR:
                    // A request error only shows a toast; the page stays open and the agree button
                    // keeps its state, so the user can try again.
                    ElneriaToast.showToast(act, act.getString(R.string.request_failed));
                    break;
            }
        }
    }
}
