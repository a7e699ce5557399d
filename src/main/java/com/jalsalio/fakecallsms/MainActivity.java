/*
 * Holds the app's main screen and, through public static fields, the fake caller's details that
 * other screens read directly. For example, MarshMallowActivity shows contactName and
 * contactNumber and uses bitmapPerson as the caller photo. onCreate only inflates activity_main
 * and registers none of the listener or text-watcher methods. Those methods have empty bodies.
 */
package com.jalsalio.fakecallsms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

public class MainActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,TextWatcher {


    /**
     * Static fields outlive this activity and are shared by every screen that reads them; they
     * stay null until something assigns them.
     */
    public static String contactName,contactNumber,message1,message2,message3;
    public static Bitmap bitmapPerson,bitmapPerson2;
    public static Drawable dr;
    public static int timeVar;



    String[] callPermissions = {

            Manifest.permission.READ_PHONE_STATE

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



    }
    public void hideKeyboard(){
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; in that case there is no window
        // token and nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }



}
