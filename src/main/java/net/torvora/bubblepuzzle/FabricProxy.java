/*
 * Static entry points, named for calls from native code, that send purchase and custom events to
 * Fabric Answers.
 */
package net.torvora.bubblepuzzle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Set;

public class FabricProxy {
    private static final String DEBUG_TAG = "FabricProxy";

    public static void logPurchaseSuccessEventJNI(String productId, float price){
        // The price's own decimal text is logged, so 0.99f is logged as 0.99. The currency is
        // always USD.
        Answers.getInstance().logPurchase(new PurchaseEvent().putItemPrice(new BigDecimal(Float.toString(price))).putCurrency(Currency.getInstance("USD")).putItemId(productId).putItemType("PowerUp").putSuccess(true));
    }

    /**
     * Sends only the event name, with no attributes.
     */
    public static void logEventJni(String eventId){

        CustomEvent customEvent = new CustomEvent(eventId);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logEventJni(String eventId, Hashtable<String, String> parameters){

        CustomEvent customEvent = new CustomEvent(eventId);
        Set<String> keySet = parameters.keySet();
        // Each map entry becomes one custom attribute. A null map throws NullPointerException
        // here.
        for(String key : keySet){
            customEvent.putCustomAttribute(key, parameters.get(key));
        }

        Answers.getInstance().logCustom(customEvent);
    }
}
