/*
 * Shows why an authorization request from another app failed, and sends the outcome back to that
 * app. initData picks an error type from the intent extras, where the string codes "1001" and
 * "1002" take precedence over the integer "errorType" extra, and it also picks the client name.
 * initViews then shows that type through refreshErrorUI. The close icon, the button and the system
 * back key all end in onBackPressed, which returns a code and message to the caller's schema and
 * finishes. Only in the Bluetooth case, a receiver waits for the adapter to turn on and then opens
 * WeightingToThirdpartyActivity instead.
 */
package com.milaRio.activity.auth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.weight.WeightingToThirdpartyActivity;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.utils.AuthWeightUtils;
import com.milaRio.utils.ModUtils;

public class AuthErrorAct extends ElneriaActivity implements View.OnClickListener {

    public static final int ERROR_NO_ROLE = 0;//没有登录（未登录picooc角色）
    public static final int ERROR_USER_OTHER_BIND = 1;//体脂秤被其他用户绑定
    public static final int ERROR_USER_NOT_MATCH = 2;//该体脂秤不是当前登录用户使用
    public static final int ERROR_BLUETOOTH = 3;//手机蓝牙未开启
    public static final int ERROR_TOKEN_ERROR = 4;//参数返回token错误
    public static final int ERROR_TOKEN_LOSE = 5;
    public static final int ERROR_TOKEN_USER_NOT_MATH = 6;
    public static final int ERROR_NO_ACCESS = 7;//授权角色没有被授权
    public static final int ERROR_NOT_DEVICE = 8;//当前角色没有绑定体脂秤或者不是主账号角色
    public static final int EROOR_NOT_DEVICE_LIST = 9;//当前角色体脂称列表为空
    /**
     * Stays -1 only until initData runs, which always assigns it. A missing "errorType" extra
     * defaults to ERROR_NO_ROLE.
     */
    private int errorType = -1;//弹出框根据此状态刷新

    private TextView errorText;
    private Button goBackBtn;
    private TextView titleText;
    private TextView backImgv;
    private PhoneStateReceiver mReceiver;
    /**
     * These hold the caller's incoming code and message. go2ThirdpartyApp overwrites them only for
     * types 0, 3, 8 and 9, so other types send back the incoming values, which are null when the
     * extras are absent.
     */
    private String backErrorCode;
    private String backMessage;
    private String clientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_auth_error);
        setTitle();
        // Must run before initViews, because the button label and refreshErrorUI read clientName
        // and errorType.
        initData();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        errorText = (TextView) findViewById(R.id.error_text);
        goBackBtn = (Button) findViewById(R.id.go_back_btn);
        AuthWeightUtils.setBackThirdpartyName(getString(R.string.back_thirdparty), clientName, goBackBtn, getString(R.string.back_thirdparty_defalut));
        refreshErrorUI(errorType);
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.auth_error_title);
        ModUtils.setTypeface(this,titleText, "Medium.otf");
        backImgv = (TextView) findViewById(R.id.title_left);
        backImgv.setBackgroundResource(R.drawable.icon_close_white);
    }

    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
        goBackBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        backErrorCode = getIntent().getStringExtra("errorCode");
        backMessage = getIntent().getStringExtra("errorMsg");
        // Example: errorCode "1001" gives ERROR_USER_NOT_MATCH. Type 2 has no case in
        // go2ThirdpartyApp, so "1001" itself is the code returned to the caller.
        if (TextUtils.isEmpty(backErrorCode)) {
            errorType = getIntent().getIntExtra("errorType",ERROR_NO_ROLE);
        } else {
            if (TextUtils.equals("1001", backErrorCode)) {
                errorType = ERROR_USER_NOT_MATCH;
            } else if (TextUtils.equals("1002", backErrorCode)) {
                errorType = ERROR_USER_OTHER_BIND;
            } else {
                errorType = getIntent().getIntExtra("errorType",ERROR_NO_ROLE);
            }
        }
        ThirdPartyModel thirdPartyModel = ThirdPartyModel.getInstance();
        clientName = thirdPartyModel.getClientName();
        // A non-empty "clientName" extra wins over the name held by the ThirdPartyModel singleton.
        if (!TextUtils.isEmpty(intent.getStringExtra("clientName"))) {
            clientName = intent.getStringExtra("clientName");
        } else {
            clientName = thirdPartyModel.getClientName();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.go_back_btn:
                // Only for the Bluetooth error, the button, relabelled by refreshErrorUI, asks the
                // system to enable Bluetooth instead of leaving. The activity stays open so the
                // receiver can react once the adapter is on.
                if (errorType == ERROR_BLUETOOTH) {
                    startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Called only from the Bluetooth case of refreshErrorUI. Otherwise mReceiver stays null, which
     * onDestroy checks before unregistering.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mReceiver = new PhoneStateReceiver();
        registerReceiver(mReceiver, filter);
    }

    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the change to the on state triggers the move; other adapter states, such as
            // turning on or off, are ignored.
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                go2WeightingAct();
            }
        }
    }

    /**
     * Finishes so that this screen is not returned to. Unlike onBackPressed, this path sends no
     * result to the calling app.
     */
    private void go2WeightingAct() {
        Intent intent = new Intent(this, WeightingToThirdpartyActivity.class);
        startActivity(intent);
        finish();
    }


    private void refreshErrorUI(int errorType) {
        long roleId = mApp.getUser_id();
        long mainRoleId = mApp.getMainRole().getRole_id();
        String thirdpartyType = ThirdPartyModel.getInstance().getType();
        // Reports the raw error type every time the UI is refreshed, before any text is set.
        AuthWeightUtils.statistics(getApplicationContext(), roleId, mainRoleId, thirdpartyType,errorType);
        switch (errorType) {
            case ERROR_NO_ROLE:
                errorText.setText(R.string.auth_error_1);
                break;
            case ERROR_USER_OTHER_BIND:
                errorText.setText(getString(R.string.auth_error_2,clientName));
                break;
            case ERROR_USER_NOT_MATCH:
                errorText.setText(getString(R.string.auth_error_3,clientName));
                break;
            case ERROR_BLUETOOTH:
                // Registering here ties the receiver to the Bluetooth error alone.
                initBroadcastReceiver();
                errorText.setText(getString(R.string.auth_error_4));
                goBackBtn.setText(getString(R.string.go_setting));
                break;
            case ERROR_NOT_DEVICE:
                errorText.setText(getString(R.string.auth_error_5));
                break;
            case EROOR_NOT_DEVICE_LIST:
                errorText.setText(getString(R.string.get_device_list_remind));
                break;
            // Types 4 to 7 and any unknown value show the generic failure text.
            default:
                errorText.setText(getString(R.string.auth_failed));
        }
    }

    @Override
    public void onBackPressed() {
        go2ThirdpartyApp();
        finish();
    }

    private void go2ThirdpartyApp() {
        switch (errorType) {
            case ERROR_NO_ROLE:
                backErrorCode = "401";
                backMessage = getString(R.string.thirdpatry_error_no_role);
                break;
            case ERROR_BLUETOOTH:
                backErrorCode = "402";
                backMessage = getString(R.string.thirdpatry_error_no_open_ble);
                break;
            case ERROR_NOT_DEVICE:
                backErrorCode = "403";
                backMessage = getString(R.string.thirdpatry_error_no_device);
                break;
            case EROOR_NOT_DEVICE_LIST:
                backErrorCode = "404";
                backMessage = getString(R.string.thirdpatry_error_no_device_list);
                break;
            default:
                break;
        }
        ThirdPartyModel thirdPartyModel = ThirdPartyModel.getInstance();
        // The empty strings and 0L fill the remaining result fields, which carry no data on this
        // error path.
        AuthWeightUtils.returnThirdpartyAuthInfo(this, thirdPartyModel.getClientSchema(), backErrorCode, backMessage, "", "", "", 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only in the Bluetooth case, hence the null check.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

}
