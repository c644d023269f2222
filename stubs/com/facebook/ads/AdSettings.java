// Stand-in for the Facebook Audience Network AdSettings (a service that can't be had here):
// records what it is given in the log.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public final class AdSettings {
    private static final String TAG = "AdSettings";

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] dataProcessingOptions) {
        Log.i(TAG, "setDataProcessingOptions " + Arrays.toString(dataProcessingOptions));
    }
}
