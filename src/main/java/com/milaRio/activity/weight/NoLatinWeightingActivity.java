/*
 * Runs a full-screen weighing screen. It plays a looping prompt animation and, unless the record
 * check selects the Wi-Fi workflow, starts a Bluetooth scan or connect through
 * ElneriaBlueToothProfile. BluetoothHandler turns the profile's messages into calls back into the
 * activity. A connect success cancels the prompt set, and the set's cancel listener builds and
 * plays the hand-over animators. A weighing result becomes a TimeLineEntity, is announced through
 * DynamicDataChange and is shown by compeleteWeight, while failures route to noConnect or
 * weightInterrupt. Views must exist before initAnimation runs, and the end-of-weighing animators
 * exist only after the delayed task in onCreate.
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
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.milaRio.activity.device.ScanQrcodeAct;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.ElneriaBlueToothProfile;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WeightController;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentDownLoadDataClaim;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.WeightingNewWegihtEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.IntentUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.PedometerCircle2;
import com.milaRio.widget.common.WeightingHelp;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Activity that holds the views, animators and weighing state shared with BluetoothHandler, and
 * acts as the click listener for the views registered in initViews.
 */
public class NoLatinWeightingActivity extends ElneriaActivity implements View.OnClickListener {
    private RelativeLayout weightLayout;
    private RelativeLayout retryLayout;
    private ImageView retryCloseImage;
    private TextView retryRemind3Text;
    private View weight_warn_layout;
    private TextView weight_warn1;
    private TextView useWifiWorkflowText;
    private View blueCycle;
    private View weight_ring;
    private View weight_ring_inner;
    private TextView weight_try;
    private TextView weight_kg;
    private TextView tv_goodmorning;
    private TextView weight_warn2;
    private TextView weight_call1;
    private TextView weight_call2;
    private TextView wififlowFailedText;
    private TextView tv_go_weight;
    private TextView deviceNameText;
    private ImageView weight_close;
    private ImageView weight_close_ex;
    private ImageView weight_1;
    private ImageView weight_2;
    private ImageView weight_3;
    private ImageView weight_4;
    private ImageView weight_5;
    private BaseController controller;
    private ElneriaBlueToothProfile blueToothProfile;
    private BluetoothAdapter mBtAdapter;
    private WeightMeasurementModel model;
    /**
     * Static, so the device stored by BluetoothHandler on a connect success is shared by every
     * instance and outlives this one.
     */
    private static BluetoothDevice mDevice;
    private int connectCount = 0;
    private Intent mResultData;
    private BluetoothHandler bluetoothHandler;
    private View tv_lianjie;
    private View tv_dian;
    private View iv_cheng;
    private AnimatorSet mGoWeightAnimSet;
    private static final int WEIGHT_SUCCESS = 0x98;
    private PedometerCircle2 toolPedometerCircle;
    private View weight_ring_rl;
    private ObjectAnimator rotation_anim;
    private ObjectAnimator weight_saomiao_alpha, weight_ring_alpha;
    private int[] imgs = {
            R.drawable.weight_bmi,
            R.drawable.weight_danbaizhi,
            R.drawable.weight_guliang,
            R.drawable.weight_jichudaixie,
            R.drawable.weight_jirou,
            R.drawable.weight_neizang,
            R.drawable.weight_shuifen,
            R.drawable.weight_tizhong,
            R.drawable.weight_zhifang};
    private static final int ICONCOUNT = 5;//每次显示的指标图标数量
    private View weight_saomiao;
    private ObjectAnimator rl_saomiao_animator, weight_saomiao_animator;
    private ObjectAnimator tv_lianjie_animator, tv_lianjie_anim;

    private ObjectAnimator weight_ring_animator, weight_ring_inner_animator;

    private ObjectAnimator weight_close_animator, weightLayout_animator;

    private ObjectAnimator weight_kg_animator, weight_kg_AlphaAnimator;
    protected ObjectAnimator weight_kg_translationYanimator;

    private AccelerateDecelerateInterpolator mInterpolator;
    private ArrayList<Integer> random;
    private ScaleAnimation weightLayoutScale;
    private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;
    private ElneriaApplication app;

    private SimpleDraweeView headimg;
    private ObjectAnimator iv_cheng_Holder, headimg_ofalpha, tv_dian_endSet, tv_go_weight_endSet, tv_goodmorning_ofalpha;
    private boolean isReTry;

    /**
     * Static so the static BluetoothHandler can write it. onCreate resets it, and the end
     * animators read it to choose between opening LocalMatchHandlerActivity and simply finishing.
     */
    private static boolean hasLocalMatch; // 是否生成了动态
    private TimeLineEntity timeLine;

    /**
     * Set true in onCreate and false in onDestroy; being public and static, it can be read without
     * an instance.
     */
    public static boolean fromNolatin = false;
    /**
     * Both flags are filled in onCreate from OperationDB_Latin_record for type 3 and the current
     * user id, and together they decide wifi_workflow.
     */
    private boolean isHasS3Lite = false;
    private boolean isHasOther = false;
    private boolean isMark = false;
    private boolean isWifiWorkflowFailed2 = false;
    private long markTime;
    private long bleTime = 500L;
    private long onlyS3LiteTime = 1500L;
    private long changeWorkFlowTime = 2000L;

    /**
     * Created during construction on the main thread, so it posts to the main looper; it carries
     * the delayed start task and is handed to WeightController, but its switch takes no action for
     * any message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEIGHT_SUCCESS:

                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * True only when the user has the S3Lite record and no other record. In that case onCreate
     * starts no scan, and noConnect and weightInterrupt leave the screen untouched.
     */
    private boolean wifi_workflow;

    private WeightingHelp weightingHelp;


    /**
     * Builds the screen in a fixed order: record flags, data and Bluetooth objects, controller,
     * views, prompt animators, then the prompt start. goWeight(false) needs the animators from
     * initAnimation, which in turn read views found in initViews.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and above the window is made full screen with no title. requestWindowFeature
        // must come before setContentView, and any exception is only printed, so the screen still
        // opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                //全屏显示
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.win_weighting_no_latin);
        app = AppUtil.getApp(NoLatinWeightingActivity.this);

        // Example: a user with only an S3Lite record gets true here and false on the next line, so
        // wifi_workflow becomes true. A user with both kinds gets true and true, so the normal
        // Bluetooth path stays on.
        isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(NoLatinWeightingActivity.this, 3, app.getUser_id());
        isHasOther = OperationDB_Latin_record.isHasNotS3Lite(NoLatinWeightingActivity.this, 3, app.getUser_id());
        if (isHasS3Lite && isHasOther == false) {
            // 当前用户只绑定了Latin s3lite设备
            wifi_workflow = true;
        }
        // Reset on every creation; being static, it would otherwise carry the previous weighing's
        // result into this instance.
        hasLocalMatch = false;
        initData();
        initController();
        initViews();
        initAnimation();
        goWeight(false);
        // The end-of-weighing animators and the greeting are built, and the scan started, after
        // bleTime (500 ms).
        // compeleteWeight and resetSaomaoAnim use animators built here, so a result arriving
        // earlier would find them unset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initWeightingEndAnimation();
                initHead();
                // In the Wi-Fi workflow no scan starts here; only the retry button in onClick
                // calls startScanOrConnect later.
                if (!wifi_workflow) {
                    blueToothProfile.startScanOrConnect(app.getCurrentRole());
                }
            }
        }, bleTime);
        NoLatinTips.statistics(220011);
        fromNolatin = true;
        // initAnim runs last, so toolPedometerCircle and weightingHelp stay null until here. The
        // delayed task that builds weight_saomiao_animator on toolPedometerCircle runs bleTime
        // later and finds both set.
        initAnim();
    }

    /**
     * Wraps the pedometer circle view in a WeightingHelp; the start, stop and end animation calls
     * all delegate to it.
     */
    private void initAnim() {
        toolPedometerCircle = (PedometerCircle2) findViewById(R.id.pedometer_circle);
        weightingHelp = new WeightingHelp(toolPedometerCircle, this);
    }

    /**
     * The first entry also scales the blue circle up and fades in the weighing layout. A retry
     * restarts only the looping prompt set.
     */
    public void goWeight(boolean isReTry) {
        if (!isReTry) {
            blueCycleAnimator.start();
            weightLayoutAnimator.start();
            mGoWeightAnimSet.start();
        } else {
            mGoWeightAnimSet.start();
        }
    }

    private void startAnimation() {
        weightingHelp.startAnimation();
    }

    private void stopAnimation() {
        weightingHelp.stopAnimation();
    }

    /**
     * Called on a connect success and from releaseVariable. Cancelling a running set fires
     * onCancelListener.onAnimationCancel, which builds and starts the hand-over animators, and
     * then onAnimationEnd, which hides blueCycle. This is the step that moves the screen from the
     * prompt to the measuring state.
     */
    public void cancelGoWeightAnimSet() {
        ElneriaLog.e("bluetooth", "销毁请上秤动画...");
        deviceNameText.setText("");
        if (mGoWeightAnimSet != null) {
            mGoWeightAnimSet.cancel();
        }
    }

    /**
     * Replaces the connecting text with the success string once BluetoothHandler reports a
     * connection; tv_lianjie is held as a plain View, hence the cast.
     */
    public void changeBleText() {
        ((TextView) tv_lianjie).setText(getString(R.string.weight_success));
    }

    /**
     * Shows a received weight. It plays the success sound, passes the value to weightingHelp,
     * writes it into weight_kg and starts the ring-shrink, weight pop-in and fade animators from
     * initWeightingEndAnimation. Example: 62.5f becomes the text "62.5", sized by
     * ModUtils.setNumberSize with 77 and 43.
     */
    private void compeleteWeight(float weight) {
        // mPlayer can be null if creation failed. Starting a player in a bad state throws
        // IllegalStateException, which is only printed so the visual update still runs.
        if (mPlayer != null) {
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        weightingHelp.endAnimation(weight);
        // 称重进入计量中
        weight_kg.setText(ModUtils.setNumberSize(app, Float.toString(weight), 77, 43));
        weight_ring_inner_animator.start();
        weight_ring_animator.start();
        weight_kg_animator.start();
        weight_saomiao_animator.start();
        // tv_lianjie_anim fades the connect text in. Ending it jumps the text to full alpha before
        // tv_lianjie_animator fades it from 1 to 0.
        if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
            tv_lianjie_anim.end();
        }
        tv_lianjie_animator.start();
        // Dropping the close listener blocks leaving through weight_close while the result plays;
        // weight_close_ex keeps its listener.
        weight_close.setOnClickListener(null);
    }

    /**
     * Called for a connect timeout, a connect failure, missing BLE support and a Bluetooth error.
     * A first failure shows the warning layout with the no-connection text and the try button;
     * after a retry (isReTry true) the retry layout is shown instead. In the Wi-Fi workflow
     * nothing changes.
     */
    public void noConnect() {
        if (!wifi_workflow) {
            // 普通蓝牙秤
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

    /**
     * Handles a lost connection or a role change. After a retry it only switches to the retry
     * layout. Otherwise it plays the fail sound, shows the interrupt warning with a restart
     * button, and resets the prompt through resetSaomaoAnim.
     */
    public void weightInterrupt() {
        if (!wifi_workflow) {
            // 普通蓝牙秤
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
     * Puts the views touched by the hand-over animators back into their prompt-state values, then
     * restarts the prompt loop through goWeight(true).
     */
    private void resetSaomaoAnim() {
        stopAnimation();
        // tv_lianjie_anim is assigned inside onCancelListener after the other five end animators,
        // so a non-null value means all six exist and can be ended.
        if (tv_lianjie_anim != null) {
            tv_lianjie_anim.end();
            tv_go_weight_endSet.end();
            tv_dian_endSet.end();
            iv_cheng_Holder.end();
            headimg_ofalpha.end();
            tv_goodmorning_ofalpha.end();
        }
        // end is used rather than cancel: cancel would fire onCancelListener and build and start
        // the hand-over animation again.
        if (mGoWeightAnimSet.isStarted()) {
            mGoWeightAnimSet.end();
        }
        // The scan circle and connect text are hidden, and the prompt text, dot, scale icon and
        // greeting are made opaque and unmoved, which are the values the hand-over animators start
        // from on the next cancel.
        weight_ring_rl.setAlpha(0);
        toolPedometerCircle.setAlpha(0);
        tv_lianjie.setAlpha(0);
        tv_go_weight.setAlpha(1.0f);
        tv_go_weight.setTranslationY(0);
        tv_dian.setAlpha(1.0f);
        tv_dian.setTranslationY(0);
        iv_cheng.setScaleX(1.0f);
        iv_cheng.setScaleY(1.0f);
        iv_cheng.setAlpha(1.0f);
        iv_cheng.setTranslationY(0);
        tv_goodmorning.setAlpha(1.0f);
        // Ending headimg_ofalpha above left the head image at alpha 0, so it is animated back from
        // 0 to 1 with the default duration.
        ObjectAnimator headImage_Animator = ObjectAnimator.ofFloat(headimg, "alpha", 0.0f, 1.0f);
        headImage_Animator.start();
        goWeight(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_remind_layout:
                // 计量失败，查看连接问题
                IntentUtils.go2SolveConnectionProblemsActivity(NoLatinWeightingActivity.this, wifi_workflow ? 2 : 1);
                break;
            case R.id.weight_try:
                isReTry = true;
                weight_warn_layout.setVisibility(View.GONE);
                resetSaomaoAnim();
                blueToothProfile.startScanOrConnect(app.getCurrentRole());
                break;
            case R.id.use_wifi_workflow_text:
                Intent intent = new Intent(this, ScanQrcodeAct.class);
                intent.putExtra("from", "Setting");
                startActivity(intent);
                break;
            case R.id.weight_close_ex:
            case R.id.weight_close:
            case R.id.retry_close_image:
                // All three close buttons share onBackPressed. The statistics call still runs
                // afterwards, because finish only schedules the close.
                onBackPressed();
                if (app != null) {
                    StatisticsManager.statistics(app, 50000, 50001, 1, "");
                }
                break;
            case R.id.tv_buy:
                NoLatinTips.goBuy(NoLatinWeightingActivity.this, 220005);
                NoLatinTips.statistics(220005);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @Override
    protected void setTitle() {

    }

    /**
     * Stops the scan animation and the Bluetooth profile, detaches the model's handler and clears
     * the controller's messages. It then drops every pending message and callback on handler,
     * including the delayed start task if the screen closes within bleTime. The cast holds because
     * initController always creates a WeightController.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimation();
        if (blueToothProfile != null) {
            blueToothProfile.stop();
            blueToothProfile.destory();
        }
        if (model != null) {
            model.removeHandler();
        }
        ((WeightController) controller).clearMessage();
        controller = null;
        handler.removeMessages(9);
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(WEIGHT_SUCCESS);
        dynamicFragmentDownLoadDataClaim = null;
        fromNolatin = false;
    }

    /**
     * Cancels the prompt set and the end animators that exist, removes their listeners and
     * releases both players; any exception is printed so teardown goes on.
     */
    @Override
    protected void releaseVariable() {
        try {
            cancelGoWeightAnimSet();
            // weightLayout_animator is created by initWeightingEndAnimation, so when it is null
            // that method has not run and none of its animators exist.
            if (weightLayout_animator != null) {
                weight_ring_inner_animator.cancel();
                weight_ring_animator.cancel();
                weight_saomiao_animator.cancel();
                tv_lianjie_animator.cancel();
                weight_kg_translationYanimator.cancel();
                weightLayout_animator.cancel();
                if (iv_cheng_Holder != null) {
                    iv_cheng_Holder.cancel();
                    headimg_ofalpha.cancel();
                    tv_goodmorning_ofalpha.cancel();
                }
                if (weight_ring_alpha != null) {
                    weight_ring_alpha.cancel();
                }
                if (weight_saomiao_alpha != null) {
                    weight_saomiao_alpha.cancel();
                }
                if (rotation_anim != null) {
                    rotation_anim.cancel();
                }
                if (tv_lianjie_anim != null) {
                    tv_lianjie_anim.cancel();
                }
                // Removing these listeners keeps a later end or cancel from finishing the activity
                // or rebuilding the hand-over animators.
                weight_kg_translationYanimator.removeAllListeners();
                mGoWeightAnimSet.removeAllListeners();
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
     * Finds the views and sets their fonts and click listeners. It must run before initAnimation,
     * which reads blueCycle, weightLayout, tv_go_weight and tv_dian.
     */
    @Override
    protected void initViews() {
        blueCycle = findViewById(R.id.blue_cycle);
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
        useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
        // The link to switch to the Wi-Fi workflow shows only when the current role is the main
        // role.
        if (app.getCurrentRole().getRole_id() == app.getMainRoleId()) {
            useWifiWorkflowText.setVisibility(View.VISIBLE);
        } else {
            useWifiWorkflowText.setVisibility(View.GONE);
        }
        ModUtils.setTypeface(getApplication(), useWifiWorkflowText, "Regular.otf");
        retryLayout = (RelativeLayout) findViewById(R.id.retry_failed_layout);
        retryCloseImage = (ImageView) findViewById(R.id.retry_close_image);
        // Held as locals because only their font and click listener are needed.
        LinearLayout retryRemindLayout = (LinearLayout) findViewById(R.id.retry_remind_layout);
        TextView retryRemind1Text = (TextView) findViewById(R.id.retry_remind_text);
        retryRemind3Text = (TextView) findViewById(R.id.retry_remind_3);
        ModUtils.setTypeface(getApplication(), retryRemind1Text, "Regular.otf");
        ModUtils.setTypeface(getApplication(), retryRemind3Text, "Regular.otf");
        retryCloseImage.setOnClickListener(this);
        retryRemind3Text.setOnClickListener(this);
        retryRemindLayout.setOnClickListener(this);
        headimg.setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        useWifiWorkflowText.setOnClickListener(this);
    }

    public void getRandomImg() {
        if (this.random == null) return;
        Random random = new Random();
        ArrayList<Integer> al = new ArrayList<Integer>(ICONCOUNT);
        int lastTimes = this.random.size();
        for (int i = 0; i < ICONCOUNT; i++) {
            int n = random.nextInt(imgs.length);
            while (true) {

                if (al.contains(n)) {
                    n = random.nextInt(imgs.length);
                    continue;
                }
                if (this.random.get(lastTimes - 1) == n
                        || this.random.get(lastTimes - 2) == n) {
                    n = random.nextInt(imgs.length);
                    continue;
                }
                al.add(n);
                break;
            }
        }
        this.random.clear();
        this.random.addAll(al);
    }

    /**
     * Loads the current role's head image and picks a greeting from the device's local hour. Roles
     * with a remote user id get their remark name; all others get their plain name.
     */
    private void initHead() {
        RoleEntity role = app.getCurrentRole();
        ModUtils.initHeadImage(mApp, headimg, role.getHead_portrait_url(), role.getSex());
        Date time = new Date(System.currentTimeMillis());
        // Pattern H gives the hour from 0 to 23 in the default time zone.
        SimpleDateFormat simperDate = new SimpleDateFormat("H");
        int hour = Integer.parseInt(simperDate.format(time));
        ElneriaLog.i("test", "时间" + hour);
        String RoleName = "";
        if (role != null) {
            if (role.getRemote_user_id() != 0) {// 有备注的用户
                RoleName = ",  " + role.getRemark_name();
            } else {
                RoleName = ",  " + role.getName();
            }
        }
        // Example: at 13:40 the hour is 13, which misses the first range and falls into 11 to 13,
        // so the noon text is shown, followed by ",  " and the name. At 4:00 the hour is 4, which
        // matches no range, so the evening text is used.
        if (hour >= 5 && hour < 11) {
            //上午5:00 - 上午11:00
            tv_goodmorning.setText(getString(R.string.weight_morning) + RoleName);
        } else if (hour >= 11 && hour < 14) {
            //上午11:00 - 下午2:00
            tv_goodmorning.setText(getString(R.string.weight_noon) + RoleName);
        } else if (hour >= 14 && hour < 18) {
            //下午2:00 - 下午6:00
            tv_goodmorning.setText(getString(R.string.weight_afternoon) + RoleName);
        } else {
            //晚上6:00 - 早上5:00
            tv_goodmorning.setText(getString(R.string.weight_evening) + RoleName);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void initData() {
        model = new WeightMeasurementModel(this);
        mResultData = new Intent();
        // BluetoothManager exists only from API 18, hence the version split.
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bm.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter(); // Bluetooth
            // adapter
        }

        // The profile reports scan, connect and weighing events to bluetoothHandler, which holds
        // this activity only weakly.
        bluetoothHandler = new BluetoothHandler(this);
        blueToothProfile = new ElneriaBlueToothProfile(this, bluetoothHandler, mBtAdapter);
        try {
            // Either player can end up null; the callers check for null and catch
            // IllegalStateException on start.
            mPlayer = createMediaPlayer(R.raw.calendar);
            mFailPlayer = createMediaPlayer(R.raw.scalefail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private MediaPlayer mPlayer;
    private MediaPlayer mFailPlayer;

    /**
     * Prepares a non-looping player for a raw resource on the ring stream. It returns null when
     * openRawResourceFd gives null, as it does for a compressed resource. On an IOException the
     * player is still returned, possibly unprepared.
     */
    private MediaPlayer createMediaPlayer(int resId) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            if (afd == null) {
                return null;
            }
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once setDataSource has taken it, and prepare then runs
            // synchronously on the calling thread.
            afd.close();

            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setLooping(false);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp;
    }

    /**
     * Static, with a weak reference, so queued or delayed messages do not keep a finished activity
     * alive. Because it is nested, it can reach the activity's private members through that
     * reference.
     */
    static class BluetoothHandler extends Handler {
        WeakReference<NoLatinWeightingActivity> mHandlerActivityRef;

        public BluetoothHandler(NoLatinWeightingActivity handlerActivity) {
            mHandlerActivityRef = new WeakReference<NoLatinWeightingActivity>(handlerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what
                    + "   " + mHandlerActivityRef.get());
            // Every message is dropped once the activity has been collected.
            if (mHandlerActivityRef == null || mHandlerActivityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 401: // BLUETOOTH_RESET
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
                    break;
                // Each file write is guarded by getIsSaveBluetoothLog, so the timestamped line
                // goes to storage only when Bluetooth logging is on.
                case 406: // BLUETOOTH_CONNECT_TIMEOUT
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT " + "\r\n");
                    }
                    ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
                    mHandlerActivityRef.get().noConnect();
                    break;
                case 405: // BLUETOOTH_CONNECT_SUCCESS
                    if (msg != null) {
                        // Stores the connected device in the static field, then switches the text
                        // and cancels the prompt set; the cancel starts the hand-over animation.
                        mDevice = (BluetoothDevice) msg.obj;
                    }
                    mHandlerActivityRef.get().changeBleText();

                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... " + "\r\n");
                    }

                    mHandlerActivityRef.get().cancelGoWeightAnimSet();
                    break;
                case 6: // MESSAGE_CONNECT_FAILD

                    mHandlerActivityRef.get().noConnect();

                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_FAILD" + "\r\n");
                    }
                    ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
                    break;
                // This handler also posts itself this code three seconds after an empty weighing
                // result or a Bluetooth error, so those cases end here as an interrupt.
                case 7: // MESSAGE_CONNECT_LOST
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_LOST" + "\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000L);
                    mHandlerActivityRef.get().weightInterrupt();
                    break;
                case 512: // WEIGHTING_SUCCESS_NEW
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS_NEW" + "\r\n");
                    }
                    // A result without a BodyIndexEntity is treated as a lost connection: the
                    // profile is stopped and code 7 follows three seconds later.
                    if (msg != null && msg.obj != null) {
                        BodyIndexEntity bodyIndex = (BodyIndexEntity) msg.obj;
                        // The model turns the reading into a timeline entry. A non-zero type marks
                        // a local match: the new body data is then not announced, and the end
                        // listener opens LocalMatchHandlerActivity instead.
                        TimeLineEntity timeLineEntity = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(), bodyIndex);
                        WeightingNewWegihtEntity newWeightEntity = new WeightingNewWegihtEntity();
                        newWeightEntity.setFromWeigh(true);
                        newWeightEntity.setTimeLineEntity(timeLineEntity);
                        // Written to the static field that the end animators read later, when they
                        // run.
                        hasLocalMatch = timeLineEntity.getType() != 0;
                        if (!hasLocalMatch) {
                            newWeightEntity.setNewBody(bodyIndex);
                            // Two notifications go out in order: first the bare code 26, then the
                            // entity that carries the reading.
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
                            DynamicDataChange.getInstance().notifyDataChange(newWeightEntity);
                        }
                        try {
                            ElneriaLog.i("yjx", "weighting weight = " + newWeightEntity.getNewBody().getWeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored for the end listener, which passes its id and match entity to
                        // LocalMatchHandlerActivity.
                        mHandlerActivityRef.get().timeLine = timeLineEntity;
                        mHandlerActivityRef.get().compeleteWeight(bodyIndex.getWeight());
                    } else {
                        ElneriaLog.i("ble", "connectionLost666666666");
                        sendEmptyMessageDelayed(7, 3000L);
                        mHandlerActivityRef.get().blueToothProfile.stop();
                        return;
                    }
                    break;
                // Handles a result the same way as 512, and afterwards also stops the profile
                // after two seconds and posts 401 after four.
                case 511: // WEIGHTING_SUCCESS
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS" + "\r\n");
                    }
                    if (msg != null && msg.obj != null) {
                        BodyIndexEntity bodyIndex = (BodyIndexEntity) msg.obj;
                        ElneriaLog.e("debug", "称重成功 " + bodyIndex);
                        TimeLineEntity timeLineEntity = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(), bodyIndex);
                        WeightingNewWegihtEntity newWeightEntity = new WeightingNewWegihtEntity();
                        newWeightEntity.setFromWeigh(true);
                        newWeightEntity.setTimeLineEntity(timeLineEntity);
                        hasLocalMatch = timeLineEntity.getType() != 0;
                        if (!hasLocalMatch) {
                            newWeightEntity.setNewBody(bodyIndex);
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
                            DynamicDataChange.getInstance().notifyDataChange(newWeightEntity);
                        }
                        mHandlerActivityRef.get().timeLine = timeLineEntity;
                        mHandlerActivityRef.get().compeleteWeight(bodyIndex.getWeight());
                    } else {
                        sendEmptyMessageDelayed(7, 3000L);
                        if (mHandlerActivityRef.get().blueToothProfile != null) {
                            mHandlerActivityRef.get().blueToothProfile.stop();
                        }
                        return;
                    }
                    // The delayed stop re-reads the weak reference, since the activity may be gone
                    // two seconds later.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: active stop" + "\r\n");
                            }
                            if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().blueToothProfile != null) {
                                mHandlerActivityRef.get().blueToothProfile.stop();
                            }
                        }
                    }, 2000L);
                    sendEmptyMessageDelayed(401, 4000L);
                    break;
                case 11: // MESSAGE_CHANGE_ROLE_TO_STOP_CONNECT
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end" + "\r\n");
                    }
                    // Treated like a lost connection, with 401 one second later.
                    sendEmptyMessageDelayed(401, 1000L);

                    mHandlerActivityRef.get().weightInterrupt();
                    break;
                // Shows the not-supported toast on top of the no-connection screen.
                case 9: // MESSAGE_NOTSUPPORT_BLE
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE" + "\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000L);
                    ElneriaToast.showToast(mHandlerActivityRef.get(), mHandlerActivityRef.get().getString(R.string.notice16));
                    break;
                case 8: // MESSAGE_BLUETOOTH_ERROR
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt" + "\r\n");
                    }
                    // The adapter is switched off now and back on two seconds later. The profile
                    // is stopped, and code 7 after three seconds shows the interrupt screen.
                    mHandlerActivityRef.get().mBtAdapter.disable();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                                ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: open bt..." + "\r\n");
                            }
                            if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().mBtAdapter != null) {
                                mHandlerActivityRef.get().mBtAdapter.enable();
                            }
                        }
                    }, 2000L);
                    sendEmptyMessageDelayed(7, 3000L);
                    mHandlerActivityRef.get().blueToothProfile.stop();
                    break;
                default:
                    break;
            }
        }
    }

    private void initIcon() {
        random = new ArrayList<Integer>(ICONCOUNT);
        int lastTimes = random.size();
        for (int i = 0; i < ICONCOUNT; i++) {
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
        controller = new WeightController(this, handler);
    }

    @Override
    protected void initEvents() {

    }

    private ObjectAnimator blueCycleAnimator;
    private ObjectAnimator weightLayoutAnimator;

    /**
     * Builds the animators compeleteWeight starts: the weight pops in over 1000 ms, the inner and
     * outer rings shrink to zero after 250 ms (taking 250 and 500 ms), and the scan circle and
     * connect text fade out. It also builds the close-button fade and the layout fade. Animators
     * that need measured positions are built in layout listeners.
     */
    private void initWeightingEndAnimation() {
        // 渐现放大回退动画
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, scaleX, scaleY, alpha);
        weight_kg_animator.setDuration(1000);

        // 缩小外层大圆
        scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring, scaleX, scaleY);

        // 缩小内层小圆
        scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring_inner, scaleX, scaleY);
        weight_ring_inner_animator.setDuration(250);
        weight_ring_animator.setDuration(500);
        weight_ring_inner_animator.setStartDelay(250);
        weight_ring_animator.setStartDelay(250);

        // 渐隐扫描
        alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        // No duration is set, so the framework default of 300 ms applies.
        weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha);

        // 渐隐连接
        alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, alpha);
        tv_lianjie_animator.setDuration(125);
        tv_lianjie_animator.setStartDelay(250);

        alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(weight_close, alpha);
        weight_close_animator.setDuration(500);
        // Runs at the next layout pass, when weight_kg has a screen position, and removes itself
        // so it runs only once.
        weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                NoLatinWeightingActivity.this.weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Rect visibleRect = new Rect();
                NoLatinWeightingActivity.this.weight_kg.getGlobalVisibleRect(visibleRect);

                int topPadding = (int) SharedPreferenceUtils.getValue(NoLatinWeightingActivity.this, "user-Info", "margintop", Integer.class);
                int mPaddingTop = 0;
                // Below KitKat, onCreate does not make the window full screen, so the status bar
                // height is added to the offset.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mPaddingTop = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
                }

                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.5f);
                weight_kg_AlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, alpha);
                weight_kg_AlphaAnimator.setDuration(600);
                weight_kg_AlphaAnimator.setStartDelay(500);

                // Moves weight_kg so its top lands at the stored margintop. Example: margintop 200
                // and a visible top of 800 on KitKat or later give 200 - 800 + 0 = -600, moving
                // the weight 600 px up. With a local match the offset is 0, and the weight only
                // dims to half alpha.
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0, (hasLocalMatch ? 0 : (topPadding - visibleRect.top + mPaddingTop)));
                weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, translationY);
                weight_kg_translationYanimator.setDuration(600);
                weight_kg_translationYanimator.setStartDelay(500);
                weight_kg_translationYanimator.setInterpolator(mInterpolator);
                weight_kg_translationYanimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end of the weight's move, a local match opens
                        // LocalMatchHandlerActivity with the timeline id and match data, then
                        // posts 58. Otherwise the listener posts 25 and closes; both branches
                        // finish the activity.
                        if (hasLocalMatch && timeLine != null) {
                            Intent intent = new Intent(NoLatinWeightingActivity.this, LocalMatchHandlerActivity.class);
                            intent.putExtra("timelineId", timeLine.getId());
                            intent.putExtra("localMatch", timeLine.getLocalMatchEntity());
                            startActivity(intent);
                            finish();
                            overridePendingTransition(-1, -1);
                            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(58));
                        } else {
                            DynamicDataChange.getInstance().notifyDataChange(new Integer(25));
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

        alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout, alpha);
        weightLayout_animator.setDuration(200);
        weightLayout_animator.setStartDelay(900);
        weightLayout_animator.setInterpolator(mInterpolator);
        // Unlike the weight_kg listener, this one stays registered, so weightLayoutScale is
        // rebuilt on every layout pass.
        weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mdyn_rl_height = (int) SharedPreferenceUtils.getValue(NoLatinWeightingActivity.this, "user-Info", "mdyn_rl_height", Integer.class);
                // Example: a stored height of 300 and a layout height of 1200 give 0.25, so the
                // layout keeps its full width and collapses toward its top edge to a quarter of
                // its height.
                float scaleFactor = (float) mdyn_rl_height / weightLayout.getHeight();
                weightLayoutScale = new ScaleAnimation(1.0f, 1.0f, 1.0f, scaleFactor);
                weightLayoutScale.setInterpolator(mInterpolator);
                weightLayoutScale.setStartOffset(500);
                weightLayoutScale.setDuration(600);
                weightLayoutScale.setFillAfter(true);
            }
        });

    }

    /**
     * Builds the opening animators. The blue circle scales from 0 to twice the display height
     * divided by 20 dp in pixels. Example: with a 1920 px display and 60 px returned for 20 dp,
     * the scale is 1920 * 2 / 60 = 64.
     */
    private void initAnimation() {
        int dp60 = ModUtils.dip2px(NoLatinWeightingActivity.this, 20);
        float dpWeith = getWindowManager().getDefaultDisplay().getHeight() * 2 / (float) dp60;
        // 放大蓝色圆
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, dpWeith);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, dpWeith);
        blueCycleAnimator = ObjectAnimator.ofPropertyValuesHolder(blueCycle, scaleX, scaleY);
        blueCycleAnimator.setDuration(300);
        blueCycleAnimator.setInterpolator(new AccelerateInterpolator());
        blueCycleAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });


        // Alpha steps through 0, 0.2 and 1 over 300 ms after a 75 ms delay, so the layout fades in
        // while the 300 ms circle is still growing.
        weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout, "alpha", 0f, 0.2f, 1f);
        weightLayoutAnimator.setDuration(300);
        weightLayoutAnimator.setStartDelay(75);

        float f0 = tv_go_weight.getTranslationY();
        float f1 = tv_dian.getTranslationY();
        // One holder drives both views, so the prompt text and the dot bob together between -20
        // and 20 px, reversing forever; the set's 600 ms applies to each cycle.
        PropertyValuesHolder animator = PropertyValuesHolder.ofFloat("translationY", -20f, 20f);
        ObjectAnimator weight_2 = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, animator);
        ObjectAnimator weight_5 = ObjectAnimator.ofPropertyValuesHolder(tv_dian, animator);

        weight_2.setRepeatMode(ValueAnimator.REVERSE);
        weight_5.setRepeatMode(ValueAnimator.REVERSE);
        weight_2.setRepeatCount(ValueAnimator.INFINITE);
        weight_5.setRepeatCount(ValueAnimator.INFINITE);
        // Because the children repeat forever, the set never ends on its own. It stops only
        // through cancel, which fires onCancelListener, or through end.
        mGoWeightAnimSet = new AnimatorSet();
        mGoWeightAnimSet.play(weight_2).with(weight_5);
        mGoWeightAnimSet.setDuration(600);
        mGoWeightAnimSet.addListener(onCancelListener);
    }

    /**
     * Runs the hand-over from prompt to measuring when mGoWeightAnimSet is cancelled. The prompt
     * text and dot drop to 100 px and fade, and the scale icon shrinks, rises 60 dp and fades
     * after 500 ms. The head image and greeting fade after 600 ms, the connect text fades in after
     * 1200 ms, and the scan circle fades in over 1000 ms after 700 ms.
     */
    Animator.AnimatorListener onCancelListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        // Fires on every end of the set, including right after a cancel and on the end call in
        // resetSaomaoAnim, and hides the blue circle each time.
        @Override
        public void onAnimationEnd(Animator animation) {
            blueCycle.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            int astron = 1000;
            float height = 100f;

            // Starts from the text's current bobbing offset, so the drop continues from wherever
            // the loop stopped. The same holder drives tv_dian, so the dot also starts from the
            // text's offset.
            PropertyValuesHolder alpha_translationY = PropertyValuesHolder.ofFloat("translationY", tv_go_weight.getTranslationY(), height);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, alpha_translationY, alpha);
            tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian, alpha_translationY, alpha);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0);
            PropertyValuesHolder alpha_translationY2 = PropertyValuesHolder.ofFloat("translationY", 0, -ModUtils.dip2px(NoLatinWeightingActivity.this, 60));
            PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng, scaleX, scaleY, alpha_translationY2, alpha2);
            iv_cheng_Holder.setStartDelay(500);

            headimg_ofalpha = ObjectAnimator.ofPropertyValuesHolder(headimg, alpha2);
            tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, alpha2);
            headimg_ofalpha.setStartDelay(600);
            tv_goodmorning_ofalpha.setStartDelay(600);

            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha);
            weight_saomiao_alpha.setDuration(astron);
            weight_saomiao_alpha.setStartDelay(700);

            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, alpha);
            tv_lianjie_anim.setStartDelay(1200);
            tv_lianjie_anim.setDuration(300);

            // 旋转动画与圆环渐现动画可能未创建
            if (rotation_anim != null) {
                rotation_anim.addListener(new Animator.AnimatorListener() {
                    int start_time;
                    int end_time;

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
                        ElneriaLog.i("test", "动画使用时间" + (end_time - start_time) / 1000.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }

            final AnimatorSet mEndAnimSet = new AnimatorSet();
            mEndAnimSet.playTogether(tv_go_weight_endSet, tv_dian_endSet, iv_cheng_Holder,
                    headimg_ofalpha, tv_goodmorning_ofalpha, tv_lianjie_anim);
            // setDuration on the set overrides each child's own duration, so tv_lianjie_anim runs
            // 1000 ms instead of its 300 ms; the start delays are kept.
            mEndAnimSet.setDuration(1000);
            mEndAnimSet.start();
            if (weight_ring_alpha != null) {
                weight_ring_alpha.start();
            }
            weight_saomiao_alpha.start();
            if (rotation_anim != null) {
                rotation_anim.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (rotation_anim != null && rotation_anim.isRunning()) {
                rotation_anim.end();
            }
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


    /**
     * Adds the slide-down exit transition to every finish call, including those from onBackPressed
     * and the end listener.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }
}
