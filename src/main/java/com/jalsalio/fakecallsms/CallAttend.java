/*
 * Runs an ongoing-call screen. On creation it reads a saved tune index from private preferences
 * and a caller index from the intent's random extra. It plays that tune, shows the caller's name
 * and number, and starts a timer. The end-call button finishes the screen and stops and releases
 * the player right away. randomNumber is a standalone helper that shares no state with the screen.
 */
package com.jalsalio.fakecallsms;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class CallAttend extends AppCompatActivity {

    ImageView endCall;
    TextView number, name;
    Chronometer simpleChronometer;
    SharedPreferences settings;
    MediaPlayer mediaPlayer;
    int callTune;

    /**
     * names and numbers are parallel arrays read at the same index, so the random extra must stay
     * within 0 to 9.
     */
    String[] names = {"Kathy Burke", "Janet Sarah", "John Wick", "Mark Addy", "Anthony Andrews", "Colin Blakely", "Peter Burton",
            "Tom Felton", "Jenny Funnell ", "Charles Gray"};

    String[] numbers = {"+9194567890", "+7164567000", "+5155677990", "+7186666666", "+4167603165",
            "+5159898456", "+8008000000", "+9001111111", "+1111111111", "+9194448989"};

    /**
     * Indexed by the saved prank_Tune value, which defaults to 0, so valid stored values run from
     * 0 to 8.
     */
    Integer[] soundId = {R.raw.scary_call1, R.raw.scary_call1, R.raw.scary_call2, R.raw.scary_call3, R.raw.scary_call4,
            R.raw.scary_call5, R.raw.scary_call6, R.raw.scary_call7, R.raw.scary_call8};
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_attend);

        settings = getSharedPreferences("My_Pref_PrankTune", MODE_PRIVATE);
        callTune = settings.getInt("prank_Tune", 0);
        // A missing key gives 0, which shows the first name and number.
        position = getIntent().getExtras().getInt("random", 0);

        simpleChronometer = findViewById(R.id.simpleChronometer);
        endCall = findViewById(R.id.endCall);
        mediaPlayer = MediaPlayer.create(this, soundId[callTune]);
        mediaPlayer.start();

        name = findViewById(R.id.name);
        number = findViewById(R.id.number);

        name.setText(names[position]);
        number.setText(numbers[position]);

        // Resetting the base to now makes the timer count from zero when the screen opens.
        simpleChronometer.setBase(SystemClock.elapsedRealtime());
        simpleChronometer.start();

        endCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // finish does not tear the activity down at once, so stopping here silences the
                // voice as soon as the button is tapped.
                stopPlaying();
                simpleChronometer.stop();
                simpleChronometer.setBase(SystemClock.elapsedRealtime());
            }
        });
    }

    // Returns a random number from 1 to 6.
    public static int randomNumber() {
        int num = 0;

        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            arrayList.add(new Integer(i));
        }

        Collections.shuffle(arrayList);

        // The loop runs once and keeps the first shuffled element; for example, a shuffle of [4,
        // 2, 6, 1, 3, 5] returns 4.
        for (int i = 0; i < 1; i++) {
            num = arrayList.get(i);
        }
        return num;
    }

    /**
     * Leaving by back releases the voice too; after end call this does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
    }

    /**
     * Nulling the field after release makes repeat calls do nothing, and the null check also
     * covers a player that was never created.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
