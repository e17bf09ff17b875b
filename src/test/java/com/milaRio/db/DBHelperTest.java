/*
 * Checks that DBHelper copies the shipped file and upgrades it step by step to version 48. Tables
 * are checked with tableIsExist, and columns through the column list of an empty SELECT. Tests use
 * setVersion to mark the file as older, run updateDatabase3 and updateDatabase, and reopen the
 * file through the DBHelper singleton. shippedFileAt puts the shipped file back in place. The
 * retry tests rename a table away so that a step fails, rename it back, and check that the next
 * run finishes the step.
 */
package com.milaRio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.login.UserEntity;

/** The database the Application copies from res/raw/elneria and upgrades step by step. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still knows every column name, so getColumnIndex
        // gives -1 only for a missing column. The finally block closes the cursor in both cases.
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
        // The copy lives in the app's files directory as elneria13.db3, not in the default
        // databases directory.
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
        // A row for user 9 in a file marked as version 30. After the upgrade it must be gone,
        // because a file this old is replaced without keeping it.
        db.execSQL("INSERT INTO Users (user_id, email) VALUES (?, ?)", new Object[] {9, "old@x"});
        db.setVersion(30);

        // updateDatabase3 replaces the file first, and updateDatabase then upgrades the copy to
        // 48. They run in that order.
        DBHelper.getInstance(app).updateDatabase3(app, 9);
        DBHelper.updateDatabase(app);

        db = DBHelper.getInstance(app).openDatabase();
        assertEquals(48, db.getVersion());
        assertNull(OperationDB_User.selectUserByUserIdDB(app, 9));
        assertTrue(hasColumn(db, "role", "realBirthday"));
        // integrity_check returns a single row reading 'ok' when the file is sound.
        Cursor c = db.rawQuery("PRAGMA integrity_check", null);
        c.moveToFirst();
        assertEquals("ok", c.getString(0));
        c.close();
    }

    @Test
    public void replacesADatabaseOfVersion35WithoutTheUsersRow() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
        // Only user 8 has a row at version 35, and that row must not survive the replacement
        // either.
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

    /** The shipped file (version 37), stamped with the given version. */
    private static SQLiteDatabase shippedFileAt(Context app, int version) {
        // Marking the file as version 30 makes updateDatabase3 replace it with the shipped file.
        // User id 0 is passed, and the new version is then written over the shipped one.
        DBHelper.getInstance(app).openDatabase().setVersion(30);
        DBHelper.getInstance(app).updateDatabase3(app, 0);
        SQLiteDatabase db = DBHelper.getInstance(app).openDatabase();
        db.setVersion(version);
        return db;
    }

    @Test
    public void retriesAFailedColumnStepOnTheNextStart() {
        ElneriaApplication app = (ElneriaApplication) RuntimeEnvironment.getApplication();
        UserEntity user = new UserEntity();
        user.setUser_id(9);
        user.setRole_id(5);
        app.setUser(user);
        // the version 43 step (device columns) and the first version 45 step (skeletal muscle)
        for (String[] step : new String[][] {{"42", "Latin_mac_record", "wifiSet"}, {"44", "BodyIndex", "skeletal_muscle"}}) {
            // The marked version is one below the step under test, so updateDatabase starts with
            // that step.
            SQLiteDatabase db = shippedFileAt(app, Integer.parseInt(step[0]));
            // the table is away during the first start, so the step's column add fails
            db.execSQL("ALTER TABLE " + step[1] + " RENAME TO away");
            // This first run gets past the failed column add without throwing, unlike the version
            // 46 step below.
            DBHelper.updateDatabase(app);
            db.execSQL("ALTER TABLE away RENAME TO " + step[1]);
            // a first role created in between (WriteDetailsAct) does not stamp over the step
            DBHelper.updateSensorsdata(app, db.getVersion());
            DBHelper.updateDatabase(app);
            assertEquals(48, db.getVersion());
            assertTrue(step[2], hasColumn(db, step[1], step[2]));
        }
    }

    @Test
    public void retriesAVersion46StepThatFailedHalfway() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = shippedFileAt(app, 45);
        // role is away, so the step fails after adding Users.weightUnit
        db.execSQL("ALTER TABLE role RENAME TO away");
        // The version 46 step lets its SQLiteException out, so the test fails if no exception is
        // thrown.
        try {
            DBHelper.updateDatabase(app);
            fail();
        } catch (SQLiteException expected) {
        }
        db.execSQL("ALTER TABLE away RENAME TO role");
        // This second run must get past Users.weightUnit, which the failed run already added, and
        // then add role.realBirthday.
        DBHelper.updateDatabase(app);
        assertEquals(48, db.getVersion());
        assertTrue(hasColumn(db, "role", "realBirthday"));
    }
}
