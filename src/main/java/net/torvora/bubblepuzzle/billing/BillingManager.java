/*
 * The constructor builds the client with this object as its purchase listener and starts
 * connecting at once; the setup code is stored, but the listener hears of setup only when it is
 * OK. Queries, purchase flows and consumes go straight to the client. Their answers come back
 * through onPurchasesUpdated or the consume callback and are relayed to the one
 * BillingUpdatesListener. initiatePurchaseFlow records its product first, so that a flow ending
 * without a purchase can still name it.
 */
package net.torvora.bubblepuzzle.billing;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the billing client: connects on construction and hands the store's answers to the
 * BillingUpdatesListener. Only purchases whose signature verifies against the app's public key go
 * on as purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String DEBUG_TAG = "BillingManager";

    /**
     * Receives every billing outcome; a cancel arrives with a null product id.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, @BillingResponse int result);
        void onPurchasesUpdated(List<Purchase> purchases);
        void onPurchaseFailed(String productID);
        void onPurchaseCanceled(String productID);
    }

    private final Activity activity_;
    private final BillingUpdatesListener updatesListener_;
    private final String base64PublicKey_;
    private final BillingClient billingClient_;
    /**
     * Stays SERVICE_DISCONNECTED until the setup callback runs, then holds whatever code it gave,
     * OK or not, so a refused setup can be told from one still pending.
     */
    private int billingClientResponseCode_ = BillingResponse.SERVICE_DISCONNECTED;
    // the product of the last purchase flow, reported when the flow fails without a purchase
    private String flowSku_ = null;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener, String base64PublicKey) {
        activity_ = activity;
        updatesListener_ = updatesListener;
        base64PublicKey_ = base64PublicKey;
        billingClient_ = BillingClient.newBuilder(activity_).setListener(this).build();
        billingClient_.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingResponse int responseCode) {
                Log.d(DEBUG_TAG, "Setup finished. Response code: " + responseCode);
                billingClientResponseCode_ = responseCode;
                if (responseCode == BillingResponse.OK) {
                    updatesListener_.onBillingClientSetupFinished();
                }
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode_;
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        billingClient_.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), listener);
    }

    public void initiatePurchaseFlow(String sku, String skuType) {
        // Set before launching, because onPurchasesUpdated has only this field to name the product
        // when no purchase comes back; a second flow overwrites it.
        flowSku_ = sku;
        billingClient_.launchBillingFlow(activity_,
                BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build());
    }

    public void consumeAsync(String purchaseToken) {
        billingClient_.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@BillingResponse int responseCode, String token) {
                // The token comes back with the result, so the listener can match it to the
                // purchase it asked to consume.
                updatesListener_.onConsumeFinished(token, responseCode);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@BillingResponse int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingResponse.OK) {
            List<Purchase> verified = new ArrayList<Purchase>();
            for (Purchase purchase : purchases) {
                // Each purchase is checked on its own: a bad one is reported as failed under its
                // own sku, and the good ones still go on together.
                if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    verified.add(purchase);
                } else {
                    Log.w(DEBUG_TAG, "Signature not verified for " + purchase.getSku());
                    updatesListener_.onPurchaseFailed(purchase.getSku());
                }
            }
            // Called even when every purchase failed the check, and then with an empty list.
            updatesListener_.onPurchasesUpdated(verified);
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            // The store reports no purchase for a cancel.
            updatesListener_.onPurchaseCanceled(null);
        } else {
            Log.w(DEBUG_TAG, "Purchase flow failed. Response code: " + responseCode);
            // flowSku_ is null if no flow was started from this manager.
            updatesListener_.onPurchaseFailed(flowSku_);
        }
    }

    /** SHA1withRSA over the purchase's original JSON, against the app's public key. */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The key is decoded and built again on every check. Any exception, from a malformed
            // key to a signature that is not Base64, ends in false, so an error never lets a
            // purchase through.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey_, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
