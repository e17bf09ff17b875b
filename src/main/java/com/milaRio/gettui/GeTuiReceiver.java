/*
 * Receives push broadcasts and dispatches on the integer "action" extra. Code 10001 carries a JSON
 * payload whose "method" field selects a handler, 10002 carries a client id that is stored and
 * uploaded, and 10007 starts a step-counting service. Payload handlers post a system notification
 * when the app is in the background, or, in the foreground, send an in-package broadcast, notify
 * an observable or write a timeline row. Timeline writers look up an existing row for the main
 * role, update it or insert one, and may notify DynamicDataChange. Every notification posted here
 * first cancels all of the app's notifications and uses notification id 1, so a new one replaces
 * the last. The mBuilder field is overwritten by each notification method before it builds.
 */
package com.milaRio.gettui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.milaRio.R;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.DynamicFragmentDownLoadDataClaim;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.msgnotify.RefreshMsgNotity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.sport.PedometerServiceNew;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.sport.ServiceUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiReceiver extends BroadcastReceiver {
	/**
	 * Value of the payload "method" field that selects the forced-logout branch.
	 */
	private static String KITOUT = "kick_user_login";
	MediaPlayer mPlayer;
	/**
	 * Shared builder, replaced by a fresh NotificationCompat.Builder in each notification method
	 * before use, so no settings carry over from an earlier notification.
	 */
	private NotificationCompat.Builder mBuilder = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// With no extras there is no action code or payload, so the broadcast is ignored.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return ;
		}
		ElneriaLog.i("sport", "whatlong个推，接收到广播了=" + bundle.getInt("action"));
		// A missing "action" extra reads as 0 and falls through to the default case, as does any
		// code other than 10001, 10002 or 10007.
		switch (bundle.getInt("action")) {
		case 10001:

		
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskId = bundle.getString("taskid");
			String messageId = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskId, messageId, 90001);
			ElneriaLog.e("token", "result = " + result + "   taskid = " + taskId
					+ "   messageid = " + messageId);
			ElneriaLog.e("token", "第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null){
				// The bytes are decoded with the platform default charset.
				String message = new String(payload);
				ElneriaLog.d("push", "接收到数据？receiver payload : " + message);
				String title = "";
				ElneriaLog.i(
						"push",
						"==========================================================================com.picooc"
								+ new StringBuffer("收到消息\n")
								.append("内容是:" + title + "\n")

								.append("tags:" + "message:" + message + "\n"));
				ElneriaApplication app = AppUtil.getApp(context);
				ElneriaLog.i("push", "message = " + message);
				try {
					// mess stays null unless "param" is a JSON object; a JSON array leaves it
					// null. A payload with no "param" key throws JSONException here, and the catch
					// below drops the whole message.
					JSONObject mess = null;
					JSONObject mess11 = new JSONObject(message);
					Object objParam = mess11.get("param");
					// JSONObject or JSONArray
					if (objParam instanceof JSONObject) {
						if (null != objParam) {
							mess = mess11.getJSONObject("param");
						}
					}

					ElneriaLog.i("push", "mess = " + mess11);
					// Both "method" and "badge" are required; if either is missing, getString
					// throws and no branch runs.
					String method = mess11.getString("method");
					String size = mess11.getString("badge");
					ElneriaLog.i("push", "-------------method==" + method
							+ "   badge = " + size);
					if (method.equals("synchronizeInvitation")) {
						if (size.equals("1")) {

						} else if (size.equals("2")) {

						}
					} else if (method.equals("new_invite")) {//新的邀请
						// In the background the invite is shown as a notification whose text is
						// notice141 formatted with userName; in the foreground the same user name
						// travels in a broadcast instead.
						if (!ModUtils.isRunningForeground(context)) {
							notificationMessage(
									context,
									null,
									mess11.getString("title"),
                                    context.getResources().getString(R.string.notice141, mess.getString("userName")));
						} else {
							// Listeners on com.milaRio.v2.iskick.out tell the cases apart by the
							// "key" extra: 2 for a new invite, 1 for forced logout, and no key for
							// invite success. setPackage keeps delivery inside this app.
							Intent inviteIntent = new Intent();
							inviteIntent.putExtra("key", 2);
							inviteIntent.putExtra("username",
									mess.getString("userName"));
							inviteIntent.setAction("com.milaRio.v2.iskick.out");
							inviteIntent.setPackage(context.getPackageName());

							// 发送广播

							context.sendBroadcast(inviteIntent);
						}
					} else if (method.equals("invite_success")) {
						// The statistics event is recorded before the foreground check, so it is
						// counted in both branches.
						StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170003, 1, "");
						if (!ModUtils.isRunningForeground(context)) {
							notificationMessage(context, null,
									mess11.getString("title"),
									mess11.getString("description"));
						} else {
							Intent it1 = new Intent();
							it1.putExtra("description", mess11.getString("title"));
							it1.setAction("com.milaRio.v2.iskick.out");
							it1.setPackage(context.getPackageName());
							// 发送广播
							context.sendBroadcast(it1);
						}
					} else if (method.equals("get_feedback")) {
						ElneriaLog.i("get_feedback", "method=" + method);
						// The event is counted only when an application object is available, but
						// the feedback handling below runs either way.
						if(app!=null)StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170009, 1, "");
				        // For a logged-in user, the three read flags become true when the feedback
				        // activity is open and that screen is refreshed; otherwise they become
				        // false and a feedback notification is posted.
				        if(isUser(context)){
					      if(ModUtils.isRunningFeedbackActivity(context)){
						 notifyRefreshFeedback(context);
						 feedbackIsRead(context,true);
					      }else{
						     feedbackIsRead(context,false);
						     showFeedNotify(context);
					      }
				        }
				    }else if (method.equals(KITOUT)) {
						ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						// Only the top activity of the front task is read; when its class name
						// ends with DialogAct the push is ignored and nothing is broadcast.
						ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
						if (cn.getClassName().endsWith("com.milaRio.activity.lock.DialogAct")) {
							return;
						}
						// Logout applies only to the user now logged in: with a current user_id of
						// 42, a push for 42 sends the broadcast, while a push for 43, or any push
						// when the current id is 0 or less, is ignored.
						if (app == null || app.getUser_id() <= 0 || app.getUser_id() != mess11.getLong("user_id")) {
							return;
						}
						Intent it1 = new Intent();
						it1.putExtra("description", mess11.getString("title"));
						ElneriaLog.i("elneria", "------------------推送消息==" + mess11);
						it1.putExtra("key", 1);
						it1.putExtra("from", "push_invite");
						it1.setPackage(context.getPackageName());
						it1.setAction("com.milaRio.v2.iskick.out");

						// 发送广播
						context.sendBroadcast(it1);
					}else if(method.equals("new_matching_data")){//新的待认领数据
						String description = mess11.getString("description");
						String user_id = mess11.getString("user_id");
						String role_id = mess.getString("role_id");
						String claim_id = mess.getString("claim_id");
						// The three ids are stored on the DataClaimPushJump singleton before the
						// login check, so they are kept even when no user is logged in.
						DataClaimPushJump.getInstance(context).setUserId(Long.valueOf(user_id));
						DataClaimPushJump.getInstance(context).setRoleId(Long.valueOf(role_id));
						DataClaimPushJump.getInstance(context).setClaimId(Long.valueOf(claim_id));
						if(isUser(context)){
							// When ModUtils.isFastDoubleClick(5000L) returns true, this push is
							// dropped before the sound, the notification and the claim download.
							if(ModUtils.isFastDoubleClick(5000L))return;
							if(ModUtils.isRunningForeground(context)){
								// onReceive runs on the main thread, so this Handler posts to the
								// main looper; the sound starts about 30 ms later and does not
								// loop.
								new Handler().postDelayed(new Runnable() {   
								    public void run() {   
								    	MediaPlayer mp = MediaPlayer.create(context, R.raw.calendar);
								    	mp.setLooping(false); // 不循环播放
										mp.start();

								    }   
								}, 30);  
							}else{
								matchingNotificationMessage(context, null,
										mess11.getString("title"),description, user_id, role_id, claim_id);
							}
							// The claim download runs in both the foreground and the background
							// case.
							disposeMatchingPush(context);
						}
					} else if (method.equals("long_time_no_used")) {//长时间未称重推送
						String description = mess11.getString("description");
						if(isUser(context)){
							// In the foreground the timeline row is written and observers are
							// notified at once; in the background the notification method writes
							// it through the Bg variant instead.
							if(ModUtils.isRunningForeground(context)){
								disposeLongTimeNoUsedPush(context,mess.toString());
							}else{
								longtimeNousedNotificationMessage(context, null,
										mess11.getString("title"),description,mess.toString());
							}
						}
					} else if (method.equals("current_device_bind_more")) {
					} else if (method.equals("fresh_data")) {
						String description = mess11.getString("description");
						if (!ModUtils.isRunningForeground(context)) {
							// Nothing is shown while the app is in the foreground.
							notificationMessage(context,null,
									mess11.getString("titel"),description);
						}
					} else if (method.equals("update_ad_content")) {//更改广告
						// The payload content is not read; the only work done is the screen-size
						// call.
						ScreenUtils.getScreenSizeByPixels(context);
					} else if (method.equals("open_url")) {// 打开url
						// A push_tag of "ranzhiying" routes the push into the message-center path
						// with type 1; any other tag posts an open-url notification, and only in
						// the background.
						if(TextUtils.equals("ranzhiying", mess.getString("push_tag"))){
							handlerMsgNotify(context,mess11,1);
						}else{
						     if (!ModUtils.isRunningForeground(context)) {
							 notificationOpenUrlMessage(context, mess11.getString("description"),
									mess.getString("url"),mess.getInt("include_id"), mess.getString("push_tag"));
						     }
						}
					} else if (method.equals("open_discover_url")) {// 打开url
						if (!ModUtils.isRunningForeground(context)) {
							// The role_id is passed in the push_tag slot, so click listeners
							// receive it under the "push_tag" extra.
							notificationOpenUrlMessage(context, mess11.getString("description"),
									mess.getString("url"),mess.getInt("include_id"), mess.getString("role_id"));
						}
					} else if(method.equals("remind_modify_role_height")){
					} else if (method.equals("message_notification")) {
						// Type 1 reaches RefreshMsgNotity.type or the notification's "type" extra;
						// message_msg below passes 0 the same way.
						if(app!=null)StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170013, 1, "");
						handlerMsgNotify(context,mess11,1);
					} else if(method.equals("friend_push")){
						// Unlike the other open-url pushes, this one is posted whether or not the
						// app is in the foreground.
						notificationOpenFirendsUrl(context, mess11.getString("description"),
								mess.getString("url"), mess.getString("rightImg"),mess11.getString("title"),
								mess.getString("role_id"),mess.getString("name"));
					} else if(method.equals("message_msg")){
						if(app!=null)StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170012, 1, "");
						handlerMsgNotify(context,mess11,0);
					}

				} catch (JSONException e) {
					// Any JSONException, whether from parsing or from a handler, ends processing
					// of this payload, but work already done, such as a statistics event or a sent
					// broadcast, is not undone.
					e.printStackTrace();
					
					ElneriaLog.e("push", "错误了"+e.getMessage());
				}
			}
			break;
			

		case 10002:
			// The client id is always stored on the application, but it is uploaded only when a
			// user id above 0 is saved in preferences.
			String cid = bundle.getString("clientid");
			long userId = (long) SharedPreferenceUtils.getValue(context,
					"user-Info", "user_id",
					Long.class);
			((ElneriaApplication) context.getApplicationContext())
					.setPushToken(cid);
			if (userId > 0) {
				new AsyncMessageUtils(context, null).updatePushToken(context,
						userId, cid);
			}
			break;
			
		// For a logged-in user with steps enabled, the Samsung step service is started only when
		// ModUtils.check passes, the S Health auth flag equals 1 and that service is not already
		// running. Otherwise PedometerServiceNew is started when it is not running.
		case 10007:
			long userId2 = (long) SharedPreferenceUtils.getValue(context,
					"user-Info", "user_id", Long.class);
            if (userId2 > 0 && SharedPreferenceUtils.isClosedStep(context)) {
				if (ModUtils.check(context) && SharedPreferenceUtils.getS_healthAuth(context, "samsung_shealth_step_count_key") == 1) {
                   if(!ServiceUtils.isWorked(context,"com.milaRio.sport.SamsungSynPedometerService")) {
                	   // The statistics event is recorded only when the service is about to be
                	   // started, not when it is already running.
                	   saveOpenPedometerServiceLog(context,userId2);
                	   context.startService(new Intent(context,SamsungSynPedometerService.class));
                   }
				} else {
					if(!ServiceUtils.isWorked(context,"com.milaRio.sport.PedometerServiceNew")) {
                	    saveOpenPedometerServiceLog(context,userId2);
                	    context.startService(new Intent(context,PedometerServiceNew.class));
			        }
				}
            }
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing unless a user is logged in. With the message activity open, it sends a
	 * RefreshMsgNotity carrying the type through ConfigDeviceObservable; otherwise it posts a
	 * notification and asks the server for the unread count.
	 */
	private void handlerMsgNotify(Context context,JSONObject mess11,int type) throws JSONException {
	
			if(isUser(context)){
				if(ModUtils.isRunningMsgNotifyAct(context)){
						RefreshMsgNotity msgNotity = new RefreshMsgNotity();
						msgNotity.type = type;
						ConfigDeviceObservable.getInstance().notifyDataChange(msgNotity);
				}else{
					showMsgNotify(context,type,mess11.getString("description"));
					
					AsyncMessageUtils.getMsgAndNotifyUnReadNum(context, AppUtil.getUserId(context));
				}
				
			}

	}

	/**
	 * The click sends an in-package broadcast that carries the type. TextUtils.isEmpty treats null
	 * and "" alike, so either description gives the fixed fallback text, while "hello" is shown as
	 * is.
	 */
	private void showMsgNotify(Context context,int type,String description) {
		System.out.println("推送"+HttpUtils.url);
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing every notification of the app first means only this one stays visible.
		manger.cancelAll();

		Intent next = new Intent("com.elneria.msg.notification.has.been.click");
		next.setPackage(context.getPackageName());
		next.putExtra("type", type);
		String ticker="picocc推送";
		// Each PendingIntent here uses request code 1121, but the actions differ, so each click
		// intent stays separate; FLAG_UPDATE_CURRENT replaces the extras of a pending one that has
		// the same action.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ticker = TextUtils.isEmpty(description)?"picocc推送":description;
	
		mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("品刻健康").setContentText(ticker);
		mBuilder.setContentIntent(pi).setTicker("品刻健康")
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_notify)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify))
				.setAutoCancel(true)
				.setOngoing(false);
		manger.notify(1, mBuilder.build());
	
	}
	
	/**
	 * Records one statistics event tied to the user id each time a pedometer service is started.
	 */
	private void saveOpenPedometerServiceLog(Context context, long userId){
		StatisticsManager.statistics(context, userId, 0L, 20200, 20212, 11, "");
	}

	/**
	 * Copies the description, url, include_id and push tag into the click broadcast. Unlike
	 * showMsgNotify, it does not set auto-cancel.
	 */
	private void notificationOpenUrlMessage(Context context,String description,String url,int includeId,String push_tag) {
		System.out.println("推送"+url);
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();

		Intent next = new Intent("com.elneria.openurl.notification.has.been.click");
		next.setPackage(context.getPackageName());
		next.putExtra("description", description);
		next.putExtra("url", url);
		next.putExtra("include_id", includeId);
		next.putExtra("push_tag", push_tag);
		String ticker="picocc推送";
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ticker = TextUtils.isEmpty(description)?"picocc推送":description;
	
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle("品刻健康").setContentText(ticker);
		mBuilder.setContentIntent(pi).setTicker("品刻健康")
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_notify)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify))
				.setOngoing(false);
		manger.notify(1, mBuilder.build());
	
	}
	
	private void notificationOpenFirendsUrl(Context context,String description,String url,String rightImg, String titleMessage,
			String role_id,String name) {
		System.out.println("推送"+url);
		// Scans up to 100 running tasks; isToMain becomes true as soon as any task has an activity
		// of this package on top, even one that is not in the foreground.
		Iterator<ActivityManager.RunningTaskInfo> iterator = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(
				100).iterator();
		boolean isToMain = false;
		while (iterator.hasNext()) {
			ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
			String pkgName = runningTaskInfo.topActivity.getPackageName();// 取得应用程序包名
			if (pkgName.equals(context.getPackageName())) {// 判断是否是当前应用
				Log.i("elneria34", "name==" + runningTaskInfo.topActivity.getClassName());
				isToMain = true;
				break;
			}
		}
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();

		Intent next = new Intent("com.elneria.openurl.notification.friends.click");
		next.setPackage(context.getPackageName());
		next.putExtra("description", description);
		next.putExtra("url", url);
		next.putExtra("rightImg", rightImg);
		next.putExtra("role_id", role_id);
		// isRunning records the foreground state when the notification is posted, and isToMain
		// records whether any task of the app exists; the click handler receives both.
		next.putExtra("isRunning", ModUtils.isRunningForeground(context));
		next.putExtra("isToMain", isToMain);
		next.putExtra("name", name);
		String ticker="picocc推送";
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ticker = TextUtils.isEmpty(description)?"picocc推送":description;
	
		mBuilder = new NotificationCompat.Builder(context);
		// The title and ticker come from the push's own title rather than the fixed app name the
		// other open-url notifications use.
		mBuilder.setContentTitle(titleMessage).setContentText(ticker);
		mBuilder.setContentIntent(pi).setTicker(titleMessage)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_notify)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify))
				.setOngoing(false);
		manger.notify(1, mBuilder.build());
	
	}

	/**
	 * A user counts as logged in when the saved user_id is above 0: 42 gives true, while 0 or a
	 * negative id gives false.
	 */
	private boolean isUser(Context mContext){
		 
		  long userId = (long) SharedPreferenceUtils.getValue(mContext,
				    "user-Info", "user_id", Long.class);
		  if (userId > 0) return true;
		  return false;
	}

	/**
	 * Writes the same flag under three keys in the "feedback_msg_is_read" preferences, each built
	 * from the application's user id plus a suffix; for user 42 these are 42Dynamic, 42Left and
	 * 42Setting.
	 */
	private void feedbackIsRead(Context mContext,boolean isRun){
		long user_id=AppUtil.getApp(mContext).getUser_id();
		SharedPreferenceUtils.putValue(mContext, "feedback_msg_is_read", user_id+"Dynamic", isRun);
		SharedPreferenceUtils.putValue(mContext, "feedback_msg_is_read", user_id+"Left", isRun);
		SharedPreferenceUtils.putValue(mContext, "feedback_msg_is_read", user_id+"Setting", isRun);
	}

	private void notifyRefreshFeedback(Context mContext){
	}

	/**
	 * Uses the legacy Notification fields with no content intent. The vibrate array waits 1000 ms,
	 * vibrates 10 ms, pauses 100 ms and then vibrates 1000 ms, on top of the default sound.
	 */
	private void showFeedNotify(Context mContext){
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_notify;
		notification.tickerText = "PICOOC小管家回复~";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.when = System.currentTimeMillis();
		notification.vibrate = new long[]{1000, 10, 100, 1000};
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, notification);
	}

	/**
	 * Starts a download of claim data for the current user, passing the current role's id or 0
	 * when no current role is set.
	 */
	private void disposeMatchingPush(Context mContext){
		ElneriaApplication app =AppUtil.getApp(mContext);
		new DynamicFragmentDownLoadDataClaim(mContext,null).dowloadBackSwithData(mContext, app.getUser_id(), 1,
				app.getCurrentRole()!=null?app.getCurrentRole().getRole_id():0L,false);
	}

	/**
	 * Foreground handler: keeps one type-18 timeline row per device mac for the main role. It
	 * returns early when there is no application, no main role, or the param lacks "mac".
	 */
	public static void disposeBindMorePush(Context mContext,String paramStr){//1.处理本地数据 2.通知观察者
        ElneriaApplication app = AppUtil.getApp(mContext);
		if(app==null)return;
		if(app.getMainRole()==null)return;
		JSONObject param= null;
		String mac = null;
		try {
			param = new JSONObject(paramStr);
			mac = param.getString("mac");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		TimeLineEntity entity = new TimeLineEntity();
		entity.setLocal_time(System.currentTimeMillis());
		entity.setDate(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));

		entity.setType(18);
		entity.setContent(paramStr);
		entity.setRole_id(app.getMainRole().getRole_id());
		WaveEntity waveEntity = new WaveEntity();
		ArrayList<TimeLineEntity> entitys = OperationDB.queryTimeLineByType(mContext,
				app.getMainRole().getRole_id(),18);
		// 0 means no matching row. For example, with stored rows for macs A and B, a push for B
		// takes B's id and updates that row, while a push for C inserts a new one.
		long _id = 0l;
		if(entitys!=null&&entitys.size()>0){
			TimeLineEntity timeLine = null;
			for(int i=0;i<entitys.size();i++){
				 timeLine = entitys.get(i);
			     if(TextUtils.equals(timeLine.getMac(), mac)){
			    	 _id = timeLine.getId();
			    	 break;
			     }
			}
		}
		if(_id!=0){ // 更新时间线
			OperationDB.updateTimeLineIndex(mContext, _id,entity);
			waveEntity.setUpdateEntity(entity);
		}else{ // 加入时间线
		    _id = OperationDB.insertTimeLineIndexDB(mContext, entity);
			waveEntity.setTimeLineEntity(entity);
		}
		// The id is set after the write, so the entity carries the row id in both cases: the found
		// id on update or the id returned by the insert.
		entity.setId(_id);
		entity.initDynData();
		// Observers refresh only when the main role is the one on screen; the database write
		// happens either way.
		if(app.getCurrentRole()!=null&&
				app.getCurrentRole().getRole_id()==app.getMainRole().getRole_id()){
			DynamicDataChange.getInstance().notifyDataChange(waveEntity);
		}
	}

	/**
	 * Background twin of disposeBindMorePush: it also stores the user id as local_id and updates
	 * through the overload that takes no id. It builds no WaveEntity and notifies no observer.
	 */
	private void disposeBindMorePushBg(Context mContext,String paramStr){//处理本地数据
		ElneriaApplication app = AppUtil.getApp(mContext);
		JSONObject param= null;
		String mac = null;
		try {
			param = new JSONObject(paramStr);
			mac = param.getString("mac");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		TimeLineEntity entity = new TimeLineEntity();
		entity.setLocal_time(System.currentTimeMillis());
		entity.setLocal_id(app.getUser_id());
		entity.setDate(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
		entity.setType(18);
		entity.setContent(paramStr);
		entity.setRole_id(app.getMainRole().getRole_id());
		ArrayList<TimeLineEntity> entitys = OperationDB.queryTimeLineByType(mContext,
				app.getMainRole().getRole_id(), 18);
		long _id = 0l;
		if(entitys!=null&&entitys.size()>0){
			TimeLineEntity timeLine = null;
			for(int i=0;i<entitys.size();i++){
				timeLine = entitys.get(i);
				if(TextUtils.equals(timeLine.getMac(), mac)){
					_id = timeLine.getId();
					break;
				}
			}
		}
		if(_id!=0){ // 更新时间线
			OperationDB.updateTimeLineIndex(mContext,entity);
		}else{ // 加入时间线
			_id = OperationDB.insertTimeLineIndexDB(mContext,entity);
		}
	}

	/**
	 * Keeps a single type-17 row per main role: if any exists, it is updated from the new entity,
	 * and if not, one is inserted. The value either call returns becomes the entity's id.
	 */
	public static void disposeLongTimeNoUsedPush(Context mContext,String paramStr){
		ElneriaApplication app = AppUtil.getApp(mContext);
		if(app==null)return;
		if(app.getMainRole()==null)return;
		// One timestamp feeds both the local time and the yyyyMMdd date, so the two always agree.
		long id = System.currentTimeMillis();

		TimeLineEntity timeLine = new TimeLineEntity();
		timeLine.setLocal_time(id);
		timeLine.setLocal_id(app.getUser_id());
		timeLine.setDate(DateUtils.changeTimeStampToFormatTime(id, "yyyyMMdd"));
		timeLine.setType(17);
		timeLine.setRole_id(app.getMainRole().getRole_id());
		timeLine.setContent(paramStr);
		// initDynData runs before the write, on the entity with content already set.
		timeLine.initDynData();
		long _id = 0;
		WaveEntity waveEntity = new WaveEntity();
		if(OperationDB.getTimeLineCountByType(mContext,timeLine.getRole_id(), 17)>0){
			_id = OperationDB.updateTimeLineIndex(mContext,timeLine);
			waveEntity.setUpdateEntity(timeLine);
		}else{
			_id = OperationDB.insertTimeLineIndexDB(mContext, timeLine);
			waveEntity.setTimeLineEntity(timeLine);
		}
		timeLine.setId(_id);
		if(app.getCurrentRole()!=null&&
				app.getCurrentRole().getRole_id()==app.getMainRole().getRole_id()){
			DynamicDataChange.getInstance().notifyDataChange(waveEntity);
		}
	}

	/**
	 * Background twin of disposeLongTimeNoUsedPush. It marks the WaveEntity as established, stores
	 * an inserted row's id in local_id rather than id, and notifies observers whatever the current
	 * role is.
	 */
	private void disposeLongTimeNoUsedPushBg(Context context,String paramStr){
		ElneriaApplication app = AppUtil.getApp(context);
		long id = System.currentTimeMillis();

		TimeLineEntity timeLine = new TimeLineEntity();
		timeLine.setLocal_time(id);
		timeLine.setLocal_id(app.getUser_id());
		timeLine.setDate(DateUtils.changeTimeStampToFormatTime(id, "yyyyMMdd"));
		timeLine.setType(17);
		timeLine.setRole_id(app.getMainRole().getRole_id());
		timeLine.setContent(paramStr);
		timeLine.initDynData();
		long _id = 0;
		WaveEntity waveEntity = new WaveEntity();
		waveEntity.setEstablish(true);
		if(OperationDB.getTimeLineCountByType(context,timeLine.getRole_id(), 17)>0){
			_id = OperationDB.updateTimeLineIndex(context,timeLine);
			waveEntity.setUpdateEntity(timeLine);
		}else{
			_id = OperationDB.insertTimeLineIndexDB(context, timeLine);
			timeLine.setLocal_id(_id);
			waveEntity.setTimeLineEntity(timeLine);
		}
		DynamicDataChange.getInstance().notifyDataChange(waveEntity);
	}

	/**
	 * Keeps one type-26 row per child role under the main role. The child role id comes from the
	 * param's "role_id"; the statistics event is recorded before parsing, so it is counted even
	 * when the param is invalid.
	 */
	public static void disposeUpdateHeightPush(Context mContext,String paramStr){//处理身高时间线推送
		ElneriaApplication app = AppUtil.getApp(mContext);
		if(app==null)return;
		if(app.getMainRole()==null)return;
		StatisticsManager.statistics(app, 30100, 30142, 13, "");
		long childrenRoleId = 0L;
		try {
			JSONObject temp = new JSONObject(paramStr);
			childrenRoleId = temp.getLong("role_id");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		TimeLineEntity timeLineEntity = new TimeLineEntity();
		timeLineEntity.setLocal_id(app.getUser_id());
		timeLineEntity.setRole_id(app.getMainRole().getRole_id());
		timeLineEntity.setLocal_time(System.currentTimeMillis());
		timeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
		timeLineEntity.setContent(paramStr);
		timeLineEntity.setType(26);
		long _id = 0L;
		WaveEntity waveEntity = new WaveEntity();
		ArrayList<TimeLineEntity> entitys = OperationDB.queryTimeLineByType(mContext,
				app.getMainRole().getRole_id(), 26);
		if(entitys!=null&&entitys.size()>0){
			TimeLineEntity timeLine = null;
			for(int i=0;i<entitys.size();i++){
				timeLine = entitys.get(i);
				// initDynData runs on each stored row before getChildrenRoleId is read from it,
				// and the first row whose child id matches is updated.
				timeLine.initDynData();
				if(timeLine.getChildrenRoleId()==childrenRoleId){
					_id = timeLine.getId();
					break;
				}
			}
		}
		if(_id!=0){ // 更新时间线
			OperationDB.updateTimeLineIndex(mContext, _id,timeLineEntity);
			waveEntity.setUpdateEntity(timeLineEntity);
		}else{ // 加入时间线
			_id = OperationDB.insertTimeLineIndexDB(mContext, timeLineEntity);
			waveEntity.setTimeLineEntity(timeLineEntity);
		}
		// As in the other writers, the id is set after the write and initDynData runs after it, so
		// the notified entity carries its row id.
		timeLineEntity.setId(_id);
		timeLineEntity.initDynData();
		if(app.getCurrentRole()!=null&&
				app.getCurrentRole().getRole_id()==app.getMainRole().getRole_id()){
			DynamicDataChange.getInstance().notifyDataChange(waveEntity);
		}
	}

	private void showMatchingNotify(Context mContext, String tickerText) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		Notification notification = new Notification();
		notification.icon = R.drawable.notification_icon;
		notification.tickerText = tickerText;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * A non-empty content gets a fixed prefix, so "hi" is shown with that prefix before it while
	 * "" stays empty. The click sends the v3 broadcast with no extras.
	 */
	public void notificationMessage(Context context, String tickerText,
			String title, String content) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();

		Intent next = new Intent("com.elneria.notification.has.been.click.v3");
		next.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (!content.equals("")) {
			content = "附言：" + content;
		}
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(title).setContentText(content);
		mBuilder.setContentIntent(pi).setTicker(title)
				.setWhen(new Date().getTime())
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setOngoing(false);
		manger.notify(1,mBuilder.build());
	}
	
	public void longtimeNousedNotificationMessage(Context context, String tickerText,
			String title, String content,String paramStr) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();

		// The click broadcast carries no extras; the param string is handed over through
		// DataClaimPushJump below.
		Intent next = new Intent("com.elneria.longtimeNoused.notification.has.been.click");
		next.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
 
		// A new builder is made and posted only when there is content.
		if (content != null && !content.equals("")) {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(title).setContentText(content);
			mBuilder.setContentIntent(pi).setTicker(title)
					.setWhen(new Date().getTime())
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
					.setOngoing(false);
			manger.notify(1,mBuilder.build());
		}
		// The timeline row is written and the param stored whether or not a notification was
		// posted.
		disposeLongTimeNoUsedPushBg(context, paramStr);
		DataClaimPushJump.getInstance(context).setParamStr(paramStr);
	}
	
	/**
	 * The description parameter becomes the title and ticker, and content becomes the body text.
	 * The three ids go into the click intent as strings.
	 */
	public void matchingNotificationMessage(Context context, String tickerText,
			String description, String content,String user_id,String role_id,String claim_id) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();
		
		Intent next = new Intent("com.elneria.matching.notification.has.been.click");
		next.setPackage(context.getPackageName());
		// These extras reach the click listener through the PendingIntent; with
		// FLAG_UPDATE_CURRENT, a later matching push replaces the ids of one still pending.
		next.putExtra("userId", user_id);
		next.putExtra("roleId", role_id);
		next.putExtra("claimId", claim_id);
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (content != null && !content.equals("")) {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(description).setContentText(content);
			mBuilder.setContentIntent(pi).setTicker(description)
			.setWhen(new Date().getTime())
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
			.setOngoing(false);
			manger.notify(1,mBuilder.build());
		}
	}
	
	public void bindMoreNotificationMessage(Context context, String tickerText,
			String title, String content,String paramStr) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();

		Intent next = new Intent("com.elneria.bindmore.notification.has.been.click");
		next.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (content != null && !content.equals("")) {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(title).setContentText(content);
			mBuilder.setContentIntent(pi).setTicker(title)
			.setWhen(new Date().getTime())
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
			.setOngoing(false);
		}
		manger.notify(1,mBuilder.build());
		// After posting, it writes the device timeline row in the background form and stores the
		// param string on DataClaimPushJump.
		disposeBindMorePushBg(context, paramStr);
		DataClaimPushJump.getInstance(context).setParamStr(paramStr);
	}
	
	private void updateHeightNotificationMessage(Context context, String tickerText,
			String title, String content,String paramStr) {
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manger.cancelAll();
		
		Intent next = new Intent("com.elneria.update.height.notification.has.been.click");
		next.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 1121, next,
						PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (content != null && !content.equals("")) {
			mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(title).setContentText(content);
			mBuilder.setContentIntent(pi).setTicker(title)
			.setWhen(new Date().getTime())
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
			.setOngoing(false);
		}
		manger.notify(1,mBuilder.build());
		// Unlike the other notification methods, it writes the timeline through the foreground
		// handler, which notifies observers when the main role is current.
		disposeUpdateHeightPush(context, paramStr);
		DataClaimPushJump.getInstance(context).setParamStr(paramStr);
	}

}
