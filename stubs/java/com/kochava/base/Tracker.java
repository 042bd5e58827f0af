/*
 * Stand-in for Kochava's tracker, which is not served: configure keeps the app id and log level,
 * and sendEvent logs each event with its fields under the tag "Kochava".
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private static final String TAG = "Kochava";
    private static Configuration configuration_ = null;

    public static void configure(Configuration configuration) {
        configuration_ = configuration;
        Log.d(TAG, "configured, log level " + configuration.logLevel_);
    }

    /** The app id that the tracker was configured with; the tracker never logs it. */
    public static String getAppGuid() {
        return configuration_.appGuid_;
    }

    public static void sendEvent(Event event) {
        Log.d(TAG, "event " + event.fields_);
    }

    public static class Configuration {
        private String appGuid_;
        private int logLevel_;

        /**
         * This stub ignores the context, unlike Kochava's real Configuration, which keeps it for
         * the tracker to use.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            appGuid_ = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            logLevel_ = logLevel;
            return this;
        }
    }

    public static class Event {
        private final Map<String, Object> fields_ = new LinkedHashMap<String, Object>();

        public Event(int eventType) {
            fields_.put("type", eventType);
        }

        public Event(String eventName) {
            fields_.put("name", eventName);
        }

        public Event setName(String name) {
            fields_.put("name", name);
            return this;
        }

        public Event setLevel(String level) {
            fields_.put("level", level);
            return this;
        }

        public Event setPrice(double price) {
            fields_.put("price", price);
            return this;
        }
    }
}
