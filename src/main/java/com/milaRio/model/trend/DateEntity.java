package com.milaRio.model.trend;

/**
 * A day (yyyyMMdd) that holds data.
 */
public class DateEntity {

	/**
	 * Stays 0 until set, and nothing checks that it forms a real day.
	 */
	private long dateTime;

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
}
