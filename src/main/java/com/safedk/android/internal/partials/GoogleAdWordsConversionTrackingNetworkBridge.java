/*
 * Wraps two HttpURLConnection calls for the conversion tracking package so each is logged and
 * observed before the caller gets the usual behaviour. Reading the response code passes the URL,
 * body stream and headers of 2xx responses to CreativeInfoManager, while disconnecting first takes
 * the connection's entry out of the map shared through NetworkBridge.a.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GoogleAdWordsConversionTrackingNetworkBridge {
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection instance) throws IOException {
        Logger.d("GoogleAdWordsConversionTrackingNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/GoogleAdWordsConversionTrackingNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        // An IOException here propagates to the caller and nothing is forwarded.
        int result = instance.getResponseCode();

        // Only successful responses are handed to the creative info manager
        if (result >= 200 && result < 300) {
            final String url = instance.getURL().toString();

            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
            // getInputStream can itself throw IOException out of this method even though the code
            // was already read.
            CreativeInfoManager.a("com.google.ads.conversiontracking", url, instance.getInputStream(), instance.getHeaderFields());
        }
        // The code is returned unchanged, so a 404 reaches the caller without being forwarded.
        return result;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection instance) {
        Logger.d("GoogleAdWordsConversionTrackingNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/GoogleAdWordsConversionTrackingNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // Finish any tracker still registered for this connection before disconnecting
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // Removing rather than reading means a second disconnect of the same connection finds
            // null and invokes nothing.
            f tracker = NetworkBridge.a.remove(instance);
            if (tracker != null) {
                tracker.a();
            }
        } catch (Throwable ignored) {

        } finally {
            // Any Throwable from the lookup or tracker is swallowed, and finally still closes the
            // connection.
            instance.disconnect();
        }
    }
}
