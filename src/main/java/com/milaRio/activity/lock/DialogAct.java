/*
 * Shows a dialog-sized activity whose content and button actions are chosen by the integer intent
 * extra "key". Key 1 shows a kit-out notice and posts a KitOutEvent. Keys 2, 3 and 4 show an
 * invitation notice or a title and text. The key 1 paths end in login() or outLogin(), which stop
 * the pedometer service and clear preferences, roles and app data. They then wipe the database on
 * a background thread, open LoginActivity, finish and call app.exit(). Touching outside and the
 * Back key are both ignored, so only the buttons close the dialog.
 */
package com.milaRio.activity.lock;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance reads its intent once in onCreate to build the view, then reads it again inside
 * the button listeners at click time.
 */
public class DialogAct extends ElneriaActivity{
	private LayoutInflater inflater;
	private TextView content;
	private RelativeLayout relativeOne;
	private RelativeLayout relativeTwo;
	private TextView titel;
	private TextView titel2;
	private TextView content2;
	Button button_back_mydialog ;
	Button button_true_mydialog ;
    /**
     * Values of the "key" extra that onCreate and the right button switch on; key 1, the kit-out
     * case, is used as a literal.
     */
    public static final int PUSH_KIT_NEW_INVITION =2;
    public static final int PUSH_KIT_NEW_DATA = 3;
    public static final int PUSH_KIT_INVITE_SUCCESS = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Widens the window before the layout is inflated, so the dialog width does not depend on
		// the layout's own width.
		setDialogWindow();
		setContentView(R.layout.dlg_go_out);
		// Together with onKeyDown swallowing Back, this leaves the buttons as the only way to
		// close the dialog.
		setFinishOnTouchOutside(false);
		inflater = getLayoutInflater();
		content = (TextView) findViewById(R.id.content);
		relativeOne = (RelativeLayout) findViewById(R.id.relativeOne);
		relativeTwo = (RelativeLayout) findViewById(R.id.relativeTwo);
		titel = (TextView) findViewById(R.id.titel);
		titel2= (TextView) findViewById(R.id.titel2);
		content2 = (TextView) findViewById(R.id.content2);
		button_back_mydialog = (Button)findViewById(R.id.leftbutton);
		button_true_mydialog = (Button)findViewById(R.id.rightbutton);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any key other than 1 to 4, including the default 0, matches no case and leaves
		// dlg_go_out with its texts unset.
		int key = getIntent().getIntExtra("key", 0);
		switch (key) {

		case 1:
			handlerKitOut();
			// Listeners are told of the kit-out only after handlerKitOut has swapped in its view
			// and deleted the user's device records.
			NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.KitOutEvent());
			break;
		case PUSH_KIT_NEW_INVITION:
			handleNewInvition();
			break;
		case PUSH_KIT_NEW_DATA:

			// Keys 3 and 4 share the same layout switch and differ only in where the title and
			// body text come from.
			relativeOne.setVisibility(View.VISIBLE);
			relativeTwo.setVisibility(View.GONE);
			titel2.setText(getIntent().getStringExtra("titel"));
			content2.setText(getIntent().getStringExtra("time"));
			break;
        case PUSH_KIT_INVITE_SUCCESS:
            relativeOne.setVisibility(View.VISIBLE);
            relativeTwo.setVisibility(View.GONE);
            titel2.setText(R.string.notice8);
            content2.setText(getIntent().getStringExtra("description"));
            break;
		}
		
		// For key 1 the content view has already been replaced, so these dlg_go_out buttons are no
		// longer on screen; the replacement's confirm button calls login() instead.
		button_back_mydialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int key = getIntent().getIntExtra("key", 0);
				switch (key) {
					case 1:
						login();
					break;
				}
			}
		});
		button_true_mydialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int key = getIntent().getIntExtra("key", 0);
				switch (key) {
					case 1:
						outLogin();
						break;
					case PUSH_KIT_NEW_INVITION:
						finish();
						break;
                    case PUSH_KIT_NEW_DATA:
                        finish();
                        break;
					case PUSH_KIT_INVITE_SUCCESS:
                		finish();
                		break;
				}
			}
		});
	}

	/**
	 * Empty, as all view setup happens directly in onCreate.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initController() {
		
	}

	@Override
	protected void setTitle() {
		
	}
	private void setDialogWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dialog width is the first entry of getScreenSize less twice dialog_margin; for example,
		// 1080 minus 2 × 40 gives 1000 px.
		int screenLength = ScreenUtils.getScreenSize(getApplicationContext())[0]
				- getResources().getDimensionPixelOffset(R.dimen.dialog_margin)
				* 2;
		lp.width = screenLength;
		window.setAttributes(lp);
	}
	// Colors every "number:number" occurrence in the text with the given color.
	private void replaceNumColor(TextView tv, String str, String colorStr) {
		// With null text the view keeps whatever text it had, since setText is never reached.
		if (str == null) {
			return;
		}
		// Matches digit runs joined by one colon, such as "08:30"; a bare number or "8:" does not
		// match.
		Pattern pattern = Pattern.compile("\\d+:\\d++");
		Matcher matcher = pattern.matcher(str);
		int start = 0;
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		while (matcher.find()) {
			String group = matcher.group(0);
			// Searching from the end of the previous match keeps repeated groups apart. In "08:30
			// to 08:30", the first find gives index 0 and start 5, and the second find gives index
			// 9.
			int index = str.indexOf(group, start);
			start = index + group.length();

			// parseColor runs once per match and throws IllegalArgumentException if colorStr is
			// not a valid color string.
			ForegroundColorSpan numberSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
			// EXCLUSIVE_INCLUSIVE means text later inserted right after a match also takes the
			// color.
			builder.setSpan(numberSpan, index, (index + group.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(builder);
	}

	/**
	 * Replaces the whole content view with a one-button notice that colors times in the
	 * description; its confirm button goes through login().
	 */
	private void handlerKitOut() {
		String description = getIntent().getStringExtra("description");
		View view = inflater.inflate(R.layout.dialog_model_title_one_button, null);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView content = (TextView) view.findViewById(R.id.content);
		Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
		
		dialog_title.setText(getString(R.string.dialog_kit_out_title));
		replaceNumColor(content, description, "#cf9979");
		ModUtils.setTypeface(getApplicationContext(), content, "Medium.otf");
		confirm_button.setText(getString(R.string.button_i_kown));
		confirm_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		setContentView(view);
		// Runs on the main thread during onCreate, using the user id still held by the app at this
		// point.
		OperationDB_Latin_record.deleteDeviceByUser(DialogAct.this, AppUtil.getApp(DialogAct.this).getUser_id());
	}

	/**
	 * Shows the notice140 string formatted with the sender's name; confirming asks the server for
	 * the red-point state for the current user, then closes.
	 */
	private void handleNewInvition(){
		String sender = getIntent().getStringExtra("username");
		final View view = inflater.inflate(R.layout.dialog_model_title_one_button, null);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView content = (TextView) view.findViewById(R.id.content);
		Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
		
		dialog_title.setVisibility(View.GONE);
		content.setText(getResources().getString(R.string.notice140, sender));
		ModUtils.setTypeface(getApplicationContext(), content, "Medium.otf");
		confirm_button.setText(getString(R.string.button_i_kown));
		confirm_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AsyncMessageUtils.getRedPointFromNet(DialogAct.this, ((ElneriaApplication)getApplication()).getUser_id());
				finish();
			}
		});
		setContentView(view);
	}

	/**
	 * The no-argument overload calls Context.stopService for the pedometer service and also
	 * cancels all of this app's notifications.
	 */
	private void stopService() {
		Intent mStepIntent = new Intent(this, SamsungSynPedometerService.class);
		stopService(mStepIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/**
	 * Only login() stores its task here, so onDestroy can cancel it; outLogin's task is not kept.
	 */
	private AsyncTask<Void, Void, String> clearDataTask;
	@SuppressLint("ServiceCast")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(clearDataTask != null && clearDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(false) lets doInBackground run to the end but skips onPostExecute, so no
			// navigation happens after the activity is destroyed.
			clearDataTask.cancel(false);
		}
		clearDataTask = null;
	}
	/**
	 * Clears state synchronously on the main thread, then wipes the database in the background.
	 * Navigation to LoginActivity waits until the database is cleared.
	 */
	private void login() {
		stopService();
		SharedPreferenceUtils.savePsd(this, "");
		SharedPreferenceUtils.clearFile(this, "role_analyze_habit");
		SharedPreferenceUtils.clearFile(this, "role_trend_habit");
		SharedPreferenceUtils.clearFile(this, "user-Info");
		SharedPreferenceUtils.clearFile(this, "NEW_WEIGHTING_RECORD");
		SharedPreferenceUtils.clearFile(this, "is_download_complete");
		SharedPreferenceUtils.clearFile(this, "is_download_step");
		SharedPreferenceUtils.clearFile(this, "main_fragment");
		// This key includes the current user id, which is read here before app.clearData() runs
		// further down.
		SharedPreferenceUtils.clearFile(this, "pedometer_detail_last_time" + AppUtil.getApp(this).getUser_id());
        SharedPreferenceUtils.clearFile(this, "intelligent_match_has_ready");
        SharedPreferenceUtils.clearFile(this, "intelligent_match_in_downloading");
		SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(this);
        SharedPreferenceUtils.clearFile(this, "local_match_assign_notify_type");
        SharedPreferenceUtils.clearFile(this, "weight_detail_mosaic_notify");
        SharedPreferenceUtils.clearFile(this, "img_share_mosaic_notify");
        SharedPreferenceUtils.clearFile(this, "specialtips");
		TokenSharedPreferenceUtils.clearBaidu(this);
		OperationDB_Role.deleteAllRoles(this);
		final ElneriaApplication app = (ElneriaApplication) getApplication();
		app.clearData();
		// The loading indicator shown here is dismissed only in onPostExecute.
		showLoading();
		clearDataTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DBHelper.clearDb(DialogAct.this);
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				dissMissLoading();
				Intent intent = new Intent(DialogAct.this, LoginActivity.class);			
				startActivity(intent);
				finish();
				// Starting LoginActivity and finishing come before app.exit(), so the login screen
				// is already requested when exit runs.
				app.exit();
			}
		};
		clearDataTask.execute();
	}
	/**
	 * Unlike login(), this leaves the pedometer, intelligent-match and specialtips preferences in
	 * place, and deletes roles after app.clearData().
	 */
	private void outLogin() {
		stopService();
		SharedPreferenceUtils.savePsd(this, "");
		SharedPreferenceUtils.clearFile(this, "role_analyze_habit");
		SharedPreferenceUtils.clearFile(this, "role_trend_habit");
		SharedPreferenceUtils.clearFile(this, "user-Info");
		SharedPreferenceUtils.clearFile(this, "NEW_WEIGHTING_RECORD");
		SharedPreferenceUtils.clearFile(this, "is_download_complete");
		SharedPreferenceUtils.clearFile(this, "is_download_step");
		SharedPreferenceUtils.clearFile(this, "main_fragment");
		SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(this);
        SharedPreferenceUtils.clearFile(this, "local_match_assign_notify_type");
        SharedPreferenceUtils.clearFile(this, "weight_detail_mosaic_notify");
        SharedPreferenceUtils.clearFile(this, "img_share_mosaic_notify");
		TokenSharedPreferenceUtils.clearBaidu(this);
		final ElneriaApplication app = (ElneriaApplication) getApplication();
		app.clearData();
		OperationDB_Role.deleteAllRoles(this);
		showLoading();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DBHelper.clearDb(DialogAct.this);
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				dissMissLoading();
				Intent intent = new Intent(DialogAct.this, LoginActivity.class);			
				startActivity(intent);
				finish();
				app.exit();
			}
		}.execute();
	}
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so it sets the transition used to close this activity.
		overridePendingTransition(-1, -1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super stops the default handling, so Back never
			// closes the dialog.
			return false;
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			Log.i("bluetoothW","Home key down");
		}
		return super.onKeyDown(keyCode, event);
	}
	private void releaseResource() {
		
	}
}
