package com.baidu.tbadk.core.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.adp.base.BdBaseApplication;

/** Stands in for the host app's settings store: hands on to the application's SharedPreferences. */
public class SharedPrefHelper {
    private static final SharedPrefHelper INSTANCE = new SharedPrefHelper();

    public static SharedPrefHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BdBaseApplication.getInst().getSharedPreferences("common_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
