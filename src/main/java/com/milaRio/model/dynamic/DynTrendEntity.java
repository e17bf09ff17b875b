/*
 * Holds one role's list of trend points plus a maximum and a minimum value.
 */
package com.milaRio.model.dynamic;

import com.milaRio.model.trend.TrendValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页趋势：the weight trend points of one role for the home tools.
 */
public class DynTrendEntity {

	private long role_id;
	/**
	 * The list starts empty, and setList cannot make it null, so getList never returns null.
	 */
	private ArrayList<TrendValue> list = new ArrayList<TrendValue>();
	private float maxValue;
	private float minValue;

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public ArrayList<TrendValue> getList() {
		return list;
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not show here, though
	 * getList returns this live copy. Passing null throws NullPointerException.
	 */
	public void setList(List<TrendValue> list) {
		this.list = new ArrayList<TrendValue>(list);
	}

	/**
	 * maxValue and minValue are set but never read within this class.
	 */
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}
}
