/*
 * Stand-in for the native game's purchase callbacks (see ShadowBubblePuzzle): each call is logged
 * with its arguments under the tag "game".
 */
package host;

import android.util.Log;

import net.torvora.bubblepuzzle.GooglePlayIABManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayIABManager.class)
public class ShadowGooglePlayIABManager {

    @Implementation
    protected static void nativeOnPurchaseSuccess(String productID, String orderID) {
        Log.d("game", "nativeOnPurchaseSuccess " + productID + " " + orderID);
    }

    @Implementation
    protected static void nativeOnPurchaseFailed(String productID) {
        Log.d("game", "nativeOnPurchaseFailed " + productID);
    }
}
