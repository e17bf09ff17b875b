/*
 * Shows the about screen: the app version, a back button and three tappable entries. Each click is
 * first logged through StatisticsManager with its own event code and then acted on: open this
 * app's store page, open ElneriaWebViewAct, or open the user agreement in DiscoveryWebView.
 * onCreate's order matters, because setTitle and initViews look up the views that initEvents then
 * registers this activity on. Every click is also reported to the click-tracking aspect in a
 * finally block.
 */
package com.milaRio.activity.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.widget.dialog.DialogFactory;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AboutElneriaAct extends ElneriaActivity implements View.OnClickListener {
	private TextView backImageView;
	private TextView titleText;
	private TextView versionText;
	private TextView companyText;
	private TextView userRemindText;
	private RelativeLayout updateLayout;
	private RelativeLayout serviceLayout;

	private DialogFactory dialogFactory;
	private IWXAPI mWxApi;

	/**
	 * Built once in the static initializer and reused for every click to describe onClick to the
	 * tracking aspect.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint;

	static {
		initJoinPoints();
	}

	// 为点击埋点切面准备 onClick 的连接点
	private static void initJoinPoints() {
		Factory factory = new Factory("AboutElneriaAct.java", AboutElneriaAct.class);
		// This descriptor must match the onClick(View) method below for the aspect to report the
		// right method.
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.milaRio.activity.settings.AboutElneriaAct",
						"android.view.View", "v", "", "void"), 101);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_aboutpicooc);
		initData();
		setTitle();
		initViews();
		initEvents();
		// initEvents must follow setTitle and initViews; before them the view fields are still
		// null and setOnClickListener would throw.
		initController();
	}

	@Override
	protected void setTitle() {
		// The back control is a TextView whose background drawable serves as the back icon.
		backImageView = (TextView) findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);

		titleText = (TextView) findViewById(R.id.title_middle);
		titleText.setText(R.string.about_app_title);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
	}

	@Override
	protected void initViews() {
		versionText = (TextView) findViewById(R.id.version_text);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		serviceLayout = (RelativeLayout) findViewById(R.id.service_layout);
		companyText = (TextView) findViewById(R.id.company_text);
		userRemindText = (TextView) findViewById(R.id.user_remind_text);
		ModUtils.setTypeface(this, versionText, "Medium.otf");
		ModUtils.setTypeface(this, companyText, "Regular.otf");
		// The version string is inserted into the about_app_version format resource.
		versionText.setText(getString(R.string.about_app_version,
				PhoneUitl.getApkVersion(getApplicationContext())));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {
		backImageView.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		userRemindText.setOnClickListener(this);
	}

	@Override
	protected void initController() {
	}

	@Override
	public void onClick(View v) {
		try {
			JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
			try {
				switch (v.getId()) {
				case R.id.title_left:
					/****用户中心 -> 关于好身材 -> 返回按钮*****/
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 70900, 70901, 1, "");
					finish();
					break;
				case R.id.update_layout:
					/****用户中心 -> 关于好身材 -> 去应用市场给好评*****/
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 70900, 70908, 1, "");
					// Builds a market URI from this app's own package name, so the store opens on
					// this app's page.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Devices with no app that handles market URIs throw
					// ActivityNotFoundException, which is caught so the click only logs it.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case R.id.service_layout:
					/****用户中心 -> 关于好身材 -> 网址*****/
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 70900, 70906, 1, "");
					Intent intent1 = new Intent(this, ElneriaWebViewAct.class);
					// Passes 1 under "indexURL" for ElneriaWebViewAct to read.
					intent1.putExtra("indexURL", 1);
					startActivity(intent1);
					break;
				case R.id.user_remind_text:
					/****用户中心 -> 关于好身材 -> 用户条款*****/
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 70900, 70907, 1, "");
					Intent intent2 = new Intent(this, DiscoveryWebView.class);
					// The agreement page address is passed under the "url" extra that
					// DiscoveryWebView receives.
					intent2.putExtra("url", "https://app.example/web/health/userAgreement.html");
					startActivity(intent2);
					break;
				default:
					break;
				}
			} finally {
				// In finally, so the aspect is told about every click, including ones that threw.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * 关闭dialog
	 */
	private void closeDialog() {
		// Checks both null and isShowing before dismissing. The field is then cleared, so a second
		// call does nothing.
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
			dialogFactory = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open dialog when the activity is destroyed, so the dialog does not outlive
		// its window.
		closeDialog();
	}

	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
