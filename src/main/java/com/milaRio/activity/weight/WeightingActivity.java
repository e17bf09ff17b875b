/*
 * Runs a full-screen weigh-in screen that plays an intro and a bobbing "step on" prompt, then gets
 * a result by one of two routes. In the Bluetooth route, blueToothProfile scans or connects and
 * reports through the static BluetoothHandler. In the Wi-Fi route, WeightController is asked to
 * mark the scale, and the anonymous handler polls downloaded records until one at or after
 * markTime appears or a timeout fires. Both routes end in compeleteWeight, whose scan-fade
 * animator chains through mSaomiaoEndListener into the weight-figure animator; when that ends, the
 * screen closes or opens LocalMatchHandlerActivity. Cancelling mGoWeightAnimSet is what starts the
 * scanning visuals. Flags such as wifi_workflow, isReTry, isMark and the static hasLocalMatch and
 * mDevice are shared by the handlers, click code and animation callbacks.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.dynamic.LocalMatchHandlerActivity;
import com.milaRio.activity.settings.ElneriaWebViewAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.ElneriaBlueToothProfile;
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
import com.milaRio.model.dynamic.DynamicFragmentDownLoadDataClaim;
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

/**
 * 测体重页面
 */
public class WeightingActivity extends ElneriaActivity implements View.OnClickListener {
	private ImageView weight_close;
	private ImageView weight_close_ex;

	private RelativeLayout weightLayout;
	private TextView tv_go_weight;
	private View tv_dian;
	private View iv_cheng;
	private TextView deviceNameText;
	private SimpleDraweeView headimg;
	private TextView tv_goodmorning;
	private View blueCycle;

	private PedometerCircle2 toolPedometerCircle;   //扫描控件
	private View weight_ring;
	private TextView weight_kg;
	private View weight_ring_inner;

	private ImageView weight_1;
	private ImageView weight_2;

	private ImageView weight_3;
	private ImageView weight_4;

	private ImageView weight_5;

	/**
	 * Built in initData; the Bluetooth success cases use it to turn a BodyIndexEntity into a
	 * TimeLineEntity, and onDestroy detaches its handler.
	 */
	private WeightMeasurementModel model;
	/**
	 * Record kept from the last successful weigh-in; when hasLocalMatch is set, the end animation
	 * passes its id and local match entity to LocalMatchHandlerActivity.
	 */
	private TimeLineEntity timeLine;

	private BluetoothAdapter mBtAdapter;

	private View weight_warn_layout;
	private TextView weight_try;
	private TextView weight_warn1;
	private TextView weight_warn2;
	private TextView weight_call1;
	private TextView weight_call2;
	private TextView wififlowFailedText;

	private RelativeLayout useWifiWorkflowLayout;
	private TextView useWifiWorkflowText;
	private AccelerateDecelerateInterpolator mInterpolator;
	/**
	 * Looping up-and-down bob of the prompt text. Cancelling it (not ending it) fires
	 * onCancelListener.onAnimationCancel, which builds and starts the scanning animations, so
	 * cancelGoWeightAnimSet is how both routes enter the scanning phase.
	 */
	private AnimatorSet mGoWeightAnimSet;

	/**
	 * Passed to blueToothProfile and to the add-weight dialog, so results from both come back
	 * through the same message codes in BluetoothHandler.
	 */
	private BluetoothHandler bluetoothHandler;
	private Intent mResultData;

	private View tv_lianjie;
	private View weight_ring_rl;
	private ObjectAnimator blueCycleAnimator;
	private ObjectAnimator weight_ring_animator;
	private ObjectAnimator weight_ring_inner_animator;
	private ObjectAnimator weight_saomiao_animator;
	private ObjectAnimator weight_kg_animator;
	private ObjectAnimator weightLayoutAnimator;
	private ObjectAnimator tv_lianjie_animator;
	private ObjectAnimator weight_close_animator;
	private ObjectAnimator headimg_ofalpha;
	private ObjectAnimator iv_cheng_Holder;
	private ObjectAnimator tv_goodmorning_ofalpha;
	private ObjectAnimator weight_kg_AlphaAnimator;
	/**
	 * This field and the next three, plus headimg_ofalpha, iv_cheng_Holder and
	 * tv_goodmorning_ofalpha, are assigned only inside onCancelListener.onAnimationCancel. They
	 * stay null until the prompt animation has been cancelled once, which is why resetSaomaoAnim
	 * checks tv_lianjie_anim before ending the group.
	 */
	private ObjectAnimator tv_go_weight_endSet;
	private ObjectAnimator tv_dian_endSet;
	private ObjectAnimator tv_lianjie_anim;
	private ObjectAnimator weight_saomiao_alpha;
	private ScaleAnimation weightLayoutScale;
	/**
	 * Assigned inside a global layout listener in initWeightingEndAnimation, so it is null until
	 * the first layout pass after that method runs; mSaomiaoEndListener and releaseVariable check
	 * for this.
	 */
	protected ObjectAnimator weight_kg_translationYanimator;
	private ObjectAnimator weight_1_noalpha;
	private ObjectAnimator weight_2_noalpha;
	private ObjectAnimator weight_3_noalpha;
	private ObjectAnimator weight_4_noalpha;
	private ObjectAnimator weight_5_noalpha;
	private ObjectAnimator rl_saomiao_animator;
	private ObjectAnimator weightLayout_animator;

	/**
	 * Does the Bluetooth scanning and connecting for the current role; it is created in initData
	 * with bluetoothHandler as its callback target.
	 */
	private ElneriaBlueToothProfile blueToothProfile;
	private BaseController controller;
	/**
	 * Static, so it keeps the last device from message 405 across instances. Its MAC goes into
	 * every Bluetooth statistics call and, for a matching device name, into activateMatch.
	 */
	private static BluetoothDevice mDevice;

	private static final int ICONCOUNT = 5;
	/**
	 * Nine icon resources; getRandomImg stores indices into this array in random, and initIcon
	 * applies five of them to weight_1 through weight_5.
	 */
	private int[] imgs = new int[]{R.drawable.weight_bmi, R.drawable.weight_danbaizhi, R.drawable.weight_guliang,
			R.drawable.weight_jichudaixie, R.drawable.weight_jirou,
			R.drawable.weight_neizang, R.drawable.weight_shuifen, R.drawable.weight_tizhong, R.drawable.weight_zhifang,};

	/**
	 * Holds the five chosen indices into imgs; getRandomImg reads its last two entries before
	 * replacing its contents, so it must already hold at least two values.
	 */
	private ArrayList<Integer> random;
	private int connectCount = 0;
	/**
	 * Set when weight_try is tapped and cleared when the user switches flow. While set, failures
	 * show retryLayout instead of the warning panel, and weightInterrupt skips the fail sound.
	 */
	private boolean isReTry;
	private MediaPlayer mPlayer;
	private MediaPlayer mFailPlayer;
	private ElneriaApplication app;
	private WeightingHelp weightingHelp;
	private RelativeLayout retryLayout;
	private TextView retryRemind3Text;
	private ImageView retryCloseImage;
	/**
	 * Set in onCreate from the device record table for the user. Only devices of the first kind
	 * makes wifi_workflow start true; having both kinds makes the flow switch button visible.
	 */
	private boolean isHasS3Lite = false;
	private boolean isHasOther = false;
	private boolean wifi_workflow = false;
	/**
	 * Static and reset in onCreate. It is written by both the Wi-Fi success path and the static
	 * BluetoothHandler, and decides whether the end animation opens LocalMatchHandlerActivity and
	 * whether weight_kg is moved or only dimmed.
	 */
	private static boolean hasLocalMatch = false;

	/**
	 * True once message 4108 has arrived and false after 4107; on timeout it chooses between the
	 * first and second Wi-Fi failure screens.
	 */
	private boolean isMark = false;
	/**
	 * Once the second Wi-Fi failure screen has shown, tapping weight_try closes the screen instead
	 * of rescanning.
	 */
	private boolean isWifiWorkflowFailed2 = false;
	/**
	 * Reset on create and on each retry; statisc reports whole seconds elapsed since this moment.
	 */
	private long startTime;
	/**
	 * Lower bound for accepting a downloaded record in message 9: a record with local_time before
	 * it belongs to an earlier weigh-in and is ignored.
	 */
	private long markTime;
	private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;
	/**
	 * Single shared instances, so handler.removeCallbacks can cancel a pending poll or a pending
	 * flow switch by identity.
	 */
	private RequestRunnable runnable = new RequestRunnable();
	private WifiFlowRunnable wififlowRunnable = new WifiFlowRunnable();
	private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();

	/**
	 * Delays in milliseconds. bleTime is the 500 ms wait before a Bluetooth scan starts.
	 * onlyS3LiteTime is the 1500 ms before message 4111 in the Wi-Fi flow. changeWorkFlowTime is
	 * the 2000 ms before a switch to the Wi-Fi flow takes effect.
	 */
	private long bleTime = 500;
	private long onlyS3LiteTime = 1500;
	private long changeWorkFlowTime = 2000;
	/**
	 * Main-thread handler for the Wi-Fi flow; it is also handed to WeightController and
	 * DynamicFragmentDownLoadDataClaim. Codes: 9 carries downloaded records, 4107 and 4108 report
	 * the mark request, 4110 is the timeout, and 4111 starts the Wi-Fi scan phase.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings({"incomplete-switch"})
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Accepts a download only when its flag is set and the list holds a record of type
				// 0 or 43 to 49. Any other outcome falls through to the polling retry below.
				case 9:
					if (msg != null) {
						S3DataEntity entity = (S3DataEntity) msg.obj;
						if (entity != null) {
							if (entity.getS3DataList() != null && entity.getS3DataList().size() > 0) {
								if (entity.isFlag()) {
									List<TimeLineEntity> timeLineEntities = entity.getS3DataList();
									TimeLineEntity tle = null;
									// 取最后一条普通体重或本地匹配类型的数据
									for (TimeLineEntity t : timeLineEntities) {
										int type = t.getType();
										if (type == 0 || (type >= 43 && type <= 49)) {
											tle = t;
										}
									}
									// Example: with markTime 1000 and records of type 0 at 900,
									// type 45 at 1200 and type 3 at 1300, the loop keeps the type
									// 45 record; 1200 >= 1000, so it counts as this weigh-in's
									// result.
									if (tle != null && tle.getLocal_time() >= markTime) {
										removeMessages(9);
										handlerWifiFlowWeightSucceed(tle);
										return;
									}
								}
							}
						}
					}
					ElneriaLog.i("TAG", "responseTime = " + app.responseTime + ", requestTime = " + app.requestTime);
					// If the last response came 5000 ms or more after its request, the next
					// request is sent at once; otherwise polling waits 4000 ms through runnable.
					// This loop continues until message 4110 removes both.
					if (app.responseTime - app.requestTime >= 5000) {
						requestWeightData();
					} else {
						handler.postDelayed(runnable, 4000);
					}
					break;
				case 4108:
					isMark = true;
					// Uses the time carried by the message when present and falls back to the
					// current clock; this value filters the records accepted in case 9.
					markTime = msg.obj == null ? System.currentTimeMillis() : (long) msg.obj;
					// Created lazily with this handler, so requestWeightData does nothing before
					// the first 4108.
					if (dynamicFragmentDownLoadDataClaim == null) {
						dynamicFragmentDownLoadDataClaim = new DynamicFragmentDownLoadDataClaim(getApplication(), handler);
					}
					requestWeightData();
					// 接口调取成功或失败，都执行超时功能，超时仍没有返回就走测体重失败流程
					handler.sendEmptyMessageDelayed(4110, changeTimeout());
					break;
				case 4107:
					// Clearing isMark makes the later timeout show the second failure screen,
					// which ends the flow instead of offering another scan.
					isMark = false;
					// 接口调取成功或失败，都执行超时功能，超时仍没有返回就走测体重失败流程
					handler.sendEmptyMessageDelayed(4110, changeTimeout());
					statisc(false, 401, "打点失败", "", "打点称重");
					break;
				case 4110:
					// Stops both pending polling forms: queued data messages and the delayed
					// runnable.
					handler.removeMessages(9);
					handler.removeCallbacks(runnable);
					statisc(false, 400, "拉取数据超时", "", "打点称重");
					// After a retry only the retry panel is shown; on the first attempt the
					// failure screen depends on whether the mark succeeded.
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
				case 4111:
					((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
					cancelGoWeightAnimSet();
					handlerWifiWorkFlow();
					break;
			}
		}
	};

	/**
	 * Handles a Wi-Fi record that has been accepted. Types 43 to 49 take the local-match path: the
	 * weight is read from the data-claim table and the record is kept for
	 * LocalMatchHandlerActivity. Any other type broadcasts code 26 and the new body entity before
	 * the common completion animation.
	 */
	private void handlerWifiFlowWeightSucceed(TimeLineEntity tle) {
		statisc(true, 0, "", tle.getMac(), "打点称重");
		BodyIndexEntity bodyData = OperationDB_BodyIndex.selectBodyindexByLocalId(getApplication(), tle.getRole_id(), tle.getLocal_id(), 0);
		// For a normal reading, the first-normal-weight notice is flagged only when no body record
		// exists before this one's time.
		if (bodyData.getAbnormalFlag() == 0) {
			BodyIndexEntity bie = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(this, bodyData.getRole_id(), bodyData.getTime());
			app.setFirstNormalWeightNotify(bie == null);
		}
		WeightingNewWegihtEntity weightingEntity = new WeightingNewWegihtEntity();
		weightingEntity.setFromWeigh(false);
		weightingEntity.setTimeLineEntity(tle);
		float weight = 0;
		if (tle.getType() >= 43 && tle.getType() <= 49) {
			StatisticsManager.statistics(app, 30100, 30229, 13, "");
			hasLocalMatch = true;
			timeLine = tle;
			weight = OperationDB.selectDataClaimByLocalId(this, tle
					.getRole_id(), tle.getLocal_id()).getWeight();
		} else {
			DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
			weightingEntity.setNewBody(bodyData);
			weight = bodyData.getWeight();
			DynamicDataChange.getInstance().notifyDataChange(weightingEntity);
		}
		compeleteWeight(weight);
	}

	/**
	 * Sets up the window and data and starts the intro. Order matters: initData creates
	 * blueToothProfile and the players, initViews must run before initAnimation because the
	 * animators target the views, and goWeight starts those animators at once.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and up, the translucent status bar is dropped and the window goes full screen
		// without a title. A failure here is only logged so the screen still opens.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		startTime = System.currentTimeMillis();
		setContentView(R.layout.win_weighting);
		app = AppUtil.getApp(this);
		judgeIsFirstWeight();
		isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(this, 3, app.getUser_id());
		isHasOther = OperationDB_Latin_record.isHasNotS3Lite(this, 3, app.getUser_id());
		// The Wi-Fi flow is chosen at start only when the user's records hold the first device
		// kind and none of the other kind; with both kinds, the screen starts with Bluetooth and
		// offers a switch.
		if (isHasS3Lite && !isHasOther) {
			wifi_workflow = true;
		}
		// hasLocalMatch is static, so a value left by an earlier instance must be cleared before
		// this weigh-in.
		hasLocalMatch = false;
		initData();
		initController();
		initViews();
		initAnimation();
		goWeight(false);
		// After bleTime the end animators and the greeting are prepared, then either the Bluetooth
		// scan starts or message 4111 is scheduled for the Wi-Fi flow.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initWeightingEndAnimation();
				initHead();
				if (!wifi_workflow) {
					blueToothProfile.startScanOrConnect(app.getCurrentRole());
				} else {
					// wifi测流程
					delayedSaomiaoAnim();
				}
			}
		}, bleTime);
		// Runs before the delayed runnable above fires, so toolPedometerCircle is already set when
		// initWeightingEndAnimation points the scan-fade animator at it.
		initAnim();
	}

    /*
     *旋转动画
     */
    private void initAnim() {
        toolPedometerCircle = (PedometerCircle2) findViewById(R.id.pedometer_circle);
        weightingHelp = new WeightingHelp(toolPedometerCircle,this);
    }

	/**
	 * weightingHelp exists only after initAnim, so these guards let failure and teardown paths run
	 * safely before that.
	 */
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
	 * Marks this as the day's first weigh-in when the app has no body record for today or that
	 * record's weight is zero or less.
	 */
	private void judgeIsFirstWeight() {
		BodyIndexEntity entity = app.getTodayBody();
		app.setFirstWeight(entity == null || entity.getWeight() <= 0);
	}

	/**
	 * On first entry it also grows the blue circle and fades the layout in; retries from
	 * resetSaomaoAnim pass true and restart only the bob.
	 */
	public void goWeight(boolean isAlreadyTong) {
		if (!isAlreadyTong) {
			blueCycleAnimator.start();
			weightLayoutAnimator.start();
			mGoWeightAnimSet.start();
		} else {
			mGoWeightAnimSet.start();
		}
	}

	/**
	 * Besides hiding the flow switch, the cancel here starts the scanning phase through
	 * onCancelListener.
	 */
	public void cancelGoWeightAnimSet() {
		ElneriaLog.e("bluetooth", "销毁请上秤动画...");
		useWifiWorkflowLayout.setVisibility(View.GONE);
		deviceNameText.setText("");
		if (mGoWeightAnimSet != null) {
			mGoWeightAnimSet.cancel();
		}
	}

	/**
	 * Called on Bluetooth connect (message 405) just before the prompt animation is cancelled.
	 */
	public void changeBleText() {
		((TextView) tv_lianjie).setText(getString(R.string.weight_success));
	}

	/**
	 * 称重成功动画
	 */
	private void compeleteWeight(float weight) {
		// 判断是否需要提醒去设定体重目标
		createGoalItem();

		// The success sound was prepared in createMediaPlayer; start is guarded because the player
		// may already be released or in a state that refuses it.
		if (mPlayer != null) {
			try {
				mPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// weightingHelp finishes the rotating scan with the final value, while weight_kg shows the
		// figure formatted for the user's unit, with sizes 77 and 43 passed to setNumberSize.
		weightingHelp.endAnimation(weight);
		weight_kg.setText(ModUtils.setNumberSize(app, String.valueOf(NumUtils.getWeight(this, weight)), 77, 43));
		weight_ring_inner_animator.start();
		weight_ring_animator.start();
		weight_kg_animator.start();
		// This animator's end listener, mSaomiaoEndListener, carries the sequence on to the weight
		// move and then to closing the screen.
		weight_saomiao_animator.start();
		if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
			tv_lianjie_anim.end();
		}
		tv_lianjie_animator.start();
		// Removing the close listener keeps the user from leaving during the closing animations;
		// weight_close_ex and retry_close_image keep their listeners.
		weight_close.setOnClickListener(null);
		long main_roleId = app.getMainRole().getRole_id();
		long role_id = app.getCurrentRole().getRole_id();
		// Only a device named exactly "ELNERIA-S3" triggers activateMatch with its MAC address.
		if (mDevice != null && TextUtils.equals("ELNERIA-S3", mDevice.getName())) {
			String mac = mDevice.getAddress();
			if (controller != null) {
                ((WeightController)controller).activateMatch(app.getUser_id(), app.getRole_id(), mac);
			}
		}
	}

	/**
	 * Broadcasts the weight-goal card (code 35) at most once per role. This needs: no goal weight,
	 * not a child, no earlier reminder, a recorded goal choice from a previous day, a stored text,
	 * and no type 22 timeline entry. Example: a choice recorded yesterday with text and no type 22
	 * entry shows the card and stores the flag.
	 */
	private void createGoalItem() {
         //有设定过目标就不提醒设定
        if (app.getCurrentRole().getGoal_weight() > 0) {
            return;
        }
         //儿童不判断
        if (app.getCurrentRole().isChildren()) {
            return;
        }
         //这人已经提醒过了
		if ((Boolean)SharedPreferenceUtils.getValue(this, "has_show_set_weight_goal_notify",
                String.valueOf(app.getCurrentRole().getRole_id()), Boolean.class)){
            return;
        }

         //这人连有没有选择过都没有选择过
		long time = (Long) SharedPreferenceUtils.getValue(this, "user-Info",
                "goal_time" + AppUtil.getApp(this).getCurrentRole().getRole_id(), Long.class);
		if (time == 0) {
			return;
		}
         //选择过的话
        long currentTime = System.currentTimeMillis();
        //选择过但是选择的时间还是今天就不提醒了
        long currentAndTimeIntervel = DateUtils
                .getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(currentTime, time);
        // An interval below one day means the choice was recorded today, so no reminder is shown
        // yet.
        if (currentAndTimeIntervel < 1) {
            return;
        }
         //走到这里说明是已经选择过而且不是今天选择的
		String huashu = (String) SharedPreferenceUtils.getValue(this, "user-Info",
                "goal_huashu" + AppUtil.getApp(this).getCurrentRole().getRole_id(), String.class);
		long count = OperationDB.queryTimeLineCountByRoleIdAndType(this, app.getCurrentRole().getRole_id(),
				22);
		if (huashu == null || huashu.equals("") || count > 0) {
			return;
		}
        DynamicDataChange.getInstance().notifyDataChange(new Integer(35));      //卡片“体重目标”
		SharedPreferenceUtils.putValue(this, "has_show_set_weight_goal_notify",
				String.valueOf(app.getCurrentRole().getRole_id()), true);
	}

	/**
	 * wifi流程测量体重失败第一次（点电子秤测体重）
	 */

	private void wifiFlowFailedOne() {
		// First Wi-Fi failure screen: it offers another try and both call links, and resets the
		// scan visuals behind the panel.
		weight_warn_layout.setVisibility(View.VISIBLE);
		weight_warn1.setText("");
		weight_warn2.setText(getString(R.string.wifi_flow_failed_remind_1));

		String str = getString(R.string.wifi_flow_failed_remind_2);
		SpannableString spanString = new SpannableString(str);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.weigh_wifi);
		ImageSpan span = new ImageSpan(this, bitmap, ImageSpan.ALIGN_BASELINE);
		// The icon replaces the one character at offsets 34 to 35 of the resource text, so that
		// string must be at least 35 characters long or setSpan throws.
		spanString.setSpan(span, 34, 35, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		wififlowFailedText.setGravity(Gravity.LEFT);
		wififlowFailedText.setText(spanString);

		weight_try.setText(getString(R.string.weight_try));
		weight_try.setVisibility(View.VISIBLE);
		weight_call1.setVisibility(View.VISIBLE);
		weight_call2.setVisibility(View.VISIBLE);
		resetSaomaoAnim();

	}

	/**
	 * wifi流程测量体重失败第二次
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
		// From now on weight_try, labelled as an acknowledgement, closes the screen instead of
		// rescanning.
		isWifiWorkflowFailed2 = true;
	}


	/**
	 * Bluetooth-only failure display; in the Wi-Fi flow it does nothing. On the first attempt it
	 * shows the warning panel with a retry label, and after a retry it shows retryLayout.
	 */
	public void noConnect() {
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

	/**
	 * Shows both warning lines and the call links, with the retry label; like the other Bluetooth
	 * failures it is skipped in the Wi-Fi flow.
	 */
	public void noConnectTwo() {
		if (!wifi_workflow) {
			weight_warn_layout.setVisibility(View.VISIBLE);
			weight_warn1.setText(getString(R.string.weight_noconnect2));
			weight_warn2.setText(getString(R.string.weight_noconnect1));
			weight_try.setText(getString(R.string.weight_try));
			weight_call1.setVisibility(View.VISIBLE);
			weight_call2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used when a Bluetooth weighing is cut off (messages 7 and 11). On the first attempt it plays
	 * the fail sound, labels weight_try as a restart and resets the scan visuals; after a retry it
	 * shows only retryLayout.
	 */
	public void weightInterrupt() {
		if (!wifi_workflow) {
			if (!isReTry) {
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
			} else {
				weight_warn_layout.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 重启扫描动画
	 */
	private void resetSaomaoAnim() {
		// end() is used rather than cancel() so that no onAnimationCancel callback fires:
		// cancelling mGoWeightAnimSet would start the scanning phase again instead of returning to
		// the prompt.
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
		// These values put every view back to where the prompt animation expects to start, undoing
		// the fades, drops and shrink from the scan phase.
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

		Animator initHead = ObjectAnimator.ofFloat(headimg, "alpha", 0, 1);
		initHead.start();
		// Passing true skips the blue circle and layout fade-in, which only belong to the first
		// entry.
		goWeight(true);
	}


	/**
	 * Close buttons leave the screen. weight_try retries in the current flow, the help views open
	 * the help or connection-problem pages, and the flow switch toggles between Wi-Fi and
	 * Bluetooth.
	 */
	@Override
	@SuppressWarnings("noinspection")
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.weight_close:
			case R.id.weight_close_ex:
			case R.id.retry_close_image:
				onBackPressed();
				if (app != null) {
					StatisticsManager.statistics(app, 50000, 50001, 1, "");
				}
				break;
			case R.id.weight_try:
				startTime = System.currentTimeMillis();
				isReTry = true;
				resetSaomaoAnim();
				if (wifi_workflow) {
					// After the second Wi-Fi failure, the same button acts as an acknowledgement
					// and closes the screen.
					if (isWifiWorkflowFailed2) {
						onBackPressed();
					} else {
						// wifi扫描失败，继续扫描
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
					}
				} else {
					// With Bluetooth off or missing, the user is asked to turn it on (request code
					// 3) instead of scanning.
					if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
						Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(intent, 3);
					} else {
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
						if (blueToothProfile != null) {
							try {
								// Scanning is started on the shared thread pool with priority 1
								// rather than on the main thread.
								PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(1) {
									@Override
									public void doSth() {
										blueToothProfile.startScanOrConnect(app.getCurrentRole());
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (weight_try != null) {
							// weight_try still holds the label set by the failure screen, so
							// comparing it tells a restart after an interruption (50002) from a
							// retry after no connection (50003).
							CharSequence item = weight_try.getText();
							if (getString(R.string.weight_restart).equals(item)) {
								StatisticsManager.statistics(app, 50000, 50002, 1, "");
							} else if (getString(R.string.weight_try).equals(item)) {
								StatisticsManager.statistics(app, 50000, 50003, 1, "");
							}
						}
					}
				}
				break;
			case R.id.retry_remind_3:
			case R.id.weight_call1:
				go2ElneriaWebViewAct();
				break;

			case R.id.retry_remind_layout:
				// 去连接帮助
				int type = 1;
				if (wifi_workflow) {
					type = 2;
				}
				IntentUtils.go2SolveConnectionProblemsActivity(this, type);
				break;
			case R.id.headimg:
				// The manual add-weight dialog is offered only when RequestEntity.appver equals
				// "h100" or isPre is set.
				if (RequestEntity.appver.equals("h100") || RequestEntity.isPre) {
					new DialogFactory(this).createAddWeightDialog(bluetoothHandler);
				}
				break;
			case R.id.use_wifi_device_workflow:
				// A flow switch starts a fresh attempt, so later failures show the first-attempt
				// panels again.
				isReTry = false;
				if (wifi_workflow) {
					handleClickUseBleflow();
				} else {
					handleClickUseWififLow();
				}
				break;
		}
	}

	/**
	 * Switches to Wi-Fi: it drops any pending Bluetooth start, stops scanning and disconnects,
	 * then runs wififlowRunnable after changeWorkFlowTime, which checks wifi_workflow again before
	 * acting.
	 */
	@SuppressWarnings("ConstantConditions")
	private void handleClickUseWififLow() {
		wifi_workflow = true;
		handler.removeCallbacks(bleflowRunnable);
		blueToothProfile.stopScan();
		blueToothProfile.disconnect();
		handler.postDelayed(wififlowRunnable, changeWorkFlowTime);
		handlerMoreUseWifiFlowTips();
		deviceNameText.setText(getString(R.string.weigh_wifi));
		useWifiWorkflowText.setText(getString(R.string.weigh_use_ble_workflow));
		useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_ble, 0, 0, 0);
	}

	/**
	 * Switches to Bluetooth: it removes both pending Wi-Fi triggers (message 4111 and
	 * wififlowRunnable) so the Wi-Fi mark cannot start, then scans after bleTime.
	 */
	@SuppressWarnings("ConstantConditions")
	private void handleClickUseBleflow() {
		wifi_workflow = false;
		handler.removeMessages(4111);
		handler.removeCallbacks(wififlowRunnable);
		handler.postDelayed(bleflowRunnable, bleTime);
		deviceNameText.setText(getString(R.string.weigh_ble));
		useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
		useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_wifi, 0, 0, 0);
	}

	/**
	 * Counts Wi-Fi switches for the main role only. The stored count is compared before it is
	 * incremented, so a stored 6 adds the tip and stores 7, and later switches do not match 6
	 * again.
	 */
	private void handlerMoreUseWifiFlowTips() {
		if (app != null && app.getMainRole() != null && app.getCurrentRole() != null) {
			if (app.getMainRole().getRole_id() == app.getCurrentRole().getRole_id()) {
				int usedCount = SharedPreferenceUtils.getUseWifiFlowCount(getApplication(), app.getCurrentRole().getRole_id());
				if (usedCount == 6) {
					addWifiBleTips(app.getCurrentRole().getRole_id());
				}
				SharedPreferenceUtils.recordUseWifiFlowCount(getApplication(), app.getCurrentRole().getRole_id(), ++usedCount);
			}
		}
	}

	private void addWifiBleTips(long role_id) {
		try {
			// A tip the user has deleted is not added again; the preference key includes role_id,
			// while the timeline row is written for the main role.
			boolean hasDelete = (boolean) SharedPreferenceUtils.getValue(getApplication(), "main_fragment",
					"is_delete_more_use_wififlow" + role_id, Boolean.class);
			ElneriaLog.i("scale","DDDD flag = " + hasDelete);
			if (hasDelete) {
				return;
			}
			TimeLineEntity tle = new TimeLineEntity();
			tle.setRole_id(app.getMainRole().getRole_id());
			// Only one type 40 timeline entry is created; its content is a JSON object with
			// description, page title and page URL, and the inserted row id is set on the entity
			// before it is broadcast.
			if (OperationDB.getTimeLineCountByType(getApplication(), tle.getRole_id(), 40) == 0) {
				JSONObject json = new JSONObject();
				json.put("description", getString(R.string.tips_more_use_wififlow));
				json.put("pageTitle", getString(R.string.title_more_use_wififlow));
				json.put("pageUrl", "https://a.scaleapp.example/app/s3lite/useWIFI.html");
				long times = System.currentTimeMillis();
				tle.setLocal_time(times);
				tle.setDate(DateUtils.changeTimeStampToFormatTime(times, "yyyyMMdd"));
				tle.setType(40);
				WaveEntity entity = new WaveEntity();
				tle.setContent(json.toString());
				long id = OperationDB.insertTimeLineIndexDB(getApplication(), tle);
				tle.setId(id);
				tle.initDynData();
				entity.setTimeLineEntity(tle);
				DynamicDataChange.getInstance().notifyDataChange(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a type 42 timeline tip for the main role when the given role has exactly one body index
	 * record, then broadcasts it like the other tips.
	 */
	private void addNewUserFirstWeightTips(long role_id) {
		if (OperationDB_BodyIndex.getBodyIndexCount(getApplicationContext(), role_id) == 1) {
			TimeLineEntity tle = new TimeLineEntity();
			tle.setRole_id(app.getMainRole().getRole_id());
			long times = System.currentTimeMillis();
			tle.setLocal_time(times);
			tle.setDate(DateUtils.changeTimeStampToFormatTime(times, "yyyyMMdd"));
			tle.setType(42);
			tle.setContent(ElneriaApplication.getContext().getString(R.string.tips_new_user_first_weigh));
			WaveEntity entity = new WaveEntity();
			long id = OperationDB.insertTimeLineIndexDB(getApplication(), tle);
			tle.setId(id);
			tle.initDynData();
			entity.setTimeLineEntity(tle);
			DynamicDataChange.getInstance().notifyDataChange(entity);
		}
	}

	/**
	 * Strips dashes from the configured number and starts a direct call intent; a missing handler
	 * activity is caught and logged.
	 */
	@SuppressWarnings("unused")
	private void callElneriaServer() {
		try {
			String tel = getString(0, R.string.call_number);
			tel = tel.replaceAll("-", "");
			Intent phoneIntent = new Intent("android.intent.action.CALL");
			phoneIntent.setData(Uri.parse("tel: " + tel));
			startActivity(phoneIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void go2ElneriaWebViewAct() {
		Intent goLoginPage = new Intent(this, ElneriaWebViewAct.class);
		goLoginPage.putExtra("indexURL", 8);
		startActivity(goLoginPage);
	}


	/**
	 * In the Wi-Fi flow the scan phase and the mark request begin when message 4111 arrives after
	 * onlyS3LiteTime.
	 */
	private void delayedSaomiaoAnim() {
		handler.sendEmptyMessageDelayed(4111, onlyS3LiteTime);
	}

	/**
	 * Asks the controller to mark the scale; the handler given to WeightController is where 4107
	 * and 4108 are handled.
	 */
	private void handlerWifiWorkFlow() {
		if (controller != null) {
            ((WeightController)controller).activeMark(app.getUser_id(), app.getRole_id());
		}
	}

	/**
	 * The timeout after a mark attempt: 15 seconds with no network, so a hopeless wait ends
	 * sooner, and 60 seconds when connected.
	 */
	private long changeTimeout() {
		long time;
		if (!NetWorkUtils.isNetworkConnected(getApplication())) {
			time = 15 * 1000;
		} else {
			time = 60 * 1000;
		}
		return time;
	}

	/**
	 * Does nothing until case 4108 has created the downloader; with no current role it requests
	 * data for role id 0.
	 */
	private void requestWeightData() {
		if (dynamicFragmentDownLoadDataClaim != null) {
			dynamicFragmentDownLoadDataClaim.dowloadBackSwithData(getApplication(),
					app.getUser_id(),
					1,
					app.getCurrentRole() != null ? app.getCurrentRole().getRole_id() : 0, false);
		}
	}

	/**
	 * In the Wi-Fi flow, enableNty is called on the controller as the screen closes.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if (wifi_workflow) {
			if (controller != null) {
                ((WeightController)controller).enableNty(app.getUser_id(), app.getRole_id());
			}
		}
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	/**
	 * Tears down the scan, detaches the model and controller, and drops every pending message and
	 * callback on the main handler so that no poll, timeout or flow switch runs after destruction.
	 */
	protected void onDestroy() {
		super.onDestroy();

		stopAnimation();
		if (blueToothProfile != null) {
			blueToothProfile.stop();
			blueToothProfile.destory();
		}
		if (this.model != null) {
			model.removeHandler();
		}
		((WeightController) controller).clearMessage();         //置空
		controller = null;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(wififlowRunnable);
		handler.removeCallbacks(bleflowRunnable);
		handler.removeMessages(9);
		// A null token removes all callbacks and messages on this handler, including 4110 and
		// 4111.
		handler.removeCallbacksAndMessages(null);
		dynamicFragmentDownLoadDataClaim = null;
	}

	/**
	 * The animators cancelled here are created in the delayed init, so checking
	 * weightLayout_animator tells whether that init ran; the media players are released inside the
	 * same branch.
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
				if (weight_3_noalpha != null) weight_3_noalpha.cancel();
				if (weight_5_noalpha != null) weight_5_noalpha.cancel();
				if (weight_4_noalpha != null) weight_4_noalpha.cancel();
				if (weight_1_noalpha != null) weight_1_noalpha.cancel();
				if (weight_2_noalpha != null) weight_2_noalpha.cancel();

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
	 * Finds the views and registers this activity as click listener for the close buttons, retry
	 * button, call link, flow switch, retry panel, retry help text and head image.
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

		// The Wi-Fi failure text, the flow switch and the retry panel are looked up here and are
		// shown or hidden later by the failure and switch code.
		wififlowFailedText = (TextView) findViewById(R.id.wifi_flow_failed_remind);
		useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
		useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
		useWifiWorkflowLayout.setOnClickListener(this);
		ModUtils.setTypeface(getApplication(), useWifiWorkflowText, "Regular.otf");

		retryLayout = (RelativeLayout) findViewById(R.id.retry_failed_layout);
		retryCloseImage = (ImageView) findViewById(R.id.retry_close_image);
		LinearLayout retryRemindLayout = (LinearLayout) findViewById(R.id.retry_remind_layout);
		TextView retryRemind1Text = (TextView) findViewById(R.id.retry_remind_text);
		retryRemind3Text = (TextView) findViewById(R.id.retry_remind_3);
		ModUtils.setTypeface(getApplication(), retryRemind1Text, "Regular.otf");
		ModUtils.setTypeface(getApplication(), retryRemind3Text, "Regular.otf");
		retryCloseImage.setOnClickListener(this);
		retryRemind3Text.setOnClickListener(this);
		retryRemindLayout.setOnClickListener(this);
		headimg.setOnClickListener(this);
	}

	/**
	 * Runs when the blue circle finishes growing: the switch is offered only to users with both
	 * device kinds, and it starts labelled for Bluetooth with an offer to use Wi-Fi.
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
	 * Picks five distinct indices into imgs, each also different from the last two values of the
	 * previous pick. Example: if the previous list ended 3, 7, no new index is 3 or 7. With nine
	 * images that leaves seven candidates for five slots, so the redraw loop always finds a free
	 * value.
	 */
	public void getRandomImg() {
		if (random == null) return;
		Random rand = new Random();
		ArrayList<Integer> nums = new ArrayList<>(5);//要生成的随机数

		int lastOne = random.size();
		for (int i = 0; i < 5; i++) {
			int num = rand.nextInt(imgs.length);
			while (nums.contains(num) || random.get(lastOne - 1) == num || random.get(lastOne - 2) == num) {
				num = rand.nextInt(imgs.length);
			}
			nums.add(num);
		}
		random.clear();
		random.addAll(nums);
	}

	/**
	 * Loads the role's avatar and builds the greeting from the hour of day, adding the remark name
	 * for roles linked to a remote user and the plain name otherwise.
	 */
	private void initHead() {
		RoleEntity entity = app.getCurrentRole();
		ModUtils.initHeadImage(mApp, headimg, entity.getHead_portrait_url(), entity.getSex());
		long time = System.currentTimeMillis();
		SimpleDateFormat dfhh = new SimpleDateFormat("H");
		Date date = new Date(time);
		int hh = Integer.parseInt(dfhh.format(date));
		ElneriaLog.i("test", "时间" + hh);
		String name = "";
		if (entity != null) {
			if (entity.getRemote_user_id() != 0) {
				name = ",  " + entity.getRemark_name();
			} else {
				name = ",  " + entity.getName();
			}
		}
		// Hours 5 to 10 map to morning, 11 to 13 to noon, 14 to 17 to afternoon, and the rest to
		// evening; for example 13:59 gives hour 13 and the noon greeting.
		if (hh >= 5 && hh < 11) {
			tv_goodmorning.setText(getString(R.string.weight_morning) + name);
		} else if (hh >= 11 && hh < 14) {
			tv_goodmorning.setText(getString(R.string.weight_noon) + name);
		} else if (hh >= 14 && hh < 18) {
			tv_goodmorning.setText(getString(R.string.weight_afternoon) + name);
		} else {
			tv_goodmorning.setText(getString(R.string.weight_evening) + name);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		model = new WeightMeasurementModel(this);
		mResultData = new Intent();
		// BluetoothManager is available from API 18; older systems use the default adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
		} else {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// The handler holds the activity only weakly, so queued Bluetooth messages do not keep a
		// closed screen in memory.
		bluetoothHandler = new BluetoothHandler(WeightingActivity.this);
		blueToothProfile = new ElneriaBlueToothProfile(this, bluetoothHandler, mBtAdapter);

		try {
			mPlayer = createMediaPlayer(R.raw.calendar);
			mFailPlayer = createMediaPlayer(R.raw.scalefail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the raw resource and copies its offset and length into the player, then closes the
	 * descriptor. The sound plays once on the ring stream and is prepared synchronously so start
	 * can play it at once; it returns null when the resource cannot be opened.
	 */
	private MediaPlayer createMediaPlayer(int resId) {
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
			if (afd != null) {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.setAudioStreamType(AudioManager.STREAM_RING);
				mp.setLooping(false);
				mp.prepare();
			} else {
				mp = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mp;
	}


	/**
	 * Fills random with five zeros first so getRandomImg has earlier values to compare against,
	 * then sets the five icon views from the chosen indices.
	 */
	private void initIcon() {
		random = new ArrayList<>(ICONCOUNT);
		int lastOne = random.size();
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
	protected void initEvents() {
	}

	/**
	 * The controller gets the Wi-Fi handler, so its results arrive there; onDestroy clears and
	 * drops it.
	 */
	@Override
	protected void initController() {
		controller = new WeightController(this, handler);
	}

	/**
	 * Prepares the success sequence started by compeleteWeight. The weight figure pops in over
	 * 1000 ms, the rings collapse after 250 ms, and the scan circle fades from 500 ms. The status
	 * text and close button fade out. The move of weight_kg and the scale of weightLayout depend
	 * on measured positions, so they are built in layout listeners.
	 */
	private void initWeightingEndAnimation() {
		PropertyValuesHolder weight_kg_holder_x = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
		PropertyValuesHolder weight_kg_holder_y = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
		PropertyValuesHolder weight_kg_holder3 = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 1.0f);
		weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, weight_kg_holder_x, weight_kg_holder_y,
				weight_kg_holder3);
		weight_kg_animator.setDuration(1000);

		PropertyValuesHolder weight_round_holder1 = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 0f);
		PropertyValuesHolder weight_round_holder2 = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 0f);

		weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(
				weight_ring, weight_round_holder1, weight_round_holder2);

		PropertyValuesHolder weight_round_holder3 = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 0);
		PropertyValuesHolder weight_round_holder4 = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 0);
		weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(
				weight_ring_inner, weight_round_holder3, weight_round_holder4);
		weight_ring_inner_animator.setDuration(250);
		weight_ring_animator.setDuration(500);
		weight_ring_inner_animator.setStartDelay(250);
		weight_ring_animator.setStartDelay(250);
		/*
		 *扫描动画退出，使用alpha渐隐
		 */
		PropertyValuesHolder weight_saomiao_holder = PropertyValuesHolder.ofFloat("alpha", 1, 0);

		// Its end listener continues the sequence, so this fade has to be started for the screen
		// to finish.
		weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle,weight_saomiao_holder);
		weight_saomiao_animator.setDuration(600);
		weight_saomiao_animator.setStartDelay(500);
		weight_saomiao_animator.addListener(mSaomiaoEndListener);

		PropertyValuesHolder weight_lianjie_holder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(
				tv_lianjie, weight_lianjie_holder);
		tv_lianjie_animator.setDuration(125);
		tv_lianjie_animator.setStartDelay(250);

		PropertyValuesHolder close_holder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(
				weight_close, close_holder);
		weight_close_animator.setDuration(500);

		weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once, so the translation target is measured once, using hasLocalMatch
				// as it stands at that first layout pass.
				weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Rect rect = new Rect();
				weight_kg.getGlobalVisibleRect(rect);
				int preMargin_Top = (Integer) SharedPreferenceUtils.getValue(WeightingActivity.this,
						"user-Info", "margintop", Integer.class);
				int hitePix = 0;
				// Below API 19 the status bar height is added, as the stored margin is measured
				// from a different origin there.
				if (Build.VERSION.SDK_INT >= 19) {
					hitePix = 0;
				} else {
					hitePix = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
				}
				PropertyValuesHolder weight_kg_holder_5 = PropertyValuesHolder.ofFloat(
						"alpha", 1.0f, 0.5f);

				weight_kg_AlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, weight_kg_holder_5);
				weight_kg_AlphaAnimator.setDuration(600);
				weight_kg_AlphaAnimator.setStartDelay(500);

				// Moves weight_kg so its top lands on the stored margintop. Example: margintop 300
				// and a measured top of 900 on API 19 or later give a translation of -600 pixels;
				// with a local match it stays put.
				PropertyValuesHolder weight_kg_holder4 = PropertyValuesHolder.ofFloat(
						"translationY", 0f, hasLocalMatch ? 0 : (preMargin_Top - rect.top + hitePix));
				weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(
						weight_kg, weight_kg_holder4);
				weight_kg_translationYanimator.setDuration(600);
				weight_kg_translationYanimator.setStartDelay(500);
				weight_kg_translationYanimator.setInterpolator(mInterpolator);
				weight_kg_translationYanimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// A local match hands the record to LocalMatchHandlerActivity and
						// broadcasts code 58; otherwise code 25 is broadcast. Both close this
						// screen with no extra transition.
						if (hasLocalMatch && timeLine != null) {
							Intent intent = new Intent(WeightingActivity.this, LocalMatchHandlerActivity.class);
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
		PropertyValuesHolder weightLayout_holder_5 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
		weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout, weightLayout_holder_5);
		weightLayout_animator.setDuration(200);
		weightLayout_animator.setStartDelay(900);
		weightLayout_animator.setInterpolator(mInterpolator);
		// This listener is not removed, so the scale is rebuilt on each layout pass: the Y factor
		// is the stored mdyn_rl_height over the layout's current height. For example 400 / 1600
		// gives 0.25, shrinking the layout to a quarter and keeping it there.
		weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				float alphaY = (float) ((Integer) SharedPreferenceUtils.getValue(WeightingActivity.this,
						"user-Info", "mdyn_rl_height", Integer.class))
						/ weightLayout.getHeight();
				weightLayoutScale = new ScaleAnimation(1, 1, 1, alphaY);
				weightLayoutScale.setInterpolator(mInterpolator);
				weightLayoutScale.setStartOffset(500);
				weightLayoutScale.setDuration(600);
				weightLayoutScale.setFillAfter(true);
			}
		});
	}

	/**
	 * Builds the intro: the blue circle grows, the layout fades in, and the prompt text and dot
	 * bob up and down.
	 */
	private void initAnimation() {
		int width = ModUtils.dip2px(this, 20);
		int hite = getWindowManager().getDefaultDisplay().getHeight();
		// The scale factor is twice the screen height over 20 dp, so the circle ends up larger
		// than the screen. Example: a height of 1920 px and 20 dp of 60 px give a factor of 64.
		float alphaY = (float) (hite * 2) / width;
		PropertyValuesHolder blueBackground1 = PropertyValuesHolder.ofFloat(
				"scaleX", 0f, alphaY);
		PropertyValuesHolder blueBackground2 = PropertyValuesHolder.ofFloat(
				"scaleY", 0f, alphaY);
		blueCycleAnimator = ObjectAnimator.ofPropertyValuesHolder(blueCycle,
				blueBackground1, blueBackground2);
		blueCycleAnimator.setDuration(300);
		blueCycleAnimator.setInterpolator(new AccelerateInterpolator());
		blueCycleAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				handlerChangeFlowShow();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Fades the layout from 0 to 0.2 and then to 1 over 300 ms, after a 75 ms delay.
		weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout, "alpha", new float[]{
				0, 0.2f, 1.0f});
		weightLayoutAnimator.setDuration(300);
		weightLayoutAnimator.setStartDelay(75);

		float temp1 = tv_go_weight.getTranslationY();
		float temp2 = tv_dian.getTranslationY();
		float deltaY = 10;
		// Both views share one holder moving from -20 to +20 pixels and back without end, so the
		// set only stops when cancelled or ended.
		PropertyValuesHolder pvhTy1 = PropertyValuesHolder.ofFloat("translationY", -2 * deltaY, 2 * deltaY);
		ObjectAnimator wgAnimator = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, pvhTy1);
		ObjectAnimator tdAnimator = ObjectAnimator.ofPropertyValuesHolder(tv_dian, pvhTy1);
		wgAnimator.setRepeatMode(ValueAnimator.REVERSE);
		tdAnimator.setRepeatMode(ValueAnimator.REVERSE);
		wgAnimator.setRepeatCount(ValueAnimator.INFINITE);
		tdAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mGoWeightAnimSet = new AnimatorSet();
		mGoWeightAnimSet.play(wgAnimator).with(tdAnimator);
		// The set's duration is applied to both children, giving a 600 ms swing in each direction.
		mGoWeightAnimSet.setDuration(600);
		mGoWeightAnimSet.addListener(onCancelListener);
	}

	/**
	 * Cancelling the prompt set calls onAnimationCancel and then onAnimationEnd, so a cancel both
	 * starts the scan phase and hides the blue circle; ending the set from resetSaomaoAnim only
	 * hides the circle.
	 */
	Animator.AnimatorListener onCancelListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationEnd(Animator arg0) {
			blueCycle.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
			SuperPropertiesUtils.staticsStartWeighting(mApp.clickFragment + 1);
			// The prompt text and dot fall from wherever the bob left them to 100 pixels down as
			// they fade.
			PropertyValuesHolder pvhTg1 = PropertyValuesHolder.ofFloat ("translationY", tv_go_weight.getTranslationY(), 100);
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
			tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, pvhTg1, alpha);
			tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(tv_dian, pvhTg1, alpha);
			PropertyValuesHolder iv_cheng_x = PropertyValuesHolder.ofFloat ("scaleX", 1, 0);
			PropertyValuesHolder iv_cheng_y = PropertyValuesHolder.ofFloat ("scaleY", 1, 0);
			// The scale icon shrinks and rises 60 dp while fading out, starting after 500 ms; head
			// and greeting fade at 600 ms.
			PropertyValuesHolder iv_cheng_ty = PropertyValuesHolder.ofFloat ("translationY", 0, -ModUtils.dip2px(WeightingActivity.this, 60));
			PropertyValuesHolder iv_cheng_alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
			iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng, iv_cheng_x, iv_cheng_y, iv_cheng_ty, iv_cheng_alpha);
			iv_cheng_Holder.setStartDelay(500);
			headimg_ofalpha = ObjectAnimator.ofPropertyValuesHolder(headimg, iv_cheng_alpha);
			tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, iv_cheng_alpha);
			headimg_ofalpha.setStartDelay(600);
			tv_goodmorning_ofalpha.setStartDelay(600);
			alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			PropertyValuesHolder saoMiaoAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			// The scan circle fades in after 700 ms while weightingHelp starts its own scan
			// animation.
			weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, saoMiaoAlpha);   //alpha动画
			weight_saomiao_alpha.setDuration(1000);
			weight_saomiao_alpha.setStartDelay(700);
			startAnimation();

			PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0, 360);
			PropertyValuesHolder alpha_tvlianjie = PropertyValuesHolder.ofFloat("alpha", 0, 1);
			tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(
					tv_lianjie, alpha_tvlianjie);
			tv_lianjie_anim.setStartDelay(1200);
			tv_lianjie_anim.setDuration(300);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(tv_go_weight_endSet, tv_dian_endSet, iv_cheng_Holder, headimg_ofalpha, tv_goodmorning_ofalpha,
					tv_lianjie_anim);
			// The set's duration overrides each child's own, so tv_lianjie_anim runs 1000 ms
			// instead of 300; start delays are kept.
			animatorSet.setDuration(1000);
			animatorSet.start();
			weight_saomiao_alpha.start();
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {

		}

		@Override
		public void onAnimationStart(Animator arg0) {

		}
	};


	/**
	 * Reports the outcome of one weigh-in. Device type and model come from the device record
	 * matched by MAC and are empty strings when none is found. The elapsed time is in whole
	 * seconds since startTime: 12,345 ms gives 12.
	 */
	private void statisc(boolean isSuccess, int errorCode, String errorMessage, String mac, String type){
		final String model; //设备型号
		final String encrypt;//设备类型
		long main_roleId = mApp.getUserId_2();
		long role_id = mApp.getRoleId();
		long lossTime = (System.currentTimeMillis() - startTime)/1000 ;//流失时长，取秒值
		Latin_mac_record_entity mac_entity = OperationDB_Latin_record.selectLatin_mac_recordByMac(getApplicationContext(), main_roleId, mac);
		if (mac_entity != null){
            encrypt = SuperPropertiesUtils.getDeviceTypeName(mac_entity.getAttendMode());
            model = String.valueOf(mac_entity.getLatin_model());
		}else {
            encrypt = "";
            model = "";
		}
        SuperPropertiesUtils.staticsWeighting(
                isSuccess,
                errorCode,
                errorMessage,
                mac,
                NumUtils.getWeightUnit(getApplicationContext(), main_roleId, role_id),
                type,
                encrypt,
                model,
                lossTime
        );
	}

	/**
	 * Runs after the scan circle has faded. It stops the scan rotation and starts the weight move,
	 * whose end closes the screen. Without a local match the layout fades and shrinks; with one,
	 * the figure only dims to half.
	 */
	Animator.AnimatorListener mSaomiaoEndListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			stopAnimation();
			// Null only before the layout pass that builds it, in which case the closing
			// animations are not started.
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
	 * Every finish uses the slide-down exit transition, including the ones called from animation
	 * end listeners.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	@Override
	protected void setTitle() {

	}

	/**
	 * Receives Bluetooth results. It holds the activity weakly and returns when it has been
	 * collected, so late messages cannot touch a destroyed screen.
	 */
	static class BluetoothHandler extends Handler {
		WeakReference<WeightingActivity> mHandlerActivityRef;

		public BluetoothHandler(WeightingActivity activity) {
			mHandlerActivityRef = new WeakReference<>(activity);
		}

		@SuppressWarnings("incomplete-switch")
		@Override
		public void handleMessage(Message msg) {
			ElneriaLog.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   " + mHandlerActivityRef.get());
			if (mHandlerActivityRef == null) {
				return;
			}
			if (mHandlerActivityRef.get() == null) {
				return;
			}
			switch (msg.what) {
				case 401:
					ElneriaLog.e("reset", "恢复摇一摇 BLUETOOTH_RESET");
					break;
				// New-style success: a null payload is treated as a lost connection, queuing
				// message 7 after 3 s and stopping the profile.
				case 512:
					mHandlerActivityRef.get().statisc(true, 0, "", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS_NEW\r\n");
					}
					if (msg != null && msg.obj != null) {
						BodyIndexEntity entity2Return = (BodyIndexEntity) msg.obj;

						TimeLineEntity tle = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(),
								entity2Return);
						WeightingNewWegihtEntity weightingEntity = new WeightingNewWegihtEntity();
						weightingEntity.setFromWeigh(true);
						weightingEntity.setTimeLineEntity(tle);
						// Any record type other than 0 is handled as a local match, and then the
						// new body is not broadcast.
						hasLocalMatch = tle.getType() == 0 ? false : true;
						if (!hasLocalMatch) {
							weightingEntity.setNewBody(entity2Return);
							DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
							DynamicDataChange.getInstance().notifyDataChange(weightingEntity);
						}
						try {
							ElneriaLog.i("weigh", "weighting weight = " + weightingEntity.getNewBody().getWeight());
						}catch (Exception e){
							e.printStackTrace();
						}
						mHandlerActivityRef.get().timeLine = tle;
						mHandlerActivityRef.get().compeleteWeight(entity2Return.getWeight());
					} else {
						// 蓝牙连接失败，
						ElneriaLog.i("ble", "connectionLost666666666");
						sendEmptyMessageDelayed(7, 3000);
						mHandlerActivityRef.get().blueToothProfile.stop();
					}
					break;
				// Older success message: it also stops the profile 2 s later and sends 401 after 4
				// s; an empty payload is handled like a lost connection.
				case 511:
					mHandlerActivityRef.get().statisc(true, 0, "", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS\r\n");
					}
					if (msg != null && msg.obj != null) {
						BodyIndexEntity entity = (BodyIndexEntity) msg.obj;
						ElneriaLog.e("debug", "称重成功 " + entity);
						TimeLineEntity tle = mHandlerActivityRef.get().model.getEncapsulationBodyIndex(mHandlerActivityRef.get(),
								entity);
						WeightingNewWegihtEntity weightingEntity = new WeightingNewWegihtEntity();
						weightingEntity.setFromWeigh(true);
						weightingEntity.setTimeLineEntity(tle);
						hasLocalMatch = tle.getType() == 0 ? false : true;
						if (!hasLocalMatch) {
							weightingEntity.setNewBody(entity);
							DynamicDataChange.getInstance().notifyDataChange(new Integer(26));
							DynamicDataChange.getInstance().notifyDataChange(weightingEntity);
						}
						mHandlerActivityRef.get().timeLine = tle;
						mHandlerActivityRef.get().compeleteWeight(entity.getWeight());
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
									ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),
											"yyyyMMdd HH:mm:ss")
											+ "   DynamicFragement: active stop\r\n");
								}
								if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().blueToothProfile != null) {
									mHandlerActivityRef.get().blueToothProfile.stop();
								}

							}
						}, 2000);
						sendEmptyMessageDelayed(401, 4000);
					} else {
						// 蓝牙连接失败，
						sendEmptyMessageDelayed(7, 3000);
						if (mHandlerActivityRef.get().blueToothProfile != null) {
							mHandlerActivityRef.get().blueToothProfile.stop();
						}

					}
					break;
				// Weighing interrupted: it reports error 402 and shows the interruption panel, as
				// for message 7.
				case 11:
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end\r\n");
					}
					sendEmptyMessageDelayed(401, 1000);
					mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					mHandlerActivityRef.get().weightInterrupt();
					break;
				// Connected: the device is stored for statistics and matching, and cancelling the
				// prompt starts the scan visuals.
				case 405:
					if (msg != null) {
						mDevice = (BluetoothDevice) msg.obj;
					}
					mHandlerActivityRef.get().changeBleText();
					mHandlerActivityRef.get().cancelGoWeightAnimSet();
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
					}
					break;
                // The same number as the data message in the Wi-Fi handler, but this handler
                // treats it as Bluetooth not supported, showing the no-connection panel and a
                // toast.
                case 9:
					mHandlerActivityRef.get().statisc(false, 403, "设备不支持", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
                    mHandlerActivityRef.get().noConnect();
                    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE\r\n");
                    }
                    sendEmptyMessageDelayed(401, 1000);
                    ElneriaToast.showToast(mHandlerActivityRef.get(), mHandlerActivityRef.get().getString(R.string.notice16));
                    break;

				// Scan timeout and connection failure (below) both show the no-connection panel
				// and differ only in the reported error code.
				case 406:
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
					}
					ElneriaLog.e("reset", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
					mHandlerActivityRef.get().noConnect();
					mHandlerActivityRef.get().statisc(false, 405, "扫描超时", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					break;
				case 6:
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_FAILD\r\n");
					}
					ElneriaLog.e("reset", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
					mHandlerActivityRef.get().noConnect();
					mHandlerActivityRef.get().statisc(false, 406, "连接失败", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					break;
				case 7:
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_LOST\r\n");
					}
					sendEmptyMessageDelayed(401, 1000);
					mHandlerActivityRef.get().statisc(false, 402, "蓝牙断开", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					mHandlerActivityRef.get().weightInterrupt();
					break;
				// Bluetooth error: the adapter is turned off and turned on again 2 s later, and
				// after 3 s message 7 reports the weighing as interrupted.
				case 8:
					mHandlerActivityRef.get().statisc(false, 407, "蓝牙错误", mDevice != null ? mDevice.getAddress() : "", "蓝牙称重");
					mHandlerActivityRef.get().noConnect();
					if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
						ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt\r\n");
					}
					mHandlerActivityRef.get().mBtAdapter.disable();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
								ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: open bt...\r\n");
							}
							if (mHandlerActivityRef.get() != null && mHandlerActivityRef.get().mBtAdapter != null)
								mHandlerActivityRef.get().mBtAdapter.enable();
						}
					}, 2000);
					sendEmptyMessageDelayed(7, 3000);
					mHandlerActivityRef.get().blueToothProfile.stop();
					break;
			}
		}
	}

	/**
	 * Posted after changeWorkFlowTime; it checks the flag again so that it does nothing if the
	 * flow is no longer Wi-Fi when it runs.
	 */
	private class WifiFlowRunnable implements Runnable {
		@Override
		public void run() {
			if (wifi_workflow) {
				useWifiWorkflowLayout.setVisibility(View.GONE);
				((TextView) tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
				cancelGoWeightAnimSet();
				handlerWifiWorkFlow();
			}
		}
	}

	/**
	 * Posted after bleTime on a switch to Bluetooth; it scans only if the flow is still Bluetooth
	 * when it runs.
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
	 * One poll of the downloaded data, posted by case 9 when the last response came quickly.
	 */
	private class RequestRunnable implements Runnable {
		@Override
		public void run() {
			requestWeightData();
		}
	}
}
