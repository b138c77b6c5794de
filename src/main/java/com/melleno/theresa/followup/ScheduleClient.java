package com.melleno.theresa.followup;

import android.content.Context;

import java.util.Calendar;

/**
 * Sets the reminder alarm: AlarmTask starts NotifyService at the given time.
 */
public class ScheduleClient {
    private Context context;

    public ScheduleClient(Context context) {
        this.context = context;
    }

    public void setAlarmForNotification(Calendar c) {
        new AlarmTask(context, c).run();
    }
}
