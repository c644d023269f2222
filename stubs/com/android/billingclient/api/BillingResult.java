// Stand-in for Google Play Billing (billing service, not rebuilt): result of a billing call (response code only).
package com.android.billingclient.api;

/**
 * Has no getDebugMessage, unlike Play Billing's BillingResult.
 */
public final class BillingResult {

    public static final class Builder {
        private int responseCode;

        private Builder() {}

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
