package com.jalsalio.fakecallsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Test helpers: open the screen that an intent names, as the system would, and touch, fill or
 * read a screen's views.
 */
final class Screens {

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and opens the screen that the tap started. */
    static <T extends Activity> T tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return open(shadowOf(screen).getNextStartedActivity());
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    static void type(Activity screen, int viewId, String text) {
        ((TextView) screen.findViewById(viewId)).setText(text);
    }

    static Bitmap picture(Activity screen, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** A press at fromX and a release at toX, at the same height. */
    static boolean swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private Screens() {
    }
}
