package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import com.android.billingclient.api.BillingClient;
import com.kochava.base.Tracker;
import com.velvovo.bubble.BubbleMain;
import com.velvovo.bubble.BuildConfig;

import java.util.Arrays;

import host.BubbleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BubbleMainTest {

    @Test
    public void startSetsUpTheServicesAndFocusReachesNativeCode() {
        // The stub's setup answer is a static field, so it is set to OK here rather than assumed.
        BillingClient.setupResponse = BillingClient.BillingResponse.OK;
        ActivityController<BubbleMain> app = BubbleLauncher.start();

        // No AES key can be built here, so Kochava gets the still-encrypted text.
        assertEquals(BuildConfig.KOCHAVA_ENCRYPTED_KEY, Tracker.getAppGuid());
        assertNotNull(app.get().getSystemService(NotificationManager.class)
                .getNotificationChannel("daily_gift_channel"));
        assertEquals(Arrays.asList("details asked for [goldpackage1, goldpackage2, goldpackage3,"
                + " goldpackage4, goldpackage5, goldpackage6]"), Logs.of("BillingClient"));

        // The calls chain on the controller, so the loss runs before the gain.
        app.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(Arrays.asList("nativeOnWindowLoseFocus", "nativeOnWindowGetFocus"), Logs.of("game"));
    }
}
