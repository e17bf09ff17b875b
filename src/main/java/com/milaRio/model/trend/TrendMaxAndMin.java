/*
 * Carries four independent float bounds, the maximum and minimum of a trend's main series and of a
 * second series, with no check that a maximum is at least its minimum.
 */
package com.milaRio.model.trend;

/**
 * Largest and smallest value of a trend, and of its second line.
 */
public class TrendMaxAndMin {

	private float maxValue;
	private float minValue;
	/**
	 * Both _second fields stay 0.0f when nothing sets them.
	 */
	private float maxValue_second;
	private float minValue_second;

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue_second() {
		return maxValue_second;
	}

	public void setMaxValue_second(float maxValue_second) {
		this.maxValue_second = maxValue_second;
	}

	public float getMinValue_second() {
		return minValue_second;
	}

	public void setMinValue_second(float minValue_second) {
		this.minValue_second = minValue_second;
	}
}
