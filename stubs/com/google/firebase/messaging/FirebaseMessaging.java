// Stand-in for Firebase Cloud Messaging (a service that can't be had here): needs the default
// FirebaseApp and records what it is given in the log.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance(); // throws IllegalStateException while no default app exists
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        // Not stored; the SDK keeps it across launches.
        Log.i(TAG, "setAutoInitEnabled " + enabled);
    }
}
