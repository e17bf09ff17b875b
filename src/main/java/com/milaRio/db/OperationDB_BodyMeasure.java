/*
 * Static helpers that read and write the BodyMeasure SQLite table, where each row holds one role's
 * chest, waist, rump, thigh, leg and arm values along with a local time, server time, server id
 * and a yyyyMMdd day index. Rows entered on the device get a non-positive temporary server id from
 * queryLastBodyMeasureServerIdDecrease, and updateBodyMeasureServer_id later stamps them with the
 * server's id and time. Rows downloaded from the server arrive as JSON and are inserted one at a
 * time (with TimeLineIndex entries) or as one transactional batch. On the read side, rows map into
 * BodyMeasureEntity objects, or are averaged per day into TrendValue lists and paged through
 * local_time_index for trend views. Every method first opens the database through the DBHelper
 * singleton and assigns it to the inherited static db field, so all methods share that field and
 * none of them closes the database.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.Item;
import com.milaRio.model.trend.DateEntity;
import com.milaRio.model.trend.TrendMaxAndMin;
import com.milaRio.model.trend.TrendValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationDB_BodyMeasure extends OperationDB {

    /**
     * The order of the VALUES list fixes the bind indices used by
     * bulkInsertBodyMeasureAfterDownloadFromServer: 1 is role_id and 11 is arm_measure, with leg
     * and arm placed last rather than beside the other measures. REPLACE INTO means a row that
     * collides with a uniqueness constraint of the table replaces the existing row instead of
     * making the statement fail.
     */
    private final static String BULK_INSERT_BODYMEASURE = "REPLACE INTO BodyMeasure (role_id,chest_measure,waist_measure,rump_measure,thigh_measure,local_time,server_time,server_id,local_time_index,leg_measure,arm_measure)  VALUES (?,?,?,?,?,?,?,?,?,?,?);";

    /**
     * 插入一条体尺数据
     *
     * @param context
     * @param bodyMeasureEntity
     * @return 新插入行的rowId
     */
    public static long insertBodyMeasuteDB(Context context,
                                           BodyMeasureEntity bodyMeasureEntity) {
        // Writes one locally entered record. The returned row id is the local id that
        // selectBodyMeasureByLocalId, updateBodyMeasure and updateBodyMeasureServer_id key on.
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails. Unlike the
        // download path, this method writes no TimeLineIndex row.
        db = DBHelper.getInstance(context).openDatabase ();
        ContentValues cValue = new ContentValues();
        cValue.put("role_id", bodyMeasureEntity.getRole_id());
        cValue.put("chest_measure", bodyMeasureEntity.getChest_measure());
        cValue.put("waist_measure", bodyMeasureEntity.getWaist_measure());
        cValue.put("rump_measure", bodyMeasureEntity.getRump_measure());
        cValue.put("thigh_measure", bodyMeasureEntity.getThigh_measure());
        cValue.put("leg_measure", bodyMeasureEntity.getLeg_measure());
        cValue.put("arm_measure", bodyMeasureEntity.getArm_measure());
        cValue.put("local_time", bodyMeasureEntity.getTime());
        cValue.put("server_time", bodyMeasureEntity.getServer_time());
        // local_time_index is the day of local_time formatted as yyyyMMdd and parsed into a long.
        // Day comparisons and grouping in the trend queries are therefore numeric, and eight-digit
        // days sort in calendar order. Long.valueOf throws NumberFormatException if the formatter
        // returns anything other than digits.
        cValue.put("local_time_index", Long.valueOf(DateUtils.changeTimeStampToFormatTime(bodyMeasureEntity.getTime (), "yyyyMMdd")));

        long server_id = bodyMeasureEntity.getServer_id ();
        //如果server_id没有设置，设置默认值
        if(server_id <= 0){
            // A record with no server id (zero or negative) gets a temporary id below every
            // existing temporary id of the same role. With temporary ids -1 and -3 present the new
            // id is -4; with none present it is -1. Keeping temporary ids distinct within a role
            // lets updateBodyMeasureByFat address a row that has not been uploaded yet by role and
            // server id.
            server_id = queryLastBodyMeasureServerIdDecrease (context, bodyMeasureEntity.getRole_id());
        }
        cValue.put("server_id", server_id);
        return db.insert("BodyMeasure", null, cValue);
    }

    /**
     * Returns the newest server_time stored for the role, or 0 when the role has no rows. LIMIT 1
     * means the loop body runs at most once. Both download paths multiply server times by 1000
     * before storing them.
     */
    public static long queryLastBodyMeasureServerTime(Context context,
                                                      long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String selectSql = "select server_time from BodyMeasure where role_id = "
                + role_id + " order by server_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectSql, null);
        long serverTime = 0;
        while (cursor.moveToNext()) {
            serverTime = cursor.getLong(cursor.getColumnIndex("server_time"));
        }
        cursor.close();
        return serverTime;
    }

    /**
     * Same pattern as queryLastBodyMeasureServerTime but on local_time, the measurement time.
     * Returns 0 for a role with no rows.
     */
    public static long queryLastBodyMeasureTime(Context context,
                                                long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String selectSql = "select local_time from BodyMeasure where role_id = "
                + role_id + " order by local_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectSql, null);
        long serverTime = 0;
        while (cursor.moveToNext()) {
            serverTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return serverTime;
    }

    /**
     * Returns the largest server_id of the role, or 0 when the role has no rows. Temporary ids are
     * included, so a role holding only unsynced rows with ids -1 and -2 yields -1 rather than 0.
     */
    public static long queryLastBodyMeasureServerId(Context context,
                                                    long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String selectSql = "select server_id from BodyMeasure where role_id = "
                + role_id + " order by server_id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectSql, null);
        long serverId = 0; //servser_id默认为0
        while (cursor.moveToNext()) {
            serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
        }
        cursor.close();
        return serverId;
    }

    /**
     * Produces the next temporary server id for a role. Only rows with server_id <= 0 are
     * considered; the smallest is taken and then decremented. A smallest id of -2 gives -3, a row
     * holding 0 gives -1, and no such rows leaves serverId at 0 and gives -1.
     */
    public static long queryLastBodyMeasureServerIdDecrease(Context context,
                                                            long role_id) {
        db = DBHelper.getInstance (context).openDatabase ();
        String selectSql = "select server_id from BodyMeasure where role_id = "
                + role_id + " AND server_id<=0" + " order by server_id asc LIMIT 1";  //升序查找最小的值
        Cursor cursor = db.rawQuery(selectSql, null);
        long serverId = 0; //servser_id默认为0
        while (cursor.moveToNext()) {
            serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
        }
        cursor.close();
        serverId--; //取最小值再减一
        return serverId;
    }

    /**
     * 向数据库添加从后台下载的体尺数据
     */
    public static long insertBodyMeasureAfterDownloadFromServer(Context context,
                                                                JSONArray object) {
        // Handles the server's records one by one without a transaction, so rows written before a
        // JSONException stay in the table. Times from the server are multiplied by 1000 before
        // they are stored. An empty array returns 0.
        db = DBHelper.getInstance(context).openDatabase();
        long lastServerTime = 0;
        long storedServerTime = 0;
        try {
            for (int i = 0; i < object.length(); i++) {
                JSONObject obj = object.getJSONObject(i);
                long server_id = obj.getLong("id");
                long roleId = obj.getLong("role_id");
                // lastServerTime is set before the element is fully parsed. storedServerTime is
                // set only after the element has been handled, and it is the value the catch block
                // falls back to.
                lastServerTime = obj.getLong("server_time") * 1000;

                // Existence is checked by role and server id, but the update below filters only on
                // server_id, so it changes every row with that id whatever its role. A record that
                // is already known only has its server_time refreshed; its measurements are not
                // overwritten.
                boolean hasData = hasABodyMeasure(context, roleId, server_id);
                long newRowid = 0;
                if (hasData) {
                    ContentValues cValue1 = new ContentValues();
                    cValue1.put("server_time", lastServerTime);
                    db.update("BodyMeasure", cValue1, "server_id = ?",
                            new String[]{"" + server_id});
                } else {
                    ContentValues cValue = new ContentValues();
                    cValue.put("role_id", roleId);
                    cValue.put("chest_measure", obj.getDouble("chest_measure"));
                    cValue.put("waist_measure", obj.getDouble("waist_measure"));
                    cValue.put("rump_measure", obj.getDouble("rump_measure"));
                    cValue.put("thigh_measure", obj.getDouble("thigh_measure"));
                    cValue.put("leg_measure", obj.getDouble("leg_measure"));
                    cValue.put("arm_measure", obj.getDouble("arm_measure"));
                    cValue.put("local_time", obj.getLong("local_time") * 1000);
                    cValue.put("server_time", lastServerTime);
                    cValue.put("server_id", server_id);
                    cValue.put("local_time_index", Long.valueOf(DateUtils.changeTimeStampToFormatTime(obj
                            .getLong("local_time") * 1000, "yyyyMMdd")));
                    // A failed insert returns -1, so the newRowid > 0 check below skips the
                    // timeline entry for it.
                    newRowid = db.insert("BodyMeasure", null, cValue);
                    if (newRowid > 0) {
                        // Each newly inserted record also gets a TimeLineIndex row pointing back
                        // to it through local_id. That row has type 2, the same scaled local time,
                        // the yyyyMMdd date string and empty content.
                        ContentValues cValues = new ContentValues();
                        cValues.put("role_id", obj.getLong("role_id"));
                        cValues.put("local_id", newRowid);
                        cValues.put("type", 2);
                        cValues.put("local_time", obj.getLong("local_time") * 1000);
                        cValues.put("date", DateUtils.changeTimeStampToFormatTime(obj.getLong("local_time") * 1000, "yyyyMMdd"));
                        cValues.put("content", "");
                        db.insert("TimeLineIndex", null, cValues);
                    }
                }
                storedServerTime = lastServerTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Example: elements A and B succeed, and C has a server_time but no chest_measure.
            // lastServerTime holds C's time when getDouble throws, and is reset here to B's time,
            // from the last element fully handled. If the very first element fails, the result is
            // 0.
            lastServerTime = storedServerTime;
        }
        // 返回最后一条的server_time
        return lastServerTime;
    }

    /**
     * 返回最后一条的server_id
     */
    public static long bulkInsertBodyMeasureAfterDownloadFromServer(Context context,
                                                                    JSONArray object) {
        // Batch path for downloaded records: one statement is compiled, re-bound for each element,
        // and the whole batch runs in a single transaction. Unlike
        // insertBodyMeasureAfterDownloadFromServer, it writes no TimeLineIndex rows and does not
        // call hasABodyMeasure; conflicts are handled by REPLACE. It reads the server id from the
        // key server_id, whereas the other download method reads it from id. Returns 0 if the
        // database is not open.
        db = DBHelper.getInstance(context).openDatabase();
        SQLiteStatement st = db.compileStatement(BULK_INSERT_BODYMEASURE);
        long lastServerId = 0;
        if (db.isOpen()) {

            db.beginTransaction();
            try {
                for (int i = 0; i < object.length(); i++) {
                    JSONObject obj = object.getJSONObject(i);
                    //拼接INSERT参数
                    st.bindLong(1, obj.getLong("role_id"));
                    st.bindDouble(2, obj.getDouble("chest_measure"));
                    st.bindDouble(3, obj.getDouble("waist_measure"));
                    st.bindDouble(4, obj.getDouble("rump_measure"));
                    st.bindDouble(5, obj.getDouble("thigh_measure"));
                    // local_time is scaled by 1000 once and reused for both column 6 and the day
                    // index in column 9, so the two values always agree.
                    long localTime = obj.getLong("local_time") * 1000;
                    st.bindLong(6, localTime);
                    st.bindLong(7, obj.getLong("server_time") * 1000);
                    // This is assigned before the insert runs, so after a failure it is reset to 0
                    // below, because the batch was rolled back.
                    lastServerId = obj.getLong("server_id");
                    st.bindLong(8, lastServerId);
                    st.bindLong(9, Long.valueOf(DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd")));
                    st.bindDouble(10, obj.getDouble("leg_measure"));
                    st.bindDouble(11, obj.getDouble("arm_measure"));
                    // Bindings persist between executions of a compiled statement. All 11
                    // parameters are rebound before each executeInsert, so no value carries over
                    // from the previous element.
                    st.executeInsert();
                }
                // Reached only when every element parsed. Otherwise endTransaction in the finally
                // block rolls back all inserts made by this call, not just the failing one. Other
                // exceptions, such as SQLException from executeInsert, propagate after that
                // rollback.
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("b", "e =" + e.getMessage());
                lastServerId = 0;
            } finally {
                db.endTransaction();
            }
        }
        return lastServerId;
    }

    /**
     * @return true 存在 false 不存在
     */
    public static boolean hasABodyMeasure(Context context, long role_id,
                                          long server_id) {
        // True as soon as one row of the role has that server id; LIMIT 1 keeps the loop to a
        // single pass. Temporary non-positive ids can be passed as well and then match unsynced
        // rows.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select id from BodyMeasure where role_id=" + role_id
                + " and server_id=" + server_id + " limit 1";

        Cursor cursor = db.rawQuery(sql, null);
        boolean isHave = false;
        while (cursor.moveToNext()) {
            isHave = true;
        }
        cursor.close();
        return isHave;
    }

    /**
     * delete BodyMeasure by serverID
     *
     */
    public static void deleteBodyMeasure_serverID(Context context,long server_id) {
        // Deletes every row with this server_id regardless of role, and does nothing if the
        // database is not open. TimeLineIndex rows are not touched here.
        db = DBHelper.getInstance(context).openDatabase();

        if(db.isOpen()){
            String delSQL ="delete from BodyMeasure where server_id="+server_id;
            db.execSQL(delSQL);
        }
    }

    /**
     * Deletes the record shown: by server id once it has one, else by its local id, since a
     * temporary server id (0 or less) is unique only within its role.
     */
    public static void deleteBodyMeasure(Context context, BodyMeasureEntity bodyMeasureEntity) {
        // A server id of exactly 0 also takes the local-id branch.
        if (bodyMeasureEntity.getServer_id() > 0) {
            deleteBodyMeasure_serverID(context, bodyMeasureEntity.getServer_id());
        } else {
            db = DBHelper.getInstance(context).openDatabase();
            db.delete("BodyMeasure", "id = ?", new String[]{bodyMeasureEntity.getId() + ""});
        }
    }

    /**
     * 通过后台id获取本地id
     */
    public static int getBodyMeasureLocalIdBySeverId(Context context, long server_id) {
        // Returns the local id of the first matching row in cursor order, without filtering by
        // role, or 0 when there is no match. The id is read with getInt, so the result is an int.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select id from BodyMeasure where server_id= " + server_id;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            int localId = cursor.getInt(0);
            cursor.close();
            return localId;
        } else {
            cursor.close();
            return 0;
        }

    }

    public static BodyMeasureEntity selectBodyMeasureByLocalId(Context context,
                                                               long role_id, long id) {
        // Returns null when the role has no row with that local id. The measures are read back
        // with getFloat, while the download paths store them from doubles.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from BodyMeasure where role_id=" + role_id
                + " and id=" + id + " limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyMeasureEntity bodyMeasureEntity = null;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();

            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));

        }
        cursor.close();
        return bodyMeasureEntity;
    }

    /**
     * 通过接口返回的id找到本地数据
     */
    public static BodyMeasureEntity selectBodyMeasureByServerId(Context context,
                                                                long role_id, long server_id) {
        // Matches by role and server id, so a temporary negative id finds the unsynced row of that
        // role. Returns null if nothing matches.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from BodyMeasure where role_id=" + role_id
                + " and server_id=" + server_id + " limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyMeasureEntity bodyMeasureEntity = null;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();

            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
        }
        cursor.close();
        return bodyMeasureEntity;
    }

    /**
     * 更新体尺各项数值
     *
     * @param bodyMeasureEntity
     */
    public static void updateBodyMeasure(Context context,
                                         BodyMeasureEntity bodyMeasureEntity) {
        // Only the six measure columns change; local_time, local_time_index and the server fields
        // keep their stored values. The row is matched by both role and local id, so a role that
        // does not match updates nothing.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("chest_measure", bodyMeasureEntity.getChest_measure());
        cv.put("waist_measure", bodyMeasureEntity.getWaist_measure());
        cv.put("rump_measure", bodyMeasureEntity.getRump_measure());
        cv.put("thigh_measure", bodyMeasureEntity.getThigh_measure());
        cv.put("leg_measure", bodyMeasureEntity.getLeg_measure());
        cv.put("arm_measure", bodyMeasureEntity.getArm_measure());
        db.update("BodyMeasure", cv, "role_id = ? and id = ?", new String[]{
                bodyMeasureEntity.getRole_id() + "", bodyMeasureEntity.getId() + ""});
    }

    /**
     * 由体成分计算导致的体尺更新
     *
     * @param bodyMeasureEntity
     */
    public static void updateBodyMeasureByFat(Context context,BodyMeasureEntity bodyMeasureEntity) {
        // Matches by role and server id rather than local id, which also reaches unsynced rows
        // because temporary ids are distinct within a role. Besides the waist value, it moves the
        // record's local_time and recomputes local_time_index from it so the day index stays in
        // step. The other measures are left alone.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("waist_measure", bodyMeasureEntity.getWaist_measure());
        cv.put("local_time", bodyMeasureEntity.getTime ());
        cv.put("local_time_index", Long.valueOf(DateUtils.changeTimeStampToFormatTime(bodyMeasureEntity.getTime (), "yyyyMMdd")));

        db.update("BodyMeasure", cv, "role_id = ? and server_id = ?", new String[] {
                bodyMeasureEntity.getRole_id() + "", bodyMeasureEntity.getServer_id() + ""});
    }

    /**
     * 更新体尺对应的server_time与server_id
     */
    public static void updateBodyMeasureServer_id(Context context,
                                                  long localId, long server_time, long server_id) {
        // Stamps a row, found by local id, with the server time and id it was given. A positive
        // server_id takes the row out of the server_id <= 0 set that selectBodyMeasureByServerTime
        // returns.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("server_time", server_time);
        cv.put("server_id", server_id);
        db.update("BodyMeasure", cv, " id = ?", new String[]{localId + ""});
    }

    /**
     * 根据用户ID等信息获取记录列表 调用该API之前请确保startTime<endTime 否者返回空列表
     *
     * @param role_id
     * @param startTime
     * @param endTime
     * @return
     */
    public static ArrayList<BodyMeasureEntity> selectBodyMeasureByStartTimeAndEndTime(
            Context context, long role_id, long startTime, long endTime) {
        // Both bounds are inclusive and are compared with local_time, not the day index; results
        // come newest first. If startTime is greater than endTime, no row can meet both conditions
        // and the list is empty.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from BodyMeasure where role_id=" + role_id
                + " and local_time <="
                + endTime + " and local_time >= " + startTime
                + "  ORDER BY local_time DESC";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyMeasureEntity> bodyMeasureEntitys =new ArrayList<BodyMeasureEntity>();
        while (cursor.moveToNext()) {
            BodyMeasureEntity bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
            bodyMeasureEntitys.add(bodyMeasureEntity);
        }
        cursor.close();
        return bodyMeasureEntitys;
    }

    /**
     *
     * 根据用户ID获取server_id<=0的记录列表
     *
     * @return
     */
    public static ArrayList<BodyMeasureEntity> selectBodyMeasureByServerTime(
            Context context, long userId) {
        // Selects by server id, not by server time: every row with server_id <= 0, meaning no real
        // server id yet, across all roles that belong to the user. The join through role maps the
        // user id to its role ids.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select role.id, BodyMeasure.* from role, BodyMeasure " +
                "where role.user_id = "+ userId + " and BodyMeasure.role_id = role.id and BodyMeasure.server_id <= 0";

        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<BodyMeasureEntity> bodyMeasureEntitys =new ArrayList<BodyMeasureEntity>();
        while (cursor.moveToNext()) {
            BodyMeasureEntity bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
            bodyMeasureEntitys.add(bodyMeasureEntity);
        }
        cursor.close();
        return bodyMeasureEntitys;
    }

    /**
     * 选取最近一次的体尺信息
     *
     * @param
     * @return 最后一次记录对应的体尺信息
     */
    public static BodyMeasureEntity selectLastBodyMeasure(Context context,
                                                          long role_id) {
        // Returns the newest record of the role by local_time, or null when the role has none.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from BodyMeasure where role_id=" + role_id
                + " order by local_time desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyMeasureEntity bodyMeasureEntity = null;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));

            // 添加字段时预防exception
            if(db.getVersion() >= 38) {
                bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                        .getColumnIndex("leg_measure")));
                bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                        .getColumnIndex("arm_measure")));
            }
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
        }
        cursor.close();
        return bodyMeasureEntity;
    }

    public static BodyMeasureEntity queryLastBodyMeasureBeforeTime(
            Context context, long roleId, long timeStamp) {
        db = DBHelper.getInstance(context).openDatabase();
        // The comparison is strict, so a record exactly at timeStamp is excluded. Returns the
        // nearest earlier record, or null.
        ElneriaLog.i("elneria", "select timeStamp==" + timeStamp);
        String sql = "select * from BodyMeasure where role_id=" + roleId
                + " and local_time < " + timeStamp
                + " order by local_time desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        BodyMeasureEntity bodyMeasureEntity = null;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
        }
        cursor.close();
        return bodyMeasureEntity;
    }

    /**
     * 找该项最近一条不为0的数据
     * @param context
     * @param roleId
     * @param timeStamp
     * @param measur
     * @return
     */

    public static BodyMeasureEntity queryLastCertainMeasureBeforeTime(
            Context context, long roleId, long timeStamp, int measur) {
        db = DBHelper.getInstance(context).openDatabase();
        // The base filter is built first. The switch appends exactly one measure condition plus
        // the shared suffix, so every query ends with the newest-first LIMIT 1.
        String sql = "select * from BodyMeasure where role_id=" + roleId
                + " and local_time < " + timeStamp;

        String sql1 = " order by local_time desc limit 1";

        // Mapping of measur: 1 rump, 2 chest, 3 thigh, 4 waist, 6 leg. Placing default before case
        // 6 does not change matching, so any other value, such as 5, 0 or -1, selects arm_measure.
        // The > 0 condition skips records where that measure was left at zero, giving the nearest
        // earlier record that actually has the measure.
        switch (measur) {
            case 1:
                sql = sql + " and rump_measure > 0"+ sql1;
                break;
            case 2:
                sql = sql + " and chest_measure > 0"+ sql1;
                break;
            case 3:
                sql = sql + " and thigh_measure > 0"+ sql1;
                break;
            case 4:
                sql = sql + " and waist_measure > 0"+ sql1;
                break;
            default:
                sql = sql + " and arm_measure > 0"+ sql1;
                break;
            case 6:
                sql = sql + " and leg_measure > 0"+ sql1;
                break;
        }

        Cursor cursor = db.rawQuery(sql, null);
        BodyMeasureEntity bodyMeasureEntity = null;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
        }
        cursor.close();
        return bodyMeasureEntity;
    }
    public static List<TrendValue> getMeasurData(Context context,
                                                 long roleId, long startTime, long endTime, String mType,
                                                 String order) {
        // mType is spliced into the SQL as a column name, so it must be one of the measure
        // columns. Zero values are dropped before averaging, and each day yields one TrendValue: a
        // day with waist values 70, 72 and 0 yields 71. startTime and endTime are compared with
        // local_time_index, so they must be yyyyMMdd-style numbers rather than timestamps; order
        // is appended verbatim, for example asc or desc.
        db = DBHelper.getInstance(context).openDatabase();
        // sql查询求出avg值
        String sql = "select avg(" + mType + "),local_time_index"
                + " from BodyMeasure where role_id=" + roleId + " and " + mType + ">0" + " and local_time_index>=" + startTime + " and local_time_index<=" + endTime
                + " group by(local_time_index) order by local_time_index "+order;
        List<TrendValue> trendValues = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // The value is looked up by the generated label avg(mType), which is the name SQLite
            // gives an aggregate column that has no alias.
            trendValues.add(OperationDB_BodyIndexNew.cursorToBodyIndexEntity(cursor, "avg(" + mType + ")"));
        }
        cursor.close();
        return trendValues;
    }

    public static List<BodyMeasureEntity> getMeasurDataValue(Context context, long roleId, long startTime, long endTime, String mType) {
        db = DBHelper.getInstance(context).openDatabase();

        // Unlike getMeasurData, the bounds here apply to local_time and are both inclusive through
        // BETWEEN. Every matching raw record is returned newest first, without daily averaging.
        String sql = "SELECT * FROM BodyMeasure WHERE role_id=" + roleId + " AND " + mType + ">0 AND local_time BETWEEN " + startTime + " AND " + endTime + " ORDER BY local_time desc";
        List<BodyMeasureEntity> bodymeasureEntities = new ArrayList<BodyMeasureEntity>(1);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            BodyMeasureEntity bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            bodyMeasureEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
            bodymeasureEntities.add(bodyMeasureEntity);
        }
        cursor.close();
        return bodymeasureEntities;
    }

    public static List<TrendValue> getMeasurDefualtData(Context context,
                                                        long roleId, long startTime, long endTime, String mType,
                                                        String order) {
        // Same query and conversion as getMeasurData.
        db = DBHelper.getInstance(context).openDatabase();
        // sql查询求出avg值
        String sql = "select avg(" + mType + "),local_time_index"
                + " from BodyMeasure where role_id=" + roleId + " and " + mType + ">0" + " and local_time_index>=" + startTime + " and local_time_index<=" + endTime
                + " group by(local_time_index) order by local_time_index "+order;
        List<TrendValue> trendValues = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            trendValues.add(OperationDB_BodyIndexNew.cursorToBodyIndexEntity(cursor, "avg(" + mType + ")"));
        }
        cursor.close();
        return trendValues;
    }

    public static TrendMaxAndMin getMeasurMinAndMaxValue(Context context, long roleId, long startIndex, long endIndex, String type) {
        db = DBHelper.getInstance(context).openDatabase();
        // The inner query yields one averaged value per day in a column named avg(type). The outer
        // query quotes that name as an identifier and takes its max and min, so daily averages 70,
        // 71.5 and 69 give max 71.5 and min 69. An aggregate query without GROUP BY returns one
        // row, so the loop below runs once; with no matching data, both values are NULL.
        String sqlMax = "select max(" + "\"avg(" + type + ")\"" + ") ,min(" + "\"avg(" + type + ")\"" + ") " +
                "from (select avg(" + type + ") from BodyMeasure where role_id=" + roleId + " and " + type + "> 0" + " and local_time_index>=" + startIndex + " and local_time_index<=" + endIndex + " group by(local_time_index)) ";
        TrendMaxAndMin trendMaxAndMin = new TrendMaxAndMin();
        Cursor cursor = db.rawQuery(sqlMax, null);
        while (cursor.moveToNext()) {
            // The columns are looked up by the exact expression text SQLite uses as their labels,
            // quotes included.
            trendMaxAndMin.setMaxValue(cursor.getFloat(cursor.getColumnIndex("max(" + "\"avg(" + type + ")\"" + ")")));
            trendMaxAndMin.setMinValue(cursor.getFloat(cursor.getColumnIndex("min(" + "\"avg(" + type + ")\"" + ")")));
        }
        cursor.close();
        return trendMaxAndMin;
    }

    /**
     * 从endTime往前取countPerPage个有数据的local_time_index，返回其中最早的一个，没有数据返回-1
     */
    public static long selectLocal_time_indexFromBodyMeasure(Context context, long roleId,
                                                             long endTime, String type, int countPerPage) {
        db = DBHelper.getInstance(context).openDatabase();
        // Collects the distinct days that have a positive value of type up to endTime, newest
        // first, capped at countPerPage; moveToLast then picks the earliest of them. If the days
        // in descending order are d1, d2, d3, d4 and countPerPage is 3, the rows are d1, d2, d3
        // and d3 is returned. With fewer days than countPerPage the result is the earliest
        // qualifying day, and with none it is -1.
        String SQL = "select local_time_index from BodyMeasure" + " where role_id=" + roleId + " and " + type + ">0 and local_time_index<=" + endTime + " group by (local_time_index) order by local_time_index desc limit " + countPerPage;
        ElneriaLog.i("sqlit", "sql==" + SQL);
        Cursor cursor = db.rawQuery(SQL, null);
        long localTimeIndex = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                localTimeIndex = cursor.getLong(0);
            }
            cursor.close();
        }
        return localTimeIndex;
    }

    //查询是否有local_time_index满足operator与time条件的数据
    public static boolean isHasDataByTimeFromBodyMeasure(Context context, long roleId,
                                                         String operator, long time, String type) {
        db = DBHelper.getInstance(context).openDatabase();
        // operator is spliced between local_time_index and time, for example < or >=. The method
        // therefore answers whether any positive value of type lies on the chosen side of that
        // day. The cursor is closed on both branches before returning.
        String SQL = "select " + type + " from BodyMeasure " + " where role_id=" + roleId + " and " + type + ">0 and local_time_index" + operator + time + " limit 1";
        Cursor cursor = db.rawQuery(SQL, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    public static synchronized DateEntity cursorToBodyMeasureToDateEntity(
            Cursor cursor, String tableName) {
        // Reads only the named column of the cursor's current row as a long. The caller is
        // responsible for positioning and closing the cursor.
        DateEntity dateEntity = new DateEntity();
        dateEntity.setDateTime(cursor.getLong(cursor.getColumnIndex(tableName)));
        return dateEntity;
    }

    public static List<DateEntity> selectDaysFromBodyMeasure(Context context,
                                                             long roleId, long endTime, String local_time_index, String order) {
        db = DBHelper.getInstance(context).openDatabase();
        // The local_time_index parameter names the column that must be positive, not the day
        // column itself. The result has one DateEntity per distinct day up to endTime, sorted by
        // order.
        String SQL = "select local_time_index from BodyMeasure" + " where role_id=" + roleId + " and " + local_time_index + ">0 and local_time_index<=" + endTime + " group by local_time_index order by local_time_index "+order;
        ElneriaLog.i("sqlit", "sql==" + SQL);
        List<DateEntity> list = new ArrayList<DateEntity>();
        Cursor cursor = db.rawQuery(SQL, null);
        while (cursor.moveToNext()) {
            list.add(cursorToBodyMeasureToDateEntity(cursor, "local_time_index"));
        }
        cursor.close();
        return list;
    }

    public static long selectStartTime(Context context, long roleId,
                                       String local_time_index) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the earliest day index with a positive value in the given column, or 0 when
        // there is none.
        String SQL = "select local_time_index from BodyMeasure" + " where role_id=" + roleId + " and " + local_time_index + ">0 order by local_time_index asc " + " limit 1";
        ElneriaLog.i("sqlit", "sql==" + SQL);
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToNext();
        if (cursor != null && cursor.getCount() > 0) {
            long startTime = cursor.getLong(cursor.getColumnIndex("local_time_index"));
            cursor.close();
            return startTime;
        } else {
            return 0;
        }
    }

    public static long selectStartTime(Context context, long roleId,
                                       String local_time_index, String order) {
        db = DBHelper.getInstance(context).openDatabase();
        // Same lookup with the direction supplied: asc gives the first day with data, desc the
        // last.
        String SQL = "select local_time_index from BodyMeasure" + " where role_id=" + roleId + " and " + local_time_index + ">0 order by local_time_index " + order + " " + " limit 1";
        ElneriaLog.i("sqlit", "sql==" + SQL);
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToNext();
        if (cursor != null && cursor.getCount() > 0) {
            long startTime = cursor.getLong(cursor.getColumnIndex("local_time_index"));
            cursor.close();
            return startTime;
        } else {
            return 0;
        }
    }

    public static List<BodyIndexEntity> selectAllDataFromBodyMeasure(
            Context context) {
        db = DBHelper.getInstance(context).openDatabase();
        // Loads the id and local_time of every row, across all roles. Passed to payment, this list
        // lets local_time_index be rebuilt for the whole table.
        String SQL = "select id,local_time from BodyMeasure";
        ElneriaLog.i("sqlit", "sql==" + SQL);
        List<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        Cursor cursor = db.rawQuery(SQL, null);
        while (cursor.moveToNext()) {
            BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
            bodyIndexEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            bodyIndexEntity.setTime(cursor.getLong(cursor
                    .getColumnIndex("local_time")));
            list.add(bodyIndexEntity);
        }
        cursor.close();
        return list;
    }

    public static void payment(Context context, List<BodyIndexEntity> list)
            throws Exception {
        db = DBHelper.getInstance(context).openDatabase();
        db.beginTransaction();
        // All updates run in one transaction. Any exception is rethrown, so
        // setTransactionSuccessful is skipped and endTransaction rolls back every row updated so
        // far. An empty list commits nothing.
        try {
            for (int i = 0; i < list.size(); i++) {
                // Each row's day index is recomputed from its own local_time, using the same
                // yyyyMMdd format as the insert paths.
                db.execSQL("update BodyMeasure set local_time_index=? where id=?",
                        new Object[]{DateUtils.changeTimeStampToFormatTime(list.get(i).getTime(), "yyyyMMdd"), Long.valueOf(list.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * P:选择这个用户的第一条体尺数据的创建时间
     * @param context
     * @param role_id
     * @return long 用户输入的第一条体尺数据的创建时间
     */
    public static long queryFirstBodyMeasureLocalTime(Context context, long role_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns the oldest local_time of the role, or 0 when the role has no rows.
        String selectSql = "select local_time from BodyMeasure where role_id = "
                + role_id + " order by local_time asc LIMIT 1";
        Cursor cursor = db.rawQuery(selectSql, null);
        long localTime = 0;
        while (cursor.moveToNext()) {
            localTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        }
        cursor.close();
        return localTime;
    }

    public static ArrayList<Item> queryBodyMeasure(Context context, long roleId, long from, int order) {
        db = DBHelper.getInstance(context).openDatabase();

        //相同local_time只取id最大的一条
        String sql = "select * from BodyMeasure where id in(select max(id) from BodyMeasure group by local_time) and "
                + " role_id =" + roleId + " and local_time<" + from + " order by local_time desc limit 20";

        // Pages backwards through time: up to 20 records strictly older than from, newest first.
        // Only one row per local_time survives the subquery, so passing the oldest returned
        // local_time as from on the next call neither skips nor repeats a time. The max(id)
        // subquery groups across all roles before the role filter applies.
        ElneriaLog.i("test", sql);
        Cursor cursor = db.rawQuery(sql, null);
        // The list's capacity is preset from getCount, which is at most 20 here.
        ArrayList<Item> arrayList = new ArrayList<>(cursor.getCount());
        BodyMeasureEntity bodyMeasureEntity = null;
        long localTime = 0;
        while (cursor.moveToNext()) {
            bodyMeasureEntity = new BodyMeasureEntity();
            bodyMeasureEntity.setId(cursor.getLong(cursor
                    .getColumnIndex("id")));
            bodyMeasureEntity.setRole_id(cursor.getLong(cursor
                    .getColumnIndex("role_id")));
            bodyMeasureEntity.setChest_measure(cursor.getFloat(cursor
                    .getColumnIndex("chest_measure")));
            bodyMeasureEntity.setWaist_measure(cursor.getFloat(cursor
                    .getColumnIndex("waist_measure")));
            bodyMeasureEntity.setRump_measure(cursor.getFloat(cursor
                    .getColumnIndex("rump_measure")));
            bodyMeasureEntity.setThigh_measure(cursor.getFloat(cursor
                    .getColumnIndex("thigh_measure")));
            bodyMeasureEntity.setLeg_measure(cursor.getFloat(cursor
                    .getColumnIndex("leg_measure")));
            bodyMeasureEntity.setArm_measure(cursor.getFloat(cursor
                    .getColumnIndex("arm_measure")));
            localTime = cursor.getLong(cursor
                    .getColumnIndex("local_time"));
            bodyMeasureEntity.setTime(localTime);
            bodyMeasureEntity.setServer_time(cursor.getLong(cursor
                    .getColumnIndex("server_time")));
            bodyMeasureEntity.setServer_id(cursor.getLong(cursor
                    .getColumnIndex("server_id")));
            // date holds the yyyyMMdd string for the record's day, and local_time repeats the
            // timestamp already set through setTime.
            bodyMeasureEntity.setDate(DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd"));
            bodyMeasureEntity.setLocal_time(localTime);
            arrayList.add(bodyMeasureEntity);
        }
        cursor.close();
        return arrayList;
    }

    // 给表添加新字段
    public static void addFieldFloat(Context context, String tableName, String column) {
        // Adds a column with the declared type float, which SQLite gives REAL affinity. execSQL
        // throws SQLException if the column already exists, so this must run only once per column.
        db = DBHelper.getInstance(context).openDatabase();
        String SQL = "alter table " + tableName + " add column " + column + " " + "float";
        db.execSQL(SQL);
    }

    public static void addFieldBoolean(Context context, String tableName, String column) {
        // Same as addFieldFloat but with the declared type boolean, which SQLite gives NUMERIC
        // affinity.
        db = DBHelper.getInstance(context).openDatabase();
        String SQL = "alter table " + tableName + " add column " + column + " " + "boolean";
        db.execSQL(SQL);
    }
}
