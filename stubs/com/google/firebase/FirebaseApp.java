// Stand-in for the Firebase SDK's FirebaseApp (a service that can't be had here):
// keeps the default app in memory and logs what it is given.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        Log.i(TAG, "getApps -> " + apps.size());
        return apps;
    }

    /**
     * The context is ignored here, while Firebase uses it to set up its components; a second
     * default app throws, as in Firebase.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        Log.i(TAG, "initializeApp " + options);
        if (defaultApp != null) {
            throw new IllegalStateException("FirebaseApp name [DEFAULT] already exists!");
        }
        defaultApp = new FirebaseApp(options);
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            Log.i(TAG, "getInstance -> not initialized");
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process."
                    + " Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        Log.i(TAG, "getInstance -> " + defaultApp.options);
        return defaultApp;
    }
}
