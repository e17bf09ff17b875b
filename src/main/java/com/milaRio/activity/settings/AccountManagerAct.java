/*
 * Account-and-security settings screen: it shows the bound phone, the login-password state and the
 * WeChat binding, and, for VIP users only, the lock-password row. onCreate must run in a fixed
 * order: fingerprint and keyguard services first, then the handler, then initData, the views, the
 * listeners and the controller, because each step reads what the earlier ones set. Binding runs
 * from a tap on the WeChat row to ThirdPartLogin.weixinLogin, then thirdPartLoginSuccess, then the
 * controller's bindThridpart, and the result comes back to AccountHandler, which calls
 * handlerBindSucceed or handlerBindFailed. Unbinding runs from the jieBang dialog to
 * unBindThridpart, and the result comes back through the same handler. The shared field flag, set
 * to 8 on a WeChat tap, decides whether those result handlers touch the WeChat row.
 */
package com.milaRio.activity.settings;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.lock.LockActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.activity.NewPayActivity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.PopWindowUtil;
import com.milaRio.controller.AccountManagerController;
import com.milaRio.controller.BaseController;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.UserEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.thirdPart.ThirdPartModel;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

/**
 * One instance is both the click listener for every row, with onClick dispatching on view id, and
 * the listener for third-party login callbacks.
 */
public class AccountManagerAct extends ElneriaActivity implements ThirdPartLogin.thirdPartLoginListener, View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mBackImageView;
    private TextView mMoreTextView;
    private RelativeLayout mPhoneLayout;
    private TextView mPhoneNumberText;
    private RelativeLayout mEditPwdLayout;
    private TextView mPwdStateText;
    private RelativeLayout mWechatLayout;
    private TextView mWechatHandleText;
    private TextView mWechatText;
    private RelativeLayout safeLayout;
    private RelativeLayout settingPasswordLayout;
    private TextView passwordStateText;
    private RelativeLayout buyVipLayout;
    private LinearLayout closeLayout;
    private TextView notifyTv;
    private TextView experienceTv;
    private RelativeLayout buyLayout;
    private TextView priceTv;
    private TextView oldPriceTv;

    private BaseController controller;
    private ThirdPartLogin thirdPart;
    private UserEntity userEntity;
    /**
     * Holds 0 until the WeChat row is tapped, then 8. While it is 0, the bind and unbind result
     * handlers only show a toast and leave the row, the entity and the database alone.
     */
    private int flag = 0;

    /**
     * Captured in thirdPartLoginSuccess and written to userEntity and the database only once
     * handlerBindSucceed runs.
     */
    private String weixinID = "";
    private AccountHandler handler;
    /**
     * Filled by setWeiXinUnionid and sent with the bind request; it stays an empty string if that
     * callback has not run before thirdPartLoginSuccess.
     */
    private String weixinUnionID = "";
    private String weixin_token = "";
    private PopWindowUtil popWindowUtil;
    private PopwindowUtils popwindowUtils;
    private VipGoodsInfo vipGoodsInfo;
    /**
     * Request code for LockActivity; onActivityResult calls refrashPsd whenever this code returns.
     */
    public static final int SETTINGPASSWORD = 3002;
    private KeyguardManager mKeyManager;
    private FingerprintManagerCompat manager;
    /**
     * Read from preferences in refrashPsd and passed to LockActivity. In refrashPsd, 0 lets the
     * open/closed flag choose the text, and any other value shows the third state.
     */
    private int psdType;
    /**
     * Computed once in onCreate, so a change in fingerprint enrolment while the screen is open is
     * not picked up.
     */
    private boolean isFinger;
    private DialogFactory dialogFactory;

    private void showErrorMessage(String message) {
        ElneriaToast.showToast(getApplicationContext(), message);
    }

    /**
     * Runs for any unbind failure, whatever flag holds, and calls delete on the ThirdPartLogin
     * helper.
     */
    private void handlerUnbindFailed() {
        thirdPart.delete(this);
    }

    private void handlerBindFailed() {
        // Cleanup runs only when the failed bind came from a WeChat tap.
        if (flag == 8) { //清理绑定数据
            thirdPart.delete(this);
        }
    }

    /**
     * thirdType comes from msg.arg1. For a type other than 8, getThirdName gives "", so the toast
     * shows only the success suffix. The entity and database writes rely on weixinID and
     * weixin_token having been set in thirdPartLoginSuccess before the success message arrived.
     */
    private void handlerBindSucceed(int thirdType) {
        String name = getThirdName(thirdType);
        ElneriaToast.showToast(getApplicationContext(), name + getString(R.string.bund_succes));
        if (flag == 8) {//微信绑定
            mWechatHandleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mWechatHandleText.setText(getString(R.string.account_manager_cancel_bind));
            changeTextColor(mWechatHandleText, true);
            mWechatText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_manager, 0, 0, 0);
            userEntity.setWechat_id(weixinID);
            userEntity.setWechat_token(weixin_token);
            OperationDB_User.updateUserThirdPartID(AccountManagerAct.this, "wechat_id",
                    userEntity.getUser_id() + "", weixinID, "wechat_token", weixin_token);
        }
    }

    /**
     * Bound rows use the normal right-text color and unbound rows the blue one, the same mapping
     * setBundIconAndText uses when the screen is first drawn.
     */
    private void changeTextColor(TextView tv, boolean isBind) {
        if (isBind)
            tv.setTextColor(getResources().getColor(R.color.setting_item_right_text_color));
        else
            tv.setTextColor(getResources().getColor(R.color.setting_item_right_text_blue_color));
    }

    /**
     * Mirror of handlerBindSucceed: it clears the id and token to "" in the entity, the stored
     * WeChat name in preferences and the database. isBound then treats "" as unbound when the row
     * is refreshed.
     */
    private void handlerUnbindSucceed(int thirdType) {
        String name = getThirdName(thirdType);
        ElneriaToast.showToast(this, name + getString(R.string.unbund_succes));
        if (flag == 8) {
            mWechatHandleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_manager_bind, 0, 0, 0);
            mWechatHandleText.setText(getString(R.string.account_manager_bind));
            changeTextColor(mWechatHandleText, false);

            mWechatText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_manager_unbind, 0, 0, 0);
            userEntity.setWechat_id("");
            userEntity.setWechat_token("");
            SharedPreferenceUtils.saveThirdPartWeiXinName(this, userEntity.getUser_id() + "", "");
            OperationDB_User.updateUserThirdPartID(this, "wechat_id", userEntity
                    .getUser_id() + "", "", "wechat_token", "");
            thirdPart.delete(this);
        }
    }

    @RequiresApi(api = 16)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_account_manager);
        Context context = this;
        // manager and mKeyManager must exist before isFinger() runs, because it dereferences both.
        manager = FingerprintManagerCompat.from(context);
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The handler is created before initController because the controller is given it in its
        // constructor.
        handler = new AccountHandler(this);
        isFinger = isFinger();
        // initData has to come before initViews: initViews reads vipGoodsInfo, and
        // refreshBuyVipLayout dereferences userEntity.
        initData();
        setTitle();
        // setTitle finds the title views before initEvents attaches listeners to them.
        initViews();
        initEvents();
        initController();
        // Needs mWechatHandleText and mWechatText, which initViews assigns.
        refreshBottomOtherLogin();
    }

    @Override
    protected void initViews() {
        mPhoneLayout = findViewById(R.id.phone_layout);
        mPhoneNumberText = findViewById(R.id.phone_number_text);
        mEditPwdLayout = findViewById(R.id.edit_pwd_layout);
        mPwdStateText = findViewById(R.id.pwd_state_text);
        mWechatLayout = findViewById(R.id.wechat_layout);
        mWechatHandleText = findViewById(R.id.wechat_handle_text);
        mWechatText = findViewById(R.id.wechat_text);
        safeLayout = (RelativeLayout) findViewById(R.id.safe_layout);
        settingPasswordLayout = (RelativeLayout) findViewById(R.id.setting_password_layout);
        passwordStateText = (TextView) findViewById(R.id.password_state_text);
        buyVipLayout = (RelativeLayout) findViewById(R.id.buy_vip_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close);
        notifyTv = (TextView) findViewById(R.id.notify_content);
        experienceTv = (TextView) findViewById(R.id.experience);
        buyLayout = (RelativeLayout) findViewById(R.id.buy_btn);
        priceTv = (TextView) findViewById(R.id.price);
        oldPriceTv = (TextView) findViewById(R.id.old_price);
        notifyTv.setText(getString(R.string.remind_password_lock_function_buy_vip));
        // vipGoodsInfo is null when the starting intent carries no "vip_goods_info" extra; the
        // price fields then keep their layout text.
        if (vipGoodsInfo != null) {
            priceTv.setText(vipGoodsInfo.getPrice());
            oldPriceTv.setText(vipGoodsInfo.getOriginalCost());
        }
        // refrashPsd needs passwordStateText from the lookups above and isFinger from onCreate.
        refrashPsd();
        setTypeFace();
        refreshBuyVipLayout();
    }

    /**
     * Non-VIP users see none of the three lock-related rows. VIP users see the safe and
     * set-password rows. The buy row is hidden in both branches.
     */
    private void refreshBuyVipLayout() {
        if (!userEntity.isVip()) {
            safeLayout.setVisibility(View.GONE);
            settingPasswordLayout.setVisibility(View.GONE);
            buyVipLayout.setVisibility(View.GONE);
        } else {
            safeLayout.setVisibility(View.VISIBLE);
            settingPasswordLayout.setVisibility(View.VISIBLE);
            buyVipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three texts. With a usable fingerprint and psdType 0, the open flag chooses
     * between state two and state one. With a usable fingerprint and any other psdType, state
     * three is shown whatever the flag says. Without a fingerprint, open shows the general "open"
     * text and closed shows state one.
     */
    private void refrashPsd() {
        boolean openPsd = SharedPreferenceUtils.isOpenPsd(getApplicationContext());
        psdType = SharedPreferenceUtils.getPsdType(getApplicationContext());
        if (isFinger) {
            if (psdType == 0) {
                if(openPsd)
                    passwordStateText.setText(getString(R.string.pwd_state_two));
                else
                    passwordStateText.setText(getString(R.string.pwd_state_one));
            } else {
                passwordStateText.setText(getString(R.string.pwd_state_three));
            }
        } else {
            if (openPsd) {
                passwordStateText.setText(R.string.general_settings_password_open);
            } else {
                passwordStateText.setText(R.string.pwd_state_one);
            }
        }
        // Writes the fingerprint availability back to preferences on every refresh, including the
        // refresh after LockActivity returns.
        SharedPreferenceUtils.setFinger(getApplicationContext(), isFinger);
    }

    private void setTypeFace() {
        ModUtils.setTypeface(this, mPhoneNumberText, "Regular.otf");
    }

    @Override
    protected void setTitle() {
        mTitleTextView = (TextView) findViewById(R.id.title_middle);
        mTitleTextView.setText(R.string.account_safe);
        ModUtils.setTypeface(this, mTitleTextView, "Regular.otf");

        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);

        mMoreTextView = (TextView) findViewById(R.id.title_right);
        mMoreTextView.setBackgroundResource(R.drawable.icon_more_white);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mMoreTextView.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mEditPwdLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        settingPasswordLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        experienceTv.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userEntity = mApp.getCurrentUser();
        thirdPart = new ThirdPartLogin(this);
        thirdPart.setthirdPartLoginListener(this);
        vipGoodsInfo = getIntent().getParcelableExtra("vip_goods_info");
        popWindowUtil = new PopWindowUtil(this);
        popwindowUtils = new PopwindowUtils(this);
    }

    @Override
    protected void initController() {
        controller = new AccountManagerController(this, handler);
    }

    /**
     * Returns true only when the API level is 23 or higher, USE_FINGERPRINT is granted, hardware
     * is present, the keyguard is secure and at least one fingerprint is enrolled. The first
     * failing check returns false; on API 22, for example, it returns before touching manager.
     */
    @RequiresApi(api = 16)
    public boolean isFinger() {
        boolean flag = false;
        // 判断系统版本号
        if (Build.VERSION.SDK_INT < 23) {
            return flag;
        }
        // 判断是否具有指纹权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return flag;
        }
        ElneriaLog.i("md5", "有指纹权限");
        // 判断硬件是否支持指纹
        if (!manager.isHardwareDetected()) {
            return flag;
        }
        ElneriaLog.i("md5", "有指纹模块");
        // 判断是否已开启锁屏密码
        if (!mKeyManager.isKeyguardSecure()) {
            return flag;
        }
        ElneriaLog.i("md5", "已开启锁屏密码");
        // 判断是否存在已录入的指纹
        if (!manager.hasEnrolledFingerprints()) {
            return flag;
        }
        ElneriaLog.i("md5", "已录入指纹");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values changed while the phone or password screens were open
        // show on return, as far as userEntity reflects them.
        updatePhone();
    }

    private void updatePhone() {
        if (userEntity == null)
            return;
        String curPhone = mPhoneNumberText.getText().toString();
        String savePhone = userEntity.getPhone_no();
        ElneriaLog.d("http", "curPhone =" + curPhone + "   savePhone=" + savePhone);
        // null, "", "null" and "NULL" all count as no phone; the row then shows the unbind label
        // in red.
        if (savePhone == null || "".equals(savePhone) || "null".equals(savePhone) || "NULL".equals(savePhone)) {
            mPhoneNumberText.setText(getString(R.string.account_manager_unbind));
            mPhoneNumberText.setTextColor(getResources().getColor(R.color.setting_item_right_text_red_color));
        } else {
            // The text is rewritten only when it differs from the saved number. A saved "0" leaves
            // the current text as it is, but the color still switches to the normal one.
            if (!curPhone.equals(savePhone) && !savePhone.equals("0")) {
                mPhoneNumberText.setText(savePhone);
            }
            mPhoneNumberText.setTextColor(getResources().getColor(R.color.setting_item_right_text_color));
        }
        // The password label and its color follow isHas_password: grey for "modify" and red for
        // "add".
        if (userEntity.isHas_password()) {
            mPwdStateText.setText(R.string.setting_makePed);
            mPwdStateText.setTextColor(Color.parseColor("#BBBBBB"));
        } else {
            mPwdStateText.setText(R.string.setting_add_pwd);
            mPwdStateText.setTextColor(Color.parseColor("#FA534B"));
        }
    }

    /**
     * 更新邮箱   手机
     */
    private void updateEmail() {
        // Shows the phone number unless it is null, "0" or "", in which case the unbind label is
        // shown. Called after an email result.
        if (userEntity.getPhone_no() != null && !userEntity.getPhone_no().equals("0") && !userEntity.getPhone_no().equals("")) {
            mPhoneNumberText.setText(userEntity.getPhone_no());
        } else {
            mPhoneNumberText.setText(getString(R.string.account_manager_unbind));
        }
    }

    private void refreshBottomOtherLogin() {
        // The WeChat row keeps its layout state when there is no current user.
        if (userEntity == null) return;
        String weixinName = userEntity.getWechat_id();
        setBundIconAndText(mWechatHandleText, weixinName, 8);
        if (isBound(weixinName)) {
            mWechatText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_manager, 0, 0, 0);
        } else {
            mWechatText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_manager_unbind, 0, 0, 0);
        }
    }

    /**
     * Sets the text, color and left icon from isBound(name) and returns that same boolean.
     */
    private boolean setBundIconAndText(TextView tv, String name, int thirdpart) {
        boolean flag = true;
        boolean isBind = isBound(name);
        tv.setText(isBind ? R.string.account_manager_cancel_bind : R.string.account_manager_bind);
        tv.setTextColor(isBind ? getResources().getColor(R.color.setting_item_right_text_color) :
                getResources().getColor(R.color.setting_item_right_text_blue_color));
        tv.setCompoundDrawablesWithIntrinsicBounds(isBind ? 0 : R.drawable.account_manager_bind, 0, 0, 0);
        flag = isBind;
        return flag;
    }

    /**
     * 当前已绑定
     */
    private boolean isBound(String name) {
        // Trims before comparing, so " 0 " and "   " both count as unbound; for example " abc "
        // counts as bound.
        return name != null && !"".equals(name.trim()) && !"0".equals(name.trim());
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped while isFastDoubleClick reports a repeat, so a double tap cannot
        // start two activities or two bind flows.
        if (!ModUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.title_left:
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150022, 1, "");
                    finish();
                    break;
                case R.id.title_right:
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150023, 1, "");
                    showDeleteAccountDialog();
                    break;
                case R.id.phone_layout:
                    //更换手机
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150025, 1, "");
                    // With a phone on record, the user goes to ChangePhoneOrEmail with keyFrom 91,
                    // and the number currently shown is passed as accountName. Otherwise
                    // BindPhoneAct opens with from 102.
                    if (userEntity.getPhone_no() != null && !userEntity.getPhone_no().equals("") && !userEntity
                            .getPhone_no().equals("null")) {
                        Intent intent = new Intent(AccountManagerAct.this, ChangePhoneOrEmail.class);
                        intent.putExtra("keyFrom", 91);
                        intent.putExtra("accountName", mPhoneNumberText.getText().toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, BindPhoneAct.class);
                        intent.putExtra("from", 102);
                        startActivity(intent);
                    }
                    break;
                case R.id.setting_password_layout:
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150028, 1, "");
                    Intent intent = new Intent(this, LockActivity.class);
                    intent.putExtra("isFinger", isFinger);
                    intent.putExtra("psdType", psdType);
                    // The result comes back to onActivityResult under SETTINGPASSWORD, which
                    // refreshes the lock-password text.
                    startActivityForResult(intent, SETTINGPASSWORD);
                    break;
                case R.id.wechat_layout:
                    //微信
                    flag = 8;
                    String weixinName = userEntity.getWechat_id();
                    // Bound: a confirmation dialog opens before unbinding. Unbound: a network
                    // check runs first, then weixinLogin, whose outcome reaches the listener
                    // methods below.
                    if (weixinName != null && !weixinName.equals("") && !weixinName.equals("0")) {
                        StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150031, 1, "");
                        jieBang(8);
                    } else {
                        StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150030, 1, "");
                        if (!HttpUtils.isNetworkConnected(AccountManagerAct.this)) {
                            ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
                            return;
                        }
                        thirdPart.weixinLogin(this);
                    }
                    break;
                case R.id.edit_pwd_layout:
                    //修改密码
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150027, 1, "");
                    // One intent covers all four cases; setClass swaps in BindPhoneAct when there
                    // is no phone. Password with no phone gives from 104; password with a phone
                    // gives AccountChangePwd flag 1; no password and no phone gives from 101; no
                    // password with a phone gives flag 2.
                    Intent it = new Intent(this, AccountChangePwd.class);
                    if (userEntity.isHas_password()) {
                        if (TextUtils.isEmpty(userEntity.getPhone_no())) {
                            it.setClass(this, BindPhoneAct.class);
                            it.putExtra("from", 104);
                            startActivity(it);
                        } else {
                            it.putExtra("flag", 1);
                            startActivity(it);
                        }
                    } else {
                        if (TextUtils.isEmpty(userEntity.getPhone_no())) {
                            it.setClass(this, BindPhoneAct.class);
                            it.putExtra("from", 101);
                            startActivity(it);
                        } else {
                            it.putExtra("flag", 2);
                            startActivity(it);
                        }
                    }
                    break;
                case R.id.buy_btn:
                    Intent it2 = new Intent(this, NewPayActivity.class);
                    it2.putExtra("vipGoodsInfo", vipGoodsInfo);
                    // Opens payment with request code 1201 and the goods info from the starting
                    // intent, which may be null.
                    startActivityForResult(it2, 1201);
                    overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                    break;
            }
        }
    }

    /**
     * Confirm opens DeleteAccountAct, and cancel only records a statistics event; both dismiss the
     * dialog first.
     */
    private void showDeleteAccountDialog() {
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this, R.style.bottom_dialog);
            dialogFactory.createBottomDialog(R.layout.dialog_bottom, getString(R.string.delete_account_confirm), getString(R.string.button_cancel));
            dialogFactory.setConfirmTextColor(Color.parseColor("#FA534B"));
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StatisticsManager.statistics((ElneriaApplication) getApplication(), 150000, 150024, 1, "");
                    Intent intent = new Intent(AccountManagerAct.this, DeleteAccountAct.class);
                    startActivity(intent);
                }
            });
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 70300, 70304, 1, "");
                }
            });
        }
        dialogFactory.show();
    }

    //弹窗解绑
    private void jieBang(int type) {
        String title = getString(R.string.unbund_dialog_title);
        String Cancel = getString(R.string.button_cancel);
        String Confirm = getString(R.string.button_confirm);
        dialogFactory = null;
        if (dialogFactory == null) {
            dialogFactory = new DialogFactory(this);
            dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, title, Confirm, Cancel);
            dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    if (controller != null) {
                        ((AccountManagerController) controller).unBindThridpart(userEntity.getUser_id(), type);
                    }
                }
            });
            dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogFactory.show();
    }

    /**
     * Only type 8 has a name; every other type returns "".
     */
    private String getThirdName(int thirdPart) {
        String name = "";
        switch (thirdPart) {
            case 8:
                name = getString(R.string.account_manager_wechat);
                break;
        }
        return name;
    }

    /**
     * Required by the listener interface; profile data is not used on this screen.
     */
    @Override
    public void getUserInfo(ThirdPartModel userInfo) {
        //doNothing
    }

    @Override
    public void thirdPartLoginSuccess(String thirdPartId, String thirdTokenId, Object thirdPart) {
        // A null id means authorization failed. Type 23 shows the install-client toast, type 24
        // shows nothing, and any other value, including a non-Integer, shows the generic failure
        // toast.
        if (thirdPartId == null) {
            // 授权信息获取失败
            if (thirdPart instanceof Integer && (Integer) thirdPart == 23) {
                ElneriaToast.showToast(this, "获取授权信息错误,如果没有安装qq客户端，请安装");
            } else if (!(thirdPart instanceof Integer && (Integer) thirdPart == 24)) {
                ElneriaToast.showToast(this, "获取授权信息失败");
            }
            return;
        }

        // On success, thirdPart must be an Integer; the cast unboxes it and throws for any other
        // type.
        int type = (int) thirdPart;
        // Only WeChat's id and token are kept for handlerBindSucceed to persist later.
        if (type == 8) {
            weixinID = thirdPartId;
            weixin_token = thirdTokenId;
        }
        // If releaseVariable has already nulled the controller, the bind request is skipped.
        if (controller != null) {
            ((AccountManagerController) controller).bindThridpart(userEntity.getUser_id(), type,
                    thirdPartId, thirdTokenId, weixinUnionID);
        }
    }

    @Override
    public void setWeiXinUnionid(String UnionIid) {
        // Must arrive before thirdPartLoginSuccess for the union id to go out with the bind
        // request.
        weixinUnionID = UnionIid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to UMShareAPI before the screen's own checks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == SETTINGPASSWORD) {
            //锁屏界面返回
            refrashPsd();
        }

        // Any result whose code equals its request code lands here. With data present, the email
        // extra is stored on the entity, the phone text is redrawn and the password label is set
        // to "modify".
        if (requestCode == resultCode) {
            if (data != null) {
                String email = data.getStringExtra("email");
                userEntity.setEmail(email);
                updateEmail();
                mPwdStateText.setText(R.string.setting_makePed);
            }
        } else if (requestCode == 1231 && resultCode == 1321) {
            // 设置密码成功
            mPwdStateText.setText(R.string.setting_makePed);
        }
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference; a hidden dialog is left
     * as it is.
     */
    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
            dialogFactory = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        mPhoneLayout = null;
        mPhoneNumberText = null;
        mEditPwdLayout = null;
        mWechatLayout = null;
        mWechatHandleText = null;
        mWechatText = null;
        closeDialog();
        ((AccountManagerController) controller).clearMessage();
        controller = null;
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished screen alive; messages
     * that arrive after it is collected are ignored.
     */
    static class AccountHandler extends Handler {
        WeakReference<AccountManagerAct> reference;

        AccountHandler(AccountManagerAct act) {
            this.reference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null) return;
            // Loading is dismissed for every message, including unknown codes, before the switch.
            reference.get().dissMissLoading();
            // 4109 and 4112 carry the third-party type in arg1. The other handled codes read
            // msg.obj.toString(), so a message with one of those codes must carry a non-null obj.
            switch (msg.what) {
                case 4109:
                    reference.get().handlerBindSucceed(msg.arg1);
                    break;
                case 4107:
                    // Bind failure: the error toast is shown, then the WeChat cleanup in
                    // handlerBindFailed runs.
                    reference.get().showErrorMessage(msg.obj.toString());
                    reference.get().handlerBindFailed();
                    break;
                case 4108:
                    reference.get().showErrorMessage(msg.obj.toString());
                    break;

                case 4110:
                    reference.get().showErrorMessage(msg.obj.toString());
                    // Unbind failure: the error toast is shown, then thirdPart.delete runs
                    // whatever flag holds.
                    reference.get().handlerUnbindFailed();
                    break;
                case 4112:
                    reference.get().handlerUnbindSucceed(msg.arg1);
                    break;
                case 4111:
                    reference.get().showErrorMessage(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
