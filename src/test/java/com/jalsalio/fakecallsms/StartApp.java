package com.jalsalio.fakecallsms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the README's start command, with Robolectric as the device: it finds the
 * launcher activity from the manifest, starts it, taps its start image and prints the screen that
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Screens.open(launch);
        Activity next = Screens.tap(first, R.id.imageView_start);
        System.out.println(next.getClass().getSimpleName() + " opened from " + first.getClass().getSimpleName());
    }
}
