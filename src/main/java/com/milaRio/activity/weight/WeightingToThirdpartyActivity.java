/*
 * Runs a weighing screen that shows a "step on the scale" animation and gets one measurement,
 * either over Bluetooth through ElneriaBlueToothProfile or over a Wi-Fi path driven by
 * WeightController and DynamicFragmentDownLoadDataClaim. Bluetooth events arrive as numbered
 * messages on the static BluetoothHandler, while the Wi-Fi path runs on the activity's own handler
 * as a mark request, repeated data requests and a timeout check. The flag wifi_workflow picks the
 * path and is read by the runnables and failure handlers when they run, and isReTry picks which
 * failure panel appears. Cancelling mGoWeightAnimSet builds and starts the scanning animation, and
 * a finished weighing slides in a result list built from the caller's scope. On back press the
 * latest body data goes back through AuthWeightUtils, and each body is also pushed to a
 * health-data helper on a worker thread.
 */
package com.milaRio.activity.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.WeightClaimFirstDetails;
import com.milaRio.activity.dynamic.WeightClaimNoFirstDetails;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.adapter.WeighAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.ElneriaBlueToothProfile;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WeightController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_SHealthData;
import com.milaRio.model.ThirdPartyModel;
import com.milaRio.model.WeighItemModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentDownLoadDataClaim;
import com.milaRio.model.dynamic.S3DataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightingNewWegihtEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.sHealth.SHWeightHelper;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.AuthWeightUtils;
import com.milaRio.utils.IntentUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WeighUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in initViews and as the connection callback of
 * SHWeightHelper, which initData registers.
 */
public class WeightingToThirdpartyActivity extends ElneriaActivity implements View.OnClickListener, SHWeightHelper.ShealthConnectionListener {
    /**
     * Called once the health helper reports a connection; the records that OperationDB_SHealthData
     * selects for the current user are read and inserted on a new thread, so neither the database
     * read nor the insert runs on the main thread.
     */
    @Override
    public void mConnectionListenerSuccess() {
        Runnable syncRunnable = new Runnable() {
            public void run() {
                // Looper.prepare lets code on this worker thread construct a Handler without
                // throwing; Looper.loop is never called, so no messages are processed here.
                Looper.prepare();
                // Work is done only when the helper exists, the stored permission value
                // "s_health_weight" is exactly 1 and the application object is set; otherwise the
                // thread ends at once.
                if (mSHFactory != null && SharedPreferenceUtils.getS_healthAuth(getApplicationContext(), "s_health_weight") == 1 && app != null) {
                    List list = OperationDB_SHealthData.selectSHealthData(getApplicationContext(), app.getUser_id());
                    ElneriaLog.i("shealth", "同步三星健康数据---list.size=" + list.size());
                    mSHFactory.insertBodyIndexToShealth(list);
                }
            }
        };
        Thread thread = new Thread(syncRunnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }
    /**
     * Application object cached in onCreate; it supplies the user id, the main role and the
     * request/response timestamps read while polling in the Wi-Fi path.
     */
    private ElneriaApplication app;
    /**
     * Picked in initData; it can be null on a device without Bluetooth, which the weight_try
     * branch tests before calling isEnabled.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Built in initWeightingEndAnimation together with weight_saomiao_animator; its end listener
     * mSaomiaoEndListener runs the closing sequence.
     */
    private ObjectAnimator rl_saomiao_animator;
    private ObjectAnimator weight_saomiao_animator;
    /**
     * Created only inside weight_kg's first global-layout callback, so it stays null until that
     * layout pass; mSaomiaoEndListener tests it before starting the end sequence, and its own end
     * listener finishes the activity.
     */
    protected ObjectAnimator weight_kg_translationYanimator;
    /**
     * Receives the numbered Bluetooth events from blueToothProfile and refers back to this
     * activity only weakly.
     */
    private BluetoothHandler bluetoothHandler;

    private MediaPlayer mPlayer;// 播放称重结束的音乐
    /**
     * Played by weightInterrupt when a Bluetooth weighing is cut off outside a retry.
     */
    private MediaPlayer mFailPlayer;

    private static BluetoothDevice mDevice;// 蓝牙连接成功的设备

    /**
     * Main role read in initData; its id becomes roleId, and it is passed to every
     * startScanOrConnect call and to WeighUtils when row values are built.
     */
    private RoleEntity mainRole;

    /**
     * Created in initData only when ModUtils.check passes; every use tests it for null first.
     */
    protected SHWeightHelper mSHFactory = null;

    // 圆环相关
    private ObjectAnimator weight_ring_alpha;
    /**
     * Set by wifiFlowFailedTwo; once true, pressing weight_try in the Wi-Fi path leaves the screen
     * instead of retrying.
     */
    private boolean isWifiWorkflowFailed2 = false;
    /**
     * Lives on the result panel; when the body's abnormal flag is 3 it gets the re-weigh text, and
     * onClick then restarts this screen instead of opening details.
     */
    private Button measureReportBtn;
    private Button backBtn;

    /**
     * The call order matters: initData needs app, initController needs nothing from the views,
     * initAnimation builds animators from the views found in initViews, and goWeight starts
     * animators built there. Work that needs measured views or the icon indices waits bleTime (500
     * ms).
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // requestWindowFeature has to run before setContentView, which is why this block comes
            // first; any exception is printed and the window keeps its defaults.
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.win_weighting_thirdparty);
        app = AppUtil.getApp(WeightingToThirdpartyActivity.this);
        // Latin records of type 3 are queried twice for this user: once for S3Lite scales and once
        // for any other kind.
        isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(this, 3, app.getUser_id());
        isHasOther = OperationDB_Latin_record.isHasNotS3Lite(this, 3, app.getUser_id());
        if (isHasS3Lite && !isHasOther) {//只有S3Lite秤，则直接走wifi组网
            // Three cases follow: S3Lite only starts in Wi-Fi; S3Lite plus another kind starts in
            // Bluetooth with the switch row shown; other kinds only start in Bluetooth with the
            // row hidden.
            wifi_workflow = true;
        }
        initData();
        initController();
        initViews();
        initAnimation();
        goWeight(false);
        // After bleTime: the end animators need the laid-out views, and initIcon must fill random
        // before the scan rotation's update listener reads it. Then Bluetooth scanning starts, or
        // in the Wi-Fi path WIFIFLOW_FAILED is queued for onlyS3LiteTime later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initWeightingEndAnimation();
                initHead();
                initIcon();
                if (!wifi_workflow)
                    blueToothProfile.startScanOrConnect(mainRole);
                else {
                    delayedSaomiaoAnim();
                }
            }
        }, bleTime);
    }

    /**
     * 开始请上秤动画
     */
    public void goWeight(boolean isNeedResetAnim) {

        // With isNeedResetAnim true (from resetSaomaoAnim) only the bobbing set replays; with
        // false weightLayout also fades in from alpha 0. Both animators come from initAnimation,
        // so this must run after it.
        if (!isNeedResetAnim) {//如果是重试操作,不用播放以下动画
            weightLayoutAnimator.start();
            mGoWeightAnimSet.start();
        } else {
            mGoWeightAnimSet.start();
        }
    }

    @Override
    protected void setTitle() {// 不用显示标题

    }

    /**
     * 结束请上秤动画
     */
    public void cancelGoWeightAnimSet() {
        // Cancelling mGoWeightAnimSet is what fires onCancelListener, which builds and starts the
        // scan animation; callers are the Bluetooth connect message 405, the WIFIFLOW_FAILED
        // branch and WifiFlowRunnable. The switch row is hidden and the device label cleared at
        // the same time.
        ElneriaLog.e("bluetooth", "销毁请上秤动画...");
        useWifiWorkflowLayout.setVisibility(View.GONE);
        deviceNameText.setText("");
        if (mGoWeightAnimSet != null)
            mGoWeightAnimSet.cancel();
    }

    /**
     * 蓝牙连接成功，更改下方连接提示
     */
    public void changeBleText() {
        ((TextView) tv_lianjie).setText(getString(R.string.weight_success));
    }

    // 称重结束的动画
    private AnimatorSet succeedSet;
    /**
     * Latest result: set by BluetoothHandler on message 511 or 512 (fromWeigh true) or by
     * handlerWifiFlowWeightSucceed (fromWeigh false). It stays null until a weighing ends, and
     * onClick, onBackPressed and handler case -1 test for that.
     */
    private WeightingNewWegihtEntity entity;
    private RelativeLayout succeeLayout;
    private TextView weightText;
    private ListView listview;
    private TextView emptyText;

    /**
     * 称重成功
     *
     * @param weight
     */
    private void compeleteWeight(float weight) {

        // Shows the result: a statistics event is counted, the success sound plays, succeedSet
        // slides the result panel in over the hidden weighing layout, and initAdapter fills the
        // list. succeedSet comes from initWeightingEndAnimation, so this relies on the startup
        // delay having passed.
        StatisticsManager.statistics(getApplicationContext(), this.app.getUser_id(), this.mainRole.getRole_id(),
                200000, 200001, 1,
                "");
        if (mPlayer != null) {
            // start() on a player left unprepared by createMediaPlayer throws
            // IllegalStateException, which is caught so the result still shows.
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        succeedSet.start();
        weightLayout.setVisibility(View.GONE);
        succeeLayout.setVisibility(View.VISIBLE);
        weightText.setText(ModUtils.setNumberSize(app, Float.toString(weight), 55, 40));
        initAdapter();
        app.getMainRole().getRole_id();
        app.getCurrentRole().getRole_id();
        BluetoothDevice device = mDevice;
        // The scale's MAC address is sent to activateMatch only when the last connected device is
        // named "ELNERIA-S3". mDevice is static, so it keeps the device from the most recent 405
        // message, even one from an earlier activity instance.
        if (device != null && TextUtils.equals("ELNERIA-S3", device.getName())) {
            String address = device.getAddress();// mac地址
            if (controller != null)
                ((WeightController) controller).activateMatch(userId, roleId, address);
        }
    }

    private WeighAdapter adapter;

    private void initAdapter() {
        // Builds one row per space-separated key of the caller's scope from ThirdPartyModel; an
        // empty scope returns before anything, leaving the list and button as they were. Example:
        // scope "w1 w2 w10" for a child role yields a single row for "w2", because "w1" and "dbi"
        // are always skipped and "w10" is skipped for children.
        if (entity != null) {
            Resources res = getResources();
            String workflow = ThirdPartyModel.getInstance().getScope();
            if (TextUtils.isEmpty(workflow)) return;
            String keys[] = workflow.split(" ");
            ArrayList<WeighItemModel> models = new ArrayList<WeighItemModel>();
            BodyIndexEntity body = entity.getNewBody();
            ElneriaLog.i("Wight", body.toString());
            // An abnormal flag of 3 builds no rows: the list shows emptyText and measureReportBtn
            // turns into a re-weigh button.
            if ((body.getAbnormalFlag() == 3)) {
                listview.setEmptyView(emptyText);
                measureReportBtn.setVisibility(View.VISIBLE);
                measureReportBtn.setText(getString(R.string.scale_again));
            } else {
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if ((TextUtils.equals("w10", key) && mainRole.isChildren()) || TextUtils.equals("w1", key) || TextUtils.equals("dbi", key)) {
                        continue;
                    }
                    WeighItemModel item = new WeighItemModel();
                    item.weighItemIcon = WeighUtils.getWeighIcon(key);
                    item.weighItemKey = WeighUtils.getWeighKey(res, key);
                    item.weighItemValue = WeighUtils.getWeighValue(mainRole, key, body);
                    models.add(item);
                }
                adapter = new WeighAdapter(this, models);
                listview.setAdapter(adapter);
            }
        }

    }

    private boolean isReTry;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_report_btn:
                // Nothing happens until a weighing has produced an entity carrying a timeline
                // record.
                if (entity != null && entity.getTimeLineEntity() != null) {
                    if (entity.getNewBody() != null && entity.getNewBody().getAbnormalFlag() == 3) {// 重新称重
                        // Re-weighing starts a fresh instance of this activity and finishes this
                        // one, so handler, animation and Bluetooth state all begin again from
                        // onCreate.
                        Intent intent1 = new Intent(this, WeightingToThirdpartyActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        goWeightingDetail(entity.getTimeLineEntity());
                    }
                }
                break;
            case R.id.back_btn:
                onBackPressed();//包含有关闭WifiWorkflow连接的判断
                break;
            case R.id.back_thirdparty_img:
            case R.id.retry_close_image:
            case R.id.weight_close:
            case R.id.weight_close_ex:
                // Every close control counts a statistics event and then runs onBackPressed, which
                // hands the current body, or null, back to the caller.
                StatisticsManager.statistics(getApplicationContext(), this.app.getUser_id(), this.mainRole.getRole_id(),
                        200000, 200002, 1, "");
                onBackPressed();//包含有关闭WifiWorkflow连接的判断
                if (app != null)
                    StatisticsManager.statistics(app, 50000,
                            50001, 1, "");
                break;
            case R.id.weight_call1:
            case R.id.retry_remind_3:
                go2ElneriaWebViewAct();
                break;
            case R.id.retry_remind_layout:
                // The help page is told which path was in use: 2 when wifi_workflow is true, 1 for
                // Bluetooth.
                IntentUtils.go2SolveConnectionProblemsActivity(this, wifi_workflow ? 2 : 1);
                break;
            case R.id.use_wifi_device_workflow://切换连接方式
                // A manual switch is not a retry, so failures after it show the full warning panel
                // again.
                isReTry = false;
                if (wifi_workflow)
                    handleClickUseBleflow();//改用蓝牙连接
                else
                    handleClickUseWififLow();//断开蓝牙连接，延时后改用WifiFlow查询
                break;
            case R.id.weight_try:
                isReTry = true;
                if (wifi_workflow) {//当前连接方式为Wifi组网
                    // After wifiFlowFailedTwo, pressing this button leaves the screen instead of
                    // trying again.
                    if (isWifiWorkflowFailed2) {
                        onBackPressed();
                        return;
                    }
                    tv_go_weight.setText(getString(R.string.weight_reweight));
                    //如果 除了s3Lite秤的其他秤存在 则设deviceNameText以及显示 切换按钮
                    if (isHasOther && isHasS3Lite) {
                        deviceNameText.setText(getString(R.string.weigh_wifi));
                        useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                    } else {//否则隐藏
                        deviceNameText.setText("");
                        useWifiWorkflowLayout.setVisibility(View.GONE);
                    }
                    retryLayout.setVisibility(View.GONE);
                    weight_warn_layout.setVisibility(View.GONE);
                    // Restarts the Wi-Fi path: WIFIFLOW_FAILED fires again after onlyS3LiteTime
                    // and asks the controller for a new mark.
                    delayedSaomiaoAnim();
                }
                //当前连接方式为默认的蓝牙连接
                else if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                    tv_go_weight.setText(getString(R.string.weight_reweight));
                    //如果 除了s3Lite秤的其他秤存在 则设deviceNameText以及显示 切换按钮
                    if (isHasOther && isHasS3Lite) {
                        deviceNameText.setText(getString(R.string.weigh_ble));
                        useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                    } else {
                        deviceNameText.setText("");
                        useWifiWorkflowLayout.setVisibility(View.GONE);
                    }
                    retryLayout.setVisibility(View.GONE);
                    weight_warn_layout.setVisibility(View.GONE);
                    if (null != blueToothProfile) {
                        try {
                            // Scanning restarts on a PicThreadPoolExecutor thread with priority 1;
                            // an exception from submitting the task is printed and no scan starts.
                            PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
                                @Override
                                public void doSth() {
                                    blueToothProfile.startScanOrConnect(mainRole);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The retry is counted under a different statistics code depending on whether
                    // the button currently shows the weight_restart text or the weight_try text.
                    if (this.weight_try != null) {
                        CharSequence txt = this.weight_try.getText();
                        if (getString(R.string.weight_restart).equals(txt))
                            StatisticsManager.statistics(this.app, 50000,
                                    50002, 1, "");
                        else if (getString(R.string.weight_try).equals(txt))
                            StatisticsManager.statistics(this.app, 50000,
                                    50003, 1, "");
                    }
                } else {
                    // Ask for this device to be enabled.
                    Intent tItent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(tItent, 3);
                }
                break;
        }
    }

    public void goWeightingDetail(TimeLineEntity dynamicData) {
        // Chooses the first-day or the later-day detail screen for a timeline record. If the
        // role's "is_download_complete" value is true, only the time test counts: the body's time
        // must lie between the two bounds DateUtils returns for the day of the role's first normal
        // body-index server time. Otherwise an "is_first_day" value of 1 in the record's JSON
        // content picks the first-day screen, and the same time test decides the rest. Nothing
        // starts when the body row is missing or the content is not valid JSON.
        Intent intent = null;
        RoleEntity rt = OperationDB_Role.selectRoleDB(this, dynamicData.getRole_id());
        try {
            JSONObject jo = new JSONObject(dynamicData.getContent());
            BodyIndexEntity b = OperationDB_BodyIndex.getBodyIndexByID(this, dynamicData.getLocal_id());
            if (b != null) {
                if (((Boolean) SharedPreferenceUtils.getValue(this, "is_download_complete", dynamicData.getRole_id() + "", Boolean.class))) {
                    // Example: if the first normal weighing fell on a day whose bounds are [D0,
                    // D1], a body timed D0 plus two hours opens WeightClaimFirstDetails, and one
                    // timed after D1 opens WeightClaimNoFirstDetails.
                    if (b.getTime() >= DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, dynamicData.getRole_id()))[0] && b.getTime() <=
                            DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, dynamicData.getRole_id()))[1]) {
                        intent = new Intent(this, WeightClaimFirstDetails.class);
                    } else {
                        intent = new Intent(this, WeightClaimNoFirstDetails.class);
                    }
                } else {
                    if (jo.has("is_first_day") && jo.getInt("is_first_day") == 1) {
                        intent = new Intent(this, WeightClaimFirstDetails.class);
                    } else {
                        if (b.getTime() >= DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, dynamicData.getRole_id()))[0] && b.getTime() <=
                                DateUtils.getDayStartTimeAndEndTimeByTimestamp(OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(this, dynamicData.getRole_id()))[1]) {
                            intent = new Intent(this, WeightClaimFirstDetails.class);
                        } else {
                            intent = new Intent(this, WeightClaimNoFirstDetails.class);
                        }
                    }
                }
                // Extras are matched by their key strings, so the keys here must stay exactly as
                // written for the detail screens to read them.
                intent.putExtra("bodyIndexEntity", b);
                intent.putExtra("curentRole", rt);
                intent.putExtra("bid", b.getId());
                intent.putExtra("type", dynamicData.getType());
                intent.putExtra("uiType", true);
                intent.putExtra("server_id", b.getId_in_server());
                intent.putExtra("timLine_id", dynamicData.getId());
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clickable row that switches between Bluetooth and Wi-Fi; it is shown only when the user has
     * both an S3Lite scale and another kind.
     */
    private RelativeLayout useWifiWorkflowLayout;
    private TextView useWifiWorkflowText;
    private TextView deviceNameText;
    private TextView weight_warn1;
    private TextView weight_warn2;
    private TextView weight_try;
    private View weight_warn_layout;
    private TextView wififlowFailedText;
    private TextView retryRemind3Text;
    /**
     * Both flags are filled once in onCreate and decide the starting path and whether the switch
     * row appears.
     */
    private boolean isHasS3Lite = false;
    private boolean isHasOther = false;

    private void handleClickUseWififLow() {
        // Switching to Wi-Fi drops a pending Bluetooth start, stops scanning and closes the link,
        // then runs wififlowRunnable after changeWorkFlowTime. That runnable rechecks
        // wifi_workflow, so switching back within the 2 s leaves the Wi-Fi request unsent.
        wifi_workflow = true;
        handler.removeCallbacks(bleflowRunnable);
        blueToothProfile.stopScan();//停止蓝牙扫描
        blueToothProfile.disconnect();//断开蓝牙连接
        handler.postDelayed(wififlowRunnable, changeWorkFlowTime);//延时后切换到WifiWorkFlow进行网络请求
        handlerMoreUseWifiFlowTips();
        deviceNameText.setText(getString(R.string.weigh_wifi));
        useWifiWorkflowText.setText(getString(R.string.weigh_use_ble_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_ble, 0, 0, 0);
    }

    private void handleClickUseBleflow() {
        // Switching back to Bluetooth removes both ways the Wi-Fi path can begin, the queued
        // WIFIFLOW_FAILED message and wififlowRunnable, then starts scanning after bleTime through
        // bleflowRunnable, which checks the flag again when it runs.
        wifi_workflow = false;
        handler.removeMessages(WIFIFLOW_FAILED);
        handler.removeCallbacks(wififlowRunnable);
        handler.postDelayed(bleflowRunnable, bleTime);
        deviceNameText.setText(getString(R.string.weigh_ble));
        useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_wifi, 0, 0, 0);
    }

    private void handlerMoreUseWifiFlowTips() {
        // Counts switches to Wi-Fi per role in shared preferences. The tip is added only when the
        // stored count is exactly 6 before the increment, that is on the seventh switch: switch 1
        // reads 0 and stores 1, switch 7 reads 6, adds the tip and stores 7, and later switches
        // read 7 or more and add nothing.
        if (app == null || mainRole == null) return;
        int count = SharedPreferenceUtils.getUseWifiFlowCount(getApplication(), roleId);
        if( count == 6){
            addWifiBleTips(roleId);
        }
        SharedPreferenceUtils.recordUseWifiFlowCount(getApplication(), roleId, ++count);
    }

    private void addWifiBleTips(long rold_ID) {
        // Inserts a timeline card of type 40 whose JSON content holds a description, a page title
        // and a page address. It returns early when the preference "is_delete_more_use_wififlow"
        // plus the role id is true, and inserts only when no type-40 card exists for the role, so
        // repeated calls add at most one.
        try {
            if ((Boolean) SharedPreferenceUtils.getValue(getApplication(), "main_fragment", "is_delete_more_use_wififlow" + rold_ID, Boolean.class))
                return;
            TimeLineEntity dynamicData = new TimeLineEntity();
            dynamicData.setRole_id(rold_ID);
            int count = OperationDB.getTimeLineCountByType(getApplication(), dynamicData.getRole_id(), 40);
            if (count == 0) {
                JSONObject contentJson = new JSONObject();
                contentJson.put("description", getString(R.string.tips_more_use_wififlow));
                contentJson.put("pageTitle", getString(R.string.title_more_use_wififlow));
                contentJson.put("pageUrl", "https://scale.example/app/s3lite/useWIFI.html");
                long l = System.currentTimeMillis();
                dynamicData.setLocal_time(l);
                dynamicData.setDate(DateUtils.changeTimeStampToFormatTime(l, "yyyyMMdd"));
                dynamicData.setType(40);
                WaveEntity dynamicArticle = new WaveEntity();
                dynamicData.setContent(contentJson.toString());
                // The row id returned by the insert becomes the entity id before initDynData runs
                // on it.
                dynamicData.setId(OperationDB.insertTimeLineIndexDB(getApplication(), dynamicData));
                dynamicData.initDynData();
                dynamicArticle.setTimeLineEntity(dynamicData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void callElneriaServer() {
        // Strips dashes from the number resource and starts a direct call intent with a "tel: "
        // URI; if no activity handles the intent, the exception is printed and nothing else
        // happens.
        try {
            String number = this.getString(0, R.string.call_number).replaceAll("-", "");
            Intent phoneIntent = new Intent("android.intent.action.CALL");
            phoneIntent.setData(Uri.parse("tel: " + number));
            startActivity(phoneIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void go2ElneriaWebViewAct() {
        // Opens the in-app web view with page index 8, which ElneriaWebViewAct interprets.
        Intent intent = new Intent(this, ElneriaWebViewAct.class);
        intent.putExtra("indexURL", 8);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        WeightingNewWegihtEntity tmpEntity = this.entity;
        AuthWeightUtils.returnThirdpartyWeightInfo(this, tmpEntity != null ? tmpEntity.getNewBody() : null);
        if (wifi_workflow) {
            if (controller != null)
                ((WeightController) controller).enableNty(userId, roleId);
        }
    }

    /**
     * Posted by handleClickUseWififLow. It acts only if wifi_workflow is still true when it runs,
     * and then does what the WIFIFLOW_FAILED branch does, plus hiding the switch row.
     */
    private class WifiFlowRunnable implements Runnable {
        @Override
        public void run() {
            if (wifi_workflow) {//延时后如果当前WifiWorkflow为true 则开始请求网络
                useWifiWorkflowLayout.setVisibility(View.GONE);
                ((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                cancelGoWeightAnimSet();
                handlerWifiWorkFlow();
            }
        }
    }

    /**
     * Posted by handleClickUseBleflow; it starts scanning only if the user has not switched back
     * to Wi-Fi in the meantime.
     */
    private class BleFlowRunnable implements Runnable {
        @Override
        public void run() {
            if (!wifi_workflow)//为false 开始进行蓝牙连接接收响应
                blueToothProfile.startScanOrConnect(mainRole);
        }
    }

    /**
     * Posted by the MESSAGE_COMPLETE_CHECK_WEIGHT branch to ask for data again 4 s later; removed
     * on timeout and in onDestroy.
     */
    private class RequestRunnable implements Runnable {
        @Override
        public void run() {
            requestWeightData();
        }
    }

    /**
     * Each runnable is kept as one instance so removeCallbacks matches exactly what was posted.
     */
    private RequestRunnable runnable = new RequestRunnable();
    private WifiFlowRunnable wififlowRunnable = new WifiFlowRunnable();
    private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();

    /**
     * 500 ms: the startup delay in onCreate and the wait before Bluetooth starts after switching
     * back.
     */
    private long bleTime = 500;
    /**
     * 1500 ms between queueing WIFIFLOW_FAILED and the Wi-Fi mark request it triggers.
     */
    private long onlyS3LiteTime = 1500;
    /**
     * 2000 ms between switching to Wi-Fi and running wififlowRunnable.
     */
    private long changeWorkFlowTime = 2000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rotation_anim != null && rotation_anim.isRunning())
            rotation_anim.end();
        if (blueToothProfile != null) {
            blueToothProfile.stop();
            blueToothProfile.destory();
        }
        if (this.model != null)
            this.model.removeHandler();
        ((WeightController) controller).clearMessage();
        controller = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(wififlowRunnable);
        handler.removeCallbacks(bleflowRunnable);
        handler.removeMessages(MESSAGE_COMPLETE_CHECK_WEIGHT);
        handler.removeCallbacksAndMessages(null);
        dynamicFragmentDownLoadDataClaim = null;
    }

    @Override
    protected void releaseVariable() {
        try {
            cancelGoWeightAnimSet();
            // weightLayout_animator is built in initWeightingEndAnimation, so before the startup
            // delay has elapsed nothing here is cancelled and the players are not released.
            if (weightLayout_animator != null) {
                weight_ring_inner_animator.cancel();
                weight_ring_animator.cancel();
                rl_saomiao_animator.cancel();
                weight_saomiao_animator.cancel();
                tv_lianjie_animator.cancel();
                weight_kg_translationYanimator.cancel();
                weightLayout_animator.cancel();
                iv_cheng_Holder.cancel();
                headimg_ofalpha.cancel();
                tv_goodmorning_ofalpha.cancel();
                weight_ring_alpha.cancel();
                weight_saomiao_alpha.cancel();
                rotation_anim.cancel();
                tv_lianjie_anim.cancel();
                weight_3_noalpha.cancel();
                weight_5_noalpha.cancel();
                weight_4_noalpha.cancel();
                weight_1_noalpha.cancel();
                weight_2_noalpha.cancel();
                rotation_anim.removeAllListeners();
                rl_saomiao_animator.removeAllListeners();
                weight_kg_translationYanimator.removeAllListeners();
                mGoWeightAnimSet.removeAllListeners();
                if (mPlayer != null)
                    mPlayer.release();
                if (mFailPlayer != null)
                    mFailPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    @Override
    protected void initViews() {
        // Binds views by id and wires their clicks to onClick; the ids wired here are the ones
        // onClick switches on.
        weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
        tv_go_weight = (TextView) findViewById(R.id.tv_go_weight);
        tv_dian = findViewById(R.id.tv_dian);
        iv_cheng = findViewById(R.id.iv_cheng);
        deviceNameText = (TextView) findViewById(R.id.device_name);
        headimg = (SimpleDraweeView) findViewById(R.id.headimg);
        tv_goodmorning = (TextView) findViewById(R.id.tv_goodmorning);
        ModUtils.setTypeface(this, tv_goodmorning, "Medium.otf");

        weight_ring = findViewById(R.id.weight_ring);
        weight_ring_inner = findViewById(R.id.weight_ring_inner);
        weight_saomiao = findViewById(R.id.weight_saomiao);
        weight_1 = (ImageView) findViewById(R.id.weight_1);
        weight_2 = (ImageView) findViewById(R.id.weight_2);
        weight_3 = (ImageView) findViewById(R.id.weight_3);
        weight_4 = (ImageView) findViewById(R.id.weight_4);
        weight_5 = (ImageView) findViewById(R.id.weight_5);
        tv_lianjie = findViewById(R.id.tv_lianjie);
        rl_saomiao = findViewById(R.id.rl_saomiao);
        weight_ring_rl = findViewById(R.id.weight_ring_rl);
        mInterpolator = new AccelerateDecelerateInterpolator();

        weight_kg = (TextView) findViewById(R.id.weight_kg);

        //称重错误
        weight_warn_layout = findViewById(R.id.weight_warn_layout);
        weight_try = (TextView) findViewById(R.id.weight_try);
        weight_warn1 = (TextView) findViewById(R.id.weight_warn1);
        weight_warn2 = (TextView) findViewById(R.id.weight_warn2);
        weight_call1 = (TextView) findViewById(R.id.weight_call1);
        weight_call1.setText(getString(0, R.string.about_app_service_number));
        weight_call2 = (TextView) findViewById(R.id.weight_call2);
        weight_close = (ImageView) findViewById(R.id.weight_close);
        weight_close.setOnClickListener(this);
        weight_close_ex = (ImageView) findViewById(R.id.weight_close_ex);
        weight_close_ex.setOnClickListener(this);
        ModUtils.setTypeface(this, weight_kg, "Medium.otf");
        ModUtils.setTypeface(getApplication(), deviceNameText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), wififlowFailedText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), weight_warn2, "Medium.otf");
        ModUtils.setTypeface(getApplication(), weight_call1, "Bold.otf");
        weight_call1.setOnClickListener(this);
        weight_try.setOnClickListener(this);

        wififlowFailedText = (TextView) findViewById(R.id.wifi_flow_failed_remind);


        useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
        useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
        //监听
        useWifiWorkflowLayout.setOnClickListener(this);
        ModUtils.setTypeface(getApplication(), useWifiWorkflowText, "Regular.otf");


        retryLayout = (RelativeLayout) findViewById(R.id.retry_failed_layout);
        retryCloseImage = (ImageView) findViewById(R.id.retry_close_image);
        LinearLayout retryRemindLayout = (LinearLayout) findViewById(R.id.retry_remind_layout);
        TextView retryRemindText = (TextView) findViewById(R.id.retry_remind_text);
        retryRemind3Text = (TextView) findViewById(R.id.retry_remind_3);
        ModUtils.setTypeface(getApplication(), retryRemindText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), retryRemind3Text, "Regular.otf");
        retryCloseImage.setOnClickListener(this);
        retryRemind3Text.setOnClickListener(this);
        retryRemindLayout.setOnClickListener(this);
        headimg.setOnClickListener(this);

        // wegiht_succeed控件加载
        succeeLayout = (RelativeLayout) findViewById(R.id.wegiht_succeed);
        weightText = (TextView) succeeLayout.findViewById(R.id.weight_text);
        emptyText = (TextView) succeeLayout.findViewById(R.id.empty_text);
        listview = (ListView) succeeLayout.findViewById(R.id.listview);
        backBtn = (Button) succeeLayout.findViewById(R.id.back_btn);
        measureReportBtn = (Button) succeeLayout.findViewById(R.id.measure_report_btn);
        backBtn.setOnClickListener(this);
        measureReportBtn.setOnClickListener(this);
        // backBtn is labelled through AuthWeightUtils from the back_thirdparty text, the client
        // name stored in ThirdPartyModel and a default text.
        AuthWeightUtils.setBackThirdpartyName(getString(R.string.back_thirdparty),
                ThirdPartyModel.getInstance().getClientName(), backBtn,
                getString(R.string.back_thirdparty_defalut));
    }

    private void handlerChangeFlowShow() {
        // Sets the switch row's first state: shown, with Bluetooth as the current method, only
        // when both scale kinds exist, which matches the Bluetooth start that onCreate chooses in
        // that case.
        if (isHasS3Lite && isHasOther) {
            deviceNameText.setText(getString(R.string.weigh_ble));
            useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
        } else
            useWifiWorkflowLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * 秤旁边图片的随机规则
     */
    public void getRandomImg() {
        // Refills random with ICONCOUNT indices into imgs that differ from each other and from the
        // last two entries of the previous group. random must already hold at least two entries,
        // which initIcon's five zeros provide. With nine images the fifth pick excludes at most 4
        // + 2 = 6 values, leaving at least 3 choices, so each while loop ends.
        if (random == null) return;
        Random rand = new Random();

        // 新加入的组图片类别
        ArrayList<Integer> newRandom = new ArrayList<Integer>(ICONCOUNT);
        int i = 0;
        int length = random.size();

        // 生成ICONCOUNT个不同的随机数，且不与上一组最后两个重复
        for (i = 0; i < ICONCOUNT; i++) {
            int newImg = rand.nextInt(imgs.length);
            while (newRandom.contains(newImg)
                    || random.get(length - 1) == newImg
                    || random.get(length - 2) == newImg) {
                newImg = rand.nextInt(imgs.length);
            }
            newRandom.add(newImg);
        }

        // 上次的随机数组清除数据
        random.clear();
        // 更换随机数数组
        random.addAll(newRandom);
    }

    /**
     * 加载头像和头像底部提示信息
     */
    private void initHead() {
        // Greets by hour of day (0 to 23 from pattern "H"): 5 to 10 gives the morning text, 11 to
        // 13 noon, 14 to 17 afternoon, and 0 to 4 or 18 to 23 evening; at 13:30, h is 13 and the
        // noon text shows. The name is the role's remark name when it has a remote user id, else
        // its own name.
        ModUtils.initHeadImage(mApp, headimg, mainRole.getHead_portrait_url(),
                mainRole.getSex());
        // 头像底部的显示提示语
        int h = Integer.parseInt(new SimpleDateFormat("H").format(new Date(
                System.currentTimeMillis())));
        ElneriaLog.i("test", "时间" + h);
        String name = "";
        if (mainRole != null) {
            if (mainRole.getRemote_user_id() != 0)
                name = ",  " + mainRole.getRemark_name();
            else
                name = ",  " + mainRole.getName();
        }
        // 05 is just the octal literal for 5.
        if (h >= 05 && h < 11)// 早上
            tv_goodmorning.setText(getString(R.string.weight_morning) + name);
        else if (h >= 11 && h < 14)// 中午
            tv_goodmorning.setText(getString(R.string.weight_noon) + name);
        else if (h >= 14 && h < 18) {// 下午
            tv_goodmorning.setText(getString(R.string.weight_afternoon) + name);
        } else
            tv_goodmorning.setText(getString(R.string.weight_evening) + name);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initData() {
        // Runs first among the init steps: sets mainRole, roleId and userId used by all later
        // requests, picks the Bluetooth adapter through BluetoothManager from API 18 on, and
        // creates blueToothProfile, which posts its events to bluetoothHandler.
        model = new WeightMeasurementModel(this);
        mainRole = app.getMainRole();
        roleId = mainRole.getRole_id();
        userId = app.getUser_id();
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        bluetoothHandler = new BluetoothHandler(this);
        blueToothProfile = new ElneriaBlueToothProfile(this, bluetoothHandler, mBtAdapter);
        try {
            // An exception here leaves one or both player fields null; every later use tests for
            // null first.
            this.mPlayer = createMediaPlayer(R.raw.calendar);
            this.mFailPlayer = createMediaPlayer(R.raw.scalefail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ModUtils.check(getApplicationContext())) {
            mSHFactory = new SHWeightHelper(getApplicationContext());
            mSHFactory.setShealthListener(this);
        }

    }

    private MediaPlayer createMediaPlayer(int resId) {
        // Loads a raw resource into a MediaPlayer on the ring stream, not looping, and prepares it
        // synchronously. It returns null when the resource has no file descriptor; after an
        // IOException the player is still returned unprepared, and callers catch the
        // IllegalStateException that start() then throws.
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);

            if (afd == null) {
                return null;
            }

            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());

            afd.close();

            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(false);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    /**
     * 初始化秤旁边的图片
     */
    private void initIcon() {
        // Seeds random with five zeros so getRandomImg's look-back at the last two entries has
        // values, then draws the first group and shows it on weight_1 to weight_5 in list order.
        random = new ArrayList<Integer>(ICONCOUNT);
        int i = 0;
        i = random.size();
        for (i = 0; i < ICONCOUNT; i++) {
            random.add(0);
        }

        getRandomImg();

        weight_1.setImageResource(imgs[random.get(0)]);
        weight_2.setImageResource(imgs[random.get(1)]);
        weight_3.setImageResource(imgs[random.get(2)]);
        weight_4.setImageResource(imgs[random.get(3)]);
        weight_5.setImageResource(imgs[random.get(4)]);
    }

    @Override
    protected void initController() {
        // The controller is given handler, the Wi-Fi path's message handler below.
        controller = new WeightController(this, handler);
    }

    // 同步体重数据到三星健康
    protected void synchronousWeight(final BodyIndexEntity body) {
        // Pushes one body record to the health helper on a new thread. Locking on the activity
        // makes calls from repeated weighings run one after another; mConnectionListenerSuccess
        // does not take this lock.
        ElneriaLog.i("shealth", "bodyRole_id=" + body.getRole_id());
        Runnable syncRunnable = new Runnable() {
            public void run() {
                synchronized (WeightingToThirdpartyActivity.this) {
                    Looper.prepare();
                    if (mSHFactory != null && SharedPreferenceUtils.getS_healthAuth(getApplicationContext(), "s_health_weight") == 1) {
                        mSHFactory.insertBodyIndexToShealth(body);
                    }

                }
            }
        };
        Thread thread = new Thread(syncRunnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    private static final int ICONCOUNT = 5;// 秤所加载旁边图片的个数
    /**
     * Nine drawables; random holds indices into this array, so changing its length changes the
     * range passed to rand.nextInt.
     */
    private int[] imgs = {R.drawable.weight_bmi, R.drawable.weight_danbaizhi,
            R.drawable.weight_guliang, R.drawable.weight_jichudaixie,
            R.drawable.weight_jirou, R.drawable.weight_neizang,
            R.drawable.weight_shuifen, R.drawable.weight_tizhong,
            R.drawable.weight_zhifang};
    /**
     * Current group of five image indices, read by position in the rotation listener; created in
     * initIcon and redrawn on each rotation repeat.
     */
    private ArrayList<Integer> random;
    private long roleId;// 角色ID
    private long userId;// 用户标识ID
    private ImageView weight_1, weight_2, weight_3, weight_4, weight_5;
    private RelativeLayout weightLayout;// 称重上秤的主界面
    private TextView tv_go_weight;// 请上秤
    private View tv_dian;// 请上秤的点点点
    private View iv_cheng;//秤的图片
    private SimpleDraweeView headimg;// 角色头像
    private TextView tv_goodmorning;// 头像底部的问候语
    // 圆环、扫描、成功提示
    private View weight_ring;
    private View weight_ring_rl;
    private View weight_ring_inner;
    private View weight_saomiao;// 旋转的扫描图
    private View tv_lianjie;//连接提示文字
    private View rl_saomiao;
    private TextView weight_kg;// 称重成功的重量

    // 称重失败控件
    private TextView weight_call1;
    private TextView weight_call2;
    private ImageView retryCloseImage;
    private RelativeLayout retryLayout;
    private ObjectAnimator tv_go_weight_endSet;
    private ObjectAnimator tv_dian_endSet;
    private ObjectAnimator iv_cheng_Holder;// 秤图片消失动画
    private ObjectAnimator headimg_ofalpha;// 角色头像渐隐动画
    private ObjectAnimator tv_goodmorning_ofalpha;// 问候语渐隐动画

    private ImageView weight_close, weight_close_ex;

    /**
     * Builds the fade-in of weightLayout (alpha 0, 0.2, 1 over 300 ms after 75 ms) and the endless
     * bobbing of the "step on" text and its dots. onCancelListener is attached so that cancelling
     * this set starts the scanning phase.
     */
    private void initAnimation() {// 初始动画
        //显示WifiFlow信息
        handlerChangeFlowShow();

        weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout, "alpha",
                new float[]{0f, 0.2f, 1f});
        weightLayoutAnimator.setDuration(300);
        weightLayoutAnimator.setStartDelay(75);

        float translationY = tv_go_weight.getTranslationY();
        translationY = tv_dian.getTranslationY();
        // Both text views share one holder, so they move in step between -20 and 20 px.
        PropertyValuesHolder ph_goweight_y = PropertyValuesHolder.ofFloat(
                "translationY", -20, 20);
        ObjectAnimator mGoWeightAnim_1 = ObjectAnimator.ofPropertyValuesHolder(
                tv_go_weight, ph_goweight_y);
        ObjectAnimator mGoWeightAnim_2 = ObjectAnimator.ofPropertyValuesHolder(
                tv_dian, ph_goweight_y);
        mGoWeightAnim_1.setRepeatMode(ObjectAnimator.REVERSE);
        mGoWeightAnim_2.setRepeatMode(ObjectAnimator.REVERSE);
        mGoWeightAnim_1.setRepeatCount(ObjectAnimator.INFINITE);
        mGoWeightAnim_2.setRepeatCount(ObjectAnimator.INFINITE);

        // AnimatorSet.setDuration(600) overrides each child's duration, so every swing lasts 600
        // ms and REVERSE brings it back, forever until cancelled or ended.
        mGoWeightAnimSet = new AnimatorSet();
        mGoWeightAnimSet.play(mGoWeightAnim_1).with(mGoWeightAnim_2);
        mGoWeightAnimSet.setDuration(600);
        mGoWeightAnimSet.addListener(onCancelListener);

    }

    private ObjectAnimator weight_3_noalpha;
    private ObjectAnimator weight_4_noalpha;
    private ObjectAnimator weight_5_noalpha;
    private ObjectAnimator weight_1_noalpha;
    private ObjectAnimator weight_2_noalpha;
    private ObjectAnimator tv_lianjie_anim;
    private ObjectAnimator weight_close_animator;
    private ScaleAnimation weightLayoutScale;

    // 请上秤动画取消后开始扫描动画
    Animator.AnimatorListener onCancelListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        // Runs only when mGoWeightAnimSet is cancelled, never on end(), which is why
        // resetSaomaoAnim ends the set instead. It rebuilds all scan-phase animators on each
        // cancel, so fields such as rotation_anim and the weight_*_noalpha animators stay null
        // until the first cancel.
        @Override
        public void onAnimationCancel(final Animator animator) {

            // 请上秤闪烁结束后动画
            PropertyValuesHolder ph_goweight_y = PropertyValuesHolder
                    .ofFloat("translationY", tv_go_weight.getTranslationY(), 100);
            PropertyValuesHolder ph_goweight_a = PropertyValuesHolder.ofFloat(
                    "alpha", 1.0f, 0.0f);

            tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(
                    tv_go_weight, ph_goweight_y, ph_goweight_a);
            tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian,
                    ph_goweight_y, ph_goweight_a);

            PropertyValuesHolder ph_iv_cheng_s_x = PropertyValuesHolder
                    .ofFloat("scaleX", 1.0f, 0);
            PropertyValuesHolder ph_iv_cheng_s_y = PropertyValuesHolder
                    .ofFloat("scaleY", 1.0f, 0);
            PropertyValuesHolder ph_iv_cheng_y = PropertyValuesHolder.ofFloat(
                    "translationY", 0, -ModUtils
                            .dip2px(getApplicationContext(), 60));
            PropertyValuesHolder ph_iv_cheng_a = PropertyValuesHolder.ofFloat(
                    "alpha", 1.0f, 0f);
            // The scale image shrinks to nothing, rises by 60 dp and fades after 500 ms; the
            // avatar and greeting fade after 600 ms by reusing the same alpha holder.
            iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng,
                    ph_iv_cheng_s_x, ph_iv_cheng_s_y, ph_iv_cheng_y,
                    ph_iv_cheng_a);
            iv_cheng_Holder.setStartDelay(500);

            headimg_ofalpha = ObjectAnimator.ofPropertyValuesHolder(headimg,
                    ph_iv_cheng_a);
            tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(
                    tv_goodmorning, ph_iv_cheng_a);
            headimg_ofalpha.setStartDelay(600);
            tv_goodmorning_ofalpha.setStartDelay(600);

            // 圆环的渐显动画
            PropertyValuesHolder weight_ring_1 = PropertyValuesHolder.ofFloat(
                    "alpha", 0.0f, 1f);
            // The ring fades in over 200 ms after 400 ms, and the sweep image over 1 s after 700
            // ms.
            weight_ring_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_ring_rl, weight_ring_1);
            weight_ring_alpha.setDuration(200);
            weight_ring_alpha.setStartDelay(400);
            // 扫描图的渐显动画
            PropertyValuesHolder ph_saomiao_a = PropertyValuesHolder
                    .ofFloat("alpha", 0.0f, 1f);
            weight_saomiao_alpha = ObjectAnimator
                    .ofPropertyValuesHolder(weight_saomiao,
                            ph_saomiao_a);
            weight_saomiao_alpha.setDuration(1000);
            weight_saomiao_alpha.setStartDelay(700);

            // 扫描旋转动画
            PropertyValuesHolder outdp_translation_anim = PropertyValuesHolder
                    .ofFloat("rotation", 0, 360);
            // One full turn every 2400 ms, linear and endless, beginning after 1 s; its angle
            // decides when each side icon flashes.
            rotation_anim =  ObjectAnimator
                    .ofPropertyValuesHolder(weight_saomiao,
                            outdp_translation_anim);
            rotation_anim.setRepeatMode(ObjectAnimator.RESTART);
            rotation_anim.setRepeatCount(ObjectAnimator.INFINITE);
            rotation_anim.setInterpolator(new LinearInterpolator());
            rotation_anim.setStartDelay(1000);
            rotation_anim.setDuration(2400);


            // 连接提示文字动画
            PropertyValuesHolder tv_lianjie_a = PropertyValuesHolder.ofFloat(
                    "alpha", 0.0f, 1f);
            tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(
                    tv_lianjie, tv_lianjie_a);
            tv_lianjie_anim.setStartDelay(1200);
            tv_lianjie_anim.setDuration(300);

            // 正在称重动画
            final int[] timeArr = new int[5];// 每组图片开始运行的时间
            // The offsets come out as 510, 1190, 1870, 2550 and 3230 ms (510 plus i times 680) and
            // are only written to the log.
            timeArr[0] = 360 + 150;
            for (int i = 1; i < timeArr.length; i++) {
                timeArr[i] = timeArr[0] + i * 1360 / 2;
            }
            ElneriaLog.i("test", timeArr[0] + ":" + timeArr[1] + ":" + timeArr[2] + ":" + timeArr[3]
                    + ":" + timeArr[4]);
            PropertyValuesHolder ph_icon_a = PropertyValuesHolder.ofFloat(
                    "alpha", 0.0f, 1f);
            PropertyValuesHolder ph_icon_1_a = PropertyValuesHolder.ofFloat(
                    "alpha", 1.0f, 0f);
            final ObjectAnimator weight_3_alpha = ObjectAnimator
                    .ofPropertyValuesHolder(weight_3, ph_icon_a);
            weight_3_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_3,
                    ph_icon_1_a);
            final ObjectAnimator weight_4_alpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_4, ph_icon_a);
            weight_4_noalpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_4, ph_icon_1_a);
            final ObjectAnimator weight_5_alpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_5, ph_icon_a);
            weight_5_noalpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_5, ph_icon_1_a);
            final ObjectAnimator weight_1_alpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_1, ph_icon_a);
            weight_1_noalpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_1, ph_icon_1_a);
            final ObjectAnimator weight_2_alpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_2, ph_icon_a);
            weight_2_noalpha = ObjectAnimator.ofPropertyValuesHolder(
                    weight_2, ph_icon_1_a);
            final long imageDuration = 150;
            // 图片渐显期间扫描转过的角度
            final float angleStep = 360.0f / rotation_anim.getDuration() * imageDuration;

            weight_3_alpha.setDuration(imageDuration);
            weight_3_noalpha.setStartDelay(imageDuration);
            weight_3_noalpha.setDuration(1360);
            weight_4_alpha.setDuration(imageDuration);
            weight_4_noalpha.setStartDelay(imageDuration);
            weight_4_noalpha.setDuration(1360);
            weight_5_alpha.setDuration(imageDuration);
            weight_5_noalpha.setStartDelay(imageDuration);
            weight_5_noalpha.setDuration(1360);
            weight_1_alpha.setDuration(imageDuration);
            weight_1_noalpha.setStartDelay(imageDuration);
            weight_1_noalpha.setDuration(1360);
            weight_2_alpha.setDuration(imageDuration);
            weight_2_noalpha.setStartDelay(imageDuration);
            weight_2_noalpha.setDuration(1360);

            rotation_anim
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            // Each icon owns an angle 72 degrees apart (54, 126, 198, 270, 342)
                            // and flashes while the sweep is between that angle minus 25.5 and the
                            // angle itself, e.g. 316.5 to 342 for weight_2. The isStarted test
                            // stops later frames in the window from restarting it, and its
                            // fade-out (150 ms delay plus 1360 ms) is over before the sweep
                            // returns 2400 ms later. Positions 4, 3, 2, 1, 0 of random go to
                            // weight_2, weight_1, weight_5, weight_4 and weight_3.
                            if (value >= 342 - angleStep - 3
                                    && value <= 342
                                    && !weight_2_noalpha
                                    .isStarted()) {
                                weight_2.setImageResource(imgs[random.get(4)]);
                                weight_2_alpha.start();
                                weight_2_noalpha.start();
                            } else if (value >= 270 - angleStep - 3
                                    && value <= 270
                                    && !weight_1_noalpha
                                    .isStarted()) {
                                weight_1.setImageResource(imgs[random.get(3)]);
                                weight_1_alpha.start();
                                weight_1_noalpha.start();
                            } else if (value >= 198 - angleStep - 3
                                    && value <= 198
                                    && !weight_5_noalpha
                                    .isStarted()) {
                                weight_5.setImageResource(imgs[random.get(2)]);
                                weight_5_alpha.start();
                                weight_5_noalpha.start();
                            } else if (value >= 126 - angleStep - 3
                                    && value <= 126
                                    && !weight_4_noalpha
                                    .isStarted()) {
                                weight_4.setImageResource(imgs[random.get(1)]);
                                weight_4_alpha.start();
                                weight_4_noalpha.start();
                            } else if (value >= 54 - angleStep - 3
                                    && value <= 54
                                    && !weight_3_noalpha
                                    .isStarted()) {
                                weight_3.setImageResource(imgs[random.get(0)]);
                                weight_3_alpha.start();
                                weight_3_noalpha.start();
                            }
                        }
                    });
            // Each repeat draws a new group, so the icons change every turn; the start and end
            // times only feed a log line.
            rotation_anim.addListener(new Animator.AnimatorListener() {
                int start_time, end_time;

                @Override
                public void onAnimationStart(Animator animation) {
                    start_time = (int) System.currentTimeMillis();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    getRandomImg();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    end_time = (int) System.currentTimeMillis();
                    ElneriaLog.i("test", "动画使用时间" + (end_time - start_time) / 1000f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

            });


            // AnimatorSet.setDuration(1000) overrides each member, so the text, scale image,
            // avatar, greeting and connection-text animations all run 1000 ms and
            // tv_lianjie_anim's own 300 ms does not apply; their start delays still hold.
            AnimatorSet tv_listener = new AnimatorSet();
            tv_listener.playTogether(tv_go_weight_endSet, tv_dian_endSet,
                    iv_cheng_Holder, headimg_ofalpha, tv_goodmorning_ofalpha,
                    tv_lianjie_anim);
            tv_listener.setDuration(1000);
            tv_listener.start();

            // The ring, sweep fade and rotation start outside the set and keep their own
            // durations.
            weight_ring_alpha.start();
            weight_saomiao_alpha.start();
            rotation_anim.start();

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private ObjectAnimator rotation_anim;
    private AnimatorSet mGoWeightAnimSet;
    private ObjectAnimator weight_ring_animator;
    private ObjectAnimator weightLayout_animator;
    private ObjectAnimator weightLayoutAnimator;
    private AccelerateDecelerateInterpolator mInterpolator;
    private ObjectAnimator weight_kg_animator;
    private ObjectAnimator weight_ring_inner_animator;
    private ObjectAnimator weight_saomiao_alpha;

    /**
     * Static with a WeakReference, so queued Bluetooth messages do not keep a destroyed activity
     * alive; a message that arrives after the reference is cleared is dropped by the null test
     * below.
     */
    static class BluetoothHandler extends Handler {
        WeakReference<WeightingToThirdpartyActivity> mHandlerActivityRef;

        public BluetoothHandler(WeightingToThirdpartyActivity context) {
            mHandlerActivityRef = new WeakReference<WeightingToThirdpartyActivity>(
                    context);
        }

        @Override
        public void handleMessage(Message msg) {
            ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   " + mHandlerActivityRef.get());
            if (null == mHandlerActivityRef || null == mHandlerActivityRef.get()) {
                return;
            }
            // Besides the codes from blueToothProfile, this handler sends itself 401, which is
            // only logged, and 7, which leads to weightInterrupt.
            switch (msg.what) {

                // Bluetooth LE unsupported: the no-connection panel shows, 401 is queued for 1 s
                // later and a notice appears.
                case 9:// 不支持BLE
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    ElneriaToast.showToast(mHandlerActivityRef.get(), mHandlerActivityRef.get().getString(R.string.notice16));
                    break;
                case 6:// 连接失败
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_FAILD\r\n");
                    ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
                    break;

                // Link lost and the end of a weighing cycle (11) both go through weightInterrupt,
                // which in the Bluetooth path shows either retryLayout or the interruption warning
                // with the fail sound.
                case 7:// 连接断开
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_LOST\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    mHandlerActivityRef.get().weightInterrupt();

                    break;

                case 11:// 称重循环结束
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    mHandlerActivityRef.get().weightInterrupt();
                    break;

                // Resets the radio: the adapter is disabled now and enabled 2 s later if the
                // activity still exists, and 3 s later message 7 brings up the interruption panel.
                // The profile stops at once.
                case 8:// 蓝牙错误，重启蓝牙
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt\r\n");
                    mHandlerActivityRef.get().mBtAdapter.disable();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: open bt...\r\n");
                            if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().mBtAdapter != null) {
                                mHandlerActivityRef.get().mBtAdapter.enable();
                            }
                        }
                    }, 2000);
                    sendEmptyMessageDelayed(7, 3000);
                    mHandlerActivityRef.get().blueToothProfile.stop();

                    break;
                case 401:// 蓝牙重置
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
                    break;
                // The body is wrapped by model into a timeline record, with the activity's handler
                // passed along, synced to the health helper, stored in entity and shown by
                // compeleteWeight.
                case 511:// 称重成功
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS\r\n");
                    if (msg != null && msg.obj != null) {
                        BodyIndexEntity body = (BodyIndexEntity) msg.obj;
                        ElneriaLog.e("debug", "称重成功 " + body);
                        TimeLineEntity dynamicData = mHandlerActivityRef.get().model
                                .getEncapsulationBodyIndex(mHandlerActivityRef.get(), body, mHandlerActivityRef.get().handler);
                        // 同步到三星健康
                        mHandlerActivityRef.get().synchronousWeight(body);
                        mHandlerActivityRef.get().entity = new WeightingNewWegihtEntity();
                        mHandlerActivityRef.get().entity.setFromWeigh(true);
                        mHandlerActivityRef.get().entity.setTimeLineEntity(dynamicData);
                        mHandlerActivityRef.get().entity.setNewBody(body);
                        mHandlerActivityRef.get().compeleteWeight(body.getWeight());
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: active stop\r\n");
                                if (mHandlerActivityRef.get() == null || mHandlerActivityRef.get().blueToothProfile == null)
                                    return;
                                mHandlerActivityRef.get().blueToothProfile.stop();
                            }
                        }, 2000);
                        // The profile stops 2 s after success and 401 follows after 4 s.
                        sendEmptyMessageDelayed(401, 4000);
                    } else {// 没有测量数据，主动断开
                        // Without a body, message 7 after 3 s leads to weightInterrupt, and the
                        // profile stops immediately.
                        sendEmptyMessageDelayed(7, 3000);
                        if (mHandlerActivityRef.get().blueToothProfile != null)
                            mHandlerActivityRef.get().blueToothProfile.stop();
                        return;
                    }
                    break;
                // Same as 511 except that neither the delayed profile stop nor the 401 message is
                // scheduled.
                case 512:// 称重成功(新)
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS_NEW\r\n");
                    if (msg != null && msg.obj != null) {
                        BodyIndexEntity body = (BodyIndexEntity) msg.obj;
                        TimeLineEntity dynamicData = mHandlerActivityRef.get().model
                                .getEncapsulationBodyIndex(mHandlerActivityRef.get(), body, mHandlerActivityRef.get().handler);
                        // 同步到三星健康
                        mHandlerActivityRef.get().synchronousWeight(body);
                        mHandlerActivityRef.get().entity = new WeightingNewWegihtEntity();
                        mHandlerActivityRef.get().entity.setFromWeigh(true);
                        mHandlerActivityRef.get().entity.setTimeLineEntity(dynamicData);
                        mHandlerActivityRef.get().entity.setNewBody(body);
                        mHandlerActivityRef.get().compeleteWeight(body.getWeight());

                    } else {// 没有测量数据，主动断开
                        ElneriaLog.i("ble", "connectionLost666666666");
                        sendEmptyMessageDelayed(7, 3000);
                        mHandlerActivityRef.get().blueToothProfile.stop();
                        return;
                    }
                    break;
                // A connection timeout shows the no-connection panel.
                case 406:// 蓝牙连接超时
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().noConnect();
                    break;
                // Keeps the connected device in the static mDevice for compeleteWeight's name
                // check, then cancels the go-weight set, which starts the scan animation.
                case 405:// 蓝牙连接成功
                    if (msg != null) {
                        mDevice = (BluetoothDevice) msg.obj;
                    }
                    mHandlerActivityRef.get().changeBleText();// 更改连接的文字提示
                    mHandlerActivityRef.get().cancelGoWeightAnimSet();// 结束请上秤动画
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the Wi-Fi path after onlyS3LiteTime (1500 ms): the WIFIFLOW_FAILED branch updates the
     * status text, cancels the go-weight set and calls handlerWifiWorkFlow.
     */
    private void delayedSaomiaoAnim() {
        handler.sendEmptyMessageDelayed(WIFIFLOW_FAILED, onlyS3LiteTime);
    }

    /**
     * Asks the controller to mark a Wi-Fi weighing for this user and role; after onDestroy has
     * cleared controller this does nothing.
     */
    private void handlerWifiWorkFlow() {
        if (controller != null)
            ((WeightController) controller).activeMark(userId, roleId);
    }

    /**
     * 接收称重信息
     */
    private static final int MESSAGE_COMPLETE_CHECK_WEIGHT = 9;
    /**
     * These codes only need to be distinct within handler; BluetoothHandler is a separate Handler
     * with its own codes.
     */
    private static final int MESSAGE_MARK_FALSE = 4107;
    private static final int MESSAGE_MARK_TRUE = 4108;
    private static final int MESSAGE_COMPLETE_CHECK = 4110;
    private static final int WIFIFLOW_FAILED = 4111;
    /**
     * Main-thread handler for the Wi-Fi path, given to WeightController, to the model's record
     * wrapping and to DynamicFragmentDownLoadDataClaim. The steps are: WIFIFLOW_FAILED asks for a
     * mark, MESSAGE_MARK_TRUE or MESSAGE_MARK_FALSE arms the timeout, marked runs request data and
     * check MESSAGE_COMPLETE_CHECK_WEIGHT messages for a new record, and MESSAGE_COMPLETE_CHECK
     * ends the wait if no record came first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the report button unless the current body is flagged abnormal (3), where
                // initAdapter has already turned it into a re-weigh button.
                case -1:
                    if (entity != null && entity.getNewBody() != null && entity.getNewBody().getAbnormalFlag() == 3)
                        return;
                    measureReportBtn.setVisibility(View.VISIBLE);
                    break;
                // Without a mark no data is requested; only the timeout is armed, and it then ends
                // in wifiFlowFailedTwo unless this is a retry.
                case MESSAGE_MARK_FALSE:
                    isMark = false;
                    handler.sendEmptyMessageDelayed(MESSAGE_COMPLETE_CHECK, changeTimeout());
                    break;
                case MESSAGE_MARK_TRUE:
                    isMark = true;
                    // markTime is the Long carried in msg.obj, or now when there is none; only
                    // records with a local time at or after it count as this weighing.
                    markTime = msg.obj == null ? System.currentTimeMillis() : (Long) msg.obj;
                    if (dynamicFragmentDownLoadDataClaim == null)
                        dynamicFragmentDownLoadDataClaim = new DynamicFragmentDownLoadDataClaim(getApplication(), handler);
                    requestWeightData();
                    handler.sendEmptyMessageDelayed(MESSAGE_COMPLETE_CHECK, changeTimeout());// 15或者60秒后是否完成
                    break;
                case MESSAGE_COMPLETE_CHECK:// 超时未获得称重数据
                    // Timeout: polling stops because queued checks and the repost runnable are
                    // removed. A retry shows retryLayout; otherwise a successful mark leads to
                    // wifiFlowFailedOne and a failed mark to wifiFlowFailedTwo.
                    handler.removeMessages(MESSAGE_COMPLETE_CHECK_WEIGHT);
                    handler.removeCallbacks(runnable);
                    if (isReTry)
                        retryLayout.setVisibility(View.VISIBLE);
                    else if (isMark)
                        wifiFlowFailedOne();
                    else
                        wifiFlowFailedTwo();
                    break;
                case MESSAGE_COMPLETE_CHECK_WEIGHT:
                    // A message counts only when its S3DataEntity has a non-empty list and
                    // isFlag() is true. The last record of type 0 or 43 to 48 in the list is
                    // taken, because later matches overwrite earlier ones.
                    if ((msg != null && msg.obj != null && ((S3DataEntity) msg.obj).getS3DataList() != null && ((S3DataEntity) msg.obj).getS3DataList().size() > 0 && ((S3DataEntity) msg.obj).isFlag())) {// 完成

                        List<TimeLineEntity> dataList = ((S3DataEntity) msg.obj).getS3DataList();
                        TimeLineEntity thisEntity = null;
                        for (TimeLineEntity et : dataList) {
                            if (et.getType() == 0 || (et.getType() >= 43 && et.getType() <= 48))
                                thisEntity = et;
                        }
                        // Example: with markTime 1000, a matching record at local time 1200
                        // completes the weighing; one at 900 predates the mark and polling
                        // continues.
                        if (thisEntity != null && thisEntity.getLocal_time() >= markTime) {
                            removeMessages(MESSAGE_COMPLETE_CHECK_WEIGHT);
                            removeMessages(MESSAGE_COMPLETE_CHECK);
                            measureReportBtn.setVisibility(View.VISIBLE);
                            handlerWifiFlowWeightSucceed(thisEntity);
                            return;
                        }
                    }
                    ElneriaLog.i("TAG", "responseTime = " + app.responseTime + ", requestTime = " + app.requestTime);
                    // Example: request at 1000 and response at 7000 differ by 6000 ms, so data is
                    // requested again at once; a response at 3000 differs by 2000 ms, so the
                    // request waits 4 s through runnable.
                    if (app.responseTime - app.requestTime >= 5000)
                        requestWeightData();
                    else
                        handler.postDelayed(runnable, 4000);
                    break;
                case WIFIFLOW_FAILED:
                    ((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                    cancelGoWeightAnimSet();
                    handlerWifiWorkFlow();
                    break;
            }
        }
    };

    /**
     * Loads the body row by the record's role and local id and shows it; fromWeigh false marks the
     * result as coming from the Wi-Fi path, while BluetoothHandler sets true.
     */
    private void handlerWifiFlowWeightSucceed(TimeLineEntity e) {
        entity = new WeightingNewWegihtEntity();
        entity.setFromWeigh(false);
        entity.setTimeLineEntity(e);
        BodyIndexEntity body = OperationDB_BodyIndex.selectBodyindexByLocalId(getApplication(), e.getRole_id(), e.getLocal_id(), 0);
        entity.setNewBody(body);
        compeleteWeight(body.getWeight());
    }

    /**
     * True for the Wi-Fi path, false for Bluetooth; set in onCreate and by the two switch
     * handlers, and read by the runnables and failure handlers when they run, not when they were
     * posted.
     */
    private boolean wifi_workflow = false;
    /**
     * Records whether the last Wi-Fi mark request succeeded, which picks the failure panel on
     * timeout.
     */
    private boolean isMark = false;

    /**
     * Earliest local time a Wi-Fi record may have to count as this weighing.
     */
    private long markTime;

    /**
     * 15 s when the network is down, 60 s otherwise; after this wait MESSAGE_COMPLETE_CHECK ends
     * the Wi-Fi attempt.
     */
    private long changeTimeout() {
        if (!NetWorkUtils.isNetworkConnected(getApplication()))
            return 15 * 1000;
        return 60 * 1000;
    }

    /**
     * Does nothing before MESSAGE_MARK_TRUE has created dynamicFragmentDownLoadDataClaim, or after
     * onDestroy has cleared it.
     */
    private void requestWeightData() {
        if (dynamicFragmentDownLoadDataClaim != null)
            dynamicFragmentDownLoadDataClaim.dowloadBackSwithData(getApplication(), userId, 1, roleId, true);
    }

    /**
     * Failure after a successful mark: the warning panel shows retry text, both call links and a
     * line with a Wi-Fi icon, then resetSaomaoAnim brings back the "step on" screen.
     */
    private void wifiFlowFailedOne() {
        weight_warn_layout.setVisibility(View.VISIBLE);
        weight_warn1.setText("");
        weight_warn2.setText(getString(R.string.wifi_flow_failed_remind_1));
        String text = getString(R.string.wifi_flow_failed_remind_2);
        SpannableString spanString = new SpannableString(text);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.weigh_wifi);
        ImageSpan span = new ImageSpan(this, b, ImageSpan.ALIGN_BASELINE);
        // The icon takes the place of the character at index 34 of wifi_flow_failed_remind_2, so
        // every translation of that string must be at least 35 characters long or setSpan throws.
        spanString.setSpan(span, 34, 35, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        wififlowFailedText.setGravity(Gravity.LEFT);
        wififlowFailedText.setText(spanString);

        weight_try.setText(getString(R.string.weight_try));
        weight_try.setVisibility(View.VISIBLE);
        weight_call1.setVisibility(View.VISIBLE);
        weight_call2.setVisibility(View.VISIBLE);
        resetSaomaoAnim();

    }

    /**
     * Failure without a mark: the call links are hidden and the button gets the button_i_kown
     * text; setting isWifiWorkflowFailed2 makes its next press leave the screen. The scan
     * animation is not reset here.
     */
    private void wifiFlowFailedTwo() {
        weight_warn_layout.setVisibility(View.VISIBLE);
        weight_warn1.setText("");
        weight_warn2.setText(getString(R.string.wifi_flow_failed_remind_1));
        wififlowFailedText.setText(getString(R.string.wifi_flow_failed_remind_3));
        wififlowFailedText.setGravity(Gravity.CENTER);
        ModUtils.setTypeface(getApplication(), wififlowFailedText, "Regular.otf");
        weight_call1.setVisibility(View.INVISIBLE);
        weight_call2.setVisibility(View.INVISIBLE);
        weight_try.setText(getString(R.string.button_i_kown));
        weight_try.setVisibility(View.VISIBLE);
        isWifiWorkflowFailed2 = true;
    }


    /**
     * 蓝牙未连接上时的提示
     */
    public void noConnect() {
        // Bluetooth only; ignored in the Wi-Fi path. After a retry the small retryLayout replaces
        // the warning panel; otherwise the warning panel shows the no-connection text with both
        // call links hidden. Unlike weightInterrupt, the scan animation keeps running.
        if (!wifi_workflow)
            if (!isReTry) {
                weight_warn_layout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                weight_warn2.setText(getString(R.string.weight_noconnect));
                weight_warn1.setText("");
                weight_try.setText(getString(R.string.weight_try));
                wififlowFailedText.setText("");
                weight_call1.setVisibility(View.INVISIBLE);
                weight_call2.setVisibility(View.INVISIBLE);
            } else {
                weight_warn_layout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
    }


    /**
     * 称重过程中断称重
     */
    public void weightInterrupt() {
        // Bluetooth only. After a retry just retryLayout appears; otherwise the fail sound plays,
        // the warning panel shows the interruption text with a restart button, and resetSaomaoAnim
        // returns to the "step on" screen.
        if (!wifi_workflow)
            if (isReTry) {
                weight_warn_layout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            } else {
                if (mFailPlayer != null) {
                    try {
                        mFailPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                weight_warn_layout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                Resources res = getResources();
                weight_warn2.setText(res
                        .getString(R.string.weight_weightintercupte));
                weight_warn1.setText("");
                wififlowFailedText.setText("");
                weight_try.setText(res
                        .getString(R.string.weight_restart));
                weight_call1.setVisibility(View.INVISIBLE);
                weight_call2.setVisibility(View.INVISIBLE);
                resetSaomaoAnim();
            }
    }

    // 停止扫描动画并恢复请上秤界面
    private void resetSaomaoAnim() {
        // end() jumps each scan animator to its final values, so the view properties are then set
        // back by hand. The null test on rotation_anim covers the case where scanning never
        // started, since onCancelListener creates all of these animators together.
        if (rotation_anim != null) {
            rotation_anim.end();

            this.weight_ring_alpha.end();
            this.weight_saomiao_alpha.end();
            tv_lianjie_anim.end();
            tv_go_weight_endSet.end();
            tv_dian_endSet.end();
            iv_cheng_Holder.end();
            headimg_ofalpha.end();
            tv_goodmorning_ofalpha.end();
        }
        // The go-weight set is ended, not cancelled, so onCancelListener does not rebuild and
        // restart the scan.
        if (mGoWeightAnimSet.isStarted())
            mGoWeightAnimSet.end();

        weight_ring_rl.setAlpha(0f);
        weight_saomiao.setAlpha(0f);
        tv_lianjie.setAlpha(0f);
        tv_go_weight.setAlpha(1f);
        tv_go_weight.setTranslationY(0f);
        tv_dian.setAlpha(1f);
        tv_dian.setTranslationY(0f);
        iv_cheng.setScaleX(1);
        iv_cheng.setScaleY(1);
        iv_cheng.setAlpha(1f);
        iv_cheng.setTranslationY(0);
        tv_goodmorning.setAlpha(1f);
        ObjectAnimator
                .ofFloat(headimg, "alpha", new float[]{0f, 1f}).start();

        // Replays only the bobbing, since weightLayout is already visible.
        goWeight(true);
    }

    /**
     * Attached to rl_saomiao_animator: once the sweep layer has faded it stops the rotation and
     * runs the closing sequence, moving weight_kg to its target, fading and shrinking weightLayout
     * and fading the close button. The null test waits for weight_kg's layout callback, which
     * creates weight_kg_translationYanimator.
     */
    Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {// 扫描结束

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (rotation_anim != null && rotation_anim.isRunning())
                rotation_anim.end();
            if (weight_kg_translationYanimator != null) {
                weight_kg_translationYanimator.start();
                weightLayout_animator.start();
                weightLayout.startAnimation(weightLayoutScale);
                weight_close_animator.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    /**
     * 称重成功后需要的动画
     */
    private void initWeightingEndAnimation() {
        // Builds, but does not start, the animators for the end of a weighing. It runs after the
        // startup delay so weightLayout has a width for the slide-in; the two global-layout
        // listeners add the animators that depend on measured positions.
        PropertyValuesHolder ph_weight_kg_s_x = PropertyValuesHolder.ofFloat(
                "scaleX", 0.0f, 1.0f);
        PropertyValuesHolder ph_weight_kg_s_y = PropertyValuesHolder.ofFloat(
                "scaleY", 0.0f, 1.0f);
        PropertyValuesHolder ph_weight_kg_a = PropertyValuesHolder.ofFloat(
                "alpha", 0.0f, 1.0f);
        weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg,
                ph_weight_kg_s_x, ph_weight_kg_s_y, ph_weight_kg_a);
        weight_kg_animator.setDuration(1000);

        PropertyValuesHolder ph_weight_ring_s_x = PropertyValuesHolder
                .ofFloat("scaleX", 1, 0);
        PropertyValuesHolder ph_weight_ring_s_y = PropertyValuesHolder
                .ofFloat("scaleY", 1, 0);
        weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(
                weight_ring, ph_weight_ring_s_x, ph_weight_ring_s_y);
        PropertyValuesHolder ph_weight_ring_inner_s_x = PropertyValuesHolder
                .ofFloat("scaleX", 1, 0);
        PropertyValuesHolder ph_weight_ring_inner_s_y = PropertyValuesHolder
                .ofFloat("scaleY", 1, 0);
        weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(
                weight_ring_inner, ph_weight_ring_inner_s_x,
                ph_weight_ring_inner_s_y);
        // The inner ring shrinks in 250 ms and the outer ring in 500 ms, both after 250 ms.
        weight_ring_inner_animator.setDuration(250);
        weight_ring_animator.setDuration(500);
        weight_ring_inner_animator.setStartDelay(250);
        weight_ring_animator.setStartDelay(250);

        // One fade-out holder is shared by the sweep layer and the sweep image, so both fade over
        // 600 ms after 500 ms.
        PropertyValuesHolder ph_saoamio_a = PropertyValuesHolder.ofFloat(
                "alpha", 1.0f, 0.0f);
        rl_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(
                rl_saomiao, ph_saoamio_a);
        weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(
                weight_saomiao, ph_saoamio_a);
        rl_saomiao_animator.setDuration(600);
        rl_saomiao_animator.setStartDelay(500);
        weight_saomiao_animator.setDuration(600);
        weight_saomiao_animator.setStartDelay(500);

        rl_saomiao_animator.addListener(mSaomiaoEndListener);

        PropertyValuesHolder tv_lianjie_a = PropertyValuesHolder.ofFloat(
                "alpha", 1.0f, 0.0f);
        tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(
                tv_lianjie, tv_lianjie_a);
        tv_lianjie_animator.setDuration(125);
        tv_lianjie_animator.setStartDelay(250);

        // 关闭
        PropertyValuesHolder last_close_a = PropertyValuesHolder.ofFloat(
                "alpha", 1.0f, 0.0f);
        weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(
                weight_close, last_close_a);
        weight_close_animator.setDuration(500);

        // 称重后 weight_kg 的位移动画
        weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the offset is computed once, from the
                        // first layout.
                        weight_kg.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        Rect globalVisibleRect = new Rect();
                        weight_kg.getGlobalVisibleRect(globalVisibleRect);
                        int responseWeight_kg = (Integer) SharedPreferenceUtils.getValue(
                                getApplicationContext(), "user-Info", "margintop",Integer.class);
                        int responseWeight_Top = globalVisibleRect.top;
                        int offset = Build.VERSION.SDK_INT >= 19 ? 0 : getResources().getDimensionPixelOffset(R.dimen.status_bar_height);//状态栏高度补偿
                        // Moves weight_kg from its current top to the stored "margintop" value;
                        // e.g. stored 300 px and a current top of 820 px with offset 0 give -520,
                        // an upward move of 520 px. Below API 19 the status-bar height is added.
                        int finishOffset = responseWeight_kg - responseWeight_Top + offset;//结束后的位移
                        PropertyValuesHolder ph_weight_kg_1_y = PropertyValuesHolder
                                .ofFloat("translationY", 0, finishOffset);
                        weight_kg_translationYanimator = ObjectAnimator
                                .ofPropertyValuesHolder(weight_kg,
                                        ph_weight_kg_1_y);
                        weight_kg_translationYanimator
                                .setDuration(600);
                        weight_kg_translationYanimator
                                .setStartDelay(500);
                        weight_kg_translationYanimator
                                .setInterpolator(mInterpolator);

                        weight_kg_translationYanimator
                                .addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animator animator) {
                                        // This move is the last step of a successful weighing, so
                                        // its end closes the screen.
                                        finish();
                                        WeightingToThirdpartyActivity.this.overridePendingTransition(-1, -1);
                                    }

                                    @Override
                                    public void onAnimationCancel(
                                            Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animator animator) {
                                    }
                                });
                    }
                });

        // weightLayout
        PropertyValuesHolder ph_weightLayout_a = PropertyValuesHolder.ofFloat(
                "alpha", 1.0f, 0.0f);
        weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(
                weightLayout, ph_weightLayout_a);
        weightLayout_animator.setDuration(200);
        weightLayout_animator.setStartDelay(900);
        weightLayout_animator.setInterpolator(mInterpolator);

        // This listener stays registered, so weightLayoutScale is rebuilt on every global layout.
        // The Y scale is the stored "mdyn_rl_height" over the current height, e.g. 400 / 1200 =
        // 0.333; the float cast keeps the division from truncating to 0.
        weightLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int weightLayoutHeight = (Integer) SharedPreferenceUtils.getValue(
                                        getApplicationContext(), "user-Info", "mdyn_rl_height",Integer.class);
                                float weightLayoutOffsetY = (float) weightLayoutHeight
                                        / weightLayout.getHeight();
                                weightLayoutScale = new ScaleAnimation(1.0f, 1.0f, 1.0f, weightLayoutOffsetY);
                                weightLayoutScale.setInterpolator(mInterpolator);
                                weightLayoutScale.setStartOffset(500);
                                weightLayoutScale.setDuration(600);
                                weightLayoutScale.setFillAfter(true);
                            }
                        });

        // The result panel slides in from one layout width to the right; the width is read now, so
        // if weightLayout is not yet measured it is 0 and the panel appears without moving.
        PropertyValuesHolder ph_succee_tran_x = PropertyValuesHolder
                .ofFloat("translationX", weightLayout.getWidth(), 0);
        ObjectAnimator succee_tran_x = ObjectAnimator
                .ofPropertyValuesHolder(succeeLayout, ph_succee_tran_x);
        succee_tran_x.setDuration(600);
        succeedSet = new AnimatorSet();
        succeedSet.play(succee_tran_x);
    }

    /**
     * Created in initData and stopped and destroyed in onDestroy; BluetoothHandler reaches it
     * through the activity reference.
     */
    private ElneriaBlueToothProfile blueToothProfile;
    private ObjectAnimator tv_lianjie_animator;
    /**
     * A WeightController held as BaseController and cast at each use; set to null in onDestroy.
     */
    private BaseController controller;
    /**
     * Wraps Bluetooth bodies into timeline records; its handler is removed in onDestroy.
     */
    private WeightMeasurementModel model;
    /**
     * Created on the first MESSAGE_MARK_TRUE and cleared in onDestroy; requestWeightData does
     * nothing while it is null.
     */
    private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;

}
