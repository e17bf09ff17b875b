/*
 * Plain holder for one day's average of a baby measurement type and the number of readings behind
 * it.
 */
package com.milaRio.model.baby;

/**
 * 宝宝某类数据在一天内的平均值 (type 1 体重 2 身高 3 头围).
 */
public class BabySomeTypeDayData {

	/**
	 * type can be set but has no getter in this class.
	 */
	private int type;
	private String date;
	private float averageValue;
	private int count;

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getAverageValue() {
		return averageValue;
	}

	public void setAverageValue(float averageValue) {
		this.averageValue = averageValue;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
