/*
 * Writes debug and error lines under one tag. String.valueOf turns a null message into the text
 * "null".
 */
package androidx.base;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtil {
    private static final String TAG = "LiveTV";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
