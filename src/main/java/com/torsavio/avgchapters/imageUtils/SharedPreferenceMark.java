/*
 * Stores one flag in its own preferences file, read and written through the running MyApplication.
 */
package com.torsavio.avgchapters.imageUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavio.avgchapters.MyApplication;

/**
 * Marks kept across launches: whether the camera permission was explained already.
 */
public class SharedPreferenceMark {
    private static final String HAS_SHOW_CAMERA = "hasShowCamera";

    /**
     * Needs MyApplication.getApp() to be non-null, so it works only once the application exists.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getApp().getSharedPreferences("SharedPreferenceMark", Context.MODE_PRIVATE);
    }

    public static boolean getHasShowCamera() {
        return prefs().getBoolean(HAS_SHOW_CAMERA, false);
    }

    public static void setHasShowCamera(boolean hasShow) {
        // commit writes synchronously, so a later read sees the value.
        prefs().edit().putBoolean(HAS_SHOW_CAMERA, hasShow).commit();
    }
}
