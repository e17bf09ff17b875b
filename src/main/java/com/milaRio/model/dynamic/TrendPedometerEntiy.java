/*
 * Holds summary figures for a run of pedometer records: the Avg and Max values, their _step
 * counterparts, a total, four day counters, the per-day list and two flags about older and newer
 * data. Every member is a plain get/set pair with no computation or checks, so whatever fills an
 * instance decides what each number means. The entity field can hold a second instance of this
 * same class, so one summary can carry another.
 */
package com.milaRio.model.dynamic;

import java.util.ArrayList;

public class TrendPedometerEntiy {
	
	private float Avg;
	
	private float Max;
	
	private float totalPedometer;
	
	private float Avg_step;
	
	private float Max_step;
	
	/**
	 * All four counters start at 0 and are never derived here; a caller that skips a setter reads
	 * 0.
	 */
	private int daysAvg,daysMax,totalDays,standardDays;
	
	/**
	 * Null until setDataList is called; the getter hands back the same list object, so edits
	 * through it change this instance.
	 */
	private ArrayList<PedometerDataEntity> dataList;
	
	private boolean hasOldData,hasNewData;
	
	/**
	 * Refers to another instance of this class; null unless setEntity is called, and nothing here
	 * stops it pointing back to this instance.
	 */
	private TrendPedometerEntiy entity;
	
	public TrendPedometerEntiy getEntity() {
		return entity;
	}

	public void setEntity(TrendPedometerEntiy entity) {
		this.entity = entity;
	}

	public boolean isHasOldData() {
		return hasOldData;
	}

	public void setHasOldData(boolean hasOldData) {
		this.hasOldData = hasOldData;
	}

	public boolean isHasNewData() {
		return hasNewData;
	}

	public void setHasNewData(boolean hasNewData) {
		this.hasNewData = hasNewData;
	}

	public ArrayList<PedometerDataEntity> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<PedometerDataEntity> dataList) {
		this.dataList = dataList;
	}

	public int getDaysAvg() {
		return daysAvg;
	}

	public void setDaysAvg(int daysAvg) {
		this.daysAvg = daysAvg;
	}

	public int getDaysMax() {
		return daysMax;
	}

	public void setDaysMax(int daysMax) {
		this.daysMax = daysMax;
	}

	public int getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	public int getStandardDays() {
		return standardDays;
	}

	public void setStandardDays(int standardDays) {
		this.standardDays = standardDays;
	}

	public float getAvg() {
		return Avg;
	}

	public void setAvg(float avg) {
		Avg = avg;
	}

	public float getMax() {
		return Max;
	}

	public void setMax(float max) {
		Max = max;
	}
	
	public float getTotalPedometer() {
		return totalPedometer;
	}

	public void setTotalPedometer(float totalPedometer) {
		this.totalPedometer = totalPedometer;
	}
	
	public float getAvg_step() {
		return Avg_step;
	}

	public void setAvg_step(float avg_step) {
		Avg_step = avg_step;
	}

	public float getMax_step() {
		return Max_step;
	}

	public void setMax_step(float max_step) {
		Max_step = max_step;
	}

}
