/*
 * Sends debug and error messages to the Android log under one shared tag, with an overload that
 * also logs a throwable's stack trace.
 */
package com.android.upgrade.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "upgrade";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
