package com.torsavio.avgchapters;

import android.content.Context;

/**
 * The app's native key-value data, once MyApplication has started.
 */
public class SharedPrefrenceUtil {
    private static final String PREFS_NAME = "MyAppNativeData";

    public static boolean isInitialize() {
        return MyApplication.getApp() != null;
    }

    public static void setBoolForKey(String key, boolean value) {
        MyApplication.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
