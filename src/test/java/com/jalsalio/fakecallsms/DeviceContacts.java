/*
 * A Robolectric content provider that stands in for the phone's contacts store, so screens reading
 * contacts get fixed answers without a device. A test calls install before opening a screen, and
 * from then on the app's queries to the contacts authority reach query here. query chooses its
 * answer by the URI path alone and ignores the projection, selection and sort order. The named
 * constants let tests compare what a screen shows against what the provider served.
 */
package com.jalsalio.fakecallsms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

/**
 * The phone's contacts, as a device holds them: contact 7, NAME, with the mobile NUMBER and a
 * 10 x 10 magenta PHOTO. Answers the picker's, the photo's and the phone lookup's queries.
 */
public class DeviceContacts extends ContentProvider {
    static final String NAME = "Ann Lee";
    static final String NUMBER = "5550100";
    static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");

    static void install() {
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
    }

    /**
     * Builds the PNG anew on each call. The bitmap is one solid colour, so any pixel of the
     * decoded picture reads Color.MAGENTA. FakeCallTest also feeds these bytes to a picked image
     * URI.
     */
    static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        MatrixCursor cursor;
        // Exact path matches only: /contacts/7 gives the id and name, /contacts/7/photo the PNG
        // bytes, and /data/phones the number.
        if (path.equals("/contacts/7")) {
            cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"7", NAME});
        } else if (path.equals("/contacts/7/photo")) {
            cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO});
            cursor.addRow(new Object[]{photo()});
        } else if (path.equals("/data/phones")) {
            cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number row appears only when the first selection argument is contact id "7".
            // Otherwise the cursor is empty.
            if (args[0].equals("7")) {
                cursor.addRow(new Object[]{NUMBER});
            }
        } else {
            // Every other path is treated as a phone lookup. A lookup for 5550100 has the path
            // /phone_lookup/5550100, since Uri.encode leaves digits unchanged, and gets NAME. Any
            // other number gets an empty cursor, and ContactsAccessIntentService then speaks the
            // number itself.
            cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (path.equals("/phone_lookup/" + NUMBER)) {
                cursor.addRow(new Object[]{NAME});
            }
        }
        return cursor;
    }

    /**
     * Returning true marks the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported. insert, delete and update change nothing and report no rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
