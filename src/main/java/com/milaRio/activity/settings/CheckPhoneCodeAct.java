/*
 * Verifies a phone number for binding. It asks for an SMS code, possibly after a web challenge,
 * then submits the typed code; on success it saves the number to the stored user and opens a
 * follow-up screen chosen by "from". Server replies from SettingsController and the one-second
 * countdown ticks from MtimerTask both arrive as Messages on CheckPhoneCodeHandler, which routes
 * them by msg.what. The field step records whether the latest request fetched a code (GET) or
 * submitted one (COMMIT), and bindPhoneSucceed relies on it to tell the two successes apart.
 * initData must run before setTitle and initController, since the title reads "from" and the
 * controller is built with the handler created there.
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
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.login.LoginWebCodeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_User;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.MtimerTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

public class CheckPhoneCodeAct extends ElneriaActivity implements View.OnClickListener,TextWatcher{

    /**后退*/
    private TextView backImgv ;
    /**标题*/
    private TextView titleTv ;
    /**当前手机号码*/
    private TextView currentPhoneNumberTv;
    /**验证码*/
    private EditText codeTv ;
    /**剩余时间*/
    private TextView remindTv ;
    /**获取验证码*/
    private TextView getCodeTv;
    /**确认*/
    private Button confirmBtn ;

    /**
     * Ticks are delivered to handler, and the handler treats message 1 as a countdown step.
     */
    private MtimerTask timtask;
    /**
     * Taken from the "from" extra and defaults to COMMIT (102) when absent. It picks both the
     * title text and the screen opened after a successful bind.
     */
    private int from;
    private ElneriaApplication app;
    private BaseController controller;
    private long userId ;
    private long roleId ;
    /**接收的参数，手机号*/
    private String phoneNumber ;
    /**
     * Time in milliseconds of a previously sent code, taken from the intent. The value 0 means no
     * earlier send is known.
     */
    private long lastTimestamp;
    /**
     * Seconds left before another code may be requested. Each tick decrements it before it is
     * displayed.
     */
    private long countDownIndex;
    private CheckPhoneCodeHandler handler;

    /**
     * Must be set before the matching request is sent, because the shared success message 4113 is
     * interpreted by reading this value.
     */
    private int step = GET;
    /**绑定手机流程*/
    /**获取绑定手机专用验证码*/
    public final static int GET = 101;
    /**提交*/
    public final static int COMMIT = 102;
    /**JS验证页面的请求码*/
    private final static int REQUEST_JS_URL = 100 ;

    /**获取js验证url时，返回的验证票据*/
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_check_phone_code);
        initData() ;
        setTitle() ;
        initViews() ;
        initEvents() ;
        initController() ;
    }

    @Override
    protected void initViews() {
        currentPhoneNumberTv = (TextView) findViewById(R.id.current_phone_number) ;
        codeTv = (EditText) findViewById(R.id.phone_number_text) ;
        remindTv = (TextView) findViewById(R.id.remind_text) ;
        getCodeTv = (TextView) findViewById(R.id.get_verifycode);
        confirmBtn = (Button) findViewById(R.id.confirm_button) ;
        currentPhoneNumberTv.setText(getString(R.string.send_phone_code_by,phoneNumber));
        // Limits input to 4 characters. The confirm button is enabled for any non-empty text, so
        // shorter codes can still be submitted.
        codeTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        ModUtils.setTypeface(getApplicationContext(),currentPhoneNumberTv,"Regular.otf");
        ModUtils.setTypeface(getApplicationContext(),codeTv,"Regular.otf");
        ModUtils.setTypeface(getApplicationContext(),remindTv,"Regular.otf");
        setButtonBg(confirmBtn);
    }

    @Override
    protected void setTitle() {
        backImgv = (TextView) findViewById(R.id.title_left) ;
        backImgv.setBackgroundResource(R.drawable.icon_back_black);
        titleTv = (TextView) findViewById(R.id.title_middle) ;
        ModUtils.setTypeface(getApplicationContext(),titleTv,"Regular.otf");
        refreshTitle() ;
    }

    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        codeTv.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        userId = app.getUserId_2() ;
        roleId = app.getRoleId();
        from = getIntent().getIntExtra("from", COMMIT) ;
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        lastTimestamp = getIntent().getLongExtra("lastTimestamp",0L);
        handler = new CheckPhoneCodeHandler(this);
        initTimer() ;
    }

    @Override
    protected void initController() {
        controller = new SettingsController(this,handler);
    }

    /**初始化timer对象*/
    private void initTimer(){
        timtask = new MtimerTask(handler, 1000, true, 1);
        // Without a timestamp the index is 61, so the first tick shows 60. A code sent 15.9 s ago
        // gives 60 - 15900/1000 = 45 (integer division), so the first tick shows 44. If more than
        // 60 s have passed, the index is at or below zero and the first tick stops the timer and
        // shows the get-code link.
        if (lastTimestamp==0){
            startTimer(61);
        } else {
            startTimer(60-(System.currentTimeMillis()-lastTimestamp)/1000);
        }
    }

    /**启动倒计时*/
    private void startTimer(long index){
        countDownIndex = index;
        timtask.startTimer();
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped, so repeated taps cannot
        // fire several network requests.
        if (ModUtils.isFastDoubleClick()){
            return ;
        }
        int id = view.getId();
        switch (id) {
            case R.id.title_left:
                finish();
                break;
            case R.id.get_verifycode: //获取验证码
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    if (null != controller) {
                        // The code is never requested directly here. The challenge URL is fetched
                        // first, and its reply arrives as message 4115 and goes to
                        // gotoVerifyActivity.
                        getJsUrl();
                    }
                } else {
                    showMessage(getString(R.string.network_fail));
                }
                break;
            case R.id.confirm_button: //提交号码
                if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    if (null != controller) {
                        verifyCodeCommit();
                    }
                } else {
                    showMessage(getString(R.string.network_fail));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 显示消息
     *
     * @param message 需要显示的消息
     */
    private void showMessage(String message) {
        ElneriaToast.showToast(getApplicationContext(), message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())){
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web challenge must return both "randstr" and "ticket". Only the ticket is kept and
        // sent with the code request, and randStr is just checked for presence.
        if (requestCode== REQUEST_JS_URL && resultCode == RESULT_OK){
            String randStr = data.getStringExtra("randstr");
            ticket = data.getStringExtra("ticket");
            if (!TextUtils.isEmpty(ticket)&&!TextUtils.isEmpty(randStr)){
                reGetVerifyCode();
            }
        }
    }

    /**根据操作流程刷新Title*/
    private void refreshTitle(){
        // Only from 101 shows the password title. Every other value, including the default 102,
        // shows the bind-mobile title.
        if (from != 101){
            titleTv.setText(getString(R.string.bund_mobile));
        } else {
            titleTv.setText(getString(R.string.setting_password_title));
        }
    }

    /**
     * 获取JS验证的url
     */
    private void getJsUrl(){
        ((SettingsController)controller).getJsUrl();
    }
    /**
     * 跳转获取JS验证的验证码
     */
    private void gotoVerifyActivity(String url, int code){
        // Falls back to requesting the SMS code without a challenge when the URL is empty or the
        // code is non-zero. In that case the ticket field is whatever it held before, which may be
        // null.
        if (TextUtils.isEmpty(url)||code!=0){ //没有取得JS验证
            reGetVerifyCode();
        } else {
            Intent intent = new Intent(this,LoginWebCodeActivity.class);
            intent.putExtra("jsurl",url);
            startActivityForResult(intent,REQUEST_JS_URL);
        }
    }

    /**
     * 请求获取验证码的操作
     */
    private void reGetVerifyCode(){
        // Clears any typed code and marks the request as GET before sending, so the success reply
        // is handled as a code fetch.
        codeTv.setText("");
        step = GET;
        showLoading();
        ((SettingsController)controller).bindPhoneNumber(userId,phoneNumber,"1","",ticket);
    }

    /**提交验证码*/
    private void verifyCodeCommit(){
        // Setting step after the call still works. The reply is handled on the same main thread,
        // so it can only be processed after this method returns.
        submitPhone(codeTv.getText().toString());
        step = COMMIT;
    }

    /**提交验证码*/
    private void submitPhone(String code){
        showLoading();
        ((SettingsController)controller).bindPhoneNumber(userId,phoneNumber,"2",code,ticket);
    }

    /**
     * 绑定手机成功
     */
    private void bindPhoneSucceed(){
        // After a submission the phone number is set on the in-memory user and saved. The tip
        // removal and navigation happen only when the database update reports more than zero rows;
        // otherwise the screen stays with no message.
        if (step == COMMIT){ //绑定手机 跳转下一个页面
            app.getCurrentUser().setPhone_no(phoneNumber);
            if (OperationDB_User.updateUserDB(getApplicationContext(),
                    app.getCurrentUser()) > 0) {
                removeOldUserRemindTips() ;
                go2BindPhoneSucceed();
            }
        } else { //获取验证码
            // After a code fetch, the number and send time are saved under "identify_sp_name". The
            // confirm and countdown views are then shown, the get-code link is hidden, and the
            // countdown restarts from 60.
            SharedPreferenceUtils.putValue(this,
                    "identify_sp_name",
                    "phone_number", phoneNumber);
            SharedPreferenceUtils.putValue(this,
                    "identify_sp_name",
                    "begin_timestamp", System.currentTimeMillis());
            confirmBtn.setVisibility(View.VISIBLE);
            remindTv.setVisibility(View.VISIBLE);
            getCodeTv.setVisibility(View.GONE);
            countDownIndex = 60;
            timtask.startTimer();
        }
    }

    /**
     * Looks up timeline entries of type 41 for the main role and deletes only the last entry in
     * the returned list. Observers are notified of the deletion only when the current role is the
     * main role.
     */
    private void removeOldUserRemindTips() {
        if (app != null) {
            ArrayList<TimeLineEntity> list = OperationDB
                    .queryTimeLineByType(getApplicationContext(),
                            app.getMainRole().getRole_id(),
                            41);

            if (list != null && list.size() > 0) {
                TimeLineEntity old = list.get(list.size() - 1);
                OperationDB.deleteTimeLineIndexDataByLocalId(this, old.getId());

                WaveEntity change = new WaveEntity();
                change.setDeleteEntity(old);

                if (app.getCurrentRole() != null && app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) {
                    DynamicDataChange.getInstance().notifyDataChange(change);
                }
            }
        }
    }

    /** 跳到绑定手机成功界面 */
    private void go2BindPhoneSucceed(){
        // The values 101 and 104 open AccountChangePwd with flag 2 and 1. The values 102 and 103
        // open BindPhoneSucceedAct with isBind true and false. Any other value opens nothing and
        // the activity stays open.
        switch (from) {
            case 101:
                Intent intentAccount = new Intent(this, AccountChangePwd.class);
                intentAccount.putExtra("flag",2);
                startActivity(intentAccount);
                break;
            case 102:
                Intent intent = new Intent(this, BindPhoneSucceedAct.class);
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("isBind",true);
                startActivity(intent);
                break;
            case 103: //从修改手机到绑定手机/邮箱的
                Intent intent1 = new Intent(this, BindPhoneSucceedAct.class);
                intent1.putExtra("phoneNumber",phoneNumber);
                intent1.putExtra("isBind",false);
                startActivity(intent1);
                break;
            case 104:
                Intent intentPwd = new Intent(this, AccountChangePwd.class);
                intentPwd.putExtra("flag",1);
                startActivity(intentPwd);
                break;
            default:
                break;
        }
    }

    /**提示验证码剩余时间*/
    private void remindCodeTime(){
        // The index is decremented before the check, so an index of 1 reaches 0 on this tick and
        // stops the timer instead of showing 0 seconds.
        countDownIndex --;
        if (countDownIndex<=0){
            timtask.stopTimer();
            remindTv.setVisibility(View.GONE);
            getCodeTv.setVisibility(View.VISIBLE);
        } else if (null != remindTv) {
            remindTv.setText(String.format(getString(R.string.verify_code_remind_1),countDownIndex));
        }
    }

    /**
     * 内部handler处理消息回调
     */
    static class CheckPhoneCodeHandler extends Handler {
        /**
         * Holds the activity weakly so queued messages do not keep a finished activity alive. Once
         * it is gone, messages are dropped.
         */
        WeakReference<CheckPhoneCodeAct> ref;

        CheckPhoneCodeHandler(CheckPhoneCodeAct act) {
            ref = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (ref == null || ref.get() == null) {
                return;
            }
            // Runs for every message, including countdown ticks, so any open loading indicator is
            // closed by the next tick.
            ref.get().dissMissLoading() ;
            switch (msg.what) {
                case 4113: /**绑定手机*/
                    ref.get().bindPhoneSucceed();
                    break;
                case 4115: /**绑定手机页面验证页面*/
                    ResponseEntity entity = (ResponseEntity) msg.obj;
                    try {
                        // Navigation happens only when both "url" and "code" are present and
                        // non-null. The code arrives as a string and is parsed into an int.
                        if (!entity.getResp().isNull("url") && !entity.getResp().isNull("code")) {
                            ref.get().gotoVerifyActivity(entity.getResp().getString("url"),
                                    Integer.parseInt(entity.getResp().getString("code")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1: //刷新倒计时
                    ref.get().remindCodeTime();
                    break;
                default:
                    // Every message code not handled above counts as a failure. It shows msg.obj's
                    // text, or the network-failure string when there is no object.
                    ref.get().showMessage(msg.obj != null ? msg.obj.toString() : ref.get().getString(R.string.network_fail));
                    break;
            }

        }
    }
}
