/*
 * Two separate helpers: the app's own version code read from PackageManager, and handing an APK
 * file to the system installer.
 */
package com.finance.read.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与 APK 安装。
 */
public class PackageUtils {
	private PackageUtils() {
	}

	/**
	 * @return 清单中的 versionCode, 读取失败时为 -1
	 */
	public static int getAppVersionCode(Context context) {
		try {
			// Flags 0 suffice because versionCode is filled in without extra flags.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 打开系统安装界面安装 apkPath 处的 APK。
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets the context be a non-activity one, such as a service or the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
