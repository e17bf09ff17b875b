package com.milaRio.fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.UpdateChildrenHeight;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.adapter.DynPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.DBHelper;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.sport.SamsungSynPedometerService;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StringUtils;
import com.milaRio.utils.ThirdJump;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.common.PedometerCircle;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dialog.WeightRecordDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {

	private ElneriaApplication app;

	private DynPagerAdapter dynPagerAdapter;

	private DynamicFragmentModel model;
	public PopwindowUtils popwindowUtils;


	private ArrayList<View> mToolViews;

	private Context mContext;


	private SimpleDraweeView dyn_doctor;
	private SimpleDraweeView dyn_bigtip_bg;


	private DialogFactory dialog;


	private void handlerLoginOut() {
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"role_analyze_habit");
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"role_trend_habit");

		// Without an application, current role or main role there is nothing to upload. The
		// service is stopped, and if a current role exists its stored files are cleared right
		// away.
		if (app == null || app.getCurrentRole() == null
				|| app.getMainRole() == null) {
			StatisticsManager.statistics(app, 20200, 20210, 11, "");
			stopService();
			String lastLogin = "";
			if (app != null && app.getCurrentRole() != null) {
				// Phone number is preferred over email as the name kept for the next login. If
				// both are empty, an empty name is kept.
				if (!app.getCurrentUser().getPhone_no().equals("")) {
					lastLogin = app.getCurrentUser().getPhone_no();
				} else if (!app.getCurrentUser().getEmail().equals("")) {
					lastLogin = app.getCurrentUser().getEmail();
				}
				clearConfigFile(lastLogin);
			}
			return;
		}

		app.clearMapData();

		DynamicDataChange.getInstance().notifyDataChange(
				new Integer(46));

		// Only the main role uploads before leaving. With no network, the method returns after the
		// toast, with map data already cleared and the change already broadcast.
		if (app.getCurrentRole().getRole_id() == app.getMainRole().getRole_id()) { // 主账号退出
			if (!HttpUtils.isNetworkConnected(getFinalActivity())) {
				ElneriaToast.showToast(getFinalActivity(),
						getString(R.string.network_fail)); // 网络连接异常
				return;
			}
			showLoading();
			// The upload reports back through mhandler. The loading shown above is dismissed in
			// MyHandler on any message.
			new UpLoadMixData(getFinalActivity(), mhandler).start(app
					.getMainRole().getRole_id(), app.getUser_id());
		}
	}

	public void loginOut() { // 退出登录
		RequestEntity re = new RequestEntity("user_logout", "5.1");
		re.setMethodJava("account/logout");
		re.addParam("user_id",
				((ElneriaApplication) getFinalActivity().getApplication())
						.getUser_id());
		HttpUtils.getJson(getFinalActivity(), re, httpHandler);
	}

	/**
	 * 清除配置文件
	 *
	 * @param last_login
	 */
	private void clearConfigFile(String last_login) {

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"user-Info");

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"NEW_WEIGHTING_RECORD");

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"is_download_complete");

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"is_download_step");

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"main_fragment");
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"local_match_assign_notify_type");

		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"bind_phone_jump");
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"bind_phone_jump_settings");
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"bind_phone_jump_time");
		SharedPreferenceUtils.clearFile(getFinalActivity(),
				"force_bind_phone");

		TokenSharedPreferenceUtils.clearBaidu(mContext);
		TokenSharedPreferenceUtils.clearBaidu(getActivity());

		// This runs after user-Info is cleared, so the last login name is what remains for the
		// login screen.
		SharedPreferenceUtils.putValue(getFinalActivity(),
				"userName",
				"userName", last_login);

		SharedPreferenceUtils.savePsd(getFinalActivity(), "");// 退出清除保存的密码

		SharedPreferenceUtils.saveIsFromQQ(getFinalActivity(), false);

		// Clearing the database runs off the main thread. The login screen opens and the
		// application exits only after that finishes, in onPostExecute.
		AsyncTask<Void, Void, String> mClear = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				DBHelper.clearDb(getFinalActivity());

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				dissMissLoading();
				// 退出成功
				Intent intent = new Intent(getFinalActivity(),
						LoginActivity.class);
				startActivity(intent);
				getFinalActivity().finish();
				app.exit();
			};
		};
		mClear.execute();
	}

	/**
	 *
	 * 停止后台服务.
	 */
	private void stopService() {
		Intent i = new Intent(getFinalActivity(),
				SamsungSynPedometerService.class);
		// Notifications are cancelled together with the pedometer service.
		getFinalActivity().stopService(i);
		((NotificationManager) getFinalActivity().getSystemService(
				Context.NOTIFICATION_SERVICE)).cancelAll();
	}




	private void resetBigtag() {
		try {
			// Image views may only be changed on the main thread. Exceptions from a detached
			// fragment are caught here.
			getFinalActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An empty URI clears whatever image was shown before.
					Uri uri = Uri.parse("");
					if (dyn_doctor != null) {
						dyn_doctor.setImageURI(uri);
					}

					Uri uri2 = Uri.parse("");
					if (dyn_bigtip_bg != null) {
						dyn_bigtip_bg.setImageURI(uri2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}






	private String createThirdUri(JSONArray jsonArray, BodyIndexEntity body) {
		StringBuffer sb = new StringBuffer("");
		// Missing input gives an empty string rather than a bare schema.
		if (body == null || jsonArray == null) {
			return sb.toString();
		}
		try {
			// Both parts are added in one call, so a JSONException from a later getInt still
			// leaves the schema and "?" in the result.
			sb.append(
					ThirdJump.getInstance(getFinalActivity()).getClientSchema())
					.append("?");

			// The array has one slot per requested code. A slot whose code is not 1 to 11 stays
			// null and is passed to spliteStrArray as null.
			String[] str = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.getInt(i) == 1) {
					str[i] = "weight=" + body.getWeight();
				} else if (jsonArray.getInt(i) == 2) {
					str[i] = "body_fat_race=" + body.getBody_fat();
				} else if (jsonArray.getInt(i) == 3) {
					str[i] = "muscle_rate=" + body.getMuscle_race();
				} else if (jsonArray.getInt(i) == 4) {
					str[i] = "water_rate=" + body.getWater_race();
				} else if (jsonArray.getInt(i) == 5) {
					str[i] = "protein_race=" + body.getProtein_race();
				} else if (jsonArray.getInt(i) == 6) {
					str[i] = "bone_mass=" + body.getBone_mass();
				} else if (jsonArray.getInt(i) == 7) {
					// bmr and visceral fat level are truncated to whole numbers. The other values
					// are sent as their getters return them.
					str[i] = "bmr=" + (int) body.getBmr();
				} else if (jsonArray.getInt(i) == 8) {
					str[i] = "bmi=" + body.getBmi();
				} else if (jsonArray.getInt(i) == 9) {
					str[i] = "viseral_fat_level=" + (int) body.getInfat();
				} else if (jsonArray.getInt(i) == 10) {

					// Only the first entry of the score list is sent, truncated to an int.
					str[i] = "body_score="
							+ (int) ReportDirect.getScoreList(app.getCurrentRole(), body)[0];
				} else if (jsonArray.getInt(i) == 11) {
					str[i] = "timestamp=" + body.getTime();
				}
			}

			sb.append(StringUtils.spliteStrArray(str, "&"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	private String toolAnalyseInfo;
	private String toolAnalyseTitleStr;
	private int adviseStep;
	private View tool_pedometer;
	private PedometerCircle toolPedometerCircle;
	private LinearLayout stepLayout;
	private TextView toolCurrentStep;
	private TextView toolGoalStep;
	private TextView toolAnalyseTitle;
	private LinearLayout dyn_dot_ll;
	private View dots[];
	private ViewPager dyn_viewpager;


	// type 1 显示计步数据，否则显示建议步数
	private void disposeStepByType(int type, JSONObject object) {
		// Any missing key ends the update at that point. Views set before the failure keep their
		// new values.
		try {
			if (type == 1) {
				if (stepLayout != null) {
					stepLayout.setVisibility(View.VISIBLE);
				}
				if (toolCurrentStep != null) {
					toolCurrentStep.setText(String.valueOf(object.getInt("totalStep")));
				}
				if (toolGoalStep != null) {
					toolGoalStep.setText(String.valueOf(object.getInt("goalStep")));
				}
				if (toolAnalyseTitle != null) {
					toolAnalyseTitle.setText(object.getString("title"));
				}
				// Detail and title are kept in fields, and detail also in the application, so they
				// can be read after this view update.
				toolAnalyseInfo = object.getString("detail");
				toolAnalyseTitleStr = object.getString("title");
				if (app != null) {
					app.setToolAnalyseInfo(toolAnalyseInfo);
				}
				if (toolPedometerCircle != null) {
					// Progress is the ratio of total to goal steps. For example, 5000 of 8000
					// gives 0.625.
					toolPedometerCircle.setProgress((float) object.getInt("totalStep") / object.getInt("goalStep"));
				}
			} else {
				if (stepLayout != null) {
					stepLayout.setVisibility(View.GONE);
				}
				if (toolPedometerCircle != null) {
					toolPedometerCircle.setProgress((float) object.getInt("totalStep") / object.getInt("goalStep"));
				}
				if (toolAnalyseTitle != null) {
					toolAnalyseTitle.setText(object.getString("adviseWord"));
				}
				// The advised step count is stored only when type is not 1, so the field keeps its
				// last value otherwise.
				adviseStep = object.getInt("adviseStep");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 超过60天未称重时提示
	private void disposeLongTimeWeigh(Context context, long timestamp) {
		// A main role with no phone number is skipped while the stored bind_phone_jump flag is
		// false.
		if (android.text.TextUtils.isEmpty(app.getCurrentUser().getPhone_no())
				&& app.getCurrentRole().getRole_id() == app.getMainRoleId()
				&& !(Boolean) SharedPreferenceUtils.getValue(getActivity(), "bind_phone_jump", "bind_phone_jump",
				Boolean.class)) {
			return;
		}
		Long lastTip = 0L;
		// Only a weighing between the given timestamp and now is considered. With none found, no
		// tip is shown and nothing is stored.
		BodyIndexEntity body = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context, timestamp,
				System.currentTimeMillis());
		if (body != null) {
			lastTip = (Long) SharedPreferenceUtils.getValue(mContext, "long_time_weigh",
					"long_time_weigh_key_" + app.getCurrentRole().getRole_id(), Long.class);
			// The later of the last weighing and the last time this tip was shown counts as the
			// start. This keeps the tip from repeating every visit once 60 days have passed. For
			// example, a weighing 70 days ago and a tip 10 days ago give 10 days, so no tip.
			long lastTime = body.getTime() > lastTip.longValue() ? body.getTime() : lastTip.longValue();
			if (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), lastTime) >= 60L) {
				// Storing the current time per role restarts the 60-day count for that role only.
				// Other roles keep their own key.
				SharedPreferenceUtils.putValue(getContext(), "long_time_weigh",
						"long_time_weigh_key_" + app.getCurrentRole().getRole_id(),
						Long.valueOf(System.currentTimeMillis()));
				DynTipUtils.getInstance().getTips(getActivity(), 9);
			}
		}
	}

	public void getToolBurn() {
		// Challenge state is fetched only for users whose vip type is 6.
		if (model != null && app.getCurrentUser().getVipType() == 6) {
			model.getChallengeState();
		}
	}

	public void getForceBindPhoneTag() {
		if (model != null) {
			model.getForceBindPhoneState();
		}
	}

	class ScreenShareClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StatisticsManager.statistics(app, 31700, 31702, 4, "");
			// The popup is dismissed before the screenshot is taken.
			screenShotPopWin.dismiss();

			elneriaShareThread mScreenShareThread = new elneriaShareThread(getFinalActivity(), mhandler, getElneriaLoading());
			mScreenShareThread.screenShotShare(screenPath,
					screenShotTopLayout, screenShotLayout);
		}
	}

	private PopupWindow screenShotPopWin;

	private RelativeLayout screenShotLayout;
	private LinearLayout screenShotTopLayout;
	private String screenPath;

	/**
	 * A weak reference lets the fragment be collected while messages are still queued. Messages
	 * arriving after that are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<DynamicFragment> ref;

		MyHandler(DynamicFragment activity) {
			ref = new WeakReference<DynamicFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ref == null || ref.get() == null) {
				return;
			}
			// Loading is dismissed for every message, including ones with no case below.
			ref.get().dissMissLoading();
			switch (msg.what) {
				case 4118:
					ref.get().goWeigh();
					break;

				case 4119:
					ref.get().showGetDeviceListFailedDialog();
					break;

				default:
					break;
			}
		}
	}

	private void showGetDeviceListFailedDialog() {
		SpannableString describe = new SpannableString("");

		dialog = new DialogFactory(mContext);
		dialog.createModelTitleOneButton(R.layout.dialog_model_title_one_button,
				getString(R.string.get_device_list_remind), describe, getString(R.string.i_know));
		dialog.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	private void showGoodDialog() {

	}

	private void judgeShowBabyAgeThreeNotify() {//判断给宝宝过3岁提示
		final RoleEntity currentRole = app.getCurrentRole();
		// Only for a role with virtual value 2, aged 3 or more, with no positive weight today, and
		// not yet notified under that role's key.
		if (currentRole.getVirtual() == 2 && currentRole.getRealAge()>=3 && (app.getTodayBody() == null || app.getTodayBody().getWeight() <= 0) &&
				!(boolean) SharedPreferenceUtils.getValue(getActivity(), "baby_three_age_notify", "baby_three_age_notify" + currentRole.getRole_id(), Boolean.class)) {
			popwindowUtils.showBabyThreeAgeNotify(new PopwindowUtils.HandlerListener() {
				@Override
				public void confirm() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), UpdateChildrenHeight.class);
					intent.putExtra("role_id", currentRole.getRole_id());
					intent.putExtra("height", currentRole.getHeight());
					// This flag tells UpdateChildrenHeight that it was opened from the age-three
					// notice.
					intent.putExtra("babyThreeNotify", true);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
				}
			});
		}
	}

	public void remotePedometerTools(){//移除计步工具页
		// The list the pager uses is changed in place, and a new adapter is set so the pager shows
		// the shorter list.
		mToolViews.remove(tool_pedometer);
		dyn_dot_ll.removeAllViews();
		dynPagerAdapter = new DynPagerAdapter(mToolViews);
		dyn_viewpager.setAdapter(dynPagerAdapter);
		//绘制圆点
		int dotsize = ModUtils.dip2px(getContext(), 4);
		// Half of 5dp on each side gives about 5dp between neighbouring dots.
		int dotmargin = ModUtils.dip2px(getContext(), 5) / 2;
		int count = mToolViews.size();
		// Dots are rebuilt to match the remaining page count. Only the first is enabled, marking
		// page 0.
		dots = new View[count];
		for(int i = 0; i < count; i++){
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.selector_dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotsize, dotsize);
			params.setMargins(dotmargin, 0, dotmargin, 0);
			dot.setLayoutParams(params);
			dot.setEnabled(false);
			dots[i] = dot;
			dyn_dot_ll.addView(dot);
		}
		dots[0].setEnabled(true);
	}

}
