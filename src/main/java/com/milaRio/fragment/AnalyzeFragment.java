/*
 * Shows a weight and body-fat analysis report for the app's current role. onCreateView goes
 * through the analytics aspect to onCreateViewAroundBody, which inflates or reuses the cached
 * view, binds widgets, creates a TrendController that answers through mHandler, and starts
 * loading. Handler messages 5 and 6 trigger initData, 49 passes a TrendAnalysisEntity to changeUI,
 * which picks the no-data or data layout and fills texts and two trend charts, and 50 shows the
 * no-network state. The date range, period and role of the last shown report are kept in static
 * fields and reused by later requests from the date picker result and the period popup. After
 * onDestroyView the handler ignores every message until the next onCreateView.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.trend.DateSelectActivity;
import com.milaRio.adapter.TimeSlotdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.TrendController;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.DaysCount;
import com.milaRio.model.trend.TrendAnalysisEntity;
import com.milaRio.model.trend.TrendEntity;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendView;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AnalyzeFragment extends ElneriaFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code for DateSelectActivity; onActivityResult only reloads when the result carries
	 * this code.
	 */
	private static final int DATE_SELECT = 0x11;
	//埋点切面使用的连接点
	private static JoinPoint.StaticPart onResumeStaticPart;
	private static JoinPoint.StaticPart onCreateViewStaticPart;
	private static JoinPoint.StaticPart onClickStaticPart;
	/**
	 * Snapshot of the role taken in onCreateView; isNotRoleAnalyzeHabit compares its id with the
	 * static roleId to detect a role switch.
	 */
	private RoleEntity mCurrentRole;
	private TextView mAnalyzeTimeTextView, mWeightTypeTextView, mReportTextView, fatUnitText;
	private ImageView mHelpInfoImageView;
	private TextView mAnalyzeRemindInfoTextView, mAnalyzeInfoTextView, mAnalyzeTodayInfoTextView;
	private TextView mDataTextView, mDataTimeTextView;
	private TextView weightUnitText, no_data_false_text, no_network_btn;
	private TrendGroup mTrendGroupW, mTrendGroupF;
	private TrendView mTrendViewW, mTrendViewF;
	/**
	 * Inflated once and kept for later onCreateView calls; released in releaseVariable.
	 */
	private View mContentView;
	private ElneriaApplication app;
	/**
	 * Time of the last onCreateView, used as the "now" side when counting days since the stored
	 * analyze time.
	 */
	private long currentTime;

	private RelativeLayout mNoDataLayout, mHasDataLayout;
	private View chart_line, analyze_info_line;
	/**
	 * Static, so every instance shares them and they outlive the fragment; set by changeUI when
	 * data is shown or by the date picker result, then reused for later requests.
	 */
	private static long endTime, startTime, roleId;
	/**
	 * -1 until a response or popup choice sets it; refreshTimeSlotText only maps values 0 to 4 to
	 * a label.
	 */
	private int selectPeriod = -1;
	private DialogFactory dialogFactory;
	/**
	 * Set in onDestroyView and cleared in onCreateView; while true, mHandler drops every message.
	 */
	private boolean isDestory;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Told after each changeUI whether a report is shown, through share(hasData, 0).
	 */
	private IShare callback;

	/**
	 * Activity saved in onAttach so getFinalActivity still has one when getActivity() returns
	 * null.
	 */
	private Activity activity;
	private ScrollView sv;
	private ImageView imagNotNet;
	/**
	 * Built on demand in showPopUp and set back to null when dismissed, so each opening rebuilds
	 * it with the current period list.
	 */
	private PopupWindow popupWindow;
	/**
	 * Period options from the last response that carried them, filtered to entries with count
	 * above 1; feeds the popup adapter.
	 */
	private List<DaysCount> daysPeriod;
	private boolean hasData = false;

	static {
		// Builds the join point descriptions once, when the class is loaded, before any lifecycle
		// method needs them.
		initStaticParts();
	}

	/**
	 * Each static part names an executed method by modifier, name, declaring type, parameter types
	 * and names and return type; the aspects receive these through the join points made in
	 * onResume, onCreateView and onClick.
	 */
	private static void initStaticParts() {
		Factory factory = new Factory("AnalyzeFragment.java", AnalyzeFragment.class);
		onResumeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume", "com.milaRio.fragment.AnalyzeFragment", "", "", "", "void"),
				212);
		onCreateViewStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.AnalyzeFragment",
						"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
						"inflater:container:savedInstanceState", "", "android.view.View"), 219);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.AnalyzeFragment", "android.view.View",
						"v", "", "void"), 732);
	}

	public AnalyzeFragment(){
		// A retained fragment survives activity recreation, which is why mContentView and the
		// loaded data can be reused on the next onCreateView.
		setRetainInstance(true);
	}


	/**
	 * Prefers the live activity and falls back to the one stored in onAttach.
	 */
	@Override
	public Activity getFinalActivity(){
		Activity mActivity = getActivity();
		if(mActivity == null){
			return activity;
		}else{
			return mActivity;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	public void setCallback(IShare callback) {
		this.callback = callback;
	}

	@Override
	public void onPause() {
		ElneriaLog.i("elneria", "fenxi onPause");
		super.onPause();
	}

	/**
	 * The aspect is notified in a finally block so it runs even if super.onResume throws; any
	 * throwable is passed on unchanged through rethrow.
	 */
	@Override
	public void onResume() {
		try {
			JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
			try {
				ElneriaLog.i("elneria", "fenxi onResume");
				super.onResume();
			} finally {
				FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Holds the real onCreateView work; it is static and takes the fragment explicitly so the
	 * closure can call it. The order matters: views must be bound before initEvents sets
	 * listeners, and the controller must exist before initWeightTrendData, which does nothing
	 * while controller is null.
	 */
	static final View onCreateViewAroundBody(AnalyzeFragment fragment, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, JoinPoint joinPoint) {
		ElneriaLog.i("elneria", "fenxi onCreateView");
		if (fragment.mContentView == null) {
			fragment.mContentView = inflater.inflate(R.layout.analyze_fragment, container, false);
		}
		// A view can have only one parent, so the cached view is detached from the old container
		// before it is returned again; adding it while still attached would throw
		// IllegalStateException.
		ViewGroup root = (ViewGroup) fragment.mContentView.getParent();
		if (root != null) {
			root.removeView(fragment.mContentView);
		}
		fragment.app = AppUtil.getApp(fragment.getActivity());
		fragment.mCurrentRole = fragment.app.getCurrentRole();
		fragment.currentTime = System.currentTimeMillis();
		// Reopens the handler for messages after an earlier onDestroyView.
		fragment.isDestory = false;
		fragment.initViews();
		fragment.initEvents();
		fragment.initController();
		fragment.initWeightTrendData();
		return fragment.mContentView;
	}

	/**
	 * Packs this, the three arguments and the join point into a closure; the aspect's
	 * fragmentOnCreateViewMethod runs it and its result is returned as the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
					new Object[]{inflater, container, savedInstanceState});
			FragmentAspectj aspectj = FragmentAspectj.aspectOf();
			Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
			return (View) aspectj.fragmentOnCreateViewMethod(new AnalyzeFragment$AjcClosure1(state)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private boolean refreshNolatin(){
		LayoutInflater.from(getActivity()).inflate(R.layout.tread_default_no_data_layout, null);
			return NoLatinTips.isShowCreatePinBaoInTrend(app);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ElneriaLog.i("elneria", "fenxi onCreate");
	}

	/**
	 * Binds every widget from mContentView, sets fonts and type 0 on both trend groups and views,
	 * and writes the weight unit in parentheses; handler branches and refresh methods rely on
	 * these fields being set.
	 */
	private void initViews() {
		sv = (ScrollView) mContentView.findViewById(R.id.scrom);
		mNoDataLayout = (RelativeLayout) mContentView.findViewById(R.id.no_data_layout);

		mHasDataLayout = (RelativeLayout) mContentView.findViewById(R.id.has_data_layout);
		mAnalyzeTimeTextView = (TextView) mContentView.findViewById(R.id.analyze_time_text);
		no_data_false_text = (TextView) mContentView.findViewById(R.id.no_data_false_text);
		ModUtils.setTypeface(getContext(),mAnalyzeTimeTextView,"Regular.otf");
		imagNotNet = (ImageView) mContentView.findViewById(R.id.no_data_img);
		no_network_btn = (TextView) mContentView.findViewById(R.id.no_network_btn);
		mWeightTypeTextView = (TextView) mContentView.findViewById(R.id.analyze_remind_type_text);
		mAnalyzeRemindInfoTextView = (TextView) mContentView.findViewById(R.id.analyze_remind_info);
		ModUtils.setTypeface(getContext(),mAnalyzeRemindInfoTextView,"Regular.otf");
		mReportTextView = (TextView) mContentView.findViewById(R.id.report_time);
		ModUtils.setTypeface(getContext(),mReportTextView,"Medium.otf");
		mAnalyzeInfoTextView = (TextView) mContentView.findViewById(R.id.analyze_info);
		ModUtils.setTypeface(getContext(),mAnalyzeInfoTextView,"Medium.otf");
		mAnalyzeTodayInfoTextView = (TextView) mContentView.findViewById(R.id.analyze_today_info);
		chart_line = mContentView.findViewById(R.id.chart_line);
		analyze_info_line = mContentView.findViewById(R.id.analyze_info_line);
		weightUnitText = (TextView) mContentView.findViewById(R.id.weight_unit);
		String weight_unit = NumUtils.getWeightUnit(getFinalActivity());
		weightUnitText.setText("(" + weight_unit + ")");
		ModUtils.setTypeface(getContext(),weightUnitText,"Regular.otf");
		fatUnitText = (TextView) mContentView.findViewById(R.id.fat_unit);
		ModUtils.setTypeface(getContext(),fatUnitText,"Regular.otf");
		mDataTextView = (TextView) mContentView.findViewById(R.id.data_text);
		mDataTimeTextView = (TextView) mContentView.findViewById(R.id.data_time);
		mHelpInfoImageView = (ImageView) mContentView.findViewById(R.id.analyze_help_img);
		mTrendGroupW = (TrendGroup) mContentView.findViewById(R.id.weight);
		mTrendGroupW.setType(0);
		mTrendViewW = (TrendView) mContentView.findViewById(R.id.weighttrendview);
		mTrendViewW.setType(0);
		mTrendGroupF = (TrendGroup) mContentView.findViewById(R.id.fat);
		mTrendGroupF.setType(0);
		mTrendViewF = (TrendView) mContentView.findViewById(R.id.fattrendview);
		mTrendViewF.setType(0);

		initSwipeRefreshLayout();
	}

	/**
	 * The layout is configured but disabled, so the user cannot start a pull-to-refresh gesture.
	 */
	private void initSwipeRefreshLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipeLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.title_background_color);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressViewOffset(true, 0,100);
		swipeRefreshLayout.setDistanceToTriggerSync(100);
		swipeRefreshLayout.setProgressViewEndTarget(true, 100);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setEnabled(false);
	}

	/**
	 * No data is reloaded here; it only posts message 1024 after 1200 ms, which stops the spinner.
	 */
	@Override
	public void onRefresh() {
		mHandler.sendEmptyMessageDelayed(1024,1200);
	}


	private BaseController controller;

	/**
	 * Results from the controller come back as messages on mHandler.
	 */
	private void initController() {
		controller = new TrendController(getContext(), mHandler);
	}


	@Override
	protected void releaseImg(){
		super.releaseImg();
	}

	/**
	 * Clears the controller's pending messages before dropping references, then releases the four
	 * trend widgets and closes any dialog; after this changeUI returns early because mNoDataLayout
	 * is null, and initData returns because app is null.
	 */
	@Override
	protected void releaseVariable() {
		super.releaseVariable();
		((TrendController)controller).clearMessage();
		controller = null;
		mContentView = null;
		app = null;
		mNoDataLayout = null;
		mHasDataLayout = null;
		mAnalyzeTimeTextView = null;
		mWeightTypeTextView = null;
		mAnalyzeRemindInfoTextView = null;
		mReportTextView = null;
		mAnalyzeInfoTextView = null;
		mAnalyzeTodayInfoTextView = null;
		chart_line = null;
		analyze_info_line = null;
		mDataTextView = null;
		mDataTimeTextView = null;
		mHelpInfoImageView = null;
		weightUnitText = null;
		fatUnitText = null;
		if(mTrendGroupW !=null){
			mTrendGroupW.release();
		}
		mTrendGroupW =null;
		if(mTrendViewW !=null){
			mTrendViewW.release();
		}
		mTrendViewW = null;
		if(mTrendGroupF !=null){
			mTrendGroupF.release();
		}
		mTrendGroupF = null;
		if(mTrendViewF !=null){
			mTrendViewF.release();
		}
		mTrendViewF = null;
		if(mTrendViewW !=null){
			mTrendViewW.release();
		}
		mTrendViewW = null;
		mTrendGroupF = null;
		if(mTrendGroupF !=null){
			mTrendGroupF.release();
		}
		mTrendViewF = null;
		if(mTrendViewF !=null){
			mTrendViewF.release();
		}
		analysisData = null;
		sv = null;
		closeDialog();
	}

	/**
	 * All four views route to onClick, which switches on the view id.
	 */
	private void initEvents() {
		mDataTimeTextView.setOnClickListener(this);
		mHelpInfoImageView.setOnClickListener(this);
		mAnalyzeTimeTextView.setOnClickListener(this);
		no_network_btn.setOnClickListener(this);

	}

	/**
	 * Returns quietly when app is null, which is the case after releaseVariable.
	 */
	private void initData(Context context) {
		if(app == null){
			return;
		}
		// A true result requests the default report by role and user only; otherwise the saved
		// range and period are sent with "desc" order.
		if (isNotRoleAnalyzeHabit(context)) {
			((TrendController) controller).getAnalyzeData(app.getCurrentRole().getRole_id(),
					app.getUser_id());
		} else {
			((TrendController) controller).getAnalyzeData(app.getCurrentRole().getRole_id(),
					startTime, endTime, selectPeriod, "desc", app.getUser_id());
		}
	}

	/**
	 * Every branch first checks isDestory so late controller replies do not touch a destroyed
	 * view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(isDestory) {
				return;
			}
			switch (what) {
                // Both codes start the analysis request through initData.
                case 5:
                case 6:
                    initData(getFinalActivity());
                    break;
				// Successful reply: hides loading and passes the entity, possibly null, to
				// changeUI.
				case 49:
					dissMissLoading();
					TrendAnalysisEntity trendAnalysisEntity = (TrendAnalysisEntity) msg.obj;
					changeUI(trendAnalysisEntity, false);
					break;
				// Failure reply: shows the no-network image, the retry button and its text in
				// place of the report.
				case 50:
					dissMissLoading();
					imagNotNet.setBackgroundResource(R.drawable.no_network_img);
					no_network_btn.setVisibility(View.VISIBLE);
					if (mNoDataLayout != null) {
						mNoDataLayout.setVisibility(View.VISIBLE);
					}
					if (mHasDataLayout != null) {
						mHasDataLayout.setVisibility(View.GONE);
					}
					no_data_false_text.setText(R.string.no_network_content);
					break;
				// Sent by onRefresh after its delay.
				case 1024:
					swipeRefreshLayout.setRefreshing(false);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * trendentity存放的是最大最小的体重对象
	 * list存放的时间和体重，体脂信息
	 *
	 * @param trendAnalysisEntity
	 * @param isClick
	 */
	private void changeUI(TrendAnalysisEntity trendAnalysisEntity, boolean isClick) {
		// Saved before any check so onClick can tell whether data arrived. All three no-data paths
		// (null entity, no period list, all periods filtered out) show the same placeholder. If
		// the entity has no period list, daysPeriod keeps the previous one. Example: counts [1, 3,
		// 1] filter to one entry, so the data layout is shown.
		analysisData = trendAnalysisEntity;
		if (mNoDataLayout == null) {
			return;
		}
		if (trendAnalysisEntity == null) {
			imagNotNet.setBackgroundResource(R.drawable.analyze_default_no_data);
			no_network_btn.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mHasDataLayout.setVisibility(View.GONE);
			no_data_false_text.setText(R.string.no_data_str);
			hasData = false;
		} else {
            if (trendAnalysisEntity.getDaysCounts() != null) {
                daysPeriod = trendAnalysisEntity.getDaysCounts();
            }
			if(daysPeriod!=null && daysPeriod.size()>0){
				daysPeriod= filterData(daysPeriod);
				if(!daysPeriod.isEmpty()){
					mNoDataLayout.setVisibility(View.GONE);
					mHasDataLayout.setVisibility(View.VISIBLE);
					// These are stored in static fields so later popup, date picker and initData
					// requests reuse this range and period.
					startTime = trendAnalysisEntity.getStartTime();
					endTime = trendAnalysisEntity.getEndTime();
					selectPeriod = trendAnalysisEntity.getDaysPeriod();
					roleId = app.getCurrentRole().getRole_id();
					refreshUI(trendAnalysisEntity);
					NoLatinTips.initNolatinTip(getFinalActivity(),getView(),220003);
					hasData = true;
				} else {
					imagNotNet.setBackgroundResource(R.drawable.analyze_default_no_data);
					no_network_btn.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
					mHasDataLayout.setVisibility(View.GONE);
					no_data_false_text.setText(R.string.no_data_str);
					hasData = false;
				}
			}
			else{
				imagNotNet.setBackgroundResource(R.drawable.analyze_default_no_data);
				no_network_btn.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
				mHasDataLayout.setVisibility(View.GONE);
				no_data_false_text.setText(R.string.no_data_str);
				hasData = false;
			}
		}
		// Runs on every path, so the share button always follows hasData.
		refreshShareButton();
	}

	/**
	 * 判断是否距离上次查看报告的时间是不是一天
	 *
	 * @param context
	 * @return
	 */
	private boolean isNotRoleAnalyzeHabit(Context context) {
		// roleId stays 0 until a report was shown; then a role switch also forces the default
		// request. Otherwise it is true only when at least one day lies between currentTime and
		// the "time" value stored under "role_analyze_habit".
		if(roleId >0){
			if(mCurrentRole != null && mCurrentRole.getRole_id() != roleId){
				return true;
			}
			long role_analyze_time = (long)SharedPreferenceUtils.getValue(context, "role_analyze_habit", "time", Long.class);
			long days = DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(currentTime, role_analyze_time);
			if(days >0){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}

	private TrendAnalysisEntity analysisData = null;

	/**
	 * Positions 0 to 4 of backString fill five views; positions 1 to 4 treat the text "null" like
	 * a real null and hide the view. Position 0 is always shown, as empty text when null.
	 */
	private void refreshUI(TrendAnalysisEntity trendAnalysisEntity) {
		String[] backString = trendAnalysisEntity.getBackString();
		mAnalyzeTimeTextView.setText(trendAnalysisEntity.getTimeString());
		if (backString[0] != null) {
			mWeightTypeTextView.setText(backString[0]);
		} else {
			mWeightTypeTextView.setText("");
		}

		if (!"null".equals(backString[1]) && backString[1] != null) {
			mAnalyzeRemindInfoTextView.setText(backString[1]);
			mAnalyzeRemindInfoTextView.setVisibility(View.VISIBLE);
		} else {
			mAnalyzeRemindInfoTextView.setVisibility(View.GONE);
		}

		if (!"null".equals(backString[2]) && backString[2] != null) {
			mReportTextView.setText(backString[2]);
			// Sets the text again with the kg values coloured, replacing the plain text set just
			// before.
			replaceNumColor(mReportTextView, backString[2], "#A15A47");
			mReportTextView.setVisibility(View.VISIBLE);
		} else {
			mReportTextView.setVisibility(View.GONE);
		}

		if (!"null".equals(backString[3]) && backString[3] != null) {
			chart_line.setVisibility(View.VISIBLE);
			mAnalyzeInfoTextView.setVisibility(View.VISIBLE);
			// replaceNumColor sets the text itself, so no separate setText is needed here.
			replaceNumColor(mAnalyzeInfoTextView, backString[3], "#00BCD4");
		} else {
			mAnalyzeInfoTextView.setVisibility(View.GONE);
			chart_line.setVisibility(View.GONE);
		}

		if (!"null".equals(backString[4]) && backString[4] != null) {
			mAnalyzeTodayInfoTextView.setText(backString[4]);
			mAnalyzeTodayInfoTextView.setVisibility(View.VISIBLE);
			analyze_info_line.setVisibility(View.VISIBLE);
		} else {
			mAnalyzeTodayInfoTextView.setVisibility(View.GONE);
			analyze_info_line.setVisibility(View.GONE);
		}
		refreshTimeSlotText(mDataTimeTextView, R.string.measure_time, selectPeriod, false);
		refreshChartView(trendAnalysisEntity);
	}

	/**
	 * Builds one entity for weight and one for body fat; both take their max and min points from
	 * the same max and min body records, so the fat extremes come from the days of the weight
	 * extremes. The list is walked from last to first, so points are added in reverse of the
	 * response order.
	 */
	private void refreshChartView(TrendAnalysisEntity trendAnalysisEntity) {
		List<BodyIndexEntity> list = trendAnalysisEntity.getList();
		TrendEntity trendEntityW = new TrendEntity();
		//体重
		List<TrendValue> tredDataW = new ArrayList<>(1);
		trendEntityW.setTredData(tredDataW);
		//体重的最大值
		TrendValue maxWTrendValue = new TrendValue();
		maxWTrendValue.setValue(trendAnalysisEntity.getMaxBody().getWeight());
		maxWTrendValue.setLocal_time_index(trendAnalysisEntity.getMaxBody().getLocalTimeIndex());
		trendEntityW.setMaxTrend(maxWTrendValue);
		//体重的最小值
		TrendValue minWTrendValue = new TrendValue();
		minWTrendValue.setValue(trendAnalysisEntity.getMinBody().getWeight());
		minWTrendValue.setLocal_time_index(trendAnalysisEntity.getMinBody().getLocalTimeIndex());
		trendEntityW.setMinTrend(minWTrendValue);
		//体脂
		TrendEntity trendEntityF = new TrendEntity();
		List<TrendValue> tredDataF = new ArrayList<>(1);
		trendEntityF.setTredData(tredDataF);
		//体脂的最大值
		TrendValue maxFTrendValue = new TrendValue();
		maxFTrendValue.setValue(trendAnalysisEntity.getMaxBody().getBody_fat());
		maxFTrendValue.setLocal_time_index(trendAnalysisEntity.getMaxBody().getLocalTimeIndex());
		trendEntityF.setMaxTrend(maxFTrendValue);
		//体脂的最小值
		TrendValue minFTrendValue = new TrendValue();
		minFTrendValue.setValue(trendAnalysisEntity.getMinBody().getBody_fat());
		minFTrendValue.setLocal_time_index(trendAnalysisEntity.getMinBody().getLocalTimeIndex());
		trendEntityF.setMinTrend(minFTrendValue);
		for (int i = list.size() - 1; i > -1; i--) {
			BodyIndexEntity bodyIndexEntity = list.get(i);
			TrendValue trendVw = new TrendValue();
			TrendValue trendVF = new TrendValue();
			trendVw.setValue(bodyIndexEntity.getWeight());
			trendVw.setLocal_time_index(bodyIndexEntity.getLocalTimeIndex());
			tredDataW.add(trendVw);
			trendVF.setValue(bodyIndexEntity.getBody_fat());
			trendVF.setLocal_time_index(bodyIndexEntity.getLocalTimeIndex());
			tredDataF.add(trendVF);
		}
		mTrendGroupW.setMaxMinValues(trendEntityW);
		// The third argument is 1 for the weight chart and 2 for the fat chart.
		mTrendGroupW.setDate(mCurrentRole, trendEntityW, 1, selectPeriod, mTrendViewW);
		mTrendGroupF.setMaxMinValues(trendEntityF);
		mTrendGroupF.setDate(mCurrentRole, trendEntityF, 2, selectPeriod, mTrendViewF);
	}

	/**
	 * Returns a new list and leaves the input untouched. Example: counts [2, 1, 5] give a list of
	 * the entries with 2 and 5.
	 */
	private List<DaysCount> filterData(List<DaysCount> list){
		List<DaysCount> daysCounts = new ArrayList<>();
		for(DaysCount daysCount : list){
			if(daysCount.getCount()>1){
				daysCounts.add(daysCount);
			}
		}
		return daysCounts;
	}

	/**
	 * 高亮显示描述文字中的重量数值（如 XX.Xkg、XX kg）
	 */
	private void replaceNumColor(TextView textView, String str, String colorString) {

		// Each match is located with indexOf from start, and start moves past it, so repeated
		// equal values each get their own span. Example: in "lost 2kg, now 2kg" the spans cover 5
		// to 8 and 14 to 17.
		if (str == null) {
			return;
		}
		int start = 0;

		String patternString = "\\d+.\\d+kg|\\d+kg|\\d+.\\d+ kg|\\d+ kg";

		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(str);

		SpannableStringBuilder style = new SpannableStringBuilder(str);
		while (matcher.find()) {//登记数字在字符串中的位置并高亮处理
			String subStr = matcher.group(0);
			int number_start = str.indexOf(subStr, start);
			start = number_start + subStr.length();
			style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), number_start, number_start + subStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		textView.setText(style);
	}

	/**
	 * Does nothing when no callback was set.
	 */
	private void refreshShareButton() {
		if (null != callback) {
			callback.share(hasData, 0);
		}
	}

	/**
	 * The aspect is notified in finally, so it also runs when the data_time case returns early.
	 */
	@Override
	public void onClick(View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
			try {
				switch (view.getId()) {
					case R.id.no_network_btn:
						// The retry button repeats the full load, including the download check.
						initWeightTrendData();
						break;
					case R.id.data_time:
						if (analysisData == null) {
							return;
						}

						showPopUp(view, selectPeriod);
						break;
					case R.id.analyze_time_text:
						StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40130, 1, "");
						Intent intent = new Intent(getActivity(), DateSelectActivity.class);
						intent.putExtra("parentType", "analyze");
						intent.putExtra("type", "body_fat");
						// The chosen range returns through onActivityResult under DATE_SELECT.
						startActivityForResult(intent, DATE_SELECT);
						getActivity().overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
						break;
					case R.id.analyze_help_img:

						StatisticsManager.statistics((ElneriaApplication) getContext().getApplicationContext(), 40000, 40132, 1, "");
						Intent intent1 = new Intent(getFinalActivity(), CommonDialogAct.class);
						intent1.putExtra("type", 2);
						intent1.putExtra("title", getFinalActivity().getString(R.string.analyze_dialog_title));
						startActivity(intent1);
						break;
					default:
						break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Dismisses the dialog only when it is showing, then drops the reference either way.
	 */
	private void closeDialog() {
		if (dialogFactory != null && dialogFactory.isShowing()) {
			dialogFactory.dismiss();
		}
		dialogFactory = null;
	}

	/**
	 * 初始化PopupWindow
	 *
	 * @param view
	 * @param selectedPeriod 选中项
	 */
	private void showPopUp(View view, int selectedPeriod) {
		// Width spans from the left of mDataTextView to the right edge of the help icon, minus the
		// offset, plus one item height; example: icon x 900, width 60, data text x 100, offset 20,
		// item height 80 gives 920.
		ElneriaApplication elneriaApplication = (ElneriaApplication) getContext().getApplicationContext();
		StatisticsManager.statistics(elneriaApplication, 40000, 40131, 1, "");
		int[] location1 = new int[2];
		mHelpInfoImageView.getLocationOnScreen(location1);

		int[] location2 = new int[2];
		mDataTextView.getLocationOnScreen(location2);

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int offsetx = getResources().getDimensionPixelOffset(R.dimen.popup_offset);
		int itemHeight = getResources().getDimensionPixelOffset(R.dimen.timeslot_item_height);
		int[] screenSize = ScreenUtils.getScreenSize(getActivity());

		int width = (location1[0] - location2[0] - offsetx) + mHelpInfoImageView.getWidth() + itemHeight;
		if (popupWindow == null) {
			LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pop_time_frame_selector, null);
			// Tapping the popup's own background closes it.
			v.setOnClickListener(new View.OnClickListener() {
				private final JoinPoint.StaticPart clickStaticPart = createStaticPart();

				private JoinPoint.StaticPart createStaticPart() {
					Factory factory = new Factory("AnalyzeFragment.java", getClass());
					return factory.makeSJP("method-execution",
							factory.makeMethodSig("1", "onClick", "com.milaRio.fragment.AnalyzeFragment$2",
									"android.view.View", "v", "", "void"), 807);
				}

				@Override
				public void onClick(View v) {
					try {
						JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
						try {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						} finally {
							ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
						}
					} catch (Throwable throwable) {
						throw rethrow(throwable);
					}
				}
			});
			TextView textView = (TextView) v.findViewById(R.id.timeslot_info);
			// Highlights characters 4 and 5 of the label for the chosen period.
			refreshTimeSlotText(textView, R.string.timeslot_popup_bottom, selectedPeriod, true);
			ListView listView = (ListView) v.findViewById(R.id.listview);

			TimeSlotdapter adapter = new TimeSlotdapter(getActivity(), daysPeriod, selectPeriod);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private final JoinPoint.StaticPart itemClickStaticPart = createStaticPart();

				private JoinPoint.StaticPart createStaticPart() {
					Factory factory = new Factory("AnalyzeFragment.java", getClass());
					return factory.makeSJP("method-execution",
							factory.makeMethodSig("1", "onItemClick", "com.milaRio.fragment.AnalyzeFragment$3",
									"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "",
									"void"), 824);
				}

				// Choosing the current period only closes the popup. Otherwise selectPeriod
				// changes at once, and the request goes out with the saved range; if app is null,
				// no request is made and the popup stays open.
				@Override
				public void onItemClick(AdapterView<?> parent, View addressIcon, int position,
										long id) {
					try {
						JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this,
								new Object[]{parent, addressIcon, Conversions.intObject(position), Conversions.longObject(id)});
						try {
							DaysCount daysCount = (DaysCount) parent.getItemAtPosition(position);
							if (selectPeriod == daysCount.getTime_period()) {
								popupWindow.dismiss();
								return;
							}
							//初始化时间段的值
							selectPeriod = daysCount.getTime_period();
							if (app != null) {
								((TrendController) controller).getAnalyzeData(app.getCurrentRole().getRole_id(), startTime, endTime, selectPeriod, "desc", app.getUser_id());
								popupWindow.dismiss();
							}
						} finally {
							AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
						}
					} catch (Throwable throwable) {
						throw rethrow(throwable);
					}
				}
			});
			// A background drawable is set so touches outside the window can dismiss it.
			popupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}
		int x = 0;

		int y = 0;

		// Offsets are measured from the bottom right because of the gravity; example without a
		// smart bar: screen height 1920, view top 1000, view height 60, offset 20 give y = 1920 -
		// 1000 - 30 + 20 = 910.
		if (hasSmartBar()) {
			// Reads the platform's default action bar height by resource name from the system
			// resources.
			int actionBarHeightId = getResources().getSystem().getDimensionPixelSize(getResources().getSystem().getIdentifier("action_bar_default_height", "dimen", "android"));
			y = screenSize[1] - location[1] - actionBarHeightId - view.getHeight() / 2 + offsetx;
		} else {
			y = screenSize[1] - location[1] - view.getHeight() / 2 + offsetx;
		}
		popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.BOTTOM, x + offsetx, y);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Clearing the field makes the next showPopUp build a new window with current data.
			@Override
			public void onDismiss() {
				popupWindow = null;

			}
		});
	}

	/**
	 * Calls a static Build.hasSmartBar through reflection; where that method does not exist, the
	 * exception is caught and false is returned.
	 */
	private boolean hasSmartBar() {
		try {
			Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 刷新测量时段
	 *
	 * @param textView
	 * @param resId
	 * @param index    测量时段
	 */
	private void refreshTimeSlotText(TextView textView, int resId, int index, boolean isSelected) {
		// Indexes 0 to 4 pick one of five period names, which are formatted into resId. When
		// isSelected is true, characters 4 and 5 are coloured (the end index 6 is exclusive).
		SpannableString ss = null;
		switch (index) {
			case 0:
				ss = new SpannableString(getString(resId, getString(R.string.timeslot_str_1)));
				break;

			case 1:
				ss = new SpannableString(getString(resId, getString(R.string.timeslot_str_2)));
				break;

			case 2:
				ss = new SpannableString(getString(resId, getString(R.string.timeslot_str_3)));
				break;

			case 3:
				ss = new SpannableString(getString(resId, getString(R.string.timeslot_str_4)));
				break;

			case 4:
				ss = new SpannableString(getString(resId, getString(R.string.timeslot_str_5)));
				break;
		}
		if (isSelected) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#CF9979")), 4, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(ss);
	}

	/**
	 * Only an OK result from the date picker reloads the data and scrolls back to the top; the
	 * superclass is called in every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DATE_SELECT && resultCode == Activity.RESULT_OK) {
			refreshAnalyzeData(data);
			sv.scrollTo(0, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Missing extras become 0. The request passes -1 as the period instead of selectPeriod;
	 * changeUI later takes the period from the response.
	 */
	private void refreshAnalyzeData(Intent data) {
		if (data != null) {
			startTime = data.getLongExtra("startTime", 0);
			endTime = data.getLongExtra("endTime", 0);
			((TrendController) controller).getAnalyzeData(app.getCurrentRole().getRole_id(),
					startTime, endTime, -1, "desc", app.getUser_id());
		}
	}

	/**
	 * Shows loading first. If the per-role flag "is_download_complete" is false, it downloads
	 * weights through the controller; otherwise it requests the analysis at once. It does nothing
	 * before the controller exists.
	 */
	private void initWeightTrendData() {
		if (controller != null) {
			showLoading();
			boolean is_download = (boolean) SharedPreferenceUtils.getValue(getContext(), "is_download_complete", String.valueOf(app.getRole_id()), Boolean.class);
			if (!is_download) {
				((TrendController) controller).downloadWeight(getContext(), app.getUser_id(), app.getRole_id());
			} else {
				initData(getActivity());
			}
		}
	}

	/**
	 * The view itself stays in mContentView for reuse; only the flag blocks pending handler
	 * messages.
	 */
	@Override
	public void onDestroyView() {
		ElneriaLog.i("elneria", "fenxi onDestroyView");
		super.onDestroyView();
		isDestory = true;
	}

	//将切面抛出的异常原样抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked and erased, so any Throwable, checked or not,
		// propagates unwrapped. The RuntimeException return type only lets callers write "throw
		// rethrow(...)"; the method never returns.
		throw (T) thrown;
	}
}
