/*
 * Walks the user through enabling location before going on. The screen shows an explanation and a
 * tappable link line. Its button either requests the coarse-location permission or, when the
 * caller passed isFrom 1, first checks that the GPS provider is on and opens the system location
 * settings if it is not. The flow resumes in onActivityResult after the settings screen and in
 * onRequestPermissionsResult after the permission prompt. The activity finishes once the
 * permission check passes. The isFrom extra read in initData picks the button's branch, so it must
 * be set before any click.
 */
package com.milaRio.activity.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.widget.dialog.DialogFactory;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PermissionRemindActivity extends ElneriaActivity implements View.OnClickListener{
	private ImageView back_img;
	private TextView open_gps_title;
	private TextView open_blue_desc;
	private TextView open_blue_desc_info;
	private TextView open_blue_desc_info1;
	private Button open_gps_btn;
	private LocationManager lm;
	/**
	 * Request code for the location-settings screen, matched again in onActivityResult to re-check
	 * the provider.
	 */
	public final static int GPS_PROVIDER_REQUEST = 1;
	public final static int GPS_PROVIDER = 1;

	/**
	 * Request code used for every coarse-location request and permission dialog here, and the only
	 * code onRequestPermissionsResult reacts to.
	 */
	public final static int PERMISSION_LOCATION = 2;
	/**
	 * 2 selects the permission-only path and 1 the provider-then-permission path; any other value
	 * makes the button do nothing.
	 */
	private int isFrom;
	
	/**
	 * Shared by every onClick call and built once at class load, so each click only has to wrap
	 * the current arguments.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint;

	static {
		// Runs when the class loads, so onClickJoinPoint exists before the first click can reach
		// onClick.
		initJoinPoints();
	}

	// 为点击埋点切面准备 onClick 的连接点
	private static void initJoinPoints() {
		Factory factory = new Factory("PermissionRemindActivity.java", PermissionRemindActivity.class);
		// The method descriptor must stay in step with the onClick(View) signature below, or the
		// tracking aspect receives a description of a different method.
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.milaRio.activity.permission.PermissionRemindActivity",
						"android.view.View", "v", "", "void"), 122);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because every findViewById there searches this
		// content view and would otherwise find nothing.
		setContentView(R.layout.permission_remind_layout);
		initView();
		setTitle();
		initController();
		// isFrom is filled in here, before any click listener can fire.
		initData();
		initView();
		initEvents();
	}

	@Override
	protected void setTitle() {
		
	}

	@Override
	protected void initViews() {
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		open_gps_title = (TextView) findViewById(R.id.open_gps_title);
		open_blue_desc = (TextView) findViewById(R.id.open_blue_desc);
		open_gps_btn = (Button) findViewById(R.id.open_gps_btn);
		open_gps_btn.setOnClickListener(this);
		back_img.setOnClickListener(this);
		open_blue_desc_info = (TextView) findViewById(R.id.open_blue_desc_info);
		open_blue_desc_info1 = (TextView) findViewById(R.id.open_blue_desc_info1);
		
		// Tapping the span opens, with ACTION_VIEW, the URI parsed from the same string resource
		// that is displayed, so the visible text is also the link target.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) { // 点击事件
				if (view instanceof TextView) {
					Intent intent = new Intent();
					intent.setData(Uri.parse(getString(R.string.elneria_use_gps_contact_your_device_info1)));
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
				}
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true); // 显示超链接的下划线
			}
		};

		SpannableString spanableInfo = new SpannableString(getString(R.string.elneria_use_gps_contact_your_device_info1));
		// 设置连接的超链接
		spanableInfo.setSpan(clickableSpan, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		open_blue_desc_info1.setText(spanableInfo);
		open_blue_desc_info1.setLinkTextColor(Color.parseColor("#474747")); // 超链接的颜色（超链接一般添加颜色和下划线）
		// Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
		// link would be inert.
		open_blue_desc_info1.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void initData() {
		if(getIntent() != null){
			// If the "isFrom" extra is missing, the default of 2 sends the button down the
			// permission-only path.
			isFrom = getIntent().getIntExtra("isFrom", 2);
		}
	}

	@Override
	protected void initController() {
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onClick(View v) {
		try {
			// Built before the switch so that the finally block can hand the click to the tracking
			// aspect even when a branch throws.
			JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
			try {
				switch (v.getId()) {
			     case R.id.back_img:
			    	 finish();
			    	 break;
			     case R.id.open_gps_btn:
			    	 	if(isFrom == 2){//权限
			    	 		if(!PermissionUtil.checkPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
								PermissionUtil.requestPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION,PERMISSION_LOCATION);
							}else{
								finish();
							}
						}else if(isFrom == 1){//附近体重称
							lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE); //新建LocationManager对象
							boolean ok = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
							if (ok) { //开关已经打开
								if(!PermissionUtil.checkPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
									PermissionUtil.requestPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION,PERMISSION_LOCATION);
								}else{
									finish();
								}
							} else { //开关未打开，跳转到定位设置
								Intent intent = new Intent();
								intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(intent, GPS_PROVIDER_REQUEST);
							}
						}
			         break;
				}
			} finally {
				// In finally, so every click is reported to the aspect whichever branch ran.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
			}
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchanged instead of wrapping it.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 *  系统处理好用户行为后，系统的回调
	 *  permissions：权限数组。grantResults权限对应的处理结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if(requestCode == PERMISSION_LOCATION){

			// Only one permission is ever requested, so only grantResults[0] matters. An empty
			// array skips the grant branch. If the permission is granted, the screen closes. If
			// the system will no longer show a rationale, the app's own dialog is shown. Otherwise
			// the prompt is requested again.
			if (grantResults.length > 0&& grantResults[0]==PackageManager.PERMISSION_GRANTED) {
				//定位权限申请成功
				finish();
			} else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
				//不再提示的状态下弹出权限对话框
				DialogFactory.showPermissionDialog(this,getString(R.string.permission_gps),Manifest.permission.ACCESS_COARSE_LOCATION,PERMISSION_LOCATION,false);
			}else{
				//弹出权限
				PermissionUtil.requestPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION,PERMISSION_LOCATION);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case GPS_PROVIDER_REQUEST:
				lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE); //新建LocationManager对象
				// Provider state is read again on return, because the user may leave settings
				// without enabling it. In that case nothing happens and this screen stays open.
				boolean ok=lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
				if(ok){//开关已经打开
					if(!PermissionUtil.checkPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
						PermissionUtil.requestPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION,PERMISSION_LOCATION);
					}else{
						finish();
					}
				}
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
