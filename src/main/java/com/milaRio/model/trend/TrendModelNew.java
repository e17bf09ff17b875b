/*
 * Serves trend data for one role as a thin layer over TrendModelBase and OperationDB_Sport. Most
 * methods forward to a base query with the stored role id and ascending order. Overloads that take
 * a roleId or an order string use those instead, so one instance can also query other roles. Body
 * data goes through the body-index and measure queries, and step data goes through the pedometer
 * queries by day, week and month.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;

import java.util.List;

public class TrendModelNew extends TrendModelBase {
	private long role_id;
	/**
	 * The body type used by getTrendWeightData; no method changes it.
	 */
	private String bodyDataType = "weight";
	private String descOrAsc = "asc";
	/**
	 * Unlike the three-argument constructor, this one runs no default period lookup.
	 */
	public TrendModelNew(Context context, long roleId) {
		super(context, roleId);
		this.role_id = roleId;
	}

	public TrendModelNew(Context context, long roleId,String bodyDbType) {
		super(context, roleId);
		// Uses the argument, so it does not depend on role_id, which is assigned on the next line.
		getDefaultTimePeriod(roleId, bodyDbType);
		this.role_id = roleId;
	}

	public TrendEntity getTrendWeightData() {
		return getTrendDefaultData(role_id, bodyDataType,descOrAsc);
	}
	/**
	 * 获取默认趋势数据
	 * */
	public TrendEntity getTrendWeighOrFatOrMuscletData(long roleId,String bodyDbType) {
		return getTrendDefaultData(roleId,bodyDbType,descOrAsc);
	}
	public TrendEntity getTrendWeighOrFatOrMuscletData(long roleId,String bodyDbType,int timePeriod) {
		return getTrendDefaultData(roleId,bodyDbType,timePeriod,descOrAsc);
	}
	public List<DaysCount> getDefaultDaysPeriod() {
		return getDefaultTimePeriod();
	}
	public int getTrendTimePeriod() {
		return getTimePeriod();
	}
	
	/**
	 * The descOrAsc parameter shadows the field, so the caller's order is used here.
	 */
	public TrendEntity getTrendWeighOrFatOrMuscletData(long roleId,String bodyDbType,String descOrAsc) {
		return getTrendDefaultData(roleId,bodyDbType,descOrAsc);
	}
	public TrendEntity getTrendWeighOrFatOrMuscletData_avgDays_byTime(long startTime,long endTime,String bodyDbType) {
		return getBodyTypeData_avgDays(role_id,startTime,endTime,bodyDbType,descOrAsc);
	}
	/**
	 * The same shadowing applies here: both roleId and descOrAsc come from the caller.
	 */
	public TrendEntity getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(long roleId,long startTime,long endTime,String bodyDbType,int avgDays,String descOrAsc) {
		return getBodyTypeData_ByPeriodType(roleId,startTime,endTime,bodyDbType,avgDays,descOrAsc);
	}
	public TrendEntity getTrendWeighOrFatOrMuscletData_avgDays_byTimeAnd(long startTime,long endTime,String bodyDbType,int avgDays) {
		return getBodyTypeData_ByPeriodType(role_id,startTime,endTime,bodyDbType,avgDays,descOrAsc);
	}
	/**
	 * Returns nothing; callers that need the TrendEntity use the overloads below.
	 */
	public void getDefultDataFromMeasur(String bodyType) {
		getMeasurDataDefult(role_id, bodyType, descOrAsc);
	}
	public TrendEntity getDefultDataFromMeasur(long roleId,String bodyType,String descOrAsc) {
		return getMeasurDataDefult(roleId, bodyType, descOrAsc);
	}
	public TrendEntity getDefultDataFromMeasur(long roleId,String bodyType) {
		return getMeasurDataDefult(roleId, bodyType, descOrAsc);
	}
	public TrendEntity getMeasurDataByType(long roleId,long startTime,long endTime,String bodyType,String descOrAsc){
		return getMeasurData_ByType(roleId,startTime,endTime,bodyType,descOrAsc);
	}
	public TrendEntity getMeasurDataByType(long startTime,long endTime,String bodyType){
		return getMeasurData_ByType(role_id,startTime,endTime,bodyType,descOrAsc);
	}
	public TrendPedometerEntiy getDaysPedometerData(Context context){
		// Today's date is formatted as yyyyMMdd and parsed into an eight-digit long, which
		// getTrendData receives after the role id.
		return OperationDB_Sport.getTrendData(context,role_id, Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd")));
	}
	public TrendPedometerEntiy getDaysPedometerDataWeek(Context context){
		return OperationDB_Sport.getTrendDataWeek(context,role_id);
	}
	public TrendPedometerEntiy getDaysPedometerDataMoth(Context context){
		return OperationDB_Sport.getTrendDataMoth(context,role_id);
	}
	public TrendPedometerEntiy getSportDataDays(long startTime,long endTime){
		return getTrendDaysData(role_id,startTime,endTime);
	}
	/**
	 * Takes int bounds, unlike the long bounds of the day and month variants.
	 */
	public TrendPedometerEntiy getSportDataWeek(int startTime,int endTime){
		return getTrendDataWeek(role_id,startTime,endTime);
	}
	public TrendPedometerEntiy getSportDataMonth(long startTime,long endTime){
		return getTrendDataMonth(role_id,startTime,endTime);
	}
	public long getFirstMeasureData(String bodyTypeName){
		return getFirstDataTimeFromMeasure(role_id, bodyTypeName);
	}
	/**
	 * ascOfDesc sets the order here; the shorter overload below leaves ordering to the base
	 * method.
	 */
	public long getFirstBodyIndexData(String bodyTypeName,int timePeriod,String ascOfDesc) {
		return getFirstDataTimeFromBodyInex(role_id,bodyTypeName,timePeriod,ascOfDesc);
	}
	public long getFirstBodyIndexData(String bodyTypeName,int timePeriod) {
		return getFirstDataTimeFromBodyInex(role_id,bodyTypeName,timePeriod);
	}
	public PedometerDataEntity getFirstSportDataTime() {
		return getFirstSportDataTimeFromSport(role_id);
	}
	public TrendMaxAndMin getMaxAndMinValueByTypeName(String typeName,int timePeriod) {
		return getMaxAndMinValue(role_id,typeName,timePeriod);
	}
}
