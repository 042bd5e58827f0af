/* Stand-in for the Crashlytics kit, which is not served: Fabric is started with it, nothing more. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
