/*
 * Lets the user paint a mosaic over an image whose file path arrives in the launching intent's
 * "path" extra, then saves the result and returns the new file path to the caller. A MosaicView
 * does the drawing and undo/redo; this activity wires its last/next buttons, the four brush-size
 * radio buttons and the title-bar back and save actions to it. The view reports back through
 * state(), which enables or greys out the undo/redo buttons. Saving on Android M and later first
 * goes through a storage-permission check whose request code 7 is matched in
 * onRequestPermissionsResult.
 */
package com.milaRio.activity.mosaic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.mosaic.MosaicView;

public class MosaicActivity extends ElneriaActivity implements View.OnClickListener, MosaicView.HandleListener, RadioGroup.OnCheckedChangeListener {
	private MosaicView mosaicView;
	private RadioGroup paintSizeGroup;
	private ImageView lastBtn;
	private ImageView nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_share_mosaic);
		this.initData();
		this.setTitle();
		// initViews reads the intent and the layout, so it runs after setContentView; the hint
		// toast is shown last, once the views exist.
		this.initViews();
		showNotifyToast();
	}

	// 标题栏
	@Override
	protected void setTitle() {
		RelativeLayout v = (RelativeLayout) this.findViewById(R.id.title_layout);
		v.setBackgroundResource(R.color.title_background_color);
		TextView t = (TextView) this.findViewById(R.id.title_middle);
		t.setText(getString(R.string.fenxiang_mosaic_content));
		ModUtils.setTypeface(this,t,"Medium.otf");

		TextView left = (TextView) findViewById(R.id.title_left);
		left.setBackgroundResource(R.drawable.icon_back_black);
		left.setOnClickListener(this);
		TextView menuBt = (TextView) this.findViewById(R.id.title_right);
		menuBt.setText(R.string.button_save);
		menuBt.setOnClickListener(this);

	}

	@Override
	protected void initViews() {
		mosaicView = (MosaicView) findViewById(R.id.mosaic_view);
		mosaicView.setDrawingCacheEnabled(true);
		final String path = getIntent().getStringExtra("path");
		// The image is loaded only after the first layout pass, so the view has real width and
		// height to fit it into; removing the listener first keeps later layouts from reloading
		// the image.
		mosaicView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mosaicView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mosaicView.initImgByPath(path, MosaicActivity.this);
			}
		});

		lastBtn = (ImageView) findViewById(R.id.last);
		lastBtn.setOnClickListener(this);
		nextBtn = (ImageView) findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
		((RadioButton)findViewById(R.id.paint_size_level_three)).setChecked(true);
		paintSizeGroup = (RadioGroup) findViewById(R.id.paint_size_level);
		paintSizeGroup.setOnCheckedChangeListener(this);
	}


	private Toast notifyToast;
	private void showNotifyToast(){
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.mosaic_help_notify,null);
		notifyToast = new Toast(this);
		notifyToast.setView(toastRoot);
		notifyToast.setDuration(Toast.LENGTH_SHORT);
		// Y offset = title bar minimum height minus status bar height plus 5dp, which places the
		// hint just below the title bar.
		notifyToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,0,
				(int) (getResources().getDimension(R.dimen.title_lan_min_height) -getResources().getDimension(R.dimen.status_bar_height))+ ModUtils.dip2px(this,5));
		notifyToast.show();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initController() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.last:
				mosaicView.callbackLastState();
				break;
			case R.id.next:
				mosaicView.recoverNextState();
				break;
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				// With no edits there is nothing to write, so the screen closes without setting a
				// result.
				if (mosaicView.hasChange()){
					handlerPermission();
				}else {
					finish();
				}
				break;
			default:
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps the hint from staying on screen after the user leaves.
		if(notifyToast != null)
			notifyToast.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mosaicView != null){
			// The view is cleared and the field nulled in onDestroy, so nothing may use mosaicView
			// after this.
			mosaicView.clear();
			mosaicView = null;
		}
	}
	@Override
	public void state(boolean canClickLastBtn, boolean canClickNextBtn) {
		lastBtn.setClickable(canClickLastBtn);
		lastBtn.setBackgroundResource(canClickLastBtn ? R.drawable.icon_mosaic_last_selector : R.drawable.icon_mosaic_last_pressed);
		nextBtn.setClickable(canClickNextBtn);
		nextBtn.setBackgroundResource(canClickNextBtn ? R.drawable.icon_mosaic_next_selector : R.drawable.icon_mosaic_next_pressed);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Each level maps to a brush scale factor, from 0.5 at level one up to 1.25 at level four,
		// with 1.0 at level three.
		switch (checkedId){
			case R.id.paint_size_level_one:
				mosaicView.setBrushworkSize(0.5f);
				break;
			case R.id.paint_size_level_two:
				mosaicView.setBrushworkSize(0.75f);
				break;
			case R.id.paint_size_level_three:
				mosaicView.setBrushworkSize(1.0f);
				break;
			case R.id.paint_size_level_four:
				mosaicView.setBrushworkSize(1.25f);
				break;
		}
	}

	private void  handlerPermission(){
		// Runtime permission checks apply only from API 23; older versions get storage access at
		// install time, so they save directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			String [] permissions = new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			if(!PermissionUtil.checkPermissions(this,permissions)){
				PermissionUtil.requestPermissions(this,permissions,7);
			}else {
				save();
			}
		}else {
			save();
		}
	}
	/**
	 * Shows the loading indicator, records a statistics event, then captures and saves the view
	 * 100 ms later, posting to a Handler created on this thread.
	 */
	public void save() {
		showLoading();
		StatisticsManager.statistics(mApp, 31600, 31603, 1, "");
		final Intent intent = new Intent();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap nBitmap = mosaicView.createViewBitmap();

				// Every save uses the same file name, so a new save replaces the image from the
				// previous one.
				String path = ModUtils.saveFile(MosaicActivity.this, nBitmap,"123456789.png",false);
				// The result uses the same "path" key as the input extra, so the caller reads the
				// edited file the same way it passed the original.
				intent.putExtra("path", path);
				setResult(RESULT_OK,intent);
				dissMissLoading();
				finish();
			}
		},100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == 7){
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			} else {
				//判断用户是否未勾选不再提醒

				if(!ActivityCompat.shouldShowRequestPermissionRationale(MosaicActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					DialogFactory.showPermissionDialog(MosaicActivity.this,
							getString(R.string.permission_storage),Manifest.permission.WRITE_EXTERNAL_STORAGE,1,true);
				}
			}
		}

	}
}
