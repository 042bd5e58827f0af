/*
 * Stand-in for Fabric, which is not served: it keeps the kits that it was started with, so that
 * a kit's getInstance finds them, and logs its start under the tag "Fabric".
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static Fabric singleton_ = null;
    private final Kit[] kits_;
    private final boolean debuggable_;

    private Fabric(Kit[] kits, boolean debuggable) {
        kits_ = kits;
        debuggable_ = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        singleton_ = fabric;
        Log.d("Fabric", "started with " + Arrays.toString(fabric.kits_) + ", debuggable " + fabric.debuggable_);
        return fabric;
    }

    /**
     * Before with has run, singleton_ is null and this throws NullPointerException; in real
     * Fabric, getKit throws IllegalStateException instead.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        for (Kit kit : singleton_.kits_) {
            if (kitClass.isInstance(kit)) {
                return kitClass.cast(kit);
            }
        }
        return null;
    }

    public static class Builder {
        private Kit[] kits_ = new Kit[0];
        private boolean debuggable_ = false;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            kits_ = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            debuggable_ = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits_, debuggable_);
        }
    }
}
