/*
 * Stand-in for the native game (libgame), which is not here: Robolectric routes BubblePuzzle's
 * native methods to this shadow, which logs each call under the tag "game".
 */
package host;

import android.util.Log;

import net.torvora.bubblepuzzle.BubblePuzzle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BubblePuzzle.class)
public class ShadowBubblePuzzle {

    @Implementation
    protected static void nativeOnWindowGetFocus() {
        Log.d("game", "nativeOnWindowGetFocus");
    }

    @Implementation
    protected static void nativeOnWindowLoseFocus() {
        Log.d("game", "nativeOnWindowLoseFocus");
    }
}
