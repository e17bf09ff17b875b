/*
 * Plain holder for one measurement summary: weight and fat as floats, an abnormal flag, a score
 * and a time, each with a getter and setter.
 */
package com.milaRio.model.dynamic;

/**
 * 首页顶部的称重数据：today's weight, fat, score and abnormal flag.
 */
public class WeightMeasuredDataBin {

	/**
	 * All fields default to 0, so an unset weight reads as 0 rather than as missing.
	 */
	private float weight;
	private float fat;
	private int abnormal;
	private int score;
	private long time;

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public int getAbnormal() {
		return abnormal;
	}

	public void setAbnormal(int abnormal) {
		this.abnormal = abnormal;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
