// Stand-in for Google Play Billing (billing service, not rebuilt): parameters of a SKU details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkuDetailsParams {

    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {}

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? null : new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        /**
         * A null list or type is accepted here, and a null list reads back as empty, while the
         * billing library's build throws IllegalArgumentException when either is unset.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList, skuType);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList == null ? Collections.emptyList() : Collections.unmodifiableList(skusList);
        this.skuType = skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }
}
