/*
 * Speaks an incoming message's sender and text aloud through its own TextToSpeech engine,
 * repeating the pair one to four times as set by RepeatSMS in the "SMSSettings" preferences. Each
 * start command stores the two strings and speaks them at once if the engine is ready; otherwise
 * onInit speaks them when initialisation succeeds. Every start also resets a 15-second timer after
 * which the service stops itself, and onDestroy then stops and releases the engine.
 */
package com.altelor.voice.notification.alert;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechService extends Service implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    /**
     * Sender and text from the latest start intent; a later start overwrites both, even before the
     * engine is ready.
     */
    private String msg1 = "", msg2 = "";
    /**
     * Becomes true only after a successful init with a usable language; until then start commands
     * only store the messages.
     */
    private boolean isInit;
    private Handler handler;
    private SharedPreferences sP;
    /**
     * Read once in onCreate, so a changed setting applies only when the service is next created;
     * values outside 1 to 4 speak nothing.
     */
    private int repeat;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(getApplicationContext(), this);
        handler = new Handler();
        sP = getSharedPreferences("SMSSettings", MODE_PRIVATE);
        repeat = sP.getInt("RepeatSMS", 2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels the previous stop timer, so each new message gets a full 15 seconds.
        handler.removeCallbacksAndMessages(null);

        msg1 = intent.getStringExtra("SENDER");
        msg2 = intent.getStringExtra("TEXT");
        if (isInit) {
            if (repeat == 1) {
                oneTimespeak();
            }
            if (repeat == 2) {
                twoTimespeak();
            }
            if (repeat == 3) {
               threeTimespeak();
            }
            if (repeat == 4){
                fourTimespeak();
            }
        }
        // If queued speech outlasts 15 seconds, the stop call in onDestroy cuts it off; four
        // rounds already hold 11 s of pauses (4 × 2 s + 3 × 1 s).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 15 * 1000);

        // If the system kills the service, it is not restarted.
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
            // With missing or unsupported language data nothing is spoken and isInit stays false,
            // so later starts also stay silent.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                if (repeat == 1) {
                    oneTimespeak();
                }
                if (repeat == 2) {
                    twoTimespeak();
                }
                if (repeat == 3) {
                    threeTimespeak();
                }
                if (repeat == 4){
                    fourTimespeak();
                }
                isInit = true;
            }
        }
    }

    /**
     * Queues the sender, a 2 s pause and then the text, behind anything already queued.
     */
    private void speak() {
        if (tts != null) {
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
        }
    }

    private void oneTimespeak(){
        if (tts != null) {
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Two rounds of sender, 2 s pause and text, separated by a 1 s pause.
     */
    private void twoTimespeak(){
        if (tts != null) {
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
        }
    }

    private void threeTimespeak(){
        if (tts != null) {
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Four rounds; QUEUE_ADD appends them after any speech still playing from an earlier message.
     */
    private void fourTimespeak(){
        if (tts != null) {
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg1, TextToSpeech.QUEUE_ADD, null);
            tts.playSilence(2000, TextToSpeech.QUEUE_ADD, null);
            tts.speak(msg2, TextToSpeech.QUEUE_ADD, null);

        }
    }
}
