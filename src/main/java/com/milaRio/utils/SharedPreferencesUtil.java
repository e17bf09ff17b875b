/*
 * Wraps one private preferences file named by mTAG with string and boolean get, put and remove
 * calls. Every write is committed at once. The preferences and editor live in static fields, so
 * each constructor call rebinds them for every instance, including the shared one.
 */
package com.milaRio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static SharedPreferences mPreferences;
	private static SharedPreferences.Editor mEditor;
	private static SharedPreferencesUtil mSharedPreferencesUtil;
	public static final String mTAG = "test";

	public SharedPreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	/**
	 * Creates the shared instance on first use. Only the first call's context is used; later
	 * contexts are ignored.
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		if (mSharedPreferencesUtil == null)
			mSharedPreferencesUtil = new SharedPreferencesUtil(context);
		return mSharedPreferencesUtil;
	}

	public void putSPString(String key, String value) {
		mEditor.putString(key, value);
		// commit writes to storage synchronously, blocking the caller until the write finishes.
		mEditor.commit();
	}

	public String getSPString(String key) {
		// A missing key returns an empty string, just as getSPBoolean returns false.
		return mPreferences.getString(key, "");
	}
	
	public void putSPBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public boolean getSPBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void removeSP(String key){
		mEditor.remove(key);
		mEditor.commit();
	}
}
