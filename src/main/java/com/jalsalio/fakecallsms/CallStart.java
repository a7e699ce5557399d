/*
 * Runs the in-call screen. It shows the inherited caller picture, name and number, and plays the
 * recorded voice chosen by the intent's position extra. A minutes-and-seconds timer updates on
 * each chronometer tick. The end-call area stops the voice and finishes the screen, and onDestroy
 * then releases the player.
 */
package com.jalsalio.fakecallsms;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallStart extends MainActivity {

    LinearLayout layoutuserPicture, layoutEndCall;
    TextView textViewTimer, textViewUserName, textViewUserPhoneNo;
    long startTime, countUp;
    MediaPlayer mediaPlayer;
    Ringtone ringtone;
    int position;

    /**
     * Indexed by the position extra, so its order must match the row order of the caller list;
     * valid positions run from 0 to 17.
     */
    int file[] = new int[]{
            R.raw.trump1, R.raw.trump2, R.raw.barackobama, R.raw.clinton, R.raw.arnald,
            R.raw.biber, R.raw.kat, R.raw.kim, R.raw.taylor, R.raw.desi, R.raw.bilgates,
            R.raw.prankputinpcalledelton, R.raw.aamirkhan, R.raw.grandmothernew, R.raw.grandfather,
            R.raw.unknow, R.raw.myfriend, R.raw.ronaldo
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_start);

        textViewUserName = findViewById(R.id.textView_username);
        textViewUserPhoneNo = findViewById(R.id.textView_user_phoneno);
        textViewTimer = findViewById(R.id.textView_timer);
        layoutuserPicture = findViewById(R.id.layout_user_picture);
        layoutEndCall = findViewById(R.id.layout_end_call);
        // The activity itself handles the click, which is routed through the onClick override
        // below.
        layoutEndCall.setOnClickListener(this);

        Chronometer chronometer = findViewById(R.id.chrono);
        startTime = SystemClock.elapsedRealtime();

        // Without a picture, the layout keeps its own background.
        if (bitmapPerson != null) {
            BitmapDrawable bmDrawable = new BitmapDrawable(bitmapPerson);
            layoutuserPicture.setBackgroundDrawable(bmDrawable);
        }

        textViewUserName.setText(contactName);
        textViewUserPhoneNo.setText(contactNumber);

        Intent creatCall = getIntent();
        // An intent with no extras makes getExtras return null. The resulting exception is caught
        // and falls back to 40, the same value used for a missing key.
        try {
            position = creatCall.getExtras().getInt("position", 40);
        } catch (Exception e) {
            position = 40;
        }

        // 40 means no list entry was chosen, so no recorded voice is played
        if (position != 40) {
            mediaPlayer = MediaPlayer.create(this, file[position]);
            mediaPlayer.start();
        }

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Whole seconds since the chronometer base. For example, 75 seconds gives "01:15"
                // after the leading 0 is added, and 600 seconds gives "10:00".
                countUp = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                long secs = countUp % 60L;
                String ssecs = secs < 10 ? "0" + secs : secs + "";
                // Minutes are never wrapped into hours, so 3725 seconds shows "62:05".
                String asText = (countUp / 60L < 10 ? "0" : "") + countUp / 60L + ":" + ssecs;
                textViewTimer.setText(asText);
            }
        });
        chronometer.start();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_end_call:
                // mediaPlayer is created only when position is not 40, so this check keeps stop
                // off a null player; release is left to onDestroy.
                if (position != 40) {
                    mediaPlayer.stop();
                }
                finish();
                break;
        }
    }

    /**
     * Releases the voice however the call ends, by end call or by back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
