/* Stand-in for the Crashlytics NDK kit, which is not served: Fabric is started with it, nothing more. */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
