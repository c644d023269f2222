// Stand-in for Google Play Billing (billing service, not rebuilt): a purchase record (never created by this stand-in itself).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        if (jsonPurchaseInfo == null) {
            throw new JSONException("null json");
        }
        // Only checked here; Play Billing's Purchase also exposes parsed fields.
        new JSONObject(jsonPurchaseInfo); // validate
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
