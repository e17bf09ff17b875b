/*
 * Holds the result of a body-data trend analysis: the time range and its label, the period list,
 * reference measurements (first, last, min, max, and fat min and max), flags, the measurement list
 * and the report strings. It is a plain bean with no logic. TrendAnalysisModelNew passes the
 * first, last, max and min bodies, the period, the today flag and both flags to
 * ReportDirect.TrendAnalysis, then stores the returned strings in backString.
 */
package com.milaRio.model.trend;

import com.milaRio.model.dynamic.BodyIndexEntity;

import java.util.List;

public class TrendAnalysisEntity {
	private List<DaysCount> daysCounts;
	private long startTime;
	private long endTime;
	private String timeString;
	private BodyIndexEntity minBody;
	private BodyIndexEntity maxBody;
	private BodyIndexEntity firstBody;
	private BodyIndexEntity lastBody;
	private BodyIndexEntity fatMinBody;
	private BodyIndexEntity fatMaxBody;
	private boolean isToday;
	/**
	 * Stays -1 until a setter assigns a period.
	 */
	private int daysPeriod = -1;
	private int fatFlag;
	private int muscleFlag;
	private List<BodyIndexEntity> list;
	/**
	 * Set by TrendAnalysisModelNew to the strings returned by ReportDirect.TrendAnalysis; it is
	 * null before that.
	 */
	private String[] backString;
		
	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public List<DaysCount> getDaysCounts() {
		return daysCounts;
	}

	public void setDaysCounts(List<DaysCount> daysCounts) {
		this.daysCounts = daysCounts;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String[] getBackString() {
		return backString;
	}

	public void setBackString(String[] backString) {
		this.backString = backString;
	}

	public BodyIndexEntity getMinBody() {
		return minBody;
	}

	public void setMinBody(BodyIndexEntity minBody) {
		this.minBody = minBody;
	}
	
	public BodyIndexEntity getFatMinBody() {
		return fatMinBody;
	}

	public void setFatMinBody(BodyIndexEntity fatMinBody) {
		this.fatMinBody = fatMinBody;
	}

	public BodyIndexEntity getFatMaxBody() {
		return fatMaxBody;
	}

	public void setFatMaxBody(BodyIndexEntity fatMaxBody) {
		this.fatMaxBody = fatMaxBody;
	}

	public BodyIndexEntity getFirstBody() {
		return firstBody;
	}

	public void setFirstBody(BodyIndexEntity firstBody) {
		this.firstBody = firstBody;
	}

	public BodyIndexEntity getLastBody() {
		return lastBody;
	}

	public void setLastBody(BodyIndexEntity lastBody) {
		this.lastBody = lastBody;
	}

	public BodyIndexEntity getMaxBody() {
		return maxBody;
	}

	public void setMaxBody(BodyIndexEntity maxBody) {
		this.maxBody = maxBody;
	}

	public int getDaysPeriod() {
		return daysPeriod;
	}

	public void setDaysPeriod(int daysPeriod) {
		this.daysPeriod = daysPeriod;
	}

	public boolean isToday() {
		return isToday;
	}

	/**
	 * Bean-style setter for the isToday field; the matching getter is isToday().
	 */
	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}
	
	public int getFatFlag() {
		return fatFlag;
	}

	public void setFatFlag(int fatFlag) {
		this.fatFlag = fatFlag;
	}

	public int getMuscleFlag() {
		return muscleFlag;
	}

	public void setMuscleFlag(int muscleFlag) {
		this.muscleFlag = muscleFlag;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this entity.
	 */
	public List<BodyIndexEntity> getList() {
		return list;
	}

	public void setList(List<BodyIndexEntity> list) {
		this.list = list;
	}
	
	
}
