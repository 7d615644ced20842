/*
 * At most one non-cancelable spinner dialog is shown at a time, tracked in a shared static field.
 * start does nothing while a spinner exists, and stop dismisses it and clears the field so the
 * next start creates a new one. theme and style are read only at creation, so changing them
 * affects the next start.
 */
package com.belvilio.telegram.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvilio.telegram.R;

public class ProgressSpinner {

    private static ProgressDialog spinner = null;
    public static int theme = R.style.MyProgressBarTheme;
    public static int style = ProgressDialog.STYLE_SPINNER;

    public static void start(Context context) {
        if (spinner == null) {
            spinner = new ProgressDialog(context, theme);
            spinner.setCancelable(false) ;
            spinner.setProgressStyle(style);
            spinner.show();
        }
    }

    public static void stop() {
        if (spinner != null) {
            spinner.dismiss();
            spinner = null;
        }
    }
}
