/*
 * Lets the user submit an activation code and reacts to the server's verdict. Typing toggles the
 * activation button and hides any earlier invalid-code notice. A tap on the button logs an event
 * and sends the trimmed code as a GET request. The shared callback dismisses the loading view and
 * branches on the response status. On success the cached user is updated and persisted, and the
 * main tab screen is opened in a fresh task.
 */
package com.milaRio.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, for both the back arrow and the activation button, and
 * its own text watcher for the code field.
 */
public class ActiveCodeActivity extends ElneriaActivity implements View.OnClickListener, TextWatcher {

    private TextView activationBtn;
    private EditText activeCodeEditText;
    private TextView invalidNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_active_code);
        setTitle();
        initViews();

        StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 10400,
                10401, 13, "");
    }

    @Override
    protected void setTitle() {
        // The colour string has a zero alpha byte, so the title bar is fully transparent over the
        // layout background.
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#00ffffff"));
        findViewById(R.id.title_middle).setVisibility(View.GONE);
        TextView tleftView = (TextView) findViewById(R.id.title_left);
        tleftView.setBackgroundResource(R.drawable.icon_back_black_new);
        tleftView.setOnClickListener(this);
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        activeCodeEditText = (EditText) findViewById(R.id.active_code);
        // The watcher only fires on later edits, so it safely uses the button and notice fields
        // assigned below.
        activeCodeEditText.addTextChangedListener(this);
        activationBtn = (TextView) findViewById(R.id.activation_btn);
        activationBtn.setOnClickListener(this);
        invalidNotify = (TextView) findViewById(R.id.invalid_notify);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activation_btn:
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 10400,
                        10402, 1, "");
                activation();
                break;
            case R.id.title_left:
                StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 10400,
                        10404, 1, "");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the invalid-code notice, so it only ever refers to the code that was last
        // submitted.
        invalidNotify.setVisibility(View.GONE);
        // Whitespace-only input counts as empty, matching the trim applied when the code is sent.
        if (s.toString().trim().length() > 0) {
            activationBtn.setClickable(true);
            activationBtn
                    .setBackgroundResource(R.drawable.button_background_blue_selector);
        } else {
            activationBtn.setClickable(false);
            activationBtn
                    .setBackgroundResource(R.drawable.button_shape_gray);
        }
    }

    private void activation() {
        // Every outcome in the callback calls dissMissLoading, so the indicator shown here is
        // always cleared.
        showLoading();
        RequestEntity requestEntity = new RequestEntity("campOrder/activeCode");
        requestEntity.addParam("activationCode", activeCodeEditText.getText().toString().trim());
        // The callback field is set when the activity is constructed, so it is already non-null
        // here.
        OkHttpUtilsElneria.OkGetCoach(this, requestEntity, callBack);
    }

    private ElneriaCallBack callBack = new ElneriaCallBack() {
        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity response, int index) {
            dissMissLoading();
            String messageInfo = null;
            // A null response means no usable server reply arrived, so the generic failure text is
            // shown instead of a server message.
            if (response == null) {
                messageInfo = getString(R.string.request_failed);
            } else {
                messageInfo = response.getMessage();
            }
            ElneriaToast.showToast(ActiveCodeActivity.this, messageInfo);
        }

        @Override
        public void onResponseSuccess(ResponseEntity entity, int id) {
            dissMissLoading();
            String message = "";
            JSONObject jsonObject = entity.getResp();
            if (jsonObject != null) {
                try {
                    int status = jsonObject.getInt("status");
                    // For example, status 1 leads to activeSuccess, and status 3 shows the inline
                    // invalid notice with no toast. Any other status toasts the server's message.
                    if (status == 1) {
                        StatisticsManager.statistics(((ElneriaApplication) getApplicationContext()), 10400,
                                10403, 13, "");
                        activeSuccess();
                        return;
                    } else if (status == 3) {
                        invalidNotify.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // If "message" is missing, getString throws, and message stays empty and
                        // falls back below.
                        message = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    // malformed response falls through to the generic failure message
                }
            }
            // This fallback also covers a null JSON body and a parse error before the status was
            // read.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.request_failed);
            }
            ElneriaToast.showToast(ActiveCodeActivity.this, message);
        }

    };

    private void activeSuccess() {
        ElneriaApplication app = AppUtil.getApp(ActiveCodeActivity.this);
        // The current user is dereferenced directly, so a logged-in user must exist when
        // activation succeeds.
        UserEntity entity = app.getCurrentUser();
        entity.setHas_device(0);
        // Writing to the database keeps the stored user in step with the in-memory change to
        // has_device.
        OperationDB_User.updateUserDB(ActiveCodeActivity.this, entity);
        DynTipUtils.getInstance().getTips(this, 3);
        DynTipUtils.getInstance().getTips(this, 4);
        StatisticsManager.statistics(app, 30100,
                30238, 13, "");

        StatisticsManager.statistics(app, 30100,
                30241, 13, "");

        final Intent registerRedirectIntent = new Intent(
                this, MainTabActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so pressing back from
        // the main screen cannot return to this activity or the login flow.
        registerRedirectIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        registerRedirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(registerRedirectIntent);
        finish();
    }
}
