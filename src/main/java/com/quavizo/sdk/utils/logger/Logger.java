package com.quavizo.sdk.utils.logger;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "QuavizoSdk";

    /** Debug detail, such as the order info sent to pay. */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** Messages about what happened, such as where a screenshot was saved. */
    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
