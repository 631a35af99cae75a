/*
 * Keeps a ChargingReceiver registered for battery-change and power-disconnect broadcasts for as
 * long as the service lives.
 */
package com.altelor.voice.notification.alert;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ChargingService extends Service{

    public static BroadcastReceiver receiver;
    private int level;
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new ChargingReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the notification reflects it immediately.
        registerReceiver(receiver, filter);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);


    }

    @Override
    public void onDestroy() {
        // Must pass the same receiver object registered in onCreate, which the static field holds.
        unregisterReceiver(receiver);

        super.onDestroy();
    }
}
