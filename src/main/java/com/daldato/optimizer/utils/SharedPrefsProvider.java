package com.daldato.optimizer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ellanix.PrefsCommitter;

/**
 * Reads and writes single values of a named SharedPreferences file, for prefs classes that keep
 * their values in one file (e.g. "antispam_settings", "superacc_prefs").
 */
public class SharedPrefsProvider {

    private static SharedPreferences getPrefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return getPrefs(context, prefName).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return getPrefs(context, prefName).getInt(key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return getPrefs(context, prefName).getLong(key, defValue);
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return getPrefs(context, prefName).getString(key, defValue);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        PrefsCommitter.commit(getPrefs(context, prefName).edit().putBoolean(key, value));
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        PrefsCommitter.commit(getPrefs(context, prefName).edit().putInt(key, value));
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        PrefsCommitter.commit(getPrefs(context, prefName).edit().putLong(key, value));
    }

    public static void putString(Context context, String prefName, String key, String value) {
        PrefsCommitter.commit(getPrefs(context, prefName).edit().putString(key, value));
    }
}
