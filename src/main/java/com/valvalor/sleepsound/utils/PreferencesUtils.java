/*
 * Wraps one private SharedPreferences file, opened once in the constructor by its name. The typed
 * getters fall back to the caller's default when a key is absent. Each putter writes one key
 * through its own editor with apply, which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.valvalor.sleepsound.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SharedPreferences file of the given name.
 */
public class PreferencesUtils {
    private final SharedPreferences mPreferences;

    public PreferencesUtils(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's own user id.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
