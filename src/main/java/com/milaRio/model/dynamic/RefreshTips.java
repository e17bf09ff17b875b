/*
 * Plain holder describing one timeline tip to refresh: a date, a local id, a list position,
 * content text, a type, and a flag asking for the trend to be refreshed too.
 */
package com.milaRio.model.dynamic;

/**
 * Asks the home timeline to refresh one tip item.
 */
public class RefreshTips {

	private long date;
	/**
	 * local_id is a long here, while DeleteBodyIndexEntity keeps its local_id as an int.
	 */
	private long local_id;
	private int position;
	private String timeLineContent;
	private int type;
	/**
	 * refreshTrend defaults to false until setRefreshTrend(true) is called.
	 */
	private boolean refreshTrend;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getLocal_id() {
		return local_id;
	}

	public void setLocal_id(long local_id) {
		this.local_id = local_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTimeLineContent() {
		return timeLineContent;
	}

	public void setTimeLineContent(String timeLineContent) {
		this.timeLineContent = timeLineContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isRefreshTrend() {
		return refreshTrend;
	}

	public void setRefreshTrend(boolean refreshTrend) {
		this.refreshTrend = refreshTrend;
	}
}
