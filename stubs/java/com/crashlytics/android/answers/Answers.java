/*
 * Stand-in for the Answers kit, which is not served: the instance that Fabric was started with
 * logs each event with all its fields under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final String TAG = "Answers";

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "custom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d(TAG, "purchase " + event);
    }
}
