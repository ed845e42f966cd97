/*
 * Thin wrappers over android.util.Log that send debug, info and error messages under one fixed
 * tag, optionally with a throwable.
 */
package com.brivovel.education.util;

import android.util.Log;

/**
 * 快速Log类
 */
public class LogUtil {

    private static final String LOG_TAG = "leasion";

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(LOG_TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }
}
