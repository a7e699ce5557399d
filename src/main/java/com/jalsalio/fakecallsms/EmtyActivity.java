/*
 * Shows an empty layout; when the screen is restarted after being stopped, it finishes and ends
 * the whole process with System.exit(0).
 */
package com.jalsalio.fakecallsms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EmtyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emty);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        System.exit(0);
    }
}
