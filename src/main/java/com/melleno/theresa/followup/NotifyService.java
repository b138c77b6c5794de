package com.melleno.theresa.followup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Started with INTENT_NOTIFY set to true, this posts one notification listing today's contacts.
 * Binding hands out a ServiceBinder for callers in the same process.
 */
public class NotifyService extends Service {
    /**
     * Key of the boolean extra read in onStartCommand. If the extra is absent it counts as false,
     * so nothing is posted.
     */
    public static final String INTENT_NOTIFY = "com.melleno.theresa.followup.INTENT_NOTIFY";

    private NotificationManager mNM;
    DBHelper dbHelper;
    // Unique Identification Number for the Notification.
    private static final int NOTIFICATION = 123;

    /**
     * Class for clients to access.
     */
    public class ServiceBinder extends Binder {
        /**
         * Returns the running instance so a local client can call its methods directly.
         */
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        dbHelper = new DBHelper(this);
        // Get a Notification Manager reference
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        boolean notify = intent.getBooleanExtra(INTENT_NOTIFY, false);

        if (notify) {
            sendNotification();
        }
        // the work is done once the notification is posted
        stopSelf(startId);

        // The service is not restarted by the system if it gets killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // mBinder is assigned at its declaration, so it already exists before the first bind.
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    /**
     * The notification always uses ID 0, so each call replaces the one already shown instead of
     * adding another.
     */
    private void sendNotification() {
        // Create the Notification Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

                // Set Notification Icon
                .setSmallIcon(R.mipmap.ic_launcher)
                // Set Content Title
                .setContentTitle("Follow Up Today")
                // Set Content Text
                .setContentText("You have some contacts to follow up today!");


        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        inbox.setBigContentTitle("Today's contact details:");

        ArrayList<String> listArray = new ArrayList<String>();

        // Add query result to ArrayList
        listArray = dbHelper.getTodayPersons();

        // Adds one inbox line per string from getTodayPersons. An empty list leaves only the title
        // and summary text.
        for (int i = 0; i < listArray.size(); ++i) {
            inbox.addLine(listArray.get(i));
        }

        // Move the InboxStyle object to the .setStyle() method on the builder.
        mBuilder.setStyle(inbox);

        // Create a TaskStack so the Notification call the activity in the back hierarchy of the app
        Intent myIntent = new Intent(this, MainActivity.class);
        // addParentStack puts MainActivity's declared parent activities in front of it, so Back
        // from the tapped notification follows the app hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(myIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // overwrites its extras.
        PendingIntent pi = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(pi);

        // Get a NotificationManager
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Automatically remove Notification when clicked
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Set an ID for the Notification
        int NOTIFICATION_ID = 0;
        // Issue the Notification
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
