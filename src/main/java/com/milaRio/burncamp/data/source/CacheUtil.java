/*
 * Persists burn-camp state in two places. saveCache and getCache keep one serialized object in the
 * file currentBurn under the app's files directory. The other methods use the SharedPreferences
 * file burn, which holds an index, a time and one completion count per action, keyed by action id.
 * Every preference method except getIndex first calls getPreferences to fill the shared static
 * field, then works through it. I/O and parse errors are printed, not thrown.
 */
package com.milaRio.burncamp.data.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.milaRio.burncamp.data.CacheEntity;
import com.milaRio.burncamp.data.sportresult.ActionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class CacheUtil {
    public static void saveCache(Serializable data, Context context) {
        ObjectOutputStream objectOutputStream = null;
        try {
            // Opening a FileOutputStream truncates the file, so each call replaces the previous
            // object; the caller gets no result to check.
            File cache = new File(context.getFilesDir(), "currentBurn");
            objectOutputStream
                    = new ObjectOutputStream(new FileOutputStream(cache));
            objectOutputStream.writeObject(data);
            objectOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static CacheEntity getCache(Context context) {
        ObjectInputStream objectInputStream = null;
        try {
            File cache = new File(context.getFilesDir(), "currentBurn");
            objectInputStream = new ObjectInputStream(new FileInputStream(cache));
            Object object = objectInputStream.readObject();
            // Yields null when the file is missing, unreadable or holds another type. With no
            // serialVersionUID, changing CacheEntity's fields makes old files fail with
            // InvalidClassException, also giving null.
            CacheEntity o = object instanceof CacheEntity ? (CacheEntity) object : null;

            return o;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Set once by getPreferences and reused for every later call, whatever context is passed then.
     */
    private static SharedPreferences preferences;

    public static void saveIndex(int index, Context context) {
        getPreferences(context);
        preferences.edit().putInt("index", index).apply();
    }

    public static int getIndex(Context context) {

        if (context == null) return 0;
        int index = context.getSharedPreferences("burn", Context.MODE_PRIVATE).getInt("index", 0);
        return index;
    }

    public static void clearIndex(Context context) {
        getPreferences(context);
        // clear() wipes the whole burn file, including time and every action count, not just
        // index.
        preferences.edit().clear().apply();
    }

    public static void saveActionInfo(Context context, int actionId, int num) {
        getPreferences(context);
        preferences.edit().putInt(String.valueOf(actionId), num).apply();
    }

    public static void getActionInfo(Context context, SparseArray<ActionInfo> actionInfoMap) {
        getPreferences(context);
        Map<String, ?> info = preferences.getAll();
        // Every key is tried as an action id; index and time fail parseInt and are caught below.
        // Example: {index=2, 12=3, time=40} sets only action 12's completeNum to 3.
        for (Map.Entry<String, ?> entry : info.entrySet()) {
            String key = entry.getKey();
            try {
                ActionInfo actionInfo = actionInfoMap.get(Integer.parseInt(key));
                if (actionInfo != null) {
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        actionInfo.completeNum = (int) value;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveTime(Context context, int time) {
        getPreferences(context);
        preferences.edit().putInt("time", time).apply();
    }


    public static int getTime(Context context) {
        getPreferences(context);
        int time = preferences.getInt("time", 0);
        return time;
    }

    public static void getPreferences(Context context) {
        if (preferences == null) {
            // A non-null context is required until the field is set: otherwise it stays null and
            // the caller's next preferences access throws NullPointerException.
            if (context == null) return;
            preferences = context.getSharedPreferences("burn", Context.MODE_PRIVATE);
        }
    }


    /**
     * Resets counts in memory only; the values stored in burn remain until cleared.
     */
    public static void clearInfo(SparseArray<ActionInfo> actionInfoMap) {
        int size = actionInfoMap.size();
        for (int i = 0; i < size; i++) {
            ActionInfo actionInfo = actionInfoMap.valueAt(i);
            actionInfo.completeNum = 0;
        }
    }
}
