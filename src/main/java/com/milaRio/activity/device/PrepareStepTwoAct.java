/*
 * Second preparation step, which decides on the scales button whether Bluetooth must be on before
 * entering the main tab screen. Two record-database queries for the current user pick the path:
 * when isHasS3Lite is true and isHasNotS3Lite is false, the screen goes straight on. Otherwise a
 * missing or disabled adapter triggers the system request to enable Bluetooth, and an enabled
 * adapter goes straight on. Going on fetches tips, asks the app object to close its activities,
 * then starts MainTabActivity with the attend mode and a flag marking the preparation flow. The
 * back arrow in the title only finishes this screen.
 */
package com.milaRio.activity.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;

public class PrepareStepTwoAct extends ElneriaActivity implements OnClickListener {

    private TextView mBackImageView;
    private TextView mTitleTextView;
    private TextView mTitleRightTextView;
    private Button mGoToScalesButton;
    private View mTitleBottomLine;
    
    /**
     * Stays null when the platform returns no adapter; onClick treats that the same as a disabled
     * adapter.
     */
    private BluetoothAdapter mBtAdapter;
    private int attendMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_device_prepare_second);
        setTitle();
        initViews();
        initData();
        initController();
        initEvents();
    }

    @Override
    protected void initViews() {
        mGoToScalesButton = (Button) findViewById(R.id.go_to_scales);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_layout);
        rl.setGravity(Gravity.BOTTOM);
        rl.setBackgroundDrawable(null);
        mBackImageView = ((TextView) findViewById(R.id.title_left));
        mBackImageView.setBackgroundResource(R.drawable.icon_back_white);
        mTitleTextView = ((TextView) findViewById(R.id.title_middle));
        mTitleTextView.setText(R.string.up_scales_second_title);
        ModUtils.setTypeface(PrepareStepTwoAct.this, mTitleTextView, "Medium.otf");
        mTitleRightTextView = ((TextView) findViewById(R.id.title_right));
        mTitleRightTextView.setVisibility(View.GONE);
        mTitleBottomLine = findViewById(R.id.title_bottom_line);
        mTitleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        mGoToScalesButton.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        attendMode = getIntent().getIntExtra("attendMode",0);
        // From API 18 the adapter comes from the BluetoothManager system service; older versions
        // use the static default adapter instead.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        }else{
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * No controller is built here, so releaseVariable has none to clear.
     */
    @Override
    protected void initController() {
    }

    /**
     * 在View添加onClickListener的时候注意使用异步对话框防止重复点击，对于onClick % click sound
     * effect执行较多* 数据处理的操作，要自行处理点击异步响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.go_to_scales:
            // Both queries use 3 and the current user id; the two results are combined just below.
            boolean isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(getApplication(), 3, AppUtil.getUserId(getApplication()));
            boolean isHasNotS3Lite = OperationDB_Latin_record.isHasNotS3Lite(getApplication(), 3, AppUtil.getUserId(getApplication()));
            // Only the pair true/false skips the Bluetooth check; true/true, false/true and
            // false/false all go through it.
            if (isHasS3Lite && !isHasNotS3Lite) {
                go2MainTabAct();
            } else {
                // 如果藍牙没有打开，提示并请求打开蓝牙
                if (null == mBtAdapter || !mBtAdapter.isEnabled()) {
                    // Reached for a null adapter too, so a device without Bluetooth also gets the
                    // enable request.
                    Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    // Request code 3 is what identifies this request if its result is handled.
                    startActivityForResult(enableBtIntent, 3);
                } else {// 已经打开蓝牙
                    go2MainTabAct();
                }
            }
            break;
        default:
            break;
        }
    }

    private void go2MainTabAct(){
        // Tips are requested with this screen as context and 3, the same value used in the record
        // queries.
        DynTipUtils.getInstance().getTips(this, 3);
        // Called before MainTabActivity is started, so the main tab screen is launched only after
        // the close call has run.
        AppUtil.getApp(this).closeAllActivity();

        Intent intent2Main = new Intent(this, MainTabActivity.class);
        intent2Main.putExtra("attendMode", attendMode);
        // Tells MainTabActivity it was reached from this preparation flow, alongside the forwarded
        // attend mode.
        intent2Main.putExtra("isfromprepare", true);
        startActivity(intent2Main);
    }

    /** 释放次Activity的只Item变量方法 */
    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        mBackImageView = null;
        mTitleTextView = null;
        mTitleRightTextView = null;
        mTitleBottomLine = null;
        mGoToScalesButton = null;
    }

    /** 释放Activity图片资源 */
    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same as step one: re-makes the title bar transparent whenever the screen resumes.
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
    }
}
