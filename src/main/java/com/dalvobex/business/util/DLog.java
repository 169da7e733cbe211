package com.dalvobex.business.util;

import android.util.Log;

/**
 * Debug log.
 */
public class DLog {
    private static final String TAG = "DLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
