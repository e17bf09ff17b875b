/*
 * Carries one trend series for charting: the time range, the list of TrendValue points, the
 * maximum and minimum points, and flags that say whether newer or older data exist. It is a plain
 * bean, and the series and extreme points stay null until they are set.
 */
package com.milaRio.model.trend;

import java.util.List;

public class TrendEntity {
	private boolean hasNewData;
	private boolean hasOldData;
	private long startTime;
	private long endTime;
	/**
	 * MaxTrend and MinTrend start null, so readers have to handle a series that has no extremes.
	 */
	private TrendValue MaxTrend = null;
	private TrendValue MinTrend = null;
	private List<TrendValue> tredData = null;
	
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
	public TrendValue getMaxTrend() {
		return MaxTrend;
	}
	public void setMaxTrend(TrendValue maxTrend) {
		MaxTrend = maxTrend;
	}
	public TrendValue getMinTrend() {
		return MinTrend;
	}
	public void setMinTrend(TrendValue minTrend) {
		MinTrend = minTrend;
	}
	public List<TrendValue> getTredData() {
		return tredData;
	}
	public void setTredData(List<TrendValue> tredData) {
		this.tredData = tredData;
	}
}
