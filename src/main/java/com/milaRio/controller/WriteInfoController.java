/*
 * Builds server requests for role creation and editing, head-image upload, device recommendation
 * and device-catalogue lookups, and relays each outcome to the UI as a Message on uiHandler whose
 * what is one of the codes below. Two transport paths exist: HttpUtils calls report to the
 * httpHandler field, and OkHttpUtilsElneria calls report to the shared MyCallback. Both dispatch
 * on the method name carried back in the ResponseEntity, so a request's method string must match
 * the string its handler compares against. parseList turns a device-list response into Device
 * objects, and clearMessage drops whatever results are still queued on uiHandler.
 */
package com.milaRio.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.device.Device;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteInfoController extends BaseController{
	/**
	 * Each constant is a Message.what value posted to uiHandler, and all are distinct, so the UI
	 * can tell the outcomes apart by what alone.
	 */
	public static final int REQUEST_FAILED=0x100B; // 请求失败
	public static final int REQUEST_UPLOAD_HEAD_SUCCEED=0x100C; // 上传头像成功
	public static final int REQUEST_CRATER_ROLE_SUCCEED=0x100D; // 创建角色成功
	public static final int REQUEST_UPDATE_ROLE_SUCCEED=0x100E; // 更新角色成功
	public static final int REQUEST_GET_RECOMMEND_SUCCEED=0x100F; // 获取推荐设备成功
	public static final int REQUEST_GET_RECOMMEND_FAILED=0x1010; // 获取推荐设备失败
	public static final int REQUEST_ERROR=0x1011; // 请求错误
	public static final int REQUEST_UI_MODEL_SUCCEED = 0x1012;
	public static final int REQUEST_UI_MODEL_FAILED = 0x1013;
	public static final int REQUEST_GET_DEVICE_LIST_FAILED = 0x1014; //获取设备列表失败
	public static final int REQUEST_GET_DEVICE_LIST_SUCCEED = 0x1015; //获取设备列表成功
	public static final int REQUEST_GET_DEVICE_GIF_SUCCEED = 0x1016; //获取设备动图成功
	public static final int REQUEST_GET_DEVICE_GIF_FAILED = 0x1017; //获取设备动图失败
	public static final int REQUEST_CHECK_BABYNAME_SUCCEED = 0x1018; //检查宝宝昵称是否有重复
	public static final int REQUEST_HASDEVICE_SUCCEED = 0x1019; //上报用户有设备成功
	public static final int REQUEST_HASDEVICE_FAILED = 0x1020; //上报用户有设备失败

	private Context context;
	/**
	 * Every result from both transport paths is posted here, so the UI receives it on the thread
	 * that owns this handler.
	 */
	private Handler uiHandler;
	/**
	 * Built once in the constructor and reused by every OkHttp request this controller makes.
	 */
	private MyCallback callback;

	public WriteInfoController(Context context, Handler uiHandler) {
		this.context = context;
		this.uiHandler = uiHandler;
		// MyCallback keeps only a weak reference, so a pending OkHttp call does not keep this
		// controller alive; if the controller is collected first, the late result is dropped.
		callback = new MyCallback(this);
	}

	/****************************************************************************
	 *  http request
	 */
	public void uploadUserHeaderImg(long user_id, File file){
		// The success branch for "upload_file" in httpHandler reads file_url from the response and
		// posts REQUEST_UPLOAD_HEAD_SUCCEED with it under the bundle key head_url.
		HttpUtils.uploadFile(context, user_id, file, httpHandler);
	}

	public void createRole(RoleEntity role){
		// Passes httpHandler explicitly, so the null fallback inside uploadRole is not reached
		// from here.
		uploadRole(context, role, httpHandler);
	}

	/**
	 * 上传新建角色信息
	 * @param context
	 * @param role
	 * @param responseHandler 为空时使用默认的 httpHandler
	 */
	private void uploadRole(Context context, RoleEntity role, JsonHttpResponseHandler responseHandler){
		// "upload_role" is the method name httpHandler matches on both its success path (role_id
		// and server time) and its JSON failure path (analytics event plus REQUEST_FAILED).
		RequestEntity requestEntity = new RequestEntity("upload_role", "2.0");
		requestEntity.setMethodJava("role/uploadRole");
		requestEntity.addParam("user_id", role.getUser_id());
		requestEntity.addParam("role_name", role.getName()); //角色名称
		requestEntity.addParam("sex", role.getSex());
		// Height is divided by 100 as a float, so a stored value of 170 is sent as 1.7.
		requestEntity.addParam("height", role.getHeight()/100f);
		// The birthday is reformatted from yyyyMMdd to yyyy-MM-dd, so 20150304 is sent as
		// 2015-03-04.
		requestEntity.addParam("birthday", DateUtils.changeOldTimeStringToNewTimeString(role.getBirthday(), "yyyyMMdd", "yyyy-MM-dd"));
		requestEntity.addParam("is_athlete", role.isIs_athlete()? 1 : 0);
		// equals is called on the URL itself, so a null head_portrait_url throws here; an empty
		// string is sent as empty.
		if (role.getHead_portrait_url().equals("")) {
			requestEntity.addParam("head_portrait_url", "");
		}else {
			requestEntity.addParam("head_portrait_url", role.getHead_portrait_url());
		}
		// A new role always starts with both goals at zero.
		requestEntity.addParam("goal_fat", 0);
		requestEntity.addParam("goal_weight", 0);
		requestEntity.addParam("virtualRole", role.getVirtual()); //虚拟角色 0：非虚拟角色(默认)  1：记忆力    2：宝宝
		// Only a baby role (virtual 2) sends its own weight unit; every other role borrows the
		// current user's unit, which needs AppUtil.getApp(context) to return an app with a current
		// user.
		if (role.getVirtual() == 2) {
			requestEntity.addParam("babyWeightUnit", role.getBabyWeightUnit());
		}else{
			requestEntity.addParam("babyWeightUnit",  AppUtil.getApp(context).getCurrentUser().getWeightUnit()); //使用当前用户的体重单位
		}
		// A null responseHandler falls back to httpHandler, so some handler always receives the
		// reply.
		if (responseHandler != null) {
			HttpUtils.getJson(context, requestEntity, responseHandler);
		}else{
			HttpUtils.getJson(context, requestEntity, httpHandler);
		}
	}
	/*
	 * 修改角色信息(用户设置观测角色信息页面)
	 */
	public void updateRole(RoleEntity role){
		updateRoleMessage(context, role, httpHandler);
	}
	private void updateRoleMessage(Context context, RoleEntity role, JsonHttpResponseHandler responseHandler){
		// Success for "update_role" posts REQUEST_UPDATE_ROLE_SUCCEED with no payload; a JSON
		// failure goes through the generic REQUEST_FAILED branch with the server message.
		RequestEntity requestEntity = new RequestEntity("update_role", "3.0");
		requestEntity.setMethodJava("role/updateRole");
		requestEntity.addParam("user_id", role.getUser_id());
		requestEntity.addParam("remote_user_id", role.getRemote_user_id());
		requestEntity.addParam("role_id", role.getRole_id());
		requestEntity.addParam("role_name", role.getName());
		requestEntity.addParam("remote_name", role.getRemark_name());
		requestEntity.addParam("height", role.getHeight()/100f);
		requestEntity.addParam("birthday", DateUtils.changeOldTimeStringToNewTimeString(role.getBirthday(), "yyyyMMdd", "yyyy-MM-dd"));
		requestEntity.addParam("is_athlete", role.isIs_athleteInt());
		requestEntity.addParam("head_portrait_url", role.getHead_portrait_url());
		requestEntity.addParam("goal_weight", role.getGoal_weight());
		requestEntity.addParam("goal_fat", role.getGoal_fat());

		requestEntity.addParam("first_weight", role.getFirst_weight());
		requestEntity.addParam("first_fat", role.getFirst_fat());

		// Milliseconds become whole seconds by long division, which truncates: 90500 is sent as
		// 90.
		requestEntity.addParam("change_goal_weight_time", role.getChange_goal_weight_time() / 1000L); //修改目标时间
		requestEntity.addParam("weight_change_target", role.getWeight_change_target());											   //加减控体重
		HttpUtils.getJson(context, requestEntity, responseHandler);
	}
	/*
	 * 获取推荐设备
	 */
	public void getRecommendDevice(long user_id, String routerMac){
		// The same constant is the method name checked in both onSuccess and the JSON onFailure.
		// The device model code is fixed, and only the user and router MAC vary.
		RequestEntity requestEntity = new RequestEntity(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT, "5.2");
		requestEntity.addParam("user_id", user_id);
		requestEntity.addParam("recommend_device_model", 10001);
		ElneriaLog.i("WriteInfo", "wifi mac = " + routerMac);
		requestEntity.addParam("router_mac", routerMac);
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	public void getUiModel(long user_id, int type) {
		// Handled by MyCallback: promotingCode from the response is posted as
		// REQUEST_UI_MODEL_SUCCEED under the bundle key model, and a missing key or any OkHttp
		// error posts REQUEST_UI_MODEL_FAILED.
		RequestEntity requestEntity = new RequestEntity("promoting/get" , "5.2");
		requestEntity.addParam("user_id", user_id);
		requestEntity.addParam("type", type);
		OkHttpUtilsElneria.OkGet(context , requestEntity ,callback);
	}

	public void getDeviceList(int type) {
		// The raw response JSON is posted as Message.obj with REQUEST_GET_DEVICE_LIST_SUCCEED; the
		// receiver can hand it to parseList to get Device objects.
		RequestEntity requestEntity = new RequestEntity("deviceBom/getDeviceList");
		requestEntity.addParam("appType", type); //关联中国地区还是地区 0：国内地区1：海外地区
		OkHttpUtilsElneria.OkGet(context ,requestEntity ,callback);
	}

	public void getDeviceGif(int modelId) {
		RequestEntity requestEntity = new RequestEntity("deviceBom/getDeviceGif");
		requestEntity.addParam("modelId", modelId);
		// Unlike getDeviceList, the appType here is fixed at 2 instead of coming from the caller.
		requestEntity.addParam("appType", 2); //关联中国地区还是地区
		OkHttpUtilsElneria.OkGet(context ,requestEntity ,callback);
	}

	/**检查重名*/
	public void checkBabyName(String name) {
		// A reply posts REQUEST_CHECK_BABYNAME_SUCCEED with the raw response; a transport error
		// arrives as REQUEST_UI_MODEL_FAILED, because every OkHttp error shares
		// handlerRequestFailed.
		RequestEntity requestEntity = new RequestEntity("role/nameIllegal", "5.2");
		requestEntity.addParam("roleName", name);
		OkHttpUtilsElneria.OkGet(context ,requestEntity ,callback);
	}

	/**上报用户有设备*/
	public void markHasDevice() {
		// Sends no parameters. Success posts REQUEST_HASDEVICE_SUCCEED with the response, even
		// when it is null, and errors post REQUEST_UI_MODEL_FAILED.
		RequestEntity requestEntity = new RequestEntity("user/deviceOnWay", "5.2");
		OkHttpUtilsElneria.OkGet(context ,requestEntity ,callback);
	}

	/**
	 * Makes no network call; it only changes local state.
	 */
	public void updateUserHasDevice(ElneriaApplication app) {
		// A null argument falls back to the application found through the static context.
		if(app == null) {
			app = AppUtil.getApp(ElneriaApplication.getContext());
		}
		if(app != null) {
			// The flag is set on the in-memory current user, and that same object is then written
			// to the local database, so both agree; a null current user would throw here.
			UserEntity user = app.getCurrentUser();
			user.setHas_device(999); //标记用户已有设备
			OperationDB_User.updateUserHasDevice(app, user);
		}
	}
	
	/****************************************************************************
	 *  http handler
	 */
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler(){
		// Called when the server answers with a JSON error body. A recommendation failure posts
		// only REQUEST_GET_RECOMMEND_FAILED with no message. Every other method posts
		// REQUEST_FAILED with the server message.
		@Override
		public void onFailure(Throwable err,JSONObject responseStr){
			ElneriaLog.i("http", "失败了:"+responseStr);
			// getMethod() is dereferenced by equals, so the error body must carry a method name.
			ResponseEntity responseEntity = new ResponseEntity(responseStr);
			if (responseEntity.getMethod().equals(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT)) { // 获取推荐设备
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_GET_RECOMMEND_FAILED;
				uiHandler.sendMessage(message);
			}else {
				// A failed role creation is also reported as a CreateRole analytics event. The
				// role fields carry empty or zero values, because no role exists yet.
				if (TextUtils.equals("upload_role", responseEntity.getMethod())) {
					try {
						JSONObject data = new JSONObject();
						data.put("is_first_create", true);
						data.put("result", false);
						data.put("error_code", responseEntity.getResultCodeInt());
						data.put("reason_of_failure", responseEntity.getMessage());//失败原因 
						data.put("role_id", 0);
						data.put("role_nickname", "");
						data.put("role_sex", "");
						data.put("role_race", "");
						data.put("role_birthday", "");
						data.put("role_age", 0);
						data.put("role_height", 0);
						data.put("age_characteristic", 0);
						SensorsDataAPI.sharedInstance().track("CreateRole", data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_FAILED; //请求失败 提示消息
				message.obj = responseEntity.getMessage();
				uiHandler.sendMessage(message);
			}
		}

		@Override
		public void onFailure(Throwable err,String responseStr){
			Message message = uiHandler.obtainMessage();
			message.what = REQUEST_ERROR; //请求错误
			message.obj = context.getResources().getString(R.string.request_failed);
			uiHandler.sendMessage(message);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject responseStr) {
			ResponseEntity responseEntity = new ResponseEntity(responseStr);
			ElneriaLog.i("http", "成功了:" + responseEntity.toString());
			String method = responseEntity.getMethod();
			if (TextUtils.equals("upload_file", method)) {
				try {
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_UPLOAD_HEAD_SUCCEED;
					Bundle bundle = new Bundle();
					// A missing file_url throws JSONException, which turns the upload into
					// REQUEST_ERROR.
					bundle.putString("head_url", responseEntity.getResp().getString("file_url"));
					message.setData(bundle);
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_ERROR; //请求错误
					message.obj = context.getResources().getString(R.string.request_failed);
					uiHandler.sendMessage(message);
				}
			}else if (TextUtils.equals("upload_role", method)) {
				try {
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_CRATER_ROLE_SUCCEED; //创建角色成功
					Bundle bundle = new Bundle();
					// The bundle key is spelled server_tiem, so receivers must read that exact
					// key.
					bundle.putLong("server_tiem", responseEntity.getResp().getLong("server_time"));
					bundle.putLong("role_id", responseEntity.getResp().getLong("role_id"));
					message.setData(bundle);
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_ERROR; //请求错误
					message.obj = context.getResources().getString(R.string.request_failed);
					uiHandler.sendMessage(message);
				}
			}else if (TextUtils.equals(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT, method)) { // 推荐设备
				try {
					// All four reads must succeed or the whole reply is reported as
					// REQUEST_GET_RECOMMEND_FAILED, even when the devices array is empty.
					JSONArray jsonArray = responseEntity.getResp().getJSONArray("devices");
					JSONObject deviceNum = responseEntity.getResp().getJSONObject("device_num");
					int s3_lite = deviceNum.getInt("s3_lite");
					int s3 = deviceNum.getInt("s3");
					String prompt = responseEntity.getResp().getString("prompt");
					int length = jsonArray.length();
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_GET_RECOMMEND_SUCCEED;
					Bundle bundle = new Bundle();
					bundle.putInt("length", length);
					bundle.putString("prompt", prompt); //提示语
					// deviceMac (the first array entry) and both counts are added only when at
					// least one device came back; with length 0 the bundle holds just length and
					// prompt, so receivers should check length first.
					if (length>0) {
						bundle.putString("deviceMac", jsonArray.getString(0));
						bundle.putInt("s3_lite", s3_lite);
						bundle.putInt("s3", s3);
					}
					message.setData(bundle);
					uiHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = uiHandler.obtainMessage();
					message.what = REQUEST_GET_RECOMMEND_FAILED; //获取推荐设备失败
					message.obj = context.getResources().getString(R.string.request_failed);
					uiHandler.sendMessage(message);
				}
			}else if (TextUtils.equals("update_role", method)) { // 更新角色
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_UPDATE_ROLE_SUCCEED; //更新角色成功
				uiHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 通过弱引用持有控制器的网络回调
	 */
	private static class MyCallback extends ElneriaCallBack{
		WeakReference<WriteInfoController> reference;

		MyCallback(WriteInfoController controller) {
			this.reference = new WeakReference<>(controller);
		}

		@Override
		public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int code) {
			if (reference == null || reference.get() == null){
				return;
			}
			reference.get().handlerRequestFailed(responseEntity.getMessage());
		}

		@Override
		public void onResponseSuccess(ResponseEntity responseEntity, int code) {
			if (reference == null || reference.get() == null){
				return;
			}
			// resp can be null; only the gif and name-check branches test it, and when it is null
			// they send nothing at all.
			JSONObject resp = responseEntity.getResp();
			String method = responseEntity.getMethod();
			if (TextUtils.equals("promoting/get", method)) {
				try{
					// getInt throws if promotingCode is absent or not numeric, and that case is
					// reported as a failure.
					reference.get().handlerRequestSucceed(resp.getInt("promotingCode"));
				}catch (JSONException e){

					e.printStackTrace();
					reference.get().handlerRequestFailed(responseEntity.getMessage());
				}
			}else if (TextUtils.equals("deviceBom/getDeviceList", method)) { // 获取设备列表
					try{
						reference.get().handlerGetDeviceListSucceed(resp);
					}catch (Exception e){
						e.printStackTrace();
						reference.get().handlerGetDeviceListFailed();
					}
				}else if (TextUtils.equals("deviceBom/getDeviceGif", method)) { // 获取设备动图
				if (resp != null) {
					try {
						reference.get().handlerGetDeviceGifSucceed(resp);
					} catch (Exception e) {
						e.printStackTrace();
						reference.get().handlerGetDeviceGifFailed();
					}
				}
			}  else if (TextUtils.equals("role/nameIllegal", method)) { // 检查宝宝昵称是否重复
				if (resp != null) {
					try{
						reference.get().handlerCheckBabyNameSucceed(resp);
					}catch (Exception e){
						e.printStackTrace();
						reference.get().handlerRequestFailed(responseEntity.getMessage());
					}
				}
			} else if (TextUtils.equals("user/deviceOnWay", method)) { // 上报用户有设备
				reference.get().handlerHasDeviceSucceed(resp);
			}
		}

		@Override
		public void onAfterm(int code) {}

		@Override
		public void onBeforem(Request request, int code) {}


	}

	private void handlerHasDeviceFailed(String msg) {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_HASDEVICE_FAILED;
		msgObt.obj = msg;
		uiHandler.sendMessage(msgObt);
	}

	/**
	 * Shared failure path for every OkHttp request, so the UI cannot tell from what alone which
	 * request failed.
	 */
	private void handlerRequestFailed(String errorStr) {
		Message message = uiHandler.obtainMessage();
		message.what = REQUEST_UI_MODEL_FAILED;
		message.obj = errorStr;
		uiHandler.sendMessage(message);
	}

	/**
	 * The promoting code travels in the bundle under the key model, not in Message.obj.
	 */
	private void handlerRequestSucceed(int model) {
		Message message = uiHandler.obtainMessage();
		message.what = REQUEST_UI_MODEL_SUCCEED;
		Bundle bundle = new Bundle();
		bundle.putInt("model", model);
		message.setData(bundle);
		uiHandler.sendMessage(message);
	}

	private void handlerGetDeviceListFailed() {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_GET_DEVICE_LIST_FAILED;
		uiHandler.sendMessage(msgObt);
	}

	private void handlerGetDeviceListSucceed(JSONObject resp) {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_GET_DEVICE_LIST_SUCCEED;
		msgObt.obj = resp;
		uiHandler.sendMessage(msgObt);
	}

	private void handlerGetDeviceGifSucceed(JSONObject resp) {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_GET_DEVICE_GIF_SUCCEED;
		msgObt.obj = resp;
		uiHandler.sendMessage(msgObt);
	}

	private void handlerGetDeviceGifFailed() {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_GET_DEVICE_GIF_FAILED;
		uiHandler.sendMessage(msgObt);
	}

	private void handlerCheckBabyNameSucceed(JSONObject resp) {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_CHECK_BABYNAME_SUCCEED;
		msgObt.obj = resp;
		uiHandler.sendMessage(msgObt);
	}

	private void handlerHasDeviceSucceed(JSONObject resp) {
		Message msgObt = uiHandler.obtainMessage();
		msgObt.what = REQUEST_HASDEVICE_SUCCEED;
		msgObt.obj = resp;
		uiHandler.sendMessage(msgObt);
	}

	/**
	 * Reads the "devices" array and builds one Device per entry. Keys that are missing or JSON
	 * null leave that field at its default. On a JSONException it returns what was built so far:
	 * if the third entry fails, the list holds the first two, because a device is added only after
	 * all its fields are read.
	 */
	public ArrayList<Device> parseList(Context context,JSONObject json){
		ArrayList<Device> deviceList = new ArrayList<Device>();
		JSONArray jsonArray;
		try {
			jsonArray = json.getJSONArray("devices");

			for (int i = 0; i < jsonArray.length(); i++) {
				Device device = new Device(); 
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// isNull is true for both an absent key and an explicit null, so either case skips
				// the read.
				if(!jsonObject.isNull("name"))
					device.deviceName = jsonObject.getString("name");  
				// Every device gets the same localized description, whatever the response says.
				device.deviceContent = context.getString(R.string.select_device_desc);
				if(!jsonObject.isNull("frontViewUrl"))
					device.deviceUrl = jsonObject.getString("frontViewUrl");
				if(!jsonObject.isNull("frontyFiveViewUrl"))
					device.frontyFiveViewUrl = jsonObject.getString("frontyFiveViewUrl");
				if(!jsonObject.isNull("deviceId"))
					device.deviceId = jsonObject.getInt("deviceId");		
				// "area" is read twice, into countryId and into area, so both fields always hold
				// the same value.
				if(!jsonObject.isNull("area"))
					device.countryId = jsonObject.getInt("area");		
				if(!jsonObject.isNull("attendMode"))
					device.attendMode = jsonObject.getInt("attendMode");		
				if(!jsonObject.isNull("broadcastName"))
					device.broadcastName  = jsonObject.getString("broadcastName");	
				// The weightUnit array is kept as its JSON text, not as a parsed list.
				if(!jsonObject.isNull("weightUnit"))
					device.weightUnit = jsonObject.getJSONArray("weightUnit").toString();	
				if(!jsonObject.isNull("area"))
					device.area = jsonObject.getInt("area");		
				if(!jsonObject.isNull("userManagement"))
					device.userManagement = jsonObject.getInt("userManagement");		
				if(!jsonObject.isNull("wifiSet"))
					device.wifiSet = jsonObject.getInt("wifiSet");		
				if(!jsonObject.isNull("ota"))
					device.ota = jsonObject.getInt("ota");		
				if(!jsonObject.isNull("privacy"))
					device.privacy = jsonObject.getInt("privacy");		
				if(!jsonObject.isNull("powerMeasurement"))
					device.powerMeasurement = jsonObject.getInt("powerMeasurement");		
				if(!jsonObject.isNull("matchBalanceUrl"))
					device.matchBalanceUrl = jsonObject.getString("matchBalanceUrl");		
				if(!jsonObject.isNull("unitSwitch"))
					device.unitSwitch = jsonObject.getInt("unitSwitch");
				deviceList.add(device);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
	}

	public void clearMessage(){
		// A null token removes every pending message and callback on uiHandler, including ones not
		// posted by this controller, so results already queued are never delivered after this
		// call.
		uiHandler.removeCallbacksAndMessages(null);
	}
}
