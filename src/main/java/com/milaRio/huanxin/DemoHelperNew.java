/*
 * Sets up the helpdesk chat SDK once per process through an eagerly created singleton and connects
 * it to the app. init configures the client and, only when the SDK accepts it, installs the UI
 * provider, the avatar/nickname and notification providers, a connection listener and a message
 * listener, in that order. Messages that arrive while no activity is in the foreground raise a
 * notification, update a feedback red-point flag, call the optional ReceiveMessageListener and may
 * post to mHandler, which broadcasts a red-point event. checkForRegOrLogin derives credentials
 * from ids, registers on a worker thread, then logs in once the account exists.
 */
package com.milaRio.huanxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.util.Log;
import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.MD5Util;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.List;

import org.json.JSONObject;

public class DemoHelperNew
{
	public static final String ELNERIA_KF_NAME = "elneria_kr";
	private static final String TAG = "DemoHelper";
	protected ChatManager.MessageListener messageListener = null;

	public boolean isVideoCalling;
	/**
	 * Starts as true and is set back to true by every logout call.
	 */
	private boolean sendCMD = true;
	/**
	 * Built when the class loads, so getInstance never returns null even before init.
	 */
	public static DemoHelperNew instance = new DemoHelperNew();

	public boolean isSendCMD()
	{
		return sendCMD;
	}

	public void setSendCMD(boolean sendCMD)
	{
		this.sendCMD = sendCMD;
	}

	public static synchronized DemoHelperNew getInstance()
	{
		return instance;
	}

	/** 单例构造方法 */
	private DemoHelperNew()
	{
	}

	/** UI for chatting */
	private UIProvider _uiProvider;
	/** 上下文 */
	private Context appContext;
	/** 当前用户名 */
	private String username;
	/** 连接监听 */
	private ChatClient.ConnectionListener connectionListener;

	/**
	 * 初始化操作
	 *
	 * @param context
	 *            用户登录UI界面的上下文
	 */
	public void init(Context context)
	{
		// Kept for later use by the launch intent, the account-removed redirect and the red-point
		// flag update, so those paths need init to have run first.
		appContext = context;
		ChatClient.Options options = new ChatClient.Options();
		options.setAppkey("YOUR_APP_KEY");
		options.setTenantId("YOUR_TENANT_ID");
		options.showAgentInputState().showVisitorWaitCount();
		// When the SDK rejects init, _uiProvider stays null and no listeners exist, so
		// pushActivity, popActivity and getNotifier need a successful init first.
		if (ChatClient.getInstance().init(context, options))
		{
			ChatClient.getInstance().setDebugMode(true);
			_uiProvider = UIProvider.getInstance();
			_uiProvider.init(context);
			// Must follow the assignment of _uiProvider, because setEaseUIProvider reads its
			// notifier.
			setEaseUIProvider(context);
			setGlobalListeners(); // hyphenate
		}
	}

	/**
	 * 参考EaseUI设置用户头像 {@link UIProvider.UserProfileProvider}
	 */
	private void setEaseUIProvider(final Context context)
	{
		UIProvider.getInstance().setUserProfileProvider(new UIProvider.UserProfileProvider()
		{
			@Override
			public void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView)
			{
				// 从消息扩展中获取客服的AgentInfo信息
				if (message.direct() == Message.Direct.RECEIVE)
				{
					final AgentInfo info = MessageHelper.getAgentInfo(message);
					if(usernickView != null) {
						// The sender id is shown first and replaced only by a non-empty agent
						// nickname.
						usernickView.setText(message.getFrom());
						if(info != null){
							if(!TextUtils.isEmpty(info.getNickname())){
								usernickView.setText(info.getNickname());
							}
						}
					}

					if(userAvatarView != null) {
						if(info != null){
							if (!TextUtils.isEmpty(info.getAvatar())){
								String avatar = info.getAvatar();
								if (!TextUtils.isEmpty(avatar)) {
									if (!avatar.startsWith("http")) {
										avatar = "http:" + avatar;
									}
									Glide.with(context).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar)
											.transform(new GlideRoundTransform(context, 8)).into(userAvatarView);
								}
							}else{
								// An agent with an empty avatar gets the default drawable; when no
								// AgentInfo is found the avatar view is left untouched.
								Glide.with(context).load(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.hd_default_avatar)
										.transform(new GlideRoundTransform(context)).into(userAvatarView);
							}
						}
					}
				}else{
					if(userAvatarView != null){
						// Casts the application context, so the app's Application class must be
						// ElneriaApplication.
						String head_portrait_url = ((ElneriaApplication)context.getApplicationContext()).getMainRole().getHead_portrait_url();
						if(head_portrait_url == null || "".equals(head_portrait_url)){
							// Any sex value other than 1 falls through to the woman default.
							if(((ElneriaApplication)context.getApplicationContext()).getMainRole().getSex() == 1){//男
								Glide.with(context).load(R.drawable.default_head_man).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.hd_default_avatar)
										.transform(new GlideRoundTransform(context)).into(userAvatarView);
							}else{
								Glide.with(context).load(R.drawable.default_head_woman).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.hd_default_avatar)
										.transform(new GlideRoundTransform(context)).into(userAvatarView);
							}
						}else{
							String avatar = head_portrait_url;
							if (!TextUtils.isEmpty(avatar)) {
								if (!avatar.startsWith("http")) {
									avatar = "http:" + avatar;
								}
								Glide.with(context).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar)
										.transform(new GlideRoundTransform(context, 8)).into(userAvatarView);
							}
						}

					}
				}
			}
		});

		// 通知提醒相关
		_uiProvider.getNotifier().setNotificationInfoProvider(new Notifier.NotificationInfoProvider()
		{

			@Override
			public String getTitle(Message message)
			{
				return null;
			}

			@Override
			public String getDisplayedText(Message message)
			{
				// 生成消息简要
				String digest = CommonUtils.getMessageDigest(message, context);
				if (message.getType() == Message.Type.TXT)
				{
					// 将字符串中的"[ ... ]"形式的(包括[])字符串用一个字符"[表情]"替换。
					digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				// Result has the form "sender: digest".
				return message.getFrom() + ": " + digest;
			}

			@Override
			public String getLatestText(Message message, int fromUsersNum, int messageNum)
			{
				return null;
			}

			@Override
			public int getSmallIcon(Message message)
			{
				return 0;
			}

			@Override
			public Intent getLaunchIntent(Message message)
			{
				Intent intent = new Intent(appContext, HuanxinActivityNew.class);
				// The key matches the extra that HuanxinActivityNew reads in onCreate.
				intent.putExtra("extra_service_im_number", message.getFrom());
				return intent;
			}
		});
	}

	/**
	 * 当前用户账户被移除时的回调
	 */
	protected void onCurrentAccountRemoved()
	{
		Intent intent = new Intent(appContext, MainTabActivity.class);
		// Needed because appContext may not be an Activity, and Android refuses to start an
		// activity from a non-activity context without this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * 与当前用户账号冲突的回调
	 */
	protected void onConnectionConflict()
	{
		// Logs out without unbinding the device token and without a callback.
		logout(false, null);
	}

	// hyphenate
	/** 设置环信的全局监听 */
	private void setGlobalListeners()
	{
		// create the global connection listener
		connectionListener = new ChatClient.ConnectionListener()
		{
			@Override
			public void onDisconnected(int error)
			{
				// 207: 账号被移除，206: 账号在其他设备登录
				if (error == 207)
				{
					onCurrentAccountRemoved();
				} else if (error == 206)
				{
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected()
			{
			}
		};

		// set from Hyphenate chat SDK
		ChatClient.getInstance().addConnectionListener(connectionListener);
		// get message from Hyphenate chat SDK
		registerEventListener();

	}

	/**
	 * A single slot: setting a new listener replaces the old one, and null disables the call.
	 */
	private ReceiveMessageListener receiveMessageListener;

	public ReceiveMessageListener getReceiveMessageListener()
	{
		return receiveMessageListener;
	}

	public void setReceiveMessageListener(ReceiveMessageListener mReceiveMessageListener)
	{
		this.receiveMessageListener = mReceiveMessageListener;

	}

	/**
	 * 注册消息监听
	 */
	protected void registerEventListener()
	{
		messageListener = new ChatManager.MessageListener()
		{

			@Override
			public void onMessage(List<Message> list)
			{
				for (Message msg : list)
				{
					Log.d(TAG, "onMessageReceived id : " + msg.getMsgId());
					// in background, do not refresh UI, notify it in notification bar
					if (!_uiProvider.hasForegroundActivies())
					{
						getNotifier().onNewMsg(msg);
						// Its return value alone decides whether the red-point broadcast below is
						// posted.
						boolean flag = SharedPreferenceUtils.setFeedBackRedPointFlag(appContext);
						if (receiveMessageListener != null)
						{
							// Called once per background message, before the handler is posted.
							receiveMessageListener.onReceiveMessage();
						}
						if (flag)
						{
							// mHandler ignores the message code and content; only the posting
							// matters.
							mHandler.sendEmptyMessage(1121);
						}
					}
				}
			}

			@Override
			public void onCmdMessage(List<Message> messages)
			{
				// 处理CMD消息
				for (Message message : messages)
				{
					Log.d(TAG, "收到透传消息");
					// 获取消息body
					EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
					// The action is only logged; no command is acted on.
					String action = cmdMsgBody.action();
					// 获取自定义action
					Log.d(TAG, String.format("透传消息: action:%s,message:%s", action, message.toString()));
				}
			}

			@Override
			public void onMessageSent()
			{
			}

			@Override
			public void onMessageStatusUpdate()
			{
			}

		};

		// Runs once per successful init, since setGlobalListeners is its only caller in this
		// class.
		ChatClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	/**
	 * 通过EventName 获取 第三方程序推送 Notification 的ID
	 * {
	 * "weichat": {
	 * "event": {
	 * "eventName": "5785"  ------- Notification ID
	 * }
	 * }
	 * }
	 */
	public String getEventNameByNotification(Message message)
	{
		String eventName = null;
		try
		{
			// A missing level at any depth leaves the result null, and any JSON exception is
			// caught and also yields null.
			JSONObject weichat = message.getJSONObjectAttribute("weichat");
			if(weichat != null)
			{
				if(weichat.has("event"))
				{
					JSONObject event = weichat.getJSONObject("event");
					if(event != null)
					{
						if (event.has("eventName"))
						{
							// org.json's getString also returns a numeric eventName as its string
							// form.
							eventName = event.getString("eventName");
						}
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return eventName;
	}

	/**
	 * 添加当前对象到list
	 */
	public void pushActivity(Activity activity)
	{
		_uiProvider.pushActivity(activity);
	}

	/**
	 * list 中删除对象
	 */
	public void popActivity(Activity activity)
	{
		_uiProvider.popActivity(activity);
	}

	/**
	 * 获取消息通知类
	 */
	public Notifier getNotifier(){
		return _uiProvider.getNotifier();
	}

	/**
	 * 是否登录成功过
	 */
	public boolean isLoggedIn()
	{
		return ChatClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 退出登录
	 *
	 * @param unbindDeviceToken
	 *            是否需要解绑deviceToken
	 * @param callback
	 *            callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback)
	{
		// Runs before the SDK call, so the flag is reset whether or not logout succeeds.
		DemoHelperNew.getInstance().setSendCMD(true);
		Log.d(TAG, "logout: " + unbindDeviceToken);
		// Each SDK event is forwarded to the caller's callback only when one was given.
		ChatClient.getInstance().logout(unbindDeviceToken, new com.hyphenate.helpdesk.callback.Callback()
		{
			@Override
			public void onSuccess()
			{
				Log.d(TAG, "logout: onSuccess");
				if (callback != null)
				{
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status)
			{
				if (callback != null)
				{
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error)
			{
				Log.d(TAG, "logout: onError");
				if (callback != null)
				{
					callback.onError(code, error);
				}
			}
		});
	}

	/**
	 * 登录
	 *
	 * @param activity    Activity
	 * @param userName   用户名
	 * @param userPwd 密码
	 */
	private void login(final Activity activity, String userName, String userPwd)
	{
		Log.d(TAG, "EMClient.getInstance().login");
		// Reached only from register, after account creation succeeds or reports code 203; success
		// is only logged.
		ChatClient.getInstance().login(userName, userPwd, new com.hyphenate.helpdesk.callback.Callback()
		{
			@Override
			public void onSuccess()
			{
				Log.d(TAG, "login: onSuccess");
			}

			@Override
			public void onProgress(int progress, String status)
			{
				Log.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message)
			{
				Log.d(TAG, "login: onError: " + code);

				// Posted to the UI thread so the toast is shown there whatever thread delivers the
				// error.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(activity,
								activity.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	/**
	 * 根据id生成帐号，未登录过环信时进行注册
	 *
	 * @param activity
	 * @param mainRoleID 用于生成用户名
	 * @param mineUserID 用于生成密码
	 */
	public void checkForRegOrLogin(Activity activity, long mainRoleID, long mineUserID)
	{
		// The same role id always gives the same name, e.g. role 42 hashes "ELNERIA42", so
		// repeated registration attempts end in the code-203 login path.
		String username = MD5Util.getMD5String("ELNERIA" + mainRoleID);
		String password = MD5Util.getMD5String("ELNERIA" + mineUserID);
		// When the SDK reports an earlier login, neither registration nor login is attempted.
		if (!ChatClient.getInstance().isLoggedInBefore())
		{
			register(activity, username, password);
		}
	}

	/**
	 * 注册
	 *
	 * @param username 用户名
	 * @param password 用户密码
	 */
	private void register(final Activity context, final String username, final String password)
	{
		// Concatenation turns a null argument into the literal text "null".
		final String userNameStr = "" + username;
		final String passwordStr = "" + password;
		// Each call starts its own thread, so createAccount runs off the calling thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// 调用sdk注册方法
					ChatClient.getInstance().createAccount(userNameStr, passwordStr, new com.hyphenate.helpdesk.callback.Callback()
					{
						@Override
						public void onSuccess()
						{
							ElneriaLog.i("devlog", "sssssssss");
							// The remaining steps are posted to the activity's UI thread, which
							// then starts the login.
							context.runOnUiThread(new Runnable()
							{
								public void run()
								{

									// 保存用户名
									DemoHelperNew.getInstance().setCurrentUserName(userNameStr);
									// 注册成功设置用户昵称
									DemoHelperNew.getInstance().setCurrentUserNic("WHTTY");
									DemoHelperNew.getInstance().login(context, userNameStr, passwordStr);

								}
							});
						}

						@Override
						public void onError(final int errorCode, final String error)
						{
							ElneriaLog.i("devlog", error);

							context.runOnUiThread(new Runnable()
							{
								public void run()
								{
									// 2: 网络异常，203: 用户已存在，202: 无权限，205: 用户名非法
									if (errorCode == 2)
									{
										Toast.makeText(context,
												context.getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT)
												.show();
									} else if (errorCode == 203)
									{
										// An existing account is treated as registered, and login
										// proceeds with the same derived credentials.
										DemoHelperNew.getInstance().login(context, userNameStr, passwordStr);
									} else if (errorCode == 202)
									{
										Toast.makeText(context, "注册失败，无权限！", Toast.LENGTH_SHORT).show();

									} else if (errorCode == 205)
									{
										Toast.makeText(context, context.getString(R.string.illegal_user_name),
												Toast.LENGTH_SHORT).show();
									}

								}
							});
						}

						@Override
						public void onProgress(int i, String s)
						{
						}

					});
				} catch (final Exception e)
				{

				}

			}
		}).start();
	}

	public void setCurrentUserName(String currentUsername)
	{
		this.username = currentUsername;
	}

	public void setCurrentUserNic(String nickname)
	{
	}

	/**
	 * Every message handled here, whatever its code, broadcasts one RedPointEvent built with
	 * (false, false, true) through NotifyUtils.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			NotifyEvent event = new NotifyEvent();
			// RedPointEvent is an inner class, so it needs an enclosing NotifyEvent instance to be
			// created.
			NotifyEvent.RedPointEvent redPointEvent1 = event.new RedPointEvent(false, false, true);
			NotifyUtils.getDefault().notifyDataChange(redPointEvent1);
		}
	};

	/**
	 * Lets one outside component learn that a background message arrived; no message data is
	 * passed.
	 */
	public interface ReceiveMessageListener
	{
		public void onReceiveMessage();
	}


}
