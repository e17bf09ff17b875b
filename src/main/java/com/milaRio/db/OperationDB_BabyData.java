/*
 * Stores baby body measurements (weight, height, head circumference) in the SQLite table babyData,
 * one row per reading, and turns them into per-day timeline rows in TimeLineIndex. Downloaded
 * records are written with a compiled REPLACE statement inside one transaction.
 * createTimeLineByBabyDataInDownloaded then merges the per-day averages from
 * getDateRangeSomeTypeData into entities, and these are written to TimeLineIndex in that same
 * transaction. The other methods read rows for detail lists, trend charts and sync (rows with
 * serverId <= 0 are the ones not yet uploaded), or update and delete single rows. Every method
 * opens the database through DBHelper.getInstance(context).openDatabase(), and most of them skip
 * their work when it is not open.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.baby.BabyModel;
import com.milaRio.model.baby.BabySomeTypeDayData;
import com.milaRio.model.dynamic.BabyNewDataEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.NumUtils;
import com.milaRio.widget.trend.NewTrendGroup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationDB_BabyData {
    /**
     * The parameter order here is roleId, serverId, serverTime, localTime, date, weight, height,
     * headCircumference, type, as positions 1 to 9. Both bulk loops bind in exactly this order and
     * then count back from col to overwrite the measured column, so reordering this list breaks
     * them. REPLACE makes SQLite delete any row that conflicts on a unique constraint and insert
     * the new one, so importing a record again replaces it instead of failing.
     */
    private static final String BULK_INSERT_BABY_DATA =
            "REPLACE INTO babyData (roleId, serverId, serverTime, localTime, date, weight, height"
                    + ", headCircumference, type)  VALUES (?,?,?,?,?,?,?,?,?);";

    //  获取游标中的宝宝体征数据信息
    private static BabyDataModel parseCursor(Context context, Cursor cursor) {
        // Reads the row the cursor currently points at, so the caller must already have moved the
        // cursor onto a row. Columns are looked up by name, so the query must return all of these
        // babyData columns.
        BabyDataModel babyDataModel = new BabyDataModel();
        babyDataModel.setRoleId(cursor.getLong(cursor.getColumnIndex("roleId")));
        babyDataModel.setLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
        babyDataModel.setServerId(cursor.getLong(cursor.getColumnIndex("serverId")));
        babyDataModel.setServerTime(cursor.getLong(cursor.getColumnIndex("serverTime")));
        babyDataModel.setLocalTime(cursor.getLong(cursor.getColumnIndex("localTime")));
        babyDataModel.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        babyDataModel.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
        babyDataModel.setHeadCircumference(cursor.getFloat(cursor.getColumnIndex("headCircumference")));
        babyDataModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
        String recordTime = DateUtils.changeTimeStampToFormatTime(cursor
                .getLong(cursor.getColumnIndex("localTime")), "HH:mm");
        babyDataModel.setRecordTime(recordTime);
        // Only type 1 (weight) asks NumUtils for a unit, using the current user id and this row's
        // role. Types 2, 3 and any other type value all get "cm", so the two branches below give
        // the same result.
        if (babyDataModel.getType() == 1) {
            // 得到体重的用户设置单位
            babyDataModel.setRecordUnit(NumUtils.getWeightUnit(context, AppUtil.getApp(context).getUserId_2(),
                    babyDataModel.getRoleId()));
        } else if (babyDataModel.getType() == 2) {
            babyDataModel.setRecordUnit("cm");
        } else {
            babyDataModel.setRecordUnit("cm");
        }
        // Every row read from the database starts with request state false, whatever its serverId.
        babyDataModel.setRequestState(false);
        return babyDataModel;
    }

    /**
     * Maps the same columns as parseCursor but leaves recordUnit unset, so no unit lookup runs for
     * each row. getAllBabyDataByType uses this and applies its own unit factor instead.
     */
    private static BabyDataModel parseCursorNotUnit(Context context, Cursor cursor) {
        BabyDataModel babyDataModel = new BabyDataModel();
        babyDataModel.setRoleId(cursor.getLong(cursor.getColumnIndex("roleId")));
        babyDataModel.setLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
        babyDataModel.setServerId(cursor.getLong(cursor.getColumnIndex("serverId")));
        babyDataModel.setServerTime(cursor.getLong(cursor.getColumnIndex("serverTime")));
        babyDataModel.setLocalTime(cursor.getLong(cursor.getColumnIndex("localTime")));
        babyDataModel.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        babyDataModel.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
        babyDataModel.setHeadCircumference(cursor.getFloat(cursor.getColumnIndex("headCircumference")));
        babyDataModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
        String recordTime = DateUtils.changeTimeStampToFormatTime(cursor
                .getLong(cursor.getColumnIndex("localTime")), "HH:mm");
        babyDataModel.setRecordTime(recordTime);
        babyDataModel.setRequestState(false);
        return babyDataModel;
    }

    /**
     * Puts in the nine columns of the bulk statement but not _id, so db.insert lets SQLite assign
     * the local id and db.update leaves it unchanged.
     */
    private static ContentValues buildContentValues(BabyDataModel babyDataModel) {
        ContentValues cv = new ContentValues();
        cv.put("roleId", babyDataModel.getRoleId());
        cv.put("serverId", babyDataModel.getServerId());
        cv.put("serverTime", babyDataModel.getServerTime());
        cv.put("localTime", babyDataModel.getLocalTime());
        cv.put("date", babyDataModel.getDate());
        cv.put("weight", babyDataModel.getWeight());
        cv.put("height", babyDataModel.getHeight());
        cv.put("headCircumference", babyDataModel.getHeadCircumference());
        cv.put("type", babyDataModel.getType());
        return cv;
    }

    /**
     * 插入宝宝的体征数据
     *
     * @return long
     */
    public static long insert(Context context, BabyDataModel babyDataModel) {

        // Returns 0 when the database is not open. Otherwise it returns db.insert's new row id,
        // which Android gives as -1 when the insert fails.
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.openDatabase();
        if (!db.isOpen())
            return 0;
        ContentValues cv = buildContentValues(babyDataModel);
        return db.insert("babyData", null, cv);
    }

    /**
     * 从服务器拉取到数据时先将宝宝数据保存到数据库再来生成指数插入数据库
     *
     * @param context
     * @param jsonArray 后台获取到的解析好的数据
     * @param timeLines 生成的时间轴列表
     */
    public static void bulkInsertDataAfterDownload(Context context, JSONArray jsonArray,
                                                   final ArrayList<TimeLineEntity> timeLines) {
        // Writes the downloaded records and their timeline rows in one transaction. The new
        // timeline entities are added to the caller's timeLines list, and a same-day timeline that
        // already exists is updated and announced through DynamicDataChange.
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.openDatabase();
        SQLiteStatement statement = db.compileStatement(BULK_INSERT_BABY_DATA);
        SQLiteStatement timelineStatement = db.compileStatement
                ("REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);");
        if (!db.isOpen()) {
            return;
        }
        db.beginTransaction();
        try {
            // Each element needs roleId, id, serverTime, localTime, dateInt and type, and also
            // value when type is 1, 2 or 3. A missing key throws JSONException, which stops the
            // loop and rolls back everything written so far.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // col restarts at 1 for each record. The one compiled statement is reused, and
                // every binding is overwritten before each execution.
                int col = 1;
                // 体征数据对应角色id
                statement.bindLong(col++, jsonObject.getLong("roleId"));
                // 服务器上的id，以服务器id为主键对应每条数据
                statement.bindLong(col++, jsonObject.getLong("id"));
                // 服务器返回的是秒，需转成毫秒
                statement.bindLong(col++, jsonObject.getLong("serverTime") * 1000);
                // localTime is turned from seconds into milliseconds as well, matching serverTime.
                // parseCursor and the trend code later read it as a millisecond timestamp.
                statement.bindLong(col++, jsonObject.getLong("localTime") * 1000);
                statement.bindString(col++, jsonObject.getString("dateInt"));
                // 体重
                statement.bindDouble(col++, 0.0);
                // 身高
                statement.bindDouble(col++, 0.0);
                // 头围
                statement.bindDouble(col++, 0.0);
                // 宝宝档案类型，根据类型的不同设置 体重、身高、或头围
                int type = jsonObject.getInt("type");
                statement.bindLong(col++, type);

                // After type is bound, col is 10. So col - 4 = 6 is weight, col - 3 = 7 is height
                // and col - 2 = 8 is headCircumference. For example, type 2 with value 75.5 stores
                // height 75.5 and leaves weight and head at 0. Any other type keeps all three at
                // 0.
                switch (type) {
                    // 体重
                    case 1:
                        statement.bindDouble(col - 4, jsonObject.getDouble("value"));
                        break;
                    // 身高
                    case 2:
                        statement.bindDouble(col - 3, jsonObject.getDouble("value"));
                        break;
                    // 头围
                    case 3:
                        statement.bindDouble(col - 2, jsonObject.getDouble("value"));
                        break;
                    default:
                        break;
                }
                // Runs the REPLACE with the bindings of this record. The return value is not used.
                statement.executeInsert();
            }
            //查找本地数据库有没有同日的动态
            String maxTime = jsonArray.getJSONObject(0).getString("dateInt");
            String minTime = jsonArray.getJSONObject(jsonArray.length() - 1).getString("dateInt");
            long roleId = jsonArray.getJSONObject(0).getLong("roleId");
            // Looks for timeline rows of type 64 for this role on the first element's date. 64 is
            // the same type that createTimeLineByBabyDataInDownloaded gives its entities.
            ArrayList<TimeLineEntity> existEntity =
                    OperationDB.queryTimeLineByTypeAndDate(context, roleId, 64, Long.parseLong(maxTime));
            boolean isExistSameDay = false;
            //标记有无相同的动态，有的话就只要更新即可，无的话就要插入一条动态
            if (existEntity != null && existEntity.size() > 0) {
                isExistSameDay = true;
            }

            // The first element's date is passed as the lower bound and the last element's date as
            // the upper bound of the inclusive date range query.
            ArrayList<TimeLineEntity> content = createTimeLineByBabyDataInDownloaded
                    (context, roleId, maxTime, minTime);
            if (content.size() > 0) {
                // The merged list is ordered newest date first. When a same-day timeline already
                // exists, the last entity is left out of the insert loop and handled by the update
                // branch below. For example, with 3 entities and an existing day, indices 1 and 0
                // are inserted and index 2 is updated.
                int beginIndex = content.size() - (isExistSameDay ? 2 : 1);
                // Walks backwards, so older days are inserted first and appended to timeLines
                // before newer ones.
                for (int i = beginIndex; i >= 0; i--) {
                    TimeLineEntity entity = content.get(i);
                    int col = 1;
                    // 动态对应角色id
                    timelineStatement.bindLong(col++, roleId);
                    // Binds whatever local_id the entity holds. The merge method never sets it, so
                    // it stays at the entity's default.
                    timelineStatement.bindLong(col++, entity.getLocal_id());
                    timelineStatement.bindLong(col++, entity.getType());
                    timelineStatement.bindLong(col++, entity.getLocal_time());
                    timelineStatement.bindString(col++, String.valueOf(entity.getDate()));
                    timelineStatement.bindString(col++, entity.getContent());
                    // executeInsert returns the row id of the new TimeLineIndex row. It is stored
                    // on the entity before initDynData runs and before the entity is handed back
                    // through timeLines.
                    long timelineInsert = timelineStatement.executeInsert();
                    entity.setId(timelineInsert);
                    entity.initDynData();
                    timeLines.add(entity);

                }

                //找到本地数据库已存在相同time的动态
                if (isExistSameDay) {
                    // The entity left out of the insert loop goes to
                    // OperationDB.updateBabyTimeLineIndex. It then takes the id of the first
                    // existing same-day row, so listeners receive it with that row's id.
                    TimeLineEntity updateEntity = content.get(content.size() - 1);
                    OperationDB.updateBabyTimeLineIndex(context, updateEntity);
                    updateEntity.setId(existEntity.get(0).getId());
                    updateEntity.initDynData();
                    final BabyNewDataEntity dataEntity = new BabyNewDataEntity();
                    dataEntity.setTimeLineEntity(updateEntity);
                    dataEntity.setUpdate(true);
                    dataEntity.setUpdateDataType(1);
                    // The notification is posted to the main looper 50 ms later, so it runs on the
                    // UI thread outside this method and its transaction. dataEntity is final so
                    // the anonymous Runnable can capture it.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DynamicDataChange.getInstance().notifyDataChange(dataEntity);
                        }
                    }, 50);
                }
            }
            //结束前一个事务
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            // A JSONException is only printed. Since setTransactionSuccessful was not reached,
            // endTransaction rolls back every row written in this call, and the caller gets no
            // signal.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //同步下来的数据要生成每天的动态
    public static void bulkInsertDataAfterDownload(Context context, JSONArray jsonArray) {
        // Writes records exactly as the overload above, then writes every merged day with REPLACE.
        // There is no existing-day check, no ids are returned and no change notification is sent.
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.openDatabase();
        SQLiteStatement statement = db.compileStatement(BULK_INSERT_BABY_DATA);
        SQLiteStatement timelineStatement = db.compileStatement(
                "REPLACE INTO TimeLineIndex (role_id,local_id,type,local_time,date,content)  VALUES (?,?,?,?,?,?);");

        if (!db.isOpen()) {
            return;
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int col = 1;
                // 体征数据对应角色id
                statement.bindLong(col++, jsonObject.getLong("roleId"));
                // 服务器上的id，以服务器id为主键对应每条数据
                statement.bindLong(col++, jsonObject.getLong("id"));
                // 服务器返回的是秒，需转成毫秒
                statement.bindLong(col++, jsonObject.getLong("serverTime") * 1000);
                statement.bindLong(col++, jsonObject.getLong("localTime") * 1000);

                statement.bindString(col++, jsonObject.getString("dateInt"));
                // 体重
                statement.bindDouble(col++, 0.0);
                // 身高
                statement.bindDouble(col++, 0.0);
                // 头围
                statement.bindDouble(col++, 0.0);
                // 宝宝档案类型，根据类型的不同设置 体重、身高、或头围
                int type = jsonObject.getInt("type");
                statement.bindLong(col++, type);
                switch (type) {
                    // 体重
                    case 1:
                        statement.bindDouble(col - 4, jsonObject.getDouble("value"));
                        break;
                    // 身高
                    case 2:
                        statement.bindDouble(col - 3, jsonObject.getDouble("value"));
                        break;
                    // 头围
                    case 3:
                        statement.bindDouble(col - 2, jsonObject.getDouble("value"));
                        break;
                    default:
                        break;
                }
                statement.executeInsert();
            }

            // Here the last element's date is called maxTime and the first element's date minTime.
            // They are passed as the lower and upper bounds in that order.
            String maxTime = jsonArray.getJSONObject(jsonArray.length() - 1).getString
                    ("dateInt");
            String minTime = jsonArray.getJSONObject(0).getString("dateInt");
            long roleId = jsonArray.getJSONObject(0).getLong("roleId");

            ArrayList<TimeLineEntity> content = createTimeLineByBabyDataInDownloaded(context,
                    roleId, maxTime, minTime);

            if (content.size() > 0) {
                // Goes through the days newest first. The row ids returned by executeInsert are
                // discarded.
                for (TimeLineEntity updateEntity : content) {
                    int col = 1;
                    // 动态对应角色id
                    timelineStatement.bindLong(col++, roleId);
                    timelineStatement.bindLong(col++, updateEntity.getLocal_id());
                    timelineStatement.bindLong(col++, updateEntity.getType());
                    timelineStatement.bindLong(col++, updateEntity.getLocal_time());
                    timelineStatement.bindString(col++, String.valueOf(updateEntity.getDate()));
                    timelineStatement.bindString(col++, updateEntity.getContent());
                    timelineStatement.executeInsert();
                }
            }

            //结束前一个事务
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            // As in the other overload, a JSON error is printed and the whole transaction is
            // rolled back.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //需要序列化到数据库的时间动态list,缺少local_id
    private static ArrayList<TimeLineEntity> createTimeLineByBabyDataInDownloaded(Context mContext,
                                                                                  long roleId, String minDate, String maxDate) {
        // Runs three grouped range queries, one per type, then merges them into one type-64 entity
        // per distinct date, newest first. Each entity carries the JSON content from
        // DynBabyDataEntity and a local_time taken from its date; local_id is never set. With no
        // rows in the range, the list is empty.
        ArrayList<TimeLineEntity> content = new ArrayList<>();
        ArrayList<BabySomeTypeDayData> weightDayDatas = getDateRangeSomeTypeData(mContext, roleId,
                minDate, maxDate, 1);
        ArrayList<BabySomeTypeDayData> heightDayDatas = getDateRangeSomeTypeData(mContext, roleId,
                minDate, maxDate, 2);
        ArrayList<BabySomeTypeDayData> headDayDatas = getDateRangeSomeTypeData(mContext, roleId,
                minDate, maxDate, 3);
        int weightSize = weightDayDatas.size();
        int heightSize = heightDayDatas.size();
        int headSize = headDayDatas.size();

        int maxSize = Math.max(weightSize, Math.max(heightSize, headSize));

        int weightIndex = 0;
        int heightIndex = 0;
        int headIndex = 0;
        // This merges three lists, each one row per day and sorted newest date first. Each pass
        // takes the largest date at the head of the lists, and any list whose head has that same
        // date is consumed in the same entity. A list that has run out gets the date "0", so it
        // never wins a comparison. For example, weight [20200103, 20200101] and height [20200101]
        // give pass 1 weight-only 20200103, then pass 2 weight and height together for 20200101.
        // The loop runs until every list has been consumed.
        for (int i = 0; weightIndex < weightSize || heightIndex < heightSize || headIndex < headSize; i++) {
            TimeLineEntity entity = new TimeLineEntity();
            entity.setType(64);
            entity.setRole_id(roleId);
            // A list that has run out is replaced by a fresh placeholder dated "0". It parses to
            // 0, so it loses to any real yyyyMMdd date and its index is never advanced past the
            // list size.
            BabySomeTypeDayData tempWeightData = new BabySomeTypeDayData();
            if (weightIndex < weightSize) {
                tempWeightData = weightDayDatas.get(weightIndex);
            } else {
                tempWeightData.setDate("0");
            }
            BabySomeTypeDayData tempHeightData = new BabySomeTypeDayData();
            if (heightIndex < heightSize) {
                tempHeightData = heightDayDatas.get(heightIndex);
            } else {
                tempHeightData.setDate("0");
            }
            BabySomeTypeDayData tempHeadData = new BabySomeTypeDayData();
            if (headIndex < headSize) {
                tempHeadData = headDayDatas.get(headIndex);
            } else {
                tempHeadData.setDate("0");
            }
            DynBabyDataEntity dynBabyDataEntity = new DynBabyDataEntity();
            // Dates are compared as numbers, which orders yyyyMMdd strings by day; for example,
            // 20200103 > 20200101. A date that is not all digits throws NumberFormatException,
            // which the bulk methods do not catch.
            long weightTime = Long.parseLong(tempWeightData.getDate());
            long heightTime = Long.parseLong(tempHeightData.getDate());
            long headTime = Long.parseLong(tempHeadData.getDate());
            // There are three branches: weight newer than height, weight and height on the same
            // day, and height newer than weight. In each, head circumference joins the winning
            // date when it is equal, or forms the entity alone when it is strictly newer. For
            // example, weight 20200105, height 20200105 and head 20200104 go to the middle branch,
            // which takes weight and height and leaves head for the next pass.
            if (weightTime > heightTime) {
                if (weightTime >= headTime) {
                    entity.setDate(tempWeightData.getDate());
                    dynBabyDataEntity.setAverageWeight(tempWeightData.getAverageValue());
                    dynBabyDataEntity.setWeightCount(tempWeightData.getCount());
                    weightIndex++;
                    if (weightTime == headTime) {
                        dynBabyDataEntity.setAverageHeadCircumference(tempHeadData
                                .getAverageValue());
                        dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                        headIndex++;
                    }
                } else {
                    entity.setDate(tempHeadData.getDate());
                    dynBabyDataEntity.setAverageHeadCircumference(tempHeadData.getAverageValue());
                    dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                    headIndex++;
                }
            } else if (weightTime == heightTime) {
                if (weightTime >= headTime) {
                    entity.setDate(tempWeightData.getDate());
                    dynBabyDataEntity.setAverageWeight(tempWeightData.getAverageValue());
                    dynBabyDataEntity.setWeightCount(tempWeightData.getCount());
                    weightIndex++;
                    dynBabyDataEntity.setAverageHeight(tempHeightData.getAverageValue());
                    dynBabyDataEntity.setHeightCount(tempHeightData.getCount());
                    heightIndex++;
                    if (weightTime == headTime) {
                        dynBabyDataEntity.setAverageHeadCircumference(tempHeadData
                                .getAverageValue());
                        dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                        headIndex++;
                    }
                } else {
                    entity.setDate(tempHeadData.getDate());
                    dynBabyDataEntity.setAverageHeadCircumference(tempHeadData.getAverageValue());
                    dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                    headIndex++;
                }
            } else {
                if (heightTime >= headTime) {
                    entity.setDate(tempHeightData.getDate());
                    dynBabyDataEntity.setAverageHeight(tempHeightData.getAverageValue());
                    dynBabyDataEntity.setHeightCount(tempHeightData.getCount());
                    heightIndex++;
                    if (heightTime == headTime) {
                        dynBabyDataEntity.setAverageHeadCircumference(tempHeadData
                                .getAverageValue());
                        dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                        headIndex++;
                    }
                } else {
                    entity.setDate(tempHeadData.getDate());
                    dynBabyDataEntity.setAverageHeadCircumference(tempHeadData.getAverageValue());
                    dynBabyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
                    headIndex++;
                }
            }
            // local_time is rebuilt from the chosen date with the yyyyMMdd pattern, so it marks
            // the day itself, not a particular reading.
            entity.setLocal_time(DateUtils.changeFormatTimeToTimeStamp(String.valueOf(entity
                    .getDate()), "yyyyMMdd"));
            // Fields of a type with no reading that day are never set on dynBabyDataEntity, so the
            // JSON carries its defaults for them.
            entity.setContent(dynBabyDataEntity.getJsonStr());
            content.add(entity);
        }
        return content;
    }

    //删除了某天数据后要重新生成动态，或者增加了相同日期数据
    public static TimeLineEntity createTimeLineByBabyDataInDeleted(Context mContext, long roleId,
                                                                   String date) {
        // Using the same date as both bounds gives at most one merged entity. The result is null
        // when no babyData rows remain for that date, for example after its last reading was
        // deleted.
        ArrayList<TimeLineEntity> simpleEntities = createTimeLineByBabyDataInDownloaded(mContext,
                roleId, date, date);
        TimeLineEntity timeLineEntity = null;
        if (simpleEntities != null && simpleEntities.size() > 0) {
            timeLineEntity = simpleEntities.get(0);
        }
        return timeLineEntity;
    }

    /*
    * 获取最后的宝宝数据
    * roleId：角色id，一个用户对应多个角色
    * type：类型：1.weight  2.height   3.headCircumference
    * */
    public static BabyDataModel getLastBabyDataByType(Context context, long roleId, int type) {
        // Returns the row with the largest localTime for this role and type, or null when there is
        // no such row or the database is closed. roleId and type are written into the SQL as
        // numbers.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        BabyDataModel vo = null;
        if (!db.isOpen()) {
            return vo;
        }

        String sql = "SELECT * FROM babyData WHERE roleId = " + roleId + " AND type = "
                + type + " order by localTime desc limit 1";

        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            vo = parseCursor(context, cur);
        }

        cur.close();
        return vo;
    }

    /*
     * 根据date and type 获取对应日期的指定的所有数据
     * roleId：角色id，一个用户对应多个角色
     * for see detail.
     */
    public static ArrayList<BabyDataModel> getBabyListDataByTypeAndDate(Context context, long roleId, int type, String date) {
        ArrayList<BabyDataModel> list = new ArrayList<BabyDataModel>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return list;
        }

        // The date is bound as a parameter and compared to the date column. The rows of that day
        // come back newest localTime first, each with its unit set by parseCursor.
        String sql = "SELECT * FROM babyData WHERE roleId = " + roleId + " AND date = ?"
                + " AND type = " + type + " order by localTime desc";

        Cursor cur = db.rawQuery(sql, new String[]{date});
        while (cur.moveToNext()) {
            BabyDataModel vo = parseCursor(context, cur);
            list.add(vo);
        }
        cur.close();

        return list;
    }

    /*
     * data trend detail，历史数据 for see detail.
     * */
    public static LongSparseArray<NewTrendGroup.Point> getAllBabyDataByType(Context context,
                                                             long roleId, int type) {
        // The birthday comes from the app's current role, not from roleId. realBirthday is used
        // first and birthday second. The method returns null when both are empty, when
        // getTimesByBirthday throws ParseException, or when the database is closed. A birthday
        // that is not all digits makes Long.parseLong throw.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        RoleEntity roleEntity = AppUtil.getApp(context).getCurrentRole();
        String birthday = roleEntity.getRealBirthday();
        if (TextUtils.isEmpty(birthday)) {
            birthday = roleEntity.getBirthday();
        }
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        long birthday_long = Long.parseLong(birthday);
        long[] birthdayArray = null;
        try {
            birthdayArray = BabyModel.getTimesByBirthday(birthday_long);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return null;
        }
        HashMap<Integer, NewTrendGroup.Point> valueStrs = new HashMap<>();
        // When the weight unit is "斤", gvalue is the value times 2; otherwise the factor is 1.
        // Only weight passes this factor; height and head circumference use the overload that
        // passes 1.
        String weightUnit = NumUtils.getWeightUnit(context);
        int kgToJinrate = 1;
        if ("斤".equals(weightUnit)) {
            kgToJinrate = 2;
        }
        LongSparseArray<NewTrendGroup.Point> points = null;
        if (db.isOpen()) {
            String sql = "SELECT * FROM babyData WHERE roleId = " + roleId + " AND type = "
                    + type + " order by localTime asc";

            Cursor cur = db.rawQuery(sql, null);
            points = new LongSparseArray<>();
            long time;
            while (cur.moveToNext()) {
                BabyDataModel vo = parseCursorNotUnit(context, cur);

                // Each reading is keyed by the day of its localTime as a yyyyMMdd number, so all
                // readings from one day fall into one point.
                String yyyyMMdd = BabyModel.yyyyMMdd.format(new Date(vo.getLocalTime()));
                time = Long.parseLong(yyyyMMdd);

                // 筛选异值
                switch (type) {
                    case 1:
                        float weight = vo.getWeight();
                        if (weight > 20 || weight < 2) {
                            break;
                        }

                        updatePoint(points, time,
                                weight, birthdayArray, valueStrs, kgToJinrate);
                        break;
                    case 2:
                        float height = vo.getHeight();
                        if (height > 110 || height < 40) {
                            break;
                        }

                        updatePoint(points, time,
                                height, birthdayArray, valueStrs);
                        break;
                    case 3:
                        float head = vo.getHeadCircumference();
                        if (head > 55 || head < 30) {
                            break;
                        }

                        updatePoint(points, time,
                                head, birthdayArray, valueStrs);
                        break;
                }
            }

            cur.close();
        }
        return points;
    }

    /**
     * Linear search for an exact match in birthdayArray. It returns 0 both when time is at
     * position 0 and when it is not found, so dates outside the array fall into the first block.
     */
    private static int getIndexByBirthday(long time, long[] birthdayArray) {
        int index = 0;
        int len = birthdayArray.length;
        for (int i = 0; i < len; i++) {
            if (birthdayArray[i] == time) {
                index = i;
                break;
            }
        }
        return index;
    }

    private static void updatePoint(LongSparseArray<NewTrendGroup.Point> points, long time,
                                    float val, long[] birthdayArray,
                                    HashMap<Integer, NewTrendGroup.Point> valueStrs) {
        updatePoint(points, time, val, birthdayArray, valueStrs, 1);
    }

    /**
     * Each day's point keeps a running mean. The first reading creates the point with num 1, and
     * each later one sets value to (old * num + val) / (num + 1). For example, 3.0 and then 3.4
     * give (3.0 * 1 + 3.4) / 2 = 3.2 with num 2. gvalue keeps the same mean times unit.
     */
    private static void updatePoint(LongSparseArray<NewTrendGroup.Point> points, long time,
                                    float val, long[] birthdayArray,
                                    HashMap<Integer, NewTrendGroup.Point> valueStrs, int unit) {
        NewTrendGroup.Point point = points.get(time);
        if (point == null) {
            point = new NewTrendGroup.Point();
            point.setValue(val);
            point.setGvalue(val * unit);
            point.setLocal_time(time);
            point.setNum(1);

            points.put(time, point);
        } else{
            int num = point.getNum();
            float oVal = point.getValue();
            point.setValue((oVal * num + val)/(num+1));
            point.setGvalue((point.getGvalue() * num + val * unit)/(num+1));
            point.setNum(num + 1);
        }

        // Positions in birthdayArray are grouped into blocks of 14: positions 0 to 13 are block 0
        // and 14 to 27 are block 1. valueStrs holds the last point updated in each block. Its
        // label is cleared and the current point gets the label, so each block keeps at most one
        // labelled point. Because rows come in ascending localTime, that is the block's latest
        // day.
        int index = getIndexByBirthday(point.getLocal_time(), birthdayArray);
        int dindex = 14;
        index = index / dindex;
        NewTrendGroup.Point value = valueStrs.get(index);
        if (value == null) {
            point.setValueStr(String.valueOf(point.getValue() * unit));
            valueStrs.put(index, point);
        } else {
            value.setValueStr(null);
            point.setValueStr(String.valueOf(point.getValue() * unit));
            valueStrs.put(index, point);
        }
    }

    /*
	 * 根据type获取最后的宝宝数据的时间
	 */
    public static long getLastBabyDataTimestampByType(Context context, long roleId, int type) {
        // Returns the largest localTime for this role and type, or 0 when no row exists or the
        // database is closed.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        long timestamp = 0;
        if (!db.isOpen()) {
            return timestamp;
        }

        String sql = "SELECT localTime FROM babyData " + "WHERE roleId = " + roleId
                + " AND type = " + type + " order by localTime desc limit 1";

        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            timestamp = cur.getLong(cur.getColumnIndex("localTime"));
        }

        cur.close();

        return timestamp;
    }

    /*
     * 获取最早的一天宝宝数据，不管是何种类型的
     * */
    public static long getFirstBabyDataTimestamp(Context context, long roleId) {
        // Considers every type and returns the smallest localTime for the role, or 0 when there is
        // none.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        long timestamp = 0;
        if (!db.isOpen()) {
            return timestamp;
        }

        String sql = "SELECT localTime FROM babyData " + "WHERE roleId = " + roleId
                + " order by localTime asc limit 1";

        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            timestamp = cur.getLong(cur.getColumnIndex("localTime"));
        }

        cur.close();

        return timestamp;
    }

    /*
     * 获取此时刻当天及之前的最后一天宝宝数据，不管是何种类型的
     * */

    public static DynBabyDataEntity getBeforeTimestampLastDayBabyData(Context context, long roleId,
                                                                      long currentTimestamp) {

        // The timestamp is turned into a yyyyMMdd string and compared as a number with the date
        // column, so the newest date on or before that day is picked. localTime comes from
        // whichever row of that date SQLite returns first, because the sort is by date only.
        String currentDate = DateUtils.changeTimeStampToFormatTime(currentTimestamp, "yyyyMMdd");

        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        DynBabyDataEntity babyDataEntity = null;
        if (!db.isOpen()) {
            return babyDataEntity;
        }
        String sql = "select date,localTime from babyData where roleId=" + roleId
                + " and date <= " + currentDate + " order by date desc limit 1";

        Cursor cur = db.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {

            String date = cur.getString(cur.getColumnIndex("date"));
            long localTime = cur.getLong(cur.getColumnIndex("localTime"));
            // The three per-type aggregates are always for the same chosen date. A type with no
            // reading that day gets a count of 0.
            BabySomeTypeDayData tempWeightData = getDaySomeTypeData(context, roleId, 1, date);
            BabySomeTypeDayData tempHeightData = getDaySomeTypeData(context, roleId, 2, date);
            BabySomeTypeDayData tempHeadData = getDaySomeTypeData(context, roleId, 3, date);

            babyDataEntity = new DynBabyDataEntity();
            babyDataEntity.setTime(localTime);
            babyDataEntity.setAverageWeight(tempWeightData.getAverageValue());
            babyDataEntity.setWeightCount(tempWeightData.getCount());
            babyDataEntity.setAverageHeight(tempHeightData.getAverageValue());
            babyDataEntity.setHeightCount(tempHeightData.getCount());
            babyDataEntity.setAverageHeadCircumference(tempHeadData.getAverageValue());
            babyDataEntity.setHeadCircumferenceCount(tempHeadData.getCount());
        }
        cur.close();
        return babyDataEntity;
    }

    /**
     * Never returns null. When the database is closed, the model comes back with neither type nor
     * date set. Otherwise the aggregate query always returns one row, so type and date are set and
     * count is 0 when that day has no readings.
     */
    public static BabySomeTypeDayData getDaySomeTypeData(Context context, long roleId, int type, String date) {
        BabySomeTypeDayData vo = new BabySomeTypeDayData();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return vo;
        }
        String valueType = "weight";
        //1.weight  2.height   3.headCircumference
        if (type == 2) {
            valueType = "height";
        } else if (type == 3) {
            valueType = "headCircumference";
        }
        String sql = "select avg(" + valueType + ") avgValue, count(" + valueType
                + ") itemCount from babyData where roleId=" + roleId + " and date=?"
                + " and type=" + type;
        Cursor cur = db.rawQuery(sql, new String[]{date});
        if (cur != null && cur.moveToFirst()) {
            vo.setType(type);
            vo.setDate(date);
            vo.setAverageValue(cur.getFloat(cur.getColumnIndex("avgValue")));
            vo.setCount(cur.getInt(cur.getColumnIndex("itemCount")));
            cur.close();
        }
        return vo;
    }

    /**
     * Returns one entry per date in the inclusive string range, ordered newest date first. The
     * merge in createTimeLineByBabyDataInDownloaded relies on this descending order. An empty
     * range, or a lower bound above the upper bound, gives an empty list.
     */
    private static ArrayList<BabySomeTypeDayData> getDateRangeSomeTypeData(Context context,
                                                                           long roleId, String minDate, String maxDate, int type) {
        ArrayList<BabySomeTypeDayData> content = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen()) {
            return content;
        }
        String valueType = "weight";
        //1.weight  2.height   3.headCircumference
        if (type == 2) {
            valueType = "height";
        } else if (type == 3) {
            valueType = "headCircumference";
        }
        String sql = "select avg(" + valueType + ") avgValue, count(" + valueType
                + ") itemCount,date from babyData where roleId=" + roleId + " and date>=?"
                + " and date<=?" + " and type=" + type + " group by date order by date "
                + "desc";

        Cursor cur = db.rawQuery(sql, new String[]{minDate, maxDate});
        if (cur != null) {
            while (cur.moveToNext()) {
                BabySomeTypeDayData vo = new BabySomeTypeDayData();
                vo.setType(type);
                vo.setDate(cur.getString(cur.getColumnIndex("date")));
                vo.setAverageValue(cur.getFloat(cur.getColumnIndex("avgValue")));
                vo.setCount(cur.getInt(cur.getColumnIndex("itemCount")));
                content.add(vo);
            }
            cur.close();
        }
        return content;
    }

    /**
     * 根据serverId查找该宝宝数据项，数据同步需要的方法
     */
    public static BabyDataModel getBabyDataIdByServerId(Context context, long serverId) {
        // The lookup is by serverId only, across every role, and only the first matching row is
        // used. The result is null when the database is closed or nothing matches.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return null;

        Cursor cursor = db
                .rawQuery(
                        "select * from babyData where serverId = "
                                + serverId,
                        null);

        BabyDataModel babyDataModel = null;
        if (cursor != null && cursor.moveToFirst()) {
            babyDataModel = parseCursor(context, cursor);
        }
        cursor.close();

        return babyDataModel;
    }

    /**
     * 根据用户id查找没有上传的宝宝数据
     */
    public static ArrayList<BabyDataModel> selectNotUploadBabyDataByUserId(Context context, long userId) {
        // Joins role to babyData on role.id = roleId, so it returns the rows of every role
        // belonging to the user. serverId <= 0 marks rows that have not been uploaded yet.
        ArrayList<BabyDataModel> list = new ArrayList<BabyDataModel>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return list;

        Cursor cur = db
                .rawQuery(
                        "select babyData.* from role, babyData where role.user_id = " + userId
                                + " and role.id = babyData.roleId and babyData.serverId <= 0", null);
        if (cur != null) {
            while (cur.moveToNext()) {
                list.add(parseCursor(context, cur));
            }
        }
        cur.close();
        return list;
    }

    //根据某个角色来查找没有上传的数据
    public static ArrayList<BabyDataModel> selectNotUploadBabyDataByRoleId(Context context, long roleId, long date) {
        // date is compared as a number, so it is expected in the same yyyyMMdd digits stored in
        // the date column.
        ArrayList<BabyDataModel> list = new ArrayList<BabyDataModel>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return list;

        Cursor cur = db
                .rawQuery(
                        "select * from babyData where roleId = " + roleId
                                + " and date=" + date + " and serverId <= 0", null);
        if (cur != null) {
            while (cur.moveToNext()) {
                list.add(parseCursor(context, cur));
            }
        }
        cur.close();
        return list;
    }

    /**
     * field is put straight into the SQL as a column name. The query averages that column per date
     * over all rows with field > 0, for dates up to lastDate, newest first, and at most size
     * dates. Rows of other types hold 0 in this column, and the > 0 filter keeps them out of the
     * averages.
     */
    public static ArrayList<TrendValue> getTrendData(Context context, long role_id, String field,
                                                     String lastDate, int size) {
        ArrayList<TrendValue> values = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return values;

        String sql = "SELECT avg(" + field + ") avgValue, date FROM babyData " + "WHERE roleId = "
                + role_id + " AND date <= ?" + " AND " + field + " > 0 "
                + " GROUP BY date ORDER BY date DESC LIMIT " + size;

        Cursor cur = db.rawQuery(sql, new String[]{lastDate});
        if (cur != null) {
            while (cur.moveToNext()) {
                TrendValue trendValue = new TrendValue();
                trendValue.setValue(cur.getFloat(cur.getColumnIndex("avgValue")));
                trendValue.setLocal_time_index(cur.getLong(cur.getColumnIndex("date")));
                values.add(trendValue);
            }
        }
        cur.close();
        return values;
    }

    /**
     * 根据localId更新宝宝档案的serverId和serverTime，数据同步需要的方法
     */
    public static int updateBabyDataById(Context context, long localId, long serverId, long
            serverTime) {
        // Changes only serverId and serverTime on the row with this _id, and returns the number of
        // rows updated. Those two values are what turn a pending row into an uploaded one.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("serverId", serverId);
        cv.put("serverTime", serverTime);
        return db.update("babyData", cv, "_id =?", new String[]{String.valueOf(localId)});
    }

    /**
     * 根据localId更新宝宝档案的全部字段
     */
    public static int updateBabyDataById(Context context, BabyDataModel babyDataModel) {
        // Overwrites all nine data columns from the model on the row whose _id is the model's
        // localId. The return value is the number of rows changed.
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        ContentValues cv = buildContentValues(babyDataModel);
        return db.update("babyData", cv, "_id =?", new String[]{String.valueOf(babyDataModel
                .getLocalId())});
    }

    /**
     * Removes one row by local id. TimeLineIndex is not touched here, so a day's timeline stays as
     * it was until it is rebuilt, for example through createTimeLineByBabyDataInDeleted.
     */
    public static void deleteBabyDataById(Context context, long localId) {
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return;
        db.execSQL("delete from babyData where _id = " + localId);

    }

    /**
     * Removes every row with this serverId, whatever its role. TimeLineIndex is left unchanged
     * here as well.
     */
    public static void deleteBabyDataByServerId(Context context, long serverId) {
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        if (!db.isOpen())
            return;
        db.execSQL("DELETE FROM babyData WHERE serverId = " + serverId);
    }
}
