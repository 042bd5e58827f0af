/* Part of the billing stand-in (see BillingClient): a purchase as the store signed it. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the billing library, the purchase token comes only from purchaseToken, never a token
 * field.
 */
public class Purchase {
    private final String originalJson_;
    private final String signature_;
    private final JSONObject parsedJson_;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson_ = jsonPurchaseInfo;
        signature_ = signature;
        parsedJson_ = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson_.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson_.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson_;
    }

    public String getSignature() {
        return signature_;
    }
}
