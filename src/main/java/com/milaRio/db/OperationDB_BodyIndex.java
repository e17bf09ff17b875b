/*
 * Stores and queries body-composition measurements in an SQLite BodyIndex table, and keeps a
 * TimeLineIndex table whose type-0 rows point at those measurements. Methods fetch the database
 * from DBHelper's shared instance into the inherited static db field, build SQL by joining their
 * numeric arguments into the text, and map result rows to BodyIndexEntity through the two private
 * cursor converters. Rows arrive in three ways: local inserts with flag 0 and a negative
 * placeholder server_id, single or bulk server downloads with flag 2 and times converted from
 * seconds to milliseconds, and upload replies that set flag 1 and the real server_id. Readers
 * mostly filter by role, time window, abnormal_flag = 0, byhand and body_fat > 0, and some reduce
 * the matching rows to one average entity.
 */
package com.milaRio.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.trend.TrendFragmentModel;
import com.milaRio.utils.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and assigns the one shared db field before use, so each call works with
 * whatever handle DBHelper returned last.
 */
public class OperationDB_BodyIndex extends OperationDB {

    /**
     * The bulk download methods bind the six placeholders in this order: role_id, local_id, type,
     * local_time, date, content. With REPLACE, SQLite deletes any existing row that would break a
     * uniqueness constraint of TimeLineIndex and then inserts, instead of failing.
     */
    public static final String BULK_INSERT_TIMELINEINDEX  = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";


    /**
     * The 23 placeholders are numbered 1 to 23 in the column order written here: weight is 1,
     * local_time 9, role_id 12, flag 13, server_id 14, abnormal 17, abnormal_flag 18 and
     * correction_value_r 23. The bind indexes in both bulk download methods depend on this order,
     * so adding or moving a column means renumbering every bind call. data_resources is not in
     * this list; only insertBodyIndeDB writes it.
     */
    private static final String BULK_INSERT_BODYINDEX     = "REPLACE INTO BodyIndex ( weight,body_fat,visceral_fat_level," +
            "muscle_race,body_age,bone_mass,basic_metabolism,bmi,local_time,water_race,fat_under_skin," +
            "role_id,flag,server_id,server_time,byhand,abnormal,abnormal_flag,local_time_index,trend_time_period,electric_resistance,skeletal_muscle,correction_value_r )  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? );";

    /**
     * 根据角色ID返回体脂信息列表
     */
    public static ArrayList<BodyIndexEntity> queryList(Context context, long role_id, int max_results) {
        db = DBHelper.getInstance(context).openDatabase();
        ArrayList<BodyIndexEntity> arrayList;
        // max_results becomes the SQL LIMIT on rows sorted newest first, so 5 yields the role's
        // five latest measurements. A role without rows gets an empty list, not null.
        String sql = "select * from BodyIndex where role_id="+role_id+
                " order by local_time desc limit "+max_results;
        Cursor cursor = db.rawQuery(sql, null);
        arrayList = new ArrayList<BodyIndexEntity>();
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                arrayList.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return arrayList;
    }

    /** 数据库插入体脂成功，返回id*/
    public static long insertBodyIndeDB(Context context, BodyIndexEntity bodyIndexEntity) {
        // Stays 0 when the handle is closed. Otherwise the method returns the rowid from
        // SQLiteDatabase.insert, which is -1 when the insert fails.
        long bodyPlanId = 0;
        db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return bodyPlanId;
        }
        ElneriaLog.i("qianmo2", "insertBodyIndeDB");
        ContentValues values = new ContentValues();
        values.put("weight", bodyIndexEntity.getWeight());
        values.put("body_fat", bodyIndexEntity.getBody_fat());
        values.put("visceral_fat_level", bodyIndexEntity.getInfat());
        values.put("muscle_race", bodyIndexEntity.getMuscle_race());
        values.put("body_age", bodyIndexEntity.getBody_age());
        values.put("bone_mass", bodyIndexEntity.getBone_mass());
        values.put("basic_metabolism", bodyIndexEntity.getBmr());
        values.put("bmi", bodyIndexEntity.getBmi());
        values.put("local_time", bodyIndexEntity.getTime());
        values.put("water_race", bodyIndexEntity.getWater_race());
        values.put("fat_under_skin", bodyIndexEntity.getUnfat());
        values.put("role_id", bodyIndexEntity.getRole_id());
        // Flag 0 marks a row created on this device that has not been uploaded.
        // updateBodyIndexAfterUploadToServer later sets it to 1, and download paths write 2.
        values.put("flag", 0);
        // data_resources is written only on this path. The bulk statements leave it out, and only
        // the join converter reads it back.
        values.put("data_resources", bodyIndexEntity.getData_resources());
        values.put("electric_resistance", bodyIndexEntity.getElectric_resistance());
        values.put("skeletal_muscle", bodyIndexEntity.getSkeletal_muscle());
        // A measurement without a server id gets a negative placeholder.
        // queryLastBodyIndexServerIdDecrease returns one less than the role's smallest
        // non-positive server_id: with -1 and -2 present the new row gets -3, and with none it
        // gets -1. Rows with server_id <= 0 are the ones the upload queries collect.
        long server_id = bodyIndexEntity.getId_in_server();
        if (server_id <= 0) {
            server_id = queryLastBodyIndexServerIdDecrease(context, bodyIndexEntity.getRole_id());
        }
        ElneriaLog.i("xxx", "---server_id="+server_id);
        values.put("server_id", server_id);
        values.put("server_time", bodyIndexEntity.getServer_time());
        // Stored as 1 or 0, so that the byhand = 0 filters elsewhere pick the rows not added by
        // hand.
        values.put("byhand", bodyIndexEntity.getByHand() ? 1 : 0);
        values.put("abnormal", bodyIndexEntity.getAbnormal());
        values.put("abnormal_flag", bodyIndexEntity.getAbnormalFlag());
        // This mutates the caller's entity. The local day of the timestamp is formatted as
        // yyyyMMdd and parsed into an eight-digit number, which
        // queryContrastAvgBodyIndexForSamePeriod compares against its time argument.
        bodyIndexEntity.setLocalTimeIndex(Long.valueOf(
                DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(),"yyyyMMdd")));
        // The period from DateUtils.getWeightPeriodsByTimeStamp is also kept on the entity and
        // stored, and the trend_time_period filters read it.
        bodyIndexEntity.setTrendTimePeriod(DateUtils.getWeightPeriodsByTimeStamp(bodyIndexEntity.getTime()));
        values.put("local_time_index", bodyIndexEntity.getLocalTimeIndex());
        values.put("trend_time_period", bodyIndexEntity.getTrendTimePeriod());
        values.put("correction_value_r", bodyIndexEntity.getCorrection_value_r());
        // Only BodyIndex is written here. Unlike the download methods, this path creates no
        // TimeLineIndex row for the new measurement.
        bodyPlanId = db.insert("BodyIndex", null, values);
        return bodyPlanId;
    }


    /**
     *根据时间戳选取之后的体脂数据
     */
    public static ArrayList<BodyIndexEntity> selectNormalBodyindexAfterTimestamp(Context context, long role_id, long timeinmillions) {
        db = DBHelper.getInstance(context).openDatabase();
        ArrayList<BodyIndexEntity> arrayList;
        // Returns every row of the role strictly after the timestamp, oldest first. There is no
        // abnormal_flag condition, so abnormal rows are included, and the list is empty when
        // nothing matches.
        String sql = "select * from BodyIndex where role_id="+role_id + " AND local_time > " + timeinmillions + " order by local_time asc ";
        Cursor cursor = db.rawQuery(sql, null);
        arrayList = new ArrayList<BodyIndexEntity>();
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                arrayList.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return arrayList;
    }

    /** 服务器下载体脂数据后插入体脂表，返回最后处理的一条数据的服务器时间*/
    public static long insertBodyIndexAfterDownloadFromServerNew(Context context, JSONArray downloadArray) {
        db = DBHelper.getInstance(context).openDatabase();
        // Holds the server_time of the last element read, in seconds as the server sent it. It is
        // returned without the times-1000 conversion applied to the stored copies, and stays 0 for
        // an empty array.
        long server_time = 0;
        // No transaction wraps this loop, so each row is written as soon as it is built. A
        // JSONException part way through stops the loop, and the rows and timeline entries already
        // written remain.
        try{
            JSONObject object_bodyIndex;
            long localBodyIndexId;
            for (int i = 0; i < downloadArray.length(); i++) {
                object_bodyIndex = downloadArray.getJSONObject(i);
                // A fresh ContentValues per element keeps one element's values from carrying over
                // into the next.
                ContentValues value = new ContentValues();
                value.put("weight", object_bodyIndex.getDouble("weight"));
                value.put("body_fat", object_bodyIndex.getDouble("body_fat"));
                value.put("visceral_fat_level", object_bodyIndex.getInt("visceral_fat_level"));
                value.put("muscle_race", object_bodyIndex.getDouble("muscle_race"));
                value.put("body_age", object_bodyIndex.getInt("body_age"));
                value.put("bone_mass", object_bodyIndex.getDouble("bone_mass"));
                value.put("basic_metabolism", object_bodyIndex.getInt("basic_metabolism"));
                value.put("bmi", object_bodyIndex.getDouble("bmi"));
                // The server sends seconds, and local_time and server_time are stored in
                // milliseconds, so 1,234 becomes 1,234,000.
                value.put("local_time", object_bodyIndex.getLong("local_time") * 1000);
                server_time = object_bodyIndex.getLong("server_time");
                value.put("server_time", server_time * 1000);
                value.put("water_race", object_bodyIndex.getDouble("water_race"));
                value.put("fat_under_skin", object_bodyIndex.getDouble("subcutaneous_fat"));
                value.put("role_id", object_bodyIndex.getLong("role_id"));
                value.put("server_id", object_bodyIndex.getLong("server_id"));
                // Flag 2 marks rows that came from the server.
                value.put("flag", 2);
                // is_manually_add is stored as the integer the server sent, so byhand holds
                // whatever value arrived.
                value.put("byhand", object_bodyIndex.getInt("is_manually_add"));
                // A device measurement (is_manually_add 0) without a positive body_fat is forced
                // to abnormal_flag 3, whatever the server put in abnormal. The flag is stored both
                // in the column and as the JSON object {"abnormal_flag":3}.
                if (object_bodyIndex.getInt("is_manually_add") == 0 && object_bodyIndex.getDouble("body_fat") <= 0) {
                    value.put("abnormal", new JSONObject().put("abnormal_flag", 3).toString());
                    value.put("abnormal_flag", 3);
                } else {
                    // org.json's getString renders a JSON null as the four-letter text compared
                    // here. Such rows are stored with abnormal {} and flag 0.
                    if (object_bodyIndex.getString("abnormal").equals("null")) {//若体脂数据是正常数据,服务器返回的"abnormal"值是null
                        value.put("abnormal", "{}");
                        value.put("abnormal_flag", 0);
                    } else {
                        // Any other abnormal text must parse as a JSON object. It is stored
                        // verbatim, and its abnormal_flag key fills the column, or 0 when the key
                        // is absent. Text that does not parse throws JSONException, which ends the
                        // loop.
                        JSONObject abnormalJson = new JSONObject(object_bodyIndex.getString("abnormal"));
                        value.put("abnormal", object_bodyIndex.getString("abnormal"));
                        value.put("abnormal_flag", abnormalJson.has("abnormal_flag") ? abnormalJson.getInt("abnormal_flag") : 0);
                    }
                }
                // Deduplication uses server_id alone. An existing row with that id, of any role,
                // is overwritten in place and keeps its local id, and no second timeline row is
                // added.
                if (queryBodyIndexByServerID(context, object_bodyIndex.getLong("server_id"))) {
                    db.update("BodyIndex", value, "server_id=?", new String[]{object_bodyIndex.getString("server_id")});//如果服务器ID相同的数据重复了，则更新；防止数据库出现重复的服务器id体脂数据
                } else {
                    // Only an insert that returns a positive rowid gets a TimeLineIndex entry.
                    // That entry has type 0, a local_id pointing at the new BodyIndex row, and
                    // empty content.
                    localBodyIndexId = db.insert("BodyIndex", null, value);
                    if (localBodyIndexId > 0) {
                        ContentValues value_bodytimeLine = new ContentValues();
                        value_bodytimeLine.put("role_id", object_bodyIndex.getLong("role_id"));
                        value_bodytimeLine.put("local_id", localBodyIndexId);
                        value_bodytimeLine.put("type", 0);
                        value_bodytimeLine.put("local_time", object_bodyIndex.getLong("local_time") * 1000);
                        // date is the same local day as local_time, formatted as yyyyMMdd text.
                        value_bodytimeLine.put("date", DateUtils.changeTimeStampToFormatTime(object_bodyIndex.getLong("local_time") * 1000, "yyyyMMdd"));
                        value_bodytimeLine.put("content", "");
                        db.insert("TimeLineIndex", null, value_bodytimeLine);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("e", e.getMessage());
        }
        return server_time;
    }

    /*** 删除体脂按服务器id*/
    public static void deleteBodyIndeBy_serverID(Context context, long server_ID) {
        ElneriaLog.i("qianmo2", "server_id==" + server_ID);
        db = DBHelper.getInstance(context).openDatabase();
        // Removes every BodyIndex row carrying this server id, whatever its role. TimeLineIndex
        // rows pointing at those rows are left as they are.
        String sql = "delete from BodyIndex where server_id=" + server_ID;
        db.execSQL(sql);
    }

    /*** 删除体脂按id*/
    public static void deleteBodyIndeBy_ID(Context context, long id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Does nothing when the handle is closed. The matching timeline row is not touched here,
        // which is why updateBodyIndex_by_server_id also calls
        // deleteTimeLineIndexDataByLocalIdAndType.
        if (db.isOpen()) {
            String sql = "delete from BodyIndex where id=" + id;
            db.execSQL(sql);
        }
    }

    /*** 删除所有体脂数据和体脂时间线数据*/
    public static void deleteBodyIndexAndTimeLine(Context context) {
        db = DBHelper.getInstance(context).openDatabase();
        // Clears every role's measurements. Type 0 is the timeline type this class writes for
        // body-index entries, so timeline rows of other types survive.
        db.execSQL("delete from BodyIndex");
        db.execSQL("delete from TimeLineIndex where type=0");
    }

    /*** 按服务器ID把体脂异常改成正常*/
    public static void updateBodyIndexAbnormal_server_id(Context context, long serverId) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            // Marks the row normal in both places readers use. The abnormal JSON becomes
            // {"abnormal_flag":0}, and the abnormal_flag column, which every abnormal_flag = 0
            // query filters on, becomes 0.
            values.put("abnormal", new JSONObject().put("abnormal_flag", 0).toString());
            values.put("abnormal_flag", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Matches every row with that server_id, in any role, including rows whose server_id is
        // still a negative placeholder.
        db.update("BodyIndex", values, "server_id = ?", new String[] {serverId + ""});
    }

    /*** 按角色id和本地id返回称重时间*/
    public static long queryBodyIndexTime(Context context, long roleID, long localid) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns 0 when no row has this local id for this role; otherwise it returns the stored
        // local_time.
        String sql = "SELECT local_time from BodyIndex WHERE role_id="+roleID + " and id = "+ localid;
        Cursor cursor = db.rawQuery(sql, null);
        long queryTime = 0;
        while (cursor.moveToNext()) {
            queryTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryTime;
    }

    /*** 根据id把体脂异常改成正常*/
    public static void updateBodyIndexAbnormal_id(Context context, long id) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("abnormal", new JSONObject().put("abnormal_flag", 0).toString());
            values.put("abnormal_flag", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Makes the same change as updateBodyIndexAbnormal_server_id, but keyed by local id
        // instead of server id.
        db.update("BodyIndex", values, "id = ?", new String[] {id + ""});
    }

    /** 上传体脂数据到服务器后更新本地数据状态值*/
    public static void updateBodyIndexAfterUploadToServer(Context context, long idInServer, long id, long server_time) {
        // Called once the server has accepted a local row. Flag 1 marks it uploaded, and the
        // placeholder server_id and the server_time are replaced by the server's values.
        // server_time is written as passed, without the times-1000 conversion the downloads apply.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("flag", 1);
        values.put("server_id", idInServer);
        values.put("server_time", server_time);
        db.update("BodyIndex", values, "id = ?", new String[] {id + ""});
    }

    /** 上传体脂数据到服务器后更新本地数据状态值*/
    public static void updateBodyIndexAfterUploadToServer(Context context, long id_in_server, long id_local) {
        // This variant leaves server_time unchanged. updateBodyIndex_by_server_id takes it when no
        // row already holds the server id.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("flag", 1);
        values.put("server_id", id_in_server);
        db.update("BodyIndex", values, "id = ?", new String[] {id_local + ""});
    }

    /** 上传体脂数据到服务器后更新本地数据状态值*/
    public static void updateBodyIndexAfterUploadToServer(Context context, long idInServer, long id, long serverTime, long server_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Makes the same writes as the four-argument overload, but skips them when the handle is
        // null or closed.
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("flag", 1);
            values.put("server_id", idInServer);
            values.put("server_time", serverTime);
            db.update("BodyIndex", values, "id = ?", new String[]{id + ""});
        }
    }

    /** 判断数据库中有没有该角色该服务器id的数据*/
    public static boolean selectBodyIndexUnique(Context context, long role_id, long server_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns true only when some row of this role carries the server id and has a positive
        // local id. With several matches, the last row read decides.
        String sql = "select id from BodyIndex where server_id=" + server_id + " And role_id=" + role_id;
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        long id_return = 0;
        if(count > 0) {
            while (cursor.moveToNext()) {
                id_return = cursor.getLong(0);
            }
        }
        cursor.close();
        return id_return > 0;
    }

    /**根据获取的local_id和server_id,更新数据库数据*/
    public static void updateBodyIndex_by_server_id(Context context, long id_local, long server_id) {
        ElneriaLog.i("qianmo", "----------------------local_id==" + id_local + "---server_id" + server_id);
        // Reconciles an upload reply. If some row already holds the returned server id, the local
        // copy and its type-0 timeline entry are deleted, so the server id is not held twice.
        // Otherwise the local row takes the server id and flag 1.
        if (selectBodyIndexIsExist(context, server_id)) {
            deleteBodyIndeBy_ID(context, id_local);
            deleteTimeLineIndexDataByLocalIdAndType(context, id_local, 0);
        } else {
            updateBodyIndexAfterUploadToServer(context, server_id, id_local);
        }
    }

    /**查询判断是否存在该条数据*/
    public static boolean selectBodyIndexIsExist(Context context, long server_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Selects the constant 1 for each matching row, so exist becomes 1 exactly when at least
        // one row, of any role, has the server id.
        String sql = "select 1 from BodyIndex where server_id=" + server_id;
        Cursor cursor = db.rawQuery(sql, null);
        int exist = 0;
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                exist = cursor.getInt(0);
            }
        }
        cursor.close();
        return exist == 1;
    }

    /** 根据roleID和时间戳选取之后的第一条正常体脂数据*/
    public static BodyIndexEntity selectBodyIndexAfterTimestampByAbnormal(Context context, long role_id, long timeinmillions) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the earliest normal row strictly after the timestamp, or null when there is
        // none; the break keeps only the first row.
        String sql = "select * from BodyIndex where abnormal_flag=0 AND role_id=" + role_id + " AND local_time > " + timeinmillions + " order by local_time asc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyIndexEntity bodyIndex = null;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }

    /**返回没有服务器id的体脂数据列表*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexByNoServerid(Context context, long account_id) {
        db = DBHelper.getInstance(context).openDatabase();
        ArrayList<BodyIndexEntity> arrayList;
        // The join keeps only roles whose user_id equals the account, and only their rows whose
        // server_id is still non-positive, that is, rows without a real server id yet. Each row
        // goes through the converter that also reads role.remote_user_id and data_resources.
        String sql = "select role.id, role.remote_user_id, BodyIndex.* from role, BodyIndex where role.user_id = " + account_id + " and BodyIndex.role_id = role.id and BodyIndex.server_id <= 0";
        ElneriaLog.i("qianmo2", "----------------------select Bodyindext sq==" + sql);
        Cursor cursor = db.rawQuery(sql, null);
        arrayList = new ArrayList<BodyIndexEntity>();
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                arrayList.add(cursorToBodyIndexEntityAndRemote_user_id(cursor));
            }
        }
        cursor.close();
        return arrayList;
    }

    /**按时间返回之前最近一条正常体脂记录*/
   public static BodyIndexEntity selectBodyindexBeforeTimestamp(Context context, long role_id, long time_select) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the newest normal row strictly before time_select, or null.
        String sql = "select * from BodyIndex where role_id="+role_id + " and abnormal_flag=0 AND local_time < " + time_select + " order by local_time desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyIndexEntity bodyIndex = null;
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
   }

    public static BodyIndexEntity selectBodyindexBeforeTimestamp2(Context context, long role_id, long time_select) {
        BodyIndexEntity bodyIndexEntity = null;
        db = DBHelper.getInstance(context).openDatabase();
        // Works like selectBodyindexBeforeTimestamp but has no abnormal_flag condition, so an
        // abnormal row can come back. A closed handle returns null before any query runs.
        String sql = "select * from BodyIndex where role_id="+role_id + " AND local_time < "
                + time_select + " order by local_time desc limit 1";
        if (!db.isOpen()) {
            return null;
        }
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndexEntity = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndexEntity;
    }

    /**返回最近一条正常体脂记录*/
    public static BodyIndexEntity selectBodyindexBeforeTimestampNoAbnormal(
            Context context, long role_id, long time_select) {
        BodyIndexEntity bodyIndex = null;
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's newest normal row, or null when the role has none.
        String sql = "select * from BodyIndex where role_id=" + role_id +
                " AND abnormal_flag = 0" + " order by local_time desc" + " limit 1 ";

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }

    /**根据结束时间和角色ID，返回之前最近一条有体脂率的正常体脂*/
    public static BodyIndexEntity selectBodyIndexBeforeTimeAndNotAbnormal(
            Context context, long role_id, long endTime) {
        BodyIndexEntity bodyIndex = null;
        db = DBHelper.getInstance(context).openDatabase();
        // body_fat > 0 skips weight-only rows, so the result is the newest normal row before
        // endTime that has a body fat value. SQLite accepts == as equality.
        String sql = "select " + " * " + " from BodyIndex" + " where role_id="
                + role_id + " AND local_time < " + endTime
                + " AND body_fat > 0 AND abnormal_flag == 0"
                + " order by local_time desc" + " limit 1";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }
    /**根据ID、角色ID和结束时间，返回一条体脂*/
    public static BodyIndexEntity selectBodyindexByLocalIdCount(Context context,
                                                                long role_id, long localid, long time_select, int queryCount) {
        db = DBHelper.getInstance(context).openDatabase();
        // The id condition narrows to rows with that local id, and only the first row read is
        // kept. Null comes back when that row belongs to another role or is not before
        // time_select.
        String sql = "select * from BodyIndex where id=" + localid + " AND role_id = " + role_id +
                " AND local_time < " + time_select + " order by local_time desc limit " + queryCount;
        Cursor cursor = db.rawQuery(sql, null);
        BodyIndexEntity bodyIndex = null;
        if (cursor.getCount()>0){
            while(cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }

    /**根据ID，返回一条体脂*/
    public static BodyIndexEntity selectBodyindexByLocalId(
            Context context, long role_id, long localid, int abormalFlag) {
        db = DBHelper.getInstance(context).openDatabase();
        BodyIndexEntity bodyIndex = null;
        String sql = null;
        // abormalFlag chooses the filter: 0 allows any row, 1 only abnormal_flag 0, and 2 only
        // non-zero flags. Only these three values build a query, so callers must pass one of them.
        switch (abormalFlag) {
            case 0://包含正常和异常数据
                sql = "select * from BodyIndex where id=" + localid + " AND role_id = " + role_id;
                break;
            case 1:// 正常
                sql = "select * from BodyIndex where id=" + localid + " AND role_id = " + role_id
                        + " AND abnormal_flag = 0";
                break;
            case 2:// 异常
                sql = "select * from BodyIndex where id=" + localid + " AND role_id = " + role_id
                        + " AND abnormal_flag != 0";
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }

    /**
     * Reads a SELECT * row by column name, so column order does not matter. Every column read
     * without an index check must be present in the cursor.
     */
    private static BodyIndexEntity cursorToBodyIndexEntity(Cursor cursor) {
        BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
        bodyIndexEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
        bodyIndexEntity.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        bodyIndexEntity.setBody_fat(cursor.getFloat(cursor.getColumnIndex("body_fat")));
        bodyIndexEntity.setInfat(cursor.getInt(cursor.getColumnIndex("visceral_fat_level")));
        bodyIndexEntity.setMuscle_race(cursor.getFloat(cursor.getColumnIndex("muscle_race")));
        bodyIndexEntity.setBody_age(cursor.getFloat(cursor.getColumnIndex("body_age")));
        bodyIndexEntity.setBone_mass(cursor.getFloat(cursor.getColumnIndex("bone_mass")));
        bodyIndexEntity.setBmr(cursor.getInt(cursor.getColumnIndex("basic_metabolism")));
        bodyIndexEntity.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
        bodyIndexEntity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
        // local_time_index is recomputed from local_time rather than read, using the same yyyyMMdd
        // conversion that insertBodyIndeDB stores.
        bodyIndexEntity.setLocalTimeIndex(Long.valueOf(
                DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(),"yyyyMMdd")));
        bodyIndexEntity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        bodyIndexEntity.setWater_race(
                cursor.getFloat(cursor.getColumnIndex("water_race")));
        bodyIndexEntity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
        bodyIndexEntity.setUnfat(cursor.getFloat(cursor.getColumnIndex("fat_under_skin")));
        bodyIndexEntity.setId_in_server(cursor.getLong(cursor.getColumnIndex("server_id")));
        bodyIndexEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
        bodyIndexEntity.setByHand(cursor.getInt(cursor.getColumnIndex("byhand")));
        bodyIndexEntity.setAbnormalAndAbnormalFlag(
                cursor.getString(cursor.getColumnIndex("abnormal")), cursor.getInt(cursor.getColumnIndex("abnormal_flag")));
        bodyIndexEntity.setTrendTimePeriod(cursor.getInt(cursor.getColumnIndex("trend_time_period")));
        bodyIndexEntity.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

        // getColumnIndex returns -1 for a column the cursor lacks. So skeletal_muscle and
        // correction_value_r are read only when present, and otherwise the entity keeps its
        // defaults.
        int skeletal_muscle = cursor.getColumnIndex("skeletal_muscle");
        if(skeletal_muscle != -1) {
            bodyIndexEntity.setSkeletal_muscle(cursor.getFloat(skeletal_muscle));
        }
        int correction_value_r = cursor.getColumnIndex("correction_value_r");
        if(correction_value_r != -1) {
            bodyIndexEntity.setCorrection_value_r(cursor.getInt(cursor.getColumnIndex("correction_value_r")));
        }
        return bodyIndexEntity;
    }

    /**
     * Serves the role join in selectBodyIndexByNoServerid. Besides the common fields it reads
     * remote_user_id and data_resources, and it sets none of local_time_index, skeletal_muscle or
     * correction_value_r.
     */
    private static BodyIndexEntity cursorToBodyIndexEntityAndRemote_user_id(Cursor cursor) {
        BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
        bodyIndexEntity.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        bodyIndexEntity.setBody_fat(cursor.getFloat(cursor.getColumnIndex("body_fat")));
        bodyIndexEntity.setInfat(cursor.getInt(cursor.getColumnIndex("visceral_fat_level")));
        bodyIndexEntity.setMuscle_race(cursor.getFloat(cursor.getColumnIndex("muscle_race")));
        bodyIndexEntity.setBody_age(cursor.getFloat(cursor.getColumnIndex("body_age")));
        bodyIndexEntity.setBone_mass(cursor.getFloat(cursor.getColumnIndex("bone_mass")));
        bodyIndexEntity.setBmr(cursor.getInt(cursor.getColumnIndex("basic_metabolism")));
        bodyIndexEntity.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
        bodyIndexEntity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
        bodyIndexEntity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        bodyIndexEntity.setWater_race(
                cursor.getFloat(cursor.getColumnIndex("water_race")));
        bodyIndexEntity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
        bodyIndexEntity.setUnfat(cursor.getFloat(cursor.getColumnIndex("fat_under_skin")));
        bodyIndexEntity.setId_in_server(cursor.getLong(cursor.getColumnIndex("server_id")));
        bodyIndexEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
        bodyIndexEntity.setByHand(cursor.getInt(cursor.getColumnIndex("byhand")));
        bodyIndexEntity.setRemote_user_id(cursor.getLong(cursor.getColumnIndex("remote_user_id")));
        bodyIndexEntity.setAbnormalAndAbnormalFlag(
                cursor.getString(cursor.getColumnIndex("abnormal")), cursor.getInt(cursor.getColumnIndex("abnormal_flag")));
        bodyIndexEntity.setTrendTimePeriod(cursor.getInt(cursor.getColumnIndex("trend_time_period")));
        bodyIndexEntity.setData_resources(cursor.getInt(cursor.getColumnIndex("data_resources")));
        bodyIndexEntity.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

        return bodyIndexEntity;
    }

    /**按时间段返回非手动添加的正常数据均值*/
    public static BodyIndexEntity queryContrastAvgBodyIndexByRoleIDOnlyForWave(
            Context context, final long utc_start, final long utc_end, long familyRoleId) {
        // The current user's getNoLatinTohasLatinTimeStamp is a lower bound for the window. A
        // window ending at or before it returns null, and an earlier start is raised to it. With
        // start 1000, end 5000 and bound 3000, the query covers 3000 to 5000; with end 2500 it
        // returns null.
        long targetTime = AppUtil.getApp(context).getCurrentUser().getNoLatinTohasLatinTimeStamp();
        if(utc_end <= targetTime)return null;
        long start = utc_start < targetTime ? targetTime : utc_start;

        db = DBHelper.getInstance(context).openDatabase();
        // BETWEEN includes both ends, and only normal rows not added by hand are collected, oldest
        // first.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + familyRoleId
                + " AND local_time BETWEEN " + start + " AND " + utc_end
                + "  AND byhand=0 AND abnormal_flag=0 ORDER BY local_time ASC";
        Cursor cursor = db.rawQuery(sql, null);
        BodyIndexEntity bodyIndex = null;
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        // BodyIndexEntity.getAvgValueByArrayList reduces the list to one entity. Null is returned
        // when no row matched.
        if(list.size()>0) bodyIndex = BodyIndexEntity.getAvgValueByArrayList(list);
        cursor.close();
        return bodyIndex;
    }

    /**查询同期对比正常数据均值*/
    public static BodyIndexEntity queryContrastAvgBodyIndexForSamePeriod(
            Context context, int time, int period,long familyRoleId, boolean isOffDay) {
        db = DBHelper.getInstance(context).openDatabase();
        BodyIndexEntity bodyIndex = null;
        String sql = null;
        // time is compared with local_time_index, the yyyyMMdd day number, and period with
        // trend_time_period. When isOffDay is set, rows must also lie after the current user's
        // getNoLatinTohasLatinTimeStamp and must not have been added by hand.
        if (isOffDay) {
            long targetTime = AppUtil.getApp(context).getCurrentUser().getNoLatinTohasLatinTimeStamp();
            sql = "SELECT * FROM BodyIndex WHERE role_id=" + familyRoleId
                    + " AND local_time > " + targetTime + " AND local_time_index="
                    + time + "  AND byhand=0 AND abnormal_flag=0 AND trend_time_period=" + period + " ORDER BY local_time ASC";
        } else {
            sql = "SELECT * FROM BodyIndex WHERE role_id=" + familyRoleId
                    + " AND local_time_index=" + time +
                    "  AND abnormal_flag=0 AND trend_time_period=" + period + " ORDER BY local_time ASC";
        }
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<>();
        if(cursor.getCount()>0) {
            while(cursor.moveToNext()){
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        // The averaged entity is given the requested period explicitly, so callers can read it
        // from the result.
        if(list.size()>0){
            bodyIndex = BodyIndexEntity.getAvgValueByArrayList(list);;
            bodyIndex.setTrendTimePeriod(period);
        }

        cursor.close();
        return bodyIndex;
    }

    /**查询时间段里面平均值正常数据*/
    public static BodyIndexEntity selectAvgBodyIndexDuringTimeSectionByRoleID(
            Context context, long startTime, long endTime,long familyRoleId) {
        db = DBHelper.getInstance(context).openDatabase();
        BodyIndexEntity bodyIndex = null;
        // Averages the role's normal rows in the inclusive range and returns one entity, or null
        // when none match.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + familyRoleId
                + " AND abnormal_flag=0 AND local_time BETWEEN " + startTime + " AND " + endTime +
                " ORDER BY local_time ASC";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<>();
        if(cursor.getCount()>0) {
            while(cursor.moveToNext()){
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        if(list.size()>0){
            bodyIndex = BodyIndexEntity.getAvgValueByArrayList(list);;
        }
        return bodyIndex;
    }

    /**按时间范围查询Bodyindex数据表*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(
            Context context, int localTimeIndex, long startTime, long endTime,long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + roleId
                + " AND abnormal_flag=0 AND body_fat > 0 AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time desc";
        String sqlDay = "SELECT * FROM BodyIndex WHERE role_id=" + roleId
                + " AND abnormal_flag=0  AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time desc";
        // localTimeIndex 1 drops the body_fat > 0 condition, so weight-only rows are included; any
        // other value keeps it. Results come newest first either way, and the list is never null.
        if(localTimeIndex == 1) {
            sql = sqlDay;
        }
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**按时间范围查询Bodyindex数据表*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(
            Context context, long startTime, long endTime,long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns normal rows with a body fat value in the inclusive range, newest first. The
        // day-based selectDayValues methods pass a whole local day here.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + roleId +
                " AND abnormal_flag=0 AND body_fat > 0 AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time desc";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public static ArrayList<BodyIndexEntity> selectBodyIndexByServerID(
            Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Despite taking a role id, this collects every row without a positive server id. It adds
        // this role's rows first, then all other roles' rows, each group newest first.
        String sql = "SELECT * FROM BodyIndex WHERE role_id =" + role_id + " AND server_id<=0  ORDER BY local_time desc";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        // The second query differs only in role_id != , so the two parts never overlap.
        String sOtherRole = "SELECT * FROM BodyIndex WHERE role_id !=" + role_id + " AND server_id<=0  ORDER BY local_time desc";
        Cursor other_Role = db.rawQuery(sOtherRole, null);
        if (other_Role.getCount() > 0) {
            while (other_Role.moveToNext()) {
                list.add(cursorToBodyIndexEntity(other_Role));
            }
        }
        other_Role.close();
        return list;
    }


    /**返回指定时间范围的体脂数据*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexBetweenStartTimeAndEndTimeAndRoleIDBy38(
            Context context, long startTime, long endTime,long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Uses the same filters as the three-argument range query but returns rows oldest first.
        // queryBodyIndexesBeforeTimeStamp reads its range through this method.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + roleId
                + " AND abnormal_flag=0 AND body_fat > 0 AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time asc";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**查询Bodyindex数据表*/
    public static ArrayList<BodyIndexEntity> queryBodyIndexBetweenTimeByRoleID(
            Context context, long startTime, long endTime,long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns normal rows not added by hand in the inclusive range, oldest first.
        // queryDayValuesBeforeTimestampAndRid feeds it one local day.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + roleId +
                " AND byhand=0 AND abnormal_flag=0 AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time ASC";
        Log.d("dst", "sql ="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**查询Bodyindex数据表*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(
            Context context, long startTime, long endTime,long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns normal rows in the inclusive range, with or without body fat, oldest first.
        String sql = "SELECT * FROM BodyIndex WHERE role_id=" + roleId +
                " AND abnormal_flag=0 AND local_time BETWEEN " + startTime +
                " AND " + endTime + " ORDER BY local_time ASC";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(cursorToBodyIndexEntity(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public static ArrayList<BodyIndexEntity> selectDayValuesBeforeTimestampAndRid(
            Context context, long timestamp,long rid) {
        db = DBHelper.getInstance(context).openDatabase();
        // Works in two steps. It finds the newest row of any kind before timestamp, then returns
        // that row's whole local day, with bounds from DateUtils, limited to normal rows with body
        // fat. Null means there is no earlier row; an empty list means that day held only abnormal
        // or weight-only rows.
        String sql = "SELECT local_time FROM BodyIndex WHERE role_id=" + rid +
                " AND local_time < " + timestamp + " ORDER BY local_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long local_time = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                local_time = cursor.getLong(cursor.getColumnIndex("local_time"));
            }
        }
        // A local_time of 0 is treated as not found.
        if(local_time == 0) {
            cursor.close();
            return null;
        }
        long[] timeStart = DateUtils.getDayStartTimeAndEndTimeByTimestamp(local_time);
        ArrayList<BodyIndexEntity> list =
                selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(
                        context, timeStart[0], timeStart[1], rid);
        cursor.close();
        return list;
    }

    public static ArrayList<BodyIndexEntity> queryDayValuesBeforeTimestampAndRid(
            Context context, long timestamp,long rid) {
        db = DBHelper.getInstance(context).openDatabase();
        // The anchor row must be normal and not added by hand, and the day is read with the same
        // filters through queryBodyIndexBetweenTimeByRoleID. byHand matches the byhand column
        // because SQLite column names ignore case.
        String sql = "SELECT local_time FROM BodyIndex WHERE role_id=" + rid +
                " AND byHand=0 AND abnormal_flag=0 AND local_time < " + timestamp + " ORDER BY local_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long local_time = 0;
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                local_time = cursor.getLong(cursor.getColumnIndex("local_time"));
            }
        }
        if(local_time == 0) {
            cursor.close();
            return null;
        }
        long[] timeStart = DateUtils.getDayStartTimeAndEndTimeByTimestamp(local_time);
        ArrayList<BodyIndexEntity> list = queryBodyIndexBetweenTimeByRoleID(
                context, timeStart[0], timeStart[1], rid);
        cursor.close();
        return list;
    }


    /**根据时间戳查询新线同期对比数据*/
    public static ArrayList<BodyIndexEntity> selectDayValuesBeforeTimestampAndNotAbnormal(
            Context context, long timestamp,long rid,int upDown) {
        db = DBHelper.getInstance(context).openDatabase();
        StringBuffer sb = new StringBuffer();
        int[] times = TrendFragmentModel.getSubsectionByTimestamp(upDown);
        // strftime turns the millisecond local_time into the local hour 00 to 23, and CAST makes
        // it the integer h; SQLite lets the WHERE clause refer to that alias. The bounds times[0]
        // and times[1] from TrendFragmentModel.getSubsectionByTimestamp are inclusive, so bounds 6
        // and 9 accept rows weighed from 06:00 to 09:59.
        sb = sb.append("SELECT CAST(strftime('%H',local_time / 1000, 'unixepoch','localtime') AS INTEGER) as h, local_time FROM BodyIndex WHERE ");
        sb = sb.append(" h >=").append(times[0]).append(" AND ").append(" h <= ").append(times[1]).append(" and role_id =").append(rid)
                .append(" and local_time < ").append(timestamp).append(" and abnormal_flag = 0 ")
                .append(" and body_fat > 0") .append(" ORDER BY local_time DESC limit 1");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        long local_time = 0;
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                local_time = cursor.getLong(cursor.getColumnIndex("local_time"));
            }
        }
        // Null is returned when no normal row with body fat falls in that hour band before
        // timestamp. Otherwise the window from
        // TrendFragmentModel.getSubsectionStartTimeAndEndTimeByTimestamp is read with the
        // normal-only range query, oldest first.
        if(local_time == 0) {
            cursor.close();
            return null;
        }
        long[] timeStart = TrendFragmentModel.getSubsectionStartTimeAndEndTimeByTimestamp(upDown,times);
        ArrayList<BodyIndexEntity> list =
                selectBodyIndexBetweenStartTimeAndEndTimeByRoleIdAndAbnormal_flag(
                        context, timeStart[0], timeStart[1], rid);
        for(BodyIndexEntity entity : list){
            System.out.println(entity);
        }
        cursor.close();
        return list;
    }

    public static ArrayList<BodyIndexEntity> selectDayValuesByTimestampAndRid(
            Context context, long timestamp,long rid) {
        // No anchor lookup happens here. The method returns the day that contains timestamp,
        // limited to normal rows with body fat, newest first, and the result is never null.
        long[] timeStart = DateUtils.getDayStartTimeAndEndTimeByTimestamp(timestamp);
        ArrayList<BodyIndexEntity> list =
                selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(context, timeStart[0], timeStart[1], rid);
        return list;
    }

    public static ArrayList<BodyIndexEntity> selectDayValuesAfterTimestampAndRid(
            Context context, long timestamp, long rid) {
        db = DBHelper.getInstance(context).openDatabase();
        // Mirrors selectDayValuesBeforeTimestampAndRid looking forward. The earliest row of any
        // kind after timestamp picks the day, and null means there is no such row.
        String sql = "SELECT local_time FROM BodyIndex WHERE role_id=" + rid +
                " AND local_time > " + timestamp + " ORDER BY local_time ASC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long local_time = 0;
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                local_time = cursor.getLong(cursor.getColumnIndex("local_time"));
            }
        }
        if(local_time == 0) {
            cursor.close();
            return null;
        }
        long[] timeStart = DateUtils.getDayStartTimeAndEndTimeByTimestamp(local_time);
        ArrayList<BodyIndexEntity> list =
                selectBodyIndexBetweenStartTimeAndEndTimeAndRoleID(context, timeStart[0], timeStart[1], rid);
        cursor.close();
        return list;
    }
    /**Bodyindex数据表记录数*/
    public static int getBodyIndexCount(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        int count = 0;
        // count(*) always yields one row, so a role without rows gives 0.
        String sql = "select count(*) from BodyIndex where role_id= " + role_id;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            cursor.moveToNext();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /** 根据id返回serverid*/
    public static int getBodyIndexServerID(Context context, long id) {
        db = DBHelper.getInstance(context).openDatabase();
        int server_id = 0;
        // Returns 0 when no row has this local id; a placeholder server id comes back negative.
        // The column is read as int.
        String sql = "select server_id from BodyIndex where id= " + id;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            cursor.moveToNext();
            server_id = cursor.getInt(0);
        }
        cursor.close();
        return server_id;
    }

    /** 根据serverid返回本地id*/
    public static int getBodyIndexLocalIdBySeverId(Context context, long severid) {
        db = DBHelper.getInstance(context).openDatabase();
        int localId = 0;
        // Returns the first matching row's local id, or 0 when no row has that server id or the
        // handle is closed.
        String sql = "select id from BodyIndex where server_id= " + severid;
        Cursor cursor = db.rawQuery(sql, null);
        if(db.isOpen() && cursor.getCount() > 0) {
            cursor.moveToNext();
            localId = cursor.getInt(0);
        }
        cursor.close();
        return localId;
    }

    /** 根据id返回体脂Entity*/
    public static BodyIndexEntity getBodyIndexByID(Context context, long id) {
        db = DBHelper.getInstance(context).openDatabase();
        BodyIndexEntity bodyIndexEntity = null;
        // Returns the whole entity for a local id, or null.
        String sql = "select * from BodyIndex where id= " + id;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndexEntity = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndexEntity;
    }

    /**根据时间戳选取之前最近一条正常体脂数据*/
    public static BodyIndexEntity selectNormalBodyindexBeforeTimestamp(Context context, long role_id, long timeinmillions) {
        BodyIndexEntity bodyIndex = null;

        // info_time is the current user's getNoLatinTohasLatinTimeStamp, or 0 when there is no
        // current user.
        long info_time = 0;
        if(AppUtil.getApp(context).getCurrentUser() != null) {
            info_time = AppUtil.getApp(context).getCurrentUser().getNoLatinTohasLatinTimeStamp();
        }

        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from BodyIndex where role_id=" + role_id + " AND abnormal_flag = 0 AND local_time < " + timeinmillions + " order by local_time desc limit 1";
        // A positive info_time limits the search to rows not added by hand whose local_time is at
        // or after it. With info_time 3000 and timeinmillions 5000, only rows from 3000 to 4999
        // qualify. Otherwise any normal row before the timestamp counts.
        if(info_time > 0) {
            sql = "select * from BodyIndex where role_id=" + role_id + " AND byHand=0 AND abnormal_flag = 0 AND local_time < " + timeinmillions + " AND local_time >= "+ info_time +" order by local_time desc limit 1";
        }
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }

    /**根据时间戳选取之前同一时段最近一条正常体脂数据*/
    public static BodyIndexEntity selectNormalBodyIndexSamePeriodBeforeTimestamp(Context context, long role_id, long time, int period) {
        BodyIndexEntity bodyIndex = null;

        long info_time = 0;
        if(AppUtil.getApp(context).getCurrentUser() != null) {
            info_time = AppUtil.getApp(context).getCurrentUser().getNoLatinTohasLatinTimeStamp();
        }

        db = DBHelper.getInstance(context).openDatabase();
        // Uses the same two queries as selectNormalBodyindexBeforeTimestamp, each further limited
        // to trend_time_period equal to period.
        String sql = "select * from BodyIndex where role_id=" + role_id + " AND abnormal_flag = 0 AND local_time < " + time + " AND trend_time_period = "+ period +" order by local_time desc limit 1";
        if(info_time > 0) {
            sql = "select * from BodyIndex where role_id=" + role_id + " AND byHand=0 AND abnormal_flag = 0 AND local_time < " + time + " AND local_time >= "+ info_time +" AND trend_time_period = "+ period +" order by local_time desc limit 1";
        }
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bodyIndex = cursorToBodyIndexEntity(cursor);
                break;
            }
        }
        cursor.close();
        return bodyIndex;
    }


    /**查询Bodyindex数据表*/
    public static ArrayList<BodyIndexEntity> selectBodyIndexBetweenStartTimeAndEndTimeAndRoleIDByDESC(
            Context context, long startTime, long endTime, long roleID) {

        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM BodyIndex WHERE role_id="+ roleID + " AND abnormal_flag = 0 AND local_time BETWEEN " + startTime
                + " AND " + endTime + " ORDER BY local_time DESC";

        // Any exception is swallowed, so a failing query returns whatever was collected so far,
        // possibly an empty list.
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(cursorToBodyIndexEntity(cursor));
                }
            }
            cursor.close();
        } catch (Exception ex) {}
        return list;
    }

    public static long queryLastBodyIndexTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's newest local_time, or 0 when the role has no rows.
        String sql = "SELECT local_time from BodyIndex WHERE role_id="+role_id + " ORDER BY local_time desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    public static long queryFistBodyIndexTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's oldest local_time, or 0.
        String sql = "SELECT local_time from BodyIndex WHERE role_id="+role_id + " ORDER BY local_time asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    public static boolean queryBodyIndexByServerID(Context context, long serverID) {
        db = DBHelper.getInstance(context).openDatabase();
        // moveToFirst succeeds only when a row exists, so the result is true when any role has
        // this server id. The single-row download path uses it to choose between update and
        // insert.
        String sql = "SELECT local_time from BodyIndex WHERE server_id="+serverID + " LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        boolean queryServerTime = cursor != null && cursor.moveToFirst();
        if(cursor != null) {
            cursor.close();
        }
        return queryServerTime;
    }

    /**按时间查询库中有多少数据*/
    public static int queryBodyIndexCountByRoleIdAndTime(Context context, long roleID, long time) {
        db = DBHelper.getInstance(context).openDatabase();
        // Counts rows whose local_time equals time to the millisecond; a closed handle gives 0.
        if(!db.isOpen()) return 0;
        int count = 0;
        String sql = "SELECT count(*) as count FROM BodyIndex where role_id="+roleID+ " AND local_time = " + time;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    /***判断角色在指定时间后是否有称重记录，时间不大于0时视为有*/
    public static boolean hasWeightingAfterNoLatinToHasLatinTime(Context context, long roleId, long time) {
        // A non-positive time answers true without a query. Otherwise the result is true when the
        // role has a row strictly after time.
        if(time <= 0) return true;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT id from BodyIndex WHERE role_id="+roleId + " AND local_time > " + time + " LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        boolean isTrue = cursor != null && cursor.moveToFirst();
        if(cursor != null) {
            cursor.close();
        }
        return isTrue;
    }

    /** 查询数据库部服务器最大的一个时间*/
    public static long queryLastBodyIndexServerTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's largest server_time, or 0. Downloaded rows hold milliseconds, while
        // upload replies store server_time as passed.
        String sql = "SELECT server_time from BodyIndex WHERE role_id="+role_id + " ORDER BY server_time desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("server_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    /** 查询数据库部服务器最大的serverid*/
    public static long queryLastBodyIndexServerId(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's largest server_id. It is a negative placeholder when the role has
        // only rows without a real id, and 0 when the role has no rows.
        String sql = "SELECT server_id from BodyIndex WHERE role_id="+role_id + " ORDER BY server_id desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long serverId = 0;
        while (cursor.moveToNext()) {
            serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
        }
        cursor.close();
        return serverId;
    }

    /** 查询数据库部服务器负数的一个最小的serverid*/
    public static long queryLastBodyIndexServerIdDecrease(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Looks only at non-positive ids, takes the smallest and subtracts 1: smallest -4 gives
        // -5, only 0 gives -1, and no rows also give -1 because serverId stays 0. Each new
        // placeholder is below every existing one of the role, but two roles can end up with the
        // same negative value.
        String sql = "SELECT server_id from BodyIndex WHERE role_id="+role_id + " AND server_id<=0 ORDER BY server_id asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        long serverId = 0;
        while (cursor.moveToNext()) {
            serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
        }
        cursor.close();
        return serverId - 1;
    }

    /** 查询数据库最早的一个称重时间*/
    public static long queryFirstBodyIndexServerTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Despite the name, this reads local_time and returns the role's earliest measurement
        // time, or 0.
        String sql = "SELECT local_time from BodyIndex WHERE role_id="+role_id + " ORDER BY local_time asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    /** 查询数据库非异常数据最早的一个称重时间*/
    public static long queryFirstBodyIndexServerTimeNormal(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the earliest local_time among the role's normal rows, or 0.
        String sql = "SELECT local_time from BodyIndex WHERE role_id="+role_id + " AND abnormal_flag =0 ORDER BY local_time asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    /** 查询数据库部服务器最小的serverid*/
    public static long queryFirstBodyIndexServerId(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // server_id > 0 skips placeholders, so this returns the smallest real server id, or 0.
        String sql = "SELECT server_id from BodyIndex WHERE role_id="+role_id + " AND server_id>0 ORDER BY server_id asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerId = 0;
        while (cursor.moveToNext()) {
            queryServerId = cursor.getLong(cursor.getColumnIndex("server_id"));
        }
        cursor.close();
        return queryServerId;
    }

    /**查询不同类型的最大值*/
    public static float queryMaxValueByFlagAndAbnormal(
            Context context, long role_id, int flag) {
        String sql = "";
        db = DBHelper.getInstance(context).openDatabase();
        // flag picks the column: 1 is weight, 2 body_fat and 3 muscle_race, taken over normal
        // rows. Any other value leaves the SQL empty, so callers must use 1 to 3.
        switch (flag) {
            case 1:
                sql = "select max(weight) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id;
                break;
            case 2:
                sql = "select max(body_fat) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id;
                break;
            case 3:
                sql = "select max(muscle_race) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id;
                break;
        }
        // An aggregate without GROUP BY returns one row, so the loop reads a single value aliased
        // as value.
        Cursor cursor = db.rawQuery(sql, null);
        float value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getFloat(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return value;
    }

    /**查询不同类型的最大值*/
    public static float queryMaxValueByFlagAndAbnormal(
            Context context, long role_id, int flag, long timestamp) {
        String sql = "";
        db = DBHelper.getInstance(context).openDatabase();
        // Uses the same column choice, limited to rows strictly after timestamp.
        switch (flag) {
            case 1:
                sql = "select max(weight) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id + " AND local_time >" + timestamp;
                break;
            case 2:
                sql = "select max(body_fat) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id + " AND local_time >" + timestamp;
                break;
            case 3:
                sql = "select max(muscle_race) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id + " AND local_time >" + timestamp;
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        float value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getFloat(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return value;
    }

    /**查询不同类型的最小值*/
    public static float queryMinValueByAndAbnormal(
            Context context, long role_id, int flag) {
        String sql = "";
        db = DBHelper.getInstance(context).openDatabase();
        // The body_fat and muscle_race minima skip zeros, so rows lacking those values do not pull
        // the minimum to 0. Weight has no such filter.
        switch (flag) {
            case 1:
                sql = "select min(weight) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id;
                break;
            case 2:
                sql = "select min(body_fat) as value from BodyIndex where  abnormal_flag =0 AND role_id = "+role_id + " and body_fat > 0";
                break;
            case 3:
                sql = "select min(muscle_race) as value from BodyIndex where  abnormal_flag =0 AND role_id = "+role_id + " and muscle_race > 0";
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        float value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getFloat(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return value;
    }

    /** 查询不同类型的最小值*/
    public static float queryMinValueByAndAbnormal(
            Context context, long role_id, int flag, long timestamp) {
        String sql = "";
        db = DBHelper.getInstance(context).openDatabase();
        // Uses the same minima as the three-argument overload, limited to rows strictly after
        // timestamp.
        switch (flag) {
            case 1:
                sql = "select min(weight) as value from BodyIndex where abnormal_flag =0 AND role_id = "+role_id +
                        " AND local_time >" + timestamp;
                break;
            case 2:
                sql = "select min(body_fat) as value from BodyIndex where  abnormal_flag =0 " +
                        "AND role_id = "+role_id + " and body_fat > 0  AND local_time >" + timestamp;
                break;
            case 3:
                sql = "select min(muscle_race) as value from BodyIndex where  abnormal_flag =0 " +
                        "AND role_id = "+role_id + " and muscle_race > 0  AND local_time >" + timestamp;
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        float value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getFloat(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return value;
    }

    /**按是否手动添加查询体脂数量*/
    public static int queryBodyIndexCountByHandOrNot(
            Context context, long role_id, int byHand) {
        db = DBHelper.getInstance(context).openDatabase();
        // byHand is compared with the stored column, which holds 1 or 0 for local inserts and the
        // server's is_manually_add for downloads.
        String sql = "select count(id) as count from BodyIndex where role_id = " + role_id +" and byhand = " + byHand;
        Cursor cursor = db.rawQuery(sql, null);
        int value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return value;
    }

    /**查询体脂数量，可排除异常数据*/
    public static int queryBodyIndexCountByRoleAndAbnormalFlag(
            Context context, long role_id, boolean excludFlag) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select count(id) as count from BodyIndex where role_id = " + role_id;
        // excludFlag true counts only normal rows; false counts all rows of the role.
        if (excludFlag) {
            sql = "select count(id) as count from BodyIndex where role_id = " + role_id + "  and abnormal_flag = 0";
        }
        Cursor cursor = db.rawQuery(sql, null);
        int value = 0;
        while (cursor.moveToNext()) {
            value = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return value;
    }



    /**查询指定时间所在日之前、从起始日开始的体脂数据*/
    public static ArrayList<BodyIndexEntity> queryBodyIndexesBeforeTimeStamp(
            Context context, long roleID, long currentTimestamp, int trend_time_period_location) {
        db = DBHelper.getInstance(context).openDatabase();
        long theDayStartTimeStamp = currentTimestamp;
        long[] startAndEndTime;
        //截取到当天起始时间的前一毫秒
        startAndEndTime = DateUtils.getDayStartTimeAndEndTimeByTimestamp(theDayStartTimeStamp);
        // Subtracting one millisecond from the start of currentTimestamp's day leaves that day
        // out. A day starting at D gives an end bound of D minus 1.
        theDayStartTimeStamp = startAndEndTime[0] - 1;

        long startTime = 0;
        long startTimeTemp = 0;
        boolean hasLatin = AppUtil.getApp(context).getCurrentUserHasLatin();
        // Formatting that end instant gives the previous day's yyyyMMdd number, and the start-day
        // lookups receive it.
        long theDayStartTime = Long.parseLong(
                DateUtils.changeTimeStampToFormatTime(theDayStartTimeStamp, "yyyyMMdd"));
        // getCurrentUserHasLatin chooses which OperationDB_BodyIndexNew lookup supplies the
        // starting yyyyMMdd day for the given trend period. That number is parsed back into a
        // timestamp with the same pattern.
        if (hasLatin) {
            startTimeTemp = OperationDB_BodyIndexNew.selectLocal_time_indexFromBodyIndex_analysis(context, roleID, theDayStartTime, trend_time_period_location);
        } else {
            startTimeTemp = OperationDB_BodyIndexNew.selectLocal_time_indexFromBodyIndex(context, roleID, theDayStartTime, "weight", trend_time_period_location);
        }
        startTime = DateUtils.changeFormatTimeToTimeStamp(String.valueOf(startTimeTemp), "yyyyMMdd");

        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        // A non-positive start gives an empty list. Otherwise the method returns normal rows with
        // body fat from the start day up to the end bound, oldest first.
        if (startTime > 0) {
            list = selectBodyIndexBetweenStartTimeAndEndTimeAndRoleIDBy38(context, startTime, theDayStartTimeStamp, roleID);
        }
        return list;
    }


    /**
     * Inserts a downloaded batch in one transaction, rebinding two precompiled statements for each
     * element, and adds a timeline row per measurement when isShowTimeLine is set. It returns the
     * server_id of the last element read, or 0 for an empty array.
     */
    @SuppressLint("UseValueOf")
    public static long bulkinsertBodyIndexAfterDownloadFromServerNew(Context context, JSONArray downloadArray, boolean isShowTimeLine) {
        db = DBHelper.getInstance(context).openDatabase();
        SQLiteStatement insertBodyIndex = db.compileStatement(BULK_INSERT_BODYINDEX);
        SQLiteStatement insertTimeLineIndex =  db.compileStatement(BULK_INSERT_TIMELINEINDEX);
        long serverId = 0;
        // When isOpen is false, no element is processed and 0 is returned.
        if (db.isOpen()) {
            // All rows commit together because setTransactionSuccessful is reached only after the
            // loop. A JSONException on any element rolls back every row of the batch when
            // endTransaction runs in finally.
            db.beginTransaction();
            try{
                JSONObject object_bodyIndex;
                long localId,localTime,roleId;

                for (int i = 0; i < downloadArray.length(); i++) {
                    object_bodyIndex = downloadArray.getJSONObject(i);
                    // A compiled statement keeps its bindings between executions. Every index from
                    // 1 to 23 is rebound for each element, so no value leaks from the previous
                    // row.
                    insertBodyIndex.bindDouble(1, object_bodyIndex.getDouble("weight"));
                    insertBodyIndex.bindDouble(2, object_bodyIndex.getDouble("body_fat"));
                    insertBodyIndex.bindDouble(3, object_bodyIndex.getInt("visceral_fat_level"));
                    insertBodyIndex.bindDouble(4, object_bodyIndex.getDouble("muscle_race"));
                    insertBodyIndex.bindDouble(5, object_bodyIndex.getInt("body_age"));
                    insertBodyIndex.bindDouble(6, object_bodyIndex.getDouble("bone_mass"));
                    insertBodyIndex.bindDouble(7, object_bodyIndex.getInt("basic_metabolism"));
                    insertBodyIndex.bindDouble(8, object_bodyIndex.getDouble("bmi"));


                    // Server seconds become milliseconds. The same localTime feeds the day index,
                    // the trend period and the timeline row.
                    localTime = object_bodyIndex.getLong("local_time")  * 1000;
                    insertBodyIndex.bindLong(9, localTime);
                    insertBodyIndex.bindDouble(10, object_bodyIndex.getDouble("water_race"));
                    insertBodyIndex.bindDouble(11, object_bodyIndex.getDouble("subcutaneous_fat"));

                    roleId = object_bodyIndex.getLong("role_id");
                    insertBodyIndex.bindLong(12, roleId);
                    // Flag 2 marks server rows, as in the single-row download.
                    insertBodyIndex.bindLong(13, 2);
                    // serverId is overwritten for each element, so after the loop it holds the
                    // last element's id, which becomes the result.
                    serverId = object_bodyIndex.getLong("server_id");
                    insertBodyIndex.bindLong(14, serverId);

                    insertBodyIndex.bindLong(15, object_bodyIndex.getLong("server_time") * 1000);
                    insertBodyIndex.bindLong(16, object_bodyIndex.getInt("is_manually_add"));

                    // The abnormal columns follow insertBodyIndexAfterDownloadFromServerNew. A
                    // device measurement without body fat is forced to flag 3, a null abnormal
                    // becomes {} with flag 0, and otherwise the server's JSON and its
                    // abnormal_flag key are used.
                    if (object_bodyIndex.getInt("is_manually_add") == 0 && object_bodyIndex.getDouble("body_fat") <= 0) {
                        insertBodyIndex.bindString(17, new JSONObject().put("abnormal_flag", 3).toString());
                        insertBodyIndex.bindLong(18,  3);
                    } else {
                        if (object_bodyIndex.getString("abnormal").equals("null")) {//若体脂数据是正常数据,服务器返回的"abnormal"值是null
                            insertBodyIndex.bindString(17, "{}");
                            insertBodyIndex.bindLong(18, 0);
                        } else {
                            JSONObject abnormalJson = new JSONObject(object_bodyIndex.getString("abnormal"));
                            insertBodyIndex.bindString(17, object_bodyIndex.getString("abnormal"));
                            insertBodyIndex.bindLong(18,  abnormalJson.has("abnormal_flag") ? abnormalJson.getInt("abnormal_flag") : 0);
                        }
                    }
                    // local_time_index and trend_time_period are derived exactly as
                    // insertBodyIndeDB derives them, so downloaded and local rows answer the same
                    // day and period queries.
                    insertBodyIndex.bindLong(19, Long.valueOf(
                            DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd")));
                    insertBodyIndex.bindDouble(20, DateUtils.getWeightPeriodsByTimeStamp(localTime));
                    // electric_resistance, skeletal_muscle and correction_value_r must be present
                    // in every element. A missing key throws and rolls back the whole batch.
                    insertBodyIndex.bindDouble(21, object_bodyIndex.getInt("electric_resistance"));
                    insertBodyIndex.bindDouble(22, object_bodyIndex.getDouble("skeletal_muscle"));
                    insertBodyIndex.bindDouble(23, object_bodyIndex.getInt("correction_value_r"));

                    // executeInsert returns the new rowid, which becomes the timeline row's
                    // local_id. Because of REPLACE, an element that collides on a uniqueness
                    // constraint replaces the old row and gets a new rowid instead of failing.
                    localId = insertBodyIndex.executeInsert();
                    //需要显示时间线时同时插入时间线数据
                    if(isShowTimeLine) {
                        // The timeline content requires abnormal_flag and is_first_day at the top
                        // level of the element; without them getInt throws and the batch rolls
                        // back. abnormalFlag here is the server's value, not the flag bound at
                        // index 18.
                        JSONObject content = new JSONObject();
                        content.put("weight", object_bodyIndex.getDouble("weight"));
                        content.put("bodyFat", object_bodyIndex.getDouble("body_fat"));
                        content.put("abnormalFlag", object_bodyIndex.getInt("abnormal_flag"));
                        content.put("server_id", object_bodyIndex.getLong("server_id"));
                        content.put("byHand", object_bodyIndex.getInt("is_manually_add") != 0);
                        content.put("is_first_day",object_bodyIndex.getInt("is_first_day"));
                        // landmark_icon and label_marker are copied only when present.
                        // updateBodyIndexMilestone and updateLabelMarker later edit these same
                        // keys.
                        if(object_bodyIndex.has("landmark_icon")) {
                            content.put("landmark_icon",object_bodyIndex.getString("landmark_icon"));
                        }
                        if(object_bodyIndex.has("label_marker")) {
                            content.put("label_marker",object_bodyIndex.getInt("label_marker"));
                        }
                        insertTimeLineIndex.bindLong(1, roleId);
                        insertTimeLineIndex.bindLong(2,localId);
                        // Type 0 identifies body-index timeline rows throughout this class.
                        insertTimeLineIndex.bindLong(3,0);
                        insertTimeLineIndex.bindLong(4, localTime);
                        insertTimeLineIndex.bindString(5, DateUtils.changeTimeStampToFormatTime(
                                object_bodyIndex.getLong("local_time") * 1000, "yyyyMMdd"));
                        insertTimeLineIndex.bindString(6, content.toString());
                        insertTimeLineIndex.executeInsert();
                    }
                }
                db.setTransactionSuccessful();
                // Returning inside try still runs finally, and because the transaction was marked
                // successful, endTransaction commits it.
                return serverId;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("e", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
        // Reached when the handle is closed or after a JSONException. A rolled-back batch still
        // reports the server_id last read.
        return serverId;
    }



    /**
     * Performs the same batch insert as the boolean overload, except that timeline rows are always
     * written. Each one is also built as a TimeLineEntity and appended to the caller's timeLines
     * list, which must not be null, and nothing is returned.
     */
    @SuppressLint("UseValueOf")
    public static void bulkinsertBodyIndexAfterDownloadFromServerNew(Context context, JSONArray downloadArray, ArrayList<TimeLineEntity> timeLines) {
        db = DBHelper.getInstance(context).openDatabase();
        SQLiteStatement insertBodyIndex = db.compileStatement(BULK_INSERT_BODYINDEX);
        SQLiteStatement insertTimeLineIndex =  db.compileStatement(BULK_INSERT_TIMELINEINDEX);
        if (db.isOpen()) {
            db.beginTransaction();
            try{
                JSONObject object_bodyIndex;
                long localId,localTime,roleId;
                for (int i = 0; i < downloadArray.length(); i++) {
                    object_bodyIndex = downloadArray.getJSONObject(i);
                    insertBodyIndex.bindDouble(1, object_bodyIndex.getDouble("weight"));
                    insertBodyIndex.bindDouble(2, object_bodyIndex.getDouble("body_fat"));
                    insertBodyIndex.bindDouble(3, object_bodyIndex.getInt("visceral_fat_level"));
                    insertBodyIndex.bindDouble(4, object_bodyIndex.getDouble("muscle_race"));
                    insertBodyIndex.bindDouble(5, object_bodyIndex.getInt("body_age"));
                    insertBodyIndex.bindDouble(6, object_bodyIndex.getDouble("bone_mass"));
                    insertBodyIndex.bindDouble(7, object_bodyIndex.getInt("basic_metabolism"));
                    insertBodyIndex.bindDouble(8, object_bodyIndex.getDouble("bmi"));
                    localTime = object_bodyIndex.getLong("local_time")  * 1000;
                    insertBodyIndex.bindLong(9, localTime);
                    insertBodyIndex.bindDouble(10, object_bodyIndex.getDouble("water_race"));
                    insertBodyIndex.bindDouble(11, object_bodyIndex.getDouble("subcutaneous_fat"));
                    roleId = object_bodyIndex.getLong("role_id");
                    insertBodyIndex.bindLong(12, roleId);
                    insertBodyIndex.bindLong(13, 2);
                    insertBodyIndex.bindLong(14, object_bodyIndex.getLong("server_id"));
                    insertBodyIndex.bindLong(15, object_bodyIndex.getLong("server_time") * 1000);
                    insertBodyIndex.bindLong(16, object_bodyIndex.getInt("is_manually_add"));

                    // Derives the abnormal flag the same way as the other download paths.
                    if (object_bodyIndex.getInt("is_manually_add") == 0 && object_bodyIndex.getDouble("body_fat") <= 0) {
                        insertBodyIndex.bindString(17, new JSONObject().put("abnormal_flag", 3).toString());
                        insertBodyIndex.bindLong(18,  3);
                    } else {
                        if (object_bodyIndex.getString("abnormal").equals("null")) {//若体脂数据是正常数据,服务器返回的"abnormal"值是null
                            insertBodyIndex.bindString(17, "{}");
                            insertBodyIndex.bindLong(18, 0);
                        } else {
                            JSONObject abnormalJson = new JSONObject(object_bodyIndex.getString("abnormal"));
                            insertBodyIndex.bindString(17, object_bodyIndex.getString("abnormal"));
                            insertBodyIndex.bindLong(18,  abnormalJson.has("abnormal_flag") ? abnormalJson.getInt("abnormal_flag") : 0);
                        }
                    }
                    insertBodyIndex.bindLong(19, Long.valueOf(
                            DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd")));
                    insertBodyIndex.bindDouble(20, DateUtils.getWeightPeriodsByTimeStamp(localTime));
                    insertBodyIndex.bindDouble(21, object_bodyIndex.getInt("electric_resistance"));
                    insertBodyIndex.bindDouble(22, object_bodyIndex.getDouble("skeletal_muscle"));
                    insertBodyIndex.bindDouble(23, object_bodyIndex.getInt("correction_value_r"));

                    localId = insertBodyIndex.executeInsert();
                    //同时插入时间线数据并加入返回列表
                    {
                        JSONObject content = new JSONObject();
                        content.put("weight", object_bodyIndex.getDouble("weight"));
                        content.put("bodyFat", object_bodyIndex.getDouble("body_fat"));
                        content.put("abnormalFlag", object_bodyIndex.getInt("abnormal_flag"));
                        content.put("server_id", object_bodyIndex.getLong("server_id"));
                        content.put("byHand", object_bodyIndex.getInt("is_manually_add") != 0);
                        content.put("is_first_day",object_bodyIndex.getInt("is_first_day"));
                        if(object_bodyIndex.has("landmark_icon")) {
                            content.put("landmark_icon",object_bodyIndex.getString("landmark_icon"));
                        }
                        if(object_bodyIndex.has("label_marker")) {
                            content.put("label_marker",object_bodyIndex.getString("label_marker"));
                        }
                        insertTimeLineIndex.bindLong(1, roleId);
                        insertTimeLineIndex.bindLong(2,localId);
                        insertTimeLineIndex.bindLong(3,0);
                        insertTimeLineIndex.bindLong(4, localTime);

                        // The date string is kept so the table row and the returned entity carry
                        // the same yyyyMMdd value.
                        String date = DateUtils.changeTimeStampToFormatTime(
                                object_bodyIndex.getLong("local_time") * 1000, "yyyyMMdd");
                        insertTimeLineIndex.bindString(5, date);
                        insertTimeLineIndex.bindString(6, content.toString());
                        // The timeline rowid becomes the entity id, so callers can match entities
                        // to TimeLineIndex rows.
                        long dataId = insertTimeLineIndex.executeInsert();
                        TimeLineEntity timeLineEntity = new TimeLineEntity();
                        // The entity mirrors the row just written: the same content, role, local
                        // id, date and local time, with type 0.
                        timeLineEntity.setContent(content.toString());
                        timeLineEntity.setRole_id(roleId);
                        timeLineEntity.setLocal_id(localId);
                        timeLineEntity.setDate(date);
                        timeLineEntity.setLocal_time(localTime);
                        // dateTime holds the measurement's local clock time as HH:mm, and
                        // initDynData runs only after every field is set.
                        timeLineEntity.setDateTime(DateUtils.changeTimeStampToFormatTime(
                                timeLineEntity.getLocal_time(), "HH:mm"));
                        timeLineEntity.setType(0);
                        timeLineEntity.setId(dataId);
                        timeLineEntity.initDynData();
                        timeLines.add(timeLineEntity);
                    }
                }
                // The commit happens only when every element has parsed; on a JSONException,
                // endTransaction rolls the batch back.
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("e", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }


    /** 将在指定小时内称重的体脂数据的trend_time_period更新为1*/
    public static void updateBodyIndexPeriodByTime(
            Context context, int hours) {
        // Sets trend_time_period to 1 on every row of every role whose local_time falls in the
        // given local hour. For example, hours 7 matches rows weighed from 07:00 to 07:59.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("trend_time_period", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hour from strftime is two-digit text, so it is matched against the hours argument as a zero-padded string.
        db.update("BodyIndex",
                values,
                "strftime('%H', local_time/1000, 'unixepoch', 'localtime') = ?",
                new String[] {hours < 10 ? "0" + hours : hours + ""});
    }

    /*** 根据体脂、角色id返回体脂服务器id*/
    public static long selectBodyIndexServerIdByLocalId(Context context, long localId, long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select server_id from BodyIndex where id=" + localId + " and role_id = " + roleId;
        Cursor cursor = db.rawQuery(sql, null);
        // Returns 0 when no row has this local id for the role. The id is read as int and widened
        // to long on return.
        int serverId = 0;
        if(cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                serverId = cursor.getInt(0);
            }
        }
        cursor.close();
        return serverId;
    }

    /*** 按成就时间线本地id标记milestone标签*/
    public static void updateBodyIndexMilestone(
            Context context, long localId, long roleId, String milestoneLabel) {
        // An empty or null label changes nothing.
        if (TextUtils.isEmpty(milestoneLabel)) return;
        try {
            db = DBHelper.getInstance(context).openDatabase();
            if (db != null && db.isOpen()) {

                // Performs a read-modify-write on the JSON content of the measurement's type-0
                // timeline row: the stored text is parsed, landmark_icon is set or replaced, and
                // the whole text is written back. Only the first row read supplies the content,
                // while the update covers every row matching local_id, type and role.
                String sql = "select content from TimeLineIndex where local_id= " + localId + " and type = 0 and role_id= " + roleId;
                String content;
                Cursor cursor = db.rawQuery(sql, null);
                // When the measurement has no type-0 timeline row, the cursor is empty and nothing
                // is written.
                if (cursor.moveToNext()) {
                    content = cursor.getString(0);
                    JSONObject json = new JSONObject(content).put("landmark_icon", milestoneLabel);
                    ContentValues values = new ContentValues();
                    values.put("content", json.toString());
                    db.update("TimeLineIndex",
                            values,
                            "local_id = ? and type = ? and role_id=? ",
                            new String[]{localId + "", 0 + "", roleId + ""});
                }
            }
        } catch (Exception e) {
            // Parse and database errors are printed and swallowed, and the row stays as it was.
            e.printStackTrace();
        }
    }


    /** 查询时间线首次时间*/
    public static long queryFistTimelineTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the role's earliest timeline local_time across all types, or 0.
        String sql = "SELECT local_time from TimeLineIndex WHERE role_id="+role_id + " ORDER BY local_time asc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        long queryServerTime = 0;
        while (cursor.moveToNext()) {
            queryServerTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return queryServerTime;
    }

    /*** 按时间线localId标记label_marker*/
    public static void updateLabelMarker(
            Context context, long localId, long roleId, int labelMarker) {
        try {
            db = DBHelper.getInstance(context).openDatabase();
            if (db != null && db.isOpen()) {
                // Uses the same read-modify-write as updateBodyIndexMilestone to set the integer
                // label_marker. Unlike that method, it has no early return for any input value.
                String sql = "select content from TimeLineIndex where local_id= " + localId + " and type = 0 and role_id= " + roleId;
                String content;
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    content = cursor.getString(0);
                    JSONObject json = new JSONObject(content).put("label_marker", labelMarker);
                    ContentValues values = new ContentValues();
                    values.put("content", json.toString());
                    db.update("TimeLineIndex",
                            values,
                            "local_id = ? and type = ? and role_id=? ",
                            new String[]{String.valueOf(localId), String.valueOf(0), String.valueOf(roleId)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
