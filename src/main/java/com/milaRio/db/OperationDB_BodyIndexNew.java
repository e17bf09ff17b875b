/*
 * Reads and maintains body-measurement rows of the BodyIndex SQLite table for trend charts,
 * analysis lists and counts. Each public method takes the database from the DBHelper singleton
 * into the static db field inherited from OperationDB, so no method relies on a handle left by an
 * earlier call. Each query is built by string concatenation from a role id, a day range on
 * local_time_index, an optional trend_time_period and caller-supplied column names or SQL
 * expressions. The cursorToBodyIndexEntity overloads and their siblings then map result rows into
 * BodyIndexEntity, TrendValue, DateEntity or DaysCount. Most chart queries keep only rows with
 * abnormal_flag 0 and group by local_time_index, which makes one row per day. Dispatcher methods
 * choose the weight or the fat/muscle helper by metric name, list builders loop over periods 0 to
 * 4, and payment and updateVersionUpdateBodyIndex rewrite the day index and period of stored rows
 * inside a transaction.
 */
package com.milaRio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.trend.DateEntity;
import com.milaRio.model.trend.DaysCount;
import com.milaRio.model.trend.TrendMaxAndMin;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理BodyIndex表
 */
public class OperationDB_BodyIndexNew extends OperationDB {

    // 根据时间段和角色id查询数据列表
    public static List<BodyIndexEntity> selectBodyindexByLocalId(Context context, long roleId, long local_time_index_start, long local_time_index_end, int flag){
        // Every method reassigns the shared static handle before querying, so this method works no
        // matter which method ran before it.
        db = DBHelper.getInstance(context).openDatabase();
        // Only flags 0, 1 and 2 assign a query, so callers must pass one of these three values.
        String sql = null;
        List<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        // 当flag为0的时候查询出所有的数据
        if(flag == 0) {
            // Flag 0 ignores local_time_index_start and abnormal_flag and applies no ordering, so
            // it returns every row of the role up to the end index.
            sql = "select * from BodyIndex where local_time_index<=" + local_time_index_end + " AND role_id = " + roleId;
        }else if(flag == 1){// 查询出所有的正常数据
            // Flag 1 is the only branch that uses both bounds, requires body_fat above zero and
            // sorts newest day first; the other two branches keep only the upper bound.
            sql = "select * from BodyIndex where body_fat>0 and local_time_index>="+local_time_index_start+" and local_time_index<=" + local_time_index_end + " AND role_id = " + roleId+" AND abnormal_flag = 0 order by local_time_index desc";
        }else if(flag == 2){// 查询出所有的非正常数据
            // Flag 2 keeps every row whose abnormal_flag is not 0, which includes flag 2 rows that
            // getTodyLastData and getTrendData treat as usable.
            sql = "select * from BodyIndex where local_time_index<=" + local_time_index_end + " AND role_id = " + roleId+" AND abnormal_flag != 0";
        }
        // The query selects every column, which cursorToBodyIndexEntity(Cursor) needs because it
        // reads each column by name.
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            BodyIndexEntity bodyIndexEntity = cursorToBodyIndexEntity(cursor);
            list.add(bodyIndexEntity);
        }
        cursor.close();
        return list;
    }

    /**
     * cursor转成bodyindexEntity
     *
     * @param cursor
     * @return
     */
    private static BodyIndexEntity cursorToBodyIndexEntity(Cursor cursor) {
        // Copies every stored column into a new entity, so the cursor must come from a select *
        // query positioned on a row. Several column names differ from the setter names:
        // visceral_fat_level feeds setInfat, basic_metabolism feeds setBmr, fat_under_skin feeds
        // setUnfat, server_id feeds setId_in_server and local_time feeds setTime.
        BodyIndexEntity bodyIndex = new BodyIndexEntity();
        bodyIndex.setId(cursor.getLong(cursor.getColumnIndex("id")));//原id
        bodyIndex.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        bodyIndex.setBody_fat(cursor.getFloat(cursor
                .getColumnIndex("body_fat")));
        bodyIndex.setInfat(cursor.getInt(cursor
                .getColumnIndex("visceral_fat_level")));
        bodyIndex.setMuscle_race(cursor.getFloat(cursor
                .getColumnIndex("muscle_race")));
        bodyIndex.setBody_age(cursor.getFloat(cursor
                .getColumnIndex("body_age")));
        bodyIndex.setBone_mass(cursor.getFloat(cursor
                .getColumnIndex("bone_mass")));
        bodyIndex.setBmr(cursor.getInt(cursor
                .getColumnIndex("basic_metabolism")));
        bodyIndex.setBmi(cursor.getFloat(cursor
                .getColumnIndex("bmi")));
        bodyIndex.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
        bodyIndex.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        bodyIndex.setWater_race(cursor.getFloat(cursor
                .getColumnIndex("water_race")));
        bodyIndex.setRole_id(cursor.getLong(cursor
                .getColumnIndex("role_id")));
        bodyIndex
                .setUnfat(cursor.getFloat(cursor.getColumnIndex("fat_under_skin")));
        bodyIndex.setId_in_server(cursor.getLong(cursor
                .getColumnIndex("server_id")));
        bodyIndex.setId(cursor.getLong(cursor
                .getColumnIndex("id")));
        bodyIndex.setByHand(cursor.getInt(cursor
                .getColumnIndex("byhand")));
        bodyIndex.setLocalTimeIndex(cursor.getLong(cursor.getColumnIndex("local_time_index")));
        // The abnormal text and its numeric flag go to the entity together in one call rather than
        // through two setters.
        bodyIndex.setAbnormalAndAbnormalFlag(cursor.getString(cursor
                .getColumnIndex("abnormal")), cursor.getInt(cursor
                .getColumnIndex("abnormal_flag")));
        bodyIndex.setCorrection_value_r(cursor.getInt(cursor.getColumnIndex("correction_value_r")));

        return bodyIndex;
    }

    /**
     * 查询BodyIndex表中所有数据的id和本地时间
     * @return
     */
    public static List<BodyIndexEntity> selectAllDataFromBodyInex(Context context) {
        // Covers every role, with no role or flag filter, and selects only the two columns read
        // below.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select id,local_time from BodyIndex";

        ElneriaLog.i("sqlit","sql=="+sql);
        List<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
            // Only id and time are filled, which are exactly the two values payment reads from
            // each entity when it recomputes a row's day index and period.
            bodyIndexEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            bodyIndexEntity.setTime(cursor.getLong(cursor.getColumnIndex("local_time")));
            list.add(bodyIndexEntity);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询某用户在[nowTime, noLatinTohasLatinTimeStamp)区间内某个trend_time_period的一条数据的本地时间
     * type为排序方式(asc/desc)
     * @return
     */
    public static DaysCount selectDataByTimeFromBodyIndexOld(Context context,long roleId, long nowTime,long noLatinTohasLatinTimeStamp,int select,String type) {
        db = DBHelper.getInstance(context).openDatabase();

        // The window is half-open, [nowTime, noLatinTohasLatinTimeStamp), and both ends are
        // compared with local_time_index. type is spliced into the ORDER BY: "asc" yields the
        // earliest qualifying day and "desc" the latest. For example, with qualifying days D3, D5
        // and D8 inside the window, "asc" returns the local_time of a D3 row. Grouping leaves one
        // row per day, and because local_time is not aggregated, the value comes from one of that
        // day's rows.
        String sql = "select local_time from BodyIndex  where role_id="+roleId+" and body_fat>0 and abnormal_flag=0 and local_time_index>="+nowTime +" and local_time_index <"+noLatinTohasLatinTimeStamp+" and trend_time_period="+select+" group by (local_time_index)"+" order by local_time_index "+ type +" limit 1";

        Cursor cursor = db.rawQuery(sql, null);

        DaysCount daysCount = new DaysCount();
        // With limit 1 the loop runs at most once. When nothing matches, the method returns null
        // rather than an empty DaysCount.
        if (cursor!=null&&cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                daysCount.setLocalDate(cursor.getLong(cursor.getColumnIndex("local_time")));
            }
            cursor.close();
            return daysCount;
        }
        return null;
    }

   /**
     * 查询某用户在(noLatinTohasLatinTimeStamp, nowTime]区间内某个trend_time_period的一条数据的本地时间
     * type为排序方式(asc/desc)
     * @return
     */
    public static DaysCount selectDataByTimeFromBodyIndexNew(Context context,long roleId, long nowTime,long noLatinTohasLatinTimeStamp,int select,String type) {
        db = DBHelper.getInstance(context).openDatabase();

        // This is the mirror window, (noLatinTohasLatinTimeStamp, nowTime], open at the lower end
        // and closed at the upper. The Old variant is open at its upper end, so a day index equal
        // to the boundary value can be returned by neither variant when the boundary serves as
        // upper bound in one and lower bound in the other.
        String sql = "select local_time from BodyIndex  where role_id="+roleId+" and body_fat>0 and abnormal_flag=0 and local_time_index >"+noLatinTohasLatinTimeStamp +" and local_time_index<="+nowTime+" and trend_time_period="+select+" group by (local_time_index)"+" order by local_time_index "+ type +" limit 1";

        Cursor cursor = db.rawQuery(sql, null);

        DaysCount daysCount = new DaysCount();
        // Returns null when no day matches; otherwise the DaysCount holds only the local date.
        if (cursor!=null&&cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                daysCount.setLocalDate(cursor.getLong(cursor.getColumnIndex("local_time")));
            }
            cursor.close();
            return daysCount;
        }
        return null;
    }

    /**
     * 根据给的时间戳大于或小于给的时间戳时是否有数据
     *
     * @param context
     * @param local_time_index
     * @param roleId
     * @return
     */
    public static boolean isHasDataByTimeFromBodyIndex(Context context,long roleId, String between,long local_time_index,String column_name,int trend_time_period) {
        // between is raw SQL placed between local_time_index and the number, so it must be a
        // comparison operator such as "<" or ">=". column_name must be a real BodyIndex column,
        // because the row counts only if that column is above zero.
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "";
        // A trend_time_period of -1 means any period, so the period condition is left out.
        if(trend_time_period==-1){
            sql = "select "+column_name+" from BodyIndex  where role_id=" + roleId
                    + " and "+column_name+">0 and abnormal_flag=0 and local_time_index"+between+local_time_index+" limit 1";
        }else{
            sql = "select "+column_name+" from BodyIndex  where role_id=" + roleId
                    + " and "+column_name+">0 and abnormal_flag=0 and local_time_index"+between+local_time_index+" and trend_time_period="+trend_time_period+" limit 1";
        }
        Cursor cursor = db.rawQuery(sql, null);
        // 有时间戳时返回true
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;

    }

    /**
     * 查询走势图最早的日期索引(period为5时不区分trend_time_period)，无数据时返回0
     *
     * @param context
     * @param roleId
     * @return
     */
    public static long selectStartTime(Context context,long roleId,String minOrBody, int period) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql ="";
        // Period 5 means all periods, so the trend_time_period filter is dropped. Any other value
        // must equal a stored period.
        if (period == 5) {
            sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and "+minOrBody+">0 and abnormal_flag=0 order by local_time_index asc  limit 1";
        }else{
            sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and "+minOrBody+">0 and abnormal_flag=0  and trend_time_period="+period+" order by local_time_index asc  limit 1";
        }
        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        // 0 doubles as the "no data" result, so a stored day index of 0 could not be told apart
        // from an empty result.
        long time = 0;
        // Ascending order with limit 1 yields at most one row: the earliest day index at which
        // minOrBody is above zero.
        while (cursor.moveToNext()) {
            time = cursor.getLong(cursor.getColumnIndex("local_time_index"));
        }
        if (time != 0) {
            cursor.close();
            return time;
        }else{
            return 0;
        }
    }
    /**
     * 按给定排序方式查询走势图第一条数据的日期索引(period为5时不区分trend_time_period)，无数据时返回0
     *
     * @param context
     * @param roleId
     * @return
     */
    public static long selectStartTime(Context context,long roleId,String minOrBody, int period,String DESC) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql ="";
        // The same lookup as the overload above, except that the caller picks the sort direction.
        // Passing "desc" returns the latest qualifying day index instead of the earliest.
        if (period == 5) {
            sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and "+minOrBody+">0 and abnormal_flag=0 order by local_time_index " +  DESC  +" limit 1";
        }else{
            sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and "+minOrBody+">0 and abnormal_flag=0  and trend_time_period="+period+" order by local_time_index " +  DESC  + " limit 1";
        }
        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        long time = 0;
        while (cursor.moveToNext()) {
            time = cursor.getLong(cursor.getColumnIndex("local_time_index"));
        }
        // As in the other overload, 0 means no qualifying row.
        if (time != 0) {
            cursor.close();
            return time;
        }else{
            return 0;
        }
    }


    /**
     * 查询某时间段内的体重最值
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param weightAvg
     * @return TrendMaxAndMin
     */
    public static TrendMaxAndMin selectWeigtAvgFromBodyIndex_MaxOrMin(Context context,
                                                                  long roleId, long local_time_index_start, long local_time_index_end, String wieghtOrBodyf,
                                                                  int period, String weightAvg) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "";
        // weightAvg is an aggregate expression such as "avg(weight)". The inner query reduces each
        // day to one value of that expression, and the outer query takes the largest and smallest
        // of these daily values. In the outer query the expression text is wrapped in double
        // quotes, so SQLite reads it as the name of the subquery's result column, which SQLite
        // names after the expression text. Unlike the fat/muscle version, this query does not
        // require body_fat above zero.
        if (period == 5) {
            sql = "select max(\""
                    + weightAvg
                    + "\") ,min(\""
                    + weightAvg
                    + "\") from (select "+weightAvg+" from BodyIndex where role_id="+roleId+" and abnormal_flag = 0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index)) ";
        }else{
            // The same query restricted to one trend_time_period.
            sql = "select max(\""
                    + weightAvg
                    + "\") ,min(\""
                    + weightAvg
                    + "\") from (select "+weightAvg+" from BodyIndex where role_id="+roleId+" and abnormal_flag = 0 and trend_time_period="+period+" and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index)) ";
        }

        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        // Example: daily averages of 60.2, 61.0 and 59.8 give a maxValue of 61.0 and a minValue of
        // 59.8.
        TrendMaxAndMin trendMaxAndMin = new TrendMaxAndMin();
        // An aggregate query without GROUP BY yields a single row, so this loop sets the values
        // once.
        while (cursor.moveToNext()) {
            // 最大值
            float maxValue = cursor.getFloat(cursor.getColumnIndex("max(\"" + weightAvg + "\")"));
            // 最小值
            float minValue = cursor.getFloat(cursor.getColumnIndex("min(\"" + weightAvg + "\")"));
            trendMaxAndMin.setMaxValue(maxValue);
            trendMaxAndMin.setMinValue(minValue);
        }
        cursor.close();
        return trendMaxAndMin;
    }

    /**
     * 查询某时间段内的体脂或肌肉率最值
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param bodyFatAvg
     * @param fatOrMusleAvg
     * @return TrendMaxAndMin
     */
    public static TrendMaxAndMin selectFatOrMuscleAvgFromBodyIndex_MaxOrMin(Context context,
                                                                    long roleId, long local_time_index_start, long local_time_index_end, String wieghtOrBodyf,
                                                                    int period, String bodyFatAvg,String fatOrMusleAvg) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "";
        // Four extremes come from one pass over daily groups: the max and min of bodyFatAvg and
        // the max and min of fatOrMusleAvg. Rows without body fat are dropped even when the metric
        // is muscle_race, so days with muscle data but no body fat do not count.
        if (period == 5) {
            sql = "select max(\""+bodyFatAvg+"\") ,min(\""+bodyFatAvg+"\"),max(\""+fatOrMusleAvg+"\"),min(\""+fatOrMusleAvg+"\") from (select "+bodyFatAvg+","+fatOrMusleAvg+" from BodyIndex where role_id="+roleId+" and body_fat >0 and abnormal_flag = 0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index)) ";
        }else{
            // The same query restricted to one trend_time_period.
            sql = "select max(\""+bodyFatAvg+"\") ,min(\""+bodyFatAvg+"\"),max(\""+fatOrMusleAvg+"\"),min(\""+fatOrMusleAvg+"\") from (select "+bodyFatAvg+","+fatOrMusleAvg+" from BodyIndex where role_id="+roleId+" and body_fat >0 and abnormal_flag = 0 and trend_time_period= "+period+" and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index))";
        }
        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        TrendMaxAndMin trendMaxAndMin = new TrendMaxAndMin();
        // Columns are looked up by the exact quoted text used in the select list, so the strings
        // here and in the SQL must match character for character.
        while (cursor.moveToNext()) {
            // 最大值
            float bodyFat_maxValue = cursor.getFloat(cursor.getColumnIndex("max(\"" + bodyFatAvg + "\")"));
            // 最小值
            float bodyFat_minValue = cursor.getFloat(cursor.getColumnIndex("min(\"" + bodyFatAvg + "\")"));
            // 最大值
            float Second_maxValue = cursor.getFloat(cursor.getColumnIndex("max(\"" + fatOrMusleAvg + "\")"));
            // 最小值
            float Second_minValue = cursor.getFloat(cursor.getColumnIndex("min(\"" + fatOrMusleAvg + "\")"));

            // The first pair holds the weighted mean percentage, and the second pair holds the
            // figure the caller passed as fatOrMusleAvg, which the dispatcher builds from AVG_SQL.
            trendMaxAndMin.setMaxValue(bodyFat_maxValue);
            trendMaxAndMin.setMinValue(bodyFat_minValue);

            trendMaxAndMin.setMaxValue_second(Second_maxValue);
            trendMaxAndMin.setMinValue_second(Second_minValue);
        }
        cursor.close();
        return trendMaxAndMin;
    }


    /**
     * 根据状态查询走势图最大最小值
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param wieghtOrBody
     * @return
     */
    public static TrendMaxAndMin selectPeriodAvgFromBodyIndex_MaxOrMin(Context context,
                                                                   long roleId, long local_time_index_start, long local_time_index_end, String wieghtOrBody,
                                                                   int period) {
        // Chooses the query shape by metric name. Weight uses a plain daily average, while
        // body_fat and muscle_race use a weight-weighted daily percentage plus the AVG_SQL mass
        // figure. Any other name returns null.
        if (wieghtOrBody.equals("weight")) {
            // 根据状态查询走势图最大最小值的体重趋势
            return selectWeigtAvgFromBodyIndex_MaxOrMin(context, roleId, local_time_index_start, local_time_index_end, wieghtOrBody, period, "avg(weight)");
        } else if (wieghtOrBody.equals("body_fat")) {
            // 根据状态查询走势图最大最小值的体脂趋势
            return selectFatOrMuscleAvgFromBodyIndex_MaxOrMin(context, roleId, local_time_index_start, local_time_index_end, wieghtOrBody, period,  "sum(body_fat*weight)/sum(weight)", String.format(AVG_SQL, "body_fat"));
        } else if (wieghtOrBody.equals("muscle_race")) {
            // 根据状态查询走势图最大最小值的肌肉率趋势
            return selectFatOrMuscleAvgFromBodyIndex_MaxOrMin(context, roleId, local_time_index_start, local_time_index_end, wieghtOrBody, period,  "sum(muscle_race*weight)/sum(weight)", String.format(AVG_SQL, "muscle_race"));
        }
        return null;
    }

    /**
     * A format template whose %s is a column name. It yields the day's weight-weighted mean
     * percentage multiplied by the day's average weight and divided by 100. Example for body_fat
     * with readings of 20 at weight 60 and 22 at weight 62: sum(body_fat*weight) = 1200 + 1364 =
     * 2564, sum(weight) = 122, avg(weight) = 61, so 2564/122*61/100 = 12.82.
     */
    public static final String AVG_SQL = "sum(%s*weight)/sum(weight)*avg(weight)/100";

    /**
     * 根据状态查询走势图某时间段内每天的数据
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param weightAvg
     * @return
     */
    public static List<TrendValue> selectDaysAvgFromBodyIndex(Context context,long roleId, long local_time_index_start,long local_time_index_end, String weightAvg,String orderBy) {
        // The weight branch passes a finished aggregate expression. The fat and muscle branches
        // pass the bare column name, because selectDaysFatOrMuscle builds its own expressions from
        // it. Unknown names return null.
        if (weightAvg.equals("weight")) {
            // 根据状态查询走势图某天的体重
            return selectDaysWeightAvgFromBodyIndex(context, roleId, local_time_index_start,local_time_index_end, "avg(weight)",orderBy);
        } else if (weightAvg.equals("body_fat")) {
            // 根据状态查询走势图某天的体脂
            return selectDaysFatOrMuscle(context, roleId, local_time_index_start,local_time_index_end, weightAvg, orderBy);
        } else if (weightAvg.equals("muscle_race")) {
            // 根据状态查询走势图某天的肌肉率
            return selectDaysFatOrMuscle(context, roleId, local_time_index_start,local_time_index_end, weightAvg, orderBy);
        }
        return null;
    }

    /**
     * 查询某时间段内体重的每天走势图中的每个值
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param weightAvg
     * @return
     */
    public static List<TrendValue> selectDaysWeightAvgFromBodyIndex(Context context, long roleId,
                                                                  long local_time_index_start, long local_time_index_end, String weightAvg,String orderby) {
        db = DBHelper.getInstance(context).openDatabase();
        // Each day gives one row holding the aggregate named by weightAvg. Unlike the fat/muscle
        // query there is no period filter and no check that weight is above zero. orderby must be
        // "asc" or "desc" text, because it is spliced in directly.
        String sql = "select "+weightAvg+",local_time_index from BodyIndex where role_id="+roleId+" and abnormal_flag=0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index) order by local_time_index "+orderby;

        ElneriaLog.i("sqlit","sql=="+sql);
        List<TrendValue> list = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The one-column mapper reads the value back by the expression text itself, for
                // example the column named "avg(weight)".
                TrendValue trendValue = cursorToBodyIndexEntity(cursor, weightAvg);
                list.add(trendValue);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询某时间段内每天的体脂或肌肉率
     *
     * @param context
     * @param roleId
     * @param local_time_index_start
     * @param local_time_index_end
     * @param wieghtOrBody
     * @return
     */
    public static List<TrendValue> selectDaysFatOrMuscle(Context context,
                                                         long roleId, long local_time_index_start, long local_time_index_end, String wieghtOrBody,String orderby) {
        db = DBHelper.getInstance(context).openDatabase();
        // For body_fat this expands to sum(body_fat*weight)/sum(weight)*avg(weight)/100.
        String fatOrMusleAvgSQL = String.format(AVG_SQL, wieghtOrBody);
        //查询某时间段内的数据
        String sql = "select sum(" + wieghtOrBody + "*weight)/sum(weight), "+fatOrMusleAvgSQL+" ,local_time_index from BodyIndex where role_id="+roleId+" and "+wieghtOrBody+">0 and abnormal_flag=0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index) order by local_time_index "+orderby;
        List<TrendValue> list = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        ElneriaLog.i("sqlit","sql=="+sql+" cursorCount="+cursor.getCount());
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // 将查询出来的值取出放入到集合中返回
                TrendValue bodyIndexEntity = cursorToBodyIndexEntity(cursor, "sum(" + wieghtOrBody + "*weight)/sum(weight)", fatOrMusleAvgSQL);
                list.add(bodyIndexEntity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询某时间段内某个trend_time_period的走势图数据
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param weightAvg
     * @return
     */
    public static List<TrendValue> selectPeriodAvgFromBodyIndex(
            Context context,long roleId, long local_time_index_start,
            long local_time_index_end, String weightAvg,
            int period,String orderBy) {
        // This mirrors selectDaysAvgFromBodyIndex with an added trend_time_period restriction.
        // Names other than the three handled ones return null.
        if (weightAvg.equals("weight")) {
            // 某时间段内的走势图体重
            return selectPeriodWeightAvgFromBodyIndex(context, roleId, local_time_index_start, local_time_index_end, "avg(weight)",period,orderBy);
        } else if (weightAvg.equals("body_fat")) {
            // 某时间段内的走势图体脂
            return selectPeriodFatOrMuscleAvgFromBodyIndex(context, roleId, local_time_index_start, local_time_index_end, weightAvg, period,orderBy);
        } else if (weightAvg.equals("muscle_race")) {
            // 某时间段内的走势图肌肉率
            return selectPeriodFatOrMuscleAvgFromBodyIndex(context, roleId, local_time_index_start, local_time_index_end, weightAvg, period,orderBy);
        }
        return null;
    }
    /**
     * 查询某时间段内某个trend_time_period的体重走势图数据
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param weightAvg
     * @return
     */
    public static List<TrendValue> selectPeriodWeightAvgFromBodyIndex(
            Context context, long roleId, long local_time_index_start,
            long local_time_index_end, String weightAvg, int period,String orderBy) {
        db = DBHelper.getInstance(context).openDatabase();
        // This is the same per-day weight aggregation as selectDaysWeightAvgFromBodyIndex, plus
        // the trend_time_period filter. period is compared directly here, so the "5 means all"
        // convention of the max/min queries does not apply.
        String sql = "select "+weightAvg+",local_time_index from BodyIndex where role_id="+roleId+" and abnormal_flag = 0 and trend_time_period="+period+" and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index) order by local_time_index "+orderBy;

        ElneriaLog.i("sqlit","sql=="+sql);
        List<TrendValue> list = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        // An empty result returns an empty list, never null.
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                TrendValue trendValue = cursorToBodyIndexEntity(cursor, weightAvg);
                list.add(trendValue);
            }
        }
        cursor.close();
        return list;

    }


    /**
     * 查询某时间段内某个trend_time_period的体脂或肌肉率走势图数据
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @param wieghtOrBody
     * @return
     */
    public static List<TrendValue> selectPeriodFatOrMuscleAvgFromBodyIndex(
            Context context, long roleId, long local_time_index_start,
            long local_time_index_end, String wieghtOrBody, int period,String orderBy) {
        db = DBHelper.getInstance(context).openDatabase();
        // 查询本地的 体脂 体重数据与状态
        String fatOrMusleAvgSQL = String.format(AVG_SQL, wieghtOrBody);
        // This is the per-day fat/muscle query of selectDaysFatOrMuscle restricted to one period.
        // As there, the metric must be above zero, and the two returned values are the weighted
        // percentage and the AVG_SQL mass figure.
        String sql = "select sum(" + wieghtOrBody + "*weight)/sum(weight), "+fatOrMusleAvgSQL+", local_time_index from BodyIndex where role_id="+roleId+" and "+wieghtOrBody+">0 and abnormal_flag = 0 and trend_time_period="+period+" and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index) order by local_time_index "+orderBy;

        ElneriaLog.i("sqlit","sql=="+sql);
        List<TrendValue> list = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The expression strings passed here must match the select list above exactly, or
                // the column lookups fail.
                TrendValue bodyIndexEntity = cursorToBodyIndexEntity(cursor,"sum(" + wieghtOrBody + "*weight)/sum(weight)", fatOrMusleAvgSQL);
                list.add(bodyIndexEntity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询某时间段内某指标大于0的日期列表
     *
     * @param context
     * @param roleId
     * @param min_or_max
     * @return
     */
    public static List<DateEntity> selectDaysFromBodyIndx(Context context,long roleId, long local_time_index_start, long local_time_index_end, String min_or_max,String orderBy) {
        db = DBHelper.getInstance(context).openDatabase();
        // Returns each distinct day index in the range on which min_or_max is above zero, with one
        // entry per day whatever the number of readings. This query has no period filter.
        String sql = "select local_time_index from BodyIndex where role_id="+roleId+" and abnormal_flag=0 and "+min_or_max+">0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by local_time_index order by local_time_index "+orderBy;
        ElneriaLog.i("sqlit","sql=="+sql);
        List<DateEntity> list = new ArrayList<DateEntity>();
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DateEntity bodyIndexEntity = cursorToBodyIndexEntityToDateEntity(cursor, "local_time_index");
                list.add(bodyIndexEntity);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 查询某时间段内某个trend_time_period的分析数据
     *
     * @param context
     * @param local_time_index_start
     * @param local_time_index_end
     * @return
     */
    public static List<BodyIndexEntity> selectAnalysisData(Context context,long roleId, long local_time_index_start, long local_time_index_end, int period,String orderBy) {
        db = DBHelper.getInstance(context).openDatabase();
        // Each day in one period reduces to an average weight, an average basic metabolism, and
        // weight-weighted muscle and body-fat percentages. Only days with body fat above zero are
        // included.
        String sql = "select avg(weight),avg(basic_metabolism),sum(muscle_race*weight)/sum(weight),sum(body_fat*weight)/sum(weight),local_time_index from BodyIndex where role_id="+roleId+" and trend_time_period="+period+" and body_fat>0 and abnormal_flag=0 and local_time_index>="+local_time_index_start+" and local_time_index<="+local_time_index_end+" group by(local_time_index) order by local_time_index "+orderBy;

        ElneriaLog.i("sqlit","sql=="+sql);
        List<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // cursorToBodyIndexEntityAnalysis looks columns up by these exact expression
                // texts, so the select list and that mapper must change together.
                BodyIndexEntity bodyIndexEntity = cursorToBodyIndexEntityAnalysis(cursor);
                list.add(bodyIndexEntity);
            }
        }
        cursor.close();
        return list;
    }
    /**
     * 查询某时间段内的某种trend_time_period的个数
     *
     * @param trend_time_period
     * @return
     */
    public static int selectCountFromBodyIndexTrend(Context context,long roleId,
                                               long beginTime,long endTime, int trend_time_period) {
        db = DBHelper.getInstance(context).openDatabase();
        int count = 0;
        // Grouping by local_time_index makes the row count the number of distinct days in the
        // range for the period, not the number of readings.
        String sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and abnormal_flag=0 and local_time_index<="+endTime+" and local_time_index>="+beginTime+" and trend_time_period="+trend_time_period+" group by (local_time_index)";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToPosition(cursor.getCount());
        // The result is the grouped row count. Moving the cursor does not change it.
        count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * 查询某时间段内的某种trend_time_period的个数
     *
     * @param trend_time_period
     * @return
     */
    public static int selectCountFromBodyIndex(Context context,long roleId,
                                          long beginTime,long endTime, int trend_time_period) {
        db = DBHelper.getInstance(context).openDatabase();
        int count = 0;
        // This is the same query as selectCountFromBodyIndexTrend, so both return the number of
        // distinct days with normal readings in the period.
        String sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and abnormal_flag=0 and local_time_index<="+endTime+" and local_time_index>="+beginTime+" and trend_time_period="+trend_time_period+" group by (local_time_index)";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToPosition(cursor.getCount());
        count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * 查询某时间段内的某种trend_time_period的称重总次数
     *
     * @param trend_time_period
     * @return
     */
    public static int selectWeightCountFromBodyIndex(Context context,long roleId,
                                               long beginTime,long endTime, int trend_time_period) {
        db = DBHelper.getInstance(context).openDatabase();
        // -1 remains only if the cursor yields no row at all.
        int count = -1;
        // The inner query counts readings per day and the outer query sums those counts, giving
        // the total number of readings. Example: days with 2, 1 and 4 readings give a weightcount
        // of 7, while the day counters above would return 3.
        String sql = "select sum(num) as weightcount from ( select count(local_time_index) as num from BodyIndex  where role_id="+roleId+" and abnormal_flag=0 and local_time_index<="+endTime+" and local_time_index>="+beginTime+" and trend_time_period="+trend_time_period+" group by (local_time_index) )";
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("weightcount"));
        }
        cursor.close();
        return count;
    }

    /**
     * 查询某时间段内某种trend_time_period的有体脂数据的天数，并写入daysCount，无数据时返回-1
     *
     * @param context
     * @param daysCount
     * @param roleId
     * @param local_time_index_start
     * @param local_time_index_end
     * @param trend_time_period
     * @return
     */
    public static int selectCountFromBodyIndex(Context context,
                                                    DaysCount daysCount, long roleId, long local_time_index_start,
                                                    long local_time_index_end, int trend_time_period) {
        db = DBHelper.getInstance(context).openDatabase();
        int count = 0;
        // Unlike the day counters without a DaysCount, this one also requires body_fat above zero.
        String sql = "select local_time_index from BodyIndex  where role_id="+roleId+" and body_fat>0 and abnormal_flag=0 and local_time_index<="+local_time_index_end+" and local_time_index>="+local_time_index_start+" and trend_time_period="+trend_time_period+" group by (local_time_index)";
        Cursor cursor = db.rawQuery(sql, null);
        // On success the DaysCount receives the number of distinct days and the day index of the
        // first grouped row. When no day matches, -1 is returned and the DaysCount is left
        // untouched.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            count = cursor.getCount();
            daysCount.setCount(count);
            daysCount.setLocalDate(cursor.getLong(cursor.getColumnIndex("local_time_index")));
            cursor.close();
            return count;
        }
        return -1;
    }


    /**
     * 查询某时间段内的五种trend_time_period类型的个数
     *
     * @param context
     * @param roleId
     * @param local_time_index_start
     * @param local_time_index_end
     * @return
     */
    public static List<DaysCount> selectCountFromBodyIndex_listAnaly(
            Context context, long roleId, long local_time_index_start,
            long local_time_index_end) {
        // Covers periods 0 to 4 with the body-fat day counter. The list keeps the order 0 to 4 and
        // includes only periods that have at least one day. The sorting index is a fixed remap
        // (0→0, 1→2, 2→1, 3→4, 4→3) that callers can sort on.
        List<DaysCount> daysList = new ArrayList<DaysCount>();
        for (int i = 0; i < 5; i++) {
            // A fresh DaysCount is made for each period because selectCountFromBodyIndex fills in
            // count and date before the count is checked. A DaysCount is added to the list only
            // when its count is positive.
            DaysCount daysCount = new DaysCount();
            switch (i) {
                case 0:
                    int dayCount1 = selectCountFromBodyIndex(context,daysCount, roleId, local_time_index_start, local_time_index_end, 0);
                    if (dayCount1 > 0) {
                        daysCount.setTime_period(0);
                        daysCount.setSortingIndex(0);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 1:
                    int dayCount2 = selectCountFromBodyIndex(context,daysCount, roleId, local_time_index_start, local_time_index_end, 1);
                    if (dayCount2 > 0) {
                        daysCount.setTime_period(1);
                        daysCount.setSortingIndex(2);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 2:
                    int dayCount3 = selectCountFromBodyIndex(context,daysCount, roleId, local_time_index_start, local_time_index_end, 2);
                    if (dayCount3 > 0) {
                        daysCount.setTime_period(2);
                        daysCount.setSortingIndex(1);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 3:
                    int dayCount4 = selectCountFromBodyIndex(context,daysCount, roleId, local_time_index_start, local_time_index_end, 3);
                    if (dayCount4 > 0) {
                        daysCount.setTime_period(3);
                        daysCount.setSortingIndex(4);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 4:
                    int dayCount5 = selectCountFromBodyIndex(context,daysCount, roleId, local_time_index_start, local_time_index_end, 4);
                    if (dayCount5 > 0) {
                        daysCount.setTime_period(4);
                        daysCount.setSortingIndex(3);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
            }
        }
        return daysList;
    }

    /**
     * 查询某时间段内的五种trend_time_period类型的个数
     *
     * @param local_time_index_start
     * @param local_time_index_end
     * @return
     */
    public static List<DaysCount> selectCountFromBodyIndex_listTrend(
            Context context,long roleId, long local_time_index_start,
            long local_time_index_end) {
        // Follows the same period loop and sorting-index remap as
        // selectCountFromBodyIndex_listAnaly, but counts days without requiring body fat. The
        // count must be set here because selectCountFromBodyIndexTrend does not fill a DaysCount.
        List<DaysCount> daysList = new ArrayList<DaysCount>();
        for (int i = 0; i < 5; i++) {
            DaysCount daysCount = new DaysCount();
            switch (i) {
                case 0:
                    int trendCount1 = selectCountFromBodyIndexTrend(context,roleId, local_time_index_start, local_time_index_end, 0);
                    if (trendCount1 > 0) {
                        daysCount.setTime_period(0);
                        daysCount.setSortingIndex(0);
                        daysCount.setCount(trendCount1);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 1:
                    int trendCount2 = selectCountFromBodyIndexTrend(context,roleId, local_time_index_start, local_time_index_end, 1);
                    if (trendCount2 > 0) {
                        daysCount.setTime_period(1);
                        daysCount.setSortingIndex(2);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(trendCount2);
                        daysList.add(daysCount);
                    }
                    break;
                case 2:
                    int trendCount3 = selectCountFromBodyIndexTrend(context,roleId, local_time_index_start, local_time_index_end, 2);
                    if (trendCount3 > 0) {
                        daysCount.setTime_period(2);
                        daysCount.setSortingIndex(1);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(trendCount3);

                        daysList.add(daysCount);
                    }
                    break;
                case 3:
                    int trendCount4 = selectCountFromBodyIndexTrend(context,roleId, local_time_index_start, local_time_index_end, 3);
                    if (trendCount4 > 0) {
                        daysCount.setTime_period(3);
                        daysCount.setSortingIndex(4);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(trendCount4);

                        daysList.add(daysCount);
                    }
                    break;
                case 4:
                    int trendCount5 = selectCountFromBodyIndexTrend(context,roleId, local_time_index_start, local_time_index_end, 4);
                    if (trendCount5 > 0) {
                        daysCount.setTime_period(4);
                        daysCount.setSortingIndex(3);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(trendCount5);
                        daysList.add(daysCount);
                    }
                    break;
            }
        }
        return daysList;
    }

    /**
     * 查询某时间段内的五种trend_time_period类型的个数
     *
     * @param local_time_index_start
     * @param local_time_index_end
     * @return
     */
    public static List<DaysCount> selectCountFromBodyIndex_list(
            Context context,long roleId, long local_time_index_start,
            long local_time_index_end) {
        // Follows the same period loop and sorting-index remap. Each kept entry gets both the
        // distinct-day count and the total reading count from selectWeightCountFromBodyIndex. The
        // reading count is queried even for periods later dropped because their day count is 0.
        List<DaysCount> daysList = new ArrayList<DaysCount>();
        for (int i = 0; i < 5; i++) {
            DaysCount daysCount = new DaysCount();
            switch (i) {
                case 0:
                    int dayCount = selectCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 0);
                    int weightCount=selectWeightCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 0);
                    if (dayCount > 0) {
                        daysCount.setTime_period(0);
                        daysCount.setSortingIndex(0);
                        daysCount.setWeightCount(weightCount);
                        daysCount.setCount(dayCount);
                        daysCount.setStartTime(local_time_index_start);
                        daysList.add(daysCount);
                    }
                    break;
                case 1:
                    int dayCount2 = selectCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 1);
                    int weightCount2 = selectWeightCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 1);
                    if (dayCount2 > 0) {
                        daysCount.setTime_period(1);
                        daysCount.setSortingIndex(2);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setWeightCount(weightCount2);
                        daysCount.setCount(dayCount2);
                        daysList.add(daysCount);
                    }
                    break;
                case 2:
                    int dayCount3 = selectCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 2);
                    int weightCount3 = selectWeightCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 2);
                    if (dayCount3 > 0) {
                        daysCount.setTime_period(2);
                        daysCount.setSortingIndex(1);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(dayCount3);
                        daysCount.setWeightCount(weightCount3);
                        daysList.add(daysCount);
                    }
                    break;
                case 3:
                    int dayCount4 = selectCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 3);
                    int weightCount4 = selectWeightCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 3);
                    if (dayCount4 > 0) {
                        daysCount.setTime_period(3);
                        daysCount.setSortingIndex(4);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(dayCount4);
                        daysCount.setWeightCount(weightCount4);
                        daysList.add(daysCount);
                    }
                    break;
                case 4:
                    int dayCount5 = selectCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 4);
                    int weightCount5 = selectWeightCountFromBodyIndex(context,roleId, local_time_index_start, local_time_index_end, 4);
                    if (dayCount5 > 0) {
                        daysCount.setTime_period(4);
                        daysCount.setSortingIndex(3);
                        daysCount.setStartTime(local_time_index_start);
                        daysCount.setCount(dayCount5);
                        daysCount.setWeightCount(weightCount5);
                        daysList.add(daysCount);
                    }
                    break;
            }
        }
        return daysList;
    }

    /**
     * 查询默认展示的最近七天内五种trend_time_period类型的有体脂数据的个数
     *
     * @param context
     * @param roleId
     * @param local_time_index_end
     * @return
     */
    public static List<DaysCount> selectCountFromBodyIndex_listDefaultAnalysis(
            Context context, long roleId, long local_time_index_end,
            String weight_body_fat) {
        // 查询默认的最近七天数据的起始日期索引
        long local_time_index_start = selectLocal_time_indexFromBodyIndex(context,roleId, local_time_index_end, weight_body_fat, 7);
        // -1 means no day up to local_time_index_end has the given column above zero. The result
        // is then an empty list, and no per-period count queries run.
        if (local_time_index_start==-1) {//查询后无值，直接返回空值
            return  new ArrayList<>();
        }
        // When the current user has a positive noLatinTohasLatinTimeStamp, it is converted to a
        // yyyyMMdd number in the same form as local_time_index. If that day is later than the
        // window start, the start moves up to it. Example: if the seven-day window starts at day
        // D1 and the stamp falls on the later day D4, counting starts at D4, so earlier days are
        // excluded.
        ElneriaApplication elneriaApplication = AppUtil.getApp(context);
        if (elneriaApplication != null && elneriaApplication.getCurrentUser() != null && elneriaApplication.getCurrentUser().getNoLatinTohasLatinTimeStamp() > 0) {
            long currentBmDataTime = Long.parseLong(DateUtils.changeTimeStampToFormatTime(elneriaApplication.getCurrentUser().getNoLatinTohasLatinTimeStamp(),"yyyyMMdd"));
            if(currentBmDataTime > local_time_index_start)
            {
                local_time_index_start =currentBmDataTime ;
            }
        }
        // The final counts require body fat even when weight_body_fat names another column,
        // because selectCountFromBodyIndex_listAnaly always uses the body-fat day counter.
        return selectCountFromBodyIndex_listAnaly(context, roleId, local_time_index_start, local_time_index_end);
    }

    /**
     * 查询默认展示的最近七天内五种trend_time_period类型的个数
     *
     * @param local_time_index_end
     * @return
     */
    public static List<DaysCount> selectCountFromBodyIndex_listDefault(
            Context context,long roleId, long local_time_index_end,
            String weight_body_fat) {
        // 查询默认的最近七天数据的起始日期索引
        long local_time_index_start = selectLocal_time_indexFromBodyIndex(context,roleId, local_time_index_end, weight_body_fat, 7);
        // This method has no -1 check. When no day qualifies, a start of -1 places no lower bound
        // on the counts, which then cover every normal day up to the end index.
        return selectCountFromBodyIndex_list(context, roleId, local_time_index_start, local_time_index_end);
    }

    /**
     * Finds the start of the window made of the latest GraphDefaultDataNumber days that have body
     * fat, up to local_time_index_end. The days are taken newest first, and moveToLast lands on
     * the oldest of them. Example: with ten qualifying days D1 to D10 and a number of 7, the
     * result is D4. With fewer than 7 days, the result is the earliest one. -1 means none.
     */
    public static long selectLocal_time_indexFromBodyIndex_analysis(Context context, long roleId, long local_time_index_end,int GraphDefaultDataNumber) { // 只查有体脂的数据
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select local_time_index from BodyIndex where role_id="+roleId+" and abnormal_flag=0 and body_fat>0 and local_time_index<="+local_time_index_end+" group by (local_time_index) order by local_time_index desc limit "+GraphDefaultDataNumber;
        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToLast();
        if (cursor.getCount() > 0) {
            long time = cursor.getLong(0);
            cursor.close();
            return time;

        }
        return -1;
    }

    /**
     * 查询截止到local_time_index_end、type指标大于0的最近GraphDefaultDataNumber天中最早的日期索引
     *
     * @param context
     * @param local_time_index_end
     * @param roleId
     * @return 无数据时返回-1
     */
    public static long selectLocal_time_indexFromBodyIndex(Context context, long roleId, long local_time_index_end,String type,int GraphDefaultDataNumber) {

        db = DBHelper.getInstance(context).openDatabase();
        // This is the same window-start lookup, but the caller chooses which column must be above
        // zero.
        String sql = "select local_time_index from BodyIndex where role_id="+roleId+" and "+type+">0 and abnormal_flag=0 and local_time_index<="+local_time_index_end+" group by (local_time_index) order by local_time_index desc limit "+GraphDefaultDataNumber;
        ElneriaLog.i("sqlit","sql=="+sql);
        Cursor cursor = db.rawQuery(sql, null);
        // Because the rows come newest first, the last row is the earliest of the kept days, which
        // becomes the window's lower bound.
        cursor.moveToLast();
        if (cursor.getCount() > 0) {
            long time = cursor.getLong(0);
            cursor.close();
            return time;

        }
        return -1;
    }

    /**
     * 批量更新BodyIndex表的时间索引和时间段数据
     *
     * @param context
     * @param list
     */
    public static void updateVersionUpdateBodyIndex(Context context,
                                                    List<BodyIndexEntity> list) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "update BodyIndex set local_time_index=?,trend_time_period=? where id=?";
        // The statement is compiled once and rebound for each entity, which avoids parsing the SQL
        // again for every row.
        SQLiteStatement stat = db.compileStatement(sql);
        // Running all updates in one transaction makes them commit together instead of committing
        // each row separately.
        db.beginTransaction();
        ElneriaLog.i("qianmo3","count=="+list.size()+"---time=="+System.currentTimeMillis());
        for(BodyIndexEntity bodyIndexEntity : list){
            // Each entity's row, by its local id, takes that entity's day index and period.
            stat.bindLong(1, bodyIndexEntity.getLocalTimeIndex());
            stat.bindLong(2, bodyIndexEntity.getTrendTimePeriod());
            stat.bindLong(3, bodyIndexEntity.getId());
            stat.executeInsert();
        }
        // Marking the transaction successful before ending it is what makes endTransaction commit
        // the updates rather than roll them back.
        db.setTransactionSuccessful();
        db.endTransaction();
        ElneriaLog.i("qianmo3","count=="+list.size()+"---time2=="+System.currentTimeMillis());
    }

    /**
     * 表增加新字段,字段类型为real
     * @param context
     */
    public static void addField(Context context, String table, String field) {
        db = DBHelper.getInstance(context).openDatabase();
        // table and field are spliced into the DDL as given. SQLite's ALTER TABLE ADD COLUMN fails
        // with an error when the column already exists, so callers must add each column only once.
        String sql = "alter table " + table + " add column " + field + " real";

        db.execSQL(sql);
    }
    /**
     * 表增加新字段,字段类型为int
     * @param context
     */
    public static void addFieldInt(Context context, String table, String field) {
        db = DBHelper.getInstance(context).openDatabase();
        // This is the same ALTER TABLE ADD COLUMN as addField, but the new column has integer
        // type.
        String sql = "alter table " + table + " add column " + field + " integer";
        db.execSQL(sql);
    }

    /**
     * 表增加新字段,字段类型为text
     * @param context
     */
    public static void addFieldText(Context context, String table, String field) {
        db = DBHelper.getInstance(context).openDatabase();
        // This is the same ALTER TABLE ADD COLUMN as addField, but the new column has text type.
        String sql = "alter table " + table + " add column " + field + " text";
        db.execSQL(sql);
    }



    /**
     * 计算并设置本地原始数据中的时间索引和时间段数据
     *
     * @param context
     * @param list
     * @throws Exception
     */
    public static void payment(Context context, List<BodyIndexEntity> list)
            throws Exception {
        // For each entity, this recomputes the row's local_time_index as the yyyyMMdd text of its
        // timestamp and its trend_time_period from DateUtils.getWeightPeriodsByTimeStamp, then
        // writes both back by id. It reads only getTime and getId, which are the two values
        // selectAllDataFromBodyInex fills.
        db = DBHelper.getInstance(context).openDatabase();

        db.beginTransaction();
        try {
            // The values are passed as bind arguments, so the date text is bound as a parameter
            // and not spliced into the SQL.
            for(int i = 0; i < list.size();i++){
            	db.execSQL(
                        "update BodyIndex set local_time_index=?,trend_time_period=? where id=?",
                        new Object[] {
                        		DateUtils.changeTimeStampToFormatTime(list.get(i).getTime(),"yyyyMMdd"),
                                DateUtils.getWeightPeriodsByTimeStamp(list.get(i).getTime()),
                                list.get(i).getId()
                        }
                );
            }
            // This is reached only if every update succeeded, so a failure partway through leaves
            // the transaction unmarked and all of its rows roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
			// The exception is rethrown unchanged after the finally block runs, so the caller sees
			// the original failure.
			throw e;
		} finally {
            // Always runs, which ends the transaction whether the updates committed or rolled
            // back.
            db.endTransaction();
        }
    }


    /**
     * 根据状态查询走势图某天的数据最后一条
     *
     * @param context
     * @param roleId
     * @param local_time_index
     * @return
     */
    public static TrendValue getTodyLastData(Context context,long roleId,long local_time_index) {
        db = DBHelper.getInstance(context).openDatabase();

        // 根据状态查询走势图某天的体重的最后一条
        String sql = "select weight,local_time_index from BodyIndex where role_id="+roleId+" and (abnormal_flag=0 or abnormal_flag=2) and local_time_index ="+local_time_index+" order by local_time desc limit 1";
        ElneriaLog.i("sqlit","sql=="+sql);
        // Stays null when the role has no qualifying reading on that day.
        TrendValue bodyIndexEntity = null;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            bodyIndexEntity = cursorToBodyIndexEntity(cursor, "weight");
        }
        cursor.close();
        return bodyIndexEntity;

    }

    /**
     * 按照截止时间和用户角色id查询有效的数据数量
     *
     * @param context
     * @param endInexTime
     * @param roleId
     * @return
     */
    public static int getBodyIndexDataCount(Context context, long endInexTime, long roleId) {
        db = DBHelper.getInstance(context).openDatabase();

        // 查询该用户的所有的正常的数据
        String sql = "select count(*) as num from BodyIndex where role_id="+roleId+" and (abnormal_flag=0 or abnormal_flag=2) and local_time_index<="+endInexTime;

        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        // COUNT(*) always yields one row, so the cursor holds the count even when no readings
        // match.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 通过查询日期获取该日及之前最近weekCount天的趋势数据
     *
     * @param context
     * @param local_time_index
     * @return
     */
    public static ArrayList<TrendValue> getTrendData(Context context,String columnName,long roleId,long local_time_index,int weekCount) {
        db = DBHelper.getInstance(context).openDatabase();

        // 根据状态查询走势图截止到该日期的正常数据
        String sql = "select "+columnName+",local_time_index from BodyIndex where role_id="+roleId+" and (abnormal_flag=0 or abnormal_flag=2) and local_time_index<="+local_time_index+" group by(local_time_index) order by local_time_index desc limit "+weekCount;
        ElneriaLog.i("sqlit","sql=="+sql);
        ArrayList<TrendValue> list = new ArrayList<TrendValue>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            TrendValue bodyIndexEntity = cursorToBodyIndexEntity(cursor, columnName);
            list.add(bodyIndexEntity);
        }
        cursor.close();
        return list;
    }
    /**
     * cursor 转 TrendValue
     *
     * @return
     */
    public static synchronized TrendValue cursorToBodyIndexEntity(Cursor cursor, String string) {
        // string must be the result column's name exactly as SQLite reports it, which for an
        // aggregate is the expression text as written in the select list. The cursor must also
        // contain a local_time_index column.
        TrendValue bodyIndexEntity = new TrendValue();
        bodyIndexEntity.setValue(cursor.getFloat(cursor.getColumnIndex(string)));
        bodyIndexEntity.setLocal_time_index(cursor.getLong(cursor.getColumnIndex("local_time_index")));
        return bodyIndexEntity;
    }

    /**
     * 走势图查询算法===bodyindex表
     *
     * @return
     */
    public static synchronized TrendValue cursorToBodyIndexEntity(
            Cursor cursor, String string, String string2) {
        // Fills two values from one row: string goes to the value field and string2 to the second
        // value field. Both names follow the same exact-text rule as the single-value overload.
        TrendValue bodyIndexEntity = new TrendValue();
        bodyIndexEntity.setValue(cursor.getFloat(cursor.getColumnIndex(string)));
        bodyIndexEntity.setSecond_value(cursor.getFloat(cursor.getColumnIndex(string2)));
        bodyIndexEntity.setLocal_time_index(cursor.getLong(cursor.getColumnIndex("local_time_index")));
        return bodyIndexEntity;
    }
    /**
     * cursor 转 BodyIndexEntity
     *
     * @return
     */
    public static synchronized BodyIndexEntity cursorToBodyIndexEntityAnalysis(
            Cursor cursor) {
        // Reads the five columns produced by selectAnalysisData, using the same expression names.
        // Basic metabolism is read with getInt, so the averaged value loses its fractional part.
        BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
        bodyIndexEntity.setWeight(cursor.getFloat(cursor.getColumnIndex("avg(weight)")));
        bodyIndexEntity.setBody_fat(cursor.getFloat(cursor.getColumnIndex("sum(body_fat*weight)/sum(weight)")));
        bodyIndexEntity.setMuscle_race(cursor.getFloat(cursor.getColumnIndex("sum(muscle_race*weight)/sum(weight)")));
        bodyIndexEntity.setBmr(cursor.getInt(cursor.getColumnIndex("avg(basic_metabolism)")));
        bodyIndexEntity.setLocalTimeIndex(cursor.getLong(cursor.getColumnIndex("local_time_index")));
        return bodyIndexEntity;
    }

    /**
     * cursor 转 DateEntity
     *
     * @return
     */
    public static synchronized DateEntity cursorToBodyIndexEntityToDateEntity(
            Cursor cursor, String string) {
        DateEntity dateEntity = new DateEntity();
        // Stores the named column, a day index in its only caller here, as the entity's date.
        dateEntity.setDateTime(cursor.getLong(cursor.getColumnIndex(string)));
        return dateEntity;
    }

    /**
     * 删除所有的虚拟角色提醒
     * @param context
     */
    public static void deleteVirtualRoleTip(Context context) {
        db = DBHelper.getInstance(context).openDatabase();
        // Operates on the TimeLineIndex table rather than BodyIndex and is not limited to any
        // role, so it removes matching rows for every role.
        String sql = "delete FROM TimeLineIndex where type = 63";
        db.execSQL(sql);
    }
}
