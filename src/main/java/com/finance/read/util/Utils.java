/*
 * Reads manifest meta-data and compares the running SDK level against fixed releases.
 */
package com.finance.read.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 系统版本判断与清单 meta-data 读取。
 */
public class Utils {
	private Utils() {
	}

	/**
	 * @return 清单 application 下名为 key 的 meta-data 值, 没有时为 null
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			// GET_META_DATA is required, or metaData comes back null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// getString also yields null when the value isn't a string, e.g. an integer meta-data
			// entry.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean hasHoneycomb() {
		// True on that release and every later one, since SDK_INT only grows.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
