/*
 * Builds the step-count trend panel: the constructor inflates the walk trend layout into the
 * caller's container, loads pedometer data from TrendModelNew for one scale and draws it through
 * TrendGroup and TrendView. The scale is the int walkType, with 6 for day, 7 for week and 8 for
 * month. The radio buttons switch the scale by calling getWalkTrendData and then
 * refreshWalkTrendUIData, and that order matters because the first sets trendTypeString, which the
 * second reads. TrendGroup is registered with this object as its callback. When it passes an entry
 * to handlerWalkTopPopup, handleWalkInfo fills the bottom mileage, calorie and duration texts and
 * the top step texts. The current week, month, day numbers and the three-day window are captured
 * once, at construction, and after each refresh the IShare callback is told whether any sport data
 * exists.
 */
package com.milaRio.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.dynamic.PedometerDetails;
import com.milaRio.activity.trend.walk.WalkInfoActity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.callback.IShare;
import com.milaRio.callback.IUpdateDate;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.TrendModelNew;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.trend.TrendGroup;
import com.milaRio.widget.trend.TrendView;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WalkController implements IUpdateDate,View.OnClickListener {

	/**
	 * Last entry drawn by handleWalkInfo; it is compared by reference so the same entry is not
	 * redrawn twice in a row.
	 */
	PedometerDataEntity currentEntity;
	private final View trendDataLayout;
	private final RadioButton mWalkDayRBtn;
	private final RadioButton mWalkWeekRBtn;
	private final RadioButton mWalkMonthRBtn;
	private final LinearLayout mWalkDayLayout;
	private final LinearLayout mWalkWeekLayout;
	private final LinearLayout mWalkMonthLayout;

	private final TextView mDayAvgTextView;
	private final TextView mDayMaxTextView;
	private final TextView mDayDabiaoTextView;

	private final TextView mWeekAvgTextView;
	private final TextView mWeekMaxTextView;
	private final TextView mWeekSumTextView;
	private final TextView mWeekLeftTextView;
	private final TextView mWeekMidTextView;
	private final TextView mWeekRightTextView;

	private final TextView mMonthAvgTextView;
	private final TextView mMonthMaxTextView;
	private final TextView mMonthSumTextView;
	private final TextView mMonthLeftTextView;
	private final TextView mMonthMidTextView;
	private final TextView mMonthRightTextView;

	private final TrendGroup trendGroup;
    private final TrendView trendView;
    private final RelativeLayout llNotDayTop;
    private final RelativeLayout llDayTop;
    private final RelativeLayout llday ;
    private final RelativeLayout llday_zore ;
    private final TextView tvBu;
    private final ImageView nextImage;
    private final TextView tvDaBiaoTian;
    private final TextView tvKm1;
    private final TextView tvBu1;
    private final TextView tvbu_zore;

    /**
     * Formats mileage and step counts with at most one decimal and no grouping, e.g. 3.46 becomes
     * "3.5" and 3.0 becomes "3".
     */
    private final DecimalFormat format;

    private final int trend_white;
    private final int trend_walk_popup_black;
 
	private final int mLeftMargin;

	
	private final ElneriaApplication app;
	private final RoleEntity mCurrentRole;
	private final TrendModelNew trendMode;
	private Activity activity;
	/**
	 * Unit and label strings set by initUnitStyle; KM is fixed and the rest come from string
	 * resources, and getNoLayoutText appends them after the numbers.
	 */
	private String    KM;
	private String    DAKA;
	private String    SHI;
	private String    FEN;
	private String    RIJUN;
	private String    DABIAO;
	private String    BU;
	/**
	 * Sizes and colors applied only to the unit part of the spanned texts; top_dayunit_color is
	 * used for the day-scale step count and top_unit_color for week and month.
	 */
	private int top_unit_size;
	private int top_unit_color;
	private int top_dayunit_color;
	private int bottom_unit_size;
	private int bottom_unit_color;
	/**
	 * Column labels built by initStr; refreshBottomStr uses the current_* set for the week or
	 * month containing now and the cur_* set for earlier ones.
	 */
	private String week_left;
	private String week_mid;
	private String week_right;
	private String current_week_left;
	private String current_week_mid;
	private String current_week_right;
	private String cur_week_left;
	private String cur_week_mid;
	private String cur_week_right;
	private String month_left;
	private String month_mid;
	private String month_right;
	private String current_month_left;
	private String current_month_mid;
	private String current_month_right;
	private String cur_month_left;
	private String cur_month_mid;
	private String cur_month_right;



	/**
	 * Values meant for the fromWhere constructor argument, which is stored in fromWhere.
	 */
	public static final int FROM_TABTREND = 0;
	public static final int FROM_WALKTREND = 1;
	int fromWhere ;
	/**
	 * Active scale, matching the onClick cases; handlerWalkTopPopup passes it on so the bottom row
	 * that gets filled matches the visible scale.
	 */
	private  int walkType = 6;

	/**
	 * Snapshot of now taken once in initCurrentTime; setWalkInfoBottom uses it to tell the current
	 * week or month from past ones, and uses the day numbers as average divisors.
	 */
	private long currentWeek ;
	private long currentMonth ;
	private int dayOfWeek ;
	private int dayOfMonth ;

	/**
	 * Three-day window from initTime; it is the day-scale query range and the end point of the
	 * week and month ranges.
	 */
	private long pedometerDayStartTime;
	private long pedometerDayEndTime;
	/**
	 * Set by getWalkTrendData to "days", "week" or "moth" and read by refreshWalkTrendUIData for
	 * setMaxMinValues, so it describes whatever data was loaded most recently.
	 */
	private String trendTypeString;
	private long currentTimeMillis;


	/*
	 * 计步图表分享
	 */
	private final IShare callback;
	/**
	 * True when TrendModelNew returns a first sport record; reported to the share callback after
	 * every refresh.
	 */
	private boolean hasData;
	/**
	 * View id of the selected radio button; onClick compares against it so clicking the selected
	 * button again does not reload.
	 */
	private double currentWalkCheckId = R.id.left_rb;
	
	/**
	 * initStr, initCurrentTime and initTime run first because getWalkTrendData needs the model and
	 * the window times. Views are bound and styled before the inflated layout is added and the
	 * first refresh draws the constructor's trendType.
	 */
	public WalkController(Activity activity, LinearLayout layout , int trendType , IShare callback ,int fromWhere) {

		this.fromWhere = fromWhere;
		this.activity = activity;
		this.app = (ElneriaApplication)getActivity().getApplication();
		this.callback = callback;
		mCurrentRole = app.getCurrentRole();
		trendMode = new TrendModelNew(getActivity(), mCurrentRole.getRole_id());

		initStr();
		initCurrentTime();
		initTime();

		// Empties the container so that only this controller's layout is in it; the layout is
		// added back after setup.
		layout.removeAllViews();
		// Loads data before any view exists; this call also sets trendTypeString for the first
		// refresh.
		TrendPedometerEntiy trendPedometerEntiy = getWalkTrendData(getActivity(), trendType);
		trendDataLayout = LayoutInflater.from(getActivity()).inflate(R.layout.walk_tread_layout, null);

		mWalkDayRBtn = (RadioButton) trendDataLayout.findViewById(R.id.left_rb);
		mWalkWeekRBtn = (RadioButton) trendDataLayout.findViewById(R.id.mid_rb);
		mWalkMonthRBtn = (RadioButton) trendDataLayout.findViewById(R.id.right_rb);
		mWalkDayLayout = (LinearLayout) trendDataLayout.findViewById(R.id.walk_day_layout);
		mWalkWeekLayout = (LinearLayout) trendDataLayout.findViewById(R.id.walk_week_layout);
		mWalkMonthLayout = (LinearLayout) trendDataLayout.findViewById(R.id.walk_month_layout);
		mDayAvgTextView = (TextView) mWalkDayLayout.findViewById(R.id.left_text);
		mDayMaxTextView = (TextView) mWalkDayLayout.findViewById(R.id.mid_text);
		mDayDabiaoTextView = (TextView) mWalkDayLayout.findViewById(R.id.right_text);
		mWeekAvgTextView = (TextView) mWalkWeekLayout.findViewById(R.id.left_text);
		mWeekMaxTextView = (TextView) mWalkWeekLayout.findViewById(R.id.mid_text);
		mWeekSumTextView = (TextView) mWalkWeekLayout.findViewById(R.id.right_text);
		mWeekLeftTextView = (TextView) mWalkWeekLayout.findViewById(R.id.avg_week_text);
		mWeekMidTextView = (TextView) mWalkWeekLayout.findViewById(R.id.week_max_text);
		mWeekRightTextView = (TextView) mWalkWeekLayout.findViewById(R.id.walk_sum_text);
		mMonthAvgTextView = (TextView) mWalkMonthLayout.findViewById(R.id.left_text);
		mMonthMaxTextView = (TextView) mWalkMonthLayout.findViewById(R.id.mid_text);
		mMonthSumTextView = (TextView) mWalkMonthLayout.findViewById(R.id.right_text);
		mMonthLeftTextView = (TextView) mWalkMonthLayout.findViewById(R.id.avg_month_text);
		mMonthMidTextView = (TextView) mWalkMonthLayout.findViewById(R.id.month_max_text);
		mMonthRightTextView = (TextView) mWalkMonthLayout.findViewById(R.id.walk_sum_text);

		mWalkDayRBtn.setOnClickListener(this);
		mWalkWeekRBtn.setOnClickListener(this);
		mWalkMonthRBtn.setOnClickListener(this);

		trendGroup = (TrendGroup) trendDataLayout.findViewById(R.id.trendgroup);
		trendView = (TrendView) trendDataLayout.findViewById(R.id.trendview);
		llNotDayTop  = (RelativeLayout) trendDataLayout.findViewById(R.id.notday);
		llDayTop  = (RelativeLayout) trendDataLayout.findViewById(R.id.rl_day);
		llday  = (RelativeLayout) trendDataLayout.findViewById(R.id.day);
		llday_zore  = (RelativeLayout) trendDataLayout.findViewById(R.id.day_zore);
		// TrendGroup calls back into this controller, through handlerWalkTopPopup, when an entry
		// is selected.
		trendGroup.setCallback(this);
        tvBu = (TextView) trendDataLayout.findViewById(R.id.bu);
        nextImage = (ImageView) trendDataLayout.findViewById(R.id.next_image);
        tvDaBiaoTian = (TextView) trendDataLayout.findViewById(R.id.dabiaotian);
        tvKm1 = (TextView) trendDataLayout.findViewById(R.id.km);
        tvBu1 = (TextView) trendDataLayout.findViewById(R.id.bu1);
        tvbu_zore = (TextView) trendDataLayout.findViewById(R.id.bu_zore);


		mDayAvgTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        mDayMaxTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        mDayDabiaoTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        mWeekAvgTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        mWeekMaxTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        mWeekSumTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
		mMonthAvgTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
		mMonthMaxTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
		mMonthSumTextView.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        tvBu.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        tvDaBiaoTian.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        tvKm1.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));
        tvBu1.setTypeface(ModUtils.getTypeface(getContext(), "Medium.otf"));


		ImageView ivSuc = (ImageView) trendDataLayout.findViewById(R.id.iv_success);
		ivSuc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Ignores rapid repeat taps so the screen is not started twice; each accepted tap
				// also records a statistics event.
				if (!ModUtils.isFastDoubleClick()) {
					WalkController.this.activity.startActivity(new Intent(WalkController.this.activity,WalkInfoActity.class));
					StatisticsManager.statistics((ElneriaApplication)getContext().getApplicationContext(),
							40000,40133,1,"");

				}
			}
		});


        format = new DecimalFormat("#.#");
        trend_white = getResources().getColor(R.color.trend_white);
        trend_walk_popup_black = getResources().getColor(R.color.trend_walk_popup_black);

		// Tapping the day summary only opens details after setWalkInfoBottom has tagged the view
		// with an entry.
		llday.setOnClickListener(mTopClickListener);

		
		mLeftMargin = ModUtils.dip2px(getActivity(), 20);
		
		
		// Must run before the first refresh so the unit strings, sizes and colors used by
		// setWalkInfoBottom are already set.
		initUnitStyle();

		layout.addView(trendDataLayout);

		// The first refresh uses the constructor's trendType, and walkType, the radio-button
		// state and currentWalkCheckId are set to match it.
		walkType = trendType;
		currentWalkCheckId = trendType == 7 ? R.id.mid_rb : (trendType == 8 ? R.id.right_rb : R.id.left_rb);
		changeWalkRadionButton(trendType);
		refreshWalkTrendUIData(trendPedometerEntiy, trendType);
		
	}

	/**
	 * Builds the week and month column labels by putting a prefix before the shared avg, max and
	 * sum strings. Each of the two prefixes gives one complete set of three labels, so a period's
	 * headers always switch together.
	 */
	private void initStr()
	{
		String current_week =activity.getString(R.string.trend_walk_current_week);
		String current_month =activity.getString(R.string.trend_walk_current_month);
		String cur_week = activity.getString(R.string.trend_walk_cur_week);
		String cur_month = activity.getString(R.string.trend_walk_cur_month);
		week_left = activity.getString(R.string.avg_week);
		week_mid = activity.getString(R.string.week_max);
		week_right = activity.getString(R.string.week_sum);
		current_week_left = current_week + week_left;
		current_week_mid = current_week + week_mid;
		current_week_right = current_week + week_right;
		cur_week_left = cur_week + week_left;
		cur_week_mid = cur_week + week_mid;
		cur_week_right = cur_week + week_right;
		month_left = activity.getString(R.string.avg_month);
		month_mid = activity.getString(R.string.month_max);
		month_right = activity.getString(R.string.month_sum);
		current_month_left = current_month + month_left;
		current_month_mid = current_month + month_mid;
		current_month_right = current_month + month_right;
		cur_month_left = cur_month + month_left;
		cur_month_mid = cur_month + month_mid;
		cur_month_right = cur_month + month_right;
	}

	private void initCurrentTime()
	{
		// All five values come from one timestamp, so the week, month and day numbers agree with
		// one another.
		currentTimeMillis = System.currentTimeMillis();
		currentWeek = DateUtils.getWeeksNumByTime(currentTimeMillis);
		currentMonth = Long.parseLong(DateUtils.getMonth(currentTimeMillis));
		dayOfWeek = DateUtils.getWeekendByTimestamp(currentTimeMillis);
		dayOfMonth = DateUtils.getMonthendByTimestamp(currentTimeMillis);
	}
	
	/**
	 * 初始化3天的起止时间
	 */
	private void initTime()
	{
		// 日统计3天起止时间
        Calendar calendar = null;       
        // The window ends at the stored closed-step time unless step counting is flagged as
        // closed, in which case it ends now; so does a closed-step time <= 0, which means counting
        // was never switched off. The start is exactly three calendar days before the
        // end.
        if (!SharedPreferenceUtils.isClosedStep(activity) && SharedPreferenceUtils.setAndGetClosedStepTime(activity, true, 0L, app.getUser_id()) > 0) {
            calendar = DateUtils.getCalendar(SharedPreferenceUtils.setAndGetClosedStepTime(activity, true, Long.valueOf("0"), app.getUser_id()));
        } else {
			calendar = Calendar.getInstance();
		}
		pedometerDayEndTime = calendar.getTimeInMillis();
		// e.g. an end at 18:00 gives a start at 18:00 three days earlier; Calendar rolls back
		// across a month or year boundary as needed.
		calendar.add(Calendar.DAY_OF_MONTH, -3);		
		pedometerDayStartTime = calendar.getTimeInMillis();	
		
	}
	
	/*
	 * 从表中获取　数据
	 */
	private TrendPedometerEntiy getWalkTrendData(Context ctx, int trendType) {
		TrendPedometerEntiy trendPedometerEntiy=null;
		TrendPedometerEntiy sportData;
	
		switch (trendType) {
		case 6:
		{
			trendTypeString="days";
			trendPedometerEntiy=trendMode.getDaysPedometerData(ctx);
			// The day scale queries exactly the three-day window from initTime.
			sportData = trendMode.getSportDataDays(pedometerDayStartTime, pedometerDayEndTime);
	
		}
			break;
		case 7:
		{
			trendTypeString="week";
			// For the week scale, an end week numbered 20 gives a query over weeks 18 through 20;
			// the week numbers are cast to int.
			trendPedometerEntiy=trendMode.getDaysPedometerDataWeek(ctx);
			// the last three weeks up to the end week
			sportData = trendMode.getSportDataWeek((int)(DateUtils.getWeeksNumByTime(pedometerDayEndTime) - 2L),
					(int)DateUtils.getWeeksNumByTime(pedometerDayEndTime));
		}
			break;
		case 8:
		{
			trendTypeString="moth";
			trendPedometerEntiy=trendMode.getDaysPedometerDataMoth(ctx);
			
			 // The month range starts two calendar months before now, not before
			 // pedometerDayEndTime, and ends at pedometerDayEndTime.
			 Calendar calendar = Calendar.getInstance();
			 calendar.add(Calendar.MONTH, -2);
			sportData = trendMode.getSportDataMonth(calendar.getTimeInMillis(), pedometerDayEndTime);
		
		}
			break;
		default:
			sportData = null;
			break;
		}
		// Logs how many sport records were fetched for the chosen range.
		ElneriaLog.i("sqlit", "---------------listSize=="+ sportData.getDataList().size());
		trendPedometerEntiy.setEntity(sportData);
		return trendPedometerEntiy;
	}
	

	private Resources getResources() {
		return activity.getResources();
	}
	
	private Activity getActivity() {
		return activity;
	}
	
	private Activity getContext() {
		return activity;
	}


	
	/**
	 * Callback from TrendGroup with the selected entry; it uses the current walkType so the
	 * matching bottom row is filled.
	 */
	@Override
	public void handlerWalkTopPopup(PedometerDataEntity entiy) {
			handleWalkInfo(entiy,walkType);
	}
	

	
	/*
	 * walk page listener
	 */
	@Override
	public void onClick(View v) {

		// Each case sets walkType and records a statistics event before the reload check, so
		// repeat clicks are still counted.
		switch (v.getId()) {

		case R.id.left_rb://day

			walkType = 6;
			StatisticsManager.statistics((ElneriaApplication)getContext().getApplicationContext(),
					40000,40118,1,"");

			// Clicking the already-selected scale only records the statistics event; it does not
			// reload. currentWalkCheckId starts out as the button of the constructor's trendType, so the
			// first click on that button does not reload either.
			if(currentWalkCheckId != v.getId()){
				currentWalkCheckId = v.getId();
				changeWalkRadionButton(walkType);
				refreshWalkTrendUIData(getWalkTrendData(getActivity(), walkType), walkType);
			}
			break;
		case R.id.mid_rb://week

			walkType = 7;
			StatisticsManager.statistics((ElneriaApplication)getContext().getApplicationContext(),
					40000,40119,1,"");
			if(currentWalkCheckId != v.getId()){
				currentWalkCheckId = v.getId();
				changeWalkRadionButton(walkType);
				refreshWalkTrendUIData(getWalkTrendData(getActivity(), walkType), walkType);
			}

			break;
		case R.id.right_rb://moth

			walkType = 8;
			StatisticsManager.statistics((ElneriaApplication)getContext().getApplicationContext(),
					40000,40120,1,"");
			if(currentWalkCheckId != v.getId()){
				currentWalkCheckId = v.getId();
				changeWalkRadionButton(walkType);
				refreshWalkTrendUIData(getWalkTrendData(getActivity(), walkType), walkType);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Checks exactly one button and shows exactly one bottom row for scale 6, 7 or 8; any other
	 * value leaves all six views as they were.
	 */
	private void changeWalkRadionButton(int trendType) {
		switch (trendType) {
		case 6:
		{
			mWalkDayRBtn.setChecked(true);
			mWalkWeekRBtn.setChecked(false);
			mWalkMonthRBtn.setChecked(false);
			
			
			mWalkDayLayout.setVisibility(View.VISIBLE);
			mWalkWeekLayout.setVisibility(View.GONE);
			mWalkMonthLayout.setVisibility(View.GONE);
			
			
			
		}	
			break;
		case 7:
		{
			mWalkDayRBtn.setChecked(false);
			mWalkWeekRBtn.setChecked(true);
			mWalkMonthRBtn.setChecked(false);
		
			
			mWalkDayLayout.setVisibility(View.GONE);
			mWalkWeekLayout.setVisibility(View.VISIBLE);
			mWalkMonthLayout.setVisibility(View.GONE);
			
	
		}
			break;
		case 8:
		{
			mWalkDayRBtn.setChecked(false);
			mWalkWeekRBtn.setChecked(false);
			mWalkMonthRBtn.setChecked(true);
			
			mWalkDayLayout.setVisibility(View.GONE);
			mWalkWeekLayout.setVisibility(View.GONE);
			mWalkMonthLayout.setVisibility(View.VISIBLE);
			
		}
			
			break;

		default:
			break;
		}
		
	}
	

	
	
	/**
	 * 刷新计步UI数据
	 * @param trendPedometerEntiy 数据
	 * @param trendType 当前展示时间刻线
	 */
	private void refreshWalkTrendUIData(TrendPedometerEntiy trendPedometerEntiy,int trendType) {
		DecimalFormat format = new DecimalFormat("#.#");
        trendView.setType(4);
        // A null entity only zeroes the three bottom texts of the scale and sets hasData false;
        // the chart is not touched.
        if (trendPedometerEntiy == null) {
        	hasData = false;
        	switch (trendType) {
        	case 6:
        		mDayAvgTextView.setText("0");
        		mDayMaxTextView.setText("0");
        		mDayDabiaoTextView.setText("0");
        		break;
        	case 7:
        		mWeekAvgTextView.setText("0");
        		mWeekMaxTextView.setText("0");
        		mWeekSumTextView.setText("0");
        		break;
        	case 8:
        		mMonthAvgTextView.setText("0");
        		mMonthMaxTextView.setText("0");
        		mMonthSumTextView.setText("0");
        		break;
        	default:
        		break;
        	}

			
			
		} else {

			// hasData reflects whether any sport record exists at all, not whether the current
			// range has data.
			PedometerDataEntity firstSportTime = trendMode.getFirstSportDataTime();
			if (firstSportTime != null) {
				hasData = true;
			}else {
				hasData = false;
			}
			
			// Ranges are set before the data, using the type that the last getWalkTrendData call
			// recorded.
			trendGroup.setMaxMinValues(trendMode, trendTypeString, 0);
			trendGroup.setDateWalk(mCurrentRole, trendPedometerEntiy,trendType,trendView);
			
			switch (trendType) {
			
			case 6:
            {

                // The day scale shows its own top area and gives TrendGroup only tvBu; week and
                // month show the other top area and pass three text views.
                llDayTop.setVisibility(View.VISIBLE);
                llNotDayTop.setVisibility(View.INVISIBLE);
            	trendGroup.setwalkType(trendType);
            	trendGroup.setViews(null,tvBu,null);

            }
				break;
			case 7:
            {
                llDayTop.setVisibility(View.INVISIBLE);
                llNotDayTop.setVisibility(View.VISIBLE);
            	trendGroup.setwalkType(trendType);
            	trendGroup.setViews(tvDaBiaoTian,tvBu1,tvKm1);

            }

				break;
			case 8:
            {
                llDayTop.setVisibility(View.INVISIBLE);
                llNotDayTop.setVisibility(View.VISIBLE);
            	trendGroup.setwalkType(trendType);
            	trendGroup.setViews(tvDaBiaoTian,tvBu1,tvKm1);

			}

				break;
			default:
				break;
			}

		}
		// Runs on both paths, so the share state always follows the latest hasData.
		refreshShareButton();
	}
	
	
	/**
	 * @param trendType 当前展示时间刻线
	 */
    public static int zipStep(int avgSteps, int trendType) {
        int selected = 30000;
        switch (trendType) {
            case 7:
                selected = 210000;
                break;
            case 8:
                selected = 900000;
                break;
            default:
                break;
        }

        // steps above the threshold are compressed to a third
        if(avgSteps > selected){
            avgSteps = (avgSteps - selected) / 3 + selected;
            return avgSteps;
        }
        return avgSteps;
    }


	
	/**
	 * Does nothing when no share callback was given.
	 */
	private void refreshShareButton() {
		if (callback != null) {
			callback.share(hasData, 4);
		}		
	}
	
	
	/**
	 * Clamps negative mileage and calorie to zero and splits burn_time, in minutes, into hours and
	 * minutes. It then fills the scale's bottom row and the top step texts. Calories are
	 * truncated, e.g. 123.9 shows as 123.
	 */
	public void setWalkInfoBottom(int walkType,PedometerDataEntity e){	
		float mileage = e.getTotal_mileage(); //km
		if(mileage < 0){
			mileage = 0;
		}
		float calorie = e.getTotal_calorie(); //Kcal
		if(calorie < 0){
			calorie = 0;
		}
		String strMileage = format.format(mileage);
		String strCalorie = ((int)calorie) + "";
		// e.g. a burn_time of 135 gives 2 hours and 15 minutes.
		int burnHours = e.burn_time/60;
		int burnMinutes = e.burn_time%60;
		// Exactly 60 stays as 60 minutes, so setBottom shows minutes rather than one hour; 120
		// still shows 2 hours.
		if (e.burn_time==60) {
			burnHours = 0;
			burnMinutes = 60;
		}

		switch (walkType) {
		case 6:
			setBottom(mDayAvgTextView,mDayMaxTextView , mDayDabiaoTextView, strMileage, strCalorie, burnHours, burnMinutes);
			break;
		case 7:
			setBottom(mWeekAvgTextView,mWeekMaxTextView , mWeekSumTextView, strMileage, strCalorie, burnHours, burnMinutes);
			break;
		case 8:
			setBottom(mMonthAvgTextView,mMonthMaxTextView , mMonthSumTextView, strMileage, strCalorie, burnHours, burnMinutes);
			break;
		default:
			break;
		}
		// show dabiao num and walk steps
		int totalStep = e.getTotal_step();

		if (walkType != 6) {
			long avgStep;
			// Whole steps print with no decimals under "#.#", e.g. 12345 gives "12345"; a count of
			// zero or less shows "0".
			String stpStr = totalStep > 0 ? format.format(totalStep) : "0";
			SpannableStringBuilder bustepStr =  getNoLayoutText(stpStr, BU, top_unit_size, top_unit_color);
			tvBu1.setText(bustepStr);
			// average over the days of the week or month
			long sportDays = e.getWeekOrMonthSportDays();
				
				// For the week or month containing now, the divisor is the elapsed day number,
				// with 0 mapped to 7 or 30. For past ones it is the recorded sport days, with 0
				// mapped the same way, so the divisor is never zero here. A past week of 35000
				// steps over 5 days gives 7000; the current week on day 3 gives 35000/3 = 11666.
				if (walkType == 7) {
					if (e.getWeek() == currentWeek) {
						sportDays = 0==dayOfWeek?7:dayOfWeek;
						refreshBottomStr(walkType,true);
					} else {
						sportDays = 0==sportDays?7:sportDays;
						refreshBottomStr(walkType,false);
					}
				} else if (walkType == 8) {
					if (e.getMonth() == currentMonth) {
						sportDays = 0==dayOfMonth?30:dayOfMonth;
						refreshBottomStr(walkType,true);
					} else {
						sportDays = 0==sportDays?30:sportDays;
						refreshBottomStr(walkType,false);
					}
				}

				avgStep = totalStep/sportDays;
			tvKm1.setText(RIJUN+avgStep);
			// Shows the raw getWeekOrMonthSportDays count, not the adjusted divisor, e.g. "4/5".
			String day = e.getStardCount()+"/"+e.getWeekOrMonthSportDays();
			tvDaBiaoTian.setText(DABIAO+day);
		} else {
			// For a positive day total, the steps are shown with the white unit color, and llday
			// is made visible and tagged with the entry for mTopClickListener. Zero or less shows
			// llday_zore instead, and visibility is written only when it changes.
			if (totalStep > 0) {
				SpannableStringBuilder bustepStr =  getNoLayoutText(totalStep+"", BU, top_unit_size, top_dayunit_color);
				tvBu.setText(bustepStr);
				if (llday_zore.getVisibility()!=View.INVISIBLE) {
					llday_zore.setVisibility(View.INVISIBLE);
				}
				if (llday.getVisibility()!=View.VISIBLE) {
					llday.setVisibility(View.VISIBLE);
				}
				llday.setTag(e);
			}else {
				if (llday_zore.getVisibility()!=View.VISIBLE) {
					llday_zore.setVisibility(View.VISIBLE);
				}
				if (llday.getVisibility()!=View.INVISIBLE) {
					llday.setVisibility(View.INVISIBLE);
				}
			}


		}
	
	}
	
	/**
	 * Only the left label is compared; if it already matches the wanted set, all three labels are
	 * taken to match and nothing is rewritten.
	 */
	private void refreshBottomStr(int walkType , boolean iscurrent){
		switch (walkType) {
			case 7:
				if (iscurrent) {
					if (!current_week_left.equals(mWeekLeftTextView.getText())) {
						mWeekLeftTextView.setText(current_week_left);
						mWeekMidTextView.setText(current_week_mid);
						mWeekRightTextView.setText(current_week_right);
					}
				} else {
					if (!cur_week_left.equals(mWeekLeftTextView.getText())) {
						mWeekLeftTextView.setText(cur_week_left);
						mWeekMidTextView.setText(cur_week_mid);
						mWeekRightTextView.setText(cur_week_right);
					}
				}
				break;
			case 8:
				if (iscurrent) {
					if (!current_month_left.equals(mMonthLeftTextView.getText())) {
						mMonthLeftTextView.setText(current_month_left);
						mMonthMidTextView.setText(current_month_mid);
						mMonthRightTextView.setText(current_month_right);
					}
				} else {
					if (!cur_month_left.equals(mMonthLeftTextView.getText())) {
						mMonthLeftTextView.setText(cur_month_left);
						mMonthMidTextView.setText(cur_month_mid);
						mMonthRightTextView.setText(cur_month_right);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Burn time shows minutes only when hours is 0 (0 minutes prints "0"), hours only when minutes
	 * is 0, and both otherwise; 2 and 15 render as hours followed by minutes, with both units
	 * styled.
	 */
	private void setBottom(TextView left1, TextView left2, TextView right1, String strMileage, String strCalorie,
			int burnHours, int burnMinutes) {
		left1.setText(getNoLayoutText(strMileage,KM,bottom_unit_size,bottom_unit_color));
		left2.setText(getNoLayoutText(strCalorie,DAKA,bottom_unit_size, bottom_unit_color));
		if (burnHours == 0) {
			right1.setText(getNoLayoutText(burnMinutes+"",FEN,bottom_unit_size,bottom_unit_color));
		}else if (burnMinutes == 0){
			right1.setText(getNoLayoutText(burnHours+"",SHI,bottom_unit_size,bottom_unit_color));
		}else {
			right1.setText(getNoLayoutText(burnHours+"",SHI,burnMinutes+"", 	FEN,bottom_unit_size,bottom_unit_color));
		}
	}


	/**
	 * Loads unit strings and the unit sizes and colors once; each getNoLayoutText call reads them.
	 */
	private void initUnitStyle() {
		KM = "KM";
		Resources resource=activity.getResources();
        DAKA = activity.getString(R.string.trent_parse1_step_Cal);
		SHI = activity.getString(R.string.u_hour);
		FEN= activity.getString(R.string.u_min);
		RIJUN =activity.getString(R.string.w_avgday);
		DABIAO = activity.getString(R.string.notice17);
		BU = activity.getString(R.string.notice19);
        
		bottom_unit_size=resource.getDimensionPixelSize(R.dimen.trend_walk_small_text_size);
		
		bottom_unit_color=resource.getColor(R.color.trend_walk_gary);

		top_unit_size=resource.getDimensionPixelSize(R.dimen.trend_walk_popup_unit_text_size);

		top_unit_color=resource.getColor(R.color.trend_walk_popup_alpha_black);

		// highlight color for the last day
		top_dayunit_color=resource.getColor(R.color.trend_white);
	}

	SpannableStringBuilder getNoLayoutReText(String numStr, String UnitStr, int size, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(numStr + UnitStr);
		ssb.setSpan(new AbsoluteSizeSpan(size), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(color), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ssb;
	}

	/**
	 * Concatenates number and unit and styles only the unit range; "12.5" with "KM" puts both
	 * spans over characters 4 to 6, and the number keeps the TextView's own size and color.
	 */
	SpannableStringBuilder getNoLayoutText(String numStr, String UnitStr, int size, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(numStr + UnitStr);
		ssb.setSpan(new AbsoluteSizeSpan(size), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(color), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return ssb;
	}
	
	/**
	 * Styles both unit ranges and leaves both numbers plain; for numbers "2" and "15" with
	 * two-character units, the spans cover characters 1 to 3 and 5 to 7.
	 */
	SpannableStringBuilder getNoLayoutText(String numStr, String UnitStr, String numStr2, String UnitStr2, int size, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(numStr + UnitStr + numStr2 + UnitStr2);

		ssb.setSpan(new AbsoluteSizeSpan(size), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(size), numStr.length()+UnitStr.length()+numStr2.length(),
				numStr.length()+UnitStr.length()+numStr2.length()+UnitStr2.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(color), numStr.length(), numStr.length()+ UnitStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(color), numStr.length()+UnitStr.length()+numStr2.length(),
				numStr.length()+UnitStr.length()+numStr2.length()+UnitStr2.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return ssb;
	}
	
	/**
	 * Records a statistics event on every tap, but opens PedometerDetails with the entry under
	 * "entity" only when the tag holds a PedometerDataEntity, which setWalkInfoBottom sets for a
	 * positive day total.
	 */
	View.OnClickListener mTopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			StatisticsManager.statistics((ElneriaApplication)getActivity().getApplicationContext(),
					40000,40121,1,"");
			Intent intent = new Intent(getActivity(), PedometerDetails.class);
			Object tag = v.getTag();
			if(tag != null && tag instanceof PedometerDataEntity){
				intent.putExtra("entity", (PedometerDataEntity)tag);
				activity.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
			
		}
	};

	/**
	 * Forwards the moving state to TrendGroup.
	 */
	public void setMovingFlag(boolean isMoving) {
		if (trendGroup != null) {
			trendGroup.setMovingFlag(isMoving);
		}
	}

	/**
	 * Skips a repeat of the same reference. A null input draws a fresh empty PedometerDataEntity
	 * without updating currentEntity, so the next non-null entry always redraws.
	 */
	public void handleWalkInfo(PedometerDataEntity pedometerDataEntity , int walkType) {
		if (pedometerDataEntity != null) {
			if(currentEntity == pedometerDataEntity){
				return;
			}
			currentEntity = pedometerDataEntity;
			setWalkInfoBottom(walkType,pedometerDataEntity);
		} else {
			setWalkInfoBottom(walkType,new PedometerDataEntity());
		}
	}

	@Override
	public void changeTimeByChartView(long unixTime, long currentUnixTime, int spendTime) {

    }
}
