/*
 * Runs a two-step weighing screen in which the baby's weight is the absolute difference between a
 * first reading and a second reading, accepted only from 2 to 20. Readings arrive by one of two
 * paths, chosen by wifi_workflow. In the Bluetooth path, BTBleForBroadcasDevice scans and reports
 * through BluetoothHandler messages into handleBleFlowWeightSuccess. In the mark path,
 * WeightController is asked to set a mark (reply 4107 or 4108), then the main handler polls
 * BabyModel.getBabyWeight until a record at or after markTime appears or message 4110 times out.
 * The handler, the three runnables and the animators share the flow flags and the two stored first
 * readings, and onDestroy drops every pending callback.
 */
package com.milaRio.activity.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.BTBleForBroadcasDevice;
import com.milaRio.bluetoothscan.ScannedDeviceForBroadcastDevice;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WeightController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentDownLoadDataClaim;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.common.PedometerCircle2;
import com.milaRio.widget.common.WeightingHelp;
import com.milaRio.widget.dialog.DialogFactory;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the click listener that initViews registers for weight_close, weight_close_ex,
 * weight_try and the flow-switch layout; the result panels register their own anonymous listeners
 * instead.
 */
public class BroadCastBabyWeightingActivity extends ElneriaActivity implements View.OnClickListener {
    /**
     * Extra key put as true into the result intent by setResult when the accepted weight came
     * through the mark path, so the caller can tell the two paths apart.
     */
    public static final String TYPE_WIFIFLOW = "TYPE_WIFIFLOW";
    /**
     * Message code sent 10 seconds after a first reading succeeds; weightSuccessSecond removes it,
     * so it only fires when no second reading arrived in time.
     */
    public static final int DELAY_SECOND_WEIGHTING = 1001;
    /**
     * Number of icon slots (weight_1 to weight_5). In getRandomImg, at most ICONCOUNT + 1 indices
     * are excluded for any pick (earlier picks plus the previous round's last two), so with nine
     * images the redraw loop can always finish while ICONCOUNT stays at 7 or below.
     */
    private static final int ICONCOUNT = 5;
    /**
     * The three fail kinds passed to recordFail: panel shown, panel closed, retry pressed; each
     * maps to one of two statistic ids depending on whether a first reading exists.
     */
    private static final int fail_Show = 1;
    private static final int fail_close = 2;
    private static final int fail_try = 3;
    /**
     * Static, so shared by every instance; onCreate resets it to false. It picks the branch in
     * mSaomiaoEndListener and the weight-text translation end listener, and forces a zero slide
     * distance when true.
     */
    private static boolean hasLocalMatch = false;
    /**
     * Static device last reported by BluetoothHandler messages 12 and 405. It is read for
     * statistics addresses and for the activateMatch name check, and keeps its value across
     * activity instances.
     */
    private static BluetoothDevice mDevice;
    /**
     * Nine icon drawables; the random list stores indices into this array, not resource ids.
     */
    private int[] imgs = new int[]{
            R.drawable.weight_bmi,
            R.drawable.weight_danbaizhi,
            R.drawable.weight_guliang,
            R.drawable.weight_jichudaixie,
            R.drawable.weight_jirou,
            R.drawable.weight_neizang,
            R.drawable.weight_shuifen,
            R.drawable.weight_tizhong,
            R.drawable.weight_zhifang,
    };
    private ElneriaApplication app;
    /**
     * 大圆环
     */
    private View blueCycle;
    /**
     * 蓝圈动画
     */
    private ObjectAnimator blueCycleAnimator;
    /**
     * 按下去的动画
     */
    private AnimatorSet mGoWeightAnimSet;
    /**
     * 秤满屏 -----------------------START-----------------------------
     */
    private RelativeLayout weightLayout;

    /**
     * 请上秤提示
     */
    private TextView tv_go_weight;
    /**
     * 重量按钮点的小圆点
     */
    private View tv_dian;
    /**
     * 秤图标
     */
    private View iv_cheng;
    /**
     * 称重提示文案
     */
    private TextView tv_goodmorning;
    /**
     * 外面的圈
     */
    private View weight_ring;
    /**
     * 里面实心圆
     */
    private View weight_ring_inner;
    private ImageView weight_1;
    private ImageView weight_2;
    private ImageView weight_3;
    private ImageView weight_4;
    private ImageView weight_5;
    /**
     * Status text view, cast to TextView wherever its text changes; onCancelListener fades it in
     * and tv_lianjie_animator fades it out.
     */
    private View tv_lianjie;
    private View weight_saomiao;
    private View weight_ring_rl;
    /**
     * Scanning circle driven through weightingHelp, which is built on it in initAnim.
     */
    private PedometerCircle2 toolPedometerCircle;
    /**
     * 秤满屏 -----------------------END-----------------------------
     */

    private View weight_warn_layout;
    /**
     * Switch-path button; handlerChangeFlowShow and the retry branch show it only when both
     * isHasS3Lite and isHasOther hold, and cancelGoWeightAnimSet hides it.
     */
    private RelativeLayout useWifiWorkflowLayout;
    private TextView useWifiWorkflowText;
    private TextView weight_try;
    private ImageView weight_close;
    private ImageView weight_close_ex;
    private WeightingHelp weightingHelp;
    /**
     * Passed to BabyModel.uploadAndRefreshWeight on every save and detached with removeHandler in
     * onDestroy.
     */
    private WeightMeasurementModel model;
    private AccelerateDecelerateInterpolator mInterpolator;
    private Intent mResultData;
    private TimeLineEntity timeLine;
    private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;

    //打点流程的第一次称重
    private BodyIndexEntity wifiBodyIndexEntity;
    //蓝牙流程的第一次称重
    private BodyIndexEntity bleBodyIndexEntity;
    /**
     * Replaced by initBle on each resetConnect, so any reference to it must be read fresh rather
     * than cached.
     */
    private BTBleForBroadcasDevice btBle;
    private BluetoothHandler bluetoothHandler;
    private BluetoothAdapter mBtAdapter;

    /**
     * Prepared from raw resources in initData and released in releaseVariable; either stays null
     * if the resource descriptor cannot be opened.
     */
    private MediaPlayer mPlayer;
    private MediaPlayer mFailPlayer;
    /**
     * 随机图标下标
     */
    private ArrayList<Integer> random;
    /**
     * Both flags come from the stored device records for type 3 and the current user. Records only
     * for isHasS3Lite start the mark path; records of both kinds start Bluetooth and show the
     * switch.
     */
    private boolean isHasS3Lite = false;
    private boolean isHasOther = false;
    /**
     * Created in initController as a WeightController and cast back wherever used; onDestroy
     * clears its messages and nulls it.
     */
    private BaseController controller;
    //记录一下时间
    private long startTime;
    /**
     * True selects the mark path, false the Bluetooth path. It is set in onCreate and by the two
     * switch handlers, and also steers retry, resetWeight, onBackPressed and setResult.
     */
    private boolean wifi_workflow = false;
    /**
     * True only between a 4108 reply and the timeout or a switch to Bluetooth. While false, data
     * replies 9 and 10 are ignored, so late poll answers cannot produce a reading.
     */
    private boolean isMark = false;
    private boolean isReTry;
    /**
     * 打点时间，早于此时间的称重数据不处理
     */
    private long markTime;
    /**
     * Single instances, so handler.removeCallbacks can cancel exactly the posts made with them.
     */
    private RequestRunnable runnable = new RequestRunnable();
    private WifiFlowRunnable wififlowRunnable = new WifiFlowRunnable();
    private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();
    private ScaleAnimation weightLayoutScale;
    private ObjectAnimator weight_1_alpha;
    private ObjectAnimator weight_2_alpha;
    private ObjectAnimator weight_3_alpha;
    private ObjectAnimator weight_4_alpha;
    private ObjectAnimator weight_5_alpha;

    private ObjectAnimator weight_1_noalpha;
    private ObjectAnimator weight_2_noalpha;
    private ObjectAnimator weight_3_noalpha;
    private ObjectAnimator weight_4_noalpha;
    private ObjectAnimator weight_5_noalpha;


    /**
     * Delay in milliseconds before a scan starts after onCreate, after resetConnect, or after
     * switching to Bluetooth.
     */
    private long bleTime = 500;
    /**
     * Delay before message 4111 starts the mark path (delayedSaomiaoAnim).
     */
    private long onlyS3LiteTime = 1500;
    /**
     * Delay before wififlowRunnable starts the mark path after the user switches to it.
     */
    private long changeWorkFlowTime = 2000;
    private ObjectAnimator tv_dian_endSet;
    private ObjectAnimator tv_go_weight_endSet;
    private ObjectAnimator tv_lianjie_animator;
    private ObjectAnimator iv_cheng_Holder;
    private ObjectAnimator weight_ring_animator;
    private ObjectAnimator weight_ring_inner_animator;
    private ObjectAnimator weight_kg_animator;
    private ObjectAnimator weight_saomiao_animator;
    private ObjectAnimator rl_saomiao_animator;
    private TextView weight_kg;

    /**
     * Bound to the main looper because it is created during construction on the UI thread. It
     * receives controller replies (4107, 4108), BabyModel data replies (9, 10) and the code's own
     * timers (4110, 4111, DELAY_SECOND_WEIGHTING).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                case 10:
                    if (!isMark) {
                        break;
                    }
                    //拉取到称重数据，取打点之后的第一条
                    if (msg != null && msg.obj instanceof BabyModel.BabyWeightEntity) {
                        // Entries are scanned in list order and the first one whose local time is
                        // not before markTime wins. With markTime 1000 and entries at 900 and
                        // 1200, the 1200 entry is taken. Queued 9 and 10 replies are removed first
                        // so a duplicate reply cannot report the same reading twice.
                        BabyModel.BabyWeightEntity weightEntity = (BabyModel.BabyWeightEntity) msg.obj;
                        if (weightEntity.getBodyIndexEntities() != null && weightEntity.getBodyIndexEntities().size() > 0) {
                            ArrayList<BodyIndexEntity> bodyIndexEntities = weightEntity.getBodyIndexEntities();
                            for (int i = 0; i < bodyIndexEntities.size(); i++) {
                                BodyIndexEntity bodyIndexEntity = bodyIndexEntities.get(i);
                                if (bodyIndexEntity.getLocal_time() >= markTime) {
                                    removeMessages(9);
                                    removeMessages(10);
                                    handleWifiFlowWeightSucceed(bodyIndexEntity, weightEntity);
                                    return;
                                }
                            }
                        }
                    }
                    //没有新数据，继续轮询
                    if (BabyModel.responseTime - BabyModel.requestTime >= 5000) {
                        // Polling cadence: if the last request took 5 seconds or more, a new one
                        // is sent at once; otherwise RequestRunnable is posted for 4 seconds
                        // later. A reply after 1200 ms therefore waits 4000 ms more, and a reply
                        // after 5200 ms re-requests immediately.
                        requestWeightData();
                    } else {
                        handler.postDelayed(runnable, 4000);
                    }
                    break;
                // Fires when the second reading did not arrive within 10 seconds of the first. The
                // stored first reading is kept, so in the mark path activeMark sends type 2, and
                // in the Bluetooth path the next reading after resetConnect counts as the second.
                case DELAY_SECOND_WEIGHTING:
                    findViewById(R.id.weight_layout_success_one).setVisibility(View.GONE);
                    BabyModel.playSound(BroadCastBabyWeightingActivity.this, 2);
                    recordOther(250011);
                    if (wifi_workflow) {
                        ((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                        cancelGoWeightAnimSet();
                        activeMark();
                        break;
                    }
                    resetConnect();
                    break;
                // The mark request failed, so polling never starts; isMark goes false and the
                // disconnect panel appears.
                case 4107:
                    //打点失败
                    isMark = false;
                    // Any pending timeout is dropped, since the disconnect screen is shown here.
                    handler.removeMessages(4110);
                    statisc(false, 401, "打点失败", "", "打点称重");
                    showDisconnectLayout();
                    break;
                // The mark is set. The first data request goes out at once, and the timeout 4110
                // is armed for 15 s offline or 60 s online, as computed by changeTimeout.
                case 4108:
                    //打点成功，开始拉取数据
                    isMark = true;
                    markTime = msg.obj == null ? System.currentTimeMillis() : (Long) msg.obj;
                    requestWeightData();
                    handler.sendEmptyMessageDelayed(4110, changeTimeout());
                    break;
                // Stops all polling paths: queued replies, the delayed runnable and the isMark
                // gate, so that nothing posted earlier can still deliver a reading.
                case 4110:
                    //拉取数据超时
                    isMark = false;
                    handler.removeMessages(9);
                    handler.removeMessages(10);
                    handler.removeCallbacks(runnable);
                    statisc(false, 400, "拉取数据超时", "", "打点称重");
                    showDisconnectLayout();
                    break;
                // Posted by delayedSaomiaoAnim; updates the status text, ends the bobbing prompt
                // (which starts the scan transition) and requests the mark.
                case 4111:
                    ((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                    cancelGoWeightAnimSet();
                    activeMark();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static AspectJ join-point descriptor for onClick, filled once by the static block and
     * wrapped with the call arguments on each click for the click-tracking aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    @Override
    protected void setTitle() {
    }

    /**
     * Builds the method-execution descriptor (name, declaring type, parameter type and name) that
     * onClick later passes to the click aspect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity", "android.view.View", "view", "", "void"), 645);
    }

    /**
     * Needs the content view set; weightingHelp must exist before onCancelListener calls
     * startAnimation.
     */
    private void initAnim() {
        toolPedometerCircle = (PedometerCircle2) findViewById(R.id.pedometer_circle);
        toolPedometerCircle.setJumpType(1);
        weightingHelp = new WeightingHelp(toolPedometerCircle, this);
    }

    /**
     * Order matters. setContentView precedes every view lookup. initViews precedes initAnimation,
     * which reads view translations. initAnimation precedes goWeight(false), which starts the
     * animators it builds. After bleTime the end animations are built and the prompt is cancelled
     * to begin the scan transition.
     */
    @SuppressLint({"NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i("elneria56", "babyWeightingActivity");
        // 去掉透明状态栏并全屏显示
        if (Build.VERSION.SDK_INT >= 19) {
            // requestWindowFeature must run before setContentView, which is why this block comes
            // first; any failure is only logged and the screen keeps its default window.
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        startTime = System.currentTimeMillis();
        setContentView(R.layout.win_weighting_baby);
        app = AppUtil.getApp(this);
        judgeIsFirstWeight();
        // Path choice: records only for isHasS3Lite give the mark path; records of both kinds, or
        // none of isHasS3Lite, leave Bluetooth as the start path.
        isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(this, 3, app.getUser_id());
        isHasOther = OperationDB_Latin_record.isHasNotS3Lite(this, 3, app.getUser_id());
        if (isHasS3Lite && !isHasOther) {
            wifi_workflow = true;
        }
        // Reset on each creation because the field is static and a previous screen may have set
        // it.
        hasLocalMatch = false;
        initData();
        initController();
        initViews();
        // 初始化动画
        initAnimation();
        // 按下去的动画
        goWeight(false);
        // 延迟后开始扫描
        handler.postDelayed(new Runnable() {
            // Runs bleTime (500 ms) after creation; by then initAnim has run, so the scan
            // animation started from onCancelListener has its WeightingHelp.
            public void run() {

                initWeightingEndAnimation();/**初始化称重完成动画*/
                changeBleText();
                // Cancelling the running prompt set triggers onCancelListener.onAnimationCancel,
                // which builds and starts the fade into the scanning view.
                cancelGoWeightAnimSet();
                if (!wifi_workflow) {
                    startScan();
                } else {
                    delayedSaomiaoAnim();
                }
                BabyModel.playSound(getApplication(), 0);

            }
        }, bleTime);

        // Sound loading runs on the shared pool with priority 2 instead of the main thread.
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
            @Override
            public void doSth() {
                BabyModel.initSound(getApplication());
            }
        });

        // Runs last in onCreate but still before the delayed cancel, which is the first point that
        // needs weightingHelp.
        initAnim();


    }


    /**
     * The current role is handed to the scanner before scanning starts; if app is null, whatever
     * role the scanner already holds is used.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        if (app != null) {
            btBle.setRoleEntity(app.getCurrentRole());
        }
        btBle.scanLeDevice(true);
    }

    /**
     * Used when switching to the mark path so no more Bluetooth readings are reported; the RSSI
     * limit is set to 0 before the scan is turned off.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {

        btBle.setLimitRssi(0);

        btBle.scanLeDevice(false);
    }

    private void startAnimation() {
        weightingHelp.startAnimation();
    }

    private void stopAnimation() {
        weightingHelp.stopAnimation();
    }

    /**
     * 是否是第一次称重
     */
    private void judgeIsFirstWeight() {
        // A missing today record or a weight of 0 or less marks this as the first weighing; for
        // example, a record with weight 0 sets first-weight to true.
        BodyIndexEntity todayBody = app.getTodayBody();
        app.setFirstWeight(todayBody == null || todayBody.getWeight() <= 0);
    }

    /**
     * The first run also grows the blue cycle and fades in weightLayout. A retry only restarts the
     * bobbing prompt, because the layout is already visible and the cycle is hidden.
     */
    public void goWeight(boolean isRetry) {
        if (!isRetry) {
            blueCycleAnimator.start();

            weightLayoutAnimator.start();

            mGoWeightAnimSet.start();
        } else {
            mGoWeightAnimSet.start();
        }
    }

    /**
     * Besides stopping the prompt, cancelling it fires onCancelListener, so each call while the
     * set runs restarts the whole scan transition; the switch button is hidden here as well.
     */
    public void cancelGoWeightAnimSet() {
        ElneriaLog.e("bluetooth", "销毁请上秤动画...");
        useWifiWorkflowLayout.setVisibility(View.GONE);
        if (mGoWeightAnimSet != null) {
            mGoWeightAnimSet.cancel();
        }
    }

    public void changeBleText() {
        ((TextView) tv_lianjie).setText(getString(R.string.weight_accept_data));
    }

    /**
     * 称重完成
     *
     * @param weight 体重
     */

    private void compeleteWeight(float weight) {

        if (mPlayer != null) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        weightingHelp.endAnimation(weight);
        weight_kg.setText(ModUtils.setNumberSize(app, Float.toString(weight), 77, 43));
        //开始动画
        weight_ring_inner_animator.start();
        weight_ring_animator.start();
        weight_kg_animator.start();
        weight_saomiao_animator.start();
        if (tv_lianjie_anim != null) {
            if (tv_lianjie_anim.isStarted()) {
                tv_lianjie_anim.end();
            }
        }
        tv_lianjie_animator.start();
        weight_close.setOnClickListener(null);

        app.getMainRole().getRole_id();
        app.getCurrentRole().getRole_id();

        //激活匹配
        if (mDevice != null && TextUtils.equals("ELNERIA-S3", mDevice.getName())) {
            final String address = mDevice.getAddress();
            if (controller != null) {
                ((WeightController) controller).activateMatch(app.getUser_id(), app.getRole_id(), address);
            }
        }
    }

    private void compeleteWeightSecond(float weight) {
        if ((tv_lianjie_anim != null) && tv_lianjie_anim.isStarted()) {
            tv_lianjie_anim.end();
        }
        //激活匹配
        if (mDevice != null && TextUtils.equals("ELNERIA-S3", mDevice.getName())) {
            final String address = mDevice.getAddress();
            if (controller != null) {
                ((WeightController) controller).activateMatch(app.getUser_id(), app.getRole_id(), address);
            }
        }
    }

    /**
     * Shared failure path for both flows: it shows the warning panel, plays sound 3, rewinds every
     * scan animation back to the bobbing prompt, and records a show failure.
     */
    private void showDisconnectLayout() {
        weight_warn_layout.setVisibility(View.VISIBLE);
        BabyModel.playSound(getApplication(), 3);
        resetSaomaoAnim();
        recordFail(fail_Show);
    }

    private void recordFail(int failType) {
        // A weighing counts as first when neither path has stored a first reading. A retry before
        // any reading logs 250002; after one, it logs 250005. All ids go under category 250000.
        boolean isFirstWeigh = wifiBodyIndexEntity == null && bleBodyIndexEntity == null;
        int indexId = 0;
        switch (failType) {
            case fail_Show:
                indexId = isFirstWeigh ? 250001 : 250004;
                break;
            case fail_close:
                indexId = isFirstWeigh ? 250003 : 250006;
                break;
            case fail_try:
                indexId = isFirstWeigh ? 250002 : 250005;
                break;
            default:
                indexId = 250001;
                break;
        }
        StatisticsManager.statistics(app, 250000, indexId, 1, "");
    }

    void recordOther(int indexId) {
        StatisticsManager.statistics(app, 250000, indexId, 1, "");
    }

    /**
     * Each transition animator is ended first so that it does not write its values after the
     * manual reset below. The views are then put back to their start values and the prompt
     * restarts through goWeight(true).
     */
    private void resetSaomaoAnim() {
        stopAnimation();

        if (tv_lianjie_anim != null) {
            if (tv_lianjie_anim.isStarted()) {
                tv_lianjie_anim.end();
            }
        }
        // These four animators exist only after onCancelListener has run once, hence the null
        // check before ending them.
        if (tv_go_weight_endSet != null && tv_dian_endSet != null && iv_cheng_Holder != null && tv_goodmorning_ofalpha != null) {
            tv_go_weight_endSet.end();
            tv_dian_endSet.end();
            iv_cheng_Holder.end();
            tv_goodmorning_ofalpha.end();
        }
        if (mGoWeightAnimSet.isStarted()) {
            mGoWeightAnimSet.end();
        }
        // Hides the ring, circle and status text, and restores the prompt, dot and scale icon to
        // full opacity, no offset and scale 1, which are the values onCancelListener animated away
        // from.
        weight_ring_rl.setAlpha(0);
        toolPedometerCircle.setAlpha(0);
        tv_lianjie.setAlpha(0);
        tv_go_weight.setAlpha(1);
        tv_go_weight.setTranslationY(0);
        tv_dian.setAlpha(1);
        tv_dian.setTranslationY(0);

        iv_cheng.setScaleX(1);
        iv_cheng.setScaleY(1);
        iv_cheng.setAlpha(1);
        iv_cheng.setTranslationY(0);

        tv_goodmorning.setAlpha(1);
        /**重新开始请上秤动画*/
        goWeight(true);
    }

    /**
     * The join point is built before the switch and handed to the click aspect in finally, so
     * tracking runs even when a branch throws.
     */
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.headimg:// 虚拟体重记录
                    // The manual-entry dialog opens only when RequestEntity.appver equals "h100";
                    // for other values, a click on the head image does nothing.
                    if (RequestEntity.appver.equals("h100")) {
                        new DialogFactory(this).createAddWeightDialog(bluetoothHandler);
                    }
                    break;
                // Retry restarts the timer and rewinds the animations. The mark path schedules a
                // new mark; the Bluetooth path reconnects only when the adapter is on, and
                // otherwise asks the system to enable Bluetooth with request code 3.
                case R.id.weight_try:
                    // 重试
                    startTime = System.currentTimeMillis();
                    isReTry = true;
                    resetSaomaoAnim();
                    if (wifi_workflow) {
                        tv_go_weight.setText(getString(R.string.weight_goweight));
                        if (isHasOther && isHasS3Lite) {
                            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                        } else {
                            useWifiWorkflowLayout.setVisibility(View.GONE);
                        }
                        weight_warn_layout.setVisibility(View.GONE);
                        delayedSaomiaoAnim();
                    } else if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                        tv_go_weight.setText(getString(R.string.weight_goweight));
                        if (isHasOther && isHasS3Lite) {
                            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                        } else {
                            useWifiWorkflowLayout.setVisibility(View.GONE);
                        }
                        weight_warn_layout.setVisibility(View.GONE);
                        // resetConnect replaces btBle, so the existing instance must be present to
                        // be stopped first.
                        if (btBle != null) {
                            resetConnect();
                        }
                    } else {
                        //蓝牙没有开启
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
                    }
                    // Counted as a retry failure on every branch, including the one that only asks
                    // to enable Bluetooth.
                    recordFail(fail_try);
                    break;
                // 关闭界面
                case R.id.weight_close:
                    onBackPressed();
                    break;
                // Unlike weight_close, this button also records a close failure before leaving.
                case R.id.weight_close_ex:
                    recordFail(fail_close);
                    onBackPressed();
                    break;
                // Toggles between the paths; the handler chosen depends on the path currently
                // active.
                case R.id.use_wifi_device_workflow:
                    isReTry = false;
                    //切换称重流程
                    if (wifi_workflow) {
                        handleClickUseBleflow();
                    } else {
                        handleClickUseWififLow();
                    }
                    break;
                default:
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
        }
    }

    /**
     * Both stored first readings are cleared, so the next reading starts a new pair. Scanning is
     * stopped and any pending Bluetooth start is dropped, and the mark begins 2 seconds later. The
     * button label then offers Bluetooth.
     */
    private void handleClickUseWififLow() {
        wifiBodyIndexEntity = null;
        bleBodyIndexEntity = null;
        wifi_workflow = true;
        // Without this, a Bluetooth start posted within the last 500 ms would still scan after the
        // switch.
        handler.removeCallbacks(bleflowRunnable);
        stopScan();
        handler.postDelayed(wififlowRunnable, changeWorkFlowTime);
        useWifiWorkflowText.setText(getString(R.string.weigh_use_ble_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_ble, 0, 0, 0);

    }

    /**
     * Clears all mark state (pending 4111 and 4110, queued replies, the polling runnable, the
     * isMark gate) so nothing from the mark path can deliver a reading, then starts scanning after
     * 500 ms.
     */
    private void handleClickUseBleflow() {
        wifiBodyIndexEntity = null;
        bleBodyIndexEntity = null;
        wifi_workflow = false;
        handler.removeMessages(4111);
        handler.removeMessages(4110);
        isMark = false;
        handler.removeCallbacks(runnable);
        handler.removeMessages(9);
        handler.removeMessages(10);
        handler.removeCallbacks(wififlowRunnable);
        handler.postDelayed(bleflowRunnable, bleTime);
        useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_wifi, 0, 0, 0);

    }


    /**
     * 延迟后开始打点流程
     */
    private void delayedSaomiaoAnim() {
        // Message 4111 triggers the mark path once onlyS3LiteTime (1500 ms) has passed.
        handler.sendEmptyMessageDelayed(4111, onlyS3LiteTime);
    }

    /**
     * 激活打点
     */
    private void activeMark() {
        // Type 2 is sent when a first mark reading is stored, otherwise type 1; requestWeightData
        // uses the same rule, so the mark and the polls agree. The reply arrives as 4107 or 4108.
        if (controller != null) {
            final int type = wifiBodyIndexEntity != null ? 2 : 1;
            ((WeightController) controller).activeMark(app.getUser_id(), app.getRole_id(), type);
        }
    }


    /**
     * 计算超时时间
     */
    private long changeTimeout() {
        // 15 s when no network is connected, otherwise 60 s; this is used as the delay of the 4110
        // timeout.
        return !NetWorkUtils.isNetworkConnected(this.getApplication()) ? 15 * 1000 : 60 * 1000;
    }

    /**
     * 请求数据
     */
    private void requestWeightData() {
        // The reply is posted to handler as message 9 or 10, where the isMark gate and the
        // markTime filter apply.
        final int type = wifiBodyIndexEntity != null ? 2 : 1;
        BabyModel.getBabyWeight(getApplication(), handler, type);
    }

    /**
     * wififlow称重成功
     */
    private void handleWifiFlowWeightSucceed(final BodyIndexEntity bodyIndexEntity, BabyModel.BabyWeightEntity weightEntity) {
        statisc(true, 0, "", bodyIndexEntity.getElneria_mac(), "打点称重");
        handler.removeMessages(4110);
        if (wifiBodyIndexEntity != null && weightEntity.getTimes() != 1) {
            weightSuccessSecond(wifiBodyIndexEntity, bodyIndexEntity);
        } else {
            wifiBodyIndexEntity = bodyIndexEntity;
            //第一次称重成功，进入第二次称重，请大人上秤称重
            showFirstWeightSuccess(wifiBodyIndexEntity);
        }
    }

    /**
     * 蓝牙流程称重成功
     */
    private void handleBleFlowWeightSuccess(BodyIndexEntity bodyIndexEntity) {
        statisc(true, 0, "", mDevice.getAddress(), "蓝牙称重");
        if (bleBodyIndexEntity == null) {
            bleBodyIndexEntity = bodyIndexEntity;
            showFirstWeightSuccess(bleBodyIndexEntity);

        } else {
            weightSuccessSecond(bleBodyIndexEntity, bodyIndexEntity);

        }
    }

    private void statisc(boolean status, int errorCode, String errorMessage, String macAddr, String scaleName) {
        long account = mApp.getUserId_2();
        long rId = mApp.getRoleId();
        // Whole seconds since startTime by integer division; 12 999 ms reports 12.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        String scaleType = "";
        String hType = "";
        // The scale type name and model come from the stored device record for this mac. With no
        // record, or an empty mac as the mark-failure calls pass, both stay empty strings.
        Latin_mac_record_entity en = OperationDB_Latin_record.selectLatin_mac_recordByMac(getApplicationContext(), account, macAddr);
        if (en != null) {
            scaleType = SuperPropertiesUtils.getDeviceTypeName(en.getAttendMode());
            hType = String.valueOf(en.getLatin_model());
        }
        SuperPropertiesUtils.staticsWeighting(status, errorCode, errorMessage, macAddr, NumUtils.getWeightUnit(getApplicationContext(), account, rId), scaleName, scaleType, hType, time);
    }

    /**
     * 第二次称重成功.
     */
    private void weightSuccessSecond(BodyIndexEntity bodyIndexEntity1, BodyIndexEntity bodyIndexEntity2) {
        // The 10-second wait for a second reading has ended, so its fallback must not fire.
        handler.removeMessages(DELAY_SECOND_WEIGHTING);
        float weight = NumUtils.round(Math.abs(bodyIndexEntity1.getWeight() - bodyIndexEntity2.getWeight()), 1);
        BodyIndexEntity babyIndexEntity = bodyIndexEntity2.clone();
        babyIndexEntity.setWeight(weight);
        // The animations are rewound before any panel is shown, on all three outcomes.
        resetSaomaoAnim();
        //不在允许范围内【2，20】重新测量
        if (weight <= 20 && weight >= 2) {
            //第二次称重成功;
            BabyModel.uploadAndRefreshWeight(this, model, babyIndexEntity, handler);
            // The bounds are inclusive: 2.0 and 20.0 are accepted. The upload happens here, so the
            // success panel only has to close the screen.
            showSecondSuccessWeight(bodyIndexEntity1, bodyIndexEntity2, babyIndexEntity);
            setResult();
        } else if (weight == 0) {
            //相同提示弹框
            showWeightEqualError();
        } else {
            //错误，重新测量；
            showSecondWeightError(bodyIndexEntity1, bodyIndexEntity2, babyIndexEntity);
        }
    }

    /**
     * Result code from BabyRecordDetails; the TYPE_WIFIFLOW extra is added only in the mark path.
     */
    private void setResult() {
        Intent intent = new Intent();
        if (wifi_workflow) {
            intent.putExtra(TYPE_WIFIFLOW, true);
        }
        setResult(BabyRecordDetails.RESULT_ADD_WEIGHT, intent);
    }

    /**
     * 相同提示.
     */
    private void showWeightEqualError() {
        findViewById(R.id.weight_warn_equal).setVisibility(View.VISIBLE);
        findViewById(R.id.weight_try_equal).setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$4", "android.view.View", "v", "", "void"), 909);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    resetWeight();
                    findViewById(R.id.weight_warn_equal).setVisibility(View.GONE);
                    recordOther(250013);
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            }
        });

        findViewById(R.id.weight_close_ex_equal).setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$5", "android.view.View", "v", "", "void"), 917);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    finish();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            }
        });

        BabyModel.playSound(this, 6);
        recordOther(250012);
    }

    /**
     * 两次测量误差过大,提示重新测量.
     *
     * @param firstBodyIndexEntity  第一次称重
     * @param secondBodyIndexEntity 第二次称重
     * @param bodyIndexEntity       两次称重之差
     */
    private void showSecondWeightError(BodyIndexEntity firstBodyIndexEntity, BodyIndexEntity secondBodyIndexEntity, final BodyIndexEntity bodyIndexEntity) {
        final View weight_layout_second = findViewById(R.id.weight_layout_second);
        View weight_close_se = findViewById(R.id.weight_close_se);
        weight_close_se.setVisibility(View.INVISIBLE);
        weight_close_se.setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$6", "android.view.View", "v", "", "void"), 941);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
            }
        });
        weight_layout_second.setVisibility(View.VISIBLE);
        //宝宝体重
        TextView tv_weight_kg_baby = (TextView) findViewById(R.id.weight_kg_baby);
        //第一次体重
        TextView tv_first_weight = (TextView) findViewById(R.id.tv_first_weight);
        //第二次体重
        TextView tv_second_weight = (TextView) findViewById(R.id.tv_second_weight);
        //两次测量文案
        TextView tv_baby = ((TextView) findViewById(R.id.tv_baby));
        tv_baby.setText("两次测量结果之差是" + getWithUnit(bodyIndexEntity.getWeight()) + "\n好像不是宝宝哦");
        String babyWeight = getWithUnit(bodyIndexEntity.getWeight());
        String firstWeight = getWithUnit(firstBodyIndexEntity.getWeight());
        String secondWeight = getWithUnit(secondBodyIndexEntity.getWeight());


        tv_weight_kg_baby.setText(babyWeight);
        tv_first_weight.setText(firstWeight);
        tv_second_weight.setText(secondWeight);
        // This button is shared with showSecondSuccessWeight; its text and listener are replaced
        // each time either panel opens.
        Button bt_weighting_error = (Button) findViewById(R.id.bt_weighting);
        bt_weighting_error.setText("重新测量");
        bt_weighting_error.setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$7", "android.view.View", "v", "", "void"), 963);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    //重新测量
                    resetWeight();
                    weight_layout_second.setVisibility(View.GONE);
                    recordOther(250009);
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            }
        });


        //保存
        final View tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        // Because the listener captures the difference entity, the value saved is the one shown,
        // not a later reading.
        tv_save.setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$8", "android.view.View", "v", "", "void"), 974);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    // 防止多次点击
                    if (!ModUtils.isFastDoubleClick(1000)) {
                        //上传体重数据
                        BabyModel.uploadAndRefreshWeight(BroadCastBabyWeightingActivity.this, model, bodyIndexEntity, handler);
                        setResult();
                        finish();
                        recordOther(250010);


                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            }
        });

        //重量播报
        BabyModel.playSound(this, 5, bodyIndexEntity.getWeight());
        // Sound 5 announces the difference before the user chooses; statistic 250008 records that
        // the error panel was shown.
        recordOther(250008);
    }

    /**
     * Rounds to one decimal, then converts to the unit stored for the current user and role, so
     * every panel shows the same precision.
     */
    public String getWithUnit(float weight) {

        return NumUtils.changeWeightUnitFloat(this, NumUtils.round(weight, 1), AppUtil.getUserId(this),
                AppUtil.getRoleId(this));
    }


    /*重新测量*/
    private void resetWeight() {


        // Both stored readings are cleared so the next success counts as first, then the active
        // path restarts: reconnect for Bluetooth, a delayed mark for the mark path.
        setBabyUptext();
        resetSaomaoAnim();
        wifiBodyIndexEntity = null;
        bleBodyIndexEntity = null;
        BabyModel.playSound(getApplication(), 0);
        if (!wifi_workflow) {
            resetConnect();
        } else {
            delayedSaomiaoAnim();
        }


    }

    /**
     * 第一次称重成功
     *
     * @param bodyIndexEntity 第一次称重
     */
    private void showFirstWeightSuccess(BodyIndexEntity bodyIndexEntity) {


        // The weight is shown in the user's unit, the prompt asks for the second reading, and the
        // 10-second fallback timer is armed.
        findViewById(R.id.weight_layout_success_one).setVisibility(View.VISIBLE);
        String weight = getWithUnit(bodyIndexEntity.getWeight());
        ((TextView) findViewById(R.id.tv_one_success_weight)).setText(weight);
        ((TextView) findViewById(R.id.tv_goodmorning)).setText("请大人上秤称重");
        resetSaomaoAnim();
        // Removed again in weightSuccessSecond; otherwise it restarts the second reading after 10
        // seconds.
        handler.sendEmptyMessageDelayed(DELAY_SECOND_WEIGHTING, 10000);
        BabyModel.playSound(this, 1, bodyIndexEntity.getWeight());
    }


    /**
     * 第二次称重成功
     *
     * @param firstBodyIndexEntity  第一次称重
     * @param secondBodyIndexEntity 第二次称重
     * @param babyBody              宝宝体重
     */
    public void showSecondSuccessWeight(BodyIndexEntity firstBodyIndexEntity, BodyIndexEntity secondBodyIndexEntity, BodyIndexEntity babyBody) {

        // The save view is hidden because weightSuccessSecond has already uploaded the value;
        // "Done" only closes the screen.
        findViewById(R.id.weight_layout_second).setVisibility(View.VISIBLE);
        //宝宝体重
        TextView tv_weight_kg_baby = (TextView) findViewById(R.id.weight_kg_baby);
        //第一次体重
        TextView tv_first_weight = (TextView) findViewById(R.id.tv_first_weight);
        //第二次体重
        TextView tv_second_weight = (TextView) findViewById(R.id.tv_second_weight);
        //两次测量文案
        TextView tv_baby = ((TextView) findViewById(R.id.tv_baby));
        tv_baby.setText("称重成功，宝宝的体重是");
        String babyWeight = getWithUnit(babyBody.getWeight());
        String firstWeight = getWithUnit(firstBodyIndexEntity.getWeight());
        String secondWeight = getWithUnit(secondBodyIndexEntity.getWeight());


        tv_weight_kg_baby.setText(babyWeight);
        tv_first_weight.setText(firstWeight);
        tv_second_weight.setText(secondWeight);
        final Button bt_weighting = (Button) findViewById(R.id.bt_weighting);
        bt_weighting.setText("完成");
        bt_weighting.setOnClickListener(new View.OnClickListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$9", "android.view.View", "v", "", "void"), 1048);
            }

            public void onClick(View v) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    //完成，关闭页面
                    finish();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            }
        });

        findViewById(R.id.tv_save).setVisibility(View.GONE);
        BabyModel.playSound(this, 4, babyBody.getWeight());
        recordOther(250007);
    }

    /**
     * 重新初始化蓝牙
     */
    private void resetConnect() {
        // The old scanner is stopped and destroyed before initBle builds a new handler and
        // scanner, so messages from the old one are no longer tied to the screen.
        btBle.stop();
        btBle.destory();
        btBle.scanLeDevice(false);

        initBle();

        // The new scan starts after bleTime (500 ms), giving the new scanner time to settle; this
        // is posted to a separate Handler rather than the main handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                changeBleText();
                cancelGoWeightAnimSet();
                startScan();
            }
        }, bleTime);
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        finish();
        // In the mark path the controller is asked to call enableNty for the current user and role
        // when leaving.
        if (wifi_workflow && controller != null) {
            ((WeightController) controller).enableNty(app.getUser_id(), app.getRole_id());
        }
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan animation, tears down Bluetooth, detaches the model and clears controller
        // messages before dropping every pending handler post.
        super.onDestroy();
        stopAnimation();
        //注销蓝牙
        if (btBle != null) {
            btBle.stop();
            btBle.destory();
        }
        if (model != null) {
            model.removeHandler();
        }
        ((WeightController) controller).clearMessage();
        controller = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(wififlowRunnable);
        handler.removeCallbacks(bleflowRunnable);
        handler.removeMessages(9);
        handler.removeMessages(10);
        // A null token removes all callbacks and messages of this handler, covering the timers and
        // polling posted above.
        handler.removeCallbacksAndMessages(null);
        dynamicFragmentDownLoadDataClaim = null;
        handler.removeMessages(DELAY_SECOND_WEIGHTING);
    }

    /**
     * Everything, including the media player release, is guarded by weightLayout_animator, which
     * exists only once initWeightingEndAnimation has run (500 ms after creation). Any exception is
     * logged and the rest is skipped.
     */
    @Override
    protected void releaseVariable() {
        try {
            cancelGoWeightAnimSet();
            if (weightLayout_animator != null) {

                weight_ring_inner_animator.cancel();
                weight_ring_animator.cancel();
                weight_saomiao_animator.cancel();
                tv_lianjie_animator.cancel();

                weight_kg_translationYanimator.cancel();
                weightLayout_animator.cancel();

                iv_cheng_Holder.cancel();
                tv_goodmorning_ofalpha.cancel();
                tv_lianjie_anim.cancel();

                if (weight_3_noalpha != null) weight_3_noalpha.cancel();
                if (weight_5_noalpha != null) weight_5_noalpha.cancel();

                if (weight_4_noalpha != null) weight_4_noalpha.cancel();
                if (weight_1_noalpha != null) weight_1_noalpha.cancel();
                if (weight_2_noalpha != null) weight_2_noalpha.cancel();
                weight_kg_translationYanimator.removeAllListeners();
                mGoWeightAnimSet.removeAllListeners();
                // Both players are released here; they cannot be restarted after this.
                if (mPlayer != null) {
                    mPlayer.release();
                }
                if (mFailPlayer != null) {
                    mFailPlayer.release();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }


    /**
     * Looks up the views the animations use and registers the click listeners handled in onClick.
     */
    @Override
    protected void initViews() {

        blueCycle = findViewById(R.id.blue_cycle);

        weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
        //请上秤提示
        tv_go_weight = (TextView) findViewById(R.id.tv_go_weight);
        //重量按钮点的小圆点
        tv_dian = findViewById(R.id.tv_dian);
        //秤图标
        iv_cheng = findViewById(R.id.iv_cheng);


        tv_goodmorning = (TextView) findViewById(R.id.tv_goodmorning);
        ModUtils.setTypeface(this, tv_goodmorning, "Medium.otf");

        weight_ring = findViewById(R.id.weight_ring);
        weight_ring_inner = findViewById(R.id.weight_ring_inner);
        weight_1 = (ImageView) findViewById(R.id.weight_1);
        weight_2 = (ImageView) findViewById(R.id.weight_2);
        weight_3 = (ImageView) findViewById(R.id.weight_3);
        weight_4 = (ImageView) findViewById(R.id.weight_4);
        weight_5 = (ImageView) findViewById(R.id.weight_5);
        tv_lianjie = findViewById(R.id.tv_lianjie);
        weight_ring_rl = findViewById(R.id.weight_ring_rl);
        // Shared by the weight slide and the layout scale built in initWeightingEndAnimation.
        mInterpolator = new AccelerateDecelerateInterpolator();

        // 体重
        weight_kg = (TextView) findViewById(R.id.weight_kg);
        weight_warn_layout = findViewById(R.id.weight_warn_layout);
        weight_try = (TextView) findViewById(R.id.weight_try);
        weight_close = (ImageView) findViewById(R.id.weight_close);
        weight_close.setOnClickListener(this);
        weight_close_ex = (ImageView) findViewById(R.id.weight_close_ex);
        weight_close_ex.setOnClickListener(this);
        ModUtils.setTypeface(this, weight_kg, "Medium.otf");
        //重新测量
        weight_try.setOnClickListener(this);
        // Its click handler chooses the path to switch to from wifi_workflow.
        useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
        useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
        useWifiWorkflowLayout.setOnClickListener(this);
        ModUtils.setTypeface(getApplication(), useWifiWorkflowText, "Regular.otf");

        // Sets the initial two-size prompt; resetWeight sets it again after a retry.
        setBabyUptext();


        // The checkbox starts from the stored sound setting and writes every change back through
        // BabyModel.putSoundStatus.
        CheckBox cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        cb_sound.setChecked(BabyModel.getSoundStatus(this));
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private JoinPoint.StaticPart ajc$tjp_0 = null;

            {
                ajc$preClinit();
            }

            private void ajc$preClinit() {
                Factory factory = new Factory("BroadCastBabyWeightingActivity.java", BroadCastBabyWeightingActivity.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.milaRio.activity.weight.BroadCastBabyWeightingActivity$11", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 1217);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, buttonView, Conversions.booleanObject(isChecked));
                try {
                    BabyModel.putSoundStatus(BroadCastBabyWeightingActivity.this, isChecked);
                } finally {
                    CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(makeJP);
                }
            }
        });

    }

    /**
     * The heading (7 characters) gets an 18 dip size and everything after it, including the blank
     * line, gets 15 dip; the spans meet at index 7.
     */
    private void setBabyUptext() {
        AbsoluteSizeSpan aSize1 = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan aSize2 = new AbsoluteSizeSpan(15, true);
        String agree = "请抱起宝宝称重" + "\n\n" + "请站稳抱好宝宝，避免摔伤宝宝。";
        SpannableString baby = new SpannableString(agree);
        baby.setSpan(aSize1, 0, "请抱起宝宝称重".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        baby.setSpan(aSize2, "请抱起宝宝称重".length(), agree.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_goodmorning.setText(baby);
    }

    /**
     * Runs when the blue cycle finishes growing. The switch appears only when both device kinds
     * are recorded; the label offers the mark path, since Bluetooth is then the start path.
     */
    private void handlerChangeFlowShow() {
        if (isHasS3Lite && isHasOther) {
            useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
        } else {
            useWifiWorkflowLayout.setVisibility(View.GONE);
        }
    }

    private ObjectAnimator weightLayout_animator;
    private ObjectAnimator weightLayoutAnimator;

    /**
     * Draws ICONCOUNT distinct indices, none equal to the previous round's last two. If the old
     * list ended with 3 and 7, no new pick is 3 or 7. The new indices then replace the old ones.
     */
    public void getRandomImg() {

        // With no list yet there is no previous round to compare against, so nothing is drawn.
        if (random == null) {
            return;
        }
        Random r = new Random();
        ArrayList<Integer> result = new ArrayList<Integer>(ICONCOUNT);
        int startNum;
        int size = random.size();

        for (int i = 0; i < ICONCOUNT; i++) {
            startNum = r.nextInt(imgs.length);
            // 不与本轮已选及上一轮最后两个重复
            while (result.contains(startNum) || random.get(size - 1) == startNum || random.get(size - 2) == startNum) {
                startNum = r.nextInt(imgs.length);
            }
            result.add(startNum);
        }

        random.clear();
        random.addAll(result);

    }

    /**
     * initBle runs here so btBle exists before the delayed startScan; player failures are only
     * logged and leave the players null.
     */
    @SuppressLint({"NewApi"})
    @Override
    protected void initData() {
        model = new WeightMeasurementModel(this);
        mResultData = new Intent();
        //初始化蓝牙
        initBle();

        try {
            mPlayer = createMediaPlayer(R.raw.calendar);
            mFailPlayer = createMediaPlayer(R.raw.scalefail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * API 18 and later obtain the adapter from BluetoothManager; older versions use the default
     * adapter.
     */
    void initBle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // A pending connect-timeout (13) from the old handler would still reach this screen
        // through its weak reference and show the disconnect panel, so it is removed before the
        // handler is replaced.
        if (bluetoothHandler != null) {
            bluetoothHandler.removeMessages(13);
        }
        bluetoothHandler = new BluetoothHandler(this);
        // The scanner reports to the new handler, whose message codes are handled in
        // BluetoothHandler.
        btBle = new BTBleForBroadcasDevice(this, bluetoothHandler, mBtAdapter);
    }

    /**
     * Returns null when the raw resource descriptor cannot be opened. On an IOException it returns
     * the player in whatever state it reached, which may be unprepared.
     */
    private MediaPlayer createMediaPlayer(int resId) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            if (afd == null) {
                return null;
            }
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // The descriptor is closed once setDataSource has taken the file region.
            afd.close();
            // Plays on the ring stream, once, without looping.
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setLooping(false);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp;
    }


    private void initIcon() {

        random = new ArrayList<>(ICONCOUNT);
        for (int i = 0, size = random.size(); i < ICONCOUNT; i++) {
            random.add(0);
        }
        getRandomImg();
        weight_1.setImageResource(imgs[random.get(0)]);
        weight_2.setImageResource(imgs[random.get(1)]);
        weight_3.setImageResource(imgs[random.get(2)]);
        weight_4.setImageResource(imgs[random.get(3)]);
        weight_5.setImageResource(imgs[random.get(4)]);
    }

    /**
     * 启动本页面的控制器
     */
    @Override
    protected void initController() {
        // Replies from the controller (4107 and 4108 for the mark) arrive on the main handler.
        controller = new WeightController(this, handler);
    }


    /**
     * Builds the entry animations: the blue cycle growing to fill the screen, the weightLayout
     * fade, and the endlessly bobbing prompt whose cancellation starts the scan transition.
     */
    private void initAnimation() {

        /* 大圆环 */
        int blueCycleSize = ModUtils.dip2px(this, 20);
        // The scale is twice the screen height over the 20 dp cycle size in pixels. On a 1920 px
        // screen where 20 dp is 60 px, that gives 3840 / 60 = 64, so the cycle grows past the
        // screen edges.
        float scaleRate = (float) (getWindowManager().getDefaultDisplay().getHeight() * 2) / blueCycleSize;
        PropertyValuesHolder blueCycleScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, scaleRate);
        PropertyValuesHolder blueCycleScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, scaleRate);
        blueCycleAnimator = ObjectAnimator.ofPropertyValuesHolder(blueCycle, blueCycleScaleX, blueCycleScaleY).setDuration(300);
        blueCycleAnimator.setInterpolator(new AccelerateInterpolator());

        // handlerChangeFlowShow runs only after the cycle has finished growing.
        blueCycleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //设置切换内容
                handlerChangeFlowShow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades the layout in over 300 ms, starting 75 ms after goWeight, passing through 0.2
        // opacity.
        weightLayoutAnimator = ObjectAnimator
                .ofFloat(weightLayout, "alpha", 0, 0.2f, 1f)
                .setDuration(300);
        weightLayoutAnimator.setStartDelay(75);


        float y_go_weight = tv_go_weight.getTranslationY();
        float y_dian = tv_dian.getTranslationY();
        int offSetY = 20;

        // Prompt and dot bob between -20 and +20 px; REVERSE with an infinite count means the set
        // never ends on its own, only by cancel or end.
        PropertyValuesHolder StractionY = PropertyValuesHolder.ofFloat("translationY", -offSetY, offSetY);

        final ObjectAnimator translationY_go_weight = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, StractionY);
        final ObjectAnimator translationY_dian = ObjectAnimator.ofPropertyValuesHolder(tv_dian, StractionY);
        translationY_go_weight.setRepeatMode(ObjectAnimator.REVERSE);
        translationY_dian.setRepeatMode(ObjectAnimator.REVERSE);
        translationY_go_weight.setRepeatCount(ObjectAnimator.INFINITE);
        translationY_dian.setRepeatCount(ObjectAnimator.INFINITE);

        // The 600 ms set duration applies to both bobbing animators.
        mGoWeightAnimSet = new AnimatorSet();
        mGoWeightAnimSet
                .play(translationY_go_weight)
                .with(translationY_dian)
        ;
        mGoWeightAnimSet.setDuration(600);

        // This listener ties cancelling the prompt to the scan transition, so every
        // cancelGoWeightAnimSet call depends on it.
        mGoWeightAnimSet.addListener(onCancelListener);
    }

    Animator.AnimatorListener onCancelListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        // An Animator that is cancelled also reports its end, so the blue cycle is hidden both
        // after a cancel and after resetSaomaoAnim ends the set.
        @Override
        public void onAnimationEnd(Animator animation) {
            blueCycle.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

            // Reports the start of a weighing with the clicked fragment index plus one.
            SuperPropertiesUtils.staticsStartWeighting((mApp.clickFragment + 1));

            // The prompt and dot slide from their current bobbing offset to 100 px while fading
            // out, so the move starts where the bobbing stopped.
            float offsetY = tv_go_weight.getTranslationY();
            PropertyValuesHolder StractionY = PropertyValuesHolder.ofFloat("translationY", offsetY, 100);
            PropertyValuesHolder AlphaTranslation = PropertyValuesHolder.ofFloat("alpha", 1, 0);

            tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, StractionY, AlphaTranslation);
            tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian, StractionY, AlphaTranslation);

            PropertyValuesHolder scaleX_iv_cheng = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
            PropertyValuesHolder scaleY_iv_cheng = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
            PropertyValuesHolder StractionY_iv_cheng = PropertyValuesHolder.ofFloat("translationY", 0, -ModUtils.dip2px(BroadCastBabyWeightingActivity.this, 60));
            PropertyValuesHolder AlphaTranslation_iv_cheng = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng, scaleX_iv_cheng, scaleY_iv_cheng, StractionY_iv_cheng, AlphaTranslation_iv_cheng);
            // The staggered delays order the transition: the scale icon shrinks and rises 60 dp
            // after 500 ms, the hint fades after 600 ms, the circle appears after 700 ms, and the
            // status text after 1200 ms.
            iv_cheng_Holder.setStartDelay(500);
            PropertyValuesHolder Alpha_tv_goodmorning = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, Alpha_tv_goodmorning);
            tv_goodmorning_ofalpha.setStartDelay(600);

            PropertyValuesHolder alpha_saomiao = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            // Runs outside the set below, so its 1000 ms duration and 700 ms delay apply as
            // written.
            weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha_saomiao).setDuration(1000);
            weight_saomiao_alpha.setStartDelay(700);
            startAnimation();


            PropertyValuesHolder tv_lianjie_ofalpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, tv_lianjie_ofalpha);

            tv_lianjie_anim.setStartDelay(1200);

            tv_lianjie_anim.setDuration(300);
            // The set's 1000 ms duration is applied to each of its five children, so
            // tv_lianjie_anim runs for 1000 ms rather than the 300 ms set just above.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(tv_go_weight_endSet, tv_dian_endSet,
                    iv_cheng_Holder, tv_goodmorning_ofalpha, tv_lianjie_anim);
            animatorSet.setDuration(1000);

            animatorSet.start();
            weight_saomiao_alpha.start();


        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * When the scan circle ends, the weight text slides (if its animator exists). With no local
     * match, the layout also fades and scales to the stored height; otherwise the weight is
     * dimmed. The close button fades in both cases.
     */
    Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            stopAnimation();
            // weight_kg_translationYanimator is built only by the first global layout pass, so
            // nothing slides before layout.
            if (weight_kg_translationYanimator != null) {
                weight_kg_translationYanimator.start();
                if (!hasLocalMatch) {
                    weightLayout_animator.start();
                    weightLayout.startAnimation(weightLayoutScale);
                } else {
                    weight_kg_AlphaAnimator.start();
                }
                weight_close_animator.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    private ObjectAnimator weight_close_animator;
    private ObjectAnimator tv_lianjie_anim;
    private ObjectAnimator tv_goodmorning_ofalpha;
    private ObjectAnimator weight_saomiao_alpha;
    private ObjectAnimator rotation_anim;
    protected ObjectAnimator weight_kg_translationYanimator;
    private ObjectAnimator weight_kg_AlphaAnimator;

    /*称重完成动画*/
    private void initWeightingEndAnimation() {

        //体重动画
        PropertyValuesHolder scaleX_kg = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        // Weight text grows from nothing and fades in over 1.5 s.
        PropertyValuesHolder scaleY_kg = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder anim_kg = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, scaleX_kg, scaleY_kg, anim_kg);
        weight_kg_animator.setDuration(1500);

        PropertyValuesHolder recScaleX_kg = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder recScaleY_kg = PropertyValuesHolder.ofFloat("scaleY", 1, 0);

        // Outer ring shrinks over 750 ms and inner circle over 375 ms, both after a 375 ms delay,
        // so the inner one vanishes first.
        weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring, recScaleX_kg, recScaleY_kg);

        PropertyValuesHolder recScaleX_rightcompeleta = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder recScaleY_rightcompeleta = PropertyValuesHolder.ofFloat("scaleY", 1, 0);

        weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring_inner, recScaleX_rightcompeleta, recScaleY_rightcompeleta);
        weight_ring_inner_animator.setDuration(375);
        weight_ring_animator.setDuration(750);

        weight_ring_inner_animator.setStartDelay(375);
        weight_ring_animator.setStartDelay(375);

        // The scan circle fades out over 850 ms after a 750 ms wait, once the rings have started
        // shrinking.
        PropertyValuesHolder alpha_saomiao = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha_saomiao);
        weight_saomiao_animator.setDuration(850);
        weight_saomiao_animator.setStartDelay(750);

        // The status text fades over 1.5 s with no delay; the close button fades over 750 ms.
        PropertyValuesHolder alpha_texiao = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, alpha_texiao);
        tv_lianjie_animator.setDuration(1500);
        tv_lianjie_animator.setStartDelay(0);
        PropertyValuesHolder weight_close_alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(weight_close, weight_close_alpha);
        weight_close_animator.setDuration(750);
        // The slide target depends on the weight text's on-screen position, known only after
        // layout, so the animators that need it are built in this listener.
        final ViewTreeObserver vto = weight_kg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the slide animator is built once.
                weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final Rect rect = new Rect();

                weight_kg.getGlobalVisibleRect(rect);

                // margintop is a stored pixel position read from shared preferences under
                // "user-Info"; the slide moves the weight text to it.
                int margintop = (int) SharedPreferenceUtils.getValue(BroadCastBabyWeightingActivity.this, "user-Info", "margintop", Integer.class);


                // On API 19 and later the status bar offset is 0, matching the full-screen window
                // set in onCreate; older versions add the status_bar_height dimension.
                int bar = Build.VERSION.SDK_INT >= 19 ? 0 : getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
                PropertyValuesHolder kg_alpha = PropertyValuesHolder.ofFloat("alpha", 1F, 0.5F);
                weight_kg_AlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, kg_alpha);
                weight_kg_AlphaAnimator.setDuration(600);
                weight_kg_AlphaAnimator.setStartDelay(500);
                // Distance = margintop - rect.top + bar. With margintop 300, a top of 900 and bar
                // 0, the text moves by -600 px (upward); with a local match it stays put.
                PropertyValuesHolder kg_trans = PropertyValuesHolder.ofFloat("translationY", 0, hasLocalMatch ? 0 : margintop - rect.top + bar);
                weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, kg_trans);
                weight_kg_translationYanimator.setDuration(600);
                weight_kg_translationYanimator.setStartDelay(500);
                weight_kg_translationYanimator.setInterpolator(mInterpolator);
                weight_kg_translationYanimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With a local match and a timeline, the match screen opens and change 58
                        // is announced; otherwise change 25 is announced. The screen closes
                        // without a transition in both cases.
                        if (hasLocalMatch && timeLine != null) {
                            Intent intent = new Intent(BroadCastBabyWeightingActivity.this, LocalMatchHandlerActivity.class);
                            intent.putExtra("timelineId", timeLine.getId());
                            intent.putExtra("localMatch", timeLine.getLocalMatchEntity());
                            startActivity(intent);
                            finish();
                            overridePendingTransition(-1, -1);
                            DynamicDataChange.getInstance().notifyDataChange(58);
                        } else {
                            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(25));
                            finish();
                            overridePendingTransition(-1, -1);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }
        });

        // Fades weightLayout out over 200 ms after 900 ms, easing in and out.
        PropertyValuesHolder tv_lianjie_qiangui = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout, tv_lianjie_qiangui);
        weightLayout_animator.setDuration(200);
        weightLayout_animator.setStartDelay(900);

        weightLayout_animator.setInterpolator(mInterpolator);

        // This listener stays registered, so weightLayoutScale is rebuilt on every layout pass
        // with the current layout height.
        weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //按保存的动态页高度计算纵向缩放比例
                int height_dyn = (int) SharedPreferenceUtils.getValue(BroadCastBabyWeightingActivity.this,
                        "user-Info", "mdyn_rl_height", Integer.class);

                // The vertical scale is the stored dynamic-page height over this layout's height:
                // 600 over 1800 gives 0.333, squeezing the layout to a third of its height.
                float rate = height_dyn / (float) weightLayout.getHeight();
                // Scales only Y, from 1 to rate, starting 500 ms in and running 600 ms; fillAfter
                // keeps the squeezed size.
                weightLayoutScale = new ScaleAnimation(1, 1, 1, rate);
                weightLayoutScale.setInterpolator(mInterpolator);
                weightLayoutScale.setStartOffset(500);
                weightLayoutScale.setDuration(600);
                weightLayoutScale.setFillAfter(true);
            }
        });
    }

    /**
     * Every finish, not only back, uses the slide-down and dialog-exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    protected void onStop() {
        // Playback stops before the activity is stopped, so announcements do not continue in the
        // background.
        BabyModel.stopSound();
        super.onStop();
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Static handler holding the screen only weakly, so pending scanner messages do not keep a
     * closed screen alive. Each case reads the screen fresh, and an empty reference ends handling.
     */
    static class BluetoothHandler extends Handler {
        WeakReference<BroadCastBabyWeightingActivity> mHandlerActivityRef;

        public BluetoothHandler(BroadCastBabyWeightingActivity activity) {
            mHandlerActivityRef = new WeakReference<BroadCastBabyWeightingActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The reference is only read here for the log text; the null check follows.
            ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   " + mHandlerActivityRef.get());
            if (mHandlerActivityRef == null || mHandlerActivityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // A failed connection shows the disconnect panel and records error 406 with the
                // device address, or an empty one if no device is known.
                case 6:
                    //连接失败
                    mHandlerActivityRef.get().showDisconnectLayout();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: MESSAGE_CONNECT_FAILD\r\n");
                    ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
                    mHandlerActivityRef.get().statisc(false, 406, "连接失败", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    break;
                // A lost connection schedules the reset log 401 after 1 s, records error 402 and
                // shows the disconnect panel.
                case 7:
                    //连接断开
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: MESSAGE_CONNECT_LOST\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开", mDevice.getAddress(), "蓝牙称重");
                    mHandlerActivityRef.get().showDisconnectLayout();
                    break;
                // A Bluetooth error turns the adapter off, turns it back on after 2 s if the
                // screen still exists, sends itself a lost-connection message after 3 s, and stops
                // the scanner.
                case 8:
                    //蓝牙错误，重启蓝牙
                    mHandlerActivityRef.get().statisc(false, 407, "蓝牙错误", mDevice.getAddress(), "蓝牙称重");
                    mHandlerActivityRef.get().showDisconnectLayout();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt\r\n");

                    mHandlerActivityRef.get().mBtAdapter.disable();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ElneriaFileUtils.getIsSaveBluetoothLog())
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                        "   DynamicFragement: open bt...\r\n");
                            if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().mBtAdapter != null)
                                mHandlerActivityRef.get().mBtAdapter.enable();
                        }
                    }, 2000);
                    sendEmptyMessageDelayed(7, 3000);

                    mHandlerActivityRef.get().btBle.stop();
                    break;
                // An unsupported device records error 403, shows the panel and a notice toast, and
                // schedules the reset log.
                case 9:
                    //设备不支持
                    mHandlerActivityRef.get().statisc(false, 403, "设备不支持", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");

                    mHandlerActivityRef.get().showDisconnectLayout();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    ElneriaToast.showToast(mHandlerActivityRef.get(),
                            mHandlerActivityRef.get().getString(R.string.notice16));
                    break;
                // Ending the connection after a role change is handled like a lost connection:
                // error 402 and the disconnect panel.
                case 11:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end\r\n");
                    sendEmptyMessageDelayed(401, 1000);
                    mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开", mDevice.getAddress(), "蓝牙称重");

                    mHandlerActivityRef.get().showDisconnectLayout();
                    break;
                // A scanned device is stored in the static field, and cancelling the prompt starts
                // the scan transition.
                case 12:
                    //扫描到设备
                    if (msg != null) {
                        mDevice = ((ScannedDeviceForBroadcastDevice) msg.obj).getDevice();
                    }
                    mHandlerActivityRef.get().cancelGoWeightAnimSet();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
                    break;
                // Connection timeout: only the panel is shown, with no statistic recorded.
                case 13:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().showDisconnectLayout();
                    break;
                // Only logs; cases 7, 9 and 11 schedule it 1 s later.
                case 401:
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
                    break;
                // A successful connection stores the device, sets the receive-data text and ends
                // the prompt.
                case 405:
                    //蓝牙连接成功
                    if (msg != null) {
                        mDevice = (BluetoothDevice) msg.obj;
                    }
                    mHandlerActivityRef.get().changeBleText();
                    mHandlerActivityRef.get().cancelGoWeightAnimSet();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
                    break;
                // Scan timeout shows the panel and records error 405.
                case 406:
                    //扫描超时
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().showDisconnectLayout();
                    mHandlerActivityRef.get().statisc(false, 405, "扫描超时", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    break;
                // Case 511 also sets the success text. With no payload, a lost-connection message
                // follows in 3 s and the scanner stops; otherwise the reading goes to
                // handleBleFlowWeightSuccess.
                case 511:
                    ((TextView) mHandlerActivityRef.get().tv_lianjie).setText(mHandlerActivityRef.get().getString(R.string.weight_get_data_success));
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: WEIGHTING_SUCCESS\r\n");
                    if (msg == null || msg.obj == null) {
                        sendEmptyMessageDelayed(7, 3000);
                        if (mHandlerActivityRef.get().btBle != null) {
                            mHandlerActivityRef.get().btBle.stop();
                        }
                        return;
                    } else {
                        BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;
                        mHandlerActivityRef.get().handleBleFlowWeightSuccess(bodyIndexEntity);
                    }
                    break;
                // Same handling as 511, minus the success text; the scanner is read without a null
                // check here.
                case 512:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog())
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") +
                                "   DynamicFragement: WEIGHTING_SUCCESS_NEW\r\n");
                    if (msg == null || msg.obj == null) {
                        ElneriaLog.i("ble", "connectionLost666666666");
                        sendEmptyMessageDelayed(7, 3000);
                        mHandlerActivityRef.get().btBle.stop();
                        return;
                    } else {
                        BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;
                        mHandlerActivityRef.get().handleBleFlowWeightSuccess(bodyIndexEntity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted by the main handler for the 4-second poll delay and removed on timeout, switch and
     * destroy.
     */
    private class RequestRunnable implements Runnable {
        @Override
        public void run() {
            requestWeightData();
        }
    }

    /**
     * Posted 2 s after switching to the mark path; the flag is checked again so a post that runs
     * after a switch back does nothing.
     */
    private class WifiFlowRunnable implements Runnable {

        @Override
        public void run() {
            if (wifi_workflow) {
                useWifiWorkflowLayout.setVisibility(View.GONE);
                ((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                cancelGoWeightAnimSet();
                activeMark();
            }
        }
    }

    /**
     * Scanning starts whatever the flag says; only the status text depends on the Bluetooth path
     * being active.
     */
    private class BleFlowRunnable implements Runnable {

        @Override
        public void run() {
            if (!wifi_workflow) {
                changeBleText();
            }
            cancelGoWeightAnimSet();
            startScan();
        }
    }

    interface OnWeightingSuccessListener {
        void onSuccess(BodyIndexEntity model);
    }

}
