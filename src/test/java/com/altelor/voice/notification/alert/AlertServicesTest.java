/*
 * Checks the charging and low-battery alerts by sending sticky battery broadcasts and reading
 * notification 9999, which both services post and cancel. Each test sends a state before creating
 * the service, relying on registration replaying the sticky intent. It then changes the state to
 * see the alert replaced or cancelled.
 */
package com.altelor.voice.notification.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlertServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Scale is fixed at 100, so level is the percentage. Idling the main looper lets registered
     * receivers run before anything is asserted.
     */
    private void sendBattery(int status, int plugged, int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
        context.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAlert(String title, String text) {
        Notification notification = notifications.getNotification(9999);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chargingServicePostsTheChargingAlert() {
        sendBattery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 50);
        Robolectric.buildService(ChargingService.class).create();
        // Replay of the sticky intent is queued on the main looper, so the looper has to be idled
        // after create.
        shadowOf(Looper.getMainLooper()).idle();
        assertAlert("Charging Alert", "Your battery is charging through USB.");

        sendBattery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 50);
        // Same id, so the AC alert replaces the USB one rather than adding a second.
        assertAlert("Charging Alert", "Your battery is charging through AC Charger.");

        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50);
        // Discharging cancels the charging alert.
        assertNull(notifications.getNotification(9999));
    }

    @Test
    public void batteryServicePostsTheLowBatteryAlertUnder20Percent() {
        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 19);
        Robolectric.buildService(BatteryService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertAlert("Battery Alert", "Your battery is very low.");
        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 16);
        // At 16 percent the notification carries all defaults, meaning sound, vibration and
        // lights.
        assertEquals("the level is no defaults mask", Notification.DEFAULT_ALL,
                notifications.getNotification(9999).defaults);

        // 20 is not under the threshold, so the alert is cancelled: 19 and 16 alert, 20 does not.
        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 20);
        assertNull(notifications.getNotification(9999));
    }
}
