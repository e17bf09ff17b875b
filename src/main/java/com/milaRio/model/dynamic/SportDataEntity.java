/*
 * Represents one recorded exercise session for a role: its type, its start and end times in
 * milliseconds, and a JSON string with the detailed figures. One constructor builds that JSON from
 * raw arrays and another takes a ready-made string; both work out start_time as end_time minus the
 * duration in minutes. toJsonString turns the entity into a JSON object with the times in seconds
 * and the data string parsed back into JSON.
 */
package com.milaRio.model.dynamic;

import com.milaRio.commonlibrary.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDataEntity {

	public final static int SPORTDATATYPE_WALK = 1;
	public final static int SPORTDATATYPE_RUN = 2;
	public final static int SPORTDATATYPE_BURNFAT = 3;
	public final static int SPORTDATATYPE_MIX = 4;
	
	public final static String CALORIE = "calorie";                      // 热量
	public final static String MILLAGE = "millage";                      // 里程
	public final static String SPORT_TYPE = "sport_type";
	public final static String SPORT_TIME = "sport_time";              // 运动时间
	public final static String SPORT_STEP = "sport_step";                      // 步数  
	public final static String MOTION_TYPE = "motion_type";
	public final static String WALK_TIME = "walk_time";                // 走路时间
	public final static String RUN_TIME = "run_time";                  // 跑步时间

	/** 数据库对应的表的主键id */
	private int id;
	/** 角色id */
	private long role_id;
	/** 运动数据的类型，1 表示走路数据，2 表示跑步数据，3 表示减脂模式数据，4 表示混合模式数据 */
	private int type;
	/** 运动数据的开始时间，毫秒 */
	private long start_time;
	/** 运动数据的结束时间，毫秒 */
	private long end_time;
	/** 运动数据的服务器开始时间，毫秒 */
	private long start_time_server;
	/** 运动数据的服务器结束时间，毫秒 */
	private long end_time_server;
	/** 包含具体运动数据的字符串 */
	private String data;

	public SportDataEntity(double[] sportDataArray, long endTime, long roleId, int trackTime, int step, int trackType, int[] stepArray) {
		this.type = trackType;
		this.role_id = roleId;
		this.end_time = endTime;
		// The duration is in minutes: trackTime 30 gives end_time minus 1,800,000 ms. The product
		// is computed in int, so it stays exact only up to trackTime 35791.
		this.start_time = end_time -  trackTime * 60 * 1000;
		JSONObject object = new JSONObject();
		try {
			// sportDataArray must hold at least 4 values and stepArray at least 2; a NaN or
			// infinite double makes put throw, which leaves data null.
			object = object.put(CALORIE, sportDataArray[0])
					.put(MILLAGE, sportDataArray[1])
					.put(SPORT_TYPE, sportDataArray[2])
					.put(SPORT_TIME, trackTime)
					.put(SPORT_STEP, step)
					.put(MOTION_TYPE, sportDataArray[3])
					.put(WALK_TIME, stepArray[0])
					.put(RUN_TIME, stepArray[1]);
			data = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SportDataEntity(String resultSportDataArray, long endTime, long roleId, int trackTime, int trackType) {
		this.type = trackType;
		this.role_id = roleId;
		this.end_time = endTime;
		this.start_time = end_time -  trackTime * 60 * 1000;
		data = resultSportDataArray;
	}

	public SportDataEntity() {
		super();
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public long getStart_time_server() {
		return start_time_server;
	}

	public void setStart_time_server(long start_time_server) {
		this.start_time_server = start_time_server;
	}

	public long getEnd_time_server() {
		return end_time_server;
	}

	public void setEnd_time_server(long end_time_server) {
		this.end_time_server = end_time_server;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public JSONObject getDataJsonObject() {
		try {
			// Parses data again on each call and returns null when it is not valid JSON.
			return new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject toJsonString() {

		JSONObject object = new JSONObject();
		try {
			object.put("role_id", role_id);
			// The database id is sent under the key local_id; the server times are not included.
			object.put("local_id", id);
			object.put("type", type);
			// Milliseconds become whole seconds by integer division, so 1,700,000,123,456 becomes
			// 1,700,000,123.
			object.put("start_time", start_time / 1000);
			object.put("end_time", end_time / 1000);
			// A null result from getDataJsonObject removes the data key rather than storing null.
			object.put("data", getDataJsonObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		// Formats both times through DateUtils with a seconds pattern; type and data are left out.
		return "SportDataEntity [id=" + id + ", role_id=" + role_id + " start_time="
				+ DateUtils.changeTimeStampToFormatTime(start_time, "yyyy-MM-dd HH:mm:ss") + ", end_time="
				+ DateUtils.changeTimeStampToFormatTime(end_time, "yyyy-MM-dd HH:mm:ss") + "]";
	}	
}
