/*
 * Android Service that starts an update download when started with an Intent carrying the URL
 * under UPDATE_URL. The isUpdating flag stops a second start from beginning another download until
 * MyUpdateTask clears it.
 */
package com.finance.read.util.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.finance.read.util.NotificationUtil;

/**
 * 执行更新APK任务的Service
 */
public class UpdateService extends Service {
	/** Action常量 */
	public static final String ACTION = "com.finance.read.update.service";
	/** 新版本的下载地址(String) */
	public static final String UPDATE_URL = "update_url";

	/**
	 * Public so MyUpdateTask can reset it when a download succeeds or fails.
	 */
	public boolean isUpdating = false;

	private String mUpdateUrl;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart a sticky service with a null Intent, and then no URL is read.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		mUpdateUrl = intent.getStringExtra(UPDATE_URL);
		// 只在没有进行中的更新时开始下载
		if (!isUpdating) {
			isUpdating = true;
			// The URL and progress-notification id go to NotificationUtil, which begins the
			// download.
			NotificationUtil.notifyPtogressNotification(this, NotificationUtil.NOTIFY_ID_PROGRESS, mUpdateUrl);
		}
		return super.onStartCommand(intent, 3, startId);
	}
}
