/*
 * Abstract base for the app's plain activities that registers each instance with the shared
 * application, builds a non-cancelable loading dialog and themes inflated layouts, title bars and
 * buttons. While an activity lives, the receiver it registers in onCreate watches for the home key
 * and screen-off broadcasts. For a logged-in user, it sets the application's isShowLocalPassword
 * or isShowFingerPassword flag, and onStart reads those flags to open the matching check screen
 * when the user comes back. onCreate must run before the loading, toast and theme helpers, because
 * it creates the dialog, popup helper and theme helper they use, and onDestroy undoes its
 * registrations. Subclasses fill in the abstract init and title hooks and may override the release
 * hooks called at destroy.
 */
package com.milaRio.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bugtags.library.Bugtags;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ThemeManager;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.PopwindowUtils;

import java.util.Locale;

public abstract class ElneriaActivity extends Activity {

	public static final int TOAST_DURATION = 2500;
	public ElneriaApplication mApp;
	public LayoutInflater mInflater;
	/**
	 * Built once in onCreate by crateLoading and reused for the activity's lifetime; showLoading
	 * assumes it is already set.
	 */
	protected Dialog loadingDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Each live instance holds its own, so
	 * one broadcast runs the same flag logic once per live activity, with the same result each
	 * time.
	 */
	private BroadcastReceiver mReceiver;
	protected PopwindowUtils popupWindowUtil;
	/**
	 * Theme helper from the common library, used only to theme inflated layouts; title and button
	 * colors come from the separate com.milaRio.theme.ThemeManager singleton.
	 */
	private ThemeManager mThemeConstant;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their normal status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		popupWindowUtil = new PopwindowUtils(this);
		mApp = (ElneriaApplication) getApplication();
		// Adds this activity to the application's tracking; onDestroy removes it again, so the two
		// calls must stay paired.
		mApp.addActivity(this);
		mThemeConstant = new ThemeManager(this);
		mInflater = LayoutInflater.from(this);
		// Sets the default locale of the whole process, which affects default-locale formatting
		// everywhere, not just on this screen.
		Locale.setDefault(Locale.CHINA);

		IntentFilter inf = new IntentFilter();
		inf.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		inf.addAction(Intent.ACTION_SCREEN_OFF);


		// The home key is recognized by the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. For a
		// logged-in user, fingerprint on with psd type 0 picks the local password only when it is
		// open, and fingerprint on with any other type picks fingerprint. Fingerprint off picks
		// the local password when it is open. Example: fingerprint on with type 1 sets
		// isShowFingerPassword true and isShowLocalPassword false, while fingerprint on, type 0
		// and the password closed leaves both flags untouched.
		mReceiver = new BroadcastReceiver() {
		    final static String SYSTEM_REASON = "reason";
		    final static String SYSTEM_HOME_KEY = "homekey";
		    final static String SYSTEM_RECENT_APPS = "recentapps";

		    @Override
		    public void onReceive(Context context, Intent intent) {
			    String action = intent.getAction();
			    if(TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				    String reason = intent.getStringExtra(SYSTEM_REASON);
				    if(reason != null){
					    if(reason.equals(SYSTEM_HOME_KEY)){
						    // home键守护
						    if(mApp.getCurrentUser() != null) {
							    if (SharedPreferenceUtils.getFinger(mApp)) {
								    if (SharedPreferenceUtils.getPsdType(mApp) == 0) {
									    if (SharedPreferenceUtils.isOpenPsd(mApp)) {
										    mApp.isShowLocalPassword = true;
										    mApp.isShowFingerPassword = false;
									    }
								    } else {
									    mApp.isShowFingerPassword = true;
									    mApp.isShowLocalPassword = false;
								    }
							    } else if (SharedPreferenceUtils.isOpenPsd(mApp)) {
								    mApp.isShowLocalPassword = true;
								    mApp.isShowFingerPassword = false;
							    }
						    }
					    }else if(reason.equals(SYSTEM_RECENT_APPS)){

					    }
				    }
			    }else if(TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)){
				    // Screen-off applies the same rules as the home key without needing a reason
				    // extra, so turning the screen off and on also leads to a check in onStart.
				    if(mApp.getCurrentUser() != null){
					    if(SharedPreferenceUtils.getFinger(mApp)){
						    if(SharedPreferenceUtils.getPsdType(mApp) == 0){
							    if(SharedPreferenceUtils.isOpenPsd(mApp)){
								    mApp.isShowLocalPassword = true;
								    mApp.isShowFingerPassword = false;
							    }
						    }else{
								mApp.isShowFingerPassword = true;
							    mApp.isShowLocalPassword = false;
						    }
					    }else if(SharedPreferenceUtils.isOpenPsd(mApp)){
						    mApp.isShowLocalPassword = true;
						    mApp.isShowFingerPassword = false;
					    }
				    }
			    }
		    }
	    };

		// The matching unregisterReceiver is in onDestroy; without it this registration would leak
		// when the activity is destroyed.
		registerReceiver(mReceiver, inf);

		// Runs last so the dialog exists before subclass code after super.onCreate can call
		// showLoading.
		crateLoading();
	}

	protected Dialog getElneriaLoading() {
		return loadingDialog;
	}

	protected void dissMissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	/**
	 * 非英文语言下 获取string
	 */

	public String getString(int id, int language) {
		// Looks the resource up through ModUtils for the given language code rather than the
		// activity's current locale.
		return ModUtils.getString(this, language, id);
	}

	protected void showLoading() {
		// No null check, so this is valid only after onCreate has built the dialog.
		loadingDialog.show();
	}

	protected void crateLoading() {
        LayoutInflater inflater = LayoutInflater.from(this);
		View loadingView = inflater.inflate(R.layout.loading, null);
		LinearLayout layout = (LinearLayout) loadingView
				.findViewById(R.id.dialog_view);
		ImageView loadingImageView = (ImageView) loadingView.findViewById(R.id.loadingImageView);
		// The image's background must be an AnimationDrawable or this cast throws; starting it
		// here means the spinner already runs whenever the dialog is shown.
		AnimationDrawable spinner = (AnimationDrawable) loadingImageView
				.getBackground();
		spinner.start();
		loadingDialog = new Dialog(this, R.style.ElneriaLoadingDialog);
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// Only the dialog_view layout becomes the content, sized 250 by 80 dp converted to pixels
		// for this screen's density.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ModUtils.dip2px(this, 250.0F), ModUtils.dip2px(this, 80.0F)));
	}

	@Override
	public void setContentView(int layoutId) {
		// Inflating first lets the common-library ThemeManager recolor the view tree before it is
		// attached to the window.
		View view = mInflater.inflate(layoutId,null);
		mThemeConstant.setTheme(view);
		super.setContentView(view);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Subclass release hooks run first, then deregistration from the application, receiver
		// removal and dismissal of a still-showing dialog so it does not outlive its window, then
		// super.
		release();
		mApp.removeActivity(this);
		unregisterReceiver(mReceiver);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initData();

	protected abstract void initController();

	protected abstract void setTitle();

	public void onBackClick(View v) {
		finish();
	}

   @Override
   protected void onStart() {
	   super.onStart();
	   // Both flags live on the shared application, so a flag set by any activity's receiver
	   // triggers a check in whichever activity starts next; the local password check is started
	   // before the fingerprint check.
	   if(mApp.isShowLocalPassword){
		   mApp.startPwdCheckActivity(this);
	   }
	   if(mApp.isShowFingerPassword){
		   mApp.startFingerCheckActivity(this);
	   }
   }

   private void release(){
		releaseImg();
		releaseVariable();
	}

   /**
    * Empty hooks that subclasses override to drop images and other references when the activity is
    * destroyed.
    */
   protected  void releaseImg(){

   }

   protected  void releaseVariable(){

   }

	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults, such as a font scale of 1, so resource
		// lookups ignore those system settings; any failure is printed and the Resources are
		// returned as they were.
		Resources res = super.getResources();
		try {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();// 重置
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}catch (Exception e){
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Bugtags.onResume(this);
		// Recolored on every resume so a theme change made elsewhere shows when the user returns.
		setThemeTitle();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Bugtags.onPause(this);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

	public void showTopErrorToast(String title, String content, int height) {
		// popupWindowUtil is created in onCreate, so both toast methods work only after it.
		popupWindowUtil.showTopErrorPop(title, content, height);
	}

	public void showTopCorrectToast(String content, int height) {
		popupWindowUtil.showTopCorrectPop(content, height);
	}

	/**
	 * 设置标题背景色
	 */
	protected  void setThemeTitle( ){
		// Layouts without a title_layout view are left alone.
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title_layout);
		if(title == null){
			return;
		}
		ThemeModel model = com.milaRio.theme.ThemeManager.getInstance().getCurrentTheme();
		// The theme color is used only when a user is logged in (positive id) and the current
		// theme exists, has a positive version and is completed. Otherwise the default title color
		// applies. Color.parseColor throws on a malformed theme color string.
		if(mApp.getUser_id() > 0 && model != null && model.getVersion() > 0 && model.isCompleted()){
			title.setBackgroundColor(Color.parseColor(model.getMainPageTitleBackground()));
		}else {
			title.setBackgroundColor(getResources().getColor(R.color.title_background_color));
		}
	}

	/**
	 * Same rule as setThemeTitle, but returns the color instead of applying it.
	 */
	protected int getThemeTitleBackgroundColor(){
		ThemeModel model = com.milaRio.theme.ThemeManager.getInstance().getCurrentTheme();
		if(mApp.getUser_id() > 0 && model != null && model.getVersion() > 0 && model.isCompleted()){
			return Color.parseColor(model.getMainPageTitleBackground());
		}else {
			return getResources().getColor(R.color.title_background_color);
		}
	}

	protected void setButtonBg(Button button){
		if(button == null){
			return;
		}
		ThemeModel model = com.milaRio.theme.ThemeManager.getInstance().getCurrentTheme();

		if(mApp.getUser_id() > 0 && model != null && model.getVersion() > 0 && model.isCompleted()){
			int radius = getResources().getDimensionPixelOffset(R.dimen.button_radius);
			String color =  model.getMainPageTitleBackground();
			int baseColor = Color.parseColor(color);
			// Builds a half-transparent pressed color by prefixing alpha 80 hex (128 of 255) to
			// the theme color without its '#': "#3366FF" gives "#803366FF". This expects the theme
			// color in #RRGGBB form.
			int pressColor = Color.parseColor("#80" + color.substring(1,color.length()));
			int disableColor = getResources().getColor(R.color.button_background_disable);

			GradientDrawable baseGradient = DrawableUtils.createGradientDrawableForColorInt(radius,baseColor,baseColor,0);
			GradientDrawable pressGradient = DrawableUtils.createGradientDrawableForColorInt(radius,pressColor,pressColor,0);
			GradientDrawable disableGradient = DrawableUtils.createGradientDrawableForColorInt(radius,disableColor,disableColor,0);

			// All three shapes share the button radius and are passed in base, pressed, disabled
			// order.
			StateListDrawable stateListDrawable =  DrawableUtils.createStateListDrawable(baseGradient,pressGradient,disableGradient);
			button.setBackgroundDrawable(stateListDrawable);
		}else{
			// Default selector used when no theme qualifies or no user is logged in.
			button.setBackgroundResource(R.drawable.button_background_blue_selector);
		}
	}

}
