/*
 * Extends AMTActivity and, while alive, registers itself in ListenerManager.notificationListener
 * so that it receives onNotificationReceive calls and posts each one as a system notification.
 * onCreate starts the push SDK and gives PushDemoReceiver a WindowView built on this activity;
 * onDestroy removes the registration before the activity goes away.
 */
package com.abc.abc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evriren.AMTActivity;
import com.igexin.sdk.PushManager;

/**
 * The launcher: the engine's activity, with the push SDK started and push notifications shown.
 */
public class MainActivity extends AMTActivity implements PushDemoReceiver.NotificationListener {

    private static final int PUSH_NOTIFICATION_ID = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push SDK is started with the application context, which outlives this activity.
        PushManager.getInstance().initialize(getApplicationContext());
        // The static field gets a WindowView built on this activity, replacing any earlier one.
        PushDemoReceiver.MainWindowView = new WindowView(this);
        ListenerManager.notificationListener.add(this);
    }

    @Override
    protected void onDestroy() {
        ListenerManager.notificationListener.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNotificationReceive(String title, String text, String msg, String subtype, PushModel ps) {
        // msg is parsed as the URI that the notification opens.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
        // Every push uses the same id, so a new one replaces the one shown; FLAG_UPDATE_CURRENT
        // with request code 0 updates the existing PendingIntent to carry the newest URI.
        Notification notification = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(PUSH_NOTIFICATION_ID, notification);
    }
}
