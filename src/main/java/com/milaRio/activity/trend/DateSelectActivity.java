/*
 * Lets the user pick a start day and an end day on a scrolling month calendar, and returns the
 * pair as yyyyMMdd numbers. The calendar begins at the first stored measurement day.
 * initMeasureData loads the measured days for the role, type and parentType passed in the Intent.
 * initData then lays out each month as rows of seven Sunday-first cells and hands them to the
 * CalendarAdapter. Each day tap goes through setStartCalendarAndEndCalendar, which moves the
 * selection and shades and counts the days in between through disposeSelectShadow;
 * disposeBottomState then updates the footer and decides whether confirm is enabled, with a Timer
 * blinking the dash while only a start day is chosen.
 */
package com.milaRio.activity.trend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.adapter.CalendarAdapter;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.model.trend.AnalyzeEntity;
import com.milaRio.model.trend.CalendarItem;
import com.milaRio.model.trend.DateEntity;
import com.milaRio.model.trend.DatepickerParam;
import com.milaRio.model.trend.TrendModelBase;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.trend.CalendarListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择范围--Activity
 * */
public class DateSelectActivity extends ElneriaActivity implements View.OnClickListener {

	private Button confirmButton;// 确定按钮
	private TextView middleText, titleLeftImg, calendarStartTextView,
			calendarConnectTextView, calendarEndTextView,calendarRecommendTextView;
	private LinearLayout calendarBottomtextLayout,calendarBottomWarnLayout;
	/**
	 * Kept as the earlier day of the range: when a tap lands before an existing start, the old
	 * start moves to the end field, so while both are set start is always before end.
	 */
	public CalendarItem selectStartCalendar;// 日历点击的第一天
	/**
	 * Non-null only while selectStartCalendar is also non-null; both set is the only state in
	 * which the confirm button can be enabled.
	 */
	public CalendarItem selectEndCalendar;// 日历点击的最后一天
	private CalendarListView calendarListView;// 日历
	private ArrayList<String> groupData;// 日历分组
	/**
	 * Parallel to groupData: index i is one month, mapping row index to a map of column 0..6, and
	 * each column holds a CalendarItem or an empty-string blank.
	 */
	private ArrayList<HashMap<Integer, HashMap<Integer, Object>>> childData; // 日历每个月
	private DatepickerParam mDatepickerParam;
	private CalendarAdapter calendarAdapter;
	private TextView calendarWarnTextView;
	/**
	 * The items currently flagged as between the endpoints, kept so clearSelectShadow can unflag
	 * them without rescanning childData.
	 */
	private ArrayList<CalendarItem> shadowList;
	/**
	 * Measured days as strings; lookups compare them against getCalendarStr output, so a day only
	 * counts as measured when its string is in the same yyyyMMdd form.
	 */
	private ArrayList<String> measureData;
	/**
	 * Number of days in the selected closed range that have a measurement; reset on every tap and
	 * rebuilt by disposeSelectShadow.
	 */
	private int hasDataCount;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Blink phase, toggled on the Timer thread and read by mHandler on the main thread.
	 */
	private boolean change=false;
	private String type;
	/**
	 * "trend" and "analyze" choose the footer rule in disposeBottomState; with any other value, or
	 * null, the confirm button stays disabled.
	 */
	private String parentType;
	/**
	 * First and last dateTime returned by the ascending selectDays query, passed to
	 * isHasAnalysisData as its bounds.
	 */
	private long minTime;
	private long maxTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_date_select);
		// type and parentType are only read when a non-empty type extra exists; otherwise they
		// stay null, measureData stays empty and no calendar is built.
		if(getIntent()!=null&&getIntent().getStringExtra("type")!=null&&!getIntent().getStringExtra("type").equals("")){
			type=getIntent().getStringExtra("type");
			parentType=getIntent().getStringExtra("parentType");
		}
		setTitle();
		// Order matters: initView must find calendarListView before initData sets its adapter, and
		// initMeasureData must fill measureData before initData reads it.
		initView();
		initEvents();
		initController();
		initMeasureData();
		initData();
	}

	/**
	 * The base-class hooks are left empty; the real view setup is in the private initView, which
	 * onCreate calls separately.
	 */
	@Override
	protected void setTitle() {
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initController() {

	}

	/**
	 * Binds header, list and footer views; confirm starts disabled and only disposeBottomState
	 * turns it on once a range qualifies.
	 */
	private void initView() {
		middleText=(TextView)findViewById(R.id.title_middle);
		middleText.setText(getString(R.string.calendar_title));
		ModUtils.setTypeface(this, middleText,"Regular.otf");
		titleLeftImg=(TextView)findViewById(R.id.title_left);
		titleLeftImg.setText(getString(R.string.quit_cancel));
		titleLeftImg.setOnClickListener(this);
		calendarListView=(CalendarListView)findViewById(R.id.myListView);
		confirmButton=(Button)findViewById(R.id.calendar_bottom_button);
		confirmButton.setOnClickListener(confirmButtonListener);
		confirmButton.setEnabled(false);
		calendarStartTextView=(TextView)findViewById(R.id.calendar_start_tv);
		calendarConnectTextView=(TextView)findViewById(R.id.calendar_connect_tv);
		calendarEndTextView=(TextView)findViewById(R.id.calendar_end_tv);
		calendarWarnTextView=(TextView)findViewById(R.id.calendar_warn_tv);
		calendarRecommendTextView=(TextView)findViewById(R.id.calendar_recommend_tv);
		calendarBottomtextLayout=(LinearLayout)findViewById(R.id.calendar_connect_layout);
		calendarBottomWarnLayout=(LinearLayout)findViewById(R.id.calendar_warn_layout);
		setButtonBg(confirmButton);
	}
	
	/**
	 * init data
	 * */
	private void initMeasureData(){
		measureData = new ArrayList<>();
		// Today's date in DateUtils' format, parsed to a long for the query below.
		String currDateStr = DateUtils.getFormatDate(DateUtils.getCurrentDateTime().getTimeInMillis())+"";
		if(type!=null&&!type.equals("")){
			List<DateEntity> data = null;
			// The "asc" argument asks for ascending order, which is why the first and last entries
			// below are used as minTime and maxTime.
			data = TrendModelBase.selectDays(this, mApp.getCurrentRole().getRole_id(),
					Long.valueOf(currDateStr),type,"asc",parentType);
			// A null result leaves measureData empty, so initData builds no calendar.
			if(data==null){
				return;
			}
			if(data.size()>0){
				minTime=data.get(0).getDateTime();
				maxTime=data.get(data.size()-1).getDateTime();
			}
			for (DateEntity e : data) {
				measureData.add(e.getDateTime()+"");
			}
		}
	}

	/**
	 * Builds month titles and day grids from the first measured day, filling the lists after a 200
	 * ms delay and then expanding every month.
	 */
	@Override
	protected void initData() {
		mDatepickerParam = new DatepickerParam(); // CalendarView的参数对象
		// The grid is only built when at least one measured day exists; otherwise the list shows
		// nothing.
		if (measureData!=null && measureData.size()>0) {
			if (measureData.get(0) != null) { // 称体成的第一条记录时间，作为日历的开始日期
				mDatepickerParam.startDate = DateUtils.getCalendar(measureData.get(0));
			}
			mDatepickerParam.currentDay = DateUtils.getCurrentDateTime(); // 当前时间
			// Cloned so that the month stepping in the runnable never moves
			// mDatepickerParam.startDate.
			final Calendar localCalendar = (Calendar) mDatepickerParam.startDate.clone();
			final int totalDiffer = DateUtils.getTotalDiffer(localCalendar, mDatepickerParam.currentDay);// 月份数量
			groupData = new ArrayList<>();// 月份标题数据
			childData = new ArrayList<>();// 日期数据
			// The adapter is given the lists while they are still empty; the delayed runnable
			// fills them in place.
			calendarAdapter = new CalendarAdapter(this,groupData,childData,mDatepickerParam,measureData,getThemeTitleBackgroundColor());
			calendarListView.setAdapter(calendarAdapter);
			// Runs 200 ms later on the main thread; the null check covers releaseResource having
			// cleared the lists after onDestroy.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (groupData == null || childData == null) {
						return;
					}
					for (int i = 0; i < totalDiffer; i++) {
						HashMap<Integer, HashMap<Integer, Object>> map = new HashMap<>();
						Calendar newDate = (Calendar) localCalendar.clone(); 
						// Only the year of newDate is used: MONTH is zero-based, so a November
						// start (10) with i=3 gives (10+3)/12 = 1 and the title moves to the next
						// year.
						newDate.add(Calendar.YEAR, (localCalendar.get(Calendar.MONTH)+i)/12);
						Calendar secDate = (Calendar) localCalendar.clone();
						secDate.add(Calendar.MONTH, i);
						groupData.add(newDate.get(Calendar.YEAR) + "年"
								+ (secDate.get(Calendar.MONTH) + 1) + "月");
						// Moving to day 1 makes DAY_OF_WEEK below report the weekday the month
						// opens on.
						secDate.set(Calendar.DATE, 1);
						// positionStart 本月第一天应该从星期几开始
						int positionStart = secDate.get(Calendar.DAY_OF_WEEK) - 1;
						// month 本月有多少天
						int month = secDate.getActualMaximum(Calendar.DAY_OF_MONTH);
						// datePositionCount 需要的行数
						int datePositionCount = (int) Math.ceil((positionStart + month) / 7f);
						// positionStart is the column of day 1, where Sunday gives 0, and
						// datePositionCount is the row count: a 31-day month opening on Wednesday
						// gives positionStart 3 and ceil(34/7) = 5 rows.
						for (int j = 0; j < datePositionCount; j++) {
							HashMap<Integer, Object> rowData = new HashMap<>();
							map.put(j, rowData);
							// First row: columns before positionStart get "" blanks and column k
							// holds day k-positionStart+1, so in the example columns 3..6 hold
							// days 1..4.
							if (j == 0) {
								for (int k = 0; k < 7; k++) {
									if(k>=positionStart){
										Calendar cal = (Calendar) secDate.clone();
										cal.set(Calendar.DATE, k - positionStart + 1);
										CalendarItem item;
										// Only the first day of the month is built with the ninth
										// constructor flag set; every other cell passes false
										// there.
										if (k==positionStart) {
											item = new CalendarItem(cal, i, j, k, datePositionCount, false, false, false,true,false);
										}else {
											item = new CalendarItem(cal, i, j, k, datePositionCount, false, false, false,false,false);
										}
										rowData.put(k, item);
									}else{
										rowData.put(k, "");
									}
								}
							} else if (j == datePositionCount - 1) {
								// firstLen is the number of days in the first row and lastLen what
								// is left for the last row: in the example firstLen 4 and lastLen
								// 31-(5-2)*7-4 = 6.
								int firstLen = 7 - positionStart;
								int lastLen = month - (datePositionCount - 2) * 7 - firstLen;
								for (int k = 0; k < 7; k++) {
									// For the example the last row has j=4, so beginDay = 4+3*7 =
									// 25 and its cells hold days 26..31, with day 31 built with
									// the tenth flag set.
									int beginDay = firstLen+ (j - 1) * 7;
									if(k < lastLen){
										Calendar cal = (Calendar) secDate.clone();
										cal.set(Calendar.DATE, beginDay + k + 1);
										CalendarItem item;
										if (k==lastLen-1) {
											item = new CalendarItem(cal, i, j, k, datePositionCount, false, false, false,false,true);
										}else {
											item = new CalendarItem(cal, i, j, k, datePositionCount, false, false, false,false,false);
										}
										rowData.put(k, item);
									}else{
										rowData.put(k, "");
									}
								}
							} else {
								// Middle rows are always full: row 1 of the example starts at
								// beginDay 4, so its cells hold days 5..11.
								int beginDay = 7 - positionStart + (j - 1) * 7;
								for (int k = 0; k < 7; k++) {
									Calendar cal = (Calendar) secDate.clone();
									cal.set(Calendar.DATE, beginDay + k + 1);
									CalendarItem item = new CalendarItem(cal, i, j, k, datePositionCount, false, false, false,false,false);
									rowData.put(k, item);
								}
							}
						}
						// Appended in the same order as groupData, so index i is the same month in
						// both lists and in every item's month index.
						childData.add(map);
					}
					// All months are expanded, and the last group is selected so the list opens at
					// the newest month.
					for(int i=0;i<groupData.size();i++){
						calendarListView.expandGroup(i);
					}
					calendarListView.setSelectedGroup(groupData.size()-1);
					ElneriaToast.showCalendarToast(DateSelectActivity.this,
							getString(R.string.into_calendar_info));
				}
			}, 200);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// With nothing selected the screen closes at once; otherwise a dialog asks before the
			// selection is dropped.
			if((selectStartCalendar==null&&selectEndCalendar==null)){
				finish();
				overridePendingTransition(R.anim.calendar_zoom_in, R.anim.calendar_zoom_out);
			}else{
				DialogFactory dialogFactory = new DialogFactory(DateSelectActivity.this);
				dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.calendar_exit_info), getString(R.string.quit),
						getString(R.string.button_cancel));
				dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) { // 取消
						dialogInterface.dismiss();
					}
				});
				dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) { // 确定
						dialogInterface.dismiss();
						finish();
						overridePendingTransition(R.anim.calendar_zoom_in, R.anim.calendar_zoom_out);
					}

				});
				dialogFactory.show();
			}
			break;
		default:
			// Any other view routed to this listener must carry its CalendarItem as its tag.
			setStartCalendarAndEndCalendar((CalendarItem) v.getTag());
			break;
		}
	}
	
	/**
	 * 点击事件的确定按钮监听事件
	 * */
	private View.OnClickListener confirmButtonListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			StatisticsUtils.putValue(DateSelectActivity.this, AppUtil.getRoleId(DateSelectActivity.this),"confirm",parentType);
			Intent i=new Intent();
			// Both fields are non-null here because the button is only enabled when both are set;
			// each extra is the day's yyyyMMdd string parsed to a long.
			i.putExtra("startTime", Long.valueOf(getCalendarStr(selectStartCalendar.getCalendar())));
			i.putExtra("endTime", Long.valueOf(getCalendarStr(selectEndCalendar.getCalendar())));
			DateSelectActivity.this.setResult(RESULT_OK,i);
			finish();
			overridePendingTransition(R.anim.calendar_zoom_in, R.anim.calendar_zoom_out);
		}
	};
	
	/**
	 * 更新第一次点击和最后一次点击都==null , 第一次点击==null, 第一次点击!=null最后一次点击==null，第一次点击!=null最后一次点击!=null
	 * */
	private void setStartCalendarAndEndCalendar(
			CalendarItem clickCal) {
		// Every tap first disables confirm and clears the count, so only disposeBottomState can
		// turn confirm back on for the new state.
		hasDataCount=0;
		confirmButton.setEnabled(false);
		calendarRecommendTextView.setText("");
		calendarRecommendTextView.setVisibility(View.GONE);
		// No selection yet: the tapped day becomes the start.
		if ((selectStartCalendar == null && selectEndCalendar == null)) {
			selectStartCalendar = clickCal;
			selectStartCalendar.setStartSelected(true);
			selectStartCalendar.setEndSelected(false);
			calendarAdapter.notifyDataSetChanged();
		} else if ((selectStartCalendar != null && selectEndCalendar == null)) {
			// Tapping the start day again deselects it and returns to no selection.
			if (DateUtils.compareCal(clickCal.getCalendar(), selectStartCalendar.getCalendar())==0) {
				selectStartCalendar.setStartSelected(false);
				selectStartCalendar.setEndSelected(false);
				selectStartCalendar = null;
				calendarAdapter.notifyDataSetChanged();
			} else if (DateUtils.compareCal(clickCal.getCalendar(),
					selectStartCalendar.getCalendar()) == -1) {
				// Tapping an earlier day: the old start becomes the end and the tapped day the new
				// start, keeping start before end.
				selectEndCalendar = selectStartCalendar;
				selectEndCalendar.setStartSelected(false);
				selectEndCalendar.setEndSelected(true);
				selectStartCalendar = clickCal;
				selectStartCalendar.setStartSelected(true);
				selectStartCalendar.setEndSelected(false);
				disposeSelectShadow(selectStartCalendar,selectEndCalendar);
			} else if (DateUtils.compareCal(clickCal.getCalendar(),
					selectStartCalendar.getCalendar()) == 1) {
				// Tapping a later day closes the range with it as the end.
				selectEndCalendar = clickCal;
				selectEndCalendar.setEndSelected(true);
				selectEndCalendar.setStartSelected(false);
				disposeSelectShadow(selectStartCalendar,selectEndCalendar);
			}
		} else if ((selectStartCalendar != null && selectEndCalendar != null)) {
			// Both set and the start tapped: the end is promoted to be the only selected day.
			if (DateUtils.compareCal(clickCal.getCalendar(),
					selectStartCalendar.getCalendar()) == 0) {
				selectStartCalendar.setStartSelected(false);
				selectStartCalendar.setEndSelected(false);
				selectStartCalendar = selectEndCalendar;
				selectStartCalendar.setStartSelected(true);
				selectStartCalendar.setEndSelected(false);
				selectEndCalendar = null;
			} else {
				if (DateUtils.compareCal(clickCal.getCalendar(),
						selectEndCalendar.getCalendar()) == 0) {
					// Both set and the end tapped: the end is dropped and the start kept.
					selectEndCalendar.setStartSelected(false);
					selectEndCalendar.setEndSelected(false);
					selectEndCalendar = null;
				} else {
					// Any other day, including one inside the range, starts a new selection with
					// only that day.
					selectStartCalendar.setStartSelected(false);
					selectStartCalendar.setEndSelected(false);
					selectEndCalendar.setStartSelected(false);
					selectEndCalendar.setEndSelected(false);
					selectStartCalendar = clickCal;
					selectStartCalendar.setStartSelected(true);
					selectStartCalendar.setEndSelected(false);
					selectEndCalendar = null;
				}
			}
			// In this branch the adapter refresh comes from clearSelectShadow; shadowList is
			// non-null here because the both-set state is only reached through
			// disposeSelectShadow.
			clearSelectShadow();
		}
		disposeBottomState();
	}

	/**
	 * 处理范围内阴影变化
	 * */
	private void disposeSelectShadow(CalendarItem startCalendar, CalendarItem endCalendar) {
		// A fresh list per range; callers only shade from the start-only state, which holds no
		// shading.
		shadowList = new ArrayList<>();
		// Scans only the months from the start's month index to the end's, using the index each
		// item got at build time.
		for (int i = startCalendar.getMonthIndex(); i <= endCalendar.getMonthIndex(); i++) {
			HashMap<Integer, HashMap<Integer, Object>> hashMap = childData.get(i);
			// Rows are keyed 0..n-1 and columns 0..6, as the builder put them, so these size-based
			// loops reach every cell; "" blanks are skipped by the instanceof check.
			for (int j = 0; j < hashMap.size(); j++) {
				HashMap<Integer, Object> map = hashMap.get(j);
				for (int k = 0; k < map.size(); k++) {
					if(map.get(k) instanceof CalendarItem){
						CalendarItem calendarItem = (CalendarItem) map.get(k);
						// Only days strictly between the endpoints are shaded; the endpoints are
						// counted separately below.
						if (DateUtils.compareCal(calendarItem.getCalendar(), startCalendar.getCalendar()) == 1
								&& DateUtils.compareCal(calendarItem.getCalendar(), endCalendar.getCalendar()) == -1) {
							((CalendarItem) map.get(k)).setBetween(true);
							if (measureData.contains(getCalendarStr(calendarItem.getCalendar()))) {
								hasDataCount++;
							}
							shadowList.add(calendarItem);
						}
					}
				}
			}
		}
		// Adding the endpoints makes hasDataCount cover the closed range: measured start and end
		// days plus 3 measured days between gives 5.
		if(measureData.contains(getCalendarStr(selectStartCalendar.getCalendar()))){
			hasDataCount++;
		}
		if(measureData.contains(getCalendarStr(selectEndCalendar.getCalendar()))){
			hasDataCount++;
		}
		calendarAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a new formatter on each call; the default time zone decides the day, and the result
	 * is the key form used for measureData lookups and the result extras.
	 */
	public String getCalendarStr(Calendar calendar){
		Date date = new Date(calendar.getTimeInMillis());
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(date);
	}

	/**
	 * 清空范围内的阴影
	 * */
	private void clearSelectShadow(){
		// Null when no range has been shaded yet, in which case there is nothing to unflag or
		// redraw.
		if(shadowList!=null){
			for (CalendarItem item:shadowList) {
				item.setBetween(false);
			}
			shadowList.clear();
			calendarAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 处理底部状态
	 * */
	private void disposeBottomState(){
		// Start only: the start date is shown in the short form for the current year and in the
		// full form otherwise, and the dash blinks until an end is chosen.
		if(selectStartCalendar!=null&&selectEndCalendar==null){
			if(isCurrentYear(selectStartCalendar.getCalendar())){
				calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
			}else{
				calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
			}
			calendarBottomtextLayout.setVisibility(View.VISIBLE);
			calendarBottomWarnLayout.setVisibility(View.GONE);
			calendarConnectTextView.setText("-");
			calendarEndTextView.setText("");
			calendarWarnTextView.setText("");
			calendarRecommendTextView.setText("");
			calendarRecommendTextView.setVisibility(View.GONE);
			startFlicker();
		}else if(selectStartCalendar!=null&&selectEndCalendar!=null){
			// Trend needs at least one measured day in the range before confirm is enabled.
			if(parentType!=null&&parentType.equals("trend")){
				if(hasDataCount>0){
					calendarWarnTextView.setText("");
					if(isCurrentYear(selectStartCalendar.getCalendar())){
						calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
					}else{
						calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
					}
					if(!isStrideYear(selectStartCalendar.getCalendar(),selectEndCalendar.getCalendar())){
						calendarEndTextView.setText(selectEndCalendar.getCalendarPartStr());
					}else{
						calendarEndTextView.setText(selectEndCalendar.getCalendarStr());
					}
					confirmButton.setEnabled(true);
				}else{
					// No measured day in the range: the dates stay visible with a warning and
					// confirm stays disabled.
					calendarBottomWarnLayout.setVisibility(View.VISIBLE);
					if(isCurrentYear(selectStartCalendar.getCalendar())){
						calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
					}else{
						calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
					}
					calendarConnectTextView.setText("-");
					if(!isStrideYear(selectStartCalendar.getCalendar(),selectEndCalendar.getCalendar())){
						calendarEndTextView.setText(selectEndCalendar.getCalendarPartStr());
					}else{
						calendarEndTextView.setText(selectEndCalendar.getCalendarStr());
					}
					calendarWarnTextView.setText(getString(R.string.calendar_warn_info));
				}
				calendarRecommendTextView.setText("");
				calendarRecommendTextView.setVisibility(View.GONE);
			}else if(parentType!=null&&parentType.equals("analyze")){
				// Analyze needs at least two measured days, then asks TrendModelBase whether
				// body_fat data in the range allows an analysis.
				if(hasDataCount>1){
					AnalyzeEntity analyzeEntity=TrendModelBase.isHasAnalysisData(DateSelectActivity.this, mApp.getCurrentRole().getRole_id(),
							Long.valueOf(DateUtils.getFormatDate(selectStartCalendar.getCalendar().getTimeInMillis())),
							Long.valueOf(DateUtils.getFormatDate(selectEndCalendar.getCalendar().getTimeInMillis())), "body_fat", minTime, maxTime);
					if(analyzeEntity.isHasData()){
						calendarRecommendTextView.setText("");
						calendarRecommendTextView.setVisibility(View.GONE);
						calendarWarnTextView.setText("");
						if(isCurrentYear(selectStartCalendar.getCalendar())){
							calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
						}else{
							calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
						}
						if(!isStrideYear(selectStartCalendar.getCalendar(),selectEndCalendar.getCalendar())){
							calendarEndTextView.setText(selectEndCalendar.getCalendarPartStr());
						}else{
							calendarEndTextView.setText(selectEndCalendar.getCalendarStr());
						}
						confirmButton.setEnabled(true);
					}else{
						calendarBottomtextLayout.setVisibility(View.GONE);
						calendarBottomWarnLayout.setVisibility(View.VISIBLE);
						// When a suggested range is returned, the footer dates are blanked and the
						// suggestion is shown instead.
						if(analyzeEntity.getStartTimeAndEndTime()!=null){
							calendarStartTextView.setText("");
							calendarConnectTextView.setText("");
							calendarEndTextView.setText("");
							Calendar minCal = DateUtils.getCalendar(String.valueOf(analyzeEntity.getStartTimeAndEndTime()[0]));
							Calendar maxCal = DateUtils.getCalendar(String.valueOf(analyzeEntity.getStartTimeAndEndTime()[1]));
							// The suggestion omits years when its start is in the current year,
							// shows the start year otherwise, and also shows the end year when the
							// suggestion crosses a year.
							if(isCurrentYear(minCal)){
								calendarWarnTextView.setText("建议选择："+(minCal.get(Calendar.MONTH)+1)+"月"+minCal.get(Calendar.DAY_OF_MONTH)+"日"+"-"+
										(maxCal.get(Calendar.MONTH)+1)+"月"+maxCal.get(Calendar.DAY_OF_MONTH)+"日");
							}else if(!isCurrentYear(minCal)){
								if(!isStrideYear(minCal,maxCal)){
									calendarWarnTextView.setText("建议选择："+minCal.get(Calendar.YEAR)+"年"+
											(minCal.get(Calendar.MONTH)+1)+"月"+minCal.get(Calendar.DAY_OF_MONTH)+"日"+"-"+
											(maxCal.get(Calendar.MONTH)+1)+"月"+maxCal.get(Calendar.DAY_OF_MONTH)+"日");
								}else{
									calendarWarnTextView.setText("建议选择："+minCal.get(Calendar.YEAR)+"年"+
											(minCal.get(Calendar.MONTH)+1)+"月"+minCal.get(Calendar.DAY_OF_MONTH)+"日"+"-"+
											maxCal.get(Calendar.YEAR)+"年"+
											(maxCal.get(Calendar.MONTH)+1)+"月"+maxCal.get(Calendar.DAY_OF_MONTH)+"日");
								}
							}
							calendarRecommendTextView.setVisibility(View.VISIBLE);
							calendarRecommendTextView.setText(getString(R.string.calendar_warn_analyze_info));
						}else{
							calendarBottomWarnLayout.setVisibility(View.VISIBLE);
							if(isCurrentYear(selectStartCalendar.getCalendar())){
								calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
							}else{
								calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
							}
							calendarConnectTextView.setText("-");
							if(!isStrideYear(selectStartCalendar.getCalendar(),selectEndCalendar.getCalendar())){
								calendarEndTextView.setText(selectEndCalendar.getCalendarPartStr());
							}else{
								calendarEndTextView.setText(selectEndCalendar.getCalendarStr());
							}
							calendarRecommendTextView.setVisibility(View.GONE);
							calendarWarnTextView.setText(getString(R.string.calendar_warn_analyze_info));
						}
					}
				}else{
					calendarBottomWarnLayout.setVisibility(View.VISIBLE);
					if(isCurrentYear(selectStartCalendar.getCalendar())){
						calendarStartTextView.setText(selectStartCalendar.getCalendarPartStr());
					}else{
						calendarStartTextView.setText(selectStartCalendar.getCalendarStr());
					}
					calendarConnectTextView.setText("-");
					if(!isStrideYear(selectStartCalendar.getCalendar(),selectEndCalendar.getCalendar())){
						calendarEndTextView.setText(selectEndCalendar.getCalendarPartStr());
					}else{
						calendarEndTextView.setText(selectEndCalendar.getCalendarStr());
					}
					calendarRecommendTextView.setText("");
					calendarRecommendTextView.setVisibility(View.GONE);
					calendarWarnTextView.setText(getString(R.string.calendar_warn_analyze_info));
				}
				
			}
			// Both days are set, so the blink started in the start-only state is stopped.
			cancelTimer();
		}else{
			// Nothing selected: the footer texts are cleared and the blink is stopped.
			calendarStartTextView.setText("");
			calendarConnectTextView.setText("");
			calendarEndTextView.setText("");
			calendarWarnTextView.setText("");
			calendarRecommendTextView.setText("");
			calendarRecommendTextView.setVisibility(View.GONE);
			cancelTimer();
		}
	}
	
	private boolean isCurrentYear(Calendar calendar){
		// Compares against the currentDay captured in initData, not a fresh clock reading.
		Calendar current=mDatepickerParam.currentDay;
		if(calendar.get(Calendar.YEAR)==current.get(Calendar.YEAR)){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isStrideYear(Calendar calendar,Calendar calendar1){
		// True when the two days lie in different years, which makes the end date use its full
		// form.
		if(calendar.get(Calendar.YEAR)!=calendar1.get(Calendar.YEAR)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Created on the main thread with the activity, so its messages run on the UI thread; the
	 * Timer thread posts here instead of touching views itself.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(change){
					// The blink alternates between this lower-alpha variant (alpha 0x70) and the
					// opaque color.
					calendarConnectTextView.setTextColor(Color.parseColor("#70e2a381"));
				}else{
					calendarConnectTextView.setTextColor(Color.parseColor("#e2a381"));
				}
			}
		};
	};
	
	/**
	 *开始闪烁
	 * */
	public void startFlicker(){
		// The first toggle fires at once and then every 600 ms, so the dash changes shade every
		// 600 ms until cancelTimer.
		timer=new Timer();
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				if(change){
					change=false;
					mHandler.sendEmptyMessage(0);
				}else{
					change=true;
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		timer.schedule(timerTask, 0, 600);
	}
	
	/**
	 *停止闪烁
	 * */
	public void cancelTimer(){
		// Does nothing when no timer is running, so it can be called from several paths in a row.
		if(timer!=null){
			timer.cancel();
			timerTask.cancel();
			timer=null;
			// Restores the opaque color so the dash does not stay in its faded phase.
			calendarConnectTextView.setTextColor(Color.parseColor("#e2a381"));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel title button; the method returns true for every key code,
		// so no key reaches the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if((selectStartCalendar==null&&selectEndCalendar==null)){
				finish();
				overridePendingTransition(R.anim.calendar_zoom_in, R.anim.calendar_zoom_out);
			}else{
				DialogFactory dialogFactory = new DialogFactory(DateSelectActivity.this);
				dialogFactory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, getString(R.string.calendar_exit_info), getString(R.string.quit),
						getString(R.string.button_cancel));
				dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) { // 取消
						dialogInterface.dismiss();
					}
				});
				dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) { // 确定
						dialogInterface.dismiss();
						finish();
						overridePendingTransition(R.anim.calendar_zoom_in, R.anim.calendar_zoom_out);
					}

				});
				dialogFactory.show();
			}
			break;
		}
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases lists and the timer after the base class has been torn down.
		releaseResource();
	}
	
	/**
	 * 释放资源
	 * */
	private void releaseResource() {
		// Nulling the lists also makes a still-pending delayed runnable in initData return early.
		if (groupData != null) {
			groupData.clear();
			groupData = null;
		}
		if (childData != null) {
			childData.clear();
			childData = null;
		}
		if (measureData != null) {
			measureData.clear();
			measureData = null;
		}
		if (shadowList != null) {
			shadowList.clear();
			shadowList = null;
		}
		// Stops the Timer thread, which would otherwise keep posting messages to mHandler.
		cancelTimer();
	}
	
}
