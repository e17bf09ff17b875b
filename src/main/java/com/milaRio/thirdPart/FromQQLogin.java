/*
 * Runs the server checks for users coming from QQ and reports each outcome to one fromQqListener
 * as a (type, what) pair from the constants below. Authorisation goes through ThirdPartLogin,
 * which calls back into thirdPartLoginSuccess; its type code picks either a token-date refresh
 * (upDateToken) or a check of whether the openID is bound (chectOpenID_idBangDing). Replies go to
 * one of two handlers. httpHandler serves the expiry and refresh flow, where an expired token
 * restarts authorisation. thirdPartHttpHandler serves the binding flow, which may ask the user in
 * a dialog to switch accounts. Both flows read the shared user_id field.
 */
package com.milaRio.thirdPart;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.ElneriaAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FromQQLogin implements ThirdPartLogin.thirdPartLoginListener{
	
	/**
	 * Local user the checks act for: read from the "user-Info" preferences at construction and
	 * replaced by addAuth and chectOpenID_isOutDate. upDateToken sends it, and
	 * thirdPartHttpHandler compares it with the server's user_id.
	 */
	private long user_id;
	private Context mContext;
	private ThirdPartLogin third;
	private fromQqListener qqListener;
	private ElneriaApplication app;
	private ElneriaAlertDialog dialog;
	
	/**
	 * 检验openID回调，token过期
	 */
	public static final int CHECKOPENID_ISOUTDATE = 1;
	
	/**
	 * 检验openID回调，token没过期
	 */
	public static final int CHECKOPENID_ISNOTOUTDATE = 2;
	
	/**
	 * 检验openID回调，成功
	 */
	public static final int CHECKOPENID_UPDATETOKEN_SUCCESS = 3;
	
	/**
	 * 检验openID回调，过期，并且刷新过期时间失败
	 */
	public static final int CHECKOPENID_UPDATETOKEN_FIELD = 4;
	
	/**
	 * 该侦听器的类型是检验openID
	 */
	public static final int TYBE_CHECKOPENID = 0;
	
	/**
	 * 该侦听器的类型是从QQ中的运动中心进来
	 */
	public static final int TYBE_FROMQQ = 5;

	
	/**
	 * 从QQ进来失败
	 */
	public static final int FROM_QQ_FIELD = 6;
	
	/**
	 * 跳转到拉丁选择界面中
	 */
	public static final int TO_LATINSELECTACT = 7;
	
	/**
	 * 跳转到主界面
	 */
	public static final int TO_MAINACTIVITY = 8;
	
	/**
	 * 跳转到完善资料界面
	 */
	public static final int TO_WRITEINFORMATIONACT = 9;
	
	/**
	 * 跳转到登录或者注册界面
	 */
	public static final int TO_LOGINORREGISTERACT = 10;
	
	/**
	 * 从QQ中健康登录时，用户选择切换账号
	 */
	public static final int USER_ID_SMALL_ZERO = 11;
	
	/**
	 * 从QQ中健康登录时，USER_ID不大于零
	 */
	public static final int USER_ID_SMALL_ZERO2 = 12;
	
	/**
	 * 用于处理从QQ运动中心过来的逻辑
	 * 1.检验openid是否合法
	 * 2.更新token过期时间的结果
	 */
	private final JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

		// Dispatches on the method echoed in the response, since this handler serves both the
		// openID check and the token-date update.
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity res1 = new ResponseEntity(response);
			Log.i("http", "成功了:" + res1.toString());
			String method = res1.getMethod();

			if (method.equals(HttpUtils.pthirdPartLoginStateCheck)) {// 检验openID的结果
				try {
					int isBinding = res1.getResp().getInt("is_binding");
					int isOutDate = res1.getResp().getInt("is_outdate");
					
					// Only a bound openID whose token the server marks expired leads to
					// re-authorisation; unbound, valid or unparsable replies all report
					// CHECKOPENID_ISNOTOUTDATE.
					if(isBinding ==1){
						if (isOutDate == 1) {// 已过期
							ElneriaToast.showBlackToast(mContext, 
									mContext.getString(R.string.qq_expired));
							StatisticsManager.statisticsforSpecial(mContext, 110000, 110010, 13, "");
							third.startQQZone(mContext, 0); // 授权
						} else {// 未过期
							qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_ISNOTOUTDATE);
						}
					}else{
						qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_ISNOTOUTDATE);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_ISNOTOUTDATE);
				}
			} else if (method.equals(HttpUtils.pupdateTokenDate)) {// 更新token过期时间的结果
				qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_SUCCESS);
			}

		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			ResponseEntity res1 = new ResponseEntity(errorResponse);
			// A failed token-date update reports CHECKOPENID_UPDATETOKEN_FIELD; a failed openID
			// check is treated as not expired.
			if (res1.getMethod().equals(HttpUtils.pupdateTokenDate)) {
				qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
			} else {
				qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_ISNOTOUTDATE);
			}
		}

		@Override
		public void onFailure(Throwable error, String responseString) {
			// A non-JSON failure carries no method name, so it reports not expired even when it
			// came from a token-date update.
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_ISNOTOUTDATE);
		}

	};
	
	
	/**
	 * 用于处理从QQ健康中心过来的逻辑
	 * 1.检验openid是否已经被绑定
	 */
	private JsonHttpResponseHandler thirdPartHttpHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			ResponseEntity res1 = new ResponseEntity(response);
			Log.i("http", "成功了:" + res1.toString());
			String method = res1.getMethod();

			if (method.equals(HttpUtils.pthirdPartLoginStateCheck)) {// 检验openID的结果
				try {
					int isBinding = res1.getResp().getInt("is_binding");
					if(isBinding == 1){// 已被绑定
						// A differing server user_id means the openID belongs to another account.
						// The dialog then offers cancel, which clears the came-from-QQ flag and
						// reports failure, or switch, which reports USER_ID_SMALL_ZERO.
						if(res1.getResp().getLong("user_id") != user_id){// user_id不一样
							SharedPreferenceUtils.saveIsBangDing(mContext, true);
							dialog.createDialog("Hi,"+app.getCurentUserName(user_id)+":\n"+
									mContext.getString(R.string.qq_health), 
									mContext.getString(R.string.quit_cancel), new View.OnClickListener() {//取消
										
										@Override
										public void onClick(View view) {
											dialog.dismiss();	
											app.setComeFromQQ(false);
											qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
										}
									}, mContext.getString(R.string.change), new View.OnClickListener() {//切换
										
										@Override
										public void onClick(View view) {
											dialog.dismiss();
											qqListener.fromQQclick(TYBE_FROMQQ, USER_ID_SMALL_ZERO);
										}
									});
						}else{//user_id一样
							SharedPreferenceUtils.saveIsBangDing(mContext, false);
							qqListener.fromQQclick(TYBE_FROMQQ, TO_MAINACTIVITY);
						}
					}else{// 未被绑定
						SharedPreferenceUtils.saveIsBangDing(mContext, false);
						// An unbound openID still needs an account switch when the local user has
						// neither email nor phone; otherwise the user goes straight to the main
						// screen.
						if(OperationDB_User.isNoEmailAndPhone(mContext, user_id)){//无email,无phone
							dialog.createDialog("Hi,"+app.getCurentUserName(user_id)+
									":\n您需要切换至手机QQ所登录的账号，才能在QQ运动中心看到数据哦~", 
									"取消", new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											dialog.dismiss();	
											app.setComeFromQQ(false);
											qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
										}
									}, "切换", new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											dialog.dismiss();		
											qqListener.fromQQclick(TYBE_FROMQQ, USER_ID_SMALL_ZERO);
										}
									});
						}else{
							qqListener.fromQQclick(TYBE_FROMQQ, TO_MAINACTIVITY);
						}
						
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			// Any request failure, like a JSON error above, ends the QQ-health flow with
			// CHECKOPENID_UPDATETOKEN_FIELD.
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
		}

		@Override
		public void onFailure(Throwable error, String responseString) {
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
		}

	};

	/**
	 * Receives every outcome: type is TYBE_CHECKOPENID or TYBE_FROMQQ and what is one of the
	 * constants above, e.g. (TYBE_FROMQQ, TO_MAINACTIVITY) when a bound openID matches the current
	 * user.
	 */
	public interface fromQqListener {
		void fromQQclick(int type,int what);
	}

	/**
	 * Registers itself as ThirdPartLogin's listener, so authorisation results arrive in
	 * thirdPartLoginSuccess. setFromQqListener must still be called before any result arrives,
	 * because no result path checks qqListener for null.
	 */
	public FromQQLogin(Context mContext) {
		this.mContext = mContext;
		third = new ThirdPartLogin(mContext);
		third.setthirdPartLoginListener(this);
		user_id = (Long) SharedPreferenceUtils.getValue(mContext,"user-Info", "user_id", Long.class);
		app = (ElneriaApplication)mContext.getApplicationContext();
		dialog = new ElneriaAlertDialog(mContext);
	}

	public void setFromQqListener(fromQqListener qqListener) {
		this.qqListener = qqListener;
	}

	/**
	 * Sends the openID check; the handler passed in decides which flow interprets the is_binding
	 * and is_outdate reply.
	 */
	public void checkOpenID(String clientid, int state, String current_token,JsonHttpResponseHandler handle) {
		RequestEntity req = new RequestEntity(HttpUtils.pthirdPartLoginStateCheck ,"5.1");
		req.addParam("thirdparty_id", clientid);
		req.addParam("thirdparty_login_type", state);
		req.addParam("thirdparty_token", current_token);
		HttpUtils.getJson(mContext, req, handle);
	}

	/**
	 * Starts UpLoadQQNickNameThread with the token and openID; it runs apart from the result
	 * reported to the listener.
	 */
	private void getQQnickName(String c_t, String uid) {
		new UpLoadQQNickNameThread(mContext,
				"YOUR_QQ_APP_ID", c_t, uid, "").start();
	}

	/**
	 * 用于检验帐号token是否已过期，如果已过期，去QQ重新授权
	 * 
	 * @param openId
	 * @param loginType
	 * @param accessToken
	 */
	public void chectOpenID_isOutDate(String openId, int loginType,
			String accessToken,long user_id) {
		this.user_id = user_id;
		// The reply goes to httpHandler, which restarts QQ authorisation if the token is bound and
		// expired.
		checkOpenID(openId, loginType, accessToken, httpHandler);
	}

	/**
	 * 用于在用户授权后或者授权中，检查该openID在服务器上是否已经被绑定
	 * 
	 * @param openId
	 * @param loginType
	 * @param accessToken
	 */
	public void chectOpenID_idBangDing(String openId, int loginType,
			String accessToken,long user_id) {
		// The user_id argument is not stored; thirdPartHttpHandler compares against the field as
		// last set by the constructor, addAuth or chectOpenID_isOutDate.
		checkOpenID(openId, loginType, accessToken, thirdPartHttpHandler);
	}

	/**
	 * 更新token的时间
	 * 
	 * @param openId
	 * @param accessToken
	 */
	public void upDateToken(String openId, String accessToken) {
		// Uses login type 3 and the user_id field, and shares httpHandler, which tells this reply
		// apart by its method name.
		RequestEntity req = new RequestEntity(HttpUtils.pupdateTokenDate ,"5.1");
		req.addParam("thirdparty_id", openId);
		req.addParam("thirdparty_login_type", 3);
		req.addParam("user_id", user_id);
		req.addParam("access_token", accessToken);
		HttpUtils.getJson(mContext, req, httpHandler);
	}

	/**
	 * 开始QQ授权流程，等待第三方回调
	 */
	public void addAuth(long user_id) {
		this.user_id = user_id;
		// Marks the app as entered from QQ before authorisation; the cancel paths in
		// thirdPartHttpHandler clear this flag again.
		app.setComeFromQQ(true);
		third.addAuth(mContext);
	}

	@Override
	public void getUserInfo(ThirdPartModel model) {}

	
	@Override
	public void setWeiXinUnionid(String text) {}

	@Override
	public void thirdPartLoginSuccess(String openId, String accessToken,Object type) {
		// The nickname thread starts on every callback, before the type code is examined.
		getQQnickName(accessToken, openId);
		// 3 refreshes the token date once the openID matches the current user's QQ id, and 13 runs
		// the binding check. 23, 24 and 33 report failure, and any other code reports nothing to
		// the listener.
		switch(Integer.parseInt(type.toString())){
		case 3://从QQ的运动中心登录
			if (!(openId.equals(app.getCurrentUser()
					.getQQ_id()))) {// 其他用户的QQ
				ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.qq_authorization_failure));
				qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
				StatisticsManager.statisticsforSpecial(mContext, 110000, 110012, 13, "");
			} else {
				upDateToken(openId, accessToken);
			}
			break;
		case 13:
			// With user_id 0 or less USER_ID_SMALL_ZERO2 is reported. Otherwise role_id 0 or less
			// sends the user to fill in profile information, and only a positive role_id reaches
			// the binding check.
			if(user_id>0){// 已有用户
				if(app.getRole_id()>0){
					chectOpenID_idBangDing(openId, 3, accessToken, user_id);
				}else{
					qqListener.fromQQclick(TYBE_FROMQQ, TO_WRITEINFORMATIONACT);
				}
			}else{
				qqListener.fromQQclick(TYBE_FROMQQ, USER_ID_SMALL_ZERO2);
			}
			break;
		case 23:// 无网络
			ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.qq_no_network));
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
			StatisticsManager.statisticsforSpecial(mContext, 110000, 110011, 13, "");
			break;
		case 24:
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
			break;
		case 33://不可知错误
			ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.qq_no_network));
			qqListener.fromQQclick(TYBE_CHECKOPENID, CHECKOPENID_UPDATETOKEN_FIELD);
			break;
		}
		
	}

}
