/*
 * Writes info-level messages to logcat under one tag for the whole app.
 */
package com.finance.read.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class LogUtils {
	private static final String TAG = "finance_read";

	private LogUtils() {
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
