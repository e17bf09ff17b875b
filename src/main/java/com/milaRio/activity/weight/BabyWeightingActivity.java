/*
 * Runs a two-step baby weighing on a body scale. A first reading is taken while the baby is held,
 * then the adult is weighed alone, and the absolute difference becomes the baby's weight. Readings
 * come from one of two workflows. In the Bluetooth workflow, ElneriaBlueToothProfile posts
 * connection and reading messages to BluetoothHandler. In the network workflow, WeightController
 * activates a mark and the main handler polls BabyModel until a reading stamped after the mark
 * arrives or a timeout fires. Both paths end in weightSuccessSecond, which checks the difference
 * and either uploads it or shows an error screen. An endless intro animation runs until it is
 * cancelled; its cancel listener starts the scanning animation, and resetSaomaoAnim puts the intro
 * back for retries.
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
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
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
import com.milaRio.bluetoothscan.ElneriaBlueToothProfile;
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

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class BabyWeightingActivity extends ElneriaActivity implements View.OnClickListener {

	/**
	 * Intent extra key, set to true in the result only when the accepted weight came from the
	 * network workflow.
	 */
	public static final String TYPE_WIFIFLOW = "TYPE_WIFIFLOW";
	/**
	 * Message code posted 10 s after a first reading; if no second reading removes it first, the
	 * measurement is restarted for the second step.
	 */
	public static final int DELAY_SECOND_WEIGHTING = 1001;

	/**
	 * Static, so the last connected device outlives the instance. BluetoothHandler sets it on a
	 * 405 message; statistics and the device-name checks read it.
	 */
	private static BluetoothDevice mDevice;

	private WeightMeasurementModel model;
	private BaseController controller;
	private Intent mResultData;
	private BluetoothAdapter mBtAdapter;

	private View blueCycle;
	private RelativeLayout weightLayout;
	private TextView tv_go_weight;
	private View tv_dian;
	private View iv_cheng;
	private TextView tv_goodmorning;
    private View weight_ring;
    private View weight_ring_inner;
    private TextView weight_kg;
    
    
    private View tv_lianjie;
    private View weight_ring_rl;
	
	private RelativeLayout useWifiWorkflowLayout;
	/**用户点击使用那种工作流**/
	private TextView useWifiWorkflowText;

	/** 体脂称信息 */
	private BodyIndexEntity wifiBodyIndexEntity;
	/**
	 * First reading of the Bluetooth workflow, like wifiBodyIndexEntity for the network one. Null
	 * means the next reading is a first one; non-null means the next reading is the second.
	 */
	private BodyIndexEntity bleBodyIndexEntity;
	/**
	 * initBle builds a new one each time, so every resetConnect swaps in a fresh handler and
	 * profile pair.
	 */
	private BluetoothHandler bluetoothHandler;
    private ElneriaBlueToothProfile blueToothProfile;
    
    
    /**
     * Icons drawn per call to getRandomImg. It must stay at most imgs.length minus two, because up
     * to two indexes are excluded and the draw needs that many distinct values to finish.
     */
    private static final int ICONCOUNT = 5;
    private int[] imgs = new int[]{R.drawable.weight_bmi,R.drawable.weight_danbaizhi,R.drawable.weight_guliang,R.drawable.weight_jichudaixie,
			   R.drawable.weight_jirou,R.drawable.weight_neizang,R.drawable.weight_shuifen,R.drawable.weight_tizhong,
			   R.drawable.weight_zhifang};
    private ImageView weight_1;
    private ImageView weight_2;
    private ImageView weight_3;
    private ImageView weight_4;
    private ImageView weight_5;
    
    private TextView weight_try;
    
    private ImageView weight_close;
    private ImageView weight_close_ex;
    /**
     * Icon indexes from the last draw. getRandomImg reads its last two entries, so it must hold at
     * least two values before a draw.
     */
    private ArrayList<Integer> random;
    
    private boolean isHasS3Lite = false;
    private boolean isHasOther = false;
    /**
     * Chosen in onCreate and flipped by the workflow switch. The delayed runnables check it again,
     * so a post left over from before a switch does nothing.
     */
    private boolean wifi_workflow = false;//true标识使用wifi工作流 
    
    private ElneriaApplication app;
    
    private MediaPlayer mPlayer;
    
    private MediaPlayer mFailPlayer;
    
    /**
     * True from a successful mark (4108) until a mark failure, a timeout or a switch to Bluetooth;
     * readings that arrive while it is false are dropped.
     */
    private boolean isMark = false;
    
	/**
	 * Kept as fields so the exact same objects can be removed from handler on a workflow switch
	 * and in onDestroy.
	 */
	private RequestRunnable runnable = new RequestRunnable();
	private WifiFlowRunnable wififlowRunnable = new WifiFlowRunnable();
	private BleFlowRunnable bleflowRunnable = new BleFlowRunnable();
	/**
	 * bleTime is also the delay before onCreate starts either workflow.
	 */
	private long bleTime = 500;			//只有蓝牙工作流开始时间
	private long onlyS3LiteTime = 1500;	//只有恒重工作流开始时间
	private long changeWorkFlowTime = 2000;	//切换工作流开始时间
	private DynamicFragmentDownLoadDataClaim dynamicFragmentDownLoadDataClaim;
	private AnimatorSet mGoWeightAnimSet;
	private AccelerateDecelerateInterpolator mInterpolator;
	private ObjectAnimator blueCycleAnimator;
	private ObjectAnimator weightLayoutAnimator;
	private ObjectAnimator tv_go_weight_endSet;
	private ObjectAnimator tv_dian_endSet;
	private ObjectAnimator tv_lianjie_anim;
	private ObjectAnimator tv_lianjie_animator;
	private ObjectAnimator weight_kg_animator;
	private ObjectAnimator weight_ring_inner_animator;
	private ObjectAnimator weight_ring_animator;
	private ObjectAnimator weight_saomiao_animator;
	protected ObjectAnimator weight_kg_translationYanimator;
	private ObjectAnimator weightLayout_animator;
	private ObjectAnimator weight_close_animator;
	private ObjectAnimator iv_cheng_Holder;
	private ObjectAnimator tv_goodmorning_ofalpha;
	private ObjectAnimator rotation_anim;
	private ObjectAnimator weight_1_noalpha;
	private ObjectAnimator weight_2_noalpha;
	private ObjectAnimator weight_3_noalpha;
	private ObjectAnimator weight_4_noalpha;
	private ObjectAnimator weight_5_noalpha;
	
	private ObjectAnimator weight_1_alpha;
	private ObjectAnimator weight_2_alpha;
	private ObjectAnimator weight_3_alpha;
	private ObjectAnimator weight_4_alpha;
	private ObjectAnimator weight_5_alpha;
	private ObjectAnimator rl_saomiao_animator;
	private PedometerCircle2 toolPedometerCircle;
	/**
	 * Measurement start in ms, reset on each retry; statisc reports the whole seconds elapsed
	 * since it.
	 */
	private long startTime;
	private ScaleAnimation weightLayoutScale;
	private ObjectAnimator weight_kg_AlphaAnimator;
	private boolean isReTry;

	/**
	 * Kinds passed to recordFail; each maps to one statistics code for a failure in step one and
	 * another for a failure in step two.
	 */
	private static final int fail_Show = 1;
	private static final int fail_close = 2;
	private static final int fail_try = 3;
	private WeightingHelp weightingHelp;
	private View weight_saomiao;
	private ObjectAnimator weight_saomiao_alpha;
	/**
	 * Local time of the active mark. Only readings with local_time at or after it are accepted, so
	 * data from before the mark is ignored.
	 */
	private long markTime;
	private View weight_warn_layout;
	/**
	 * Static and reset to false in onCreate. When true, the weight text stays in place and the end
	 * of the slide opens LocalMatchHandlerActivity instead of closing.
	 */
	private static boolean hasLocalMatch;
	private TimeLineEntity timeLine;
	
    /**
     * Main-thread handler, also given to WeightController and BabyModel. Polled readings, mark
     * replies, the mark timeout, the delayed second weighing and the delayed mark start all arrive
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Cases 9 and 10 both carry polled readings and are handled alike.
            case 9:
            case 10:
                if (!isMark) {//等待已结束，忽略迟到的数据
                    break;
                }
                if (msg != null && msg.obj instanceof BabyModel.BabyWeightEntity) {
                    BabyModel.BabyWeightEntity babyWeightEntity = (BabyModel.BabyWeightEntity) msg.obj;
                    // Takes the first entry in list order whose local_time is at or after
                    // markTime. Removing queued 9 and 10 first keeps replies already in the queue
                    // from being handled after this success.
                    if(babyWeightEntity.getBodyIndexEntities() != null && babyWeightEntity.getBodyIndexEntities().size() > 0) {
						ArrayList<BodyIndexEntity> bodyIndexEntities = babyWeightEntity.getBodyIndexEntities();
						for (int i = 0; i < bodyIndexEntities.size(); i++) {
							BodyIndexEntity bodyIndexEntity = bodyIndexEntities.get(i);
							if(bodyIndexEntity.getLocal_time() >= markTime) {
								handler.removeMessages(9);
								handler.removeMessages(10);
								handleWifiFlowWeightSucceed(bodyIndexEntity,babyWeightEntity);
								return;
							}
						}
					}
                }

                    if (BabyModel.responseTime - BabyModel.requestTime >= 5000) {//阻塞5s后没有拉取到数据，再主动重新拉取
                        requestWeightData();
                    }else{
                        // A quicker empty response is re-polled through runnable after 4 s.
                        // Polling goes on until a match arrives, 4110 fires, or a switch to
                        // Bluetooth removes it.
                        handler.postDelayed(runnable, 1000 * 4);
						
                    }
                break;
            case 4107://打点失败
                // Clearing isMark sends any late reading into the early break above.
                isMark = false;
                // Any pending timeout is dropped, since the failure screen is shown here.
                handler.removeMessages(4110);
                statisc(false,401 ,"打点失败","","打点称重");
                showDisconnectLayout();// 显示失败界面
                break;
            case 4108://激活打点成功
                isMark = true;
                // Uses the mark time carried in the reply when present, otherwise the local clock.
                markTime = msg.obj == null?System.currentTimeMillis():(Long)msg.obj;
                requestWeightData();
                // Arms the poll timeout: changeTimeout gives 60 s with a network connection and 15
                // s without.
                handler.sendEmptyMessageDelayed(4110, changeTimeout());
                break;
            case 4110://拉取数据超时，认为称重失败
                // Removes every pending poll so no reading can succeed after the failure screen
                // appears.
                isMark = false;
                handler.removeMessages(9);
                handler.removeMessages(10);
                handler.removeCallbacks(runnable);
                statisc(false,400 ,"拉取数据超时","","打点称重");
                showDisconnectLayout();// 显示失败界面
                break;
            case DELAY_SECOND_WEIGHTING://10s后如果还没进行第二次称重，则开启称重延时流程
                // Hides the first-reading card and restarts the active workflow. The first reading
                // stays stored, so the next reading counts as the second.
                findViewById(R.id.weight_layout_success_one).setVisibility(View.GONE);
                BabyModel.playSound(BabyWeightingActivity.this,2);//延时开始称重的时候播放声音
                recordOther(250011);
                if(wifi_workflow){//wifi工作流重新打点
                    ((TextView)tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
                    cancelGoWeightAnimSet();
                    activeMark();
                }else{//蓝牙工作流重新连接
                    resetConnect();
                }
                break;
			// Sent by delayedSaomiaoAnim. Cancelling the intro set makes onCancelListener start
			// the scanning animation before the mark is requested.
			case 4111:
				((TextView)tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
				cancelGoWeightAnimSet();
				activeMark();
				break;
            }
        }
    };

	/**
	 * 初始化数据
	 * */
	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// Builds the model, the Bluetooth stack and both sound players. An exception while
		// creating the players is printed, and a player may then stay null; later uses check for
		// null.
		model = new WeightMeasurementModel(this);
		mResultData = new Intent();
		
		initBle();
		
		
		try {
			mPlayer = createMediaPlayer(R.raw.calendar);
			mFailPlayer = createMediaPlayer(R.raw.scalefail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the adapter from BluetoothManager on API 18 and later, or the static default before
	 * that, then wraps it with a new BluetoothHandler and profile. resetConnect calls this again
	 * to get a fresh stack.
	 */
	void initBle() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final BluetoothManager bluetoothManager =
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBtAdapter = bluetoothManager.getAdapter();
		} else {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		bluetoothHandler = new BluetoothHandler(this);
		blueToothProfile = new ElneriaBlueToothProfile(this, bluetoothHandler, mBtAdapter);
	}

	/**
	 * Loads a raw resource into a prepared, non-looping player on the ring stream. Returns null
	 * when the resource has no file descriptor; on IOException it prints the exception and returns
	 * the player as built so far.
	 */
	private MediaPlayer createMediaPlayer(int resid) {
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor afd = getResources().openRawResourceFd(resid);
			if (null == afd) {
				return null;
			}
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// setDataSource leaves closing the descriptor to the caller, which may do so once the
			// call returns.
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
     * Seeds random with five zeros so getRandomImg can read its last two entries, then shows the
     * draw in the five icon views. Because of that seed, the first draw never uses imgs[0].
     */
    private void initIcon() {
		random = new ArrayList<Integer>(ICONCOUNT);
		for (int i = 0,n = random.size(); i < ICONCOUNT; i++) {
			random.add(0);
		}
		//随机生成图标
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

	/**
	 * Asks WeightController to activate a mark, passing type 2 once a first network reading is
	 * held and 1 otherwise. The handler's 4107 and 4108 branches take the reply.
	 */
	private void activeMark() {
		if(controller != null){
			int type = wifiBodyIndexEntity != null ? 2 : 1;
			((WeightController)controller).activeMark(app.getUser_id(), app.getRole_id(), type);
		}
	}

	/**
	 * Mark timeout in ms: 60000 with a network connection, 15000 without.
	 */
	private long changeTimeout(){
		return NetWorkUtils.isNetworkConnected(BabyWeightingActivity.this.getApplication()) ? 1000 * 60L : 15000L;
	}

 	/**
 	 * Requests readings with the same type rule as activeMark; replies come back to handler as 9
 	 * or 10.
 	 */
 	private void requestWeightData(){
		int type = wifiBodyIndexEntity != null ? 2 : 1;
 		BabyModel.getBabyWeight(getApplication(), handler, type);
	}
	
	/**
	 * Builds the result-screen animators: the weight text grows and fades in over 1 s, the rings
	 * shrink, and the scanning circle, connection text and close icon fade out. The slide and the
	 * card scale depend on measured positions, so they are built inside layout listeners. Until
	 * weight_kg is first laid out, weight_kg_translationYanimator stays null.
	 */
	private void initWeightingEndAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        weight_kg_animator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, scaleX, scaleY,alpha);
        weight_kg_animator.setDuration(1000);
        
        PropertyValuesHolder scaleX_1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder scaleY_1 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        
        weight_ring_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring, scaleX_1, scaleY_1);
        
        PropertyValuesHolder scaleX_2 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder scaleY_2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        
        weight_ring_inner_animator = ObjectAnimator.ofPropertyValuesHolder(weight_ring_inner, scaleX_2, scaleY_2);
        
        weight_ring_inner_animator.setDuration(250);
        weight_ring_animator.setDuration(500);
        // Both rings wait 250 ms; the inner one then finishes at 500 ms and the outer one at 750
        // ms.
        weight_ring_inner_animator.setStartDelay(250);
        weight_ring_animator.setStartDelay(250);
        
        PropertyValuesHolder alpha_3 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        
        weight_saomiao_animator = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha_3);
        weight_saomiao_animator.setDuration(600);
        weight_saomiao_animator.setStartDelay(500);
        
        PropertyValuesHolder alpha_5 = PropertyValuesHolder.ofFloat("alpha",1,0);
        tv_lianjie_animator = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, alpha_5);
        tv_lianjie_animator.setDuration(125);
        tv_lianjie_animator.setStartDelay(250);
        
        PropertyValuesHolder alpha_6 = PropertyValuesHolder.ofFloat("alpha",1,0);
        weight_close_animator = ObjectAnimator.ofPropertyValuesHolder(weight_close, alpha_6);
        weight_close_animator.setDuration(500);
        
        
        
        // One-shot listener: it removes itself first, so the slide distance comes from the first
        // layout only.
        weight_kg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				//移除监听
				weight_kg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				 Rect rect = new Rect();
				 weight_kg.getGlobalVisibleRect(rect);
				
				// The offset is 0 on KitKat and later, and the status bar height before that.
				int unit = 30;
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					unit = 0;
				}else {
					unit = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
				}
				
				// The stored "margintop" is the target top, and the slide distance is margintop −
				// rect.top + unit. Example: margintop 300, rect.top 900 and unit 0 give −600,
				// moving the text 600 px up. With a local match the distance is 0.
				int margintop = (int) SharedPreferenceUtils.getValue(BabyWeightingActivity.this, "user-Info", "margintop",Integer.class);
				int startPos = margintop;
				int targetPos = rect.top;
					
				PropertyValuesHolder alpha_4 = PropertyValuesHolder.ofFloat("alpha",1,0.5f);
		        weight_kg_AlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, alpha_4);
		        weight_kg_AlphaAnimator.setDuration(600);
		        weight_kg_AlphaAnimator.setStartDelay(500);
				
		        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY",0,hasLocalMatch?0:(startPos - targetPos + unit));
		        weight_kg_translationYanimator = ObjectAnimator.ofPropertyValuesHolder(weight_kg, translationY);
		        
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
					
					// Without a local match, or without timeLine, it notifies change 25 and
					// closes. With one, it opens LocalMatchHandlerActivity with the timeline id
					// and match entity, closes, and notifies change 58.
					@Override
					public void onAnimationEnd(Animator animation) {
						if (!hasLocalMatch || timeLine == null) {
							DynamicDataChange.getInstance().notifyDataChange(new Integer(25));
							finish();
							overridePendingTransition(-1, -1);
						}else{
							Intent intent = new Intent(BabyWeightingActivity.this, LocalMatchHandlerActivity.class);
							intent.putExtra("timelineId", timeLine.getId());
							intent.putExtra("localMatch",timeLine.getLocalMatchEntity());
							startActivity(intent);
							BabyWeightingActivity.this.finish();
							overridePendingTransition(-1, -1);
							DynamicDataChange.getInstance().notifyDataChange(58);
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
			}
		});
        
        PropertyValuesHolder alpha_2 = PropertyValuesHolder.ofFloat("alpha",1,0);
        weightLayout_animator = ObjectAnimator.ofPropertyValuesHolder(weightLayout, alpha_2);
        weightLayout_animator.setDuration(200);
        weightLayout_animator.setStartDelay(900);
        weightLayout_animator.setInterpolator(mInterpolator);
        
        // This listener is never removed, so every layout pass rebuilds weightLayoutScale from the
        // current height. The Y factor is the stored mdyn_rl_height divided by that height.
        // Example: 400 stored and 1200 measured give about 0.33; with fillAfter, the card stays at
        // a third of its height.
        weightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int measuredHeight = (int) SharedPreferenceUtils.getValue(BabyWeightingActivity.this, "user-Info", "mdyn_rl_height",Integer.class);
				float scaleHeight = (float) measuredHeight / weightLayout.getHeight();
				
				weightLayoutScale = new ScaleAnimation(1, 1, 1,scaleHeight);
				weightLayoutScale.setInterpolator(mInterpolator);
				weightLayoutScale.setStartOffset(500);
				weightLayoutScale.setDuration(600);
				weightLayoutScale.setFillAfter(true);
			}
		});
	}
	
	/**
	 * The intro circle grows from 0 to a scale of twice the screen height divided by 20 dp in
	 * pixels. Example: a 1920 px screen with 20 dp at 60 px gives 3840 / 60 = 64.
	 */
	private void initAnimation() {
		int width = ModUtils.dip2px(this, 20);
		Display d = getWindowManager().getDefaultDisplay(); 
		int height = d.getHeight();
		float scale = (float)(height * 2 ) / width;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, scale);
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
				//播放结束判断有无S3lite
				handlerChangeFlowShow();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
        // Alpha keyframes 0, 0.2 and 1 over 300 ms, starting 75 ms after the circle starts.
        weightLayoutAnimator = ObjectAnimator.ofFloat(weightLayout, "alpha", new float[]{0f,0.2f,1f});
        weightLayoutAnimator.setDuration(300);
        weightLayoutAnimator.setStartDelay(75);
        
        
        tv_go_weight.getTranslationY();
        tv_dian.getTranslationY();

        PropertyValuesHolder translationY_h_go_weight = PropertyValuesHolder.ofFloat("translationY", -20, 20);
        PropertyValuesHolder translationY_h_dian = PropertyValuesHolder.ofFloat("translationY", -20, 20);

        ObjectAnimator goUpDown = ObjectAnimator.ofPropertyValuesHolder(tv_go_weight, translationY_h_go_weight);
        ObjectAnimator dianUpDown = ObjectAnimator.ofPropertyValuesHolder(tv_dian, translationY_h_dian);

        // REVERSE with INFINITE repeat means the set never ends by itself. It runs until
        // cancelGoWeightAnimSet cancels it or resetSaomaoAnim ends it.
        goUpDown.setRepeatMode(ValueAnimator.REVERSE);
        dianUpDown.setRepeatMode(ValueAnimator.REVERSE);
        goUpDown.setRepeatCount(ValueAnimator.INFINITE);
        dianUpDown.setRepeatCount(ValueAnimator.INFINITE);

        mGoWeightAnimSet = new AnimatorSet();
        mGoWeightAnimSet.play(goUpDown).with(dianUpDown);
        // AnimatorSet.setDuration applies to both children, so each half-swing of ±20 px takes 600
        // ms.
        mGoWeightAnimSet.setDuration(600);
        mGoWeightAnimSet.addListener(onCancelListener);
	}

    /**
     * false plays the full intro. true, used by resetSaomaoAnim, restarts only the bobbing, so a
     * later cancel can replay the move into scanning.
     */
    public void goWeight(boolean isCancelNow) {
        if (!isCancelNow) {
            blueCycleAnimator.start();
            weightLayoutAnimator.start();
            mGoWeightAnimSet.start();
        }else {
            mGoWeightAnimSet.start();
        }
        
    }
    
    /**
     * Hides the switch option and cancels the bobbing set. When the set is running,
     * onCancelListener then builds and starts the scanning animation, which is how both workflows
     * move from the step-on prompt to measuring.
     */
    public void cancelGoWeightAnimSet() {

    	ElneriaLog.e("bluetooth", "销毁请上秤动画...");
    	useWifiWorkflowLayout.setVisibility(View.GONE);
    	if (mGoWeightAnimSet != null) {
    		mGoWeightAnimSet.cancel();
		}
    }
    
    /**
     * Listener on mGoWeightAnimSet. onAnimationEnd also runs after a cancel, so the blue circle is
     * hidden whether the set was cancelled or ended.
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
        	// Runs on cancel only. It reports the start to statistics and builds fresh exit
        	// animators each time, so resetSaomaoAnim always ends the latest ones.
        	SuperPropertiesUtils.staticsStartWeighting(mApp.clickFragment + 1);
        	
        	float endPos = 100;
            PropertyValuesHolder PvhTranY = PropertyValuesHolder
                    .ofFloat("translationY", tv_go_weight.getTranslationY(),
                            endPos);//上秤
            PropertyValuesHolder PvhAlpha = PropertyValuesHolder.ofFloat(
                    "alpha", 1f, 0);
            tv_go_weight_endSet = ObjectAnimator.ofPropertyValuesHolder(
                    tv_go_weight, PvhTranY, PvhAlpha);
            // Both texts use the same holders, so they drop to +100 px and fade out together.
            tv_dian_endSet = ObjectAnimator.ofPropertyValuesHolder(
            		tv_dian, PvhTranY, PvhAlpha);
            //笑脸，问候语放大缩小的动画
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(
                    "scaleX", 1.0f, 0.0f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(
                    "scaleY", 1.0f, 0.0f);
            PropertyValuesHolder pvhSmileTranY = PropertyValuesHolder.ofFloat(
                    "translationY", 0,
                    -ModUtils.dip2px(BabyWeightingActivity.this, 60.0f));
            
            PropertyValuesHolder pvhSmileAlpha = PropertyValuesHolder.ofFloat(
                    "alpha", 1f, 0f);
            
            // The face icon shrinks to nothing, rises 60 dp and fades after 500 ms; the greeting
            // fades after 600 ms.
            iv_cheng_Holder = ObjectAnimator.ofPropertyValuesHolder(iv_cheng,
                    pvhScaleX, pvhScaleY, pvhSmileTranY, pvhSmileAlpha);
            
            iv_cheng_Holder.setStartDelay(500);
            tv_goodmorning_ofalpha = ObjectAnimator.ofPropertyValuesHolder(tv_goodmorning, pvhSmileAlpha);
            tv_goodmorning_ofalpha.setStartDelay(600);
            
            PropertyValuesHolder alpha_00 = PropertyValuesHolder.ofFloat("alpha",0,1);
            
            
            PropertyValuesHolder alpha_01 = PropertyValuesHolder.ofFloat("alpha",0,1);
            weight_saomiao_alpha = ObjectAnimator.ofPropertyValuesHolder(toolPedometerCircle, alpha_01);
            weight_saomiao_alpha.setDuration(1000);
            weight_saomiao_alpha.setStartDelay(700);
            
            // Starts the WeightingHelp circle animation, which needs initAnim to have run.
            startAnimation();
            
            PropertyValuesHolder alpha_6 = PropertyValuesHolder.ofFloat("alpha",0,1);
            
            tv_lianjie_anim = ObjectAnimator.ofPropertyValuesHolder(tv_lianjie, alpha_6);
            tv_lianjie_anim.setStartDelay(1200);
            tv_lianjie_anim.setDuration(300);
            
            AnimatorSet set = new AnimatorSet();
            // The set's 1000 ms replaces each child's duration, so tv_lianjie_anim runs 1000 ms
            // instead of 300 and ends 2200 ms after the start. The circle fade-in is started
            // separately and keeps its own 1000 ms with a 700 ms delay.
            set.playTogether(tv_go_weight_endSet, tv_dian_endSet, iv_cheng_Holder, tv_goodmorning_ofalpha,tv_lianjie_anim);
            set.setDuration(1000);
            set.start();
            weight_saomiao_alpha.start();
            
        }
    };

    /**
     * When fired, stops the circle animation and starts the exit. The weight text slides up, or
     * only dims when there is a local match; the card fades and shrinks; the close icon fades. It
     * does nothing while weight_kg_translationYanimator is still null.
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
    };
    
    /**
     * Draws ICONCOUNT distinct indexes into imgs, skipping the last two indexes of the previous
     * draw, then replaces random with the new draw. Example: a previous draw of [3, 7, 1, 0, 5]
     * excludes 0 and 5, so the new five come from the other seven. Returns unchanged when random
     * is null.
     */
    public void getRandomImg() {
    	if (random == null) {
			return;
		}
		Random ran = new Random();
		ArrayList<Integer> result = new ArrayList<Integer>(ICONCOUNT);
		int next;
		for(int i = 0, n = random.size(); i < ICONCOUNT;){
			next = ran.nextInt(imgs.length);
			//判断是否已经存在
			if (result.contains(next)) {
				continue;
			}
			//判断和前两个不一样 避免最近三次出现的图片一样
			if (random.get(n - 1) == next
					|| random.get(n - 2) == next) {
				continue;
			}
			result.add(next);
			i ++;
		}
		
		random.clear();
		random.addAll(result);
	}
    
	/**
	 * Called on a 405 connection message, before the intro set is cancelled.
	 */
	public void changeBleText(){
		((TextView)tv_lianjie).setText(getString(R.string.weight_success));
	}

	/**
	 * 称重完成动画
	 */
	private void compeleteWeight(float weight) {
		// Plays the success sound, shows the weight with the end animations, and clears the close
		// icon's click listener. It then reports a device named ELNERIA-S3 to
		// WeightController.activateMatch with its address.
		String mac = null;
		
		if (mPlayer != null) {
			try {
				mPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		weightingHelp.endAnimation(weight);
		weight_kg.setText(ModUtils.setNumberSize(app, Float.toString(weight), 77, 43));
		
		weight_ring_inner_animator.start();
		weight_ring_animator.start();
		weight_kg_animator.start();
		weight_saomiao_animator.start();
		if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
			tv_lianjie_anim.end();
		}
		tv_lianjie_animator.start();
		weight_close.setOnClickListener(null);
		app.getMainRole().getRole_id();
		app.getCurrentRole().getRole_id();
		//上传体脂称设备
		if (mDevice != null && TextUtils.equals("ELNERIA-S3", mDevice.getName())) {// 蓝牙体脂称
			mac = mDevice.getAddress();
			if (controller != null) {
				((WeightController)controller).activateMatch(app.getUser_id(), app.getRole_id(),mac);
			}	
		}
		
		
	}

    /**
     * Makes the same device report as compeleteWeight, ending a running fade-in of the connection
     * text but without sound or result animations.
     */
    private void compeleteWeightSecond(float weight) {
       
        if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
            tv_lianjie_anim.end();
        }
        
        String mac = null;
        //上传体脂称设备
        if (mDevice != null && TextUtils.equals("ELNERIA-S3", mDevice.getName())) {// 蓝牙体脂称
        	mac = mDevice.getAddress();
        	if (controller != null) {
        		((WeightController)controller).activateMatch(app.getUser_id(), app.getRole_id(),mac);
        	}	
        }

    }
      
	/**
	 * Failure screen used by the error branches: shows the warning, plays sound 3, returns the
	 * animations to the intro state and logs a fail_Show statistic.
	 */
	private void showDisconnectLayout() {
		weight_warn_layout.setVisibility(View.VISIBLE);// 失败时显示
		BabyModel.playSound(getApplication(), 3);
		resetSaomaoAnim();
		recordFail(fail_Show);
	}
	
	/**
	 * all is 1 when no first reading is held (a failure in step one) and 0 once one is. Each kind
	 * maps to a pair; for example, fail_try gives 250002 in step one and 250005 in step two. An
	 * unknown type keeps 250001.
	 */
	private void recordFail(int type){
    	int all = 1;
    	if (wifiBodyIndexEntity != null || bleBodyIndexEntity != null) {
    		all = 0;
		}
    	
    	int code = 250001;
    	
    	switch (type) {
		case fail_Show:
			code = all == 1 ?250001:250004;
			break;
		case fail_close:
			code = all == 1 ?250003:250006;
			break;
		case fail_try:
			code = all == 1 ?250002:250005;
			break;
		}
    	StatisticsManager.statistics(app, 250000, code, 1, "");
	}
	
    void recordOther(int code){
    	StatisticsManager.statistics(app, 250000, code, 1, "");
    }

	/**
	 * Undoes the scanning transition without triggering it again. The bobbing set gets end()
	 * instead of cancel(), so onCancelListener does not rebuild the scanning animations; only
	 * onAnimationEnd runs and hides the circle. Each view then gets its intro values back, and
	 * goWeight(true) restarts the bobbing.
	 */
	private void resetSaomaoAnim() {
		stopAnimation();
		if (tv_lianjie_anim != null && tv_lianjie_anim.isStarted()) {
			tv_lianjie_anim.end();
		}
		// These four animators exist only after the intro set has been cancelled once; before that
		// there is nothing to end.
		if (tv_go_weight_endSet != null && tv_dian_endSet != null
				&& iv_cheng_Holder != null && tv_goodmorning_ofalpha != null) {
			tv_go_weight_endSet.end();
			tv_dian_endSet.end();
			iv_cheng_Holder.end();
			tv_goodmorning_ofalpha.end();
		}
		if (mGoWeightAnimSet.isStarted()) {
			mGoWeightAnimSet.end();
		}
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
		goWeight(true);
		
		
	}

	/**
	 * Closes and, in the network workflow, calls WeightController.enableNty with the user and role
	 * ids.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if (wifi_workflow && controller!=null) {
			((WeightController)controller).enableNty(app.getUser_id(), app.getRole_id());
		}
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
	}

	@Override
	protected void onDestroy() {
		// Stops the circle animation, stops and destroys the Bluetooth profile, and detaches model
		// and controller. It then removes every queued callback and message, so no delayed step
		// runs against the destroyed screen.
		super.onDestroy();
		stopAnimation();
		if (blueToothProfile != null) {
			blueToothProfile.stop();
			blueToothProfile.destory();
			blueToothProfile = null;
		}
        if(model != null){
            model.removeHandler();
        }
        ((WeightController)controller).clearMessage();
        controller = null;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(wififlowRunnable);
        handler.removeCallbacks(bleflowRunnable);
        handler.removeMessages(9);
        handler.removeMessages(10);
        handler.removeCallbacksAndMessages(null);
        dynamicFragmentDownLoadDataClaim = null;
		handler.removeMessages(DELAY_SECOND_WEIGHTING);
	}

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
     * Delayed re-poll posted by the 9/10 branch; removed on a switch to Bluetooth and in
     * onDestroy.
     */
    private class RequestRunnable implements Runnable{

        @Override
        public void run() {
			requestWeightData();
        }
    }

	/**
	 * Posted changeWorkFlowTime after a switch to the network workflow. It checks wifi_workflow
	 * again, so a switch back before it runs leaves it inert.
	 */
	private class WifiFlowRunnable implements Runnable {//切换到wifi工作流后激活打点
		@Override
		public void run() {
			if (wifi_workflow) {
				useWifiWorkflowLayout.setVisibility(View.GONE);
				((TextView)tv_lianjie).setText(getString(R.string.wifi_flow_failed_remind_4));
				cancelGoWeightAnimSet();
				activeMark();
			}
		}
    }
    
    
	/**
	 * Posted bleTime after a switch to Bluetooth, and likewise inert if the user switched back
	 * before it ran.
	 */
	private class BleFlowRunnable implements Runnable {//蓝牙工作流开始扫描连接
		@Override
		public void run() {
			if (!wifi_workflow) {
				blueToothProfile.startScanOrConnect(app.getCurrentRole(),true);
			}
		}
    }

	interface OnWeightingSuccessListener {
		void onSuccess(BodyIndexEntity bodyIndexEntity);
	}

	@Override
	protected void setTitle() {
	}

	/**
	 * Binds views and click targets: close, retry and the workflow switch go to onClick. The sound
	 * checkbox starts from and writes back to BabyModel's stored sound status.
	 */
	@Override
	protected void initViews() {
		blueCycle = findViewById(R.id.blue_cycle);
		weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
		tv_go_weight = (TextView) findViewById(R.id.tv_go_weight);
		tv_dian = findViewById(R.id.tv_dian);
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
		mInterpolator = new AccelerateDecelerateInterpolator();
		weight_kg = (TextView) findViewById(R.id.weight_kg);
		weight_warn_layout = findViewById(R.id.weight_warn_layout);
		weight_try = (TextView) findViewById(R.id.weight_try);
		weight_close = (ImageView) findViewById(R.id.weight_close);
		weight_close.setOnClickListener(this);
		weight_close_ex = (ImageView) findViewById(R.id.weight_close_ex);
		weight_close_ex.setOnClickListener(this);
		ModUtils.setTypeface(this, weight_kg, "Medium.otf");
		weight_try.setOnClickListener(this);
		
    	useWifiWorkflowLayout = (RelativeLayout) findViewById(R.id.use_wifi_device_workflow);
    	useWifiWorkflowText = (TextView) findViewById(R.id.use_wifi_workflow_text);
    	useWifiWorkflowLayout.setOnClickListener(this);
    	ModUtils.setTypeface(getApplication(), useWifiWorkflowText,  "Regular.otf");
    	setBabyUptext();
		
		CheckBox cbSound = (CheckBox) findViewById(R.id.cb_sound);
		cbSound.setChecked(BabyModel.getSoundStatus(this));
		cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
					BabyModel.putSoundStatus(BabyWeightingActivity.this, isChecked);
				}
		});
	}

    /**
     * Builds a two-size prompt: the first line at 18 dp and the safety hint after it at 15 dp,
     * split at prefix.length(), which is 7 characters. resetWeight calls this again to undo the
     * adult-step prompt.
     */
    private void setBabyUptext(){
        AbsoluteSizeSpan as0 = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan as1 = new AbsoluteSizeSpan(15, true);
        String prefix = "请抱起宝宝称重";
        String string = new StringBuilder(prefix).append("\n\n请站稳抱好宝宝，避免摔伤宝宝。").toString();


        SpannableString spanStr = new SpannableString(string);
        spanStr.setSpan(as0, 0, prefix.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(as1, prefix.length(), string.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_goodmorning.setText(spanStr);
    }

    /**
     * The switch option appears only when the user has both S3Lite and other scale records; with
     * one kind there is nothing to switch to.
     */
    private void handlerChangeFlowShow() {
        if (isHasS3Lite && isHasOther) {
            useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
            useWifiWorkflowLayout.setVisibility(View.VISIBLE);
        } else {
            useWifiWorkflowLayout.setVisibility(View.GONE);
        }
    }

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.weight_close:
			onBackPressed();
			break;
		case R.id.weight_close_ex:
			recordFail(fail_close);
			onBackPressed();
			break;
		// Retry resets the timing and animations, hides the warning and restarts the active
		// workflow. In Bluetooth mode with the adapter missing or off, it only asks the system to
		// enable Bluetooth. The fail_try statistic is logged in every case.
		case R.id.weight_try:
			startTime = System.currentTimeMillis();
			isReTry = true;
			resetSaomaoAnim();
			if (wifi_workflow) {
 				tv_go_weight.setText(getString(R.string.weight_goweight));
				if (isHasOther && isHasS3Lite) {
					useWifiWorkflowLayout.setVisibility(View.VISIBLE);
				}else {
					useWifiWorkflowLayout.setVisibility(View.GONE);
				}
				weight_warn_layout.setVisibility(View.GONE);
				delayedSaomiaoAnim();
			} else {
		        if (mBtAdapter == null || !mBtAdapter.isEnabled()) {
		            // Request code 3. In this branch the warning stays visible and no scan is
		            // started.
		            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
		        }else {
		        	tv_go_weight.setText(getString(R.string.weight_goweight));
		        	if (isHasOther && isHasS3Lite) {
		        		useWifiWorkflowLayout.setVisibility(View.VISIBLE);
					}else {
						useWifiWorkflowLayout.setVisibility(View.GONE);
					}
		        	weight_warn_layout.setVisibility(View.GONE);
					if (blueToothProfile != null) {
						resetConnect();
					}
		        }
			}
			recordFail(fail_try);
			break;
        // The switch handlers flip the label and icon, so the button always offers the other
        // workflow.
        case R.id.use_wifi_device_workflow:
        	isReTry = false;
        	if (wifi_workflow) {//wifi向蓝牙切换
        		handleClickUseBleflow();
        	}else {//蓝牙向wifi切换
				handleClickUseWififLow();
        	}
            break;
		case R.id.headimg:
			if (RequestEntity.appver.equals("h100")) {//具有测试模式的版本才有
				//用于添加一次测试数据
				final DialogFactory factory = new DialogFactory(this);
				// The dialog is handed bluetoothHandler, the same handler that receives real
				// Bluetooth readings.
				factory.createAddWeightDialog(bluetoothHandler);
			}
			break;
		}
		
	}

	/**
	 * 处理点击使用蓝牙流程
	 */
	private void handleClickUseBleflow() {
		// Drops both first readings, so the next Bluetooth reading is a first one. It also clears
		// the mark state, the timeout and the polls so no network reply lands after the switch.
		// Scanning starts bleTime (500 ms) later.
		wifiBodyIndexEntity = null;
		bleBodyIndexEntity = null;
		wifi_workflow = false;
		handler.removeMessages(4111);
		handler.removeMessages(4110);
		isMark = false;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(wififlowRunnable);
		handler.postDelayed(bleflowRunnable, bleTime);
		useWifiWorkflowText.setText(getString(R.string.weigh_use_wifi_workflow));
		useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_wifi, 0, 0, 0);
	}

	/**
	 * Starts the network path through case 4111 after onlyS3LiteTime (1500 ms).
	 */
	private void delayedSaomiaoAnim() {
		handler.sendEmptyMessageDelayed(4111, onlyS3LiteTime);
	}

	/**
	 * 处理点击使用wifi流程
	 */
	private void handleClickUseWififLow() {
		// Clears both first readings and stops Bluetooth scanning and any connection. The mark
		// then starts changeWorkFlowTime (2000 ms) later through wififlowRunnable.
		wifiBodyIndexEntity = null;
		bleBodyIndexEntity = null;
		wifi_workflow = true;//true标识使用wifi工作流
		handler.removeCallbacks(bleflowRunnable);
		blueToothProfile.stopScan();
		blueToothProfile.disconnect();
		handler.postDelayed(wififlowRunnable, changeWorkFlowTime);
		useWifiWorkflowText.setText(getString(R.string.weigh_use_ble_workflow));
		useWifiWorkflowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_blue_ble, 0, 0, 0);
	}

	/**
	 * 处理wifi称重成功
	 * @param bodyIndexEntity
	 * @param entity
	 */
	private void handleWifiFlowWeightSucceed(BodyIndexEntity bodyIndexEntity, BabyModel.BabyWeightEntity entity) {
		// Reports success, cancels the timeout, then decides which step this is. With a first
		// reading held and getTimes() other than 1, this is the second reading. Otherwise it
		// replaces the stored first reading and waits for the second.
		statisc(true,0 ,"",bodyIndexEntity.getElneria_mac(),"打点称重");
		handler.removeMessages(4110);
		if (wifiBodyIndexEntity != null && entity.getTimes() != 1) {
			weightSuccessSecond(wifiBodyIndexEntity, bodyIndexEntity);
		}else {
			wifiBodyIndexEntity = bodyIndexEntity;
			showFirstWeightSuccess(wifiBodyIndexEntity);
		}
	}


	/**
	 * 处理蓝牙称重成功
	 * @param bodyIndexEntity
	 */
	private void handleBleFlowWeightSuccess(BodyIndexEntity bodyIndexEntity) {
		// The first Bluetooth reading is stored and the next one is compared against it. mDevice
		// is the device from the 405 connection message.
		statisc(true,0 ,"",mDevice.getAddress(),"蓝牙称重");
		if (bleBodyIndexEntity == null) {
			bleBodyIndexEntity = bodyIndexEntity;
			showFirstWeightSuccess(bleBodyIndexEntity);
		}else {
			weightSuccessSecond(bleBodyIndexEntity, bodyIndexEntity);
		}
	}
	
	private void statisc(boolean success, int errorCode, String failReason, String macAddress, String workflow1) {

		// Sends a weighing statistic. Elapsed time is whole seconds since startTime by integer
		// division, so 47300 ms gives 47 s. The device type name and model come from the local
		// record for macAddress, or are empty strings when there is none.
		final long userId_2 = mApp.getUserId_2();
		final long roleId = mApp.getRoleId();
		long startTime_ = System.currentTimeMillis();
		long s = (startTime_ - startTime) / 1000;
		
		String typeName = "";
		String type ="";
		Latin_mac_record_entity latin_mac_record_entity = OperationDB_Latin_record.selectLatin_mac_recordByMac(getApplicationContext(), userId_2, macAddress);
		if (latin_mac_record_entity != null) {
			 typeName = SuperPropertiesUtils.getDeviceTypeName(latin_mac_record_entity.getAttendMode());
			 type = String.valueOf(latin_mac_record_entity.getLatin_model());
		}
		
		SuperPropertiesUtils.staticsWeighting(success,errorCode, failReason, macAddress,NumUtils.getWeightUnit(getApplicationContext(), userId_2, roleId),workflow1,typeName,type,s);// 发送
	}
	
    /***
     * 第二次称重完成，两次称重之差即宝宝体重
     * @param first
     * @param second
     */
    private void weightSuccessSecond(BodyIndexEntity first,BodyIndexEntity second) {
    	// Cancels the 10 s restart. The difference is written into second.clone(), while second
    	// itself is passed on for display.
    	handler.removeMessages(DELAY_SECOND_WEIGHTING);
    	BodyIndexEntity clone = second.clone();
    	
    	// The baby weight is the absolute difference passed through NumUtils.round(…, 1).
    	float round = NumUtils.round((Math.abs(first.getWeight() - second.getWeight())), 1);
    	clone.setWeight(round);
    	resetSaomaoAnim();
    	// The accepted range is 2 to 20 inclusive. Examples: 68.4 and 62.1 give 6.3, which is
    	// uploaded; 62.1 twice gives 0, which shows the equal-weights screen; 30.0 and 5.0 give
    	// 25, which shows the mismatch screen with an option to save anyway.
    	if (round > 20 || round < 2) {//误差超出范围
    		if (round == 0) {
    			showWeightEqualError();
			}else {
				showSecondWeightError(first,second,clone);
			}
		}else{//误差范围
			BabyModel.uploadAndRefreshWeight(this, model, clone, handler);
			showSecondSuccessWeight(first, second, clone);
			setResult();
		}
       
	}

    /**
     * Returns RESULT_ADD_WEIGHT to the caller, with TYPE_WIFIFLOW true only in the network
     * workflow.
     */
    private void setResult() {
		Intent intent = new Intent();
		if (wifi_workflow) {
			intent.putExtra(TYPE_WIFIFLOW,true);
		}
		setResult(BabyRecordDetails.RESULT_ADD_WEIGHT,intent);
	}

	/**
     * 两次称重相等提示
     */
    private void showWeightEqualError() {
    	// Equal readings: retry restarts both steps through resetWeight, and close finishes
    	// without setting a result.
    	findViewById(R.id.weight_warn_equal).setVisibility(View.VISIBLE);
    	findViewById(R.id.weight_try_equal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		resetWeight();
	    		findViewById(R.id.weight_warn_equal).setVisibility(View.GONE);
	    		recordOther(250013);
			}

		});
    	findViewById(R.id.weight_close_ex_equal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	finish();
			}
		});
    	BabyModel.playSound(this, 6);
        recordOther(250012);
    }
    
    /**
     * Out-of-range difference: shows both readings and the difference. It hides the close icon and
     * swallows its clicks, so the user chooses between re-measuring and saving.
     */
    private void showSecondWeightError(final BodyIndexEntity first,final BodyIndexEntity second,final BodyIndexEntity clone) {
    	final View view = findViewById(R.id.weight_layout_second);
    	final View paidImg = findViewById(R.id.weight_close_se);
    	paidImg.setVisibility(View.INVISIBLE);
    	
    	paidImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    	view.setVisibility(View.VISIBLE);

    	TextView tvBaby = (TextView) findViewById(R.id.tv_baby);
    	TextView tvSecond = (TextView) findViewById(R.id.weight_kg_baby);
    	TextView tvFirstWeight = (TextView) findViewById(R.id.tv_first_weight);
    	TextView tvSecondWeight = (TextView) findViewById(R.id.tv_second_weight);
    	tvBaby.setText("两次测量结果之差是" + getWithUnit(clone.getWeight()) + "\n好像不是宝宝哦");
    	String cloneStr = getWithUnit(clone.getWeight());
    	String firstStr = getWithUnit(first.getWeight());
    	String secondStr = getWithUnit(second.getWeight());
    	tvSecond.setText(cloneStr);
    	tvFirstWeight.setText(firstStr);
    	tvSecondWeight.setText(secondStr);
    	Button btDelete = (Button) findViewById(R.id.bt_weighting);
    	btDelete.setText("重新测量");
    	btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                resetWeight();
                view.setVisibility(View.GONE);
                recordOther(250009);
			}
			
		});

        View tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        // Save uploads the out-of-range value anyway. isFastDoubleClick with 1000 ms returns early
        // on a quick double tap, so one tap cannot upload twice.
        tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if (ModUtils.isFastDoubleClick(1000L)) {
	                return;
	            }
                BabyModel.uploadAndRefreshWeight(BabyWeightingActivity.this, model, clone, handler);
	            setResult();
	            finish();
	            recordOther(250010);
			}
		});

        BabyModel.playSound(this, 5,clone.getWeight());
        recordOther(250008);
	}
    
    /**
     * Rounds to one place and converts to the user's chosen unit, using the user and role ids from
     * AppUtil.
     */
    public String getWithUnit(float weight){
        return NumUtils.changeWeightUnitFloat(this,
                NumUtils.round(weight, 1),
                AppUtil.getUserId(this),
                AppUtil.getRoleId(this));
    }

    /**
     * Full restart of both steps: the prompt text comes back, both first readings are cleared, the
     * start sound plays, and the active workflow restarts.
     */
    private void resetWeight() {

    	setBabyUptext();
		resetSaomaoAnim();
    	wifiBodyIndexEntity = null;
    	bleBodyIndexEntity = null;
    	BabyModel.playSound(getApplication(), 0);
        if(wifi_workflow){
            delayedSaomiaoAnim();
        }else {
        	resetConnect();
		}
    }
    
    /**
     * 宝宝称重的第一次称重成功
     * @param clone 第一次称重成功的对象
     */
    private void showFirstWeightSuccess(BodyIndexEntity clone) {
    	// Switches the prompt to the adult-only step and arms DELAY_SECOND_WEIGHTING; a second
    	// reading within 10 s removes it in weightSuccessSecond.
    	findViewById(R.id.weight_layout_success_one).setVisibility(View.VISIBLE);

    	TextView tvSecond = (TextView) findViewById(R.id.tv_one_success_weight);
    	tvSecond.setText(getWithUnit(clone.getWeight()));
    	((TextView)findViewById(R.id.tv_goodmorning)).setText("请大人上秤称重");
    	
    	resetSaomaoAnim();
        handler.sendEmptyMessageDelayed(DELAY_SECOND_WEIGHTING, 10 * 1000);//10s后如果还没进行第二次称重，则开启称重延时流程
        BabyModel.playSound(this,1,clone.getWeight());
    }
    
    /**
     * Success card showing both readings and the difference. The button only finishes, since
     * weightSuccessSecond has already uploaded and set the result.
     */
    public void showSecondSuccessWeight(BodyIndexEntity first,BodyIndexEntity second,BodyIndexEntity clone) {
    	findViewById(R.id.weight_layout_second).setVisibility(View.VISIBLE);

    	TextView tvBaby = (TextView) findViewById(R.id.tv_baby);
    	TextView tvSecond = (TextView) findViewById(R.id.weight_kg_baby);
    	TextView tvFirstWeight = (TextView) findViewById(R.id.tv_first_weight);
    	TextView tvSecondWeight = (TextView) findViewById(R.id.tv_second_weight);
    	tvBaby.setText("称重成功，宝宝的体重是");
    	String cloneStr = getWithUnit(clone.getWeight());
    	String firstStr = getWithUnit(first.getWeight());
    	String secondStr = getWithUnit(second.getWeight());
    	tvSecond.setText(cloneStr);
    	tvFirstWeight.setText(firstStr);
    	tvSecondWeight.setText(secondStr);
    	Button btDelete = (Button) findViewById(R.id.bt_weighting);
    	btDelete.setText("完成");
    	btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	finish();
			}
		});
		findViewById(R.id.tv_save).setVisibility(View.GONE);
        BabyModel.playSound(this, 4,clone.getWeight());
        recordOther(250007);
	}

    /**
     * Stops and destroys the current profile, builds a new adapter, handler and profile through
     * initBle, and starts scanning for the current role.
     */
    private void resetConnect() {
		blueToothProfile.stop();
		blueToothProfile.destory();
		initBle();
		blueToothProfile.startScanOrConnect(app.getCurrentRole(),true);
	}

    /*
    * 结束页面
    * */
    @Override
    public void finish() {
        // Every close passes through here, so all paths share the slide-down transition.
        super.finish();
		overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

	@Override
	protected void onStop() {
    	// Stops BabyModel's sound before the activity stops.
    	BabyModel.stopSound();
		super.onStop();
	}

	/**
	 * Static with a weak reference, so queued Bluetooth messages don't keep a finished activity
	 * alive. Messages that arrive after it has been collected are dropped.
	 */
	static class BluetoothHandler extends Handler {

		WeakReference<BabyWeightingActivity> mHandlerActivityRef;

		public BluetoothHandler(BabyWeightingActivity activity) {
			this.mHandlerActivityRef = new WeakReference<BabyWeightingActivity>(
					activity);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			ElneriaLog.e("bluetooth",
					"在WeightingActivity中接收到handler了，what = " + msg.what
							+ "   " + mHandlerActivityRef.get());

			if (mHandlerActivityRef == null
					|| mHandlerActivityRef.get() == null) {
				return;
			}

			switch (msg.what) {

			case 7:// 蓝牙失去连接
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_LOST\r\n");
				}
				// 401 only writes a log line, as its case below shows.
				sendEmptyMessageDelayed(401, 1000);
				mHandlerActivityRef.get().statisc(false,402 ,"蓝牙断开",mDevice.getAddress(),"蓝牙称重");
				mHandlerActivityRef.get().showDisconnectLayout();
				
				break;

			case 6:// 连接失败
				mHandlerActivityRef.get().showDisconnectLayout();
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_CONNECT_FAILD\r\n");
				}
				ElneriaLog.e("llong", "恢复摇一摇 MESSAGE_CONNECT_FAILD");
				// mDevice is null when no connection ever succeeded, hence the guard.
				mHandlerActivityRef.get().statisc(false,406 ,"连接失败",mDevice == null ? "" : mDevice.getAddress(),"蓝牙称重");
				
				break;

			case 9:// 设备不支持
				mHandlerActivityRef.get().statisc(false,403 ,"设备不支持",mDevice == null ? "" : mDevice.getAddress(),"蓝牙称重");
				mHandlerActivityRef.get().showDisconnectLayout();
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_NOTSUPPORT_BLE\r\n");
				}
				sendEmptyMessageDelayed(401, 1000);
				ElneriaToast.showToast(mHandlerActivityRef.get(), mHandlerActivityRef.get().getString(R.string.notice16));
				break;

			case 8:// 蓝牙错误，关闭后重新打开蓝牙
				mHandlerActivityRef.get().statisc(false,407 ,"蓝牙错误",mDevice.getAddress(),"蓝牙称重");
				mHandlerActivityRef.get().showDisconnectLayout();// 显示失败界面
				
				
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: MESSAGE_BLUETOOTH_ERROR, close bt\r\n");
				}
				// Turns Bluetooth off, then back on after 2 s if the activity and adapter still
				// exist. It posts 7 at 3 s so the connection-lost branch also runs, and stops the
				// profile right away.
				mHandlerActivityRef.get().mBtAdapter.disable();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	
					@Override
					public void run() {
						if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
							ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: open bt...\r\n");
						}
						
						if (mHandlerActivityRef.get() == null || mHandlerActivityRef.get().mBtAdapter == null) {
							return;
						}

						mHandlerActivityRef.get().mBtAdapter.enable();
					}
				}, 2000);
				sendEmptyMessageDelayed(7, 3000);
				mHandlerActivityRef.get().blueToothProfile.stop();
				break;
			case 405:// 连接成功
				if (msg != null) {
					// Stored in the static mDevice for statistics and the device-name checks.
					// Cancelling the intro set then starts the scanning animation.
					mDevice = (BluetoothDevice)msg.obj;
				}
				mHandlerActivityRef.get().changeBleText();
				mHandlerActivityRef.get().cancelGoWeightAnimSet();
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_SUCCESS: startWeighting... \r\n");
				}
				break;
			case 406:// 连接超时
				if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
					ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: BLUETOOTH_CONNECT_TIMEOUT \r\n");
				}
				ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_CONNECT_TIMEOUT");
				mHandlerActivityRef.get().showDisconnectLayout();
				// 扫描超时时可能还没有连接到设备
				mHandlerActivityRef.get().statisc(false,405 ,"扫描超时",mDevice == null ? "" : mDevice.getAddress(),"蓝牙称重");
				
				break;

			case 401:
				ElneriaLog.e("llong", "恢复摇一摇 BLUETOOTH_RESET");
				break;
			case 511://称重成功
			    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS\r\n");
                }
			    // A reading message without a body counts as a lost connection: 7 follows in 3 s
			    // and the profile stops.
			    if (msg == null || msg.obj == null) {
			        sendEmptyMessageDelayed(7, 3000);
			        if (mHandlerActivityRef.get().blueToothProfile != null) {
			            mHandlerActivityRef.get().blueToothProfile.stop();
			        }
			        break;
			    }else {
			    	BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;
					mHandlerActivityRef.get().handleBleFlowWeightSuccess(bodyIndexEntity);
				}
				break;
			    
			case 512://称重成功
			    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
                    ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "   DynamicFragement: WEIGHTING_SUCCESS_NEW\r\n");
                }
			    // Same handling as 511.
			    if (msg == null || msg.obj == null) {
                    ElneriaLog.i("ble", "connectionLost666666666");
			        sendEmptyMessageDelayed(7, 3000);
			        mHandlerActivityRef.get().blueToothProfile.stop();
			        break;
			    }else {
			    	BodyIndexEntity bodyIndexEntity = (BodyIndexEntity) msg.obj;
					mHandlerActivityRef.get().handleBleFlowWeightSuccess(bodyIndexEntity);
				}
				break;

			case 11:// 切换角色停止连接
			    if (ElneriaFileUtils.getIsSaveBluetoothLog()) {
			        ElneriaFileUtils.saveBluetoothMessageToSdcardAppend(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd HH:mm:ss")+"   DynamicFragement: CHANGE_ROLE_TO_STOP_CONNECT: weightCycle_arcProgress end\r\n");
			    }
			    // Handled like a lost connection: statistics, then the failure screen.
			    sendEmptyMessageDelayed(401, 1000);
			    mHandlerActivityRef.get().statisc(false,402 ,"蓝牙断开",mDevice.getAddress(),"蓝牙称重");
			    mHandlerActivityRef.get().showDisconnectLayout();
			    break;
			}
		}

	}

	private void judgeIsFirstWeight() {
	    // Marks in the application whether today has no stored weight yet, meaning no body entry
	    // or a weight of 0 or less.
	    BodyIndexEntity todayBody = this.app.getTodayBody();
	    boolean isFirstWeight = todayBody == null || todayBody.getWeight() <= 0.0f;
	    this.app.setFirstWeight(isFirstWeight);
	}

	private void startAnimation() {
		// Requires weightingHelp, which initAnim creates at the end of onCreate.
		weightingHelp.startAnimation();
	}
	
	private void stopAnimation() {
		// Called from resetSaomaoAnim, showDisconnectLayout's path and onDestroy, so it also
		// depends on initAnim having run.
		weightingHelp.stopAnimation();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElneriaLog.i("elneria56", "babyWeightingActivity");
		// On KitKat and later, drops the translucent status bar and goes fullscreen without a
		// title. requestWindowFeature has to come before setContentView, which follows.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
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
		setContentView(R.layout.win_weighting_baby);
		
		app = AppUtil.getApp(this);
		judgeIsFirstWeight();
		// These two record checks pick the workflow. With S3Lite records only, the network
		// workflow is used; otherwise Bluetooth is used, and a switch is offered when both kinds
		// exist.
		isHasS3Lite = OperationDB_Latin_record.isHasS3Lite(this,3,app.getUser_id());
		isHasOther = OperationDB_Latin_record.isHasNotS3Lite(this,3,app.getUser_id());

		// 只有s3lite时使用wifi工作流
		if(isHasS3Lite && !isHasOther){
			wifi_workflow = true;//true标识使用wifi工作流
		}
       		
		hasLocalMatch = false;
		// Data and the Bluetooth stack come before the controller, views before the animations
		// that reference them, and then the intro starts.
		initData();
		initController();
	
		initViews();
		
		initAnimation();
		goWeight(false);
		
		
		// After bleTime, builds the end animators, starts the chosen workflow and plays the start
		// sound.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initWeightingEndAnimation();
		        if(!wifi_workflow){//蓝牙工作流
 		        	blueToothProfile.startScanOrConnect(app.getCurrentRole(),true);
		        }else {//wifi工作流
		        	delayedSaomiaoAnim();
				}
		        BabyModel.playSound(getApplication(), 0);
			}
		}, bleTime);//延时启动工作流的流程
		
		// Sound loading runs on PicThreadPoolExecutor inside a PriorityRunnable(2), not on the
		// main thread.
		PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
			
			@Override
			public void doSth() {
				BabyModel.initSound(getApplication());
			}
			
		});
		// weightingHelp is created last; startAnimation is only reached later, through a cancel of
		// the intro set.
		initAnim();
	}
	/** 初始化动画 **/
	private void initAnim(){
		toolPedometerCircle = (PedometerCircle2) findViewById(R.id.pedometer_circle);
		// WeightingHelp drives the pedometer circle that the scanning animations fade in and out.
		weightingHelp = new WeightingHelp(toolPedometerCircle,this);
	}
}
