/*
 * Stores and reads local user records in the Users table and app open/close records in the
 * userAction table. Every method is static, takes the database from the DBHelper singleton and
 * puts it in the inherited shared db field before running its statement, so one call leaves db set
 * for the next. Full user rows are written by insertUserDB, overwritten by user_id through
 * updateUserDB and read back as a UserEntity by selectUserByUserIdDB, while smaller helpers read
 * or set single columns. Action tracking runs in order: insertUserAction records an open time,
 * updateUserAction writes the close time onto the newest row found by selectMastTimeUserAction,
 * and deleteUserAction clears a user's rows.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.login.UserAction;
import com.milaRio.model.login.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class OperationDB_User extends OperationDB{

	/**
	 * Copies every UserEntity field into a ContentValues row keyed by column name and inserts it
	 * into Users. The result is SQLiteDatabase.insert's new row id, or -1 if the insert fails.
	 * These column names must match the ones selectUserByUserIdDB reads.
	 */
	public static long insertUserDB(Context context, UserEntity userEntity) {
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", userEntity.getUser_id());
		values.put("email", userEntity.getEmail());
		values.put("register_time", userEntity.getTime());
		values.put("role_id", userEntity.getRole_id());
		values.put("weibo_id", userEntity.getWeibo_id());
		values.put("qq_id", userEntity.getQQ_id());
		values.put("dayima_id", userEntity.getDayima_id());
		values.put("phone_number", userEntity.getPhone_no());
		values.put("baidu_id", userEntity.getBaidu_id());
		// Read back with getInt and passed to setHas_password in selectUserByUserIdDB.
		values.put("has_password", userEntity.isHas_password());
		values.put("jingdong_id", userEntity.getJd_id());
		values.put("leyu_id", userEntity.getLy_id());
		values.put("has_device", userEntity.getHas_device());
		values.put("wechat_id", userEntity.getWechat_id());
		values.put("weibo_token", userEntity.getWeibo_token());
		values.put("qq_token", userEntity.getQq_token());
		values.put("dayima_token", userEntity.getDayima_token());
		values.put("baidu_token", userEntity.getBaidu_token());
		values.put("leyu_token", userEntity.getLeyu_token());
		values.put("jingdong_token", userEntity.getJingdong_token());
		values.put("wechat_token", userEntity.getWechat_token());
		values.put("show_weight", userEntity.getShowWeight());
		values.put("is_old_user", userEntity.getIs_old_user());
		values.put("no_latin_turn_have_time",
				userEntity.getNoLatinTohasLatinTimeStamp());
		values.put("weightUnit", userEntity.getWeightUnit());
		values.put("vipType", userEntity.getVipType());
		values.put("startTime", userEntity.getVipStartTime());
		values.put("endTime", userEntity.getVipEndTime());
		long row = db.insert("Users", null, values);
		return row;
	}

	/**
	 * Returns null for a null context. The loop keeps the value from the last matching row. A
	 * stored null, an empty string or the literal text "null" all come back as null, so a stored
	 * "null" returns null.
	 */
	public static String selectQQ_id(Context context, long userid) {
		if (context == null) {
			return null;
		}
		db = DBHelper.getInstance(context).openDatabase();
		String selectSQL = "SELECT qq_id FROM Users WHERE " + "user_id="
				+ userid;
		String spiltQQ = "";
		Cursor cursor = db.rawQuery(selectSQL, null);
		while (cursor.moveToNext()) {
			spiltQQ = cursor.getString(cursor.getColumnIndex("qq_id"));
		}
		cursor.close();
		if (spiltQQ == null || spiltQQ.equals("null") || spiltQQ.equals("")) {
			spiltQQ = null;
		}
		return spiltQQ;
	}

	/**
	 * Same lookup as selectQQ_id, but a null context, a null cursor, or a null, empty or "null"
	 * value all return "" instead of null.
	 */
	public static String selectQQ_Token(Context context, long userid) {
		if (context == null) {
			return "";
		}
		db = DBHelper.getInstance(context).openDatabase();
		String selectSQL = "SELECT qq_token FROM Users WHERE " + "user_id="
				+ userid;
		String spiltQQ = "";
		Cursor cursor = db.rawQuery(selectSQL, null);
		if (cursor == null) {
			return "";
		}
		while (cursor.moveToNext()) {
			spiltQQ = cursor.getString(cursor.getColumnIndex("qq_token"));
		}
		cursor.close();
		if (spiltQQ == null || spiltQQ.equals("null") || spiltQQ.equals("")) {
			spiltQQ = "";
		}
		return spiltQQ;
	}

	/**
	 * party is pasted into the SQL as a column name, so it must name a real Users column such as
	 * qq_id. The value and user_id are bound as arguments.
	 */
	public static void updateUserThirdPartID(Context context, String party,
			String user_id, String token_name) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "update Users set " + party + "=?"
				+ " where user_id=?";
		db.execSQL(sql, new Object[] { token_name, user_id });
	}

	/**
	 * Two-step lookup: first role_id from the user's Users row, then name from the role table.
	 * Returns "☺" when role_id is 0, which also covers a missing user row, or when the name is
	 * empty or "null". For example, role_id 5 with a role name of "" gives "☺".
	 */
	public static String selectMainName(Context context, long userid) {
		db = DBHelper.getInstance(context).openDatabase();
		String selectIdSQL = "SELECT role_id FROM Users WHERE " + "user_id="
				+ userid;
		long role_id = 0;
		Cursor cursor1 = db.rawQuery(selectIdSQL, null);
		// If several rows match, the last one wins.
		while (cursor1.moveToNext()) {
			role_id = cursor1.getLong(cursor1.getColumnIndex("role_id"));
		}
		cursor1.close();
		if (role_id != 0) {
			String selectSQL = "SELECT name FROM role WHERE " + "id=" + role_id;
			String mainName = "";
			Cursor cursor = db.rawQuery(selectSQL, null);
			while (cursor.moveToNext()) {
				mainName = cursor.getString(cursor.getColumnIndex("name"));
			}
			cursor.close();
			if (mainName.equals("") || mainName.equals("null")) {
				mainName = "☺";
			}
			return mainName;
		} else {
			return "☺";
		}
	}

	/**
	 * Writes the same columns as insertUserDB except user_id, which becomes the WHERE key instead.
	 * Returns the number of rows changed, so 0 means no row has that user_id.
	 */
	public static long updateUserDB(Context context, UserEntity userEntity) {
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("email", userEntity.getEmail());
		values.put("register_time", userEntity.getTime());
		values.put("weibo_id", userEntity.getWeibo_id());
		values.put("qq_id", userEntity.getQQ_id());
		values.put("dayima_id", userEntity.getDayima_id());
		values.put("phone_number", userEntity.getPhone_no());
		values.put("baidu_id", userEntity.getBaidu_id());
		values.put("role_id", userEntity.getRole_id());
		values.put("has_password", userEntity.isHas_password());
		values.put("jingdong_id", userEntity.getJd_id());
		values.put("leyu_id", userEntity.getLy_id());
		values.put("has_device", userEntity.getHas_device());
		values.put("wechat_id", userEntity.getWechat_id());
		values.put("weibo_token", userEntity.getWeibo_token());
		values.put("qq_token", userEntity.getQq_token());
		values.put("dayima_token", userEntity.getDayima_token());
		values.put("baidu_token", userEntity.getBaidu_token());
		values.put("leyu_token", userEntity.getLeyu_token());
		values.put("jingdong_token", userEntity.getJingdong_token());
		values.put("wechat_token", userEntity.getWechat_token());
		values.put("show_weight", userEntity.getShowWeight());
		values.put("is_old_user", userEntity.getIs_old_user());
		values.put("no_latin_turn_have_time",
				userEntity.getNoLatinTohasLatinTimeStamp());
		values.put("weightUnit", userEntity.getWeightUnit());
		values.put("vipType", userEntity.getVipType());
		values.put("startTime", userEntity.getVipStartTime());
		values.put("endTime", userEntity.getVipEndTime());
		String whereClause = "user_id = ?";
		// The id is turned into a string because whereArgs only takes strings.
		String[] whereArgs = { "" + userEntity.getUser_id() };
		long row = db.update("Users", values, whereClause, whereArgs);
		return row;
	}
	
	/**
	 * Writes roleid into role_id for the entity's user_id and returns 1 whatever the number of
	 * rows matched.
	 */
	public static long updateUserRoleId(Context context,UserEntity userEntity,long roleid){
		db = DBHelper.getInstance(context).openDatabase();
		String sql="update Users set role_id = '"+roleid+"'  where user_id = "+userEntity.getUser_id();
		db.execSQL(sql);
		return 1;
	}
	
	//用户切换称重单位
		public static void updateUserWeightUnit(Context context, String party,
				String user_id, int weightUnit) {
			// party names the column to set. The int unit is bound as its string form, so a unit
			// of 1 is written as "1".
			db = DBHelper.getInstance(context).openDatabase();
			String sql = "update Users set " + party + "=?"
					+ " where user_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(weightUnit), user_id });
		}
		
		/**
		 * Copies only the entity's has_device value into the user's row. The result is a fixed 1,
		 * not a count of changed rows.
		 */
		public static long updateUserHasDevice(Context context,UserEntity userEntity){
			db = DBHelper.getInstance(context).openDatabase();
			String sql="update Users set has_device = '"+userEntity.getHas_device()+"'  where user_id = "+userEntity.getUser_id();
			db.execSQL(sql);
			return 1;
		}
		
		/**
		 * Updates only no_latin_turn_have_time for the user. Returns the number of rows changed, 0
		 * if the user has no row.
		 */
		public static long updateUserNo_latin_turn_have_time(Context context,long user_id,long nl_h){
			db = DBHelper.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("no_latin_turn_have_time", nl_h);
			String whereClause = "user_id = ? ";
			String[] whereArgs = { "" + user_id };
			long row = db.update("Users", values, whereClause, whereArgs);
			return row;
		}

		/**
		 * Returns null when the database is null or not open, when userId is 0, or when no row
		 * matches. Otherwise it maps each column of the first row into a new UserEntity.
		 */
		public static UserEntity selectUserByUserIdDB(Context context, long userId) {
			UserEntity entity = null;
			db = DBHelper.getInstance(context).openDatabase();
			if(db == null){
				return null;
			}
			ElneriaLog.i("db", "selectUserByUserIdDB db.isOpen(): "+db.isOpen());
			String sql = "select * from Users where user_id="
					+ userId + "  limit 1";// 根据userId查询
			// A userId of 0 is treated as "no user" and never queried.
			if (!db.isOpen() || userId == 0) {
				return null;
			}
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				entity = new UserEntity();
				entity.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				entity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				entity.setTime(cursor.getLong(cursor.getColumnIndex("register_time")));
				entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
				entity.setWeibo_id(cursor.getString(cursor.getColumnIndex("weibo_id")));
				entity.setQQ_id(cursor.getString(cursor.getColumnIndex("qq_id")));
				entity.setDayima_id(cursor.getString(cursor.getColumnIndex("dayima_id")));
				entity.setPhone_no(cursor.getString(cursor.getColumnIndex("phone_number")));
				entity.setBaidu_id(cursor.getString(cursor.getColumnIndex("baidu_id")));
				entity.setHas_password(cursor.getInt(cursor.getColumnIndex("has_password")));
				entity.setJd_id(cursor.getString(cursor.getColumnIndex("jingdong_id")));
				entity.setLy_id(cursor.getString(cursor.getColumnIndex("leyu_id")));
				entity.setHas_device(cursor.getInt(cursor.getColumnIndex("has_device")));
				entity.setWechat_id(cursor.getString(cursor.getColumnIndex("wechat_id")));
				entity.setWechat_token(cursor.getString(cursor.getColumnIndex("wechat_token")));
				entity.setWeibo_token(cursor.getString(cursor.getColumnIndex("weibo_token")));
				entity.setBaidu_token(cursor.getString(cursor.getColumnIndex("baidu_token")));
				entity.setQq_token(cursor.getString(cursor.getColumnIndex("qq_token")));
				entity.setJingdong_token(cursor
								.getString(cursor.getColumnIndex("jingdong_token")));
				entity.setLeyu_token(cursor.getString(cursor.getColumnIndex("leyu_token")));
				entity.setDayima_token(cursor
								.getString(cursor.getColumnIndex("dayima_token")));
				entity.setShowWeight(cursor.getInt(cursor.getColumnIndex("show_weight")));
				entity.setIs_old_user(cursor.getInt(cursor.getColumnIndex("is_old_user")));
				entity.setNoLatinTohasLatinTimeStamp(cursor
								.getLong(cursor.getColumnIndex("no_latin_turn_have_time")));
				// getColumnIndex returns -1 when the table has no such column. In that case the
				// entity keeps its default weight unit instead of reading a bad index.
				int i = cursor.getColumnIndex("weightUnit");
				if(i != -1){
					entity.setWeightUnit(cursor.getInt(i));
				}
				entity.setVipType(cursor.getInt(cursor.getColumnIndex("vipType")));
				entity.setVipStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
				entity.setVipEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
			}
			// The cursor is closed whether or not a row was found.
			if(cursor != null) {
				cursor.close();
			}
			return entity;
		}
		
		/**
		 * Sets two columns in one statement. The arguments bind in order: token_name to party,
		 * query_id to party2 and user_id to the WHERE clause.
		 */
		public static void updateUserThirdPartID(Context context, String party,
				String user_id, String token_name, String party2,
				String query_id) {
			db = DBHelper.getInstance(context).openDatabase();
			String sql = "update Users set " + party + "=?,"
					+ party2 + "=?"
					+ " where user_id=?";
			db.execSQL(sql, new Object[] { token_name, query_id, user_id });
		}
		
		/**
		 * True only when both email and phone_number are null, empty or "null". A missing row also
		 * gives true, because both strings stay "". Email "a@b" with phone null gives false.
		 */
		public static boolean isNoEmailAndPhone(Context context,long userId) {
			db = DBHelper.getInstance(context).openDatabase();
			String selectSQL = "SELECT * FROM Users WHERE " + "user_id="
					+ userId;
			String email = "";
			String phone = "";
			Cursor cursor = db.rawQuery(selectSQL, null);
			while (cursor.moveToNext()) {
				email = cursor.getString(cursor.getColumnIndex("email"));
				phone = cursor.getString(cursor.getColumnIndex("phone_number"));
			}
			cursor.close();
			if ((email == null || email.equals("") || email.equals("null"))
					&& (phone == null || phone.equals("") || phone.equals("null"))) {
				// Logs the result under the "qianmo" tag before returning it.
				Log.i("qianmo", "--------------------isNoEmailAndPhone====true");
				return true;
			} else {
				Log.i("qianmo", "--------------------isNoEmailAndPhone====false");
				return false;
			}
		}
		
		/**
		 * Stores only user_id and open_time. close_time is filled in later by updateUserAction.
		 * Returns the new row id, or 0 when the database is not open.
		 */
		public static long insertUserAction(Context context, UserAction model) {
			db = DBHelper.getInstance(context).openDatabase();
			ElneriaLog.i("db", "insertUserAction db.isOpen(): "+db.isOpen());
			if(!db.isOpen()){
				return 0;
			}
			ContentValues values = new ContentValues();
			values.put("user_id", model.getUser_id());
			values.put("open_time", model.getOpenTime());
			long row = db.insert("userAction", null, values);
			return row;
		}
		
		/**
		 * Writes time as close_time onto the user's newest action row. Returns 0 for a null
		 * context, a closed database or any exception. Otherwise it returns 1, even when no row
		 * matched.
		 */
		public static long updateUserAction(Context context, long time ,long userid) {
			if (context == null) {
				return 0;
			}
			try{
				db = DBHelper.getInstance(context).openDatabase();
				ElneriaLog.i("db", "updateUserAction db.isOpen(): "+db.isOpen());
				if(!db.isOpen()){
					return 0;
				}
				// The target local_id comes from selectMastTimeUserAction, which returns 0 when
				// the user has no action rows, so the update then targets local_id 0.
				String sql = "update userAction set close_time = '"
						+ time
						+ "'  where local_id = "
						+ selectMastTimeUserAction(context,userid);
				db.execSQL(sql);
				return 1;
			}catch (Exception e) {
				return 0;
			}
		}

		/**
		 * Finds the local_id of the user's action with the latest open_time. Column 0 is read
		 * because local_id is the only selected column. Returns 0 when the database is closed or
		 * nothing matches.
		 */
		public static long selectMastTimeUserAction(Context context,long userid) {
			db = DBHelper.getInstance(context).openDatabase();
			String sql = "select local_id from userAction where user_id="+userid + " order by open_time desc limit 1";
			ElneriaLog.i("db", "selectMastTimeUserAction db.isOpen(): "+db.isOpen());
			if(!db.isOpen()){
				return 0;
			}
			Cursor cursor = db.rawQuery(sql, null);
			Long local_id = 0l;
			// With limit 1 this loop runs at most once.
			while (cursor.moveToNext()) {
				local_id = cursor.getLong(0);
			}
			cursor.close();
			return local_id;
		}
		
		/**
		 * Builds one UserAction per stored row for the user, filling in only the open and close
		 * times and not user_id. Returns an empty list if the database is not open.
		 */
		public static List<UserAction> SelectUserAction(Context context,long userId) {
			db = DBHelper.getInstance(context).openDatabase();
			String selectSQL = "SELECT * FROM userAction WHERE  " + "user_id="+userId; 
			Cursor cursor = db.rawQuery(selectSQL, null);
			List<UserAction> actions = new ArrayList<UserAction>();
			ElneriaLog.i("db", "SelectUserAction db.isOpen(): "+db.isOpen());
			if(!db.isOpen()){
				return actions;
			}
			while (cursor.moveToNext()) {
				long openTime = cursor.getLong(cursor
						.getColumnIndex("open_time"));
				long closteTime = cursor.getLong(cursor
						.getColumnIndex("close_time"));
				UserAction action = new UserAction();
				action.setOpenTime(openTime);
				action.setClosedTime(closteTime);
				actions.add(action);
			}
			cursor.close();
			return actions;
		}
		
		/**
		 * Deletes the user's action rows and also any rows saved with user_id 0, in one statement.
		 */
		public static void deleteUserAction(Context context, long userid) {
			db = DBHelper.getInstance(context).openDatabase();
			ElneriaLog.i("db", "deleteUserAction db.isOpen(): "+db.isOpen());
			if(!db.isOpen()){
				return;
			}
			String sql = "delete from userAction where user_id=" + userid +" or user_id=0";
			db.execSQL(sql);
		}
}
