// Stand-in for SafeDK's DexBridge (an ad-SDK monitoring service that can't be had here): records what it is given in the log.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Log.d("DexBridge", "appClassOnCreateBefore " + (context == null ? null : context.getClass().getName()));
    }
}
