/*
 * Local SQLite store for one user's social data: incoming friend invitations (invitation_infos),
 * the confirmed friend list (MyFriends), contacts imported from the phone book and other sources
 * (FriendsList), and friend rankings (Ranking_list). Each static method gets the database from the
 * DBHelper singleton and stores it in the inherited static db field. It then runs one statement,
 * or one batch inside a transaction, and returns plain entities, counts or flags. Rows in every
 * table are scoped by the owning user_id, which the caller passes on each call. The exists checks
 * test the same key columns that the matching update methods use in their WHERE clauses.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.discovery.FamilyContactsEntity;
import com.milaRio.model.discovery.FirendEntity;
import com.milaRio.model.discovery.InvitationInfosEntity;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state. Every method is static and writes the database handle into the shared
 * db field, so db always holds the handle opened by the most recent call.
 */
public class OperationDB_Friend extends OperationDB {

    public OperationDB_Friend() {}

    /**
     * Maps one invitation into an invitation_infos row. getTime fills both date_time and
     * server_time, so selectMaxTimeFrominvitation sees the invitation time. Returns the new row
     * id, or -1 when SQLiteDatabase.insert fails.
     */
    public static long insertInvitation_infos(Context context, InvitationInfosEntity info) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUser_id());
        values.put("date_time", info.getTime());

        values.put("friend_user_id", info.getRemote_uid());
        values.put("friend_name", info.getReceive_from_name());
        values.put("elneria_name", info.getName());

        values.put("message", info.getReceive_message());
        values.put("head_url", info.getReceive_from_head_url());
        values.put("state_code", info.getSend_status_code());

        values.put("sex", info.getReceive_from_sex());

        values.put("account_id", info.getAccountId());
        values.put("server_time", info.getTime());
        values.put("type", info.getTybe());

        values.put("is_read", info.getIs_read());
        return db.insert("invitation_infos", null, values);
    }

    /**
     * Counts unread (is_read=0) invitations still in state_code 0 for the user. count(*) yields
     * exactly one row even when nothing matches, so the loop runs once and num is that count, for
     * example 0 for no rows. After updateInvitation_infos_is_read runs for the same user, the
     * result drops to 0.
     */
    public static int selectCount(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select count(*) as num from invitation_infos where is_read=0 and state_code=0 and user_id=" + user_id;
        Cursor c = db.rawQuery(sql, null);
        int count = c.getCount();
        int num = 0;
        if (count > 0) {
            while (c.moveToNext()) {
                num = c.getInt(0);
            }
        }
        c.close();
        return num;
    }

    /**
     * "select 1" emits one row holding 1 for each matching friendship, so flag becomes 1 as soon
     * as any row exists. Several duplicate rows still yield true, and no row leaves flag at 0 and
     * returns false.
     */
    public static boolean myFriends_idIsExist(Context context, long user_id, String friend_user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select 1 from MyFriends where user_id=" + user_id + " and friend_user_id=?";
        int flag = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(friend_user_id)});
        while (cursor.moveToNext()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag == 1 ? true : false;
    }

    /**
     * Single-row insert into MyFriends that does not check for an existing (user_id,
     * friend_user_id) pair. myFriends_idIsExist tests exactly that pair.
     */
    public static long insertMyFriends(Context context, FirendEntity info) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUser_id());
        values.put("friend_user_id", info.getFriend_user_id());
        values.put("name", info.getName());
        values.put("sex", info.getSex());
        values.put("header_url", info.getImage_url());
        values.put("server_time", info.getServer_time());
        values.put("has_device", info.getDevice());
        return db.insert("MyFriends", null, values);
    }

    /**
     * Batch form of insertMyFriends that reuses one compiled statement for every entity. All seven
     * slots are rebound on each pass, so no value carries over from the previous row.
     */
    public static void insertMyFriends2(Context context, List<FirendEntity> mList) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "insert into MyFriends(user_id,friend_user_id,name,sex,header_url,server_time,has_device) values(?,?,?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);

        // The transaction makes the batch all-or-nothing and avoids a commit per row. If any
        // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every
        // row of this call.
        db.beginTransaction();
        // This log line and the one after the transaction bracket the batch with wall-clock
        // timestamps, so time2 minus time is how long the inserts took.
        ElneriaLog.i("qianmo3", "count==" + mList.size() + "---time==" + System.currentTimeMillis());
        try {
        for (FirendEntity info : mList) {
            stat.bindLong(1, info.getUser_id());
            stat.bindLong(2, info.getFriend_user_id());
            // bindString throws IllegalArgumentException for a null value, so an entity with a
            // null name or image URL aborts and rolls back the whole batch.
            stat.bindString(3, info.getName());
            stat.bindLong(4, info.getSex());
            stat.bindString(5, info.getImage_url());
            stat.bindLong(6, info.getServer_time());
            stat.bindLong(7, info.getDevice());
            stat.executeInsert();
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ElneriaLog.i("qianmo3", "count==" + mList.size() + "---time2==" + System.currentTimeMillis());
    }

    /**
     * Same existence test as myFriends_idIsExist, but run against invitation_infos with both ids
     * bound as string arguments.
     */
    public static boolean remoteIdIsExist(Context context, String user_id, String remote_uid) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select 1 from invitation_infos where user_id=? and friend_user_id= ?";
        int flag = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(user_id), String.valueOf(remote_uid)});
        while (cursor.moveToNext()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag == 1 ? true : false;
    }

    /**
     * Matches on account_id and user_id, not on friend_user_id, so every invitation row that
     * shares that account for the user gets the new state_code. The code is concatenated into the
     * SQL as a number.
     */
    public static void updateInvitation_infos_state(Context context, InvitationInfosEntity info) {
        ElneriaLog.i("elneria", "修改了数据库");
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "update invitation_infos set state_code=" + info.getSend_status_code() + " where account_id=? and user_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(info.getAccountId()), String.valueOf(info.getUser_id())});
    }

    /**
     * Deletes every invitation from remote_uid to this user, not only the newest one.
     */
    public static void deleteInvitation_infos(Context context, long user_id, String remote_uid) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from invitation_infos where user_id=" + user_id + " and friend_user_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(remote_uid)});
    }

    /**
     * Marks all of the user's invitations read, after which selectCount returns 0 for that user
     * until new unread rows arrive. The id is written here as a quoted literal, unlike the other
     * queries.
     */
    public static void updateInvitation_infos_is_read(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "update invitation_infos set is_read=1 where user_id='" + user_id + "'";
        db.execSQL(sql);
    }

    /**
     * Rewrites an existing invitation row located by (user_id, friend_user_id). The key columns
     * are written back with the same values used in the WHERE clause, so the key does not change.
     * is_read is not among the values, so a row already read stays read. Nothing is inserted when
     * no row matches.
     */
    public static void updateInvitation_infos(Context context, InvitationInfosEntity info) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();
        values.put("date_time", info.getTime());
        values.put("friend_name", info.getReceive_from_name());
        values.put("elneria_name", info.getName());

        values.put("message", info.getReceive_message());
        values.put("head_url", info.getReceive_from_head_url());
        values.put("state_code", info.getSend_status_code());

        values.put("sex", info.getReceive_from_sex());

        values.put("account_id", info.getAccountId());
        values.put("server_time", info.getTime());
        values.put("type", info.getTybe());


        values.put("user_id", info.getUser_id());
        values.put("friend_user_id", info.getRemote_uid());
        db.update("invitation_infos", values, "user_id = ? and friend_user_id = ?", new String[]{info.getUser_id() + "", info.getRemote_uid() + ""});


    }

    /**
     * Updates the profile columns of one friendship row found by (user_id, friend_user_id). The
     * key columns are left untouched, and a missing row is not created.
     */
    public static void updateMyFriends(Context context, FirendEntity info) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues values = new ContentValues();

        values.put("name", info.getName());
        values.put("sex", info.getSex());
        values.put("header_url", info.getImage_url());
        values.put("server_time", info.getServer_time());
        values.put("has_device", info.getDevice());
        db.update("MyFriends", values, "user_id = ? and friend_user_id = ?", new String[]{info.getUser_id() + "", info.getFriend_user_id() + ""});
    }

    /**
     * Returns the user's invitations whose state_code is 0 or 1 and leaves out rows in any other
     * state. server_time, not date_time, is copied into the entity's time, and is_read is not read
     * back.
     */
    public static ArrayList<InvitationInfosEntity> selectInvitation(Context context, long user_id) {
        ElneriaLog.i("qianmo2", "-----seletInvitatio--user_id==" + user_id);
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from invitation_infos where user_id=" + user_id + " and ( state_code=0 or state_code=1 )";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<InvitationInfosEntity> mList = new ArrayList<>();
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                InvitationInfosEntity entity = new InvitationInfosEntity();
                entity.setReceive_from_name(cursor.getString(cursor.getColumnIndex("friend_name")));
                entity.setSend_status_code(cursor.getInt(cursor.getColumnIndex("state_code")));
                entity.setTime(cursor.getLong(cursor.getColumnIndex("server_time")));
                entity.setReceive_from_head_url(cursor.getString(cursor.getColumnIndex("head_url")));
                entity.setRemote_uid(cursor.getString(cursor.getColumnIndex("friend_user_id")));
                entity.setName(cursor.getString(cursor.getColumnIndex("elneria_name")));
                entity.setReceive_message(cursor.getString(cursor.getColumnIndex("message")));

                entity.setReceive_from_sex(cursor.getString(cursor.getColumnIndex("sex")));

                entity.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                entity.setTybe(cursor.getInt(cursor.getColumnIndex("type")));
                entity.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")) + "");
                // This call overwrites the value set on the previous line with the method
                // argument, which equals the user_id the query filtered on.
                entity.setUser_id(user_id + "");
                mList.add(entity);
            }
        }
        cursor.close();
        return mList;
    }

    /**
     * Builds friend entities for the user. user_id and server_time are not copied from the row, so
     * those fields keep whatever FirendEntity starts with. Returns an empty list when no rows
     * match.
     */
    public static List<FirendEntity> selectMyFriends(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        List<FirendEntity> mList = new ArrayList<>();
        String sql = "select * from MyFriends where user_id=" + user_id;
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                FirendEntity entity = new FirendEntity();
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                entity.setFriend_user_id(cursor.getLong(cursor.getColumnIndex("friend_user_id")));
                entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                entity.setImage_url(cursor.getString(cursor.getColumnIndex("header_url")));
                entity.setDevice(cursor.getInt(cursor.getColumnIndex("has_device")));
                mList.add(entity);
            }
        }
        cursor.close();

        return mList;
    }

    /**
     * Reads the newest MyFriends server_time for the user through ORDER BY DESC LIMIT 1. With no
     * rows the loop never runs and 0 is returned, unboxed from mSetTime.
     */
    public static long selectMastTimeFromFirendList(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        Long mSetTime = 0l;
        String sql = "select server_time from MyFriends where user_id=" + user_id + " order by server_time desc limit 1";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            mSetTime = cursor.getLong(0);
        }
        cursor.close();
        return mSetTime;
    }

    /**
     * Inserts one phone-book contact into FriendsList. The phone number goes into account_id,
     * which updatephone_book and Phone_bookIsExist use as the contact's key together with user_id.
     */
    public static long insertPhone_book(Context c, FamilyContactsEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        ContentValues values = new ContentValues();
        values.put("name", family.getNickName());
        values.put("account_id", family.getPhoneNumer());
        values.put("phone_id", family.getPhoneID());

        values.put("type", family.getTybe());
        values.put("user_id", family.getUserID());
        values.put("state_code", family.getState());
        return db.insert("FriendsList", null, values);
    }

    public static void insertPhone(Context c, List<FamilyContactsEntity> listPhone) {
        // A null list returns before the database is opened. An empty list still opens the
        // database and commits an empty transaction.
        if (listPhone == null)
            return;
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "insert into FriendsList(name,account_id,phone_id,type,user_id,state_code) values(?,?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);

        db.beginTransaction();
        ElneriaLog.i("qianmo3", "count==" + listPhone.size() + "---time==" + System.currentTimeMillis());
        try {
        for (FamilyContactsEntity family : listPhone) {
            // As in insertMyFriends2, a null nickname or phone number makes bindString throw, and
            // the whole batch is rolled back.
            stat.bindString(1, family.getNickName());
            stat.bindString(2, family.getPhoneNumer());
            stat.bindLong(3, family.getPhoneID());
            stat.bindLong(4, family.getTybe());
            stat.bindLong(5, family.getUserID());
            stat.bindLong(6, family.getState());
            stat.executeInsert();
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ElneriaLog.i("qianmo3", "count==" + listPhone.size() + "---time2==" + System.currentTimeMillis());
    }

    /**
     * Overwrites every column of the rows matching (user_id, account_id), including the key
     * columns with their unchanged values. type is not part of the match, so rows of other types
     * with that account are updated too.
     */
    public static void updatephone_book(Context c, FamilyContactsEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        ContentValues values = new ContentValues();
        values.put("name", family.getNickName());
        values.put("account_id", family.getPhoneNumer());
        values.put("phone_id", family.getPhoneID());

        values.put("type", family.getTybe());
        values.put("user_id", family.getUserID());
        values.put("state_code", family.getState());
        db.update("FriendsList", values, "user_id = ? and account_id = ?", new String[]{family.getUserID() + "", family.getPhoneNumer() + ""});
    }

    /**
     * Uses the same "select 1" pattern: returns true when at least one FriendsList row has this
     * user and account, whatever its type.
     */
    public static boolean Phone_bookIsExist(Context context, String user_id, String account_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select 1 from FriendsList where user_id=? and account_id=?";
        int flag = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(user_id), String.valueOf(account_id)});
        while (cursor.moveToNext()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag == 1 ? true : false;
    }

    /**
     * Variant of insertPhone_book that stores header_url and does not write phone_id.
     */
    public static long insertPhone_book_ThirdPart(Context c, FamilyContactsEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        ContentValues values = new ContentValues();
        values.put("name", family.getNickName());
        values.put("account_id", family.getPhoneNumer());
        values.put("type", family.getTybe());
        values.put("header_url", family.getImage_url());
        values.put("user_id", family.getUserID());
        values.put("state_code", family.getState());
        return db.insert("FriendsList", null, values);
    }

    /**
     * Batch form of insertPhone_book_ThirdPart with the same all-or-nothing transaction as
     * insertPhone. Nickname, phone number and image URL go through bindString, so each must be
     * non-null.
     */
    public static void insertPhone_book_ThirdPart2(Context c, List<FamilyContactsEntity> friendList) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "insert into FriendsList(name,account_id,type,header_url,user_id,state_code) values(?,?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);

        db.beginTransaction();
        ElneriaLog.i("qianmo3", "count==" + friendList.size() + "---time==" + System.currentTimeMillis());
        try {
        for (FamilyContactsEntity family : friendList) {
            stat.bindString(1, family.getNickName());
            stat.bindString(2, family.getPhoneNumer());
            stat.bindLong(3, family.getTybe());
            stat.bindString(4, family.getImage_url());
            stat.bindLong(5, family.getUserID());

            stat.bindLong(6, family.getState());
            stat.executeInsert();
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ElneriaLog.i("qianmo3", "count==" + friendList.size() + "---time2==" + System.currentTimeMillis());
    }

    public static void updatPhone_book(Context c, FamilyContactsEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        // Records the server-side result for a contact. state_code and server_time are
        // concatenated into the SQL, while friend_user_id and the account are bound. The match
        // uses only account_id and user_id, so it hits that account under every type.
        String sql = "update FriendsList set state_code=" + family.getState() + ",friend_user_id= ?, server_time= " + family.getServer_time() + " where account_id=? and user_id=" + family.getUserID();
        db.execSQL(sql, new Object[]{String.valueOf(family.getFriend_user_id()), String.valueOf(family.getPhoneNumer())});
    }

    /**
     * Refreshes the name and avatar of one contact of the given type. String.valueOf turns a null
     * nickname or URL into the text "null", which is then stored.
     */
    public static void updateFriendList(Context c, FamilyContactsEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "update FriendsList set name= ?, header_url= ? where account_id=? and user_id=" + family.getUserID() + " and type=" + family.getTybe();
        db.execSQL(sql, new Object[]{String.valueOf(family.getNickName()), String.valueOf(family.getImage_url()), String.valueOf(family.getPhoneNumer())});
    }

    /**
     * state_code is written as a quoted literal and type is bound as a string, which is why the
     * type arrives in text form. The rows changed are those matching the account, the user and the
     * type.
     */
    public static void updateFriendState_code(Context c, String accountID, long userID, int state_code, String tybe) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "update FriendsList set state_code= '" + state_code + "' where account_id=? and user_id=" + userID + " and type=?";
        db.execSQL(sql, new Object[]{String.valueOf(accountID), String.valueOf(tybe)});
    }

    /**
     * Removes FriendsList rows of this type for every user, because user_id is not in the
     * condition. deleteWeibolist is the per-user form.
     */
    public static void deleteFriendsList(Context c, int tybe) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "delete from FriendsList where type=" + tybe;
        db.execSQL(sql);
    }

    /**
     * Removes one friendship from MyFriends. Ranking_list entries for the same friend are removed
     * separately by deleteRanking_uid.
     */
    public static void deleteMyFriends_uid(Context c, long user_id, String uid) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "delete from MyFriends where user_id=" + user_id + " and friend_user_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(uid)});
    }

    /**
     * Reads only the first row. Because "select 1" makes any match return 1, isSave is true
     * exactly when an account of that type exists for the user.
     */
    public static boolean isSaveAccountID(Context context, String accountId, int tybe, long userId) {
        boolean isSave = false;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select 1 from FriendsList where type=" + tybe + " and account_id= ?" +
                " and user_id=" + userId;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(accountId)});
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToNext();
            int i = cursor.getInt(0);
            if (i == 1) {
                isSave = true;
            }
        }
        cursor.close();
        ElneriaLog.e("qianmo2", "isSave" + isSave);
        return isSave;
    }

    /**
     * Returns the largest phone_id among the user's phone-book rows (type=1) by ordering
     * descending and reading only the first row, or 0 when there are none. For ids 5, 12 and 9,
     * the first row holds 12.
     */
    public static long selectPhone_bookID(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select phone_id from FriendsList where type=1 and user_id=" + user_id + " order by phone_id desc";
        Cursor cursor = db.rawQuery(sql, null);
        long phoneID = 0;
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToNext();
            phoneID = cursor.getLong(0);
        }
        cursor.close();
        return phoneID;
    }

    /**
     * Looks up a contact's name by account and type across all users and returns the first match,
     * or "" when none matches. A NULL name column makes getString return null.
     */
    public static String selectNickName(Context context, String accountID, int tybe) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select name from FriendsList where type=" + tybe + " and account_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(accountID)});
        String nickName = "";
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToNext();
            nickName = cursor.getString(0);
        }
        cursor.close();
        return nickName;
    }

    /**
     * Assembles the contact list for one type as four groups queried separately, ordered by
     * state_code 3, then 2, then 1, then 4. Rows with any other state_code are not returned, and
     * order within a group is whatever SQLite returns. Example: rows with states 1, 3 and 2 come
     * back as the 3 row, the 2 row, then the 1 row.
     */
    public static List<FamilyContactsEntity> getMailList(Context context, long user_id, int tybe) {
        List<FamilyContactsEntity> result = new ArrayList<>();
        List<FamilyContactsEntity> familyList3, contactsList1,
                notpicoocList2, contactsList2;
        // This log line and the end log line time the four queries together.
        ElneriaLog.i("xxx", "-----seltect-start---" + DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy-dd-HH:mm:ss"));
        familyList3 = selectMaillist(context, tybe, 3, user_id);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Each size check only skips an addAll of an empty list, so the result would be the same
        // without these checks.
        if (familyList3.size() > 0) {
            result.addAll(familyList3);
        }
        contactsList1 = selectMaillist(context, tybe, 2, user_id);
        if (contactsList1.size() > 0) {
            result.addAll(contactsList1);
        }
        notpicoocList2 = selectMaillist(context, tybe, 1, user_id);
        if (notpicoocList2.size() > 0) {
            result.addAll(notpicoocList2);
        }
        contactsList2 = selectMaillist(context, tybe, 4, user_id);

        if (contactsList2.size() > 0) {
            result.addAll(contactsList2);
        }

        ElneriaLog.i("xxx", "-----seltect-end---" + DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy-dd-HH:mm:ss"));

        return result;
    }

    /**
     * Fills only the name, state, account, avatar and friend_user_id of each contact. type and
     * user_id are the query filters and are not copied back into the entity.
     */
    public static List<FamilyContactsEntity> selectMaillist(Context context, int tybe, int state, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select name,account_id,friend_user_id,header_url,state_code from FriendsList where type=" + tybe + " and state_code=" + state + " and user_id=" + user_id;
        Cursor cursor = db.rawQuery(sql, null);
        List<FamilyContactsEntity> list = new ArrayList<>();
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                FamilyContactsEntity contact = new FamilyContactsEntity();
                contact.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                contact.setState(cursor.getInt(cursor.getColumnIndex("state_code")));
                contact.setPhoneNumer(cursor.getString(cursor.getColumnIndex("account_id")));
                contact.setImage_url(cursor.getString(cursor.getColumnIndex("header_url")));
                contact.setFriend_user_id(cursor.getString(cursor.getColumnIndex("friend_user_id")));
                list.add(contact);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes all contacts of one type for one user; it is the per-user counterpart of
     * deleteFriendsList.
     */
    public static void deleteWeibolist(Context context, int tybe, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from FriendsList where type=" + tybe + " and user_id=" + user_id;
        db.execSQL(sql);
    }

    /**
     * Returns the latest server_time among the user's contacts of one type, or 0 when there are
     * none, so the boxed Long returned is never null.
     */
    public static Long selectMaxTime(Context context, int type, long user_id) {
        Long mSetTime = 0l;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT server_time FROM FriendsList where type=" + type + " and user_id=" + user_id + " ORDER BY server_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            mSetTime = cursor.getLong(cursor.getColumnIndex("server_time"));
        }
        cursor.close();

        return mSetTime;
    }

    /**
     * Runs the same query against invitation_infos, where insertInvitation_infos filled
     * server_time from the invitation's getTime.
     */
    public static Long selectMaxTimeFrominvitation(Context context, long user_id) {
        Long mSetTime = 0l;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT server_time FROM invitation_infos where user_id=" + user_id + "  ORDER BY server_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            mSetTime = cursor.getLong(cursor.getColumnIndex("server_time"));
        }
        cursor.close();

        return mSetTime;
    }

    /**
     * Runs the same query against MyFriends and gives the same value as
     * selectMastTimeFromFirendList, but as a boxed Long.
     */
    public static Long selectMaxTimeFromMyFriends(Context context, long user_id) {
        Long mSetTime = 0l;
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT server_time FROM MyFriends where user_id=" + user_id + "  ORDER BY server_time DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            mSetTime = cursor.getLong(cursor.getColumnIndex("server_time"));
        }
        cursor.close();

        return mSetTime;
    }

    /**
     * Single-row ranking insert. Unlike insertRanking_list2, it does not write the device column.
     */
    public static long insertRanking_list(Context c, FirendEntity family) {
        db = DBHelper.getInstance(c).openDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", family.getUser_id());
        values.put("name", family.getName());
        values.put("server_time", family.getTime());
        values.put("friend_user_id", family.getFriend_user_id());
        values.put("type", family.getType());
        values.put("my_key", family.getMy_key());
        values.put("header_url", family.getImage_url());
        values.put("step_or_score", family.getScore());
        values.put("is_new", family.getIs_new());
        values.put("sex", family.getSex());
        values.put("ranking", family.getRanking());
        return db.insert("Ranking_list", null, values);
    }

    /**
     * Batch insert of ranking rows in one transaction that is rolled back as a whole if any insert
     * throws. Name, image URL and score go through bindString, so each must be non-null, and the
     * score is stored as text in step_or_score.
     */
    public static void insertRanking_list2(Context c, List<FirendEntity> listRanking) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "insert into Ranking_list(user_id,name,server_time,friend_user_id,type,my_key,header_url,step_or_score,is_new,sex,ranking,device) values(?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement stat = db.compileStatement(sql);
        db.beginTransaction();

        try {
        for (FirendEntity family : listRanking) {
            stat.bindLong(1, family.getUser_id());
            stat.bindString(2, family.getName());
            stat.bindLong(3, family.getTime());
            stat.bindLong(4, family.getFriend_user_id());
            stat.bindLong(5, family.getType());

            stat.bindLong(6, family.getMy_key());
            stat.bindString(7, family.getImage_url());
            stat.bindString(8, family.getScore());

            stat.bindLong(9, family.getIs_new());
            stat.bindLong(10, family.getSex());
            stat.bindLong(11, family.getRanking());
            stat.bindLong(12, family.getDevice());
            stat.executeInsert();
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets is_new=1 on one friend's type-1 ranking row. Returns 1 whether or not any row matched,
     * because execSQL reports no row count.
     */
    public static long updateRanking_list(Context context, long user_id, String friend_user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "update Ranking_list set is_new = 1  where user_id = " + user_id + " and friend_user_id=? and type=1";
        db.execSQL(sql, new Object[]{String.valueOf(friend_user_id)});

        return 1;
    }

    /**
     * Maps friend_user_id to a two-element array {is_new, server_time} for the user's rankings of
     * one type. When a friend appears in several rows, the last row read replaces the earlier
     * ones.
     */
    public static Map<String, Long[]> selectRanking_list_state(Context context, long user_id, int type) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "SELECT server_time,is_new,friend_user_id FROM Ranking_list where user_id=" + user_id + "  and type=" + type;
        Cursor cursor = db.rawQuery(sql, null);
        Map<String, Long[]> map = new HashMap<>();
        while (cursor.moveToNext()) {
            Long is_new = Long.valueOf(cursor.getInt(cursor.getColumnIndex("is_new")));
            Long time = cursor.getLong(cursor.getColumnIndex("server_time"));
            Long[] longs = {is_new, time};
            map.put(cursor.getString(cursor.getColumnIndex("friend_user_id")), longs);
        }
        cursor.close();
        return map;
    }

    /**
     * Loads the user's ranking rows of one type. The own row is dropped only when type is 0 and
     * isClose is true, which happens when SharedPreferenceUtils.isClosedStep returned false.
     * Example: rows ranked 1, 2 and 3 with the user at 2 give 1 and 2. There is no ORDER BY, so
     * only rows that follow the own row in cursor order are shifted.
     */
    public static List<FirendEntity> selectRanking_list(Context context, long user_id, int type) {
        List<FirendEntity> mList = new ArrayList<>();
        boolean isClose = !SharedPreferenceUtils.isClosedStep(context);
        boolean isRankingViewAddOne = false;
        // A null context or a null database yields an empty list without running the query.
        if (context == null) {
            return mList;
        }
        db = DBHelper.getInstance(context).openDatabase();
        if (db == null) {
            return mList;
        }
        String sql = "select * from Ranking_list where user_id=" + user_id + " and type=" + type;
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                FirendEntity entity = new FirendEntity();
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                entity.setFriend_user_id(cursor.getLong(cursor.getColumnIndex("friend_user_id")));
                entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                entity.setImage_url(cursor.getString(cursor.getColumnIndex("header_url")));
                entity.setType(cursor.getInt(cursor.getColumnIndex("type")));

                entity.setScore(cursor.getString(cursor.getColumnIndex("step_or_score")));
                entity.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));
                entity.setMy_key(cursor.getInt(cursor.getColumnIndex("my_key")));

                entity.setTime(cursor.getLong(cursor.getColumnIndex("server_time")));
                entity.setDevice(cursor.getInt(cursor.getColumnIndex("device")));
                // once the user's own entry is skipped, later rankings shift up by one
                if (isRankingViewAddOne) {
                    entity.setRanking(cursor.getInt(cursor.getColumnIndex("ranking")) - 1);
                } else {
                    entity.setRanking(cursor.getInt(cursor.getColumnIndex("ranking")));
                }

                // Once set, the flag stays set for the rest of the cursor. A second row for the
                // user would also be dropped, and rows after it would still be shifted by one
                // only.
                if (entity.getFriend_user_id() == user_id && isClose && type == 0) {
                    isRankingViewAddOne = true;
                } else {
                    mList.add(entity);
                }
            }
        }
        cursor.close();

        return mList;
    }

    /**
     * Clears all of the user's rankings of one type.
     */
    public static void deleteRanking_list(Context context, long user_id, int type) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "delete from Ranking_list where user_id=" + user_id + " and type=" + type;
        db.execSQL(sql);
    }

    /**
     * Removes a friend's ranking rows across all types for this user.
     */
    public static void deleteRanking_uid(Context c, long user_id, String uid) {
        db = DBHelper.getInstance(c).openDatabase();
        String sql = "delete from Ranking_list where user_id=" + user_id + " and friend_user_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(uid)});
    }
}
