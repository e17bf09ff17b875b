package com.milaRio.model.dynamic;

import android.net.Uri;

/**
 * 首页称重条目：weight and fat as shown on a timeline weight item.
 */
public class DynWeightEntity {

	/**
	 * These are public fields and also have setters. Both paths write the same values, which are
	 * kept as text.
	 */
	public String weight;
	public String bodyFat;
	// 异常标志 1 体重异常 3 脂肪异常
	public int abnormalFlag;
	// 是否手动修改
	public boolean byHand;
	// 里程碑图标
	public Uri ms_icon;
	// 2 有体重记录
	public int labelMarker;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBodyFat() {
		return bodyFat;
	}

	public void setBodyFat(String bodyFat) {
		this.bodyFat = bodyFat;
	}

	public void setAbnormalFlag(int abnormalFlag) {
		this.abnormalFlag = abnormalFlag;
	}

	public void setByHand(boolean byHand) {
		this.byHand = byHand;
	}
}
