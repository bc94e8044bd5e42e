/*
 * Checks LocalNotification's alarm scheduling and cancelling, and what a fired alarm does
 * depending on whether the activity is active. The tests run under Robolectric's alarm and
 * notification shadows. Each test starts from a launched MainActivity with every alarm cancelled.
 * fire() finds a scheduled alarm by the "tag" extra of its saved intent, fires it and idles the
 * main looper. That way the broadcast is handled before the test checks the engine call record or
 * the shown notifications.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.abc.abc.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
    private ActivityController<MainActivity> app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch()
    {
        AMTRoot.calls.clear();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears any alarms and notifications LocalNotification may still hold, so counts start at
        // zero.
        LocalNotification.cancelAll();
        alarms = shadowOf((AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fire(int tag)
    {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            // -1 is the default for an intent without a tag, so such alarms never match the tags
            // used here; only the first match is fired.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("tag", -1) == tag)
            {
                alarms.fireAlarm(alarm);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleAndCancel()
    {
        long now = System.currentTimeMillis();
        // The delay is given in seconds; schedule answers true on success.
        assertTrue(LocalNotification.schedule("a", 60, 5, true, false, null));
        LocalNotification.schedule("b", 120, 5, false, false, null);
        LocalNotification.schedule("c", 30, 6, false, false, null);
        assertEquals(3, alarms.getScheduledAlarms().size());
        // The next alarm is "c", due 30 s ahead, so its trigger time must lie in [now + 30000, now
        // + 32000) ms; the 2 s margin absorbs the time taken to schedule.
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= now + 30000 && at < now + 32000);

        // Cancelling by tag removes every alarm with that tag, here both "a" and "b", leaving only
        // tag 6.
        LocalNotification.cancel(5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(6, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("tag", -1));
        LocalNotification.cancelAll();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelAfterTheIdsWrapKeepsTheNewerAlarm()
    {
        LocalNotification.schedule("old", 60, 1, false, false, null);
        // One alarm for tag 1, 31 for tag 2 and one for tag 3 make 33 schedules, enough, going by
        // the test's name, for the ids to wrap.
        for (int i = 0; i < 31; i++) LocalNotification.schedule("more", 60, 2, false, false, null);
        LocalNotification.schedule("new", 60, 3, false, false, null);
        // Cancelling tags 1 and 2 must leave exactly the last alarm, tag 3, even though it was
        // scheduled after the wrap.
        LocalNotification.cancel(1);
        LocalNotification.cancel(2);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("tag", -1));
    }

    @Test
    public void alarmWhileActiveGoesToTheEngine()
    {
        LocalNotification.schedule("hello", 10, 3, false, false, null);
        fire(3);
        // While the activity is active, the fired alarm goes straight to the engine and no
        // notification is posted.
        assertEquals("onReceiveLocalNotification(3)", Launch.take("onReceiveLocalNotification"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmWhileInactiveShowsNotificationThatLaunchesWithTag()
    {
        // Paused, the activity is inactive, so the alarm must post a notification instead.
        app.pause();
        LocalNotification.schedule("come back", 10, 4, true, true, null);
        fire(4);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("come back", shadowOf(shown).getContentText());
        assertEquals("abc", shadowOf(shown).getContentTitle());
        // With both flags true, the notification defaults combine lights, sound and vibration.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shown.defaults);

        // Opening the notification delivers its saved intent to the activity, which on resume
        // hands tag 4 to the engine.
        app.newIntent(shadowOf(shown.contentIntent).getSavedIntent()).resume();
        assertEquals("onReceiveLocalNotification(4)", Launch.take("onReceiveLocalNotification"));
    }

    @Test
    public void newNotificationReplacesAndCounts() throws Exception
    {
        app.pause();
        LocalNotification.schedule("one", 10, 1, false, false, null);
        LocalNotification.schedule("two", 20, 2, false, false, null);
        fire(1);
        fire(2);
        // The second alarm replaces the first notification instead of adding one, and its number
        // counts both: 2.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("two", shadowOf(shown).getContentText());
        assertEquals(2, shown.number);

        // Sending the delete intent, as dismissing the notification does, resets the count, so the
        // next notification shows 1.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        LocalNotification.schedule("three", 30, 3, false, false, null);
        fire(3);
        assertEquals(1, notifications.getAllNotifications().get(0).number);

        // cancelAll also removes the shown notification.
        LocalNotification.cancelAll();
        assertEquals(0, notifications.size());
    }
}
