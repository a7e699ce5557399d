/*
 * Shows a ringing incoming-call screen for a caller picked at random from built-in name and number
 * lists, with a caller tune chosen in preferences, and lets a horizontal swipe answer or dismiss
 * it. onCreate saves the phone's ringer mode and forces it to normal, then starts a MediaPlayer on
 * the stored tune. It also picks a picture and a caller index, attaches the swipe listener and
 * starts the animation loop. animateImages steps the accept and reject images every 300 ms;
 * onPause cancels the loop and onResume restarts it. Answering hands the position and caller index
 * to CallAttend; both swipes and onDestroy release the player through stopPlaying, and onDestroy
 * also restores the saved ringer mode.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class PhoneCall2 extends AppCompatActivity {

    int[] file;
    /**
     * Value of the "position" extra, or 40 when absent; passed on to CallAttend.
     */
    int position;
    /**
     * Caller index from randomNumber, 1 to 8; it picks both name and number and goes to CallAttend
     * as "random".
     */
    int randomNum;
    LinearLayout layoutPhoneCall, layoutuserPicture;
    TextView textViewUserName, textViewUserPhoneNo, textViewTimer;
    /**
     * Index into soundId read from preferences, 0 when unset; it must lie from 0 to 10.
     */
    int callTune;
    Ringtone ringtone;
    // The ringer mode the phone had before this screen set it to normal.
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    ImageView imageViewAccept, imageViewRject;
    SharedPreferences settings;
    /**
     * k indexes this array and imagesRj together and wraps on this array's length, so imagesRj
     * needs at least as many entries.
     */
    int[] imagesAc = {R.drawable.gk, R.drawable.gk1, R.drawable.gk2, R.drawable.gk3};

    int[] imagesRj = {R.drawable.rk, R.drawable.rk1, R.drawable.rk2, R.drawable.rk3};

    /**
     * names and numbers are read at the same index, so entry i of one belongs with entry i of the
     * other.
     */
    String[] names = {"Kathy Burke", "Janet Sarah", "John Wick", "Mark Addy", "Anthony Andrews", "Colin Blakely", "Peter Burton", "Tom Felton",
            "Jenny Funnell ", "Charles Gray"};
    String[] numbers = {"+9194567890", "+7164567000", "+5155677990", "+7186666666", "+4167603165", "+5159898456", "+8008000000", "+9001111111", "+1111111111", "+9194448989"};
    /**
     * Eleven entries, so any stored callTune from 0 to 10 is valid; 0 and 1 both give
     * caller_tune1.
     */
    Integer[] soundId = {R.raw.caller_tune1, R.raw.caller_tune1, R.raw.caller_tune2, R.raw.caller_tune3, R.raw.caller_tune4, R.raw.caller_tune5, R.raw.caller_tune6, R.raw.caller_tune7, R.raw.caller_tune8, R.raw.caller_tune9, R.raw.caller_tune10};
    /**
     * Only indexes 1 and 2 are read, through randomNumber2.
     */
    Integer[] callImage = {R.drawable.call_img1, R.drawable.call_img2, R.drawable.call_img3, R.drawable.call_img4, R.drawable.call_img5};
    int k = 0;

    MediaPlayer mediaPlayer;

    Runnable runnable;

    /**
     * Bound to the main thread, as it is built during field setup, so ticks may update the views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_call);

        settings = getSharedPreferences("My_Pref_CallerTune", MODE_PRIVATE);

        // Read once here; a tune changed while this screen is open takes effect only on the next
        // open.
        callTune = settings.getInt("caller_Tune", 0);


        // Runs before the tune starts, so the saved ringerMode is the phone's own mode.
        activateNormalMode();
        textViewUserName = findViewById(R.id.textView_username);
        textViewUserPhoneNo = findViewById(R.id.textView_user_phoneno);
        textViewTimer = findViewById(R.id.textView_timer);
        layoutuserPicture = findViewById(R.id.layout_user_picture);
        imageViewAccept = findViewById(R.id.imageViewAccept);
        imageViewRject = findViewById(R.id.imageViewReject);
        Intent intent = getIntent();
        // getExtras() is null when the intent carries no extras; the catch then gives the same
        // default, 40.
        try {
            position = intent.getExtras().getInt("position", 40);
        } catch (Exception ex) {
            position = 40;
        }

        // create returns an already prepared player, so start can follow at once; stopPlaying
        // later stops and releases it.
        mediaPlayer = MediaPlayer.create(this, soundId[callTune]);
        mediaPlayer.start();

        // randomNumber2 returns 1 or 2, so call_img2 or call_img3 is shown.
        layoutuserPicture.setBackgroundResource(callImage[randomNumber2()]);
        layoutPhoneCall = findViewById(R.id.layout_phone_call);

        layoutPhoneCall.setOnTouchListener(new RelativeLayoutTouchListener(PhoneCall2.this));
        // Example: if the shuffle puts 3 first, the screen shows names[3] and numbers[3], and
        // CallAttend later receives 3.
        randomNum = randomNumber();
        textViewUserName.setText(names[randomNum]);
        textViewUserPhoneNo.setText(numbers[randomNum]);
        animateImages();
    }

    public void animateImages() {

        // Posts one tick 300 ms ahead; the tick schedules the next through a fresh call, so
        // runnable always names the one pending tick.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from this call is swallowed so the frames keep changing; the
                    // audible tune comes from mediaPlayer.
                    ringtone.play();
                } catch (Exception ex) {

                }
                imageViewAccept.setImageResource(imagesAc[k]);
                imageViewRject.setImageResource(imagesRj[k]);
                // Example: with k at 3 the increment gives 4, equal to the length, so the next
                // tick shows frame 0.
                k++;
                if (k == imagesAc.length) {
                    k = 0;
                }
                animateImages();
            }
        }, 300);
    }

    /**
     * Nulls the field after release, so a later call, as when a swipe is followed by onDestroy,
     * does nothing instead of touching a released player.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void activateNormalMode() {
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read before the change so onDestroy can restore it.
        ringerMode = audiomanager.getRingerMode();
        try {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // From Android 7, leaving silent mode needs Do Not Disturb access; the mode then stays.
            e.printStackTrace();
        }

    }

    /**
     * Only the animation loop is stopped here, and onResume starts it again. The caller tune keeps
     * its player until a swipe or onDestroy calls stopPlaying.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null)
            ringtone.stop();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, whose tick is already pending; removing it first leaves
        // one loop instead of two that would change frames twice as often.
        handler.removeCallbacks(runnable);
        animateImages();
    }

    /**
     * Releases the caller tune when the screen goes without a swipe, as on rotation, and gives the
     * phone back the ringer mode it had before this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (ringtone != null)
            ringtone.stop();
        handler.removeCallbacks(runnable);
        // Ends the whole app process right after this screen closes, once the loop is stopped.
        System.exit(0);
    }

    /**
     * Turns one down-up touch pair into a swipe direction, acting on the outer activity's player
     * and position.
     */
    public class RelativeLayoutTouchListener implements View.OnTouchListener {
        static final String logTag = "ActivitySwipeDetector";
        /**
         * Threshold in pixels; a movement of exactly 100 does not count.
         */
        static final int MIN_DISTANCE = 100;
        int k = 0;
        private Context activity;
        private float downX, downY, upX, upY;

        public RelativeLayoutTouchListener(PhoneCall2 phoneCall) {
            activity = phoneCall;
        }

        /**
         * Dismiss: releases the tune and closes this screen; from Jelly Bean, finishAffinity also
         * closes the activities below it in the task.
         */
        public void onRightToLeftSwipe() {

            stopPlaying();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }

        }

        public void onLeftToRightSwipe() {

            // Answer: CallAttend receives the position this screen got and the same caller index.
            Intent intent = new Intent(activity, CallAttend.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("position", position);
            intent.putExtra("random", randomNum);

            startActivity(intent);

            // The tune stops after CallAttend is requested; stopPlaying leaves mediaPlayer null,
            // so onDestroy skips it.
            stopPlaying();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
        }

        public void onBottomToTopSwipe() {

        }

        public void onTopToBottomSwipe() {
        }

        /**
         * Returning true on ACTION_DOWN claims the gesture so the matching ACTION_UP arrives;
         * other actions return false.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();

                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Example: a finger moving from x=400 to x=120 gives deltaX=280, past 100 and
                    // positive, so it dismisses.
                    float deltaX = downX - upX;
                    // Horizontal is tested first, so a diagonal past both thresholds acts as a
                    // horizontal swipe.
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            this.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            this.onRightToLeftSwipe();
                            return true;
                        }
                    } else {
                        Log.i("debug", "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);

                    }
                    // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            // Vertical swipes reach empty callbacks but still consume the gesture.
                            this.onTopToBottomSwipe();
                            return true;
                        }
                        if (deltaY > 0) {
                            this.onBottomToTopSwipe();
                            return true;
                        }
                    } else {
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);

                    }

                    // Neither axis moved more than 100 pixels, so the gesture is not consumed.
                    return false;
                }
            }
            return false;
        }

    }

    /**
     * Shuffles the values 1 to 8 and takes the first, so each of the eight is equally likely; 0
     * and 9 are never returned.
     */
    public static int randomNumber() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 1; i < 9; i++)
            list.add(new Integer(i));
        Collections.shuffle(list);
        int result = 0;
        // The loop runs once, for index 0 only.
        for (int i = 0; i < 1; i++) {
            result = list.get(i);
        }
        return result;
    }

    /**
     * Same scheme over 1 and 2, so each comes back about half the time.
     */
    public static int randomNumber2() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 1; i < 3; i++)
            list.add(new Integer(i));
        Collections.shuffle(list);
        int result = 0;
        for (int i = 0; i < 1; i++) {
            result = list.get(i);
        }
        return result;
    }
}
