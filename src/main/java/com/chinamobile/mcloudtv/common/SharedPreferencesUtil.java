package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one preferences file. Each get returns the default when the key is
 * absent; each put is written at once with commit, so a value survives a process that exits
 * right after.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "mcloudtv_prefs";

    private static SharedPreferencesUtil sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; a new application (a new process) gets a new one.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new SharedPreferencesUtil(appContext);
        }
        return sInstance;
    }

    public String get(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public long get(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public void put(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }
}
