/*
 * Holds one set of body circumference measurements for a role as a list Item of type 2, with
 * local, server and update times and ids. getMeasureData maps numeric indices to single
 * circumferences, and isNull reports whether all six circumferences are zero. A static helper
 * reduces a day's records to one averaged record.
 */
package com.milaRio.model.dynamic;

import com.milaRio.commonlibrary.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BodyMeasureEntity  extends Item {

	private static final long serialVersionUID = 1L;

	public static final int INVALID_DATA = -1000 ; 
	/**
	 * Stays -1 until an id is assigned.
	 */
	private long id = -1;
	private long role_id;
	private float chest_measure;
	private float waist_measure;
	private float rump_measure;
	private float thigh_measure;
	private float leg_measure;
	private float arm_measure;
	private long update_time;
	private long server_time;
	private long server_id;
	
	public BodyMeasureEntity() {
		this.setType(2);
	}

	public BodyMeasureEntity(float chest_measure, float waist_measure,
			float rump_measure, float thigh_measure,float leg_measure ,float arm_measure) {
		this.setType(2);
		this.chest_measure = chest_measure;
		this.waist_measure = waist_measure;
		this.rump_measure = rump_measure;
		this.thigh_measure = thigh_measure;
		this.leg_measure = leg_measure;
		this.arm_measure = arm_measure;
	}

	/**
	 * 按索引返回对应的围度，未知索引返回0
	 * @param index
	 */
	public float getMeasureData(int index){
		// Indices 9 to 12 map to chest, waist, rump and thigh, 16 maps to arm and 17 to leg; any
		// other index, such as 13, returns 0.
		switch (index) {
		case 9:
			return getChest_measure();
		case 10:
			return getWaist_measure();
		case 11:
			return getRump_measure();
		case 12:
			return getThigh_measure();
		case 16:
			return getArm_measure();
		case 17:
			return getLeg_measure();
		default:
			return 0 ; 
		}
		
	}
	/**
	 * @param local_time(毫秒)
	 */
	public void setTime(long local_time) {
		// The Item time, the tip time source and the local time all receive the same millisecond
		// value.
		super.setTip_time_tag_src(local_time);
		super.setTime(local_time);
		setLocal_time(local_time);
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public float getChest_measure() {
		return chest_measure;
	}

	public void setChest_measure(float chest_measure) {
		this.chest_measure = chest_measure;
	}

	public float getWaist_measure() {
		return waist_measure;
	}

	public void setWaist_measure(float waist_ineasure) {
		this.waist_measure = waist_ineasure;
	}

	public float getRump_measure() {
		return rump_measure;
	}

	public void setRump_measure(float rump_measure) {
		this.rump_measure = rump_measure;
	}

	public float getThigh_measure() {
		return thigh_measure;
	}

	public void setThigh_measure(float thigh_measure) {
		this.thigh_measure = thigh_measure;
	}

	

	public float getArm_measure() {
		return arm_measure;
	}

	public void setArm_measure(float arm_measure) {
		this.arm_measure = arm_measure;
	}
	
	
	public float getLeg_measure() {
		return leg_measure;
	}

	public void setLeg_measure(float leg_measure) {
		this.leg_measure = leg_measure;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getServer_time() {
		return server_time;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public long getServer_id() {
		return server_id;
	}

	public void setServer_id(long server_id) {
		this.server_id = server_id;
	}

	/**
	 * 取每天的平均值
	 */
	public static BodyMeasureEntity getAvgValueByArrayList(
			ArrayList<BodyMeasureEntity> models) {
		// A null or empty list gives null, and a single element is returned as is.
		BodyMeasureEntity model = null;

		// 只有一组数据无需计算,直接返回
		if (models != null && models.size() == 1) {
			model = models.get(0);
			return model;
		}
		if (models != null && models.size() > 0) {
			BodyMeasureEntity modelfirst = models.get(models.size() - 1);
			// When the newest (last) record is from today, that record itself is returned after
			// its time is overwritten with the first record's time, which changes that element in
			// the caller's list.
			if (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(
					System.currentTimeMillis(), modelfirst.getTime()) == 0) {
				modelfirst.setTime(models.get(0).getTime());
				return modelfirst;
			}
			model = new BodyMeasureEntity();
			model.setTime(models.get(0).getTime());
			// Chest, waist, rump and thigh are each averaged only over records where the value is
			// positive; chest values 90, 0 and 92 give 182 / 2 = 91. A dimension with no positive
			// value stays 0. Leg and arm are not averaged and stay 0 on the new record.
			float chestMeasureAVG = 0f, waistMeasureAVG = 0f, rumpMeasureAVG = 0f, thighMeasureAVG = 0f; // 各围度之和
			int chest_content = 0, waist_content = 0, rump_content = 0, thigh_content = 0;
			Iterator<BodyMeasureEntity> it = models.iterator();
			while (it.hasNext()) {
				BodyMeasureEntity idm = it.next();

				if (idm.getChest_measure() > 0) {
					chestMeasureAVG += idm.getChest_measure();
					chest_content++;
				}
				if (idm.getWaist_measure() > 0) {
					waistMeasureAVG += idm.getWaist_measure();
					waist_content++;
				}
				if (idm.getRump_measure() > 0) {
					rumpMeasureAVG += idm.getRump_measure();
					rump_content++;
				}
				if (idm.getThigh_measure() > 0) {
					thighMeasureAVG += idm.getThigh_measure();
					thigh_content++;
				}
			}

			if (chest_content > 0) {
				model.setChest_measure(chestMeasureAVG / chest_content);
			}
			if (waist_content > 0) {
				model.setWaist_measure(waistMeasureAVG / waist_content);
			}
			if (rump_content > 0) {
				model.setRump_measure(rumpMeasureAVG / rump_content);
			}
			if (thigh_content > 0) {
				model.setThigh_measure(thighMeasureAVG / thigh_content);
			}
		}
		return model;
	}

	/**
	 * 判断所有围度是否都为0
	 */
	public boolean isNull() {
		// Only exact zeros count, so a record holding any negative value is not null.
		if (thigh_measure == 0 && waist_measure == 0 && rump_measure == 0
				&& chest_measure == 0 && leg_measure == 0 && arm_measure == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "BodyMeasureEntity [id=" + id + ", role_id=" + role_id
				+ ", chest_measure=" + chest_measure + ", waist_measure="
				+ waist_measure + ", rump_measure=" + rump_measure
				+ ", thigh_measure=" + thigh_measure + ", update_time="
				+ update_time + ", server_time=" + server_time
				+ ", server_id=" + server_id + "]";
	}

	
}
