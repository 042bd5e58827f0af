/*
 * Schedules and cancels a single daily-gift local notification for native code. The constructor
 * registers the latest instance and gets the AlarmManager. On Android O and later it also creates
 * the high-importance channel that the builder names. Scheduling builds the notification on the UI
 * thread and puts it inside a broadcast intent for NotificationPublisher, which an RTC_WAKEUP
 * alarm fires after the delay. Because the intent action, component and request code are fixed, a
 * new schedule replaces the pending one, and cancelling removes shown notifications and that
 * pending alarm.
 */
package net.torvora.bubblepuzzle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvovo.bubble.BubbleMain;
import com.velvovo.bubble.R;

public class NotificationProxy {
    private static final String DEBUG_TAG = "NotificationProxy";
    private static NotificationProxy instance_ = null;
    private Context context_ = null;
    private AlarmManager alarmManager_ = null;
    NotificationChannel notificationChannel_ = null;
    /**
     * Used both by the channel created in the constructor and by every NotificationCompat.Builder,
     * so the two must keep the same ID.
     */
    private static final String DAILY_GIFT_CHANNEL_ID = "daily_gift_channel";


    public NotificationProxy(Context context) {
        context_ = context;
        instance_ = this;
        alarmManager_ = (AlarmManager) context_.getSystemService(Context.ALARM_SERVICE);
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel ID given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel_ = new NotificationChannel(
                    DAILY_GIFT_CHANNEL_ID, "Daily Free Gift Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_.enableVibration(true);
            notificationChannel_.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel_);
        }
    }

    /**
     * Native entry point that does nothing until a NotificationProxy is constructed; delaySeconds
     * counts from the time the alarm is set.
     */
    public static void scheduleLocalNotificationJNI(String text, long delaySeconds) {
        if (instance_ != null) {
            instance_.scheduleLocalNotification(text, delaySeconds);
        }
    }

    public static void cancelAllDailyFreeGiftNotificationsJNI() {
        if (instance_ != null) {
            instance_.cancelAllDailyFreeGiftNotifications();
        }
    }

    private void scheduleLocalNotification(final String text, final long delaySeconds)
    {
        ((Activity) context_).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent(context_, BubbleMain.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing BubbleMain forward on tap
                    // instead of stacking a new instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent contentIntent = PendingIntent.getActivity(context_, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(context_, DAILY_GIFT_CHANNEL_ID);
                    builder.setDefaults(Notification.DEFAULT_ALL)
                            .setWhen(System.currentTimeMillis())
                            .setTicker(text)
                            .setContentTitle(context_.getResources().getString(R.string.app_name))
                            .setContentText(text)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(text))
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setContentIntent(contentIntent)
                            .setPriority(5)
                            .setAutoCancel(true);

                    // From Lollipop the white small icon is used together with a large launcher
                    // icon and an accent color; older versions get the colored small icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setSmallIcon(R.drawable.notification_icon_white);
                        builder.setLargeIcon(BitmapFactory.decodeResource(context_.getResources(),
                                R.mipmap.ic_launcher));
                        builder.setColor(0xFFFF6600);
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon_color);
                    }

                    // prepare the notification
                    Intent notificationIntent = new Intent("DAILY_GIFT_NOTIFICATION");
                    // The explicit NotificationPublisher component and the fixed action make this
                    // intent match the one rebuilt in cancelAllDailyFreeGiftNotifications.
                    notificationIntent.setClass(context_, NotificationPublisher.class);
                    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 0);
                    // The built Notification travels as a Parcelable extra; NotificationPublisher
                    // reads it back under the same key and posts it with ID 0.
                    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, builder.build());
                    notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // With request code 0 and FLAG_UPDATE_CURRENT, a new schedule updates the
                    // extras of the same broadcast PendingIntent, and setting an alarm with it
                    // replaces the earlier alarm.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(context_, 0,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // schedule the notification
                    long futureInMillis =  System.currentTimeMillis() + delaySeconds * 1000;
                    // Example: delaySeconds 86400 sets the trigger 86,400,000 ms after now.
                    // setExact is used from KitKat, where plain set may be deferred for batching.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager_.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                    } else {
                        alarmManager_.set(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
                    }
                } catch(final Exception e){
                    // Failures are only printed; the native caller is not told.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes every notification this app is showing, not only daily gifts, then cancels the
     * pending alarm if one exists.
     */
    private void cancelAllDailyFreeGiftNotifications() {
        ((Activity) context_).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(DEBUG_TAG, "Cancel all local notifications.");
                    NotificationManager notificationManager = (NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    Intent intent = new Intent("DAILY_GIFT_NOTIFICATION", null, context_, NotificationPublisher.class);
                    // The same action and component as the alarm's intent. FLAG_NO_CREATE only
                    // looks up an existing PendingIntent. Null means nothing matching exists, and
                    // no alarm is cancelled.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context_, 0, intent, PendingIntent.FLAG_NO_CREATE);
                    if (pendingIntent != null) {
                        alarmManager_.cancel(pendingIntent);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
