/*
 * Collects a caller's name, number, photo, delay and theme, then opens an incoming-call screen
 * after the chosen delay. onCreate points most controls at this activity's shared handlers. When
 * the status extra is true, it also fills in the name and number from the extras and picks a photo
 * by AppConstants.selectedPositionCallList. The contact picker fills name, number and photo
 * through lookups that must run in order, and the gallery picker replaces the photo. On Start the
 * inputs are copied into inherited fields, the task is closed, and a background thread starts
 * PhoneCall or MarshMallowActivity after timeVar seconds.
 */
package com.jalsalio.fakecallsms;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CreateFakeCall extends MainActivity {

    EditText editTextName;
    EditText editTextPhoneNo;
    /**
     * Copied unchanged into the call-screen intent. It is 40 when the extra is missing or reading
     * it throws.
     */
    int position;
    Bitmap bitmap;
    /**
     * True when the screen was opened to be filled in from the extras. It also decides where Back
     * returns: CallList when true, MenuScreen otherwise.
     */
    Boolean status;

    Spinner spinnerTime;
    Spinner spinnerTheme;
    ImageView imageViewSetting, imageViewClient;
    Button textViewContacts, buttonStart;
    /**
     * The two request codes tell the contact result from the gallery result in onActivityResult,
     * so they must differ.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private Uri uriContact;
    /**
     * Set by retrieveContactNumber from the picked contact's _ID and parsed by
     * retrieveContactPhoto, so it is only current after the number lookup has run.
     */
    private String contactID;
    private static final int RESULT_LOAD_IMAGE = 2;
    Button buttonPreview;
    String[] contactPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * The delayed thread in onClick reads this field. button_start replaces it with the
     * call-screen intent before the thread starts.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_fake_call);
        editTextName = findViewById(R.id.editText_name);
        editTextPhoneNo = findViewById(R.id.editText_phone);

        // This activity listens to both fields, so afterTextChanged can clear their validation
        // errors as text arrives.
        editTextName.addTextChangedListener(this);
        editTextPhoneNo.addTextChangedListener(this);

        buttonStart = findViewById(R.id.button_start);
        spinnerTime = findViewById(R.id.spinner_time);
        spinnerTheme = findViewById(R.id.spinnerThemes);
        imageViewClient = findViewById(R.id.imageView_client);
        textViewContacts = findViewById(R.id.textView_contacts);
        buttonPreview = findViewById(R.id.buttonPreview);
        imageViewSetting = findViewById(R.id.imageViewSetting);

        // This local shadows the intent field. Only the field is used to launch the call screen.
        Intent intent = getIntent();

        status = intent.getExtras().getBoolean("status");

        try {
            // The default 40 covers an absent key, and the catch covers any failure while reading
            // the extras.
            position = intent.getExtras().getInt("position", 40);
            Log.i("debug", "pos " + position);
        } catch (Exception e) {
            position = 40;
        }

        // Fill-in path: name and number come from the extras, and the photo starts as the
        // inherited bitmapPerson2.
        if (status == true) {

            editTextName.setText(intent.getStringExtra("contactName"));
            editTextPhoneNo.setText(intent.getStringExtra("contactNumber"));

            bitmap = bitmapPerson2;

            // Values 4 to 17 each swap in a bundled drawable, several of them the same one. Any
            // other value keeps bitmapPerson2; for example, 3 matches no branch and the photo
            // stays bitmapPerson2.
            if (AppConstants.selectedPositionCallList == 4) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arnoldschwarzenegger);
            } else if (AppConstants.selectedPositionCallList == 5) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.justinbieber);
            } else if (AppConstants.selectedPositionCallList == 6) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.katyperry);
            } else if (AppConstants.selectedPositionCallList == 7) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kimp);
            } else if (AppConstants.selectedPositionCallList == 8) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 9) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 10) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bill);
            } else if (AppConstants.selectedPositionCallList == 11) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 12) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aamirkhan);
            } else if (AppConstants.selectedPositionCallList == 13) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 14) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 15) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 16) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taylorswift);
            } else if (AppConstants.selectedPositionCallList == 17) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ronaldo);
            }


            imageViewClient.setImageBitmap(bitmap);

        }

        // Clicks and the delay spinner go to this activity's onClick and onItemSelected. Only the
        // theme spinner gets a listener of its own.
        imageViewClient.setOnClickListener(this);
        buttonPreview.setOnClickListener(this);
        imageViewSetting.setOnClickListener(this);
        spinnerTime.setOnItemSelectedListener(this);
        buttonStart.setOnClickListener(this);
        textViewContacts.setOnClickListener(this);

        // The theme index is copied into AppConstants.selectedTheme. Only indices 0 to 4 are
        // mapped, so any other index leaves the previous theme. Start and preview both read this
        // value.
        spinnerTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int themePosition, long id) {
                Log.i("debug", "position " + themePosition);

                switch (themePosition) {
                    case 0:
                        AppConstants.selectedTheme = 0;
                        break;
                    case 1:
                        AppConstants.selectedTheme = 1;
                        break;
                    case 2:
                        AppConstants.selectedTheme = 2;
                        break;
                    case 3:
                        AppConstants.selectedTheme = 3;
                        break;
                    case 4:
                        AppConstants.selectedTheme = 4;
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        requestRunTimePermission();


    }


    /**
     * Themes 0 and 1 inflate kitkat_theme_weight and every other theme inflates
     * above_lolly_pop_theme. For themes 0 and up, this is the same split onClick uses to choose
     * PhoneCall or MarshMallowActivity.
     */
    public void showAlertDialogue(int position) {

        LayoutInflater layoutInflater = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // The layout follows the selected theme, not the argument
        View view = null;
        if (AppConstants.selectedTheme == 0 || AppConstants.selectedTheme == 1) {
            layoutInflater = LayoutInflater.from(getApplicationContext());
            view = layoutInflater.inflate(R.layout.kitkat_theme_weight, null);
        } else {
            layoutInflater = LayoutInflater.from(getApplicationContext());
            view = layoutInflater.inflate(R.layout.above_lolly_pop_theme, null);
        }

        alertDialog.setView(view);
        alertDialog.show();
    }


    /**
     * Both contact permissions are requested together, but only while READ_CONTACTS is not yet
     * granted. AppConstants.REQ_CONTACT is the request code for the result callback.
     */
    public void requestRunTimePermission() {
        // Runtime permission prompts exist only from Android M onward. Earlier versions grant
        // permissions at install time, so nothing is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CreateFakeCall.this, contactPermissions, AppConstants.REQ_CONTACT);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click, then the ids handled here.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.button_start:
                // Name is checked before number, so each tap marks only the first empty field.
                if (editTextName.getText().toString().length() < 1) {
                    editTextName.setError("Please enter name.");
                } else if (editTextPhoneNo.getText().toString().length() < 1) {
                    editTextPhoneNo.setError("Please enter phone no.");
                } else {

                    // The cast requires the image view to hold a BitmapDrawable. The fill-in path
                    // and both pickers set the image through setImageBitmap.
                    bitmapPerson = ((BitmapDrawable) imageViewClient.getDrawable()).getBitmap();
                    contactName = editTextName.getText().toString();
                    contactNumber = editTextPhoneNo.getText().toString();


                    // Themes 0 and 1 both open PhoneCall, and 2 and above open
                    // MarshMallowActivity. These lines assign the intent field, because the local
                    // intent declared later in this switch is not yet in scope here.
                    if (AppConstants.selectedTheme == 0) {

                        intent = new Intent(CreateFakeCall.this, PhoneCall.class);
                    }

                    if (AppConstants.selectedTheme == 1) {

                        intent = new Intent(CreateFakeCall.this, PhoneCall.class);
                    }

                    if (AppConstants.selectedTheme >= 2) {

                        intent = new Intent(CreateFakeCall.this, MarshMallowActivity.class);
                    }


                    // position passes through unchanged from the intent that opened this screen.
                    intent.putExtra("position", position);


                    Handler h = new Handler();

                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000 * timeVar);

                    // On Jelly Bean and later, finishAffinity closes this activity and the ones
                    // below it in the task. Older devices finish only this one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        finish();
                    }

                    // The wait runs on its own thread, so the screen never freezes. startActivity
                    // follows after timeVar seconds, e.g. 1000 * 5 = 5000 ms for the first delay
                    // entry.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The wait is in milliseconds: delay index 8 sets timeVar to 3600,
                                // so this sleeps 1000 * 3600 = 3600000 ms, well inside int range.
                                // startActivity is then called from this background thread.
                                Thread.sleep(1000 * timeVar);
                                startActivity(intent);
                            } catch (InterruptedException e) {
                                // An interrupted sleep skips startActivity, so no call screen
                                // appears.
                                e.printStackTrace();
                            }

                        }
                    }).start();


                }
                break;

            case R.id.buttonPreview:
                showAlertDialogue(AppConstants.selectedTheme);
                break;

            // This local intent shadows the field for the rest of the switch. The picked contact
            // comes back in onActivityResult under REQUEST_CODE_PICK_CONTACTS.
            case R.id.textView_contacts:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                break;

            // The chosen image comes back in onActivityResult under RESULT_LOAD_IMAGE.
            case R.id.imageView_client:
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
                break;

            case R.id.imageViewSetting:
                Intent i2 = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(i2);

                break;
        }

    }

    /**
     * Maps the delay spinner index to seconds in the inherited timeVar. Indices 0 to 3 give 5, 10,
     * 30 and 60, and indices 4 to 8 give 5, 15, 30, 45 and 60 minutes; for example, index 5 sets
     * 60 * 15 = 900. Indices above 8 leave timeVar unchanged. The position parameter shadows the
     * position field, which keeps the value read in onCreate.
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

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // The three lookups must run in this order, because retrieveContactNumber stores the
            // contactID that retrieveContactPhoto parses as a Long.
            case (REQUEST_CODE_PICK_CONTACTS):
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("Robin", "Response: " + data.toString());
                    uriContact = data.getData();

                    retrieveContactName();
                    retrieveContactNumber();
                    retrieveContactPhoto();
                }
                break;

            // The chosen gallery image is decoded without sampling options and replaces the
            // current photo. An image that cannot be read or decoded leaves the current photo.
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
                        imageViewClient.setImageBitmap(myImg);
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
     * Opens the contact's photo stream by ID and decodes it into the image view. A contact without
     * a photo gives a null stream, and the current picture stays.
     */
    private void retrieveContactPhoto() {
        Bitmap photo = null;
        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                imageViewClient.setImageBitmap(photo);
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * First reads the picked contact's _ID, then queries that contact's phone rows whose type is
     * mobile, and the first such row fills the phone field. Other number types are not searched.
     * With no mobile row, the field is set from null and shows as empty.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {
            // If the cursor has no row, contactID keeps whatever value it had before.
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
     * Reads DISPLAY_NAME from the picked contact's row into the name field. The local contactName
     * shadows the inherited field, which is set only when Start is pressed.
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


    /**
     * The checks stop at the first non-empty field. So while the name has text, only the name's
     * error is cleared, even when the edit was in the phone field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (editTextName.getText().toString().length() > 0) {
            editTextName.setError(null);
        } else if (editTextPhoneNo.getText().toString().length() > 0) {
            editTextPhoneNo.setError(null);
        }


    }

    /**
     * super.onBackPressed runs first, then the screen chosen by status is started and this one
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (status == true) {
            startActivity(new Intent(CreateFakeCall.this, CallList.class));
            finish();
        } else {
            startActivity(new Intent(CreateFakeCall.this, MenuScreen.class));
            finish();
        }
    }
}
