/*
 * Shows one saved body girth measurement in a JS-bridge web view and lets the user share, edit or
 * delete it. onCreate reads the record and its list position from the launching intent, then
 * builds the title bar, the web view and the share header. It then builds a presentation model and
 * sends four JSON payloads from it to the bundled page girthinfo.html. The page calls back through
 * "deleteMeasure" and "editMeasure". Editing returns through onActivityResult. Deleting first asks
 * for confirmation and may go through the controller, whose reply arrives on mhandler. Both paths
 * set a result for the caller and finish.
 */
package com.milaRio.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.BodyMeasureController;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyGirthDetailsActModel;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.ShareEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyMeasureDetails extends ElneriaActivity {
	private RelativeLayout mTitleLayout;
	private TextView middleTextView, titleImageLeft, titleImageRight;
	/**
	 * Request code for the BodyMeasureEdit launch; onActivityResult acts only on this code.
	 */
	public static final int REQUEST_GO_BODYMEASURE_EDIT = 1;
	/**
	 * EDIT_SUCCESS is the result code onActivityResult expects from the edit screen, and goBack
	 * also sets it after a delete on the non-trend path.
	 */
	public static final int EDIT_SUCCESS = 2, EDIT_FAIL = 3;
	private BridgeWebView webView;
	/**
	 * Built in initData from the current role, today's body data and the shown record; supplies
	 * all comparison, body-type and waist-hip values sent to the page.
	 */
	private BodyGirthDetailsActModel model;
	private ElneriaApplication app;
	private BodyMeasureEntity measureEntity;
	/**
	 * Declared as BaseController but created as a BodyMeasureController, and cast back to that
	 * type wherever it is used.
	 */
	private BaseController controller;
	/**
	 * Header and footer views handed to the share thread together with the web view when the user
	 * shares.
	 */
	private RelativeLayout share_top;
	private ViewGroup share_bottom;
	/**
	 * List position from the launching intent. Values up to 3 trigger a dynamic-data notification
	 * after an edit or delete, and the value goes back to the caller after an edit.
	 */
	private int position;
	/**
	 * One payload per page handler, filled by the init*Data methods before initData pushes them.
	 */
	private JSONObject dataTime, dataChangeInfo, dataBodyType, dataResult;

	/**
	 * Result-extra key for the trend screen, telling it whether the deleted record was the newest
	 * one for its role.
	 */
	public static final String IS_DELETE_LAST  = "deleteLast" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_bodymeasure_details);
		app = AppUtil.getApp(this);
		if (getIntent() != null) {
			measureEntity = (BodyMeasureEntity) getIntent().getSerializableExtra("BodyMeasureEntity");
			// Bundle.getInt returns 0 when "position" is absent, so such a launch counts as
			// position 0.
			position = getIntent().getExtras().getInt("position");
		}
		// Order matters: initData uses webView, which is set in initViews, and the model needs
		// measureEntity, which is read above.
		setTitle();
		initViews();
		initData();
		initController();
	}



	@Override
	protected void initViews() {
		webView = (BridgeWebView) findViewById(R.id.bodymeasure_details_webview);
		WebSettings settings = webView.getSettings();
		// The bridge and the page's handlers run in JavaScript, so nothing on the page reacts
		// without this.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);//设置内容适配屏幕
		settings.setLoadWithOverviewMode(true);
		// 设置缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.setDefaultHandler(new DefaultHandler());
		settings.setCacheMode(-1);
		settings.setDomStorageEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The application cache may grow to 8 × 1024 × 1024 = 8,388,608 bytes, stored under the
		// app's cache directory set just below.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		webView.setDefaultHandler(new DefaultHandler());
		// The longer openFileChooser overloads forward to the one-argument form, which does
		// nothing with the callback.
		webView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}
		});
		// The page calls this when the user asks to delete. The dialog opens, and the page gets
		// its data echoed back at once, before the user has answered the dialog.
		webView.registerHandler("deleteMeasure", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callbackFunction) {
				// 删除历史测量记录
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						31000, 31003, 1, "");
				deleteBodyMeasure();

				callbackFunction.onCallBack(data);
			}
		});
		// SINGLE_TOP plus CLEAR_TOP reuse an existing BodyMeasureEdit on top of the stack instead
		// of stacking another one. The outcome comes back in onActivityResult under
		// REQUEST_GO_BODYMEASURE_EDIT.
		webView.registerHandler("editMeasure", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction callbackFunction) {
				// 编辑历史测量记录
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						31000, 31004, 1, "");
				Intent intent = new Intent();
				intent.setClass(BodyMeasureDetails.this, BodyMeasureEdit.class);
				intent.putExtra("BodyMeasureEntity", measureEntity);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_GO_BODYMEASURE_EDIT);
				callbackFunction.onCallBack(data);
			}
		});
		initShare();

	}

	/**
	 * Fills the share header from the current role: avatar, display name, and the record's time,
	 * or the current time when no record was passed.
	 */
	private void initShare() {
		share_top = (RelativeLayout) findViewById(R.id.share_top);
		share_bottom = (ViewGroup) findViewById(R.id.share_bottom);

		SimpleDraweeView share_headimg = (SimpleDraweeView) findViewById(R.id.share_headimg);
		RoleEntity mRole = mApp.getCurrentRole();
		ModUtils.initHeadImage(mApp, share_headimg, mRole.getHead_portrait_url(), mRole.getSex());

		TextView share_name = (TextView) findViewById(R.id.share_name);
		TextView share_time = (TextView) findViewById(R.id.share_time);
		TextView share_celiang = (TextView) findViewById(R.id.share_celiang);
		// A role with a positive remote user id shows its remark name; any other role shows its
		// own name.
		share_name.setText( mRole.getRemote_user_id() > 0 ? mRole.getRemark_name() : mRole.getName());
		if(measureEntity!=null){
			share_time.setText(DateUtils.changeTimeStampToFormatTime(measureEntity.getTime(), "M月d日 HH:mm"));
		}else{
			share_time.setText(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "M月d日 HH:mm"));
		}

		// The header always uses the fixed share caption string, whatever the record contains.
		share_celiang.setText(getString(R.string.share_bg_tiwei));

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color) ;
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getString(R.string.body_details_title));
		ModUtils.setTypeface(this, middleTextView, "Medium.otf");
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that ModUtils.isFastDoubleClick(1000) reports as too fast are ignored, so a
				// double tap finishes the screen only once.
				if (!ModUtils.isFastDoubleClick(1000)) {
					// 返回
					StatisticsManager.statistics(
							(ElneriaApplication) getApplicationContext(),
							31000, 31001, 1, "");
					finish();
				}
			}
		});
		titleImageRight = (TextView) findViewById(R.id.title_right);
		titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.statistics(
						(ElneriaApplication) getApplicationContext(),
						31000, 31002, 1, "");

				// The last argument tells whether the record's time is today, so measureEntity
				// must be set before the share icon is tapped.
				ShareEntity mShareEntity = new ShareEntity("", "", 1, DateUtils.isToday(measureEntity.getTime()));
				// The share thread gets the web view plus the header and footer views, with a
				// fixed background color.
				new elneriaShareThread(BodyMeasureDetails.this, mShareEntity, getElneriaLoading()).shareNotOnThread(webView, share_top,
						share_bottom,Color.parseColor("#2f2f57"));
			}
		});
	}


	@Override
	protected void initData() {
		// Each payload builder below reads this model, so it must be created first.
		model = new BodyGirthDetailsActModel(this, app.getCurrentRole(), app.getTodayBody(), measureEntity);
		initTimeData();
		initChangeInfoData();
		initBodyTypeData();
		initBodyResult();
		// Each payload goes to the page handler of the same name right after the page load is
		// started. The Java callbacks only log.
		webView.loadUrl("file:///android_asset/girthinfo.html");
		webView.callHandler("nowtime", dataTime.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria", "--->>>>datadata");
			}
		});

		webView.callHandler("infoChange", dataChangeInfo.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria", "--->>>>datadata");
			}
		});

		webView.callHandler("bodyType", dataBodyType.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria", "--->>>>datadata");
			}
		});

		webView.callHandler("result", dataResult.toString(), new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				ElneriaLog.i("elneria", "--->>>>datadata");
			}
		});

	}

	/**
	 * The date uses zero-padded month and day ("MM月dd日"), unlike the share header's "M月d日". The
	 * time uses 24-hour "HH:mm".
	 */
	private void initTimeData() {
		// 传输时间数据
		try {
			dataTime = new JSONObject();
			dataTime.put("date", DateUtils.changeTimeStampToFormatTime(measureEntity.getTime(), "MM月dd日"));
			dataTime.put("minute", DateUtils.changeTimeStampToFormatTime(measureEntity.getTime(), "HH:mm"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds six entries, one per girth, in this fixed order with model indices: waist 4, rump 1,
	 * chest 2, arm 5, thigh 3, leg 6. The array goes under "change" together with the role's sex.
	 */
	private void initChangeInfoData() {
		// 传输6项维度变化数据
		JSONArray dataJsonArray = new JSONArray();
		JSONObject dataJson0 = new JSONObject();
		JSONObject dataJson1 = new JSONObject();
		JSONObject dataJson2 = new JSONObject();
		JSONObject dataJson3 = new JSONObject();
		JSONObject dataJson4 = new JSONObject();
		JSONObject dataJson5 = new JSONObject();
		dataChangeInfo = new JSONObject();
		try {
			// 腰围
			if (measureEntity.getWaist_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson0.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson0.put("nowNum", measureEntity.getWaist_measure() + "");
				// A positive comparison value means there is a change to show. The model's icon
				// flag becomes the status, and the value becomes changeNum as text: a value of 1.5
				// gives changeNum "1.5".
				if (model.getGirthCompareValue(4) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细 5 ---不做比较,没有同维度数据做比较，6--距离上次无变化(isib)
					dataJson0.put("status", model.getGirthCompareIconFlag(4));
					// changeNum 传输变化量的绝对值
					dataJson0.put("changeNum", model.getGirthCompareValue(4) + "");
				} else if (model.getGirthCompareValue(4) == -1) {
					// A comparison value of -1 gives status 5 with a numeric changeNum of 0. Any
					// other non-positive value falls to status 6 with the text "0.0".
					dataJson0.put("status", 5);
					dataJson0.put("changeNum", 0);
				} else {
					dataJson0.put("status", 6);
					dataJson0.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson0.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson0);

			// 臀围
			if (measureEntity.getRump_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson1.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson1.put("nowNum", measureEntity.getRump_measure() + "");
				// Same three-way choice as the waist entry, using model index 1 for the rump.
				if (model.getGirthCompareValue(1) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细
					dataJson1.put("status", model.getGirthCompareIconFlag(1));
					// changeNum 传输变化量的绝对值
					dataJson1.put("changeNum", model.getGirthCompareValue(1) + "");
				} else if (model.getGirthCompareValue(1) == -1) {
					dataJson1.put("status", 5);
					dataJson1.put("changeNum", 0);
				} else {
					dataJson1.put("status", 6);
					dataJson1.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson1.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson1);

			// 胸围
			if (measureEntity.getChest_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson2.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson2.put("nowNum", measureEntity.getChest_measure() + "");
				// Index 2 selects the chest comparison.
				if (model.getGirthCompareValue(2) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细
					dataJson2.put("status", model.getGirthCompareIconFlag(2));
					// changeNum 传输变化量的绝对值
					dataJson2.put("changeNum", model.getGirthCompareValue(2) + "");
				} else if (model.getGirthCompareValue(2) == -1) {
					dataJson2.put("status", 5);
					dataJson2.put("changeNum", 0);
				} else {
					dataJson2.put("status", 6);
					dataJson2.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson2.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson2);

			// 臂围
			if (measureEntity.getArm_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson3.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson3.put("nowNum", measureEntity.getArm_measure() + "");
				// Index 5 selects the arm comparison, even though the arm is the fourth entry in
				// the array.
				if (model.getGirthCompareValue(5) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细
					dataJson3.put("status", model.getGirthCompareIconFlag(5));
					// changeNum 传输变化量的绝对值
					dataJson3.put("changeNum", model.getGirthCompareValue(5) + "");
				} else if (model.getGirthCompareValue(5) == -1) {
					dataJson3.put("status", 5);
					dataJson3.put("changeNum", 0);
				} else {
					dataJson3.put("status", 6);
					dataJson3.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson3.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson3);
			// 大腿围
			if (measureEntity.getThigh_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson4.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson4.put("nowNum", measureEntity.getThigh_measure() + "");
				// Index 3 selects the thigh comparison.
				if (model.getGirthCompareValue(3) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细
					dataJson4.put("status", model.getGirthCompareIconFlag(3));
					// changeNum 传输变化量的绝对值
					dataJson4.put("changeNum", model.getGirthCompareValue(3) + "");
				} else if (model.getGirthCompareValue(3) == -1) {
					dataJson4.put("status", 5);
					dataJson4.put("changeNum", 0);
				} else {
					dataJson4.put("status", 6);
					dataJson4.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson4.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson4);
			// 小腿围
			if (measureEntity.getLeg_measure() != 0) {
				// hasnum:0---没有测量过该维度不做展示，1---有数据，2---当前没有数据
				dataJson5.put("hasnum", 1);
				// nowNum传输当前维度的数据
				dataJson5.put("nowNum", measureEntity.getLeg_measure() + "");
				// Index 6 selects the lower-leg comparison.
				if (model.getGirthCompareValue(6) > 0) {
					// status 0--item不做展示 1---持平；2-加粗；3-加细；4-变细
					dataJson5.put("status", model.getGirthCompareIconFlag(6));
					// changeNum 传输变化量的绝对值
					dataJson5.put("changeNum", model.getGirthCompareValue(6) + "");
				} else if (model.getGirthCompareValue(6) == -1) {
					dataJson5.put("status", 5);
					dataJson5.put("changeNum", 0);
				} else {
					dataJson5.put("status", 6);
					dataJson5.put("changeNum", "0.0");
				}
			} else {
				// 当前没有数据
				dataJson5.put("hasnum", 2);
			}
			// 添加到jsonarry
			dataJsonArray.put(dataJson5);
			dataChangeInfo.put("change", dataJsonArray);
			// The sex comes from the app's current role, not from the record.
			dataChangeInfo.put("sex", app.getCurrentRole().getSex());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initController() {
		// The controller posts its network replies as messages to mhandler, which must already
		// exist here; it is a field initializer.
		controller = new BodyMeasureController(this, mhandler, getElneriaLoading());

	}

	/**
	 * Asks the controller to clear its pending messages; the cast relies on initController having
	 * created a BodyMeasureController.
	 */
	protected void releaseVariable() {
		((BodyMeasureController) controller).clearMessage();
	}

	protected void releaseImg() {
		super.releaseImg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful edit is handled. Any other result code leaves this screen open,
		// showing the pre-edit data.
		switch (requestCode) {
		case REQUEST_GO_BODYMEASURE_EDIT:
			if (resultCode == EDIT_SUCCESS) {
				if (position <= 3) {
					DynamicDataChange.getInstance().notifyDataChange(new Integer(33));
				}
				Intent i = new Intent();
				// On success the edit screen must return data carrying the updated
				// "BodyMeasureEntity", or this lookup fails.
				i.putExtra("BodyMeasureEntity", (BodyMeasureEntity) data.getSerializableExtra("BodyMeasureEntity"));
				i.putExtra("position", position);
				// Hands the edited record and its position back with result code 5, then closes,
				// since this screen's payloads still hold the old values.
				setResult(5, i);
				finish();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * A waist-hip ratio of -1 sends rate "--" and tagType 0. Otherwise tagType compares the ratio
	 * with whrArray[0] and [1]: ratio ≤ first gives 1, ratio ≤ second gives 2, anything above
	 * gives 3. With thresholds 0.80 and 0.85, a ratio of 0.82 gives tagType 2.
	 */
	private void initBodyTypeData() {
		// bodyType----体型，无数据时为'none'
		try {
			dataBodyType = new JSONObject();
			if (model.getGirthTypeString() != null) {
				dataBodyType.put("bodyType", model.getGirthTypeString());
			} else {
				// A null body-type string is sent as "none".
				dataBodyType.put("bodyType", "none");
			}
			// rate---W/H值
			if (model.getWhrValue() == -1) {
				dataBodyType.put("rate", "--");
				dataBodyType.put("tagType", 0);
			} else {
				dataBodyType.put("rate", model.getWhrValue() + "");
				if (model.getWhrValue() <= model.getWhrArray()[0]) {
					dataBodyType.put("tagType", 1);
				} else if (model.getWhrValue() > model.getWhrArray()[0] && model.getWhrValue() <= model.getWhrArray()[1]) {
					dataBodyType.put("tagType", 2);
				} else {
					dataBodyType.put("tagType", 3);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends both ratio thresholds and the face percent as strings, plus the model's waist-to-hip
	 * message. The status is 0 when the ratio is -1 and the getFaceState value otherwise.
	 */
	private void initBodyResult() {
		// 初始化result
		try {
			dataResult = new JSONObject();
			dataResult.put("standard1", model.getWhrArray()[0] + "");
			dataResult.put("standard2", model.getWhrArray()[1] + "");
			dataResult.put("percent", model.getWhrFacePercent() + "");
			// status 0---数据不足，其余由getFaceState换算
			if (model.getWhrValue() == -1) {
				dataResult.put("status", 0);
			} else {
				dataResult.put("status", getFaceState());
			}
			dataResult.put("resultInfo", model.getWaistComparHipMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the model's face flag to the page's status value: 1→3, 2→2, 3→4, 4→7, 5→6, and any
	 * other flag →1. So this method never returns 0 or 5.
	 */
	private int getFaceState() {
		// 将腰臀比表情标记换算为页面状态值
		int UIState = 0;
		switch (model.getWhrFaceFlag()) {
		case 1:
			UIState = 3;
			break;
		case 2:
			UIState = 2;
			break;
		case 3:
			UIState = 4;
			break;
		case 4:
			UIState = 7;
			break;
		case 5:
			UIState = 6;
			break;
		default:
			UIState = 1;
			break;
		}
		return UIState;
	}

	/**
	 * 删除测量记录
	 */
	private void deleteBodyMeasure() {
		// Only the positive button deletes; the negative button just closes the dialog.
		DialogFactory factory = new DialogFactory(this);
		factory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.body_measure_delete_info),
				getString(R.string.body_measure_confirm), getString(R.string.body_measure_cancel));
		factory.setNegativeButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		factory.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Without a network the user sees a toast and nothing is deleted, even for a
				// record that exists only locally.
				if (!HttpUtils.isNetworkConnected(BodyMeasureDetails.this)) {
					ElneriaToast.showToast(BodyMeasureDetails.this, getString(R.string.network_fail));
					return;
				}
				// A positive server id means the server holds a copy. The controller deletes it,
				// and the reply arrives on mhandler; the local row is removed only after success.
				// A record without one is deleted locally at once.
				if (measureEntity.getServer_id() > 0) {
					showLoading();
					((BodyMeasureController) controller).deleteBodyMeasure(BodyMeasureDetails.this,
							BodyMeasureDetails.this.measureEntity);
				} else {
					goBack();
				}
			}
		});
		factory.show();
	}

	private void editBodyMeasure() {

	}

	/**
	 * Receives the controller's replies. On 4098 the loading view closes and the server message
	 * from the ResponseEntity in msg.obj is shown; the record stays. On 4099 goBack deletes the
	 * local row and closes the screen. Other codes are ignored.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4098:// 请求失败
				dissMissLoading();
				ElneriaToast.showToast(BodyMeasureDetails.this, ((ResponseEntity) msg.obj).getMessage());
				break;
			case 4099:
				dissMissLoading();
				goBack();
				ElneriaToast.showToast(BodyMeasureDetails.this, R.string.body_measure_delete_success);
				break;
			}

		}
	};

	private void goBack() {
		// Coming from the trend screen, whether the deleted record was the newest one for its role
		// is checked before the row is deleted, because after the delete the query would return
		// another record. A record with no server id is the newest when it is the role's latest by
		// time. The caller gets the flag under IS_DELETE_LAST with result code 15.
		if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
			boolean isDeleteLast = measureEntity.getServer_id() > 0
					? OperationDB_BodyMeasure.queryLastBodyMeasureServerId(this, measureEntity.getRole_id()) == measureEntity.getServer_id()
					: OperationDB_BodyMeasure.selectLastBodyMeasure(this, measureEntity.getRole_id()).getId() == measureEntity.getId();
			OperationDB_BodyMeasure.deleteBodyMeasure(BodyMeasureDetails.this, measureEntity);
			// The flag is stored on the launching intent itself, and that same intent is returned
			// as the result data.
			getIntent().putExtra(IS_DELETE_LAST,isDeleteLast) ;
			setResult(15, getIntent());
			finish();
		} else {
			// Outside the trend path the row is deleted first. Then, for positions up to 3, the
			// app's cached latest measurement is reloaded for the app's current role id and a
			// change notification is sent. The caller gets EDIT_SUCCESS with the original intent.
			OperationDB_BodyMeasure.deleteBodyMeasure(BodyMeasureDetails.this, measureEntity);
			if (position <= 3) {
				app.setLastBodyMeasure(OperationDB_BodyMeasure.selectLastBodyMeasure(this, app.getRole_id()));
				DynamicDataChange.getInstance().notifyDataChange(new Integer(33));
			}
			setResult(EDIT_SUCCESS, getIntent());
			finish();
		}
	}

}
