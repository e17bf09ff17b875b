/*
 * Shows the phone number or email address that is already bound and lets the user move on to
 * rebinding it. The intent extra "keyFrom" decides which of the two layouts stays visible and
 * which title is shown. onCreate runs initData and setTitle before initViews, because initViews
 * reads keyFrom, accountNameStr and titleTv, which those earlier steps set. In email mode the
 * "state" extra sets the verification views at once, and a request through EmailDataModel may then
 * replace that value. The model answers through the IEmail callbacks failed, succeedState and
 * succeed, and each of them first hides the loading indicator.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.EmailDataModel;
import com.milaRio.dataModel.IEmail;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;

/**
 *  绑定手机或邮箱-切换修改中转
 */
public class ChangePhoneOrEmail extends ElneriaActivity implements View.OnClickListener, IEmail {

    /**绑定邮箱请求界面*/
    public static final int FROM_EMAIL = 92;

    /**绑定手机的请求界面  requsetCode， keyFrom */
    public static final int FROM_PHONE = 91, requsetCode = 91 ;

    /**后退*/
    private TextView backImgv ;
    /**标题*/
    private TextView titleTv ;

    /**手机布局*/
    private RelativeLayout phoneLayout ;
    /**邮箱布局*/
    private RelativeLayout emailLayout ;

    /**手机界面*/
    /**手机或邮箱*/
    private TextView accountPhoneNameTv ;
    /**手机或邮箱*/
    private TextView accountEmailNameTv ;

    /**切换手机*/
    private TextView changeAccountPhoneTv ;
    /**切换邮箱*/
    private TextView changeAccountEmailTv ;

    /**邮箱界面*/
    /**邮箱验证状态*/
    private TextView emailStateTv ;
    /**发送邮件*/
    private TextView sendEmailTv ;

    /**接收的参数，帐号，进入类型*/
    private String accountNameStr ;
    /**
     * Expected to be FROM_EMAIL or FROM_PHONE. Any other value leaves both layouts visible and the
     * title text unset.
     */
    private int keyFrom ;
    private ElneriaApplication app ;
    /**
     * Whether the email address is verified. It starts from the intent extra "state" (false when
     * absent) and is replaced by the value passed to succeedState.
     */
    private boolean state ;
    /**
     * Built with this activity as its IEmail listener, so every network result comes back through
     * failed, succeedState or succeed.
     */
    private EmailDataModel dataModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_change_phone_email);
        initData() ;
        setTitle() ;
        initViews() ;
        initEvents() ;
        initController() ;
    }

    @Override
    protected void initData() {
        app = AppUtil.getApp(this) ;
        keyFrom = getIntent().getIntExtra("keyFrom",0) ;
        accountNameStr = getIntent().getStringExtra("accountName") ;
        state = getIntent().getBooleanExtra("state",false) ;
        dataModel = new EmailDataModel(getApplicationContext(),this) ;
    }

    @Override
    protected void setTitle() {
        backImgv = (TextView) findViewById(R.id.title_left) ;
        backImgv.setBackgroundResource(R.drawable.icon_back_black);
        titleTv = (TextView) findViewById(R.id.title_middle) ;
        ModUtils.setTypeface(getApplicationContext(),titleTv,"Regular.otf");
    }

    @Override
    protected void initViews() {
        initEmailLayout() ;
        initPhoneLayout() ;
        initAccountName() ;

    }

    /**
     * 邮件界面
     */
    private void initEmailLayout() {
        emailLayout = (RelativeLayout) findViewById(R.id.email_layout) ;
        // Both layouts contain views with the ids account_name and change_account_text. Each
        // lookup is therefore made inside its own layout so that it gets that layout's copy.
        accountEmailNameTv = (TextView) emailLayout.findViewById(R.id.account_name) ;
        emailStateTv = (TextView) emailLayout.findViewById(R.id.email_state) ;
        sendEmailTv = (TextView) emailLayout.findViewById(R.id.send_mail_text) ;
        changeAccountEmailTv = (TextView)emailLayout.findViewById(R.id.change_account_text) ;
        ModUtils.setTypeface(getApplicationContext(),accountEmailNameTv,"Medium.otf");
    }

    /**
     * 手机界面
     */
    private void initPhoneLayout() {
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout) ;
        accountPhoneNameTv = (TextView) phoneLayout.findViewById(R.id.account_name) ;
        changeAccountPhoneTv = (TextView) phoneLayout.findViewById(R.id.change_account_text) ;
        ModUtils.setTypeface(getApplicationContext(),accountPhoneNameTv,"Medium.otf");
    }

    /**
     * 初始化帐号信息
     */
    private void initAccountName() {
        // For example, keyFrom 92 sets the email title, fills the email account view, hides the
        // phone layout and then asks the server for the verification state. The value 91 only
        // fills the phone view and hides the email layout.
        switch (keyFrom) {
            case FROM_EMAIL:
                titleTv.setText(R.string.bund_email);
                accountEmailNameTv.setText(accountNameStr);
                phoneLayout.setVisibility(View.GONE);
                // Runs before the request so the flag passed in the intent is shown until the
                // server answer arrives and overwrites it in succeedState.
                disposeEmailValidate() ;
                requestEmailState() ;
                break;
            case FROM_PHONE:
                titleTv.setText(R.string.bund_mobile);
                accountPhoneNameTv.setText(accountNameStr);
                emailLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        sendEmailTv.setOnClickListener(this);
        changeAccountEmailTv.setOnClickListener(this);
        // The two change-account views share one id, so onClick handles both with a single case
        // and go2BindAccount tells them apart by keyFrom.
        changeAccountPhoneTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left:
                finish();
                break;
            case R.id.send_mail_text:
                sendVaildateEmail();
                break;
            case R.id.change_account_text:
                go2BindAccount();
                break;
            default:
                break;
        }

    }

    /**
     * 跳到绑定邮箱或手机
     */
    private void go2BindAccount(){
        // Every keyFrom other than FROM_EMAIL, including unexpected values, takes the phone
        // branch. That branch forwards the current number and the marker 103 under "from".
        if (FROM_EMAIL == keyFrom){
            startActivity(new Intent(this, BindEmailAct.class));
        } else {
            Intent intent = new Intent(this, BindPhoneAct.class) ;
            intent.putExtra("phoneNumber",accountNameStr) ;
            intent.putExtra("from", 103) ;
            startActivity(intent) ;
        }
    }

    /**
     * 发送验证邮件
     */
    private void sendVaildateEmail(){
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())){
            showLoading() ;
            // The result arrives asynchronously in succeed or failed, and either callback removes
            // the loading indicator shown just before.
            dataModel.sendEmail(2,accountNameStr);
        } else {
            ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
        }
    }

    /**
     * 获取邮箱验证状态
     */
    private void requestEmailState(){
        // When offline there is no message, and the status stays at the value from the intent.
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())){
            showLoading() ;
            dataModel.getEmailValidateState(app.getUser_id(),app.getUserId_2());
        }
    }

    /**
     * 处理邮箱界面
     */
    private void disposeEmailValidate(){
        // A verified address hides both the status text and the send-mail link, so the link can
        // only be tapped while state is false.
        if (state){
            emailStateTv.setVisibility(View.GONE);
            sendEmailTv.setVisibility(View.GONE);
        } else {
            emailStateTv.setVisibility(View.VISIBLE);
            sendEmailTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳到邮箱成功界面
     */
    private void go2BindEmailSucceedAct(){
        Intent intent = new Intent(this, BindEmailSucceedAct.class);
        intent.putExtra("emailAddress",accountNameStr);
        startActivity(intent);
    }

    @Override
    public void failed(String msg) {
        dissMissLoading();
        ElneriaToast.showToast(getApplicationContext(),msg);
    }

    @Override
    public void succeedState(boolean state) {
        dissMissLoading();
        // Stored so that disposeEmailValidate, which reads only this field, reflects the server's
        // answer rather than the intent extra.
        this.state = state ;
        disposeEmailValidate() ;

    }

    @Override
    public void succeed(String smsText) {
        dissMissLoading();
        // The smsText argument is not used; the success screen gets the address from
        // accountNameStr.
        go2BindEmailSucceedAct(); //跳到发送成功界面
        ElneriaToast.showToast(getApplicationContext(),"发送成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initController() {

    }
}
