// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): one SDK object per process; initialization completes at once.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    /** Called when SDK initialization has finished. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Calls the listener right away, on the calling thread. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Unlike MAX, which calls back asynchronously once set up, initialization here never
        // waits.
        AppLovinSdk sdk = getInstance(context);
        if (listener != null) {
            listener.onSdkInitialized(sdk.getConfiguration());
        }
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    /** There is no debugger UI here; only a log line. */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "showMediationDebugger");
    }
}
