/*
 * Logs verified purchases to Facebook App Events. The constructor, run from BubblePuzzle.onCreate,
 * stores the activity and registers itself in the static instance_. Until then the static JNI
 * entry point does nothing. Any exception from logging is printed rather than passed back to
 * native code.
 */
package net.torvora.bubblepuzzle;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookManager {
    private Activity mainActivity_ = null;

    private static final String DEBUG_TAG = "FacebookManager";

    private static FacebookManager instance_;

    public FacebookManager(Activity activity){
        mainActivity_ = activity;
        instance_ = this;
    }

    public static void logPurchaseEventJNI(double price){
        try {
            if(instance_ != null) {
                instance_.logPurchaseEvent(price);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void logPurchaseEvent(double price){
        // A new logger is made for each purchase, bound to the stored activity.
        AppEventsLogger logger = AppEventsLogger.newLogger(mainActivity_);

        Bundle parameters = new Bundle();
        // Marks every purchase logged here with the content type "iap_verified".
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "iap_verified");
        // BigDecimal.valueOf goes through the double's decimal text, so 0.99 is logged as 0.99.
        // The currency is always USD.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), parameters);
    }

}
