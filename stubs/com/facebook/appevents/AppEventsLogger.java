// Stand-in for the Facebook App Events logger (a service that can't be had here): needs
// FacebookSdk initialized and records what it is given in the log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        requireSdk();
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        requireSdk();
        Log.i(TAG, "newLogger " + context.getPackageName());
        return new AppEventsLogger();
    }

    /**
     * Events here only reach Logcat and are sent nowhere, while the Facebook SDK queues and
     * uploads them.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + bundleAsText(parameters));
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + bundleAsText(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency + " " + bundleAsText(parameters));
    }

    private static void requireSdk() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException(
                    "The Facebook SDK has not been initialized; call FacebookSdk.sdkInitialize() first.");
        }
    }

    @SuppressWarnings("deprecation")
    private static String bundleAsText(Bundle b) {
        if (b == null) return "{}";
        List<String> keys = new ArrayList<>(b.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(k).append('=').append(b.get(k));
        }
        return sb.append('}').toString();
    }
}
