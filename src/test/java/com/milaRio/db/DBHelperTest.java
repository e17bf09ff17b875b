package com.milaRio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database the Application copies from res/raw/elneria and upgrades step by step. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return c.getColumnIndex(column) != -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void opensTheShippedFileAndUpgradesToTheLastVersion() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
        assertTrue(new File(app.getFilesDir(), "elneria13.db3").exists());
        assertEquals(48, db.getVersion());
        // tables of the shipped file (37) and those the steps up to 48 create
        for (String table : new String[] {"TimeLineIndex", "BodyIndex", "Users", "userAction", "role", "role_infos",
                "Latin_mac_record", "pedometer_data", "Contacts", "pedometer_detail_third_party", "msg", "notify",
                "babyData"}) {
            assertTrue(table, DBHelper.tableIsExist(db, table));
        }
        // columns the steps add
        assertTrue(hasColumn(db, "BodyMeasure", "arm_measure"));
        assertTrue(hasColumn(db, "Latin_mac_record", "wifiSet"));
        assertTrue(hasColumn(db, "Latin_mac_record", "wifi_update"));
        assertTrue(hasColumn(db, "BodyIndex", "skeletal_muscle"));
        assertTrue(hasColumn(db, "BodyIndex", "correction_value_r"));
        assertTrue(hasColumn(db, "role", "virtual"));
        assertTrue(hasColumn(db, "role", "realBirthday"));
        assertTrue(hasColumn(db, "Users", "weightUnit"));
        assertTrue(hasColumn(db, "Users", "vipType"));
    }

    @Test
    public void replacesADatabaseOlderThanVersion35() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
        db.execSQL("INSERT INTO Users (user_id, email) VALUES (?, ?)", new Object[] {9, "old@x"});
        db.setVersion(30);

        DBHelper.getInstance(app).updateDatabase3(app, 9);
        DBHelper.updateDatabase(app);

        db = DBHelper.getInstance(app).openDatabase();
        assertEquals(48, db.getVersion());
        assertNull(OperationDB_User.selectUserByUserIdDB(app, 9));
        assertTrue(hasColumn(db, "role", "realBirthday"));
        Cursor c = db.rawQuery("PRAGMA integrity_check", null);
        c.moveToFirst();
        assertEquals("ok", c.getString(0));
        c.close();
    }

    @Test
    public void replacesADatabaseOfVersion35WithoutTheUsersRow() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
        db.execSQL("INSERT INTO Users (user_id, email) VALUES (?, ?)", new Object[] {8, "other@x"});
        db.setVersion(35);

        // user 9 has no row: nothing is carried over
        DBHelper.getInstance(app).updateDatabase3(app, 9);
        DBHelper.updateDatabase(app);

        db = DBHelper.getInstance(app).openDatabase();
        assertEquals(48, db.getVersion());
        assertNull(OperationDB_User.selectUserByUserIdDB(app, 8));
        Cursor c = db.rawQuery("PRAGMA integrity_check", null);
        c.moveToFirst();
        assertEquals("ok", c.getString(0));
        c.close();
    }
}
