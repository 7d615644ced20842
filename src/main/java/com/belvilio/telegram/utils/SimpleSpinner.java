/*
 * Keeps at most one non-cancelable progress dialog in a static slot shared by all callers: start
 * shows one only when the slot is empty, and stop dismisses it and empties the slot.
 */
package com.belvilio.telegram.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvilio.telegram.R;

public class SimpleSpinner {

    private static ProgressDialog spinner = null;

    public static int theme = R.style.MyProgressBarTheme;
    public static int style = ProgressDialog.STYLE_SPINNER;

    public static void start(Context context) {
        // A second start while a dialog is showing does nothing, so one stop always closes it.
        if (spinner == null) {
            spinner = new ProgressDialog(context, theme);
            spinner.setCancelable(false);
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
