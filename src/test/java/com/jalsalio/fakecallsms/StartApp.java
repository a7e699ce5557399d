package com.jalsalio.fakecallsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        Activity first = open(launch);
        first.findViewById(R.id.imageView_start).performClick();
        Activity next = open(shadowOf(first).getNextStartedActivity());
        System.out.println(next.getClass().getSimpleName() + " opened from " + first.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
    }
}
