/* Part of the billing stand-in (see BillingClient): a product as the store describes it. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsedJson_;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        parsedJson_ = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson_.optString("productId");
    }

    public String getPrice() {
        return parsedJson_.optString("price");
    }
}
