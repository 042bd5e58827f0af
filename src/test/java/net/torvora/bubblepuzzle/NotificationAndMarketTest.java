/*
 * Starts the app before each test, then checks the daily gift notification and the store-page link
 * through Robolectric's shadows. A scheduled notification is an alarm: firing it and idling the
 * main looper lets the app post the notification, which the tests then read. The market tests
 * check the intents that were started and, with activity checking on, the fallback from market
 * link to web link to toast.
 */
package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velvovo.bubble.BubbleMain;

import host.BubbleLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndMarketTest {
    private BubbleMain activity_;
    private ShadowAlarmManager alarms_;
    private ShadowNotificationManager notifications_;

    @Before
    public void startApp() {
        activity_ = BubbleLauncher.start().get();
        // Shadows of the system services the app uses, so alarms can be fired and posted
        // notifications read.
        alarms_ = shadowOf(activity_.getSystemService(AlarmManager.class));
        notifications_ = shadowOf(activity_.getSystemService(NotificationManager.class));
    }

    // the host's part: the alarm goes off and the system hands its broadcast to the app
    private void fireAlarm() {
        // Fires the earliest scheduled alarm; the idle is needed because the broadcast it sends is
        // handled on the main looper.
        alarms_.fireAlarm(alarms_.peekNextScheduledAlarm());
        shadowOf(activity_.getMainLooper()).idle();
    }

    @Test
    public void scheduledAlarmPostsTheDailyGift() {
        // the app reads the host's clock
        long now = ShadowSystem.currentTimeMillis();
        // The delay is in seconds: 3600 becomes now + 3,600,000 ms on an RTC_WAKEUP alarm.
        NotificationProxy.scheduleLocalNotificationJNI("Your daily gift is here", 3600);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms_.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 3600 * 1000, alarm.getTriggerAtMs());

        fireAlarm();
        Notification notification = notifications_.getNotification(0);
        assertEquals("daily_gift_channel", notification.getChannelId());
        assertEquals("Bubble Puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily gift is here", notification.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void reschedulingReplacesAndCancelClearsAlarmAndNotifications() {
        NotificationProxy.scheduleLocalNotificationJNI("first", 60);
        NotificationProxy.scheduleLocalNotificationJNI("second", 120);
        // Scheduling again replaces the pending alarm instead of adding one, and the fired alarm
        // carries the second text.
        assertEquals(1, alarms_.getScheduledAlarms().size());
        fireAlarm();
        assertEquals("second", notifications_.getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        NotificationProxy.scheduleLocalNotificationJNI("third", 60);
        // Cancel must clear both the pending third alarm and the notification already posted.
        NotificationProxy.cancelAllDailyFreeGiftNotificationsJNI();
        assertEquals(0, alarms_.getScheduledAlarms().size());
        assertEquals(0, notifications_.size());
    }

    @Test
    public void storePageOpensInTheMarket() {
        MarketProxy.openAppPageInMarketJNI();

        Intent opened = shadowOf(activity_).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.velvovo.bubble", opened.getDataString());
    }

    @Test
    public void storePageFallsBackToTheWebThenToAToast() {
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market link fails and, with no web handler either, only the toast is left.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        MarketProxy.openAppPageInMarketJNI();
        assertEquals("You don't have any app that can open this link", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.velvovo.bubble"));
        // Once something resolves the web link, the fallback starts it.
        shadowOf(activity_.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        MarketProxy.openAppPageInMarketJNI();
        assertEquals(web.getData(), shadowOf(activity_).getNextStartedActivity().getData());
    }
}
