/*
 * Describes one of a user's camps with its dates, length in weeks, id, name, URL and display
 * strings; each private field has only a setter.
 */
package com.milaRio.model.settings;

/**
 * 燃脂营：a camp of the user (over, going or waiting).
 */
public class RanZhiYingModel {

	/**
	 * Dates stay unparsed strings, and weeks is stored as given, not derived from them.
	 */
	private String beginTime;
	private String endTime;
	private int weeks;
	private int campId;
	private String campName;
	private String campUrl;
	/**
	 * hasNew stays an int flag rather than a boolean.
	 */
	private int hasNew;
	private String campType;
	private String time;
	private String showName;

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setWeeks(int weeks) {
		this.weeks = weeks;
	}

	public void setCampId(int campId) {
		this.campId = campId;
	}

	public void setCampName(String campName) {
		this.campName = campName;
	}

	public void setCampUrl(String campUrl) {
		this.campUrl = campUrl;
	}

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}

	public void setCampType(String campType) {
		this.campType = campType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
