/*
 * Started service that keeps one BatteryReceiver registered for battery-change broadcasts from its
 * creation until it is destroyed. The receiver sits in a static field, so onDestroy unregisters
 * the same instance that onCreate registered.
 */
package com.altelor.voice.notification.alert;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps BatteryReceiver registered for battery changes while the low-battery alert is on.
 */
public class BatteryService extends Service {

    public static BroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BatteryReceiver();
        // The battery-change broadcast is sticky, so registering also delivers the current battery
        // state at once.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
