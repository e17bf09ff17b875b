/*
 * Loads body-index, body-measure and pedometer records through the OperationDB helpers and shapes
 * them into trend, analysis and step-chart entities. Several methods first pick a default period:
 * they sort DaysCount rows with GOODS_BY_INDATE and store the top row's time period and start time
 * in timePeriod and defaultStartTime. Later calls such as getWeightData and
 * getDataAnalysFromBodyIndexDefult read those fields, so one of the period-picking calls must run
 * first, or timePeriod stays -1 and they return null. Dates travel mostly as yyyyMMdd numbers,
 * with today built from System.currentTimeMillis. Trend results pass through getTrendEntity,
 * analysis results through getTrendAnalysis, and step results through getCompleteList.
 */
package com.milaRio.model.trend;

import android.annotation.SuppressLint;
import android.content.Context;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.utils.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrendModelBase {
	private final Context mContext;
	private final ElneriaApplication app;
	/**
	 * Keeps the context for every database call and resolves the application object once; the
	 * analysis methods test app for null before reading the current user from it.
	 */
	public TrendModelBase(Context context,long userId){
		
		mContext = context;
		app = AppUtil.getApp(context);
	}
	/**
	 * Start point chosen by the last period-picking call or by getTrendDefaultTimeStart; it is 0
	 * until one of them writes it.
	 */
	public long getDefaultStartTime() {
		return defaultStartTime;
	}

	public void setDefaultStartTime(long defaultStartTime) {
		this.defaultStartTime = defaultStartTime;
	}

	/**
	 * Stays -1 until a period-picking call finds at least one DaysCount row; an empty query leaves
	 * the previous value in place.
	 */
	public int getTimePeriod() {
		return timePeriod;
	}


	/**
	 * Used as the query start by the default-range methods, so it must be set before they are
	 * called.
	 */
	private long defaultStartTime;//默认起始时间点
	private int timePeriod = -1;//默认间隔天数
	/**
	 * Rows from the most recent period-picking query, left sorted by time period ascending;
	 * returned by getDefaultTimePeriod() and dropped by releaseResurce.
	 */
	private List<DaysCount> listDay_default = null;
	/**
	 * Puts the period with the most records first: count descending, then weight count descending,
	 * then sorting index descending. For counts 3 and 5, the row with 5 sorts ahead.
	 */
	public static final Comparator<DaysCount> GOODS_BY_INDATE = new Comparator<DaysCount>() {
		public int compare(DaysCount one, DaysCount two) {
			try{
					if(one.getCount()>two.getCount()) {
					return -1;
					} else if(one.getCount()<two.getCount()) {
						return 1;
					} else  {
						if(one.getWeightCount()>two.getWeightCount()) {
							return -1;
						} else if(one.getWeightCount()<two.getWeightCount()) {
							return 1;
						} else{
							return (one.getSortingIndex()>two.getSortingIndex())?-1:1;
						}
					}
				}catch(Exception e){
					// A failure inside a getter, such as a null row, is printed and the pair is
					// reported as -1 rather than stopping the sort.
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Heaviest entry first. Equal weights compare as 0.
	 */
	private final Comparator<BodyIndexEntity> Analysis_DESC_WEIGHT = new Comparator<BodyIndexEntity>() {
		public int compare(BodyIndexEntity one, BodyIndexEntity two) {
			try{
					return Float.compare(two.getWeight(), one.getWeight());
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Highest body fat first, using Float.compareTo on the boxed value; getTrendAnalysis reads the
	 * first and last entries as the fat extremes.
	 */
	private final Comparator<BodyIndexEntity> Analysis_DESC_FAT = new Comparator<BodyIndexEntity>() {
		@SuppressLint("UseValueOf")
		public int compare(BodyIndexEntity one, BodyIndexEntity two) {
			try {
				return new Float(two.getBody_fat()).compareTo(one.getBody_fat());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	/**
	 * Orders pedometer rows by total steps, smallest first.
	 */
	private final Comparator<PedometerDataEntity> Analysis_asc_spot = new Comparator<PedometerDataEntity>() {
		@SuppressLint("UseValueOf")
		public int compare(PedometerDataEntity one, PedometerDataEntity two) {
			try {
				return new Integer(one.getTotal_step()).compareTo(two.getTotal_step());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	/**
	 * Orders pedometer rows by local date, earliest first.
	 */
	private final Comparator<PedometerDataEntity> Analysis_asc_spot_localdate = new Comparator<PedometerDataEntity>() {
		@SuppressLint("UseValueOf")
		public int compare(PedometerDataEntity one, PedometerDataEntity two) {
			try {
				return new Long(one.getLocal_date()).compareTo(new Long(two.getLocal_date()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	
	/**
	 * Largest local time index first; an equal pair returns 1.
	 */
	private final Comparator<TrendValue> Analysis_DESC_location_date = new Comparator<TrendValue>() {
		public int compare(TrendValue one, TrendValue two) {
			try {
				return (one.getLocal_time_index()<=two.getLocal_time_index())?1:-1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	/**
	 * Smallest local time index first; an equal pair returns 1.
	 */
	private final Comparator<TrendValue> Analysis_ASC_location_date = new Comparator<TrendValue>() {
		public int compare(TrendValue one, TrendValue two) {
			try {
				return (one.getLocal_time_index()>=two.getLocal_time_index())?1:-1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	/**
	 * Largest local time index first; getTrendAnalysis uses it to put the list back into date
	 * order after sorting it by weight and fat.
	 */
	private final Comparator<BodyIndexEntity> Analysis_DESC_BodyIndexDate = new Comparator<BodyIndexEntity>() {
		public int compare(BodyIndexEntity one, BodyIndexEntity two) {
			try {
				return (one.getLocalTimeIndex()<=two.getLocalTimeIndex())?1:-1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	};
	
	/**
	 * Clears only the cached DaysCount list; timePeriod and defaultStartTime keep their values for
	 * later calls.
	 */
	public void releaseResurce(){
		listDay_default = null;
	}
	/**
	 * Counts records per period up to today (for example 20150625 built from the current time),
	 * takes the top row by GOODS_BY_INDATE as the default period and start time, and returns
	 * timePeriod.
	 */
	protected int getDefaultTimePeriod(long role_id ,String body_type){
		listDay_default = OperationDB_BodyIndexNew.selectCountFromBodyIndex_listDefault(mContext, role_id, Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd")),body_type);
		// Asks Collections.sort for the legacy merge sort on runtimes that read this property; it
		// is set before every sort here.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDay_default,GOODS_BY_INDATE);
		if(listDay_default.size()>0){
			 timePeriod = listDay_default.get(0).getTime_period();
			 setDefaultStartTime(listDay_default.get(0).getStartTime());
		}
		// The pick above needs the count order; only after it is the cached list put into period
		// order for getDefaultTimePeriod().
		Collections.sort(listDay_default,GOODS_BY_DayCountEASC);
		return timePeriod;
	}
	
	/**
	 * Same flow as the method above, but the counts come from the analysis variant of the query.
	 */
	protected int getDefaultTimePeriodAnalysis(long role_id ,String body_type){
		listDay_default = OperationDB_BodyIndexNew.selectCountFromBodyIndex_listDefaultAnalysis(mContext, role_id, Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd")),body_type);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDay_default,GOODS_BY_INDATE);
		if(listDay_default.size()>0){
			timePeriod = listDay_default.get(0).getTime_period();
			setDefaultStartTime(listDay_default.get(0).getStartTime());
		}
		Collections.sort(listDay_default,GOODS_BY_DayCountEASC);
		return timePeriod;
	}
	
	protected List<DaysCount> getDefaultTimePeriod(){
		return listDay_default;
	}
	
	/**
	 * Same selection over an explicit yyyyMMdd day range; it overwrites the shared period, start
	 * time and cached list, which the range-based trend and analysis methods rely on.
	 */
	public int getDefaultTimePeriodByStartTime(long role_id ,long days_startDate,long days_endDate){
		listDay_default = OperationDB_BodyIndexNew.selectCountFromBodyIndex_list(mContext, role_id, days_startDate,days_endDate);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDay_default,GOODS_BY_INDATE);
		if(listDay_default.size()>0){
			timePeriod = listDay_default.get(0).getTime_period();
			setDefaultStartTime(listDay_default.get(0).getStartTime());
		}
		Collections.sort(listDay_default,GOODS_BY_DayCountEASC);
		return timePeriod;
	}
	
	/**
	 * Picks the busiest period for a range without touching shared state. It returns 5 when the
	 * range has no rows, the value getBodyTypeData treats as per-day averaging.
	 */
	public int getMostTimePeriodByStartTime(long role_id ,long days_startDate,long days_endDate){
	    List<DaysCount>    listDay_default_new = OperationDB_BodyIndexNew.selectCountFromBodyIndex_list(mContext, role_id, days_startDate,days_endDate);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDay_default_new,GOODS_BY_INDATE);
		if(listDay_default_new.size()>0){
			return listDay_default_new.get(0).getTime_period();
		}
		return 5;
	}
	
	/**
	 * Trend variant of the selection; it only updates timePeriod, defaultStartTime and the cached
	 * list and returns nothing.
	 */
	protected void getDefaultTimePeriodByStartTimeTrend(long role_id ,long days_startDate,long days_endDate){
	    listDay_default = OperationDB_BodyIndexNew.selectCountFromBodyIndex_listTrend(mContext, role_id, days_startDate,days_endDate);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDay_default,GOODS_BY_INDATE);
		if(listDay_default.size()>0){
			timePeriod = listDay_default.get(0).getTime_period();
			setDefaultStartTime(listDay_default.get(0).getStartTime());
		}
		Collections.sort(listDay_default,GOODS_BY_DayCountEASC);
	}
	
	/**
	 * Returns null until a period has been chosen; otherwise it averages each period from
	 * defaultStartTime to today.
	 */
	protected List<TrendValue> getWeightData(long role_id ,String body_type,String orderByFlag){
		if(timePeriod==-1)
			return null;
		return OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id, defaultStartTime, Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd")),body_type, timePeriod,orderByFlag);
	}
	
	/**
	 * Same query as getWeightData, wrapped by getTrendEntity, so it returns null both when no
	 * period was chosen and when the query finds no rows.
	 */
	protected TrendEntity getWeightDataHasMinOrMaxDefault(long role_id ,String body_type,String orderByFlag){
		if(timePeriod==-1)
			return null;
		long endTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		List<TrendValue> listTrendValue = OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id, defaultStartTime,endTime,body_type, timePeriod,orderByFlag);
		return getTrendEntity(listTrendValue, defaultStartTime, endTime,orderByFlag);
	}
	
	/**
	 * Chooses the period for this range first, which also rewrites the shared fields, and then
	 * averages per period. If the range has no rows, the previous timePeriod (possibly -1) is
	 * used.
	 */
	protected List<TrendValue> getBodyTypeData_ByDefultPeriodType(long role_id,long startTimeStamp,long endTimeStamp,String body_type,String orderByFlag){
		int period = getDefaultTimePeriodByStartTime(role_id,startTimeStamp,endTimeStamp);
		List<TrendValue> list =  OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id,startTimeStamp,endTimeStamp, body_type, period,orderByFlag);	
		return list;
	}
	
	/**
	 * Same as the method above, but wraps the rows with the range into a TrendEntity, or null when
	 * there are none.
	 */
	protected TrendEntity getBodyTypeData_ByDefultPeriodTypeHasMaxValueAndMinValue(long role_id,long startTimeStamp,long endTimeStamp,String body_type,String orderByFlag){
			int period = getDefaultTimePeriodByStartTime(role_id,startTimeStamp,endTimeStamp);
			List<TrendValue> listTrendValue = OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id, startTimeStamp, endTimeStamp, body_type, period,orderByFlag);
			return getTrendEntity(listTrendValue, startTimeStamp, endTimeStamp,orderByFlag);
	}
	
	/**
	 * Uses the caller's period directly and reads no shared state.
	 */
	protected TrendEntity getBodyTypeData_ByPeriodTypeHasMaxValueAndMinValue(long role_id,long startTimeStamp,long endTimeStamp,int period,String body_type,String orderByFlag){
		List<TrendValue> listTrendValue = OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id, startTimeStamp, endTimeStamp, body_type, period,orderByFlag);
		return getTrendEntity(listTrendValue, startTimeStamp, endTimeStamp,orderByFlag);
}
	/**
	 * Moves defaultStartTime to the start found by looking back DEFAULTDAYS (7) from today;
	 * timePeriod is returned unchanged.
	 */
	protected int getTrendDefaultTimeStart(long role_id, String body_type){
		defaultStartTime =  OperationDB_BodyIndexNew.selectLocal_time_indexFromBodyIndex(mContext, role_id,Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd")),body_type,DEFAULTDAYS);
		return timePeriod;
	}
	
	/**
	 * Per-day averages over an explicit range; independent of the chosen period.
	 */
	protected List<TrendValue> getWeightData(long role_id ,long starttime ,long endtime,String body_type,String orderByFlag){
		return OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, role_id, starttime,endtime, body_type,orderByFlag);
	}
	
	/**
	 * Runs the default period selection only to obtain defaultStartTime, then averages per day
	 * from there to today; it returns null when defaultStartTime is -1.
	 */
	protected TrendEntity getTrendDefaultData(long role_id ,String body_type,String orderByFlag){
		getDefaultTimePeriod(role_id, body_type);
		if(defaultStartTime==-1)
			return null;
		long endTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		List<TrendValue> listTrendValue = OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, role_id, defaultStartTime,endTime,body_type,orderByFlag);
		return getTrendEntity(listTrendValue, defaultStartTime, endTime,orderByFlag);
	}
	
	/**
	 * The selection again only supplies the start; the averaging uses the caller's period instead
	 * of the chosen one.
	 */
	protected TrendEntity getTrendDefaultData(long role_id ,String body_type,int period,String orderByFlag){
		getDefaultTimePeriod(role_id, body_type);
		if(defaultStartTime==-1)
			return null;
		long endTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		List<TrendValue> listTrendValue = OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id, defaultStartTime, endTime, body_type, period,orderByFlag);
		return getTrendEntity(listTrendValue, defaultStartTime, endTime,orderByFlag);
	}
	
	/**
	 * Period 5 means per-day averages, and 6 means the busiest period found in the range is used.
	 * Any other value is passed to the query as is; for example, 6 over a range whose busiest
	 * period is 3 queries with 3.
	 */
	private TrendEntity getBodyTypeData(long role_id ,long startTimeStamp,long endTimeStamp,String body_type,int period,String orderByFlag){
		List<TrendValue> listTrendValue = null;
		if(period == 5)
			listTrendValue =  OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, role_id, startTimeStamp, endTimeStamp, body_type,orderByFlag);
		else if(period == 6){
			int periodtemp = getDefaultTimePeriodByStartTime(role_id,startTimeStamp,endTimeStamp);
			listTrendValue =  OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id,startTimeStamp,endTimeStamp, body_type, periodtemp,orderByFlag);			
		}
		else{
			listTrendValue =  OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id,startTimeStamp,endTimeStamp, body_type, period,orderByFlag);
		}
			return getTrendEntity(listTrendValue, startTimeStamp, endTimeStamp,orderByFlag);
	}
	//按天均值
	protected TrendEntity getBodyTypeData_avgDays(long role_id ,long startTimeStamp,long endTimeStamp,String body_type,String orderByFlag){
		// Refreshes the shared period and start time for the range before querying. The per-day
		// query ignores them, but later calls on this object see the new values.
		getDefaultTimePeriodByStartTimeTrend(role_id,startTimeStamp,endTimeStamp);
		return getTrendEntity( OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, role_id, startTimeStamp, endTimeStamp, body_type,orderByFlag), startTimeStamp, endTimeStamp,orderByFlag);
	}
	protected TrendEntity getBodyTypeData_ByPeriodType(long role_id ,long startTimeStamp,long endTimeStamp,String body_type,int period,String orderByFlag){
		getDefaultTimePeriodByStartTimeTrend(role_id,startTimeStamp,endTimeStamp);
		// Only 5 is routed to per-day averages; unlike getBodyTypeData, 6 gets no special handling
		// and goes to the period query as is.
		return getTrendEntity(period == 5 ?OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, role_id, startTimeStamp, endTimeStamp, body_type,orderByFlag):
			OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex(mContext, role_id,startTimeStamp,endTimeStamp, body_type, period,orderByFlag), startTimeStamp, endTimeStamp,orderByFlag);
	}
	
	/**
	 * Wraps rows with their range; a null or empty list yields null, so callers must check for
	 * null rather than for an empty entity.
	 */
	private TrendEntity getTrendEntity( List<TrendValue> listTrendValue,long startTimeStamp,long endTimeStamp,String orderByFlag){
		TrendEntity entity = new TrendEntity();
		entity.setStartTime(startTimeStamp);
		entity.setEndTime(endTimeStamp);
		if(listTrendValue!=null && listTrendValue.size()>0){
			entity.setTredData(listTrendValue);
			return entity;
		}
		else return null ;
	}
	
	/**
	 * Measurement rows for an explicit range and body-measure type.
	 */
	protected TrendEntity getMeasurData_ByType(long role_id ,long startTimeStamp,long endTimeStamp,String body_type,String orderByFlag){
		return  getTrendEntity(OperationDB_BodyMeasure.getMeasurData(mContext, role_id, startTimeStamp, endTimeStamp, body_type,orderByFlag), startTimeStamp, endTimeStamp,orderByFlag);
	}
	
	/**
	 * The end is today; the start comes from the measure table by looking back DEFAULTDAYS (7).
	 */
	protected TrendEntity getMeasurDataDefult(long role_id ,String body_type,String orderByFlag){
		long endTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		long startTimeStamp = OperationDB_BodyMeasure.selectLocal_time_indexFromBodyMeasure(mContext, role_id, endTime, body_type, DEFAULTDAYS);
		return  getTrendEntity(OperationDB_BodyMeasure.getMeasurDefualtData(mContext, role_id, startTimeStamp, endTime, body_type,orderByFlag), startTimeStamp, endTime,orderByFlag);
	}
	/**
	 * Weight, fat and muscle read dates from the body-index table and the six measure types read
	 * from the measure table. Any other type, such as step, leaves the list null, and an empty
	 * result is also returned as null.
	 */
	public static List<DateEntity> selectDays(Context context,long role_id ,long endDate,String body_type,String selectOrder,String from){
		List<DateEntity> listTemp = null;
		if(body_type.equals(TrendModelBase.BODYWEIGHT)||body_type.equals(TrendModelBase.BODYFAT)||body_type.equals(TrendModelBase.BODYMUSCLE)){
			if(from.equals("analyze")){
				ElneriaApplication app = AppUtil.getApp(context);
				// For the analyze screen, a positive user timestamp starts the lookup at that date
				// instead of 0; for example, a timestamp falling on 1 March 2015 becomes 20150301.
				if(app!=null&&app.getCurrentUser()!=null&&app.getCurrentUser().getNoLatinTohasLatinTimeStamp()>0){
					long selectStratDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(app.getCurrentUser().getNoLatinTohasLatinTimeStamp(), "yyyyMMdd"));
					listTemp = OperationDB_BodyIndexNew.selectDaysFromBodyIndx(context, role_id, selectStratDate,endDate, body_type,selectOrder);
				}else
					listTemp = OperationDB_BodyIndexNew.selectDaysFromBodyIndx(context, role_id, 0,endDate, body_type,selectOrder);
			}else
				listTemp = OperationDB_BodyIndexNew.selectDaysFromBodyIndx(context, role_id, 0,endDate, body_type,selectOrder);
			
		}else if(body_type.equals(TrendModelBase.MEASURE_CHEST)||body_type.equals(TrendModelBase.MEASURE_WAIST)||body_type.equals(TrendModelBase.MEASURE_RUMP)||body_type.equals(TrendModelBase.MEASURE_THIGH)||body_type.equals(TrendModelBase.MEASURE_SHANGBI)||body_type.equals(TrendModelBase.MEASURE_XIAOTUI)){
			listTemp = OperationDB_BodyMeasure.selectDaysFromBodyMeasure(context, role_id, endDate, body_type,selectOrder);
		}
		 if(listTemp!=null && listTemp.size()>0)
			 return listTemp;
		 return null;
	}
	
	/**
	 * Reports hasData when the busiest period in the range has at least 2 records. Otherwise it
	 * finds the nearest record before and after the range and returns a widened start and end that
	 * reach whichever neighbour is closer.
	 */
	public static AnalyzeEntity isHasAnalysisData(Context c,long role_id,long days_startDate,long days_endDate,String body_type,long startTimeStamp,long endTimeStamp){
		List<DaysCount> listDaysCount = OperationDB_BodyIndexNew.selectCountFromBodyIndex_listAnaly(c, role_id, days_startDate, days_endDate);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(listDaysCount,GOODS_BY_INDATE);
		AnalyzeEntity entity = new AnalyzeEntity();
		if(listDaysCount!=null&&listDaysCount.size()>0){
			boolean flag = listDaysCount.get(0).getCount()>=2?true:false;
			entity.setHasData(flag);
			ElneriaLog.i("sqlit", "flag=="+flag);
			if(flag)
				return entity;
			// Date order makes element 0 the earliest row and the last element the latest, which
			// bound the searches for the records just before and just after the range.
			Collections.sort(listDaysCount,GOODS_BY_DayCount_localDateEASC);
			DaysCount cuntBefor = OperationDB_BodyIndexNew.selectDataByTimeFromBodyIndexOld(c, role_id, startTimeStamp, listDaysCount.get(0).getLocalDate(), listDaysCount.get(0).getTime_period(), TrendModelBase.DESC);
			DaysCount cuntBehind = OperationDB_BodyIndexNew.selectDataByTimeFromBodyIndexNew(c, role_id, endTimeStamp, listDaysCount.get(listDaysCount.size()-1).getLocalDate(), listDaysCount.get(listDaysCount.size()-1).getTime_period(), TrendModelBase.ASC);
			long[] changeStartEndTimeStamp = new long[2];			 
			// Both distances compare timestamp values, with -1 marking a missing neighbour; the
			// start side is the range start minus the earlier record's date.
			long cuntBeforTemp = cuntBefor!=null?DateUtils.getDateStringToLong("yyyyMMdd",days_startDate+"")-cuntBefor.getLocalDate():-1;
			long cuntBehindTemp =cuntBehind!=null?cuntBehind.getLocalDate()-DateUtils.getDateStringToLong("yyyyMMdd",days_endDate+""):-1;
			
			if(cuntBeforTemp!=-1&&cuntBehindTemp!=-1){
				// The closer neighbour wins. For a record 3 days before the start and one 10 days
				// after the end, the start moves back to the earlier record and the end stays.
				if(cuntBeforTemp<cuntBehindTemp){
					changeStartEndTimeStamp[0]= Long.parseLong(DateUtils.changeTimeStampToFormatTime(cuntBefor.getLocalDate(), "yyyyMMdd"));
					changeStartEndTimeStamp[1]= days_endDate;
				}else{
					changeStartEndTimeStamp[0]= days_startDate;
					changeStartEndTimeStamp[1]= Long.parseLong(DateUtils.changeTimeStampToFormatTime(cuntBehind.getLocalDate(), "yyyyMMdd"));
				}
			}else if(cuntBeforTemp==-1&&cuntBehindTemp!=-1){
					changeStartEndTimeStamp[0]= days_startDate;
					changeStartEndTimeStamp[1]= Long.parseLong(DateUtils.changeTimeStampToFormatTime(cuntBehind.getLocalDate(), "yyyyMMdd"));
			}else if(cuntBehindTemp==-1&&cuntBeforTemp!=-1){
					changeStartEndTimeStamp[0]= Long.parseLong(DateUtils.changeTimeStampToFormatTime(cuntBefor.getLocalDate(), "yyyyMMdd"));
					changeStartEndTimeStamp[1]= days_endDate;
			}else{
				changeStartEndTimeStamp = null;
			}
			entity.setStartTimeAndEndTime(changeStartEndTimeStamp);
			return entity;
		}else{
			// An empty count list sets hasData false and leaves the range unset.
			entity.setHasData(false);
		}
		return entity;
	}
	/**
	 * Look-back passed to the start-time queries in getTrendDefaultTimeStart and
	 * getMeasurDataDefult.
	 */
	public static final int DEFAULTDAYS = 7;
	public static final int AVGDAYS = 6;
	/**
	 * Earliest local date first; an equal pair returns 1.
	 */
	private static final Comparator<DaysCount> GOODS_BY_DayCount_localDateEASC = new Comparator<DaysCount>() {
		public int compare(DaysCount one, DaysCount two) {
			try{
				return (one.getLocalDate()>=two.getLocalDate())?1:-1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Smallest time period first; this is the order the cached list is left in after each
	 * selection.
	 */
	private static final Comparator<DaysCount> GOODS_BY_DayCountEASC = new Comparator<DaysCount>() {
		public int compare(DaysCount one, DaysCount two) {
			try{
				return (one.getTime_period()>=two.getTime_period())?1:-1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	

	/**
	 * Tells getCompleteList which key a row is matched on and how the slot key advances: local
	 * date by day, week number, or yyyyMM month.
	 */
	static final public int FLAG_STEP_DAY = 0;
	static final public int FLAG_STEP_WEEK = 1;
	static final public int FLAG_STEP_MONTH = 2;
	/**
	 * Keys for body_type; selectDays and getMaxAndMinValue choose the table to query by comparing
	 * against these values.
	 */
	static final public String BODYWEIGHT = "weight";
	static final public String BODYFAT = "body_fat";
	static final public String BODYSTEP = "step";
	static final public String BODYMUSCLE = "muscle_race";
	static final public String MEASURE_CHEST = "chest_measure";
	static final public String MEASURE_WAIST = "waist_measure";
	static final public String MEASURE_RUMP = "rump_measure";
	static final public String MEASURE_THIGH = "thigh_measure";
	static final public String MEASURE_SHANGBI = "arm_measure";
	static final public String MEASURE_XIAOTUI = "leg_measure";
	
	/**
	 * Step range keys; getMaxAndMinValue routes these three to the pedometer table.
	 */
	static final public String DAYS = "days";
	static final public String WEEK = "week";
	static final public String MONTH = "moth";
	
	/**
	 * Order flags passed through to the database queries.
	 */
	static final public String ASC = "asc";
	static final public String DESC = "desc";
	
	/**
	 * Largest value first.
	 */
	private final Comparator<TrendValue> GOODS_BY_INDATE_DESC = new Comparator<TrendValue>() {
		public int compare(TrendValue one, TrendValue two) {
			try{
					 return one.getValue()>two.getValue()?-1:1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Smallest value first.
	 */
	private final  Comparator<TrendValue> GOODS_BY_INDATEASC = new Comparator<TrendValue>() {
		public int compare(TrendValue one, TrendValue two) {
			try{
					 return one.getValue()<two.getValue()?-1:1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Times several queries for the current role over 20130506 to 20150625 and logs their sizes
	 * and extremes. It needs a current role and non-empty results, since it reads element 0 of
	 * each list.
	 */
	public void List(){

		Long num=System.currentTimeMillis();

		List<TrendValue> trendValue = OperationDB_BodyIndexNew.selectDaysAvgFromBodyIndex(mContext, app.getCurrentRole().getRole_id(), 20130506,
				20150625, TrendModelBase.BODYWEIGHT,TrendModelBase.DESC);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// After the ascending sort element 0 is the minimum; the descending sort that follows puts
		// the maximum at element 0.
		Collections.sort(trendValue,GOODS_BY_INDATEASC);
		float min = trendValue.get(0).getValue();
		Collections.sort(trendValue,GOODS_BY_INDATE_DESC);
		ElneriaLog.i("sqlit", "遍历list找出最大值需要的时间 =="+(System.currentTimeMillis()-num)+"---条数="+trendValue.size()+"--最大值=="+trendValue.get(0).getValue()+" --最小值=="+min);
		 num=System.currentTimeMillis();
		 List<BodyIndexEntity> listBodysindex_temp = OperationDB_BodyIndexNew.selectBodyindexByLocalId(mContext, app.getCurrentRole().getRole_id(), 20130506, 20150625, 1);
		 List<BodyIndexEntity> listBodysindex_result = new ArrayList<BodyIndexEntity>();
		 ArrayList<BodyIndexEntity> listBodysindex = new ArrayList<BodyIndexEntity>();
		 listBodysindex.add(listBodysindex_temp.get(0));
		 // Groups consecutive rows that share a local time index and averages each group; for
		 // indexes 1,1,2 the first two are averaged when the 2 arrives. Equal indexes must be
		 // adjacent in the query result for this to work.
		 for(int i = 1 ;i<listBodysindex_temp.size();i++){
			 if(listBodysindex_temp.get(i).getLocalTimeIndex() == listBodysindex.get(0).getLocalTimeIndex()){
				 listBodysindex.add(listBodysindex_temp.get(i));
			 }else{
				listBodysindex_result.add(BodyIndexEntity.getAvgValueByArrayList(listBodysindex));
				listBodysindex.clear();
				listBodysindex.add(listBodysindex_temp.get(i));
			 }
			 
		 }
		 TrendEntity temp = getMeasurDataDefult(app.getCurrentRole().getRole_id(), TrendModelBase.MEASURE_CHEST, TrendModelBase.DESC);
		 ElneriaLog.i("sqlit", "查询数据库默认体围count="+temp.getTredData().size()+"--最大值=="+temp.getMaxTrend().getValue()+"---最小值=="+temp.getMinTrend().getValue());
			
		 temp = getMeasurData_ByType(app.getCurrentRole().getRole_id(), 20150325, 20150421, TrendModelBase.MEASURE_CHEST, TrendModelBase.DESC);
		 ElneriaLog.i("sqlit", "查询数据库3天体围count="+temp.getTredData().size()+"--最大值=="+temp.getMaxTrend().getValue()+"---最小值=="+temp.getMinTrend().getValue());
			
		 // The last group is never closed inside the loop, so it is averaged and added here.
		 if(listBodysindex.size()>0){
			 listBodysindex_result.add(BodyIndexEntity.getAvgValueByArrayList(listBodysindex));
		 }
		 
		 // Lowest body fat first, so element 0 carries the minimum that is logged.
		 Collections.sort(listBodysindex_result,GOODS_BY_INDAT2);
		 ElneriaLog.i("sqlit", "查询数据库找出最大值需要的时间 =="+(System.currentTimeMillis()-num)+"--count=="+listBodysindex_result.size()+"---最小值="+listBodysindex_result.get(0).getBody_fat()+"");
	}
	
	
	/**
	 * Smallest body fat first; an equal pair returns 1.
	 */
	private final Comparator<BodyIndexEntity> GOODS_BY_INDAT2 = new Comparator<BodyIndexEntity>() {
		public int compare(BodyIndexEntity one, BodyIndexEntity two) {
			try{
					 return one.getBody_fat()<two.getBody_fat()?-1:1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1;
		}
	};
	
	/**
	 * Needs a chosen period. The start is the later of defaultStartTime and the user's converted
	 * timestamp; for example, 20150101 and 20150301 give 20150301. Fewer than 2 entries give null.
	 */
	protected TrendAnalysisEntity getDataAnalysFromBodyIndexDefult( long role_id ,String body_type){
		if(timePeriod==-1)
			return null;
		long endTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		List<BodyIndexEntity> listEntity =null;
		long startTime = defaultStartTime;
		if(app!=null&&app.getCurrentUser()!=null&&app.getCurrentUser().getNoLatinTohasLatinTimeStamp()>0){
			long tempTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(app.getCurrentUser().getNoLatinTohasLatinTimeStamp(), "yyyyMMdd"));
			startTime = Math.max(defaultStartTime, tempTime);
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, Math.max(defaultStartTime, tempTime), endTime,timePeriod,body_type);
		}else
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, defaultStartTime, endTime,timePeriod,body_type);
		if(listEntity==null||listEntity.size()<=1)
			return null;
			return  getTrendAnalysis(listEntity, startTime, endTime);
	}
	
	protected TrendAnalysisEntity getDataAnalysisFromBodyIndexByDate(long role_id,long days_startTime,long days_endTime,String body_type){
		// The local period from the range selection hides the field. The analysis reports
		// days_startTime as its start even when the query began later at the user's timestamp.
		int timePeriod = getDefaultTimePeriodByStartTime(role_id,days_startTime,days_endTime);
		List<BodyIndexEntity> listEntity =null;
		ElneriaApplication app = AppUtil.getApp(mContext);
		if(app!=null&&app.getCurrentUser()!=null&&app.getCurrentUser().getNoLatinTohasLatinTimeStamp()>0){
			long tempTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(app.getCurrentUser().getNoLatinTohasLatinTimeStamp(), "yyyyMMdd"));
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, Math.max(days_startTime, tempTime), days_endTime,timePeriod,body_type);
		}else{
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, days_startTime, days_endTime,timePeriod,body_type);
		}
		if(listEntity==null||listEntity.size()<=1)
			return null;
			return  getTrendAnalysis(listEntity, days_startTime, days_endTime);
	}
	
	protected TrendAnalysisEntity getDataAnalysisFromBodyIndex( long role_id ,long days_startTime,long days_endTime,int timePeriod,String body_type){
		// Called only to refresh the shared fields; the query uses the caller's timePeriod
		// parameter, which hides the field.
		getDefaultTimePeriodByStartTime(role_id, days_startTime, days_endTime);
		List<BodyIndexEntity> listEntity =null;
		long startTimeTemp = days_startTime;
		if(app!=null&&app.getCurrentUser()!=null&&app.getCurrentUser().getNoLatinTohasLatinTimeStamp()>0){
			long tempTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(app.getCurrentUser().getNoLatinTohasLatinTimeStamp(), "yyyyMMdd"));
			startTimeTemp = Math.max(days_startTime, tempTime);
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, Math.max(days_startTime, tempTime), days_endTime,timePeriod,body_type);
		}else{
			listEntity = OperationDB_BodyIndexNew.selectAnalysisData(mContext, role_id, days_startTime, days_endTime,timePeriod,body_type);
		}
		if(listEntity==null||listEntity.size()<=1)
			return null;
			return  getTrendAnalysis(listEntity, startTimeTemp, days_endTime);
	}
	
	/**
	 * Reads the list as newest first: the last element becomes firstBody and element 0 becomes
	 * lastBody. It then derives the day span, a today flag, fat and muscle direction flags, and
	 * the weight and fat extremes.
	 */
	private TrendAnalysisEntity getTrendAnalysis(List<BodyIndexEntity> listEntity,long startTime,long endTime){
		TrendAnalysisEntity entity = new TrendAnalysisEntity();
		entity.setStartTime(startTime);
		entity.setEndTime(endTime);
		entity.setList(listEntity);
		if(listEntity.size()<1)
			return entity;
		entity.setFirstBody(listEntity.get(listEntity.size()-1));
		entity.setLastBody(listEntity.get(0));
		// Adding 1 counts both ends, so a helper result of 6 days between start and end gives a
		// period of 7.
		entity.setDaysPeriod((int)DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp2(endTime,startTime,"yyyyMMdd")+1);
		// isToday is true only when zero days separate now from the range end.
		int days= (int)DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), DateUtils.getDateStringToLong("yyyyMMdd",endTime+""));
		if(days == 0){
			entity.setToday(true);
		}else{
			entity.setToday(false);
		}
		
		
		// Fat and muscle are compared as mass (percentage times weight) against element 0, so a
		// weight change alone can flip a flag.
		float tempMuscleNum = 0;
		float tempFatNum =0;
		float muscle_fat = listEntity.get(0).getBody_fat()*listEntity.get(0).getWeight();
		float muscle_realmuscle = listEntity.get(0).getMuscle_race()*listEntity.get(0).getWeight();
		ElneriaLog.i("sqlit","fistCount weight="+entity.getFirstBody().getWeight()+" --fat="+entity.getFirstBody().getBody_fat()+"---muscle="+entity.getFirstBody().getMuscle_race());
		ElneriaLog.i("sqlit","lastCount weight="+entity.getLastBody().getWeight()+" --fat="+entity.getLastBody().getBody_fat()+"---muscle="+entity.getLastBody().getMuscle_race());
		boolean flagFatChang = false;
		boolean flagMuscleChang = false;
		int fatFlag = 0;
		int muscleFlag = 0;
		// Flag 2 means the first differing later entry is larger and 1 means it is smaller; 0
		// means no entry differs. For example, 20 x 60 = 12 against 21 x 60 = 12.6 gives fatFlag
		// 2. The loop stops once both flags are found.
		for(int i = 1;i<listEntity.size();i++){
			BodyIndexEntity temp = listEntity.get(i);
			tempFatNum = temp.getBody_fat()*temp.getWeight();
				if(tempFatNum==muscle_fat){
				}else if(!flagFatChang){
					fatFlag= tempFatNum - muscle_fat>0?2:1;
					flagFatChang = true;
					ElneriaLog.i("sqlit","fatChange weight="+temp.getWeight()+" --fat="+temp.getBody_fat()+"---muscle="+temp.getMuscle_race());
				}
				tempMuscleNum = temp.getMuscle_race()*temp.getWeight();
				if(tempMuscleNum==muscle_realmuscle){
				}else if(!flagMuscleChang){
					muscleFlag = tempMuscleNum - muscle_realmuscle>0?2:1;
					flagMuscleChang = true;
					ElneriaLog.i("sqlit","fatChange weight="+temp.getWeight()+" --fat="+temp.getBody_fat()+"---muscle="+temp.getMuscle_race());
				}
				if(flagFatChang&&flagMuscleChang)
				 break;
		}
		
			entity.setFatFlag(fatFlag);
			entity.setMuscleFlag(muscleFlag);
		
		
		// Analysis_DESC_BodyIndexDate never returns 0, so the legacy sort is needed here too.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// Heaviest entry first, so the first element is the maximum and the last is the minimum.
		Collections.sort(listEntity, Analysis_DESC_WEIGHT);
		entity.setMaxBody(listEntity.get(0));
		entity.setMinBody(listEntity.get(listEntity.size()-1));
		ElneriaLog.i("sqlit", "maxBody weight="+entity.getMaxBody().getWeight()+" --minWeight="+entity.getMinBody().getWeight());
		
		Collections.sort(listEntity, Analysis_DESC_FAT);
		entity.setFatMaxBody(listEntity.get(0));
		entity.setFatMinBody(listEntity.get(listEntity.size()-1));
		// Puts the list back into newest-first date order after the two value sorts.
		Collections.sort(listEntity, Analysis_DESC_BodyIndexDate);
		return entity;
	}
	/*
	 * 获取指定日期之间步数数据
	 */
	protected TrendPedometerEntiy getTrendDaysData(long role_id,long days_startTime,long days_endTime){
		// The count is made inclusive, so a range from the 1st to the 7th yields 7 daily slots if
		// the helper returns 6.
		int period = (int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(days_endTime, days_startTime);
		period+=1;
		int startTimeStamp = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(days_startTime,"yyyyMMdd"));
		Long endTimeStamp  = Long.parseLong(DateUtils.changeTimeStampToFormatTime(days_endTime,"yyyyMMdd"));
		ArrayList<PedometerDataEntity> pedometerList = OperationDB_Sport.getTrendPedometerDataListDuringPeriod(mContext, role_id, startTimeStamp, endTimeStamp,TrendModelBase.ASC);
		TrendPedometerEntiy tempEntity = new TrendPedometerEntiy();
		
		// Flag 0 matches rows on local date and fills every missing day with a placeholder.
		ArrayList<PedometerDataEntity> allList = getCompleteList(pedometerList,0,startTimeStamp,period);
		tempEntity.setDataList(allList);
		return tempEntity;
	}
	
	/*
	 * 获取指定周之间步数数据
	 */
	protected TrendPedometerEntiy getTrendDataWeek(long role_id,int startTimeStamp,int endTimeStamp){
		
		// The arguments are week numbers, so weeks 10 to 13 give 4 slots.
		ArrayList<PedometerDataEntity> pedometerList = OperationDB_Sport.getTrendDataWeekAll(mContext, role_id, startTimeStamp, endTimeStamp);
		TrendPedometerEntiy tempEntity = new TrendPedometerEntiy();
		
		ArrayList<PedometerDataEntity> allList = getCompleteList(pedometerList,1,startTimeStamp,(endTimeStamp-startTimeStamp+1));
		
		tempEntity.setDataList(allList);
		return tempEntity;
	}
	
	/*
	 * 获取指定月份之间步数数据
	 */
	protected TrendPedometerEntiy getTrendDataMonth(long role_id,long days_startTime,long days_endTime){
		// The calendars are used only by getTotalDiffer to count the months; the query and
		// matching use yyyyMM keys.
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(days_startTime);
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(days_endTime);
		long startTimeStamp = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(days_startTime,"yyyyMM"));
		int endTimeStamp  = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(days_endTime,"yyyyMM"));
		ArrayList<PedometerDataEntity> pedometerList = OperationDB_Sport.getTrendDataMonthAll(mContext, role_id, startTimeStamp, endTimeStamp);
		TrendPedometerEntiy tempEntity = new TrendPedometerEntiy();
		
		ArrayList<PedometerDataEntity> allList = getCompleteList(pedometerList,2,(int)startTimeStamp,DateUtils.getTotalDiffer(startCal,endCal ));

		tempEntity.setDataList(allList);
		return tempEntity;
	}

	/**
	 * Thin delegates that fetch the earliest record or time for a role from the sport, measure or
	 * body-index table.
	 */
	protected PedometerDataEntity getFirstSportDataTimeFromSport(long role_id){
		return OperationDB_Sport.selectStartTime(mContext, role_id);
	}
	
	protected long getFirstDataTimeFromMeasure(long role_id ,String body_type){
		return OperationDB_BodyMeasure.selectStartTime(mContext, role_id,body_type);
	}
	
	protected long getFirstDataTimeFromMeasure(long role_id ,String body_type,String orderByFlag){
		return OperationDB_BodyMeasure.selectStartTime(mContext, role_id,body_type,orderByFlag);
	}
	
	protected long getFirstDataTimeFromBodyInex(long role_id ,String body_type,int period){
		return OperationDB_BodyIndexNew.selectStartTime(mContext, role_id,body_type,period);
	}
	
	protected long getFirstDataTimeFromBodyInex(long role_id ,String body_type,int period,String orderByFlag){
		return OperationDB_BodyIndexNew.selectStartTime(mContext, role_id,body_type,period,orderByFlag);
	}
	
	
	/**
	 * Produces exactly period entries, one per consecutive key from startTimeStamp. It walks
	 * pedometerList, which is expected to be ascending by key, with a cursor that never moves
	 * back. For daily slots 20150101 to 20150103 with one row on 20150102, the result is
	 * placeholder, real row, placeholder.
	 */
	private ArrayList<PedometerDataEntity>  getCompleteList(ArrayList<PedometerDataEntity> pedometerList,int flag,int startTimeStamp,int period){
		ArrayList<PedometerDataEntity> allList = new ArrayList<PedometerDataEntity>();
		// Zero or a negative count returns an empty list before the input list is read, so
		// pedometerList may be empty then.
		if(period<=0){
			return allList;
		}
		int cuntList = pedometerList.size();
		boolean flagExistence = false;
		int begin = 0;
		PedometerDataEntity pedometerTemp = null;
		for(int j = 0;j<period;j++){
		    int i = begin;
            while(i < cuntList ){
            	long timeStampTemp = 0;
            	if(flag == FLAG_STEP_MONTH){
                    timeStampTemp=pedometerList.get(i).getMonth();
            	}else if(flag == FLAG_STEP_WEEK){
            		timeStampTemp=pedometerList.get(i).getWeek();
            	}else{
            		timeStampTemp=pedometerList.get(i).getLocal_date();
            	}
            	// On a match, burn time is set on the row, the row is kept, and the cursor moves
            	// past it. A key already beyond the slot stops the scan and leaves the cursor on
            	// that row for the next slot.
            	if(timeStampTemp == startTimeStamp){
            		pedometerTemp = pedometerList.get(i);
            		AsyncMessageUtils.setBurnTime(mContext,flag,timeStampTemp,pedometerTemp);
            		allList.add(pedometerTemp);
            		flagExistence = true;
            		begin = i+1;
            		break;
            	}else if(startTimeStamp < timeStampTemp){
            		flagExistence = false;
            		begin = i;
            		break;
            	}
            	i++;
            }
            // Missing slots get -1 counters so charts can tell them from a real zero.
            if(!flagExistence){
        		pedometerTemp = new PedometerDataEntity();
           		pedometerTemp.setGoal_step(-1);
           		pedometerTemp.setTotal_step(-1);
           		
           		pedometerTemp.setTotal_calorie(-1);
           		pedometerTemp.setTotal_mileage(-1);     //总里程
           		pedometerTemp.setTotal_sport_time(-1);
        		if(flag == FLAG_STEP_WEEK){
        			pedometerTemp.setLocal_date(Integer.parseInt(DateUtils.changeTimeStampToFormatTime(DateUtils.getTimeStamp(startTimeStamp),"yyyyMMdd")));
        			// Week placeholders take their local date from the week number and count 7
        			// sport days.
        			pedometerTemp.setWeekOrMonthSportDays(7);
        		}else if(flag == FLAG_STEP_MONTH){
        			// Month placeholders use the 5th of the month, for example 201503 becomes
        			// 20150305, which is a valid date for counting that month's days.
        			pedometerTemp.setLocal_date(Integer.parseInt(startTimeStamp+"05"));
        			pedometerTemp.setMonth(startTimeStamp);
        			pedometerTemp.setWeekOrMonthSportDays(DateUtils.getHowManyDaysOnAmonth(DateUtils.changeStringToTimestamp(pedometerTemp.getLocal_date()+"","yyyyMMdd")));
        		}else{
        			pedometerTemp.setLocal_date(startTimeStamp);
        		}
        		allList.add(pedometerTemp);
            }
            // Reset so the next slot does not inherit a match.
            flagExistence = false;
            if(flag == FLAG_STEP_WEEK){
    			startTimeStamp+=1;
    		}else if(flag == FLAG_STEP_MONTH){
    			// Months and days go through the date helpers because yyyyMM and yyyyMMdd do not
    			// roll over with plain addition; 201512 + 1 would give 201513.
    			startTimeStamp = Integer.parseInt(DateUtils.addMonthsToAFormatTime(startTimeStamp+"", "yyyyMM", 1));
    		}else{
    			startTimeStamp = Integer.parseInt(DateUtils.addDaysToAFormatTime(startTimeStamp+"", "yyyyMMdd", 1));
    		}
		}
		return allList;
	}
	
	/**
	 * Chooses the table by body_type and searches from 0 to today. A type that matches none of the
	 * three groups returns an empty TrendMaxAndMin.
	 */
	protected TrendMaxAndMin getMaxAndMinValue( long role_id ,String body_type,int flag){
		TrendMaxAndMin min = new TrendMaxAndMin();
		long endTime = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(),"yyyyMMdd"));
		if(body_type.equals(TrendModelBase.BODYWEIGHT)||body_type.equals(TrendModelBase.BODYFAT)||body_type.equals(TrendModelBase.BODYMUSCLE)){
			 min = OperationDB_BodyIndexNew.selectPeriodAvgFromBodyIndex_MaxOrMin(mContext, role_id, 0, endTime, body_type, flag);
		}else if(body_type.equals(TrendModelBase.MEASURE_CHEST)||body_type.equals(TrendModelBase.MEASURE_RUMP)||body_type.equals(TrendModelBase.MEASURE_THIGH)||body_type.equals(TrendModelBase.MEASURE_WAIST)||body_type.equals(TrendModelBase.MEASURE_SHANGBI)||body_type.equals(TrendModelBase.MEASURE_XIAOTUI)){
			 min = OperationDB_BodyMeasure.getMeasurMinAndMaxValue(mContext, role_id, 0, endTime, body_type);
		}else if(body_type.equals(DAYS)||body_type.equals(WEEK)||body_type.equals(MONTH)){
			 min = OperationDB_Sport.getMaxAndMinValueFromPedometer(mContext, role_id, endTime, body_type);
		}
		return min;
		
	}
}
