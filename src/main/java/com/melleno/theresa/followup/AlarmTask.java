package com.melleno.theresa.followup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Schedules an alarm that starts NotifyService at the given time and repeats weekly from that
 * time.
 */
public class AlarmTask implements Runnable {

    // The android system alarm manager
    private final AlarmManager alarmManager;

    // Your context to retrieve the alarm manager from
    private final Context context;

    private final Calendar date;

    public AlarmTask(Context context, Calendar date) {
        // Set the context passed in
        this.context = context;
        // Get the alarm manager service
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
    }

    @Override
    public void run() {
        // Create an intent to the NotifyService
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        // setExactAndAllowWhileIdle (API 23+) fires during Doze. setExact (API 19+) is used
        // because plain set() is inexact from API 19.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);
        else
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);

        // Repeat this alarm once a week, from a week on; under its own PendingIntent, as an equal one
        // would replace the exact alarm above
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7,
                AlarmManager.INTERVAL_DAY * 7, PendingIntent.getService(context, 1, intent, 0));


    }

}
