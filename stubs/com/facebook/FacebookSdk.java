// Stand-in for the Facebook SDK (a service that can't be had here): remembers that it was
// initialized and records what it is given in the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile boolean initialized;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + context);
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        initialized = true;
    }
}
