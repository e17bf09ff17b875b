/*
 * Keeps per-interval step records for a role in the pedometer_detail table and third-party step
 * records in pedometer_detail_third_party. Data enters through single inserts, a batch insert with
 * a compiled statement, or InsertPedometer_detail, which converts a JSON array of [seconds, steps]
 * pairs. Rows start with is_upload 0 or 1 as the caller sets them; selectPedometerDetails(context,
 * roleId) returns the is_upload = 0 rows, updatePedometerDetail flips rows to 1, and
 * deletePedometerDetail removes only rows already flagged 1. Every method reassigns the inherited
 * static db field from DBHelper before use.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.PedometerDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OperationDB_PedometerDetail extends OperationDB {
	/**
	 * 插入计步器每个时间段的计步数
	 */
	public static long insertPedometer_detail(Context context, PedometerDetailEntity pedometerDetailEntity) {
		// Unlike the batch overload, this insert also stores the formatted start and end time
		// strings.
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues contentValue = new ContentValues();
		contentValue.put("role_id", pedometerDetailEntity.getRole_id());
		contentValue.put("step", pedometerDetailEntity.getStep());
		contentValue.put("start_time", pedometerDetailEntity.getStart_time());
		contentValue.put("end_time", pedometerDetailEntity.getEnd_time());
		contentValue.put("mileage", pedometerDetailEntity.getMileage());
		contentValue.put("calorie", pedometerDetailEntity.getCalorie());
		contentValue.put("activity_type", pedometerDetailEntity.getActivity_type());
		contentValue.put("sport_time", pedometerDetailEntity.getSport_time());
		contentValue.put("is_upload", pedometerDetailEntity.getIs_upload());
		contentValue.put("end_time_format", pedometerDetailEntity.getEnd_time_format());
		contentValue.put("start_time_format", pedometerDetailEntity.getStart_time_format());
		ElneriaLog.i("PedometerService", "----pedometerDetailEntity=" + pedometerDetailEntity.toString());
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return db.insert("pedometer_detail", null, contentValue);
	}

	/**
	 * 插入计步器每个第三方计步数
	 */
	public static long insertThirdPartyPedometerDetail(Context context, PedometerDetailEntity pedometerDetailEntity) {
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues contentValue = new ContentValues();
		contentValue.put("role_id", pedometerDetailEntity.getRole_id());
		contentValue.put("step", pedometerDetailEntity.getStep());
		contentValue.put("start_time", pedometerDetailEntity.getStart_time());
		contentValue.put("end_time", pedometerDetailEntity.getEnd_time());
		contentValue.put("bundle_id", pedometerDetailEntity.getBundleId());
		ElneriaLog.i("PedometerService", "----pedometerDetailEntity=" + pedometerDetailEntity.toString());
		// Third-party rows store only role, step, time range and bundle id; there are no mileage,
		// calorie or upload columns in this insert.
		return db.insert("pedometer_detail_third_party", null, contentValue);
	}

	/**
	 * 插入计步器每隔时间段的计步数
	 */
	public static void insertPedometer_detail(Context context, List<PedometerDetailEntity> pedometerDetailEntitys) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "insert into " + "pedometer_detail" + "("
				+ "role_id" + "," + "step" + "," + "start_time" + "," + "end_time" + "," + "mileage" + "," + "calorie"
				+ "," + "activity_type" + "," + "sport_time" + "," + "is_upload" + ")" + " values(?,?,?,?,?,?,?,?,?)";
		// One statement is compiled and reused for every entity; all nine parameters are rebound
		// on each pass, so no value carries over from the previous row.
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransaction();
		// The format columns are not written in this batch path.
		for (PedometerDetailEntity pedometerDetailEntity : pedometerDetailEntitys) {
			statement.bindLong(1, pedometerDetailEntity.getRole_id());
			statement.bindLong(2, pedometerDetailEntity.getStep());
			statement.bindLong(3, pedometerDetailEntity.getStart_time());
			statement.bindLong(4, pedometerDetailEntity.getEnd_time());
			statement.bindDouble(5, pedometerDetailEntity.getMileage());
			statement.bindDouble(6, pedometerDetailEntity.getCalorie());
			statement.bindLong(7, pedometerDetailEntity.getActivity_type());
			statement.bindDouble(8, pedometerDetailEntity.getSport_time());
			statement.bindLong(9, pedometerDetailEntity.getIs_upload());
			statement.executeInsert();
		}
		// Commits all rows together; an empty list commits an empty transaction.
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * 查询计步数
	 * 
	 * @param roleId
	 *            角色id
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public static List<PedometerDetailEntity> selectPedometerDetails(Context context, long roleId, long startTime, long endTime) {
		db = DBHelper.getInstance(context).openDatabase();
		// Matches only rows lying fully inside the range, both bounds inclusive. Only step and
		// start_time are copied into the results, and an empty list is returned when nothing
		// matches.
		String sql = "select * from pedometer_detail where role_id=" + roleId + " and start_time>=" + startTime
				+ " and end_time<=" + endTime;
		Cursor cursor = db.rawQuery(sql, null);
		List<PedometerDetailEntity> list = new ArrayList<PedometerDetailEntity>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PedometerDetailEntity pedometerDetailEntity = new PedometerDetailEntity();
				pedometerDetailEntity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
				pedometerDetailEntity.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
				list.add(pedometerDetailEntity);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询计步数
	 * 
	 * @param roleId
	 *            角色id
	 * @param startTime
	 *            开始时间
	 * @return 没有记录时为null
	 */
	public static List<PedometerDetailEntity> selectPedometerDetailsByStartTime(Context context, long roleId, long startTime) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "select * from pedometer_detail where role_id=" + roleId + " and start_time>=" + startTime
				+ " order by start_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		// Stays null when no row matches, so callers must check for null rather than for an empty
		// list.
		List<PedometerDetailEntity> list = null;
		if (cursor.getCount() > 0) {
			list = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				PedometerDetailEntity pedometerDetailEntity = new PedometerDetailEntity();
				// role_id is set from the argument rather than read from the cursor; the format
				// columns are not read back.
				pedometerDetailEntity.setRole_id(roleId);
				pedometerDetailEntity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
				pedometerDetailEntity.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
				pedometerDetailEntity.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
				pedometerDetailEntity.setMileage(cursor.getFloat(cursor.getColumnIndex("mileage")));
				pedometerDetailEntity.setCalorie(cursor.getFloat(cursor.getColumnIndex("calorie")));
				pedometerDetailEntity.setActivity_type(cursor.getInt(cursor.getColumnIndex("activity_type")));
				pedometerDetailEntity.setSport_time(cursor.getFloat(cursor.getColumnIndex("sport_time")));
				pedometerDetailEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
				list.add(pedometerDetailEntity);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询没有上传的计步
	 * 
	 * @param roleId
	 *            角色id
	 */
	public static List<PedometerDetailEntity> selectPedometerDetails(Context context, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		// Returns rows still waiting for upload (is_upload 0), oldest first, with only step and
		// start_time filled in.
		String sql = "select * from pedometer_detail where role_id=" + roleId + " and is_upload= 0"
				+ " order by start_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		List<PedometerDetailEntity> list = new ArrayList<PedometerDetailEntity>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PedometerDetailEntity pedometerDetailEntity = new PedometerDetailEntity();
				pedometerDetailEntity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
				pedometerDetailEntity.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
				list.add(pedometerDetailEntity);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询第三方计步
	 *
	 * @param roleId
	 *            角色id
	 */
	public static List<PedometerDetailEntity> selectThirdPartyPedometerDetails(Context context, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		// All third-party rows for the role, oldest first; an empty table gives an empty list.
		String sql = "select * from pedometer_detail_third_party where role_id=" + roleId + " order by start_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		List<PedometerDetailEntity> list = new ArrayList<PedometerDetailEntity>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PedometerDetailEntity pedometerDetailEntity = new PedometerDetailEntity();
				pedometerDetailEntity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
				pedometerDetailEntity.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
				pedometerDetailEntity.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
				pedometerDetailEntity.setBundleId(cursor.getString(cursor.getColumnIndex("bundle_id")));
				list.add(pedometerDetailEntity);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 修改上传计步的状态数据库
	 */
	public static void updatePedometerDetail(Context context, long roleId, long endTime) {
		ElneriaLog.i("elneria", "修改了数据库");
		db = DBHelper.getInstance(context).openDatabase();
		// Marks every row of the role that starts at or before endTime as uploaded, including rows
		// that were already 1.
		String sql = "update pedometer_detail set is_upload=1 where role_id='" + roleId + "' and start_time<='" + endTime
				+ "'";
		db.execSQL(sql);
	}

	/**
	 * 删除上传计步
	 */
	public static void deletePedometerDetail(Context context, long roleId, long endTime) {
		db = DBHelper.getInstance(context).openDatabase();
		// Removes only rows already marked uploaded, so rows still pending upload in the same
		// range survive.
		String sql = "delete from pedometer_detail where role_id=" + roleId + " and is_upload=1"
				+ " and start_time<='" + endTime + "'";
		db.execSQL(sql);
	}

	/**
	 * 删除某时间段内的计步记录
	 */
	public static void deletePedometerDetailByStartTime(Context context, long roleId, long startTime, long endTime) {
		db = DBHelper.getInstance(context).openDatabase();
		// Deletes rows lying fully inside the range, uploaded or not.
		String sql = "delete from pedometer_detail where role_id=" + roleId
				+ " and start_time>='" + startTime + "' and end_time <='" + endTime + "'";
		db.execSQL(sql);
	}

	/**
	 * 删除小于某时间戳时间点的计步 - 针对第三方计步
	 */
	public static void deleteThirdPartyPedometerDetailByStartTime(Context context, long startTime) {
		db = DBHelper.getInstance(context).openDatabase();
		// There is no role_id filter here, so third-party rows of every role at or before
		// startTime are removed.
		String sql = "delete from pedometer_detail_third_party where start_time <='" + startTime + "'";
		db.execSQL(sql);
	}

	/**
	 * 查询时间段内最后一条记录的开始时间
	 */
	public static long selectLastTimePedometer_detail(Context context, long roleId, long startTime, long endTime) {
		db = DBHelper.getInstance(context).openDatabase();
		// Both bounds are strict here, unlike the inclusive range in selectPedometerDetails: a row
		// starting exactly at startTime or ending exactly at endTime is ignored.
		String sql = "select start_time from pedometer_detail where role_id=" + roleId + " and start_time > "
				+ startTime + " and end_time< " + endTime + " order by start_time desc limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		// Returned as 0 when no row falls in the range.
		Long lastTime = 0l;
		while (cursor.moveToNext()) {
			lastTime = cursor.getLong(0);
		}
		cursor.close();
		return lastTime;
	}

	/**
	 * 判断插入的数据是否存在
	 */
	public static boolean IsExist(Context context, long time, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		// Selecting the constant 1 yields a row only when some record of the role has exactly this
		// start time.
		String sql = "select 1 from pedometer_detail where role_id=" + roleId + " and start_time= '" + time + "'";
		Cursor cursor = db.rawQuery(sql, null);
		int isExist = 0;
		while (cursor.moveToNext()) {
			isExist = cursor.getInt(0);
		}
		cursor.close();
		if (isExist == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 拉取到数据库不存在的计步数据
	 */
	public static void InsertPedometer_detail(Context context, final JSONArray jsonArray, int roleId) {
		// Each element is expected to be an inner array of [time in seconds, step count]; elements
		// with fewer than two entries are skipped.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONArray array = jsonArray.getJSONArray(i);
				if (array.length() >= 2) {
					long time = array.getLong(0);
					int step = array.getInt(1);
					// The existence check uses milliseconds so it compares against the same unit
					// stored in start_time below.
					if (IsExist(context, time * 1000, roleId) == false) {
						PedometerDetailEntity pedometerDetailEntity = new PedometerDetailEntity();
						pedometerDetailEntity.setRole_id(roleId);
						// 秒转毫秒，每条记录跨一分钟
						pedometerDetailEntity.setStart_time(time * 1000);
						// For time 120 the row covers 120000 to 180000 ms.
						pedometerDetailEntity.setEnd_time(time * 1000 + 1000 * 60);
						pedometerDetailEntity.setStart_time_format(DateUtils.changeTimeStampToFormatTime(
								pedometerDetailEntity.getStart_time(), "yyyyMMdd HH:mm:ss"));
						pedometerDetailEntity.setEnd_time_format(DateUtils.changeTimeStampToFormatTime(
								pedometerDetailEntity.getEnd_time(), "yyyyMMdd HH:mm:ss"));
						pedometerDetailEntity.setStep(step);
						// These rows are stored as already uploaded, so the pending-upload query
						// will not return them.
						pedometerDetailEntity.setIs_upload(1);
						// Each new entry is inserted on its own, with no shared transaction, after
						// its own existence query.
						OperationDB_PedometerDetail.insertPedometer_detail(context, pedometerDetailEntity);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
