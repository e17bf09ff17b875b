/*
 * Reads the device phone book and a local SQLite Contacts table, and writes contact states back to
 * that table. getAllContacts pulls phone-provider rows, cleans and filters the numbers, and
 * returns them keyed by their numeric phone value. getAllContactsFromLocal rebuilds the same kind
 * of list from the Contacts table. Each write method opens the DBHelper database, returns without
 * action if it is null or closed, and finds rows by the phonenum column. That numeric phone value
 * is the one key shared by provider data, the table and ContactArrayList.
 */
package com.milaRio.activity.friend.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.milaRio.activity.friend.data.ContactArrayList;
import com.milaRio.activity.friend.data.ContactEntity;
import com.milaRio.db.DBHelper;
import com.milaRio.model.login.UserEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendLocalDataSource {
    /**
     * Columns requested from the phone provider; the order must match the four index constants
     * below, because rows are read by position.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    private Context mContext;
    private String line1Number;
    /**
     * Compiled once in the constructor, and the single matcher is reset onto each number in
     * getAllContacts, so one instance must not be used by two threads at once.
     */
    private final Pattern p;
    private final Matcher matcher;

    public FriendLocalDataSource(Context context) {
        this.mContext = context;
        // A number passes only if it is '1', then one character from the bracket class, then
        // exactly nine digits, eleven characters in all.
        p = Pattern.compile("^(1[3,5,7,8,4])\\d{9}$");
        matcher = p.matcher("");

        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The logged-in user's phone is kept so getAllContacts can leave out the user's own entry;
        // with no current user it stays null and nothing is left out.
        UserEntity mUserEntity = AppUtil.getApp(context).getCurrentUser();
        if (mUserEntity != null) {
            line1Number = mUserEntity.getPhone_no();
        }
    }

    /**
     * Returns null when the provider query gives no cursor; otherwise a list sized to the row
     * count, holding only rows whose number survives cleaning and filtering.
     */
    public ContactArrayList getAllContacts() {
        Cursor phoneCursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            ContactArrayList contactArrayList = new ContactArrayList(phoneCursor.getCount());
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                // Strips *, +, #, spaces and dashes, then a leading 86. Example: '+86
                // 138-1234-5678' becomes '8613812345678', then '13812345678', which matches the
                // pattern.
                String phonenum = phoneNumber.replaceAll("\\*|\\+|#| |-", "");
                if (phonenum.startsWith("86")) {
                    phonenum = phonenum.substring(2);
                }
                matcher.reset(phonenum);
                // Numbers of any other length or leading digits are skipped here.
                if (!matcher.matches()) {
                    continue;
                }
                // Compares the cleaned string, so the stored user phone must be in the same bare
                // form to be excluded.
                if (line1Number != null && phonenum.equals(line1Number)) {
                    continue;
                }
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                // The numeric value becomes the list key; a parse failure only skips this row.
                try {
                    long phone = Long.parseLong(phonenum);
                    ContactEntity contactEntity = new ContactEntity(phonenum, contactName, contactid, photoid, phone);
                    contactArrayList.put(phone, contactEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            phoneCursor.close();
            return contactArrayList;
        } else {
            return null;
        }
    }

    /**
     * userId plays no part in the query: every row in Contacts is read, highest p_id first.
     * Returns null if the database is missing or closed.
     */
    public ContactArrayList getAllContactsFromLocal(long userId) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return null;
        }
        if (!db.isOpen()) {
            return null;
        }
        Cursor cursor = db.rawQuery("select * from Contacts order by p_id desc", null);
        if (cursor != null) {
            ContactArrayList contactArrayList = new ContactArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // 得到手机号码
                String phonestr = cursor.getString(cursor.getColumnIndex("phonestr"));
                // 得到联系人名称
                String contactName = cursor.getString(cursor.getColumnIndex("name"));
                //得到联系人ID
                long contactid = cursor.getLong(cursor.getColumnIndex("contactid"));
                //得到联系人头像ID
                long photoid = cursor.getLong(cursor.getColumnIndex("photoid"));

                long phonenum = cursor.getLong(cursor.getColumnIndex("phonenum"));

                // These columns are filled by refreshState and setContact; reading by column name
                // means the table's column order does not matter.
                int userid = cursor.getInt(cursor.getColumnIndex("userid"));

                int elneria_sex = cursor.getInt(cursor.getColumnIndex("picoocsex"));

                int type = cursor.getInt(cursor.getColumnIndex("type"));

                String picoocname = cursor.getString(cursor.getColumnIndex("picoocname"));
                String picoochead = cursor.getString(cursor.getColumnIndex("picoochead"));
                // stored type 6 is reported as type 3
                if (type == 6) {
                    type = 3;
                }

                {
                    // Keyed by phonenum, the same value refreshState, updateContact and
                    // deleteElneria use to find this row again.
                    ContactEntity contactEntity = new ContactEntity(phonestr, contactName, contactid, photoid, phonenum);
                    contactEntity.mType = type;
                    contactEntity.mElneriaSex = elneria_sex;
                    contactEntity.mUserId = userid;
                    contactEntity.mElneriaName = picoocname;
                    contactEntity.mElneriaHead = picoochead;
                    contactArrayList.put(phonenum, contactEntity);

                }

            }
            cursor.close();
            return contactArrayList;
        } else {
            return null;
        }
    }


    /**
     * Updates only rows that already exist and whose phonenum matches mNum; entries with no row
     * change nothing, and number, name and photo columns are left as they are. All updates run in
     * one transaction, which is committed only because setTransactionSuccessful runs before
     * endTransaction.
     */
    public void refreshState(ContactArrayList list) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContactEntity contactEntity = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("type", contactEntity.mType);
            cv.put("userid", contactEntity.mUserId);
            cv.put("picoochead", contactEntity.mElneriaHead);
            cv.put("picoocname", contactEntity.mElneriaName);
            cv.put("picoocsex", contactEntity.mElneriaSex);

            String where = "phonenum=?";
            String[] whereValue = {contactEntity.mNum + ""};
            db.update("Contacts", cv, where, whereValue);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads the key that uploadContacts stores after a successful upload; the key ends with the
     * current user id, so each account keeps its own time.
     */
    public long getUpdateTime() {
        long userId = AppUtil.getApp(mContext).getUser_id();
        long time = (long) SharedPreferenceUtils.getValue(mContext, "user-Info", "contact_update_time" + userId, Long.class);
        return time;
    }

    /**
     * Walks the list from last to first, so rows are inserted in reverse list order; types 0 and 4
     * are skipped, the same rule setContact applies.
     */
    public void insertContacts(ContactArrayList list) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }
        db.beginTransaction();
        for (int i = list.size() - 1; i >= 0; i--) {
            ContactEntity contactEntity = list.get(i);
            if (contactEntity.mType == 0 || contactEntity.mType == 4) {
                continue;
            }
            setContact(db, contactEntity);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A single insert outside any transaction; setContact still drops types 0 and 4.
     */
    public void insertContact(ContactEntity contactEntity) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }

        setContact(db, contactEntity);
    }

    /**
     * Writes all ten columns as a new row, without checking for an existing row with the same
     * phonenum.
     */
    private void setContact(SQLiteDatabase db, ContactEntity contactEntity) {
        if (contactEntity.mType == 0 || contactEntity.mType == 4) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("type", contactEntity.mType);
        cv.put("userid", contactEntity.mUserId);
        cv.put("picoochead", contactEntity.mElneriaHead);
        cv.put("picoocname", contactEntity.mElneriaName);
        cv.put("picoocsex", contactEntity.mElneriaSex);
        cv.put("phonenum", contactEntity.mNum);
        cv.put("phonestr", contactEntity.mPhoneNum);
        cv.put("photoid", contactEntity.mPhoto);
        cv.put("name", contactEntity.mName);
        cv.put("contactid", contactEntity.mId);
        db.insert("Contacts", null, cv);
    }

    /**
     * Changes only the type column of the matching row.
     */
    public void updateContact(ContactEntity contactEntity) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("type", contactEntity.mType);
        String where = "phonenum=?";
        String[] whereValue = {contactEntity.mNum + ""};
        db.update("Contacts", cv, where, whereValue);
    }

    /**
     * Keeps the rows and sets their type to 5; deleteContact is the call that removes a row.
     */
    public void deleteElneria(ContactArrayList list) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContactEntity contactEntity = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("type", 5);

            String where = "phonenum=?";
            String[] whereValue = {contactEntity.mNum + ""};
            db.update("Contacts", cv, where, whereValue);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes every row whose phonenum equals the given number, which is passed as its decimal
     * string.
     */
    public void deleteContact(long phoneNum) {
        SQLiteDatabase db = DBHelper.getInstance(mContext).openDatabase();
        if (db == null) {
            return;
        }
        if (!db.isOpen()) {
            return;
        }
            String where = "phonenum=?";
            String[] whereValue = {phoneNum + ""};
            db.delete("Contacts", where, whereValue);

    }
}
