/*
 * Turns a phone-state broadcast into a CallService start. Only a RINGING state with a number leads
 * to a start, and only while the CallSpeak flag in the Quick preferences is not turned off. The
 * CONTACT extra is the caller's display name or, when no contact matches, the raw number.
 * contactName is also used by SMSReceiver to name SMS senders.
 */
package com.altelor.voice.notification.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

/**
 * Hands a ringing call to CallService, with the caller's contact name, when "Speak caller name"
 * is on.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Without READ_CALL_LOG the broadcast comes without the number as well: that one is skipped.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Defaults to true, so speaking is on until the switch writes false.
        boolean callSpeak = context.getSharedPreferences("Quick", Context.MODE_PRIVATE).getBoolean("CallSpeak", true);
        // Idle and off-hook states start nothing.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number != null && callSpeak) {
            Intent speech = new Intent(context, CallService.class);
            speech.putExtra("CONTACT", contactName(context, number));
            context.startService(speech);
        }
    }

    /**
     * The contact's display name for this number, or the number itself when no contact matches.
     */
    public static String contactName(Context context, String number) {
        // Encoding keeps characters such as + or # from breaking the lookup path; a plain number
        // like 5551234 passes through unchanged.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                // Only the first matching contact's name is used; with no rows the method falls
                // through to returning the number.
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                // Runs even after the return above, so the cursor is closed on every path.
                cursor.close();
            }
        }
        return number;
    }
}
