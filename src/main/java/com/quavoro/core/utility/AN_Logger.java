/*
 * Sends plug-in messages to logcat at debug priority under one shared tag.
 */
package com.quavoro.core.utility;

import android.util.Log;

public class AN_Logger {

    private static final String TAG = "AN_Plugin";

    public static void Log(String message) {
        Log.d(TAG, message);
    }
}
