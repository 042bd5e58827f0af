/*
 * Stand-in for the store's billing service and the 1.x client library that the app calls; neither
 * is served here. It connects with setupResponse (OK), answers detail queries from the products
 * that a caller puts in PRODUCTS (none by default), and answers every purchase flow unpaid: the
 * user leaves it, or ITEM_UNAVAILABLE for a product it does not sell. Only a test's own call may
 * set setupResponse or have the next purchase flow deliver a purchase, which the store then holds
 * as owned until it is consumed. Answers come later on the main looper, as the service's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private static final String TAG = "BillingClient";

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final List<SkuDetails> PRODUCTS = new ArrayList<SkuDetails>();
    public static int setupResponse = BillingResponse.OK;
    private static final Set<String> ownedTokens_ = new HashSet<String>();
    private static Purchase delivery_ = null;

    private final PurchasesUpdatedListener listener_;
    private final Handler handler_ = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        listener_ = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the library's builder keeps it to bind to the store's
        // service.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener_;

        public Builder setListener(PurchasesUpdatedListener listener) {
            listener_ = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener_);
        }
    }

    /** The next purchase flow delivers this purchase, and the store holds it as owned. */
    public static void deliverPurchase(Purchase purchase) {
        delivery_ = purchase;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int response = setupResponse;
        handler_.post(new Runnable() {
            public void run() {
                listener.onBillingSetupFinished(response);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int response = BillingResponse.ITEM_UNAVAILABLE;
        List<Purchase> purchases = null;
        for (SkuDetails product : PRODUCTS) {
            if (product.getSku().equals(params.getSku())) {
                response = BillingResponse.USER_CANCELED;
            }
        }
        if (delivery_ != null) {
            response = BillingResponse.OK;
            purchases = Collections.singletonList(delivery_);
            ownedTokens_.add(delivery_.getPurchaseToken());
            delivery_ = null;
        }
        Log.d(TAG, "purchase flow for " + params.getSku() + " answered " + response);
        final int answer = response;
        final List<Purchase> answered = purchases;
        handler_.post(new Runnable() {
            public void run() {
                listener_.onPurchasesUpdated(answer, answered);
            }
        });
        // Always returns OK, however the flow is answered, whereas the library's launchBillingFlow
        // returns the launch's own response code.
        return BillingResponse.OK;
    }

    /**
     * The sku type is ignored and the answer is always OK, whereas the library asks the store for
     * products of the given type.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        Log.d(TAG, "details asked for " + params.getSkusList());
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (SkuDetails product : PRODUCTS) {
            if (params.getSkusList().contains(product.getSku())) {
                details.add(product);
            }
        }
        handler_.post(new Runnable() {
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int response = ownedTokens_.remove(purchaseToken)
                ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler_.post(new Runnable() {
            public void run() {
                listener.onConsumeResponse(response, purchaseToken);
            }
        });
    }
}
