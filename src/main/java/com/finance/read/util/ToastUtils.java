/*
 * Static toast helpers. Each public method picks a short or long duration and hands the text or
 * resource id to a private show overload, which calls Toast.makeText with App.getContext(). The
 * private constructor prevents instantiation.
 */
package com.finance.read.util;

import android.content.Context;
import android.widget.Toast;

import com.finance.read.App;

/**
 * Uses the application context, so callers need none.
 */
public class ToastUtils {
	private ToastUtils() {
	}

	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread, so these helpers
	 * should be called from it.
	 */
	private static void show(Context context, int resId, int ToastTime) {
		Toast.makeText(context, resId, ToastTime).show();
	}

	private static void show(Context context, String text, int ToastTime) {
		Toast.makeText(context, text, ToastTime).show();
	}

	public static void showShort(int resId) {
		show(App.getContext(), resId, Toast.LENGTH_SHORT);
	}

	public static void showShort(String text) {
		show(App.getContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showLong(int resId) {
		show(App.getContext(), resId, Toast.LENGTH_LONG);
	}

	public static void showLong(String text) {
		show(App.getContext(), text, Toast.LENGTH_LONG);
	}

}
