/*
 * Shows a progress spinner in a dialog styled with ThemeProgressDialog. The three shorter show
 * overloads all end in the four-argument show, which creates the dialog, sets whether it can be
 * cancelled and its cancel listener, adds a default ProgressBar and shows it. showSmall builds its
 * own small spinner, raises the window by 100 pixels and lets a touch outside cancel it. Each
 * factory shows the dialog before returning it, so the returned reference is already on screen and
 * is what dismisses it.
 */
package com.jalsalio.fakecallsms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class IndeterminateTransparentProgressDialog extends Dialog {

    /**
     * Yields a dialog that cannot be cancelled and has no cancel listener, so the back key does
     * not close it.
     */
    public static IndeterminateTransparentProgressDialog show(Activity activity) {
        return show(activity, false);
    }

    public static IndeterminateTransparentProgressDialog show(Activity activity, boolean indeterminate) {
        return show(activity, indeterminate, false, null);
    }

    public static IndeterminateTransparentProgressDialog show(Activity activity, boolean indeterminate, boolean cancelable) {
        return show(activity, indeterminate, cancelable, null);
    }


    public static IndeterminateTransparentProgressDialog showSmall(Activity activity, boolean indeterminate, boolean cancelable) {

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 50);
        progressBar.setLayoutParams(params);

        IndeterminateTransparentProgressDialog dialog = new IndeterminateTransparentProgressDialog(activity);
        dialog.setCancelable(cancelable);
        // Unlike the four-argument show, no cancel listener is set here.
        dialog.setOnCancelListener(null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        // Dialog turns cancelable on when this is set to true, so a touch outside cancels the
        // dialog even when the cancelable argument is false.
        dialog.setCanceledOnTouchOutside(true);
        // With the default centred gravity, y is an offset from the centre in pixels, so -100
        // moves the dialog 100 pixels up.
        layoutParams.y = -100;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        return dialog;
    }


    public static IndeterminateTransparentProgressDialog show(Activity activity, boolean indeterminate,
                                          boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        IndeterminateTransparentProgressDialog dialog = new IndeterminateTransparentProgressDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        dialog.addContentView(new ProgressBar(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();

        return dialog;
    }


    /**
     * Both constructors are private, so dialogs come only from the static factories; this one
     * applies the ThemeProgressDialog style.
     */
    private IndeterminateTransparentProgressDialog(Activity context) {
        super(context, R.style.ThemeProgressDialog);
    }


    private IndeterminateTransparentProgressDialog(Activity context, int theme) {
        super(context, theme);
    }


}
