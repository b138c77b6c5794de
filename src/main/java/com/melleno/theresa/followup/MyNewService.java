package com.melleno.theresa.followup;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Started when a contact is saved with a reminder: schedules the notification for the next call or
 * visit time still to come today among today's reminded people, then stops.
 */
public class MyNewService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DBHelper dbHelper = new DBHelper(this);
        Calendar now = Calendar.getInstance();
        Calendar next = nextTime(dbHelper.getPersonCalltoday(), "person_calltime", now, null);
        next = nextTime(dbHelper.getPersonVisittoday(), "person_visittime", now, next);
        if (next != null) {
            new ScheduleClient(this).setAlarmForNotification(next);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Times are the "H:m" text EditContactActivity writes; "Time not set" and the like are skipped.
     */
    private Calendar nextTime(Cursor cursor, String column, Calendar now, Calendar next) {
        while (cursor.moveToNext()) {
            String[] time = cursor.getString(cursor.getColumnIndex(column)).split(":");
            if (time.length != 2) continue;
            Calendar c = (Calendar) now.clone();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0].trim()));
            c.set(Calendar.MINUTE, Integer.parseInt(time[1].trim()));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (c.after(now) && (next == null || c.before(next))) next = c;
        }
        cursor.close();
        return next;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
