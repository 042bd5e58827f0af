/* Part of the billing stand-in (see BillingClient). */
package com.android.billingclient.api;

/**
 * Unlike the billing library, this stub stores the SKU type but gives no getter for it.
 */
public class BillingFlowParams {
    private String sku_;
    private String skuType_;

    public String getSku() {
        return sku_;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params_ = new BillingFlowParams();

        public Builder setSku(String sku) {
            params_.sku_ = sku;
            return this;
        }

        public Builder setType(String skuType) {
            params_.skuType_ = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return params_;
        }
    }
}
