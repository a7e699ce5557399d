/*
 * Shows a fake incoming-call screen for the caller stored in MainActivity's static fields.
 * onCreate sets the ringer to normal mode and keeps the old mode for onDestroy to restore. It then
 * fetches the default ringtone, sets the caller photo 200 ms later, and starts animateImages,
 * which reschedules itself on the shared handler every 300 ms. A horizontal swipe on the call
 * image ends the screen: a swipe to the right returns to MenuScreen in a fresh task, and a swipe
 * to the left opens CallStart with the position extra. onPause, onBackPressed and the right swipe
 * stop the ringtone and remove the pending runnable.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MarshMallowActivity extends AppCompatActivity  {
    /**
     * Passed on to CallStart; it is 40 when the starting intent has no extras or no "position"
     * key.
     */
    int position;
    TextView textViewName, textViewnumber;
    Ringtone ringtone;
    // The ringer mode the phone had before this screen set it to normal.
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    ImageView imageView,imageViewUser,imageViewRecceived,imageViewReject;
    RelativeLayout userImage;
    /**
     * Main-thread handler that owns the animation loop. runnable is reassigned on each post, so it
     * always names the step still pending and removeCallbacks can drop it.
     */
    Handler handler;
    Runnable runnable;
    int[] imagesincommingcall = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6};
    /**
     * Index of the next frame; it runs 0 to 5 and then wraps to 0.
     */
    int imageIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.above_lolly_pop_theme);
        getSupportActionBar().hide();
        handler = new Handler();
        // Sets the ringer to normal before any ringing starts, saving the previous mode in
        // ringerMode.
        activateNormalMode();
        textViewName = findViewById(R.id.textViewName);
        textViewnumber = findViewById(R.id.textViewnumber);
        textViewName.setText(MainActivity.contactName);
        textViewnumber.setText(MainActivity.contactNumber);
        imageView = findViewById(R.id.callImg);
        imageViewUser = findViewById(R.id.imageViewUser);
        imageViewRecceived = findViewById(R.id.imageViewRecceived);
        imageViewReject = findViewById(R.id.imageViewReject);


        Intent intent = getIntent();

        // getExtras returns null when the intent has no extras, and the catch turns the resulting
        // exception into the default 40.
        try {
            position = intent.getExtras().getInt("position", 40);
        } catch (Exception e) {
            position = 40;
        }

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
        imageView.setOnTouchListener(new MyTouchListner());

        // This local handler hides the field, so the one-off photo post is not removed along with
        // the animation loop. The photo changes only if MainActivity.bitmapPerson is set.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                if (MainActivity.bitmapPerson != null) {
                    Drawable myBitmapAsDrawable = new BitmapDrawable(MainActivity.bitmapPerson);
                    imageViewUser.setImageDrawable(myBitmapAsDrawable);
                }
            }
        }, 200);


        animateImages();
    }

    // Plays the ringtone and cycles the incoming-call frames every 300 ms
    public void animateImages() {


        // Each step calls animateImages to post the next one, so the loop runs until
        // removeCallbacks(runnable) drops the pending step.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {


                try {
                    // RingtoneManager.getRingtone can return null; the catch keeps the frame loop
                    // running if it does.
                    ringtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With six frames at 300 ms each, one full cycle from l1 to l6 takes 1.8 s.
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
        // Read before changing it, so onDestroy can restore it. If setRingerMode then fails, the
        // saved mode and the current mode are the same.
        ringerMode = audiomanager.getRingerMode();
        try {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // From Android 7, leaving silent mode needs Do Not Disturb access; the mode then stays.
            e.printStackTrace();
        }
    }

    /**
     * Tells a tap from a horizontal swipe using only the x distance between press and release,
     * with 100 pixels as the threshold.
     */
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

                    // Both hints appear 100 ms after the finger lands. Returning true on
                    // ACTION_DOWN is what makes the view receive the matching ACTION_UP.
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

                    // deltax is press x minus release x. Moving from 300 to 150 gives 150, a left
                    // swipe; moving from 150 to 300 gives -150, a right swipe; a distance of 100
                    // or less falls through.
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
                    // Short moves only reset the hints, and the method returns false.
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
         * Stops the ring and the frame loop, then clears the task so that MenuScreen starts as a
         * fresh root with isminimize set to true.
         */
        public void onRightToLeftSwipe() {

            try {
                // The catch also covers a null ringtone.
                ringtone.stop();
            } catch (Exception e) {
            }
            handler.removeCallbacks(runnable);

            Intent intent = new Intent(getApplicationContext(), MenuScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isminimize", true);
            startActivity(intent);
            finish();

        }

        public void onLeftToRightSwipe() {

            // The frame loop is not removed here; finish leads to onPause, which removes it.
            Intent intent = new Intent(getApplicationContext(), CallStart.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("position", position);
            startActivity(intent);
            try {
                if (ringtone != null)
                    ringtone.stop();
            } catch (Exception e) {
            }
            finish();

        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every way of leaving the screen passes through onPause, so the ring and the frame loop
        // stop even without a swipe.
        if (ringtone != null)
            ringtone.stop();
        handler.removeCallbacks(runnable);

    }

    /**
     * Gives the phone back the ringer mode it had before this screen.
     */
    @Override
    protected void onDestroy() {
        // Runs after onPause, so the ringtone has already stopped when the saved mode is restored.
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the ring and the loop are stopped here and
        // again in onPause.
        super.onBackPressed();

        if (ringtone != null)
            ringtone.stop();
        handler.removeCallbacks(runnable);

    }
}
