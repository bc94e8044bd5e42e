/*
 * Schedules local notifications with AlarmManager and, as the receiver of those alarms, either
 * hands the tag to the running game or posts a system notification through NotificationShower.
 * Each schedule takes an Android id from a counter that wraps at MAX_SCHEDULED_NOTIFICATIONS. That
 * id is the PendingIntent request code, so only 32 alarms can be distinct, and a later one reusing
 * an id replaces the earlier alarm. msScheduledNotifications maps ids to game tags so that
 * cancel(tag) can find the alarms, while cancelAll sweeps every id.
 */
package com.evriren;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class LocalNotification extends BroadcastReceiver 
{
    /**
     * Appended to the package name to form the intent action. Scheduling and cancelling must build
     * the same action so that their PendingIntents match.
     */
    private static String SHOW_NOTIFICATION_ACTION = ".LOCAL_NOTIFICATION";
    private static String DISMISS_NOTIFICATION_ACTION = ".DISMISS_LOCAL_NOTIFICATION";  
    /**
     * Also the id range that cancelAll sweeps.
     */
    private static final int MAX_SCHEDULED_NOTIFICATIONS = 32;
    private static int msNotificationIdCounter = 0;
    
    static class ScheduledNotification 
    {
        ScheduledNotification(int id, int tag) 
        {
            this.id = id;
            this.tag = tag;
        }
        int id; //notification id for android (only for schedule tasks)
        int tag; //notification id for c++
    }
    
    /**
     * Kept only in this process's memory; one entry per live id, since schedule removes an older
     * entry with the same id.
     */
    private static ArrayList<ScheduledNotification> msScheduledNotifications = new ArrayList<ScheduledNotification>();
    
    /**
     * Rebuilds the intent with the same action and request code as schedule. PendingIntent
     * matching ignores extras, so this finds the scheduled alarm without them.
     */
    private static void _cancelNotificationIntentByNotificationId(int notificationId) 
    {
        AMTActivity activity = AMTActivity.get();
        
        if(activity != null)
        {
            Context context = activity.getApplicationContext();
            // find pending intent
            Intent intent = new Intent(activity.getPackageName() + SHOW_NOTIFICATION_ACTION);
            PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try
            {
                alarmManager.cancel(pendingIntent);
            }
            catch ( Exception e)
            {
                AMTActivity.log("LocalNotificationReceiver", "Cancel fail, error was occured: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Cancels every entry with the tag, so several alarms scheduled under the same tag all go.
     */
    public static void cancel(int notificationTag)  
    {
        AMTActivity activity = AMTActivity.get();
        if(activity != null)
        {
            for(Iterator<ScheduledNotification> i = msScheduledNotifications.iterator(); i.hasNext();)
            {
               ScheduledNotification s = i.next();
               if(s.tag == notificationTag)
               {
                   _cancelNotificationIntentByNotificationId(s.id);
                   i.remove();
               }
            }
        }
    }
    
    /**
     * Cancels ids 0 to 31 whether or not they are listed, then clears the list and removes
     * notifications already shown.
     */
    public static void cancelAll() 
    {
        AMTActivity activity = AMTActivity.get();
        if(activity != null)
        {
            Context context = activity.getApplicationContext();
            
            for(int id=0; id < MAX_SCHEDULED_NOTIFICATIONS; id++)
            {
                _cancelNotificationIntentByNotificationId(id);
            }
            msScheduledNotifications.clear();
            
            NotificationShower.removeAllShown(context);
        }
    }

    /**
     * Example: at 31 it returns 31 and moves to 32; the next call resets to 0, returns 0 and
     * leaves 1.
     */
    private static int getNewNotificationId()
    {
        if(msNotificationIdCounter >= MAX_SCHEDULED_NOTIFICATIONS) msNotificationIdCounter = 0;
        return msNotificationIdCounter++;
    }
    
    /**
     * Schedules new notification with given tag after timeBeforeSend seconds.
     */
    public static boolean schedule(final String message, int timeBeforeSend, int tag, boolean withSound, boolean vibration,  String icon) 
    {
        boolean res = false;
        AMTActivity activity = AMTActivity.get();
        
        if(activity != null)
        {
            int notificationId = getNewNotificationId();
    
            Context context = activity.getApplicationContext();
            // add extra data to pending intent
            Intent intent = new Intent(activity.getPackageName() + SHOW_NOTIFICATION_ACTION);
            // These extras are what onReceive reads when the alarm fires.
            intent.putExtra("tag", tag);
            intent.putExtra("message", message);
            intent.putExtra("withSound", withSound);
            intent.putExtra("withVibrate", vibration);
            intent.putExtra("icon", icon);
            PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
            Calendar c = Calendar.getInstance();
            
            //add delay
            c.add(Calendar.SECOND,  timeBeforeSend);
    
            //set alarm to notification start time
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP counts wall-clock time and wakes the device. With an id reused,
            // FLAG_UPDATE_CURRENT replaces the old extras and set replaces the old alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            
            // An earlier entry with this reused id no longer owns the alarm, so cancel must not find it.
            for(Iterator<ScheduledNotification> i = msScheduledNotifications.iterator(); i.hasNext();)
            {
               if(i.next().id == notificationId) i.remove();
            }
            msScheduledNotifications.add(new ScheduledNotification(notificationId, tag));
            
            res = true;
        }
        return res;
    }
    
    /**
     * Show alarms go to the running game on its game thread when the activity is active; otherwise
     * they post a notification that opens the app with the tag. Any exception is logged instead of
     * being thrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String action = intent.getAction();
        if (action.equals(context.getPackageName() + SHOW_NOTIFICATION_ACTION)) 
        {
            final int tag = intent.getExtras().getInt("tag");
            final String message = intent.getExtras().getString("message");
            boolean withSound = intent.getExtras().getBoolean("withSound");
            boolean withVibrate = intent.getExtras().getBoolean("withVibrate");
            String icon = intent.getExtras().getString("icon");
            
            AMTActivity activity = AMTActivity.get();
            if(activity != null && activity.isActive())
            {
                // pass the notification to the running game
                activity.runInGameThread(new Runnable() {
                    
                    @Override
                    public void run() 
                    {
                        AMTRoot.onReceiveLocalNotification(tag);
                    }
                });
                
            } 
            else 
            {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // CLEAR_TOP together with SINGLE_TOP brings an existing activity instance to the
                // front instead of stacking a new one; the tag goes with the intent as
                // "localNotificationTag".
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launchIntent.putExtra("localNotificationTag", tag);
                PendingIntent showIntent =
                    PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent dismissIntent =
                    PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName() + DISMISS_NOTIFICATION_ACTION),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Lights are always on; sound and vibration are added as bit flags when asked for.
                int defaults = Notification.DEFAULT_LIGHTS;
                if(withSound) defaults |= Notification.DEFAULT_SOUND;
                if(withVibrate) defaults |= Notification.DEFAULT_VIBRATE;

                NotificationShower.show(context, showIntent, dismissIntent, defaults, tag, message, icon);                
            }
        }
        else if (action.equals(context.getPackageName() + DISMISS_NOTIFICATION_ACTION)) 
        {
            NotificationShower.onNotificationDismissed();
        }
      } catch ( Exception e) 
      {
          AMTActivity.log("LocalNotificationReceiver", "Error was occured: " + e.getMessage());
        e.printStackTrace();
      }
    }
}
