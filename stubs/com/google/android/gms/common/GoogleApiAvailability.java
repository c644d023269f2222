// Stand-in for Google Play services' GoogleApiAvailability (a service that can't be had here):
// reports the services as present and logs each check.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final String TAG = "GoogleApiAvailability";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.i(TAG, "isGooglePlayServicesAvailable " + (context == null ? null : context.getPackageName()) + " -> 0");
        // Always SUCCESS here, whatever the device has.
        return 0; // SUCCESS
    }
}
