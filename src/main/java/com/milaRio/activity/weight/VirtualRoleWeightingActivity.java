/*
 * Runs a simulated weighing screen. It plays an expanding circle and a floating weigh-in prompt,
 * then a rotating radar scan that flashes random body-index icons, and after a fixed delay feeds a
 * BodyIndexEntity from NoLatinTips through the same Bluetooth message handler a scale reading
 * uses. onCreate builds everything, then after 500 ms asks NoLatinTips about its dialog, and the
 * scan (1.5 s later) and the result (7 s later) are queued on the main handler only when it
 * reports none shown. Cancelling the floating prompt set is what builds and starts the scan. The
 * scan-area fade-out at the end of the result animation starts the number's slide, whose end
 * either closes the screen or opens LocalMatchHandlerActivity. The static hasLocalMatch flag, set
 * from the result's timeline type, picks between those endings, while BluetoothHandler holds the
 * activity weakly and maps status codes to the warning, retry and interrupt views.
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
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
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

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;

/**
 * Overrides ElneriaActivity's hooks (initData, initController, initViews, releaseVariable and
 * others) and is the click listener for every view wired with setOnClickListener(this) in
 * initViews.
 */
public class VirtualRoleWeightingActivity extends ElneriaActivity implements View.OnClickListener {
	private ElneriaApplication app;
	/**
	 * Static, so the last device reported by Bluetooth message 405 is kept beyond this activity
	 * instance.
	 */
	private static BluetoothDevice mDevice;
	/**
	 * Main-handler message that runs weightSuccess; onCreate sends it 7000 ms after the dialog
	 * check finds no dialog.
	 */
	private static final int WEIGHT_SUCCESS = 152; // 称重成功动画结束
	private AnimatorSet mGoWeightAnimSet;
	private AccelerateDecelerateInterpolator mInterpolator;
	private BluetoothAdapter mBtAdapter;
	private BluetoothHandler bluetoothHandler;
	/**
	 * Turns a BodyIndexEntity into the TimeLineEntity whose type decides local matching; onDestroy
	 * removes its handler.
	 */
	private WeightMeasurementModel model;
	// /称重模式 变量

	private RelativeLayout weightLayout;

	private SimpleDraweeView headimg;

	private TextView tv_goodmorning;

	private View weight_ring;
	private View weight_ring_inner;
	private View blueCycle;

	private View weight_saomiao;

	// 扫描动画的变量

	private ImageView weight_1;
	private ImageView weight_2;
	private ImageView weight_3;
	private ImageView weight_4;
	private ImageView weight_5;

	/**
	 * Five indices into imgs, one per scan icon slot; null until initIcon runs, and the rotation
	 * update listener and getRandomImg return early while it is null.
	 */
	private ArrayList<Integer> random;
	
	// 扫描动画的变量

	private ObjectAnimator blueCycleAnimator;
	private ObjectAnimator weightLayoutAnimator;
	private ObjectAnimator weight_ring_inner_animator;
	private ObjectAnimator weight_ring_animator;
	private ObjectAnimator rl_saomiao_animator;
	private ObjectAnimator weight_saomiao_animator;
	private ObjectAnimator tv_lianjie_animator;
	private ObjectAnimator weightLayout_animator;
	private ObjectAnimator weight_kg_animator;
	private ObjectAnimator weight_kg_AlphaAnimator;
	private ObjectAnimator weight_close_animator;
	private ScaleAnimation weightLayoutScale;

	/**
	 * These scan-phase animators are created anew in onCancelListener each time the prompt set is
	 * cancelled, so all of them stay null until that first happens.
	 */
	private ObjectAnimator headimg_ofalpha;

	private ObjectAnimator tv_goodmorning_ofalpha;
	private ObjectAnimator weight_ring_alpha;
	private ObjectAnimator weight_saomiao_alpha;
	private ObjectAnimator rotation_anim;
	private ObjectAnimator tv_lianjie_anim;
	private ObjectAnimator tv_go_weight_endSet;
	private ObjectAnimator tv_dian_endSet;
	private ObjectAnimator iv_cheng_Holder;
	private ObjectAnimator weight_3_noalpha;
	private ObjectAnimator weight_5_noalpha;
	private ObjectAnimator weight_4_noalpha;
	private ObjectAnimator weight_1_noalpha;
	private ObjectAnimator weight_2_noalpha;

	private View tv_lianjie;
	private View rl_saomiao;
	private View weight_ring_rl;
	private View iv_cheng;

	private TextView tv_go_weight;
	private View tv_dian;

	private TextView weight_kg;
	private ImageView weight_close_ex;
	private ImageView weight_close;
	private View weight_warn_layout;
	private TextView weight_warn1, weight_warn2;
	private TextView weight_call1, weight_call2;
	private TextView weight_try;
	private TextView deviceNameText;
	private long markTime;
	private boolean isReTry;
	private Intent mResultData;
	/**
	 * Static and written by BluetoothHandler: true when the result timeline's type is non-zero.
	 * onCreate resets it so a value left by an earlier instance is not reused.
	 */
	private static boolean hasLocalMatch;
	/**
	 * Result timeline kept for the jump to LocalMatchHandlerActivity once the number's slide ends.
	 */
	private TimeLineEntity timeLine;
	private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;

	private MediaPlayer mPlayer;
	private MediaPlayer mFailPlayer;
	private BaseController controller;
	/**
	 * Nine icon drawables the scan can flash; getRandomImg picks five distinct indices into this
	 * array.
	 */
	private int[] imgs = { R.drawable.weight_bmi, R.drawable.weight_danbaizhi, R.drawable.weight_guliang,
			R.drawable.weight_jichudaixie, R.drawable.weight_jirou, R.drawable.weight_neizang, R.drawable.weight_shuifen,
			R.drawable.weight_tizhong, R.drawable.weight_zhifang };

	/**
	 * Icon slots around the scan; 360 / 5 gives 72 degrees between slots.
	 */
	private static final int ICONCOUNT = 5;
	// wifi workflow
	private ElneriaBlueToothProfile blueToothProfile;
	private int connectCount = 0;
	private boolean isHasS3Lite = false;
	private boolean isHasOther = false;
	private RelativeLayout useWifiWorkflowLayout;
	private TextView useWifiWorkflowText;
	/* 处理换流程失败重新切回蓝牙流程的信息提示 */
	private TextView wififlowFailedText;
	/**
	 * Set in onCreate only when isHasS3Lite is true and isHasNotS3Lite is false; while it is true,
	 * noConnect, weightInterrupt and BleFlowRunnable do nothing.
	 */
	private boolean wifi_workflow = false;
	private ImageView retryCloseImage;
	private RelativeLayout retryLayout;
	private TextView retryRemind3Text;
	private boolean isMark = false;
	private boolean isWifiWorkflowFailed2 = false;
	private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();
	/**
	 * Delay before the runnable that checks the dialog and builds the end animations, greeting and
	 * icons.
	 */
	private long bleTime = 500; // 500毫秒之后开始动画和提示
	/**
	 * Delay between the dialog check and message 4111, which cancels the prompt and so starts the
	 * scan.
	 */
	private long onlyS3LiteTime = 1500; // 1500毫秒后开始扫描动画
	private long changeWorkFlowTime = 2000;

	/**
	 * Starts a Bluetooth scan or connection for the current role, skipped while wifi_workflow is
	 * set.
	 */
	private class BleFlowRunnable implements Runnable {

		@Override
		public void run() {
			if (!wifi_workflow) {
				blueToothProfile.startScanOrConnect(app.getCurrentRole());
			}
		}

	}

	/**
	 * Order matters: initData creates bluetoothHandler and the players, initViews finds the views
	 * that initAnimation animates, and goWeight(false) needs the animators initAnimation builds.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags must be set before setContentView; a failure here only costs the fullscreen
		// setup because it is caught.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				getWindow().clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
				// 全屏显示本Activity，这个标签必须在setContentView之前使用否则会报错
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.win_weighting_virtual_role);
		app = AppUtil.getApp(this);
		// 首次称重判断
		judgeIsFirstWeight();
		// Both record queries get the same argument 3 and the user id; their two results decide
		// wifi_workflow here and the Wi-Fi switch in handlerChangeFlowShow.
		isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(VirtualRoleWeightingActivity.this, 3,
				app.getUser_id());
		isHasOther = OperationDB_Latin_record.isHasNotS3Lite(VirtualRoleWeightingActivity.this, 3,
				app.getUser_id());
		if (isHasS3Lite && !isHasOther) {
			wifi_workflow = true;
		}
		// Clears the static flag before any result can be processed by this instance.
		hasLocalMatch = false;
		initData();
		initController();
		initViews();
		initAnimation();
		// Plays the circle expansion, the layout fade-in and the floating prompt together.
		goWeight(false);
		// 动画和控件引导
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 没有弹出提示框时开始扫描动画并模拟称重
				NoLatinTips.isShowBuy(VirtualRoleWeightingActivity.this, new NoLatinTips.IShowDialogListener() {

					@Override
					public void onNotShow() {
						// onNotShow is the only place in this class that schedules message 4111
						// and WEIGHT_SUCCESS, so if the dialog shows, neither the scan nor the
						// result is queued here.
						delayedSaomiaoAnim();
						// Fires 7000 ms after the check; the scan, queued 1500 ms in, has been
						// sweeping for about 5.5 s by then.
						handler.sendEmptyMessageDelayed(WEIGHT_SUCCESS, 7000);
					}

				});
				// 称重成功动画
				initWeightingEndAnimation();
				// 头像和问候
				initHead();
				// These run whether or not the dialog appears, so the end animators and the random
				// list exist before any result or scan frame can use them.
				initIcon();
			}
		}, bleTime);

		// Shows the top banner, pushed down by the status-bar-height dimension.
		View view = findViewById(R.id.tv_nolatin_top);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
		view.setLayoutParams(lp);

		view.setVisibility(View.VISIBLE);

	}

	/**
	 * Sends the NoLatinTips body index to bluetoothHandler as message 512, the same handling a
	 * scale reading gets, then counts the weighing. If building the entity throws JSONException,
	 * nothing is sent and nothing is counted.
	 */
	private void weightSuccess() {
		try {
			// 虚拟称重
			BodyIndexEntity virtualRoleBodyIndex = NoLatinTips.getVirtualRoleBodyIndex(app);
			Message msg = Message.obtain();
			msg.obj = virtualRoleBodyIndex;
			msg.what = 512;
			bluetoothHandler.sendMessage(msg);
			// 增长虚拟称重次数
			NoLatinTips.addVirtualWeightingCount(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 判断是否第一次称重
	private void judgeIsFirstWeight() {
		// Counts as a first weight when today's body record is missing or its weight is 0 or less.
		BodyIndexEntity bodyIndexEntity = app.getTodayBody();
		if (bodyIndexEntity == null) {
			app.setFirstWeight(true);
		} else if (bodyIndexEntity.getWeight() <= 0f) {
			app.setFirstWeight(true);
		} else {
			app.setFirstWeight(false);
		}
	}

	/**
	 * Built only inside weight_kg's layout listener, so it is null until that listener runs;
	 * mSaomiaoEndListener checks this, and its end triggers the exit or the local-match screen.
	 */
	protected ObjectAnimator weight_kg_translationYanimator;

	/**
	 * Main-thread handler also given to WeightController; only WEIGHT_SUCCESS and 4111 are acted
	 * on here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEIGHT_SUCCESS: // 成功状态要做什么动画
				weightSuccess();
				break;
			// Sent by delayedSaomiaoAnim; cancelling the prompt set here is what starts the scan.
			case 4111:
				((TextView) tv_lianjie).setText(getString(R.string.weight_success));
				cancelGoWeightAnimSet();
				break;
			}
		}
	};

	/**
	 * Attached to mGoWeightAnimSet. cancel() reports onAnimationCancel and then onAnimationEnd, so
	 * cancelling builds the scan and hides the circle, while end(), as used in resetSaomaoAnim,
	 * only hides the circle.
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
			blueCycle.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// Pixels the prompt text and dot slide down as they fade out.
			final int off = 100;
			// 圈圈扩大后 去掉"去秤重"字样 和小黄点
			PropertyValuesHolder holder_alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
			PropertyValuesHolder holder_translationY = PropertyValuesHolder.ofFloat("translationY", tv_go_weight.getTranslationY(), off);
			tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, holder_translationY, holder_alpha);
			tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian, holder_translationY, holder_alpha);

			// 动画执行完后吧图片变成 0
			PropertyValuesHolder cheng_scleX_Holder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
			PropertyValuesHolder cheng_scleY_Holder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
			PropertyValuesHolder cheng_scleTY_Holder = PropertyValuesHolder.ofFloat("translationY", 0f,
					-ModUtils.dip2px(VirtualRoleWeightingActivity.this, 60f));
			PropertyValuesHolder cheng_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
			// The scale icon shrinks to nothing, rises 60 dp and fades, starting 500 ms into the
			// set.
			iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng, cheng_scleX_Holder, cheng_scleY_Holder, cheng_scleTY_Holder,
					cheng_alpha_Holder);
			iv_cheng_Holder.setStartDelay(500);

			// 问候和头像渐隐
			headimg_ofalpha = ObjectAnimator.ofPropertyValuesHolder(headimg, cheng_alpha_Holder);
			tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, cheng_alpha_Holder);
			headimg_ofalpha.setStartDelay(600);
			tv_goodmorning_ofalpha.setStartDelay(600);

			// 外圈出现
			PropertyValuesHolder weight_ring_outer_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
			weight_ring_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_ring_rl, weight_ring_outer_alpha_Holder);
			weight_ring_alpha.setDuration(200);
			// The ring appears over 200 ms and the radar fades in over 1000 ms, started separately
			// so the set's duration does not apply to them.
			weight_ring_alpha.setStartDelay(400);

			// 雷达扫描渐显并旋转
			PropertyValuesHolder weight_saomiao_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
			weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_saomiao, weight_saomiao_alpha_Holder);
			weight_saomiao_alpha.setDuration(1000);
			weight_saomiao_alpha.setStartDelay(700);

			// One full sweep every 2400 ms, repeating until ended; each repeat reshuffles the
			// icons through the listener below.
			PropertyValuesHolder holder_rotation = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
			rotation_anim = ObjectAnimator.ofPropertyValuesHolder(weight_saomiao, holder_rotation);
			rotation_anim.setRepeatMode(ValueAnimator.RESTART);
			rotation_anim.setRepeatCount(ValueAnimator.INFINITE);
			rotation_anim.setInterpolator(new LinearInterpolator());
			rotation_anim.setStartDelay(1000);
			rotation_anim.setDuration(2400);
			// 正在连接
			PropertyValuesHolder tv_lianjie_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
			tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, tv_lianjie_alpha_Holder);
			tv_lianjie_anim.setStartDelay(1200);
			tv_lianjie_anim.setDuration(300);

			// Icon fade-in time in ms; start and images are only written to the log line.
			int duration = 150;
			int start = 150 + duration + 210;
			int[] images = new int[ICONCOUNT];
			images[0] = start;
			// 偏差位置
			for (int i = 1; i < images.length; i++) {
				images[i] = images[0] + i * 680;
			}

			ElneriaLog.i("test", images[0] + ":" + images[1] + ":" + images[2] + ":" + images[3] + ":" + images[4]);

			PropertyValuesHolder show_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
			PropertyValuesHolder hide_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

			final ObjectAnimator weight_3_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_3, show_alpha_Holder);
			weight_3_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_3, hide_alpha_Holder);

			final ObjectAnimator weight_4_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_4, show_alpha_Holder);
			weight_4_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_4, hide_alpha_Holder);

			final ObjectAnimator weight_5_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_5, show_alpha_Holder);
			weight_5_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_5, hide_alpha_Holder);

			final ObjectAnimator weight_1_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_1, show_alpha_Holder);
			weight_1_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_1, hide_alpha_Holder);

			final ObjectAnimator weight_2_alpha = ObjectAnimator.ofPropertyValuesHolder(weight_2, show_alpha_Holder);
			weight_2_noalpha = ObjectAnimator.ofPropertyValuesHolder(weight_2, hide_alpha_Holder);

			// Sweep angle covered during one fade-in: 150 / 2400 × 360 = 22.5 degrees. An icon
			// that starts appearing that far before its slot is fully visible when the sweep
			// reaches it.
			final float rotation = ((float) duration / 2400) * 360; // 提前全出
			weight_3_alpha.setDuration((long) (duration));
			weight_3_noalpha.setStartDelay((long) (duration));
			// Each icon fades in over 150 ms while its fade-out waits those 150 ms and then takes
			// 1360 ms, 1510 ms in all. That is shorter than a 2400 ms turn, so the isStarted guard
			// frees each slot before the sweep comes back.
			weight_3_noalpha.setDuration(1360);

			weight_4_alpha.setDuration((long) (duration));
			weight_4_noalpha.setStartDelay((long) (duration));
			weight_4_noalpha.setDuration(1360);

			weight_5_alpha.setDuration((long) (duration));
			weight_5_noalpha.setStartDelay((long) (duration));
			weight_5_noalpha.setDuration(1360);

			weight_1_alpha.setDuration((long) (duration));
			weight_1_noalpha.setStartDelay((long) (duration));
			weight_1_noalpha.setDuration(1360);

			weight_2_alpha.setDuration((long) (duration));
			weight_2_noalpha.setStartDelay((long) (duration));
			weight_2_noalpha.setDuration(1360);

			// 图标位置从54度开始，每72度一个
			rotation_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// Frames arriving before initIcon has filled random are skipped.
					if (random == null) {
						return;
					}
					float current = (Float) animator.getAnimatedValue();
					// Slot k spans 72k + 54 − 22.5 − 3 up to 72k + 54, e.g. slot 4 is 316.5 to 342
					// degrees and slot 0 is 28.5 to 54. Slots 4 down to 0 map to weight_2,
					// weight_1, weight_5, weight_4 and weight_3 with random entries 4 down to 0.
					// Many frames fall in one window, so the !isStarted() check fires each icon
					// once per pass.
					if (current >= ((360 / ICONCOUNT) * 4 + 54 - rotation - 3) && current <= ((360 / ICONCOUNT) * 4 + 54)
							&& !weight_2_noalpha.isStarted()) {
						weight_2.setImageResource(imgs[random.get(4)]);
						weight_2_alpha.start();
						weight_2_noalpha.start();
					} else if (current >= ((360 / ICONCOUNT) * 3 + 54 - rotation - 3) && current <= ((360 / ICONCOUNT) * 3 + 54)
							&& !weight_1_noalpha.isStarted()) {
						weight_1.setImageResource(imgs[random.get(3)]);
						weight_1_alpha.start();
						weight_1_noalpha.start();
					} else if (current >= ((360 / ICONCOUNT) * 2 + 54 - rotation - 3) && current <= ((360 / ICONCOUNT) * 2 + 54)
							&& !weight_5_noalpha.isStarted()) {
						weight_5.setImageResource(imgs[random.get(2)]);
						weight_5_alpha.start();
						weight_5_noalpha.start();
					} else if (current >= ((360 / ICONCOUNT) * 1 + 54 - rotation - 3) && current <= ((360 / ICONCOUNT) * 1 + 54)
							&& !weight_4_noalpha.isStarted()) {
						weight_4.setImageResource(imgs[random.get(1)]);
						weight_4_alpha.start();
						weight_4_noalpha.start();
					} else if (current >= ((360 / ICONCOUNT) * 0 + 54 - rotation - 3) && current <= ((360 / ICONCOUNT) * 0 + 54)
							&& !weight_3_noalpha.isStarted()) {
						weight_3.setImageResource(imgs[random.get(0)]);
						weight_3_alpha.start();
						weight_3_noalpha.start();
					}
				}
			});

			// Repeat reshuffles random so the next turn shows a new set; the time fields only feed
			// a log line.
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
					ElneriaLog.i("test", "动画使用时间" + ((float) (end_time - start_time) / 1000));
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			// setDuration(1000) on the set replaces each child's own duration, so tv_lianjie_anim
			// runs 1000 ms instead of 300, while the children's start delays still apply.
			AnimatorSet mAnimSet = new AnimatorSet();
			mAnimSet.playTogether(tv_go_weight_endSet, tv_dian_endSet, iv_cheng_Holder, headimg_ofalpha, tv_goodmorning_ofalpha,
					tv_lianjie_anim);
			mAnimSet.setDuration(1000);
			mAnimSet.start();
			weight_ring_alpha.start();
			weight_saomiao_alpha.start();
			rotation_anim.start();
		}

	};

	/**
	 * 执行圈圈逐渐放大动画的接口处理
	 */
	public void goWeight(boolean ishandlerdynamic) {
		if (ishandlerdynamic) {
			mGoWeightAnimSet.start();
		} else {
			blueCycleAnimator.start();
			weightLayoutAnimator.start();
			mGoWeightAnimSet.start();
		}
	}

	/**
	 * 销毁正在执行的去称重动画(当有设备秤时，取消此动画)
	 */
	public void cancelGoWeightAnimSet() {
		// Hides the Wi-Fi switch and clears the device name, then cancels the prompt, and through
		// onCancelListener that cancel builds and starts the scan. Called for message 4111, for
		// Bluetooth message 405 and from releaseVariable.
		ElneriaLog.e("bluetooth", "销毁请上秤动画...");
		// 取消动画的同时就取消使用wifi连接的流程
		useWifiWorkflowLayout.setVisibility(View.GONE);
		// 获取到秤后把它为空
		deviceNameText.setText("");
		if (mGoWeightAnimSet != null) {
			mGoWeightAnimSet.cancel();
		}
	}

	/**
	 * 展示连接设备成功，动画开始前的文字显示
	 */
	public void changeBleText() {
		((TextView) tv_lianjie).setText(getString(R.string.weight_success));
	}

	/**
	 * 完成称重
	 */
	private void compeleteWeight(float weight) {
		// mPlayer may be unprepared when createMediaPlayer hit an IOException, so start() can
		// throw IllegalStateException; catching it keeps the result animation running.
		try {
			if (mPlayer != null) {
				mPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Shows the weight as Float.toString renders it, e.g. 62.5f becomes "62.5".
		weight_kg.setText(ModUtils.setNumberSize(app, Float.toString(weight), 77, 43));
		// Timing from here: the rings shrink from 250 ms and the number grows over 1000 ms. The
		// scan area fades from 500 to 1100 ms, and its end starts the closing moves through
		// mSaomiaoEndListener.
		weight_ring_inner_animator.start();
		weight_ring_animator.start();
		weight_kg_animator.start();
		// 扫描区域渐隐
		rl_saomiao_animator.start();
		weight_saomiao_animator.start();

		// Ends a still-running fade-in of the connecting text so it does not overlap the fade-out
		// of tv_lianjie_animator started below.
		if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
			tv_lianjie_anim.end();
		}

		tv_lianjie_animator.start();
		// Drops weight_close's click handler so that button cannot close the screen during the
		// closing animation.
		weight_close.setOnClickListener(null);
	}

	/**
	 * Runs when rl_saomiao_animator ends. It stops the radar and, only if the number's slide has
	 * been built, starts the slide. Without a local match it also fades the layout and shrinks it
	 * toward the dynamic-page header; with one it half-fades the number. The close button fades in
	 * both cases.
	 */
	Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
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
		public void onAnimationCancel(Animator animator) {
		}
	};

	/**
	 * Does nothing in the Wi-Fi workflow. Otherwise it shows the no-connection warning with the
	 * try label, clearing the Wi-Fi failure text so the two don't overlap. When isReTry is set it
	 * shows the retry layout instead. Used for Bluetooth codes 6, 8, 9 and 406.
	 */
	public void noConnect() {
		if (!wifi_workflow) {
			if (!isReTry) {

				weight_warn_layout.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);

				weight_warn2.setText(getString(R.string.weight_noconnect));
				weight_warn1.setText("");
				weight_try.setText(getString(R.string.weight_try));
				// 如果wififlowfailedtext有文字要清空避免与换流程提示重叠展示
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
	 * Splits on isReTry the same way as noConnect. The other branch also plays the fail sound,
	 * shows the interrupted text with the restart label and resets the scan so the weigh-in prompt
	 * returns. Used for codes 7 and 11.
	 */
	public void weightInterrupt() {
		if (!wifi_workflow) {
			if (isReTry) {
				weight_warn_layout.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
			} else {
				try {
					if (mFailPlayer != null) {
						mFailPlayer.start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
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
	 * 重置扫描动画
	 */
	private void resetSaomaoAnim() {
		// rotation_anim is non-null only once onCancelListener has run, and that callback builds
		// every animator ended here, so the single check covers them all.
		if (rotation_anim != null) {
			rotation_anim.end();
			weight_ring_alpha.end();
			weight_saomiao_alpha.end();
			tv_lianjie_anim.end();
			tv_go_weight_endSet.end();
			tv_dian_endSet.end();
			iv_cheng_Holder.end();
			headimg_ofalpha.end();
			tv_goodmorning_ofalpha.end();
		}

		// end() rather than cancel(), so onCancelListener only hides the circle and does not
		// rebuild the scan.
		if (mGoWeightAnimSet.isStarted()) {
			mGoWeightAnimSet.end();
		}
		// Puts each scan-phase view back to its pre-scan values, since ended animators leave them
		// at their final values.
		weight_ring_rl.setAlpha(0f);
		weight_saomiao.setAlpha(0f);
		tv_lianjie.setAlpha(0f);
		tv_go_weight.setAlpha(1f);
		tv_go_weight.setTranslationY(0f);
		tv_dian.setAlpha(1f);
		tv_dian.setTranslationY(0f);
		iv_cheng.setScaleX(1f);
		iv_cheng.setScaleY(1f);
		iv_cheng.setAlpha(1f);
		iv_cheng.setTranslationY(0f);
		tv_goodmorning.setAlpha(1f);
		// Fades the head back in from the 0 alpha the ended headimg_ofalpha left.
		ObjectAnimator scaleRL = ObjectAnimator.ofFloat(headimg, "alpha", 0f, 1f);
		scaleRL.start();
		// Restarts only the floating prompt; the scan comes back only when the prompt is cancelled
		// again.
		goWeight(true);
	}

	@Override
	public void onClick(View v) {
		// Views wired in initViews that have no case here, such as weight_try, weight_call1,
		// headimg and the Wi-Fi switch, get no action.
		int i = v.getId();
		switch (i) {
		case R.id.retry_close_image:
		case R.id.weight_close_ex:
		case R.id.weight_close:
			// Each of the three close buttons leaves through onBackPressed and then records a
			// statistics event with the fixed codes given.
			onBackPressed();
			if (null != app) {
				// 手动点击关闭的统计
				StatisticsManager.statistics(app, 50000, 50001, 1, "");
			}
			break;
		case R.id.retry_remind_layout:
			// Opens the connection-help screen with element 1 for the Bluetooth flow or 2 for the
			// Wi-Fi workflow.
			int element = 1;
			if (wifi_workflow) {
				element = 2;
			}
			IntentUtils.go2SolveConnectionProblemsActivity(VirtualRoleWeightingActivity.this, element);
			break;
		}
	}

	private void delayedSaomiaoAnim() {
		// Queues message 4111 1500 ms ahead, which ends the prompt and starts the scan.
		handler.sendEmptyMessageDelayed(4111, onlyS3LiteTime);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	@Override
	protected void onDestroy() {
		// Tears down the rotation, the Bluetooth profile, the model's handler and the controller's
		// messages. It then clears every pending message and callback on the main handler, so a
		// queued WEIGHT_SUCCESS or 4111 cannot run afterwards.
		super.onDestroy();
		if (rotation_anim != null && rotation_anim.isRunning()) {
			rotation_anim.end();
		}
		if (blueToothProfile != null) {
			blueToothProfile.stop();
			blueToothProfile.destory();
		}
		if (model != null) {
			model.removeHandler();
		}
		((WeightController) controller).clearMessage();
		controller = null;
		handler.removeCallbacks(bleflowRunnable);
		handler.removeMessages(9);
		handler.removeCallbacksAndMessages(null);
		handler.removeMessages(WEIGHT_SUCCESS);
		dynamicFragmentDownLoadDataClaim = null;


	}

	@Override
	protected void releaseVariable() {
		// Cancels the prompt and every scan and end animator, removes listeners so no end callback
		// fires later, then releases both players. weightLayout_animator exists only after
		// initWeightingEndAnimation, so before that only the prompt is cancelled. Any exception,
		// such as from a scan animator never built, is printed and skips the remaining steps.
		try {
			cancelGoWeightAnimSet();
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

	@Override
	protected void setTitle() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		blueCycle = findViewById(R.id.blue_cycle);

		weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);

		tv_go_weight = (TextView) findViewById(R.id.tv_go_weight);
		tv_dian = findViewById(R.id.tv_dian);
		iv_cheng = findViewById(R.id.iv_cheng);

		deviceNameText = (TextView) findViewById(R.id.device_name);
		headimg = (SimpleDraweeView) findViewById(R.id.headimg);// 头像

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
		weight_warn_layout = findViewById(R.id.weight_warn_layout);
		weight_try = (TextView) findViewById(R.id.weight_try);

		weight_warn1 = (TextView) findViewById(R.id.weight_warn1);
		weight_warn2 = (TextView) findViewById(R.id.weight_warn2);

		weight_call1 = (TextView) findViewById(R.id.weight_call1);
		weight_call1.setText(getString(R.string.about_app_service_number, 0));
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
		// init wififlowtext
		wififlowFailedText = (TextView) findViewById(R.id.wifi_flow_failed_remind);

		useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
		useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
		useWifiWorkflowLayout.setOnClickListener(this);
		ModUtils.setTypeface(getApplication(), useWifiWorkflowText, "Regular.otf");
		// retry layout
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
	}

	/**
	 * 处理切换流程的展示
	 */
	private void handlerChangeFlowShow() {
		// Runs when the blue circle finishes expanding; the Wi-Fi switch and its texts appear only
		// when both isHasS3Lite and isHasOther are true.
		if (isHasS3Lite && isHasOther) {
			deviceNameText.setText(getString(R.string.weigh_ble));
			useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
			useWifiWorkflowLayout.setVisibility(View.VISIBLE);
		} else {
			useWifiWorkflowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 随机重新赋值图片
	 */
	public void getRandomImg() {
		// Without a list there is nothing to compare against, so no set is drawn.
		if (random == null) {
			return;
		}

		Random ranum = new Random();
		ArrayList<Integer> temp = new ArrayList<Integer>(ICONCOUNT);

		// index and flag point at positions 4 and 3 of the previous set, the images that show last
		// in a turn.
		int index = random.size() - 1, flag = random.size() - 2;
		// Draws five distinct indices out of nine, each also different from those two previous
		// values, retrying until one fits. At worst six values are barred, leaving three. The
		// first call sees all zeros, so image 0 is left out of the first set.
		for (int i = 0; i < ICONCOUNT; i++) {
			int mybe = ranum.nextInt(imgs.length);
			while (true) {
				if (temp.contains(mybe) || random.get(index) == mybe || random.get(flag) == mybe) { // 控制不连续
					mybe = ranum.nextInt(imgs.length);
				} else {
					break;
				}
			}
			temp.add(mybe);
		}
		// Refills the same list so code already holding it sees the new set.
		random.clear();
		random.addAll(temp);
	}

	private void initHead() {
		RoleEntity currentRole = app.getCurrentRole();
		ModUtils.initHeadImage(mApp, headimg, currentRole.getHead_portrait_url(), currentRole.getSex());
		// "H" gives the hour 0 to 23: 5 to 10 is morning, 11 to 13 noon, 14 to 17 afternoon, and
		// 18 through 4 evening, e.g. hour 13 gives noon.
		SimpleDateFormat simpleDate = new SimpleDateFormat("H");
		int time = Integer.parseInt(simpleDate.format(new Date(System.currentTimeMillis())));

		ElneriaLog.i("test", "时间" + time);
		String name = "";

		if (currentRole != null) {
			// A role with a non-zero remote user id shows its remark name, others their own name,
			// after a comma and two spaces.
			if (currentRole.getRemote_user_id() != 0) {
				name = ",  " + currentRole.getRemark_name();
			} else {
				name = ",  " + currentRole.getName();
			}
		}
		if (time >= 5 && time < 11) {
			tv_goodmorning.setText(getString(R.string.weight_morning) + name);
		} else if (time >= 11 && time < 14) {
			tv_goodmorning.setText(getString(R.string.weight_noon) + name);
		} else if (time >= 14 && time < 18) {
			tv_goodmorning.setText(getString(R.string.weight_afternoon) + name);
		} else {
			tv_goodmorning.setText(getString(R.string.weight_evening) + name);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// Builds the model, the Bluetooth adapter, the weak-referenced BluetoothHandler, the
		// profile and both sound players; weightSuccess and onDestroy rely on these.
		model = new WeightMeasurementModel(this);
		mResultData = new Intent();
		// BluetoothManager is available from API 18 (JELLY_BEAN_MR2); older devices use the
		// default adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
		} else {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		bluetoothHandler = new BluetoothHandler(this);
		blueToothProfile = new ElneriaBlueToothProfile(this, bluetoothHandler, mBtAdapter);
		try {
			mPlayer = createMediaPlayer(R.raw.calendar);
			mFailPlayer = createMediaPlayer(R.raw.scalefail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a raw resource on the ring stream, not looping, and prepares it. A null descriptor
	 * returns null. An IOException still returns the player, unprepared, which is why callers
	 * catch IllegalStateException on start().
	 */
	private MediaPlayer createMediaPlayer(int resid) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor afd = this.getResources().openRawResourceFd(resid);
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

	/**
	 * 开始给随机图片
	 */
	private void initIcon() {

		// Five zero placeholders give getRandomImg the positions 3 and 4 it reads on its first
		// call.
		random = new ArrayList<Integer>(ICONCOUNT);
		int index = random.size();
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
		// Hands the main handler to the controller; onDestroy casts it back to WeightController to
		// clear its messages.
		controller = new WeightController(this, handler);
	}

	/**
	 * 称重完成后的动画
	 */
	private void initWeightingEndAnimation() {
		// 体重数字放大出现
		PropertyValuesHolder kg_scaleX_Holder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
		PropertyValuesHolder kg_scaleY_Holder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
		PropertyValuesHolder kg_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		// The number grows from nothing and fades in over 1000 ms.
		weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, kg_scaleX_Holder, kg_scaleY_Holder, kg_alpha_Holder);
		weight_kg_animator.setDuration(1000);

		// 内外圈缩小
		PropertyValuesHolder ring_scaleX_Holder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
		PropertyValuesHolder ring_scaleY_Holder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
		// Outer ring shrinks over 500 ms and inner over 250 ms, both after a 250 ms delay.
		weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring, ring_scaleX_Holder, ring_scaleY_Holder);
		PropertyValuesHolder ring_inner_scaleX_Holder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
		PropertyValuesHolder ring_inner_scaleY_Holder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
		weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring_inner, ring_inner_scaleX_Holder,
				ring_inner_scaleY_Holder);
		weight_ring_inner_animator.setDuration(250);
		weight_ring_animator.setDuration(500);
		weight_ring_inner_animator.setStartDelay(250);
		weight_ring_animator.setStartDelay(250);

		// 扫描区域渐隐
		PropertyValuesHolder saomiao_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		// Both share saomiao_alpha_Holder, but only rl_saomiao_animator carries
		// mSaomiaoEndListener, so its end, 500 + 600 = 1100 ms after start, starts the closing
		// moves.
		rl_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(rl_saomiao, saomiao_alpha_Holder);
		weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(weight_saomiao, saomiao_alpha_Holder);
		rl_saomiao_animator.setDuration(600);
		rl_saomiao_animator.setStartDelay(500);
		weight_saomiao_animator.setDuration(600);
		weight_saomiao_animator.setStartDelay(500);
		rl_saomiao_animator.addListener(mSaomiaoEndListener);

		PropertyValuesHolder lianjie_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, lianjie_alpha_Holder);
		tv_lianjie_animator.setDuration(125);
		tv_lianjie_animator.setStartDelay(250);

		PropertyValuesHolder close_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		// Fades the close button over 500 ms once mSaomiaoEndListener starts it.
		weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(weight_close, close_alpha_Holder);
		weight_close_animator.setDuration(500);

		// 体重数字移动到动态页的位置
		weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on first call so the target is computed once, from the number's
				// on-screen position at that layout.
				weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Rect rect = new Rect();
				weight_kg.getGlobalVisibleRect(rect);
				int marginTop = (Integer) SharedPreferenceUtils.getValue(VirtualRoleWeightingActivity.this, "user-Info", "margintop",
						Integer.class);
				// On API 19 and up no offset is added; below that the status-bar-height dimension
				// is added to the target.
				int statusBarHeight = Build.VERSION.SDK_INT >= 19 ? 0
						: getResources().getDimensionPixelOffset(R.dimen.status_bar_height);

				PropertyValuesHolder kg_half_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
				weight_kg_AlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, kg_half_alpha_Holder);
				weight_kg_AlphaAnimator.setDuration(600);
				weight_kg_AlphaAnimator.setStartDelay(500);

				// Moves the number so its top lands at the stored margintop, e.g. margintop 300
				// and rect.top 900 give −600 px. hasLocalMatch is read when this listener runs,
				// not when the slide starts; if it is already true the move is 0.
				PropertyValuesHolder kg_translationY_Holder = PropertyValuesHolder.ofFloat("translationY", 0f,
						!hasLocalMatch ? marginTop - rect.top + statusBarHeight : 0f);
				weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, kg_translationY_Holder);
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
						// With a local match and a timeline, opens LocalMatchHandlerActivity with
						// the timeline id and match entity, closes, and notifies code 58;
						// otherwise it notifies code 25 and closes.
						if (hasLocalMatch && timeLine != null) {
							// 有本地匹配时跳转到匹配处理页
							Intent intent = new Intent(VirtualRoleWeightingActivity.this, LocalMatchHandlerActivity.class);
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
				});
			}
		});

		PropertyValuesHolder layout_alpha_Holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		// Fades the weighing layout over 200 ms after 900 ms; mSaomiaoEndListener starts it only
		// when there is no local match.
		weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout, layout_alpha_Holder);
		weightLayout_animator.setDuration(200);
		weightLayout_animator.setStartDelay(900);
		weightLayout_animator.setInterpolator(mInterpolator);

		// 称重背景缩放到动态页头部的高度
		weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Ratio of the stored mdyn_rl_height to the layout height, e.g. 480 / 1920 = 0.25.
				// The ScaleAnimation shrinks only Y around the top edge, and fillAfter keeps that
				// size. This listener stays registered, so each layout pass rebuilds the
				// animation.
				float scale = (float) ((Integer) SharedPreferenceUtils.getValue(VirtualRoleWeightingActivity.this, "user-Info",
						"mdyn_rl_height", Integer.class)).intValue() / weightLayout.getHeight();
				weightLayoutScale = new ScaleAnimation(1f, 1f, 1f, scale);
				weightLayoutScale.setInterpolator(mInterpolator);
				weightLayoutScale.setStartOffset(500);
				weightLayoutScale.setDuration(600);
				weightLayoutScale.setFillAfter(true);
			}
		});
	}

	/**
	 * 圈圈放大和"去称重"上下浮动的动画
	 */
	private void initAnimation() {
		// Scale is twice the screen height over the 20 dp circle, e.g. a 1920 px screen and a 60
		// px circle give 64, growing the circle to 3840 px so it covers the screen.
		int cycleSize = ModUtils.dip2px(this, 20f);
		float scale = (float) (getWindowManager().getDefaultDisplay().getHeight() * 2) / cycleSize;
		PropertyValuesHolder cycle_scaleX_Holder = PropertyValuesHolder.ofFloat("scaleX", 0f, scale);
		PropertyValuesHolder cycle_scaleY_Holder = PropertyValuesHolder.ofFloat("scaleY", 0f, scale);
		blueCycleAnimator = ObjectAnimator.ofPropertyValuesHolder(blueCycle, cycle_scaleX_Holder, cycle_scaleY_Holder);
		blueCycleAnimator.setDuration(300);
		blueCycleAnimator.setInterpolator(new AccelerateInterpolator());
		// The end of the expansion decides whether the Wi-Fi switch is shown.
		blueCycleAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				handlerChangeFlowShow();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Fades the layout in through 0.2 to 1 over 300 ms, starting 75 ms after the circle.
		weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout, "alpha", 0f, 0.2f, 1f);
		weightLayoutAnimator.setDuration(300);
		weightLayoutAnimator.setStartDelay(75);

		tv_go_weight.getTranslationY();
		tv_dian.getTranslationY();
		// One holder drives both the prompt text and the dot between −20 and 20 px, reversing
		// forever, so the set never ends by itself; only cancel() or end() stops it.
		PropertyValuesHolder float_translationY_Holder = PropertyValuesHolder.ofFloat("translationY", -20f, 20f);
		ObjectAnimator goWeightFloat = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, float_translationY_Holder);
		ObjectAnimator dianFloat = ObjectAnimator.ofPropertyValuesHolder(tv_dian, float_translationY_Holder);
		goWeightFloat.setRepeatMode(ValueAnimator.REVERSE);
		dianFloat.setRepeatMode(ValueAnimator.REVERSE);
		goWeightFloat.setRepeatCount(ValueAnimator.INFINITE);
		dianFloat.setRepeatCount(ValueAnimator.INFINITE);
		mGoWeightAnimSet = new AnimatorSet();
		mGoWeightAnimSet.play(goWeightFloat).with(dianFloat);
		// 600 ms per sweep, applied to both children.
		mGoWeightAnimSet.setDuration(600);
		mGoWeightAnimSet.addListener(onCancelListener);
	}

	@Override
	public void finish() {
		// Applies the slide-down exit transition on every finish() call; callers that override the
		// transition afterwards replace it.
		super.finish();
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	/**
	 * Static with a weak reference so queued messages don't keep the activity alive; each message
	 * returns early once the activity is gone. Besides scale codes, it receives the simulated
	 * result as 512 from weightSuccess.
	 */
	static class BluetoothHandler extends Handler {
		WeakReference<VirtualRoleWeightingActivity> mHandlerActivityRef;

		public BluetoothHandler(VirtualRoleWeightingActivity weightMea) {

			mHandlerActivityRef = new WeakReference<VirtualRoleWeightingActivity>(weightMea);
		}

		@Override
		public void handleMessage(Message msg) {
			ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   " + mHandlerActivityRef.get());
			if (mHandlerActivityRef == null || mHandlerActivityRef.get() == null)
				return;
			switch (msg.what) {
			// Connection made: stores the device in the static field, shows the success text and
			// cancels the prompt, which starts the scan.
			case 405:
				if (msg != null) {
					VirtualRoleWeightingActivity.mDevice = (BluetoothDevice) msg.obj;
				}
				mHandlerActivityRef.get().changeBleText();
				mHandlerActivityRef.get().cancelGoWeightAnimSet();
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
				break;
			// Scale result: same handling as 512, plus stopping the profile 2000 ms later and
			// sending 401 after 4000 ms. With no entity it stops the profile at once and sends 7
			// after 3000 ms.
			case 511: // 称重成功了

				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: WEIGHTING_SUCCESS\r\n");

				if (msg != null && msg.obj != null) {
					BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;
					ElneriaLog.e("debug", "称重成功 " + bodyIndexEntity);

					TimeLineEntity timeLineEntity = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(),
							bodyIndexEntity);
					WeightingNewWegihtEntity mWeighingNewWegihtEntity = new WeightingNewWegihtEntity();
					mWeighingNewWegihtEntity.setFromWeigh(true);
					mWeighingNewWegihtEntity.setTimeLineEntity(timeLineEntity);

					// A non-zero timeline type marks a local match; code 26 and the new-weight
					// entity are broadcast only without one.
					hasLocalMatch = (timeLineEntity.getType() != 0);
					if (!hasLocalMatch) {
						// 没有本地匹配时才通知刷新身体数据
						mWeighingNewWegihtEntity.setNewBody(bodyIndexEntity);
						DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
						DynamicDataChange.getInstance().notifyDataChange(mWeighingNewWegihtEntity);
					}
					// 用于动画结束后的跳转
					mHandlerActivityRef.get().timeLine = timeLineEntity;
					mHandlerActivityRef.get().compeleteWeight(bodyIndexEntity.getWeight());

					// 结束整个流程 结束 蓝牙
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							if (ElneriaFileUtils.getIsSaveBluetoothLog())
								ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),
										"yyyyMMdd HH:mm:ss")
										+ "   DynamicFragement: active stop\r\n");
							if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().blueToothProfile != null)
								mHandlerActivityRef.get().blueToothProfile.stop();
						}
					}, 2000);
					sendEmptyMessageDelayed(401, 4000);
				} else {
					sendEmptyMessageDelayed(7, 3000);
					if (mHandlerActivityRef.get().blueToothProfile != null)
						mHandlerActivityRef.get().blueToothProfile.stop();
				}

				break;
			// Logged as a lost connection: shows the interrupt state and sends 401 after 1000 ms.
			case 7: // 称重失败

				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: MESSAGE_CONNECT_LOST\r\n");
				sendEmptyMessageDelayed(401, 1000);
				mHandlerActivityRef.get().weightInterrupt();
				break;
			// Logged as BLE not supported: shows the no-connection view, sends 401 after 1000 ms
			// and shows a toast.
			case 9:

				mHandlerActivityRef.get().noConnect();
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE\r\n");
				sendEmptyMessageDelayed(401, 1000);
				// 不支持BLE的提示
				ElneriaToast.showToast(mHandlerActivityRef.get(), mHandlerActivityRef.get().getString(R.string.notice16));

				break;

			// Logged as a Bluetooth error. It disables the adapter and re-enables it 2000 ms later
			// if the activity is still alive, then stops the profile and sends 7 after 3000 ms.
			case 8:

				mHandlerActivityRef.get().noConnect();
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt\r\n");

				mHandlerActivityRef.get().mBtAdapter.disable();

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						if (ElneriaFileUtils.getIsSaveBluetoothLog())
							ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
									+ "   DynamicFragement: open bt...\r\n");
						if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().mBtAdapter != null)
							mHandlerActivityRef.get().mBtAdapter.enable();
					}
				}, 2000);

				sendEmptyMessageDelayed(7, 3000);
				mHandlerActivityRef.get().blueToothProfile.stop();
				break;
			// Logged as a failed connection: shows the no-connection view.
			case 6:
				mHandlerActivityRef.get().noConnect();
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: MESSAGE_CONNECT_FAILD\r\n");
				ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
				break;
			// Only logged; codes 7, 9, 11 and 511 schedule it.
			case 401:
				ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
				break;
			// Logged as a connection timeout: shows the no-connection view.
			case 406:
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
				ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
				mHandlerActivityRef.get().noConnect();
				break;
			// Shows the interrupt state and sends 401 after 1000 ms.
			case 11:
				// 重称
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end\r\n");
				sendEmptyMessageDelayed(401, 1000);
				mHandlerActivityRef.get().weightInterrupt();
				break;

			// Simulated result from weightSuccess, handled like 511 without the delayed profile
			// stop or 401. With no entity it sends 7 after 3000 ms and stops the profile.
			case 512:
				if (ElneriaFileUtils.getIsSaveBluetoothLog())
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss")
							+ "   DynamicFragement: WEIGHTING_SUCCESS_NEW\r\n");
				if (msg != null && msg.obj != null) {
					BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;

					TimeLineEntity timeLineEntity = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(),
							bodyIndexEntity);

					WeightingNewWegihtEntity mWeighingNewWegihtEntity = new WeightingNewWegihtEntity();
					mWeighingNewWegihtEntity.setFromWeigh(true);
					mWeighingNewWegihtEntity.setTimeLineEntity(timeLineEntity);

					hasLocalMatch = (timeLineEntity.getType() != 0);
					if (!hasLocalMatch) {
						// 没有本地匹配时才通知刷新身体数据
						mWeighingNewWegihtEntity.setNewBody(bodyIndexEntity);
						DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
						DynamicDataChange.getInstance().notifyDataChange(mWeighingNewWegihtEntity);
					}
					try {
						// getNewBody is set only without a local match, so this log line is
						// guarded against the null case.
						ElneriaLog.i("yjx", "weighting weight = " + mWeighingNewWegihtEntity.getNewBody().getWeight());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 用于动画结束后的跳转
					mHandlerActivityRef.get().timeLine = timeLineEntity;
					mHandlerActivityRef.get().compeleteWeight(bodyIndexEntity.getWeight());
				} else {
					ElneriaLog.i("ble", "connectionLost666666666");
					sendEmptyMessageDelayed(7, 3000);
					mHandlerActivityRef.get().blueToothProfile.stop();
				}
				break;
			}
		}
	}

}
