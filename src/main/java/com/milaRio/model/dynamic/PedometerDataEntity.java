/*
 * Serializable record of one role's pedometer data for a day. It holds goal, step, calorie,
 * mileage and sport-time totals, a JSON string of per-interval readings, and fields for week and
 * month grouping. The full constructor derives day_of_week from local_date. The no-arg constructor
 * leaves every field at its default and data empty. getDataJsonArray turns data back into a
 * JSONArray, and the rest is plain getters and setters.
 */
package com.milaRio.model.dynamic;

import com.milaRio.commonlibrary.util.DateUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 计步器手环数据
 */
public class PedometerDataEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;//表id
	private long role_id;//成员id
	private int goal_step;//目标步数
	private int local_date;//本地日期，yyyyMMdd，用于展示
	private int server_date;//服务器日期时间戳，秒
	private int total_step;//当天累积步数
	/**
	 * Number of five-minute slots in a day: 24 * 60 / 5 = 288.
	 */
	public static final int HAS_5MINIT_PER_DAY = 24 * 60 / 5;
	public int burn_time;
	private String data = "";//每5分钟记录，288个,用于曲线展示
	private float total_calorie;//总卡路里
	private float total_mileage;//总里程
	private float total_sport_time;
	private int day_of_week;//周几
	private long week;//第几周，20161503，2016:年，15:第15周，03:1到7，代表星期1到星期7,20161500:代表没有数据;
	private long month;//月份，201602
	private long count;//潮讯星期几有数据就是几，如果没有数据就是0
	/**
	 * Holds whatever array the setter is given, and stays null until setWeekStartTimeAndEndTime is
	 * called.
	 */
	private long []weekStartTimeAndEndTime;

	private long weekOrMonthSportDays;

	public long getStardCount() {
		return stardCount;
	}

	public void setStardCount(long stardCount) {
		this.stardCount = stardCount;
	}

	private long stardCount;//开始星期几统计数据数

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getWeek() {
		return week;
	}

	public void setWeek(long week) {
		this.week = week;
	}

	public long getMonth() {
		return month;
	}

	public void setMonth(long month) {
		this.month = month;
	}

	public int getGoal_step() {
		return goal_step;
	}
	
	public void setGoal_step(int goal_step) {
		this.goal_step = goal_step;
	}
	
	public PedometerDataEntity(){
		
	}
	
	/**
	 * The arguments are stored as given. The calorie, mileage and sport-time totals stay 0 until
	 * their setters run.
	 */
	public PedometerDataEntity(int id, long role_id, int goal_step, int local_date, int server_date, 
			int total_step, String data){
		this.id = id;
		this.role_id = role_id;
		this.local_date = local_date;
		this.server_date = server_date;
		this.total_step = total_step;
		this.data = data;
		this.goal_step = goal_step;
		// local_date must be a yyyyMMdd integer. For example, 20160315 becomes the string
		// "20160315", which DateUtils parses to a timestamp and then to a weekday.
		this.day_of_week = DateUtils.getWeekendByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(local_date), "yyyyMMdd"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public long getRole_id() {
		return role_id;
	}
	
	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}
	
	public int getLocal_date() {
		return local_date;
	}
	
	public void setLocal_date(int local_date) {
		this.local_date = local_date;
	}
	
	public int getServer_date() {
		return server_date;
	}
	
	public void setServer_date(int server_date) {
		this.server_date = server_date;
	}
	
	public int getTotal_step() {
		return total_step;
	}
	
	public void setTotal_step(int total_step) {
		this.total_step = total_step;
	}
	
	public String getData() {
		return data;
	}
	
	/**
	 * Parses data on every call. The default empty string is not valid JSON, so unset or malformed
	 * data yields a new empty JSONArray after the stack trace is printed, instead of an exception.
	 */
	public JSONArray getDataJsonArray() {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}

	public void setData(String data) {
		this.data = data;
	}

	public float getTotal_calorie() {
		return total_calorie;
	}

	public void setTotal_calorie(float total_calorie) {
		this.total_calorie = total_calorie;
	}

	public float getTotal_mileage() {
		return total_mileage;
	}

	public void setTotal_mileage(float total_mileage) {
		this.total_mileage = total_mileage;
	}

	public float getTotal_sport_time() {
		return total_sport_time;
	}

	public void setTotal_sport_time(float total_sport_time) {
		this.total_sport_time = total_sport_time;
	}

	public int getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(int day_of_week) {
		this.day_of_week = day_of_week;
	}

	/**
	 * Leaves out week, month, count, stardCount, weekOrMonthSportDays and the week range.
	 */
	@Override
	public String toString() {
		return "PedometerDataEntity [id=" + id + ", \n\trole_id=" + role_id
				+ ", \n\tlocal_date=" + local_date
				+ ", \n\tserver_date=" + server_date + ", \n\ttotal_step="
				+ total_step + ", \n\ttotal_calorie=" + total_calorie
				+ ", \n\ttotal_mileage=" + total_mileage
				+ ", \n\ttotal_sport_time=" + total_sport_time
				+ ", \n\tday_of_week=" + day_of_week + ", \n\tdata=" + data
				+ ", \n\tgoal_step="
				+ goal_step + "]";
	}


	public long[] getWeekStartTimeAndEndTime() {
		return weekStartTimeAndEndTime;
	}

	public void setWeekStartTimeAndEndTime(long[] weekStartTimeAndEndTime) {
		this.weekStartTimeAndEndTime = weekStartTimeAndEndTime;
	}

	/**
	 * Short form limited to the date and the four daily totals.
	 */
	public String toStringNew() {
		return "PedometerDataEntity [local_date=" + local_date
				+ ", \n\ttotal_step="
				+ total_step + ", \n\ttotal_calorie=" + total_calorie
				+ ", \n\ttotal_mileage=" + total_mileage
				+ ", \n\ttotal_sport_time=" + total_sport_time
	 + "]";
	}

	public long getWeekOrMonthSportDays() {
		return weekOrMonthSportDays;
	}

	public void setWeekOrMonthSportDays(long weekOrMonthSportDays) {
		this.weekOrMonthSportDays = weekOrMonthSportDays;
	}
}
