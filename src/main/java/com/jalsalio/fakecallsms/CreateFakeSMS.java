/*
 * Collects a sender's name, number, photo and three messages, then posts a new-message
 * notification after a chosen delay. onCreate wires the controls to this activity's shared
 * handlers and starts loading an interstitial ad. Each onStart runs ProgressAsyn, which shows a
 * loader for about two seconds and then shows the ad if it has loaded. The contact and gallery
 * pickers fill the fields, and the number lookup sets the ID that the photo lookup needs. On Start
 * the messages, name and photo go into inherited fields, showNotification is posted for timeVar
 * seconds later, and the activity finishes.
 */
package com.jalsalio.fakecallsms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CreateFakeSMS extends MainActivity {
    EditText editTextName;
    EditText editTextPhoneNo;
    EditText editTextMessage1;
    EditText editTextMessage2;
    EditText editTextMessage3;
    String name;
    String number;
    Spinner spinnerTime;
    ImageView buttonStart;
    TextView textViewContacts;
    Context context = this;
    ImageView imageViewAddImage;
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private Uri uriContact;
    private String contactID;
    private static final int RESULT_LOAD_IMAGE = 2;
    /**
     * Loaded in onCreate; showInterstitial shows it only once isLoaded reports true.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built once in onCreate and reused by initInterstial, which therefore needs onCreate to have
     * run.
     */
    AdRequest adRequest;
    IndeterminateTransparentProgressDialog indeterminateTransparentProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_fake_sms);
        editTextName = findViewById(R.id.editText_name);
        editTextPhoneNo = findViewById(R.id.editText_phone);
        editTextMessage1 = findViewById(R.id.editText_message1);
        editTextMessage2 = findViewById(R.id.editText_message2);
        editTextMessage3 = findViewById(R.id.editText_message3);
        textViewContacts = findViewById(R.id.textView_contacts);
        imageViewAddImage = findViewById(R.id.imageView_client);
        textViewContacts.setOnClickListener(this);

        buttonStart = findViewById(R.id.button_start);

        spinnerTime = findViewById(R.id.spinner_time);

        spinnerTime.setOnItemSelectedListener(this);

        buttonStart.setOnClickListener(this);
        imageViewAddImage.setOnClickListener(this);

        // Loading starts here so the ad may be ready when ProgressAsyn's two-second wait ends
        // after onStart.
        adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd = new InterstitialAd(CreateFakeSMS.this);
        // Set the adUnitId (defined in values/strings.xml)
        mInterstitialAd.setAdUnitId(getString(R.string.Inter));
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 9000);
    }

    /**
     * Replaces the ad with a fresh instance and loads it with the request built in onCreate.
     */
    public void initInterstial()
    {
        mInterstitialAd = new InterstitialAd(CreateFakeSMS.this);
        // Set the adUnitId (defined in values/strings.xml)
        mInterstitialAd.setAdUnitId(getString(R.string.Inter));

        mInterstitialAd.loadAd(adRequest);

    }



    /**
     * onStart runs each time the screen returns to the foreground, including after the contact or
     * gallery picker closes, so the loader and the ad check repeat each time.
     */
    @Override
    protected void onStart() {
        super.onStart();


        new ProgressAsyn().execute();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_start:
                // Fields are checked in the order name, number, then the three messages, and each
                // tap marks only the first empty one. The number must be filled in, but its text
                // is not copied anywhere below.
                if (editTextName.getText().toString().length() < 1) {
                    editTextName.setError("Please enter name.");
                } else if (editTextPhoneNo.getText().toString().length() < 1) {
                    editTextPhoneNo.setError("Please enter phone no.");
                } else if (editTextMessage1.getText().toString().length() < 1) {
                    editTextMessage1.setError("Please write all message.");
                } else if (editTextMessage2.getText().toString().length() < 1) {
                    editTextMessage2.setError("Please write all message.");
                } else if (editTextMessage3.getText().toString().length() < 1) {
                    editTextMessage3.setError("Please write all message.");
                } else {
                    message1 = editTextMessage1.getText().toString();
                    message2 = editTextMessage2.getText().toString();
                    message3 = editTextMessage3.getText().toString();
                    contactName = editTextName.getText().toString();
                    // The cast requires the image view to hold a BitmapDrawable. Both pickers set
                    // the image through setImageBitmap.
                    bitmapPerson = ((BitmapDrawable) imageViewAddImage.getDrawable()).getBitmap();

                    Handler h = new Handler();

                    // The Handler runs showNotification on the main thread after timeVar seconds;
                    // for example, delay index 1 gives 1000 * 10 = 10000 ms. The activity finishes
                    // right after posting, not when the notification appears.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            showNotification();
                        }

                    }, 1000 * timeVar);
                    finish();

                }
                break;
            case R.id.textView_contacts:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                break;

            case R.id.imageView_client:
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
                break;

            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Name, number, then photo: retrieveContactNumber sets the contactID that
            // retrieveContactPhoto parses.
            case (REQUEST_CODE_PICK_CONTACTS):
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("Robin", "Response: " + data.toString());
                    uriContact = data.getData();

                    retrieveContactName();
                    retrieveContactNumber();
                    retrieveContactPhoto();
                }
                break;

            // A decodable image replaces the photo. If the stream cannot be opened or decoded, the
            // current picture stays.
            case RESULT_LOAD_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap myImg = BitmapFactory.decodeStream(inputStream);
                    if (myImg != null) {
                        imageViewAddImage.setImageBitmap(myImg);
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Looks up the photo by the contactID from the number lookup. A null stream means no photo,
     * and the image view is left unchanged.
     */
    private void retrieveContactPhoto() {
        Bitmap photo = null;
        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                imageViewAddImage.setImageBitmap(photo);
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the contact's _ID, then takes the first mobile-type phone row for it. With no such
     * row, the phone field ends up empty.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.e("Robin", "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID},
                null);

        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();

        Log.e("Robin", "Contact Phone Number: " + contactNumber);
        editTextPhoneNo.setText(contactNumber);
    }

    /**
     * Fills the name field from DISPLAY_NAME. The local contactName shadows the inherited field,
     * which is set only on Start.
     */
    private void retrieveContactName() {
        String contactName = null;
        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            // DISPLAY_NAME = The display name for the contact.
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }

        cursor.close();
        Log.e("Robin", "Contact Name: " + contactName);
        editTextName.setText(contactName);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification() {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(CreateFakeSMS.this, SmsChatting.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(CreateFakeSMS.this, 1, intent, 0);

        Notification notification = new Notification.Builder(CreateFakeSMS.this)
                .setContentTitle("Message")
                .setContentText("New Message")
                .setSmallIcon(R.drawable.msg_icon)
                .setContentIntent(pendingIntent).setSound(soundUri)
                .setAutoCancel(true).build();


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }


    /**
     * Uses the same index-to-seconds table as the call screen: index 3 gives 60 and index 8 gives
     * 60 * 60 = 3600. Indices beyond 8 keep the previous timeVar.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        switch (position) {

            case 0:
                timeVar = 5;
                break;
            case 1:
                timeVar = 10;
                break;
            case 2:
                timeVar = 30;
                break;
            case 3:
                timeVar = 60;
                break;
            case 4:
                timeVar = 60 * 5;
                break;

            case 5:
                timeVar = 60 * 15;
                break;

            case 6:
                timeVar = 60 * 30;
                break;

            case 7:
                timeVar = 60 * 45;
                break;

            case 8:
                timeVar = 60 * 60;
                break;

        }

    }

    /**
     * The chain stops at the first non-empty field, in the same order the Start checks use. So
     * while the name has text, no other field's error is cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        if (editTextName.getText().toString().length() > 0) {
            editTextName.setError(null);
        } else if (editTextPhoneNo.getText().toString().length() > 0) {
            editTextPhoneNo.setError(null);
        } else if (editTextMessage1.getText().toString().length() > 0) {
            editTextMessage1.setError(null);
        } else if (editTextMessage2.getText().toString().length() > 0) {
            editTextMessage2.setError(null);
        } else if (editTextMessage3.getText().toString().length() > 0) {
            editTextMessage3.setError(null);
        }

    }

    /**
     * Always goes to MenuScreen and finishes this screen, whatever opened it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(CreateFakeSMS.this, MenuScreen.class));
        finish();

    }


    /**
     * Called from ProgressAsyn.onPostExecute. An ad that is still loading is skipped rather than
     * waited for.
     */
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }


    }


    /**
     * Creates and shows the dialog only while the field is null. loaderfinish clears it, so each
     * start shows the loader again.
     */
    public void loaderstart()
    {
        if (indeterminateTransparentProgressDialog == null) {
            indeterminateTransparentProgressDialog = IndeterminateTransparentProgressDialog.show(this, false, false);

        }
    }
    public void loaderfinish()
    {
        // While the activity is finishing, the dialog is left for onDestroy to dismiss.
        if (isFinishing()) {
            return;
        }
        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
            indeterminateTransparentProgressDialog = null;
        }

    }

    /**
     * A loader still showing when the screen goes, such as after Start, goes with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (indeterminateTransparentProgressDialog != null) {
            indeterminateTransparentProgressDialog.dismiss();
        }
    }


    /**
     * onPreExecute and onPostExecute run on the main thread around a 2000 ms sleep on a background
     * thread, so the loader shows for about two seconds before the ad check. As an inner class, it
     * calls the activity's loader and ad methods directly.
     */
    public class ProgressAsyn extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderstart();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loaderfinish();
            showInterstitial();

        }
    }


}
