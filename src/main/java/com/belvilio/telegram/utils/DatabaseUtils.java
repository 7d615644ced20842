package com.belvilio.telegram.utils;

import android.database.Cursor;
import android.util.Log;

/**
 * Debug output of database rows.
 */
public class DatabaseUtils {

    private static final String TAG = DatabaseUtils.class.getSimpleName();

    /**
     * Logs every row of the cursor. The cursor's position is left where it was.
     */
    public static void logCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed())
            return;
        Log.d(TAG, android.database.DatabaseUtils.dumpCursorToString(cursor));
    }
}
