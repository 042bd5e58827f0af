/*
 * Static wrappers around the Kochava Tracker: initialize configures it with an app GUID and
 * context, and the other methods send gameplay, custom and purchase events through it.
 */
package net.torvora.bubblepuzzle;

import android.content.Context;

import com.kochava.base.Tracker;

public class KochavaProxy {
    private static final String DEBUG_TAG = "KochavaProxy";

    public static void initialize(final String appID, Context context) {
        Tracker.configure(new Tracker.Configuration(context)
                .setAppGuid(appID)
                .setLogLevel(3));
    }

    public static void logFirstTimePlay10SecondsEvent() {
        Tracker.sendEvent(new Tracker.Event(1)
                .setName("FirstPlay10Seconds"));
    }

    public static void logLevelCompleteEvent(final int level) {
        // Levels are sent one-based: level 0 goes out as "1".
        String levelString = String.valueOf(level + 1);
        Tracker.sendEvent(new Tracker.Event(5)
                .setLevel(levelString));
    }

    public static void logCustomEvent(final String eventName) {
        Tracker.sendEvent(new Tracker.Event(eventName));
    }

    public static void logPurchaseEvent(final double price) {
        Tracker.sendEvent(new Tracker.Event(6)
                .setPrice(price));
    }

}
