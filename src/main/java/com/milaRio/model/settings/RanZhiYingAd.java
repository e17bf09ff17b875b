/*
 * Holds one camp advertisement's text, link, time range and share details; every field is private
 * and has a setter but no getter.
 */
package com.milaRio.model.settings;

/**
 * 燃脂营广告
 */
public class RanZhiYingAd {

	private int id;
	private String title;
	private String desc;
	private String link;
	/**
	 * Times are kept as the strings given, never parsed, so their format is whatever the caller
	 * supplies.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The five share fields are independent of title, desc and link; setting one does not fill the
	 * others.
	 */
	private String shareTitle;
	private String shareUrl;
	private String shareIcon;
	private String shareLink;
	private String shareDesc;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareIcon(String shareIcon) {
		this.shareIcon = shareIcon;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
}
