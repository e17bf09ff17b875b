/*
 * Mutable record of one stretch of pedometer activity for a role. It holds start and end times,
 * steps, mileage, calorie, sport time, activity type, an upload flag, a bundle id and optional
 * preformatted time strings. Only Is_upload and toString contain logic; everything else is a plain
 * getter or setter.
 */
package com.milaRio.model.dynamic;

/**
 * 计步器详细记录
 */
public class PedometerDetailEntity{

	private long role_id;
	private int step;
	private long start_time;
	private long end_time;
	private float mileage;
	private float calorie;
	private int activity_type;
	private float sport_time;
	private int is_upload;
	private String bundleId;
	/**
	 * Both format strings default to empty rather than null until they are set.
	 */
	private String start_time_format = "";
	private String end_time_format = "";
	
	public String getStart_time_format() {
		return start_time_format;
	}

	public void setStart_time_format(String start_time_format) {
		this.start_time_format = start_time_format;
	}

	public String getEnd_time_format() {
		return end_time_format;
	}

	public void setEnd_time_format(String end_time_format) {
		this.end_time_format = end_time_format;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public float getCalorie() {
		return calorie;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public float getSport_time() {
		return sport_time;
	}

	public void setSport_time(float sport_time) {
		this.sport_time = sport_time;
	}

	public int getIs_upload() {
		return is_upload;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * True only when is_upload is exactly 1, so 0, 2 or -1 all read as not uploaded.
	 */
	public boolean Is_upload() {
		return is_upload==1;
	}

	public void setIs_upload(int is_upload) {
		this.is_upload = is_upload;
	}

	/**
	 * Prints each numeric field twice, once directly and once through its getter. It leaves out
	 * bundleId and the two format strings.
	 */
	@Override
	public String toString() {
		return "PedometerDetailEntity [role_id=" + role_id + ", step=" + step
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", mileage=" + mileage + ", calorie=" + calorie
				+ ", activity_type=" + activity_type + ", sport_time="
				+ sport_time + ", is_upload=" + is_upload + ", getRole_id()="
				+ getRole_id() + ", getStep()=" + getStep()
				+ ", getStart_time()=" + getStart_time() + ", getEnd_time()="
				+ getEnd_time() + ", getMileage()=" + getMileage()
				+ ", getCalorie()=" + getCalorie() + ", getActivity_type()="
				+ getActivity_type() + ", getSport_time()=" + getSport_time()
				+ ", getIs_upload()=" + getIs_upload() + ", Is_upload()="
				+ Is_upload() + "]";
	}
	
}
