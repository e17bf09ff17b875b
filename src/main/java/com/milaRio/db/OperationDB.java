/*
 * Static SQLite helpers that read and write a local health-app database. The data covered is a
 * per-role timeline index, feedback messages, weight-claim and claim-relation records, app upgrade
 * records and fruit and snack calorie tables, plus goal-reach calculations over role_infos and
 * BodyIndex. Most methods start by storing the handle from
 * DBHelper.getInstance(context).openDatabase() in the shared static db field and then use it, so
 * closeDB acts on whichever handle was stored last. The bulk import methods turn server JSON
 * arrays into TimeLineIndex rows inside one transaction, skip entries already present for the same
 * role, type and local_time, and append the new entities to a list the caller supplies.
 * getLocalMatchInfo combines role lookups from OperationDB_Role with latest readings from
 * OperationDB_BodyIndex to sort other roles' readings by how close they are to a given weight.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DataClaimRelationEntity;
import com.milaRio.model.dynamic.FruitAndSnackEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UpgradeVersionInfo;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.settings.FeedBackItem;
import com.milaRio.model.weight.LocalMatchEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only state is the db handle, so callers use the class without an
 * instance and can call methods in any order, most of them reopening the database themselves.
 */
public class OperationDB {

    final private static String TAG = "OperationDB";
    private final static String message = null;
    /**
     * Assigned at the start of nearly every method and read right after. Because it is static and
     * shared, a nested call reassigns it before the outer method continues; the count checks
     * inside the bulk imports are an example.
     */
    static SQLiteDatabase db;

    /**
     * Values stored in the platform column of upgrade_version_info. The Android-only queries below
     * embed PLATFORM_ANDROID as a quoted literal, while the queries that take a platform argument
     * bind it as a parameter.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_IOS = "ios";

    /**
     * Closes only if a handle was stored and is still open, so calling it before any query, or
     * twice in a row, does nothing. Later queries still work because they fetch a handle from
     * DBHelper again instead of relying on this field.
     */
    public static void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Deletes the row whose id equals indexId. The int is concatenated into the statement text, so
     * only digits and a sign can appear there, and execSQL reports no count of removed rows.
     */
    public static void deleteDietAndNutritionPrincipleDataById(final Context context, final int indexId) {
        db = DBHelper.getInstance(context).openDatabase();

        String sql = "delete from DietAndNutritionPrinciple where id=" + indexId;
        db.execSQL(sql);
    }

    /**
     * Replaces message on the row with the given id. Nothing happens when no row has that id, and
     * the caller gets no affected-row count back.
     */
    public static void updateDietAndNutritionPrincipleDataById(final Context context, final int indexId, final String mes) {
        db = DBHelper.getInstance(context).openDatabase();

        // The message text goes in as a bind argument, so quotes or other characters in mes need
        // no escaping, while the numeric id is concatenated.
        String sql = "update DietAndNutritionPrinciple set message = ?  where id = " + indexId;

        db.execSQL(sql, new Object[]{mes});
    }

    /**
     * 根据开始时间和结束时间查询全局时间轴数据
     *
     * @param context
     * @param roleId
     * @param startTime
     * @param endTime
     * @return
     */
    public static List<TimeLineEntity> queryTimeLineDataByStartTimeAndEndTime(Context context, long roleId, long startTime, long endTime) {
        // Returns the role's timeline rows inside the inclusive local_time window, newest first,
        // leaving out type 3 rows. The list is empty rather than null when nothing matches, and
        // role_id is not copied onto these entities, unlike queryTimeLineData.
        db = DBHelper.getInstance(context).openDatabase();

        // Both bounds are inclusive: with startTime 1000 and endTime 2000, rows at 1000 and at
        // 2000 are returned and a row at 2001 is not.
        String sql = "SELECT * FROM TimeLineIndex WHERE role_id=" + roleId + " AND type != 3 AND local_time >= " + startTime + " AND local_time <= " + endTime
                + " ORDER BY local_time DESC";

        Cursor cursor = db.rawQuery(sql, null);

        List<TimeLineEntity> list = new ArrayList<>();
        while (cursor.moveToNext()) {

            TimeLineEntity entity = new TimeLineEntity();
            // Columns are looked up by name in the SELECT * result, so the reads do not depend on
            // the table's column order. A column missing from the table gives index -1, and the
            // getter then throws.
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // initDynData runs only after every column, including content, has been set, so
            // whatever it derives from the entity sees the complete row.
            entity.initDynData();

            list.add(entity);
        }
        cursor.close();
        return list;
    }

    /**
     * Pages backwards through a role's timeline: rows strictly older than lastTime, newest first,
     * at most limit of them. Passing the oldest local_time of the previous page as lastTime
     * fetches the next page. A row with exactly that local_time is not returned because the
     * comparison is strict.
     */
    public static ArrayList<TimeLineEntity> queryTimeLineData(Context context, long roleId, long lastTime, int limit) {
        db = DBHelper.getInstance(context).openDatabase();
        // limit is concatenated as an int. In SQLite a negative LIMIT means no limit, and LIMIT 0
        // returns nothing.
        String sql = "SELECT * FROM TimeLineIndex WHERE role_id=" + roleId + " AND local_time < " + lastTime + " ORDER BY local_time DESC limit " + limit;
        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
        while (cursor.moveToNext()) {

            TimeLineEntity entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            // role_id comes from the argument rather than the column; the WHERE clause guarantees
            // the two are equal.
            entity.setRole_id(roleId);
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.initDynData();

            list.add(entity);
        }
        cursor.close();
        return list;
    }

    //查询type为0的数据
    public static TimeLineEntity queryTimeLineDataByType(Context context, long roleId, long startTime) {
        // Finds the newest type 0 row of the role at or before startTime, or null when there is
        // none.
        TimeLineEntity entity = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM TimeLineIndex WHERE role_id=" + roleId + " AND type = 0 AND local_time <= " + startTime
                + " ORDER BY local_time DESC limit 1";

        Cursor cursor = db.rawQuery(sql, null);
        // With LIMIT 1 this loop runs at most once; an empty cursor leaves entity null.
        while (cursor.moveToNext()) {

            entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();
        }
        cursor.close();
        return entity;
    }

    //没有根据lastId排序查询localID的数据
    public static TimeLineEntity queryTimeLineDataByIDAndType(Context context, long roleId, long id, int type) {
        // Looks up the row matching role, local_id and type, or returns null when there is none.
        // If several rows match, LIMIT 1 without ORDER BY returns whichever one SQLite yields
        // first.
        TimeLineEntity entity = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM TimeLineIndex where role_id=" + roleId + " AND local_id = " + id + " AND type = " + type + " LIMIT 1";

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {

            entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();
        }
        cursor.close();
        return entity;
    }

    //查询具体type的数据
    public static TimeLineEntity queryTimeLineDataByType(Context context, long roleId, int type) {
        // Returns one row for the role and type, or null. There is no LIMIT or ORDER BY, so when
        // several rows match, the loop overwrites entity each time and the last row the cursor
        // yields is returned.
        TimeLineEntity entity = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type;

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {

            entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();
        }
        cursor.close();
        return entity;
    }

    public static TimeLineEntity queryTimeLineDataById(Context context, long id) {
        // Looks up by the primary id column, so at most one row can match; returns null when none
        // does.
        TimeLineEntity entity = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM TimeLineIndex where id = " + id;

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {

            entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();
        }
        cursor.close();
        return entity;
    }

    /**
     * Returns every row of the role with the given type, in the order SQLite yields them, as a new
     * list that is empty when nothing matches. deleteTimeLineByMacAndType and the tips import scan
     * this list by parsed content.
     */
    public static ArrayList<TimeLineEntity> queryTimeLineByType(Context context, long roleId, int type) {
        db = DBHelper.getInstance(context).openDatabase();

        String sql = "SELECT * FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type;

        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
        while (cursor.moveToNext()) {

            TimeLineEntity entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();

            list.add(entity);
        }
        cursor.close();

        return list;
    }

    /**
     * Same as queryTimeLineByType with an extra exact match on the date column, so only rows with
     * one date value are returned.
     */
    public static ArrayList<TimeLineEntity> queryTimeLineByTypeAndDate(Context context, long roleId, int type, long date) {
        db = DBHelper.getInstance(context).openDatabase();

        String sql;

        sql = "SELECT * FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type + " AND date=" + date;


        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
        while (cursor.moveToNext()) {

            TimeLineEntity entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();

            list.add(entity);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns rows of the given type across all roles, with role_id read from each row.
     */
    public static ArrayList<TimeLineEntity> queryTimeLineByType(Context context, int type) {
        db = DBHelper.getInstance(context).openDatabase();

        String sql;

        sql = "SELECT * FROM TimeLineIndex where type = " + type;


        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
        while (cursor.moveToNext()) {

            TimeLineEntity entity = new TimeLineEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
            entity.setLocal_id(cursor.getLong(cursor.getColumnIndex("local_id")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            entity.setLocal_time(cursor.getLong(cursor.getColumnIndex("local_time")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
            entity.initDynData();

            list.add(entity);
        }
        cursor.close();

        return list;
    }

    /**
     * Counts the role's rows of one type. count(*) always produces exactly one result row, so the
     * loop reads it once, and 0 comes back when nothing matches.
     */
    public static int queryTimeLineCountByRoleIdAndType(Context context, long roleId, int type) {
        db = DBHelper.getInstance(context).openDatabase();

        String sql;

        sql = "SELECT count(*) as count FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type;


        Cursor cursor = db.rawQuery(sql, null);

        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    /**
     * Counts rows matching role, type and exact local_time; the bulk import methods call it as
     * their duplicate check before inserting. It returns 0 when the handle is not open, which the
     * importers treat as not present.
     */
    public static int queryTimeLineCountByRoleIdAndTypeAndTime(Context context, long roleId, int type, long time) {
        db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        String sql;

        sql = "SELECT count(*) as count FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type + " AND local_time = " + time;

        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        // count(*) yields one row, so the size guard passes and the loop reads that single value.
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        }

        cursor.close();

        return count;
    }

    /**
     * Returns the distinct date values of the role below startDate, newest first, at most limit of
     * them. For stored dates 5, 7, 7 and 9 with startDate 9 and limit 2 the result is [7, 5]:
     * GROUP BY merges the two 7s and the strict comparison excludes 9.
     */
    public static ArrayList<Integer> queryTimeLineDates(Context context, long roleId, int startDate, int limit) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT date FROM TimeLineIndex where role_id=" + roleId + " AND date <" + startDate + " GROUP BY date ORDER BY date DESC LIMIT " + limit;
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Integer> list = new ArrayList<Integer>();
        while (cursor.moveToNext()) {
            int date = cursor.getInt(cursor.getColumnIndex("date"));
            list.add(date);
        }
        cursor.close();
        return list;
    }

    /**
     * Same filter as the limited overload but with no limit and in ascending order, so dates 5, 7
     * and 9 with startDate 9 give [5, 7].
     */
    public static ArrayList<Integer> queryTimeLineDates(Context context, long roleId, int startDate) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT date FROM TimeLineIndex where role_id=" + roleId + " AND date <" + startDate + " GROUP BY date ORDER BY date ";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Integer> list = new ArrayList<Integer>();
        while (cursor.moveToNext()) {
            int date = cursor.getInt(cursor.getColumnIndex("date"));
            list.add(date);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the smallest date value stored for the role, because the sort is ascending with
     * LIMIT 1. It returns 0 when the role has no rows and reads position 0, the only selected
     * column.
     */
    public static long queryTimeLineLast(Context context, long roleId) {

        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT date FROM TimeLineIndex where role_id=" + roleId + " ORDER BY date asc limit 1";
        long last_date = 0l;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            last_date = cursor.getLong(0);
        }
        cursor.close();
        return last_date;
    }

    //查询指定type且最后一条的localtime
    public static long queryTimeLineLastByType(Context context, long roleId, int type) {

        // Returns the largest local_time among the role's rows of one type, or 0 when there are
        // none.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT local_time FROM TimeLineIndex where role_id=" + roleId + " AND type = " + type + " ORDER BY local_time DESC limit 1";
        long last_time = 0l;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor != null && cursor.moveToNext()) {
            last_time = cursor.getLong(0);
        }
        cursor.close();
        return last_time;
    }


    /**
     * Inserts one row and returns the new row id. It returns 0 without writing when context is
     * null or the handle is not open, and SQLiteDatabase.insert returns -1 when the insert fails.
     * A null content is stored as an empty string.
     */
    public static long insertTimeLineIndexDB(Context context, TimeLineEntity entity) {

        if (context == null)
            return 0;
        db = DBHelper.getInstance(context).openDatabase();

        if (!db.isOpen()) {
            return 0;
        }
        ContentValues values = new ContentValues();

        values.put("role_id", entity.getRole_id());
        values.put("local_id", entity.getLocal_id());
        values.put("type", entity.getType());
        values.put("local_time", entity.getLocal_time());
        values.put("date", entity.getDate());
        values.put("content", entity.getContent() == null ? "" : entity.getContent());

        long rowId = db.insert("TimeLineIndex", null, values);

        return rowId;
    }

    /**
     * Updates every row matching the entity's role_id, local_id and type and returns how many rows
     * changed, 0 when none matched. Unlike insertTimeLineIndexDB, a null content is written as
     * null.
     */
    public static int updateTimeLineIndex(Context context, TimeLineEntity entity) {
        db = DBHelper.getInstance(context).openDatabase();
        ElneriaLog.d(TAG, entity.toString());
        ContentValues values = new ContentValues();
        values.put("role_id", entity.getRole_id());
        values.put("local_id", entity.getLocal_id());
        values.put("type", entity.getType());
        values.put("local_time", entity.getLocal_time());
        values.put("date", entity.getDate());
        values.put("content", entity.getContent());
        int cursor = db.update("TimeLineIndex", values, "role_id = ? and local_id = ? and type = ?", new String[]{
                entity.getRole_id() + "", entity.getLocal_id() + "", entity.getType() + ""});

        queryTimeLineDataByType(context, entity.getRole_id(), entity.getType());

        return cursor;
    }

    /**
     * Writes every column of the entity onto the row with primary key id; the entity's own id is
     * not consulted, so the caller chooses the target row. The tips import calls this to update an
     * existing tip in place.
     */
    public static void updateTimeLineIndex(Context context, long id, TimeLineEntity entity) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("role_id", entity.getRole_id());
        values.put("local_id", entity.getLocal_id());
        values.put("type", entity.getType());
        values.put("local_time", entity.getLocal_time());
        values.put("date", entity.getDate());
        values.put("content", entity.getContent());
        db.update("TimeLineIndex", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Acts only on type 64 entities and otherwise returns without touching the database. The match
     * is by role, date and type rather than by id, so every type 64 row of that role on that date
     * receives the same values.
     */
    public static void updateBabyTimeLineIndex(Context context, TimeLineEntity entity) {
        if (entity.getType() == 64) {
            db = DBHelper.getInstance(context).openDatabase();
            ContentValues values = new ContentValues();
            values.put("role_id", entity.getRole_id());
            values.put("local_id", entity.getLocal_id());
            values.put("type", entity.getType());
            values.put("local_time", entity.getLocal_time());
            values.put("date", entity.getDate());
            values.put("content", entity.getContent());
            db.update("TimeLineIndex", values, "role_id = ? and date = ? and type = ?",
                    new String[]{String.valueOf(entity.getRole_id()), String.valueOf(entity.getDate()),
                            String.valueOf(64)});
        }
    }

    //更新时间轴索引中扩展字段的部分内容
    public static void updateTimeLineIndexContent(Context context, long oldLocalId, String content, long roleId) {
        // Replaces content on every row of the role whose local_id equals oldLocalId, whatever its
        // type, and leaves all other columns unchanged.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }


        db.update("TimeLineIndex", values, "local_id = ? and role_id = ?", new String[]{oldLocalId + "", roleId + ""});
    }

    /**
     * Reassigns content, type and local_id on the row whose primary id is lastId. One row can thus
     * become a different kind of timeline entry without changing its id, time or date.
     */
    public static void updateTimeLineIndexContentAndType(Context context, long lastId, String content, int type, long localId) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("content", content);
            values.put("type", type);
            values.put("local_id", localId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("TimeLineIndex", values, "id = ?", new String[]{lastId + ""});
    }

    /**
     * Replaces only content on the row with primary id lastId.
     */
    public static void updateTimeLineIndexContent(Context context, long lastId, String content) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.update("TimeLineIndex", values, "id = ?", new String[]{lastId + ""});
    }

    /**
     * Deletes rows with this local_id and type across all roles and returns the number removed.
     * The result is 0 when the handle is closed or nothing matched.
     */
    public static int deleteTimeLineIndexDataByLocalIdAndType(Context context, long localId, int type) {
        int result = 0;
        db = DBHelper.getInstance(context).openDatabase();
        if (db.isOpen()) {
            result = db.delete("TimeLineIndex", "local_id = ? and type = ?",
                    new String[]{localId + "", type + ""});
        }
        return result;
    }

    /**
     * The argument is matched against the primary id column, so at most one row is removed and the
     * return is 1 or 0.
     */
    public static int deleteTimeLineIndexDataByLocalId(Context context, long id) {
        db = DBHelper.getInstance(context).openDatabase();
        ElneriaLog.i("lite","#delete from timeline where id = "+id);
        return db.delete("TimeLineIndex", "id = ?",
                new String[]{id + ""});
    }

    /**
     * Matches the serverID column together with type, across all roles, and returns the number of
     * rows removed.
     */
    public static int deleteTimeLineIndexDataBySeverId(Context context, long severId, int type) {
        db = DBHelper.getInstance(context).openDatabase();
        return db.delete("TimeLineIndex", "serverID = ? and type = ?",
                new String[]{severId + "", type + ""});
    }

    /**
     * Returns -1 without deleting when the role has no rows of this type at all. Otherwise it
     * deletes the row whose primary id equals localId and returns 1 or 0, so 0 means rows of the
     * type exist but none has that id.
     */
    public static int deleteTimeLineIndexDataByLocalIdAndType(Context context, long roleId, long localId, int type) {
        db = DBHelper.getInstance(context).openDatabase();
        int result = getTimeLineCountByType(context, roleId, type);

        if (result > 0) {
            return db.delete("TimeLineIndex", "id = ? and type = ? And role_id=?",
                    new String[]{localId + "", type + "", roleId + ""});
        } else {
            return -1;
        }
    }

    /**
     * Removes every row of the role with this type and returns how many were removed. -1 means
     * there were none before the call, which lets callers tell nothing-to-delete apart from a
     * delete that ran.
     */
    public static int deleteTimeLineIndexDataByRoleIdAndType(Context context, int type, long roleId) {
        db = DBHelper.getInstance(context).openDatabase();
        int result = getTimeLineCountByType(context, roleId, type);

        if (result > 0) {
            return db.delete("TimeLineIndex", "type = ? And role_id=?",
                    new String[]{type + "", roleId + ""});
        } else {
            return -1;
        }
    }

    /**
     * Counts the role's rows of one type, reading the count by position; returns 0 when there are
     * none.
     */
    public static int getTimeLineCountByType(Context context, long roleId, int type) {
        db = DBHelper.getInstance(context).openDatabase();
        int count = 0;
        String sql = "select count (*) From TimeLineIndex Where role_id =" + roleId + " And type=" + type;
        Cursor cursor = null;

        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    //获取指定type的最后一条数据的local_time
    public static long getTimeLineTypeLastDate27(Context context, long roleId, int type) {
        // Returns the newest local_time among the role's rows of one type, found by descending
        // sort with LIMIT 1, or 0 when there are none.
        db = DBHelper.getInstance(context).openDatabase();
        long lastTime = 0l;
        String sql = "select local_time From TimeLineIndex Where role_id =" + roleId + " And type=" + type + " order by local_time desc limit 1";
        Cursor cursor = null;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            lastTime = cursor.getLong(0);
        }
        cursor.close();
        return lastTime;
    }

    //根据type和role删除时间轴索引
    public static int deleteTimeLineByRoleIdAndType(Context context, long roleId, int type) {
        // Deletes every row of the role with this type and returns the count, 0 when there were
        // none.
        db = DBHelper.getInstance(context).openDatabase();
        return db.delete("TimeLineIndex", "role_id = ? and type = ?",
                new String[]{roleId + "", type + ""});
    }

    //根据role和localId删除时间轴索引
    public static int deleteTimeLineByRoleIdAndLocalID(Context context, long roleId, long localId) {
        // Deletes every row of the role with this local_id, of any type, and returns the count.
        db = DBHelper.getInstance(context).openDatabase();
        return db.delete("TimeLineIndex", "role_id = ? and local_id = ?",
                new String[]{roleId + "", localId + ""});
    }

    //根据role、type和localId删除时间轴索引
    public static void deleteTimeLineByRoleIdAndType(Context context, long roleId, long type, int localId) {
        // This overload takes three keys; for role 5, type 2 and localId 12 it removes rows
        // matching all three and reports no count. An int passed for type widens to long, so a
        // call with (roleId, int, int) resolves to this version.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from TimeLineIndex where role_id = " + roleId + " AND type = " + type + " and local_id = " + localId;

        ElneriaLog.i("lite","#"+sql);

        db.execSQL(sql);
    }

    //根据role、type和date删除时间轴索引
    public static void deleteTimeLineByRoleIdAndTypeAndDate(Context context, long roleId, long type, long date) {
        // Deletes the role's rows of one type on one date value without returning a count.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from TimeLineIndex where role_id = " + roleId + " AND type = " + type + " and date = " + date;
        db.execSQL(sql);
    }


    public static int deleteTimeLineByRoleIdAndTime(Context context, long localtime, int type) {
        // Matches type and exact local_time across all roles and returns the number of rows
        // removed.
        db = DBHelper.getInstance(context).openDatabase();
        return db.delete("TimeLineIndex", "type = ? and local_time = ?", new String[]{type + "", localtime + ""});
    }

    public static int deleteTimeLineByRoleIdAndTimeAndType(Context context, long roleId, long localtime, int type) {
        // Same as the previous method, with role_id added to the match.
        db = DBHelper.getInstance(context).openDatabase();
        return db.delete("TimeLineIndex", "role_id = ? and local_time = ? and type = ?", new String[]{roleId + "", localtime + "", type + ""});
    }

    //根据mac和type删除时间轴
    public static TimeLineEntity deleteTimeLineByMacAndType(Context context, long roleId, String mac, int type) {
        // Scans the role's rows of one type, parses each with initDynData and stops at the first
        // whose mac equals the argument; TextUtils.equals treats two nulls as equal. Only that row
        // is deleted, by primary id, and then returned. A null result means nothing matched and
        // nothing was deleted.
        TimeLineEntity entity = null;
        ArrayList<TimeLineEntity> shapeTimeLineList = queryTimeLineByType(context, roleId, type);
        if (shapeTimeLineList != null && shapeTimeLineList.size() > 0) {
            for (TimeLineEntity timeLineEntity : shapeTimeLineList) {
                timeLineEntity.initDynData();
                if (TextUtils.equals(timeLineEntity.getMac(), mac)) {
                    entity = timeLineEntity;
                    break;
                }
            }
        }
        if (entity != null) {
            // The handle is fetched again here because queryTimeLineByType stored its own; it is
            // only needed when a match was found.
            db = DBHelper.getInstance(context).openDatabase();
            db.delete("TimeLineIndex", "id = ?", new String[]{String.valueOf(entity.getId())});
        }
        return entity;
    }

    //feedback message
    public static long insertFBMesDB(Context context, FeedBackItem entity) {
        // Stores one feedback item, with fromWhere going to messageType and server_time to
        // backMessageTime. Returns the new row id, or -1 from insert on failure.
        db = DBHelper.getInstance(context).openDatabase();
        Log.d(TAG, "insertFBMesDB");
        long cursor = 0;
        ContentValues values = new ContentValues();
        values.put("message", entity.mes);
        values.put("time", entity.time);
        values.put("userID", entity.userID);
        values.put("serverID", entity.serverID);
        values.put("messageType", entity.fromWhere);
        values.put("backMessageTime", entity.server_time);
        cursor = db.insert("FeedbackMessage", null, values);

        return cursor;
    }

    /**
     * True when at least one stored row has the same userID, message text and time. The message is
     * bound as an argument; String.valueOf turns a null mes into the text null, which matches only
     * a message stored with that text.
     */
    public static boolean hasFeedBackItem(Context context, FeedBackItem entity) {

        boolean result = false;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select  * from FeedbackMessage where userID= " + entity.userID + " And message=? And time = " + entity.time;

        Log.d(TAG, sql);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(entity.mes)});
        while (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;

    }

    /**
     * Returns a user's feedback items ordered by time ascending, or an empty list when there are
     * none. The first five columns are read by position, assuming the table order id, message,
     * time, serverID, userID; messageType is read by name and backMessageTime is not read.
     */
    public static ArrayList<FeedBackItem> selectAll(Context context, long userID) {
        db = DBHelper.getInstance(context).openDatabase();
        System.out.println("selectAll =" + db);
        String sql = "select  * from FeedbackMessage where userID= " + userID + " order by time asc";
        ArrayList<FeedBackItem> array = new ArrayList<FeedBackItem>();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                FeedBackItem entity = new FeedBackItem();
                entity.id = cursor.getInt(0);
                entity.mes = cursor.getString(1);
                entity.time = cursor.getLong(2);
                entity.serverID = cursor.getInt(3);
                entity.userID = cursor.getInt(4);
                entity.fromWhere = cursor.getInt(cursor.getColumnIndex("messageType"));

                array.add(entity);
            }
        }
        cursor.close();

        return array;
    }

    //获取最后一条返回的Feedback时间
    public static long getLastFeedBackSyncTime(Context context, long userID) {
        // Returns the newest backMessageTime stored for the user, or 0 when the user has no
        // feedback rows.
        db = DBHelper.getInstance(context).openDatabase();
        System.out.println("selectAll =" + db);
        String sql = "SELECT backMessageTime from FeedbackMessage WHERE userID=" + userID + " ORDER BY backMessageTime desc LIMIT 1";
        long LastTime = 0;
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            LastTime = cursor.getLong(cursor.getColumnIndex("backMessageTime"));
        }
        cursor.close();

        return LastTime;
    }

    /**
     * Writes serverID onto the row matching user, message text and local id, and returns the
     * number of rows changed, 0 when none matched. entity.mes goes straight into whereArgs, and
     * Android rejects a null bind value there.
     */
    public static int updateFeedback(Context context, FeedBackItem entity) {

        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("serverID", entity.serverID);

        return db.update("FeedbackMessage", values, "userID = ? and message = ? and id = ?;",
                new String[]{entity.userID + "", entity.mes, entity.id + ""});
    }

    //各降脂日期以及对应达标日期的获取
    public static ArrayList<Long> getReachFagIndexArray(Context context, long roleID) {
        // Builds day counts for each fat goal the role reached. role_infos rows are grouped per
        // local calendar day of their time. Each group's goal_fat defines a window from the
        // previous group's time (0 for the first) to its own time, and getbetweenTimeStapReachFat
        // finds the first BodyIndex reading in that window at or below the goal.
        db = DBHelper.getInstance(context).openDatabase();

        // time is in milliseconds, so it is divided by 1000 before date(..., 'unixepoch',
        // 'localtime') turns it into a local calendar day. Which row of a day supplies the bare
        // goal_fat and time columns is left to SQLite's handling of non-aggregated columns under
        // GROUP BY.
        String sql = "SELECT goal_fat,time  FROM ( SELECT * FROM role_infos WHERE role_id=" + roleID + " ORDER BY time asc ) newtable GROUP BY date(time/1000, 'unixepoch', 'localtime')";

        Cursor cursor = db.rawQuery(sql, null);

        // One slot per grouped row; the loop writes every slot, with -1 where no reading reached
        // the goal.
        long[] reachFatAtTime = new long[cursor.getCount()];

        if (cursor.getCount() > 0) {

            int index = 0;
            long startStamp = 0;
            while (cursor.moveToNext()) {
                // Holds the first selected column, goal_fat, which is passed on as the fat
                // threshold.
                float goal_weight = cursor.getFloat(0);
                long endStamp = cursor.getLong(1);
                // Example: rows with goal 20 at time 100 and goal 18 at time 500 search [0, 100]
                // against 20, then [100, 500] against 18. BETWEEN is inclusive, so a reading
                // exactly at 100 can count in both windows.
                reachFatAtTime[index++] = getbetweenTimeStapReachFat(context, roleID, goal_weight, startStamp, endStamp);
                startStamp = endStamp;
            }
        }

        ArrayList<Long> arrayList = new ArrayList<Long>();
        for (int i = 0; i < reachFatAtTime.length; i++) {
            // Non-positive entries, including the -1 of windows with no qualifying reading, are
            // dropped, so the list can be shorter than the number of goal days, or empty.
            if (reachFatAtTime[i] > 0) {
                // Each reach time is passed as the older stamp, and the end of the current week
                // from DateUtils.getWeekEndStamp(now) as the newer one, to get a day count.
                arrayList.add(DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(DateUtils.getWeekEndStamp(System.currentTimeMillis()), reachFatAtTime[i]));
            }
        }

        ElneriaLog.i(TAG, Arrays.toString(arrayList.toArray()));
        cursor.close();
        return arrayList;
    }

    //各降重日期以及对应达标日期的获取
    public static ArrayList<Long> getReachWeightIndexArray(Context context, long roleID) {
        // Weight counterpart of getReachFagIndexArray. Only role_infos rows with a positive
        // change_goal_weight_time take part, grouped per local day of that time. Each goal_weight
        // is checked by getbetweenTimeStapReach over the window from the previous change time (0
        // for the first) to its own.
        db = DBHelper.getInstance(context).openDatabase();

        String sql = "SELECT goal_weight,change_goal_weight_time from ( SELECT * FROM role_infos WHERE change_goal_weight_time>0 AND role_id=" + roleID + "  ORDER BY change_goal_weight_time ASC ) new_table GROUP BY date(change_goal_weight_time/1000, 'unixepoch', 'localtime')";

        Cursor cursor = db.rawQuery(sql, null);

        long[] reachWeightAtTime = new long[cursor.getCount()];

        if (cursor.getCount() > 0) {
            int index = 0;
            long startStamp = 0;

            while (cursor.moveToNext()){
                float goal_weight = cursor.getFloat(0);
                long endStamp = cursor.getLong(1);

                // Example: goal changes to 70 at time 300 and to 65 at time 900 search [0, 300]
                // for a weight at or below 70 and [300, 900] for one at or below 65. A window
                // without such a reading yields -1 and is dropped below.
                reachWeightAtTime[index++] = getbetweenTimeStapReach(context, roleID, goal_weight, startStamp, endStamp);
                startStamp = endStamp;
            }
        }

        ArrayList<Long> arrayList = new ArrayList<Long>();
        for (int i = 0; i < reachWeightAtTime.length; i++) {
            if (reachWeightAtTime[i] > 0) {
                arrayList.add(DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(DateUtils.getWeekEndStamp(System.currentTimeMillis()), reachWeightAtTime[i]));
            }
        }

        ElneriaLog.i(TAG, Arrays.toString(arrayList.toArray()));
        cursor.close();
        return arrayList;
    }

    //查询由背景初始体重降重至目标体重时，在达到降重日期这段时间到底哪天达标了
    public static long getbetweenTimeStapReach(Context context, long roleID, float goal_weight, long startTimeStamp, long endTimeStamp) {
        // Returns the local_time of the earliest BodyIndex row of the role in the inclusive window
        // whose weight is at or below goal_weight, or -1 when none qualifies. The float goal is
        // concatenated in Java's float format, so 65.5f appears as 65.5 in the statement.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT local_time FROM BodyIndex WHERE role_id=" + roleID + " AND weight<=" + goal_weight + " AND local_time BETWEEN " + startTimeStamp + " AND " + endTimeStamp + " ORDER BY local_time ASC limit 1";

        ElneriaLog.i(TAG, sql);

        Cursor cursor = db.rawQuery(sql, null);

        long reachTimeStamp = -1;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                reachTimeStamp = cursor.getLong(0);
            }
        }

        cursor.close();

        return reachTimeStamp;
    }

    //查询由背景初始体脂降脂至目标体脂时，在达到降脂日期这段时间到底哪天达标了
    public static long getbetweenTimeStapReachFat(Context context, long roleID, float goal_fat, long startTimeStamp, long endTimeStamp) {
        // Same search as getbetweenTimeStapReach, but it compares body_fat with the goal and also
        // logs the window as yyyy-MM-dd dates.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT local_time FROM BodyIndex WHERE role_id=" + roleID + " AND body_fat<=" + goal_fat + " AND local_time BETWEEN " + startTimeStamp + " AND " + endTimeStamp + " ORDER BY local_time ASC limit 1";

        ElneriaLog.i(TAG, sql);

        ElneriaLog.i(TAG, goal_fat + " " + DateUtils.changeTimeStampToFormatTime(startTimeStamp, "yyyy-MM-dd") + "~" + DateUtils.changeTimeStampToFormatTime(endTimeStamp, "yyyy-MM-dd"));

        Cursor cursor = db.rawQuery(sql, null);

        long reachTimeStamp = -1;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                reachTimeStamp = cursor.getLong(0);
            }
        }

        cursor.close();

        return reachTimeStamp;
    }

    //获得遍历时间轴那天角色的目标体重
    public static float getGoalWeightAtLocaltime(Context context, long roleID, long localTime) {
        db = DBHelper.getInstance(context).openDatabase();
        // change_goal_weight_time BETWEEN 0 and localTime, with descending order and limit 1, picks
        // the latest goal set on or before localTime. It returns 0 when no row qualifies.
        String sql = " SELECT goal_weight FROM role_infos WHERE role_id=" + roleID + "  And change_goal_weight_time BETWEEN 0 And " + localTime + " ORDER BY change_goal_weight_time DESC limit 1 ";

        ElneriaLog.i(TAG, sql);

        Cursor cursor = db.rawQuery(sql, null);
        float goal_weight = 0;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                goal_weight = cursor.getFloat(0);
            }
        }

        cursor.close();

        return goal_weight;
    }

    //获得遍历时间轴那天角色的目标体脂
    public static float getGoalFatAtLocaltime(Context context, long roleID, long localTime) {
        // The second element from DateUtils.getDayStartTimeAndEndTimeByTimestamp(localTime) bounds
        // the search, so a fat goal set earlier on the same day as localTime still counts. A row
        // stamped exactly at that bound is excluded because the comparison is strict.
        long dayEndTimeStamp = DateUtils.getDayStartTimeAndEndTimeByTimestamp(localTime)[1];

        db = DBHelper.getInstance(context).openDatabase();
        // The descending order with limit 1 returns the latest such row. It gives 0 when none
        // exists.
        String sql = " SELECT goal_fat FROM role_infos WHERE role_id=" + roleID + " And time<" + dayEndTimeStamp + " ORDER BY time DESC limit 1 ";

        ElneriaLog.i(TAG, sql);

        Cursor cursor = db.rawQuery(sql, null);
        float goal_fat = 0;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                goal_fat = cursor.getFloat(0);
            }
        }

        cursor.close();

        return goal_fat;
    }

    //查询满足阈值热量的一个水果或零食数据
    public static FruitAndSnackEntity queryoneDesiredCalFruitOrSnack(Context context, int desiredCalMin, int desiredCalMax, int type) {
        // Picks one random row from the fruit table when type is FruitAndSnackEntity.TYPE_FRUIT,
        // and from the snack table for any other type, with calories inside the inclusive range. A
        // new entity comes back even when no row fits, so an empty result shows up as an entity
        // with unset fields rather than null.
        FruitAndSnackEntity entity = new FruitAndSnackEntity();
        db = DBHelper.getInstance(context).openDatabase();
        String sql = null;
        if (type == FruitAndSnackEntity.TYPE_FRUIT) {
            // ORDER BY RANDOM() LIMIT 1 picks again on every call. With min 50 and max 80, rows at
            // exactly 50 or 80 calories are included.
            sql = "SELECT * from fruit_calories_infos where calories BETWEEN " + desiredCalMin + " AND " + desiredCalMax + " ORDER BY RANDOM() LIMIT 1";
        } else {
            sql = "SELECT * from snack_calories_infos where calories BETWEEN " + desiredCalMin + " AND " + desiredCalMax + " ORDER BY RANDOM() LIMIT 1";
        }

        Cursor cursor = db.rawQuery(sql, null);

        // The fruit table has name_fruit and cal_per_bite where the snack table has name_food, so
        // the columns read must follow the same type test that chose the table.
        if (cursor.moveToNext()) {
            entity.setID(cursor.getInt(cursor.getColumnIndex("id")));
            entity.setType(type);
            entity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
            entity.setCalPerHundredGram(cursor.getString(cursor.getColumnIndex("cal_per_hundredgram")));
            entity.setCalPerEachOne(cursor.getString(cursor.getColumnIndex("cal_per_eachone")));
            entity.setTypeDescrible(cursor.getString(cursor.getColumnIndex("type_describle")));
            if (type == FruitAndSnackEntity.TYPE_FRUIT) {
                entity.setName(cursor.getString(cursor.getColumnIndex("name_fruit")));
                entity.setCalPerBite(cursor.getString(cursor.getColumnIndex("cal_per_bite")));
            } else {
                entity.setName(cursor.getString(cursor.getColumnIndex("name_food")));
            }
        }

        cursor.close();
        return entity;
    }

    public static void updatShowWeghtByUser(Context context, UserEntity entity) {
        db = DBHelper.getInstance(context).openDatabase();

        // show_weight is concatenated as a bare value and user_id as a quoted literal, and every
        // Users row with that user_id is updated.
        String sql = "update Users set show_weight=" + entity.getShowWeight() + "  where user_id='" + entity.getUser_id() + "'";

        db.execSQL(sql);
    }

    /**************** 版本升级信息 - start *********************************************************/

    /**
     * 根据 user_id 和 version_code 和 platform 查询版本升级信息表中升级信息实体类
     *
     * @param context
     * @param userId  用户id
     * @return
     */
    public static UpgradeVersionInfo queryUpgradeVersionInfoByUserIdAndVersionAndPlatform(Context context, long userId, int versionCode,
                                                                                         String platform) {
        // Returns the record for user, version code and platform, or null when there is none. The
        // platform is bound, and String.valueOf turns a null platform into the text null.
        UpgradeVersionInfo info = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM upgrade_version_info where user_id=" + userId + " AND version_code = " + versionCode + " AND platform = ? LIMIT 1";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(platform)});
        while (cursor.moveToNext()) {
            info = getUpgradeVersionInfoFromCursor(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * 根据 user_id 和 platform 查询版本升级信息表中已上传服务器的最大的版本号
     *
     * @param context
     * @param userId  用户id
     * @param platform
     * @return
     */
    public static int queryUpgradeVersionInfoByUserIdAndPlatform(Context context, long userId, String platform) {
        // Returns the highest version_code for the user and platform among records flagged
        // is_update_to_server = 1, or 0 when none carries that flag.
        int versionCode = 0;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT version_code FROM upgrade_version_info where user_id=" + userId + " AND platform = ? AND is_update_to_server = 1 ORDER BY version_code DESC LIMIT 1";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(platform)});
        while (cursor.moveToNext()) {
            versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
        }
        cursor.close();
        return versionCode;
    }

    /**
     * 根据 user_id 和 version_code 查询版本升级信息表中升级信息实体类
     *
     * @param context
     * @param userId  用户id
     * @return
     */
    public static UpgradeVersionInfo queryUpgradeVersionInfoByUserIdAndCurrentVersionCode(
            Context context, long userId, int currentVersionCode) {
        // Returns the Android record for this user and version code whose is_update_to_server flag
        // is still 0. It returns null when no such record exists or the flag is already 1.
        UpgradeVersionInfo info = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM upgrade_version_info where user_id=" + userId + " AND platform = '" + OperationDB.PLATFORM_ANDROID + "' AND is_update_to_server = 0 AND version_code = "
                + currentVersionCode + " LIMIT 1";

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            info = getUpgradeVersionInfoFromCursor(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * 根据 userId 查询版本升级信息表中所有的升级信息实体类
     *
     * @param context
     * @param userId  用户id
     * @return
     */
    public static List<UpgradeVersionInfo> queryAllUpgradeVersionInfoByUserId(Context context, long userId) {
        // Returns every Android record of the user in the order SQLite yields them, as an empty
        // list rather than null when there are none.
        List<UpgradeVersionInfo> list = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM upgrade_version_info where user_id=" + userId + " AND platform = '" + OperationDB.PLATFORM_ANDROID + "'";

        Cursor cursor = db.rawQuery(sql, null);
        list = new ArrayList<UpgradeVersionInfo>();
        while (cursor.moveToNext()) {
            list.add(getUpgradeVersionInfoFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 根据 userId 查询版本升级信息表中第一个版本升级信息实体类
     *
     * @param context
     * @param userId  用户id
     * @return
     */
    public static UpgradeVersionInfo queryFirstUpgradeVersionInfoByUserId(Context context, long userId) {
        // Returns the Android record with the lowest app_version under SQLite's ordering of that
        // column, or null when the user has none.
        UpgradeVersionInfo info = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM upgrade_version_info where user_id=" + userId + " AND platform = '" + OperationDB.PLATFORM_ANDROID + "' ORDER BY app_version"
                + " ASC limit 1";

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            info = getUpgradeVersionInfoFromCursor(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * 插入版本升级信息
     *
     * @param context
     * @param info    版本升级信息实体类
     * @return id 成功插入后返回 id 值
     */
    public static long insertToUpgradeVersionInfo(Context context, UpgradeVersionInfo info) {
        // The boolean flag is stored as 1 or 0, which the integer tests in the queries above rely
        // on. Returns the new row id, or -1 from insert on failure.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUser_id());
        values.put("app_version", info.getApp_version());
        values.put("version_code", info.getVersion_code());
        values.put("platform", info.getPlatform());
        values.put("is_update_to_server", info.isIs_update_to_server() ? 1 : 0);
        values.put("upgrade_time_server", info.getUpgrade_time_server());
        long id = db.insert("upgrade_version_info", null, values);
        return id;
    }

    /**
     * 更新版本升级信息
     *
     * @param context
     * @param info    版本升级信息实体类
     * @return 受影响的行数
     */
    public static long updateUpgradeVersionInfo(Context context, UpgradeVersionInfo info) {
        // Overwrites all columns of the record identified by user, version code and platform and
        // returns the number of rows changed, widened to long. When no record exists nothing is
        // written and 0 comes back.
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUser_id());
        values.put("app_version", info.getApp_version());
        values.put("version_code", info.getVersion_code());
        values.put("platform", info.getPlatform());
        values.put("is_update_to_server", info.isIs_update_to_server() ? 1 : 0);
        values.put("upgrade_time_server", info.getUpgrade_time_server());
        long id = db.update("upgrade_version_info", values, "user_id = ? and version_code = ? and platform = ?",
                new String[]{info.getUser_id() + "", info.getVersion_code() + "", info.getPlatform()});
        return id;
    }

    /**
     * Maps the current row of a SELECT * cursor on upgrade_version_info. The cursor must already
     * be positioned on a row and is neither advanced nor closed here.
     */
    private static UpgradeVersionInfo getUpgradeVersionInfoFromCursor(Cursor cursor) {
        UpgradeVersionInfo info = new UpgradeVersionInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex("id")));
        info.setIs_update_to_server(cursor.getInt(cursor.getColumnIndex("is_update_to_server")));
        info.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        info.setUpgrade_time_server(cursor.getLong(cursor.getColumnIndex("upgrade_time_server")));
        info.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
        info.setVersion_code(cursor.getInt(cursor.getColumnIndex("version_code")));
        info.setApp_version(cursor.getString(cursor.getColumnIndex("app_version")));
        return info;
    }

    /**************** 版本升级信息 - end *********************************************************/

    /**
     * 查询角色按 claim_id 倒序的最新一条 WeightClaim 数据
     *
     * @return
     */
    public static DataClaimEntitiy queryWeightClaimIdLast(Context context, long roleId) {
        // Returns the role's WeightClaim row with the highest claim_id, or null. SQLite sorts NULL
        // below every value, so in descending order a row without a claim_id comes back only when
        // no row of the role has one.
        DataClaimEntitiy entitiy = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT * FROM WeightClaim where role_id = " + roleId + " ORDER BY claim_id DESC limit 1";
        Cursor cursor = null;
        try {
            // An exception while reading is printed and swallowed. The method then returns null or
            // the entity built before the failure, and the finally block closes the cursor in both
            // cases.
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    entitiy = new DataClaimEntitiy(context);
                    entitiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entitiy.setClaim_id(cursor.getInt(cursor.getColumnIndex("claim_id")) + "");
                    entitiy.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setRole(context, cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    entitiy.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    // Both state and type on the entity are filled from the state column.
                    entitiy.setType(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    entitiy.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    entitiy.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entitiy;
    }

    /**
     * 根据 roleId 和 claimId 和 state 查询 WeightClaim 中的 body_id
     *
     * @return
     */
    public static long queryWeightClaimBodyIdByRoleIdAndClaimIdAndState(Context context, long roleId, long claimId, int state) {
        // Returns body_id from the WeightClaim row matching role, claim_id and state, or 0 when
        // there is none. If several rows match, the last one read wins; state is compared as a
        // quoted literal.
        long bodyId = 0;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT body_id FROM WeightClaim where role_id=" + roleId + " AND claim_id = " + claimId + " AND state = '"
                + state + "'";

        Cursor cursor = db.rawQuery(sql, null);

        while (cursor != null && cursor.moveToNext()) {
            bodyId = cursor.getInt(cursor.getColumnIndex("body_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return bodyId;
    }

    //插入 WeightClaim 数据
    public static long insertWeightClaimDB(Context context, DataClaimEntitiy entity) {
        // Inserts a weight claim and returns its row id. 0 means the handle was closed and nothing
        // was attempted; -1 means insert itself failed.
        long id = 0;
        db = DBHelper.getInstance(context).openDatabase();

        if (db.isOpen()) {
            ContentValues values = new ContentValues();

            values.put("claim_id", entity.getClaim_id());
            values.put("sex", entity.getSex());
            values.put("role_id", entity.getRole_id());
            values.put("weight", entity.getWeight());
            values.put("electric_resistance", entity.getElectric_resistance());
            values.put("state", entity.getState());
            values.put("time", entity.getTime());
            values.put("user_id", entity.getUser_id());
            values.put("head_portrait_url", entity.getHead_portrait_url());
            values.put("is_first", entity.getIsFirst());
            values.put("device_name", entity.getDeviceName());
            values.put("body_id", entity.getBodyId());

            id = db.insert("WeightClaim", null, values);
        }
        return id;
    }

    //插入account与role relation信息
    public static void insertDataClaimRelationDB(Context context, DataClaimRelationEntity entity) {
        // Inserts one relation row. A closed handle makes it return silently, and the insert
        // result is not passed back.
        db = DBHelper.getInstance(context).openDatabase();

        if (!db.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();

        values.put("user_id", entity.getUser_id());
        values.put("role_id", entity.getRole_id());
        values.put("relation_id", entity.getRelation_id());
        values.put("state", entity.getState());
        values.put("sex", entity.getSex());
        values.put("head_portrait_url", entity.getHeadUrl());
        values.put("name", entity.getName());

        db.insert("DataClaimRelation", null, values);
    }

    //按 state 更新 WeightClaim 中的 is_first
    public static void updateWeightClaimIsFirstByState(Context context, int isFirst, int state) {

        // Sets is_first on every WeightClaim row with that state, across all roles and users.
        db = DBHelper.getInstance(context).openDatabase();

        String sql = "update WeightClaim set is_first=" + isFirst + "  where state='" + state + "'";

        db.execSQL(sql);
    }

    //更新 WeightClaim 中的 claim_id
    public static void updateWeightClaimClaimId(Context context, long userId, long roleId, long time, String claimId) {

        // claimId is bound while the numeric keys are concatenated. Rows are identified by user,
        // role and exact time, so every claim recorded at that time for the pair gets the new
        // claim id.
        db = DBHelper.getInstance(context).openDatabase();

        String sql = "update WeightClaim set claim_id=?  where user_id=" + userId + " AND role_id=" + roleId + " AND "
                + "time="
                + time;

        db.execSQL(sql, new Object[]{claimId});
    }

    //更新 WeightClaim 中的 body_id
    public static void updateWeightClaimBodyIdByClaimIdAndState(Context context, long roleId, long claimId, int state, long bodyId) {

        // Records the BodyIndex id on the claim rows matching role, claim_id and state, and
        // returns silently when the handle is closed.
        db = DBHelper.getInstance(context).openDatabase();

        if (!db.isOpen()) {
            return;
        }

        String sql = "update WeightClaim set body_id=" + bodyId + "  where role_id=" + roleId + " AND claim_id = " + claimId +
                " AND state = '" + state + "'";

        db.execSQL(sql);
    }

    /**
     * Returns the claim row matching local id, role, time and state. It returns null for a null
     * context, for no match, or after any exception, which is swallowed without logging.
     */
    public static DataClaimEntitiy selectDataClaimEntityByLocalId(Context context, long roleId, long LocalId, long time, int state) {
        if (context == null) {
            return null;
        }
        DataClaimEntitiy entitiy = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from WeightClaim where id=" + LocalId + " AND role_id = " + roleId + " AND time = " + time + " AND state = '" + state + "'" + " LIMIT 1";

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    entitiy = new DataClaimEntitiy(context);
                    entitiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entitiy.setClaim_id(cursor.getInt(cursor.getColumnIndex("claim_id")) + "");
                    entitiy.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setRole(context, cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    entitiy.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setType(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    entitiy.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    entitiy.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

                    //是否展示出提示点
                    if (cursor.getInt(cursor.getColumnIndex("is_first")) == 0) {
                        entitiy.setClaimShow(false);
                    } else {
                        entitiy.setClaimShow(false);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entitiy;
    }

    /**
     * 选择所有还没有上传的体重那天的时间轴出来
     *
     * @param context
     * @param userId
     * @return
     */
    public static ArrayList<DataClaimEntitiy> selectNotUploadDataClaimEntityByUserId(Context context, long userId) {
        // Lists the type 49 timeline entries of the user's roles whose linked WeightClaim row
        // still has no claim_id. The join ties each timeline row to its claim through local_id =
        // claim id, and each entity gets that timeline row's content. A null context gives an
        // empty list.
        if (context == null) {
            return new ArrayList<>();
        }
        ArrayList<DataClaimEntitiy> arrayList = new ArrayList<>();
        db = DBHelper.getInstance(context).openDatabase();

        // The role table links both WeightClaim and TimeLineIndex to the user through r.user_id; a
        // claim row appears once for every timeline row that points at it.
        String sql = "select t.content, c.id, c.claim_id, c.role_id, c.weight, c.state, c.time, c.device_name, c.electric_resistance, c.is_first from TimeLineIndex t, WeightClaim c, role r where t.role_id= r.id AND c.role_id=r.id AND t.role_id=c.role_id AND t.local_id=c.id AND r.user_id="
                + userId + " AND t.type=49 AND c.claim_id IS NULL";
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    DataClaimEntitiy entitiy = new DataClaimEntitiy(context);
                    entitiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entitiy.setClaim_id(cursor.getInt(cursor.getColumnIndex("claim_id")) + "");
                    entitiy.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setRole(context, cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    entitiy.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setType(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    entitiy.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    entitiy.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

                    //是否展示出提示点
                    if (cursor.getInt(cursor.getColumnIndex("is_first")) == 0) {
                        entitiy.setClaimShow(false);
                    } else {
                        entitiy.setClaimShow(false);
                    }

                    entitiy.setTimeLineContent(cursor.getString(cursor.getColumnIndex("content")));

                    arrayList.add(entitiy);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Same lookup as selectDataClaimEntityByLocalId: the row matching id, role, time and state.
     * Null comes back for a null context, no match or a swallowed exception.
     */
    public static DataClaimEntitiy selectDataClaimEntityBy(Context context, long roleId, long id, long time, int state) {
        if (context == null) {
            return null;
        }
        DataClaimEntitiy entitiy = null;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from WeightClaim where id=" + id + " AND role_id = " + roleId + " AND time = " + time + " AND state = '" + state + "'" + " LIMIT 1";

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    entitiy = new DataClaimEntitiy(context);
                    entitiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entitiy.setClaim_id(cursor.getInt(cursor.getColumnIndex("claim_id")) + "");
                    entitiy.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setRole(context, cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    entitiy.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setType(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    entitiy.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    entitiy.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

                    //是否展示出提示点
                    if (cursor.getInt(cursor.getColumnIndex("is_first")) == 0) {
                        entitiy.setClaimShow(false);
                    } else {
                        entitiy.setClaimShow(false);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entitiy;
    }



    //根据claimId和userid获取到所有的没有绑定的体脂计的相同user_id删掉
    public static void selectDataClaimUser_idAndDelete(Context context, long user_id, String claimId, long time, long roleid, int head_url) {
        // Returns at once for a null context. Otherwise it deletes through deleteWeightClaimByID
        // with the arguments in the order shown, then reads rows with this claimId and id equal to
        // head_url, and for each whose user_id equals user_id deletes again using that row's user
        // and role. Because head_url is an int, both calls resolve to the overload that matches on
        // id.
        if (context == null) {
            return;
        }
        deleteWeightClaimByID(context, claimId, time, roleid, head_url);
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select user_id,role_id from WeightClaim where claim_id = ? AND id=" + head_url;

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{claimId});
                while (cursor.moveToNext()) {
                    // user_id is read as an int and widened for the comparison with the long
                    // argument.
                    int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
                    int role_id1 = cursor.getInt(cursor.getColumnIndex("role_id"));
                    if (userid == user_id) {
                        deleteWeightClaimByID(context, claimId, userid, role_id1, head_url);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    //根据claimId和userid获取到所有的没有绑定的体脂计的相同user_id中的各项数据以及时间轴删掉
    public static void selectDataClaimUser_idAndIdAndDeleteTimeLine(Context context, long user_id, String claimId, int time, long roleid, int headUrl) {
        // With int time and int headUrl the first call resolves to the three-key void overload of
        // deleteTimeLineByRoleIdAndType, so time is matched against the timeline type and headUrl
        // against local_id. The loop then repeats that delete for every row with claimId whose
        // user_id equals user_id, using the row's role and id.
        if (context == null) {
            return;
        }
        deleteTimeLineByRoleIdAndType(context, roleid, time, headUrl);
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select user_id,id,role_id from WeightClaim where claim_id = ?";

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{claimId});
                while (cursor.moveToNext()) {
                    int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int role_id = cursor.getInt(cursor.getColumnIndex("role_id"));
                    if (userid == user_id) {
                        deleteTimeLineByRoleIdAndType(context, role_id, time, id);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    // 删除同一 claim 下其他角色对应的时间轴索引
    public static void selectDataClaimUser_idAndIdAndDeleteTimeLine1(Context context, long user_id, String claimId, int time, long roleid, int headUrl) {
        // Like the method above but without the first delete, and limited to the WeightClaim row
        // whose id is headUrl. That row's timeline entries go, with time as the type and the row
        // id as local_id, only when it belongs to user_id and to a role other than roleid.
        if (context == null) {
            return;
        }
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select user_id,id,role_id from WeightClaim where claim_id = ? AND id=" + headUrl;

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{claimId});
                while (cursor.moveToNext()) {
                    int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int role_id = cursor.getInt(cursor.getColumnIndex("role_id"));
                    if (userid == user_id) {
                        if (role_id != roleid) {
                            deleteTimeLineByRoleIdAndType(context, role_id, time, id);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    //根据localId和roleId取数据
    public static DataClaimEntitiy selectDataClaimByLocalId(Context context, long roleId, long id) {
        // Returns the claim row with this local id and role, or null for a null context, no match
        // or a swallowed exception. This variant also fills user_id and body_id, and sets
        // claimShow to true when is_first is 0 and to false otherwise.
        if (context == null) {
            return null;
        }
        DataClaimEntitiy entitiy = null;
        db = DBHelper.getInstance(context).openDatabase();
        // role_id is compared against a quoted literal here, unlike the unquoted comparisons in
        // the sibling lookups.
        String sql = "select * from WeightClaim where id=" + id + " AND role_id = '" + roleId + "'" + " LIMIT 1";

        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    entitiy = new DataClaimEntitiy(context);
                    entitiy.setClaim_id(cursor.getInt(cursor.getColumnIndex("claim_id")) + "");
                    entitiy.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setRole(context, cursor.getInt(cursor.getColumnIndex("role_id")));
                    entitiy.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    entitiy.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setType(cursor.getInt(cursor.getColumnIndex("state")));
                    entitiy.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    entitiy.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
                    entitiy.setElectric_resistance(cursor.getInt(cursor.getColumnIndex("electric_resistance")));

                    entitiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entitiy.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                    //是否展示出提示点
                    if (cursor.getInt(cursor.getColumnIndex("is_first")) == 0) {
                        entitiy.setClaimShow(true);
                    } else {
                        entitiy.setClaimShow(false);
                    }
                    entitiy.setBodyId(cursor.getInt(cursor.getColumnIndex("body_id")));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entitiy;
    }

    //根据claim_id、user_id、role_id和id删除
    public static void deleteWeightClaimByID(Context context, String claim_id, long user_id, long role_id, int id) {
        // Overload chosen when the last argument is an int: the row is identified by claim_id,
        // user, role and local id, and the claim id is bound as a parameter.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from WeightClaim where claim_id=? AND " +
                "user_id = " + user_id + " and role_id= " + role_id + " and id=" + id;

        ElneriaLog.i("lite","#"+sql);

        db.execSQL(sql, new Object[]{claim_id});
    }

    //根据claim_id、user_id、role_id和time删除
    public static void deleteWeightClaimByID(Context context, String claim_id, long user_id, long role_id, long time) {
        // Overload chosen when the last argument is a long: the same match with time in place of
        // id, so every claim row of that user and role at that exact time is removed.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from WeightClaim where claim_id=? AND " +
                "user_id = " + user_id + " and role_id= " + role_id + " and time= " + time;

        ElneriaLog.i("lite","#"+sql);

        db.execSQL(sql, new Object[]{claim_id});
    }


    /**
     * 获得WeightClaim中最新一条数据的time
     *
     * @param context
     * @return
     */
    public static long queryLastWeightClaimTime(Context context, long roleId) {
        // Returns the newest time among the role's WeightClaim rows, or 0 when there are none.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT time from WeightClaim WHERE role_id= " + roleId + " ORDER BY time desc LIMIT 1";
        long lastTime = 0;
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            lastTime = cursor.getLong(cursor.getColumnIndex("time"));
        }

        cursor.close();
        return lastTime;
    }

    /**
     * 根据 roleId、claimId 和 userId 删除 WeightClaim 数据
     *
     * @param context
     * @param claimId
     * @param roleId
     * @param userId
     */
    public static void deleteWeightClaimByRoleIdAndClaimId(Context context, String claimId, long roleId, long userId) {
        // Removes every WeightClaim row with this claim id for the given role and user.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from WeightClaim where claim_id=? AND role_id = "
                + roleId + " AND user_id = " + userId;
        db.execSQL(sql, new Object[]{claimId});
    }

    /**
     * 删除同一 claimId 和 userId 下其他角色的数据
     *
     * @param context
     * @param claimId
     * @param roleId
     * @param userId
     */
    public static void deleteWeightClaim(Context context, String claimId, long roleId, long userId) {
        // Removes the rows with this claim id and user that belong to any role other than roleId;
        // the given role's own rows stay.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from WeightClaim where claim_id=? AND user_id = "
                + userId + " AND role_id != " + roleId;
        db.execSQL(sql, new Object[]{claimId});
    }

    /**
     * 根据 roleId 和 userId 和 state 和 time 查询 claim_id 个数
     */
    public static int queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(Context context, long roleId, long userId, int state, long time) {
        // Counts WeightClaim rows matching role, user, state and exact time, returning 0 when the
        // handle is closed.
        db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        int count = 0;

        String sql = "SELECT count(*) as count FROM WeightClaim where role_id=" + roleId + " AND user_id = " + userId + " AND state = " + state + " AND time = " + time;

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 根据 roleId 和 relationId 查询 relation_id 个数
     */
    public static int queryDataClaimRelationCountByRoleIdAndRelationid(Context context, long roleId, long relationId) {
        // Counts relation rows for the role and relation id. The result is 0 for a null context or
        // a closed handle, and a read error is printed and leaves the count at 0.
        if (context == null) {
            return 0;
        }
        db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        int count = 0;

        String sql = "SELECT count(*) as count FROM DataClaimRelation where role_id=" + roleId + " AND relation_id = " + relationId;

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 根据 roleId 更新 state
     */
    public static void updateDataClaimRelationStateByRoleId(Context context, long roleId, int state) {
        // Sets state on every DataClaimRelation row of the role.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "update DataClaimRelation set state=" + state + "  where role_id='" + roleId + "'";

        db.execSQL(sql);
    }

    /**
     * 根据 roleId 和 state 查询 DataClaimRelation 列表
     *
     * @return
     */
    public static ArrayList<DataClaimRelationEntity> selectDataClaimRelationEntityByRoleIdAndState(Context context, long roleId, int state, int size) {
        // Returns up to size relation rows of the role with this state. The result is null only
        // for a null context and otherwise a list that may be empty; in SQLite LIMIT 0 returns
        // nothing and a negative size removes the limit.
        if (context == null) {
            return null;
        }
        ArrayList<DataClaimRelationEntity> arrayList = new ArrayList<DataClaimRelationEntity>();
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from DataClaimRelation where role_id=" + roleId + " AND state = '" + state + "'" + " LIMIT " + size;
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    DataClaimRelationEntity entity = new DataClaimRelationEntity();
                    entity.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                    entity.setRole_id(cursor.getInt(cursor.getColumnIndex("role_id")));
                    entity.setRelation_id(cursor.getInt(cursor.getColumnIndex("relation_id")));
                    entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                    entity.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_portrait_url")));
                    entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                    arrayList.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }


    //将jsonarray解析为List
    public static ArrayList<DataClaimRelationEntity> selectDataClaimRelationEntityByRoleIdAndState(Context context, JSONArray array, long userId, long roleId) {
        // Parses server JSON into relation entities without touching the database; context is only
        // checked for null. Each entity takes userId and roleId from the arguments, relation_id
        // from the item's role_id, and state 0. A non-numeric role_id or sex throws an uncaught
        // NumberFormatException, while a JSONException stops parsing and returns the items read so
        // far.
        if (context == null) {
            return null;
        }
        if (array == null) {
            return null;
        }
        ArrayList<DataClaimRelationEntity> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DataClaimRelationEntity entity = new DataClaimRelationEntity();
                entity.setUser_id(userId);
                entity.setRole_id(roleId);
                // Android's org.json getString coerces numbers to text, so both "12" and 12 in the
                // JSON parse to 12 here.
                entity.setRelation_id(Long.parseLong(jsonObject.getString("role_id")));
                entity.setSex(Integer.parseInt(jsonObject.getString("sex")));
                entity.setHeadUrl(jsonObject.getString("head_portrait_url"));
                entity.setName(jsonObject.getString("name"));
                entity.setState(0);
                arrayList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**************** 每日健康报告 - 开始 *********************************************************/

    /**
     * 根据查询条件批量添加或更新每日健康报告信息
     *
     * @param context
     * @param array   返回的健康报告信息 array{"userId":,"roleId":,"reportId":,"imgUrl":,"pageUrl":,"title":,"time":}
     */
    public static void bulkinsertHealthReportAfterDownloadFromServerNew(
            final Context context, final JSONArray array, ArrayList<TimeLineEntity> timeLineEntityArrayList) {

        // Imports health report entries as type 27 timeline rows, with local_id holding the
        // report's userId. Entries whose role already has a type 27 row at the same local_time are
        // skipped. Each inserted row's entity is appended to the caller's list, and array must be
        // non-null.
        db = DBHelper.getInstance(context).openDatabase();
        // On a uniqueness conflict, REPLACE INTO deletes the conflicting row before inserting;
        // which columns are unique is set by the table definition. The statement is compiled once
        // and rebound for each entry.
        final String ContentString = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";
        final SQLiteStatement sqLiteStatement = db.compileStatement(ContentString);

        if (db.isOpen()) {
            // All inserts of this call share one transaction. A JSONException, such as one from a
            // missing required key, skips setTransactionSuccessful, so endTransaction rolls back
            // every row this call inserted.
            db.beginTransaction();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Server times are in seconds and are converted to milliseconds, so 1500
                    // becomes 1500000; the yyyyMMdd date string is formatted from that millisecond
                    // value.
                    long localTime = jsonObject.getLong("time") * 1000;
                    String date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
                    long role_id = jsonObject.getLong("roleId");
                    long userId = jsonObject.getLong("userId");

                    // The duplicate test uses only role, type 27 and exact local_time, so a
                    // changed report arriving with the same time does not replace the stored one.
                    if (queryTimeLineCountByRoleIdAndTypeAndTime(context, role_id, 27, localTime) < 1) {

                        JSONObject timeLineJsonObject = new JSONObject();
                        timeLineJsonObject.put("reportId", jsonObject.getLong("reportId"));
                        timeLineJsonObject.put("newImgUrl", jsonObject.getString("imgUrl"));
                        timeLineJsonObject.put("pageUrl", jsonObject.getString("pageUrl"));
                        timeLineJsonObject.put("description", jsonObject.getString("title"));
                        // titleColor is optional; the other keys are read with getString or
                        // getLong, which throw JSONException when a key is missing.
                        if (jsonObject.has("titleColor")) {
                            timeLineJsonObject.put("titleColorNew", jsonObject.getString("titleColor"));
                        }

                        sqLiteStatement.bindLong(1, role_id);
                        sqLiteStatement.bindLong(2, userId);
                        sqLiteStatement.bindLong(3, 27);
                        sqLiteStatement.bindLong(4, localTime);
                        sqLiteStatement.bindString(5, date);
                        sqLiteStatement.bindString(6, timeLineJsonObject.toString());
                        // executeInsert returns the new row id, or -1 if no row was inserted; the
                        // value is stored on the entity as it is.
                        long id = sqLiteStatement.executeInsert();

                        TimeLineEntity entity = new TimeLineEntity();
                        entity.setContent(timeLineJsonObject.toString());
                        entity.setRole_id(role_id);
                        entity.setLocal_id(userId);
                        entity.setDate(date);
                        entity.setLocal_time(localTime);
                        entity.setType(27);
                        entity.setId(id);
                        entity.initDynData();
                        timeLineEntityArrayList.add(entity);
                    }
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据查询条件批量添加或更新 tips 信息
     *
     * @param context
     * @param array   返回的 tips 信息 array{"roleId":,"createTime":,"content":$content,"title":$title,"pushId":$pushId,"param":$param}
     */
    public static void bulkinsertTipsAfterDownloadFromServerNew(
            final Context context, final JSONArray array,
            ArrayList<TimeLineEntity> timeLineEntityArrayList) {
        // Imports tip entries into the timeline, and each tip's method decides its type and
        // content. Nothing runs when the application or main role is unavailable or array is null.
        // A tip whose type already has a matching row updates that row in place and notifies
        // DynamicDataChange; otherwise a new row is inserted and its entity appended to the
        // caller's list.
        ElneriaApplication app = AppUtil.getApp(context);
        if (app == null || app.getMainRole() == null) {
            return;
        }
        if (array == null) {
            return;
        }
        ElneriaLog.i("Operation", "bulkinsertTipsAfterDownloadFromServerNew array.toString(): " + array.toString());

        db = DBHelper.getInstance(context).openDatabase();
        final String ContentString = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";
        final SQLiteStatement sqLiteStatement = db.compileStatement(ContentString);

        if (db.isOpen()) {
            db.beginTransaction();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    //未绑定手机号且当前角色为主角色时才显示此 tip
                    if (!"no_bind_phone".equals(jsonObject.getString("method")) || (TextUtils.isEmpty(app.getCurrentUser().getPhone_no()) && app.getMainRole().getRole_id() == app.getCurrentRole().getRole_id())) {
                        long role_id = jsonObject.getLong("roleId");
                        long localTime = jsonObject.getLong("createTime") * 1000;
                        String date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
                        // param is required for every tip that passes the filter, even one whose
                        // method does not use it, because getJSONObject throws when it is missing.
                        JSONObject param = jsonObject.getJSONObject("param");
                        //time line content
                        JSONObject timeLineJsonObject = new JSONObject();
                        timeLineJsonObject.put("description", jsonObject.getString("content"));

                        //specialtips 中 28_isChecked_ 为 1 时跳过
                        if (TextUtils.equals(jsonObject.getString("method"), "no_more_auto_match")) {
                            // For no_more_auto_match, the per-role preference
                            // 28_isChecked_<roleId> in specialtips is unboxed and compared with 1;
                            // a value of 1 skips the tip before any type is assigned.
                            Object isChecked = SharedPreferenceUtils.getValue(context, "specialtips", "28_isChecked_" + role_id, Integer.class);
                            if (((Integer) isChecked) == 1)
                                continue;
                        }
                        int newType;
                        // Maps method names to types: remind_modify_role_height to 26 with the
                        // child roleId, no_bind_phone to 41 with a title, no_more_auto_match to 28
                        // with mac and page data, and custom_webview to 62 with image, page and a
                        // description from param's title. current_device_bind_more stores nothing
                        // and moves to the next entry, and any other method becomes -1.
                        switch (jsonObject.getString("method")) {
                            case "remind_modify_role_height":
                                // A statistics event is reported as soon as the method is
                                // recognised, before the duplicate check, so it is sent even when
                                // no row ends up written.
                                StatisticsManager.statistics(app, 30100, 30142, 13, "");
                                timeLineJsonObject.put("roleId", param.getLong("roleId"));
                                newType = 26;
                                break;
                            case "no_bind_phone":
                                StatisticsManager.statistics(app, 30100, 30197, 13, "");
                                timeLineJsonObject.put("title", jsonObject.getString("title"));
                                newType = 41;
                                break;
                            case "no_more_auto_match":
                                timeLineJsonObject.put("masterName", param.getString("masterName"));
                                timeLineJsonObject.put("latinName", param.getString("latinName"));
                                timeLineJsonObject.put("mac", param.getString("mac"));
                                timeLineJsonObject.put("pageUrl", param.getString("pageUrl"));
                                newType = 28;
                                break;
                            case "current_device_bind_more":
                                app.getMainRole().getRole_id();
                                timeLineJsonObject.put("mac", param.getString("mac"));
                                continue;
                            case "custom_webview":
                                timeLineJsonObject.put("imgUrl", param.getString("imgUrl"));
                                timeLineJsonObject.put("pageUrl", param.getString("pageUrl"));
                                timeLineJsonObject.put("description", param.getString("title"));
                                newType = 62;
                                break;
                            default:
                                newType = -1;
                                break;
                        }
                        // Duplicate check on role, new type and exact local_time. For type -1 it
                        // still runs, but the next check keeps unknown methods from writing
                        // anything.
                        if (queryTimeLineCountByRoleIdAndTypeAndTime(context, role_id, newType, localTime) < 1) {

                            TimeLineEntity entity = new TimeLineEntity();
                            entity.setContent(timeLineJsonObject.toString());
                            entity.setRole_id(role_id);
                            entity.setLocal_id(app.getUser_id());
                            entity.setDate(date);
                            entity.setLocal_time(localTime);
                            entity.setType(newType);

                            // Type -1 entries stop here, so an unknown method never reaches the
                            // database.
                            if (newType != -1) { //重新定义type为了查出数据表中是否存在

                                // Existing rows of this type for the role are parsed with
                                // initDynData so their mac or child role id can be compared with
                                // the incoming tip.
                                ArrayList<TimeLineEntity> allTips = queryTimeLineByType(context, role_id, newType);

                                if (allTips != null && allTips.size() > 0) {

                                    long updatedId = 0;
                                    for (TimeLineEntity timeLineEntity:allTips){
                                        timeLineEntity.initDynData();
                                        // Type 26 rows match on child role id and type 28 rows on
                                        // mac, while for type 41 the first existing row matches.
                                        // Type 62 has no match rule, so it is inserted whenever it
                                        // is not a duplicate.
                                        if((newType == 26 && timeLineEntity.getChildrenRoleId() == param.getLong("roleId"))
                                                || ((newType == 18 || newType == 28) && TextUtils.equals(timeLineEntity.getMac(), param.getString("mac")))
                                                ||(newType == 41)){
                                            updatedId = timeLineEntity.getId();
                                            break;
                                        }
                                    }

                                    // A nonzero id means an existing row was found. It is
                                    // overwritten by primary id, listeners are notified with the
                                    // updated entity, and the entry is neither inserted nor added
                                    // to the caller's list.
                                    if (updatedId != 0){
                                        WaveEntity waveEntity = new WaveEntity();
                                        //变相更新id值
                                        entity.setId(updatedId);
                                        // updateTimeLineIndex stores the new local_time, date and
                                        // content under the old id, so the row keeps its id but
                                        // moves in time order.
                                        updateTimeLineIndex(context, updatedId, entity);
                                        entity.initDynData();
                                        waveEntity.setUpdateEntity(entity);
                                        //类型18在非主角色时不通知主页
                                        if (newType == 18 && app.getRole_id() != app.getMainRole().getRole_id()) {
                                            continue;
                                        }
                                        DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                                        continue;
                                    }
                                }

                                // New tip rows store the app's user id as local_id, not a value
                                // from the JSON.
                                sqLiteStatement.bindLong(1, role_id);
                                sqLiteStatement.bindLong(2, app.getUser_id());
                                sqLiteStatement.bindLong(3, newType);
                                sqLiteStatement.bindLong(4, localTime);
                                sqLiteStatement.bindString(5, date);
                                sqLiteStatement.bindString(6, timeLineJsonObject.toString());
                                long id = sqLiteStatement.executeInsert();

                                entity.setId(id);
                                entity.initDynData();

                                //类型18在非主角色时不加入列表
                                if(newType == 18 && app.getRole_id() != app.getMainRole().getRole_id()){
                                    continue;
                                }
                                timeLineEntityArrayList.add(entity);
                            }
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }



    /**
     * 根据查询条件批量添加或更新 主动智能推送 信息
     *
     * @param context
     * @param array   返回的 推送信息 array{"roleId":,"time":,"imgUrl":$imgUrl,
     *                "title":$title,"pageUrl"：$pageUrl,"tipsId":$tipsId}
     */
    public static void insertPushTipsAfterDownloadFromServer(final Context context, final JSONArray array,
                                                             ArrayList<TimeLineEntity> timeLineEntityArrayList) {

        // Imports push tips as type 38 rows and skips entries that already have a type 38 row for
        // the role at the same local_time. local_id is the app's user id, and tipsId, imgUrl,
        // pageUrl and title are required keys.
        ElneriaApplication app = AppUtil.getApp(context);
        if (app == null || app.getMainRole() == null) {
            return;
        }
        if (array == null) {
            return;
        }
        ElneriaLog.i("Operation", "bulkinsertTipsAfterDownloadFromServerNew array.toString(): " + array.toString());

        db = DBHelper.getInstance(context).openDatabase();
        final String ContentString = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";
        final SQLiteStatement sqLiteStatement = db.compileStatement(ContentString);

        if (db.isOpen()) {
            db.beginTransaction();
            // As in the other importers, one JSONException rolls back every row this call
            // inserted, because setTransactionSuccessful is never reached.
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    long localTime = jsonObject.getLong("time") * 1000;
                    String date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
                    long role_id = jsonObject.getLong("roleId");

                    if (queryTimeLineCountByRoleIdAndTypeAndTime(context, role_id, 38, localTime) < 1) {

                        JSONObject timeLineJsonObject = new JSONObject();
                        timeLineJsonObject.put("imgUrl", jsonObject.getString("imgUrl"));
                        timeLineJsonObject.put("pageUrl", jsonObject.getString("pageUrl"));
                        timeLineJsonObject.put("description", jsonObject.getString("title"));
                        timeLineJsonObject.put("tipsId", jsonObject.getLong("tipsId"));

                        sqLiteStatement.bindLong(1, role_id);
                        sqLiteStatement.bindLong(2, app.getUser_id());
                        sqLiteStatement.bindLong(3, 38);
                        sqLiteStatement.bindLong(4, localTime);
                        sqLiteStatement.bindString(5, date);
                        sqLiteStatement.bindString(6, timeLineJsonObject.toString());
                        long id = sqLiteStatement.executeInsert();

                        TimeLineEntity entity = new TimeLineEntity();
                        entity.setContent(timeLineJsonObject.toString());
                        entity.setRole_id(role_id);
                        entity.setLocal_id(app.getUser_id());
                        entity.setDate(date);
                        entity.setLocal_time(localTime);
                        entity.setType(38);
                        entity.setId(id);
                        entity.initDynData();

                        timeLineEntityArrayList.add(entity);
                    }
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据查询条件批量添加或更新 主动推送活动信息
     *
     * @param context
     * @param array   返回的活动信息
     */
    public static void bulkinsertActiveTipsAfterDownloadFromServer(
            final Context context, final JSONArray array,
            ArrayList<TimeLineEntity> timeLineEntityArrayList) {

        // Imports activity entries as type 60 rows, checked for duplicates by role and exact
        // local_time, with local_id taken from the entry's userId. array is used without a null
        // check, so callers must pass a non-null array.
        db = DBHelper.getInstance(context).openDatabase();
        final String ContentString = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";
        final SQLiteStatement sqLiteStatement = db.compileStatement(ContentString);

        if (db.isOpen()) {
            db.beginTransaction();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    long localTime = jsonObject.getLong("time") * 1000;
                    String date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
                    long role_id = jsonObject.getLong("roleId");
                    long userId = jsonObject.getLong("userId");

                    if (queryTimeLineCountByRoleIdAndTypeAndTime(context, role_id, 60, localTime) < 1) {

                        JSONObject timeLineJsonObject = new JSONObject();
                        // Every key read here, including both colour strings, is required; a
                        // missing one throws JSONException and rolls back the whole batch.
                        timeLineJsonObject.put("activityId", jsonObject.getLong("activityId"));
                        timeLineJsonObject.put("imageUrl", jsonObject.getString("imageUrl"));
                        timeLineJsonObject.put("pageUrl", jsonObject.getString("pageUrl"));
                        timeLineJsonObject.put("title", jsonObject.getString("title"));
                        timeLineJsonObject.put("titleColor", jsonObject.getString("titleColor"));
                        timeLineJsonObject.put("description", jsonObject.getString("desc"));
                        timeLineJsonObject.put("descriptionColor", jsonObject.getString("descColor"));

                        sqLiteStatement.bindLong(1, role_id);
                        sqLiteStatement.bindLong(2, userId);
                        sqLiteStatement.bindLong(3, 60);
                        sqLiteStatement.bindLong(4, localTime);
                        sqLiteStatement.bindString(5, date);
                        sqLiteStatement.bindString(6, timeLineJsonObject.toString());
                        long id = sqLiteStatement.executeInsert();

                        TimeLineEntity entity = new TimeLineEntity();
                        entity.setContent(timeLineJsonObject.toString());
                        entity.setRole_id(role_id);
                        entity.setLocal_id(userId);
                        entity.setDate(date);
                        entity.setLocal_time(localTime);
                        entity.setType(60);
                        entity.setId(id);
                        entity.initDynData();
                        timeLineEntityArrayList.add(entity);
                    }
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据查询条件批量添加或更新 智能科普信息
     *
     * @param context
     * @param array   返回的科普文章信息
     */
    public static void bulkinsertArticleListAfterDownloadFromServer(
            final Context context, final JSONArray array,
            ArrayList<TimeLineEntity> timeLineEntityArrayList) {

        // Imports article entries as type 61 rows, with the same duplicate rule, transaction
        // handling and non-null array requirement as the activity import. The server's iconDes
        // becomes description and actionTitle becomes actionText in the stored content.
        db = DBHelper.getInstance(context).openDatabase();
        final String ContentString = "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);";
        final SQLiteStatement sqLiteStatement = db.compileStatement(ContentString);

        if (db.isOpen()) {
            db.beginTransaction();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    long localTime = jsonObject.getLong("time") * 1000;
                    String date = DateUtils.changeTimeStampToFormatTime(localTime, "yyyyMMdd");
                    long role_id = jsonObject.getLong("roleId");
                    long userId = jsonObject.getLong("userId");

                    if (queryTimeLineCountByRoleIdAndTypeAndTime(context, role_id, 61, localTime) < 1) {

                        JSONObject timeLineJsonObject = new JSONObject();
                        timeLineJsonObject.put("articleId", jsonObject.getLong("articleId"));
                        timeLineJsonObject.put("imageUrl", jsonObject.getString("imageUrl"));
                        timeLineJsonObject.put("pageUrl", jsonObject.getString("pageUrl"));
                        timeLineJsonObject.put("title", jsonObject.getString("title"));
                        timeLineJsonObject.put("description", jsonObject.getString("iconDes"));
                        timeLineJsonObject.put("iconUrl", jsonObject.getString("iconUrl"));
                        timeLineJsonObject.put("actionText", jsonObject.getString("actionTitle"));

                        sqLiteStatement.bindLong(1, role_id);
                        sqLiteStatement.bindLong(2, userId);
                        sqLiteStatement.bindLong(3, 61);
                        sqLiteStatement.bindLong(4, localTime);
                        sqLiteStatement.bindString(5, date);
                        sqLiteStatement.bindString(6, timeLineJsonObject.toString());
                        long id = sqLiteStatement.executeInsert();

                        TimeLineEntity entity = new TimeLineEntity();
                        entity.setContent(timeLineJsonObject.toString());
                        entity.setRole_id(role_id);
                        entity.setLocal_id(userId);
                        entity.setDate(date);
                        entity.setLocal_time(localTime);
                        entity.setType(61);
                        entity.setId(id);
                        entity.initDynData();
                        timeLineEntityArrayList.add(entity);
                    }
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取本地比较信息
     *
     * @param context
     * @param weightIndexEntity
     * @return
     */
    public static LocalMatchEntity getLocalMatchInfo(Context context,
                                                     BodyIndexEntity weightIndexEntity) {
        // Compares weightIndexEntity with each role's latest reading before now for the current
        // user. When other roles have data, non-baby roles within 1.5 after
        // ModUtils.caclutSaveOnePoint go to matchBodys, the rest to otherBodys, and roles with no
        // reading get a placeholder holding only the role id. allRoles includes the current role,
        // so its own latest reading is compared too, and AppUtil.getApp(context) is dereferenced
        // without a null check.
        LocalMatchEntity entity = new LocalMatchEntity();

        entity.setCurrentBody(weightIndexEntity);

        //需要查询该用户下所有有的角色
        ArrayList<RoleEntity> allRoles = OperationDB_Role.selectAllRoleByUserId(context,
                AppUtil.getApp(context).getUser_id());

        //有无其他角色
        ArrayList<RoleEntity> otherRoles = OperationDB_Role.selectAllRoleByUserIdExceptRoleId(context,
                AppUtil.getApp(context).getUser_id(), AppUtil.getRoleId(context));

        // otherRoles leaves out the current role, so hasOtherRole says whether the user has any
        // role besides it.
        if (otherRoles.size() > 0) {
            //存在其他角色
            entity.setHasOtherRole(true);
            //若其他角色有数据，则进行比较
            if (isOtherRoleHasData(context, otherRoles)) {
                entity.setOtherNoData(false);
                //若其他角色有数据，查询并设置数据
                for (RoleEntity roleEntity : allRoles) {
                    //排除宝宝角色
                    if (roleEntity.isBaby()){
                        continue;
                    }
                    BodyIndexEntity other = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context,
                            roleEntity.getRole_id(), System.currentTimeMillis());
                    if (other != null) {
                        // Example: if the rounded weights are 60.0 and 61.5 the difference is 1.5
                        // and the reading joins matchBodys; with 61.6 it joins otherBodys.
                        if (Math.abs(ModUtils.caclutSaveOnePoint(weightIndexEntity.getWeight()) - ModUtils.caclutSaveOnePoint(other.getWeight())) <= 1.5) {
                            //匹配加入另一个shapetype
                            entity.getMatchBodys().add(other);
                        } else {
                            entity.getOtherBodys().add(other);
                        }
                    } else {
                        //No Data
                        BodyIndexEntity otherEntity = new BodyIndexEntity();
                        otherEntity.setRole_id(roleEntity.getRole_id());
                        entity.getOtherBodys().add(otherEntity);
                    }
                }
            } else {
                // When no other role has data, only the main role's latest reading is looked up.
                // It is added as returned, which can be null, while every other non-baby role gets
                // a placeholder.
                entity.setOtherNoData(true);
                //若其他角色无数据
                //查询并设置数据
                for (RoleEntity roleEntity : allRoles) {
                    if (roleEntity.isBaby()){
                        continue;
                    }
                    if (roleEntity.getRole_id() == AppUtil.getApp(context).getMainRole().getRole_id()) {
                        //主角色
                        BodyIndexEntity other = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context,
                                roleEntity.getRole_id(), System.currentTimeMillis());
                        //排除匹配，加入other
                        entity.getOtherBodys().add(other);
                    } else {
                        //非主角色
                        BodyIndexEntity otherEntity = new BodyIndexEntity();
                        otherEntity.setRole_id(roleEntity.getRole_id());
                        entity.getOtherBodys().add(otherEntity);
                    }
                }
            }

        } else {
            //没有其他角色
            entity.setHasOtherRole(false);
            //查询并设置数据
            for (RoleEntity role : allRoles) {
                // With no other role, every role is listed, babies included, each with its latest
                // reading or a placeholder, and matchBodys is left as LocalMatchEntity created it.
                BodyIndexEntity other = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context,
                        role.getRole_id(), System.currentTimeMillis());
                if (other != null) {
                    entity.getOtherBodys().add(other);
                } else {
                    BodyIndexEntity otherEntity = new BodyIndexEntity();
                    otherEntity.setRole_id(role.getRole_id());
                    entity.getOtherBodys().add(otherEntity);
                }
            }
        }
        return entity;
    }

    /**
     * 查询其他角色是否有数据
     *
     * @param context
     * @param otherRoles
     * @return
     */
    public static boolean isOtherRoleHasData(Context context, ArrayList<RoleEntity> otherRoles) {
        // Returns true at the first role with any reading before now and stops querying. It
        // returns false for an empty list or when no role has a reading.
        boolean hasData = false;

        for (RoleEntity entity : otherRoles) {
            //最新数据
            BodyIndexEntity other = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp(context,
                    entity.getRole_id(), System.currentTimeMillis());
            if (other != null) {
                hasData = true;
                break;
            }
        }
        return hasData;
    }

}
