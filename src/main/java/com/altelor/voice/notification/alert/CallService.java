/*
 * Speaks the text from each start intent aloud through TextToSpeech one to four times, with
 * one-second pauses, then stops itself. The engine starts asynchronously in onCreate. A start
 * command that arrives before onInit only stores the text, and onInit speaks it once the US
 * English voice is set; after that, isInit is true and commands speak at once. Every start command
 * resets a 15-second timer that ends the service, and onDestroy then stops and releases the
 * engine.
 */
package com.altelor.voice.notification.alert;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class CallService extends Service implements TextToSpeech.OnInitListener {
    private boolean isInit;
    private int repeat;
    private TextToSpeech tts;
    private Handler handler;
    private SharedPreferences sP;
    private String msg = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        tts = new TextToSpeech(getApplicationContext(), this);
        handler = new Handler();
        sP = getSharedPreferences("CallSettings", Context.MODE_PRIVATE);
        // Read only once per service instance, so a changed setting takes effect only after the
        // service is recreated. A value other than 1 to 4 matches no branch, and nothing is
        // spoken.
        repeat = sP.getInt("RepeatCall", 2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops the previous pending stopSelf so the 15 seconds count from the newest command.
        handler.removeCallbacksAndMessages(null);
        msg = intent.getStringExtra("CONTACT");

        if (isInit) {

            if (repeat == 1) oneTimespeak();
            if (repeat == 2) twoTimespeak();
            if (repeat == 3) threeTimespeak();
            if (repeat == 4) fourTimespeak();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 15000);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            // When the US voice is missing or unsupported, isInit stays false, so this command and
            // all later commands to this instance stay silent.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {

            } else {

                if (repeat == 1) oneTimespeak();
                if (repeat == 2) twoTimespeak();
                if (repeat == 3) threeTimespeak();
                if (repeat == 4) fourTimespeak();

                isInit = true;
            }

        }

    }

    private void oneTimespeak() {
        if (tts != null) {

            // QUEUE_ADD appends instead of interrupting, so text from a newer command plays after
            // any utterance still queued.
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);

        }
    }

    private void twoTimespeak() {
        if (tts != null) {

            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);

        }
    }

    private void threeTimespeak() {
        if (tts != null) {

            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);

        }
    }

    private void fourTimespeak() {
        if (tts != null) {

            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
