/*
 * Binds or changes the phone number on the account, possibly after a human-verification step, then
 * hands off to the code-check screen. Pressing confirm runs handlerGetJsUrlRequest, which either
 * reuses a code requested for the same number within the last 60 seconds or asks the controller
 * for a verification URL. BindPhoneHandler receives the controller's replies. A URL reply leads to
 * gotoVerifyActivity, which either opens LoginWebCodeActivity and resumes in onActivityResult or
 * calls requestBindPhone directly. A successful bind leads to getCodeSucceed. The number and
 * request time are kept in shared preferences, so the 60-second window outlasts this screen.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.login.LoginWebCodeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.AccountBindOrUnBindController;
import com.milaRio.controller.BaseController;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 绑定(换绑)手机号码
 */
public class BindPhoneAct extends ElneriaActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code for LoginWebCodeActivity, matched in onActivityResult.
     */
    private static final int REQUEST_JS_URL = 100;
    /**
     * Values of the from extra; it defaults to FROM_BIND_PHONE, selects the title and hint text,
     * and is forwarded to CheckPhoneCodeAct.
     */
    public static final int FROM_SET_PWD = 101;      //从设置密码跳过来
    public static final int FROM_BIND_PHONE = 102;    //从绑定页面跳转过来
    public static final int FROM_CHANGE_PHONE = 103;  //从换绑页面跳转过来
    public static final int FROM_CHANGE_PWD = 104;    //从修改密码页面跳转过来
    private ElneriaApplication app;
    private BindPhoneHandler handler; // Handler对象
    private BaseController controller;             //BaseController对象
    private TextView backImgv, titleTv;
    private ImageView phoneNumberClearImgv;
    private EditText phoneNumberTv;
    private TextView currentPhoneNumberTv; //当前绑定手机号码提示语
    private Button confirmBtn;
    private int from;
    private String phoneNumber;  //当前关联的手机号
    private String phone; //编辑框输入的手机号
    /**
     * Filled from the verification result. It stays empty until one arrives and is sent with every
     * bind request, including those that skip verification.
     */
    private String ticket = ""; //人机验证票据ticket

    /**
     * Time of the last code request read from preferences; it is reset to 0 whenever a new request
     * starts and is forwarded to CheckPhoneCodeAct.
     */
    private long lastTimestamp; // 上一次获取短信验证码时候的时间
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_bind_phone_numer);
        // initData must come first: setTitle and refreshUI read from, and initController needs the
        // handler.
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
        currentPhoneNumberTv = (TextView) findViewById(R.id.current_phone_number);
        phoneNumberTv = (EditText) findViewById(R.id.phone_number_text);
        phoneNumberClearImgv = (ImageView) findViewById(R.id.phone_number_clear);
        confirmBtn = (Button) findViewById(R.id.confirm_button);
        // Caps input at 11 characters; this filter is the only length limit applied here.
        phoneNumberTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ModUtils.setTypeface(this.getApplicationContext(), phoneNumberTv, "Regular.otf");
        refreshUI();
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
        // Arriving from the set-password flow shows the set-password title; every other from value
        // shows the bind-mobile title.
        titleTv.setText(this.getString(from == FROM_SET_PWD? R.string.setting_password_title : R.string.bund_mobile));
        ModUtils.setTypeface(this.getApplicationContext(), titleTv, "Regular.otf");
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initEvents()
     */
    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        phoneNumberClearImgv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        phoneNumberTv.addTextChangedListener(this);
    }

    /* (non-Javadoc)
     * @see com.milaRio.activity.base.ElneriaActivity#initData()
     */
    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        from = getIntent().getIntExtra("from", FROM_BIND_PHONE);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        handler = new BindPhoneHandler(this);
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
        /* 防止快速点*/
        if (ModUtils.isFastDoubleClick()){
            // Returning here also throttles the back and clear views, not just confirm.
            return;
        }
        switch (v.getId())
        {
            case R.id.title_left:
                finish();
                break;

            case R.id.phone_number_clear:
                phoneNumberTv.setText("");
                break;

            case R.id.confirm_button:
                handlerGetJsUrlRequest();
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
        // Empty input disables confirm and hides the clear icon, so a request needs at least one
        // typed character.
        if (TextUtils.isEmpty(s.toString()))
        {
            confirmBtn.setEnabled(false);
            phoneNumberClearImgv.setVisibility(View.GONE);
        }else{
            confirmBtn.setEnabled(true);
            phoneNumberClearImgv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful verification with both ticket and randstr non-empty goes on to the
        // bind request; a cancel or partial data leaves the screen as it is. randstr is only
        // checked, not sent.
        if (requestCode == REQUEST_JS_URL && resultCode == RESULT_OK) {
            String randstr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            if(!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr)){
                requestBindPhone();
            }
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Values other than the four FROM_ codes leave the hint as the layout defines it; only
        // FROM_BIND_PHONE hides it, and FROM_CHANGE_PHONE puts the current number into it.
        switch (from) {
            case FROM_BIND_PHONE:
                currentPhoneNumberTv.setVisibility(View.GONE);
                break;
            case FROM_CHANGE_PHONE:
                currentPhoneNumberTv.setText(getString(R.string.current_bind_phone_number, phoneNumber));
                break;
            case FROM_SET_PWD:
                currentPhoneNumberTv.setText(getString(R.string.set_pwd_before_bind_phone));
                break;
            case FROM_CHANGE_PWD:
                currentPhoneNumberTv.setText(getString(R.string.change_pwd_before_bind_phone));
                break;
        }
    }

    private void showMessage(String msg) {
        ElneriaToast.showToast(this.getApplicationContext(), msg);
    }

    private void getJsUrlChange() {
        // Without network a toast is shown and nothing is requested; the reply to getJsUrl arrives
        // in the handler as message 4114.
        if (!HttpUtils.isNetworkConnected(this.getApplicationContext())) {
            ElneriaToast.showToast(this.getApplicationContext(),R.string.no_internet);
            return;
        }
        phone = phoneNumberTv.getText().toString();
        if (controller != null) {
            ((AccountBindOrUnBindController) controller).getJsUrl();
        }
    }

    private void handlerGetJsUrlRequest()
    {
        phone = phoneNumberTv.getText().toString();

        lastTimestamp = (Long) SharedPreferenceUtils.getValue(this,
                "identify_sp_name",
                "begin_timestamp", Long.class);
        // Worked example: a code was requested at time T. At T+30000 ms the difference is below
        // 60000 and above 0, so the saved number is compared. At T+60000 or later, or if the saved
        // time is ahead of the clock, a new request starts.
        if ((System.currentTimeMillis() - lastTimestamp >= 60 * 1000)
                || (System.currentTimeMillis() - lastTimestamp <= 0)) {
            lastTimestamp = 0L;
            this.getJsUrlChange();
        } else {
            String preNumber = (String) SharedPreferenceUtils.getValue(this, "identify_sp_name",
                    "phone_number", String.class);
            // Same number inside the window: no server call is made, and the code screen opens
            // again with the earlier timestamp.
            if (TextUtils.equals(phone, preNumber)) {
                //两次获取的手机号相同,60秒之内不在获取验证码
                getCodeSucceed();
            }else {
                //换一个手机号重新获取验证码
                lastTimestamp = 0L;
                this.getJsUrlChange();
            }
        }
    }

    /**
     * 跳转到人机验证页面,无需验证时直接绑定
     */
    private void gotoVerifyActivity(String jsUrl, int code) {

        // An empty URL or a non-zero code means the bind goes ahead without the verification page,
        // sending whatever ticket is stored.
        if (TextUtils.isEmpty(jsUrl)
                || code != 0) {
            requestBindPhone();
            return;
        } else {
            Intent loginWebIntent = new Intent(this, LoginWebCodeActivity.class);
            loginWebIntent.putExtra("jsurl", jsUrl);
            // The result comes back to onActivityResult under REQUEST_JS_URL.
            startActivityForResult(loginWebIntent, REQUEST_JS_URL);
        }
    }

    private void requestBindPhone() {
        // The loading indicator is dismissed by BindPhoneHandler when the next reply arrives.
        showLoading();
        ((AccountBindOrUnBindController) controller).bindPhone(app.getUser_id(), phone, ticket);
    }


    private void getCodeSucceed()
    {
        // Runs both after a successful bind and on the reuse path, so each visit rewrites the
        // stored time and restarts the 60-second window.
        SharedPreferenceUtils.putValue(this, "identify_sp_name", "phone_number", phone);
        SharedPreferenceUtils.putValue(this, "identify_sp_name", "begin_timestamp",
                System.currentTimeMillis());
        Intent intent = new Intent(this, CheckPhoneCodeAct.class);
        intent.putExtra("from", from);
        intent.putExtra("phoneNumber", phone);
        // 0 after a fresh request, or the earlier saved time when an existing code is being
        // reused.
        intent.putExtra("lastTimestamp", lastTimestamp);
        startActivity(intent);
    }

    /**
     * 处理获取验证码之后的Handler
     */
    static class BindPhoneHandler extends Handler
    {
        WeakReference<BindPhoneAct> ref;

        BindPhoneHandler(BindPhoneAct activity)
        {
            ref = new WeakReference<BindPhoneAct>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The activity is held weakly, so replies that arrive after it is collected are
            // dropped; loading is dismissed before any case runs.
            if (ref != null && ref.get() != null)
            {
                ref.get().dissMissLoading();
                switch (msg.what)
                {
                    case 4114:
                        ResponseEntity responseEntity = (ResponseEntity) msg.obj;
                        try {
                            // Both url and code must be present, and if either is missing nothing
                            // further happens; code arrives as a string and is parsed to an int.
                            if (!responseEntity.getResp().isNull("url") && !responseEntity.getResp().isNull("code")) {
                                String jsUrl = responseEntity.getResp().getString("url");
                                int code = Integer.parseInt(responseEntity.getResp().getString("code"));
                                ref.get().gotoVerifyActivity(jsUrl, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4110:
                        ref.get().getCodeSucceed();
                        break;

                    default:
                        // Other codes show the message object's text as a toast; a reply without
                        // one shows nothing.
                        if (msg.obj != null)
                        {
                            ref.get().showMessage(
                                    msg.obj != null ? msg.obj.toString()
                                            : ref.get().getString(
                                            R.string.network_fail));
                        }
                        break;
                }
            }
        }
    }
}
