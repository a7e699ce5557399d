/*
 * Shows a fake incoming call from a caller drawn at random from the built-in names and numbers,
 * and plays the caller tune chosen in shared preferences. onCreate sets the ringer to normal and
 * keeps the old mode for onDestroy. It then picks randomNum, starts a MediaPlayer on
 * soundId[callTune], sets a random photo and starts the 300 ms frame loop on the shared handler. A
 * swipe to the right on the call image just finishes the screen; a swipe to the left opens
 * CallAttend. stopPlaying releases the player and is called from onPause, onBackPressed and the
 * left swipe.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class MarshMallowActivity2 extends AppCompatActivity{
    int position;
    TextView textViewName, textViewnumber;
    Ringtone ringtone;
    // The ringer mode the phone had before this screen set it to normal.
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    ImageView imageView,imageViewUser,imageViewRecceived,imageViewReject;
    RelativeLayout userImage;
    Handler handler;
    Runnable runnable;
    int[] imagesincommingcall = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6};

    /**
     * names and numbers are parallel arrays: the same randomNum indexes both, so they must keep
     * the same order and length.
     */
    String[] names = {"Kathy Burke","Janet Sarah","John Wick","Mark Addy","Anthony Andrews","Colin Blakely","Peter Burton","Tom Felton",
            "Jenny Funnell ","Charles Gray"};
    String[] numbers = {"+9194567890","+7164567000","+5155677990","+7186666666","+4167603165","+5159898456","+8008000000","+9001111111",
            "+1111111111","+9194448989"};


    int   randomNum;
    /**
     * Indexed by the saved callTune value. With no saved preference, callTune is 0, which gives
     * caller_tune1.
     */
    Integer[] soundId = {R.raw.caller_tune1,R.raw.caller_tune1,R.raw.caller_tune2,R.raw.caller_tune3,R.raw.caller_tune4,R.raw.caller_tune5,
            R.raw.caller_tune6,R.raw.caller_tune7,R.raw.caller_tune8,R.raw.caller_tune9,R.raw.caller_tune10,};

    /**
     * Set to null by stopPlaying, so a later call can tell the player is already released.
     */
    MediaPlayer mediaPlayer;
    SharedPreferences settings;
    int callTune;


    Integer[] callImage = {R.drawable.call_img1,R.drawable.call_img2,R.drawable.call_img3,R.drawable.call_img4,
            R.drawable.call_img5
    };




    int imageIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.above_lolly_pop_theme);

        // Reads key caller_Tune from preferences file My_Pref_CallerTune. The value must be 0 to
        // 10, because soundId has 11 entries and the lookup below fails for anything else.
        settings = getSharedPreferences("My_Pref_CallerTune", MODE_PRIVATE);
        callTune = settings.getInt("caller_Tune",0);

        getSupportActionBar().hide();
        handler = new Handler();
        activateNormalMode();
        textViewName = findViewById(R.id.textViewName);
        textViewnumber = findViewById(R.id.textViewnumber);
       // randomNumber yields 1 to 8, so the caller comes from the entries at those indices.
       randomNum = randomNumber();

        textViewName.setText(names[randomNum]);
        textViewnumber.setText(numbers[randomNum]);
        imageView = findViewById(R.id.callImg);
        imageViewUser = findViewById(R.id.imageViewUser);
        imageViewRecceived = findViewById(R.id.imageViewRecceived);
        imageViewReject = findViewById(R.id.imageViewReject);


        Intent intent = getIntent();

        try {
            // As in the other call screen, a missing extras bundle falls back to position 40.
            position = intent.getExtras().getInt("position", 40);
        } catch (Exception e) {
            position = 40;
        }

        // The tune starts once here; the frame loop does not restart it.
        mediaPlayer = MediaPlayer.create(this,soundId[callTune]);
        mediaPlayer.start();

        imageView.setOnTouchListener(new MyTouchListner());



        // randomNumber2 yields 1 or 2, so the photo is callImage[1] or callImage[2].
        imageViewUser.setImageResource(callImage[randomNumber2()]);




        animateImages();
    }

    // Cycles the incoming-call frames every 300 ms
    public void animateImages() {


        // Each step posts the next one through animateImages; only removeCallbacks(runnable) ends
        // the loop.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {

                try {
                    ringtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With six frames at 300 ms each, one full cycle takes 1.8 s before the index
                // wraps to 0.
                imageView.setImageResource(imagesincommingcall[imageIndex]);
                imageIndex++;
                if (imageIndex == imagesincommingcall.length)
                    imageIndex = 0;

                animateImages();

            }
        }, 300);
    }

    public void activateNormalMode() {
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audiomanager.getRingerMode();
        try {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // From Android 7, leaving silent mode needs Do Not Disturb access; the mode then stays.
            e.printStackTrace();
        }
    }

    public class MyTouchListner implements View.OnTouchListener {
        int min_Distance = 100;
        private float upX;
        private float upY;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // Returning true on ACTION_DOWN is what delivers the later ACTION_UP to this
                    // listener.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageViewReject.setVisibility(View.VISIBLE);
                            imageViewRecceived.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    downX = event.getX();
                    downY = event.getY();
                    Log.i("debug", "downX " + downX);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    Log.i("debug", "upX " + upX);

                    // Pressing at 300 and releasing at 150 gives 150, which opens CallAttend;
                    // pressing at 150 and releasing at 300 gives -150, which finishes the screen.
                    float deltax = downX - upX;
                    float deltaY = downY - upX;
                    Log.i("debug", "deltax " + deltax);
                    if (Math.abs(deltax) > min_Distance) {
                        if (deltax < 0) {
                            Log.i("debug", "swipe right");
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageViewReject.setVisibility(View.VISIBLE);
                                    imageViewRecceived.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                            onRightToLeftSwipe();
                            return true;
                        }

                        if (deltax > 0) {
                            Log.i("debug", "swipe Left");
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageViewReject.setVisibility(View.INVISIBLE);
                                    imageViewRecceived.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                            onLeftToRightSwipe();
                            return true;
                        }

                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageViewReject.setVisibility(View.VISIBLE);
                            imageViewRecceived.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    break;
                }
            }

            return false;
        }

        /**
         * Rejecting only removes the loop and finishes; finish leads to onPause, which releases
         * the MediaPlayer.
         */
        public void onRightToLeftSwipe() {

            try {
                ringtone.stop();
            } catch (Exception e) {
            }
            handler.removeCallbacks(runnable);

            finish();

        }

        /**
         * Passes position and randomNum on to CallAttend, so it shows the same caller, and stops
         * the tune before finishing.
         */
        public void onLeftToRightSwipe() {

            Intent intent = new Intent(getApplicationContext(), CallAttend.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("position", position);
            intent.putExtra("random", randomNum);
            startActivity(intent);
            try {
                stopPlaying();
            } catch (Exception e) {
            }
            finish();

        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // stopPlaying checks for null, so after a swipe or back press has already released the
        // player this call does nothing.
        stopPlaying();
        handler.removeCallbacks(runnable);

    }

    /**
     * Gives the phone back the ringer mode it had before this screen.
     */
    @Override
    protected void onDestroy() {
        // Runs after onPause, once the tune has been released, and puts back the ringer mode saved
        // in activateNormalMode.
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the player and the loop are stopped here and
        // again in onPause.
        super.onBackPressed();

        stopPlaying();
        handler.removeCallbacks(runnable);

    }
    // Returns a random value from 1 to 8
    public static int randomNumber(){
        // Shuffles the list 1 to 8 and takes index 0, because the loop runs once, so each value
        // has a 1/8 chance.
        ArrayList<Integer> arrMain = new ArrayList<Integer>();
        for(int i = 1; i<9;i++){
            arrMain.add(new Integer(i));
        }
        Collections.shuffle(arrMain);
        int nums = 0;
        for(int i=0;i<1;i++){
            nums = arrMain.get(i);
        }
        return nums;
    }


    /**
     * stop and then release free the player; setting the field to null keeps a second call from
     * touching a released player.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    // Returns a random value from 1 to 2
    public static int randomNumber2(){
        // Uses the same shuffle over 1 and 2, so each value is returned with a 1/2 chance.
        ArrayList<Integer> arrMain = new ArrayList<Integer>();
        for(int i = 1; i<3;i++){
            arrMain.add(new Integer(i));
        }
        Collections.shuffle(arrMain);
        int nums = 0;
        for(int i=0;i<1;i++){
            nums = arrMain.get(i);
        }
        return nums;
    }

}
