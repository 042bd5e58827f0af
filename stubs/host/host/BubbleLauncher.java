/*
 * The start. It stands in for Android's launcher and process start, with Robolectric as the
 * host: it creates the Facebook init provider as Android does at process start, prints the app's
 * log, and takes BubbleMain through create, start, resume, window focus lost and regained, pause
 * and stop. Run it with the command in the README.
 */
package host;

import android.Manifest;

import com.facebook.internal.FacebookInitProvider;
import com.velvovo.bubble.BubbleMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BubbleLauncher {

    /**
     * Starts the app as Android does: the declared permission granted, the declared provider
     * created, then BubbleMain up to resumed.
     */
    public static ActivityController<BubbleMain> start() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return Robolectric.buildActivity(BubbleMain.class).setup();
    }

    @Test
    public void run() {
        // Prints the app's log to standard output, where Android would send it to logcat.
        ShadowLog.stream = System.out;
        ActivityController<BubbleMain> app = start();
        app.windowFocusChanged(false).windowFocusChanged(true);
        app.pause().stop();
    }
}
