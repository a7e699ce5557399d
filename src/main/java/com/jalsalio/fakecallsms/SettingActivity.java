/*
 * Holds the settings for speaking an incoming caller's name. A switch stores the on or off flag
 * through Utils, and a radio group stores both the chosen option's code ("2", "3" or "4") and its
 * view id in a private preferences file; only radioButton4 shows the name field and its save
 * button. Every start shows a loader for two seconds on a background AsyncTask, then hides it and
 * shows the interstitial loaded in onCreate if that ad is ready. The ringer is forced to normal
 * when the screen opens and on each radio change.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends AppCompatActivity {
    AdView mAdView;
    SwitchCompat switchCompat;
    AdRequest adRequest1;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    Button SaveBtn;
    CardView cardViewEdit;
    EditText editTextName;
    String nameToSpeak = "";
    RadioGroup radioGroup;
    RadioButton checkedRadioButton;
    /**
     * Private preferences file holding both the saved radio id and the option code.
     */
    private static final String PREFERENCES_FILE = "materialsample_settings";


    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so the loader and the ad attempt
        // repeat each time.
        new ProgressAsyn().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mAdView = findViewById(R.id.adView);
        adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);


        cardViewEdit = findViewById(R.id.card2);
        editTextName = findViewById(R.id.editTextName);
        SaveBtn = findViewById(R.id.SaveBtn);
        // Must follow the three lookups above, since it may show cardViewEdit and SaveBtn and fill
        // editTextName.
        initRadio();

        // Unlike the call screens, the prior ringer mode is not saved here, so the change stays
        // after this screen closes.
        activateNormalMode();

        editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));

        switchCompat = findViewById(R.id.switch1);
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns the Editable into a String, which Utils stores before the
                // screen closes.
                nameToSpeak = editTextName.getText() + "";
                Utils.setNameToSpeak(nameToSpeak, getApplicationContext());
                finish();
            }
        });


        // Sets the switch from the saved flag before the listener is attached, so this does not
        // write the flag back.
        if (Utils.isSpeakEnable(getApplicationContext())) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }


        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // setChecked with the state the switch already has fires no new change, so these
                // calls do not loop back into the listener.
                if (isChecked) {
                    Utils.setSpeakEnable(true, getApplicationContext());
                    switchCompat.setChecked(true);
                    switchCompat.setText("Speak  incoming caller name (Activated)");
                } else {
                    Utils.setSpeakEnable(false, getApplicationContext());
                    switchCompat.setChecked(false);
                    switchCompat.setText("Speak incoming caller name (De-activated)");
                    // Turning speaking off also clears any saved name.
                    Utils.setNameToSpeak("", getApplicationContext());
                }
            }
        });

        // Begins loading here, before onStart's task tries to show the ad two seconds later.
        initInterstial();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and may touch the dialog; only the
     * two-second sleep runs in the background.
     */
    public class ProgressAsyn extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderstart();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // If the screen is already finishing, loaderfinish leaves the dialog for onDestroy to
            // dismiss.
            loaderfinish();

            // Shows the ad only if it finished loading by now; otherwise nothing appears on this
            // start.
            showInterstitial();

        }
    }

    public void initRadio() {
        radioGroup = findViewById(R.id.radioGroup);
        // Saved view id of the chosen option, or radioButton3 when nothing has been saved yet.
        int default_checked_id = readCheckedRadioId(getApplicationContext(), R.id.radioButton3);
        checkedRadioButton = findViewById(default_checked_id);
        // An ID saved by an older build may name no view now; the first-run default stands in.
        if (checkedRadioButton == null) {
            default_checked_id = R.id.radioButton3;
            checkedRadioButton = findViewById(default_checked_id);
        }
        checkedRadioButton.setChecked(true);
        // Only radioButton4 shows the name card and save button at start; for other options they
        // keep the visibility set in the layout.
        if (default_checked_id == R.id.radioButton4) {
            cardViewEdit.setVisibility(View.VISIBLE);
            editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));
            SaveBtn.setVisibility(View.VISIBLE);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The group's checked id names the button just chosen, so it is the same value as
                // i.
                int selectedid = radioGroup.getCheckedRadioButtonId();
                checkedRadioButton = findViewById(selectedid);
                String optionValue = "";
                // Options 2 and 3 differ only in the code saved; both hide the name field and
                // clear the saved name.
                if (selectedid == R.id.radioButton2) {
                    optionValue = "2";
                    activateNormalMode();
                    cardViewEdit.setVisibility(View.INVISIBLE);
                    SaveBtn.setVisibility(View.INVISIBLE);
                    Utils.setNameToSpeak("", getApplicationContext());
                } else if (selectedid == R.id.radioButton3) {
                    activateNormalMode();
                    optionValue = "3";
                    cardViewEdit.setVisibility(View.INVISIBLE);
                    SaveBtn.setVisibility(View.INVISIBLE);
                    Utils.setNameToSpeak("", getApplicationContext());
                } else if (selectedid == R.id.radioButton4) {
                    activateNormalMode();
                    cardViewEdit.setVisibility(View.VISIBLE);
                    editTextName.setText(Utils.getNameToSpeak(getApplicationContext()));
                    SaveBtn.setVisibility(View.VISIBLE);
                    optionValue = "4";
                }

                // Any id outside these three options saves an empty code.
                saveSharedRadioOptValue(getApplicationContext(), optionValue);

                // This id is what initRadio checks on the next open.
                saveCheckedRadioId(getApplicationContext(), checkedRadioButton.getId());
            }
        });
    }

    public void initInterstial() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the string resource Inter.
        mInterstitialAd.setAdUnitId(this.getString(R.string.Inter));
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {

        // Skips when the ad has not finished loading.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    IndeterminateTransparentProgressDialog indeterminateTransparentProgressDialog;

    /**
     * Creates the dialog only when none is showing; loaderfinish clears it, so each start shows
     * the loader again.
     */
    public void loaderstart() {
        if (indeterminateTransparentProgressDialog == null) {
            indeterminateTransparentProgressDialog = IndeterminateTransparentProgressDialog.show(this,
                    false, false);
        }


    }

    public void loaderfinish() {

        // A finishing screen keeps the dialog reference, so onDestroy can dismiss it.
        if (isFinishing()) {
            return;
        }


        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
            indeterminateTransparentProgressDialog = null;
        }
    }

    // Saving within the loader's two seconds finishes the screen, and the loader goes with it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
        }
    }


    /**
     * Returns defaultId when nothing is stored under "fontCheckedSize".
     */
    public static int readCheckedRadioId(Context con, int defaultId) {
        SharedPreferences prefs = con.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        return prefs.getInt("fontCheckedSize", defaultId);
    }

    public static void saveCheckedRadioId(Context con, int checkedId) {
        SharedPreferences prefs = con.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fontCheckedSize", checkedId);
        // apply writes to disk in the background, so the call returns at once.
        editor.apply();
    }

    public static void saveSharedRadioOptValue(Context con, String optionValue) {
        SharedPreferences prefs = con.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("optionValue", optionValue);
        editor.apply();
    }

    /**
     * Returns "2" when no option code has been saved.
     */
    public static String getSharedRadioOptValue(Context con) {
        SharedPreferences prefs = con.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        return prefs.getString("optionValue", "2");
    }


    public void activateNormalMode() {
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            // Called on open and on each radio change; it keeps no record of the mode it replaces.
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // From Android 7, leaving silent mode needs Do Not Disturb access; the mode then stays.
            e.printStackTrace();
        }

    }

}
