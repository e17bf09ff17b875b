/*
 * Shows and toggles the weight privacy setting for one device, which is named by the MAC passed in
 * the Intent along with the current value. A tap on the switch sends the opposite value through
 * DeviceController, and the field is not changed until a reply arrives on MyHandler. On success
 * the new value is stored in the field, written to the local record and shown; on any other reply
 * the switch is put back. finish hands the current value back to the caller.
 */
package com.milaRio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DeviceController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;

import java.lang.ref.WeakReference;

/**
 * @Description: 体重的隐私设置
 */
public class WeightPrivacyAct extends ElneriaActivity implements View.OnClickListener {

    private ImageView deviceImage;

    private CheckBox checkBox;
    private TextView stateTv, remindTv;
    private TextView titleBack;
    private TextView titleTv;
    private ElneriaApplication app;
    private long userId;
    private MyHandler handler;
    private BaseController controller;
    //服务器返回的值
    private int showWeight;
    private String deviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_weight_privacy);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        // Must run after initViews, because it writes to the views found there.
        updateState();
    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        userId = app.getUserId_2();
        // The handler is created before initController, which passes it to the DeviceController.
        handler = new MyHandler(this);
        //show_weight 体重隐私   0不隐藏   1隐藏
        showWeight = getIntent().getIntExtra("showWeight", 0);
        deviceMac = getIntent().getStringExtra("deviceMac");
    }

    @Override
    protected void initViews() {
        stateTv = (TextView) findViewById(R.id.state_text);
        remindTv = (TextView) findViewById(R.id.privacy_text);
        checkBox = (CheckBox) findViewById(R.id.push_switcher);
        deviceImage = (ImageView) findViewById(R.id.device_image);
        // Checked means the value is 0; any other value leaves the switch unchecked.
        checkBox.setChecked(showWeight == 0);
    }

    @Override
    protected void setTitle() {
        titleBack = (TextView) findViewById(R.id.title_left);
        titleTv = (TextView) findViewById(R.id.title_middle);
        titleBack.setBackgroundResource(R.drawable.icon_back_white);
        titleTv.setText(getString(R.string.setting_privacy));
    }

    @Override
    protected void initEvents() {
        titleBack.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A CheckBox has already toggled itself before onClick runs, so on a too-fast repeat tap
        // it is flipped back to keep it matching showWeight, and no request is sent.
        if (ModUtils.isFastDoubleClick()) {
            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            }
            return;
        }
        switch (id) {
            case R.id.push_switcher:  //隐私开关
                // At this point the switch already shows the new state, but showWeight still holds
                // the old one until the server answers.
                updateDeviceWeightPrivacy();
                break;
            case R.id.title_left://返回
                WeightPrivacyAct.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the inverse of the current value: for example, 0 is sent as 1 and 1 is sent as 0.
     */
    private void updateDeviceWeightPrivacy() {
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            // The loading view is dismissed in MyHandler.handleMessage for every reply, whether it
            // succeeds or fails.
            showLoading();
            // 修改为0或1
            ((DeviceController) controller).updateUserDevice(showWeight == 0 ? 1 : 0, deviceMac);
        } else {
            ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
        }
    }

    @Override
    public void finish() {
        // The back button and every other path out of the screen return showWeight, whether it
        // changed or not.
        setResult(RESULT_OK, new Intent().putExtra("showWeight", showWeight));
        super.finish();
    }

    @Override
    protected void initController() {
        controller = new DeviceController(this, handler, null);
    }

    /**
     * Only 0 selects the first set of texts and image; any other value selects the second set.
     */
    private void updateState() {
        if (showWeight == 0) {
            stateTv.setText(getString(R.string.privacy_close));
            remindTv.setText(getString(R.string.privacy_close_remind));
            deviceImage.setImageResource(R.drawable.weight_privacy_off);
        } else {
            stateTv.setText(getString(R.string.privacy_open));
            remindTv.setText(getString(R.string.privacy_open_remind));
            deviceImage.setImageResource(R.drawable.weight_privacy_on);
        }
    }

    private void failed() {
        ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
        // showWeight is unchanged on failure, so this undoes the user's tap on the switch.
        checkBox.setChecked(showWeight == 0);
    }

    /**
     * Takes the value reported in the reply bundle rather than the value that was sent, so the
     * screen follows what the server returned.
     */
    private void succeed(int showWeight) {
        this.showWeight = showWeight;
        OperationDB_Latin_record.updatShowWeght(getApplicationContext(), userId, showWeight, deviceMac);
        updateState();
    }

    private static class MyHandler extends Handler {

        /**
         * Held weakly so that a pending message does not keep a closed screen alive; once it is
         * collected, messages are dropped.
         */
        private WeakReference<WeightPrivacyAct> ref;

        public MyHandler(WeightPrivacyAct activity) {
            ref = new WeakReference<WeightPrivacyAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == ref || null == ref.get()) {
                return;
            }
            ref.get().dissMissLoading();
            switch (msg.what) {
                case 4114://更新成功
                    Bundle bundle = msg.getData();
                    // Bundle.getInt returns 0 if the key is absent, which would show the setting
                    // as 0.
                    int showWeight = bundle.getInt("showWeight");
                    ref.get().succeed(showWeight);
                    break;
                // Every message code other than 4114 is handled as a failure.
                default://请求失败
                    ref.get().failed();
                    break;
            }
        }
    }

    /**
     * After the base teardown, the controller is told to clear its messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((DeviceController) controller).clearMessage();
    }
}
