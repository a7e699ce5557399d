package com.jalsalio.fakecallsms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Hub that StartScreen, the back keys and the call screens open. The fake call, call list and
 * fake SMS buttons finish the menu as they open their screen; the prank call leaves it below.
 */
public class MenuScreen extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);
        findViewById(R.id.button_fake_call).setOnClickListener(this);
        findViewById(R.id.button_call_list).setOnClickListener(this);
        findViewById(R.id.button_fake_sms).setOnClickListener(this);
        findViewById(R.id.button_prank_call).setOnClickListener(this);

        // A rejected call opens the menu with isminimize, so the app leaves the screen.
        if (getIntent().getBooleanExtra("isminimize", false)) {
            moveTaskToBack(true);
        }

        // Phone-state broadcasts reach IncommingCallListner only with READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, callPermissions, AppConstants.REQ_CALL);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_fake_call:
                // CreateFakeCall reads its extras at once, so status must be there.
                startActivity(new Intent(this, CreateFakeCall.class).putExtra("status", false));
                finish();
                break;
            case R.id.button_call_list:
                startActivity(new Intent(this, CallList.class));
                finish();
                break;
            case R.id.button_fake_sms:
                startActivity(new Intent(this, CreateFakeSMS.class));
                finish();
                break;
            case R.id.button_prank_call:
                // Themes 0 and 1 ring on the KitKat screen, 2 and above on the newer one.
                if (AppConstants.selectedTheme >= 2) {
                    startActivity(new Intent(this, MarshMallowActivity2.class));
                } else {
                    startActivity(new Intent(this, PhoneCall2.class));
                }
                break;
        }
    }
}
