/*
 * Records which body-index entries belong to each user as rows of user id, role id and local id in
 * the SHealthData table. selectSHealthData resolves each row through
 * OperationDB_BodyIndex.selectBodyindexByLocalId with LATIN_MODEL and drops rows that resolve to
 * null.
 */
package com.milaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.milaRio.model.dynamic.BodyIndexEntity;

import java.util.ArrayList;
import java.util.List;

public class OperationDB_SHealthData extends OperationDB {

    public static final String LATIN_MAC = "00:00:00:00:00:00";

    public static final int LATIN_MODEL_UNKOWN = 0;
    public static final int LATIN_MODEL = 1;
    public static final int LATIN_S2_MODEL= 2;
    public static final int LATIN_S1_MODEL = 3;

    public static long insertSHealthData(Context context, long userId,long roleId,
                                         long localId) {
        db = DBHelper.getInstance(context).openDatabase();
        ContentValues contentValue = new ContentValues();
        contentValue.put("user_id", userId);
        contentValue.put("role_id", roleId);
        contentValue.put("local_id ", localId);
        return db.insert("SHealthData", null, contentValue);

    }

    /**
     * Results follow the table's row order; an unknown user gives an empty list.
     */
    public static List<BodyIndexEntity> selectSHealthData(Context context, long userid) {
        db = DBHelper.getInstance(context).openDatabase();
        String sql = "select * from " + "SHealthData" + " where user_id=" + userid;
        Cursor cursor = db.rawQuery(sql, null);
        List<BodyIndexEntity> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long role_id = cursor.getLong(cursor.getColumnIndex("role_id"));
                long local_id = cursor.getLong(cursor.getColumnIndex("local_id"));
                BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.selectBodyindexByLocalId(
                        context, role_id, local_id, LATIN_MODEL);
                if (bodyIndexEntity != null) {
                    list.add(bodyIndexEntity);
                }
            }
        }
        cursor.close();
        return list;
    }

    public static int deleteSHealthDataUser(Context context, long user_id) {
        db = DBHelper.getInstance(context).openDatabase();
        // SQLiteDatabase.delete returns the number of rows removed, 0 when the user had none.
        return db.delete("SHealthData", "user_id = ?", new String[] { "" + user_id });
    }

}
