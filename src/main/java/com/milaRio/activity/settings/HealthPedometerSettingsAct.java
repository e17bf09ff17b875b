/*
 * Shows the health-service and accurate-step settings rows and their open/close states, which come
 * from authorisation flags read through SharedPreferenceUtils. initViews decides whether the
 * health row or a not-supported notice is shown and fills both state labels. Tapping the health
 * row opens S_HealthActivity for a result, and onActivityResult re-reads the flags so the labels
 * reflect any change made there. The step row opens StepSettingAct only when the step-count flag
 * equals 1; otherwise it shows a toast.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.samsung.android.sdk.SsdkVendorCheck;

public class HealthPedometerSettingsAct extends ElneriaActivity implements View.OnClickListener{

	private TextView                   titleText;
	private TextView                   backImageView;                            //头部退回逻辑
	private RelativeLayout             settingHealthLayout,settingStepLayout,unSupportLayout;
	private TextView                   healthText,healthStateText,stepStateTv,remindTv,contentTv;

	/**
	 * Request code for S_HealthActivity, matched again in onActivityResult.
	 */
	public static final int SETTINGSHEALTH=3003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_health_pedometer);
		initData();
		// setTitle and initViews must run before initEvents, because it attaches listeners to the
		// back button and the two layouts they look up.
		setTitle();      //设置title
		initViews();
		initEvents();     //设置点击事件
		initController();
	}

	@Override
	protected void initViews() {
		unSupportLayout= findViewById(R.id.not_support_layout);
		stepStateTv= findViewById(R.id.step_state_text);
		remindTv= findViewById(R.id.remind);
		contentTv= findViewById(R.id.content);
		settingHealthLayout=(RelativeLayout)this.findViewById(R.id.setting_health_layout);
		settingStepLayout=(RelativeLayout)this.findViewById(R.id.setting_step_layout);
		healthText=(TextView)findViewById(R.id.health_text);
		healthStateText=(TextView)this.findViewById(R.id.health_state_text);
		ModUtils.setTypeface(this, remindTv, "Medium.otf");
		ModUtils.setTypeface(this, contentTv, "Regular.otf");
		ModUtils.setTypeface(this,healthText,"Regular.otf");
		// ModUtils.check decides between the health settings row and the not-supported notice, and
		// exactly one of the two is made visible.
		if(ModUtils.check(this)){
			settingHealthLayout.setVisibility(View.VISIBLE);
			unSupportLayout.setVisibility(View.GONE);
		}else{
			settingHealthLayout.setVisibility(View.GONE);
			unSupportLayout.setVisibility(View.VISIBLE);
		}
		// The explanatory text differs between Samsung and non-Samsung devices.
		if(SsdkVendorCheck.isSamsungDevice()){
			contentTv.setText(getString(R.string.general_settings_step_content));
		}else{
			contentTv .setText(getString(R.string.general_settings_step_content_not_samsung));
		}
		//通过判断value值？为1显示“open”：0显示“close”
		refreshHealth();
		// Both refreshes write into healthStateText and stepStateTv, so they must run after those
		// views are found.
		refreshStep();
	}
	@Override
	protected void setTitle() {
		titleText=(TextView)findViewById(R.id.title_middle);
		titleText.setText(R.string.health_pedometer_setting);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
		backImageView=(TextView)findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
	}
	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		settingHealthLayout.setOnClickListener(this);
		settingStepLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_left:
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						70700,
						70701,
						1, "");
				finish();
				break;
			case R.id.setting_health_layout:
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							70700,
							70705,
							1, "");
					Intent intent = new Intent(this,S_HealthActivity.class);
					startActivityForResult(intent,SETTINGSHEALTH);
				 break;
			case R.id.setting_step_layout:
				 // A flag value of 1 means step access is authorised; any other value leads to the
				 // reminder toast instead.
				 if (SharedPreferenceUtils.getS_healthAuth(getApplicationContext(),
							"samsung_shealth_step_count_key") == 1) {
						StatisticsManager.statistics(
								(ElneriaApplication) getApplicationContext(),
								70700,
								70703,
								1, "");
						startActivity(new Intent(this, StepSettingAct.class));
				} else {
						ElneriaToast.showToast(getApplicationContext(),
								getString(R.string.general_settings_step_toast_remind_open));
				}
			default:
				break;
		}
	}
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request code both labels are refreshed whatever resultCode comes back, since
		// the stored flags decide the text.
		if (requestCode == SETTINGSHEALTH) {
			//判断三星健康
			refreshHealth();
			refreshStep();
		}
	}
	//三星健康
	private void refreshHealth() {
		// The health row reads open when either the weight flag or the step-count flag is 1, while
		// refreshStep checks the step flag alone.
		if (SharedPreferenceUtils.getS_healthAuth(this,"s_health_weight")==1||
			SharedPreferenceUtils.getS_healthAuth(getApplicationContext(), "samsung_shealth_step_count_key") == 1) {
			healthStateText.setText(getResources().getString(R.string.general_settings_password_open));
		} else {
			healthStateText.setText(getResources().getString(R.string.general_settings_password_close));
		}
	}
	// 精准步数
	private void refreshStep() {

		if (SharedPreferenceUtils.getS_healthAuth(getApplicationContext(),"samsung_shealth_step_count_key") == 1) {
			stepStateTv.setText(getResources().getString(R.string.general_settings_password_open));
		} else {
			stepStateTv.setText(getResources().getString(R.string.general_settings_password_close));
		}
	}

	protected void releaseVariable() {
		// After the base class release, only the title, back button and step layout references are
		// cleared here.
		super.releaseVariable();
		titleText=null;
		backImageView=null;
		settingStepLayout=null;
	}
	protected void releaseImg() {
		super.releaseImg();
	}
	@Override
	protected void initData() {}
	@Override
	protected void initController() {}
}
