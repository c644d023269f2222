// Stand-in for SafeDK's NetworkBridge (an ad-SDK monitoring service that can't be had here):
// holds the tracker registered for each open connection.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.f;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class NetworkBridge {
    /** Trackers per connection; weak keys so dropped connections do not leak. */
    public static final Map<HttpURLConnection, f> a = Collections.synchronizedMap(new WeakHashMap<>());

    private NetworkBridge() {
    }
}
