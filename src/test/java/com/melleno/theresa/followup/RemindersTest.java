/*
 * Follows a reminder from the edit screen through the scheduling service, its alarms and the
 * notification service, to the main screen that the notification opens. Each test stores people
 * and saves the edit screen, then takes the service Intent the app started and runs that service
 * itself. It reads the scheduled alarms and posted notifications from Robolectric's shadows. The
 * default time zone is bent so the wall clock reads about 10:00, which keeps every hour offset
 * used here on today's date, and it is put back after each test.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * The default zone from before the test, restored in tearDown so other test classes see the
     * usual zone.
     */
    private TimeZone zone;
    private Application app;
    private AlarmManager alarms;

    /**
     * The app reads the wall clock through Calendar.getInstance(); a zone where it is now about
     * 10:00 leaves hours of "today" on both sides whenever the test runs.
     */
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // msOfDay is the UTC time of day, and an offset of 10 h minus it puts local time at 10:00.
        // At 15:00 UTC the offset is -5 h, and at 02:00 UTC it is +8 h, so it always stays above
        // -14 h and at most +10 h.
        long msOfDay = System.currentTimeMillis() % AlarmManager.INTERVAL_DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) (10 * AlarmManager.INTERVAL_HOUR - msOfDay), "Test"));
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void savingWithTheReminderNotifiesAtTheCallTimeAndTheNotificationOpensTheApp() throws Exception {
        addPerson("Ann", today(), tomorrow(), "Time not set", "Time not set", 0, "0111");
        EditContactActivity edit = editContact(viewContact("Ann"));
        // Two hours on, about 12:00, is still today.
        Calendar at = inHours(2);
        edit.findViewById(R.id.textViewCallTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((CheckBox) edit.findViewById(R.id.checkboxReminder)).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());

        // Saving started the scheduling service, and running it here is what sets the alarms.
        runStartedService(MyNewService.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The next alarm wakes the device at exactly the picked time and may fire while the device
        // is idle.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(alarm.isAllowWhileIdle());
        List<ShadowAlarmManager.ScheduledAlarm> all = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, all.size());
        // Two alarms are set. The one that is not next repeats weekly, starting a week after the
        // picked time.
        ShadowAlarmManager.ScheduledAlarm weekly = all.get(all.get(0) == alarm ? 1 : 0);
        assertEquals(at.getTimeInMillis() + 7 * AlarmManager.INTERVAL_DAY, weekly.triggerAtTime);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.interval);

        // Firing the alarm starts the notify service, flagged with INTENT_NOTIFY.
        shadowOf(alarms).fireAlarm(alarm);
        Intent notify = runStartedService(NotifyService.class);
        assertTrue(notify.getBooleanExtra(NotifyService.INTENT_NOTIFY, false));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Follow Up Today", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification lists people by name, one per line, and Ann is the only one stored.
        assertEquals(Arrays.asList("Ann"), Arrays.asList(
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

        // Its content intent opens the main screen, whose today tab lists Ann.
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Ann"), names(list(tab(main, 0))));
    }

    @Test
    public void savingWithoutTheReminderSchedulesNothing() {
        addPerson("Ann", today(), tomorrow(), hm(inHours(2)), "Time not set", 0, "0111");
        EditContactActivity edit = editContact(viewContact("Ann"));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        // With the box left unticked, saving starts no service and sets no alarm.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theServiceTakesTheNextRemindedTimeStillToComeToday() {
        addPerson("Ann", today(), tomorrow(), hm(inHours(-1)), "Time not set", 0, "0111");
        EditContactActivity edit = editContact(viewContact("Ann"));
        ((CheckBox) edit.findViewById(R.id.checkboxReminder)).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Intent service = runStartedService(MyNewService.class);
        // Ann's call time today has passed: nothing left to remind of
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        addPerson("Bob", tomorrow(), today(), "Time not set", hm(inHours(3)), 1, "0222");
        addPerson("Cat", today(), tomorrow(), hm(inHours(1)), "Time not set", 0, "0333");
        addPerson("Dan", tomorrow(), tomorrow(), hm(inHours(1)), hm(inHours(1)), 1, "0444");
        addPerson("Eve", today(), today(), hm(inHours(4)), hm(inHours(2)), 1, "0555");
        // Start id 2 runs the same Intent again as a second start, now that more people are
        // stored.
        Robolectric.buildService(MyNewService.class, service).create().startCommand(0, 2);
        // Cat has no reminder and Dan is not due today: Eve's visit is next
        assertEquals(inHours(2).getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void theAlarmBroadcastStartsTheNotification() {
        addPerson("Ann", today(), "0111");
        // The broadcast is addressed to the receiver by class. Idling the looper delivers it, and
        // the receiver then starts the notify service.
        app.sendBroadcast(new Intent(app, MyAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        Intent notify = runStartedService(NotifyService.class);
        assertTrue(notify.getBooleanExtra(NotifyService.INTENT_NOTIFY, false));
        // One notification is posted, for Ann, who is due today.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Now plus some hours, to the minute, on today's date (the zone keeps it today). */
    private static Calendar inHours(int hours) {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance() uses the zone set in setUp, so inHours(-1) to inHours(4) stay
        // between about 09:00 and 14:00.
        c.add(Calendar.HOUR_OF_DAY, hours);
        // Seconds and milliseconds are zeroed so the time compares exactly with an alarm set from
        // hour and minute only.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A time as EditContactActivity writes it, "H:m". */
    private static String hm(Calendar c) {
        // No zero padding, so 9:05 comes out as "9:5".
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    /** Runs the service the app last started, with the Intent it sent; returns that Intent. */
    private Intent runStartedService(Class<? extends android.app.Service> cls) {
        // getNextStartedService takes the Intent off the queue, so a second call sees the next
        // start. The class check fails early if the app started some other service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        return intent;
    }
}
