/*
 * Main screen: it reads five quick-settings toggles and two voice sliders from the "Quick"
 * preferences, shows them, and writes every change back while mirroring it into public static
 * fields. On start it checks connectivity once. When online it runs two NewAsyncTask downloads:
 * one turns the first three feed items into a RecyclerView list, the other fills a promotion
 * dialog. A test box speaks typed text through a TextToSpeech engine created here and shut down in
 * onDestroy, and the charging and battery toggles also start or stop their services. Each switch
 * is set from preferences before its listener is attached, so restoring never rewrites them.
 */
package com.altelor.voice.notification.alert;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private SwitchCompat callNameSwitch, nameSwitch, readSwitch, chargingSwitch, batterySwitch;
    private SeekBar sbSpeechRate, sbPitch;
    private EditText etToSpeak;
    private Button btnSpeak;
    public static TextView tvAppDesc, tvAppTitle;
    public static ImageView ivAppIcon;
    /**
     * Preference store and its single editor, both assigned in onCreate; every switch and slider
     * listener writes through edit and applies at once.
     */
    public static SharedPreferences sP;
    public static SharedPreferences.Editor edit;
    public static TextToSpeech textToSpeech;
    /**
     * Live on/off states mirroring the switches, set from saved preferences in onCreate and again
     * on every toggle.
     */
    public static Boolean isSeekChange = false, isCallSpeechOn = true, isSMSSpeechOn = true, isReadSMSSpeechOn = true,
            isChargingAlertOn, isBatteryAlertOn;
    /**
     * Values last read from or written to the "Quick" preferences; speechRate_flag and pitchRate
     * record whether the matching slider has ever been moved.
     */
    public static Boolean callSpeak, smsSpeak, readSMS, charging, battery, speechRate_flag, pitchRate;
    /**
     * Rate and pitch handed to the engine, computed as (slider position + 1) / 10; they keep their
     * initial 0 until a saved position is restored or a slider moves.
     */
    public static double pitch = 0, speechRate = 0;
    /**
     * Raw slider positions as saved under Speech_Rate and Pitch_Rate, defaulting to 10 when
     * nothing is saved.
     */
    public static int speech_Rate, pitch_Rate;
    /**
     * Feed request whose JSON reply carries a status and an items array, parsed by newsInterface
     * below.
     */
    private String newsMovies = "http://rss2json.com/api.json?rss_url=http%3A%2F%2Frss.nytimes.com%2Fservices%2Fxml%2Frss%2Fnyt%2FMovies.xml";
    private ArrayList<DataUtils> dataList;
    private DataUtils dataUtils;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private News_Adapter news_adapter;
    /**
     * Result of the single connectivity check in onCreate; nothing in this class refreshes it.
     */
    public static boolean isInternetPresent;
    /**
     * Store page whose query string is reused to build the market-scheme link in
     * onOptionsItemSelected.
     */
    private String strRating = "https://play.google.com/store/apps/details?id=com.altelor.voice.notification.alert";

    /**
     * Fields of the promotion reply, kept static once webInterface parses them.
     */
    public static String appTitle, appLink, appDescription, appIcon;
    /**
     * Source of the promotion JSON with title, link, description and icon keys.
     */
    private String web_service = "http://apps.example/latestApp.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Both downloads below run only if some network reports CONNECTED at this moment.
        isInternetPresent = isConnectedToInternet();


        // The ad request is sent whether or not a network was found.
        NativeExpressAdView adViewNative = (NativeExpressAdView) findViewById(R.id.adView_Native);
        AdRequest request=new AdRequest.Builder().build();
        adViewNative.loadAd(request);

        callNameSwitch = (SwitchCompat) findViewById(R.id.swch_SpeakCallerName_quick);
        nameSwitch = (SwitchCompat) findViewById(R.id.swch_SpeakSMSName_quick);
        readSwitch = (SwitchCompat) findViewById(R.id.swch_ReadSMS_quick);
        chargingSwitch = (SwitchCompat) findViewById(R.id.swch_Charging_quick);
        batterySwitch = (SwitchCompat) findViewById(R.id.swch_LowBattery_quick);
        sbSpeechRate = (SeekBar) findViewById(R.id.sb_SpeechRate_quick);
        sbPitch = (SeekBar) findViewById(R.id.sb_Pitch_quick);
        etToSpeak = (EditText) findViewById(R.id.et_ToSpeak_quick);
        btnSpeak = (Button) findViewById(R.id.btn_Speak_quick);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Vertical list; setHasFixedSize tells RecyclerView that item changes do not alter its own
        // size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (isInternetPresent) {
            // Called from NewAsyncTask.onPostExecute, which AsyncTask runs on the main thread, so
            // it may touch the RecyclerView directly.
            MyInterface newsInterface = new MyInterface() {
                @Override
                public void MyInterfaceMethod(String result) {

                    // A fresh list per reply, so a repeated callback replaces the items instead of
                    // appending.
                    dataList = new ArrayList<>();
                    try {
                        JSONObject mainObject = new JSONObject(result);
                        String status = mainObject.getString("status");
                        // Any other status leaves the list without an adapter, so nothing is
                        // shown.
                        if (status.equals("ok")) {
                            JSONArray innerArray = mainObject.getJSONArray("items");

                            // Takes exactly the first three items; with fewer, getJSONObject
                            // throws JSONException, which is caught below and no adapter is set. A
                            // missing field or enclosure in any of the three has the same effect.
                            for (int i = 0; i < 3; i++) {

                                JSONObject innerObject = innerArray.getJSONObject(i);

                                String title = innerObject.getString("title");
                                String guid = innerObject.getString("guid");
                                String content = innerObject.getString("content");
                                String image = innerObject.getJSONObject("enclosure").getString("link");

                                dataUtils = new DataUtils();

                                dataUtils.setTitle(title);
                                dataUtils.setGuid(guid);
                                dataUtils.setContent(content);
                                dataUtils.setImage(image);

                                dataList.add(dataUtils);

                            }

                            // The adapter is attached only after all three items have parsed.
                            news_adapter = new News_Adapter(MainActivity.this, dataList);
                            recyclerView.setAdapter(news_adapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            NewAsyncTask newsAsyncTask = new NewAsyncTask(MainActivity.this, newsInterface, newsMovies);
            newsAsyncTask.execute();


            // Each successful reply builds and shows a new dialog; a missing key throws
            // JSONException and no dialog appears.
            MyInterface webInterface = new MyInterface() {
                @Override
                public void MyInterfaceMethod(String result) {

                    try {
                        JSONObject mainObject = new JSONObject(result);

                        // Stored in static fields, so the click listener below reads whatever
                        // values are current when it is clicked.
                        appTitle = mainObject.getString("title");
                        appLink = mainObject.getString("link");
                        appDescription = mainObject.getString("description");
                        appIcon = mainObject.getString("icon");

                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Touching outside dismisses the dialog just as the exit button does.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.web_dialog);

                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);

                        tvTitle.setText(appTitle);
                        tvDesc.setText(appDescription);

                        TextView btnDwnld = (TextView) dialog.findViewById(R.id.btnLink);
                        TextView btnExit = (TextView)dialog.findViewById(R.id.btnExit_web);

                        btnDwnld.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only http or https links are acted on; anything else leaves the
                                // button doing nothing.
                                if (!isWebLink(appLink)) {
                                    return;
                                }
                                try {
                                    Intent intentPlayStore = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("market://details?"
                                                    + Uri.parse(appLink).getQuery()));
                                    startActivity(intentPlayStore);

                                } catch (ActivityNotFoundException e) {
                                    // When no app handles the market scheme, the original http(s)
                                    // link is opened instead.
                                    Intent intentWebPlayStore = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    appLink));
                                    startActivity(intentWebPlayStore);
                                }
                            }
                        });

                        btnExit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Runs alongside the news download, so the two callbacks may finish in either order.
            NewAsyncTask webAsyncTask = new NewAsyncTask(MainActivity.this, webInterface, web_service);
            webAsyncTask.execute();
        } else {
            // Offline, neither the list nor the dialog is loaded and this toast is the only
            // notice.
            Toast.makeText(MainActivity.this, "No Internet Available", Toast.LENGTH_LONG).show();
        }


        // The engine starts asynchronously; the UK language is set only once onInit reports
        // SUCCESS.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.UK);
                }

            }
        });

        // Speaks the box's text with the current slider rate and pitch; QUEUE_FLUSH drops anything
        // still queued, so each press restarts speech.
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String toSpeak = etToSpeak.getText().toString();
                    textToSpeech.setSpeechRate((float) speechRate);
                    textToSpeech.setPitch((float) pitch);
                    textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        // Defaults are true for every toggle and false for both slider flags, so a first launch
        // shows all switches on and the sliders untouched.
        sP = getSharedPreferences("Quick", MODE_PRIVATE);
        callSpeak = sP.getBoolean("CallSpeak", true);
        smsSpeak = sP.getBoolean("SMSSpeak", true);
        readSMS = sP.getBoolean("ReadSMS", true);
        charging = sP.getBoolean("Charging", true);
        battery = sP.getBoolean("Battery", true);
        speechRate_flag = sP.getBoolean("SpeechRate", false);
        pitchRate = sP.getBoolean("PitchRate", false);
        speech_Rate = sP.getInt("Speech_Rate", 10);
        pitch_Rate = sP.getInt("Pitch_Rate", 10);
        // One shared editor serves all listeners; each change is applied immediately.
        edit = sP.edit();

        // The switch is set before its listener exists, so this restore does not trigger a write.
        if (!callSpeak) {
            isCallSpeechOn = false;
            callNameSwitch.setChecked(false);
        } else {
            isCallSpeechOn = true;
            callNameSwitch.setChecked(true);
        }
        callNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state and mirrors it into callSpeak and isCallSpeechOn; the four
                // other switches follow the same pattern.
                if (isChecked) {
                    edit.putBoolean("CallSpeak", true);
                    callSpeak = true;
                    edit.apply();
                    isCallSpeechOn = true;
                } else {
                    edit.putBoolean("CallSpeak", false);
                    edit.apply();
                    callSpeak = false;
                    isCallSpeechOn = false;

                }
            }
        });


        if (!smsSpeak) {
            isSMSSpeechOn = false;
            nameSwitch.setChecked(false);
        } else {
            isSMSSpeechOn = true;
            nameSwitch.setChecked(true);
        }

        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit.putBoolean("SMSSpeak", true);
                    edit.apply();
                    smsSpeak = true;
                    isSMSSpeechOn = true;
                } else {
                    edit.putBoolean("SMSSpeak", false);
                    edit.apply();
                    smsSpeak = false;
                    isSMSSpeechOn = false;

                }
            }
        });


        if (!readSMS) {
            isReadSMSSpeechOn = false;
            readSwitch.setChecked(false);
        } else {
            isReadSMSSpeechOn = true;
            readSwitch.setChecked(true);
        }

        readSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit.putBoolean("ReadSMS", true);
                    edit.apply();
                    readSMS = true;
                    isReadSMSSpeechOn = true;
                } else {
                    edit.putBoolean("ReadSMS", false);
                    edit.apply();
                    readSMS = false;
                    isReadSMSSpeechOn = false;

                }
            }
        });


        // A saved on state starts ChargingService each time this activity is created.
        if (!charging) {
            isChargingAlertOn = false;
            chargingSwitch.setChecked(false);
        } else {
            isChargingAlertOn = true;
            startService(new Intent(this, ChargingService.class));
            chargingSwitch.setChecked(true);
        }
        chargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starting or stopping the service follows the switch, alongside the saved flag.
                if (isChecked) {
                    startService(new Intent(MainActivity.this, ChargingService.class));
                    edit.putBoolean("Charging", true);
                    edit.apply();
                    charging = true;
                    isChargingAlertOn = true;
                } else {
                    stopService(new Intent(MainActivity.this, ChargingService.class));
                    edit.putBoolean("Charging", false);
                    edit.apply();
                    charging = false;
                    isChargingAlertOn = false;
                }
            }
        });


        // Both saved states act here: off stops BatteryService, on starts it.
        if (!battery) {
            isBatteryAlertOn = false;
            batterySwitch.setChecked(false);
            stopService(new Intent(this, BatteryService.class));
        } else {
            isBatteryAlertOn = true;
            batterySwitch.setChecked(true);
            startService(new Intent(this, BatteryService.class));
        }
        batterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit.putBoolean("Battery", true);
                    edit.apply();
                    battery = true;
                    isBatteryAlertOn = true;
                    startService(new Intent(MainActivity.this, BatteryService.class));

                } else {
                    edit.putBoolean("Battery", false);
                    edit.apply();
                    battery = false;
                    stopService(new Intent(MainActivity.this, BatteryService.class));
                    isBatteryAlertOn = false;

                }
            }
        });


        // Positions, with the rate and pitch they give, are restored only if a slider was moved
        // before. The listener is attached afterwards, so restoring does not save them again.
        if (speechRate_flag) {
            sbSpeechRate.setProgress(speech_Rate);
            // Example: a saved position of 10 gives (10 + 1.0) / 10 = 1.1.
            speechRate = ((speech_Rate + 1.0) / 10);
        }

        if(pitchRate){
            sbPitch.setProgress(pitch_Rate);
            pitch = ((pitch_Rate + 1.0) / 10);
        }


        // Fires for user drags and for any setProgress made after attachment; each call recomputes
        // the rate, saves the position and marks the slider as moved. Position 0 gives 0.1 and
        // position 9 gives 1.0.
        sbSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isSeekChange = true;
                speechRate = ((progress + 1.0) / 10);
                sbSpeechRate.setProgress(progress);
                speech_Rate = progress;
                edit.putBoolean("SpeechRate", true);
                edit.putInt("Speech_Rate", progress);
                edit.apply();
                speechRate_flag = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same scheme for pitch: position 4 gives (4 + 1.0) / 10 = 0.5.
        sbPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isSeekChange = true;
                pitch = ((progress + 1.0) / 10);
                sbPitch.setProgress(progress);
                pitch_Rate = progress;
                edit.putBoolean("PitchRate",true);
                edit.putInt("Pitch_Rate", progress);
                edit.apply();
                pitchRate = true;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops current speech and releases the engine before the activity is torn down.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Accepts only links whose scheme is http or https, compared case-insensitively; null input or
     * a link with no scheme gives false.
     */
    private static boolean isWebLink(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return scheme != null
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * True as soon as any network listed by getAllNetworkInfo is CONNECTED; false when the service
     * or the array is null or no entry is connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same market-then-web fallback as the promotion dialog, built from strRating's query.
        if (id == R.id.action_rate) {
            try {
                Intent intentPlayStore = new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("market://details?"
                                + Uri.parse(strRating).getQuery()));
                startActivity(intentPlayStore);

            } catch (ActivityNotFoundException e) {
                Intent intentWebPlayStore = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                strRating));
                startActivity(intentWebPlayStore);
            }
        }

        // Every item, handled or not, is passed on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
