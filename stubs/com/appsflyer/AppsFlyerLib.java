// Stand-in for the AppsFlyer SDK (a service that can't be had here): remembers that it was
// started and records what it is given in the log; no network.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, String devKey) {
        Log.i(TAG, "start " + (context == null ? null : context.getPackageName()) + " devKey=" + devKey
                + (started ? " (already started)" : ""));
        started = true;
    }
}
