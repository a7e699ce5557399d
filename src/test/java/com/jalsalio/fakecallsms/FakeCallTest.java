/*
 * Robolectric tests for the fake call flow. A call is made from the menu on CreateFakeCall, rings
 * on PhoneCall or MarshMallowActivity depending on the theme, and is answered into CallStart. The
 * tests also cover the contact and picture pickers, the theme preview, swipe gestures, the ringer
 * mode and the call list. The helpers fromMenu, chooseTheme and start are used in that order to
 * reach a ringing screen. The caller's name and number reach CallStart through static MainActivity
 * fields, so a test sets them before opening that screen.
 */
package com.jalsalio.fakecallsms;

import static com.jalsalio.fakecallsms.Screens.open;
import static com.jalsalio.fakecallsms.Screens.picture;
import static com.jalsalio.fakecallsms.Screens.swipe;
import static com.jalsalio.fakecallsms.Screens.tap;
import static com.jalsalio.fakecallsms.Screens.text;
import static com.jalsalio.fakecallsms.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

    /**
     * Gives every media data source a 1000 ms clip that prepares with no delay, so any MediaPlayer
     * a screen creates can load and play its clip under ShadowMediaPlayer.
     */
    @Before
    public void knowEveryClip() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Goes through the menu so CreateFakeCall gets exactly the extras MenuScreen puts on its
     * intent, including status false.
     */
    private static CreateFakeCall fromMenu() {
        return tap(Robolectric.setupActivity(MenuScreen.class), R.id.button_fake_call);
    }

    /**
     * Spinner selection is delivered through the main looper. Idling the looper applies the theme
     * before Start or Preview is tapped.
     */
    private static void chooseTheme(CreateFakeCall screen, int theme) {
        ((Spinner) screen.findViewById(R.id.spinnerThemes)).setSelection(theme);
        idleMainLooper();
    }

    /**
     * Returns whatever Start launched at once. It is null when the screen refuses the input or
     * schedules the call for later.
     */
    private static Intent start(CreateFakeCall screen, String name, String number) {
        type(screen, R.id.editText_name, name);
        type(screen, R.id.editText_phone, number);
        screen.findViewById(R.id.button_start).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Start returns at once, and the call screen starts when the delay, 5 s here, has passed. */
    private static Intent ringsAfterTheDelay(CreateFakeCall screen, String name, String number) throws InterruptedException {
        // Drops intents left from earlier starts, so the poll below can only see this start's call
        // screen.
        shadowOf(screen).clearNextStartedActivities();
        long tapped = System.nanoTime();
        // A null here proves the call screen is not launched while Start is handled.
        assertNull(start(screen, name, number));
        Intent started = null;
        // Waits on the wall clock in 100 ms steps for up to 15 s, which leaves ample margin over
        // the 5 s delay. If nothing starts within that time, started stays null and is returned.
        while (started == null && System.nanoTime() - tapped < TimeUnit.SECONDS.toNanos(15)) {
            Thread.sleep(100);
            started = shadowOf(screen).getNextStartedActivity();
        }
        // The call screen must not have appeared before 5 s of real time had passed since the tap.
        assertTrue(System.nanoTime() - tapped >= TimeUnit.SECONDS.toNanos(5));
        return started;
    }

    @Test
    public void startRingsOnTheThemesScreenWithTheNameAndNumber() throws InterruptedException {
        // Theme 1 rings on the KitKat screen, PhoneCall, and theme 4 on MarshMallowActivity. Each
        // screen uses its own view ids for the name and number.
        CreateFakeCall kitkat = fromMenu();
        chooseTheme(kitkat, 1);
        PhoneCall phoneCall = open(ringsAfterTheDelay(kitkat, "Ann Lee", "5550100"));
        // Once the call is scheduled, CreateFakeCall finishes.
        assertTrue(kitkat.isFinishing());
        assertEquals("Ann Lee", text(phoneCall, R.id.textView_username));
        assertEquals("5550100", text(phoneCall, R.id.textView_user_phoneno));

        CreateFakeCall newer = fromMenu();
        chooseTheme(newer, 4);
        MarshMallowActivity marshMallow = open(ringsAfterTheDelay(newer, "Bob", "5550111"));
        assertEquals("Bob", text(marshMallow, R.id.textViewName));
        assertEquals("5550111", text(marshMallow, R.id.textViewnumber));
    }

    @Test
    public void startWantsANameThenANumberAndTypingClearsTheError() {
        CreateFakeCall screen = fromMenu();
        EditText name = screen.findViewById(R.id.editText_name);
        EditText number = screen.findViewById(R.id.editText_phone);

        // The name is checked before the number. With the name empty, only the name field is
        // marked, even though a number was typed.
        start(screen, "", "5550100");
        assertEquals("Please enter name.", name.getError().toString());
        assertNull(number.getError());

        // Typing "Ann" removed the name error from the first attempt, and now only the empty
        // number is marked.
        start(screen, "Ann", "");
        assertNull(name.getError());
        assertEquals("Please enter phone no.", number.getError().toString());
        // Neither refused attempt leaves the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPickedContactFillsNameNumberAndPhoto() {
        // Installing the provider lets the screen's follow-up queries for the picked contact get
        // DeviceContacts' name, number and photo.
        DeviceContacts.install();
        // The fake call screen and the fake SMS screen share this picker behaviour, so both are
        // checked the same way.
        for (int button : new int[]{R.id.button_fake_call, R.id.button_fake_sms}) {
            Activity screen = tap(Robolectric.setupActivity(MenuScreen.class), button);
            screen.findViewById(R.id.textView_contacts).performClick();
            // Captures the pick request so that receiveResult can answer it with its own request
            // code.
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            // Answers the picker with contact 7's URI. The name, number and photo then come only
            // from the screen querying DeviceContacts.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DeviceContacts.CONTACT));

            assertEquals(DeviceContacts.NAME, text(screen, R.id.editText_name));
            assertEquals(DeviceContacts.NUMBER, text(screen, R.id.editText_phone));
            // A magenta pixel shows the contact's photo was decoded from the provider's PNG.
            assertEquals(Color.MAGENTA, picture(screen, R.id.imageView_client).getPixel(0, 0));
        }
    }

    @Test
    public void aPickedPictureBecomesTheCallersPhoto() {
        for (int button : new int[]{R.id.button_fake_call, R.id.button_fake_sms}) {
            Activity screen = tap(Robolectric.setupActivity(MenuScreen.class), button);
            screen.findViewById(R.id.imageView_client).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            // Any image URI works here. registerInputStream makes the resolver hand out the 10 x
            // 10 PNG for it.
            Uri image = Uri.parse("content://media/external/images/media/3");
            shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(DeviceContacts.photo()));
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

            // A width of 10 shows the shown bitmap is the picked picture, and pixel (5, 5) shows
            // its content.
            assertEquals(10, picture(screen, R.id.imageView_client).getWidth());
            assertEquals(Color.MAGENTA, picture(screen, R.id.imageView_client).getPixel(5, 5));
        }
    }

    @Test
    public void previewShowsTheKitKatScreenForThemesZeroAndOneAndTheNewerOneOtherwise() {
        CreateFakeCall screen = fromMenu();
        // Themes 0 to 4 are checked. The KitKat layout is recognised by layout_phone_call and the
        // newer one by callImg, and exactly one of them must be present.
        for (int theme = 0; theme < 5; theme++) {
            chooseTheme(screen, theme);
            screen.findViewById(R.id.buttonPreview).performClick();
            // The latest dialog is the preview this click just opened.
            Dialog preview = ShadowDialog.getLatestDialog();
            assertEquals(theme < 2, preview.findViewById(R.id.layout_phone_call) != null);
            assertEquals(theme >= 2, preview.findViewById(R.id.callImg) != null);
        }
    }

    @Test
    public void aSwipeAnswersOrRejectsAndAShortOneDoesNothing() {
        // Position 4 marks the call as list entry 4. The answered screen must receive that same
        // value. The fallback of 40 in the checks means a missing extra cannot pass.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), PhoneCall.class).putExtra("position", 4);
        PhoneCall phoneCall = open(fromList);
        // swipe with 50, 150 is not handled and starts nothing, while 50, 151 answers. The
        // threshold therefore lies between the two.
        assertFalse(swipe(phoneCall.findViewById(R.id.layout_phone_call), 50, 150));
        assertNull(shadowOf(phoneCall).getNextStartedActivity());
        assertTrue(swipe(phoneCall.findViewById(R.id.layout_phone_call), 50, 151));
        Intent answered = shadowOf(phoneCall).getNextStartedActivity();
        assertEquals(CallStart.class.getName(), answered.getComponent().getClassName());
        assertEquals(4, answered.getIntExtra("position", 40));

        MarshMallowActivity rejecting = open(new Intent(RuntimeEnvironment.getApplication(), MarshMallowActivity.class));
        // On the newer screen, 50, 200 rejects the call. The screen opens the menu with isminimize
        // and finishes. The reverse pair, 200, 50, answers the call below.
        assertTrue(swipe(rejecting.findViewById(R.id.callImg), 50, 200));
        Intent menu = shadowOf(rejecting).getNextStartedActivity();
        assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("isminimize", false));
        assertTrue(rejecting.isFinishing());

        // Reuses the list intent with only its class changed, so position 4 is still carried.
        MarshMallowActivity answering = open(fromList.setClass(RuntimeEnvironment.getApplication(), MarshMallowActivity.class));
        assertTrue(swipe(answering.findViewById(R.id.callImg), 200, 50));
        answered = shadowOf(answering).getNextStartedActivity();
        assertEquals(CallStart.class.getName(), answered.getComponent().getClassName());
        assertEquals(4, answered.getIntExtra("position", 40));
    }

    @Test
    public void theInCallScreenCountsPlaysTheListEntrysClipAndEndCallStopsIt() {
        // CallStart shows these static fields, so they must be set before the screen opens.
        MainActivity.contactName = "Arnold";
        MainActivity.contactNumber = "5550199";
        // A device shows the call's window, and its chronometer ticks only then.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        CallStart call;
        try {
            call = open(new Intent(RuntimeEnvironment.getApplication(), CallStart.class).putExtra("position", 4));
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        ShadowMediaPlayer clip = shadowOf(call.mediaPlayer);
        assertEquals("Arnold", text(call, R.id.textView_username));
        assertEquals("5550199", text(call, R.id.textView_user_phoneno));
        // Entry 4's clip is R.raw.arnald, which matches the Arnold entry at position 4 of the call
        // list.
        assertEquals(R.raw.arnald, clip.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, clip.getState());

        // Advancing the looper by 75 s makes the chronometer show 1 min 15 s, which reads "01:15".
        idleMainLooper(75, TimeUnit.SECONDS);
        assertEquals("01:15", text(call, R.id.textView_timer));

        call.findViewById(R.id.layout_end_call).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, clip.getState());
        assertTrue(call.isFinishing());

        // Without a position the call was typed in, so it has no clip and mediaPlayer stays null.
        // Ending the call still finishes the screen.
        CallStart typedIn = open(new Intent(RuntimeEnvironment.getApplication(), CallStart.class));
        assertNull(typedIn.mediaPlayer);
        typedIn.findViewById(R.id.layout_end_call).performClick();
        assertTrue(typedIn.isFinishing());

        // Leaving with Back and then destroying the screen must release the player, which
        // ShadowMediaPlayer reports as the END state.
        ActivityController<CallStart> leftByBack = Robolectric.buildActivity(CallStart.class,
                new Intent(RuntimeEnvironment.getApplication(), CallStart.class).putExtra("position", 4)).setup();
        clip = shadowOf(leftByBack.get().mediaPlayer);
        leftByBack.get().onBackPressed();
        leftByBack.destroy();
        assertEquals(ShadowMediaPlayer.State.END, clip.getState());
    }

    @Test
    public void theRingingScreenRingsAloudAndGivesTheRingerModeBackWhenItGoes() {
        // The ringer starts in vibrate mode. While the ringing screen is up it must be normal, and
        // after destroy the earlier mode must be back.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<MarshMallowActivity> ringing = Robolectric.buildActivity(MarshMallowActivity.class).setup();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ringing.destroy();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void theCallListShowsItsEntriesAndOneOpensTheFakeCallFilledIn() {
        CallList list = tap(Robolectric.setupActivity(MenuScreen.class), R.id.button_call_list);
        ListView rows = list.findViewById(R.id.listView_callList);
        // The list has 18 entries. Each row shows listData's name at the same index and a picture
        // 200 pixels wide.
        assertEquals(18, rows.getAdapter().getCount());
        for (int i = 0; i < 18; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(list.listData[i], ((TextView) row.findViewById(R.id.textView_contact_name)).getText().toString());
            ImageView picture = row.findViewById(R.id.imageView_contact);
            assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        }

        // Tapping row 4's arrow finishes the list and opens CreateFakeCall with position 4.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.imageView_next).performClick();
        assertTrue(list.isFinishing());
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(4, entry.getIntExtra("position", 40));
        // The opened screen is prefilled from entry 4: the name, the number and the photo. The
        // photo is compared by one pixel against the decoded drawable.
        CreateFakeCall filled = open(entry);
        assertEquals("Arnold Schwarzenegger", text(filled, R.id.editText_name));
        assertEquals("00001 000 000 0000", text(filled, R.id.editText_phone));
        Bitmap photo = BitmapFactory.decodeResource(filled.getResources(), R.drawable.arnoldschwarzenegger);
        assertEquals(photo.getPixel(0, 0), picture(filled, R.id.imageView_client).getPixel(0, 0));
    }
}
