package com.jalsalio.fakecallsms;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

/**
 * Started by IncommingCallListner when the phone rings. While speaking is enabled in settings, it
 * speaks the custom name (radio option "4") or else the caller's contact name, or the number
 * when no contact has it.
 */
public class ContactsAccessIntentService extends IntentService {
    TextToSpeech textToSpeech;

    public ContactsAccessIntentService() {
        super("ContactsAccessIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!Utils.isSpeakEnable(this)) {
            return;
        }
        String number = intent.getStringExtra("inCommingNumber");
        String name = Utils.getNameToSpeak(this);
        if (!SettingActivity.getSharedRadioOptValue(this).equals("4") || name.length() < 1) {
            name = getContactName(number);
        }
        final String nameToSpeak = name;
        // Made on the application context so that the speech outlives this service.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.speak(nameToSpeak, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }

    /**
     * The display name of the contact with this number, or the number itself when none has it.
     */
    private String getContactName(String number) {
        String name = number;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
