/*
 * Bridges native game code to Google Play in-app billing through the most recently constructed
 * instance, which the static JNI entry points use. Construction restores the key, builds the SKU
 * list and both listeners, and hands them to BillingManager. When setup finishes, UpdateListener
 * starts a details query whose results fill skuPriceMap_, and getSkuPriceJNI reads that map. A
 * purchase records its product in purchasingProductID_ and starts the flow on the UI thread. Each
 * updated purchase is consumed, and the consume result, failures and cancellations reach native
 * code on the GL thread, where purchasingProductID_ is cleared after a reported outcome.
 */
package net.torvora.bubblepuzzle;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torvora.bubblepuzzle.billing.BillingManager;
import net.torvora.bubblepuzzle.billing.BillingManager.BillingUpdatesListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePlayIABManager {
    private static final String DEBUG_TAG = "GooglePlayIABManager";
    /**
     * Stored form of the key; the constructor passes it through encryptAndDecryptKey to get key_.
     */
    private final String encryptedKey_ = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAPWtr8IwEiafMojtbHDfUKJlkzksnfge4A3IJvB9AT6I8n0wI83mBdNTYBh2gPdGm3qIBdEEBguALs0rtNlhzfA0GigY6fyagZTzGa4e+sEobD8VUX0y0/e5BMwacyTCByZ1PhjLDAAkuMscLIieRlyMpgIy5mrcm3xDG98e/PF2c+2K7cvJvMhYFJD0MCpNfARv1lG8qlnOMedV8bGJ9YSOh99IuShk/ZYJjZcQf+2gGJEP1u6c5ymXIKgYRmCo+6cONByb+T0y64qFZyeMJgqNyrsVgMfrUh6TsmrA7lhn3pcE0GGSoko6Iha1qdzv4MuuRVdPtA84hOx8f0D/FfwIDAQAB";
    /**
     * Result of encryptAndDecryptKey(encryptedKey_), used only as the last argument of the
     * BillingManager constructor.
     */
    private String key_ = null;

    private BillingManager billingManager_ = null;
    private Activity activity_ = null;
    UpdateListener updateListener_ = null;
    DetailsResponseListener detailsListener_ = null;
    /**
     * Product IDs sent in the details query after setup; filled once by initializeSKUList in the
     * constructor.
     */
    private List<String> skuList_ = null;
    /**
     * Maps product ID to localized price string, filled by details responses; until a successful
     * query returns, every lookup falls through to "".
     */
    private Map<String, String> skuPriceMap_ = null;
    /**
     * Product whose purchase flow is in progress, or "" when none; failure and cancellation
     * callbacks compare against it.
     */
    private String purchasingProductID_ = "";

    /**
     * Overwritten by each constructor call, so the static JNI methods act on the latest manager;
     * null before the first one, when they do nothing.
     */
    private static GooglePlayIABManager instance_ = null;

    /**
     * The SKU list and both listeners are built before BillingManager because updateListener_ is
     * handed to it. That listener's setup callback then queries details with skuList_ and
     * detailsListener_.
     */
    public GooglePlayIABManager(Activity activity) {
        instance_ = this;
        activity_ = activity;
        key_ = encryptAndDecryptKey(encryptedKey_);
        initializeSKUList();
        skuPriceMap_ = new HashMap<String, String>();
        updateListener_ = new UpdateListener(this);
        detailsListener_ = new DetailsResponseListener(this);
        billingManager_ = new BillingManager(activity_, updateListener_, key_);
    }

    /**
     * Native-side price lookup that yields "" when there is no manager, when the price is not yet
     * known, or when an exception is thrown.
     */
    public static String getSkuPriceJNI(String productID) {
        try
        {
            if (instance_ != null) {
                return instance_.getSkuPrice(productID);
            }

        }catch(final Exception e){
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Native entry to start a purchase; with no manager constructed nothing happens and no failure
     * callback is sent.
     */
    public static void startPurchaseJNI(final String productID) {
        Log.d(DEBUG_TAG, "Java start purchase:" + productID);
        try
        {
            if (instance_ != null) {
                instance_.startPurchase(productID);
            }
        }catch(final Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Both natives are called only from Runnables posted with runOnGLThread, so the game receives
     * purchase results on its GL thread.
     */
    private static native void nativeOnPurchaseSuccess(String productID, String orderID);
    private static native void nativeOnPurchaseFailed(String productID);

    private void onBillingManagerSetupFinished()
    {
        // Runs when UpdateListener reports setup finished; results arrive in
        // DetailsResponseListener.onSkuDetailsResponse, which fills skuPriceMap_.
        billingManager_.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList_, detailsListener_);
    }

    private void updateProductPrice(String productID, String localizedPrice)
    {
        Log.d(DEBUG_TAG, productID + ":"+ localizedPrice);
        // A later response for the same product ID overwrites the earlier price.
        skuPriceMap_.put(productID, localizedPrice);
    }

    private String getSkuPrice(String skuID)
    {
        if (skuPriceMap_.containsKey(skuID))
        {
            return skuPriceMap_.get(skuID);
        }
        else
        {
            return "";
        }
    }

    public void startPurchase(final String productID)
    {
        if (billingManager_ != null) {
                activity_.runOnUiThread(new Runnable() {
                    public void run() {
                        // The client response code is checked on the UI thread; only with OK is
                        // the product recorded as purchasing and the flow launched, and any other
                        // code reports failure at once.
                        if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
                            purchasingProductID_ = productID;
                            billingManager_.initiatePurchaseFlow(purchasingProductID_, BillingClient.SkuType.INAPP);
                        } else {
                            // BILLING_UNAVAILABLE also shows a long toast, but every non-OK code
                            // still reaches nativeOnPurchaseFailed.
                            if (billingManager_.getBillingClientResponseCode() == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                                Toast.makeText(Cocos2dxActivity.getContext(),
                                        "Something is wrong with the market. Please check your Google Play account setting and keep Google play service update to date.",
                                        Toast.LENGTH_LONG).show();
                            }
                            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                                public void run() {
                                    nativeOnPurchaseFailed(productID);
                                }
                            });
                        }
                    }
                }
                );
        }
        else {
            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                public void run() {
                    // Without a billing manager the purchase is reported failed right away on the
                    // GL thread.
                    nativeOnPurchaseFailed(productID);
                }
            });
        }
    }

    public void onPurchaseFailed(final String productID) {
        // A null productID, as when a consume result arrives for an unrecorded token, never
        // matches here, so no failure is reported for it.
        if (purchasingProductID_.equals(productID)) {
            // have to assure the failed purchase is also the purchasing one.
            // otherwise, it can trigger failed notification of already purchased items
            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                public void run() {
                    nativeOnPurchaseFailed(productID);
                    purchasingProductID_ = "";
                }
            });
        }
    }

    public void onPurchaseCanceled(final String productID) {
        // A null productID reports failure for whatever product is recorded as purchasing, which
        // is "" if none is in progress.
        if (productID == null) {
            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                public void run() {
                    // purchasingProductID_ is read when the Runnable runs on the GL thread, not
                    // when the cancellation arrives.
                    nativeOnPurchaseFailed(purchasingProductID_);
                    purchasingProductID_ = "";
                }
            });
        }
        else if (purchasingProductID_.equals(productID)) {
            // have to assure the failed purchase is also the purchasing one.
            // otherwise, it can trigger failed notification of already purchased items
            ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
                public void run() {
                    nativeOnPurchaseFailed(purchasingProductID_);
                    purchasingProductID_ = "";
                }
            });
        }
    }

    /**
     * Success is reported only after consumption; the purchase token arrives as orderID, and
     * purchasingProductID_ is cleared without checking that it matches productID.
     */
    public void onConsumeSuccess(final String productID, final String orderID) {
        Log.d(DEBUG_TAG, "on consume success:" + productID);
        ((Cocos2dxActivity) activity_).runOnGLThread(new Runnable() {
            public void run() {
                nativeOnPurchaseSuccess(productID, orderID);
                purchasingProductID_ = "";
            }
        });
    }


    /**
     * Copies each returned SKU's price into the manager's map; a non-OK response code only logs,
     * so earlier prices stay in place.
     */
    private class DetailsResponseListener implements SkuDetailsResponseListener {
        private GooglePlayIABManager iabManager_ = null;
        public DetailsResponseListener(GooglePlayIABManager iabManager) {
            iabManager_ = iabManager;
        }
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

            if (responseCode != BillingClient.BillingResponse.OK) {
                //Couldn't retrieve items
                Log.w(DEBUG_TAG, "Unsuccessful query, Error code: " + responseCode);
            }

            else{
                //ensuring that skuDetailsList is not a null pointer and not an empty list
                if(skuDetailsList != null && skuDetailsList.size() > 0) {

                    for (SkuDetails sd : skuDetailsList) {
                        // Keys come from getSku, so only IDs present in the response get a price.
                        iabManager_.updateProductPrice(sd.getSku(), sd.getPrice());
                    }
                }
            }
        }
    }


    /**
     * Relays BillingManager events to the manager: every updated purchase is consumed, and its
     * token is remembered with its SKU so that consume results can be reported per product.
     */
    private class UpdateListener implements BillingUpdatesListener {
        private GooglePlayIABManager iabManager_ = null;
        // purchase tokens scheduled for consumption, mapped to their SKUs
        private Map<String, String> tokenToSkuMap_ = null;
        public UpdateListener(GooglePlayIABManager iabManager) {
            iabManager_ = iabManager;
            tokenToSkuMap_ = new HashMap<String, String>();
        }

        @Override
        public void onBillingClientSetupFinished() {
            Log.d(DEBUG_TAG, "on billing client setup finished.");
            // Setup completion is what triggers the price query; until then skuPriceMap_ stays
            // empty.
            iabManager_.onBillingManagerSetupFinished();
        }

        @Override
        public void onConsumeFinished(String token, @BillingResponse int result) {
            Log.d(DEBUG_TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            if (result == BillingClient.BillingResponse.OK) {
                // A token not recorded by onPurchasesUpdated gives null here, and that null is
                // passed on as the product ID.
                String sku = tokenToSkuMap_.get(token);
                Log.d(DEBUG_TAG, "Consumption successful. sku:" + sku);
                iabManager_.onConsumeSuccess(sku, token);
            } else {
                String sku = tokenToSkuMap_.get(token);
                // A consume failure is routed through onPurchaseFailed, which reports only when
                // the SKU matches purchasingProductID_.
                iabManager_.onPurchaseFailed(sku);
            }
            Log.d(DEBUG_TAG, "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            for (Purchase p : purchases)
            {
                Log.d(DEBUG_TAG, "on purchases updated:" + p.getSku());
                // The entry has to be stored before consumeAsync so that onConsumeFinished can map
                // the token back to its SKU.
                tokenToSkuMap_.put(p.getPurchaseToken(), p.getSku());
                billingManager_.consumeAsync(p.getPurchaseToken());
            }
        }

        @Override
        public void onPurchaseFailed(final String productID) {
            iabManager_.onPurchaseFailed(productID);
        }

        @Override
        public void onPurchaseCanceled(final String productID) {
            iabManager_.onPurchaseCanceled(productID);
        }

    }
    /**
     * Only these IDs are sent in the details query, so only they can have a price in skuPriceMap_.
     */
    private void initializeSKUList()
    {
        skuList_ =new ArrayList<String>();

        skuList_.add("goldpackage1");
        skuList_.add("goldpackage2");
        skuList_.add("goldpackage3");
        skuList_.add("goldpackage4");
        skuList_.add("goldpackage5");
        skuList_.add("goldpackage6");
    }

    // swaps characters symmetrically after the 44-character header; applying it twice restores the input
    private String encryptAndDecryptKey(String key)
    {
        String retKey;
        char[] charArray = new char[key.length()];
        for (int i = 0; i < key.length(); i++) {
            charArray[i] = key.charAt(i);
        }
        // Pairs index i with 365-(i-44): 44 with 365, 45 with 364, and so on until i=205 meets
        // k=204 and the loop breaks, so characters 44 to 365 are reversed and the first 44 are
        // left as they are. The input must be at least 366 characters long, since index 365 is
        // read on the first pass.
        for (int i = 44; i < key.length(); i++)
        {
            int k = 365 - (i-44);
            if (i < k)
            {
                char temp = charArray[i];
                charArray[i] = charArray[k];
                charArray[k] = temp;
            }
            else
            {
                break;
            }
        }
        retKey = String.copyValueOf(charArray);

        return retKey;
    }

}
