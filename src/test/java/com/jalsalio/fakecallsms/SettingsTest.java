/*
 * Checks the settings screen and the announcer service that speaks a caller when the phone rings.
 * Each settings() call builds a new SettingActivity, so a second instance shows only what the
 * first one saved through the static preference helpers. A ringing phone-state broadcast must
 * start ContactsAccessIntentService and nothing else may. spoken() runs that service at once and
 * reports what its text-to-speech engine said. Depending on the saved option, custom name and
 * switch, that is the contact's name, the number, the custom name or nothing.
 */
package com.jalsalio.fakecallsms;

import static com.jalsalio.fakecallsms.Screens.text;
import static com.jalsalio.fakecallsms.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity settings() {
        return Robolectric.setupActivity(SettingActivity.class);
    }

    private static Intent ringing(String number) {
        // A phone-state broadcast in the ringing state carrying the incoming number.
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** Runs the announcer as the system would on this intent and answers what it spoke. */
    private static String spoken(Intent started) {
        // create() then handleIntent() runs the service's work at once on the test thread.
        ContactsAccessIntentService announcer =
                Robolectric.buildIntentService(ContactsAccessIntentService.class, started).create().handleIntent().get();
        // No engine was made, which the tests read as speech being off.
        if (announcer.textToSpeech == null) {
            return null;
        }
        // The listener is called by hand with SUCCESS so the service's code that waits for the
        // engine runs and speaks.
        shadowOf(announcer.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(announcer.textToSpeech).getLastSpokenText();
    }

    @Test
    public void theSwitchTheOptionAndTheCustomNameAreSavedAndComeBack() {
        SettingActivity screen = settings();
        // Speaking starts switched on.
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch1)).isChecked());
        screen.findViewById(R.id.radioButton4).performClick();
        // Option 4 reveals the card that holds the custom name.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card2).getVisibility());
        type(screen, R.id.editTextName, "The Boss");
        screen.findViewById(R.id.SaveBtn).performClick();
        assertTrue(screen.isFinishing());

        SettingActivity again = settings();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton4)).isChecked());
        // On reopening, the saved option 4 must bring the save button back too.
        assertEquals(View.VISIBLE, again.findViewById(R.id.SaveBtn).getVisibility());
        assertEquals("The Boss", text(again, R.id.editTextName));
        // The option is stored as the string "4", not as a view id.
        assertEquals("4", SettingActivity.getSharedRadioOptValue(again));
    }

    @Test
    public void anOptionSavedUnderAnIdThatNamesNoViewOpensOnTheDefault() {
        // The stored id is one that no view has, so restoring it must fall back to radioButton3.
        SettingActivity.saveCheckedRadioId(RuntimeEnvironment.getApplication(), R.id.radioButton3 | 0xffff);
        assertTrue(((RadioButton) settings().findViewById(R.id.radioButton3)).isChecked());
    }

    @Test
    public void switchingSpeechOffOrChoosingAnotherOptionClearsTheName() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity screen = settings();
        Utils.setNameToSpeak("The Boss", app);
        // Choosing option 2 must empty a saved custom name and hide its card, leaving it INVISIBLE
        // rather than GONE.
        screen.findViewById(R.id.radioButton2).performClick();
        assertEquals("", Utils.getNameToSpeak(app));
        assertEquals("2", SettingActivity.getSharedRadioOptValue(app));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.card2).getVisibility());

        Utils.setNameToSpeak("The Boss", app);
        // Turning speech off also clears the custom name, and a new screen must open with the
        // switch still off.
        screen.findViewById(R.id.switch1).performClick();
        assertFalse(Utils.isSpeakEnable(app));
        assertEquals("", Utils.getNameToSpeak(app));
        assertFalse(((SwitchCompat) settings().findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void aRingingPhoneStartsTheAnnouncerWhichSpeaksTheCallersContactName() {
        DeviceContacts.install();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(ringing(DeviceContacts.NUMBER));
        // Idling the main looper delivers the broadcast to its receiver before the started service
        // is looked up.
        shadowOf(app.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ContactsAccessIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(DeviceContacts.NAME, spoken(started));
    }

    @Test
    public void onlyARingingPhoneStartsTheAnnouncer() {
        Application app = RuntimeEnvironment.getApplication();
        // The second EXTRA_STATE replaces the ringing one, so this broadcast reports an idle
        // phone.
        app.sendBroadcast(ringing("5550100").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        shadowOf(app.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theAnnouncerSpeaksTheNumberOfAStrangerTheCustomNameOrNothingWhenOff() {
        DeviceContacts.install();
        Application app = RuntimeEnvironment.getApplication();
        // The base intent carries the contact's number under the key "inCommingNumber", as the
        // service reads it.
        Intent started = new Intent(app, ContactsAccessIntentService.class).putExtra("inCommingNumber", DeviceContacts.NUMBER);
        // With the default settings, a number that matches no contact is spoken as the number
        // itself.
        assertEquals("5550999", spoken(new Intent(started).putExtra("inCommingNumber", "5550999")));

        SettingActivity.saveSharedRadioOptValue(app, "4");
        // Under option 4 the contact's name is spoken until a custom name is saved, and then the
        // custom name wins.
        assertEquals(DeviceContacts.NAME, spoken(started));
        Utils.setNameToSpeak("The Boss", app);
        assertEquals("The Boss", spoken(started));

        SettingActivity.saveSharedRadioOptValue(app, "3");
        // Under option 3 the contact's name is spoken even though the custom name is still saved.
        assertEquals(DeviceContacts.NAME, spoken(started));

        Utils.setSpeakEnable(false, app);
        // With speaking off, no engine is created, so spoken() answers null.
        assertNull(spoken(started));
    }
}
