// Stand-in for Firebase Crashlytics (a service that can't be had here): needs the default
// FirebaseApp and records what it is given in the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        FirebaseApp.getInstance(); // throws IllegalStateException while no default app exists
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Not stored; the SDK keeps this setting across launches.
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }
}
