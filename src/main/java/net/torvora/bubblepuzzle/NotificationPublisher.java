/*
 * Receives the alarm broadcast scheduled by NotificationProxy and posts the notification carried
 * in its extras, marked auto-cancel, under the ID it also carries.
 */
package net.torvora.bubblepuzzle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "BubblePop";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent has to carry the NOTIFICATION extra; without it, notification is null at this
        // point.
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) notification.priority = 4;

        // Defaults to 0 when absent; NotificationProxy always sends 0, so each post replaces the
        // previous one.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }

}
