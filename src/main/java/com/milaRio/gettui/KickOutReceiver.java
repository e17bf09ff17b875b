/*
 * Receives app-internal and system broadcasts and branches on the action string; the first
 * matching branch wins. A kick-out broadcast opens a dialog activity for a logged-in user.
 * Notification-click actions record a statistics event, then either bring the app's existing task
 * forward or start WelcomeActivity when the app is not in the foreground. Data for the next screen
 * is handed over through the DataClaimPushJump and FriendsPushJump singletons, shared preferences
 * and observer notifications. onReceive stores its Context in a field that the private helpers
 * read, so they work only after onReceive has run.
 */
package com.milaRio.gettui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.device.ConfigDeviceObservable;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.lock.DialogAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.activity.start.WelcomeActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.msgnotify.RefreshMsgNotity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ElneriaFileUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

public class KickOutReceiver extends BroadcastReceiver {
	/**
	 * Timestamp of the last fastResivice call that fell outside the window. It is static, so every
	 * instance shares it, and it is 0 until the first call.
	 */
	private static long lastClickTime;
	/**
	 * Set at the start of each onReceive. startNotifyActivity, startMsgNotifyActivity,
	 * startPushInterface and startMsgNotifyActivityInBack read this field rather than taking a
	 * parameter.
	 */
	Context context;

    @Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		ElneriaLog.i("elneria","收到广播了"+intent.getAction());
		// Kick-out acts only when the application object exists and holds a current user whose id
		// is above zero; otherwise the broadcast is dropped silently.
		if (intent.getAction().equals("com.milaRio.v2.iskick.out")) {
            ElneriaApplication app= AppUtil.getApp(context);
            if(app!=null) {


                if (app!=null&&app.getCurrentUser() != null && app.getCurrentUser().getUser_id() > 0) {



                    // Records statistics event 170000/170001 before the dialog opens.
                    StatisticsManager.statistics(app, 170000, 170001, 1, "");


                    // Copies key (0 when absent), description and username into the dialog intent.
                    // NEW_TASK is required because the start comes from a receiver context, not an
                    // Activity.
                    Intent in = new Intent(context, DialogAct.class);
                    in.putExtra("key", intent.getIntExtra("key", 0));
                    in.putExtra("description", intent.getStringExtra("description"));
                    in.putExtra("username", intent.getStringExtra("username"));
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(in);

                    // After the dialog has been started, appends a timestamped entry with the
                    // sender's from extra to push.txt in the elneria folder on external storage.
                    ElneriaFileUtils.saveMessageToSdcardAppend(ElneriaFileUtils.getSDPath() + "/elneria", "push.txt", DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "\n from==" + intent.getStringExtra("from") + "\n\n\n\n");


                }
            }

		} else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            ElneriaLog.i("debug","接收到关机的广播了");

            // On shutdown this only notifies DynamicDataChange observers with code 46; nothing
            // else is saved here.
            DynamicDataChange.getInstance().notifyDataChange(46);

		}else if(intent.getAction().equals("com.elneria.notification.has.been.click.v3"))
        {
            if(AppUtil.getApp(context)!=null) {
                StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170002, 1, "");
            }
            // When the app is not in the foreground, searches up to 100 running tasks for one
            // whose top activity belongs to this package and moves it to the front.
            // WelcomeActivity is started only when no such task is found. In the foreground
            // nothing happens beyond the statistics event.
            if(!ModUtils.isRunningForeground(context))
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        return;
                    }
                }
                Intent i = new Intent(context, WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }
        }else if(intent.getAction().equals("com.elneria.matching.notification.has.been.click"))
        {
            final ElneriaApplication app = AppUtil.getApp(context);
            if(app!=null) {
                StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170007, 1, "");
            }




            final String userId = intent.getStringExtra("userId");
            final String roleId = intent.getStringExtra("roleId");
            final String claimId = intent.getStringExtra("claimId");
            // Runs the notify statistics for the three ids on the shared pool at priority 1, so
            // that call does not block onReceive.
            PriorityRunnable runnable = new PriorityRunnable(1) {

                @Override
                public void doSth() {
                    StatisticsUtils.statisticsAppNotify(context,userId,roleId,claimId);
                }
            };
            PicThreadPoolExecutor.getThreadPooll().sumitTask(runnable);
            // The bg flag is set before the foreground check, so it is true after every tap on
            // this notification, whatever path follows.
            DataClaimPushJump.getInstance(context).setBg(true);

            if(!ModUtils.isRunningForeground(context))
            {

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    // If an existing task is found, it is brought forward and the method returns,
                    // leaving the stored login data untouched.
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        app.getUser_id();
                        return;
                    }
                }


                // No task exists, so the app starts fresh as the pushed user. All in-memory data
                // and two preference files are cleared, then user_id and role_id from the extras
                // are written. Long.parseLong throws NumberFormatException if either extra is null
                // or not numeric, which ends the branch before WelcomeActivity starts.
                app.clearAllData();
                SharedPreferenceUtils.clearFile(context, "is_download_complete");
                SharedPreferenceUtils.clearFile(context, "user-Info");
                SharedPreferenceUtils.putValue(context, "user-Info", "user_id",
                        Long.parseLong(userId));
                SharedPreferenceUtils.putValue(context, "user-Info", "role_id",
                        Long.parseLong(roleId));


                // The ids are also left in the DataClaimPushJump instance; claimId is stored only
                // here, not in preferences.
                DataClaimPushJump.getInstance(context).setUserId(Long.valueOf(userId));
                DataClaimPushJump.getInstance(context).setRoleId(Long.valueOf(roleId));
                DataClaimPushJump.getInstance(context).setClaimId(Long.valueOf(claimId));

                Intent i = new Intent(context, WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }



        }else if(intent.getAction().equals("com.elneria.bindmore.notification.has.been.click"))
        {
            if(AppUtil.getApp(context)!=null) {
                StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170011, 1, "");
            }


            if(!ModUtils.isRunningForeground(context))
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);

                        // Once the task is brought forward, the bind-more follow-up runs with
                        // whatever paramStr the DataClaimPushJump instance holds, which is null if
                        // nothing has set it.
                        GeTuiReceiver.disposeBindMorePush(context,DataClaimPushJump.getInstance(context).getParamStr());

                        return;
                    }
                }

                Intent i = new Intent(context, WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }


        }else if(intent.getAction().equals("com.elneria.longtimeNoused.notification.has.been.click"))
        {
            if(AppUtil.getApp(context)!=null) {
                StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170008, 1, "");
            }
            if(!ModUtils.isRunningForeground(context))
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list)
                {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        // Broadcasts com.elneria.longtime_noused first, then runs the
                        // long-time-unused follow-up with the stored paramStr, in that order.
                        Intent intent1 = new Intent("com.elneria.longtime_noused");
                        context.sendBroadcast(intent1);
                        GeTuiReceiver.disposeLongTimeNoUsedPush(context,DataClaimPushJump.getInstance(context).getParamStr());
                        return;
                    }
                }
                Intent i = new Intent(context, WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }

        }else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				// Runs on every package replacement, but the delete happens only when the
				// installed versionCode equals 36. A lookup failure is only printed.
				if (packageInfo.versionCode == 36) {
					// 清除数据库的设备数据
					OperationDB_Latin_record.deleteDevice(context);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else if(intent.getAction().equals("com.elneria.openurl.notification.friends.click")){
            String description = intent.getStringExtra("description");
            String url = intent.getStringExtra("url");
            String rightImg = intent.getStringExtra("rightImg");
            String role_id = intent.getStringExtra("role_id");
            String name = intent.getStringExtra("name");
            // For a friends link, the image, url, role id and name extras are stored in
            // FriendsPushJump and its open flag is set, whatever happens next. The description
            // extra is read but not passed on.
            FriendsPushJump.getInstace().setRightImg(rightImg);
            FriendsPushJump.getInstace().setUrl(url);
            FriendsPushJump.getInstace().setRole_id(role_id);
            FriendsPushJump.getInstace().setName(name);
            FriendsPushJump.getInstace().setOpen(true);
            boolean isRunning = intent.getBooleanExtra("isRunning",false);
            boolean isToMain = intent.getBooleanExtra("isToMain",false);
            // When isRunning is true nothing is started, so the stored FriendsPushJump state is
            // the only effect. Otherwise isToMain chooses between MainTabActivity and
            // WelcomeActivity, both marked with ISTOFRIEND.
            if(!isRunning){
                if(isToMain){
                    Intent i = new Intent(context, MainTabActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra(FriendsPushJump.ISTOFRIEND,true);
                    context.startActivity(i);
                }else{
                    Intent i = new Intent(context, WelcomeActivity.class);
                    i.putExtra(FriendsPushJump.ISTOFRIEND,true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                }
            }
        } else if (intent.getAction().equals("com.elneria.openurl.notification.has.been.click")) {
            String description = intent.getStringExtra("description");
            String url = intent.getStringExtra("url");
            int include_id = intent.getIntExtra("include_id", 0);
            String pushTag= intent.getStringExtra("push_tag");

            if(AppUtil.getApp(context)!=null) {
                // The url is passed as the statistics label.
                StatisticsManager.statistics(AppUtil.getApp(context), 170000, 170010, 1,url);
            }

            // A push tag of ranzhiying skips the url handling and opens the message notice screen
            // with type 1.
            if(TextUtils.equals("ranzhiying",pushTag)){
                handlerMsgNoticeClick(context,1);
                return;
            }
            // The literal tag push_tag opens the url in DiscoveryWebView; any other tag is read as
            // a role id by startPushInterface. isAppColes is true only when the app is in the
            // background and no task of this package was found. For example, a background app with
            // a live task gives isFront true, so false is passed.
            if (!ModUtils.isRunningForeground(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean isFront = false;
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        isFront = true;
                        break;
                    }
                }
                ElneriaLog.i("push","应用处于退出，开启");
                if(pushTag.equals("push_tag")){
                    startNotifyActivity(description, url, include_id,pushTag);
                }else {
                    startPushInterface(url, pushTag, isFront?false:true);
                }

            }else {
                if(pushTag.equals("push_tag")){
                    startNotifyActivity(description, url, include_id,pushTag);
                }else {
                    startPushInterface(url, pushTag, false);

                }
            }
        }else if (intent.getAction().equals("open_discover_url")) {
            // Same routing as the openurl click, but without the statistics event or the
            // ranzhiying case.
            String description = intent.getStringExtra("description");
            String url = intent.getStringExtra("url");
            int include_id = intent.getIntExtra("include_id", 0);
            String pushTag= intent.getStringExtra("push_tag");
            if (!ModUtils.isRunningForeground(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean isFront = false;
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        isFront = true;
                        break;
                    }
                }
                ElneriaLog.i("push","应用处于退出，开启");
                if(pushTag.equals("push_tag")){
                    startNotifyActivity(description, url, include_id,pushTag);
                }else {
                    startPushInterface(url, pushTag, isFront?false:true);
                }
            }else {
                if(pushTag.equals("push_tag")){
                    startNotifyActivity(description, url, include_id,pushTag);
                }else{
                    startPushInterface(url, pushTag,false);
                }
            }
        }else if(intent.getAction().equals("com.elneria.msg.notification.has.been.click")){
            // The type extra defaults to 0 when absent and is passed through unchanged.
            int type = intent.getIntExtra("type",0);
            handlerMsgNoticeClick(context,type);
        }else if(intent.getAction().equals("com.elneria.update.height.notification.has.been.click")){


            if(!ModUtils.isRunningForeground(context))
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        // After the task is brought forward, runs the update-height follow-up,
                        // again using the stored paramStr.
                        GeTuiReceiver.disposeUpdateHeightPush(context, DataClaimPushJump.getInstance(context).getParamStr());
                        return;
                    }
                }

                Intent i = new Intent(context, WelcomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }


        }
	}

    /**
     * In the background, the task is brought forward (the loop breaks instead of returning) and
     * WelcomeActivity is always started with openMsgNotify. In the foreground, an open
     * MsgNotificationAct is refreshed through a RefreshMsgNotity observer event carrying the type;
     * otherwise that screen is started directly.
     */
    private void handlerMsgNoticeClick(Context context,int type){
        if (!ModUtils.isRunningForeground(context)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    am.moveTaskToFront(info.id, 0);
                    break;
                }
            }
            ElneriaLog.i("push","应用处于退出，开启");
            startMsgNotifyActivityInBack(type);
        }else{
            if(ModUtils.isRunningMsgNotifyAct(context)){
                RefreshMsgNotity refreshMsgNotity = new RefreshMsgNotity();
                refreshMsgNotity.type = type;
                ConfigDeviceObservable.getInstance().notifyDataChange(refreshMsgNotity);
            }else {
                startMsgNotifyActivity(type);
            }
        }
    }

    /**
     * The url is rebuilt by WebViewUtils.createUrl with include_id before being passed on, and a
     * null tag becomes frompush.
     */
    private void startNotifyActivity(String description,String url,int include_id,String push_tag){
        ElneriaLog.i("openurl","开启notifation页面");
        Intent intentS = new Intent(context, DiscoveryWebView.class);
        intentS.putExtra("description", description);
        intentS.putExtra("url", WebViewUtils.createUrl(AppUtil.getApp(context), url, include_id));
        intentS.putExtra("include_id", include_id);
        intentS.putExtra("push_tag", push_tag==null?"frompush":push_tag);
        intentS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentS);
    }
    private void startMsgNotifyActivity(int type){
        ElneriaLog.i("新的消息通知","开启MsgNotifyAct界面");
        ElneriaApplication app = AppUtil.getApp(context);
        // The red-dot flags come from integer preferences keyed by user id with the suffixes _0
        // and _1. For user 42 the keys are 42_0 and 42_1, and a value above 0 turns the matching
        // flag on.
        int testingNum = (Integer) SharedPreferenceUtils.getValue(context,"user-Info",app.getUser_id()+"_0",Integer.class);
        int activityNum = (Integer) SharedPreferenceUtils.getValue(context,"user-Info",app.getUser_id()+"_1",Integer.class);
        Intent intent = new Intent(context, MsgNotificationAct.class);
        intent.putExtra("type",type);
        intent.putExtra("isShowMsgRed",testingNum>0);
        intent.putExtra("isShowNotifyRed",activityNum>0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * push_tag must parse as a long because it is used as a role id; otherwise Long.valueOf throws
     * NumberFormatException. On both paths the url is saved to preferences first.
     */
    private void startPushInterface(String url, String push_tag, boolean isAppColes) {
        ElneriaLog.i("pushOpen","----startPushInterface----");
        RoleEntity roleEntity= OperationDB_Role.selectRoleDB(context, Long.valueOf(push_tag));
        ElneriaApplication app = AppUtil.getApp(context);

        SharedPreferenceUtils.putValue(context, "push_open_url_address" ,"push_open_url_address", url);
        if(isAppColes){
            ElneriaLog.i("pushOpen","应用是关闭的");
            if(app!=null&&app.getCurrentRole()!=null){
                // Role ids are compared as strings. With push_tag 12 and current role 7, 12
                // differs from 7, so in-memory data is cleared, the role from the database becomes
                // current, and user-Info is rewritten with the app's user id and role id 12.
                if(!push_tag.equals(app.getCurrentRole().getRole_id()+"")){
                    ElneriaLog.i("pushOpen","清除所有数据，切换使用者");
                    app.clearAllData();
                    app.setCurrentRole(roleEntity);
                    SharedPreferenceUtils.clearFile(context,
                            "user-Info");
                    SharedPreferenceUtils.putValue(context,
                            "user-Info",
                            "user_id", app.getUser_id());
                    SharedPreferenceUtils.putValue(context,
                            "user-Info",
                            "role_id", Long.valueOf(push_tag));

                }
            }
            // Marks the discovery page of the now-current role for reload, then restarts through
            // WelcomeActivity with CLEAR_TOP and openDiscover.
            SharedPreferenceUtils.putValue(context, "push_open_url_reload_discovery", "push_open_url_reload_discovery" + app.getRole_id(), true);

            Intent intent = new Intent(context,WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openDiscover", true);
            context.startActivity(intent);
        }else{
            ElneriaLog.i("pushOpen","应用是启动的");
            // While the app is running, a role switch is requested through a ChangeRoleEntity
            // event only when the role was found in the database and differs from the current one;
            // the code 55 event follows in every case.
            if(roleEntity!=null&&app!=null&&app.getCurrentRole()!=null){
                if(!push_tag.equals(app.getCurrentRole().getRole_id()+"")){
                    // 通知切换角色
                    ElneriaLog.i("pushOpen","当前角色不是接收推送的角色，得切换使用者");
                    ChangeRoleEntity changeRoleEntity = new ChangeRoleEntity();
                    changeRoleEntity.setRole(roleEntity);
                    DynamicDataChange.getInstance().notifyDataChange(changeRoleEntity);
                }
            }
            // 通知观察者处理推送打开
            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(55));
        }
    }

    /**
     * Used when the app was in the background; it leaves opening the message screen to
     * WelcomeActivity through the openMsgNotify and type extras.
     */
    private void startMsgNotifyActivityInBack(int type){
        ElneriaLog.i("pushOpen","----startMsgNotifyActivityInBack----");
        ElneriaLog.i("pushOpen","应用是关闭的");
        Intent intent = new Intent(context,WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openMsgNotify", true);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

	/**
	 * Returns true when called again within millis of the last accepted call, without moving the
	 * reference time. With lastClickTime 1000 and millis 500, a call at 1300 gives 300 and returns
	 * true. A call at 1600 gives 600, returns false and stores 1600. An elapsed time of 0 or below
	 * also counts as outside the window and resets the time.
	 */
	public static boolean fastResivice(long millis) {
		long currentClickTime = System.currentTimeMillis();
		long elapsedTime = currentClickTime - lastClickTime;
		if (0 < elapsedTime && elapsedTime < millis) {
			return true;
		} else
			lastClickTime = currentClickTime;
		return false;
	}

    /**
     * 判断 记步服务是否开启
     *
     * @return true 运行中 false 未运行
     */
    public static boolean isWorked(Context context) {
        // Compares each service's full class name with the fixed string, so any other package or
        // class name gives false. Only the first 100 running services are checked.
        ActivityManager myManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.elneria.sport.PedometerService")) {
                return true;
            }
        }
        return false;
    }
}
