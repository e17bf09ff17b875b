/*
 * Hosts a chat fragment for one service account and locks the app when the user leaves it.
 * onCreate loads the layout, adds HuanxinChatFragment with the launching intent's extras, and
 * registers a receiver for the home key and screen-off that sets the application's password and
 * fingerprint flags. onStart reads those flags and opens the matching check activity. onResume
 * resets the chat notifier, onStop uploads messages for the current user, onDestroy unregisters
 * the receiver, and the back key is passed to the fragment.
 */
package com.milaRio.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.ui.BaseChatActivity;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.HuanxinController;
import com.milaRio.utils.SharedPreferenceUtils;

public class HuanxinActivityNew extends BaseChatActivity
{
	private HuanxinChatFragment chatFragment;
	String toChatUsername;
	public static final int FROM_BORNFAT_CAMP = 1023;
	public static final String FROM = "from";

	public ElneriaApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApp = (ElneriaApplication)getApplication();
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= 14)
		{
			setContentView(R.layout.activity_huanxin);
		} else
		{
			setContentView(R.layout.activity_huanxin);
		}

		// Needs an intent that carries extras, as the notification launch intent does; otherwise
		// getExtras() returns null and this call throws.
		toChatUsername = getIntent().getExtras().getString("extra_service_im_number");

		chatFragment = new HuanxinChatFragment();
		// The fragment receives the full extras bundle, including the service number.
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

		IntentFilter mHomeKeyEvent = new IntentFilter();
		// Both the home key and the recent-apps key arrive as ACTION_CLOSE_SYSTEM_DIALOGS, told
		// apart by the "reason" extra.
		mHomeKeyEvent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mHomeKeyEvent.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new BroadcastReceiver()
		{
			static final String SYSTEM_REASON = "reason";
			static final String SYSTEM_HOME_KEY = "homekey";
			static final String SYSTEM_RECENT_APPS = "recentapps";

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
				{
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason != null)
					{
						if (reason.equals(SYSTEM_HOME_KEY))
						{
							// Lock rules: with no current user nothing changes. With fingerprint
							// enabled, a password type of 0 selects the local password only when a
							// password is switched on; any other type selects fingerprint. Without
							// fingerprint, the local password is selected when switched on.
							// Example: fingerprint on and type 1 sets the fingerprint flag true
							// and the local flag false.
							if(mApp.getCurrentUser() != null)
							{
								if(SharedPreferenceUtils.getFinger(mApp))
								{
									if(SharedPreferenceUtils.getPsdType(mApp) == 0)
									{
										if(SharedPreferenceUtils.isOpenPsd(mApp))
										{
											// These are the static flags that onStart reads;
											// nothing in this class clears them.
											mApp.isShowLocalPassword = true;
											mApp.isShowFingerPassword = false;
										}
									}else
									{
										mApp.isShowFingerPassword = true;
										mApp.isShowLocalPassword = false;
									}
								}else
								{
									if(SharedPreferenceUtils.isOpenPsd(mApp))
									{
										mApp.isShowLocalPassword = true;
										mApp.isShowFingerPassword = false;
									}
								}
							}
						} else if (reason.equals(SYSTEM_RECENT_APPS))
						{
							// 最近任务键，不做处理
						}
					}
				}else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF))
				{
					// Screen-off applies the same lock rules as the home key.
					if(mApp.getCurrentUser() != null)
					{

						if(SharedPreferenceUtils.getFinger(mApp))
						{
							if(SharedPreferenceUtils.getPsdType(mApp) == 0)
							{
								if(SharedPreferenceUtils.isOpenPsd(mApp))
								{
									mApp.isShowLocalPassword = true;
									mApp.isShowFingerPassword = false;
								}
							}else
							{
								mApp.isShowFingerPassword = true;
								mApp.isShowLocalPassword = false;
							}
						}else
						{
							if(SharedPreferenceUtils.isOpenPsd(mApp))
							{
								mApp.isShowLocalPassword = true;
								mApp.isShowFingerPassword = false;
							}
						}
					}
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
		// activity.
		registerReceiver(mReceiver, mHomeKeyEvent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs each time the chat becomes visible.
		UIProvider.getInstance().getNotifier().reset();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Runs on every stop, using the user id held by the application.
		HuanxinController.getInstance(this.getApplicationContext()).uploadMessages(((ElneriaApplication)this.getApplicationContext()).getUser_id());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Checked on each start, so the check activity opens again for as long as a flag stays
		// set.
		if(ElneriaApplication.isShowLocalPassword)
		{
			((ElneriaApplication)this.getApplication()).startPwdCheckActivity(this);
		}

		if(ElneriaApplication.isShowFingerPassword)
		{
			((ElneriaApplication)this.getApplication()).startFingerCheckActivity(this);
		}
	}

	private BroadcastReceiver mReceiver;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//按下键盘上返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The fragment decides what back does; false is returned and super is not called, so
			// the default back handling does not run here.
			chatFragment.backButtonClick();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
