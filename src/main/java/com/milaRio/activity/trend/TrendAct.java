/*
 * Shows a step trend (type 4) or a body-measurement trend (type 5), chosen by the "trendType"
 * intent extra. When online, a per-role download flag decides whether TrendController must fetch
 * data first; its result codes arrive on mHandler, which then swaps in the matching fragment.
 * Otherwise the fragment is shown at once. The share button runs elneriaShareThread over the
 * content container, which posts what 1 with an image path; mHandler then builds ShareToImageAct
 * extras from lastTrendType, which fragments can also update through IShare. Leaving the screen
 * sets result 7 when the body-measurement fragment reports changes.
 */
package com.milaRio.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragmentActivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.TrendController;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.elneriaShareThread;

public class TrendAct extends ElneriaFragmentActivity implements
		IShare, View.OnClickListener {

	private TextView mBackImageView;
	private TextView mTitleTextView;
	private TextView mShareTextView;
	/**
	 * Stays -1 until a fragment is committed; exit uses it to decide whether to check the
	 * measurement fragment for changes.
	 */
	private int currentContent = -1;
	private static final int CONTENT_IS_MEASURE = 0x00;
	private static final int CONTENT_IS_WALK = 0x01;
	private int trendType; // 从上一页跳转过来的按钮位置
	private boolean hasData = false; // 是否有数据

	private BaseController controller;
	private ElneriaApplication app;
	/**
	 * Chooses the share texts and extras in mHandler; initPages sets it from the intent and
	 * share() can overwrite it.
	 */
	private int lastTrendType = -1;
	/**
	 * Container holding the trend fragment; it becomes the captured body of the share image.
	 */
	private View content;
	private RelativeLayout share_top;
	private ViewGroup share_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_trend);
		app = (ElneriaApplication) getApplication();
		setTitle();
		// initEvents must follow setTitle, which looks up the buttons it wires; initController
		// must precede initPages, whose download paths use the controller.
		initEvents();
		initController();
		initPages();
	}

	@Override
	protected void setTitle() {
		mBackImageView = (TextView) findViewById(R.id.title_left);
		mTitleTextView = (TextView) findViewById(R.id.title_middle);
		ModUtils.setTypeface(this, mTitleTextView, "Regular.otf");
		mShareTextView = (TextView) findViewById(R.id.title_right);
		mBackImageView.setBackgroundResource(R.drawable.icon_back_black);

		mShareTextView.setBackgroundResource(R.drawable.icon_share_black);
		content = findViewById(R.id.content);
		// initShare runs here because it needs the content view and the share header and footer
		// from the inflated layout.
		initShare();
	}

	private void initShare() {
		share_top = (RelativeLayout) findViewById(R.id.share_top);
		share_bottom = (ViewGroup) findViewById(R.id.share_bottom);

		SimpleDraweeView head_iv = (SimpleDraweeView) findViewById(R.id.share_headimg);
		ElneriaApplication app = (ElneriaApplication) getApplication();
		RoleEntity role = app.getCurrentRole();
		ModUtils.initHeadImage(app, head_iv, role.getHead_portrait_url(), role.getSex());
		TextView share_name = (TextView) findViewById(R.id.share_name);
		TextView share_time = (TextView) findViewById(R.id.share_time);
		TextView share_celiang = (TextView) findViewById(R.id.share_celiang);
		String name = role.getRemote_user_id() > 0 ? role.getRemark_name()
				: role.getName();
		share_name.setText(name);
		String data = DateUtils.changeTimeStampToFormatTime(
				System.currentTimeMillis(), "M月d日 HH:mm");
		share_time.setText(data);
		share_celiang.setText(getString(R.string.share_bg_qushi));

	}

	@Override
	protected void initEvents() {
		mBackImageView.setOnClickListener(this);
		mShareTextView.setOnClickListener(this);
	}

	@Override
	protected void initController() { // 当前Activity的控制器
		// mHandler is a field initializer, so it already exists when the controller receives it.
		controller = new TrendController(this, mHandler);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * 根据传递的类型初始化其他页面
	 */
	private void initPages() {
		// Missing or unknown values (default -1) leave the title unset and the container empty.
		trendType = getIntent().getIntExtra("trendType", -1);
		switch (trendType) {
		case 4:
			mTitleTextView.setText(R.string.trend_walk);
			lastTrendType = 4;
			initWalkTrendData();
			break;
		case 5:
			mTitleTextView.setText(R.string.trend_body_round);
			lastTrendType = 5;
			initBodyRoundTrendData();
			break;
		}
	}

	/**
	 * 根据当前趋势类型切换页面
	 */
	private void changePage() {
		switch (lastTrendType) {
		case 4:
			initWalkFragment();
			break;
		case 5:
			initBodyRoundFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the thread that created the activity, so the fragment transactions below happen on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// The loading dialog is dismissed for every message, including download results and
			// share results.
			dissMissLoading();
			switch (what) {
			// Codes 4111 and 4109 build their fragment directly; 4107 and 4108 defer to
			// changePage, which picks the fragment from lastTrendType.
			case 4111:
				initWalkFragment();
				break;
			case 4109:
				initBodyRoundFragment();
				break;
			case 4107:
				changePage();
				break;
			case 4108:
				changePage();
				break;
			default:
				break;
			}
			// The share thread's result is handled outside the switch, so what 1 falls through the
			// default case there first.
			if (msg.what == 1) {
				String path = (String) msg.obj;
				String content = "";
				Intent intent = new Intent(TrendAct.this, ShareToImageAct.class);
				// 传递分享图片路径
				intent.putExtra("path", path);
				// Types 1 to 3 are never set by initPages and reach this switch only through
				// share(); they add no SHARECATEGORY extra.
				switch (lastTrendType) {
				case 1:
					// Comparing the current role id with the main role id picks the owner's
					// wording or the wording for another role.
					content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_weight)
							: getString(R.string.fenxiang_qushi_weight_role);
					intent.putExtra("shareType", "weightTrendShare");
					intent.putExtra("shareParentType", "weightTrend");
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("content", content);
					intent.putExtra("color", 1);
					break;
				case 2:
					content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_weight)
							: getString(R.string.fenxiang_qushi_weight_role);
					intent.putExtra("shareType", "fatTrendShare");
					intent.putExtra("shareParentType", "fatTrend");
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("content", content);
					intent.putExtra("color", 1);
					break;
				case 3:
					content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_mucle)
							: getString(R.string.fenxiang_qushi_mucle_role);
					intent.putExtra("shareType", "muscleTrendShare");
					intent.putExtra("shareParentType", "muscleTrend");
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("content", content);
					intent.putExtra("color", 1);
					break;
				case 4:
					content = getString(R.string.fenxiang_qushi_step);
					intent.putExtra("shareType", "stepTrendShare");
					intent.putExtra("shareParentType", "stepTrend");
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("content", content);
					intent.putExtra("color", 2);
					intent.putExtra(ShareToImageAct.SHARECATEGORY, 3);
					break;
				case 5:
					content = app.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_qushi_measure)
							: getString(R.string.fenxiang_qushi_measure_role);
					intent.putExtra("shareType", "bodyRoundTrendShare");
					intent.putExtra("shareParentType", "bodyRoundTrend");
					intent.putExtra("titel", getString(R.string.fenxiang_titel2));
					intent.putExtra("content", content);
					intent.putExtra("color", 3);
					intent.putExtra(ShareToImageAct.SHARECATEGORY, 6);
					break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
				dissMissLoading();
				// Re-enables the share button, which onClick made unclickable before starting the
				// share.
				if (mShareTextView != null) {
					mShareTextView.setVisibility(View.VISIBLE);
					mShareTextView.setClickable(true);
					mShareTextView.setEnabled(true);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化腰围、臀围、体脂率、腰臀比趋势图
	 */
	private void initBodyRoundFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		TrendBodyRoundFragment mTrendBodyRoundFragment = new TrendBodyRoundFragment();
		ft.replace(R.id.content, mTrendBodyRoundFragment,
				TrendBodyRoundFragment.class.getSimpleName());
		// commitAllowingStateLoss lets a download callback arriving after onSaveInstanceState
		// still swap fragments; the tag is what exit uses to find this fragment.
		ft.commitAllowingStateLoss();
		currentContent = CONTENT_IS_MEASURE;
	}

	/**
	 * 初始化步数趋势图
	 */
	private void initWalkFragment() {
		// The step chart is built only when the current role is the main role; for other roles the
		// container stays as it is.
		if (app.getRole_id() == app.getMainRole().getRole_id()) {
			TrendWalkFragment mTrendWalkFragment = new TrendWalkFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content, mTrendWalkFragment,
					TrendWalkFragment.class.getSimpleName());
			ft.commitAllowingStateLoss();
			currentContent = CONTENT_IS_WALK;
		}
	}

	/**
	 * 现获取网络数据，如有网络，从服务器更新数据，没有直接进行显示
	 */
	private void initBodyRoundTrendData() {
		if (NetWorkUtils.isNetworkConnected(this)) {
			if (controller != null) {
				SharedPreferences sp = getSharedPreferences(
						"is_download_complete",
						Context.MODE_PRIVATE);
				// The key carries the role id, for example "is_download_bodymeasure_complete12"
				// for role 12; only 0 skips the download, while the default -1 or any other value
				// triggers it.
				int result = sp.getInt(
						"is_download_bodymeasure_complete"
								+ app.getRole_id(), -1);
				if (result == 0) {
					initBodyRoundFragment();
				} else {
					((TrendController) controller).downloadBodyMeasure(
							TrendAct.this, app.getUser_id(), app.getRole_id());
				}
			} else {
				initBodyRoundFragment();
			}
		} else {
			initBodyRoundFragment();
		}
	}

	/**
	 * 现获取网络数据，如有网络，进行下载，没有直接进行显示
	 */
	private void initWalkTrendData() {
		if (NetWorkUtils.isNetworkConnected(this)) {
			if (controller != null) {
				// Flags live in the "is_download_step" preferences under the role id as a string
				// key; false starts a download with a loading dialog.
				boolean isDownLoad = (Boolean) SharedPreferenceUtils.getValue(
						this, "is_download_step", String
								.valueOf(app.getRole_id()), Boolean.class);
				if (!isDownLoad) {
					showLoading();
					((TrendController) controller).downloadStepSport(
							TrendAct.this, app.getUser_id(), app.getRole_id());
				} else {
					initWalkFragment();
				}
			} else {
				initWalkFragment();
			}
		} else {
			initWalkFragment();
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		if (currentContent == CONTENT_IS_MEASURE) {

			FragmentManager fm = getSupportFragmentManager();
			TrendBodyRoundFragment trenFragment = (TrendBodyRoundFragment) fm
					.findFragmentByTag(TrendBodyRoundFragment.class
							.getSimpleName());
			// A true isChange returns result code 7 to the caller before finishing.
			if (trenFragment.isChange())
				setResult(7, null);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 40000, 40400, 1, "");
			exit();
			break;
		case R.id.title_right:
			StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 40000, 40300, 1, "");
			// Taps within 500 ms of the previous one are ignored, so one image is built per burst
			// of taps.
			if (ModUtils.isFastDoubleClick(500)) {
				return;
			} else {
				if (mShareTextView != null) {
					// Disabled until mHandler has handled the share result.
					mShareTextView.setClickable(false);
				}
				elneriaShareThread shareThread = new elneriaShareThread(
						TrendAct.this, mHandler, getElneriaLoading());
				shareThread.shareNotOnThread(content, share_top, share_bottom, Color.parseColor("#2f2f57"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Types 1 to 3 share the weight message; a type outside 1 to 5 shows an empty string.
	 */
	private void shareNoDataToast(int lastTrendType) {
		String message = "";
		switch (lastTrendType) {
		case 1:
		case 2:
		case 3:
			message = getString(R.string.fenxiang_qushi_no_weight);
			break;
		case 4:
			message = getString(R.string.fenxiang_qushi_no_step);
			break;
		case 5:
			message = getString(R.string.fenxiang_qushi_no_body_round);
			break;
		}
		ElneriaToast.showToast(this, message);
	}

	@Override
	public void share(boolean hasData, int trendType) {
		// Fragments report whether they have data and which trend they show; lastTrendType then
		// drives the share extras.
		this.hasData = hasData;
		lastTrendType = trendType;
	}

	@Override
	public void share(boolean hasData, int trendType, boolean selectDate) {
	}

	@Override
	protected void releaseVariable() {
		app = null;
		mBackImageView = null;
		mTitleTextView = null;
		mShareTextView = null;
		dissMissLoading();
		((TrendController) controller).clearMessage();
		controller = null;
	}

}
