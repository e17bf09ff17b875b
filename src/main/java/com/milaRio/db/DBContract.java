/*
 * Collects table names, column names and ready-to-run CREATE TABLE statements for a local
 * relational store of contacts, messages, notifications, device records and baby measurements.
 * Each nested class holds one table's names as string constants. The outer DDL strings are built
 * by concatenating those same constants, so the schema text and any code that queries by these
 * names stay in step. Every field is a compile-time constant, so its value is inlined into code
 * that uses it, and that code must be recompiled after a change. Nothing here opens or executes
 * anything; callers pass the strings to their database.
 */
package com.milaRio.db;

public final class DBContract {
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Expands to "create table Contacts(p_id INTEGER PRIMARY KEY AUTOINCREMENT,phonenum
     * INTEGER,contactid INTEGER,...,picoocsex INTEGER)", with no comma after the last column so
     * the statement parses. Unlike the other three statements it lacks IF NOT EXISTS, so running
     * it against a database that already has a Contacts table fails; it must be run only once per
     * database.
     */
    public static final String CREATE_TABLE_CONTACT = "create table "+ContactsEntry.TABLE_NAME + "("
            + ContactsEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ContactsEntry.COLUMN_NAME_PHONENUM + " INTEGER,"
            + ContactsEntry.COLUMN_NAME_CONTACTID + " INTEGER,"
            + ContactsEntry.COLUMN_NAME_PHONESTR + " TEXT,"
            + ContactsEntry.COLUMN_NAME_NAME + " TEXT,"
            + ContactsEntry.COLUMN_NAME_PHOTOID + " INTEGER,"//本地头像
            + ContactsEntry.COLUMN_NAME_TYPE + " INTEGER,"
            + ContactsEntry.COLUMN_NAME_USERID + " INTEGER,"
            + ContactsEntry.COLUMN_NAME_PICOOCHEAD + " TEXT,"
            + ContactsEntry.COLUMN_NAME_PICOOCNAME + " TEXT,"
            + ContactsEntry.COLUMN_NAME_PICOOCSEX +" INTEGER"
            + ")";

	/**
	 * Produces "create table if not exists msg(_id INTEGER PRIMARY KEY AUTOINCREMENT,type
	 * INTEGER,tabName varchar(16),...,msgId varchar(16))". Only type and sex are integer columns,
	 * so userId and msgId are declared as text here, while Contacts declares userid as INTEGER. IF
	 * NOT EXISTS makes repeated execution a no-op once the table exists.
	 */
	public static final String CREATE_TABLE_MSG = "create table if not exists "
			+ MsgEntry.TABLE_NAME + "(" + MsgEntry.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MsgEntry.TYPE
			+ " INTEGER," + MsgEntry.TAB_NAME + " varchar(16)," + MsgEntry.USER_ID
			+ " varchar(16)," + MsgEntry.SEX + " INTEGER,"
			+ MsgEntry.HEAD_URL + " varchar(16)," + MsgEntry.NICK_NAME
			+ " varchar(16)," + MsgEntry.COMMENT + " varchar(16)," + MsgEntry.TIME
			+ " varchar(16)," + MsgEntry.TITLE + " varchar(16)," + MsgEntry.LINK
			+ " varchar(16)," + MsgEntry.STATUS + " varchar(16)," + MsgEntry.MSG_ID+ " varchar(16)" + ")";

	/**
	 * Follows the same pattern for notify: type is the only INTEGER column besides the key, and
	 * the other ten columns, including num, are varchar(16). Renaming any NotifyEntry constant
	 * changes this text too, so a database created under the old names no longer matches queries
	 * built from the new ones.
	 */
	public static final String CREATE_TABLE_NOTIFY = "create table if not exists "
			+ NotifyEntry.TABLE_NAME + "(" + NotifyEntry.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + NotifyEntry.USER_ID
			+ " varchar(16)," + NotifyEntry.ICON + " varchar(16)," + NotifyEntry.TYPE_TITLE
			+ " varchar(16)," + NotifyEntry.TYPE + " INTEGER,"
			+ NotifyEntry.TIME + " varchar(16)," + NotifyEntry.TITLE
			+ " varchar(16)," + NotifyEntry.IMAGE_URL + " varchar(16),"
			+ NotifyEntry.CONTENT + " varchar(16)," + NotifyEntry.LINK + " varchar(16),"
			+ NotifyEntry.LAYOUT_MODEL + " varchar(16)," + NotifyEntry.NUM + " varchar(16)" + ")";

    /**
     * Places roleId before serverId, which differs from the field order in BabyData; the column
     * order here is what a positional insert would follow. serverId defaults to 0, so a row
     * inserted without it reads back 0 rather than null. The three measurements are REAL, so
     * fractional values keep their decimals.
     */
    public static final String CREATE_TABLE_BABY_DATA = "CREATE TABLE IF NOT EXISTS " + BabyData.TABLE_NAME + "("
            + BabyData.LOCAL_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + BabyData.ROLE_ID + " INTEGER,"
            + BabyData.SERVER_ID + " INTEGER DEFAULT 0,"
            + BabyData.SERVER_TIME + " TEXT,"
            + BabyData.LOCAL_TIME + " TEXT,"
            + BabyData.DATE + " TEXT,"
            + BabyData.WEIGHT + " REAL,"
            + BabyData.HEIGHT + " REAL,"
            + BabyData.HEAD_CIRCUMFERENCE + " REAL,"
            + BabyData.TYPE + " INTEGER"
            + ")";


    /**
     * Private and empty, so the holder cannot be instantiated; every member is static.
     */
    private DBContract() {

    }


    /**
     * Being abstract, it cannot be instantiated, yet it has no abstract members; it only groups
     * the Contacts column names that CREATE_TABLE_CONTACT concatenates.
     */
    public abstract static class ContactsEntry {

        public static final String TABLE_NAME = "Contacts";

        public static final String COLUMN_NAME_ID = "p_id";
        public static final String COLUMN_NAME_PHONENUM = "phonenum";//手机号
        public static final String COLUMN_NAME_CONTACTID = "contactid";//通讯录Id
        public static final String COLUMN_NAME_PHONESTR = "phonestr";//电话号码
        public static final String COLUMN_NAME_NAME = "name";//联系人姓名
        public static final String COLUMN_NAME_PHOTOID = "photoid";//联系人头像ID
        public static final String COLUMN_NAME_TYPE= "type";//联系人属性
        public static final String COLUMN_NAME_USERID= "userid";//userId
        public static final String COLUMN_NAME_PICOOCHEAD= "picoochead";//体圈用户头像
        public static final String COLUMN_NAME_PICOOCNAME= "picoocname";//体圈用户昵称
        public static final String COLUMN_NAME_PICOOCSEX= "picoocsex";//体圈用户性别

    }



    /**
     * Names for the msg table, listed in the same order CREATE_TABLE_MSG uses them. ID is "_id",
     * the same key name NotifyEntry and BabyData use, so code reading any of these tables can find
     * the key column by one string.
     */
    public abstract static class MsgEntry {

        public static final String TABLE_NAME = "msg";

        public static final String ID = "_id";
        public static final String TYPE = "type";
        public static final String TAB_NAME = "tabName";
        public static final String USER_ID = "userId";
        public static final String SEX = "sex";
        public static final String HEAD_URL = "headUrl";
        public static final String NICK_NAME = "nickName";
        public static final String COMMENT = "comment";
        public static final String TIME = "time";
        public static final String TITLE = "title";
        public static final String LINK = "link";
        public static final String STATUS = "status";
        public static final String MSG_ID = "msgId";



    }

    /**
     * Names for the notify table, consumed by CREATE_TABLE_NOTIFY in the order listed here.
     */
    public abstract static class NotifyEntry {

        public static final String TABLE_NAME = "notify";

        public static final String ID = "_id";
        public static final String USER_ID = "userId";
        public static final String ICON = "icon";
        public static final String TYPE_TITLE = "typeTitle";
        public static final String TYPE = "type";
        public static final String TIME = "time";
        public static final String TITLE = "title";
        public static final String IMAGE_URL = "imageUrl";
        public static final String CONTENT = "content";
        public static final String LINK = "link";
        public static final String LAYOUT_MODEL = "layoutModel";
        public static final String NUM = "num";


    }

    /**
     * Holds only names for Latin_mac_record; none of the statements in this class creates it. Most
     * column strings are snake_case, while several, such as userManagement and attendMode, are
     * camelCase, and queries must use them exactly as written.
     */
    public abstract static class DeviceEntry {
        public static final String TABLE_NAME = "Latin_mac_record";
        public static final String NAME = "name";
        public static final String AREA = "area";
        public static final String LATIN_MAC = "latin_mac";
        public static final String LATIN_NAME = "latin_name";
        public static final String LATIN_MODEL = "latin_model";
        public static final String WIFI_VERSION = "wifi_version";
        public static final String WIFI_UPDATE = "wifi_update";
        public static final String WIFI_URL = "wifi_url";
        public static final String SERVER_WIFI_VERSION = "server_wifi_version";
        public static final String BLE_UPDATE = "ble_update";
        public static final String BLE_URL = "ble_url";
        public static final String SERVER_BLE_VERSION = "server_ble_version";
        public static final String BLE_VERSION = "ble_version";
        public static final String BLE_FILE_MD5 = "ble_file_md5";
        public static final String PRIVACY = "privacy";
        public static final String USER_MANAGEMENT = "userManagement";
        public static final String POWER_MEASUREMENT = "powerMeasurement";
        public static final String WIFI_SET = "wifiSet";
        public static final String MATCH_BALANCE_URL = "matchBalanceUrl";
        public static final String UNIT_SWITCH = "unitSwitch";
        public static final String BROADCAST_NAME = "broadcastName";
        /**
         * The constant name and its column string differ ("update_info"), so search by the string
         * when tracing where this column is used.
         */
        public static final String UPDATE_INTO = "update_info";
        public static final String ATTEND_MODE = "attendMode";
        public static final String FRONT_VIEW_URL = "frontViewUrl";
        public static final String FRONTY_FIVE_VIEW_URL = "frontyFiveViewUrl";
        public static final String WEIGHT_UNIT = "weightUnit";
        public static final String SHOW_WEIGHT = "show_weight";
        public static final String BIND_CLIENT_TIME = "bind_client_time";
        public static final String BIND_SERVER_TIME = "bind_server_time";
        public static final String OTA = "ota";
    }

    /**
     * Unlike the other entry classes it is not abstract, so it can be instantiated, though it
     * holds only static names. LOCAL_ID is the row's own autoincrement key, while SERVER_ID is a
     * separate column that stays 0 until set.
     */
    public static class BabyData {
        public static final String TABLE_NAME = "babyData";

        public static final String LOCAL_ID = "_id";
        public static final String SERVER_ID = "serverId";
        public static final String ROLE_ID = "roleId";
        public static final String SERVER_TIME = "serverTime";
        public static final String LOCAL_TIME = "localTime";
        public static final String DATE = "date";
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        public static final String HEAD_CIRCUMFERENCE = "headCircumference";
        public static final String TYPE = "type";


    }
}
