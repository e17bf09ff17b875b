/*
 * Runs a camera QR scanner that reads a scale model and country from the scanned code's query
 * string and sends the user into the matching device setup screen. onResume opens the camera
 * through CameraManager and starts the preview. Each preview frame is rotated to portrait, cropped
 * to the on-screen frame and handed to ZBar, and the first non-empty result goes to
 * handlerScanResult. An accepted model starts a WriteInfoController request whose replies, like
 * the GIF download, arrive at mHandler; message 9 then opens the screen chosen by attendMode.
 * onPause releases the camera and scanner, and the isResult and barcodeScanned flags keep one code
 * from being handled twice and control when preview restarts.
 */
package com.milaRio.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.flutter.BroadCastDiscernActivity;
import com.milaRio.activity.login.WriteDetailsAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.SettingsController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.device.DeviceGifBean;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.zbar.CameraManager;
import com.milaRio.zbar.CameraPreview;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrcodeAct extends ElneriaActivity implements View.OnClickListener {
	/**
	 * Intent extra key; when its value equals TYPE_CODE_FROM_WRITEDETAIL, finishing here restarts
	 * the app at MainTabActivity instead of opening the next step.
	 */
	public static final String TYPE_CODE_FROM = "type_code_from";
	public static final String TYPE_CODE_FROM_WRITEDETAIL = "type_from_writedetail";
	private PopwindowUtils popwindowUtils;
	/**
	 * Rebuilt by initCrop on every frame, in pixels of the rotated portrait preview image.
	 */
	private Rect mCropRect = null;
	/**
	 * True means startPreview may start the camera preview; startPreview clears it and
	 * handlerRelease sets it again.
	 */
	private boolean barcodeScanned = true;
	/**
	 * Checked by doAutoFocus and stopPreview so autofocus and stopPreview only act while frames
	 * are flowing.
	 */
	private boolean previewing = true;
	private Camera mCamera = null;
	private ImageScanner mImageScanner = null;
	private CameraPreview mPreview;
	private ImageView imageView;
	private FrameLayout scanPreview;
	private ImageView top_mask;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private boolean isShow=false;


	private ImageView scanLine;
	private TextView notQrcodeText;
	private TextView notDeviceText;
	private WriteInfoController controller;
	private ElneriaApplication app;
	private DialogFactory dialogFactory;
	private String matchBalanceUrl;
	private String from;
	private TextView mTitelTv,mBackImgv;
	private boolean fromSetting;
	private TranslateAnimation animation;
	/**
	 * Both values are milliseconds: the pause between autofocus cycles and one sweep of the scan
	 * line.
	 */
	private long refreshAutoTime = 1000, animDur = 3000;
	/**
	 * Set when a frame yields a code so later frames are ignored; cleared again whenever a code is
	 * rejected so scanning resumes.
	 */
	private boolean isResult;
	/**
	 * Copied from the device bean; 5 and 3 pick the broadcast and Wi-Fi setup screens in message
	 * 9, any other value the manual screen.
	 */
	private int attendMode;
	private String deviceName;
	private SettingsController settingsController;

	/**
	 * Subtracted in initCrop because window coordinates include the status bar.
	 */
	private int statusBarHeight;
	private int deviceId;
	private int countryId;

	static {
		// zbar 解码依赖的本地库
		System.loadLibrary("iconv");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ScanQrcodeAct.this.dissMissLoading();
			switch (msg.what) {
				// Only in the details flow: marks the user as owning a device, clears the activity
				// stack and restarts at the main tab.
				case 4121:
					dissMissLoading();
					if(TYPE_CODE_FROM_WRITEDETAIL.equals(getIntent().getStringExtra(TYPE_CODE_FROM))){
						controller.updateUserHasDevice(app);
						app.closeAllActivity();
						Intent intent = new Intent(ScanQrcodeAct.this,
								MainTabActivity.class);
						startActivity(intent);
					}
					break;
				case 4128:
					dissMissLoading();
					break;
				case 4118:
					// The message object is the device JSON; parsing it starts the GIF download.
					handlerGetDeviceGifSuccess((JSONObject) msg.obj);
					break;
				case 4107:
				case 4108:
				case 4115:
					dissMissLoading();
					break;
				// Routes by attendMode, e.g. 5 opens BroadCastDiscernActivity, 3 opens
				// WifiDeviceConfigAct with the scanned deviceId and countryId, and 1 falls through
				// to HandDiscernDeviceAct.
				case 9:
					dissMissLoading();
					ElneriaToast.showToast(getApplicationContext(), getString(R.string.adddevice_6));
					if (attendMode == 3 || attendMode == 5) {
						if (attendMode==5) {
							Intent intent = new Intent(ScanQrcodeAct.this, BroadCastDiscernActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("from", from);
							intent.putExtra("isRetry", getIntent().getBooleanExtra("isRetry", false));
							ScanQrcodeAct.this.startActivity(intent);
						}else {
							Intent intent = new Intent(ScanQrcodeAct.this, WifiDeviceConfigAct.class);
							intent.putExtra("from", from);
							intent.putExtra("deviceId", deviceId);
							intent.putExtra("countryId",countryId);
							intent.putExtra("deviceName", deviceName);
							ScanQrcodeAct.this.startActivity(intent);
						}
					} else {
							Intent intent = new Intent(ScanQrcodeAct.this,
									HandDiscernDeviceAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("from", from);
							// The manual screen gets the scanned id under both the deviceModel and
							// deviceId keys.
							intent.putExtra("deviceModel", deviceId);
							intent.putExtra("deviceId", deviceId);
							intent.putExtra("matchBalanceUrl", matchBalanceUrl);
							intent.putExtra("isRetry", getIntent().getBooleanExtra("isRetry", false));
							ScanQrcodeAct.this.startActivity(intent);
					}
					break;
				default:
					break;
			}
		}

		;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.not_device_text:
				SensorsDataAPI.sharedInstance().track("ClickHasNoDevice");
				if(fromSetting){
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(), 71300, 71304, 1, "");
					go2UserGuidanceExplain();
				}else {
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(), 10300, 10304, 1, "");
					String message = getResources().getString(R.string.q_dialog_message);
					String content1 = getResources().getString(R.string.q_dialog_content1);
					String content2 = getResources().getString(R.string.q_dialog_content2);
					String cancelString = getResources().getString(R.string.button_cancel);
					// Offers three choices: no scale yet, scale not yet delivered, and cancel.
					popwindowUtils.initThirdBottomPopupWindow(message, content1, content2, cancelString, new PopwindowUtils.HandlerListenerExpandThrid() {
						@Override
						public void oneClick() {
							staticsSkioBindDevice("还没有秤");
							StatisticsManager.statistics(
									(ElneriaApplication) getApplicationContext(), 10300, 10305, 1, "");
							// From the details flow the user skips binding and lands on the main
							// tab; otherwise the shop page opens.
							if(TYPE_CODE_FROM_WRITEDETAIL.equals(getIntent().getStringExtra(TYPE_CODE_FROM))) {
								app.closeAllActivity();
								Intent intent0 = new Intent(ScanQrcodeAct.this, MainTabActivity.class);
								startActivity(intent0);
							}else {
								go2UserGuidanceExplain();
							}
						}

						@Override
						public void twoClick() {
							staticsSkioBindDevice("秤还没到货");
							StatisticsManager.statistics(
									(ElneriaApplication) getApplicationContext(), 10300, 10310, 1, "");
							// The loading indicator stays up until a controller reply reaches
							// mHandler, where every message hides it.
							showLoading();
							controller.markHasDevice();
						}

						@Override
						public void cancel() {
							StatisticsManager.statistics(
									(ElneriaApplication) getApplicationContext(), 10300, 10307, 1, "");
						}
					});
				}
				break;
			case R.id.not_qrcode_text:
				// Manual device selection needs the network, so offline it only shows a toast.
				if (!HttpUtils.isNetworkConnected(ScanQrcodeAct.this)) {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				} else {
					if(fromSetting){
						StatisticsManager.statistics(
								(ElneriaApplication) getApplicationContext(), 71300, 71303, 1, "");
					}else {
						StatisticsManager.statistics(
								(ElneriaApplication) getApplicationContext(), 10300, 10303, 1, "");
					}
					go2SelectDeviceAct(1);
				}
				break;
			case R.id.title_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the skip reason as a property; a JSONException is only printed, so the event is then
	 * not sent.
	 */
	private void staticsSkioBindDevice(String reason){
		try {
			JSONObject json = new JSONObject();
			json.put("reason",reason);
			SensorsDataAPI.sharedInstance().track("ClickSkipBindDevice", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the shop page through WebViewUtils instead of a guidance screen.
	 */
	private void go2UserGuidanceExplain(){
		WebViewUtils.jumpToShop(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_scan_qrcode);
		initData();
		initController();
		setTitle();
		initViews();
		initEvents();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0及以上需要动态申请相机权限
			// Nothing to do when the permission is already granted, since onResume opens the
			// camera.
			if (PermissionUtil.checkPermission(ScanQrcodeAct.this, Manifest.permission.CAMERA)) {
			} else {
				PermissionUtil.requestPermission(ScanQrcodeAct.this, Manifest.permission.CAMERA, 3);
			}
		}
		staticsBindDeviceStart();
	}

	private void staticsBindDeviceStart(){
		try {
			JSONObject json = new JSONObject();
			// A has_device value from 1 to 998 counts as an existing device; 0, negative values
			// and 999 or more are reported as a first creation.
			if(app.getCurrentUser().getHas_device()>0&&app.getCurrentUser().getHas_device()<999){
				json.put("is_first_create",false);
			}else{
				json.put("is_first_create",true);
			}
			SensorsDataAPI.sharedInstance().track("BindDeviceStart",json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#00000000"));
		initImageScan();
	}

	@Override
	protected void initViews() {
		scanPreview = (FrameLayout) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container2);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		imageView = (ImageView) findViewById(R.id.image_bg);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		top_mask = (ImageView) findViewById(R.id.capture_mask_top);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams((int) (screenWidth * 411 / 641f),
				(int) (screenHeight * 399 / 1135f));
		// The frame is placed directly under the mask and centred, so its window position feeds
		// initCrop.
		cropParams.addRule(RelativeLayout.BELOW, R.id.capture_mask_top);
		cropParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scanCropView.setLayoutParams(cropParams);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 187 / 1135f));
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		top_mask.setLayoutParams(topParams);
		top_mask.setBackgroundColor(Color.parseColor("#B3000000"));

		notQrcodeText = (TextView) findViewById(R.id.not_qrcode_text);
		notDeviceText = (TextView) findViewById(R.id.not_device_text);

	}
	@Override
	protected void setTitle() {
		mTitelTv = (TextView) findViewById(R.id.title_middle);
		mBackImgv = (TextView) findViewById(R.id.title_left);
		mBackImgv.setBackgroundResource(R.drawable.icon_back_white);
		mTitelTv.setText(R.string.adddevice_1);
		mTitelTv.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.title_bottom_line).setVisibility(8);
	}

	@Override
	protected void initEvents() {
		mBackImgv.setOnClickListener(this);
		notQrcodeText.setOnClickListener(this);
		notDeviceText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = (ElneriaApplication) getApplication();
		from = getIntent().getStringExtra("from");
		fromSetting = TextUtils.equals("Setting",from);
		statusBarHeight = PhoneUitl.getStatusBarHeight(ScanQrcodeAct.this);
		popwindowUtils = new PopwindowUtils(this);
	}

	@Override
	protected void initController() {
		controller = new WriteInfoController(this,
				mHandler);
	}

	/**
	 * Stores mode, URL and name for message 9 before downloading the GIF; if fastjson yields no
	 * bean, nothing further happens and loading was already hidden by the handler.
	 */
	private void handlerGetDeviceGifSuccess(JSONObject jsonObject) {
		DeviceGifBean mDeviceBean = JSON.parseObject(jsonObject.toString(), DeviceGifBean.class);
		if (mDeviceBean != null) {
			attendMode = mDeviceBean.getAttendMode();
			matchBalanceUrl = mDeviceBean.getMatchBalanceUrl();
			deviceName = mDeviceBean.getName();
			showLoading();
			ImageUtils.downDeviceGif(mDeviceBean.getMatchBalanceUrl(), mHandler);
		}
	}

	// <------------------------二维码白边去除相关
	private Handler autoFocusHandler;
	private CameraManager mCameraManager;
	private boolean auto;

	/**
	 * 初始化图片识别二维码，开始预览
	 */
	private void initImageScan() {
		mImageScanner = new ImageScanner();
		// ZBar density 3 scans every third pixel row and column, trading some accuracy for speed.
		mImageScanner.setConfig(0, Config.X_DENSITY, 3);
		mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
		autoFocusHandler = new Handler();
		try {
			mCameraManager = new CameraManager(this);
			mCameraManager.openDriver();
			mCamera = mCameraManager.getCamera();
			imageView.setVisibility(View.GONE);
			// The old preview view is removed first so repeated resumes never stack two previews
			// in the container.
			if (null != mPreview) {
				scanPreview.removeView(mPreview);
			}
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			if (-1 == scanPreview.indexOfChild(mPreview)) {
				scanPreview.addView(mPreview);
			}
			List<String> supportedFocusModes = mCamera.getParameters().getSupportedFocusModes();
			// Autofocus is enabled only when the camera lists FOCUS_MODE_AUTO; otherwise the focus
			// loop never calls autoFocus.
			if (supportedFocusModes != null
					&& supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				auto = true;
			}
			// Moves the scan line from the top to 85 percent of the parent's height and back,
			// forever.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.000f,
					Animation.RELATIVE_TO_PARENT, 0.8500f);
			animation.setDuration(animDur);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始相机预览，并去除二维码周边区域
	 */
	private void startPreview() {
		if (null != animation) {
			scanLine.startAnimation(animation);
		}
		if (barcodeScanned && null != mCamera) {
			barcodeScanned = false;
			isResult = false;
			scanLine.setVisibility(View.VISIBLE);
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 3) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initImageScan();
			} else {
				handlerRelease();
				boolean deniedTwice = ActivityCompat.shouldShowRequestPermissionRationale(ScanQrcodeAct.this, Manifest.permission.CAMERA);
				if (!deniedTwice) {
					DialogFactory.showPermissionDialog(this, getString(R.string.permission_scan), Manifest.permission.CAMERA, 3, false);
				}
			}
		}
	}

	/**
	 * Rotates the luminance plane 90 degrees clockwise so a portrait screen matches the image:
	 * pixel (x, y) moves to row x, column height-1-y. With a 4 by 2 frame, byte 1 (x 1, y 0) lands
	 * at index 1*2+2-0-1 = 3, row 1 column 1 of the 2 wide result.
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++)
					rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
			}
			// The size is swapped to match the rotated buffer before the Y800 grayscale image is
			// built.
			int tmp = size.width;
			size.width = size.height;
			size.height = tmp;
			initCrop();
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(rotatedData);
			barcode.setCrop(mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());

			String resultStr = null;
			int result = mImageScanner.scanImage(barcode);
			if (result != 0) {
				ElneriaLog.i(ScanQrcodeAct.class.getSimpleName(), "result = " + result);
				SymbolSet syms = mImageScanner.getResults();
				// When several codes are found, only the last symbol's text is kept.
				for (Symbol sym : syms) {
					resultStr = sym.getData();
				}
				ElneriaLog.i(ScanQrcodeAct.class.getSimpleName(), "resultStr = " + resultStr);
			}
			// Only the first non-empty result is handled; isResult blocks the following frames
			// until a rejection clears it.
			if (!TextUtils.isEmpty(resultStr) && !isResult) {
				isResult = true;
				handlerScanResult(resultStr);
			}
		}
	};

	/**
	 * 处理扫描的结果
	 */
	private void handlerScanResult(String result) {
		String[] params = parseModel(result);
		if (params != null) {// scanModel 设备称模型
			try {
				if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(params[0])) {
					// A non-numeric model or nation value is reported as an unrecognised code.
					deviceId = Integer.parseInt(params[0]);
					mApp.scanModel = deviceId;
				}
				if (params.length > 1) {
					if (!com.milaRio.commonlibrary.util.TextUtils.isEmpty(params[1])) {
						countryId = Integer.parseInt(params[1]);
					}
					if (deviceId >= 500) {
						go2AddDevicePrepareAct();
					} else {
						staticsScanQrcode(false,getString(R.string.adddevice_6_1));
						isResult = false;
						ElneriaToast.showToast(getApplicationContext(), getString(R.string.adddevice_6_1));
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				staticsScanQrcode(false,getString(R.string.adddevice_6_1));
				isResult = false;
				ElneriaToast.showToast(getApplicationContext(), getString(R.string.adddevice_6_1));
			}
		} else {
			staticsScanQrcode(false,getString(R.string.adddevice_6_1));
			isResult = false;
			ElneriaToast.showToast(getApplicationContext(), getString(R.string.adddevice_6_1));
		}
	}

	/**
	 * 解析二维码的参数
	 */
	private String[] parseModel(String url) {
		ElneriaLog.i("yangzhinan11", "url==" + url);
		return parse(url, "utf-8");
	}

	/**
	 * 解析二维码的参数
	 */
	private String[] parse(String url, String decodeEncoding) {
		if (url == null || url.length() == 0) {
			return null;
		}
		int queStart = url.indexOf('?');
		if (queStart == -1) {
			return null;
		}
		String queryString = url.substring(queStart + 1, url.length());
		Map<String, String[]> parameters = NetWorkUtils.getParamsMap(queryString, decodeEncoding);
		// The array always holds the model, nation and lan slots at indices 0 to 2; a missing
		// key leaves its slot null.
		String[] params = new String[3];
		try {
			if (parameters != null) {
				if (parameters.containsKey("model")) {
					String[] ms = parameters.get("model");
					if (ms != null && ms.length > 0) {
						params[0] = ms[0];
					}
				}
				if (parameters.containsKey("nation")) {
					String[] ms = parameters.get("nation");
					if (ms != null && ms.length > 0) {
						params[1] = ms[0];
					}
				}
				if (parameters.containsKey("lan")) {
					String[] ms = parameters.get("lan");
					if (ms != null && ms.length > 0) {
						params[2] = ms[0];
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取扫描区域相对于根布局的位置
	 */
	private void initCrop() {
		// Without a known resolution mCropRect keeps its previous value.
		if (null == mCameraManager.getCameraResolution()) {
			return;
		}
		int cameraWidth = mCameraManager.getCameraResolution().y;
		int cameraHeight = mCameraManager.getCameraResolution().x;

		/** 获取布局中扫描框的位置信息 */
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		int cropLeft = location[0];
		int cropTop = location[1] - statusBarHeight;

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		/** 获取布局容器的宽高 */
		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		/** 计算最终截取的矩形的左上角顶点x坐标 */
		int x = cropLeft * cameraWidth / containerWidth;
		/** 计算最终截取的矩形的左上角顶点y坐标 */
		int y = cropTop * cameraHeight / containerHeight;

		/** 计算最终截取的矩形的宽度 */
		int width = cropWidth * cameraWidth / containerWidth;
		/** 计算最终截取的矩形的高度 */
		int height = cropHeight * cameraHeight / containerHeight;

		/** 生成最终的截取的矩形 */
		mCropRect = new Rect(x, y, width + x, height + y);
	}
	// ------------------------二维码白边去除相关----------->

	private void go2SelectDeviceAct(int type) {
		if(fromSetting){
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(), 71300, 71302, 1, "");
		}else {
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(), 10300, 10302, 1, "");
		}
		Intent intent = new Intent(ScanQrcodeAct.this, SelectDeviceAct.class);
        intent.putExtra("from", from);
		intent.putExtra("type", type);
		intent.putExtra("isRetry", getIntent().getBooleanExtra("isRetry", false));
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && TextUtils.equals("Setting", from)) {
			finishAct();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If this is the task's only activity, opens WriteDetailsAct filled from the main role;
	 * otherwise it only sets result 19 with fromeKey 1. It never finishes this activity itself.
	 */
	private void finishAct() {
		if(ModUtils.isOnlyOneAct(ScanQrcodeAct.this)){
			Intent intent = new Intent(ScanQrcodeAct.this, WriteDetailsAct.class);
			RoleEntity mainRole = app.getMainRole();
			intent.putExtra("isFirst", false);
			intent.putExtra("roleId", mainRole.getRole_id());
			intent.putExtra("name", mainRole.getName());
			intent.putExtra("nickName", mainRole.getName());
			intent.putExtra("sex", mainRole.getSex());
			intent.putExtra("height", mainRole.getHeight());
			intent.putExtra("birthday", mainRole.getBirthday());
			intent.putExtra("headurl", mainRole.getHead_portrait_url());
			startActivity(intent);
		}else {
			setResult(19, new Intent().putExtra("fromeKey",1));
		}
	}

	/**
	 * Logs a successful scan and asks for the device info; the controller was built with mHandler,
	 * so its reply comes back there.
	 */
	private void go2AddDevicePrepareAct() {
		staticsScanQrcode(true,"");
		if (controller != null) {
			controller.getDeviceGif(deviceId);
		}
		if(fromSetting){
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(), 71300, 71301, 1, "");
		}else {
			StatisticsManager.statistics(
					(ElneriaApplication) getApplicationContext(), 10300, 10301, 1, "");
		}
	}

	/**
	 * A JSONException is only printed, so the event is then not sent.
	 */
	private void staticsScanQrcode(boolean result,String reason){
		try {
			JSONObject json = new JSONObject();
			json.put("result",result);
			json.put("reason_of_failure",reason);
			SensorsDataAPI.sharedInstance().track("ScanQR",json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each focus attempt schedules the next one after refreshAutoTime, a loop that stopPreview
	 * breaks by clearing the handler.
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, refreshAutoTime);
		}
	};
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing && auto) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		handlerRelease();
	}

	/**
	 * Preview must stop before the camera is released, and barcodeScanned is set so the next
	 * startPreview can run again.
	 */
	private void handlerRelease() {
		stopPreview();
		closeDriver();
		// 移除预览回调
		if (null != mPreview) {
			mPreview.removeCallback();
		}
		mImageScanner.destroy();
		scanLine.clearAnimation();
		barcodeScanned = true;
	}

	/**
	 * Stops the auto focus loop and the preview. Does nothing if the camera
	 * is not open.
	 */
	public synchronized void stopPreview() {
		if (auto && mCamera != null) {
			mCamera.cancelAutoFocus();
		}
		if (autoFocusHandler != null) {
			// Drops pending doAutoFocus runs so nothing calls autoFocus on a camera that is about
			// to be released.
			autoFocusHandler.removeCallbacksAndMessages(null);
		}
		if (mCamera != null && previewing) {
			// The callback is cleared before stopping so no frame reaches previewCb after this
			// point.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Releases the camera if it is still open.
	 */
	public synchronized void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if(TextUtils.equals("Setting", from)){
			super.onBackPressed();
		}else {
			finishAct();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}
}
