package com.torsavio.avgchapters;

import android.content.Context;

/**
 * The app's native key-value data, once MyApplication has started.
 */
public class SharedPrefrenceUtil {
    /**
     * Calls that use MyApplication.getApp() need this to be true first.
     */
    public static boolean isInitialize() {
        return MyApplication.getApp() != null;
    }

    /**
     * commit writes at once and blocks until stored. Needs isInitialize(), since the app is taken
     * from MyApplication.
     */
    public static void setBoolForKey(String key, boolean value) {
        MyApplication.getApp().getSharedPreferences(MyApplication.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
