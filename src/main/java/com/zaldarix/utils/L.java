/*
 * Thin wrappers over android.util.Log. The i and d forms without a tag log under TAG, and e has no
 * such form, so a tag must always be passed to it.
 */
package com.zaldarix.utils;

import android.util.Log;

/**
 * 日志工具，未给tag时使用TAG
 */
public class L {

    private static final String TAG = "zaldarix";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
