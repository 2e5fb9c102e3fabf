/*
 * Logs info messages under one fixed tag; a null message prints as null.
 */
package com.garnorio.ccpay.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class Logger {
    private static final String TAG = "CCPaySdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
