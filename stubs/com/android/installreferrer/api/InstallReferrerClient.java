// Stand-in for the Play Install Referrer library (a service that can't be had here): answers with
// the organic store referrer (or one a test set) and the package's real first-install time.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class InstallReferrerClient {
    private static final String TAG = "InstallReferrerClient";
    private static final String ORGANIC = "utm_source=google-play&utm_medium=organic";
    private static volatile String testReferrer;

    private final Context context;
    private volatile boolean connected;
    private volatile boolean ended;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** For tests and examples: the referrer to report instead of the organic one; null resets. */
    public static void setInstallReferrer(String referrer) {
        Log.i(TAG, "setInstallReferrer " + referrer);
        testReferrer = referrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        Log.i(TAG, "startConnection");
        ended = false;
        // This always reports OK on the main looper without binding any service, and it never
        // calls onInstallReferrerServiceDisconnected. The library's client connects to the Play
        // Store and can report other codes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ended) {
                Log.i(TAG, "connection ended before setup finished; no callback");
                return;
            }
            connected = true;
            Log.i(TAG, "onInstallReferrerSetupFinished " + InstallReferrerResponse.OK);
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            Log.i(TAG, "getInstallReferrer -> not connected");
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        // The referrer is the organic default or the test value rather than one read from the Play
        // Store. The click time is fixed at 0, and the install begin time is the package's
        // firstInstallTime in seconds.
        String referrer = testReferrer != null ? testReferrer : ORGANIC;
        long installBeginSeconds = 0;
        try {
            installBeginSeconds = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found: " + context.getPackageName());
        }
        Log.i(TAG, "getInstallReferrer -> " + referrer + " click=0 installBegin=" + installBeginSeconds + " instant=false");
        return new ReferrerDetails(referrer, 0L, installBeginSeconds, false);
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        connected = false;
        ended = true;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;

        private InstallReferrerResponse() {
        }
    }
}
