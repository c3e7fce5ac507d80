/*
 * Wraps android.util.Log so that debug output can be switched off through the DEBUGGING_BUILD
 * flag, while info and error messages always reach Log.
 */
package com.evbezo.crm_android_app.utils;

import android.util.Log;

public class Logger {

    private static final boolean DEBUGGING_BUILD = true;
    public static final String TAG = Logger.class.getSimpleName();

    public static void d(String tag, String message) {
        if (DEBUGGING_BUILD) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
