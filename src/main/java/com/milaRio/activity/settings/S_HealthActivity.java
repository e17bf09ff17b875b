/*
 * Shows and changes two Samsung Health sync switches, one for weight and one for step count, and
 * keeps them in line with stored preferences. A user toggle goes through onCheckedChanged to
 * S_HealthyAuth, and its answer comes back in is_s_health_result. Weight results are saved locally
 * at once, while step results are first sent to the server through SettingsController. The server
 * reply reaches MyHandler, and updatePedometerState then updates stored step state, the step
 * checkbox and the sync service. The boolean guards flag, weightFlag and stepFlag keep
 * programmatic setChecked calls from starting a new authorization request.
 */
package com.milaRio.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.SettingsController;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.sHealth.S_HealthyAuth;
import com.milaRio.sHealth.S_HealthyAuth_Check;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class S_HealthActivity extends ElneriaActivity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener,S_HealthyAuth.s_healthListener {
	/**
	 * flag is true only while the broadcast receiver sets the checkboxes, so onCheckedChanged
	 * ignores those changes; flag2 marks a user toggle so that the next onRestart skips one
	 * permission re-check.
	 */
	private boolean flag = false,flag2 = false;
	private TextView titleText , backImageView;
	private CheckBox mPushSwither;
	private CheckBox mStepCountSwitcher;
	private SettingsController controller;
	
	private TextView  weightText , stepText;
	
	private S_HealthyAuth health;
	/**
	 * Status values sent to the server through the controller and compared with the
	 * pedometer_status it returns.
	 */
	public static int STEP_OPEN = 1;
	public static int STEP_CLOSED = 0;
	/**
	 * Lowered around programmatic setChecked calls during result handling, so onCheckedChanged
	 * does not ask for authorization again.
	 */
	private Boolean weightFlag = true;
	private Boolean stepFlag = true;
	/**
	 * Both are set together from the step authorization result; the step switch counts as on only
	 * when both are true.
	 */
	private boolean isStepData;
	private boolean isDailyStepData;
		
	private long userId;
	
	/**
	 * Re-reads both stored switch states when the close broadcast arrives; the views may already
	 * be nulled by releaseVariable, hence the null check.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ElneriaLog.i(S_HealthActivity.class.getSimpleName(), "mReceiver");
			
			if ("com.elneria.closed.s.health".equals(action)) {
				if(mPushSwither==null||weightText==null||stepText==null){return;}
				
				// Raised before setChecked so onCheckedChanged skips these changes; the step text
				// is left as it is.
				flag = true;
				if(SharedPreferenceUtils.getS_healthAuth(S_HealthActivity.this,
						"s_health_weight")==1){
				    mPushSwither.setChecked(true);
				    weightText.setText(R.string.s_health_open_text);
				}else {
				    mPushSwither.setChecked(false);
				    weightText.setText(R.string.s_health_close_text);
				}
				if(SharedPreferenceUtils.getS_healthAuth(S_HealthActivity.this,
						"samsung_shealth_step_count_key") == 1){
				    mStepCountSwitcher.setChecked(true);
				}else {
					mStepCountSwitcher.setChecked(false);
				}
				flag = false; 
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_s_health);
		setTitle();
		initViews();
		initEvents();
		// The switches are set here before initData creates health, so the listeners registered by
		// initEvents see health as null and start no authorization request.
		refrashState();
		initData();
		
		// setPedometerStatus uses the controller, and it only runs after an authorization result,
		// so creating it last is enough.
		initController();
	}
	
	private void showMessage(String msg) {
		ElneriaToast.showToast(getApplicationContext(), msg);
	}
	
	
	@Override
	protected void initData() {
		health = new S_HealthyAuth(this);
		health.setS_healthListener(this);
		userId = mApp.getUserId_2();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.elneria.closed.s.health");
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void setTitle() {
		backImageView = (TextView) findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
		titleText = (TextView) findViewById(R.id.title_middle);
		titleText.setText(R.string.s_health_title);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
	}

	@Override
	protected void initViews() {
		weightText = (TextView) findViewById(R.id.weightText);
		stepText = (TextView) findViewById(R.id.step_count_text);
		ModUtils.setTypeface(this, weightText, "Regular.otf");
		ModUtils.setTypeface(this, stepText, "Regular.otf");
		mPushSwither = (CheckBox) findViewById(R.id.weight_switcher);
		
		mStepCountSwitcher = (CheckBox) findViewById(R.id.step_count_switcher);
	    
	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		mPushSwither.setOnCheckedChangeListener(this);
		mStepCountSwitcher.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void initController() {
		controller = new SettingsController(S_HealthActivity.this,new MyHandler(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ElneriaLog.i("elneria", "----healthActivity==resume");
	}
	
	private void refrashState(){
		if(mPushSwither==null||weightText==null||stepText==null){return;}
		if(SharedPreferenceUtils.getS_healthAuth(S_HealthActivity.this,
				"s_health_weight")==1){
		    mPushSwither.setChecked(true);
		    weightText.setText(R.string.s_health_open_text);
		}else {
		    mPushSwither.setChecked(false);
		    weightText.setText(R.string.s_health_close_text);
		}	
		refreshSwitherButton();
	}
	
	//初始化计步开关
	private void refreshSwitherButton(){
		if(SharedPreferenceUtils.getS_healthAuth(getApplicationContext(),
				"samsung_shealth_step_count_key")==1){
			mStepCountSwitcher.setChecked(true);
		}else {
			mStepCountSwitcher.setChecked(false);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.step_count_switcher:
			// Only a user change passes: flag blocks receiver updates, stepFlag blocks changes
			// made in handler(), and health is null before initData and after releaseVariable.
			if(flag == false){
				if (health!=null&&stepFlag) {
					StatisticsManager.statistics(
							(ElneriaApplication)getApplication(),71200,
							71202,
							1, "");
					flag2 = true;
					// Type 2 asks for step permission; the answer arrives in is_s_health_result
					// with the same type.
					health.isS_health(2);
				}
			}
			break;
		case R.id.weight_switcher:
			if(flag == false){
				if(health!=null&&weightFlag){
					StatisticsManager.statistics(
							(ElneriaApplication)getApplication(),71200,
							71201,
							1, "");
					flag2 = true;
					health.isS_health(1);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Acts on a result only when it failed or when its source matches its type, so type 1 with
	 * source 2 and flag true is ignored.
	 */
	@Override
	public void is_s_health_result(boolean flag, int type, int source, HealthDataStore store) {
		if(weightText==null||mPushSwither==null||stepText==null){return;}
		ElneriaLog.i(S_HealthActivity.class.getSimpleName(),"is_s_health_result type = "+type+", flag = "+flag+", sourceType = "+source);
		
		if(type == 1){
			if(flag==false||source==1){
				weightFlag = false;
			//控制体重开关 health回调是否开启成功 成功则开 失败则关
			mPushSwither.setChecked(flag);
			weightFlag = true;
		
					// The label and stored value change only when the stored state differs from
					// the result, e.g. stored 1 and flag true leaves both untouched.
					if((SharedPreferenceUtils.getS_healthAuth(
							S_HealthActivity.this, "s_health_weight")==1)==flag){
						
					}else{
						weightText.setText( flag ? R.string.s_health_open_text : R.string.s_health_close_text);
						
						SharedPreferenceUtils.saveS_healthAuth(S_HealthActivity.this, "s_health_weight", flag?1 : 0);      
					}
			}
		}else if(type == 2){
			if(flag==false || source==2){
				isDailyStepData = flag;
				isStepData = flag;
				// Step state is not saved here; it waits for the server reply handled in
				// updatePedometerState.
				setPedometerStatus();
			}
		}	
	}
	
	private void setPedometerStatus(){
		// Without a network nothing is sent and only a toast is shown.
		if(NetWorkUtils.isNetworkConnected(getApplicationContext())){
			if(isStepData  && isDailyStepData){
				controller.setpedometerStatus(STEP_OPEN, AppUtil.getUserId(this));
			}else {
				controller.setpedometerStatus(STEP_CLOSED, AppUtil.getUserId(this));
			}
		}else {
			ElneriaToast.showToast(getApplicationContext(), getString(R.string.network_fail));
		}
	}
	
	/**
	 * Applies the two step flags to the switch, both stored step keys and the sync service;
	 * stepFlag is lowered so the setChecked call does not reach health.isS_health(2). When off, it
	 * also clears the per-user last pedometer time file.
	 */
	private void handler(){
		stepFlag = false;
		mStepCountSwitcher.setChecked(isStepData && isDailyStepData);
		stepFlag = true;
		SharedPreferenceUtils.saveS_healthAuth(this, "samsung_shealth_daily_step_count_key", 
				(isStepData && isDailyStepData )? 1 : 0);
		if(isStepData && isDailyStepData){
			SharedPreferenceUtils.saveS_healthAuth(this, "samsung_shealth_step_count_key", 1);
			startSynService();
		}else {
			SharedPreferenceUtils.saveS_healthAuth(this, "samsung_shealth_step_count_key", 0);
			SharedPreferenceUtils.clearFile(this, "pedometer_detail_last_time"+AppUtil.getApp(this).getUser_id());
			stopSynService();
		}
	}
	
	/**
	 * Holds the activity weakly so a queued controller reply does not keep a finished activity in
	 * memory; once it is collected, messages are dropped. Every message first hides the loading
	 * view; 4110 carries the pedometer JSON and 4107 a text to show.
	 */
	static class  MyHandler extends Handler{

		WeakReference<S_HealthActivity> ref;
		
		MyHandler(S_HealthActivity activity){
			ref = new WeakReference<S_HealthActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(ref == null || ref.get() == null)return;
			ref.get().dissMissLoading();
			switch (msg.what) {
			case 4110:
				ref.get().updatePedometerState(msg);
				break;
			case 4107:
				ref.get().showMessage(msg.obj.toString());
				break;
			}
		}
	}
	
	private void updatePedometerState(Message msg){
		try {
			JSONObject data = (JSONObject)msg.obj;
			int status = data.getInt("pedometer_status");
			// Taken as seconds: it is multiplied by 1000 before saving, so 1500 is stored as
			// 1500000 milliseconds.
			long statusUpdateTime = data.getInt("pedometer_status_update_time");
			if(status == STEP_OPEN){
				SharedPreferenceUtils.setClosedStep(getApplicationContext(), true);
				SharedPreferenceUtils.isRemoeWeightPager(getApplicationContext(), false, true, userId);
				int oldTime = SharedPreferenceUtils.setAndGetPedometerDataLatestTime(getApplicationContext(), true, 0, userId);
				int todayDateInt = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
				// The stored latest date only moves forward, when today's value is larger than the
				// stored one.
				if(todayDateInt > oldTime){
					SharedPreferenceUtils.setAndGetPedometerDataLatestTime(getApplicationContext(), false, todayDateInt, userId);
				}
			}else {
				SharedPreferenceUtils.setClosedStep(getApplicationContext(), false);
				SharedPreferenceUtils.isRemoeWeightPager(getApplicationContext(), false, false, userId);
				SharedPreferenceUtils.saveS_healthAuth(getApplicationContext(), "samsung_shealth_step_count_key", 0);
				stopSynService();
			}
			// Runs in both branches and follows the local authorization flags, not the server
			// status.
			handler();
			SharedPreferenceUtils.setAndGetClosedStepTime(getApplicationContext(), false, statusUpdateTime * 1000l, userId);
			// Notifies DynamicDataChange listeners after the new state is stored.
			DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(40));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Every exit, including the back button, reports result code 3003 to the caller.
		setResult(3003);
		super.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// A restart that follows a user toggle only clears flag2; any other restart re-checks
		// permissions.
		if(flag2){
			flag2 = false;
		}else {
			S_HealthyAuth_Check sHealthyAuth = new S_HealthyAuth_Check(
					S_HealthActivity.this);
			sHealthyAuth.isS_health(false);	//重新获取一次权限列表
			ElneriaLog.i("elneria", "----healthActivity==onRestart");
		}
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		// Pairs with registerReceiver in initData; nulling the views afterwards is why the
		// receiver and the callbacks check for null.
		if(mReceiver!=null)unregisterReceiver(mReceiver);
		titleText = null;
		backImageView = null;
		mPushSwither = null;
		mStepCountSwitcher = null;
		weightText = null;
		stepText = null;
		health = null;
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
	
	/**
	 * 开启三星计步同步
	 */
	private void startSynService(){
		Intent mIntent =new Intent(S_HealthActivity.this,
				SamsungSynPedometerService.class);
		startService(mIntent);
	}
	
	private void stopSynService(){
		Intent mIntent =new Intent(S_HealthActivity.this,
				SamsungSynPedometerService.class);
		stopService(mIntent);
	}
	
}
