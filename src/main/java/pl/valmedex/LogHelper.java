/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package pl.valmedex;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "valmedex";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
