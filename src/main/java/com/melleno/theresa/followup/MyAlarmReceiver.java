/*
 * Handles each alarm broadcast by starting NotifyService with INTENT_NOTIFY set to true; the
 * receiver does no other work.
 */
package com.melleno.theresa.followup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm set by EditContactActivity.setVistationAlarm: posts today's follow-up notification.
 */
public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notify = new Intent(context, NotifyService.class);
        notify.putExtra(NotifyService.INTENT_NOTIFY, true);
        context.startService(notify);
    }
}
