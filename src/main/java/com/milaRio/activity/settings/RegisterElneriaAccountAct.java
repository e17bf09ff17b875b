/*
 * Lets the current role link a phone number by SMS code, a step that may be gated by a web
 * verification page. Tapping get-code first asks the controller for a verification page address;
 * depending on the reply, either the code is requested at once or LoginWebCodeActivity runs and
 * returns a ticket that is sent with the request. Every server reply and each countdown tick come
 * back through MyHandler, which uses the step field to decide whether a shared reply code means
 * that the code was sent or that the upgrade succeeded. The phone number and the send time are
 * kept in shared preferences, so a recreated screen resumes a countdown that is still running. A
 * successful upgrade updates the role in the database, notifies other screens and opens the
 * success screen.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.AccountGenerateSuccessActivity;
import com.milaRio.activity.login.LoginWebCodeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.MtimerTask;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送验证码界面 **/
public class RegisterElneriaAccountAct extends ElneriaActivity implements View.OnClickListener, TextWatcher {
    private TextView backImageView, titleMiddleText, getCodeAgainTv;
    private EditText phoneEt, codeEt;
    private MtimerTask timerTask;
    /**
     * Seconds left before another code may be requested, from 60 down to 1 while the countdown
     * runs; it reaches 0 only at the tick that stops the timer.
     */
    private long countDownIndex;
    private Button confirmBtn;
    private String phone;
    private BaseController controller;
    private MyHandler handler;

    private long userId;
    private long roleId;
    /**
     * Once set to STATUS_HAS_GET_CODE it is never set back, so afterTextChanged stops changing the
     * get-code button after the first code.
     */
    private int status = STATUS_NOT_GET_CODE;//默认是未获取验证码
    private static final int STATUS_NOT_GET_CODE = 0;
    private static final int STATUS_HAS_GET_CODE = 1;
    /**
     * step equals COMMIT after the confirm button is tapped and 0 after getCode, which is how
     * MyHandler tells the two kinds of 4111 replies apart.
     */
    private static final int COMMIT = 101;

    private int position;
    private int step;
    /**
     * timeLineId defaults to 0 and position to -1, and both are acted on only when positive.
     */
    private long timeLineId;


    /**
     * Starts empty and holds the ticket returned by the verification page; getCode sends its
     * current value.
     */
    private String ticket = "";
    /**
     * Runs once for each message 1 from the timer. For example, after startTimer(60), sixty ticks
     * bring the count to 0, which stops the timer and makes the button clickable again.
     */
    public void calculagraphMethod() {
        countDownIndex--;
        if (countDownIndex == 0) {
            timerTask.stopTimer();
            getCodeAgainTv.setClickable(true);
            getCodeAgainTv.setText(R.string.verify_code_again_code2);
            getCodeAgainTv.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
        } else {
            getCodeAgainTv.setText(getResources().getString(R.string.verify_code_remind_2, countDownIndex));
        }
    }

    static class MyHandler extends Handler {

        WeakReference<RegisterElneriaAccountAct> ref;

        MyHandler(RegisterElneriaAccountAct act) {
            // A weak reference keeps the handler from holding the activity, so queued messages
            // after it is destroyed are dropped by the check below.
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref == null || ref.get() == null) return;
            int what = msg.what;
            // The loading dialog is dismissed for every message, countdown ticks included, before
            // the message is dispatched.
            ref.get().dissMissLoading();
            switch (what) {
                case 4107:
                    ref.get().showMessage(msg.obj.toString());
                    break;
                case 4108:
                    ref.get().showMessage(msg.obj.toString());
                    break;
                case 4111:// 升级账号请求成功
                    // A 4111 reply is treated as success of the upgrade only when confirm set step
                    // to COMMIT; otherwise it is treated as the code being sent.
                    if (ref.get().step == COMMIT) {
                        ref.get().upgradeUserSucceed(msg);
                    } else {
                        ref.get().getIdentifySuccess();
                    }
                    break;
                case 1:// 倒计时
                    ref.get().calculagraphMethod();
                    break;
                case 4115:// 获取验证页面地址成功
                    ResponseEntity entity = (ResponseEntity) msg.obj;
                    try {
                        // The activity is reached only when both keys are present; the code string
                        // is parsed as a decimal int.
                        if(!entity.getResp().isNull("url") && !entity.getResp().isNull("code")){
                            String url = entity.getResp().getString("url");
                            int code = Integer.parseInt(entity.getResp().getString("code"));
                            ref.get().gotoVerifyActivity(url, code);//后台有风控
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**注册成功**/
    private void upgradeUserSucceed(Message msg) {
        try {
            // The reply object is read as JSON here; a missing key throws and is caught below,
            // leaving the remaining role fields unchanged.
            mApp.getCurrentRole().setRemote_user_id(((JSONObject) msg.obj).getLong("user_id"));
            mApp.getCurrentRole().setPhone_no(((JSONObject) msg.obj).getString("phone"));
            String name = mApp.getCurrentRole().getName();
            mApp.getCurrentRole().setRemark_name(name);
            mApp.getCurrentRole().setName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a positive result from the database update leads to the broadcast and the success
        // screen; otherwise the activity stays open with no message.
        long id = OperationDB_Role.updateRoleDB(getApplicationContext(), mApp.getCurrentRole());
        Log.d("http", "   id   =" + id);
        if (id > 0) {
            Intent intent = new Intent();
            intent.putExtra("CURRENT_ROLE_ID", mApp.getCurrentRole().getRole_id());
            intent.setAction("com.elneria.setting.updateRoleMessage");
            sendBroadcast(intent);
            // Each cleanup runs only when its intent extra was supplied, because the defaults 0
            // and -1 fail these tests.
            if (timeLineId > 0) {
                OperationDB.deleteTimeLineIndexDataByLocalId(getApplicationContext(), timeLineId);
            }
            if (position > 0) {
                DeleteEntity deleteEntity = new DeleteEntity();
                deleteEntity.setPosition(position);
                DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
                DynamicDataChange.getInstance().notifyDataChange(48);
            }
            // The phone sent with the request is passed on, and this screen closes so that back
            // does not return to it.
            Intent sintent = new Intent(RegisterElneriaAccountAct.this,AccountGenerateSuccessActivity.class);
            sintent.putExtra("phoneNo", phone);
            startActivity(sintent);
            finish();
        }
    }

    /**获取验证码成功**/
    private void getIdentifySuccess() {
        // The send time is saved so that initTimer can resume the countdown if the screen is
        // rebuilt within a minute.
        status=STATUS_HAS_GET_CODE;
        startTimer(60);
        SharedPreferenceUtils.putValue(RegisterElneriaAccountAct.this, "identify_sp_name", "phone_number", phoneEt.getText().toString().trim());
        SharedPreferenceUtils.putValue(RegisterElneriaAccountAct.this, "identify_sp_name", "begin_timestamp", System.currentTimeMillis());
    }

    private void showMessage(String msg) {
        ElneriaToast.showToast(getApplicationContext(), msg);
    }


    private void gotoVerifyActivity(String url,int code) {
        // An empty address or a non-zero code skips the web check and asks for the code at once;
        // only code 0 with an address opens the verification page.
        if (TextUtils.isEmpty(url) || code !=0) {
            getCode();
        } else {
            Intent intent = new Intent(this, LoginWebCodeActivity.class);
            intent.putExtra("jsurl", url);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both ticket and randstr must be non-empty before the code is requested; randstr is only
        // checked, not forwarded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String randstr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            if(!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr)){
                getCode();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_register_elneria);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        // initTimer runs last because it needs the handler from initData and phoneEt from
        // initViews.
        initTimer();
    }

    @Override
    protected void initViews() {
        confirmBtn = findViewById(R.id.confirm_button);
        phoneEt = findViewById(R.id.phone);
        getCodeAgainTv = findViewById(R.id.count_down_and_get_code);
        codeEt = findViewById(R.id.identify);
        ModUtils.setTypeface(this, phoneEt, "Medium.otf");
        ModUtils.setTypeface(this, getCodeAgainTv, "Regular.otf");
        ModUtils.setTypeface(this, codeEt, "Medium.otf");
        setButtonBg(confirmBtn);
    }

    @Override
    protected void setTitle() {
        titleMiddleText = findViewById(R.id.title_middle);
        titleMiddleText.setText(R.string.register_elneria_title);
        titleMiddleText.setTextColor(getResources().getColor(R.color.white));
        backImageView = findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
        ModUtils.setTypeface(this, titleMiddleText, "Regular.otf");
    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(this);
        getCodeAgainTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        phoneEt.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        userId = mApp.getUserId_2();
        roleId = mApp.getRoleId();
        handler = new MyHandler(this);
        timeLineId = getIntent().getLongExtra("timeLineId", 0);
        // -1 marks "no list position given", so the deletion notice in upgradeUserSucceed is
        // skipped.
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    protected void initController() {
        controller = new SettingsController(this, handler);
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the previous one are ignored, so a double tap cannot send the
        // request twice.
        if (ModUtils.isFastDoubleClick(1000))
            return;
        switch (v.getId()) {
            case R.id.confirm_button://提交注册
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70400,
                        70402, 1, "");
                // step is reset when a new code is requested.
                step = COMMIT;
                upgradeRemoteUser();
                break;

            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70400,
                        70401, 1, "");
                finish();
                break;

            case R.id.count_down_and_get_code://发送验证码
                getJsUrl();
                break;

        }
    }

    /** 初始化定时器 */
    private void initTimer() {
        timerTask = new MtimerTask(handler, 1000, true, 1);
        // The window is open only if the saved send time is strictly between 0 and 60000 ms in the
        // past; a future timestamp fails the lower test.
        long time = (Long) SharedPreferenceUtils.getValue(this, "identify_sp_name", "begin_timestamp", Long.class);
        if (System.currentTimeMillis() - time < 60000 && System.currentTimeMillis() - time > 0) {
            status=STATUS_HAS_GET_CODE;
            String lastPhoneNumber = (String) SharedPreferenceUtils.getValue(this, "identify_sp_name", "phone_number", String.class);
            phoneEt.setText(lastPhoneNumber);
            phoneEt.setSelection(lastPhoneNumber.length());
            // For example, a code sent 25,900 ms ago gives 60 - 25 = 35 seconds left, since the
            // division drops the remainder.
            startTimer(60 - (System.currentTimeMillis() - time) / 1000);
        }
    }

    private void startTimer(long countDownIndex) {
        this.countDownIndex = countDownIndex;
        // The button stays unclickable until calculagraphMethod reaches zero.
        getCodeAgainTv.setClickable(false);
        getCodeAgainTv.setTextColor(getResources().getColor(R.color.count_down_text_color));
        getCodeAgainTv.setText(getString(R.string.verify_code_remind_2, countDownIndex));
        timerTask.startTimer();
    }

    /**获取验证码*/
    private void getJsUrl() {
        // 没网络
        if(!HttpUtils.isNetworkConnected(this) ){
            showMessage(getString(R.string.no_internet));
            return;
        }
        // 验证数据
        long userId = AppUtil.getUserId(this);
        long roleId = AppUtil.getRoleId(this);
        if(controller == null || userId == 0 || roleId == 0){
            showMessage(getString(R.string.reg_fail));
            return;
        }
        //获取验证码
        if(NetWorkUtils.isNetworkConnected(getApplicationContext())){
            showLoading();
            ((SettingsController)controller).getJsUrl();
        }else{
            showMessage(getString(R.string.network_fail));
        }
    }

    /**获取验证码*/
    private void getCode() {
        // 没网络
        if(!HttpUtils.isNetworkConnected(this) ){
            showMessage(getString(R.string.no_internet));
            return;
        }
        // 验证数据
        phone = phoneEt.getText().toString().trim();
        if(controller == null || userId == 0 || roleId == 0){
            showMessage(getString(R.string.reg_fail));
            return;
        }
        //获取验证码
        if(NetWorkUtils.isNetworkConnected(getApplicationContext())){
            // Resetting step here makes the next 4111 reply count as the code being sent, even
            // after an earlier confirm.
            step = 0;
            showLoading();
            ((SettingsController)controller).upgrade_independent_account(userId, roleId,phone,"","1","",ticket);
        }else{
            showMessage(getString(R.string.network_fail));
        }
    }

    /**注册用户*/
    private void upgradeRemoteUser() {
        // Only an empty code is rejected here; the phone length is gated by the confirm button's
        // enabled state.
        String identifyCode = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(identifyCode)) {
            showMessage(getString(R.string.yanzheng_write));
            return;
        }
        // Mode "2" sends the typed code with an empty ticket, whereas getCode sends mode "1" with
        // no code and the stored ticket.
        phone = phoneEt.getText().toString().trim();
        ((SettingsController)controller).upgrade_independent_account(userId, roleId,phone,identifyCode,"2","","");
    }

    @Override
    protected void releaseVariable() {
        // The controller's pending messages are cleared before the reference is dropped, so late
        // replies do not reach the handler.
        super.releaseVariable();
        ((SettingsController)controller).clearMessage();
        controller = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 11 characters after trimming counts as a full phone number. The get-code button
        // is changed only before the first code; after that the timer controls it.
        if (phoneEt.getText().toString().trim().length() == 11 ) {
            confirmBtn.setEnabled(true);
            if(status==STATUS_NOT_GET_CODE){
                getCodeAgainTv.setClickable(true);
                getCodeAgainTv.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
            }
        } else {
            confirmBtn.setEnabled(false);
            if(status==STATUS_NOT_GET_CODE) {
                getCodeAgainTv.setClickable(false);
                getCodeAgainTv.setTextColor(getResources().getColor(R.color.get_identify_notify_text_color));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
