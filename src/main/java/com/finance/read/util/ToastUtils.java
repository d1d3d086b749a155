package com.finance.read.util;

import android.content.Context;

import com.finance.read.App;
import com.finance.read.ui.view.Toast;

/**
 * Uses the application context, so callers need none. The durations 0 and 1 equal Android's
 * LENGTH_SHORT and LENGTH_LONG values.
 */
public class ToastUtils {
	private ToastUtils() {
	}

	private static void show(Context context, int resId, int ToastTime) {
		Toast.makeText_3(context, resId, ToastTime).show();
	}

	private static void show(Context context, String text, int ToastTime) {
		Toast.makeText_2(context, text, ToastTime).show();
	}

	public static void showShort(int resId) {
		show(App.getContext(), resId, 0);
	}

	public static void showShort(String text) {
		show(App.getContext(), text, 0);
	}

	public static void showLong(int resId) {
		show(App.getContext(), resId, 1);
	}

	public static void showLong(String text) {
		show(App.getContext(), text, 1);
	}

}
