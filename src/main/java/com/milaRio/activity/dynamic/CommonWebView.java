/*
 * Shows one of several bundled HTML pages in a WebView and sets a matching title, with both chosen
 * by the integer "type" extra read in onCreate. When a page finishes loading, MyWebViewClient
 * pushes role data or a saved no-remind flag into it through JavaScript calls. The page calls back
 * through a JSinterface registered as "mobileApp", which posts messages to mHandler. The handler
 * saves the no-remind flag, closes the screen, or starts the claim or pace flow. For type 15 the
 * activity also watches DynamicDataChange, so a later broadcast code can dismiss loading or close
 * it.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.settings.StepSettingAct;
import com.milaRio.activity.settings.VerifyThePace;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DeleteClaimEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.discovery.JSinterface;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebView extends ElneriaActivity implements View.OnClickListener {

	/**
	 * Selects the page, title and handler branch; it is -1 when the extra is absent, which loads
	 * no page and sets no title text. It must be read before setTitle and initViews run.
	 */
	private int type;
	/**
	 * Together with timeLineId and localId, this is only passed on to the claim entity, the claim
	 * lookup or StepSettingAct; each defaults to -1 when its extra is missing.
	 */
	private int position;
	private long timeLineId;
	private long localId;
	private RelativeLayout mTitleLayout;//标题栏layout
	private TextView titleImageLeft;//返回
	private TextView middleTextView; // 中间的标题

	private WebView webView;
	private WebSettings settings;
	private String name;
	private String headUrl;

	private ElneriaApplication app;

	/**
	 * Registered only when type is 15. Integer 43 dismisses the loading indicator and closes the
	 * screen, and 44 only dismisses it; any other payload does nothing beyond the superclass
	 * update.
	 */
	DynamicDataWatcher watcher = new DynamicDataWatcher() {
		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			if (data instanceof Integer) {
				switch ((int) data) {
					case 43:
						dissMissLoading();
						finish();
						break;
					case 44:
						dissMissLoading();
						break;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				try {
					// msg.obj is parsed as JSON; a missing or non-boolean noRemind key throws
					// JSONException, which is only logged, so nothing is saved.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(type == 8){
						// The key is per role, so role 7 gives tips_weight_isChecked7 in the
						// specialtips file; onPageFinished reads the same key back into the page.
						SharedPreferenceUtils.putValue(CommonWebView.this, "specialtips", "tips_weight_isChecked" + app.getCurrentRole().getRole_id(), jsonObject.getBoolean("noRemind"));
					}else if(type == 9){
						SharedPreferenceUtils.putValue(CommonWebView.this, "specialtips", "tips_fat_isChecked" + app.getCurrentRole().getRole_id(), jsonObject.getBoolean("noRemind"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 10:
					finish();
				break;
			case 8:
				try {
					// The parsed object is discarded; parsing only makes a malformed payload skip
					// the whole branch through the catch below.
					new JSONObject(msg.obj.toString());
					if(type == 15){//去操作，认领数据
						// Looks up the pending claim by current role and local id. finish only
						// requests closing, so the broadcast below still goes out within this
						// call.
						DataClaimEntitiy claimEntitiy = OperationDB.selectDataClaimByLocalId(CommonWebView.this, app.getCurrentRole().getRole_id(), localId);
						DeleteClaimEntity entity = new DeleteClaimEntity();
						if (claimEntitiy != null) {
							finish();
							entity.setClaimEntitiy(claimEntitiy);
							entity.setDynType(type);
							entity.setPosition(position);
							entity.setTimLine_id(timeLineId);
							entity.setLocal_id((int) localId);
							DynamicDataChange.getInstance().notifyDataChange(entity);
						} else {
							finish();
						}
					}else if(type == 10){//领取配速，跳转到配速页面
						// A user with has_device 0 goes to VerifyThePace with key 2; any other
						// value goes to StepSettingAct with the position and timeline id.
						if(app.getCurrentUser().getHas_device() == 0){
							Intent intent = new Intent(CommonWebView.this, VerifyThePace.class);
							intent.putExtra("key", 2);
							startActivity(intent);
						}else{
							Intent intent = new Intent(CommonWebView.this, StepSettingAct.class);
							intent.putExtra("position", position);
							intent.putExtra("timeLineId", timeLineId);
							startActivity(intent);
						}
					}
					// Any type whose payload parses closes the page here, including types other
					// than 15 and 10.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_common_webview);
		app = (ElneriaApplication) getApplicationContext();
		if(getIntent() != null){
			type = getIntent().getIntExtra("type", -1);
			position = getIntent().getIntExtra("position", -1);
			timeLineId = getIntent().getLongExtra("timeLineId", -1);
			localId = getIntent().getLongExtra("localId", -1);
		}

		if (type == 15) {
			DynamicDataChange.getInstance().addObserver(watcher);
		}
		// name and headUrl are captured once. For type 18, initViews may replace an empty headUrl
		// before onPageFinished sends it.
		name = app.getCurrentRole().getName();
		headUrl = app.getCurrentRole().getHead_portrait_url();
		setTitle();
		initViews();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.common_webview);
		webView.setBackgroundColor(Color.parseColor("#eeeff3"));
		settings = webView.getSettings();
        // Scripts must run for the page to call mobileApp and for the javascript: calls in
        // onPageFinished to work.
        settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// 根据分辨率选择缩放大小
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, 160 dpi gives MEDIUM, 120 gives CLOSE, 213, 240 and 320 give FAR, and any
		// other density falls back to MEDIUM.
		int mDensity = metrics.densityDpi;
		if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}else if (mDensity == 320) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (mDensity == 213) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
		if(Build.VERSION.SDK_INT >= 21) {  //适配5.x版本
			// Compatibility mode: https pages may load http images and media, but not http scripts.
			// The API is only present from API 21.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//适配5.x版本
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeWebClient());
		// Page scripts see this object as window.mobileApp. It holds mHandler, so page callbacks
		// arrive in the handler above.
		webView.addJavascriptInterface(new JSinterface(this, mHandler), "mobileApp");
		if(type == 18){
			// Only a non-null empty URL is replaced, by the first picture when sex is 1 and the
			// second otherwise. A null one stays null and reaches the page as the text null
			// through jsString.
			if(headUrl != null && headUrl.equals("")){
				if(app.getCurrentRole().getSex() == 1){
					headUrl = "https://detection.elneria.com/statics/Portal/images/comment/head_portrait_pic01.png";
				}else{
					headUrl = "https://detection.elneria.com/statics/Portal/images/comment/head_portrait_pic02.png";
				}
			}
			// A type with no branch here loads nothing, leaving only the background colour.
			webView.loadUrl("file:///android_asset/toomanypeason.html");
		}else if(type == 17){
			webView.loadUrl("file:///android_asset/toolongunuse.html");
		}else if(type == 15){
			webView.loadUrl("file:///android_asset/child.html");
		}else if(type == 8){
			webView.loadUrl("file:///android_asset/bodychange.html");
		}else if(type == 9){
			webView.loadUrl("file:///android_asset/bodyfat.html");
		}else if(type == 10){
			webView.loadUrl("file:///android_asset/trystep.html");
		}else if(type == 28){
			webView.loadUrl("file:///android_asset/ignoreMatchDetails.html");
		}

	}

	// 转成安全的JS字符串字面量
	private static String jsString(String value) {
		// String.valueOf turns null into "null" before quoting. JSONObject.quote wraps the value
		// in double quotes and escapes quotes and backslashes, so a"b becomes "a\"b" and cannot
		// break the generated script.
		return JSONObject.quote(String.valueOf(value));
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after each page load and calls changeInfo, getNoRemind or getUserName in the
			// loaded page, matching the asset chosen in initViews.
			if(type == 18){
				webView.loadUrl("javascript:changeInfo(" + jsString(headUrl) + ")");
			}else if(type == 17){
				webView.loadUrl("javascript:changeInfo(" + jsString(name) + "," + jsString(headUrl) + ")");
			}else if(type == 8){
				String key = "tips_weight_isChecked" + app.getCurrentRole().getRole_id();
				boolean isChecked = (boolean) SharedPreferenceUtils.getValue(CommonWebView.this, "specialtips", key, Boolean.class);
				// isChecked is concatenated as the literal true or false, so it needs no quoting.
				webView.loadUrl("javascript:getNoRemind(" + isChecked + ")");
			}else if(type == 9){
				String key = "tips_fat_isChecked" + app.getCurrentRole().getRole_id();
				boolean isChecked = (boolean) SharedPreferenceUtils.getValue(CommonWebView.this, "specialtips", key, Boolean.class);
				webView.loadUrl("javascript:getNoRemind(" + isChecked + ")");
			}else if(type == 28){
				Intent intent = getIntent();
				// masterName and latinName come straight from the launching intent; a missing
				// extra reaches the page as the text null.
				String masterName = intent.getStringExtra("masterName");
				String latinName = intent.getStringExtra("latinName");
				webView.loadUrl("javascript:getUserName(" + jsString(masterName) + "," + jsString(latinName) + ")");
			}
			super.onPageFinished(view, url);
		}
	}

	private class MyChromeWebClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			//newProgress取值范围0-100
			super.onProgressChanged(view, newProgress);
		}
	}
	

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initController() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setTitle() {
		// Must run after setContentView and after type is read, since it finds views and picks the
		// title by type. Types 18, 17 and 15 share one title string.
		mTitleLayout = (RelativeLayout) findViewById(R.id.common_webview_titelayout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color);
		middleTextView = (TextView) findViewById(R.id.title_middle);
		ModUtils.setTypeface(this,middleTextView,"Medium.otf");
		if(type == 18){
			middleTextView.setText(getString(R.string.toolong_use_title));
		}else if(type == 17){
			middleTextView.setText(getString(R.string.toolong_use_title));
		}else if(type == 15){
			middleTextView.setText(getString(R.string.toolong_use_title));
		}else if(type == 8){
			middleTextView.setText(getString(R.string.act_title_w_v));//身材变化提示
		}else if(type == 9){
			middleTextView.setText(getString(R.string.notice10));//体脂提醒
		}else if(type == 10){
			middleTextView.setText(getString(R.string.remin_titel));
		}else if(type == 28){
			middleTextView.setText(getString(R.string.dyn_item_ignore_match_title));
		}
		titleImageLeft= (TextView)findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too close together are ignored.
		if (ModUtils.isFastDoubleClick()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void releaseVariable() {
		// Runs whatever the type; java.util.Observable ignores removal of an observer it never
		// held.
		DynamicDataChange.getInstance().deleteObserver(watcher);
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
}
