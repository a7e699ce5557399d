/*
 * Drives the prank-call flow through Robolectric: the menu's prank-call button opens a ringing
 * screen chosen by the selected theme, a swipe answers it, and the in-call screen must show the
 * same caller. The ringing screen's ringtone and the in-call voice must each be playing while
 * their screen is up, and must be released when the call is answered, ended, recreated or left by
 * back. Every clip the screens load gets media info from the provider set before each test.
 */
package com.jalsalio.fakecallsms;

import static com.jalsalio.fakecallsms.Screens.open;
import static com.jalsalio.fakecallsms.Screens.swipe;
import static com.jalsalio.fakecallsms.Screens.tap;
import static com.jalsalio.fakecallsms.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrankCallTest {

    @Before
    public void knowEveryClip() {
        // Gives every data source a 1000 ms clip that prepares with no delay, so the shadow
        // players can reach STARTED whatever resource a screen loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The return type is inferred from the caller, so a theme that opens a different screen fails
     * with a ClassCastException at the assignment; theme 0 gives PhoneCall2 and theme 2 gives
     * MarshMallowActivity2.
     */
    private static <T extends Activity> T prankCall(int theme) {
        AppConstants.selectedTheme = theme;
        return tap(Robolectric.setupActivity(MenuScreen.class), R.id.button_prank_call);
    }

    /** Answers the ringing screen and checks that the in-call screen shows the same caller. */
    private static CallAttend answer(Activity ringing, int swipeArea, float fromX, float toX, int nameId, int numberId) {
        // Name and number are read before the swipe, while the ringing screen still shows them.
        String name = text(ringing, nameId);
        String number = text(ringing, numberId);
        // True only when the view consumed the release, meaning the swipe was handled.
        assertTrue(swipe(ringing.findViewById(swipeArea), fromX, toX));
        CallAttend call = open(shadowOf(ringing).getNextStartedActivity());
        assertEquals(name, text(call, R.id.name));
        assertEquals(number, text(call, R.id.number));
        return call;
    }

    @Test
    public void theKitKatPrankCallShowsAListedCallerWhomAnsweringKeepsAndEndCallCloses() {
        PhoneCall2 ringing = prankCall(0);
        // The caller is picked from the screen's own names array.
        assertTrue(Arrays.asList(ringing.names).contains(text(ringing, R.id.textView_username)));
        ShadowMediaPlayer tune = shadowOf(ringing.mediaPlayer);
        assertEquals(R.raw.caller_tune1, tune.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, tune.getState());

        // Answered by a left-to-right drag from x 50 to 200.
        CallAttend call = answer(ringing, R.id.layout_phone_call, 50, 200, R.id.textView_username, R.id.textView_user_phoneno);
        // Answering releases the ringtone player and clears the field.
        assertNull(ringing.mediaPlayer);
        ShadowMediaPlayer voice = shadowOf(call.mediaPlayer);
        assertEquals(R.raw.scary_call1, voice.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, voice.getState());

        call.findViewById(R.id.endCall).performClick();
        // END shows the voice player was released, not just paused.
        assertTrue(call.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, voice.getState());
    }

    @Test
    public void aTurnedRingingScreenAndACallLeftByBackReleaseTheirSound() {
        ActivityController<PhoneCall2> ringing = Robolectric.buildActivity(PhoneCall2.class).setup();
        ShadowMediaPlayer tune = shadowOf(ringing.get().mediaPlayer);
        // Recreating destroys the first instance, and its ringtone must reach END rather than keep
        // playing.
        ringing.recreate();
        assertEquals(ShadowMediaPlayer.State.END, tune.getState());

        ActivityController<CallAttend> call = Robolectric.buildActivity(CallAttend.class,
                new Intent().putExtra("random", 3)).setup();
        ShadowMediaPlayer voice = shadowOf(call.get().mediaPlayer);
        // Back alone is not enough to reach destroy, so the controller finishes the lifecycle
        // before the state is checked.
        call.get().onBackPressed();
        call.destroy();
        assertEquals(ShadowMediaPlayer.State.END, voice.getState());
    }

    @Test
    public void answeringTheNewerPrankCallKeepsTheCallerThatRang() {
        MarshMallowActivity2 ringing = prankCall(2);
        // This screen must not simply show the first listed name.
        assertNotEquals(ringing.names[0], text(ringing, R.id.textViewName));

        // Here the drag runs right to left, from x 200 to 50.
        answer(ringing, R.id.callImg, 200, 50, R.id.textViewName, R.id.textViewnumber);
        assertTrue(ringing.isFinishing());
    }
}
