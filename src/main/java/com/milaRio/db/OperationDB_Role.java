/*
 * Static data-access helpers that read and write the role table and its history tables, role_infos
 * and role_sport_infos, and that also delete BodyIndex rows for a removed role. Almost every
 * method first opens the database through DBHelper and stores the handle in the static db field
 * inherited from OperationDB, then runs raw SQL or ContentValues calls on it. Most queries splice
 * ids straight into the SQL text. updateAllRolesAndRoleInfos merges a server response: it collects
 * the local role ids, updates or inserts each server role, appends role_infos rows newer than the
 * local history, and deletes local roles the server no longer lists. The cursor readers copy
 * columns into RoleEntity or RoleSportInfosEntity objects, and several of them check whether an
 * optional column exists before reading it.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.RoleSportInfosEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationDB_Role extends OperationDB {

	/**
	 * 数据库插入新的角色
	 */
	public static long insertRoleDB(Context context, RoleEntity entity) {
		// Builds a full role row from the entity and returns the value of SQLiteDatabase.insert,
		// which is the new row id or -1 on failure. The id column is filled from getRole_id(), so
		// the caller supplies the key rather than the table generating one.
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("name", entity.getName());
		values.put("height", entity.getHeight());
		values.put("sex", entity.getSex());
		values.put("birthday", entity.getBirthday());
		values.put("local_time", entity.getTime());
		values.put("user_id", entity.getUser_id());
		values.put("goal_weight", entity.getGoal_weight());
		// A null avatar URL is stored as an empty string, and any other value has its surrounding
		// whitespace trimmed, so the column never receives null from this path.
		values.put("head_portrait_url", entity.getHead_portrait_url() == null ? "" : entity.getHead_portrait_url().trim());
		values.put("first_weight", entity.getFirst_weight());
		// A newly inserted role always starts with first_use set to true, whatever the entity
		// holds.
		values.put("first_use", true);
		values.put("goal_fat", entity.getGoal_fat());
		values.put("first_fat", entity.getFirst_fat());
		values.put("first_use_time", entity.getFirst_use_time());
		values.put("change_goal_weight_time", entity.getChange_goal_weight_time());
		values.put("weight_change_target", entity.getWeight_change_target());
		values.put("server_time", entity.getServer_time());
		values.put("id", entity.getRole_id());
		values.put("is_athlete", entity.isIs_athlete());
		// The family-related columns are written with fixed defaults here: family_type 0, empty
		// remark, phone and email, remote_user_id 0 and is_new_family false. Only updateRoleDB and
		// the server sync in this class write real values to them.
		values.put("family_type", 0); 
		values.put("is_athlete", entity.isIs_athlete());
		values.put("remark_name", ""); 
		values.put("phone_no", "");
		values.put("email", "");
		values.put("remote_user_id", 0);
		values.put("is_new_family", false); 
		
		values.put("state1", entity.getState1());
		values.put("state2", entity.getState2());
		values.put("goal_step", entity.getGoal_step());
		values.put("maximum_weighing_time", entity.getMaximum_weighing_time());
		
		values.put("virtual", entity.getVirtual());
		values.put("babyWeightUnit", entity.getBabyWeightUnit());
        values.put("realBirthday", entity.getRealBirthday());

        // Returns -1 when the insert fails, for example when a row with the same id already exists
        // and the table forbids duplicates.
        return db.insert("role", null, values);
	}
	
	/**
	 * 更新role表的用户体重单位
	 * @param context
	 * @param key
	 * @param roleID
	 * @param value
	 */
	public static void updateRoleWeightUnit(Context context, String key, String roleID, int value){
		// Writes one integer into the column named by key for a single role. The column name
		// cannot be bound as a parameter, so it is spliced into the SQL text.
		db = DBHelper.getInstance(context).openDatabase();

		// The value is wrapped in quotes, so it is written as a string literal. For example, key
		// "colA", value 2 and roleID "7" produce "update role set colA='2' where id=?" with 7
		// bound in place of the placeholder.
		String sql = "update role set " 
							+  key + "=" +  "'" + value + "'"
							+ " where id=?";

		db.execSQL(sql, new Object[] { roleID });
	}
	
	/**
	 * 删除role、role_infos和BodyIndex表中指定role_id的信息
	 * @param context
	 * @param roleID
	 */
	public static void deleteRoleByRoleId(Context context, long roleID){
		// Removes one role in three separate statements: its role_infos history, the role row, and
		// its BodyIndex rows. These statements open no transaction of their own. When this is
		// called from updateAllRolesAndRoleInfos, it runs while that method's transaction is open.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from role_infos where role_id=" + roleID;
		db.execSQL(sql);
		sql = "delete from role where id=" + roleID;
		db.execSQL(sql);
		sql = "delete from BodyIndex where role_id=" + roleID;
		db.execSQL(sql);

	}
	

	/**
	 * 删除role表全部数据
	 * @param context
	 */
	public static void deleteAllRoles(Context context){
		// Clears only the role table. The role_infos and BodyIndex rows of those roles are left in
		// place, unlike deleteRoleByRoleId.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "delete from role";
		db.execSQL(sql);
	}
	
	/**
	 * 数据库更新新的角色
	 */
	public static int updateRoleDB(Context context, RoleEntity entity) {
		// Overwrites the editable columns of the row whose id equals getRole_id(). Unlike
		// insertRoleDB it does not write user_id or id, and it takes first_use and the family
		// fields from the entity instead of resetting them.
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("name", entity.getName());
		values.put("height", entity.getHeight());
		values.put("sex", entity.getSex());
		values.put("birthday", entity.getBirthday());
		values.put("local_time", entity.getTime());
		values.put("goal_weight", entity.getGoal_weight());
		values.put("head_portrait_url", entity.getHead_portrait_url() == null ? "" : entity.getHead_portrait_url().trim());
		values.put("is_athlete", entity.isIs_athlete());
		values.put("first_use", entity.isFirst_use());
		values.put("first_weight", entity.getFirst_weight());
		values.put("goal_fat", entity.getGoal_fat());
		values.put("first_fat", entity.getFirst_fat());
		values.put("first_use_time", entity.getFirst_use_time());
		values.put("change_goal_weight_time", entity.getChange_goal_weight_time());
		values.put("weight_change_target", entity.getWeight_change_target());
		
		values.put("family_type" , entity.getFamily_type());
		values.put("remark_name" ,  entity.getRemark_name()); 
		values.put("phone_no" , entity.getPhone_no());
		values.put("server_time" , entity.getServer_time());
		values.put("email", entity.getEmail());
		values.put("remote_user_id", entity.getRemote_user_id());
		values.put("is_new_family", entity.isIs_new_family());
		
		
		values.put("state1", entity.getState1());
		values.put("state2", entity.getState2());
		values.put("goal_step", entity.getGoal_step());
		
		values.put("virtual", entity.getVirtual());
		values.put("babyWeightUnit", entity.getBabyWeightUnit());
		values.put("maximum_weighing_time", entity.getMaximum_weighing_time());
        values.put("realBirthday", entity.getRealBirthday());
		// Returns the number of rows changed, which is 0 when no role has that id.
		return db.update("role", values, "id = ?", new String[]{entity.getRole_id()+""});
	}

	/**
	 * 同步服务器后 更新所有的角色信息
	 * @param roles
	 * @param context
	 */
	public static boolean updateAllRolesAndRoleInfos(Context context, JSONObject roles ,long userid) {
		// Syncs the local roles of userid with the "roles" array of a server response, inside one
		// transaction. Returns true only when every role row and every new history row was
		// written. It returns false on a write failure or on a JSONException.
		db = DBHelper.getInstance(context).openDatabase();
		// Every write below, including the deletes made through deleteRoleByRoleId, happens
		// between beginTransaction and the endTransaction in the finally block.
		db.beginTransaction();
		try {
			JSONArray array = roles.getJSONArray("roles");
			// The local ids come from selectAllRoleByUserId, so rows with id of 0 or below are
			// never in this list and are never deleted by this sync.
			List<RoleEntity> entitys = selectAllRoleByUserId(context, userid);
			List<Long> roleIds = new ArrayList<Long>();
			boolean isSuccess = true;
			for (int i = 0; i < entitys.size(); i++) {
				roleIds.add(entitys.get(i).getRole_id());
			}
			// The current time is saved to preferences before any role is processed, so it is
			// recorded even when the sync later fails.
			SharedPreferenceUtils.saveMaximum_weighing_time(context,System.currentTimeMillis());
			ElneriaLog.d("a", "Maximum_weighing_time ="+System.currentTimeMillis());

			for (int i = 0 ; i< array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				long role_id = object.getLong("role_id"); // 角色ID
				String name = object.getString("role_name"); // 角色名称
				// The server height is multiplied by 100 before it is stored. For example, 1.75
				// becomes 175.0.
				float height = (float) object.getDouble("height") * 100; // 角色身高
				int sex = object.getInt("sex"); // 角色性别
				String birthday = object.getString("birthday"); // 角色生日
				// Changes the birthday from dash-separated year-month-day text to the eight-digit
				// form with no separators, which matches the format the rest of this class stores.
				birthday = DateUtils.changeOldTimeStringToNewTimeString(birthday, "yyyy-MM-dd", "yyyyMMdd");// 转换生日格式
				// The server time values are multiplied by 1000 before storage. For example,
				// 1500000000 becomes 1500000000000. The same scaling is applied to first_use_time,
				// change_goal_weight_time and server_time.
				long local_time = object.getLong("local_time") * 1000; // 加入家庭时间
				float goal_weight = (float) object.getDouble("goal_weight"); // 目标体重
				String head_portrait_url = object.getString("head_protail_url");
				// Any avatar value that ModUtils.isUrl rejects is stored as an empty string.
				if (!ModUtils.isUrl(head_portrait_url)) {
					head_portrait_url = "";
				}
				float first_weight = (float) object.getDouble("first_weight"); // 初次使用体重
				float goal_fat = (float) object.getDouble("goal_fat"); // 目标体脂
				float first_fat = (float) object.getDouble("first_fat"); // 初次使用体脂
				long first_use_time = object.getLong("first_use_time") * 1000; // 初次使用时间
				long change_goal_weight_time = object.getLong("change_goal_weight_time") * 1000; // 修改目标体重时间
				float weight_change_target = (float) (object.getDouble("weight_change_target")); // 设置的体重变化目标（变化量）
				int is_athlete = object.getInt("is_athlete");
				int maximum_weighing_time = object.getInt("maximum_weighing_time");
				// virtualRole and babyWeightUnit are optional keys that default to 0. Every other
				// key read here uses a getter that throws JSONException when the key is missing,
				// and that throw aborts the whole sync.
				int virtual = 0;
				if(object.has("virtualRole")){
					virtual = object.getInt("virtualRole");
				}
				int babyWeightUnit = 0;
				if(object.has("babyWeightUnit")){
					babyWeightUnit = object.getInt("babyWeightUnit");
				}

                String realBirthday = DateUtils.changeOldTimeStringToNewTimeString(object.getString("realBirthday"), "yyyy-MM-dd", "yyyyMMdd");// 转换生日格式

				long result = -1;
				ContentValues values = new ContentValues();
				values.put("id", role_id);
				values.put("name", name);
				values.put("height", height);
				values.put("sex", sex);
				values.put("birthday", birthday);
				values.put("local_time", local_time);
				values.put("goal_weight", goal_weight);
				values.put("head_portrait_url", head_portrait_url.trim());
				values.put("first_weight", first_weight);
				// Roles that come from the server are stored with first_use 0, whereas
				// insertRoleDB always stores true.
				values.put("first_use", 0);
				values.put("goal_fat", goal_fat);
				values.put("first_fat", first_fat);
				values.put("first_use_time", first_use_time);
				values.put("change_goal_weight_time", change_goal_weight_time);
				values.put("weight_change_target", weight_change_target);
				values.put("user_id", userid);
				values.put("is_athlete", is_athlete);
				
				String remark_name = object.getString("alias_name");
				values.put("remark_name",remark_name );
				values.put("phone_no", object.getString("phone_no"));
				values.put("email", object.getString("email"));
				values.put("maximum_weighing_time", maximum_weighing_time);
				
				values.put("state1", object.getInt("step_state_job"));
				values.put("state2", object.getInt("step_state_life"));
				values.put("goal_step", object.getInt("goal_step"));
				
				values.put("server_time", object.getLong("server_time")*1000);
				values.put("virtual", virtual);
				values.put("babyWeightUnit",babyWeightUnit);
                values.put("realBirthday", realBirthday);

				// A non-zero server user_id marks the role as linked to another account:
				// family_type becomes 1, and is_new_family is true only while alias_name is empty.
				// A zero id resets all three columns to their local defaults.
				long remoteUserid = object.getLong("user_id");
				if(remoteUserid != 0){
					values.put("remote_user_id", remoteUserid);
					values.put("family_type", 1);
					if("".equals(remark_name)){
						values.put("is_new_family", true); //是否是新的家人	
					}else{
						values.put("is_new_family", false); //是否是新的家人	
					} 
				}else{
					values.put("remote_user_id", 0);
					values.put("is_new_family", false); //是否是新的家人	
					values.put("family_type", 0);
				}             

				// Roles already stored locally are updated by id, and unknown ones are inserted.
				// update returns the number of affected rows and insert returns the new row id, so
				// either one above 0 means the role was written.
				if (roleIds.contains(role_id)) {
					if (roleIds.contains(role_id)) {
						result = db.update("role", values, "id=?", new String[] { object.getLong("role_id") + "" });
					} else {
						result = -1;
					}
				} else {
					result = db.insert("role", null, values);
				}

				if (result > 0) {
					// role_id is a primitive long, which cannot narrow to the int index of
					// List.remove, so it is boxed and removed by value. That takes this id off the
					// list of roles to delete.
					roleIds.remove(role_id);
					JSONArray roleInfos = object.getJSONArray("role_infos");

					// The newest local history time for this role is the cut-off. It is 0 when the
					// role has no history, which lets every server entry with a positive time
					// through.
					long lastTime = queryLastTimeOnRoleInfosByRoleID(context, role_id);
					// Walks the server history from the end and stops at the first entry that is
					// not newer than the local cut-off. This assumes the array is in ascending
					// time order. With lastTime 2000 and times [1000, 2000, 3000], only 3000 is
					// inserted before the loop breaks at 2000.
					for (int j = roleInfos.length() - 1; j >= 0; j--) {
						// object is reused for the history entry. The outer loop reads
						// array.getJSONObject(i) afresh on each pass, so the role data is not
						// affected.
						object = roleInfos.getJSONObject(j);
						long time = object.getLong("time") * 1000;
						if (time <= lastTime) {
							break;
						}
						values = new ContentValues();
						values.put("role_id", object.getLong("role_id"));
						values.put("height", (float) object.getDouble("height") * 100);
						values.put("sex", object.getInt("sex"));

						birthday = object.getString("birthday");
						birthday = DateUtils.changeOldTimeStringToNewTimeString(birthday, "yyyy-MM-dd", "yyyyMMdd");// 转换生日格式
						values.put("birthday", birthday);

						values.put("time", time);
						values.put("goal_weight", (float) object.getDouble("goal_weight"));
						values.put("goal_fat", (float) object.getDouble("goal_fat"));
						values.put("change_goal_weight_time", object.getLong("change_goal_weight_time") * 1000);
						values.put("weight_change_target", (float) object.getDouble("weight_change_target"));
						result = db.insert("role_infos", null, values);

						// One failed history insert stops this role's history loop. The outer loop
						// still goes on to the next role.
						if (result <= 0) {
							isSuccess = false;
							break;
						}
					}
				} else {
					// A role that could not be written ends the whole sync loop. The roles that
					// remain are then neither written nor deleted.
					isSuccess = false;
					break;
				}
					
			}
			//删除多余的数据
			for(int index =0; isSuccess && index < roleIds.size(); index++){
				deleteRoleByRoleId(context, roleIds.get(index));
			}
			
			// The transaction is marked successful even when isSuccess is false, so any rows
			// written before a failure are committed. Only a JSONException skips this call, and
			// endTransaction then rolls back.
			db.setTransactionSuccessful();
			return isSuccess;
		} catch (JSONException e) {
			// A malformed response clears the "user-Info" preference file before the method
			// returns false.
			SharedPreferenceUtils.clearFile(context, "user-Info");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return false;
	}

	/**
	 * Reads the step-goal history of one role from the response and inserts the entries newer than
	 * the latest local role_sport_infos row. These inserts run outside any transaction.
	 */
	public static boolean updateAllGoalStepUpdateRecord(Context context, JSONObject object) {
		try {
			ArrayList<RoleSportInfosEntity> list = new ArrayList<RoleSportInfosEntity>();
			object.getLong("user_id");
			// Every parsed entry gets the single role_id taken from the step_update_record object.
			long roleId = object.getJSONObject("step_update_record").getLong("role_id");
			JSONArray jsonArray = object.getJSONObject("step_update_record").getJSONArray("step_update_record_infos");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2 = jsonArray.getJSONObject(i);
				RoleSportInfosEntity sportInfosEntity = new RoleSportInfosEntity();
				sportInfosEntity.setRoleId(roleId);
				int state1 = object2.getInt("step_state_job");
				int state2 = object2.getInt("step_state_life");
				int golal_step = object2.getInt("goal_step");
				int advice_step = object2.getInt("advice_step");
				sportInfosEntity.setState1(state1);
				sportInfosEntity.setState2(state2);
				sportInfosEntity.setGoalStep(golal_step);
				sportInfosEntity.setAdviseStep(advice_step);
				// The change times and the entry time are multiplied by 1000, the same scaling the
				// role sync uses.
				sportInfosEntity.setStateChangeTime(object2.getLong("step_state_job_change_time")*1000);
				sportInfosEntity.setGoalStepChangeTime(object2.getLong("goal_step_change_time")*1000);
				sportInfosEntity.setAdviseStepChangeTime(object2.getLong("goal_step_change_time")*1000);
				sportInfosEntity.setLocal_time(object2.getLong("time")*1000);
				list.add(sportInfosEntity);
			}
			long result =-1;
			// The baseline is the local_time of the newest stored row for the role, or 0 when the
			// role has none. It is read once, before any insert.
			RoleSportInfosEntity goalInfosEntity = queryLastRoleSportInfosEntity(context, roleId);
			long time = 0;
			if (goalInfosEntity!=null) {
				time = goalInfosEntity.getLocal_time();
			}
			
			
			// Each entry is compared against that one baseline, so the order of entries does not
			// matter. With a baseline of 5000 and entry times [4000, 6000], only the 6000 entry is
			// inserted.
			for (int i = 0; i < list.size(); i++) {
				Log.d("a", ""+time +" : "+list.get(i).getLocal_time());
				if (time<list.get(i).getLocal_time()) {
					result = insertRoleSportInfosData(context,list.get(i));
				}
			}
			
			// result holds the outcome of the last insert performed. It stays -1 when no entry was
			// newer than the baseline, so the method returns false both when a write fails and
			// when there is nothing new to write.
			if (result>=0) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("xxx", e.getMessage());
		}
		return false;
	}

	/**
	 * 获取本地所有role
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<RoleEntity> selectAllRoleByUserId(Context context, long user_id) {
		// Returns every role of user_id with a positive id, in ascending id order, as fully
		// populated RoleEntity objects. It returns an empty list when there are none.
		db = DBHelper.getInstance(context).openDatabase();
		ArrayList<RoleEntity> list = new ArrayList<RoleEntity>();
		String sql = "SELECT * FROM role WHERE user_id = " + user_id + " and id > 0 ORDER BY id ASC";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RoleEntity entity = new RoleEntity();
				entity.setRole_id(cursor.getLong(cursor.getColumnIndex("id")));
				entity.setName(cursor.getString(cursor.getColumnIndex("name")));
				entity.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
				entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));

				entity.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));

				entity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
				// user_id is read with getInt, so an id stored outside the int range is truncated.
				entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				entity.setGoal_weight(cursor.getFloat(cursor.getColumnIndex("goal_weight")));
				entity.setHead_portrait_url(cursor.getString(cursor.getColumnIndex("head_portrait_url")));
				entity.setFirst_weight(cursor.getFloat(cursor.getColumnIndex("first_weight")));
				entity.setGoal_fat(cursor.getFloat(cursor.getColumnIndex("goal_fat")));
				entity.setFirst_fat(cursor.getFloat(cursor.getColumnIndex("first_fat")));
				entity.setFirst_use_time(cursor.getLong(cursor.getColumnIndex("first_use_time")));
				entity.setChange_goal_weight_time(cursor.getLong(cursor.getColumnIndex("change_goal_weight_time")));
				entity.setWeight_change_target(cursor.getFloat(cursor.getColumnIndex("weight_change_target")));
				entity.setIs_athlete(cursor.getInt(cursor.getColumnIndex("is_athlete")));

				entity.setFamily_type(cursor.getInt(cursor.getColumnIndex("family_type")));
				entity.setRemark_name(cursor.getString(cursor.getColumnIndex("remark_name")));
				entity.setPhone_no(cursor.getString(cursor.getColumnIndex("phone_no")));
				entity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				entity.setRemote_user_id(cursor.getLong(cursor.getColumnIndex("remote_user_id")));
				entity.setIs_new_family(cursor.getInt(cursor.getColumnIndex("is_new_family")));
				entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
				entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
				entity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
				entity.setMaximum_weighing_time(cursor.getInt(cursor.getColumnIndex("maximum_weighing_time")));
				// getColumnIndex returns -1 when a column is absent, so virtual is read only when
				// it exists and otherwise keeps the entity's default.
				int virtualIndex = cursor.getColumnIndex("virtual");
				if(virtualIndex != -1){
					entity.setVirtual(cursor.getInt(virtualIndex));
				}
                // babyWeightUnit and realBirthday are read without the -1 check that virtual gets,
                // so this reader needs both columns to exist.
                entity.setBabyWeightUnit(cursor.getInt(cursor.getColumnIndex("babyWeightUnit")));
                entity.setRealBirthday(cursor.getString(cursor.getColumnIndex("realBirthday")));
				list.add(entity);
			}
		}

		cursor.close();

		return list;
	}


	/**
	 * 获取指定用户除指定角色外的所有role
	 * @param context
	 * @return
	 */
	public static ArrayList<RoleEntity> selectAllRoleByUserIdExceptRoleId(Context context, long user_id, long roleId) {
		// Same mapping as selectAllRoleByUserId, but it also excludes roleId. Passing 0 excludes
		// nothing extra, because the id > 0 filter already drops that id.
		db = DBHelper.getInstance(context).openDatabase();
		ArrayList<RoleEntity> list = new ArrayList<RoleEntity>();
		String sql = "SELECT * FROM role WHERE user_id = " + user_id +
				" and id > 0" +
				" and id!=" + roleId + " ORDER BY id ASC";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RoleEntity entity = new RoleEntity();
				entity.setRole_id(cursor.getLong(cursor.getColumnIndex("id")));
				entity.setName(cursor.getString(cursor.getColumnIndex("name")));
				entity.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
				entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));

				entity.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));

				entity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
				entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				entity.setGoal_weight(cursor.getFloat(cursor.getColumnIndex("goal_weight")));
				entity.setHead_portrait_url(cursor.getString(cursor.getColumnIndex("head_portrait_url")));
				entity.setFirst_weight(cursor.getFloat(cursor.getColumnIndex("first_weight")));
				entity.setGoal_fat(cursor.getFloat(cursor.getColumnIndex("goal_fat")));
				entity.setFirst_fat(cursor.getFloat(cursor.getColumnIndex("first_fat")));
				entity.setFirst_use_time(cursor.getLong(cursor.getColumnIndex("first_use_time")));
				entity.setChange_goal_weight_time(cursor.getLong(cursor.getColumnIndex("change_goal_weight_time")));
				entity.setWeight_change_target(cursor.getFloat(cursor.getColumnIndex("weight_change_target")));
				entity.setIs_athlete(cursor.getInt(cursor.getColumnIndex("is_athlete")));

				entity.setFamily_type(cursor.getInt(cursor.getColumnIndex("family_type")));
				entity.setRemark_name(cursor.getString(cursor.getColumnIndex("remark_name")));
				entity.setPhone_no(cursor.getString(cursor.getColumnIndex("phone_no")));
				entity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				entity.setRemote_user_id(cursor.getLong(cursor.getColumnIndex("remote_user_id")));
				entity.setIs_new_family(cursor.getInt(cursor.getColumnIndex("is_new_family")));
				entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
				entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
				entity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
				entity.setMaximum_weighing_time(cursor.getInt(cursor.getColumnIndex("maximum_weighing_time")));
				int virtualIndex = cursor.getColumnIndex("virtual");
				if(virtualIndex != -1){
					entity.setVirtual(cursor.getInt(virtualIndex));
				}
                entity.setBabyWeightUnit(cursor.getInt(cursor.getColumnIndex("babyWeightUnit")));
                entity.setRealBirthday(cursor.getString(cursor.getColumnIndex("realBirthday")));
				list.add(entity);
			}
		}

		cursor.close();

		return list;
	}

	/**
	 * 获取数据库指定 role信息
	 * 
	 * @param role_id
	 * @return
	 */
	public static RoleEntity selectRoleDB(Context context, long role_id) {
		// Loads one role by id. It returns null when role_id is 0, when the database is not open,
		// or when no row matches.
		db = DBHelper.getInstance(context).openDatabase();
		RoleEntity entity = null;
		// The cursor is created and closed only inside this branch, so the early-out cases never
		// touch a cursor.
		if (db.isOpen()&& role_id!=0) {
			String sql = "select * from role where id=" + role_id+" limit 1";

			Log.i("sql", "selectRoleDB = " + sql);
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					entity = new RoleEntity();
					entity.setRole_id(cursor.getLong(cursor.getColumnIndex("id")));
					entity.setName(cursor.getString(cursor.getColumnIndex("name")));
					entity.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
					entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));

					entity.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));

					entity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
					entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
					entity.setGoal_weight(cursor.getFloat(cursor.getColumnIndex("goal_weight")));
					entity.setHead_portrait_url(cursor.getString(cursor.getColumnIndex("head_portrait_url")));
					entity.setFirst_weight(cursor.getFloat(cursor.getColumnIndex("first_weight")));
					entity.setGoal_fat(cursor.getFloat(cursor.getColumnIndex("goal_fat")));
					entity.setFirst_fat(cursor.getFloat(cursor.getColumnIndex("first_fat")));
					entity.setFirst_use_time(cursor.getLong(cursor.getColumnIndex("first_use_time")));
					entity.setChange_goal_weight_time(cursor.getLong(cursor.getColumnIndex("change_goal_weight_time")));
					entity.setWeight_change_target(cursor.getFloat(cursor.getColumnIndex("weight_change_target")));
					entity.setIs_athlete(cursor.getInt(cursor.getColumnIndex("is_athlete")));

					entity.setFamily_type(cursor.getInt(cursor.getColumnIndex("family_type")));
					entity.setRemark_name(cursor.getString(cursor.getColumnIndex("remark_name")));
					entity.setPhone_no(cursor.getString(cursor.getColumnIndex("phone_no")));
					entity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					entity.setRemote_user_id(cursor.getLong(cursor.getColumnIndex("remote_user_id")));
					entity.setIs_new_family(cursor.getInt(cursor.getColumnIndex("is_new_family")));
					entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
					entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
					entity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
					entity.setMaximum_weighing_time(cursor.getInt(cursor.getColumnIndex("maximum_weighing_time")));
					int virtualIndex = cursor.getColumnIndex("virtual");
					if(virtualIndex != -1){
						entity.setVirtual(cursor.getInt(virtualIndex));
					}
					// Unlike the list readers, this reader applies the column-existence check to
					// babyWeightUnit and realBirthday as well, so it also works when those columns
					// are missing.
					int babyWeightIndex = cursor.getColumnIndex("babyWeightUnit");
					if(babyWeightIndex != -1){
						entity.setBabyWeightUnit(cursor.getInt(babyWeightIndex ));
					}
                    int  realBirthdayIndex = cursor.getColumnIndex("realBirthday");
                    if(realBirthdayIndex != -1){
                        entity.setRealBirthday(cursor.getString(realBirthdayIndex));
                    }
				}
			}
			cursor.close();
		}

		return entity;
	}

	/**
	 * 根据user_id获取数据库指定 role指定信息
	 * 
	 * @param user_id
	 * @return
	 */

	public static ArrayList<RoleEntity> selectRole_id(Context context, long user_id) {
		// Returns one RoleEntity per role of user_id with only the role id set. Unlike
		// selectAllRoleByUserId, it has no id > 0 filter and no ordering.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "select * from role where user_id=" + user_id;

		Log.i("sql", "selectRoleDB = " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<RoleEntity> list = new ArrayList<RoleEntity>();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RoleEntity entity = new RoleEntity();
				entity.setRole_id(cursor.getLong(cursor.getColumnIndex("id")));
				list.add(entity);

			}
		}

		cursor.close();
		return list;
	}

	/**
	 * 往role_infos表插入角色
	 * 
	 * @param context
	 * @param role
	 * @return
	 */
	public static long insertToRoleInfos(Context context, RoleEntity role) {
		// Appends a snapshot of the role's current values to the role_infos history, stamped with
		// getTime(). It returns the new row id, or -1 on failure.
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("role_id", role.getRole_id());
		values.put("height", role.getHeight());
		values.put("sex", role.getSex());
		values.put("birthday", role.getBirthday());
		values.put("time", role.getTime());
		values.put("goal_weight", role.getGoal_weight());
		values.put("goal_fat", role.getGoal_fat());
		values.put("change_goal_weight_time", role.getChange_goal_weight_time());
		values.put("weight_change_target", role.getWeight_change_target());
		values.put("state1", role.getState1());
		values.put("state2", role.getState2());
		values.put("goal_step", role.getGoal_step());
		return db.insert("role_infos", null, values);
	}

	/**
	 * 通过角色ID，从role_infos表获取用户信息
	 * 
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static ArrayList<RoleEntity> queryAllRoleInfosByRoleIDBeforeTimeStamp(Context context, long role_id, long timeStamp) {
		// Returns the history rows of one role whose change_goal_weight_time is at or before
		// timeStamp, oldest first. The comparison includes timeStamp itself, and the method
		// returns an empty list when nothing matches.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT * FROM role_infos where role_id=" + role_id + " AND change_goal_weight_time <= " + timeStamp +
				"  ORDER BY change_goal_weight_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<RoleEntity> list = new ArrayList<RoleEntity>();
		while (cursor.moveToNext()) {
			RoleEntity entity = new RoleEntity();
			entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
			entity.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
			entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));

			entity.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));

			entity.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			entity.setGoal_weight(cursor.getFloat(cursor.getColumnIndex("goal_weight")));
			entity.setGoal_fat(cursor.getFloat(cursor.getColumnIndex("goal_fat")));
			entity.setChange_goal_weight_time(cursor.getLong(cursor.getColumnIndex("change_goal_weight_time")));
			entity.setWeight_change_target(cursor.getFloat(cursor.getColumnIndex("weight_change_target")));
			entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
			entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
			entity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
			list.add(entity);

		}

		cursor.close();

		return list;

	}

	/**
	 * 通过角色ID，从role_infos表获取最后更新时间
	 * 
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static long queryLastTimeOnRoleInfosByRoleID(Context context, long role_id) {
		// Returns the largest time in the role's role_infos history, or 0 when it has none.
		// updateAllRolesAndRoleInfos uses this as its cut-off for new entries.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT time FROM role_infos where role_id=" + role_id + "  ORDER BY time DESC LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		long last_time = 0;
		while (cursor.moveToNext()) {
			last_time = cursor.getLong(cursor.getColumnIndex("time"));
		}

		cursor.close();

		return last_time;
	}
	
	/**
	 * 通过角色ID，从role_sport_infos表获取最后的一条信息
	 * 
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static RoleSportInfosEntity queryLastItemOnRoleInfosByRoleID(Context context, long role_id) {
		// Never returns null. When the role has no role_sport_infos rows, it returns an entity in
		// its default state, and even when a row exists, only the three change-time fields are
		// filled.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT * FROM role_sport_infos where role_id=" + role_id + "  ORDER BY local_time DESC LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		RoleSportInfosEntity entity = new RoleSportInfosEntity();
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				entity.setStateChangeTime(cursor.getLong(cursor.getColumnIndex("state_change_time")));
				entity.setGoalStepChangeTime(cursor.getLong(cursor.getColumnIndex("goal_step_change_time")));
				entity.setAdviseStepChangeTime(cursor.getLong(cursor.getColumnIndex("advise_step_change_time")));
			}
		}
		
		cursor.close();

		return entity;
	}

	/**
	 * 选择家人在云端的ID
	 * 
	 * @param role_id
	 * @param user_id
	 * @return
	 */
	public static long selectRemote_user_id(Context context, long role_id, long user_id) {
		// Returns 0 when no row matches both the role id and the owning user id, so a role of
		// another user also yields 0.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT remote_user_id FROM role where id=" + role_id + "  and user_id=" + user_id;
		Cursor cursor = db.rawQuery(sql, null);
		long remote_user_id = 0;
		while (cursor.moveToNext()) {
			remote_user_id = cursor.getLong(cursor.getColumnIndex("remote_user_id"));
		}

		cursor.close();

		return remote_user_id;
	}

	/**
	 * Updates only the two state columns and the step goal of one role. It does not open the
	 * database; it writes through whatever handle an earlier call stored in the shared db field,
	 * so another method of this class must have run first. It returns the number of rows changed.
	 */
	public static int upRoleState1AndState2GolaStep(Context context, RoleEntity entity) {
		ContentValues values = new ContentValues();
		values.put("state1", entity.getState1());
		values.put("state2", entity.getState2());
		values.put("goal_step", entity.getGoal_step());
		return db.update("role", values, "id = ?", new String[] { entity.getRole_id() + "" });

	}

	/**
	 * 插入数据库
	 */

	public static long insertRoleSportInfosData(Context context, RoleSportInfosEntity entity) {
		// Appends one step-goal history row and returns the new row id, or -1 on failure. The
		// caller must set the role id and the times, because they are copied as they are.
		db = DBHelper.getInstance(context).openDatabase();
		ContentValues values = new ContentValues();

		values.put("state1", entity.getState1());
		values.put("state2", entity.getState2());
		values.put("goal_step", entity.getGoalStep());
		values.put("advise_step", entity.getAdviseStep());
		values.put("state_change_time", entity.getStateChangeTime());
		values.put("goal_step_change_time", entity.getGoalStepChangeTime());
		values.put("advise_step_change_time", entity.getAdviseStepChangeTime());
		values.put("role_id", entity.getRoleId());
		values.put("local_time", entity.getLocal_time());

		return db.insert("role_sport_infos", null, values);

	}

	

	/**
	 * Returns the local_time of the row chosen by the grouped query below, or 0 when the role has
	 * no role_sport_infos rows.
	 */
	public static long queryLastStateChangeTime(Context context, long roleId) {
		db = DBHelper.getInstance(context).openDatabase();
		// The inner query sorts the role's rows newest first. The outer query then keeps one row
		// per distinct state_change_time and picks the one with the greatest local_time. Which row
		// SQLite keeps for each group is not tied to the inner ordering, because the grouped
		// columns are not aggregated.
		String sql = "SElECT * FROM (SELECT * FROM role_sport_infos  where role_id =" + roleId
				+ " order by local_time desc) group by state_change_time  order by local_time desc limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		long changeTime = 0;
		if (cursor.moveToNext()) {
			changeTime = cursor.getLong(cursor.getColumnIndex("local_time"));
		}
		cursor.close();
		return changeTime;

	}
	
	/**
	 * Returns the newest row whose goal_step_change_time is strictly before time, or null when
	 * there is none. A row stamped exactly at time is excluded.
	 */
	public static RoleSportInfosEntity queryLastGoalStepChangeTimeLog(Context context, long roleId, long time) {
		OperationDB_Role.db = DBHelper.getInstance(context).openDatabase();

		String  sql = "SELECT * from role_sport_infos WHERE role_id=" + roleId
				+ "  AND goal_step_change_time<" + time + " ORDER BY goal_step_change_time desc LIMIT 1";
		Cursor cursor = OperationDB_Role.db.rawQuery(sql, null);
		RoleSportInfosEntity entity = null;
		if (cursor.moveToNext()) {
			entity = new RoleSportInfosEntity();
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setRoleId(cursor.getLong(cursor.getColumnIndex("role_id")));
			entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
			entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
			entity.setAdviseStep(cursor.getInt(cursor.getColumnIndex("advise_step")));
			entity.setGoalStep(cursor.getInt(cursor.getColumnIndex("goal_step")));
			entity.setStateChangeTime(cursor.getLong(cursor.getColumnIndex("state_change_time")));
			entity.setAdviseStepChangeTime(cursor.getLong(cursor.getColumnIndex("advise_step_change_time")));
			entity.setGoalStepChangeTime(cursor.getLong(cursor.getColumnIndex("goal_step_change_time")));
			entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
		}
		cursor.close();

		return entity;
	}
	
	
	/**
	 * Returns the role's role_sport_infos row with the greatest local_time, or null when there is
	 * none. updateAllGoalStepUpdateRecord uses it as its insert baseline.
	 */
	public static RoleSportInfosEntity queryLastRoleSportInfosEntity(Context context, long roleId) {
		OperationDB_Role.db = DBHelper.getInstance(context).openDatabase();
		
		String  sql = "SELECT * from role_sport_infos WHERE role_id=" + roleId
				+ " ORDER BY local_time desc LIMIT 1";
		Cursor cursor = OperationDB_Role.db.rawQuery(sql, null);
		RoleSportInfosEntity entity = null;
		if (cursor.moveToNext()) {
			entity = new RoleSportInfosEntity();
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setRoleId(cursor.getLong(cursor.getColumnIndex("role_id")));
			entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
			entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
			entity.setAdviseStep(cursor.getInt(cursor.getColumnIndex("advise_step")));
			entity.setGoalStep(cursor.getInt(cursor.getColumnIndex("goal_step")));
			entity.setStateChangeTime(cursor.getLong(cursor.getColumnIndex("state_change_time")));
			entity.setAdviseStepChangeTime(cursor.getLong(cursor.getColumnIndex("advise_step_change_time")));
			entity.setGoalStepChangeTime(cursor.getLong(cursor.getColumnIndex("goal_step_change_time")));
			entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
		}
		cursor.close();
		
		return entity;
	}
	/**
	 * 判断是否修改过体重目标
	 * 
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static boolean hasModifyGoWeight(Context context, long role_id) {
		// Reports whether the role's history holds at least two different goal weights, once the
		// values are rounded to one decimal place.
		db = DBHelper.getInstance(context).openDatabase();

		// The inner query makes one group per rounded goal weight, and the outer count gives the
		// number of groups. Values of 60.04 and 60.01 both round to 60.0 and form one group, so
		// the result is false. Values of 60.0 and 61.0 form two groups, so the result is true.
		// With no history the count is 0.
		String sql = "SELECT count(b.a) "
				+ " as changegoal_weight from ( SELECT count(*) as a FROM "
				+ "role_infos where "
				+ "role_id=" + role_id
				+ " group by ROUND(goal_weight, 1) "
				+ ") as b ;";
		Cursor cursor = db.rawQuery(sql, null);
		int changegoal_weight = 0;
		
		if (cursor.moveToNext()) {
			changegoal_weight = cursor.getInt(0);
		} 

		cursor.close();

		return changegoal_weight > 1;
	}
	
	/**
	 * Same group-counting approach as hasModifyGoWeight, but heights are compared exactly, with no
	 * rounding, so 175.0 and 175.01 count as two different values.
	 */
	public static boolean hasModifyRoleHeight(Context context, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT count(b.a) "
				+ " as change_height from ( SELECT count(*) as a FROM "
				+ "role_infos where "
				+ "role_id=" + role_id
				+ " group by height"
				+ " ) as b ;";
		Cursor cursor = db.rawQuery(sql, null);
		int change_height = 0;
		if (cursor != null && cursor.moveToNext()) {
			change_height = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}

		return change_height > 1;
	}
	
	/**
	 * 判断是否修改过生日
	 * 
	 * @param context
	 * @param role_id
	 * @return
	 */
	public static boolean hasModifyRoleAge(Context context, long role_id) {
		// Counts distinct birthday strings in the role's history. More than one distinct value
		// means the birthday was changed, and no history gives false.
		db = DBHelper.getInstance(context).openDatabase();

		String sql = "SELECT count(b.a) "
				+ " as change_age from ( SELECT count(*) as a FROM "
				+ "role_infos where "
				+ "role_id=" + role_id
				+ " group by birthday"
				+ " ) as b ;";
		Cursor cursor = db.rawQuery(sql, null);
		int changegoal_weight = 0;
		if (cursor.moveToNext()) {
			changegoal_weight = cursor.getInt(0);
		} 

		cursor.close();

		return changegoal_weight > 1;
	}

	/**
	 * Returns only the positive role ids of user_id, in no guaranteed order.
	 */
	public static List<Long> selectAllRoleIdByUserId(Context context, long user_id) {
		db = DBHelper.getInstance(context).openDatabase();
		List<Long> list = new ArrayList<Long>();
		String sql = "SELECT id FROM role WHERE user_id = " + user_id + " and id > 0";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor != null && cursor.moveToNext()) {
			list.add(cursor.getLong(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Counts the roles of user_id other than role_id. Unlike the list readers, it has no id > 0
	 * filter, so rows with an id of 0 or below are counted too.
	 */
	public static int queryRoleNum(Context context, long user_id, long role_id) {
		db = DBHelper.getInstance(context).openDatabase();
		String sql = "SELECT count(*) FROM role WHERE user_id = " + user_id + " and id != " + role_id;
		Cursor cursor = db.rawQuery(sql, null);
		int num = 0;
		if (cursor != null && cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return num;
	}

	/**
	 * getRoleListExceptCurrentRole
	 *
	 * @param context
	 * @param user_id
	 * @param role_id
	 * @return
	 */
	public static ArrayList<RoleEntity> getRoleListExceptCurrentRole(Context context, long user_id, long role_id) {
		// Uses the same filter, ordering and column mapping as selectAllRoleByUserIdExceptRoleId,
		// including its unchecked babyWeightUnit and realBirthday reads.
		db = DBHelper.getInstance(context).openDatabase();
		ArrayList<RoleEntity> list = new ArrayList<RoleEntity>();
		String sql = "SELECT * FROM role WHERE user_id = " + user_id + " and id > 0" + " and id!=" + role_id + " ORDER BY id ASC";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				RoleEntity entity = new RoleEntity();
				entity.setRole_id(cursor.getLong(cursor.getColumnIndex("id")));
				entity.setName(cursor.getString(cursor.getColumnIndex("name")));
				entity.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
				entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				entity.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				entity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
				entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				entity.setGoal_weight(cursor.getFloat(cursor.getColumnIndex("goal_weight")));
				entity.setHead_portrait_url(cursor.getString(cursor.getColumnIndex("head_portrait_url")));
				entity.setFirst_weight(cursor.getFloat(cursor.getColumnIndex("first_weight")));
				entity.setGoal_fat(cursor.getFloat(cursor.getColumnIndex("goal_fat")));
				entity.setFirst_fat(cursor.getFloat(cursor.getColumnIndex("first_fat")));
				entity.setFirst_use_time(cursor.getLong(cursor.getColumnIndex("first_use_time")));
				entity.setChange_goal_weight_time(cursor.getLong(cursor.getColumnIndex("change_goal_weight_time")));
				entity.setWeight_change_target(cursor.getFloat(cursor.getColumnIndex("weight_change_target")));
				entity.setIs_athlete(cursor.getInt(cursor.getColumnIndex("is_athlete")));
				entity.setFamily_type(cursor.getInt(cursor.getColumnIndex("family_type")));
				entity.setRemark_name(cursor.getString(cursor.getColumnIndex("remark_name")));
				entity.setPhone_no(cursor.getString(cursor.getColumnIndex("phone_no")));
				entity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				entity.setRemote_user_id(cursor.getLong(cursor.getColumnIndex("remote_user_id")));
				entity.setIs_new_family(cursor.getInt(cursor.getColumnIndex("is_new_family")));
				entity.setState1(cursor.getInt(cursor.getColumnIndex("state1")));
				entity.setState2(cursor.getInt(cursor.getColumnIndex("state2")));
				entity.setGoal_step(cursor.getInt(cursor.getColumnIndex("goal_step")));
				entity.setMaximum_weighing_time(cursor.getInt(cursor.getColumnIndex("maximum_weighing_time")));
				int virtualIndex = cursor.getColumnIndex("virtual");
				if (virtualIndex != -1) {
					entity.setVirtual(cursor.getInt(virtualIndex));
				}
                entity.setBabyWeightUnit(cursor.getInt(cursor.getColumnIndex("babyWeightUnit")));
                entity.setRealBirthday(cursor.getString(cursor.getColumnIndex("realBirthday")));
				list.add(entity);
			}
		}

		cursor.close();

		return list;
	}

	/**
	 * Returns the user's roles for which getAge() is below 16.
	 */
	public static ArrayList<RoleEntity> selectAllKidRoleByUserId(Context context, long user_id) {
		// Passing 0 as the excluded id removes nothing beyond the id > 0 filter, so this starts
		// from every positive-id role of the user.
		ArrayList<RoleEntity> list = selectAllRoleByUserIdExceptRoleId(context, user_id, 0);
		for (Iterator<RoleEntity> it = list.iterator(); it.hasNext(); ) {
			RoleEntity role = it.next();
			// The iterator's remove is used so that entries can be dropped while the list is being
			// walked. A role aged exactly 16 is removed.
			if (role.getAge() >= 16) {
				it.remove();
			}
		}
		return list;
	}

	/**
	 * Returns the stored goal_step of one role. It returns 0 when role_id is 0, when the database
	 * is not open, or when no row matches.
	 */
	public static int selectRoleGoalStep(Context context, long role_id) {
		int step = 0;
		db = DBHelper.getInstance(context).openDatabase();
		if (db.isOpen()&& role_id!=0) {
			String sql = "select * from role where id=" + role_id+" limit 1";

			Log.i("sql", "selectRoleDB = " + sql);
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
					step = cursor.getInt(cursor.getColumnIndex("goal_step"));
			}
			cursor.close();
		}

		return step;
	}

	/**
	 * Scans every row of the role table, across all users and ids, and returns true at the first
	 * row whose virtual column equals 1. If the column does not exist, it returns false.
	 */
	public static boolean hasVirtualRole(Context context){
		db = DBHelper.getInstance(context).openDatabase();
		if(!db.isOpen()){
			return false;
		}

		String sql = "select * from role";

		Log.i("sql", "selectRoleDB = " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		boolean hasVirtual = false;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The existence check runs on each row, but its result is the same for the whole
				// cursor, so a table without the column ends up returning false.
				int virtualIndex = cursor.getColumnIndex("virtual");
				if(virtualIndex != -1) {
					if (cursor.getInt(virtualIndex) == 1) {
						hasVirtual = true;
						break;
					}
				}
			}
		}
		cursor.close();

		return hasVirtual;
	}
	/**
	 * Looks only at the current user's positive-id roles, in ascending id order, and returns the
	 * first one for which isVirtual() is true, or null when there is none. This is narrower than
	 * hasVirtualRole, which checks every row of the table.
	 */
	public static RoleEntity getVirtualRole(Context context){
		ArrayList<RoleEntity> babyRoles =  selectAllRoleByUserId(context, AppUtil.getUserId(context));

		for(int i = 0; i < babyRoles.size(); i++){
			RoleEntity role = babyRoles.get(i);
			if(role.isVirtual()){
				return role;
			}
		}
		return null;
	}
}
