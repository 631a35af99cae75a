package com.altelor.voice.notification.alert;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsEveryView() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] ids = {R.id.adView_Native, R.id.swch_SpeakCallerName_quick, R.id.swch_SpeakSMSName_quick,
                R.id.swch_ReadSMS_quick, R.id.swch_Charging_quick, R.id.swch_LowBattery_quick,
                R.id.sb_SpeechRate_quick, R.id.sb_Pitch_quick, R.id.et_ToSpeak_quick, R.id.btn_Speak_quick,
                R.id.recyclerview};
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
