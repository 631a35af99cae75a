/*
 * Checks the call and SMS paths in pieces. Broadcasts reach the manifest receivers, which start
 * CallService or SpeechService with the right extras. The services, started directly with such
 * extras, speak them through the shadowed text-to-speech engine. A fake contacts cursor makes
 * 5551234 resolve to Alice.
 */
package com.altelor.voice.notification.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void knownContact() {
        // Only the lookup of 5551234 is registered, so any other number finds no contact and
        // contactName returns the number. Uri.encode leaves plain digits as they are, so the
        // receiver's lookup matches this path.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(ContactsContract.PhoneLookup.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"Alice"}});
        shadowOf(context.getContentResolver()).setCursor(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5551234"), cursor);
    }

    private Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** An SMS-DELIVER PDU from 5551234 whose UCS-2 body is "Hi". */
    private Intent sms() {
        byte[] pdu = {0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0x00, 0x08,
                0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00, 0x04, 0x00, 0x48, 0x00, 0x69};
        // The format extra tells the platform how to parse the pdus.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    /** Broadcasts as the phone does, to the receivers that the manifest registers. */
    private void receive(Intent intent) {
        context.sendBroadcast(intent);
        // Receivers run on the main looper, so the looper is idled before started services are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setQuick(String key, boolean on) {
        context.getSharedPreferences("Quick", Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
    }

    /** Starts the service, lets its engine report SUCCESS and returns what it spoke. */
    private List<String> spoken(Class<? extends Service> service, Intent intent) {
        // create followed by startCommand with start id 1 delivers the intent as a real start
        // would.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        // Makes Locale.US available in the shadow engine before init is reported.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reports SUCCESS to the listener the service gave the engine; the spoken list is read
        // only afterwards.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void ringingCallStartsCallServiceWithTheCallersName() {
        receive(ringing("5551234"));
        // A known number gives the contact name.
        assertEquals("Alice", app.getNextStartedService().getStringExtra("CONTACT"));
        receive(ringing("5550000"));
        // An unknown number is passed on as it is.
        assertEquals("5550000", app.getNextStartedService().getStringExtra("CONTACT"));

        setQuick("CallSpeak", false);
        receive(ringing("5551234"));
        // With CallSpeak saved off, the receiver starts nothing.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void callServiceSpeaksTheNameRepeatCallTimes() {
        Intent intent = new Intent().putExtra("CONTACT", "Alice");
        // With RepeatCall unset in CallSettings, the name is spoken twice.
        assertEquals(Arrays.asList("Alice", "Alice"), spoken(CallService.class, intent));
        context.getSharedPreferences("CallSettings", Context.MODE_PRIVATE).edit().putInt("RepeatCall", 3).commit();
        // RepeatCall 3 gives three times; a fresh service and engine are built for each check.
        assertEquals(Arrays.asList("Alice", "Alice", "Alice"), spoken(CallService.class, intent));
    }

    @Test
    public void smsStartsSpeechServiceWithSenderAndTextAsTheSwitchesSay() {
        receive(sms());
        Intent started = app.getNextStartedService();
        assertEquals("Alice", started.getStringExtra("SENDER"));
        assertEquals("Hi", started.getStringExtra("TEXT"));

        setQuick("SMSSpeak", false);
        receive(sms());
        started = app.getNextStartedService();
        // SMSSpeak off empties SENDER but keeps TEXT.
        assertEquals("", started.getStringExtra("SENDER"));
        assertEquals("Hi", started.getStringExtra("TEXT"));

        setQuick("ReadSMS", false);
        receive(sms());
        // SMSSpeak is still off from above, so with ReadSMS off too nothing starts.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void speechServiceSpeaksSenderAndTextTwice() {
        Intent intent = new Intent().putExtra("SENDER", "Alice").putExtra("TEXT", "Hi");
        // The sender comes first, then the text, and the pair is spoken twice.
        assertEquals(Arrays.asList("Alice", "Hi", "Alice", "Hi"), spoken(SpeechService.class, intent));
    }
}
