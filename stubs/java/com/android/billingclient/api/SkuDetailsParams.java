/* Part of the billing stand-in (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike the billing library, this stub stores the SKU type but gives no getter for it.
 */
public class SkuDetailsParams {
    private List<String> skusList_;
    private String skuType_;

    public List<String> getSkusList() {
        return skusList_;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params_ = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params_.skusList_ = skusList;
            return this;
        }

        public Builder setType(String skuType) {
            params_.skuType_ = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return params_;
        }
    }
}
