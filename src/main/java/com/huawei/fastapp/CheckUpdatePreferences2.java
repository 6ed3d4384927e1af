/*
 * Keeps one process-wide wrapper around a private SharedPreferences file, with typed getters and
 * setters that update it in place.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

public final class CheckUpdatePreferences2 {
	private static CheckUpdatePreferences2 instance = null;
	
	private static final String PREFS_NAME = "checkupdatesp";
	
	private SharedPreferences preferences = null;
	
	/**
	 * Only getInstance calls this, so at most one SharedPreferences handle is opened for the file.
	 */
	private CheckUpdatePreferences2(Context context) {
		this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so that callers on several threads cannot each create an instance. The
	 * application context is passed in, so no Activity is held by the static field.
	 */
	public static synchronized CheckUpdatePreferences2 getInstance(Context context) {
		if (instance == null) {
			instance = new CheckUpdatePreferences2(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Uses apply(), which writes in the background. The put and remove methods use commit(), which
	 * writes before returning.
	 */
	public void clear() {
		if (preferences != null) {
			preferences.edit().clear().apply();
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
	
	public long getLong(String key, long defaultValue){
		return preferences.getLong(key, defaultValue);
	}
	
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Returns commit()'s result, true only if the value was written to storage. putString and
	 * remove run the same way but drop that result.
	 */
	public boolean putBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}
	
	public boolean putLong(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}
	
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void remove(String filedname) {
		preferences.edit().remove(filedname).commit();
	}
}
