/*
 * Holds the state of a challenge card: its targets, start and end times, a status code, and
 * remaining time split into day, hour and minute. It also holds the remaining task count and a
 * page URL. show starts true, so a new instance is shown until setShow(false) is called.
 */
package com.milaRio.model.dynamic;

/**
 * 挑战任务：the challenge card of the home tools, parsed from the select-task reply.
 */
public class ChallengeToolEntity {

	// 称重天数
	private int weightDay;
	/**
	 * shareNumber, weightTarget, follow, grith, startTime and endTime have setters only, as does
	 * weightDay; nothing in this class reads them back.
	 */
	private int shareNumber;
	private int weightTarget;
	private int follow;
	private int grith;
	private long startTime;
	private long endTime;
	// 2 已结束 3 不显示
	private int status;
	// 剩余时间
	private int day;
	/**
	 * hour and min form one remaining span together with day. Nothing here keeps hour below 24 or
	 * min below 60.
	 */
	private int hour;
	private int min;
	// 剩余任务数
	private int leftMissionCount;
	private String pageurl;
	// 是否显示挑战卡片
	private boolean show = true;

	public void setWeightDay(int weightDay) {
		this.weightDay = weightDay;
	}

	public void setShareNumber(int shareNumber) {
		this.shareNumber = shareNumber;
	}

	public void setWeightTarget(int weightTarget) {
		this.weightTarget = weightTarget;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public void setGrith(int grith) {
		this.grith = grith;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getLeftMissionCount() {
		return leftMissionCount;
	}

	public void setLeftMissionCount(int leftMissionCount) {
		this.leftMissionCount = leftMissionCount;
	}

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
