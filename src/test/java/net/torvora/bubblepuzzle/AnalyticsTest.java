/*
 * Robolectric tests that start the app and then call the static analytics entry points directly,
 * checking what each reporting library logged under its own tag. Every test starts the app first,
 * so the entry points have their services set up.
 */
package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import host.BubbleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void answersLogsPurchasesWithTheirOwnPrice() {
        BubbleLauncher.start();

        // Each purchase carries its own price, in USD, with item type PowerUp and success true.
        FabricProxy.logPurchaseSuccessEventJNI("goldpackage1", 0.99f);
        FabricProxy.logPurchaseSuccessEventJNI("goldpackage4", 4.99f);
        assertEquals(Arrays.asList(
                "purchase {itemPrice=0.99, currency=USD, itemId=goldpackage1, itemType=PowerUp, success=true}",
                "purchase {itemPrice=4.99, currency=USD, itemId=goldpackage4, itemType=PowerUp, success=true}"),
                Logs.of("Answers"));
    }

    @Test
    public void answersLogsCustomEventsWithEachTableEntry() {
        BubbleLauncher.start();
        Hashtable<String, String> table = new Hashtable<String, String>();
        table.put("level", "7");
        table.put("stars", "3");

        // An event with no table and one with an empty table both log {}.
        FabricProxy.logEventJni("TutorialDone");
        FabricProxy.logEventJni("LevelComplete", table);
        FabricProxy.logEventJni("ShopOpened", new Hashtable<String, String>());
        List<String> logged = Logs.of("Answers");
        assertEquals("custom TutorialDone {}", logged.get(0));
        // Hashtable iteration order is not fixed, so both orders of the two attributes are
        // accepted.
        assertTrue(logged.get(1).equals("custom LevelComplete {level=7, stars=3}")
                || logged.get(1).equals("custom LevelComplete {stars=3, level=7}"));
        assertEquals("custom ShopOpened {}", logged.get(2));
    }

    @Test
    public void kochavaSendsTheEventsWithTheirFields() {
        BubbleLauncher.start();

        KochavaProxy.logFirstTimePlay10SecondsEvent();
        // The logged level is one more than the argument: 7 is sent as level=8.
        KochavaProxy.logLevelCompleteEvent(7);
        KochavaProxy.logCustomEvent("ReachedWorld2");
        KochavaProxy.logPurchaseEvent(4.99);
        // The configuration line, logged during start, comes before the four events.
        assertEquals(Arrays.asList("configured, log level 3",
                "event {type=1, name=FirstPlay10Seconds}", "event {type=5, level=8}",
                "event {name=ReachedWorld2}", "event {type=6, price=4.99}"), Logs.of("Kochava"));
    }

    @Test
    public void facebookCreatesAVerifiedPurchaseEvent() {
        BubbleLauncher.start();
        // Debug mode plus the APP_EVENTS behavior makes the SDK log each event it creates, which
        // the test reads back.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        FacebookManager.logPurchaseEventJNI(4.99);
        String created = Logs.of("FacebookSDK.AppEvents").get(0);
        // Only these four fields are matched, so any other logged content and the field order do
        // not matter.
        assertTrue(created, created.contains("\"_eventName\":\"fb_mobile_purchase\"")
                && created.contains("\"_valueToSum\":4.99") && created.contains("\"fb_currency\":\"USD\"")
                && created.contains("\"fb_content_type\":\"iap_verified\""));
    }
}
