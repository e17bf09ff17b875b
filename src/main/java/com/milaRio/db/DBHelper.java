/*
 * Keeps one SQLite file, elneria13.db3 in the app's files directory, behind a single cached
 * connection, and moves its schema forward through numbered versions held in SQLite's
 * user_version. openDatabase is the path every other method takes to the file: it copies a bundled
 * raw database when the file is missing, stamps it 37, and reopens the cached connection with
 * write-ahead logging when it has been closed. updateDatabase3 deals with files stored below 37 by
 * reading selected records into memory, replacing the file with the bundled copy and writing those
 * records back through the OperationDB helpers. updateDatabase then applies the steps for 38
 * through 48, each adding tables or columns and stamping its own version on success. Static
 * helpers build ALTER TABLE text, probe for tables and columns, and empty every table.
 */
package com.milaRio.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DBHelper {

    /**
     * Holds 35; updateDatabase3 uses it as the lower bound for carrying user records over, so a
     * file at 35 or 36 keeps its data and anything older is replaced outright.
     */
    private final static int DB_VERSION_V34 = 35;
    /**
     * Schema levels written to user_version; each migration step stamps one of these once its
     * changes are applied, and the next pass skips every step at or below the stored value.
     */
    public final static int DB_VERSION_V37 = 37;
    public final static int DB_VERSION_V38 = 38;
    public final static int DB_VERSION_V40 = 40;
    public final static int DB_VERSION_V41 = 41;
    public final static int DB_VERSION_V42 = 42;
    public final static int DB_VERSION_V43 = 43;
    public final static int DB_VERSION_V44 = 44;
    public static final int DB_VERSION_V45 = 45;
    public static final int DB_VERSION_V46 = 46;
    public static final int DB_VERSION_V47 = 47;
    public static final int DB_VERSION_V48 = 48;
    /**
     * Both paths are built once, at class load, from the shared external storage root; the
     * database file itself lives under the app's private files directory instead.
     */
    public static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/elneria";
    public static final String FRIENDLIST = Environment.getExternalStorageDirectory().getAbsolutePath() + "/elneria/friends";
    /**
     * Created lazily by getInstance and kept for the life of the process, holding the Context from
     * the first caller; contexts passed on later calls are ignored.
     */
    private static DBHelper mInstance;
    /**
     * The shared connection; openDatabase hands it out while it is open, and updateDatabase3
     * closes and reassigns it around each file copy so callers reach the new file.
     */
    private SQLiteDatabase db2;
    /**
     * True only while openDatabase is opening a new connection, so a reentrant call on the same
     * thread in that window throws instead of opening a second connection.
     */
    private Boolean mIsInitializing = false;
    private final Context mContext;

    /**
     * A directly constructed instance has its own db2 cache, separate from the one getInstance
     * shares.
     */
    public DBHelper(Context context) {
        mContext = context;
    }

    /**
     * The class-level lock ensures that concurrent first calls create only one instance.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    /**
     * 获取数据库版本
     *
     * @param context
     */
    public static void getDBversion(Context context) {
        // Opening here creates the file from the bundled copy when it is missing, in which case
        // the logged value is 37.
        SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).openDatabase();
        ElneriaLog.i("shake", "数据库版本号：=" + sqLiteDatabase.getVersion());
    }

    /**
     * Gives true only when the query succeeds and the cursor's column list contains columnName;
     * any error, such as a missing table, is swallowed and gives false. tableName is pasted into
     * the SQL, so it must be a plain table name.
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //只查询列信息，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Counts sqlite_master entries of type table whose name matches the trimmed argument, which is
     * passed as a bound parameter; for example " Users " checks for Users. A null name, a failed
     * query or a zero count all give false.
     */
    public static boolean tableIsExist(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean exist = false;
        Cursor c = null;
        try {
            c = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tableName.trim()});
            if (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return exist;
    }

    /**
     * 更新数据库版本3
     *
     * @param context
     */
    public void updateDatabase3(Context context, long userId) {
        // Reads the version through the singleton's connection. Below 37 the file is rebuilt from
        // the bundled copy; at 37 or above nothing happens.
        DBHelper mDBHelper = DBHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = mDBHelper.openDatabase();
        int olddbVersion = sqLiteDatabase.getVersion();
        // For example, a stored 36 takes the carry-over branch, 30 takes the plain replace in the
        // else branch, and 37 skips both.
        if (olddbVersion < DB_VERSION_V37) {
            ElneriaLog.i("shake", "DB_VERSION_V37");
            if (olddbVersion >= DB_VERSION_V34) {
                // Every read happens here, before the file is replaced, because these queries run
                // against the old file; the lists keep the records in memory until they are
                // written back.
                ArrayList<RoleEntity> roleList = OperationDB_Role.selectAllRoleByUserId(context, userId);
                UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(context, userId);
                // 用户不存在时，重新创建数据库
                if (userEntity == null) {
                    try {
                        // With no user row there is nothing to carry over. The cached connection
                        // is closed before the file is replaced, so the next openDatabase opens
                        // the copy, stamped 37.
                        if (db2 != null && db2.isOpen()) {
                            db2.close();
                        }
                        createDB(context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                ArrayList<BodyMeasureEntity> bodyMeasureList = new ArrayList<>();
                ArrayList<BodyIndexEntity> bodyIndexList = new ArrayList<>();
                // Device records are read with the old-schema query, since the file still has the
                // old layout at this point.
                List<Latin_mac_record_entity> latin_mac_record = OperationDB_Latin_record.selectLatin_mac_recordOld(context, userId);
                // For each role, only its latest BodyMeasure row and its last BodyIndex row before
                // now are kept; a role with neither adds nothing to the lists.
                for (RoleEntity role : roleList) {
                    BodyMeasureEntity bodyMeasureEntity = OperationDB_BodyMeasure.selectLastBodyMeasure(context, role.getRole_id());
                    if (bodyMeasureEntity != null) {
                        bodyMeasureList.add(bodyMeasureEntity);
                    }
                    BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.selectBodyindexBeforeTimestamp2(context, role.getRole_id(), System.currentTimeMillis());
                    if (bodyIndexEntity != null) {
                        bodyIndexList.add(bodyIndexEntity);
                    }
                }
                // Sport rows are taken only for the user's own role_id, not for every role in
                // roleList.
                ArrayList<SportDataEntity> sportDataEntity = OperationDB_Sport.queryLastData(context, userEntity.getRole_id(), System.currentTimeMillis());
                // The yyyyMMdd text has eight digits, so it always parses to a value below
                // Integer.MAX_VALUE (2147483647) and serves as the day key for the pedometer
                // lookup.
                int todayTimeStamp = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
                PedometerDataEntity pedometerDataEntity = OperationDB_Sport.getPedometerDataByRid(context, userEntity.getRole_id(), todayTimeStamp);

                try {

                    // The cached connection is closed before the file is replaced (closing it
                    // afterwards would write its write-ahead log back over the copy) and reopened
                    // so later calls see the bundled schema.
                    if (db2 != null && db2.isOpen()) {
                        db2.close();
                    }
                    createDB(context);
                    // Opened directly instead of through openDatabase and stamped 37, so
                    // updateDatabase, which reads this same file, begins its steps at 38.
                    db2 = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getPath() + "/elneria13.db3", null);
                    db2.setVersion(DBHelper.DB_VERSION_V37);
                    if (roleList.size() > 0) {
                        for (RoleEntity roleEntity : roleList) {
                            OperationDB_Role.insertRoleDB(context, roleEntity);
                        }
                    }

                    if (userEntity != null) {
                        OperationDB_User.insertUserDB(context, userEntity);
                    }
                    if (bodyMeasureList.size() > 0) {
                        for (BodyMeasureEntity bodyMeasureEntity : bodyMeasureList) {
                            ElneriaLog.i("shake", "bodyMeasureEntity=" + bodyMeasureEntity.toString());
                            OperationDB_BodyMeasure.insertBodyMeasuteDB(context, bodyMeasureEntity);
                        }
                    }
                    if (bodyIndexList.size() > 0) {
                        for (BodyIndexEntity bodyIndexEntity : bodyIndexList) {

                            //体重
                            long id = OperationDB_BodyIndex.insertBodyIndeDB(context, bodyIndexEntity);
                            // The timeline row points back at the BodyIndex row just inserted by
                            // the local id returned from that insert, so the insert has to come
                            // first.
                            TimeLineEntity tl = new TimeLineEntity();
                            tl.setType(0);
                            tl.setRole_id(bodyIndexEntity.getRole_id());
                            tl.setLocal_time(bodyIndexEntity.getTime());
                            // The date comes from the measurement's own time, not from now, so the
                            // row files under the day it was measured.
                            tl.setDate(DateUtils.changeTimeStampToFormatTime(bodyIndexEntity.getTime(), "yyyyMMdd"));
                            tl.setLocal_id(id);
                            JSONObject obj = new JSONObject();
                            //历史体重数据
                            obj.put("weight", bodyIndexEntity.getWeight());
                            //历史体脂数据
                            obj.put("bodyFat", bodyIndexEntity.getBody_fat());
                            // 异常标志
                            obj.put("abnormalFlag", bodyIndexEntity.getAbnormalFlag());
                            // 数据id
                            obj.put("server_id", bodyIndexEntity.getId_in_server());
                            // 是否手动修改
                            obj.put("byHand", bodyIndexEntity.getByHand());
                            // The timeline keeps these values as one JSON string in its content
                            // column.
                            tl.setContent(obj.toString());
                            tl.initDynData();
                            // 插入
                            OperationDB.insertTimeLineIndexDB(context, tl);
                        }
                    }
                    if (sportDataEntity.size() > 0) {
                        for (SportDataEntity sportData : sportDataEntity) {
                            OperationDB_Sport.insertSportData(context, sportData);
                        }

                    }
                    if (latin_mac_record.size() > 0) {
                        for (Latin_mac_record_entity latin_mac_record_entity : latin_mac_record) {
                            OperationDB_Latin_record.insertLatin_mac_recordOld(context, latin_mac_record_entity);
                        }
                    }
                    if (pedometerDataEntity != null) {
                        OperationDB_Sport.insertDataToPedometerData(context, pedometerDataEntity);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    StatisticsManager.statisticsforSpecial(((ElneriaApplication) context.getApplicationContext()), 80000, 80002, 13, e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    StatisticsManager.statisticsforSpecial(((ElneriaApplication) context.getApplicationContext()), 80000, 80003, 13, e.getMessage());
                }
            } else {
                // Files below 35 hold nothing that is carried over: the cached connection is
                // closed, the bundled copy replaces the file, and the result is stamped 37.
                try {
                    if (db2 != null && db2.isOpen()) {
                        db2.close();
                    }
                    createDB(context);
                    db2 = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getPath() + "/elneria13.db3", null);
                    db2.setVersion(DBHelper.DB_VERSION_V37);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Applies every schema step above the stored version, in ascending order. Each step compares
     * against the version read once here, not the live one, so steps sharing a threshold (two at
     * 45, two at 47) all run. When the version 43 step or the skeletal muscle step (45) fails, the
     * pass stops there, so no later step stamps over it and the next start retries it.
     */
    public static synchronized void updateDatabase(Context context) {
        DBHelper mDBHelper = DBHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = mDBHelper.openDatabase();
        int olddbVersion = sqLiteDatabase.getVersion();

        // Each column is probed first so that a column already present does not make its ALTER
        // throw; the stamp to 38 is reached only when both additions succeed, and otherwise the
        // error is logged and the step runs again on the next pass.
        if (DB_VERSION_V38 > olddbVersion) {
            try {
                boolean result = checkColumnExist(DBHelper.getInstance(context).openDatabase(), "BodyMeasure", "leg_measure");
                boolean result1 = checkColumnExist(DBHelper.getInstance(context).openDatabase(), "BodyMeasure", "arm_measure");
                if (!result) {
                    OperationDB_BodyMeasure.addFieldFloat(context, "BodyMeasure", "leg_measure");
                }

                if (!result1) {
                    OperationDB_BodyMeasure.addFieldFloat(context, "BodyMeasure", "arm_measure");
                }
                DBHelper.getInstance(context).openDatabase().setVersion(DB_VERSION_V38);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //创建联系人表
        updateContact(context, olddbVersion);

        //第三方计步明细表
        if (DBHelper.DB_VERSION_V41 > olddbVersion) {
            try {
                // IF NOT EXISTS keeps a rerun harmless when a failed stamp leaves the version
                // below 41 after the table was created.
                DBHelper.getInstance(context).openDatabase().execSQL("CREATE TABLE IF NOT EXISTS pedometer_detail_third_party " + "(id integer PRIMARY KEY AUTOINCREMENT," + "role_id integer DEFAULT 0," + "step integer DEFAULT 0," + "start_time real DEFAULT 0," + "end_time real DEFAULT 0," + "bundle_id TEXT)");
                DBHelper.getInstance(context).openDatabase().setVersion(DBHelper.DB_VERSION_V41);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateMsgNotify(context, olddbVersion);
        updateDevice(context, olddbVersion);
        if (sqLiteDatabase.getVersion() < DB_VERSION_V43) {
            return;
        }
        updateOTADevice(context, olddbVersion);
        updateBodyIndexSkeletalMuscle(context, olddbVersion);
        if (sqLiteDatabase.getVersion() < DB_VERSION_V45) {
            return;
        }
        updateVirtual(context, olddbVersion);

        updateData(context, olddbVersion);
        updateUserVipData(context, olddbVersion);
        updateBodyIndexCorrectionR(context, olddbVersion);
    }

    /**
     * The cached weight-detail files are cleared before, and outside, the transaction, so a
     * rollback does not bring them back.
     */
    private static void updateData(Context context, int dbVersion) {
        if (DB_VERSION_V46 > dbVersion) {
            SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(context);
            SQLiteDatabase database = DBHelper.getInstance(context).openDatabase();
            // The ALTER statements below are not repeatable and throw if the columns already
            // exist, so the statements and the version stamp commit together. A failure rolls
            // back the whole set and still propagates.
            database.beginTransaction();
            try {
                // IF NOT EXISTS lets this statement run again without error; the ALTERs that
                // follow are the ones that cannot be repeated.
                database.execSQL("CREATE TABLE IF NOT EXISTS babyData(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,roleId INTEGER,serverId INTEGER DEFAULT 0,serverTime TEXT,localTime TEXT,date TEXT,weight REAL,height REAL,headCircumference REAL,type INTEGER)");

                database.execSQL(alterTableAddColumnSqlByInterger("Users", "weightUnit"));

                database.execSQL(alterTableAddColumnSqlByInterger("role", "babyWeightUnit"));
                database.execSQL(alterTableAddColumnSql("role", "realBirthday", "text"));

                database.setVersion(DB_VERSION_V46);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

        }

    }

    private static void updateUserVipData(Context context, int dbVersion) {
        if (DB_VERSION_V47 > dbVersion) {
            SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
            // The type name "interger" contains "INT", so under SQLite's affinity rules these
            // columns get INTEGER affinity.
            db.execSQL(alterTableAddColumnSql("Users", "vipType", "interger"));
            db.execSQL(alterTableAddColumnSql("Users", "startTime", "text"));
            db.execSQL(alterTableAddColumnSql("Users", "endTime", "text"));

            db.setVersion(DB_VERSION_V47);
        }
    }

    /**
     * The last step. The ALTER and the stamp to 48 commit together; on failure the error is
     * logged, both are rolled back, and the version stays below 48, so the next pass retries the
     * step.
     */
    private static void updateBodyIndexCorrectionR(Context context, int olderVersion) {
        if (olderVersion < DB_VERSION_V48) {
            SQLiteDatabase databaseWrite = null;
            try {
                databaseWrite = DBHelper.getInstance(context).openDatabase();
                databaseWrite.beginTransaction();
                // 更新字段
                databaseWrite.execSQL(alterTableAddColumnSql("BodyIndex", "correction_value_r", "interger"));
                databaseWrite.setVersion(DB_VERSION_V48);
                databaseWrite.setTransactionSuccessful();
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                // endTransaction commits only when setTransactionSuccessful was reached and
                // otherwise rolls back.
                databaseWrite.endTransaction();
            }
        }
    }

    /**
     * This step is reached only once the version is already at least 45, so the stamp at most
     * rewrites 45; the column probe lets a rerun skip the ALTER.
     */
    private static void updateVirtual(Context context, int dbVersion) {
        if (DB_VERSION_V45 > dbVersion) {
            try {
                boolean result = checkColumnExist(DBHelper.getInstance(context).openDatabase(), "role", "virtual");
                if (!result) {
                    OperationDB_BodyMeasure.addFieldBoolean(context, "role", "virtual");
                }
                DBHelper.getInstance(context).openDatabase().setVersion(DB_VERSION_V45);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void updateContact(Context context, int dbVersion) {
        if (dbVersion < DB_VERSION_V40) {

            // Without IF NOT EXISTS or a catch, this throws when Contacts already exists, and the
            // exception leaves updateDatabase before any later step runs.
            DBHelper.getInstance(context).openDatabase().execSQL("create table Contacts" +
                    "(p_id INTEGER PRIMARY KEY AUTOINCREMENT,phonenum INTEGER,contactid INTEGER," +
                    "phonestr TEXT,name TEXT,photoid INTEGER,type INTEGER,userid INTEGER,picoochead TEXT," +
                    "picoocname TEXT,picoocsex INTEGER)");
            DBHelper.getInstance(context).openDatabase().setVersion(DBHelper.DB_VERSION_V40);

        }
    }

    /**
     * 增加两个表msg和notify，用来存储消息推送的内容
     *
     * @param context
     * @param dbVersion
     */
    private static void updateMsgNotify(Context context, int dbVersion) {
        // SQLite does not enforce the length in varchar(16), so longer text such as URLs is stored
        // whole. Neither statement is caught, so a failure propagates out of updateDatabase.
        if (dbVersion < DB_VERSION_V42) {
            //消息表，用来存储部分消息
            DBHelper.getInstance(context).openDatabase().execSQL("create table if not exists msg" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type INTEGER," +  //消息的类型，或者区分是哪一个消息
                    "tabName varchar(16)," +//动态中comment的类型
                    "userId varchar(16)," +//动态中的userid
                    "sex INTEGER," +//动态中的sex
                    "headUrl varchar(16)," +//动态中的phoho_url
                    "nickName varchar(16)," +//动态中的nick_name
                    "comment varchar(16)," + //动态中的comment，不为空评论，为空赞
                    "time varchar(16)," + //评论或者赞的时间
                    "title varchar(16)," + //用户动态的title
                    "link varchar(16)," +//点击时需要的link
                    "status varchar(16)," + //动态中的status
                    "msgId varchar(16))"  //将这条消息和用户的动态建立联系
            );
            //通知表，用来储存部分通知
            DBHelper.getInstance(context).openDatabase().execSQL("create table if not exists notify" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId varchar(16)," + //通知中接收这个消息的用户id
                    "icon varchar(16)," +   //消息左侧的图标
                    "typeTitle varchar(16)," +  //消息中醒目的一段文字，比如哪里有 新内容了！
                    "type INTEGER," +   //消息的type，区分是哪一个消息
                    "time varchar(16)," +  //消息的推送时间
                    "title varchar(16)," +   //消息的标题
                    "imageUrl varchar(16)," +   //消息中的图片
                    "content varchar(16)," + //消息的内容
                    "link varchar(16)," +//点击时需要的link
                    "layoutModel varchar(16)," +//适用于哪个机型
                    "num varchar(16))"
            );
            DBHelper.getInstance(context).openDatabase().setVersion(DB_VERSION_V42);//设置数据库版本
        }
    }

    /**
     * @param context    设备版本更新
     * @param dbVersion
     */
    private static void updateDevice(Context context, int dbVersion) {
        // The fourteen ALTERs and the stamp to 43 share one transaction. If any of them fails, for
        // example because a column already exists, every column is rolled back, the version stays
        // below 43, and updateDatabase stops right after this call.
        if (dbVersion < DB_VERSION_V43) {
            SQLiteDatabase databaseWrite = null;
            try {
                databaseWrite = DBHelper.getInstance(context).openDatabase();
                databaseWrite.beginTransaction();
                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "broadcastName", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "area", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "attendMode", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "frontViewUrl", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "frontyFiveViewUrl", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "matchBalanceUrl", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "ota", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "powerMeasurement", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "privacy", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "unitSwitch", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "userManagement", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "weightUnit", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "wifiSet", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "name", "varchar(16)"));

                databaseWrite.setVersion(DB_VERSION_V43);
                databaseWrite.setTransactionSuccessful();
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }

        }
    }

    /**
     * @param context
     * @param dbVersion OTA升级表
     */
    private static void updateOTADevice(Context context, int dbVersion) {
        // The ten OTA columns and the stamp to 44 commit together; if one ALTER fails, the error
        // is logged and the whole set is rolled back, leaving the version at 43.
        if (dbVersion < DB_VERSION_V44) {
            SQLiteDatabase databaseWrite = null;
            try {
                databaseWrite = DBHelper.getInstance(context).openDatabase();
                databaseWrite.beginTransaction();
                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "ble_version", "float"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "wifi_version", "float"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "server_ble_version", "float"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "server_wifi_version", "float"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "ble_url", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "wifi_url", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "update_info", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "ble_file_md5", "varchar(16)"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "ble_update", "int"));

                databaseWrite.execSQL(alterTableAddColumnSql("Latin_mac_record", "wifi_update", "int"));

                databaseWrite.setVersion(DB_VERSION_V44);
                databaseWrite.setTransactionSuccessful();
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        }
    }

    /**
     * Adds a single column together with the stamp to 45 in one transaction; on failure the
     * version stays below 45 and updateDatabase returns before the later steps.
     */
    public static void updateBodyIndexSkeletalMuscle(Context context, int dbVersion) {
        if (dbVersion < DB_VERSION_V45) {
            SQLiteDatabase databaseWrite = null;
            try {
                databaseWrite = DBHelper.getInstance(context).openDatabase();
                databaseWrite.beginTransaction();
                databaseWrite.execSQL(alterTableAddColumnSql("BodyIndex", "skeletal_muscle", "float"));
                databaseWrite.setVersion(DB_VERSION_V45);
                databaseWrite.setTransactionSuccessful();
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }
        }
    }


    /**
     * Builds the statement as plain text with no quoting; for example, ("BodyIndex",
     * "skeletal_muscle", "float") gives "alter table BodyIndex add column skeletal_muscle float".
     */
    public static String alterTableAddColumnSql(String tableName, String columnName, String dataType) {
        return "alter table " + tableName + " add column " + columnName + " " + dataType;
    }

    /**
     * Same as above with the type fixed; for example, ("Users", "weightUnit") gives "alter table
     * Users add column weightUnit interger".
     */
    public static String alterTableAddColumnSqlByInterger(String tableName, String columnName) {
        return "alter table " + tableName + " add column " + columnName + " interger";
    }

    /**
     * This copies the bundled raw database over elneria13.db3 in 8192-byte chunks, truncating any
     * existing file. The caller must not write through the cached connection while the copy runs.
     */
    private void createDB(Context context) throws IOException {
        InputStream is = context.getResources().openRawResource(R.raw.elneria);
        FileOutputStream os = new FileOutputStream(context.getFilesDir().getPath() + "/elneria13.db3");
        byte[] buffer = new byte[8192];
        int count = 0;
        // InputStream.read returns -1 at end of stream, which ends the loop; with a non-empty
        // buffer it does not return 0.
        while ((count = is.read(buffer)) > 0) {
            os.write(buffer, 0, count);
        }
        os.close();
        is.close();
    }

    /**
     * Serves the cached connection while it is open, opens and caches a new one when it is not,
     * and first copies the bundled file when none exists. If anything throws, the error is
     * reported and null is returned.
     */
    public synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            File file = new File(mContext.getFilesDir().getPath() + "/elneria13.db3");
            if (!file.exists()) {
                createDB(mContext);
                db2 = SQLiteDatabase.openOrCreateDatabase(mContext.getFilesDir().getPath() + "/elneria13.db3", null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    db2.enableWriteAheadLogging();
                }
                // Because the fresh copy is stamped 37, updateDatabase3 leaves it alone and
                // updateDatabase starts at step 38.
                db2.setVersion(DB_VERSION_V37);
            }
            if (db2 != null && db2.isOpen()) {
                return db2;
            }
            // Reached only when no open connection is cached; the flag check comes before opening,
            // so a reentrant call throws instead of opening a second connection.
            if (mIsInitializing) {
                throw new IllegalStateException("getReadableDatabase called recursively");
            }
            try {
                mIsInitializing = true;
                db = SQLiteDatabase.openOrCreateDatabase(mContext.getFilesDir().getPath() + "/elneria13.db3", null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    db.enableWriteAheadLogging();
                }

                db2 = db;
                return db2;
            } finally {
                mIsInitializing = false;
                // 打开失败时关闭未被保存的连接
                if (db != null && db != db2) {
                    db.close();
                }
            }
        } catch (Exception e) {
            // The application context must be an ElneriaApplication for this cast to succeed.
            StatisticsManager.statisticsforSpecial(((ElneriaApplication) mContext.getApplicationContext()), 80000, 80001, 13, e.getMessage());
            e.printStackTrace();
            return null;
        }

    }

    public static void deleteDB(Context context) {

    }

    /**
     * 清除数据库全部数据
     */
    public static void clearDb(Context context) {
        // Deletes every row from every table, in name order, and keeps the tables themselves. When
        // tables with AUTOINCREMENT exist, sqlite_sequence is listed too, so its counters are
        // cleared and new ids start over. The stored version stays the same, so no migration runs
        // again.
        DBHelper mDBHelper = DBHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase = mDBHelper.openDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("\tselect name from sqlite_master where type='table' order by name", null);
        while (cursor.moveToNext()) { //遍历出表名
            String name = cursor.getString(cursor.getColumnIndex("name"));
            sqLiteDatabase.execSQL("delete from " + name);
            ElneriaLog.i("yan", "name=" + name);
        }
        cursor.close();
    }

    /**
     * The version is raised to 47 only from 46, when a user and main role are present (both ids
     * positive). Below 46 it is left alone, so a later start still applies the steps up to 46.
     * Otherwise it stays below 47 and the login is attempted again on a later call.
     */
    public static void updateSensorsdata(Context context, int dbVersion) {
        if (DB_VERSION_V46 == dbVersion) {
            ElneriaApplication app = AppUtil.getApp(context);
            if (app.getUser_id() > 0 && app.getMainRoleId() > 0) {
                // The analytics login id is the main role id as text, not the user id.
                SensorsDataAPI.sharedInstance().login(String.valueOf(app.getMainRoleId()));
                DBHelper.getInstance(context).openDatabase().setVersion(DBHelper.DB_VERSION_V47);
            }
        }

    }
}
