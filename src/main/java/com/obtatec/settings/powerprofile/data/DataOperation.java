/*
 * Holds one SharedPreferences for the whole process. getInstance builds it from the application
 * context on the first call, so a passed Activity is never retained, and every later caller shares
 * it whatever context it passes. Each put commits synchronously before returning, so a get made
 * right after, in any component, sees the new value.
 */
package com.obtatec.settings.powerprofile.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences, the same store the preference screens
 * write, so values set on a screen are read here under the same key.
 */
public class DataOperation {

	/**
	 * Lives as long as the process; PhoneTest sets it back to null through reflection so that each
	 * test's new Application gets its own store.
	 */
	private static DataOperation mDataOperation = null;
	private SharedPreferences mPreferences;

	private DataOperation(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Synchronized so that two first calls on different threads cannot build two instances.
	 */
	public static synchronized DataOperation getInstance(Context context) {
		if (mDataOperation == null) {
			mDataOperation = new DataOperation(context);
		}
		return mDataOperation;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
