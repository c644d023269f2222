// Stand-in for SafeDK's CreativeInfoManager (an ad-SDK monitoring service that can't be had here):
// records what it is given in the log; never reads the body stream.
package com.safedk.android.analytics.brandsafety.creatives;

import android.util.Log;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class CreativeInfoManager {
    private CreativeInfoManager() {
    }

    public static void a(String sdkPackage, String url, InputStream body, Map<String, List<String>> headers) {
        Log.d("CreativeInfoManager", "a sdk=" + sdkPackage + " url=" + url
                + " headers=" + (headers == null ? 0 : headers.size()));
    }
}
