/*
 * Shows a ringing incoming-call screen for a contact already held in MainActivity's static fields,
 * and lets a horizontal swipe answer or dismiss it. onCreate saves the phone's ringer mode and
 * forces it to normal. It then reads the caller's name, number and picture, attaches the swipe
 * listener and starts the animation loop. That loop, animateImages, replays the default ringtone
 * and steps the accept and reject images every 300 ms until onPause, the back key or a dismiss
 * swipe removes the pending tick. The inner touch listener turns one finger movement into one of
 * four swipe callbacks, and only the two horizontal ones act; onDestroy restores the ringer mode
 * saved at start.
 */
package com.jalsalio.fakecallsms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PhoneCall extends Activity {

    int[] file;
    /**
     * Value of the "position" extra, or 40 when it is absent; it goes unchanged to CallStart on
     * answer.
     */
    int position;
    LinearLayout layoutPhoneCall, layoutuserPicture;
    TextView textViewUserName, textViewUserPhoneNo, textViewTimer;

    /**
     * Default ringtone of the device, replayed on each animation tick; every stop path checks it
     * for null because RingtoneManager.getRingtone returns null when no ringtone is found.
     */
    Ringtone ringtone;
    // The ringer mode the phone had before this screen set it to normal.
    int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    ImageView imageViewAccept, imageViewRject;

    /**
     * Four accept frames; k indexes this array and imagesRj together and wraps on this array's
     * length, so imagesRj needs at least as many entries.
     */
    int[] imagesAc = {R.drawable.gk, R.drawable.gk1, R.drawable.gk2, R.drawable.gk3};

    int[] imagesRj = {R.drawable.rk, R.drawable.rk1, R.drawable.rk2, R.drawable.rk3};

    /**
     * Current frame index, cycling 0, 1, 2, 3, 0 and so on.
     */
    int k = 0;

    MediaPlayer mediaPlayer;

    /**
     * Latest posted tick; removeCallbacks cancels only this exact object, so each reschedule
     * stores its new Runnable here.
     */
    Runnable runnable;

    /**
     * A Handler built without a looper binds to the thread running field setup, the main thread,
     * so ticks may update the views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_call);

        // Runs before anything plays, so the saved mode is the phone's own and the ringtone is not
        // silenced.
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
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
        layoutPhoneCall = findViewById(R.id.layout_phone_call);
        // Swipes are read over the whole call layout, not only on the accept and reject images.
        layoutPhoneCall.setOnTouchListener(new RelativeLayoutTouchListener(PhoneCall.this));

        // Name, number and picture must be set in MainActivity before this screen starts; without
        // a bitmap the layout keeps its own background.
        if (MainActivity.bitmapPerson != null) {
            BitmapDrawable bmpDraw = new BitmapDrawable(MainActivity.bitmapPerson);
            layoutuserPicture.setBackgroundDrawable(bmpDraw);
        }
        textViewUserName.setText(MainActivity.contactName);
        textViewUserPhoneNo.setText(MainActivity.contactNumber);

        // Only onCreate starts the loop in this class.
        animateImages();
    }

    public void animateImages() {

        // Posts one tick 300 ms ahead; the tick schedules the next through a fresh call, so one
        // tick is pending at a time and runnable always names it.
        handler.postDelayed(runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // Called on every tick; any exception here is swallowed so the frames keep
                    // changing.
                    ringtone.play();
                } catch (Exception ex) {

                }
                imageViewAccept.setImageResource(imagesAc[k]);
                imageViewRject.setImageResource(imagesRj[k]);
                // Example: with k at 3 the increment gives 4, which equals the length, so the next
                // tick shows frame 0 again.
                k++;
                if (k == imagesAc.length) {
                    k = 0;
                }
                animateImages();
            }
        }, 300);
    }

    public void activateNormalMode() {
        AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read before the change so onDestroy can restore it; a second call would overwrite the
        // saved mode with normal.
        ringerMode = audiomanager.getRingerMode();
        try {
            audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            // From Android 7, leaving silent mode needs Do Not Disturb access; the mode then stays.
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null)
            ringtone.stop();
        // Cancels the pending tick so no further ringtone replay or frame change happens.
        handler.removeCallbacks(runnable);
    }

    /**
     * Gives the phone back the ringer mode it had before this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (ringtone != null)
            ringtone.stop();
        handler.removeCallbacks(runnable);
        // Ends the whole app process right after this screen closes, once the sound and the loop
        // are stopped.
        System.exit(0);
    }

    /**
     * Turns one down-up touch pair into a swipe direction, reading and driving the outer
     * activity's ringtone, handler and position.
     */
    public class RelativeLayoutTouchListener implements View.OnTouchListener {
        static final String logTag = "ActivitySwipeDetector";
        /**
         * Threshold in pixels, as MotionEvent coordinates are pixels; a movement of exactly 100
         * does not count.
         */
        static final int MIN_DISTANCE = 100;
        int k = 0;
        private Context activity;
        private float downX, downY, upX, upY;

        public RelativeLayoutTouchListener(PhoneCall phoneCall) {
            activity = phoneCall;
        }

        /**
         * Dismiss: stops the sound and the loop, then closes this screen, from Jelly Bean through
         * finishAffinity so activities below it in the task close too.
         */
        public void onRightToLeftSwipe() {

            if (ringtone != null)
                ringtone.stop();
            handler.removeCallbacks(runnable);
            Intent intent = new Intent(activity, MenuScreen.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isminimize", true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }

        }

        public void onLeftToRightSwipe() {

            // Answer: CallStart gets the same position this screen received.
            Intent intent = new Intent(activity, CallStart.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("position", position);
            startActivity(intent);
            if (ringtone != null)
                ringtone.stop();

            // From Jelly Bean this closes this screen along with the activities below it in the
            // task.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
        }

        public void onBottomToTopSwipe() {

        }

        public void onTopToBottomSwipe() {
        }

        /**
         * Returning true on ACTION_DOWN claims the gesture, so the view delivers the matching
         * ACTION_UP; other actions, such as ACTION_MOVE, return false.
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

                    // Deltas are start minus end: a finger moving from x=50 to x=300 gives
                    // deltaX=-250, which passes 100 and counts as left to right.
                    float deltaX = downX - upX;
                    // Horizontal is tested first, so a diagonal past both thresholds always acts
                    // as a horizontal swipe.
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


}
