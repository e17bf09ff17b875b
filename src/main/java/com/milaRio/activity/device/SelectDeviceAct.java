/*
 * Lists the available device models, and when the user picks one, downloads that model's GIF and
 * opens the matching connection screen. onCreate builds the UI and asks WriteInfoController for
 * the list, passing it mHandler. SelectDeviceHandler turns each reply into a call on the activity:
 * the list reply fills the RecyclerView, and a tap on an item asks for the model's GIF data. That
 * data starts a download through ImageUtils with the same handler, and message 9 then routes by
 * the attendMode stored at tap time. Back navigation goes through finishAct, which either opens
 * WriteDetailsAct or sets a result for the caller.
 */
package com.milaRio.activity.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.flutter.BroadCastDiscernActivity;
import com.milaRio.activity.login.WriteDetailsAct;
import com.milaRio.adapter.DeviceListAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.model.device.DeviceGifBean;
import com.milaRio.model.device.DeviceListBean;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.common.LinearDividerItemDecoration;
import com.milaRio.widget.dialog.DialogFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDeviceAct extends ElneriaActivity implements View.OnClickListener, DeviceListAdapter.OnItemClickListener {

    private TextView mBackImageView;
    private TextView mTitelText;
    private RecyclerView recyclerView;
    private TextView mRemindTv;
    private RelativeLayout networkLayout;
    private BaseController controller;
    private SelectDeviceHandler mHandler;
    private ElneriaApplication app;
    private String deviceName;
    private String matchBalanceUrl;
    private int type;
    /**
     * Fixed value sent with every device-list request from getDeviceList.
     */
    private int uiType = 2;
    private String from;
    private int deviceId;
    /**
     * Set in onItemClick and read only after the GIF download: 3 opens WifiDeviceConfigAct, 5
     * opens BroadCastDiscernActivity, and any other value opens HandDiscernDeviceAct.
     */
    private int attendMode;//场景
    private DeviceListAdapter adapter;
    private DialogFactory dialogFactory;
    private TextView deviceHelpText;
    /**
     * Set right after the help dialog is shown; together with closeDialogTime it gives the stay
     * time that is reported on dismiss.
     */
    private long openDialogTime;
    private long closeDialogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mHandler is created before initController because the controller is given it to post
        // replies, and initData runs before initViews because initViews reads type.
        super.onCreate(savedInstanceState);
        ElneriaLog.i(SelectDeviceAct.class.getSimpleName(), "onCreate");
        setContentView(R.layout.win_select_device);
        mHandler = new SelectDeviceHandler(this);
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
        getDeviceList();
        SensorsDataAPI.sharedInstance().track("GoToChooseDevice");
    }

    @Override
    protected void initViews() {
        mRemindTv = findViewById(R.id.device_desc_text);
        networkLayout = findViewById(R.id.network_layout);
        recyclerView = findViewById(R.id.recyclerView);
        deviceHelpText = findViewById(R.id.device_help_text);

        // type comes from the "type" extra and defaults to 1; any value other than 1 or 2 keeps
        // the text from the layout.
        if (type == 2) {
            mRemindTv.setText(R.string.adddevice_9);
        } else if (type == 1) {
            mRemindTv.setText(R.string.adddevice_8);
        }

    }

    @Override
    protected void setTitle() {
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_background_color));
        mTitelText = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(this, mTitelText, "Medium.otf");

        mBackImageView = (TextView) findViewById(R.id.title_left);
        mBackImageView.setBackgroundResource(R.drawable.icon_back_black);
    }

    @Override
    protected void initEvents() {
        mBackImageView.setOnClickListener(this);
        deviceHelpText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        from = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initController() {
        controller = new WriteInfoController(this, mHandler);
    }

    @Override
    public void onClick(View v) {
        // Taps that come within 1000 ms of the last one are ignored, so a double tap cannot start
        // finishAct or open the help dialog twice.
        if (ModUtils.isFastDoubleClick(1000L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 140000,
                        140001, 1, "");

                // finishAct only starts WriteDetailsAct or sets the result; finish() is what
                // actually closes this screen.
                finishAct();
                finish();
                break;
            case R.id.not_device_layout:
                //没有该类设备
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 130000,
                        130001, 1, "");

                go2UserGuidanceExplain();
                break;
            case R.id.device_help_text: //帮助
                // 140003 is the statistics label that is later reported with the time the dialog
                // stayed open.
                handlerDeviceInfoDialog(
                        140003,
                        getString(R.string.dialog_info_device_title),
                        getString(R.string.dialog_info_device_content),
                        getString(R.string.button_i_kown));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(DeviceListBean bean) {
        // attendMode and deviceId are saved before the asynchronous request, because
        // downloadDeviceGifSuccess and the go2 methods read them once the replies arrive.
        attendMode = bean.getAttendMode();
        deviceId = bean.getModelId();
        mApp.selectModel = deviceId;
        if (controller != null)
            ((WriteInfoController) controller).getDeviceGif(deviceId);
    }

    private void getDeviceList() {
        if (controller != null)
            ((WriteInfoController) controller).getDeviceList(uiType);
    }

    private void handlerGetDeviceListSuccess(JSONObject obj) {
        if (mTitelText != null) mTitelText.setText(getString(R.string.select_device_title_b));
        networkLayout.setVisibility(View.GONE);
        try {
            // fastjson maps the "devices" array onto DeviceListBean; if that key is missing,
            // getJSONArray throws JSONException, which is printed, and the list stays unset.
            List<DeviceListBean> deviceList = JSON.parseArray(obj.getJSONArray("devices").toString(), DeviceListBean.class);
            adapter = new DeviceListAdapter(this, deviceList);
            adapter.setOnItemClickListener(this);
            LinearDividerItemDecoration lineDecoration = new LinearDividerItemDecoration(this, 0);
            lineDecoration.setColor(getResources().getColor(R.color.setting_item_line_color));
            lineDecoration.setWidth(getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
            adapter.setEnabled(true);
            recyclerView.addItemDecoration(lineDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handlerGetDeviceListFailed() {
    }

    private void handlerGetDeviceGifSuccess(JSONObject obj) {
        // The GIF URL is kept in matchBalanceUrl for HandDiscernDeviceAct, and the name is kept in
        // deviceName for WifiDeviceConfigAct.
        DeviceGifBean deviceGifBean = JSON.parseObject(obj.toString(), DeviceGifBean.class);
        if (null != deviceGifBean) {
            matchBalanceUrl = deviceGifBean.getMatchBalanceUrl();
            deviceName = deviceGifBean.getName();
            // The loading indicator stays up until the handler's next message, since handleMessage
            // dismisses it before dispatching.
            showLoading();
            ImageUtils.downDeviceGif(matchBalanceUrl, mHandler);
        }
    }

    private void handlerGetDeviceGifFailed() {

    }

    private void handlerDeviceInfoDialog(final int lable, String title, String content, String buttonText) {
        // While a help dialog is still showing, a new one is not created, so only one can be open
        // at a time.
        if (dialogFactory != null && dialogFactory.isShowing()) return;
        dialogFactory = new DialogFactory(SelectDeviceAct.this);
        dialogFactory.createModelTitelOneImageOneButton(
                R.layout.dialog_model_title_one_image_one_button2,
                title,
                content,
                R.drawable.info_device,
                buttonText);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dismiss listener runs on the button, on a back press or on an outside cancel; for
        // example, opening at 1000 ms and closing at 4500 ms gives 3500 ms to format.
        dialogFactory.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeDialogTime = System.currentTimeMillis();
                String time = DateUtils.getLongTimeToDateTimeNew(closeDialogTime - openDialogTime);
                statisticsClickHelpOrI(time, lable);


            }
        });
        dialogFactory.setCancelable(true);
        dialogFactory.show();
        // The open time is taken after show(), so the measured stay time starts once the dialog is
        // displayed.
        openDialogTime = System.currentTimeMillis();
    }

    private void downloadDeviceGifSuccess() {
        dissMissLoading();
        // Message 9 leads here; the route depends on the attendMode of the last item tapped.
        if (attendMode == 3) {
            go2WifiDeviceConfig();//wifi设备
        } else if (attendMode == 5) {
            //广播识别设备
            Intent i = new Intent(this, BroadCastDiscernActivity.class);
            // SINGLE_TOP together with CLEAR_TOP reuses an existing BroadCastDiscernActivity and
            // removes the screens above it, instead of stacking a second copy.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("from", from);
            // The "isRetry" flag is passed through unchanged from this activity's own intent,
            // defaulting to false.
            i.putExtra("isRetry", getIntent().getBooleanExtra("isRetry", false));
            startActivity(i);
        } else {
            go2HandDiscernDeviceAct();
        }
    }

    private void go2WifiDeviceConfig() {
        Intent i = new Intent(this, WifiDeviceConfigAct.class);
        i.putExtra("from", from);
        i.putExtra("deviceId", deviceId);
        i.putExtra("deviceName", deviceName);
        startActivity(i);
    }

    private void go2UserGuidanceExplain() {
        WebViewUtils.jumpHasNotDevice(this);
    }

    /**
     * The stay time is sent as JSON {"stayTime": time} under group 140000, with the label given by
     * the caller.
     */
    private void statisticsClickHelpOrI(String time, int lable) {
        try {
            JSONObject param = new JSONObject();
            param.put("stayTime", time);
            StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 140000, lable, 1, param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void go2HandDiscernDeviceAct() {
        Intent i = new Intent(this, HandDiscernDeviceAct.class);
        i.putExtra("from", from);
        i.putExtra("deviceId", deviceId);
        i.putExtra("matchBalanceUrl", matchBalanceUrl);
        startActivity(i);
    }

    /**
     * 拦截回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finishAct runs first, and super.onKeyDown then does the usual back handling, so the
        // result or the WriteDetailsAct start is set before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAct();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishAct() {
        // When this is the only activity left, closing it would leave the app empty, so the main
        // role's profile is opened in WriteDetailsAct instead.
        boolean is = ModUtils.isOnlyOneAct(this);
        if (is) {
            Intent i = new Intent(this, WriteDetailsAct.class);//跳转到完善资料页面
            RoleEntity roleEntity = app.getMainRole();
            i.putExtra("isFirst", false);
            i.putExtra("roleId", roleEntity.getRole_id());
            i.putExtra("name", roleEntity.getName());
            i.putExtra("nickName", roleEntity.getName());
            i.putExtra("sex", roleEntity.getSex());
            i.putExtra("height", roleEntity.getHeight());
            i.putExtra("birthday", roleEntity.getBirthday());
            i.putExtra("headurl", roleEntity.getHead_portrait_url());
            startActivity(i);
        } else {
            // When other activities remain, the caller gets result code 19 with fromeKey set to 1.
            setResult(19, new Intent().putExtra("fromeKey", 1));
        }
    }

    private void closeDialog() {
        if (dialogFactory != null && dialogFactory.isShowing()) {
            dialogFactory.dismiss();
        }
        // The reference is cleared even when the dialog is not showing, so the next help tap
        // builds a new dialog.
        dialogFactory = null;
    }

    @Override
    protected void releaseVariable() {
        super.releaseVariable();
        ElneriaLog.i(SelectDeviceAct.class.getSimpleName(), "releaseVariable");
        mBackImageView = null;
        mTitelText = null;
        ((WriteInfoController) controller).clearMessage();
        controller = null;
        mHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    static class SelectDeviceHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued.
         */
        WeakReference<SelectDeviceAct> reference;

        public SelectDeviceHandler(SelectDeviceAct act) {
            reference = new WeakReference<SelectDeviceAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is gone, messages are silently ignored.
            if (reference == null || reference.get() == null) return;
            // Every message, known or not, hides the loading indicator first, whether it was
            // started by showLoading or not.
            reference.get().dissMissLoading();
            switch (msg.what) {
                case 4117:
                    reference.get().handlerGetDeviceListSuccess((JSONObject) msg.obj);
                    break;
                case 4116:
                    reference.get().handlerGetDeviceListFailed();
                    break;
                case 4118:
                    reference.get().handlerGetDeviceGifSuccess((JSONObject) msg.obj);
                    break;
                case 4119:
                    reference.get().handlerGetDeviceGifFailed();
                    break;
                case 9:
                    reference.get().downloadDeviceGifSuccess();
                    break;
                default:
                    break;
            }
        }
    }

}
