/*
 * Produces trend analyses for one role on top of TrendModelBase and passes descending order to its
 * analysis queries. Each analysis getter fetches a TrendAnalysisEntity from the base, by default
 * range, date range, or range with period. It returns null when the base returns null. Otherwise
 * it attaches report strings that ReportDirect.TrendAnalysis computes from the entity's reference
 * measurements.
 */
package com.milaRio.model.trend;

import android.content.Context;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.model.login.RoleEntity;

import java.util.List;

public class TrendAnalysisModelNew extends TrendModelBase {
	private RoleEntity role ;
	private long role_id;
	private String DescOrAsc = "desc";
	public TrendAnalysisModelNew(Context context,RoleEntity role) {
		// role must be non-null, because its id is read here before any field is set.
		super(context,role.getRole_id());
		this.role = role;
		this.role_id = role.getRole_id();
		getDefaultTimePeriodAnalysis(role_id,"body_fat");
	}
	public List<DaysCount> getDefaultDaysPeriod() {
		return getDefaultTimePeriod();
	}
	public int getDefultSelectPeriod() {
		return getTimePeriod();
	}
	public TrendAnalysisEntity getDatAnalysisDefult(){
		TrendAnalysisEntity tae = getDataAnalysFromBodyIndexDefult(role_id,DescOrAsc);
		if (null == tae) {
			return null;
		}
		return getReportDirectString(tae);
	}
	public TrendAnalysisEntity getDataAnalysis(long startTime, long endTime) {
		TrendAnalysisEntity tae = getDataAnalysisFromBodyIndexByDate(role_id,startTime,endTime,DescOrAsc);
		if (null == tae) {
			return null;
		}
		return getReportDirectString(tae);
	}

	/**
	 * Modifies and returns the same entity it receives, adding the report strings to backString.
	 */
	private TrendAnalysisEntity getReportDirectString(TrendAnalysisEntity tae) {
		String[] strs = ReportDirect
				.TrendAnalysis(role, 
						tae.getFirstBody(), 
						tae.getLastBody(), 
						tae.getMaxBody(), 
						tae.getMinBody(), 
						tae.getDaysPeriod(),
						tae.isToday(), 
						tae.getFatFlag(), 
						tae.getMuscleFlag());
		tae.setBackString(strs);
		return tae;
	}

	public TrendAnalysisEntity getDataAnalysis(long startTime, long endTime,int timePeriod) {
		TrendAnalysisEntity tae = getDataAnalysisFromBodyIndex(role_id,startTime,endTime,timePeriod,DescOrAsc);
		if (null == tae) {
			return null;
		}
		return getReportDirectString(tae);
	}
	/**
	 * Delegates with this model's role id and adds no report strings.
	 */
	public TrendMaxAndMin getMaxAndMinValueByTypeName(String typeName,int timePeriod) {
		return getMaxAndMinValue(role_id,typeName,timePeriod);
	}
}
