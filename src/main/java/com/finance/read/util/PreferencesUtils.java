/*
 * Every read and write goes to one private preferences file. The put methods use commit(), which
 * writes to disk before returning and reports whether it succeeded.
 */
package com.finance.read.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置, 存于同一个 SharedPreferences 文件。
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "finance_read";

	private PreferencesUtils() {
	}

	private static SharedPreferences get(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return 保存的值, 没有时为 null
	 */
	public static String getString(Context context, String key) {
		// The null default tells a missing key apart from a stored empty string.
		return get(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		return get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return get(context).edit().putBoolean(key, value).commit();
	}
}
