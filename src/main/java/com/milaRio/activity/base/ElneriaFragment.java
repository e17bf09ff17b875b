/*
 * Base fragment that gives subclasses a non-cancelable loading dialog, theme-colored buttons and
 * language-specific strings. It keeps the activity from onAttach as a fallback for getActivity and
 * builds the dialog once in onCreate. In onDestroyView it runs the release hooks and hides a
 * showing dialog, leaving the dialog itself for reuse if the view is created again.
 */
package com.milaRio.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milaRio.R;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.ModUtils;

/**
 * Fragment基类
 */
public class ElneriaFragment extends Fragment {
	/**
	 * Saved in onAttach so getFinalActivity can still return an activity when getActivity gives
	 * null.
	 */
	private Activity activity;
	protected Dialog loadingDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate follows onAttach, so the saved activity is already available to crateLoading.
		crateLoading();
	}
	protected void crateLoading() {
        LayoutInflater inflater = LayoutInflater.from(getFinalActivity());
		View loadingView = inflater.inflate(R.layout.loading, null);
		LinearLayout layout = (LinearLayout) loadingView
				.findViewById(R.id.dialog_view);
		ImageView loadingImageView = (ImageView) loadingView.findViewById(R.id.loadingImageView);
		AnimationDrawable spinner = (AnimationDrawable) loadingImageView
				.getBackground();
		spinner.start();

		loadingDialog = new Dialog(getActivity(), R.style.ElneriaLoadingDialog);
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ModUtils.dip2px(getFinalActivity(), 250.0F), ModUtils.dip2px(getFinalActivity(), 80.0F)));
	}
	protected Dialog getElneriaLoading() {
		return loadingDialog;
	}
	
	protected void dissMissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showLoading() {
		// No null check, so this is valid only after onCreate has built the dialog.
		loadingDialog.show();
	}

	@Override
	public void onDestroyView() {
		// Subclass hooks run before the dialog is hidden and before the view is torn down.
		releaseImg();
		releaseVariable();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

	protected  void releaseImg(){
	}

	protected  void releaseVariable(){

	}

	public Activity getFinalActivity() {
		Activity mActivity = getActivity();
		// Prefers the live activity and falls back to the one captured at attach.
		return mActivity == null ? activity : mActivity;
	}

	protected void setButtonBg(Button button){
		if(button == null){
			return;
		}
		ThemeModel model = ThemeManager.getInstance().getCurrentTheme();

		// This shows the theme color even with no logged-in user, unlike
		// ElneriaActivity.setButtonBg.
		if(model != null && model.getVersion() > 0 && model.isCompleted()){
			int radius = getResources().getDimensionPixelOffset(R.dimen.button_radius);
			String color =  model.getMainPageTitleBackground();
			int baseColor = Color.parseColor(color);
			// Alpha 80 hex (128 of 255) is prefixed to the color without its '#', so "#3366FF"
			// becomes "#803366FF"; this expects a #RRGGBB value.
			int pressColor = Color.parseColor("#80" + color.substring(1,color.length()));
			int disableColor = getResources().getColor(R.color.button_background_disable);

			GradientDrawable baseGradient = DrawableUtils.createGradientDrawableForColorInt(radius,baseColor,baseColor,0);
			GradientDrawable pressGradient = DrawableUtils.createGradientDrawableForColorInt(radius,pressColor,pressColor,0);
			GradientDrawable disableGradient = DrawableUtils.createGradientDrawableForColorInt(radius,disableColor,disableColor,0);

			StateListDrawable stateListDrawable =  DrawableUtils.createStateListDrawable(baseGradient,pressGradient,disableGradient);
			button.setBackgroundDrawable(stateListDrawable);
		}else{
			button.setBackgroundResource(R.drawable.button_background_blue_selector);
		}
	}

	/**
	 * 非英文语言下 获取string
	 */

	public String getString(int id, int language) {
		// Uses getContext(), so the fragment must be attached when this is called.
		return ModUtils.getString(getContext(), language, id);
	}
}
