/*
 * Writes messages at error level under the fixed tags "tag" and "location".
 */
package com.belvilio.telegram.utils;

import android.util.Log;

public class Logger {

    public static void log(String logMessage) {
        Log.e("tag", logMessage);
    }

    public static void logLocation(String logMessage) {
        Log.e("location", logMessage);
    }
}
