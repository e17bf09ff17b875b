/*
 * Stores chat records in one SQLite file per account name, each row keeping a record's id, time
 * and full JSON text. Each call opens the file, creating it and its table when absent, does its
 * work and closes it, so no connection is held between calls. The single instance keeps only the
 * application context.
 */
package com.milaRio.huanxin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服聊天记录的本地库，按环信账号分库（dbName + ".db"），用于与服务器同步聊天记录。
 * Each record is one JSON object with its message id "msgId" and time "msgTime" (ms).
 */
public class HuanxinDBHealper {

    private static HuanxinDBHealper instance;
    private final Context context;

    private HuanxinDBHealper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HuanxinDBHealper getInstance(Context context) {
        if (instance == null) {
            instance = new HuanxinDBHealper(context);
        }
        return instance;
    }

    private SQLiteDatabase open(String dbName) {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName + ".db", Context.MODE_PRIVATE, null);
        // Run on every open, so a new or empty file gets the table before use.
        db.execSQL("CREATE TABLE IF NOT EXISTS message (msgid TEXT PRIMARY KEY, msgtime INTEGER, content TEXT)");
        return db;
    }

    /**
     * 保存服务器下发的聊天记录，已有的按 msgId 覆盖
     */
    public void insertMessageFromJsonObject(String dbName, JSONArray array) throws JSONException {
        // No transaction wraps the loop: if a later record lacks msgId or msgTime, getString or
        // getLong throws and the rows before it stay written.
        SQLiteDatabase db = open(dbName);
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject message = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("msgid", message.getString("msgId"));
                values.put("msgtime", message.getLong("msgTime"));
                values.put("content", message.toString());
                // Replace means a second record with the same msgId takes the place of the first,
                // time and content included.
                db.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            db.close();
        }
    }

    /**
     * startTime 之后的聊天记录，按时间先后
     */
    public JSONArray getMessageAfterTime(String dbName, long startTime) {
        JSONArray array = new JSONArray();
        SQLiteDatabase db = open(dbName);
        // Strictly later than startTime, so a record stamped exactly at it is left out.
        Cursor cursor = db.rawQuery("SELECT content FROM message WHERE msgtime > ? ORDER BY msgtime",
                new String[]{String.valueOf(startTime)});
        try {
            while (cursor.moveToNext()) {
                array.put(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return array;
    }
}
