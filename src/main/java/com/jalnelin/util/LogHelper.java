/*
 * Debug-only logging: messages go to Log.d under one fixed tag and are dropped when
 * BuildConfig.DEBUG is false.
 */
package com.jalnelin.util;

import android.util.Log;

import com.jalnelin.BuildConfig;

/**
 * Debug log of the app, silent in a release build.
 */
public class LogHelper {

	private static final String TAG = "com.jalnelin";

	public static void logEvent(String message) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, message);
		}
	}
}
