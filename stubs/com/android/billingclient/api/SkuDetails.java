// Stand-in for Google Play Billing (billing service, not rebuilt): product details read from their JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A missing productId or type becomes an empty string here, while the billing library's SkuDetails
 * throws IllegalArgumentException for either.
 */
public final class SkuDetails {
    private final String originalJson;
    private final String sku;
    private final String type;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String originalJson) throws JSONException {
        if (originalJson == null) {
            throw new JSONException("null json");
        }
        JSONObject o = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.sku = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
