/*
 * Builds the walking trend screen, with onCreateView routed through the FragmentAspectj around
 * advice, which runs onCreateView_aroundBody0 via the closure class. That body inflates the layout
 * and loads the current role. It records in the static hasWeight whether weight data exists, sets
 * a three-day pedometer window and hands the body container to a WalkController of type 6. The
 * broadcast receiver registered there is unregistered in onDestroyView, so the two calls stay
 * paired per view, and onResume reports to the same aspect after its own work.
 */
package com.milaRio.activity.trend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WalkController;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TrendWalkFragment extends ElneriaFragment {

	/**
	 * Static join-point descriptors for onCreateView and onResume, filled once by ajc$preClinit
	 * from the static initializer before any instance can build a join point.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;

	private View mContentView;
	private LinearLayout mContainerLayout;
	private TrendGroup trendGroup;

	private ElneriaApplication app;
	/**当前骑行／跑步／步行 */
	private int currentWalkCheckId = -1;

	private TrendView trendView;
	private long currentTime;		//步行模块   当前时间缓存
	private RoleEntity mCurrentRole;

	private Activity activity;
	private boolean hasData = false;
	/**
	 * Static, so every instance shares it and the latest onCreateView decides its value.
	 */
	public static boolean hasWeight = true;

	static {
		ajc$preClinit();
	}

	// 埋点切面所需的连接点信息
	private static void ajc$preClinit() {
		Factory factory = new Factory("TrendWalkFragment.java", TrendWalkFragment.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.milaRio.activity.trend.TrendWalkFragment",
				"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
				"inflater:container:savedInstanceState", "", "android.view.View"), 94);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume", "com.milaRio.activity.trend.TrendWalkFragment", "", "", "",
				"void"), 137);
	}

	/**
	 * Falls back to the activity saved in onAttach when getActivity() returns null, so calls made
	 * after detaching, such as the unregister in onDestroyView, still get a context.
	 */
	@Override
	public Activity getFinalActivity() {
		Activity activity = getActivity();
		return activity == null ? this.activity : activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Only a TrendAct host becomes the share callback; with any other host the callback stays
		// null and is passed to WalkController as null.
		if (activity instanceof TrendAct) {
			this.callback = (IShare) activity;
		}
	}

	/**
	 * Packs the arguments and the join point into a closure and lets the aspect's around advice
	 * run the real body; anything thrown, checked or not, is rethrown unchanged through rethrow$.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
			FragmentAspectj aspectj = FragmentAspectj.aspectOf();
			Object[] state = {this, inflater, container, savedInstanceState, point};
			return (View) aspectj.fragmentOnCreateViewMethod(new TrendWalkFragment$AjcClosure1(state)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final View onCreateView_aroundBody0(TrendWalkFragment fragment, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, JoinPoint point) {
		ElneriaLog.i("AAA","trend onCreateView");
		fragment.mContentView=inflater.inflate(R.layout.fragment_trend_layout, container,false);
		// app and mCurrentRole must be set before the weight query and before initData, which
		// reads app.getUser_id(); initViews must also come first, since initData hands
		// mContainerLayout to a new WalkController.
		fragment.app=AppUtil.getApp(fragment.getActivity());
		fragment.mCurrentRole=fragment.app.getCurrentRole();
		fragment.currentTime = System.currentTimeMillis();
		hasWeight = OperationDB_BodyIndexNew.selectStartTime(fragment.getFinalActivity(), fragment.mCurrentRole.getRole_id(), "weight", 5) > 0;
		fragment.initViews();

		fragment.initData(fragment.getActivity());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elneria.setting.change_goal_step");
		filter.addAction("com.elneria.setting.change_goal_weight");
		filter.addAction("com.elneria.setting.updateRoleMessage");
		// Registered on the host activity rather than the fragment, so onDestroyView must
		// unregister it from getFinalActivity().
		fragment.getFinalActivity().registerReceiver(fragment.mReceiver, filter);

		return fragment.mContentView;
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		mContainerLayout = (LinearLayout) mContentView
				.findViewById(R.id.body_container);

	}

	/**
	 * 初始化数据
	 *
	 * @param context
	 */

	private long pedometerDayStartTime;// 步数查询的开始时间
	private long pedometerDayEndTime;// 步数查询的结束时间
	/**
	 * The window ends at the time returned by setAndGetClosedStepTime when isClosedStep is false,
	 * otherwise now, and starts three days earlier; an end at 12:00 on the 10th gives a start at
	 * 12:00 on the 7th, and Calendar.add rolls across month boundaries.
	 */
	private void initData(Context context) {
		Calendar calendar = null;
		boolean isClosedStep = SharedPreferenceUtils.isClosedStep(context);
		if (!isClosedStep) {
			long closedStepTime = SharedPreferenceUtils.setAndGetClosedStepTime(context,
					true, 0L, app.getUser_id());
			calendar = DateUtils.getCalendar(closedStepTime);

		} else {
			calendar = Calendar.getInstance();
		}

		pedometerDayEndTime = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, -3);
		pedometerDayStartTime = calendar.getTimeInMillis();

		walkType = 6;
		refreshWalkTrendContent(4, walkType);
	}

	/**
	 * Sets the trend group's moving flag, when one exists, before super.onResume; the aspect is
	 * notified in the finally block even if super.onResume throws.
	 */
	@Override
	public void onResume() {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
			try {
				if (null != trendGroup) {
					trendGroup.setMovingFlag(true);
				}
				super.onResume();
			} finally {
				FragmentAspectj.aspectOf().onResumeMethod(point);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private int walkType = 6, selectPeriod = -1;

	private IShare callback;
	private void refreshWalkTrendContent(int period, int type) {
		new WalkController(getFinalActivity(), mContainerLayout, type, callback, 1);
	}
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.elneria.setting.change_goal_step".equals(action)) {

			}else if ("com.elneria.setting.change_goal_weight".equals(action)){

			}else if ("com.elneria.setting.updateRoleMessage".equals(action)) {

			}
		}
	};

	@Override
	public void onDestroyView() {
		ElneriaLog.i("AAA","trend onDestoryView");
		super.onDestroyView();
		getFinalActivity().unregisterReceiver(mReceiver);
	}

	@Override
	protected void releaseVariable() {
		try {
			mContentView=null;
			mContainerLayout = null;
			app=null;
			mCurrentRole=null;
			currentWalkCheckId = -1;
			selectPeriod = -1;
			super.releaseVariable();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 图表时间范围变化时的回调，当前为空实现
	 *
	 * @param startTimeStamp
	 * @param endTimeStamp
	 */
	public void changeTimeByChartView(long startTimeStamp, long endTimeStamp) {

	}

	/**
	 * The cast targets a type parameter erased at runtime, so any Throwable leaves unchanged; the
	 * RuntimeException return type only lets callers write throw rethrow$(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
