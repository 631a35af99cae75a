/*
 * Drives MainActivity through Robolectric to check its views, the five quick switches and the two
 * sliders. It also checks that their settings land in the Quick preferences and come back on the
 * next launch. Each new activity reads the saved values, so a test's later steps see what its
 * earlier steps wrote.
 */
package com.altelor.voice.notification.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Same order as the keys array in the toggle test: each switch pairs with the key at its
     * index.
     */
    private static final int[] SWITCHES = {R.id.swch_SpeakCallerName_quick, R.id.swch_SpeakSMSName_quick,
            R.id.swch_ReadSMS_quick, R.id.swch_Charging_quick, R.id.swch_LowBattery_quick};

    /**
     * The preferences file that CallReceiver and SMSReceiver read their switches from.
     */
    private SharedPreferences quick() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Quick", Context.MODE_PRIVATE);
    }

    @Test
    public void launchShowsEveryView() {
        // setupActivity takes the activity through create, start and resume, so its listeners and
        // restored state are in place.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int id : SWITCHES) {
            assertNotNull(activity.findViewById(id));
        }
        for (int id : new int[]{R.id.adView_Native, R.id.sb_SpeechRate_quick, R.id.sb_Pitch_quick,
                R.id.et_ToSpeak_quick, R.id.btn_Speak_quick, R.id.recyclerview}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void togglesAreSavedAndComeBackOnNextLaunch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] keys = {"CallSpeak", "SMSSpeak", "ReadSMS", "Charging", "Battery"};
        for (int i = 0; i < SWITCHES.length; i++) {
            ((SwitchCompat) activity.findViewById(SWITCHES[i])).setChecked(false);
            // The default of true means a false here proves that unchecking wrote the key at once.
            assertFalse(keys[i], quick().getBoolean(keys[i], true));
        }
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        for (int id : SWITCHES) {
            assertFalse(((SwitchCompat) next.findViewById(id)).isChecked());
        }
    }

    @Test
    public void alertServicesFollowTheirSwitches() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A launch with default settings starts ChargingService and then BatteryService, in that
        // order.
        assertEquals(ChargingService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(BatteryService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull("a launch with Charging on leaves it running", app.getNextStoppedService());

        ((SwitchCompat) activity.findViewById(R.id.swch_Charging_quick)).setChecked(false);
        // Unchecking a switch stops its service, and checking it again starts the service.
        assertEquals(ChargingService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        ((SwitchCompat) activity.findViewById(R.id.swch_LowBattery_quick)).setChecked(false);
        assertEquals(BatteryService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        ((SwitchCompat) activity.findViewById(R.id.swch_LowBattery_quick)).setChecked(true);
        assertEquals(BatteryService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Charging is already saved off by the first uncheck above; writing Battery off leaves
        // both off for the next launch.
        quick().edit().putBoolean("Battery", false).commit();
        // Clears earlier starts so only this launch's starts are seen.
        app.clearStartedServices();
        Robolectric.setupActivity(MainActivity.class);
        assertNull("Charging was saved off", app.getNextStartedService());
        // With Battery saved off, a launch stops BatteryService instead of starting it.
        assertEquals(BatteryService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void slidersSetRateAndPitchAndComeBackOnNextLaunch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((SeekBar) activity.findViewById(R.id.sb_SpeechRate_quick)).setProgress(4);
        ((SeekBar) activity.findViewById(R.id.sb_Pitch_quick)).setProgress(14);
        // The sliders map progress p to (p + 1) / 10: 4 gives 0.5 and 14 gives 1.5, while the raw
        // progress is what gets saved.
        assertEquals(0.5, MainActivity.speechRate, 1e-9);
        assertEquals(1.5, MainActivity.pitch, 1e-9);
        assertEquals(4, quick().getInt("Speech_Rate", -1));
        assertEquals(14, quick().getInt("Pitch_Rate", -1));

        // Clearing the statics makes the next launch restore rate and pitch from the saved
        // progress.
        MainActivity.speechRate = MainActivity.pitch = 0; // as in a new process
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(4, ((SeekBar) next.findViewById(R.id.sb_SpeechRate_quick)).getProgress());
        assertEquals(14, ((SeekBar) next.findViewById(R.id.sb_Pitch_quick)).getProgress());
        assertEquals(0.5, MainActivity.speechRate, 1e-9);
        assertEquals(1.5, MainActivity.pitch, 1e-9);
    }

    @Test
    public void speakButtonSpeaksTheTypedTextWithTheSlidersRateAndPitch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((SeekBar) activity.findViewById(R.id.sb_SpeechRate_quick)).setProgress(7);
        ((SeekBar) activity.findViewById(R.id.sb_Pitch_quick)).setProgress(2);
        ((EditText) activity.findViewById(R.id.et_ToSpeak_quick)).setText("Hello there");
        activity.findViewById(R.id.btn_Speak_quick).performClick();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hello there", shadowOf(tts).getLastSpokenText());
        // mParams is read by reflection to see what the engine was given. Progress 7 gives rate
        // 0.8, stored as 80, and progress 2 gives pitch 0.3, stored as 30.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(30, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }
}
