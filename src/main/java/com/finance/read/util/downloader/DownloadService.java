/*
 * Keeps one DownloadManager per application context in static fields and runs as a started,
 * unbound service. When the service is destroyed, it stops every download of the manager held at
 * that time.
 */
package com.finance.read.util.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 书籍下载的Service,持有应用唯一的DownloadManager(新的应用实例,如测试中,重新从数据库载入);
 * Service停止时停止所有下载
 */
public class DownloadService extends Service {
	/** Action常量 */
	public static final String ACTION = "com.finance.read.download.service";

	private static DownloadManager DOWNLOAD_MANAGER;
	private static Context APP_CONTEXT;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		// A new application context, as in a fresh test application, builds a new manager from the
		// database and starts the service again.
		if (DOWNLOAD_MANAGER == null || appContext != APP_CONTEXT) {
			APP_CONTEXT = appContext;
			DOWNLOAD_MANAGER = new DownloadManager(appContext);
			appContext.startService(new Intent(ACTION).setClass(appContext, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			DOWNLOAD_MANAGER.stopAllDownload();
		}
		super.onDestroy();
	}
}
