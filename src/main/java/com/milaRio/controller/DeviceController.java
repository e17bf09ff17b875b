/*
 * Issues device-related server requests for the signed-in user and turns each response into a
 * Message posted to the uiHandler passed in, with what set to one of the REQUEST_* codes. Most
 * requests share one JsonHttpResponseHandler, which picks a branch by the method name read back
 * from the response. getDeviceList and getUserDeviceUpdateInfo use their own OkHttp callbacks
 * instead. After a bind succeeds, upLoadonSuccess updates the current user, the local device
 * record table, analytics and tips, then navigates onward. The navigation methods cast the context
 * to Activity and finish it, so the controller needs an Activity context.
 */
package com.milaRio.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.activity.device.DeviceManagerAct;
import com.milaRio.activity.device.PrepareStepOneAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.weight.NoLatinWeightingActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.device.Device;
import com.milaRio.model.device.DeviceDetail;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.utils.DeviceUtils;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceController extends BaseController {
	/* request result message codes */
	public static final int REQUEST_FAILED = 0x100B;

	public static final int REQUEST_SUCCEED = 0x100C;

	/**
	 * Sent both when the verify call fails and when its success body lacks an int "model", so the
	 * receiver cannot tell the two cases apart.
	 */
	public static final int REQUEST_VERIFYMAC_FAILED = 0x100D;

	public static final int REQUEST_VERIFYMAC_SUCCEED = 0x100E;

	/**
	 * Used for transport-level failures that bring back no JSON body; obj carries the localized
	 * request_failed string rather than a server message.
	 */
	public static final int REQUEST_ERROR = 0x100F;

	public static final int REQUEST_SET_DEVICE_NAME_SUCCEED = 0x1010;

	public static final int REQUEST_DELETE_USER_DEVICE_SUCCEED = 0x1011;

	public static final int REQUEST_UPDATE_USER_DEVICE_SUCCEED = 0x1012;

	public static final int REQUEST_UPDATE_USER_DEVICE_FAILED = 0x1013;

	public static final int REQUEST_GET_DEVICE_DETAIL_SUCCEED = 0x1014;

	public static final int REQUEST_GET_DEVICE_DETAIL_FAILED= 0x1015;

	public static final int REQUEST_GET_DEVICE_LIST_SUCCEED= 0x1016;

	public static final int REQUEST_GET_DEVICE_LIST_FAILED= 0x1017;

	public static final int REQUEST_GET_DEVICE_UPDATE_INFO_FAILED= 0x1018;

	public static final int REQUEST_GET_DEVICE_UPDATE_INFO_SUCCEED= 0x1019;
	// 上传后的图片信息
	public static final int REQUEST_UPLOAD_DEVICE_DETAIL_SUCCEED= 0x1022;
	// 通过BROADCASTNAME获取设备id
	public static final int REQUEST_GET_DEVICE_DETAIL_BY_BROAD_CAST_NAME_SUCCEED= 0x1023;

	private ElneriaApplication app;

	/**
	 * Receives every result this controller produces; all callbacks post to it rather than
	 * touching views, so results reach the handler's thread.
	 */
	private Handler uiHandler;

	/**
	 * May be null; each success path and the generic failure path dismiss it only after a null
	 * check.
	 */
	private Dialog loadingDialog;

	/**
	 * Intent extra key read by the screens opened after a virtual role check, telling them whether
	 * a role was deleted.
	 */
	public static final String IS_SHOW_VIRTUALROLE_DELETE = "type_isshowvirtualroledelete";
	public static final String FROM_DEVICE="from_device";


	/**
	 * When this equals "Setting", upLoadonSuccess runs the virtual-role branch; null or any other
	 * value opens PrepareStepOneAct.
	 */
	private String fromString = null;
	public String getFromString() {
		return fromString;
	}

	public void setFromString(String fromString) {
		this.fromString = fromString;
	}

	public DeviceController(Context context, Handler uiHandler, Dialog d) {
		this.context = context;
		this.uiHandler = uiHandler;
		// The application context is cast here, so the app must run with ElneriaApplication as its
		// Application class or construction throws ClassCastException.
		this.app = (ElneriaApplication) context.getApplicationContext();
		this.loadingDialog = d;

	}

	/** 绑定新设备 **/
	public void bindNewDevice(int latin_model, String latin_mac) {
		// The first argument is also the method name that httpHandler.onSuccess compares against,
		// so that is where this request's result gets routed.
		RequestEntity entity = new RequestEntity(HttpUtils.BIND_NEW_DEVICE,"5.2");
		entity.setMethodJava(HttpUtils.BIND_NEW_DEVICEJava);
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("latin_model", latin_model);
		entity.addParam("latin_mac", latin_mac);

		// The response goes to httpHandler, which on success sends REQUEST_SUCCEED with the bind
		// times in its bundle.
		HttpUtils.getJson(context, entity, httpHandler);
	}

	/** 获取设备型号 **/
	public void getCorrectMacModel(String mac) {
		RequestEntity entity = new RequestEntity(HttpUtils.GET_CORRECT_MAC_MODEL,"5.2");
		entity.setMethodJava(HttpUtils.GET_CORRECT_MAC_MODEL_Java);
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("mac", mac);
		// Answered as REQUEST_VERIFYMAC_SUCCEED with arg1 = model, or as REQUEST_VERIFYMAC_FAILED.
		HttpUtils.getJson(context, entity, httpHandler);
	}

	/** 设置设备名称 **/
	public void setDeviceName(String mac,String alias) {
		RequestEntity entity = new RequestEntity(HttpUtils.SET_USER_DEVICE_NAME,"3.0");
		entity.setMethodJava(HttpUtils.SET_USER_DEVICE_NAMEJava);
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("latin_mac", mac);
		entity.addParam("latin_name", alias);

		HttpUtils.getJson(context, entity, httpHandler);
	}

	/** 删除设备 **/
	public void deleleDevice(String mac) {
		RequestEntity entity = new RequestEntity(HttpUtils.DELETE_USER_DEVICE,"2.0");
		entity.setMethodJava(HttpUtils.DELETE_USER_DEVICEJava);
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("latin_mac", mac);
		HttpUtils.getJson(context, entity, httpHandler);
	}

	/** 更新设备设置 **/
	public void updateUserDevice(int show_weight, String mac) {
		// These literal strings must stay equal to the "update_user_device" branch in onSuccess,
		// or the result falls through with no message sent.
		RequestEntity entity = new RequestEntity("update_user_device","2.0");
		entity.setMethodJava("device/updateUserDevice");
		entity.addParam("user_id", app.getUser_id());
		entity.addParam("latin_mac", mac);
		entity.addParam("show_weight", show_weight);
		HttpUtils.getJson(context, entity, httpHandler);
	}

	/** 根据mac地址获取device的消息 **/
	public void getDeviceDetails(String mac, String broadcastName, long userId){
		// Uses the same method string as getDeviceDetailByMAC, so both calls end up in the same
		// REQUEST_GET_DEVICE_DETAIL_SUCCEED branch and the receiver cannot tell which one
		// answered.
		RequestEntity entity = new RequestEntity("deviceBom/getDeviceDetailByMac","5.2");
		entity.addParam("mac", mac);
		entity.addParam("broadcastName", broadcastName);
		entity.addParam("userId", userId);
		// The deviceBom requests go through getJavaJson and set no separate Java method name,
		// unlike the getJson requests above.
		HttpUtils.getJavaJson(context, entity, httpHandler);
	}
	/** 根据mac地址获取device的消息 **/
	public void getDeviceDetailByMAC(String mac){
		RequestEntity entity = new RequestEntity("deviceBom/getDeviceDetailByMac");
		entity.addParam("mac", mac);
		entity.addParam("userId", app.getUser_id());
		HttpUtils.getJavaJson(context, entity, httpHandler);
	}

	/** 上报第三方的图片地址 **/
	public void getDeviceDetailByBom(String mac,int bomShortId){
		RequestEntity entity = new RequestEntity("deviceBom/uploadDeviceDetail");
		entity.addParam("mac", mac);
		entity.addParam("userId", app.getUser_id());
		entity.addParam("bomShortId", bomShortId);
		HttpUtils.getJavaJson(context, entity, httpHandler);
	}

	/** 通过BROADCASTNAME获取设备id **/
	public void getDeviceDetailByBroadCastName(String broadcastName){
		RequestEntity entity = new RequestEntity("deviceBom/getDeviceDetailByBroadCastName");
		entity.addParam("broadCastName", broadcastName);
		entity.addParam("userId", app.getUser_id());
		HttpUtils.getJavaJson(context, entity, httpHandler);
	}

	/** 获取设备列表 **/
	public void getDeviceList(long userid) {
		// This request bypasses httpHandler, so loadingDialog is not dismissed here; the receiver
		// must close any dialog it opened.
		RequestEntity entity = new RequestEntity("device/getUserDeviceList","5.2");
		entity.addParam("userId", userid);
		OkHttpUtilsElneria.OkGet(context, entity, new ElneriaCallBack() {

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int retry) {
				// 失败
				uiHandler.sendEmptyMessage(REQUEST_GET_DEVICE_LIST_FAILED);
			}

			@Override
			public void onResponseSuccess(ResponseEntity entity, int retry) {
				// 成功
				Message message = uiHandler.obtainMessage();
				try {
					// Parses resp into records; if a JSONException is thrown, FAILED is sent
					// instead and no list is delivered.
					ArrayList<Latin_mac_record_entity> deviceList = handlerRequestDeviceList(entity.getResp());
					Bundle bundle = new Bundle();
					message.what=REQUEST_GET_DEVICE_LIST_SUCCEED;
					// The receiver reads the records from the bundle key "list".
					bundle.putParcelableArrayList("list", deviceList);
					message.setData(bundle);
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(REQUEST_GET_DEVICE_LIST_FAILED);
				}
			}
		});
	}

	/**
	 * 获取用户最新的设备信息
	 * @param usedId
	 * @param macs   以","分隔
	 * @param wifiVersions  WIFI版本号
	 * @param blueToothVersions  蓝牙版本号
	 */
	public void getUserDeviceUpdateInfo(long usedId,String macs,String wifiVersions,String blueToothVersions) {
		RequestEntity entity = new RequestEntity("device/getUserDeviceUpdateInfo","5.2");
		entity.addParam("userId", usedId);
		entity.addParam("macs", macs);
		entity.addParam("wifiVersions", wifiVersions);
		entity.addParam("blueToothVersions", blueToothVersions);

		OkHttpUtilsElneria.OkGet(context, entity, new ElneriaCallBack() {

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity entity, int retry) {
				// 失败
				uiHandler.sendEmptyMessage(REQUEST_GET_DEVICE_UPDATE_INFO_FAILED);
			}

			@Override
			public void onResponseSuccess(ResponseEntity entity, int retry) {
				// 成功
				Message message = uiHandler.obtainMessage();
				try {
					// The parsed result is not attached to the message; SUCCEED only signals that
					// the parse finished without a JSONException.
					handlerRequestDeviceUpdate(entity.getResp());
					message.what=REQUEST_GET_DEVICE_UPDATE_INFO_SUCCEED;
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(REQUEST_GET_DEVICE_UPDATE_INFO_FAILED);
				}
			}
		});
	}
	/** 设备相关请求的回调 **/
	private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			ElneriaLog.i("http", "失败了:" + errorResponse);
			ResponseEntity entity = new ResponseEntity(errorResponse);
			// A failed MAC check returns early, before the dialog dismissal below, so the receiver
			// of VERIFYMAC_FAILED has to close the dialog itself.
			if (TextUtils.equals(HttpUtils.GET_CORRECT_MAC_MODEL, entity.getMethod())) {
				// mac验证失败
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_VERIFYMAC_FAILED;
				uiHandler.sendMessage(message);
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Message message = uiHandler.obtainMessage();
			message.what = REQUEST_FAILED;
			message.obj = entity.getMessage();
			uiHandler.sendMessage(message);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// This overload fires when no JSON body came back; unlike the JSON overload it does
			// not dismiss loadingDialog.
			Message message = uiHandler.obtainMessage();
			message.what = REQUEST_ERROR;
			message.obj = context.getResources().getString(R.string.request_failed);
			uiHandler.sendMessage(message);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// The dialog is dismissed first for every successful method, including ones that fall
			// through every branch below.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ResponseEntity entity = new ResponseEntity(response);
			String method = entity.getMethod();

			ElneriaLog.i("http", "-----------------------------" + entity.getResp());
			if (TextUtils.equals(HttpUtils.BIND_NEW_DEVICE, method)) {
				try {
					// If any of the three keys is missing, the JSONException is only logged and
					// uiHandler gets no message for this bind.
					long no_latin_turn_have_time = entity.getResp().getLong("no_latin_turn_have_time");
					long bindServerTime = entity.getResp().getLong("bind_server_time");
					long bindClientTime = entity.getResp().getLong("bind_client_time");
					ModUtils.updateNoLatinTurnHaveTime(context, no_latin_turn_have_time);
					Message obtainMessage = uiHandler.obtainMessage();
					obtainMessage.what = REQUEST_SUCCEED;
					Bundle bundle = new Bundle();
					// Both times are scaled by 1000 before sending; for example a bind_server_time
					// of 1700 is delivered as 1700000.
					bundle.putLong("bind_server_time", bindServerTime * 1000);
					bundle.putLong("bind_client_time",bindClientTime * 1000);
					obtainMessage.setData(bundle);
					uiHandler.sendMessage(obtainMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equals(HttpUtils.GET_CORRECT_MAC_MODEL)) {
				/** 验证设备成功 **/
				try {
					int model = entity.getResp().getInt("model");
					Message messageVerifyResult = uiHandler
							.obtainMessage();
					messageVerifyResult.what = REQUEST_VERIFYMAC_SUCCEED;
					messageVerifyResult.arg1 = model;
					uiHandler.sendMessage(messageVerifyResult);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_VERIFYMAC_FAILED;
					uiHandler.sendMessage(message);
				}
			} else if (method.equals(HttpUtils.SET_USER_DEVICE_NAME)) {
				//保存设备名称
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_SET_DEVICE_NAME_SUCCEED;
				uiHandler.sendMessage(message);
			} else if (method.equals("update_user_device")) {
				/** 保存设备设置 **/
				int show_weight;
				try {
					show_weight = entity.getResp().getInt("show_weight");
					Message messageUpdateDeviceSucceed = uiHandler.obtainMessage();
					messageUpdateDeviceSucceed.what = REQUEST_UPDATE_USER_DEVICE_SUCCEED;
					// show_weight is sent twice, in arg1 and in the bundle under "showWeight", so
					// the receiver may read either.
					messageUpdateDeviceSucceed.arg1 = show_weight;
					Bundle bundle = new Bundle();
					bundle.putInt("showWeight", show_weight);
					messageUpdateDeviceSucceed.setData(bundle);
					uiHandler.sendMessage(messageUpdateDeviceSucceed);
				} catch (JSONException e) {
					Message messageUpdateDeviceFailed = uiHandler.obtainMessage();
					messageUpdateDeviceFailed.what = REQUEST_UPDATE_USER_DEVICE_FAILED;
					uiHandler.sendMessage(messageUpdateDeviceFailed);
					return;
				}
			} else if (method.equals(HttpUtils.DELETE_USER_DEVICE)) {
					/** 删除设备 **/
				Message messageDeleleDeviceSucceed = uiHandler.obtainMessage();
				messageDeleleDeviceSucceed.what = REQUEST_DELETE_USER_DEVICE_SUCCEED;
				uiHandler.sendMessage(messageDeleleDeviceSucceed);
			} else if (method.equals("deviceBom/getDeviceDetailByMac")) {
				Message messageDeleleDeviceSucceed = uiHandler.obtainMessage();
				messageDeleleDeviceSucceed.what = REQUEST_GET_DEVICE_DETAIL_SUCCEED;
				messageDeleleDeviceSucceed.obj = entity.getResp();
				uiHandler.sendMessage(messageDeleleDeviceSucceed);
			} else if (method.equals("deviceBom/uploadDeviceDetail")) {
				Message messageDeleleDeviceSucceed = uiHandler.obtainMessage();
				messageDeleleDeviceSucceed.what = REQUEST_UPLOAD_DEVICE_DETAIL_SUCCEED;
				messageDeleleDeviceSucceed.obj = entity.getResp();
				uiHandler.sendMessage(messageDeleleDeviceSucceed);
			} else if (method.equals("deviceBom/getDeviceDetailByBroadCastName")) {
				Message messageDeleleDeviceSucceed = uiHandler.obtainMessage();
				messageDeleleDeviceSucceed.what = REQUEST_GET_DEVICE_DETAIL_BY_BROAD_CAST_NAME_SUCCEED;
				messageDeleleDeviceSucceed.obj = entity.getResp();
				uiHandler.sendMessage(messageDeleleDeviceSucceed);
			}
		}
	};

	/**
	 * Always returns a Device object; when jsonobj is null it has no fields set except its
	 * defaults.
	 */
	public Device parseDevice(Context context, JSONObject jsonobj) {
		Device device = null;
		try {
			device = new Device();
			// Each key is copied only when it is present and not JSON null, so absent keys keep
			// the Device defaults; if a type mismatch throws, fields set before it stay set and
			// the partly filled object is still returned.
			if (jsonobj != null) {
				if (!jsonobj.isNull("name")) {
					device.deviceName = jsonobj.getString("name");
				}
				// Set from a string resource for every non-null input, whatever the JSON contains.
				device.deviceContent = context.getString(R.string.select_device_desc);
				if (!jsonobj.isNull("frontViewUrl")) {
					device.deviceUrl = jsonobj.getString("frontViewUrl");
				}
				if (!jsonobj.isNull("frontyFiveViewUrl")) {
					device.frontyFiveViewUrl = jsonobj.getString("frontyFiveViewUrl");
				}
				if (!jsonobj.isNull("deviceId")) {
					device.deviceId = jsonobj.getInt("deviceId");
				}
				if (!jsonobj.isNull("area")) {
					// The same "area" value is written to countryId here and to area further down.
					device.countryId = jsonobj.getInt("area");
				}
				if (!jsonobj.isNull("attendMode")) {
					device.attendMode = jsonobj.getInt("attendMode");
				}
				if (!jsonobj.isNull("broadcastName")) {
					device.broadcastName = jsonobj.getString("broadcastName");
				}
				if (!jsonobj.isNull("weightUnit")) {
					// The array is kept as its JSON text, so ["kg","lb"] is stored as that exact
					// string.
					device.weightUnit = jsonobj.getJSONArray("weightUnit").toString();
				}
				if (!jsonobj.isNull("area")) {
					device.area = jsonobj.getInt("area");
				}
				if (!jsonobj.isNull("userManagement")) {
					device.userManagement = jsonobj.getInt("userManagement");
				}
				if (!jsonobj.isNull("wifiSet")) {
					device.wifiSet = jsonobj.getInt("wifiSet");
				}
				if (!jsonobj.isNull("ota")) {
					device.ota = jsonobj.getInt("ota");
				}
				if (!jsonobj.isNull("privacy")) {
					device.privacy = jsonobj.getInt("privacy");
				}
				if (!jsonobj.isNull("powerMeasurement")) {
					device.powerMeasurement = jsonobj.getInt("powerMeasurement");
				}
				if (!jsonobj.isNull("matchBalanceUrl")) {
					device.matchBalanceUrl = jsonobj.getString("matchBalanceUrl");
				}
				if (!jsonobj.isNull("unitSwitch")) {
					device.unitSwitch = jsonobj.getInt("unitSwitch");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return device;
	}

    /**
     * The context must be an Activity because it is cast and finished after MainTabActivity
     * starts.
     */
    public void go2Main(){
		addDataToTimeLineIndex();

		DynTipUtils.getInstance().getTips(context, 3);

		Intent intent = new Intent(context, MainTabActivity.class);
        context.startActivity(intent);
		// Screens listening for this broadcast action can close themselves, so the main tab is
		// left on a cleared stack.
		context.sendBroadcast(new Intent("com.elneria.close.activity"));
		((Activity)context).finish();
    }

	private void addDataToTimeLineIndex() {
	}

	/**
	 * Call only after a successful bind; myDevice supplies display data and model is stored as the
	 * user's has_device value.
	 */
	public void upLoadonSuccess(DeviceDetail myDevice, int model, String mac, long bindServerTime, long bindClientTime){
		UserEntity currentUser = app.getCurrentUser();
		// Runs before any state changes, so the analytics event is sent even if a later step
		// throws.
		statisticsBindDeviceData(model, mac, myDevice.getDisplayName(), myDevice.getAttendMode());
		if (app.getCurrentUserHasLatin()) {
			// The preference key has the user id appended, for example user 42 gives
			// "fromNoDeviceToHasDevice42", so each account keeps its own flag.
			SharedPreferenceUtils.putValue(context, "ELNERIA", "fromNoDeviceToHasDevice" + app.getCurrentUser().getUser_id(), true);
		}
		currentUser.setHas_device(model);
		// The user row is saved to the database here, but the in-memory app user is only replaced
		// further down through app.setUser.
		OperationDB_User.updateUserHasDevice(context, currentUser);
		addWifiBleTips(myDevice.getAttendMode());
		insertData(myDevice, model, mac, bindServerTime,bindClientTime);
		DynamicDataChange.getInstance().notifyDataChange(57);
		if (model == 4 || model == 3) {
			MainTabActivity.setS3OrS3LiteNotify(context, app.getUser_id());
		}

		app.setUser(currentUser);

        DeviceUtils.handlerStatistics(model, 1);
		// The constant is placed first so that a null fromString picks the else branch instead of
		// throwing.
		if ("Setting".equals(getFromString())) {
				NoLatinTips.deleteVirtualRole(context, loadingDialog, new NoLatinTips.IDeleteVirtualRoleListener() {
				
				@Override
				public void noVirtualRole() {
					// The static flag chooses between two destinations and is reset to false after
					// use so a later bind starts from a clean state.
					if (NoLatinWeightingActivity.fromNolatin) {
						gotoNolatinWeighting(false);
						NoLatinWeightingActivity.fromNolatin = false;
					} else {
						go2DeviceManagerAct(false);
					}
				}
				
				@Override
				public void deleteSuccess() {
					if (NoLatinWeightingActivity.fromNolatin) {
						gotoNolatinWeighting(true);
						NoLatinWeightingActivity.fromNolatin = false;
					}else {
						go2DeviceManagerAct(true);
					}
				}
			});

		} else {


			addDataToTimeLineIndex();

			Intent intentPreparePageOne = new Intent(context, PrepareStepOneAct.class);
			intentPreparePageOne.putExtra("attendMode", myDevice.getAttendMode());
			context.startActivity(intentPreparePageOne);
		}
	}

	/**
	 * 神策统计 用户绑定设备 数据上报
	 */
	private void statisticsBindDeviceData(int model, String mac, String broadcastName, int attendMode) {
		try {
			JSONObject properties = new JSONObject();
			// Fixed success values; this method is called only from the successful bind path.
			properties.put("result", true);
			properties.put("error_code", 0);
			properties.put("reason_of_failure", "");
			properties.put("model_by_scanQR", String.valueOf(app.scanModel));
			properties.put("model_by_choose", String.valueOf(app.selectModel));
			properties.put("model_bind_last", String.valueOf(model));
			properties.put("device_mac", mac);
			properties.put("device_model", broadcastName);
			properties.put("device_type", SuperPropertiesUtils.getDeviceTypeName(attendMode));
			SensorsDataAPI.sharedInstance().track("AccountBindDevice", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoNolatinWeighting(boolean isShowVirtualRoleDelete) {
		Intent intent = new Intent(context, MainTabActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainTabActivity forward and removes the
		// screens above it instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(IS_SHOW_VIRTUALROLE_DELETE, isShowVirtualRoleDelete);
		// FROM_DEVICE marks this launch as coming from device binding, unlike go2Main, which sends
		// no extras.
		intent.putExtra(FROM_DEVICE, true);
        context.startActivity(intent);
		((Activity)context).finish();
	}
	private void  insertData(DeviceDetail myDevice, int aPPModel, String mac, long bindServerTime, long bindClientTime){
		if (!OperationDB_Latin_record.isSave_mac(context,mac,app.getUser_id())) {// 如果mac不存在怎插入数据，防止多次绑同一个mac造成数据多的情况
		Latin_mac_record_entity record= new Latin_mac_record_entity();
		record.setUser_id(app.getUser_id());
		record.setBind_client_time(bindClientTime);
		record.setBind_server_time(bindServerTime);
		record.setLatin_mac(mac);
		record.setLatin_model(aPPModel);
		// New records start with show_weight 1.
		record.setShow_weight(1);
		record.setAttendMode(myDevice.getAttendMode());
		// The display name fills broadcastName, latin_name and name alike, so all three start out
		// equal.
		record.setBroadcastName(myDevice.getDisplayName());
		record.setFrontViewUrl(myDevice.getFrontViewUrl());
		record.setFrontyFiveViewUrl(myDevice.getFrontFiveViewUrl());
		record.setMatchBalanceUrl(myDevice.getMatchBalanceUrl());
		record.setLatin_name(myDevice.getDisplayName());
		record.setName(myDevice.getDisplayName());
		OperationDB_Latin_record.insertLatin_mac_record(context, record);
		}
		

	}

	private void addWifiBleTips(int attendMode) {
		// attendMode 3 and 4 get tip 7 and the hasOnlyBlue update; every other value takes the
		// hasOnlyWifi path.
		if (attendMode == 3 || attendMode == 4) {
			DynTipUtils.getInstance().getTips(context, 7);
			OperationDB_Latin_record.hasOnlyBlue(context, app.getUser_id());
		}else {
			OperationDB_Latin_record.hasOnlyWifi(context, app.getUser_id());
		}
	}

	private void go2DeviceManagerAct(boolean isShowVirtualRoleDelete) {
		Intent intent = new Intent(context, DeviceManagerAct.class);
		// Same flag pair as gotoNolatinWeighting, so an existing DeviceManagerAct is reused,
		// receives the new extra, and this activity then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(IS_SHOW_VIRTUALROLE_DELETE, isShowVirtualRoleDelete);
        context.startActivity(intent);
		((Activity)context).finish();
	}
	
	/**
	 * Removes queued messages for only the nine codes listed; device list, detail, update-info and
	 * deviceBom results still in the queue are delivered.
	 */
	public void clearMessage(){
		if(uiHandler != null){
			uiHandler.removeMessages(REQUEST_FAILED);
			uiHandler.removeMessages(REQUEST_SUCCEED);
			uiHandler.removeMessages(REQUEST_ERROR);
			uiHandler.removeMessages(REQUEST_VERIFYMAC_FAILED);
			uiHandler.removeMessages(REQUEST_VERIFYMAC_SUCCEED);
			uiHandler.removeMessages(REQUEST_SET_DEVICE_NAME_SUCCEED);
			uiHandler.removeMessages(REQUEST_DELETE_USER_DEVICE_SUCCEED);
			uiHandler.removeMessages(REQUEST_UPDATE_USER_DEVICE_SUCCEED);
			uiHandler.removeMessages(REQUEST_UPDATE_USER_DEVICE_FAILED);
		}
	}



}
