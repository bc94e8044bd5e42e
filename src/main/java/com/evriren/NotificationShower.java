/*
 * Posts local notifications into one slot under NOTIFICATION_ID and keeps a process-wide count of
 * how many were posted since the count was last reset. show builds each notification with the
 * app's label as title and the given message, icon, defaults and show and dismiss intents.
 * removeAllShown and onNotificationDismissed both reset the count.
 */
package com.evriren;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Shows the local notifications that LocalNotification receives. One notification is kept: a new
 * one replaces the one shown, and its number counts the messages since the last dismissal.
 */
class NotificationShower
{
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so it outlives any one activity and is shared by every show call in the process.
     */
    private static int msShownCount = 0;

    static void show(Context context, PendingIntent showIntent, PendingIntent dismissIntent, int defaults, int tag, String message, String icon)
    {
        // The icon name is looked up as a drawable in the app's own package. getIdentifier returns
        // 0 when the drawable is absent, and a null name also yields 0, so both cases fall back to
        // the app icon.
        int iconId = (icon != null ? context.getResources().getIdentifier(icon, "drawable", context.getPackageName()) : 0);
        if (iconId == 0)
        {
            iconId = context.getApplicationInfo().icon;
        }

        // Incremented before building, so the first notification shows 1 and a second one without
        // dismissal shows 2.
        msShownCount++;

        Notification notification = new Notification.Builder(context)
            .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
            .setContentText(message)
            .setSmallIcon(iconId)
            .setContentIntent(showIntent)
            .setDeleteIntent(dismissIntent)
            .setDefaults(defaults)
            .setNumber(msShownCount)
            .setAutoCancel(true)
            .build();

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    /**
     * Cancels the single slot and restarts the count, so the next show displays 1.
     */
    static void removeAllShown(Context context)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        msShownCount = 0;
    }

    static void onNotificationDismissed()
    {
        msShownCount = 0;
    }
}
