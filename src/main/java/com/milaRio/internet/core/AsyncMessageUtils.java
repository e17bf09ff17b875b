/*
 * Builds server requests as RequestEntity objects, sends them through HTTP helpers, and turns the
 * replies into local database rows, shared-preference flags and NotifyEvent broadcasts. Static
 * methods send one-off requests and handle the reply in their own callbacks, or pass it to a
 * handler the caller supplies. Instance methods usually route replies through the shared
 * httpHandler, which dispatches on the method name echoed in the response. That handler relies on
 * the mContext, mHandler and loadingDialog fields set by the two constructors, and reports
 * pedometer uploads to the Handler as UPLOAD_SUCCESS or UPLOAD_FAILURE. setHasOverride and
 * setOverrideTime must be called before loadSportDataToServer for a deleteTime parameter to be
 * sent.
 */
package com.milaRio.internet.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.login.UserAction;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.pedometer.MotionResultEntity;
import com.milaRio.model.pedometer.MotionResultForCommonModel;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.ShareDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMessageUtils {
    /**
     * Milliseconds value sent as deleteTime by loadSportDataToServer, but only while hasOverride
     * is true.
     */
    private long overrideTime;

    public void setHasOverride(boolean hasOverride) {
        this.hasOverride = hasOverride;
    }

    public void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }

    /**
     * Starts false, so sport uploads carry no deleteTime until setHasOverride(true) is called.
     */
    private boolean hasOverride = false;

    /**
     * Does nothing for a null app, and acts only once the download flag for the current role is
     * set. It then takes the server time of that role's earliest body-index record and stores the
     * start and end of that day in the static TimeLineEntity fields. Any exception, such as one
     * caused by a missing current role, is printed and leaves those fields unchanged.
     */
    public static void getFisrtWeightTime(ElneriaApplication app) {
        if(app==null){
            return;
        }
        try {
            // The flag is kept per role, with the role id turned into a string as the key.
            boolean isDownloadComplete= (boolean) SharedPreferenceUtils.getValue(app, "is_download_complete", app.getCurrentRole().getRole_id()+"",Boolean.class);
            if (isDownloadComplete) {
                long fatitime = OperationDB_BodyIndex.queryFirstBodyIndexServerTimeNormal(app,app.getCurrentRole().getRole_id());
                // Index 0 is the start of the day containing fatitime and index 1 is its end.
                long[] firstdays=DateUtils.getDayStartTimeAndEndTimeByTimestamp(fatitime);
                TimeLineEntity.firstday_start=firstdays[0];
                TimeLineEntity.firstday_stop = firstdays[1];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Copies the database file from the app's internal files directory to external storage. The
     * copy's name gets a month-day_hour_minute_second suffix. Two copies made in the same second
     * get the same name, and the second copy overwrites the first because FileOutputStream
     * truncates an existing file. An IOException is printed, and the method still closes whichever
     * streams were opened.
     */
    public static void copyDB(Context context) {
		 File filesDir = context.getFilesDir();
		    String oldDbPath = filesDir.getAbsolutePath() + "/elneria13.db3";

		    String newDbPath = Environment.getExternalStorageDirectory() + "/elneria13_";

		    SimpleDateFormat sdf = new SimpleDateFormat("MMdd_HH_mm_ss");
		    String timeStamp = sdf.format(System.currentTimeMillis());
		    newDbPath = newDbPath + timeStamp + ".db3";

		    FileInputStream in = null;
		    FileOutputStream out = null;
		    try {
		        in = new FileInputStream(new File(oldDbPath));
		        out = new FileOutputStream(new File(newDbPath));

		        // Copies in 1 KB chunks until read returns -1 at end of file, and writes only the
		        // len bytes actually read. The last chunk is usually shorter than the buffer.
		        byte[] buf = new byte[1024];
		        int len = 0;
		        while ((len = in.read(buf)) != -1) {
		            out.write(buf, 0, len);
		            out.flush();
		        }
		        ElneriaLog.i("test", "copy success");
		    } catch (IOException e) {
				e.printStackTrace();
			}finally{
		        if(in!=null){
		            try {
		                in.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		        if(out!=null){
		            try {
		                out.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }

	}
	/**
	 * checkPosition 0, 1 or 2 picks the day, week or month around timeInMillis2. Any other value
	 * leaves the range as {0, 0}. The fat-burn time is summed over that range for the app's main
	 * role, not the current role, and is written straight into pedometer_entity.burn_time.
	 */
	public static void setBurnTime(Context context,int checkPosition,long timeInMillis2,PedometerDataEntity pedometer_entity) {
		long[] time=new long[2];
		switch (checkPosition) {
		case 0:
			time=DateUtils.getDayStartAndEnd(timeInMillis2);
			break;
		case 1:
			time=DateUtils.getWeekStartAndEnd(timeInMillis2);
			break;
		case 2:
			time=DateUtils.getMonthStartAndEnd(timeInMillis2);
			break;
		}
		int burn_time = OperationDB_Sport.getFatBurnListTime(context, AppUtil.getApp(context).getMainRole().getRole_id(), time[0], time[1]);
		pedometer_entity.burn_time = burn_time;
		
	}
	/**
	 * Asks for unread message counts per type and adds them up. Each type's count is stored in the
	 * user-Info file under the key "userId_type". The total is posted as a MsgNotifyUnRead event.
	 * For example, userId 42 with type 1 = 3 and type 2 = 4 stores "42_1" = 3 and "42_2" = 4 and
	 * posts 7. Errors and before/after hooks are ignored.
	 */
	public static void getMsgAndNotifyUnReadNum(final Context act, final long userId) {

		RequestEntity info = new RequestEntity("message/downloadUnreadNum", "5.2");
		info.addParam("userId", userId);
		OkHttpUtilsElneria.OkGet(act, info, new ElneriaCallBack() {
			@Override
			public void onResponseSuccess(ResponseEntity response, int statusCode) {
				// Compares the method name echoed back by the server, so replies for any other
				// method are dropped.
				if (TextUtils.equals("message/downloadUnreadNum", response.getMethod())) {
					try {
						int num = 0;
						JSONArray array = response.getResps();
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = array.getJSONObject(i);
							int type = obj.getInt("type");
							int unReadNum = obj.getInt("num");
							num += unReadNum;
							// Counts are stored per type, while only their sum travels in the
							// event.
							SharedPreferenceUtils.putValue(act, "user-Info", userId + "_" + type, unReadNum);
						}
						NotifyEvent.MsgNotifyUnRead msgNotifyUnRead = new NotifyEvent.MsgNotifyUnRead(num);
						NotifyUtils.getDefault().notifyDataChange(msgNotifyUnRead);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onAfterm(int statusCode) {

			}

			@Override
			public void onBeforem(Request request, int statusCode) {

			}

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity response, int statusCode) {

			}
		});
	}

	/**
	 * 获取更新设备信息
	 * @param context
	 * @param userId
	 */
	public static void  getDeviceUpdateInfo(Context context,long userId){
			// Runs only while the device-list download switch is on. It gathers the stored devices
			// of this user that have getOta() == 1 and a positive Bluetooth or WiFi version. These
			// become three comma-joined lists kept in the same order. For example, qualifying
			// devices A and B produce macs "A,B", with the WiFi and Bluetooth versions of A then B
			// in the other two lists.
			if(SharedPreferenceUtils.getDownloadDeviceListSwitch(context)){
				List<Latin_mac_record_entity> lists = OperationDB_Latin_record.selectLatin_mac_record(context, userId);
				if(lists==null||lists.isEmpty()){
						return;
				}
				StringBuilder macs = new StringBuilder();
				StringBuilder wifiVersions = new StringBuilder();
				StringBuilder bluetoothVersions = new StringBuilder();
				for(Latin_mac_record_entity latin_mac_record_entity:lists){
							if(1==latin_mac_record_entity.getOta()&&(latin_mac_record_entity.getBluetoothVersion()>0||latin_mac_record_entity.getWifiVersion()>0)){
									macs.append(latin_mac_record_entity.getLatin_mac());
									macs.append(",");
									wifiVersions.append(latin_mac_record_entity.getWifiVersion());
									wifiVersions.append(",");
									bluetoothVersions.append(latin_mac_record_entity.getBluetoothVersion());
									bluetoothVersions.append(",");
							}
				}
				// If no device qualified, no request is sent. The three builders always have the
				// same number of entries, because they are appended together.
				if(TextUtils.isEmpty(macs)){
						return;
				}
				// Removes the trailing comma that the loop leaves after the last entry of each
				// list.
				macs.deleteCharAt(macs.length()-1);
				wifiVersions.deleteCharAt(wifiVersions.length()-1);
				bluetoothVersions.deleteCharAt(bluetoothVersions.length()-1);
				getUserDeviceUpdateInfo(context,userId,macs.toString(),wifiVersions.toString(),bluetoothVersions.toString());
		}

	}

	/**
	 * Sends the three lists and asks handlerRequestDeviceUpdate how many devices need an upgrade.
	 * A positive count sets the red_device_manager_item flag and posts OtaUpdateNotify. A count of
	 * zero clears the flag. A JSONException leaves the flag as it was, and request errors are
	 * ignored.
	 */
	private static void getUserDeviceUpdateInfo(final Context context, long userId, String macs, String wifiVersions, String bluetoothVersions){
			RequestEntity requestEntity = new RequestEntity("device/getUserDeviceUpdateInfo","5.2");
			requestEntity.addParam("userId",userId);
			requestEntity.addParam("macs",macs);
			requestEntity.addParam("wifiVersions",wifiVersions);
			requestEntity.addParam("blueToothVersions",bluetoothVersions);

			OkHttpUtilsElneria.OkGet(context, requestEntity, new ElneriaCallBack() {
					@Override
					public void onResponseSuccess(ResponseEntity response, int statusCode) {
							JSONObject resp = response.getResp();
							try {
									int resultCode = handlerRequestDeviceUpdate(context, resp);
									if(resultCode>0){
											SharedPreferenceUtils.putValue(context,"user-Info","red_device_manager_item",true);
											NotifyEvent.OtaUpdateNotify updateNotify = new NotifyEvent.OtaUpdateNotify();
											NotifyUtils.getDefault().notifyDataChange(updateNotify);
									}else{
											SharedPreferenceUtils.putValue(context,"user-Info","red_device_manager_item",false);
									}

							} catch (JSONException e) {
									e.printStackTrace();
							}

					}

					@Override
					public void onErrorMessage(Call call, Exception e, ResponseEntity response, int statusCode) {

					}
			});

	}

	/**
	 * For each updateInfo entry, builds a record with the firmware URLs, versions, upgrade flags
	 * and MD5, and writes it to the device table by MAC. It counts the entries whose Bluetooth or
	 * WiFi upgrade flag equals 1. A missing key throws to the caller, after the earlier entries
	 * have already been written.
	 */
	private static int handlerRequestDeviceUpdate(Context context, JSONObject resp) throws JSONException {
			JSONArray updateInfo = resp.getJSONArray("updateInfo");
			if(updateInfo==null){
					return 0;
			}
			int len = updateInfo.length();
			JSONObject jsonObject = null;

			int resultCode = 0;
			for(int i=0;i<len;i++){
					jsonObject = updateInfo.getJSONObject(i);
					Latin_mac_record_entity entity = new Latin_mac_record_entity();
					entity.setLatin_mac(jsonObject.getString("mac"));
					entity.setBlueToothFirmwareUrl(jsonObject.getString("blueToothFirmwareUrl"));
					entity.setWifiFirmwareUrl(jsonObject.getString("wifiFirmwareUrl"));
					entity.setBlueToothFirmwareVersion((float) jsonObject.getDouble("blueToothFirmwareVersion"));
					entity.setWifiFirmwareVersion((float) jsonObject.getDouble("wifiFirmwareVersion"));
					entity.setWordOperation(jsonObject.getString("wordOperation"));
					entity.setIfBlueTootUpgrade(jsonObject.getInt("ifBlueTootUpgrade"));
					entity.setIfWifiUpgrade(jsonObject.getInt("ifWifiUpgrade"));
					entity.setBlueToothFirmwareMD5(jsonObject.getString("blueToothFirmwareMD5"));

					OperationDB_Latin_record.updateDeviceUpdateInfo(context,entity);

					if(entity.getIfBlueTootUpgrade()==1 ||entity.getIfWifiUpgrade()==1){
							resultCode++;
					}

			}
			return resultCode;
	}

	/**
	 * Shows loadingDialog, then asks for a share payload. On error it dismisses the dialog and
	 * shows a toast. On success it reads imgUrl from resp and downloads that image on the picture
	 * thread pool. When the bitmap arrives, it opens a ShareDialog on the UI thread with the link,
	 * title, desc and bitmap, and dismisses the loading dialog. loadingDialog must be non-null
	 * here, because show() is called without a check.
	 */
	public static void getShareUrl(Activity act, long userId, long roleId,
			String claimId, Dialog loadingDialog) {

		RequestEntity info = new RequestEntity(HttpUtils.MYSTERYWEIGHT, RequestEntity.appver);
		info.addParam("userId", userId);
		info.addParam("roleId", roleId);
		info.addParam("claimId", claimId);

		loadingDialog.show();

		OkHttpUtilsElneria.OkGetString(act, info, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int statusCode) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (act != null) {
					ElneriaToast.showBlackToast(act, "获取分享连接失败");
				}
			}

			@Override
			public void onResponse(String response, int statusCode) {
				try {
					ElneriaLog.i("lite", "分享"+response);
					ElneriaLog.i("http", "分享" + response);
					JSONObject resp = new JSONObject(response).getJSONObject("resp");
					final String imgUrl = resp.getString("imgUrl");

					// Submitted with priority 2 so the image download runs on the picture pool
					// rather than in the HTTP callback.
					PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
						@Override
						public void doSth() {
							ImageUtils.downloadImage(act, imgUrl, new ImageUtils.onDownloadCompleteListener() {
								@Override
								public void onDownloadComplete(final Bitmap bitmap) {
									// link, desc and title are read from the captured resp only
									// after the image has finished downloading.
									try {
										final String link = resp.getString("link");
										final String desc = resp.getString("desc");
										final String title = resp.getString("title");
										if (act != null) {
											// The download callback may run off the main thread,
											// so the dialog is built inside runOnUiThread.
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ShareDialog shareDialog = new ShareDialog(act);
													shareDialog.createDialogTemplateNewFriend(link, title, desc, bitmap);
												}
											});
										}
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * Sends the last skin-check time in seconds, or the current time on the first call when the
	 * stored value is 0. For example, a stored 1,700,000,000,123 ms is sent as 1,700,000,000. A
	 * positive data value sets red_theme and show_pi_fu_redpoint_set and posts SkinRedPoint. A
	 * zero value does not clear those flags.
	 */
	public static void getPiFuRedPoint(final Context mContext, UserEntity user) {

		long lastRequestTime = (long) SharedPreferenceUtils.getValue(mContext, "user-Info", "request_pifu_redpoint", Long.class);

		long mainRoleId = user.getRole_id();

		RequestEntity requestEntity = new RequestEntity("redDot/hasSkinUpdate",RequestEntity.appver);
		requestEntity.addParam("userId", user.getUser_id());
		requestEntity.addParam("roleId", mainRoleId);
		requestEntity.addParam("lastTime", ((lastRequestTime == 0 ? System.currentTimeMillis() : lastRequestTime)/1000));

		OkHttpUtilsElneria.OkGet(mContext,requestEntity, new ElneriaCallBack() {
			@Override
			public void onResponseSuccess(ResponseEntity response, int statusCode) {
				JSONObject resp = response.getResp();
				try {
					ElneriaLog.i("elneria","respose="+resp.getString("data"));
					// Reached only when data could be read, so a reply without data does not move
					// the stored request time forward.
					SharedPreferenceUtils.putValue(mContext, "user-Info", "request_pifu_redpoint", System.currentTimeMillis());
					boolean isNeedRedPoint = false;
					isNeedRedPoint = resp.getInt("data") > 0;
					if (isNeedRedPoint) {
						NotifyEvent.SkinRedPoint skinRedPoint = new NotifyEvent.SkinRedPoint();
						SharedPreferenceUtils.putValue(mContext, "user-Info", "red_theme", isNeedRedPoint);
						SharedPreferenceUtils.putValue(mContext, "user-Info", "show_pi_fu_redpoint_set", isNeedRedPoint);
						skinRedPoint.setShowRedPoint(isNeedRedPoint);
						NotifyUtils.getDefault().notifyDataChange(skinRedPoint);
					}
				} catch (JSONException e) {
					//ignore
				}
			}

            @Override
            public void onAfterm(int statusCode) {

            }

			@Override
			public void onBeforem(Request request, int statusCode) {

			}

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity response, int statusCode) {

			}
		});

	}

	/**
	 * Sends the stored contact-update time for the current app user. From the reply it stores the
	 * phoneBook count, then works out the discover, friend and feedback flags. Flags that come out
	 * true are written to user-Info. A RedPointEvent carrying all three flags is always posted.
	 */
	public static void getRedPointFromNet(Context activity, long userid) {
		RequestEntity requestEntity = new RequestEntity(HttpUtils.REDPOINTFROMNET,RequestEntity.appver);
		requestEntity.addParam("userId", userid);
		requestEntity.addParam("phoneBookTime", (long)SharedPreferenceUtils.getValue(activity,"user-Info","contact_update_time"+ AppUtil.getApp(activity).getUser_id(),Long.class));
		HttpUtils.getJavaJson(activity, requestEntity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				ElneriaLog.i("redpoint", response.toString());
				ResponseEntity responseEntity = new ResponseEntity(response);
				// All flags start false, so a parse error still posts an event, with every flag
				// false.
				boolean red_discover = false, red_friend = false,redFeedBack = false;
				try {
					JSONObject resps = responseEntity.getResp();
					long feedback = resps.getLong("feedback");
					long detection = resps.getLong("detection");
					long friend = resps.getLong("friend");
					int phoneBook = resps.getInt("phoneBook");
					SharedPreferenceUtils.putValue(activity, "user-Info", "contact_count_new", phoneBook);
					ElneriaLog.i("redpoint","反馈："+feedback+",发现："+detection+",亲友："+friend);
					if (refreshDetection(detection, activity, userid)) {
						red_discover = true;
					}
					redFeedBack = refreshFeedBack(feedback,activity, userid);
					// Friend is marked when the friend timestamp is newer than the stored one or
					// the server reports new contacts.
					if (refreshFriend(friend, activity, userid)||phoneBook>0) {
						red_friend = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (red_discover) {
					SharedPreferenceUtils.putValue(activity, "user-Info", "red_tab_discover", true);
					SharedPreferenceUtils.putValue(activity, "user-Info", "red_discover", true);
				}

				// Either the discover flag or the friend flag sets the shared red_tab_discover
				// flag.
				if (red_friend) {
					SharedPreferenceUtils.putValue(activity, "user-Info", "red_tab_discover", true);
					SharedPreferenceUtils.putValue(activity, "user-Info", "red_friend", true);
					SharedPreferenceUtils.putValue(activity, "user-Info", "red_friendadd", true);
				}
				if(redFeedBack){
					SharedPreferenceUtils.setFeedBackRedPointFlag(activity);
				}
				// RedPointEvent is an inner class, so an enclosing NotifyEvent instance has to be
				// created first.
				NotifyEvent.RedPointEvent redPointEvent = (new NotifyEvent()).new RedPointEvent(red_discover, red_friend,redFeedBack);
				NotifyUtils.getDefault().notifyDataChange(redPointEvent);
				ElneriaLog.i("redpoint", redPointEvent.toString());


			}
			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
			}

			// Forwards the JSON error text to the string overload.
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				onFailure(throwable, errorResponse.toString());
			}

			// 反馈
			private boolean refreshFeedBack(long feedback, Context activity, long userid) {
				if(feedback == 0 && (boolean) SharedPreferenceUtils.getValue(activity, "user-Info", "red_activity_help", Boolean.class)){
					ElneriaLog.i("redpoint", "意见反馈-服务端0，但本地还有未读，不做操作");
					return false;
				}else if(feedback == 0){
					ElneriaLog.i("redpoint", "意见反馈-服务端0，显示");
					return true;
				} else{
					ElneriaLog.i("redpoint", "意见反馈-服务端不为0，不显示");
				}

				return false;
			}

			// 发现
			protected boolean refreshDetection(Long detection, Context activity, long userid) {
				Long timeDisCovery = (Long) SharedPreferenceUtils.getValue(activity, "user-Info", "time_discovery", Long.class);

				return false;
			}

			// 亲友
			protected boolean refreshFriend(Long friend2, Context activity, long userid) {
				Long timeFriend = (Long) SharedPreferenceUtils.getValue(activity, "user-Info", "time_friend", Long.class);
				SharedPreferenceUtils.putValue(activity, "user-Info", "time_friend", friend2);
				if(friend2 == 0){
					ElneriaLog.i("redpoint", "亲友-服务端0，不显示亲友");
					return false;
				}else if(friend2.compareTo(timeFriend) > 0){
					ElneriaLog.i("redpoint", "亲友-服务端时间比本地的大,显示亲友");
					return true;
				} else{
					ElneriaLog.i("redpoint", "亲友-服务端小于等于本地的（但不为0），不做操作");
					return false;
				}

			}

		});

	}
	
	/**
	 * Sends the independent-account upgrade request with the step, code, password and ticket, plus
	 * app version, phone type, system and channel. The caller's handler receives the reply
	 * directly.
	 */
	public static void upgrade_independent_account(Context context,long userId,long independentAccountRoleId,String phoneNumber,String code,String step,String newPsw,String remoteName,String ticket,final JsonHttpResponseHandler mHttpResponseHandler) {
	    RequestEntity info = new RequestEntity("upgrade_independent_account", "5.1");
        info.setMethodJava("account/upgradeIndependentAccount");
        info.addParam("user_id", userId);
        info.addParam("role_id",independentAccountRoleId);
        info.addParam("phone",phoneNumber);
        info.addParam("code",code);
        info.addParam("step",step);
        info.addParam("password",newPsw);
        info.addParam("remote_name",remoteName);
        info.addParam("app_version", PhoneUitl.getApkVersion(context));
        info.addParam("phone_type", PhoneUitl.phoneType());
        info.addParam("phone_system", PhoneUitl.phoneSystem());
        info.addParam("app_channel", PhoneUitl.appChannel(context));
        info.addParam("ticket", ticket);

        HttpUtils.getJson(context, info, mHttpResponseHandler);
	}
    /**
     * Shared reply handler for instance methods that pass it, or that receive a null caller
     * handler. Both success and failure dispatch on the response method name.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
    	@Override
    	public void onFailure(Throwable throwable, JSONObject errorResponse) {
    		ElneriaLog.i("http", "errorResponse = " + errorResponse);
    		ResponseEntity responseEntity = new ResponseEntity(errorResponse);
    		if (HttpUtils.pactive_log.equals(responseEntity.getMethod())) {
    			// nothing to handle for a failed active log upload
    		}else if("upload_sport_data".equals(responseEntity.getMethod())){
    			// With result code 8200, the reply carries local_id and server_id, and these are
    			// linked in the sport table.
    			if(Integer.parseInt(responseEntity.getResultCode())==8200){//已经上传
    				try {
						if (mContext != null && responseEntity.getResp() != null) {
							OperationDB_Sport.updateSportData_server_id_locad_id(mContext, responseEntity.getResp().getLong("local_id"), responseEntity.getResp().getLong("server_id"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
    		}else if("delete_role".equals(responseEntity.getMethod())){
    			ElneriaLog.i("test", responseEntity.toString());
    			if(loadingDialog != null){
    				loadingDialog.dismiss();
    			}
    			if(mContext != null){
    				ElneriaToast.showBlackToast(mContext, "删除失败");
    			}
    			// With result code 9750, the role named in the reply is removed locally even
    			// though the server reported failure.
    			if(9750 == Integer.parseInt(responseEntity.getResultCode())){
    				try {
						long delete_role_id = responseEntity.getResp().getLong("role_id");
						if (delete_role_id>0&&mContext!=null) {
							OperationDB_Role.deleteRoleByRoleId(mContext,delete_role_id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
    		}
    		else if("delete_has_an_independent_account_user".equals(responseEntity.getMethod())){
    			if(loadingDialog != null){
    				loadingDialog.dismiss();
    			}
    			if(mContext != null){
    				ElneriaToast.showBlackToast(mContext, "删除失败");
    			}
    		}
    		else if ("upload_pedometer_data".equals(responseEntity.getMethod())) {
    			if (mHandler != null) {
    				Message msg = new Message();
    				msg.what = UPLOAD_FAILURE;
    				mHandler.sendMessage(msg);
    			}
    		}
    	}

    	@Override
    	public void onFailure(Throwable throwable, String errorResponse) {
    		ElneriaLog.i("http", "errorResponse = " + errorResponse);
    		if (mHandler != null) {
    			Message msg = new Message();
    			msg.what = UPLOAD_FAILURE;
    			mHandler.sendMessage(msg);
    		}
    	}

    	@Override
    	public void onSuccess(int statusCode, JSONObject response) {
    		ResponseEntity responseEntity = new ResponseEntity(response);
    		ElneriaLog.i("http", "成功了:"+responseEntity.toString());
    		String method = responseEntity.getMethod();
    		if (method.equals(HttpUtils.UPGRADE_STATISTIC)) {
    			updateUpgradeMsg(mContext, responseEntity);
    		}else
    		if (method.equals("download_role")) {
				long userId = (long) SharedPreferenceUtils.getValue(mContext, "user-Info", "user_id",Long.class);
				OperationDB_Role.updateAllRolesAndRoleInfos(mContext, responseEntity.getResp(), userId);
				AppUtil.getApp(mContext).setCurrentRole(null);
			} else if(method.equals("get_user_info")){
				// Copies the account ids, tokens and show_weight onto the in-memory current user,
				// then saves it. A missing key stops before the save and leaves the object partly
				// updated.
				UserEntity userEntity=AppUtil.getApp(mContext).getCurrentUser();
				try {
					userEntity.setWeibo_id(responseEntity.getResp().getString("weibo_id"));
					userEntity.setQQ_id(responseEntity.getResp().getString("qq_id"));
					userEntity.setDayima_id(responseEntity.getResp().getString("dayima_id"));
					userEntity.setPhone_no(responseEntity.getResp().getString("phone"));
					userEntity.setHas_password(responseEntity.getResp().getInt("has_password"));
					userEntity.setBaidu_id(responseEntity.getResp().getString("baidu_id"));
					userEntity.setWechat_id(responseEntity.getResp().getString("wechat_id"));
					userEntity.setLy_id(responseEntity.getResp().getString("leyu_id"));
					userEntity.setJd_id(responseEntity.getResp().getString("jingdong_id"));

					userEntity.setWeibo_token(responseEntity.getResp().getString("weibo_token"));
					userEntity.setQq_token(responseEntity.getResp().getString("qq_token"));
					userEntity.setDayima_token(responseEntity.getResp().getString("dayima_token"));
					userEntity.setBaidu_token(responseEntity.getResp().getString("baidu_token"));
					userEntity.setWechat_token(responseEntity.getResp().getString("wechat_token"));
					userEntity.setLeyu_token(responseEntity.getResp().getString("leyu_token"));
					userEntity.setJingdong_token(responseEntity.getResp().getString("jingdong_token"));

					userEntity.setShowWeight(responseEntity.getResp().getInt("show_weight"));
					OperationDB_User.updateUserDB(mContext, userEntity);
				} catch (JSONException e) {
					e.printStackTrace();
					ElneriaLog.d("x", e.getMessage());
				}
			}
    		else if (method.equals("upload_pedometer_data")) {
				try {
					long local_id = responseEntity.getResp().getLong("local_id");
					// server_time comes in seconds and is turned into milliseconds. It is then
					// formatted as an eight-digit yyyyMMdd number that is stored on the record
					// with that local_id.
					long time = responseEntity.getResp().getLong("server_time") * 1000;
					String date = (DateUtils.changeTimeStampToFormatTime(time, "yyyyMMdd"));
					OperationDB_Sport.updateServerDataToPedometerByLocalId(mContext, local_id, Integer.parseInt(date));
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = UPLOAD_SUCCESS;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (method.equals("upload_sport_data")) {
					try {
							// Links each returned local_id to its server_id. An exception on one
							// entry stops the rest.
							JSONArray sportData = responseEntity.getResp().getJSONArray("sport_data");
							for (int i = 0; i < sportData.length(); i++) {
								JSONObject object = (JSONObject) sportData.get(i);
								int local_id = object.getInt("local_id");
								int server_id = object.getInt("server_id");
								long serverTime = object.getLong("server_time");

								OperationDB_Sport.updateSportDataByLocalId(mContext, local_id,server_id);
							}

					} catch (Exception e) {
							e.printStackTrace();
					}
			} else if (method.equals("download_step_update_record")) {
				 boolean isSuccess = OperationDB_Role.updateAllGoalStepUpdateRecord(mContext, responseEntity.getResp());
		        if (isSuccess) {
		            ElneriaLog.i("xxx", "upload  role_sport_infos sucess");
		        }
			}else if(method.equals("get_user_device_list")){
					try {
							JSONArray deviceList = responseEntity.getResp().getJSONArray("device_list");
							long user_id = responseEntity.getResp().getLong("user_id");
							// Inserts or updates each device by MAC and user. Bind times arrive in
							// seconds and are stored multiplied by 1000.
							if(deviceList.length()>0){
									JSONObject device_entity = null;
									for(int i=0;i<deviceList.length();i++){
											device_entity = deviceList.getJSONObject(i);
											Latin_mac_record_entity entity = new Latin_mac_record_entity();
											entity.setUser_id(user_id);
											entity.setLatin_mac(device_entity.getString("latin_mac"));
											entity.setLatin_model(device_entity.getInt("latin_model"));
											entity.setBind_client_time(1000*device_entity.getLong("bind_client_time"));
											entity.setBind_server_time(1000*device_entity.getLong("bind_server_time"));
											entity.setLatin_name(device_entity.getString("latin_name"));
											entity.setShow_weight(device_entity.getInt("show_weight"));
											if(OperationDB_Latin_record.isSave_mac(mContext, entity.getLatin_mac(), user_id)){
												OperationDB_Latin_record.updateLatin_mac_record(mContext, entity);
											}else{
												OperationDB_Latin_record.insertLatin_mac_record(mContext, entity);
											}
									}
							}
					} catch (JSONException e) {
							e.printStackTrace();
					}
			} else if(method.equals("download_invitation_infos")) {
				try {
					JSONArray array = responseEntity.getResp().getJSONArray("invite_infos");
					long serverTime = responseEntity.getResp().getLong("servertime");
					// Stops before the broadcast when there is no current user. A JSONException
					// skips this check, but the broadcast below is still sent.
					if(mContext == null || AppUtil.getApp(mContext) == null || AppUtil.getApp(mContext).getCurrentUser() == null) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setAction("com.elneria.download_invitation.success");
				mContext.sendBroadcast(intent);
			}else if(method.equals("upload_user_motion_data")) {
				// nothing to do after uploading motion data
			} else if(method.equals("download_user_motion_data")) {
				try {
					// The data field holds JSON text that is parsed a second time. Its result
					// object is stored to a file for role_id.
					JSONObject obj = new JSONObject(responseEntity.getResp().getString("data"));
					long role_id = responseEntity.getResp().getLong("role_id");
					MotionResultEntity entity = new MotionResultEntity(obj.getJSONObject("result"));
					MotionResultForCommonModel.storeDataToFileFromServer(entity, role_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(responseEntity.getMethod().equals(HttpUtils.pactive_log)){
				// phone_id stays 0 if it is missing, and 0 is then saved. All stored actions for
				// the current user are then deleted and replaced by one new action opened now. The
				// next uploadActive_log starts from that single row.
				int phoneId=0;
				try {
					phoneId=responseEntity.getResp().getInt("phone_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mContext==null){
					return;
				}
				SharedPreferenceUtils.savePhone_id(mContext,phoneId);
				
				OperationDB_User.deleteUserAction(mContext, AppUtil.getApp(mContext).getUser_id());
				UserAction userAction= new UserAction();
				userAction.setOpenTime(System.currentTimeMillis());
				userAction.setUser_id(AppUtil.getApp(mContext).getUser_id());
				OperationDB_User.insertUserAction(mContext, userAction);
			} else if (responseEntity.getMethod().equals("download_pedometer_data")) {
					// Uses only the first element of res. The month comes from local_date
					// reformatted as yyyyMM, and the week from the date's timestamp. The row is
					// updated if one exists for that role and date, otherwise inserted.
					JSONObject pedometer = responseEntity.getResp();
					try {
							JSONArray res = pedometer.getJSONArray("res");
							if (res.length() > 0) {
									JSONObject obj = res.getJSONObject(0);
									PedometerDataEntity entity = new PedometerDataEntity();
									long roleId = obj.getLong("role_id");
									entity.setRole_id(roleId);
									long localDate = obj.getLong("local_date");
									// An eight-digit yyyyMMdd value fits in an int, so the
									// narrowing cast keeps it intact.
									int dateInt = (int) localDate;
									entity.setLocal_date(dateInt);
									long serverDate = obj.getLong("server_date");
									entity.setServer_date((int) serverDate);
									long totalStep = obj.getLong("total_step");
									entity.setTotal_step((int) totalStep);
									long goalStep = obj.getLong("goal_step");
									entity.setGoal_step((int) goalStep);
									double totalCalorie = obj.getDouble("total_calorie");
									entity.setTotal_calorie((float) totalCalorie);
									double totalMileage = obj.getDouble("total_mileage");
									entity.setTotal_mileage((float) totalMileage);
									long totalSportTime = obj.getLong("total_sport_time");
									entity.setTotal_sport_time(totalSportTime);
									long dayOfWeek = obj.getLong("day_of_week");
									entity.setDay_of_week((int) dayOfWeek);
									String s = DateUtils
													.changeOldTimeStringToNewTimeString(localDate + "", "yyyyMMdd", "yyyyMM");
									int monthIndex = Integer.parseInt(s);
									long timeStamp = DateUtils.getDateStringToLong("yyyyMMdd", localDate + "");
									entity.setWeek(DateUtils.getWeeksNumByTime(timeStamp));
									entity.setMonth(monthIndex);
									if (OperationDB_Sport.PedometerDataEntityExist(mContext, roleId, dateInt)) {
											OperationDB_Sport.updateDataToPedometerData(mContext, entity);
									} else {
											OperationDB_Sport.insertDataToPedometerData(mContext, entity);
									}
							}
					} catch (JSONException e) {
							e.printStackTrace();
					}
			}
			else if (responseEntity.getMethod().equals(HttpUtils.PGETUSERPEDOMETERSTATUS)) {
				JSONObject status = responseEntity.getResp();
				ElneriaLog.i("qianmo", "相应：so="+status.toString());
				try {
					if(mContext==null){
						return;
					}
					// A status of 1 marks stepping as closed, and any other value as open. The
					// update time arrives in seconds and is stored in milliseconds for the current
					// user.
					int stepStatus = status.getInt("pedometer_status");
					long updateTime = status.getLong("pedometer_status_update_time");
					ElneriaLog.i("qianmo", "status=="+stepStatus);
					SharedPreferenceUtils.setClosedStep(mContext,stepStatus==1?true:false);
					SharedPreferenceUtils.setAndGetClosedStepTime(mContext,false,updateTime*1000,AppUtil.getApp(mContext).getUser_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if ("delete_role".equals(method)) {
				// The success toast needs a positive id and a context, but the local delete below
				// runs in every case, even for id 0.
				ElneriaLog.i("test", responseEntity.toString());
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				try {
					long delete_role_id = responseEntity.getResp().getLong("role_id");
					if (delete_role_id > 0 && mContext != null) {
                        ElneriaToast.showBlackToast(mContext, "删除成功");
                    }
					OperationDB_Role.deleteRoleByRoleId(mContext, delete_role_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if ("delete_has_an_independent_account_user".equals(method)) {
				// Here the toast is shown whenever a context exists, while the local delete needs
				// a positive id.
				try {
					if(loadingDialog != null){
						loadingDialog.dismiss();
					}
					if (mContext != null) {
						ElneriaToast.showBlackToast(mContext, "删除成功");
					}
					long delete_role_id = responseEntity.getResp().getLong("role_id");
					if (delete_role_id > 0 && mContext != null) {
                        OperationDB_Role.deleteRoleByRoleId(mContext, delete_role_id);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (responseEntity.getMethod().equals(HttpUtils.PDOWNLOADPEDOMETERSTEP)) {
				// A non-empty step_data array is inserted on a newly started thread, one per
				// reply, so the database work stays off the callback. An empty array is skipped.
				if (mContext != null) {
					try {
						final JSONArray array = responseEntity.getResp().getJSONArray("step_data");
						final int role_id=responseEntity.getResp().getInt("role_id");
						if (array.length() > 0) {
							Runnable runnable=new Runnable() {
								@Override
								public void run() {
									OperationDB_PedometerDetail.InsertPedometer_detail(mContext,array, role_id);
								}
							};
							Thread thread=new Thread(runnable);
							thread.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
    	}
    };

	/**
	 * Used by httpHandler. The Handler constructor leaves loadingDialog null, and the Dialog
	 * constructor leaves mHandler null.
	 */
	private Context mContext;
	private Handler mHandler;
	private Dialog loadingDialog;
	private static Hashtable<Long,Integer> hashTab;
	private static int countTodayStep;
	private static int countDownloadDevices;
	/**
	 * Values of Message.what posted to mHandler after pedometer uploads.
	 */
	public static final int UPLOAD_SUCCESS = 1;
	public static final int UPLOAD_FAILURE = 2;
	
	/**
	 * Use this for uploads whose results go to the Handler. Methods that call loadingDialog.show()
	 * need the other constructor.
	 */
	public AsyncMessageUtils(Handler handler,Context context) {
		mContext = context;
		mHandler = handler;
	}
	
	/**
	 * Use this for role deletion with a progress dialog. Upload results are not posted here,
	 * because mHandler stays null.
	 */
	public AsyncMessageUtils(Context context,Dialog dialog) {
		mContext = context;
		loadingDialog=dialog;
	}



	/**
	 * The caller's callback receives the version-check reply unchanged.
	 */
	public static void checkNewVersion(Context context, long userId,ElneriaCallBack callBack){
			RequestEntity requestEntity = new RequestEntity("user/checkNewVersion","1.0");
			requestEntity.addParam("user_id",userId);
			OkHttpUtilsElneria.OkGet(context,requestEntity,callBack);
	}

	/**
	 * The reply is handled by the download_role branch of httpHandler.
	 */
	public void syncAllRole(Context context, long user_id) {
		RequestEntity info = new RequestEntity("download_role", "2.0");
        info.setMethodJava("role/downloadRole");
		info.addParam("user_id", user_id);
		HttpUtils.getJson(context,info, httpHandler);
	}
	
	/**
	 * Passes a null handler, so the reply is not processed here.
	 */
	public void updatePushToken(Context context,long user_id,String pushToken){
		RequestEntity info = new RequestEntity(HttpUtils.Pupdate_push_token, "1.0");
		info.addParam("user_id", user_id);
		info.addParam("elneria_push_token", pushToken);
		HttpUtils.getJavaJson(context, info, null);
	}
	
	/**
	 * Asks for today's step detail from the newest local detail record, or from the start of the
	 * day if there is none, up to the end of the day. Both bounds are sent in seconds. For
	 * example, a last record at 10:30 requests 10:30 until the end of the day. The reply is stored
	 * by the PDOWNLOADPEDOMETERSTEP branch.
	 */
	public void downloadPedometer_step(long userId, long roleId) {
		RequestEntity info = new RequestEntity(HttpUtils.PDOWNLOADPEDOMETERSTEP, "1.0");
		long []ts=DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis());
		// 本地最新的步数明细记录时间
		long lastTimeLocal = OperationDB_PedometerDetail.selectLastTimePedometer_detail(mContext, roleId,ts[0],ts[1]);
		long start_date=0;
		if(lastTimeLocal==0){
			start_date=ts[0];
		}else{
			start_date=lastTimeLocal;
		}
		info.addParam("user_id", userId);
		info.addParam("start_date", start_date/1000);
		info.addParam("end_date", ts[1]/1000);
		info.addParam("role_id",roleId);
		HttpUtils.getJson(mContext, info, httpHandler);
	}
	
	/**
	 * The reply sets the step-closed flag and its time in the PGETUSERPEDOMETERSTATUS branch.
	 */
	public void downloadUserStepSteting(){
		RequestEntity info = new RequestEntity(HttpUtils.PGETUSERPEDOMETERSTATUS);
        info.setMethodJava(HttpUtils.PGETUSERPEDOMETERSTATUS_JAVA);
		HttpUtils.getJson(mContext, info, httpHandler);
	}

	/**
	 * Uploads the stored action log. On success, the pactive_log branch saves phone_id and resets
	 * the stored actions.
	 */
	public void uploadActive_log(Context context, long user_id) {
		RequestEntity info = new RequestEntity(HttpUtils.pactive_log,"1.0");
        info.setMethodJava(HttpUtils.pactive_logJava);
		info.addParam("log", uploadUserAction(context, user_id));

		HttpUtils.getJson(context, info, httpHandler);

	}


	/**
	 * Builds one JSON object per stored action, with local_id 0 and start and end times in
	 * seconds, plus device and app details. An empty list gives an empty array. A JSONException
	 * drops only that one entry.
	 */
	public static JSONArray uploadUserAction(Context context, long user_id) {
		JSONArray json_action = new JSONArray();
		JSONObject User_Action;
		List<UserAction> list = OperationDB_User.SelectUserAction(context, user_id);
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserAction useraction = list.get(i);
				User_Action = new JSONObject();
				try {
					User_Action.put("phone_id", SharedPreferenceUtils.getPhone_id(context));
					User_Action.put("user_id", user_id);
					User_Action.put("local_id", 0);
					User_Action.put("start_time", (useraction.getOpenTime() / 1000));
					User_Action.put("app_version", PhoneUitl.getApkVersion(context));
					User_Action.put("phone_type", PhoneUitl.phoneType());
					User_Action.put("phone_system", PhoneUitl.phoneSystem());
					User_Action.put("app_channel", PhoneUitl.appChannel(context));
					User_Action.put("end_time", (useraction.getClosedTime() / 1000));
					json_action.put(User_Action);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json_action;
	}


	/**
	 * no_latin_turn_have_time is the current time in seconds only when the user had no device (0)
	 * and user_device is positive; otherwise it is 0. For example, going from 0 to 1 sends
	 * now/1000, and going from 1 to 2 sends 0.
	 */
	public static void updateUserDevice(Context context, final UserEntity user, final int user_device, int show_weight, final JsonHttpResponseHandler mHttpResponseHandler) {

		RequestEntity info = new RequestEntity("update_user_device", "2.0");
        info.setMethodJava("device/updateUserDevice");
        info.addParam("user_id", user.getUser_id());
        info.addParam("user_device", user_device);
		info.addParam("role_id", user.getRole_id());
        info.addParam("show_weight", show_weight);

        ElneriaLog.d("dd", user.getHas_device() + " :  " + user_device);
        info.addParam("no_latin_turn_have_time",
                user.getHas_device() == 0 && user_device > 0 ? System.currentTimeMillis() / 1000 : 0);
        HttpUtils.getJson(context, info, mHttpResponseHandler);
	}



    /**
     * Height is divided by 100, so 170 is sent as 1.7. Birthday is reformatted from yyyyMMdd to
     * yyyy-MM-dd, and the goal-change time goes from milliseconds to seconds. The handler may be
     * null, as updateFirstWeight passes.
     */
    public static void updateRoleMessage(Context context, final RoleEntity role, final JsonHttpResponseHandler mHttpResponseHandler) {
        RequestEntity info = new RequestEntity("update_role", "3.0");
        info.setMethodJava("role/updateRole");
        info.addParam("user_id", role.getUser_id());
        info.addParam("remote_user_id", role.getRemote_user_id());
        info.addParam("role_id", role.getRole_id());
        info.addParam("role_name", role.getName());
        info.addParam("remote_name", role.getRemark_name());
        info.addParam("height", role.getHeight()/(float)100);
        info.addParam("birthday", DateUtils.changeOldTimeStringToNewTimeString(role.getBirthday(), "yyyyMMdd", "yyyy-MM-dd"));
        info.addParam("is_athlete", role.isIs_athleteInt());
        info.addParam("head_portrait_url", role.getHead_portrait_url());

        info.addParam("goal_weight", role.getGoal_weight());
        info.addParam("goal_fat", role.getGoal_fat());
        info.addParam("first_weight", role.getFirst_weight());
        info.addParam("first_fat", role.getFirst_fat());
        info.addParam("change_goal_weight_time", role.getChange_goal_weight_time()/1000);
        info.addParam("weight_change_target", role.getWeight_change_target());
        HttpUtils.getJson(context, info, mHttpResponseHandler);
    }

	/**
	 * Requires the Dialog constructor. With a null handler, httpHandler's delete_role branches
	 * dismiss the dialog and update the local role table.
	 */
	public void deleteRoleById(long userId, long roleId, JsonHttpResponseHandler mHttpResponseHandler) {
		loadingDialog.show();
		RequestEntity info = new RequestEntity("delete_role", "3.0");
		info.setMethodJava("role/deleteRole");

        info.addParam("user_id", userId);
        info.addParam("role_id", roleId);
        HttpUtils.getJson(mContext, info, mHttpResponseHandler==null?httpHandler:mHttpResponseHandler);
    }

    /**
     * Same dialog requirement. The delete_has_an_independent_account_user branches dismiss it and
     * remove the returned role.
     */
    public void deleteRoleByIdHasElneriaAccount(long userId, long independentAccount, long independentAccountRole, JsonHttpResponseHandler mHttpResponseHandler) {
    	loadingDialog.show();
        RequestEntity info = new RequestEntity("delete_has_an_independent_account_user", "3.0");
        info.setMethodJava("role/deleteIndependentUser");
        info.addParam("user_id", userId);
        info.addParam("independent_account_role", independentAccountRole);
        info.addParam("independent_account", independentAccount);
        HttpUtils.getJson(mContext, info, mHttpResponseHandler==null?httpHandler:mHttpResponseHandler);
    }

	/**
	 * standard is 1 only when total_step exceeds a positive goal. For example, goal 8000 with 9000
	 * steps gives 1; 8000 steps or a goal of 0 gives 0. The append to the external-storage log
	 * happens right after the request is sent, not after the reply.
	 */
	public void loadPedometerDataToServer(PedometerDataEntity entity, long userId, JsonHttpResponseHandler mHttpResponseHandler) {
		RequestEntity info = new RequestEntity("upload_pedometer_data", "3.0");
		info.setMethodJava("step/uploadPedometerData");
		info.addParam("user_id", userId);
		info.addParam("local_id", entity.getId());
		info.addParam("role_id", entity.getRole_id());
		info.addParam("local_date", entity.getLocal_date());
		info.addParam("total_step", entity.getTotal_step());
		info.addParam("total_calorie", entity.getTotal_calorie());
		info.addParam("data", "");
		info.addParam("total_mileage", entity.getTotal_mileage());
		info.addParam("total_sport_time", entity.getTotal_sport_time());
		info.addParam("day_of_week", entity.getDay_of_week());
		info.addParam("goal_step", entity.getGoal_step());
		info.addParam("standard", entity.getTotal_step()>entity.getGoal_step()&&entity.getGoal_step()>0?1:0);
		HttpUtils.getJson(mContext, info, mHttpResponseHandler==null?httpHandler:mHttpResponseHandler);
		String uploadTimeStamp = "user_id" +userId + "\n" + DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n\n\n";
		ElneriaFileUtils.saveMessageToSdcardAppend(ElneriaFileUtils.getSDPath() + "/elneria_healthy", "upload_pedometer_data.txt", uploadTimeStamp.toString());
		ElneriaLog.i("upload_pedometer_data", "user_id==" +userId + "--date=="+DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy年MM月dd:mm:ss"));
	
	}

	/**
	 * Each entity is serialized to a string, so sport_datas is an array of JSON text strings
	 * rather than nested objects.
	 */
	public void loadSportDataToServer( ArrayList<SportDataEntity> sportDataEntitys,long userId,long roleId,JsonHttpResponseHandler mHttpResponseHandler) {
		 RequestEntity info = new RequestEntity("upload_sport_data", "3.0");
		 info.setMethodJava("step/uploadSportDataForPhp");

		 info.addParam("user_id", userId);
		 info.addParam("role_id", roleId);
		if(hasOverride) {
			info.addParam("deleteTime", overrideTime);
		}
		 JSONArray sport_data = new JSONArray();
		 
		 for(int i=0;i<sportDataEntitys.size();i++){
		 	String sportStr = sportDataEntitys.get(i).toJsonString().toString();
			 sport_data.put(sportStr);
		}
		 info.addParam("sport_datas", sport_data);
		 HttpUtils.getJson(mContext, info, mHttpResponseHandler==null?httpHandler:mHttpResponseHandler);
	}
	

	/**
	 * With a positive target, updates when no first weight is set (0 or less) or the new weight is
	 * lower. Otherwise it updates when the new weight is higher. For example, target 1 with first
	 * 60 and body 58 gives 58, and target 0 with first 60 and body 62 gives 62. The role is saved
	 * locally and sent without a handler.
	 */
	public static void updateFirstWeight(Context mContext,RoleEntity role,final BodyIndexEntity body) {
		float targetWeight = role.getWeight_change_target();

		boolean isNeedUpdate = (targetWeight > 0 ? role.getFirst_weight() <= 0 || body.getWeight() < role.getFirst_weight() : body.getWeight() > role.getFirst_weight());
		if (isNeedUpdate) {
			role.setFirst_weight(body.getWeight());
			OperationDB_Role.updateRoleDB(mContext, role);
			updateRoleMessage(mContext, role, null);
		}
	}

	/**
	 * Uses only the first upgrade_statistic entry. It looks up an existing android record by the
	 * response's user_id and version_code, and builds a record with the upgrade time in
	 * milliseconds, marked as sent to the server. It updates when a record was found and inserts
	 * otherwise. An empty array throws and is printed.
	 */
	protected static void updateUpgradeMsg(Context context, ResponseEntity re) {
		 
			try {
				JSONArray upgradeStatistic = re.getResp().getJSONArray("upgrade_statistic");
				long user_id = re.getResp().getLong("user_id");

				int version_code = upgradeStatistic.getJSONObject(0).getInt("version_code");
				UpgradeVersionInfo upgradeVersionInfo = OperationDB.queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(context, user_id, version_code, "android");
				JSONObject obj = upgradeStatistic.getJSONObject(0);
				UpgradeVersionInfo param = new UpgradeVersionInfo();
				param.setUpgrade_time_server(obj.getLong("upgrade_time") * 1000);
				param.setPlatform(obj.getString("platform"));
				param.setApp_version(obj.getString("app_version"));
				param.setVersion_code(obj.getInt("version_code"));
				param.setUser_id(obj.getLong("user_id"));
				param.setIs_update_to_server(true);

				if (upgradeVersionInfo == null) {
					OperationDB.insertToUpgradeVersionInfo(context, param);
				} else {

					OperationDB.updateUpgradeVersionInfo(context, param);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			   
	}

	/**
	 * Sends the paired router MAC for the user, with the reply passed to the shared httpHandler.
	 */
	public void updateWifiLatinRouterMacPaired(long userId,String Latinmac) {
        RequestEntity info = new RequestEntity(HttpUtils.UPDATE_WIFI_LATIN_ROUTER_MAC_PAIRED,"5.2");
        info.addParam("user_id",userId);
        info.addParam("latin_mac",Latinmac);
        HttpUtils.getJson(mContext, info, httpHandler);
		
	}


}
