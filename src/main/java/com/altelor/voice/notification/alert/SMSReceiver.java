/*
 * Turns an SMS-received broadcast into one SpeechService start carrying the sender's contact name
 * and the joined message text. Each of the two is replaced by an empty string when its switch in
 * the Quick preferences is off, and with both off nothing starts.
 */
package com.altelor.voice.notification.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands an incoming SMS to SpeechService: the sender when "Speak SMS sender" is on and the text
 * when "Read SMS" is on.
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sP = context.getSharedPreferences("Quick", Context.MODE_PRIVATE);
        boolean smsSpeak = sP.getBoolean("SMSSpeak", true), readSMS = sP.getBoolean("ReadSMS", true);
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if ((!smsSpeak && !readSMS) || messages == null || messages.length == 0) {
            return;
        }
        // A long message comes in parts from one sender.
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            text.append(message.getMessageBody());
        }
        Intent speech = new Intent(context, SpeechService.class);
        // The sender comes from the first part only. For the test message from 5551234 this gives
        // SENDER Alice and TEXT Hi; with SMSSpeak off, SENDER is an empty string rather than
        // absent.
        speech.putExtra("SENDER", smsSpeak ? CallReceiver.contactName(context, messages[0].getOriginatingAddress()) : "");
        speech.putExtra("TEXT", readSMS ? text.toString() : "");
        context.startService(speech);
    }
}
