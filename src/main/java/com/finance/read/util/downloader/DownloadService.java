package com.finance.read.util.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 书籍下载的Service,持有唯一的DownloadManager;Service停止时停止所有下载
 */
public class DownloadService extends Service {
	/** Action常量 */
	public static final String ACTION = "com.finance.read.download.service";

	private static DownloadManager DOWNLOAD_MANAGER;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (DOWNLOAD_MANAGER == null) {
			Context appContext = context.getApplicationContext();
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
