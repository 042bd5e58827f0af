/*
 * Checks that starting the app opens a Flurry session and stopping it ends one, and that the
 * version and remote-config name are the build's. Flurry changes session state on its own threads,
 * so the checks poll instead of asserting at once.
 */
package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryAgent;

import host.BubbleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Flurry's session is the process's, so this class runs in a process of its own (pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class FlurrySessionTest {

    // Flurry opens and ends its session on its own threads, the end only after its continue-session time.
    private static boolean flurrySessionActiveWithin(long millis, boolean expected) throws InterruptedException {
        // Polls every 100 ms until the state matches or the time runs out, so 5000 ms allows at
        // most 50 sleeps; the state read afterwards is returned either way.
        for (long waited = 0; FlurryAgent.isSessionActive() != expected && waited < millis; waited += 100) {
            Thread.sleep(100);
        }
        return FlurryAgent.isSessionActive();
    }

    @Test
    public void flurrySessionOpensOnStartAndAppInfoIsTheBuilds() throws InterruptedException {
        ActivityController<?> app = BubbleLauncher.start();
        assertEquals(true, flurrySessionActiveWithin(5000, true));
        assertEquals("1.0.4", BubblePuzzle.getAppVersionJNI());
        assertEquals("android.bubblepuzzle", BubblePuzzle.getRemoteConfigFileBaseNameJNI());

        app.pause().stop();
        assertEquals(false, flurrySessionActiveWithin(15000, false));
    }
}
