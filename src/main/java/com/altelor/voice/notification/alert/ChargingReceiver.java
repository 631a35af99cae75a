/*
 * Posts a charging notification that names the power source while the battery reports charging
 * over USB or AC. It cancels the notification when a broadcast does not report charging. It shares
 * notification id 9999 with the low-battery receiver, so whichever posts last is shown, and a
 * cancel here also clears the low-battery alert.
 */
package com.altelor.voice.notification.alert;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.app.NotificationCompat;

public class ChargingReceiver extends BroadcastReceiver {

    private NotificationManager mNotificationManager;
    private int level;
    @Override
    public void onReceive(Context context, Intent intent) {


        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing status extra defaults to -1, which is not charging, so a broadcast without
        // battery extras cancels the notification.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Charging from a source other than USB or AC matches neither inner branch, so nothing is
        // posted or cancelled and any earlier notification stays.
        if(isCharging) {
            if(usbCharge){
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);
                mBuilder.setContentTitle("Charging Alert");
                mBuilder.setContentText("Your battery is charging through USB.");
                // this ticker shows as soon as your notification is initiated.
                mBuilder.setTicker("Charging On");
                //this is the icon to show in the notification bar
                mBuilder.setSmallIcon(R.drawable.btr);

                mBuilder.setDefaults(level);
                // Calling notify with an id already in use replaces that notification instead of
                // adding a second one.
                mNotificationManager.notify(9999, mBuilder.build());
            }
            if(acCharge){
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);
                mBuilder.setContentTitle("Charging Alert");
                mBuilder.setContentText("Your battery is charging through AC Charger.");
                // this ticker shows as soon as your notification is initiated.
                mBuilder.setTicker("Charging On");
                //this is the icon to show in the notification bar
                mBuilder.setSmallIcon(R.drawable.btr);

                mBuilder.setDefaults(level);
                mNotificationManager.notify(9999, mBuilder.build());
            }

        }

        else{
            mNotificationManager.cancel(9999);
        }
    }

}
