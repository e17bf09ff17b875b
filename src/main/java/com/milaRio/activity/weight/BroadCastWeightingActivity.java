/*
 * Runs the full-screen weighing screen, which takes one measurement either by Bluetooth LE
 * scanning or, when the device records hold an S3Lite entry and no other kind, by asking
 * WeightController for a mark and then polling for the result. onCreate builds the data, the
 * controller, the views and the animators in that order and starts a bobbing "step on" prompt.
 * After bleTime it cancels that prompt, and cancelling the AnimatorSet is what plays the change to
 * the scanning ring. Bluetooth events arrive through BluetoothHandler and mark or poll events
 * through handler, and both end in compeleteWeight, whose animator chain either opens
 * LocalMatchHandlerActivity or finishes. The flags wifi_workflow, isReTry, isMark and the static
 * hasLocalMatch decide which branch each callback takes.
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
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.BTBleForBroadcasDevice;
import com.milaRio.bluetoothscan.ScannedDeviceForBroadcastDevice;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WeightController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.S3DataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightingNewWegihtEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.IntentUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.common.PedometerCircle2;
import com.milaRio.widget.common.WeightingHelp;
import com.milaRio.widget.dialog.DialogFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCastWeightingActivity extends ElneriaActivity implements View.OnClickListener {
    /**
     * How many distinct indexes getRandomImg draws from imgs. Each draw must also differ from the
     * last two stored entries, so the value must stay at or below imgs.length minus two (9 − 2 =
     * 7). Otherwise the retry loop there can never find a fresh index.
     */
    private static final int ICONCOUNT = 5;// 随机图片数量
    /**
     * Static, so the static BluetoothHandler can write it and every instance shares it. onCreate
     * resets it to false. A success sets it true when the record's timeline type is non-zero on
     * the Bluetooth path, or 43–49 on the mark path. The end animators read it to choose between
     * moving the weight up and handing off to LocalMatchHandlerActivity.
     */
    private static boolean hasLocalMatch;
    private ElneriaApplication app;
    private BTBleForBroadcasDevice btBle;
    /**
     * Static, so BluetoothHandler can store it without an activity reference. Cases 12 and 405 set
     * it to the last reported device, and its address is passed to statisc, or an empty string
     * while it is still null.
     */
    private static BluetoothDevice mDevice;
    private MediaPlayer mPlayer, mFailPlayer;
    private BluetoothHandler bluetoothHandler;
    private Intent mResultData;
    private BluetoothAdapter mBtAdapter;
    private WeightMeasurementModel model;
    /**
     * Set by a weight_try click and cleared when the user switches flows. While it is true, a
     * failure shows retryLayout instead of the first-time warning panel (see noConnect,
     * weightInterrupt and message 4110).
     */
    private boolean isReTry;
    /**
     * markTime is the moment a mark succeeded, and case 9 ignores polled records older than it.
     * startTime is reset on each weight_try, and statisc reports the whole seconds elapsed since
     * it.
     */
    private long markTime, startTime;
    private WeightingHelp weightingHelp;
    private BaseController controller;
    private ArrayList<Integer> random;
    private TimeLineEntity timeLine;

    private SimpleDraweeView headimg;
    /**
     * tv_lianjie and the other connection texts are cast to TextView where needed. weight_try's
     * label also serves as state: onClick compares it to the restart and try strings to pick a
     * statistics event.
     */
    private TextView tv_goodmorning, tv_go_weight, weight_warn1, weight_warn2, weight_call1, weight_call2,
            weight_try, wififlowFailedText, weight_kg, useWifiWorkflowText, retryRemind3Text, deviceNameText;// 下部蓝色圆圆点底部的文字
    private View iv_cheng, tv_lianjie, blueCycle;
    private PedometerCircle2 toolPedometerCircle;
    private RelativeLayout weightLayout, useWifiWorkflowLayout, retryLayout;
    private ImageView weight_1, weight_2, weight_3, weight_4, weight_5, retryCloseImage;
    private View weight_ring, weight_ring_inner;
    private View weight_ring_rl;
    private View weight_warn_layout;
    private ImageView weight_close,weight_close_ex;
    // 去上称动画，渲染颜色
    private ObjectAnimator tv_go_weight_endSet, tv_dian_endSet;
    // 小人动画，渲染颜色
    private ObjectAnimator iv_cheng_Holder, headimg_ofalpha, tv_goodmorning_ofalpha, tv_lianjie_anim;
    /**
     * Both are read once in onCreate from the device records of the current user. When both are
     * true, the user owns both kinds of device and the flow switch layout is shown.
     */
    private boolean isHasS3Lite = false;
    private boolean isHasOther = false;
    /**
     * True when the mark-and-poll flow is active rather than Bluetooth scanning. onCreate sets it,
     * the flow switch toggles it, and noConnect, noConnectTwo and weightInterrupt do nothing while
     * it is true.
     */
    private boolean wifi_workflow = false;
    /**
     * Records whether the last mark succeeded. When the 4110 timeout fires, this picks
     * wifiFlowFailedOne (mark made, no data) over wifiFlowFailedTwo (mark failed).
     */
    private boolean isMark = false;
    /**
     * Set only by wifiFlowFailedTwo. The next weight_try click in the mark flow then closes the
     * screen instead of retrying.
     */
    private boolean isWifiWorkflowFailed2 = false;

    /**
     * Single instances, so removeCallbacks(runnable) and the like can drop any pending post of
     * each one when the flow switches or the activity is destroyed.
     */
    private RequestRunnable runnable = new RequestRunnable();
    private WifiFlowRunnable wififlowRunnable = new WifiFlowRunnable();
    private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();

    /**
     * All three values are milliseconds. bleTime delays the first scan in onCreate, on retry and
     * after switching back to Bluetooth. onlyS3LiteTime delays message 4111, and
     * changeWorkFlowTime delays wififlowRunnable after switching to the mark flow.
     */
    private long bleTime = 500;// 蓝牙流程延迟时间
    private long onlyS3LiteTime = 1500;// 只有S3Lite时的延迟时间
    private long changeWorkFlowTime = 2000;// 模式切换显示蓝牙或者
    // wifi

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A poll result. Success needs a non-empty list with the flag set and a matching
                // record at or after markTime. Anything else leads to another poll.
                case 9:
                    if (msg != null) {
                        S3DataEntity obj = (S3DataEntity) msg.obj;
                        if (obj != null && obj.getS3DataList() != null && obj.getS3DataList().size() > 0
                                && obj.isFlag()) {
                            List<TimeLineEntity> s3DataList = obj.getS3DataList();
                            TimeLineEntity mTimeLineEntity = null;
                            // Keeps the last entity in list order whose type is 0 or 43–49, since
                            // later matches overwrite earlier ones. A list with none of these
                            // types leaves mTimeLineEntity null and falls through to polling
                            // again.
                            for (TimeLineEntity entity : s3DataList) {
                                int type = entity.getType();
                                if (type == 0 || (type >= 43 && type <= 49)) {
                                    mTimeLineEntity = entity;
                                }
                            }
                            // Only a record timed at or after the mark counts, so an older
                            // measurement already in the list is not shown as this weighing. Other
                            // queued results are dropped before the success path runs.
                            if (mTimeLineEntity != null && mTimeLineEntity.getLocal_time() >= markTime) {
                                removeMessages(9);
                                handlerWifiFlowWeightSucceed(mTimeLineEntity);
                                return;
                            }
                        }
                    }
                    ElneriaLog.i("TAG", "responseTime = " + app.responseTime + ", requestTime = " + app.requestTime);
                    // If the last round trip took 5000 ms or more, the next poll starts right
                    // away. Example: a response 6000 ms after its request polls at once, while
                    // 3000 ms posts runnable after 4000 ms.
                    if (app.responseTime - app.requestTime >= 5000) {
                        requestWeightData();
                    } else {
                        handler.postDelayed(runnable, 4000);
                    }
                    break;
                case 4108:// 打点成功
                    isMark = true;
                    // msg.obj, when present, must be a boxed long timestamp. Otherwise the current
                    // time stands in as the lower bound for accepted records.
                    markTime = msg.obj == null ? System.currentTimeMillis() : (long) msg.obj;
                    requestWeightData();
                    // The timeout is 60 s with a network connection and 15 s without
                    // (changeTimeout). Until it fires, case 9 keeps polling.
                    handler.sendEmptyMessageDelayed(4110, changeTimeout());
                    break;
                case 4107:// 打点失败
                    isMark = false;
                    // A failed mark still waits for the same timeout, so the failure panel appears
                    // only when 4110 fires, and then as wifiFlowFailedTwo because isMark is false.
                    handler.sendEmptyMessageDelayed(4110, changeTimeout());
                    // 统计打点失败
                    statisc(false, 401, "打点失败", "", "打点称重");
                    break;
                case 4110:// 拉取数据超时
                    // Queued poll results and the pending poll runnable are removed before any
                    // failure UI is shown, so no further case 9 handling runs after the timeout.
                    handler.removeMessages(9);
                    handler.removeCallbacks(runnable);
                    // 统计拉取数据超时
                    statisc(false, 400, "拉取数据超时", "", "打点称重");

                    // After a retry only the compact retry layout is shown. The first failure
                    // shows the detailed panel chosen by whether a mark was made.
                    if (isReTry) {
                        retryLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (isMark) {
                            wifiFlowFailedOne();
                        } else {
                            wifiFlowFailedTwo();
                        }
                    }
                    stopAnimation();
                    break;
                // Posted by delayedSaomiaoAnim. It sets the status text, cancels the prompt (which
                // plays the change to the scan ring) and asks the controller for a mark.
                case 4111:
                    ((TextView) tv_lianjie)
                            .setText(getString(R.string.wifi_flow_failed_remind_4));
                    cancelGoWeightAnimSet();
                    handlerWifiWorkFlow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listener on mGoWeightAnimSet. Cancelling the running set is the trigger for the whole "start
     * weighing" change. AnimatorSet.cancel acts only on a running set, so later
     * cancelGoWeightAnimSet calls do nothing here until goWeight restarts the prompt.
     */
    Animator.AnimatorListener onCancelListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the full-screen blue circle once the prompt set finishes, whether it was
            // cancelled or ended by resetSaomaoAnim.
            blueCycle.setVisibility(View.GONE);
        }

        // Builds fresh animators each time, storing them in fields so resetSaomaoAnim and
        // releaseVariable can end or cancel them later.
        @Override
        public void onAnimationCancel(Animator animation) {
            // 统计开始称重
            SuperPropertiesUtils.staticsStartWeighting((mApp.clickFragment + 1));
            // The same two holders drive both tv_go_weight and tv_dian. Each moves from its
            // current bob offset down to 100 px while fading out.
            PropertyValuesHolder pvhTv_go_weightTranslationY = PropertyValuesHolder.ofFloat("translationY", tv_go_weight.getTranslationY(), 100);
            PropertyValuesHolder pvhTv_go_weightalpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, pvhTv_go_weightTranslationY, pvhTv_go_weightalpha);
            tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian, pvhTv_go_weightTranslationY, pvhTv_go_weightalpha);

            // 去上称移动
            PropertyValuesHolder pvhIvscaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
            PropertyValuesHolder pvhIvscaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
            // The figure shrinks to nothing, rises 60 dp and fades, starting 500 ms after the set
            // starts.
            PropertyValuesHolder pvhIvtranslationY = PropertyValuesHolder.ofFloat("translationY", 0f,
                    -ModUtils.dip2px(BroadCastWeightingActivity.this, 60));
            PropertyValuesHolder pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng, pvhIvscaleX, pvhIvscaleY, pvhIvtranslationY,
                    pvhalpha);
            iv_cheng_Holder.setStartDelay(500);

            // 渲染
            headimg_ofalpha = ObjectAnimator.ofPropertyValuesHolder(headimg, pvhalpha);
            tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, pvhalpha);
            headimg_ofalpha.setStartDelay(600);
            tv_goodmorning_ofalpha.setStartDelay(600);

            PropertyValuesHolder pvhalpha2 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            // The scanning ring fades in over 1000 ms after 700 ms. It is started on its own after
            // the set, and startAnimation begins the ring's WeightingHelp animation.
            weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, pvhalpha2);
            weight_saomiao_alpha.setDuration(1000);
            weight_saomiao_alpha.setStartDelay(700);
            startAnimation();

            PropertyValuesHolder tv_lianjie_anim_pvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, tv_lianjie_anim_pvh);
            tv_lianjie_anim.setStartDelay(1200);
            tv_lianjie_anim.setDuration(300);

            AnimatorSet ScaleAnimatoSet = new AnimatorSet();
            ScaleAnimatoSet.playTogether(tv_go_weight_endSet, tv_dian_endSet, iv_cheng_Holder, headimg_ofalpha,
                    tv_goodmorning_ofalpha, tv_lianjie_anim);
            // setDuration on the set applies to every child. Start delays set on the children
            // remain, so the figure, for example, runs from 500 ms to 1500 ms after start.
            ScaleAnimatoSet.setDuration(1000);
            ScaleAnimatoSet.start();
            weight_saomiao_alpha.start();
        }
    };

    /**
     * Attached to weight_saomiao_animator, which compeleteWeight starts. Its end is when the
     * measured weight begins moving into place.
     */
    Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            stopAnimation();
            // 动画结束 显示体重显示的数据
            if (weight_kg_translationYanimator != null) {
                weight_kg_translationYanimator.start();
                // Without a local match, weightLayout fades (200 ms after 900 ms) and shrinks
                // toward the stored height. With a match, weight_kg only dims to half alpha, and
                // the translation end opens LocalMatchHandlerActivity.
                if(!hasLocalMatch){
                    weightLayout_animator.start();
                    weightLayout.startAnimation(weightLayoutScale);
                }else{
                    weight_kg_AlphaAnimator.start();
                }
                weight_close_animator.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * Setup order matters: initViews needs setContentView, initAnimation needs the views, goWeight
     * needs the animators, and the delayed runnable needs initAnim. The delayed runnable runs
     * after onCreate returns, because initAnim is called synchronously below it.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window goes full screen without a title. requestWindowFeature must run
        // before setContentView, which is why this block comes first, and any failure is only
        // printed.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startTime = System.currentTimeMillis();
        setContentView(R.layout.win_broadcast_weighting);
        app = AppUtil.getApp(this);
        // Uses app from the line above to mark whether today has no positive weight yet.
        judgeIsFirstWeight();
        isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(BroadCastWeightingActivity.this,
                3, app.getUser_id());
        isHasOther = OperationDB_Latin_record.isHasNotS3Lite(BroadCastWeightingActivity.this,
                3, app.getUser_id());
        // The mark flow is chosen only when an S3Lite record exists and no other device kind does.
        // Owning both starts on Bluetooth with the switch offered.
        if (isHasS3Lite && !isHasOther) {
            wifi_workflow = true;
        }
        // The static flag could still hold a previous instance's result, so it is cleared before
        // any callback can read it.
        hasLocalMatch = false;
        initData();
        initController();
        initViews();
        initAnimation();
        goWeight(false);
        android.os.Handler h = new android.os.Handler();
        // After bleTime (500 ms) the end animators and greeting are prepared. Cancelling the
        // prompt plays the change to the scan ring, and then Bluetooth scanning starts, or message
        // 4111 is scheduled 1500 ms later for the mark flow.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                initWeightingEndAnimation();
                initHead();
                changeBleText();
                cancelGoWeightAnimSet();
                if (!wifi_workflow) {
                    startScan();
                } else {
                    delayedSaomiaoAnim();
                }
            }
        }, bleTime);
        // Must run before the delayed runnable, because the transition and end animators both
        // target toolPedometerCircle.
        initAnim();
    }



    /**
     * Static with a weak reference, so queued or delayed messages do not keep a finished activity
     * alive. Each case reads the activity through the reference after the null check. Message 401
     * only logs, and several cases send it as a delayed marker.
     */
    static class BluetoothHandler extends Handler {
        WeakReference<BroadCastWeightingActivity> mHandlerActivityRef;

        public BluetoothHandler(BroadCastWeightingActivity activity) {
            mHandlerActivityRef = new WeakReference<BroadCastWeightingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   "
                    + String.valueOf(mHandlerActivityRef.get()));
            // Stops once the activity has been collected. Delayed messages such as 7 and 401 can
            // arrive after finish.
            if (null == mHandlerActivityRef || null == mHandlerActivityRef.get()) {
                return;
            }
            switch (msg.what) {
                // Scanning is not supported: record the failure, show the connection failure UI,
                // log to file when enabled and toast.
                case 9:// 设备不支持
                    // 统计 设备不支持
                    mHandlerActivityRef
                            .get()
                            .statisc(false, 403, "设备不支持",
                                    mDevice != null ? mDevice.getAddress() : "",
                                    "蓝牙称重");
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE" + "\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000);

                    ElneriaToast.showToast(mHandlerActivityRef.get(),
                            mHandlerActivityRef.get().getString(R.string.notice16));
                    break;
                case 401:
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
                    break;
                // Connection timeout: only the failure UI and logging, with no statistics event.
                case 13:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT" + " \r\n");
                    }
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().noConnect();
                    break;
                // Connection failed: failure UI first, then statistics with the device address if
                // one was seen.
                case 6:
                    mHandlerActivityRef.get().noConnect();

                    // 统计 连接失败
                    mHandlerActivityRef.get().statisc(false, 406, "连接失败",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");

                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: MESSAGE_CONNECT_FAILD" + "\r\n");
                    }
                    ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
                    break;
                // Connection lost: treated as an interrupted weighing. Cases 8, 511 and 512 also
                // send this message after 3 s.
                case 7:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: MESSAGE_CONNECT_LOST" + "\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000);

                    mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");

                    // 连接断开，清空小人心跳会到原始状态
                    mHandlerActivityRef.get().weightInterrupt();
                    break;
                // Bluetooth error: turns the adapter off, turns it back on 2 s later if the
                // activity and adapter still exist, stops btBle and, at 3 s, reports a lost
                // connection via case 7.
                case 8:
                    mHandlerActivityRef.get().statisc(false, 407, "蓝牙错误",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");

                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt" + "\r\n");
                    }
                    mHandlerActivityRef.get().mBtAdapter.disable();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                                ElneriaFileUtils
                                        .saveBluetoothMessageToSdcardAppend(DateUtils
                                                .changeTimeStampToFormatTime(System.currentTimeMillis(),
                                                        "yyyyMMdd HH:mm:ss") + "   DynamicFragement: open bt..." + "\r\n");
                            }
                            if (mHandlerActivityRef.get() != null
                                    && mHandlerActivityRef.get().mBtAdapter != null) {
                                mHandlerActivityRef.get().mBtAdapter.enable();
                            }

                        }
                    }, 2000);
                    this.sendEmptyMessageDelayed(7, 3000);
                    mHandlerActivityRef.get().btBle.stop();
                    break;
                // Role change stopped the connection: same user-facing result as a lost
                // connection.
                case 11:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end" + "\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000);

                    mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");

                    mHandlerActivityRef.get().weightInterrupt();
                    break;
                // msg.obj must be a ScannedDeviceForBroadcastDevice here, while case 405 expects a
                // bare BluetoothDevice. A wrong type throws ClassCastException.
                case 12:
                    if (null != msg) {
                        mDevice = ((ScannedDeviceForBroadcastDevice) msg.obj).getDevice();
                    }
                    mHandlerActivityRef.get().cancelGoWeightAnimSet();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
                    }
                    break;
                case 405:
                    if (null != msg) {
                        mDevice = (BluetoothDevice) msg.obj;
                    }
                    // 蓝牙开始称重，扫描中..
                    mHandlerActivityRef.get().changeBleText();
                    mHandlerActivityRef.get().cancelGoWeightAnimSet();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
                    }

                    break;
                // Scan timeout: failure UI and a statistics event with code 405.
                case 406:
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT" + " \r\n");
                    }
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().noConnect();

                    // 统计 扫描超时
                    mHandlerActivityRef.get().statisc(false, 405, "扫描超时",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    break;
                // Weighing succeeded; msg.obj must be a BodyIndexEntity. model turns it into a
                // timeline, and a non-zero timeline type counts as a local match. The dynamic
                // observers are notified of the new body only when there is no match.
                case 511:
                    ((TextView) mHandlerActivityRef.get().tv_lianjie)
                            .setText(mHandlerActivityRef.get().getString(R.string.weight_get_data_success));

                    mHandlerActivityRef.get().statisc(true, 0, "",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: WEIGHTING_SUCCESS" + "\r\n");
                    }

                    if (null != msg && null != msg.obj) {
                        BodyIndexEntity mIndexEntity = (BodyIndexEntity) msg.obj;
                        ElneriaLog.e("debug", "称重成功 " + mIndexEntity);
                        TimeLineEntity timeline = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(
                                mHandlerActivityRef.get(), mIndexEntity);
                        WeightingNewWegihtEntity entity = new WeightingNewWegihtEntity();
                        entity.setFromWeigh(true);
                        entity.setTimeLineEntity(timeline);
                        hasLocalMatch = timeline.getType() != 0;
                        if (!hasLocalMatch) {
                            entity.setNewBody(mIndexEntity);
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
                            DynamicDataChange.getInstance().notifyDataChange(entity);
                        }
                        mHandlerActivityRef.get().timeLine = timeline;
                        // Stores the timeline before compeleteWeight, because the end animation
                        // reads timeLine to open the local match screen.
                        mHandlerActivityRef.get().compeleteWeight(mIndexEntity.getWeight());
                        Handler h = new Handler(Looper.getMainLooper());
                        // Stops btBle 2 s after success if it still exists, leaving time for the
                        // completion animation. A 401 marker follows at 4 s.
                        h.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils
                                            .changeTimeStampToFormatTime(System.currentTimeMillis(),
                                                    "yyyyMMdd HH:mm:ss") + "   DynamicFragement: active stop" + "\r\n");
                                }
                                if (mHandlerActivityRef.get() != null
                                        && mHandlerActivityRef.get().btBle != null) {
                                    mHandlerActivityRef.get().btBle.stop();
                                }
                            }
                        }, 2000);
                        this.sendEmptyMessageDelayed(401, 4000);
                    } else {
                        // A success message without a body is handled like a lost connection: case
                        // 7 runs after 3 s and btBle is stopped now.
                        this.sendEmptyMessageDelayed(7, 3000);
                        if (mHandlerActivityRef.get().btBle != null) {
                            mHandlerActivityRef.get().btBle.stop();
                        }
                    }
                    break;
                // Same as 511 but without the delayed stop of btBle or the 401 marker.
                case 512:
                    ((TextView) mHandlerActivityRef.get().tv_lianjie)
                            .setText(mHandlerActivityRef.get().getString(R.string.weight_get_data_success));

                    mHandlerActivityRef.get().statisc(true, 0, "",
                            mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(
                                System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
                                + "   DynamicFragement: WEIGHTING_SUCCESS_NEW" + "\r\n");
                    }

                    if (null != msg && null != msg.obj) {
                        BodyIndexEntity mIndexEntity = (BodyIndexEntity) msg.obj;
                        TimeLineEntity timeline = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(
                                mHandlerActivityRef.get(), mIndexEntity);
                        WeightingNewWegihtEntity entity = new WeightingNewWegihtEntity();
                        entity.setFromWeigh(true);
                        entity.setTimeLineEntity(timeline);
                        hasLocalMatch = timeline.getType() != 0;
                        if (!hasLocalMatch) {
                            entity.setNewBody(mIndexEntity);
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
                            DynamicDataChange.getInstance().notifyDataChange(entity);
                        }
                        // The new body is set only when there is no local match, so this log line
                        // can fail; the catch keeps that from skipping compeleteWeight.
                        try {
                            ElneriaLog
                                    .i("yjx", "weighting weight = " + entity.getNewBody().getWeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandlerActivityRef.get().timeLine = timeline;
                        mHandlerActivityRef.get().compeleteWeight(mIndexEntity.getWeight());
                    } else {
                        ElneriaLog.i("ble", "connectionLost666666666");
                        this.sendEmptyMessageDelayed(7, 3000);
                        mHandlerActivityRef.get().btBle.stop();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Passes the current role to btBle before scanning, when app exists. Results come back as
     * BluetoothHandler messages.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        if (app != null) {
            btBle.setRoleEntity(app.getCurrentRole());
        }
        btBle.scanLeDevice(true);
    }

    /**
     * Resets the RSSI limit to 0 before stopping the scan, so the next scan starts from that
     * value.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {
        btBle.setLimitRssi(0);
        btBle.scanLeDevice(false);
    }

    private void startAnimation() {
        if (weightingHelp != null) {
            weightingHelp.startAnimation();
        }
    }

    private void stopAnimation() {
        if (weightingHelp != null) {
            weightingHelp.stopAnimation();
        }
    }

    /**
     * 判断今天是否第一次称重
     */
    private void judgeIsFirstWeight() {
        // An absent body or a weight of 0 or less both count as no weighing yet today, and the
        // result is stored on the application.
        BodyIndexEntity bodyIndexEntity = app.getTodayBody();
        if (bodyIndexEntity == null || bodyIndexEntity.getWeight() <= 0) {
            app.setFirstWeight(true);
        } else {
            app.setFirstWeight(false);
        }
    }

    // 请上秤动画，isDan 为 true 时只播放文字动画
    public void goWeight(boolean isDan) {
        // With false, the full opening plays: blue circle growth, layout fade-in and bobbing text.
        // With true, only the bobbing text restarts, as resetSaomaoAnim needs after a failure.
        if (!isDan) {
            blueCycleAnimator.start();
            weightLayoutAnimator.start();
            mGoWeightAnimSet.start();
        } else {
            mGoWeightAnimSet.start();
        }
    }

    // 取消请上秤动画
    public void cancelGoWeightAnimSet() {
        // Hides the flow switch and clears the device name as well. Cancelling a running prompt
        // set triggers onCancelListener; a stopped one is left as is.
        ElneriaLog.e("bluetooth", "销毁请上秤动画...");
        useWifiWorkflowLayout.setVisibility(View.GONE);
        deviceNameText.setText("");
        if (mGoWeightAnimSet != null) {
            mGoWeightAnimSet.cancel();
        }
    }

    // 获取到数据
    public void changeBleText() {
        ((TextView) tv_lianjie).setText(getString(R.string.weight_accept_data));
    }

    /**
     * Shared end point of both flows. Example timing: the inner ring shrinks 375–750 ms, the outer
     * ring 375–1125 ms, and the scan ring fades 750–1600 ms. Its end fires mSaomiaoEndListener,
     * which moves the weight and finishes.
     */
    private void compeleteWeight(float weight) {
        // 称重成功是创建用户目标
        createGoalItem();

        // The player may be null if creation threw. A start in an illegal state is caught so the
        // animation still runs.
        if (mPlayer != null) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        weightingHelp.endAnimation(weight);
        // 显示体重数据
        weight_kg.setText(ModUtils.setNumberSize(app, String.valueOf(NumUtils.getWeight(BroadCastWeightingActivity.this, weight)),
                77, 43));
        // 消失动画
        weight_ring_inner_animator.start();
        weight_ring_animator.start();
        weight_kg_animator.start();
        weight_saomiao_animator.start();
        // If the connection text is still fading in from the transition, it jumps to the end first
        // so the fade-out below starts from full alpha.
        if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
            tv_lianjie_anim.end();
        }
        tv_lianjie_animator.start();
        // The close button loses its click handler so the screen cannot be closed during the final
        // animation. weight_close_ex keeps its handler.
        weight_close.setOnClickListener(null);
    }

    /**
     * 创建用户目标
     */
    private void createGoalItem() {
        // Only for adult roles without a goal weight, and at most once per role (the per-role
        // preference flag). Example: goal_time set 2 days ago, a non-empty goal_huashu and no
        // type-22 timeline entry sends notification 35 and stores the flag. A goal_time of 0 stops
        // here.
        if (app.getCurrentRole().getGoal_weight() <= 0 && !app.getCurrentRole().isChildren()) {
            Boolean notified = (Boolean) SharedPreferenceUtils.getValue(this, "has_show_set_weight_goal_notify",
                    String.valueOf(app.getCurrentRole().getRole_id()), Boolean.class);

            if (!notified) {// 未提示过设置目标
                long goal_time = (long) SharedPreferenceUtils.getValue(this, "user-Info",
                        "goal_time" + AppUtil.getApp(this).getCurrentRole().getRole_id(),
                        Long.class);
                if (goal_time == 0) {
                    return;
                }

                long daySize = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
                        System.currentTimeMillis(), goal_time);

                // 当前时间，距离用户添加的时间差
                if (daySize >= 1) {
                    String goal_huashu = (String) SharedPreferenceUtils.getValue(this, "user-Info",
                            "goal_huashu"
                                    + AppUtil.getApp(this).getCurrentRole().getRole_id(), String.class);
                    long count = OperationDB.queryTimeLineCountByRoleIdAndType(this,
                            app.getCurrentRole().getRole_id(), 22);

                    if (goal_huashu != null && !goal_huashu.equals("")) {
                        if (count <= 0) {
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(35));
                            // 记为已提示过设置目标
                            SharedPreferenceUtils.putValue(this, "has_show_set_weight_goal_notify",
                                    String.valueOf(app.getCurrentRole().getRole_id()), true);
                        }
                    }
                }
            }
        }
    }

    private void wifiFlowFailedOne() {
        // Failure panel for a mark that was made but no record arrived before the timeout. It
        // offers the call texts and a retry and resets the prompt animation.
        weight_warn_layout.setVisibility(View.VISIBLE);
        weight_warn1.setText("");
        weight_warn2.setText(getString(R.string.wifi_flow_failed_remind_1));
        SpannableString spannableString = new SpannableString (getString(R.string.wifi_flow_failed_remind_2));
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.weigh_wifi);
        ImageSpan span=new ImageSpan(this, mBitmap, DynamicDrawableSpan.ALIGN_BASELINE);
        // The image replaces the single character at index 34. The string resource must therefore
        // be at least 35 characters long, or setSpan throws.
        spannableString.setSpan(span, 34, 35, 34);
        wififlowFailedText.setGravity(Gravity.LEFT);
        wififlowFailedText.setText(spannableString);
        weight_try.setText(getString(R.string.weight_try));
        weight_try.setVisibility(View.VISIBLE);
        weight_call1.setVisibility(View.VISIBLE);
        weight_call2.setVisibility(View.VISIBLE);
        resetSaomaoAnim();
    }

    private void wifiFlowFailedTwo() {
        weight_warn_layout.setVisibility(View.VISIBLE);
        weight_warn1.setText("");
        weight_warn2.setText(getString(R.string.wifi_flow_failed_remind_1));
        wififlowFailedText.setText(getString(R.string.wifi_flow_failed_remind_3));
        wififlowFailedText.setGravity(Gravity.CENTER);
        ModUtils.setTypeface(this.getApplication(), wififlowFailedText, "Regular.otf");
        weight_call1.setVisibility(View.INVISIBLE);
        weight_call2.setVisibility(View.INVISIBLE);
        weight_try.setText(getString(R.string.button_i_kown));
        weight_try.setVisibility(View.VISIBLE);
        isWifiWorkflowFailed2 = true;
    }

    // 蓝牙连接失败提示
    public void noConnect() {
        // Acts only on the Bluetooth flow. On the first failure it shows the warning panel with a
        // retry label; after a retry it shows only retryLayout.
        if (!wifi_workflow) {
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
    }

    // 关键步骤出错
    public void noConnectTwo() {
        // Bluetooth-only panel with a two-line message and the call texts visible.
        if (!wifi_workflow) {
            weight_warn_layout.setVisibility(View.VISIBLE);
            weight_warn1.setText(getString(R.string.weight_noconnect2));
            weight_warn2.setText(getString(R.string.weight_noconnect1));
            weight_try.setText(getString(R.string.weight_try));
            weight_call1.setVisibility(View.VISIBLE);
            weight_call2.setVisibility(View.VISIBLE);
        }
    }

    // 称重被中断了
    public void weightInterrupt() {
        // Bluetooth flow only. A first interruption plays the failure sound, labels the button
        // with the restart text (which onClick maps to its own statistics event) and resets the
        // prompt. A retried one shows retryLayout only.
        if (!wifi_workflow) {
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
                weight_warn2.setText(res.getString(R.string.weight_weightintercupte));
                weight_warn1.setText("");
                wififlowFailedText.setText("");
                weight_try.setText(res.getString(R.string.weight_restart));
                weight_call1.setVisibility(View.INVISIBLE);
                weight_call2.setVisibility(View.INVISIBLE);
                resetSaomaoAnim();
            }
        }
    }

    /**
     * tv_lianjie_anim is non-null only after onCancelListener has run, and that listener creates
     * all six animators ended below, so one check covers them. Ending jumps each to its final
     * values, and the explicit setters then restore the starting pose.
     */
    private void resetSaomaoAnim() {
        stopAnimation();
        if (tv_lianjie_anim != null) {
            tv_lianjie_anim.end();
            tv_go_weight_endSet.end();
            tv_dian_endSet.end();
            iv_cheng_Holder.end();
            headimg_ofalpha.end();
            tv_goodmorning_ofalpha.end();
        }
        if (mGoWeightAnimSet.isStarted()) {
            mGoWeightAnimSet.end();
        }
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
        ObjectAnimator.ofFloat(headimg, "alpha", 0, 1).start();
        // Restarting the bobbing prompt lets the next cancelGoWeightAnimSet replay the change to
        // the scan ring.
        goWeight(true);
    }

    @Override
    protected void setTitle() {
    }

    /**
     * The flow switch clears isReTry and flips to the other flow. The close ids leave through
     * onBackPressed, which in the mark flow also calls enableNty.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_wifi_device_workflow:
                isReTry = false;
                if (wifi_workflow) {
                    handleClickUseBleflow();
                } else {
                    handleClickUseWififLow();
                }
                break;
            case R.id.retry_remind_3:
                go2ElneriaWebViewAct();
                break;
            case R.id.retry_remind_layout:// 点击进入连接问题解决页面
                // The problem-solving page is told which flow failed: 2 for the mark flow, 1 for
                // Bluetooth.
                IntentUtils.go2SolveConnectionProblemsActivity(this, wifi_workflow ? 2 : 1);
                break;
            case R.id.retry_close_image:
            case R.id.weight_close:
            case R.id.weight_close_ex:
                onBackPressed();
                if (app != null) {
                    StatisticsManager.statistics(app, 50000, 50001, 1, "");
                }
                break;
            case R.id.headimg:
                // The add-weight dialog is offered only when RequestEntity.appver is "h100" or
                // isPre is set, and it gets bluetoothHandler to post into.
                if (RequestEntity.appver.equals("h100") || RequestEntity.isPre) {
                    DialogFactory dialogFactory = new DialogFactory(this);
                    dialogFactory.createAddWeightDialog(bluetoothHandler);
                }

                break;
            case R.id.weight_try:
                // Restarts timing and marks the attempt as a retry before resetting the animation.
                // In the mark flow it either closes (after wifiFlowFailedTwo) or schedules message
                // 4111 again.
                startTime = System.currentTimeMillis();
                isReTry = true;
                resetSaomaoAnim();
                if (wifi_workflow) {
                    if (isWifiWorkflowFailed2) {
                        onBackPressed();
                        return;
                    }
                    tv_go_weight.setText(getString(R.string.weight_reweight));
                    if (isHasOther && isHasS3Lite) {
                        deviceNameText.setText(getString(R.string.weigh_wifi));
                        useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                    } else {
                        deviceNameText.setText("");
                        useWifiWorkflowLayout.setVisibility(View.GONE);
                    }
                    retryLayout.setVisibility(View.GONE);
                    weight_warn_layout.setVisibility(View.GONE);
                    delayedSaomiaoAnim();
                    return;
                }
                // Bluetooth retry needs an enabled adapter. Otherwise the system enable request is
                // started with request code 3 and no scan is scheduled.
                if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                    tv_go_weight.setText(getString(R.string.weight_reweight));
                    if (isHasOther && isHasS3Lite) {
                        deviceNameText.setText(getString(R.string.weigh_ble));
                        useWifiWorkflowLayout.setVisibility(View.VISIBLE);
                    } else {
                        deviceNameText.setText("");
                        useWifiWorkflowLayout.setVisibility(View.GONE);
                    }
                    retryLayout.setVisibility(View.GONE);
                    weight_warn_layout.setVisibility(View.GONE);
                    android.os.Handler handler = new android.os.Handler();
                    if (btBle != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeBleText();
                                cancelGoWeightAnimSet();
                                startScan();

                            }
                        }, bleTime);
                    }
                    // The button label tells which failure led here: the restart text came from
                    // weightInterrupt, the try text from noConnect.
                    if (weight_try != null) {
                        CharSequence charSequence = weight_try.getText();
                        if (getString(R.string.weight_restart).equals(charSequence)) {
                            StatisticsManager.statistics(app, 50000, 50002, 1, "");
                        } else if (getString(R.string.weight_try).equals(charSequence)) {
                            StatisticsManager.statistics(app, 50000, 50003, 1, "");
                        }
                    }
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 3);
                }

                break;

            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleClickUseWififLow() {
        wifi_workflow=true;
        handler.removeCallbacks(bleflowRunnable);
        stopScan();
        handler.postDelayed(wififlowRunnable, changeWorkFlowTime);
        handlerMoreUseWifiFlowTips();
        deviceNameText.setText(getString(R.string.weigh_wifi));
        useWifiWorkflowText.setText(getString(R.string.weigh_use_ble_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_ble, 0, 0, 0);
    }

    private void handleClickUseBleflow() {
        // Switching back: both pending mark starts (message 4111 and wififlowRunnable) are
        // removed, so a mark request that has not been sent yet is never sent. Scanning starts
        // after bleTime.
        wifi_workflow=false;
        handler.removeMessages(4111);
        handler.removeCallbacks(wififlowRunnable);
        handler.postDelayed(bleflowRunnable, bleTime);
        deviceNameText.setText(getString(R.string.weigh_ble));
        useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
        useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_wifi, 0, 0, 0);
    }

    /**
     * 处理更多使用wifi控流提示信息
     */
    private void handlerMoreUseWifiFlowTips() {
        // Counts switches to the mark flow only for the main role. Example: a stored count of 6
        // adds the tip and stores 7; counts 7 and above never add it again.
        if(app != null && app.getMainRole() != null && app.getCurrentRole() != null){
            if (app.getMainRole().getRole_id() == app.getCurrentRole().getRole_id()) {
                int userCount = SharedPreferenceUtils.getUseWifiFlowCount(this.getApplication(),
                        app.getCurrentRole().getRole_id());
                if (userCount == 6) {
                    // 添加到TimeLine
                    addWifiBleTips(app.getCurrentRole().getRole_id());
                }
                SharedPreferenceUtils.recordUseWifiFlowCount(this.getApplication(),
                        app.getCurrentRole().getRole_id(), ++userCount);
            }
        }
    }

    /**
     * 添加多使用wifi称重提示信息
     *
     * @param roleId
     */
    private void addWifiBleTips(long roleId) {
        try {
            // The tip is skipped if the user deleted it (a per-role preference). It is also
            // skipped if a type-40 timeline entry already exists for the main role, so at most one
            // is inserted.
            boolean delete = (boolean) SharedPreferenceUtils.getValue(this.getApplication(), "main_fragment",
                    "is_delete_more_use_wififlow" + roleId, Boolean.class);
            ElneriaLog.i("elneria", "DDDD flag = " + delete);
            if(delete){
                return;
            }
            TimeLineEntity mTimeLineEntity = new TimeLineEntity();
            mTimeLineEntity.setRole_id(app.getMainRole().getRole_id());

            long _count = OperationDB.getTimeLineCountByType(this.getApplication(),
                    mTimeLineEntity.getRole_id(), 40);
            if (_count == 0) {
                JSONObject json = new JSONObject();
                json.put("description", getString(R.string.tips_more_use_wififlow));
                json.put("pageTitle", getString(R.string.title_more_use_wififlow));
                json.put("pageUrl", "https://pages.scale-app.example/app/s3lite/useWIFI.html");
                long time = System.currentTimeMillis();
                mTimeLineEntity.setLocal_time(time);
                String dateString = DateUtils.changeTimeStampToFormatTime(time, "yyyyMMdd");
                mTimeLineEntity.setDate(dateString);
                mTimeLineEntity.setType(40);
                WaveEntity weight_wave_entity = new WaveEntity();
                mTimeLineEntity.setContent(json.toString());
                // Insert first so the entity carries its database id before initDynData and the
                // notification to observers.
                mTimeLineEntity.setId(OperationDB.insertTimeLineIndexDB(this.getApplication(), mTimeLineEntity));
                mTimeLineEntity.initDynData();
                weight_wave_entity.setTimeLineEntity(mTimeLineEntity);
                DynamicDataChange.getInstance().notifyDataChange(weight_wave_entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addNewUserFirstWeightTips(long roleId) {
        // Adds the type-42 tip only when the role has exactly one body record. The entry is filed
        // under the main role, like the tip above.
        long count = OperationDB_BodyIndex.getBodyIndexCount(this.getApplicationContext(), roleId);
        if(count == 1){
            TimeLineEntity mTimeLineEntity = new TimeLineEntity();
            mTimeLineEntity.setRole_id(app.getMainRole().getRole_id());
            long time = System.currentTimeMillis();
            mTimeLineEntity.setLocal_time(time);
            String dateString = DateUtils.changeTimeStampToFormatTime(time, "yyyyMMdd");
            mTimeLineEntity.setDate(dateString);
            mTimeLineEntity.setType(42);
            mTimeLineEntity.setContent(ElneriaApplication.getContext().getString(R.string.tips_new_user_first_weigh));
            WaveEntity weight_wave_entity = new WaveEntity();
            mTimeLineEntity.setId(OperationDB.insertTimeLineIndexDB(this.getApplication(), mTimeLineEntity));
            mTimeLineEntity.initDynData();
            weight_wave_entity.setTimeLineEntity(mTimeLineEntity);
            DynamicDataChange.getInstance().notifyDataChange(weight_wave_entity);
        }
    }

    private void go2ElneriaWebViewAct() {
        Intent fIntent = new Intent(BroadCastWeightingActivity.this, ElneriaWebViewAct.class);
        // indexURL 8 is passed as an integer extra for ElneriaWebViewAct to interpret.
        fIntent.putExtra("indexURL", 8);
        startActivity(fIntent);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        // Looks up views and sets click handlers. The greeting, weight and device texts get their
        // typefaces here, before any text is set.
        blueCycle = findViewById(R.id.blue_cycle);
        weightLayout = (RelativeLayout)findViewById(R.id.weight_layout);
        tv_go_weight = (TextView) findViewById(R.id.tv_go_weight);
        tv_dian = findViewById(R.id.tv_dian);
        iv_cheng = findViewById(R.id.iv_cheng);
        deviceNameText = (TextView) findViewById(R.id.device_name);
        headimg = (SimpleDraweeView) findViewById(R.id.headimg);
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
        mInterpolator = new AccelerateDecelerateInterpolator();
        weight_kg = (TextView) findViewById(R.id.weight_kg);
        weight_warn_layout = findViewById(R.id.weight_warn_layout);
        weight_try = (TextView) findViewById(R.id.weight_try);
        weight_warn1 = (TextView) findViewById(R.id.weight_warn1);
        weight_warn2 = (TextView) findViewById(R.id.weight_warn2);
        weight_call1 = (TextView) findViewById(R.id.weight_call1);
        weight_call1.setText(BroadCastWeightingActivity.this.getString(0, R.string.about_app_service_number));
        weight_call2 = (TextView) findViewById(R.id.weight_call2);
        weight_close=(ImageView)findViewById(R.id.weight_close);
        weight_close.setOnClickListener(this);
        weight_close_ex=(ImageView)findViewById(R.id.weight_close_ex);
        weight_close_ex.setOnClickListener(this);
        ModUtils.setTypeface(this, weight_kg, "Medium.otf");
        ModUtils.setTypeface(getApplication(), deviceNameText, "Regular.otf");
        wififlowFailedText = (TextView) findViewById(R.id.wifi_flow_failed_remind);
        ModUtils.setTypeface(getApplication(), wififlowFailedText, "Regular.otf");
        ModUtils.setTypeface(getApplication(), weight_warn2, "Medium.otf");
        ModUtils.setTypeface(getApplication(), weight_call1, "Bold.otf");
        weight_call1.setOnClickListener(this);
        weight_try.setOnClickListener(this);
        useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
        useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
        useWifiWorkflowLayout.setOnClickListener(this);
        ModUtils.setTypeface(this.getApplication(), useWifiWorkflowText, "Regular.otf");

        retryLayout = (RelativeLayout) findViewById(R.id.retry_failed_layout);
        retryCloseImage = (ImageView) findViewById(R.id.retry_close_image);
        LinearLayout retryRemind3Layout = (LinearLayout) findViewById(R.id.retry_remind_layout);
        TextView retryRemind1 = (TextView) findViewById(R.id.retry_remind_text);
        retryRemind3Text = (TextView) findViewById(R.id.retry_remind_3);
        ModUtils.setTypeface(this.getApplication(), retryRemind1, "Regular.otf");
        ModUtils.setTypeface(this.getApplication(), retryRemind3Text, "Regular.otf");
        retryCloseImage.setOnClickListener(this);
        retryRemind3Text.setOnClickListener(this);
        retryRemind3Layout.setOnClickListener(this);
        headimg.setOnClickListener(this);
    }

    /**
     * Runs when the blue circle finishes growing. The switch is offered, starting on the Bluetooth
     * label, only when the user owns both device kinds.
     */
    private void handlerChangeFlowShow() {
        if (isHasS3Lite && isHasOther) {
            deviceNameText.setText(getString(R.string.weigh_ble));
            useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
        } else {
            useWifiWorkflowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks ICONCOUNT different indexes into imgs, each also different from the last two entries
     * of random, then replaces random's contents. It returns at once when random is null, and it
     * needs at least two stored entries. Example: if random ends with 3 and 7, the new five come
     * from the other seven indexes.
     */
    public void getRandomImg() {
        // 图形显示随机
        if (random == null) {
            return;
        }
        Random ran = new Random();
        ArrayList<Integer> ranIntList = new ArrayList<Integer>(ICONCOUNT);
        int randomInt = 0;
        int size = random.size();
        for (int i = 0; i < ICONCOUNT; i++) {
            randomInt = ran.nextInt(imgs.length);
            while (ranIntList.contains(randomInt)
                    || random.get(size - 1) == randomInt || random.get(size - 2) == randomInt) {// 重复数，或者取到上次图形，重新赋值
                randomInt = ran.nextInt(imgs.length);
            }
            ranIntList.add(randomInt);
        }

        // 随机取图形，上次显示的图形及其上次的图形不重复
        random.clear();
        random.addAll(ranIntList);
    }

    /**
     * Greeting by local hour: 5–10 morning, 11–13 noon, 14–17 afternoon, anything else evening.
     * Example: 13 gives noon. Roles linked to a remote user show their remark name instead of
     * their name.
     */
    private void initHead() {
        RoleEntity currentRole = app.getCurrentRole();
        ModUtils.initHeadImage(mApp, headimg, currentRole.getHead_portrait_url(), currentRole.getSex());
        int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date(System.currentTimeMillis())));
        ElneriaLog.i("test", "时间" + hour);
        String name = "";
        if (currentRole != null) {
            // 关联的远程用户显示备注名
            if (currentRole.getRemote_user_id() != 0) {
                name = ",  " + currentRole.getRemark_name();
            } else {
                name = ",  " + currentRole.getName();
            }
        }
        if (hour >= 5 && hour < 11) {
            tv_goodmorning.setText(getString(R.string.weight_morning) + name);
        } else if (hour >= 11 && hour < 14) {
            tv_goodmorning.setText(getString(R.string.weight_noon) + name);
        } else if (hour >= 14 && hour < 18) {
            tv_goodmorning.setText(getString(R.string.weight_afternoon) + name);
        } else {
            tv_goodmorning.setText(getString(R.string.weight_evening) + name);
        }
    }

    /**
     * 随机图形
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
            R.drawable.weight_zhifang};


    /**
     * 初始化用户称重完成动画
     */
    private ObjectAnimator weight_kg_animator, weight_ring_animator, weight_ring_inner_animator,weight_kg_AlphaAnimator,
                weight_saomiao_animator, tv_lianjie_animator,
                weight_close_animator, weight_1_noalpha, weight_2_noalpha, weight_3_noalpha, weight_4_noalpha,
                weight_5_noalpha, weightLayout_animator,weight_saomiao_alpha;
    /**
     * Created in the weight_kg layout callback, so it stays null until the first layout. Its end
     * finishes the screen.
     */
    protected ObjectAnimator weight_kg_translationYanimator;
    /**
     * Built in the weightLayout layout callback. The callback is never removed, so it is rebuilt
     * with the current height on every layout pass.
     */
    private ScaleAnimation weightLayoutScale;

    /**
     * The translation target is fixed when weight_kg first lays out, using hasLocalMatch at that
     * moment. Example: stored margintop 300, rect.top 900, barheight 0 gives translationY −600,
     * moving the weight up 600 px; with a local match it gives 0.
     */
    private void initWeightingEndAnimation() {
        // 初始化正负号缩放动画 或者 "kg"的缩放动画
        PropertyValuesHolder weight_kg_pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{0, 1f});
        PropertyValuesHolder weight_kg_pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{0, 1f});
        PropertyValuesHolder weight_kg_pvhalpha = PropertyValuesHolder.ofFloat("alpha", new float[]{0, 1f});
        weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, new PropertyValuesHolder[]{weight_kg_pvhX,
                weight_kg_pvhY, weight_kg_pvhalpha});
        weight_kg_animator.setDuration(1500);
        PropertyValuesHolder weight_ring_pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1f, 0f});
        PropertyValuesHolder weight_ring_pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1f, 0f});
        weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring, new PropertyValuesHolder[]{
                weight_ring_pvhX, weight_ring_pvhY});
        PropertyValuesHolder weight_ring_inner_pvhX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1f, 0f});
        PropertyValuesHolder weight_ring_inner_pvhY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1f, 0f});
        weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring_inner, new PropertyValuesHolder[]{
                weight_ring_inner_pvhX, weight_ring_inner_pvhY});
        weight_ring_inner_animator.setDuration(375);
        weight_ring_animator.setDuration(750);
        weight_ring_inner_animator.setStartDelay(375);
        weight_ring_animator.setStartDelay(375);

        PropertyValuesHolder weight_saomiao_pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle,
                weight_saomiao_pvhalpha);
        weight_saomiao_animator.setDuration(850);
        weight_saomiao_animator.setStartDelay(750);
        weight_saomiao_animator.addListener(mSaomiaoEndListener);

        PropertyValuesHolder tv_lianjie_pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, tv_lianjie_pvhalpha);
        tv_lianjie_animator.setDuration(1500);
        tv_lianjie_animator.setStartDelay(0);
        PropertyValuesHolder weight_close_alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(weight_close, weight_close_alpha);
        weight_close_animator.setDuration(750);
        weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Rect rect = new Rect();
                weight_kg.getGlobalVisibleRect(rect);
                int margintop = (int) SharedPreferenceUtils.getValue(BroadCastWeightingActivity.this,
                        "user-Info", "margintop", Integer.class);
                // Below API 19 the full-screen flags from onCreate are not applied, so the status
                // bar height is added to the target.
                int barheight = android.os.Build.VERSION.SDK_INT >= 19 ? 0 : getResources()
                        .getDimensionPixelOffset(R.dimen.status_bar_height);
                PropertyValuesHolder weight_kg_pvh = PropertyValuesHolder.ofFloat("alpha", 1f,
                        0.5f);
                weight_kg_AlphaAnimator = ObjectAnimator.
                        ofPropertyValuesHolder(weight_kg, weight_kg_pvh);
                weight_kg_AlphaAnimator.setDuration(600);
                weight_kg_AlphaAnimator.setStartDelay(500);
                PropertyValuesHolder weight_kg_pvhtop = PropertyValuesHolder.ofFloat("translationY", 0,
                        hasLocalMatch ? 0 : (margintop - rect.top + barheight));
                weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, weight_kg_pvhtop);
                weight_kg_translationYanimator.setDuration(600);
                weight_kg_translationYanimator.setStartDelay(500);
                weight_kg_translationYanimator.setInterpolator(mInterpolator);
                weight_kg_translationYanimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 本地匹配
                        if (hasLocalMatch && timeLine != null) {
                            // Local match: the match screen gets the timeline id and match entity,
                            // this screen finishes without a transition, and observers get 58.
                            // Otherwise observers get 25 before finishing.
                            Intent mIntent = new Intent(BroadCastWeightingActivity.this,
                                    LocalMatchHandlerActivity.class);
                            mIntent.putExtra("timelineId", timeLine.getId());
                            mIntent.putExtra("localMatch",
                                    timeLine.getLocalMatchEntity());
                            startActivity(mIntent);
                            finish();
                            overridePendingTransition(-1, -1);
                            DynamicDataChange.getInstance().notifyDataChange(58);
                        } else {
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(25));
                            finish();
                            overridePendingTransition(-1, -1);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        });

        PropertyValuesHolder weightLayout_pvhalpha = PropertyValuesHolder.ofFloat("alpha", 1,0);
        weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout,weightLayout_pvhalpha);
        weightLayout_animator.setDuration(200);
        weightLayout_animator.setStartDelay(900);
        weightLayout_animator.setInterpolator(mInterpolator);

        weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Shrinks only vertically to the stored height. Example: 400 stored over a 1600 px
                // layout gives scale 0.25; the fill keeps that size after the animation.
                float mdyn_rl_height = (int)SharedPreferenceUtils.getValue(BroadCastWeightingActivity.this,
                        "user-Info","mdyn_rl_height",Integer.class);
                float target = mdyn_rl_height/(float)weightLayout.getHeight();
                weightLayoutScale = new ScaleAnimation(1, 1, 1, target);
                weightLayoutScale.setInterpolator(mInterpolator);
                weightLayoutScale.setStartOffset(500);
                weightLayoutScale.setDuration(600);
                weightLayoutScale.setFillAfter(true);
            }
        });

    }

    private View tv_dian;
    private ObjectAnimator blueCycleAnimator;
    private ObjectAnimator weightLayoutAnimator;
    private AnimatorSet mGoWeightAnimSet;
    private AccelerateDecelerateInterpolator mInterpolator;
    private void initAnimation() {
        // The blue circle is scaled against a 20 dp reference to twice the screen height. Example:
        // 1920 px height at density 3 gives 3840 / 60 = 64.
        int referenceSize = ModUtils.dip2px(this, 20);
        float scale = (float) (getWindowManager().getDefaultDisplay().getHeight() * 2)
                / referenceSize;

        PropertyValuesHolder blueCycle_pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, scale);
        PropertyValuesHolder blueCycle_pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, scale);
        blueCycleAnimator = ObjectAnimator.ofPropertyValuesHolder(blueCycle, new PropertyValuesHolder[]{
                blueCycle_pvhX, blueCycle_pvhY});
        blueCycleAnimator.setDuration(300);
        blueCycleAnimator.setInterpolator(new AccelerateInterpolator());
        blueCycleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handlerChangeFlowShow();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout,"alpha",0F,0.2F, 1F);
        weightLayoutAnimator.setDuration(300);
        weightLayoutAnimator.setStartDelay(75);

        float go_weight_ofalpha = tv_go_weight.getTranslationY();
        float dian_ofalpha = tv_dian.getTranslationY();

        // 上称去
        PropertyValuesHolder weightkg_translationY_pvh = PropertyValuesHolder.ofFloat("translationY",
                -20f, 20f);
        ObjectAnimator tv_go_weight_animator = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight,
                weightkg_translationY_pvh);
        ObjectAnimator tv_dian_animator = ObjectAnimator.ofPropertyValuesHolder(tv_dian, weightkg_translationY_pvh);
        tv_go_weight_animator.setRepeatMode(ValueAnimator.REVERSE);
        tv_dian_animator.setRepeatMode(ValueAnimator.REVERSE);
        tv_go_weight_animator.setRepeatCount(ValueAnimator.INFINITE);
        tv_dian_animator.setRepeatCount(ValueAnimator.INFINITE);

        // The text and dot bob from −20 to 20 px and back, 600 ms per pass, with infinite repeat.
        // The set therefore never ends by itself; only cancel (the transition) or end
        // (resetSaomaoAnim) stops it.
        mGoWeightAnimSet = new AnimatorSet();
        mGoWeightAnimSet.play(tv_go_weight_animator).with(tv_dian_animator);
        mGoWeightAnimSet.setDuration(600);
        mGoWeightAnimSet.addListener(onCancelListener);
    }

    /**
     * Reports one weighing outcome. Product and model come from the device record matching mac.
     * When no record matches, for example with the empty mac used for mark failures, they stay
     * empty. weightTime is whole seconds since startTime.
     */
    private void statisc(boolean state, int error, String errorMsg, String mac, String attendMode) {
        long user_id = mApp.getUserId_2();
        long role_id = mApp.getRoleId();
        long weightTime = (System.currentTimeMillis() - startTime) / 1000;
        String weightUint = NumUtils.getWeightUnit(getApplicationContext(), user_id, role_id);

        Latin_mac_record_entity latinMacRecordByMac = OperationDB_Latin_record
                .selectLatin_mac_recordByMac(getApplicationContext(), user_id, mac);

        String product = "";
        String model = "";
        if (latinMacRecordByMac != null) {
            product = SuperPropertiesUtils.getDeviceTypeName(latinMacRecordByMac.getAttendMode());
            model = String.valueOf(latinMacRecordByMac.getLatin_model());
        }
        SuperPropertiesUtils.staticsWeighting(state, error, errorMsg, mac, weightUint, attendMode, product,
                model, weightTime);
    }

    private void requestWeightData() {
    }

    /**
     * Milliseconds the mark flow waits for data before message 4110.
     */
    private long changeTimeout() {
        return NetWorkUtils.isNetworkConnected(getApplication()) ? 60000 : 15000;
    }

    @Override
    protected void initData() {
        // Chooses the Bluetooth adapter through BluetoothManager from API 18 and the default
        // adapter below it. btBle is bound to bluetoothHandler, so every scan result reaches the
        // static handler above.
        model = new WeightMeasurementModel(this);
        mResultData = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // 蓝牙
        bluetoothHandler = new BluetoothHandler(this);
        btBle = new BTBleForBroadcasDevice(this, bluetoothHandler, mBtAdapter);
        try {
            mPlayer = createMediaPlayer(R.raw.calendar);
            mFailPlayer = createMediaPlayer(R.raw.scalefail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays from a file descriptor into the raw resource, which can be closed once setDataSource
     * has read it. prepare() is synchronous. If an IOException occurs, the player is returned as
     * it stands, so callers wrap start in a try.
     */
    private MediaPlayer createMediaPlayer(int resId) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            if (afd == null) {
                return null;
            }

            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    @Override
    protected void initController() {
        controller = new WeightController(this, handler);
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    /**
     * weightLayout_animator is created with the end animators, so it marks that they exist. Any
     * exception while cancelling is caught, and finally always releases both players.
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
                headimg_ofalpha.cancel();
                tv_goodmorning_ofalpha.cancel();
                tv_lianjie_anim.cancel();
                weight_3_noalpha.cancel();
                weight_5_noalpha.cancel();
                weight_4_noalpha.cancel();
                weight_1_noalpha.cancel();
                weight_2_noalpha.cancel();
                weight_kg_translationYanimator.removeAllListeners();
                mGoWeightAnimSet.removeAllListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mPlayer != null) {
                mPlayer.release();
            }
            if (mFailPlayer != null) {
                mFailPlayer.release();
            }
        }
    }

    /**
     * Checks wifi_workflow when it runs, so switching back to Bluetooth within the 2 s delay
     * leaves only the UI unchanged and sends no mark request.
     */
    private class WifiFlowRunnable implements Runnable {
        @Override
        public void run() {
            if (wifi_workflow) {
                useWifiWorkflowLayout.setVisibility(View.GONE);
                ((TextView) tv_lianjie)
                        .setText(getString(R.string.wifi_flow_failed_remind_4));
                cancelGoWeightAnimSet();
                handlerWifiWorkFlow();
            }
        }
    }

    /**
     * Scanning starts even if the flow was switched again meanwhile; only the status text depends
     * on wifi_workflow.
     */
    private class BleFlowRunnable implements Runnable {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            if (!wifi_workflow) {
                changeBleText();
            }
            cancelGoWeightAnimSet();
            startScan();
        }
    }

    private class RequestRunnable implements Runnable {
        @Override
        public void run() {
            requestWeightData();
        }
    }

    /**
     * 只有S3Lite情况，延迟出现扫描动画
     */
    private void delayedSaomiaoAnim() {
        // Starts the mark flow through message 4111 after onlyS3LiteTime (1500 ms), giving the
        // opening animation time to play.
        handler.sendEmptyMessageDelayed(4111, onlyS3LiteTime);
    }

    private void handlerWifiWorkFlow() {
        // Asks the controller to make a mark for the current user and role. The controller was
        // given handler in initController, and that handler holds the mark success and failure
        // cases.
        if (controller != null) {
            ((WeightController) controller).activeMark(app.getUser_id(), app.getRole_id());
        }
    }

    @Override
    public void finish() {
        // Every exit slides out with the same transition pair.
        super.finish();
        this.overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    public void onBackPressed() {
        // In the mark flow, enableNty is called on the controller after finish; in the Bluetooth
        // flow, no controller call is made.
        finish();
        if (wifi_workflow) {
            if (controller != null) {
                ((WeightController) controller).enableNty(app.getUser_id(), app.getRole_id());
            }
        }
        this.overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    protected void onDestroy() {
        // Scanning stops and the controller is released. removeCallbacksAndMessages(null) clears
        // everything still queued on handler, including the 4110 timeout. BluetoothHandler is not
        // cleared; its weak reference covers late messages.
        super.onDestroy();
        this.stopAnimation();
        btBle.scanLeDevice(false);
        if (model != null) {
            model.removeHandler();
        }
        ((WeightController) controller).clearMessage();
        controller = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(wififlowRunnable);
        handler.removeCallbacks(bleflowRunnable);
        handler.removeMessages(9);
        handler.removeCallbacksAndMessages(null);
    }

    private void initAnim() {
        // The circle and its WeightingHelp must exist before the transition and end animators are
        // built in the delayed runnable of onCreate.
        toolPedometerCircle = (PedometerCircle2) findViewById(R.id.pedometer_circle);
        toolPedometerCircle.setJumpType(1);
        weightingHelp = new WeightingHelp(toolPedometerCircle, this);
    }

    private void handlerWifiFlowWeightSucceed(TimeLineEntity timeLine) {
        // 统计打点成功并获取到数据成功
        statisc(true, 0, "", timeLine.getMac(), "打点称重");
        BodyIndexEntity mIndexEntity = OperationDB_BodyIndex.selectBodyindexByLocalId(getApplication(),
                timeLine.getRole_id(), timeLine.getLocal_id(), 0);
        // For a normal weighing, the first normal weight flag is set when no earlier record exists
        // for the role.
        if(mIndexEntity.getAbnormalFlag() == 0){// 正常称重时判断是否为首条正常体重
            BodyIndexEntity beforeBody = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(this,
                    mIndexEntity.getRole_id(), mIndexEntity.getTime());
            if(beforeBody == null){// 在此条记录之前没有记录
                app.setFirstNormalWeightNotify(true);
            }else {
                app.setFirstNormalWeightNotify(false);
            }
        }
        WeightingNewWegihtEntity entity = new WeightingNewWegihtEntity();
        entity.setFromWeigh(false);
        entity.setTimeLineEntity(timeLine);
        float weight;
        // Types 43–49 are a match: the weight comes from the claim record, and the end animation
        // hands off to the local match screen. Other types notify observers with the new body, as
        // the Bluetooth path does.
        if(timeLine.getType() >= 43
                && timeLine.getType() <= 49){//匹配成功
            StatisticsManager.statistics(app, 30100, 30229,
                    13, "");
            hasLocalMatch = true;
            this.timeLine = timeLine;
            weight = OperationDB.selectDataClaimByLocalId(this, timeLine.getRole_id(), timeLine.getLocal_id()).getWeight();
        }else{// 正常称重
            DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
            entity.setNewBody(mIndexEntity);
            weight = mIndexEntity.getWeight();
            DynamicDataChange.getInstance().notifyDataChange(entity);
        }
        compeleteWeight(weight);
    }

}
