// Stand-in for Google Play Billing (billing service, not rebuilt): client that answers SKU queries only with products registered on it; it sells nothing.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    /** Response codes (only OK is ever answered). */
    public interface BillingResponseCode {
        int OK = 0;
    }

    /** Builder, as with the real client. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds without any check, unlike Play Billing, whose build throws when no
         * purchases-updated listener was set.
         */
        public BillingClient build() {
            return new BillingClient(context);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    // key: type + '\n' + sku
    private final Map<String, SkuDetails> registered = new LinkedHashMap<>();

    private BillingClient(Context context) {
        this.context = context;
    }

    /** Registers a product this client will know about (for tests and the example). */
    public synchronized void registerSkuDetails(SkuDetails details) {
        if (details == null) {
            throw new NullPointerException("details");
        }
        registered.put(key(details.getType(), details.getSku()), details);
    }

    /**
     * Answers on the main looper with OK and the registered products whose sku is in the
     * params' list and whose type equals the params' type, in the params' order.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        if (params != null) {
            List<String> skus = params.getSkusList();
            String type = params.getSkuType();
            synchronized (this) {
                for (String sku : skus) {
                    SkuDetails d = registered.get(key(type, sku));
                    if (d != null && !found.contains(d)) {
                        found.add(d);
                    }
                }
            }
        }
        final List<SkuDetails> answer = Collections.unmodifiableList(found);
        final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSkuDetailsResponse(ok, answer);
            }
        });
    }

    private static String key(String type, String sku) {
        return type + "\n" + sku;
    }
}
