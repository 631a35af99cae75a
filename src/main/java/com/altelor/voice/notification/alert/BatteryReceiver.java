/*
 * Turns each battery broadcast it receives into a percentage. Below 20 percent it posts a
 * low-battery notification, and otherwise it cancels it, so the alert shows only while the last
 * reading is low. It uses notification id 9999, the same id the charging receiver posts and
 * cancels, so each receiver replaces or clears the other's notification.
 */
package com.altelor.voice.notification.alert;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.app.NotificationCompat;

public class BatteryReceiver extends BroadcastReceiver{
    private NotificationManager mNotificationManager;
    private int level;

    @Override
    public void onReceive(Context context, Intent intent) {
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        level = -1;
        // Scales the raw reading to 0–100: a rawlevel of 30 with a scale of 200 gives 3000 / 200 =
        // 15, which is under 20 and notifies. If either extra is missing, level stays -1 and also
        // takes the notify branch.
        if (rawlevel >= 0 && scale > 0) {
            level = (rawlevel * 100) / scale;
        }

        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(level < 20) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setContentTitle("Battery Alert");
            mBuilder.setContentText("Your battery is very low.");
            // this ticker shows as soon as your notification is initiated.
            mBuilder.setTicker("Low Battery!");
            //this is the icon to show in the notification bar
            mBuilder.setSmallIcon(R.drawable.law_battery);

            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            mNotificationManager.notify(9999, mBuilder.build());

        }

        else{
            mNotificationManager.cancel(9999);

        }
    }

}
