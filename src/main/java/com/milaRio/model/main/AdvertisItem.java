/*
 * Holds one launch-page advertisement as private fields with a getter and setter each: string ids,
 * start and end times as longs, two int display settings, and image and link strings.
 */
package com.milaRio.model.main;

/**
 * 启动页广告
 */
public class AdvertisItem {

	private String id;
	private String activitySn;
	/**
	 * The time window is only stored; nothing here compares startTime with endTime or with the
	 * clock.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The accessors keep the dsiplayType spelling of this field, so name-based lookups must use it
	 * as written.
	 */
	private int dsiplayType;
	private int displayNum;
	private String imgUrl;
	private String link;
	private String imageId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivitySn() {
		return activitySn;
	}

	public void setActivitySn(String activitySn) {
		this.activitySn = activitySn;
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

	public int getDsiplayType() {
		return dsiplayType;
	}

	public void setDsiplayType(int dsiplayType) {
		this.dsiplayType = dsiplayType;
	}

	public int getDisplayNum() {
		return displayNum;
	}

	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
