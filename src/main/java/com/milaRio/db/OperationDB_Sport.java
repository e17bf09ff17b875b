/*
 * Stores and reads daily step records and timed sessions in two SQLite tables through the DBHelper
 * singleton. pedometer_data holds one row per role and day, keyed by a yyyyMMdd integer
 * local_date, with totals, a goal, an upload marker in server_date and derived week and month
 * columns that the trend queries group by. sport_data holds sessions with millisecond start and
 * end times, a JSON data string and a server_id that stays zero or below for locally created rows
 * until updateSportData_server_id_locad_id writes a server value. Most methods first put the
 * connection from DBHelper.getInstance(context).openDatabase() into the static db field inherited
 * from OperationDB, build SQL by concatenating their arguments, copy the Cursor into model objects
 * or a scalar, and close it. Several methods chain: day lookups call the sport_data queries, trend
 * lists call getStardDays_weekOrMonth per group, and the local sport insert takes its placeholder
 * server_id from getLastSprotDataTimeByServerIdDecrease.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.WalkController;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.EveryDayWalkDetails;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.dynamic.TrendPedometerEntiy;
import com.milaRio.model.trend.TrendMaxAndMin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and share the one db field from OperationDB, which each call overwrites;
 * a method that reads db without assigning it first sees whatever connection the last caller
 * opened.
 */
public class OperationDB_Sport extends OperationDB {
	/**
	 * Largest total_step across every stored day of the role. The aggregate always yields exactly
	 * one row, and with no matching days its NULL is read by getInt as 0, so 0 means no data.
	 */
	public static int queryMaxStepInAllPedometerData(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "select max(total_step) as value from pedometer_data where role_id = " + role_id + "  limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		int maxStep = 0;
		while (cursor.moveToNext()) {
			maxStep = cursor.getInt(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return maxStep;
	}
	/**
	 * Builds an EveryDayWalkDetails for one role and yyyyMMdd day and adds ranzhiCount, the number
	 * of distinct type 3 sport_data sessions ending within that day. Returns null when context is
	 * null, the database handle is null, or no row matches; any exception inside the try is
	 * printed and whatever was built before it is returned, with the cursor closed in finally.
	 */
	public static EveryDayWalkDetails getPedometerDataByRid26(Context sContext, long role_id, int local_date) {
		if ((sContext == null)) {
			return null;
		}
		EveryDayWalkDetails pedometerDataEntity  = null;
		db = DBHelper.getInstance(sContext).openDatabase();
		
		String where = "role_id = " + role_id;
		
		where += " AND local_date = '" + local_date + "'";
		String sql =  "SELECT * FROM pedometer_data WHERE " + where + " LIMIT 1";
		Cursor cursor = null;
		try {
			if(db==null){
				return null;
			}
			// Turns the integer date into that day's start and end timestamps once, before the
			// loop, so the sport_data lookup below covers the whole day; a malformed date fails
			// here inside the try and the method returns null.
			long[] param = DateUtils.getDayStartTimeAndEndTimeByTimestamp(DateUtils.changeStringToTimestamp(local_date+"", "yyyyMMdd"));
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				pedometerDataEntity = new EveryDayWalkDetails();
				pedometerDataEntity.id = cursor.getInt(cursor.getColumnIndex("id"));
				pedometerDataEntity.local_date = cursor.getInt(cursor.getColumnIndex("local_date"));
				pedometerDataEntity.server_date = cursor.getInt(cursor.getColumnIndex("server_date"));
				pedometerDataEntity.total_step = cursor.getInt(cursor.getColumnIndex("total_step"));
				pedometerDataEntity.goal_step = cursor.getInt(cursor.getColumnIndex("goal_step"));
				pedometerDataEntity.total_calorie = cursor.getInt(cursor.getColumnIndex("total_calorie"));
				pedometerDataEntity.day_of_week = cursor.getInt(cursor.getColumnIndex("day_of_week"));
				pedometerDataEntity.total_mileage = cursor.getFloat(cursor.getColumnIndex("total_mileage"));
				// One extra query per matched row; the count is the size of the grouped list, so
				// sessions whose start and end match to the second are counted once.
				pedometerDataEntity.ranzhiCount = OperationDB_Sport.getFatBurnListDuringPeriod(sContext,role_id, param[0], param[1]).size();
			}
			
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		// Logs only a found row; a null result is returned without logging.
		if(pedometerDataEntity!=null){
			ElneriaLog.i("Dynamic", "pedometerDataEntity = "+pedometerDataEntity.toString());
		}
		return pedometerDataEntity;
	}
	/**
	 * Reads the single pedometer_data row for a role and yyyyMMdd day into a PedometerDataEntity,
	 * including data and total_sport_time. Same null rules as the EveryDayWalkDetails variant:
	 * null context, null database or no row gives null, and exceptions are printed while any
	 * partly built entity is still returned.
	 */
	public static PedometerDataEntity getPedometerDataByRid(Context context, long role_id, int local_date) {
		if ((context == null)) {
			return null;
		}
		PedometerDataEntity pedometerDataEntity  = null;
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		where += " AND local_date = '" + local_date + "'";
		String sql =  "SELECT * FROM pedometer_data WHERE " + where + " LIMIT 1";
		
		
		Cursor cursor = null;
		try {
			if(db==null){
				return null;
			}
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				pedometerDataEntity = new PedometerDataEntity();
				pedometerDataEntity.setData(cursor.getString(cursor.getColumnIndex("data")));
				pedometerDataEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				pedometerDataEntity.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
				pedometerDataEntity.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
				pedometerDataEntity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
				pedometerDataEntity.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
				pedometerDataEntity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
				pedometerDataEntity.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
				pedometerDataEntity.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
				pedometerDataEntity.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
				pedometerDataEntity.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		if(pedometerDataEntity!=null){
			ElneriaLog.i("Dynamic", "pedometerDataEntity = "+pedometerDataEntity.toString());
		}
		return pedometerDataEntity;
	}	
	/**
	 * Collects up to four days with steps, starting at local_date and going forward in date order.
	 * The first three must have day_of_week between 1 and 5; once three are held, the next day
	 * with steps is taken whatever its day_of_week. Example with rows 1:500, 2:0, 3:800, 4:600,
	 * 6:900 (day_of_week:total_step): 1, 3 and 4 are taken, 2 is skipped for zero steps, then 6
	 * becomes the fourth and the scan stops. Fewer than four come back when the rows run out.
	 */
	public static ArrayList<PedometerDataEntity> getFourPedometerDataList(Context context, long role_id, int local_date) {
		
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id = " + role_id;
		String sql = null;
		
		where += " AND local_date >= " + local_date;
		sql = "SELECT local_date,total_step,day_of_week FROM pedometer_data WHERE " + where + " ORDER BY local_date ASC";
		
		ArrayList<PedometerDataEntity> listPData = new ArrayList<PedometerDataEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		// Number of entries added so far; it drives both the weekday exemption at 3 and the stop
		// at 4.
		int result = 0;
		while (cursor.moveToNext()) {
			int day_of_week=cursor.getInt(cursor.getColumnIndex("day_of_week"));
			// Days with zero or negative steps never count toward the four, whatever their
			// weekday.
			if(cursor.getInt(cursor.getColumnIndex("total_step"))<=0){
				continue;
			}
			// A day_of_week of 0 or of 6 and above is accepted only as the fourth entry.
			if((day_of_week>=1&&day_of_week<6)||result==3){
				PedometerDataEntity tDE = new PedometerDataEntity();
				tDE.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
				tDE.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
				tDE.setDay_of_week(day_of_week);
				listPData.add(tDE);
				result++;
				if(result==4){
					break;
				}
			}
		}
		cursor.close();
		
		return listPData;
	}

	/**
	 * Returns every pedometer_data row of the role whose date falls on the calendar days of
	 * start_time through end_time, oldest first, zero-step days included. Both millisecond
	 * timestamps are cut down to yyyyMMdd integers, so the time of day is ignored and both end
	 * days are included in full.
	 */
	public static ArrayList<PedometerDataEntity> getPedometerDataListDuringPeriod(Context sContext, long role_id, long start_time, long end_time) {
		// Integer.parseInt works because the yyyyMMdd pattern yields eight digits, which compare
		// in date order as plain integers.
		int begin_time = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(start_time, "yyyyMMdd"));
		int over_time=Integer.parseInt(DateUtils.changeTimeStampToFormatTime(end_time, "yyyyMMdd"));
		db = DBHelper.getInstance(sContext).openDatabase();
		String where = "role_id = " + role_id;
		String sql = null;
		
		where += " AND local_date >= " + begin_time;
		where += " AND local_date <= " + over_time;
		sql = "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date ASC";
		
		ArrayList<PedometerDataEntity> listPData = new ArrayList<PedometerDataEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PedometerDataEntity tDE = new PedometerDataEntity();
			tDE.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			tDE.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			tDE.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			tDE.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			tDE.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			tDE.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			tDE.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			tDE.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
			listPData.add(tDE);
		}
		cursor.close();
		
		return listPData;
	}



	/**
	 * getPedometerSeasonMax:(将最大7天的total_step相加). <br/>
	 */
	public static long getPedometerSeasonMax(Context context, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		// The inner query keeps the role's seven largest daily totals and the outer sum adds them;
		// with fewer than seven days it sums what exists, so days of 4000, 5000 and 6000 steps
		// give 15000.
		String sql = "select  sum(total_step) from (select total_step from pedometer_data where role_id=" + roleId
						+ " order by total_step desc limit 7) ;";

		Cursor cursor = db.rawQuery(sql, null);
		long max = 10000;
		while (cursor.moveToNext()) {
			max = cursor.getLong(0);
		}
		cursor.close();
		return max;
	}

	/**
	 * @param endTime in ms
	 */
	public static ArrayList<PedometerDataEntity> getPedometerDataListInSameWeek(Context context, long roleId, long endTime) {
		// Returns the days with steps from seven days before endTime up to but excluding endTime's
		// own day, newest first, and stops at the first one whose day_of_week is not below
		// endWeekNum, the value DateUtils.getWeekendByTimestamp gives for endTime. Example:
		// endWeekNum 4 and rows read with day_of_week 3, 2, 1, 7 return the first three and stop
		// at 7.
		int endWeekNum=DateUtils.getWeekendByTimestamp(endTime);
		// 604800000 ms, small enough for the int arithmetic on the right before it widens to long.
		long sevenDay = 7 * 24 * 60 * 60 * 1000;
		int begin_time = Integer.parseInt(DateUtils.changeTimeStampToFormatTime((endTime - sevenDay), "yyyyMMdd"));
		int over_time=Integer.parseInt(DateUtils.changeTimeStampToFormatTime(endTime, "yyyyMMdd"));
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id = " + roleId;
		String sql = null;
		
		where += " AND local_date >=" + begin_time;
		where += " AND local_date <" + over_time;
		sql = "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date DESC";
		
		ArrayList<PedometerDataEntity> listPData = new ArrayList<PedometerDataEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			if(cursor.getInt(cursor.getColumnIndex("total_step"))<=0){
				continue;
			}
			int day_of_week=cursor.getInt(cursor.getColumnIndex("day_of_week"));
			// Because rows come newest first, breaking here drops this row and every older one.
			if(day_of_week>=endWeekNum){
				break;
			}
			PedometerDataEntity tDE = new PedometerDataEntity();
			tDE.setData(cursor.getString(cursor.getColumnIndex("data")));
			tDE.setId(cursor.getInt(cursor.getColumnIndex("id")));
			tDE.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			tDE.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			tDE.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			tDE.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			tDE.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			tDE.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			tDE.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			tDE.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			tDE.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
			listPData.add(tDE);
		}
		cursor.close();
		
		return listPData;
	}
	
	/**
	 * @param today_local_date date like yyyyMMdd
	 */
	public static PedometerDataEntity getLastPedometerDataByRid(Context context, long role_id, int today_local_date) {
		// Latest row of the role dated strictly before today_local_date, or null when none exists;
		// today's own row is never returned.
		PedometerDataEntity pedometerDataEntity  = null;
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		where += " AND local_date < " + today_local_date;
		String sql =  "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date DESC LIMIT 1";
		
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor!=null&&cursor.moveToNext()) {
			pedometerDataEntity = new PedometerDataEntity();
			pedometerDataEntity.setData(cursor.getString(cursor.getColumnIndex("data")));
			pedometerDataEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pedometerDataEntity.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			pedometerDataEntity.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			pedometerDataEntity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			pedometerDataEntity.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			pedometerDataEntity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			pedometerDataEntity.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			pedometerDataEntity.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			pedometerDataEntity.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			pedometerDataEntity.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
		}
		if(cursor!=null){
			cursor.close();
		}
		return pedometerDataEntity;
	}
	/**
	 * Earliest stored local_date of the role as a yyyyMMdd value, or 0 when the role has no rows.
	 */
	public static long getFirstPedometerDataTimeByRid(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		String sql =  "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date ASC LIMIT 1";
		
		long local_date=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			local_date=cursor.getInt(cursor.getColumnIndex("local_date"));
		}
		cursor.close();
		
		return local_date;
	}
	/**
	 * Latest stored local_date of the role, or 0 when none; only local_date of the selected row is
	 * read.
	 */
	public static long getLastPedometerDataTimeByLocalDate(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		String sql =  "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date desc LIMIT 1";
		
		long local_date=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			local_date=cursor.getInt(cursor.getColumnIndex("local_date"));
		}
		cursor.close();
		
		return local_date;
	}
	/**
	 * Returns the smallest start_time among the role's sport_data rows, since the order is
	 * ascending by start_time, or 0 when the role has none.
	 */
	public static long getLastSprotDataTimeByEndTime(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY start_time asc LIMIT 1";
		
		long end_time=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			end_time=cursor.getLong(cursor.getColumnIndex("start_time"));
		}
		cursor.close();
		return end_time;
	}
	/**
	 * Returns end_time of the role's session with the greatest start_time, so a shorter later
	 * session wins over a longer earlier one; 0 when none.
	 */
	public static long getLastSportDataEndTime(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY start_time desc LIMIT 1";
		
		long end_time=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			end_time=cursor.getLong(cursor.getColumnIndex("end_time"));
		}
		cursor.close();
		return end_time;
	}
	/**
	 * Largest server_id of the role, or 0 when the role has no sessions; a negative placeholder
	 * comes out only when no row has a larger id.
	 */
	public static long getLastSprotDataTimeByServerId(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY server_id desc LIMIT 1";
		
		long server_id=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			server_id=cursor.getLong(cursor.getColumnIndex("server_id"));
		}
		cursor.close();
		return server_id;
	}
	/**
	 * Hands out a fresh placeholder server_id one below the smallest non-positive id of the role.
	 * Existing ids 0, -1 and -2 give -3; with no non-positive rows the loop leaves 0 and the
	 * result is -1. insertSportData(SportDataEntity) stores this value, so locally created
	 * sessions stay distinct and match the server_id<=0 filter of
	 * queryFatBurnListNotUpLoadToServer.
	 */
	public static long getLastSprotDataTimeByServerIdDecrease(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id+" AND server_id<=0";
		
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY server_id asc LIMIT 1";
		
		long server_id=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			server_id=cursor.getLong(cursor.getColumnIndex("server_id"));
		}
		// The decrement happens after the loop, so it applies both to a found minimum and to the 0
		// default.
		server_id--;
		cursor.close();
		return server_id;
	}
	/**
	 * start_time of the role's session with the smallest positive server_id, or 0 when no session
	 * has a server id above zero.
	 */
	public static long getFirstSprotDataByServerId(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id+" AND server_id>0";
		
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY server_id asc LIMIT 1";
		
		long start_time=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			start_time=cursor.getLong(cursor.getColumnIndex("start_time"));
		}
		cursor.close();
		return start_time;
	}
	/**
	 * Earliest start_time of the role's sessions, or 0 when none; the query is the same as in
	 * getLastSprotDataTimeByEndTime.
	 */
	public static long getFirstSprotDataTimeByStartTime(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		
		String where = "role_id = " + role_id;
		
		String sql =  "SELECT * FROM sport_data WHERE " + where + " ORDER BY start_time asc LIMIT 1";
		
		long start_time=0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			start_time=cursor.getLong(cursor.getColumnIndex("start_time"));
		}
		cursor.close();
		
		return start_time;
	}
	
	/**
	 * Inserts one day with an empty data string and derives week and month from local_date rather
	 * than taking them from the entity; server_date is left unset. Returns the new row id, or -1
	 * as SQLiteDatabase.insert reports on failure.
	 */
	public static long insertDataToPedometerData(Context context, PedometerDataEntity pedometerDataEntity) {
		db = DBHelper.getInstance(context).openDatabase();
		long result = -1;
		ContentValues cValues = new ContentValues();
		
		cValues.put("role_id", pedometerDataEntity.getRole_id());
		cValues.put("local_date", pedometerDataEntity.getLocal_date());
		cValues.put("total_step", pedometerDataEntity.getTotal_step());
		cValues.put("data", "");
		cValues.put("goal_step", pedometerDataEntity.getGoal_step());
		cValues.put("total_calorie", pedometerDataEntity.getTotal_calorie());
		cValues.put("total_mileage", pedometerDataEntity.getTotal_mileage());
		cValues.put("total_sport_time", pedometerDataEntity.getTotal_sport_time());
		cValues.put("day_of_week", pedometerDataEntity.getDay_of_week());
		// local_date goes from int to yyyyMMdd string to millisecond time to week number; the same
		// chain in bulkInsertDataToPedometerData and payment keeps week values consistent for the
		// week-grouped trend queries.
		long weeknum=DateUtils.getWeeksNumByTime(DateUtils.getDateStringToLong("yyyyMMdd", pedometerDataEntity.getLocal_date()+""));
		cValues.put("week", weeknum);
		// Month is stored as the yyyyMM text form of local_date; the trend queries group and
		// filter on this column.
		String	mouth = DateUtils.changeOldTimeStringToNewTimeString( pedometerDataEntity.getLocal_date()+"", "yyyyMMdd", "yyyyMM");
		cValues.put("month", mouth);
		result = db.insert("pedometer_data", null, cValues);
		return result;
	}

	/**
	 * Removes the role's row for local_date and for every later day too, since the condition is
	 * >=.
	 */
	public static void deletePedometerData(Context context, long role_id, int local_date) {
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from pedometer_data where role_id=" + role_id + " AND local_date >=" + local_date;
		db.execSQL(sql);
	}

	/**
	 * Writes each JSON object as one row through the compiled REPLACE statement inside a single
	 * transaction. Each object must carry role_id, local_date, server_date, total_step, goal_step,
	 * total_calorie, data, total_mileage, total_sport_time and day_of_week. A JSONException rolls
	 * back every row of the batch. Returns the local_date of the last object read, or 0 for an
	 * empty array or a closed database.
	 */
	public static long bulkInsertDataToPedometerData(Context context, JSONArray dataArrary) {
		db =  DBHelper.getInstance(context).openDatabase();
		SQLiteStatement stmt = db.compileStatement(BULK_INSERT_PEDOMETER_DATA);
		db.compileStatement("REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);");
		long startTime = 0;
		// When the handle is not open nothing is written and 0 is returned.
		if(db.isOpen()){
			db.beginTransaction();
			try {
				for(int i = 0; i<dataArrary.length();i++){
					JSONObject object = dataArrary.getJSONObject(i);
					// Bind indexes follow the column order of BULK_INSERT_PEDOMETER_DATA; changing
					// one means changing the other.
					stmt.bindLong(1, object.getLong("role_id"));
					startTime = object.getLong("local_date");
					stmt.bindLong(2, startTime);
					stmt.bindLong(3, object.getLong("server_date"));
					stmt.bindLong(4, object.getLong("total_step"));
					stmt.bindLong(5, object.getLong("goal_step"));
					stmt.bindDouble(6, object.getDouble("total_calorie"));
					stmt.bindString(7, object.getString("data"));
					stmt.bindDouble(8, object.getDouble("total_mileage"));
					stmt.bindLong(9, object.getLong("total_sport_time"));
					stmt.bindLong(10, object.getLong("day_of_week"));
					// Same week and month derivation as insertDataToPedometerData, so rows from
					// either path group alike.
					long week=DateUtils.getWeeksNumByTime(DateUtils.getDateStringToLong("yyyyMMdd",startTime+""));
					stmt.bindLong(11, week);
					String	mouth = DateUtils.changeOldTimeStringToNewTimeString( startTime+"", "yyyyMMdd", "yyyyMM");
					 // An empty month string skips the insert for this object only; its bindings
					 // are overwritten by the next object.
					 if(!TextUtils.isEmpty(mouth)){
					    int month=Integer.parseInt(mouth);
					    stmt.bindLong(12, month);
					    stmt.executeInsert();
					 }
				}
				// Reached only when the whole loop completes, so a JSON error leaves the batch
				// uncommitted as a whole.
				db.setTransactionSuccessful();
			} catch(JSONException e){
				e.printStackTrace();
				Log.d("c", "e =" + e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
		return startTime;
	}

	/**
	 * Overwrites the totals, data text, goal, server_date and sport time of the row matching
	 * role_id and local_date; local_date, day_of_week, week and month are not touched. Returns the
	 * number of rows changed, or 0 when any exception occurs, a null data value included.
	 * synchronized serialises concurrent calls of this method on the class object.
	 */
	public synchronized static int updateDataToPedometerData(Context context, PedometerDataEntity pedometerDataEntity) {
		int result = 0;
		try {
			db = DBHelper.getInstance(context).openDatabase();
			ContentValues cValues = new ContentValues();
			
			cValues.put("total_step", pedometerDataEntity.getTotal_step());
			cValues.put("data", pedometerDataEntity.getData().toString());
			cValues.put("goal_step", pedometerDataEntity.getGoal_step());
			cValues.put("total_calorie", pedometerDataEntity.getTotal_calorie());
			cValues.put("total_mileage", pedometerDataEntity.getTotal_mileage());
			cValues.put("server_date", pedometerDataEntity.getServer_date());
			cValues.put("total_sport_time", pedometerDataEntity.getTotal_sport_time());
			// Role and date are passed as bound strings; every row sharing that pair is updated.
			result = db.update("pedometer_data", cValues, "role_id = ? and local_date = ?", new String[] { "" + pedometerDataEntity.getRole_id(), "" + pedometerDataEntity.getLocal_date() });
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Sets server_date on the row with the given local id and returns the count of rows changed, 0
	 * when the id is absent.
	 */
	public static int updateServerDataToPedometerByLocalId(Context context, long local_id, int server_date) {
		db = DBHelper.getInstance(context).openDatabase();
		int result = -1;
		ContentValues cValues = new ContentValues();
		
		cValues.put("server_date", server_date);
		result = db.update("pedometer_data", cValues, "id = ?", new String[] { "" + local_id });
		return result;
	}
	/**
	 * Sets goal_step on one row by local id; returns the count of rows changed.
	 */
	public static int updateGoalStepBy27(Context sContext, long id, int goal_step) {
		db = DBHelper.getInstance(sContext).openDatabase();
		int result = -1;
		ContentValues cValues = new ContentValues();

		cValues.put("goal_step", goal_step);
		result = db.update("pedometer_data", cValues, "id = ?", new String[] { id + "" });
		return result;
	}

	/**
	 * Inserts sessions one at a time without a transaction, so a bad object only loses itself: its
	 * exception is logged and the loop goes on. The four time fields arrive in seconds and are
	 * stored in milliseconds, so 90 becomes 90000. Returns the start_time in milliseconds of the
	 * last object whose start_time was read, or 0 for an empty array.
	 */
	public static long insertSportData(Context context, JSONArray dataArray) {
		db = DBHelper.getInstance(context).openDatabase();
		long sportDate = 0;
		JSONObject jsonObject = null;
		for (int i = 0; i < dataArray.length(); i++) {
			try {
				ContentValues cValues = new ContentValues();
				jsonObject = dataArray.getJSONObject(i);
				// role_id is put as text here, while the bulk path binds it as a number.
				cValues.put("role_id", jsonObject.getString("role_id"));
				cValues.put("type", jsonObject.getInt("type"));
				sportDate = jsonObject.getLong("start_time");
				sportDate = sportDate * 1000;
				cValues.put("start_time", sportDate);
				Log.e("a", i + "~~~~" + sportDate);
				cValues.put("start_time_server", jsonObject.getLong("start_time_server") * 1000);
				cValues.put("end_time", jsonObject.getLong("end_time") * 1000);
				cValues.put("end_time_server", jsonObject.getLong("end_time_server") * 1000);
				cValues.put("data", jsonObject.getString("data"));
				db.insert("sport_data", null, cValues);
			} catch (Exception e) {
				android.util.Log.e("insertSportData", e.getMessage());
			}
		}
		return sportDate;
	}
	/**
	 * Batch form of insertSportData: every object is bound into BULK_INSERT_SPORT_DATA inside one
	 * transaction, with start and end times scaled from seconds to milliseconds and the JSON id
	 * stored as server_id. A JSONException rolls back the batch. Returns the id of the last object
	 * read, or 0 for an empty array or a closed database.
	 */
	public static long bulkInsertSportData(Context context, JSONArray dataArray) {
		db = DBHelper.getInstance(context).openDatabase();
		SQLiteStatement stmt = db.compileStatement(BULK_INSERT_SPORT_DATA);
		long sportDate = 0;
		JSONObject jsonObject = null;
		if(db.isOpen()){
			db.beginTransaction();
			try {
				for(int i = 0 ; i <dataArray.length(); i++){
					jsonObject = dataArray.getJSONObject(i);
					stmt.bindLong(1, jsonObject.getLong("role_id"));
					stmt.bindLong(2, jsonObject.getInt("type"));
					stmt.bindLong(3, jsonObject.getLong("start_time") *1000);
					stmt.bindLong(4, jsonObject.getLong("start_time_server") * 1000);
					stmt.bindLong(5, jsonObject.getLong("end_time") * 1000);
					stmt.bindDouble(6, jsonObject.getLong("end_time_server") * 1000);
					stmt.bindString(7, jsonObject.getString("data"));
					// server_time is formatted as yyyy-MM-dd HH:mm:ss text from the raw value,
					// without the x1000 applied to the other times.
					stmt.bindString(8, DateUtils.changeTimeStampToFormatTime(jsonObject.getLong("server_time"), "yyyy-MM-dd HH:mm:ss"));
					stmt.bindLong(9, jsonObject.getLong("id"));
					sportDate = jsonObject.getLong("id");
					stmt.executeInsert();
				}
				db.setTransactionSuccessful();
			} catch(JSONException e){
				e.printStackTrace();
				Log.d("c", "e =" + e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
		return sportDate;
	}
	/**
	 * Inserts one locally recorded session; times are stored exactly as the entity holds them, so
	 * they must already be milliseconds. The server_id is a fresh negative placeholder, for
	 * example -1 for the role's first local session and -2 for the next, which keeps the row in
	 * the not-uploaded set. Returns the new row id or -1.
	 */
	public static long insertSportData(Context context, SportDataEntity data) {
		db = DBHelper.getInstance(context).openDatabase();
		long result = -1;
		ContentValues cValues = new ContentValues();

		cValues.put("role_id", data.getRole_id());
		cValues.put("type", data.getType());
		cValues.put("start_time", data.getStart_time());
		cValues.put("start_time_server", data.getStart_time_server());
		cValues.put("end_time", data.getEnd_time());
		cValues.put("end_time_server", data.getEnd_time_server());
		cValues.put("data", data.getData());
		cValues.put("server_id", getLastSprotDataTimeByServerIdDecrease(context, data.getRole_id()));
		result = db.insert("sport_data", null, cValues);
		return result;
	}

	/**
	 * start_time of the role's most recently inserted type 3 session, judged by the highest local
	 * id rather than by time; 0 when none.
	 */
	public static long queryLastSportDataStartTime(Context context, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "SELECT * from sport_data WHERE role_id=" + roleId + " AND type=3 ORDER BY id DESC limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		long last_time = 0;
		while (cursor.moveToNext()) {
			last_time = cursor.getLong(cursor.getColumnIndex("start_time"));

		}
		cursor.close();
		return last_time;

	}

	/**
	 * Writes server_id onto the session with the given local id; returns the count of rows
	 * changed, or 0 after printing any exception.
	 */
	public static int updateSportDataByLocalId(Context context, int local_id, int server_id) {
		int result = 0;
		try {
			db = DBHelper.getInstance(context).openDatabase();

			ContentValues cValues = new ContentValues();
			cValues.put("server_id", server_id);
			result = db.update("sport_data", cValues, "id = ?", new String[] { local_id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes one session by local id, whatever its role.
	 */
	public static void deleteSportDataBy_ID(Context context, long id) {
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from sport_data where id=" + id;
		db.execSQL(sql);
	}

	/**
	 * Deletes the role's sessions lying wholly within beginTime to enTime, both inclusive; a
	 * session that starts before or ends after the range stays.
	 */
	public static void deleteSportDataByOverrideDate(Context context, long role_id, long beginTime, long enTime) {
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from sport_data where role_id = " + role_id + " AND start_time >=" + beginTime + " AND end_time <=" + enTime;
		db.execSQL(sql);
	}
	/**
	 * Deletes the role's sessions that start strictly after beginTime; one starting exactly at
	 * beginTime stays.
	 */
	public static void deleteSportDataByOverrideDate(Context context, long role_id, long beginTime) {
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from sport_data where role_id = " + role_id + " AND start_time >" + beginTime ;
		db.execSQL(sql);
	}
	/**
	 * Reconciles a locally created session with the id the server gave it. If some row already
	 * carries that server_id, the local row is deleted so the session is not stored twice;
	 * otherwise the local row takes the server_id and leaves the not-uploaded set. Both ids are
	 * narrowed to int for the update.
	 */
	public static void updateSportData_server_id_locad_id(Context context, long local_id, long server_id) {
		ElneriaLog.i("qianmo", "燃脂时间----------------------local_id==" + local_id + "---server_id" + server_id);
		boolean isexist = selectSportDataIsExist(context, server_id);
		if (isexist) {
			deleteSportDataBy_ID(context, local_id);
		} else {
			updateSportDataByLocalId(context, (int) local_id, (int) server_id);
		}
	}

	/**
	 * True when at least one session of any role has this server_id; select 1 gives the value 1
	 * per matching row, and 0 stays when none match.
	 */
	public static boolean selectSportDataIsExist(Context context, long server_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "select 1 from sport_data where server_id=" + server_id;
		Cursor cursor = db.rawQuery(sql, null);
		int isExist = 0;
		while (cursor.moveToNext()) {
			isExist = cursor.getInt(0);
		}
		cursor.close();
		return isExist == 1;
	}

	/**
	 * Returns 1 when any type 3 session of the role matches local_date and 0 otherwise, so it
	 * reports presence, not a count.
	 */
	public static int countFatBurningDuringPeriod(Context context, long role_id, int local_date) {
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id=" + role_id + " AND type=3";
		String sql = null;
		where += " AND local_date = '" + local_date + "'";
		sql = "SELECT * from sport_data WHERE " + where;

		int result = 0;
		Cursor cursor = db.rawQuery(sql, null);
		boolean hasNext = cursor.moveToNext();
		if (hasNext) {
			result = 1;
		}
		cursor.close();
		return result;
	}

	/**
	 * Counts the role's type 3 sessions whose start_time lies between the bounds, both inclusive,
	 * by stepping through every matching row; unlike getFatBurnListDuringPeriod it neither folds
	 * duplicates nor looks at end_time.
	 */
	public static int countFatBurningDuringPeriod(Context context, long role_id, long start_time, long over_time) {
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id=" + role_id + " AND type=3";
		String sql = null;
		where += " AND start_time BETWEEN " + start_time + " AND " + over_time;
		sql = "SELECT * from sport_data WHERE " + where;

		ElneriaLog.i("qianmo2", sql);
		int result = 0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			result++;
		}
		cursor.close();
		return result;
	}

	/**
	 * queryFatBurnListNotUpLoadToServer:(队列中的燃脂时间). <br/>
	 */
	public static ArrayList<SportDataEntity> queryFatBurnListNotUpLoadToServer(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		// Selects type 3 sessions still holding a server_id of zero or below, oldest start first;
		// the placeholder ids from getLastSprotDataTimeByServerIdDecrease fall in this set. Each
		// entity keeps its local id so updateSportData_server_id_locad_id can match it.
		String visibleId = "role_id=" + role_id + " AND type=3 AND server_id<=0 ORDER BY start_time ASC ";
		String sql =  "SELECT * from sport_data WHERE " + visibleId;

		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<SportDataEntity> list = new ArrayList<SportDataEntity>();
		while (cursor.moveToNext()) {
			SportDataEntity data = new SportDataEntity();
			data.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			// 保存的燃脂时间的json字符串
			data.setData(cursor.getString(cursor.getColumnIndex("data")));
			data.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
			data.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
			data.setStart_time_server(cursor.getLong(cursor.getColumnIndex("start_time_server")));
			data.setEnd_time_server(cursor.getLong(cursor.getColumnIndex("end_time_server")));
			data.setId(cursor.getInt(cursor.getColumnIndex("id")));
			data.setType(cursor.getInt(cursor.getColumnIndex("type")));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	/**
	 * 得到结束时间早于 end_time 的最后一条数据
	 * 
	 * @param end_time
	 *            毫秒
	 */
	public static ArrayList<SportDataEntity> queryLastData(Context context, long role_id, long end_time) {
		db = DBHelper.getInstance(context).openDatabase();
		// Any type qualifies; the list holds at most one session, the one with the greatest
		// end_time strictly below end_time, and is empty when none exists.
		String visibleId = "role_id=" + role_id + " AND end_time< " + end_time + "  ORDER BY end_time desc limit 1";
		String sql =  "SELECT * from sport_data WHERE " + visibleId;

		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<SportDataEntity> list = new ArrayList<SportDataEntity>();
		while (cursor.moveToNext()) {
			SportDataEntity data = new SportDataEntity();
			data.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			// 保存的燃脂时间的json字符串
			data.setData(cursor.getString(cursor.getColumnIndex("data")));
			data.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
			data.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
			data.setStart_time_server(cursor.getLong(cursor.getColumnIndex("start_time_server")));
			data.setEnd_time_server(cursor.getLong(cursor.getColumnIndex("end_time_server")));
			data.setId(cursor.getInt(cursor.getColumnIndex("id")));
			data.setType(cursor.getInt(cursor.getColumnIndex("type")));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	/**
	 * Lists the role's type 3 sessions whose end_time lies in the inclusive range, with duplicates
	 * folded and oldest end first. Rows starting at 120500 and 120900 ms and ending at 180000 and
	 * 180700 ms both reduce to 120 and 180, share one group key and come back as a single entry.
	 * The outer ascending sort reverses the inner descending order.
	 */
	public static ArrayList<SportDataEntity> getFatBurnListDuringPeriod(Context context, long role_id, long start_time, long over_time) {
		db = DBHelper.getInstance(context).openDatabase();
		// Integer division by 1000 drops the milliseconds before the two values are concatenated
		// as text into the group key.
		String sql = "select * from (SELECT * FROM sport_data WHERE role_id = "
				+role_id+" AND type = 3 AND end_time Between "+start_time+" AND "+over_time+"  group  by (start_time/1000)||(end_time/1000)" +
						" order by end_time desc) " +
				"order by end_time asc";
		
		Cursor cursor = db.rawQuery(sql, null);

		ElneriaLog.i("qianmo2", "new ---sql==" + sql.toString());

		ArrayList<SportDataEntity> listSportData = new ArrayList<SportDataEntity>();
		while (cursor.moveToNext()) {
			SportDataEntity sDE = new SportDataEntity();

			sDE.setData(cursor.getString(cursor.getColumnIndex("data")));

			sDE.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
			sDE.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
			sDE.setStart_time_server(cursor.getLong(cursor.getColumnIndex("start_time_server")));
			sDE.setEnd_time_server(cursor.getLong(cursor.getColumnIndex("end_time_server")));
			sDE.setId(cursor.getInt(cursor.getColumnIndex("id")));
			sDE.setType(cursor.getInt(cursor.getColumnIndex("type")));
			listSportData.add(sDE);
			ElneriaLog.i("qianmo2", "new ---entity==" + sDE.toString());
		}
		cursor.close();
		return listSportData;
	}
	/**
	 * Adds up the sport_time value from the JSON data of each distinct type 3 session ending in
	 * the range, grouped exactly as in getFatBurnListDuringPeriod. Two sessions with
	 * {"sport_time":300} and {"sport_time":120} give 420. A row whose data is not JSON or lacks
	 * sport_time ends the scan, and the sum reached so far is returned.
	 */
	public static int getFatBurnListTime(Context context, long role_id, long start_time, long over_time) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "select * from (SELECT * FROM sport_data WHERE role_id = "
						+role_id+" AND type = 3 AND end_time Between "+start_time+" AND "+over_time+"  group  by (start_time/1000)||(end_time/1000)" +
								" order by end_time desc) " +
						"order by end_time asc";
			
		int time=0;
		try {
			Cursor cursor = db.rawQuery(sql, null);

			ElneriaLog.i("qianmo2", "new ---sql==" + sql.toString());
			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex("data"));
				JSONObject object = null;
				object = new JSONObject(str);
				time = object.getInt("sport_time") +time;
			}
			cursor.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return time;
	}
	/**
	 * Counts matching type 3 sessions in SQL without the second-level grouping, so duplicates that
	 * getFatBurnListDuringPeriod folds are each counted here.
	 */
	public static int getFatBurnCountDuringPeriod(Context context, long role_id, long start_time, long over_time) {
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id=" + role_id + " AND type=3";
		String sql = null;
		where += " AND end_time BETWEEN " + start_time + " AND " + over_time;
		sql = "SELECT count(*) as count from sport_data WHERE " + where;

		int result = 0;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			result=cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Earliest type 3 session of the role starting in the inclusive range, or null when none;
	 * role_id is not copied into the entity.
	 */
	public static SportDataEntity getFirstFatBurningDataDuringPeriod(Context sContext, long role_id, long start_time, long over_time) {
		db = DBHelper.getInstance(sContext).openDatabase();
		String where = "role_id=" + role_id + " AND type=3";
		String sql = null;
		where += " AND start_time BETWEEN " + start_time + " AND " + over_time;
		sql = "SELECT * from sport_data WHERE " + where + " ORDER BY start_time ASC limit 1 ";
		SportDataEntity sDE = null;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			sDE = new SportDataEntity();
			sDE.setData(cursor.getString(cursor.getColumnIndex("data")));

			sDE.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
			sDE.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
			sDE.setStart_time_server(cursor.getLong(cursor.getColumnIndex("start_time_server")));
			sDE.setEnd_time_server(cursor.getLong(cursor.getColumnIndex("end_time_server")));
			sDE.setId(cursor.getInt(cursor.getColumnIndex("id")));
			sDE.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		cursor.close();
		return sDE;
	}

	/**
	 * Number of the role's days with more than zero steps; 0 when the role has none.
	 */
	public static int getCount(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String where = "role_id=" + role_id+ "  AND total_step>0";
		String sql =  "SELECT count(*) from pedometer_data WHERE " + where;
		Cursor cursor = db.rawQuery(sql, null);
		int result = 0;
		if(cursor.getCount()>0){
			cursor.moveToNext();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Totals for the trend view over the role's days with steps up to entTime, compared as a
	 * yyyyMMdd integer: number of days, average and maximum steps. The average is read with
	 * getInt, so 4333.7 becomes 4333. The entity is then passed to getStardDays, which adds the
	 * goal-met count over the same range and returns the same object.
	 */
	public static TrendPedometerEntiy getTrendData(Context context, long role_id,long entTime) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select count(id),avg(total_step),max(total_step) from pedometer_data where role_id="
                      +role_id+" and total_step>0"+
                      " and local_date<="+entTime;
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		TrendPedometerEntiy trendPedometerEntiy = new TrendPedometerEntiy();
		while (cursor.moveToNext()) {
			trendPedometerEntiy.setDaysAvg(cursor.getInt(cursor
					.getColumnIndex("avg(total_step)")));
			trendPedometerEntiy.setDaysMax(cursor.getInt(cursor
					.getColumnIndex("max(total_step)")));
			trendPedometerEntiy.setTotalDays(cursor.getInt(cursor
					.getColumnIndex("count(id)")));
		}
		cursor.close();
		return getStardDays(context, role_id, trendPedometerEntiy,entTime);
	}
	/**
	 * Counts the role's days up to entTime on which the goal was met: goal_step must be positive
	 * and total_step at least goal_step. With a goal of 8000, 8000 steps count and 7999 do not; a
	 * day with goal 0 never counts.
	 */
	public static TrendPedometerEntiy getStardDays(Context context, long role_id,
			TrendPedometerEntiy trendPedometerEntiy,long entTime) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select count(id) from pedometer_data where role_id="
                      +role_id+" and goal_step>0"+" and total_step>0" +
                      		" and total_step >= goal_step" +
                      		" and local_date<="+entTime;
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "查询天的数据 ---sql==" + sql.toString());
		while (cursor.moveToNext()) {
			trendPedometerEntiy.setStandardDays(cursor.getInt(cursor
					.getColumnIndex("count(id)")));
		}
		cursor.close();
		return trendPedometerEntiy;
	}
	/**
	 * Goal-met count for one week or month; type is pasted in as the column name, and the callers
	 * in this class pass "week" or "month" with that column's stored value.
	 */
	public static int getStardDays_weekOrMonth(Context context, long role_id,String type,long value) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select count(id) from pedometer_data where role_id="
                      +role_id+" and "+type+"="+value+" and goal_step>0"+" and total_step>0" +
                      		" and total_step >= goal_step";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		int  standard = 0;
		while (cursor.moveToNext()) {
			standard = cursor.getInt(cursor
					.getColumnIndex("count(id)"));
		}
		cursor.close();
		return standard;
	}
	/**
	 * One entry per week of the role from start_week through end_week, with summed steps, mileage
	 * and calories; zero-step days are included in the sums. local_date is a bare column beside
	 * the aggregates, so SQLite takes it from one of the week's rows rather than a chosen day.
	 */
	public static ArrayList<PedometerDataEntity> getTrendDataWeekAll(Context context, long role_id,int start_week,int end_week) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select local_date,sum(total_step),sum(total_mileage),sum(total_calorie),week ,count(week) from pedometer_data where role_id="
                      +role_id+" and week>="+start_week+" and week<="+end_week+ " group by week order by week asc";
		ArrayList<PedometerDataEntity> pedometerDataEntities = new ArrayList<PedometerDataEntity>();
		ElneriaLog.i("sqlite", "查询周数据 ---sql==" + sql.toString());
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PedometerDataEntity pedometerDataEntity = new PedometerDataEntity();
			pedometerDataEntity.setLocal_date(cursor.getInt(cursor
					.getColumnIndex("local_date")));
			pedometerDataEntity.setTotal_step(cursor.getInt(cursor
					.getColumnIndex("sum(total_step)")));
			pedometerDataEntity.setTotal_calorie(cursor.getFloat(cursor
					.getColumnIndex("sum(total_calorie)")));
			pedometerDataEntity.setTotal_mileage(cursor.getFloat(cursor
					.getColumnIndex("sum(total_mileage)")));
			pedometerDataEntity.setWeek(cursor.getLong(cursor
					.getColumnIndex("week")));
			// Always 7 per week, independent of how many days of that week have rows.
			long sportdays = 7;
			pedometerDataEntity.setWeekOrMonthSportDays(sportdays);
			pedometerDataEntity.setWeekStartTimeAndEndTime(DateUtils.getWeekStartTimeAndEndTimeByTimeStamp(DateUtils.getDateStringToLong("yyyyMMdd", pedometerDataEntity.getLocal_date()+"")));
			// Runs one extra count query per week to fill the goal-met days.
			pedometerDataEntity.setStardCount(getStardDays_weekOrMonth(context, role_id, "week", pedometerDataEntity.getWeek()));
			pedometerDataEntities.add(pedometerDataEntity);
		}
		cursor.close();
		return pedometerDataEntities;
	}
	/**
	 * Returns the highest and lowest step values for the role up to endTime at one of three levels
	 * chosen by type: "days" uses single days, "week" and "moth" use per-week and per-month sums.
	 * Zero-step days are left out before summing. Each value goes through WalkController.zipStep
	 * with length 6 for days, 7 for weeks and 8 otherwise.
	 */
	public static TrendMaxAndMin getMaxAndMinValueFromPedometer(Context sContext,
			long role_id, long endTime,String type) {
		db = DBHelper.getInstance(sContext).openDatabase();
		String sql = "";
		if(type.equals("days")){
			sql = "select max(total_step),min(total_step) from pedometer_data where role_id="
					+role_id+" and total_step>0 and local_date<="+endTime;
		}else if(type.equals("week")){
			// The subquery's only column is named literally sum(total_step), so the outer query
			// names it in double quotes, and the result columns come back named
			// max("sum(total_step)") and min("sum(total_step)"), which is why getColumnIndex below
			// uses the escaped strings.
			sql = "select max(\"sum(total_step)\") ,min(\"sum(total_step)\") from (select sum(total_step) from pedometer_data where role_id="
		             +role_id+" and total_step> 0"+" and local_date<="+endTime+" group by(week))";
		}else if(type.equals("moth")){
			sql = "select max(\"sum(total_step)\") ,min(\"sum(total_step)\") from (select sum(total_step) from pedometer_data where role_id="
		             +role_id+" and total_step> 0" +
		             " and local_date<="+endTime+" group by(month))";
		}
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		TrendMaxAndMin trendMaxAndMin = new TrendMaxAndMin();
		while (cursor.moveToNext()) {
			if(type.equals("days")){
			      trendMaxAndMin.setMaxValue(WalkController.zipStep(cursor.getInt(cursor
			    		  .getColumnIndex("max(total_step)")),6));
			      trendMaxAndMin.setMinValue(WalkController.zipStep(cursor.getInt(cursor
			    		  .getColumnIndex("min(total_step)")),6));
			}else{
				int stepNumLength;
				if(type.equals("week")){
					stepNumLength = 7;
				}else{
					stepNumLength = 8;
				}
				trendMaxAndMin.setMaxValue(WalkController.zipStep(cursor.getInt(cursor
						.getColumnIndex("max(\"sum(total_step)\")")),stepNumLength));
				trendMaxAndMin.setMinValue(WalkController.zipStep(cursor.getInt(cursor
						.getColumnIndex("min(\"sum(total_step)\")")),stepNumLength));
			}
		}
		cursor.close();
		return trendMaxAndMin;
	}
	/**
	 * Monthly form of getTrendDataWeekAll for month values from start_month through end_month. The
	 * sport-day figure is what DateUtils.getHowManyDaysOnAmonth returns for the group's
	 * local_date, and the goal-met count comes from one extra query per month.
	 */
	public static ArrayList<PedometerDataEntity> getTrendDataMonthAll(Context context, long role_id,long start_month,long end_month) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select local_date,sum(total_step),sum(total_mileage),sum(total_calorie),month,count(month) from pedometer_data where role_id="
                      +role_id+" and month>="+start_month+" and month<="+end_month+" group by month order by month asc";
		ArrayList<PedometerDataEntity> pedometerDataEntities = new ArrayList<PedometerDataEntity>();
		ElneriaLog.i("sqlite", "查询月数据 ---sql==" + sql.toString());
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PedometerDataEntity pedometerDataEntity = new PedometerDataEntity();
			pedometerDataEntity.setLocal_date(cursor.getInt(cursor
					.getColumnIndex("local_date")));
			pedometerDataEntity.setTotal_step(cursor.getInt(cursor
					.getColumnIndex("sum(total_step)")));
			pedometerDataEntity.setTotal_calorie(cursor.getFloat(cursor
					.getColumnIndex("sum(total_calorie)")));
			pedometerDataEntity.setTotal_mileage(cursor.getFloat(cursor
					.getColumnIndex("sum(total_mileage)")));
			pedometerDataEntity.setMonth(cursor.getLong(cursor
					.getColumnIndex("month")));
			String date = pedometerDataEntity.getLocal_date()+"";
			pedometerDataEntity.setWeekOrMonthSportDays(DateUtils.getHowManyDaysOnAmonth(DateUtils.changeStringToTimestamp(date, "yyyyMMdd")));
			pedometerDataEntity.setStardCount(getStardDays_weekOrMonth(context, role_id, "month", pedometerDataEntity.getMonth()));
			pedometerDataEntities.add(pedometerDataEntity);
		}
		cursor.close();
		return pedometerDataEntities;
	}
	/**
	 * Builds weekly statistics from per-week sums of the role's days with steps: average weekly
	 * mileage, largest weekly mileage, largest weekly steps and total mileage. A second query
	 * averages weekly steps over every week except the current one, so the current week's partial
	 * total does not enter it. With weeks of 21000 and 35000 steps and the current week at 7000,
	 * avg_step is 28000.
	 */
	public static TrendPedometerEntiy getTrendDataWeek(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select sum(\"sum(total_step)\")/count(*), sum(\"sum(total_mileage)\")/count(*), max(\"sum(total_mileage)\") ,max(\"sum(total_step)\") ,sum(\"sum(total_mileage)\")" +
				" from (select sum(total_mileage),sum(total_step) from pedometer_data where role_id="+role_id+" and total_step>0 group by week)";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		TrendPedometerEntiy trendPedometerEntiy = new TrendPedometerEntiy();
		while (cursor.moveToNext()) {
			trendPedometerEntiy.setAvg(cursor.getFloat(cursor
					.getColumnIndex("sum(\"sum(total_mileage)\")/count(*)")));
			trendPedometerEntiy.setMax(cursor.getFloat(cursor
					.getColumnIndex("max(\"sum(total_mileage)\")")));
			trendPedometerEntiy.setTotalPedometer(cursor.getFloat(cursor
					.getColumnIndex("sum(\"sum(total_mileage)\")")));
			trendPedometerEntiy.setMax_step(cursor.getFloat(cursor.getColumnIndex("max(\"sum(total_step)\")")));
		}
		// The current week number comes from the same DateUtils.getWeeksNumByTime used when rows
		// are written, so the exclusion lines up with the stored week column.
		String sql2 =  "select sum(\"sum(total_step)\")/count(*) from (select sum(total_mileage),sum(total_step) from pedometer_data where role_id="
      +role_id+" and week!="+DateUtils.getWeeksNumByTime(System.currentTimeMillis())+" and total_step>0 group by week)";
		Cursor cursor2 = db.rawQuery(sql2, null);

		if (cursor2.moveToNext()) {
			trendPedometerEntiy.setAvg_step(cursor2.getFloat(cursor2.getColumnIndex("sum(\"sum(total_step)\")/count(*)")));
		}
		cursor.close();
		cursor2.close();
		return trendPedometerEntiy;
	}
	/**
	 * Monthly version of getTrendDataWeek: the same figures over per-month sums, with avg_step
	 * averaged over every month except the one DateUtils.getMonth gives for now.
	 */
	public static TrendPedometerEntiy getTrendDataMoth(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql =  "select sum(\"sum(total_step)\")/count(*), sum(\"sum(total_mileage)\")/count(*), max(\"sum(total_mileage)\"), max(\"sum(total_step)\") ,sum(\"sum(total_mileage)\")" +
				" from (select sum(total_mileage),sum(total_step) from pedometer_data where role_id="+role_id+" and total_step>0 group by month)";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		TrendPedometerEntiy trendPedometerEntiy = new TrendPedometerEntiy();
		while (cursor.moveToNext()) {
			trendPedometerEntiy.setAvg(cursor.getFloat(cursor
					.getColumnIndex("sum(\"sum(total_mileage)\")/count(*)")));
			trendPedometerEntiy.setMax(cursor.getFloat(cursor
					.getColumnIndex("max(\"sum(total_mileage)\")")));
			trendPedometerEntiy.setTotalPedometer(cursor.getFloat(cursor
					.getColumnIndex("sum(\"sum(total_mileage)\")")));
			trendPedometerEntiy.setMax_step(cursor
					.getFloat(cursor.getColumnIndex("max(\"sum(total_step)\")")));
		}
		// Months of 200000 and 260000 steps, neither being the current one, give avg_step 230000.
		String sql3 = "select sum(\"sum(total_step)\")/count(*) from (select sum(total_mileage),sum(total_step) from pedometer_data where role_id="+role_id+" and total_step>0 and month!="+DateUtils.getMonth(System.currentTimeMillis())+" group by month)";
		Cursor cursor3 = db.rawQuery(sql3, null);
		
		if (cursor3.moveToNext()) {
			trendPedometerEntiy
					.setAvg_step(cursor3.getFloat(cursor3.getColumnIndex("sum(\"sum(total_step)\")/count(*)")));
		}
		cursor.close();
		cursor3.close();
		return trendPedometerEntiy;
	}

	/**
	 * 获取某一时间段内的趋势数据，按照升序或者降序排列
	 * @param context
	 * @param role_id
	 * @param start_time
	 * @param over_time
	 * @param order  "ASC"升序, "DESC"降序
	 * @return
	 */
	public static ArrayList<PedometerDataEntity> getTrendPedometerDataListDuringPeriod(Context context, long role_id, long start_time, long over_time, String order) {

		db = DBHelper.getInstance(context).openDatabase();
		// start_time and over_time are compared straight against local_date, so they must be
		// yyyyMMdd integers, not milliseconds; both bounds are inclusive, and order is appended as
		// is.
		String where = "role_id = " + role_id;
		String sql = null;

		where += " AND local_date >= " + start_time;
		where += " AND local_date <= " + over_time;
		sql = "SELECT * FROM pedometer_data WHERE " + where + " ORDER BY local_date " + order;

		ArrayList<PedometerDataEntity> listPData = new ArrayList<PedometerDataEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PedometerDataEntity tDE = new PedometerDataEntity();
			tDE.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			tDE.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			tDE.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			tDE.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			tDE.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			// total_sport_time is read as a float here, whereas the other readers use getInt.
			tDE.setTotal_sport_time(cursor.getFloat(cursor.getColumnIndex("total_sport_time")));
			listPData.add(tDE);
		}
		cursor.close();

		return listPData;
	}


	/**
	 * 获取趋势数据，包括本地未上传成功的运动数据
	 * @param context
	 * @param role_id
	 * @param over_time
	 * @return
	 */
	public static ArrayList<PedometerDataEntity> getTrendPedometerDataListDuringPeriod(Context context, long role_id, long over_time) {
		db = DBHelper.getInstance(context).openDatabase();
		// Selects the role's earlier days still without a server_date, null or 0, plus the day
		// equal to over_time whatever its upload state. With over_time as today, yesterday's row
		// with server_date 0 is returned, yesterday's row with a server_date is not, and today's
		// row always is.
		String where = "role_id = " + role_id;
		String sql = null;

		where += " AND " +
				"((local_date < " + over_time + " AND (server_date is null OR server_date = 0)) " +
				"OR (local_date = "+ over_time+"))";

		// There is no ORDER BY, so rows come in whatever order SQLite returns them.
		sql = "SELECT * FROM pedometer_data WHERE " + where;

		ArrayList<PedometerDataEntity> listPData = new ArrayList<PedometerDataEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PedometerDataEntity tDE = new PedometerDataEntity();
			tDE.setData(cursor.getString(cursor.getColumnIndex("data")));
			tDE.setId(cursor.getInt(cursor.getColumnIndex("id")));
			tDE.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			tDE.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			tDE.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			tDE.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			tDE.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			tDE.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			tDE.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			tDE.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			tDE.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
			listPData.add(tDE);
		}
		cursor.close();

		return listPData;
	}
	/**
	 * True when the role has a day with steps whose column named by columnStartTime equals time;
	 * the column name is pasted into the SQL as is, and with limit 1 getCount is either 0 or 1.
	 */
	public static boolean isHasDataByTimeFromPedometerData(Context context,
			long role_id,String type,long time,String columnStartTime) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "select total_step from pedometer_data  where role_id="+role_id+
				" and total_step>0 and "+columnStartTime +" = "+time +" limit 1";
		Cursor cursor = db.rawQuery(sql,
				null);
		if((cursor!=null)&&(cursor.getCount()>0)){
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}else{
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 查询所有数据
	 * @param context
	 * @return
	 */
	public static List<BodyIndexEntity> selectAllDataFromPedometer_data(Context context){
		// Reads id and local_date of every row, for all roles; BodyIndexEntity's time field
		// receives the yyyyMMdd integer, not milliseconds, which is the form payment expects.
		db = DBHelper.getInstance(context).openDatabase();
		String  sql="select id,local_date from pedometer_data";
		ElneriaLog.i("sqlit","sql=="+sql);
		List<BodyIndexEntity> list=new ArrayList<BodyIndexEntity>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			BodyIndexEntity entiy=new BodyIndexEntity();
			entiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entiy.setTime(cursor.getLong(cursor.getColumnIndex("local_date")));
			list.add(entiy);
		}
		cursor.close();
		return list;
	}
	/**
	 * 修改所有数据
	 * @param context
	 * @throws Exception
	 */
	public static void payment(Context sContext,List<BodyIndexEntity> list) throws Exception{
		// Recomputes week and month for each listed row from its yyyyMMdd time with the same chain
		// as insertDataToPedometerData. All updates share one transaction, so any failure rolls
		// every one back and the exception reaches the caller.
		db=DBHelper.getInstance(sContext).openDatabase();
		db.beginTransaction();
		try {
			for(int i=0;i<list.size();i++){
				db.execSQL("update pedometer_data set week=? ,month=? where id=?",
						new Object[]{DateUtils.getWeeksNumByTime(DateUtils.getDateStringToLong("yyyyMMdd", list.get(i).getTime()+"")),
						DateUtils.changeOldTimeStringToNewTimeString( list.get(i).getTime()+"", "yyyyMMdd", "yyyyMM"),
						list.get(i).getId()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// By the time this exception leaves the method, endTransaction in finally has rolled
			// back, since setTransactionSuccessful was not reached.
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Earliest row of the role with its week and month, or null when the role has no rows.
	 */
	public static PedometerDataEntity selectStartTime(Context sContext,long role_id){
		db= DBHelper.getInstance(sContext).openDatabase();
		String sql="select local_date,week,month from pedometer_data where role_id="+role_id+" order by local_date asc limit 1";
		ElneriaLog.i("sqlit","sql=="+sql);
		PedometerDataEntity entiy =null;
		Cursor cursor = db.rawQuery(sql, null);
		// On an empty cursor moveToNext just returns false, so the getCount check below decides
		// the result.
		cursor.moveToNext();
		if (cursor.getCount() > 0) {
			entiy = new PedometerDataEntity();
			entiy.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			entiy.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
			entiy.setMonth(cursor.getLong(cursor.getColumnIndex("month")));
			cursor.close();
			return entiy;
		}else{
			return null;
		}
	}
    /**
     * True when the role has a row for that yyyyMMdd day; select 1 gives 1 per match and 0 stays
     * when none match.
     */
    public static boolean PedometerDataEntityExist(Context sContext,long role_id,int local_date){
    	db= DBHelper.getInstance(sContext).openDatabase();
    	String sql="select 1 from pedometer_data where role_id=" + role_id+" and local_date="+local_date ;
   	    Cursor cursor=db.rawQuery(sql, null);
   	    int exist=0;
   	    while(cursor.moveToNext()){
   	    	exist=cursor.getInt(0);
   	    }
   	    cursor.close();
   		return exist==1;
    }
    /**
     * Returns the local id of the role's row for the day, -1 when none, and the last one read when
     * several match. It runs on the shared db as left by an earlier call, so another method of
     * this class must have opened the database first.
     */
    public static int getPedometerDataEntityId(Context sContext,long role_id,int local_date){
    	String sql="select id from pedometer_data where role_id="+role_id+" and local_date="+local_date;
   	    Cursor cursor=db.rawQuery(sql, null);
   	    int id=-1;
   	    while(cursor.moveToNext()){
   	    	id=cursor.getInt(0);
   	    }
   		return id;
    }
    

    /**
     * Same lookup as getPedometerDataByRid26, but fills isStandard, whether that day met its goal,
     * instead of a session count; the same null and exception rules apply.
     */
    public static EveryDayWalkDetails getPedometerDataByDate(Context context, long role_id, int local_date) {
    	if ((context == null)) {
    		return null;
    	}
    	EveryDayWalkDetails edwd  = null;
    	db = DBHelper.getInstance(context).openDatabase();
    	String where = "role_id = " + role_id;
    	where += " AND local_date = '" + local_date + "'";
    	String sql =  "SELECT * FROM pedometer_data WHERE " + where + " LIMIT 1";
    	Cursor cursor = null;
    	try {
    		if(db==null){
    			return null;
    		}
    		cursor = db.rawQuery(sql, null);
    		while (cursor.moveToNext()) {
    			edwd = new EveryDayWalkDetails();
    			edwd.id = (cursor.getInt(cursor.getColumnIndex("id")));
    			edwd.local_date = (cursor.getInt(cursor.getColumnIndex("local_date")));
    			edwd.server_date = (cursor.getInt(cursor.getColumnIndex("server_date")));
    			edwd.total_step = (cursor.getInt(cursor.getColumnIndex("total_step")));
    			edwd.goal_step = (cursor.getInt(cursor.getColumnIndex("goal_step")));
    			edwd.total_calorie = (cursor.getInt(cursor.getColumnIndex("total_calorie")));
    			edwd.day_of_week = (cursor.getInt(cursor.getColumnIndex("day_of_week")));
    			edwd.total_mileage = (cursor.getFloat(cursor.getColumnIndex("total_mileage")));
    			// Queries by the requested local_date, which is this row's date because the lookup
    			// selected on it.
    			edwd.isStandard = (isStandard(context,role_id,local_date));
    		}
    	} catch(Exception e){
    		e.printStackTrace();
    	} finally {
    		if(cursor!=null){
    			cursor.close();
    		}
    	}
    	return edwd;
    }
    /**
     * True when the role's row for that day has a positive goal and total_step at or above it, the
     * same test getStardDays uses.
     */
    public static boolean isStandard(Context sContext ,long roleId,long time){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String s="select count(id) from pedometer_data where role_id="
                +roleId+" and goal_step>0"+" and total_step>0" +
                		" and total_step >= goal_step" +
                		" and local_date = "+time;
    	Cursor c=db.rawQuery(s, null);
    	boolean is=false;
    	while(c.moveToNext()){
    		// count(id) always yields one row, so read the count itself
    		is=c.getInt(0)>0;
    	}
    	c.close();
    	return is;
    }
    /**
     * Sums total_mileage over the role's days with steps from startDate through endDate, both
     * yyyyMMdd and inclusive; 0 when none, since the NULL sum reads as 0.
     */
    public static float getSumStepByDate(Context sContext ,long roleId,long startDate,long endDate){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String s="select sum(total_mileage) from pedometer_data where role_id="+roleId+" and total_step>0 and local_date >= "+startDate+
    			" and local_date <= "+endDate;
    	Cursor c=db.rawQuery(s, null);
    	ElneriaLog.i("sqlite", "new ---sql==" + s.toString());
    	float sum=0;
    	while(c.moveToNext()){
    		sum=c.getFloat(0);
    	}
    	c.close();
    	return sum;
    }
    /**
     * Sums total_step over the same inclusive day range and returns it as a float; 0 when no day
     * has steps.
     */
    public static float getSumStepByDate26(Context sContext ,long roleId,long startDate,long endDate){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String s="select sum(total_step) from pedometer_data where role_id="+roleId+" and total_step>0 and local_date >= "+startDate+
    			" and local_date <= "+endDate;
    	Cursor c=db.rawQuery(s, null);
    	ElneriaLog.i("sqlite", "new ---sql==" + s.toString());
    	float sum=0;
    	while(c.moveToNext()){
    		sum=c.getFloat(0);
    	}
    	c.close();
    	return sum;
    }
    /**
     * Counts goal-met days between s_time and e_time inclusive, with the same test as
     * getStardDays.
     */
    public static int getStandardCountsByDate(Context sContext,long roleId,long s_time,long e_time){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String sql =  "select count(id) from pedometer_data where role_id="
                +roleId+" and goal_step>0"+" and total_step>0" +
                		" and total_step >= goal_step" +
                		" and local_date >= "+s_time+" and local_date<="+e_time;
	    Cursor c=db.rawQuery(sql, null);
	    ElneriaLog.i("sqlite", "查询天的数据 ---sql==" + sql.toString());
	    int count=0;
	    while(c.moveToNext()){
	    	count=c.getInt(0);
	    }
	    c.close();
	    return count;
    }
     
    /**
     * Returns the goal_step of one day in the range that has a positive goal, whichever row SQLite
     * returns first since there is no ORDER BY, or 0 when no day has a goal.
     */
    public static int getGoalStepByDate(Context sContext,long roleId,long s_time,long e_time){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String sql =  "select goal_step from pedometer_data where role_id="
                +roleId+" and goal_step > 0 and local_date >= "+s_time+" and local_date<="+e_time+" limit 1";
	    Cursor c=db.rawQuery(sql, null);
	    ElneriaLog.i("sqlite", "查询天的数据 ---sql==" + sql.toString());
	    int count=0;
	    while(c.moveToNext()){
	    	count=c.getInt(0);
	    }
	    c.close();
	    return count;
    }
    /**
     * Latest day in the range whose goal_step is 0, as a yyyyMMdd value, or 0 when every day in it
     * has a goal.
     */
    public static long getNoGoalStepTimeByDate(Context sContext,long roleId,long s_time,long e_time){
    	db = DBHelper.getInstance(sContext).openDatabase();
    	String sql =  "select local_date from pedometer_data where role_id="
                +roleId+" and goal_step = 0 and local_date >= "+s_time+" and local_date<="+e_time+" order by local_date desc limit 1";
	    Cursor c=db.rawQuery(sql, null);
	    ElneriaLog.i("sqlite", "查询天的数据 ---sql==" + sql.toString());
	    long count=0;
	    while(c.moveToNext()){
	    	count=c.getInt(0);
	    }
	    c.close();
	    return count;
    }
    /**
     * Returns the role's day with the most steps, or an empty entity when the role's only row is
     * today. SQLite fills the bare * columns from the row that holds the max() value, so the
     * entity is that whole day; with no day above zero steps the single aggregate row is all NULL
     * and the fields read back as 0 or null.
     */
    public static PedometerDataEntity getMostStep(Context sContext,long role_id){
		db = DBHelper.getInstance(sContext).openDatabase();
		if (isOneAndToday(sContext, role_id)) {
			return new PedometerDataEntity();
		}
		String sql = "select max(total_step),* from pedometer_data where role_id="+role_id+" and total_step>0";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		PedometerDataEntity pde = new PedometerDataEntity();
		if (cursor.moveToNext()) {
			
			pde.setData(cursor.getString(cursor.getColumnIndex("data")));
			pde.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pde.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			pde.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			pde.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			pde.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			pde.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			pde.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			pde.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			pde.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			pde.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
		}
		cursor.close();
		return pde;
    

    }
    /**
     * Day with the highest total_calorie among days with steps, with the same today-only and
     * bare-column behaviour as getMostStep.
     */
    public static PedometerDataEntity getMostCal(Context sContext,long role_id){
		db = DBHelper.getInstance(sContext).openDatabase();
		if (isOneAndToday(sContext, role_id)) {
			return new PedometerDataEntity();
		}
		String sql = "select max(total_calorie),* from pedometer_data where role_id="+role_id+" and total_step>0";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		PedometerDataEntity pde = new PedometerDataEntity();
		if (cursor.moveToNext()) {
			
			pde.setData(cursor.getString(cursor.getColumnIndex("data")));
			pde.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pde.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			pde.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			pde.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			pde.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			pde.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			pde.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			pde.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			pde.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			pde.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
		}
		cursor.close();
		return pde;
    

    }
   
    /**
     * True only when the role has exactly one row, whatever its steps, and its local_date equals
     * today's date as DateUtils.getFormatDateL gives it; any other count returns false.
     */
    public static boolean isOneAndToday(Context sContext,long role_id){
    	db = DBHelper.getInstance(sContext).openDatabase();
		String sql = "select * from pedometer_data where role_id="+role_id+" order by local_date asc ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToNext();
			int date = cursor.getInt(cursor.getColumnIndex("local_date"));
			if(date==(int) DateUtils.getFormatDateL(System.currentTimeMillis())){
				return true;
			}
		}
    	return false;
    }
    /**
     * Day with the greatest total_mileage among days with steps, under the same rules as
     * getMostStep.
     */
    public static PedometerDataEntity getMostMile(Context sContext,long role_id){
		db = DBHelper.getInstance(sContext).openDatabase();
		if (isOneAndToday(sContext, role_id)) {
			return new PedometerDataEntity();
		}
		String sql = "select max(total_mileage),* from pedometer_data where role_id="+role_id+" and total_step>0";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		PedometerDataEntity pde = new PedometerDataEntity();
		if (cursor.moveToNext()) {
			
			pde.setData(cursor.getString(cursor.getColumnIndex("data")));
			pde.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pde.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			pde.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			pde.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			pde.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			pde.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			pde.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			pde.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			pde.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			pde.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
		}
		cursor.close();
		return pde;
    

    }
    /**
     * For each of the role's days with steps it gets the day's bounds and the sport_time total
     * from getFatBurnListTime, keeping the day with the largest total. Only a strictly larger
     * total replaces the current pick, so with totals 300, 500 and 500 the first 500 day wins.
     * Days totalling 0 are never picked, so the entity stays empty when no day has any. Costs one
     * sport_data query per day.
     */
    public static PedometerDataEntity getMostBurnTime(Context sContext,long role_id){
		db = DBHelper.getInstance(sContext).openDatabase();
		if (isOneAndToday(sContext, role_id)) {
			return new PedometerDataEntity();
		}
		String sql = "select * from pedometer_data where role_id="+role_id+" and total_step>0";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		PedometerDataEntity pde = new PedometerDataEntity();
		int time = 0;
		while (cursor.moveToNext()) {
			
			// local_date is handed to DateUtils.getDayStartAndEnd, whose bounds are then matched
			// against sport_data end_time values in milliseconds.
			long timeLong[] = DateUtils.getDayStartAndEnd(cursor.getInt(cursor.getColumnIndex("local_date")));
			int burnTime = getFatBurnListTime(sContext, role_id, timeLong[0], timeLong[1]);
			if(burnTime>time){
				pde.setData(cursor.getString(cursor.getColumnIndex("data")));
				pde.setId(cursor.getInt(cursor.getColumnIndex("id")));
				pde.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
				pde.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
				pde.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
				pde.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
				pde.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
				pde.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
				pde.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
				pde.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
				pde.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
				// burn_time carries the winning total alongside the copied row.
				pde.burn_time = burnTime;
				time = burnTime;
			}
		
		}
		cursor.close();
		return pde;
    
    }

	/**
	 * 	获取已经上传服务器成功的最后一条运动数据
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static PedometerDataEntity getLastUploadedPedometerData(Context context, long role_id) {
		// Latest day of the role whose server_date is set and above zero, or null when no day has
		// been marked uploaded.
		db = DBHelper.getInstance(context).openDatabase();
		PedometerDataEntity pde = null;

		String sql = "select * from pedometer_data where role_id="+role_id+" and server_date is not null and server_date > 0 order by local_date desc limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		ElneriaLog.i("sqlite", "new ---sql==" + sql.toString());
		while (cursor != null && cursor.moveToNext()) {
			pde = new PedometerDataEntity();
			pde.setData(cursor.getString(cursor.getColumnIndex("data")));
			pde.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pde.setLocal_date(cursor.getInt(cursor.getColumnIndex("local_date")));
			pde.setServer_date(cursor.getInt(cursor.getColumnIndex("server_date")));
			pde.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			pde.setTotal_step(cursor.getInt(cursor.getColumnIndex("total_step")));
			pde.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			pde.setTotal_calorie(cursor.getFloat(cursor.getColumnIndex("total_calorie")));
			pde.setDay_of_week(cursor.getInt(cursor.getColumnIndex("day_of_week")));
			pde.setTotal_mileage(cursor.getFloat(cursor.getColumnIndex("total_mileage")));
			pde.setTotal_sport_time(cursor.getInt(cursor.getColumnIndex("total_sport_time")));
		}
		cursor.close();
		return pde;


	}

	/**
	 * Column order fixes the bind indexes 1 to 12 in bulkInsertDataToPedometerData; REPLACE
	 * removes any existing row that would violate a uniqueness constraint before inserting the new
	 * one.
	 */
	private static final String BULK_INSERT_PEDOMETER_DATA = "REPLACE INTO pedometer_data (role_id,local_date,server_date,total_step,goal_step,total_calorie,"
			+ "data,total_mileage,total_sport_time,day_of_week,week,month) " +
			" VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
	/**
	 * Nine placeholders bound in order by bulkInsertSportData, the last being server_id taken from
	 * the JSON id.
	 */
	private static final String BULK_INSERT_SPORT_DATA = "REPLACE INTO sport_data (role_id,type,start_time,start_time_server,end_time,end_time_server,data,server_time,server_id) " +
			" VALUES (?,?,?,?,?,?,?,?,?);";

}
