package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.Collections;

import host.BubbleLauncher;

import net.torvora.bubblepuzzle.billing.BillingManager.BillingUpdatesListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIABManagerTest {

    @Before
    public void openStore() throws Exception {
        // The stub's store is static, so each test resets it: setup OK and two products, priced in
        // two local formats.
        BillingClient.setupResponse = BillingResponse.OK;
        BillingClient.PRODUCTS.clear();
        BillingClient.PRODUCTS.add(new SkuDetails("{\"productId\":\"goldpackage1\",\"price\":\"$0.99\"}"));
        BillingClient.PRODUCTS.add(new SkuDetails("{\"productId\":\"goldpackage2\",\"price\":\"4,99 €\"}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // signed with no key of the app's, so the app's signature check refuses it
    private static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "c2lnbmF0dXJl");
    }

    // the listener that GooglePlayIABManager hands to BillingManager, past the signature check
    private static BillingUpdatesListener verifiedPurchases() {
        // Reads the static instance_ by reflection, the test having no other handle on it.
        GooglePlayIABManager iab = ReflectionHelpers.getStaticField(GooglePlayIABManager.class, "instance_");
        return iab.updateListener_;
    }

    @Test
    public void pricesAreTheStoresOnceTheDetailsArrived() {
        BubbleLauncher.start();

        assertEquals("$0.99", GooglePlayIABManager.getSkuPriceJNI("goldpackage1"));
        assertEquals("4,99 €", GooglePlayIABManager.getSkuPriceJNI("goldpackage2"));
        // goldpackage3 was asked for, but the store has no details for it; coins was never asked
        // for. Both give an empty price.
        assertEquals("", GooglePlayIABManager.getSkuPriceJNI("goldpackage3"));
        assertEquals("", GooglePlayIABManager.getSkuPriceJNI("coins"));
    }

    @Test
    public void unpaidAndUnknownPurchasesFailForTheirOwnId() {
        BubbleLauncher.start();

        // The store sells goldpackage1, so the flow is answered as left by the user; it does not
        // sell goldpackage9, so that flow gets ITEM_UNAVAILABLE. Both end in a failure for the
        // product the flow named.
        GooglePlayIABManager.startPurchaseJNI("goldpackage1");
        idle();
        GooglePlayIABManager.startPurchaseJNI("goldpackage9");
        idle();
        assertEquals(Arrays.asList("nativeOnPurchaseFailed goldpackage1", "nativeOnPurchaseFailed goldpackage9"),
                Logs.of("game"));
    }

    @Test
    public void billingUnavailableShowsTheToastAndFails() {
        BillingClient.setupResponse = BillingResponse.BILLING_UNAVAILABLE;
        BubbleLauncher.start();

        // With setup refused, prices stay empty and a purchase fails at once with a toast, before
        // any idle.
        assertEquals("", GooglePlayIABManager.getSkuPriceJNI("goldpackage1"));
        GooglePlayIABManager.startPurchaseJNI("goldpackage1");
        assertEquals("Something is wrong with the market. Please check your Google Play account setting"
                + " and keep Google play service update to date.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeOnPurchaseFailed goldpackage1"), Logs.of("game"));
    }

    @Test
    public void verifiedPurchaseIsConsumedThenReported() throws Exception {
        BubbleLauncher.start();
        // The stub hands this purchase to the next flow and holds its token as owned; the
        // signature check refuses it, so that flow fails for goldpackage2.
        Purchase delivered = purchase("goldpackage2", "token-2");
        BillingClient.deliverPurchase(delivered);

        GooglePlayIABManager.startPurchaseJNI("goldpackage2");
        idle();
        assertEquals(Arrays.asList("nativeOnPurchaseFailed goldpackage2"), Logs.of("game"));

        // Still owned, so the refused purchase was not consumed.
        verifiedPurchases().onPurchasesUpdated(Collections.singletonList(delivered));
        // The token is still owned, so the consume answers OK and success is reported with the
        // token; the next flow, for goldpackage1, is a plain failure.
        idle();
        GooglePlayIABManager.startPurchaseJNI("goldpackage1");
        idle();
        assertEquals(Arrays.asList("nativeOnPurchaseFailed goldpackage2", "nativeOnPurchaseSuccess goldpackage2 token-2",
                "nativeOnPurchaseFailed goldpackage1"), Logs.of("game"));
    }

    @Test
    public void refusedConsumeFailsAndOtherProductsFailuresAreNotReported() throws Exception {
        BubbleLauncher.start();
        // an earlier purchase of another product comes with this flow
        BillingClient.deliverPurchase(purchase("goldpackage2", "token-old"));

        // The refused goldpackage2 purchase arrives in a goldpackage1 flow, yet nothing reaches
        // the game log.
        GooglePlayIABManager.startPurchaseJNI("goldpackage1");
        idle();
        assertEquals(Collections.emptyList(), Logs.of("game"));

        // token-unknown was never delivered, so the consume is answered ITEM_NOT_OWNED and the
        // game gets a failure for goldpackage1.
        verifiedPurchases().onPurchasesUpdated(Collections.singletonList(purchase("goldpackage1", "token-unknown")));
        idle();
        assertEquals(Arrays.asList("nativeOnPurchaseFailed goldpackage1"), Logs.of("game"));
    }
}
