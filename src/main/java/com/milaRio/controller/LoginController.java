/*
 * Sends the app's account-related HTTP requests and turns their results into messages on a
 * caller-supplied UI Handler. These cover password, third-party and SMS-code login, registration,
 * password reset, phone binding, activity-log upload, body-index download and the scale-scope
 * lookup. Every request method except getScaleScope first records its name in the shared method
 * field, then hands one shared JsonHttpResponseHandler to HttpUtils; that handler dismisses the
 * loading dialog, reports analytics events through SensorsDataAPI and posts a message whose what
 * is one of the public constants. Success callbacks dispatch on the method name echoed in the
 * response, failure callbacks on the field. Separate parse methods turn server JSON into user,
 * device, body measurement, body index, baby and pedometer records and store them in the local
 * database and the application object.
 */
package com.milaRio.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.UserAction;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.ElneriaParser;
import com.milaRio.utils.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆相关请求类
 */
public class LoginController extends BaseController
{
	/**
	 * Values of Message.what posted to uiHandler by the callbacks below; a receiver tells the
	 * outcomes apart only by these numbers, and clearMessage removes pending messages by the same
	 * numbers.
	 */
	public static final int FIND_PASSWORD = 4096;// 忘记密码

	public static final int BINDING_MY_PHONENUMBER = 4099;//绑定手机号码
	public static final int EMAIN_REGISTER = 4100;// 注册邮箱
	public static final int USER_REGISTER = 4101;// 手机注册
	/**
	 * Posted only by the String-content failure path, and by the JSONArray path that delegates to
	 * it; msg.obj is the raw error text, not a ResponseEntity.
	 */
	public static final int REQUEST_FAILURE = 4102;// 请求失败
	/**
	 * Shared by password, third-party, thirdPartyWXLogin and both SMS-code logins; msg.obj is the
	 * whole ResponseEntity, while FIND_PASSWORD, BINDING_MY_PHONENUMBER, EMAIN_REGISTER,
	 * USER_REGISTER and LOGIN_SEND_SMS carry only res.getResp().
	 */
	public static final int USER_LOGIN = 4103;// 登陆成功
	//免密码短信登录
	public static final int LOGIN_SEND_SMS = 4104;//发送验证码成功
	/**
	 * Posted with the full ResponseEntity only for result codes "8035" and "8036" of
	 * account/sendSmsLogin; other send failures show a toast instead.
	 */
	public static final int LOGIN_SEND_SMS_FAILURE = 4105;//发送验证码失败
	public static final int GET_JS_URL_FAILURE = 4112;
	public static final int GET_JS_URL_SUCCESS = 4113;
	/**
	 * This pair comes from getScaleScope's own callback and carries its values in the message
	 * Bundle, not in obj.
	 */
	public static final int REQUEST_SCOPE_FALIED = 4114;//获取scope失败
	public static final int REQUEST_SCOPE_SUCCEED = 4115;//获取scope成功
	/**
	 * Posted when account/thirdPartyWXLogin fails with result code "8011"; obj is the
	 * ResponseEntity.
	 */
	public static final int NEED_BIND_PHONE = 4116;//跳到绑定手机号码

	/**
	 * Role id given to the latest downloadBodyIndex call; the download's onPostExecute notifies
	 * listeners only if the app's current role still equals it, so a result for a role the user
	 * has since left triggers no refresh.
	 */
	private long currentRole_id;
	private Context context;// 当前上下文
	private Handler uiHandler;
	/**
	 * Name of the most recently started request, overwritten by each request method before
	 * sending. With two requests in flight, the failure callbacks route by whichever started last;
	 * the success callback reads the name from the response instead.
	 */
	private String method;// 当前请求方法名
	/**
	 * May be null, and every use is null-checked. The callbacks dismiss it, except that successful
	 * user_login_new, thirdparty_login_new and bodyIndex/download responses leave it showing, and
	 * a "8011" thirdPartyWXLogin failure shows it again.
	 */
	private Dialog loadingDialog;
	private ElneriaApplication app;
	/**
	 * Label written as operate_type into the Login and ReslultOfRegister analytics events; it is
	 * read when the response arrives, so setOperateType must be called before then.
	 */
	private String operate_type;
	/**
	 * Chooses between the Login and ReslultOfRegister events for account/backSmsLogin; a
	 * successful response's isRegister key overwrites it when present, otherwise the value from
	 * setPhoneType or an earlier response stays.
	 */
	private int phoneType;//手机登录标识 0：登录，1：注册
	// 第三方登陆注册标识
	private int loginOrRegisterType;// 0：登陆 1：注册

	/**
	 * Single response handler shared by every HttpUtils request in this class. onSuccess and the
	 * JSONObject onFailure branch on method names; the JSONArray and String onFailure overloads
	 * end in a generic REQUEST_FAILURE message.
	 */
	private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{

			// A null field means no request was started through this controller, so the response
			// is ignored entirely.
			if (method == null) {
				return;
			}
			// These three responses keep the dialog up: both login results go to the UI as
			// USER_LOGIN, and the body-index download continues in the background task below.
			if (!method.equals("user_login_new") && !method.equals("thirdparty_login_new")
					&& !method.equals("bodyIndex/download")) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			ResponseEntity res = new ResponseEntity(response);
			ElneriaLog.i("http", "success:" + res.toString());
			// Shadows the field, so from here on dispatch uses the method name the server echoed
			// back; a response is routed by its own request even if another request has since
			// overwritten the field.
			String method = res.getMethod();
			if (method.equals(HttpUtils.pactive_log))
			{
				// Defaults to 0; if phone_id is missing the JSONException is only printed and 0 is
				// still saved below.
				int phone_id = 0;
				try {
					JSONObject jsonObject = res.getResp();
					phone_id = jsonObject.getInt("phone_id");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (context == null) {
					return;
				}
				// The phone id is saved first. Then the stored open/close actions of the current
				// app user are deleted and replaced by a single record holding this open time.
				SharedPreferenceUtils.savePhone_id(context, phone_id);
				OperationDB_User.deleteUserAction(context, app.getUser_id());
				// 添加本次打开信息
				UserAction userAction = new UserAction();
				userAction.setOpenTime(System.currentTimeMillis());
				userAction.setUser_id(app.getUser_id());
				OperationDB_User.insertUserAction(context, userAction);
			} else if (method.equals("forget_password"))
			{
				// Used for both step 1 and step 2 of forgotPwd; the message carries only the
				// response body and does not record which step was sent.
				Message msg = uiHandler.obtainMessage();
				msg.what = FIND_PASSWORD;
				msg.obj = res.getResp();
				uiHandler.sendMessage(msg);
			} else if (method.equals("add_phone_num"))
			{// 绑定手机
				// Shared by bindPhone and bindPhoneNumber, whatever step they sent.
				Message msg = uiHandler.obtainMessage();
				msg.what = BINDING_MY_PHONENUMBER;
				msg.obj = res.getResp();
				uiHandler.sendMessage(msg);
			}  else if (method.equals("user_register_email"))
			{// 邮箱注册
				Message msg = uiHandler.obtainMessage();
				msg.what = EMAIN_REGISTER;
				msg.obj = res.getResp();
				uiHandler.sendMessage(msg);

			} else if (method.equals("user_register"))
			{// 手机号注册
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_REGISTER;
				msg.obj = res.getResp();
				uiHandler.sendMessage(msg);
			} else if (method.equals("user_login_new"))
			{// 登陆
				// USER_LOGIN is posted before the analytics block, so a JSONException there cannot
				// stop the UI message.
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_LOGIN;
				msg.obj = res;
				uiHandler.sendMessage(msg);
				try {
					// The analytics identity is set to the role id only when user_id and role_id
					// are both positive; a missing key throws JSONException, which skips both
					// login() and the Login event.
					if (res.getResp().getLong("user_id")>0&&res.getResp().getLong("role_id")>0){
						SensorsDataAPI.sharedInstance().login(String.valueOf(res.getResp().getLong("role_id")));
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result",true);
					jsonObject.put("error_code",0);
					jsonObject.put("reason_of_failure","");
					// Password login always reports this fixed label rather than operate_type.
					jsonObject.put("operate_type","账号密码登录");
					SensorsDataAPI.sharedInstance().track("Login",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (method.equals("thirdparty_login_new"))
			{// 第三方登陆
				// Third-party login posts the result with no analytics event.
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_LOGIN;
				msg.obj = res;
				uiHandler.sendMessage(msg);
			} else if (method.equals("account/thirdPartyWXLogin"))
			{
				// 微信登陆
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_LOGIN;
				msg.obj = res;
				uiHandler.sendMessage(msg);
				// 0 reports a Login event after the same positive-id check; any other value
				// reports ReslultOfRegister with the current week number from DateUtils under the
				// key "weekend".
				switch (loginOrRegisterType){
					case 0:
						try {
							if (res.getResp().getLong("user_id")>0&&res.getResp().getLong("role_id")>0){
								SensorsDataAPI.sharedInstance().login(String.valueOf(res.getResp().getLong("role_id")));
							}
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("result",true);
							jsonObject.put("error_code",0);
							jsonObject.put("reason_of_failure","");
							jsonObject.put("operate_type",operate_type);
							SensorsDataAPI.sharedInstance().track("Login",jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("result",true);
							jsonObject.put("error_code",0);
							jsonObject.put("reason_of_failure","");
							jsonObject.put("operate_type",operate_type);
							jsonObject.put("weekend",DateUtils.getWeekNumNew(System.currentTimeMillis()));
							SensorsDataAPI.sharedInstance().track("ReslultOfRegister",jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}

			} else if (method.equals("bodyIndex/download"))
			{
				// Parsing and database inserts run off the main thread; res is captured from the
				// callback, while context and currentRole_id are read from the controller when the
				// task runs.
				new AsyncTask<Void, Void, ArrayList<TimeLineEntity>>()
				{

					@Override
					protected ArrayList<TimeLineEntity> doInBackground(Void... params)
					{
						ArrayList<TimeLineEntity> datas = new ArrayList<>();
						JSONObject jsonObject;
						JSONArray babyInfoList;
						JSONArray bodyIndexList;
						JSONArray s3List;
						jsonObject = res.getResp();
						try {
							// bodyIndexList and babyInfoList are required: if either key is
							// missing, the JSONException skips every later step, including the
							// completion flag, and the task returns the list as built so far.
							bodyIndexList = jsonObject.getJSONArray("bodyIndexList");
							if (bodyIndexList.length() > 0)
							{
								OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(context, bodyIndexList, true);
							}
							babyInfoList = jsonObject.getJSONArray("babyInfoList");//宝宝称称重
							if (babyInfoList.length() > 0)
								OperationDB_BabyData.bulkInsertDataAfterDownload(context, babyInfoList);

							// Completion is stored per roleId: a leftCount above 0 stores false,
							// meaning more records remain, while 0 or below stores true.
							if (jsonObject.getInt("leftCount") > 0)
							{
								SharedPreferenceUtils.putValue(context, "is_download_complete", String.valueOf(jsonObject.getLong("roleId")), false);
							} else
							{
								SharedPreferenceUtils.putValue(context, "is_download_complete", String.valueOf(jsonObject.getLong("roleId")), true);

							}

							s3List = jsonObject.getJSONArray("userMatchInfoList");
							// Parsing userMatchInfoList needs both the main and the current role;
							// without either, the task stops here with an empty list.
							if (AppUtil.getApp(context).getMainRole() == null || AppUtil.getApp(context).getCurrentRole() == null)
							{
								return datas;
							}
							ElneriaParser.parserS3Data(context, s3List, datas, false, AppUtil.getApp(context).getMainRole().getRole_id(), AppUtil.getApp(context)
									.getCurrentRole().getRole_id(), false);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						return datas;
					}

					@Override
					protected void onPostExecute(ArrayList<TimeLineEntity> list)
					{
						// Cleared on the main thread whether the background work succeeded or not.
						ElneriaApplication.isDownLoadBodyIndex = false;
						// Listeners get the change notification only when the current role still
						// matches the role this download was made for.
						if (AppUtil.getApp(context).getCurrentRole() != null && currentRole_id == AppUtil.getApp(context).getCurrentRole().getRole_id())
						{
							DynamicDataChange.getInstance().notifyDataChange(new Integer(7));
						}
					}

				}.execute();
			}else if (method.equals("account/sendSmsLogin")){//发送短信验证码
				Message message = uiHandler.obtainMessage();
				message.what = LOGIN_SEND_SMS;
				message.obj = res.getResp();
				uiHandler.sendMessage(message);
			}else if (method.equals("account/backSmsWXLogin")){//微信短信验证码登录
				// PhoneValidateCodeVerify and Login are tracked in separate try blocks, so a
				// JSONException in the second does not undo the first; USER_LOGIN is posted only
				// after both.
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result",true);
					jsonObject.put("error_code",0);
					jsonObject.put("reason_of_failure","");
					SensorsDataAPI.sharedInstance().track("PhoneValidateCodeVerify",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					if (res.getResp().getLong("user_id")>0&&res.getResp().getLong("role_id")>0){
						SensorsDataAPI.sharedInstance().login(String.valueOf(res.getResp().getLong("role_id")));
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result",true);
					jsonObject.put("error_code",0);
					jsonObject.put("reason_of_failure","");
					jsonObject.put("operate_type",operate_type);
					SensorsDataAPI.sharedInstance().track("Login",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_LOGIN;
				msg.obj = res;
				uiHandler.sendMessage(msg);
			}else if (method.equals("account/backSmsLogin")){//验证码短信登录
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result",true);
					jsonObject.put("error_code",0);
					jsonObject.put("reason_of_failure","");
					SensorsDataAPI.sharedInstance().track("PhoneValidateCodeVerify",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A present, non-null isRegister means a new registration (1); a present JSON null
				// means an existing account (0); an absent key leaves phoneType unchanged.
				if (res.getResp().has("isRegister")){
					if (!res.getResp().isNull("isRegister")){
						phoneType = 1;
					}else {
						phoneType = 0;
					}
				}
				// Same split as thirdPartyWXLogin: 0 tracks Login, any other value tracks
				// ReslultOfRegister with the week number.
				switch (phoneType){
					case 0:
						try {
							if (res.getResp().getLong("user_id")>0&&res.getResp().getLong("role_id")>0){
								SensorsDataAPI.sharedInstance().login(String.valueOf(res.getResp().getLong("role_id")));
							}
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("result",true);
							jsonObject.put("error_code",0);
							jsonObject.put("reason_of_failure","");
							jsonObject.put("operate_type",operate_type);
							SensorsDataAPI.sharedInstance().track("Login",jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("result",true);
							jsonObject.put("error_code",0);
							jsonObject.put("reason_of_failure","");
							jsonObject.put("operate_type",operate_type);
							jsonObject.put("weekend",DateUtils.getWeekNumNew(System.currentTimeMillis()));
							SensorsDataAPI.sharedInstance().track("ReslultOfRegister",jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
				Message msg = uiHandler.obtainMessage();
				msg.what = USER_LOGIN;
				msg.obj = res;
				uiHandler.sendMessage(msg);
			}else if (method.equals("captcha/getTencentUrlForSms")){
				//判断是否机器人
				Message message = uiHandler.obtainMessage();
				message.what = GET_JS_URL_SUCCESS;
				message.obj = res;
				uiHandler.sendMessage(message);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse)
		{
			// Dismissed before the null check, so a failure ends the loading state even when no
			// request name is recorded.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			// Failure routing reads the field, the most recently started request, rather than a
			// name from the error body.
			if (method == null) return;
			ElneriaLog.i("http", "errorResponse = " + errorResponse);

			// res.getMessage() supplies the toast text and the failure reason; getResultCode and
			// getResultCodeInt supply the code used for routing and analytics.
			ResponseEntity res = new ResponseEntity(errorResponse);
			// Activity-log upload failures stay silent; methods not matched below, such as the
			// recommend-device and body-index requests, get only the log line above.
			if (!method.equals(HttpUtils.pactive_log))
			{
				if (method.equals("forget_password"))
				{
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("verify_the_email"))
				{  //绑定邮箱
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("add_phone_num"))
				{// 绑定手机
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("user_register_email"))
				{//注册邮箱
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("user_register"))
				{// 手机注册
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("user_login_new"))
				{//登陆
					ElneriaToast.showToast(context,res.getMessage());
					// Failure analytics mirror the success event with result false plus the
					// server's code and message.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result",false);
						jsonObject.put("error_code",res.getResultCodeInt());
						jsonObject.put("reason_of_failure",res.getMessage());
						jsonObject.put("operate_type","账号密码登录");
						SensorsDataAPI.sharedInstance().track("Login",jsonObject);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (method.equals("thirdparty_login_new"))
				{// 第三方登陆
					ElneriaToast.showToast(context,res.getMessage());
				} else if (method.equals("account/thirdPartyWXLogin"))
				{//微信登陆
					// Analytics split by loginOrRegisterType as on success; after that, code
					// "8011" shows the dialog again and posts NEED_BIND_PHONE, and any other code
					// is shown as a toast.
					switch (loginOrRegisterType){
						case 0:
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result",false);
								jsonObject.put("error_code",res.getResultCodeInt());
								jsonObject.put("reason_of_failure",res.getMessage());
								jsonObject.put("operate_type",operate_type);
								SensorsDataAPI.sharedInstance().track("Login",jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
						default:
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result",false);
								jsonObject.put("error_code",res.getResultCodeInt());
								jsonObject.put("reason_of_failure",res.getMessage());
								jsonObject.put("operate_type",operate_type);
								jsonObject.put("weekend",DateUtils.getWeekNumNew(System.currentTimeMillis()));
								SensorsDataAPI.sharedInstance().track("ReslultOfRegister",jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
					}
					if (res.getResultCode().equals("8011")){
						if (loadingDialog!=null)
						{
							loadingDialog.show();
						}
						Message message = uiHandler.obtainMessage();
						message.what = NEED_BIND_PHONE;
						message.obj = res;
						uiHandler.sendMessage(message);
					}else {
						ElneriaToast.showToast(context,res.getMessage());
					}
				}else if (method.equals("account/sendSmsLogin")){//短信登录

					// Only these two codes reach the UI as a message; every other code is only
					// toasted.
					if (res.getResultCode().equals("8035")||res.getResultCode().equals("8036")){
						Message message = uiHandler.obtainMessage();
						message.what = LOGIN_SEND_SMS_FAILURE;
						message.obj = res;
						uiHandler.sendMessage(message);
					}else {
						ElneriaToast.showToast(context,res.getMessage());
					}
				}else if (method.equals("account/backSmsWXLogin")){//微信短信验证码登录
					ElneriaToast.showToast(context,res.getMessage());
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result",false);
						jsonObject.put("error_code",res.getResultCodeInt());
						jsonObject.put("reason_of_failure",res.getMessage());
						jsonObject.put("operate_type",operate_type);
						SensorsDataAPI.sharedInstance().track("Login",jsonObject);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else if (method.equals("account/backSmsLogin")){
					// PhoneValidateCodeVerify is tracked first, then Login or ReslultOfRegister by
					// phoneType. The error body is not read for isRegister, so phoneType keeps its
					// earlier value; the toast comes last.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result",false);
						jsonObject.put("error_code",res.getResultCodeInt());
						jsonObject.put("reason_of_failure",res.getMessage());
						SensorsDataAPI.sharedInstance().track("PhoneValidateCodeVerify",jsonObject);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					switch (phoneType){
						case 0:
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result",false);
								jsonObject.put("error_code",res.getResultCodeInt());
								jsonObject.put("reason_of_failure",res.getMessage());
								jsonObject.put("operate_type",operate_type);
								SensorsDataAPI.sharedInstance().track("Login",jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
						default:
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result",false);
								jsonObject.put("error_code",res.getResultCodeInt());
								jsonObject.put("reason_of_failure",res.getMessage());
								jsonObject.put("operate_type",operate_type);
								jsonObject.put("weekend",DateUtils.getWeekNumNew(System.currentTimeMillis()));
								SensorsDataAPI.sharedInstance().track("ReslultOfRegister",jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
					}
					ElneriaToast.showToast(context,res.getMessage());
				}else if (method.equals("captcha/getTencentUrlForSms")){//判断滑动结果
					ElneriaToast.showToast(context,res.getMessage());
				}else if (method.equals("add_phone_num")){
					ElneriaToast.showToast(context,res.getMessage());
				}

			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse)
		{
			// Delegates to the String overload, so an array error body ends as REQUEST_FAILURE
			// carrying its JSON text.
			super.onFailure(e, errorResponse);
			onFailure(e, errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, String content)
		{
			// No per-method handling here: any request failing with a non-JSON body posts
			// REQUEST_FAILURE with the raw content.
			ElneriaLog.i("error", "content = " + content);
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			Message msg = uiHandler.obtainMessage();
			msg.what = REQUEST_FAILURE;
			msg.obj = content;
			uiHandler.sendMessage(msg);

		}
	};

	/**
	 * context must be non-null because getApplicationContext is called on it, and the application
	 * context must be an ElneriaApplication or the cast throws ClassCastException; uiHandler is
	 * used without null checks by every callback.
	 */
	public LoginController(Context context, Handler uiHandler, Dialog loadingDialog)
	{
		this.context = context;
		this.uiHandler = uiHandler;
		this.app = (ElneriaApplication)context.getApplicationContext();
		this.loadingDialog = loadingDialog;
	}

	/**
	 * The rows uploaded are those of current_uid, but the pactive_log success branch deletes and
	 * re-inserts actions for app.getUser_id().
	 */
	public void uploadActive_log(final long current_uid)
	{

		// Set before the context check, so the field names this request even when nothing is sent.
		method = HttpUtils.pactive_log;
		if (context == null) return;
		RequestEntity reqEntity = new RequestEntity(HttpUtils.pactive_log, "1.0");
		reqEntity.setMethodJava(HttpUtils.pactive_logJava);
		reqEntity.addParam("log", uploadUserAction(context, current_uid));
		HttpUtils.getJson(context, reqEntity, httpHandler);
	}

	/**
	 * Builds one JSON object per stored action of user_id; an empty table yields an empty array.
	 * Times are stored in milliseconds and sent in whole seconds, e.g. an open time of 1234567 ms
	 * becomes start_time 1234 because integer division drops the remainder. local_id is always 0,
	 * and the device and app fields repeat in every entry.
	 */
	public JSONArray uploadUserAction(Context context, long user_id)
	{
		JSONArray jsonArray = new JSONArray();
		List<UserAction> list = null;
		list = OperationDB_User.SelectUserAction(context, user_id);
		if (list.size() > 0)
			for (int i = 0; i < list.size(); i++)
			{
				UserAction userAction = list.get(i);
				JSONObject jsonObject = new JSONObject();
				// A JSONException drops only this action's entry; the loop goes on with the next.
				try
				{
					jsonObject.put("phone_id", SharedPreferenceUtils.getPhone_id(context));
					jsonObject.put("user_id", user_id);
					jsonObject.put("local_id", 0);
					jsonObject.put("start_time", userAction.getOpenTime() / 1000);
					jsonObject.put("app_version", PhoneUitl.getApkVersion(context));
					jsonObject.put("phone_type", PhoneUitl.phoneType());
					jsonObject.put("phone_system", PhoneUitl.phoneSystem());
					jsonObject.put("app_channel", PhoneUitl.appChannel(context));
					jsonObject.put("end_time", userAction.getClosedTime() / 1000);
					jsonArray.put(jsonObject);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		return jsonArray;
	}

	/**
	 * 用户登录
	 */
	public void login(RequestEntity requestEntity)
	{
		// As in the other entity-based senders, the field is copied from the entity's method name,
		// which must match a branch in httpHandler for the outcome to reach the UI.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}


	/**
	 * 第三方登陆
	 */
	public void thirdLogin(RequestEntity requestEntity)
	{
		// For account/thirdPartyWXLogin, the analytics event chosen depends on operate_type and
		// loginOrRegisterType at response time.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	/**
	 * 用户注册
	 */

	public void register(RequestEntity requestEntity)
	{
		// A user_register success posts USER_REGISTER with the response body; failure shows a
		// toast.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	/**
	 * 邮箱注册
	 */

	public void emailRegister(RequestEntity requestEntity)
	{
		// A user_register_email success posts EMAIN_REGISTER; failure shows a toast.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	/**
	 * 忘记密码(非验证码方式)
	 * 
	 * @param context
	 * @param account
	 */
	public void forgotPwd(Context context, String account)
	{
		// Step 1 of the reset: only the account is sent, with empty code and password fields.
		forgotPwd(context, 1, account, "", "", "");
	}
	/**
	 * 忘记密码
	 * @param step
	 * @param account
	 * @param code
	 * @param newPwd
	 * @param repeatPwd
	 */
	public void forgotPwd(Context context, int step, String account, String code, String newPwd,
			String repeatPwd)
	{
		// Unlike the entity-based senders, this uses the context argument rather than the field
		// and has no context check.
		method = "forget_password";
		RequestEntity req = new RequestEntity("forget_password", "5.1");
		req.setMethodJava("account/forgetPassword");
		req.addParam("step", step);
		// When ModUtils.isNumeric accepts the account it goes in phone with an empty email,
		// otherwise in email with an empty phone; both keys are always sent.
		if (ModUtils.isNumeric(account))
		{
        	req.addParam("phone", account);
        	req.addParam("email", "");
		}else{
			req.addParam("phone", "");
			req.addParam("email", account);
		}
		req.addParam("code", code);
		req.addParam("new_password", newPwd);
		req.addParam("confirm_password", repeatPwd);
		HttpUtils.getJson(context, req, httpHandler);
	}

	/**
	 * Same request as the six-argument overload, plus a ticket parameter.
	 */
	public void forgotPwd(Context context, int step, String account, String code, String newPwd,
						  String repeatPwd, String ticket)
	{
		method = "forget_password";
		RequestEntity req = new RequestEntity("forget_password", "5.1");
		req.setMethodJava("account/forgetPassword");
		req.addParam("step", step);
		if (ModUtils.isNumeric(account))
		{
			req.addParam("phone", account);
			req.addParam("email", "");
		}else{
			req.addParam("phone", "");
			req.addParam("email", account);
		}
		req.addParam("code", code);
		req.addParam("ticket", ticket);
		req.addParam("new_password", newPwd);
		req.addParam("confirm_password", repeatPwd);
		HttpUtils.getJson(context, req, httpHandler);
	}

	public void forgotPwd(Context context, String account, String code)
	{
		// Step 2: the account with the received code and empty passwords.
		forgotPwd(context, 2, account, code, "", "");
	}

	/**
	 * 验证激活邮箱
	 *
	 * @param requestEntity
	 */
	public void pverifyEmail(RequestEntity requestEntity)
	{
		// A verify_the_email failure shows the server message as a toast.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}
	/**
	 * 验证绑定手机
	 *
	 * @param requestEntity
	 */
	public void pverifyPhone(RequestEntity requestEntity)
	{
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}
	/**
	 * Sends the user id, the fixed recommend_device_model value and the router MAC read from
	 * NetWorkUtils, which is also logged.
	 */
	public void getRecommendDevice(long user_id)
	{
		method = HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT;
		if (context == null) return;
		RequestEntity req = new RequestEntity(HttpUtils.GET_RECOMMEND_CURRENT_WIFI_EVIRONMENT_EQUIPMENT, "5.2");
		req.addParam("user_id", user_id);
		req.addParam("recommend_device_model", 10001);
		ElneriaLog.i("WriteInfo", "wifi mac = " + NetWorkUtils.getWifiMac(context));
		req.addParam("router_mac", NetWorkUtils.getWifiMac(context));
		HttpUtils.getJson(context, req, httpHandler);
	}

	/**
	 * Sends the caller-built entity unchanged; how its result is routed depends only on the
	 * entity's method name.
	 */
	public void bangDingYanzhengma(RequestEntity requestEntity)
	{
		method = requestEntity.getMethod();
		if (context == null) return;
        HttpUtils.getJson(context, requestEntity, httpHandler);
	}
	public void registYanzhengma(RequestEntity requestEntity)
	{
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	/**
	 * 绑定手机号码
	 *
	 * @param requestEntity
	 */
	public void bindingMyPhoneNumber(RequestEntity requestEntity)
	{
		// An add_phone_num success posts BINDING_MY_PHONENUMBER with the response body; failure
		// shows a toast.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJson(context, requestEntity, httpHandler);
	}

	/**
	 * Uses getJavaJson with the commonlibrary RequestEntity; babyTime is always 0, and the reply's
	 * leftCount decides whether the per-role completion flag is stored as done. The role id is
	 * kept for the check in onPostExecute.
	 */
	public void downloadBodyIndex(long userId,long roleId,long timestamp,int count){
		this.currentRole_id = roleId;
		method = "bodyIndex/download";
		com.milaRio.commonlibrary.internet.core.RequestEntity req = new com.milaRio.commonlibrary.internet.core.RequestEntity("bodyIndex/download", "2.0");
		req.addParam("userId", userId);
		req.addParam("roleId", roleId);
		req.addParam("time", timestamp);
		req.addParam("babyTime", 0);
		req.addParam("count", count);
		HttpUtils.getJavaJson(context, req, httpHandler);
	}


	/**
	 * 发送短信登录验证码
	 */

	public void sendSmsLogin(RequestEntity requestEntity){
		// Success posts LOGIN_SEND_SMS; failures with codes "8035" or "8036" post
		// LOGIN_SEND_SMS_FAILURE.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJavaJson(context, requestEntity, httpHandler);
	}

	/**
	 * 免登录短信验证登录
	 */
	public void smsLogin(RequestEntity requestEntity){
		// With a method name of account/backSmsLogin or account/backSmsWXLogin, a successful
		// result ends as USER_LOGIN after the analytics events.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJavaJson(context, requestEntity, httpHandler);
	}

	/**
	 * 免登录短信验证登录
	 *
	 * @param requestEntity
	 */
	public void smsLoginNew(RequestEntity requestEntity, HashMap<String,String> heards){
		// The headers map is passed to getJsonAddUrlParams together with the entity; result
		// handling is the same as smsLogin.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJsonAddUrlParams(context, requestEntity,heards, httpHandler);
	}

	/**
	 * 判断是机器还是人
	 */
	public void getJsUrl(RequestEntity requestEntity){
		// A captcha/getTencentUrlForSms success posts GET_JS_URL_SUCCESS with the whole response;
		// failure shows a toast.
		method = requestEntity.getMethod();
		if (context == null) return;
		HttpUtils.getJavaJson(context, requestEntity, httpHandler);
	}

	/**
	 * Sends step "1" with an empty code plus the ticket; bindPhoneNumber sends the same request
	 * with a caller-chosen step and code, and both share the add_phone_num result handling.
	 */
	public void bindPhone(long userId, String phoneNumber, String ticket) {
		method = "add_phone_num";
		RequestEntity req = new RequestEntity("add_phone_num", "5.1");
		req.setMethodJava("account/addPhoneNum");
		req.addParam("user_id", userId);
		req.addParam("phone", phoneNumber);
		req.addParam("code", "");
		req.addParam("step", "1");
		req.addParam("ticket", ticket);
		HttpUtils.getJson(context, req, httpHandler);
	}

	public void bindPhoneNumber(long userId,String phoneNumber, String step,String code,String ticket){
		method = "add_phone_num";
		RequestEntity req = new RequestEntity("add_phone_num", "5.1");
		req.setMethodJava("account/addPhoneNum");
		req.addParam("user_id", userId);
		req.addParam("phone", phoneNumber);
		req.addParam("step", step);
		req.addParam("code", code);
		req.addParam("ticket", ticket);
		HttpUtils.getJson(context, req, httpHandler);
	}
	/**
	 * Read at response time by the analytics branches, not when a request is sent.
	 */
	public void setOperateType(String operate_type) {
		this.operate_type = operate_type;
	}


	/**
	 * Removes queued, not yet handled messages with these what codes from uiHandler.
	 * REQUEST_SCOPE_FALIED, REQUEST_SCOPE_SUCCEED and NEED_BIND_PHONE are not in the list, so
	 * pending ones still arrive.
	 */
	public void clearMessage()
	{
		uiHandler.removeMessages(FIND_PASSWORD);
		uiHandler.removeMessages(FIND_PASSWORD);
		uiHandler.removeMessages(4097);
		uiHandler.removeMessages(BINDING_MY_PHONENUMBER);
		uiHandler.removeMessages(EMAIN_REGISTER);
		uiHandler.removeMessages(USER_REGISTER);
		uiHandler.removeMessages(REQUEST_FAILURE);
		uiHandler.removeMessages(USER_LOGIN);
		uiHandler.removeMessages(LOGIN_SEND_SMS);
		uiHandler.removeMessages(LOGIN_SEND_SMS_FAILURE);
		uiHandler.removeMessages(GET_JS_URL_SUCCESS);
		uiHandler.removeMessages(GET_JS_URL_FAILURE);
	}

	/**
	 * Most keys are required: getString, getInt, getLong and getBoolean throw JSONException on a
	 * missing key, and the caller must handle it. vipType, startTime and endTime default to 0 when
	 * absent; server times come in seconds and are stored in milliseconds.
	 */
	public static UserEntity parseUser(Context context, ResponseEntity res) throws JSONException {
		UserEntity entity = new UserEntity();
		UserEntity user = entity;
		Log.d("e", res.getResp().toString());
		user.setHas_device(res.getResp().getInt("has_device"));
		long user_id = res.getResp().getLong("user_id");
		user.setUser_id(user_id);
		// Written before the remaining keys are read, so this preference is saved even if a later
		// key is missing and the method throws.
		SharedPreferenceUtils.saveHuanYingboolen(context, user_id+"");
		// Seconds to milliseconds, e.g. 1500 becomes 1500000.
		long register_time = res.getResp().getLong("register_time") * 1000;
		String email = res.getResp().getString("email");
		String phone = res.getResp().getString("phone");
		String weibo_id = res.getResp().getString("weibo_id");
		String baidu_id = res.getResp().getString("baidu_id");
		String qq_id = res.getResp().getString("qq_id");
		String dayma_id = res.getResp().getString("dayima_id");

		String ly_id = res.getResp().getString("leyu_id");
		String jd_id = res.getResp().getString("jingdong_id");
		String wechat_id = res.getResp().getString("wechat_id");
		String weibo_token = res.getResp().getString("weibo_token");
		String qq_token = res.getResp().getString("qq_token");
		String dayima_token = res.getResp().getString("dayima_token");
		String baidu_token = res.getResp().getString("baidu_token");
		String leyu_token = res.getResp().getString("leyu_token");
		String jd_token = res.getResp().getString("jingdong_token");
		String wechat_token = res.getResp().getString("wechat_token");

		int has_password = res.getResp().getInt("has_password");
		long role_id = res.getResp().getLong("role_id");
		int weight_unit = res.getResp().getInt("weightUnit");
		int vip_type = res.getResp().has("vipType")?res.getResp().getInt("vipType"):0;
		long vip_start_time = res.getResp().has("startTime")?res.getResp().getLong("startTime")*1000:0;
		long vip_end_time = res.getResp().has("endTime")?res.getResp().getLong("endTime")*1000:0;
		// Arrives as a JSON boolean and is stored as 1 or 0.
		int is_old_user = res.getResp().getBoolean("is_old_user") ? 1 : 0;
		user.setWeightUnit(weight_unit);

		user.setTime(register_time);
		user.setEmail(email);
		user.setPhone_no(phone);
		user.setWeibo_id(weibo_id);
		user.setBaidu_id(baidu_id);
		user.setQQ_id(qq_id);
		user.setDayima_id(dayma_id);
		user.setRole_id(role_id);
		user.setJd_id(jd_id);
		user.setLy_id(ly_id);
		user.setHas_password(has_password);
		user.setWechat_id(wechat_id);
		user.setWechat_token(wechat_token);
		user.setWeibo_token(weibo_token);
		user.setBaidu_token(baidu_token);
		user.setQq_token(qq_token);
		user.setJingdong_token(jd_token);
		user.setLeyu_token(leyu_token);
		user.setDayima_token(dayima_token);

		user.setIs_old_user(is_old_user);
		// Required, and stored in milliseconds like the other times.
		long timestamp = res.getResp().getLong("no_latin_turn_have_time");

		Log.d("dd","no_latin_turn_have_time ="+timestamp);
		user.setNoLatinTohasLatinTimeStamp(timestamp*1000);


		user.setVipType(vip_type);
		user.setVipStartTime(vip_start_time);
		user.setVipEndTime(vip_end_time);

		// The notification switches are optional, but when present all three inner ints are
		// required. They are saved under push_status_off with keys built from the user id and a
		// suffix, e.g. user 42 gives "42data_macth_push1", "42data_macth_push2" and
		// "42data_macth_push3" for main_user, usual_user and unknow_user.
		if (res.getResp().has("message_notice_on_off")) {
			JSONObject alert = res.getResp().getJSONObject("message_notice_on_off");
			JSONObject macth_push = alert.getJSONObject("data_macth_push");
			int main_user = macth_push.getInt("main_user");
			int usual_user = macth_push.getInt("usual_user");
			int unknow_user = macth_push.getInt("unknow_user");
			SharedPreferenceUtils.putValue(context,"push_status_off",""+user_id+"data_macth_push1",main_user);
			SharedPreferenceUtils.putValue(context, "push_status_off",""+user_id+"data_macth_push2",usual_user);
			SharedPreferenceUtils.putValue(context,"push_status_off",""+user_id+"data_macth_push3",unknow_user);
		}


		return user;
	}

	/**
	 * Each entry of deviceList is stored keyed by mac and userId, updated if it exists and
	 * inserted otherwise; a null res or body does nothing. The download switch is set only after
	 * the whole list is stored. A JSONException on any device stops the loop, keeps devices
	 * already written and leaves the switch unset.
	 */
	public void parseDeviceList(ResponseEntity res) {
		try {
			if (res != null && res.getResp() != null) {
				JSONArray deviceList = res.getResp().getJSONArray("deviceList");
				int len = deviceList.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = deviceList.getJSONObject(i);
					long user_id = obj.getLong("userId");
					Latin_mac_record_entity repo = new Latin_mac_record_entity();
					repo.setUser_id(user_id);
					repo.setLatin_mac(obj.getString("mac"));
					repo.setLatin_model(obj.getInt("deviceId"));
					// Both bind times arrive in seconds and are stored in milliseconds.
					repo.setBind_client_time(obj.getLong("bindClientTime") * 1000);
					repo.setBind_server_time(obj.getLong("bindServerTime") * 1000);
					repo.setLatin_name(obj.getString("userDeviceName"));
					repo.setShow_weight(obj.getInt("privacyOnOff"));
					repo.setName(obj.getString("name"));
					repo.setFrontViewUrl(obj.getString("frontViewUrl"));
					repo.setFrontyFiveViewUrl(obj.getString("frontyFiveViewUrl"));
					repo.setMatchBalanceUrl(obj.getString("matchBalanceUrl"));
					repo.setUnitSwitch(obj.getInt("unitSwitch"));
					repo.setPrivacy(obj.getInt("privacy"));
					repo.setOta(obj.getInt("ota"));
					repo.setWifiSet(obj.getInt("wifiSet"));
					repo.setBroadcastName(obj.getString("broadcastName"));
					repo.setArea(obj.getInt("area"));
					repo.setPowerMeasurement(obj.getInt("powerMeasurement"));
					repo.setAttendMode(obj.getInt("attendMode"));
					repo.setUserManagement(obj.getInt("userManagement"));
					repo.setWeightUnit(obj.getString("weightUnit"));

					// The existence check uses the device's own userId, not the app user.
					if (OperationDB_Latin_record.isSave_mac(context, repo.getLatin_mac(), user_id)) {
						OperationDB_Latin_record.updateLatin_mac_record(context, repo);
					} else {
						OperationDB_Latin_record.insertLatin_mac_record(context, repo);
					}
				}
				SharedPreferenceUtils.putDownloadDeviceListSwitch(context, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The measurements arrive as strings and go through Float.valueOf; times go from seconds to
	 * milliseconds. The row is inserted, its new id is put on the entity, and the entity becomes
	 * the application's last body measure. Because that setter comes last, a JSONException leaves
	 * the application object unchanged.
	 */
	public void parseLastBodyMeasure(JSONObject jsonObject) {
		BodyMeasureEntity bodyMeasureEntity = new BodyMeasureEntity();
		try {
			long id = 0;
			int role_id = jsonObject.getInt("role_id");
			bodyMeasureEntity.setRole_id(role_id);
			float chest_measure = Float.valueOf(jsonObject.getString("chest_measure"));
			bodyMeasureEntity.setChest_measure(chest_measure);
			float waist_measure = Float.valueOf(jsonObject.getString("waist_measure"));
			bodyMeasureEntity.setWaist_measure(waist_measure);
			float rump_measure = Float.valueOf(jsonObject.getString("rump_measure"));
			bodyMeasureEntity.setRump_measure(rump_measure);
			float thigh_measure = Float.valueOf(jsonObject.getString("thigh_measure"));
			bodyMeasureEntity.setThigh_measure(thigh_measure);
			float leg_measure = Float.valueOf(jsonObject.getString("leg_measure"));
			bodyMeasureEntity.setLeg_measure(leg_measure);
			float arm_measure = Float.valueOf(jsonObject.getString("arm_measure"));
			bodyMeasureEntity.setArm_measure(arm_measure);
			bodyMeasureEntity.setTime(jsonObject.getLong("local_time") * 1000);
			bodyMeasureEntity.setServer_time(jsonObject.getLong("server_time")*1000);
			long server_id = jsonObject.getLong("server_id");
			bodyMeasureEntity.setServer_id(server_id);
			id = OperationDB_BodyMeasure.insertBodyMeasuteDB(context, bodyMeasureEntity);
			bodyMeasureEntity.setId(id);
			app.setLastBodyMeasure(bodyMeasureEntity);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 服务器返回lastBodyIndex数据解析
	 *
	 * @param jsonObject
	 *
	 */
	public void parseLastBodyIndex(JSONObject jsonObject)
	{
		// The body index is inserted, set as both the application's last and today's body index,
		// and then mirrored as a type-0 timeline row. Both exception types are only printed: one
		// thrown before the insert stores nothing, while one thrown afterward leaves the body
		// index stored without its timeline row.
		BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
		try
		{
			long id = 0;
			bodyIndexEntity.setWeight(Float.parseFloat(jsonObject.getString("weight")));
			bodyIndexEntity.setId_in_server(Long.parseLong(jsonObject.getString("server_id")));
			bodyIndexEntity.setBody_fat(Float.parseFloat(jsonObject.getString("body_fat")));
			bodyIndexEntity.setAbnormalFlag(Integer.parseInt(jsonObject.getString("abnormal_flag")));
			bodyIndexEntity.setBmi(Float.parseFloat(jsonObject.getString("bmi")));
			bodyIndexEntity.setInfat(Integer.parseInt(jsonObject.getString("visceral_fat_level")));
			bodyIndexEntity.setServer_time(Long.parseLong(jsonObject.getString("server_time")) * 1000);
			bodyIndexEntity.setTime(Long.parseLong(jsonObject.getString("local_time")) * 1000);
			bodyIndexEntity.setWater_race(Float.parseFloat(jsonObject.getString("water_race")));
			bodyIndexEntity.setBmr(Integer.parseInt(jsonObject.getString("basic_metabolism")));
			bodyIndexEntity.setBone_mass(Float.parseFloat(jsonObject.getString("bone_mass")));
			bodyIndexEntity.setMuscle_race(Float.parseFloat(jsonObject.getString("muscle_race")));
			bodyIndexEntity.setRole_id(Long.parseLong(jsonObject.getString("role_id")));
			bodyIndexEntity.setByHand(jsonObject.getInt("is_manually_add"));

			// Optional values are set only when the key exists and is not JSON null; otherwise the
			// entity keeps its default.
			if (jsonObject.has("electric_resistance") && !jsonObject.isNull("electric_resistance")){
				bodyIndexEntity.setElectric_resistance(jsonObject.getInt("electric_resistance"));
			}
			if (jsonObject.has("correction_value_r") && !jsonObject.isNull("correction_value_r")){
				bodyIndexEntity.setCorrection_value_r(jsonObject.getInt("correction_value_r"));
			}
			id = OperationDB_BodyIndex.insertBodyIndeDB(context, bodyIndexEntity);
			bodyIndexEntity.setId(id);
			app.setLastBodyIndex(bodyIndexEntity);
			app.setTodyBody(bodyIndexEntity);
			TimeLineEntity timeLineEntity = new TimeLineEntity();
			timeLineEntity.setType(0);
			timeLineEntity.setRole_id(Long.parseLong(jsonObject.getString("role_id")));
			timeLineEntity.setLocal_time(bodyIndexEntity.getTime());
			// The timeline day key is the local time formatted as yyyyMMdd.
			timeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "yyyyMMdd"));
			timeLineEntity.setLocal_id(id);
			// The timeline content renames two fields, body_fat to bodyFat and abnormal_flag to
			// abnormalFlag, and adds byHand from the entity.
			JSONObject jsonObjectContent = new JSONObject();
			jsonObjectContent.put("weight", jsonObject.getDouble("weight"));
			jsonObjectContent.put("bodyFat", jsonObject.getDouble("body_fat"));
			jsonObjectContent.put("abnormalFlag", jsonObject.getInt("abnormal_flag"));
			jsonObjectContent.put("server_id", jsonObject.getLong("server_id"));
			jsonObjectContent.put("byHand", bodyIndexEntity.getByHand());
			// landmark_icon and label_marker are copied only when present.
			if(jsonObject.has("landmark_icon")){
				jsonObjectContent.put("landmark_icon", jsonObject.getString("landmark_icon"));
			}
			if(jsonObject.has("label_marker")){
				jsonObjectContent.put("label_marker", jsonObject.getInt("label_marker"));
			}
			timeLineEntity.setContent(jsonObjectContent.toString());
			timeLineEntity.initDynData();
			OperationDB.insertTimeLineIndexDB(context, timeLineEntity);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Every key is expected to map to an array of baby records, and each non-empty array is bulk
	 * inserted. Keys are handled independently: a value that is not an array throws JSONException
	 * for that key only, and since it.next() runs inside the try before the failure, the loop
	 * still advances.
	 */
	public void parseOtherBabyInfo(JSONObject jsonObject)
	{

		JSONArray babyArray;
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			try {
				babyArray = jsonObject.getJSONArray(it.next());
				if (babyArray.length() > 0) {
					OperationDB_BabyData.bulkInsertDataAfterDownload(context, babyArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One day of pedometer totals is stored for a role, updated if a row for role_id and
	 * local_date exists and inserted otherwise; a thrown exception is printed and, when it comes
	 * before the database call, nothing is stored.
	 */
	public void parseLastPedometer(JSONObject jsonObject){
		try
		{
			PedometerDataEntity pedometerDataEntity = new PedometerDataEntity();
			long role_id = Long.parseLong(jsonObject.getString("role_id"));
			pedometerDataEntity.setRole_id(role_id);
			// local_date is a yyyyMMdd integer. The week comes from parsing it back into a
			// timestamp, and the month is its yyyyMM form read as an int, i.e. the first six of
			// its eight digits.
			int local_date = jsonObject.getInt("local_date");
			pedometerDataEntity.setLocal_date(local_date);
			pedometerDataEntity.setServer_date(jsonObject.getInt("server_date"));
			// Longs are narrowed to int by cast, so a value above Integer.MAX_VALUE would wrap.
			pedometerDataEntity.setTotal_step((int) jsonObject.getLong("total_step"));
			pedometerDataEntity.setGoal_step((int) jsonObject.getLong("goal_step"));
			pedometerDataEntity
					.setTotal_calorie((float) jsonObject.getDouble("total_calorie"));
			pedometerDataEntity
					.setTotal_mileage((float) jsonObject.getDouble("total_mileage"));
			pedometerDataEntity.setTotal_sport_time(jsonObject.getLong("total_sport_time"));
			pedometerDataEntity.setDay_of_week((int) jsonObject.getLong("day_of_week"));
			pedometerDataEntity.setWeek(DateUtils.getWeeksNumByTime(DateUtils
					.getDateStringToLong("yyyyMMdd", local_date + "")));
			String month = DateUtils.changeOldTimeStringToNewTimeString(local_date + "",
					"yyyyMMdd", "yyyyMM");
			pedometerDataEntity.setMonth(Integer.parseInt(month));
			if (OperationDB_Sport.PedometerDataEntityExist(context, role_id, local_date))
			{
				OperationDB_Sport.updateDataToPedometerData(context, pedometerDataEntity);
			} else
			{
				OperationDB_Sport.insertDataToPedometerData(context, pedometerDataEntity);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

 /**
  * Fetches the scope and display name for an access token through OkHttpUtilsElneria instead of
  * HttpUtils, so it neither sets method nor touches the loading dialog. The parameter shadows the
  * currentRole_id field and is sent as userId; results arrive as Bundle data in
  * REQUEST_SCOPE_SUCCEED or REQUEST_SCOPE_FALIED.
  */
 public void getScaleScope(long currentRole_id, final  String accessToken){
		RequestEntity requestEntity = new RequestEntity("oauth/resource/getScaleScope", "5.2");
		requestEntity.addParam("userId",currentRole_id);
		requestEntity.addParam("accessToken",accessToken);
		OkHttpUtilsElneria.OkGet(context, requestEntity, new ElneriaCallBack() {
			@Override
			public void onBeforem(Request request, int id) {

			}

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
				// The failure message carries the server's resultCode and errorMsg in its Bundle.
				Bundle bundle =  new Bundle();
				String  resultCode = responseEntity.getResultCode();
				String  erroMsg =responseEntity.getMessage();
				bundle.putString("resultCode",resultCode);
				bundle.putString("errorMsg",erroMsg);
				Message message = uiHandler.obtainMessage();
				message.what = REQUEST_SCOPE_FALIED;
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}

			@Override
			public void onResponseSuccess(ResponseEntity responseEntity, int id) {
				JSONObject jsonObject;
				// scope and name are both required; if either is missing the JSONException is
				// printed and no message is posted, so the UI receives neither code.
				try {
					jsonObject = responseEntity.getResp();
					Bundle bundle = new Bundle();
					String scope = jsonObject.getString("scope");
					String name = jsonObject.getString("name");
					Message msg = uiHandler.obtainMessage();
					msg.what = REQUEST_SCOPE_SUCCEED;
					bundle.putString("scope",scope);
					bundle.putString("name",name);
					msg.setData(bundle);
					uiHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfterm(int id) {

			}
		});
 }

	/**
	 * Sets the fallback flag used by account/backSmsLogin analytics when a response carries no
	 * isRegister key: 0 tracks Login, any other value tracks ReslultOfRegister.
	 */
	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}
}
