/*
 * Reads the active network from ConnectivityManager and maps it to a short lowercase label.
 */
package com.finance.read.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型。
 */
public class NetWorkUtils {
	private NetWorkUtils() {
	}

	/**
	 * @return Wi-Fi 时为常量 "wifi", 移动网络为 "mobile", 其他为类型名小写, 无连接为 ""
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager is treated like no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Other types, e.g. ethernet, fall back to the platform's type name, lowercased in the
		// default locale.
		return info.getTypeName().toLowerCase();
	}
}
