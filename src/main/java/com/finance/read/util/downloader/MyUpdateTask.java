/*
 * Downloads an update file and mirrors its progress in a status-bar notification, then installs
 * the file when the download finishes. doUpdate starts the HTTP download, and the inner
 * UpdateCallBack receives its start, progress, success and failure events. Those events either
 * fill a NotificationCompat.Builder or edit a RemoteViews-based Notification, depending on
 * isHighVersion. Both paths post under the same notifyId. The task shares the isUpdating flag with
 * the UpdateService that created it and sets it back to false when the download ends, whether it
 * succeeds or fails.
 */
package com.finance.read.util.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.finance.read.R;
import com.finance.read.http.HttpUtils;
import com.finance.read.http.ResponseInfo;
import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.exception.HttpException;
import com.finance.read.http.task.PriorityExecutor;
import com.finance.read.util.PackageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * [更新逻辑]
 */
public class MyUpdateTask {
	public static final String NOTIFICATION_DOWENLOAD_SPEED_UNITS = " KB/S";
	public static final String NOTIFICATION_DOWENLOAD_FILESIZE_UNITS = " MB";
	public static final String NOTIFICATION_DOWNLOADING = "正在下载  ";
	public static final String NOTIFICATION_DOWNLOAD_ERROR = "下载出错";
	public static final String NOTIFICATION_UNKOWN_ERROR = "下载出错,未知错误";
	public static final String NOTIFICATION_DOWNLOAD_DONE = "下载完成";
	
	
	public static final int NOTIFICATION_STATUS_FLAG_ERROR = -1;//通知出错
	public static final int NOTIFICATION_STATUS_FLAG_NORMAL = 1;//正常更新
	public static final int NOTIFICATION_STATUS_FLAG_DONE = 2;//更新完成
	public static final int NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR = 3;//未知错误
	/**
	 * 更新间隔(毫秒)
	 */
	private static final long UPDATE_INTERVAL = 1000;
	/**
	 * 下载的apk的路径
	 */
	private String fileSavePath;
	/**
	 * 下载的apk在本地的文件名
	 */
	private String fileName;
	/**
	 * Bytes received so far, written only on the low-version path and read as the progress-bar
	 * position in notifyLowVersionNotification.
	 */
	private int progress;
	/**
	 * 文件大小:以B为单位
	 */
	private long fileSize;
	/**
	 * 显示M为单位的大小,方便存储和显示
	 */
	private String fileSizeM;
	private NotificationManager nm;
	private NotificationCompat.Builder mBuilder;

	private File saveFile;
	private int notifyId;
	/**
	 * 下载地址
	 */
	private String fileUrl;
	private Context mContext;
	private boolean isHighVersion ;
	/**
	 * 低版本使用此通知
	 */
	private Notification notification;
	
	private UpdateService service;

	public MyUpdateTask(Context context, String fileUrl, String fileSavePath,
			String fileName, boolean isHighVersion, NotificationManager nm,
			NotificationCompat.Builder mBuilder, int notifyId) {
		this.mContext = context;
		this.fileUrl = fileUrl;
		this.fileSavePath = fileSavePath;
		this.fileName = fileName;
		this.nm = nm;
		this.mBuilder = mBuilder;
		this.notifyId = notifyId;
		this.isHighVersion = isHighVersion;
		// The context must be an UpdateService, or this cast throws ClassCastException; the
		// reference is kept so the callbacks can clear service.isUpdating.
		service=(UpdateService) context;
		saveFile = new File(fileSavePath, this.fileName);
		
	}

	/**
	 * 低版本调用此方法进行初始化
	 * @param context
	 * @param fileUrl
	 * @param fileSavePath
	 * @param fileName
	 * @param isGreatVersion
	 * @param nm
	 * @param notifyId
	 * @param notification
	 */
	public MyUpdateTask(Context context, String fileUrl, String fileSavePath,
			String fileName, boolean isGreatVersion, NotificationManager nm,
			int notifyId, Notification notification) {
		// Leaves mBuilder null, so a task built here must keep using the Notification path.
		this(context, fileUrl, fileSavePath, fileName, isGreatVersion, nm, null, notifyId);
		this.notification = notification;
	}

	/**
	 * 启动更新文件任务,提供给外部调用方法
	 */
	public void doUpdate() {
		HttpUtils http = new HttpUtils();
		// One request thread and a single-slot PriorityExecutor mean this HttpUtils instance runs
		// only this one download at a time.
		http.configRequestThreadPoolSize(1);
		http.configPriorityExecutor(new PriorityExecutor(1));
		http.download(fileUrl, saveFile.getAbsolutePath(), false, false,
				new UpdateCallBack());
	}

	/**
	 * 更新进度
	 * @param progress
	 *            当前进度
	 * @param percent
	 *            进度百分比(相对于0-100)
	 * @param downloadSpeed
	 *            下载速度(KB/秒)
	 */
	private void updateProgress(int progress, int percent, long downloadSpeed) {
		// For the normal status only percent reaches the text, so a percent of 42 gives "正在下载
		// 42%"; the speed and size arguments are not shown.
		mBuilder.setContentText(getBuildNotificationContent(downloadSpeed,
				percent, fileSizeM, NOTIFICATION_STATUS_FLAG_NORMAL));
		// The bar's maximum is the file size in bytes and its position is the byte count, so the
		// bar moves in step with the download.
		mBuilder.setProgress((int) fileSize, progress, false);// 设置进度
		nm.notify(notifyId, mBuilder.build());
	}
	
	/**
	 * 构建通知的content字符串
	 * 
	 */
	public static String getBuildNotificationContent(Serializable networkSpeed,
			Serializable percent,String fileSize,int status) {
		StringBuilder sb = new StringBuilder();
		// networkSpeed and fileSize take no part here; a status outside the four flags leaves the
		// builder empty and returns "".
		switch (status) {
		case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
			sb.append(NOTIFICATION_UNKOWN_ERROR);
			break;
		case NOTIFICATION_STATUS_FLAG_ERROR:
			sb.append(NOTIFICATION_DOWNLOAD_ERROR);
			break;
		case NOTIFICATION_STATUS_FLAG_DONE:
			sb.append(NOTIFICATION_DOWNLOAD_DONE);
			break;
		case NOTIFICATION_STATUS_FLAG_NORMAL:
			sb.append(NOTIFICATION_DOWNLOADING).append(percent)
					.append("%");// 当前下载进度
			break;
		default:
			break;
		}
		return sb.toString();
	}
	
	/**
	 * 更新高版本的通知
	 * @param netWorkSpeed
	 * @param percent
	 * @param progress
	 * @param downloadType
	 */
	private void notifyHighVersionNotification(Serializable netWorkSpeed,
			Serializable percent, int progress, int downloadType) {
		// The speed and percent passed in are replaced by 0 here, so for the normal status the
		// text always reads "正在下载  0%".
		mBuilder.setContentText(getBuildNotificationContent(0, 0,
				TextUtils.isEmpty(fileSizeM) ? "0" : fileSizeM, downloadType));
		// The progress argument becomes the bar's maximum and the position is 0, so onStart's call
		// with 100 shows an empty bar out of 100.
		mBuilder.setProgress(progress, 0, false);
		nm.notify(notifyId, mBuilder.build());
	}
	
	/**
	 * 更新低版本的自定义通知
	 * @param networkSpeed
	 * @param percent
	 * @param fileSize
	 * @param downloadStatusFlag 
	 */
	private void notifyLowVersionNotification(int networkSpeed,
			int percent, int fileSize, int downloadStatusFlag) {
		StringBuilder sb;
		switch (downloadStatusFlag) {
		case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content,
							NOTIFICATION_UNKOWN_ERROR);
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content2,
							"");
			notification.contentView
					.setProgressBar(
							R.id.notification_progress_layout_pb,
							0, 0,
							false);
			break;
		case NOTIFICATION_STATUS_FLAG_ERROR:
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content,
							NOTIFICATION_DOWNLOAD_ERROR);
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content2,
							"");
			notification.contentView
					.setProgressBar(
							R.id.notification_progress_layout_pb,
							0, 0,
							false);
			break;
		case NOTIFICATION_STATUS_FLAG_DONE:
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content,
							NOTIFICATION_DOWNLOAD_DONE);
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content2,
							"");
			notification.contentView
					.setProgressBar(
							R.id.notification_progress_layout_pb,
							100, 100,
							false);
			break;
		case NOTIFICATION_STATUS_FLAG_NORMAL:
			// In this case the first line shows the speed, e.g. "正在下载  15 KB/S", and the second
			// shows percent and size, e.g. "37%  12.50 MB".
			sb = new StringBuilder();
			sb.append(NOTIFICATION_DOWNLOADING).append(networkSpeed)
					.append(NOTIFICATION_DOWENLOAD_SPEED_UNITS);
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content,
							sb.toString());
			sb.delete(0, sb.length());
			sb.append(percent).append("%  ")
					.append(TextUtils.isEmpty(fileSizeM) ? "0" : fileSizeM)
					.append(NOTIFICATION_DOWENLOAD_FILESIZE_UNITS);
			notification.contentView
					.setTextViewText(
							R.id.notification_progress_layout_tv_content2,
							sb.toString());
			notification.contentView
					.setProgressBar(
							R.id.notification_progress_layout_pb,
							fileSize, progress,
							false);
			break;
		default:
			break;
		}
		// Every status reposts the same Notification object, so changes to contentView build on
		// its last state.
		nm.notify(notifyId, notification);
	}
	
	/**
	 * 根据版本更新通知,出错时重置更新状态
	 */
	private void notifyNotification(int fileSize,int downloadStatus) {
		// The updating flag is cleared before posting so the service can start a new update after
		// an error.
		if (downloadStatus == MyUpdateTask.NOTIFICATION_STATUS_FLAG_ERROR
				|| downloadStatus == MyUpdateTask.NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR) {
			service.isUpdating = false;
		}
		if (isHighVersion) {
			notifyHighVersionNotification(0, 0, fileSize, downloadStatus);
		} else {
			notifyLowVersionNotification(0, 0, fileSize, downloadStatus);
		}
	}
	

	/**
	 * 更新文件的监听器
	 */
	public class UpdateCallBack extends RequestCallBack<File> {
		/**
		 * 记录获取开始时间
		 */
		long beginTime = System.currentTimeMillis();
		/**
		 * updateDelta and beginTime are not read by any of the callbacks.
		 */
		long updateDelta = 0;

		@Override
		public void onCancelled() {

		}

		@Override
		public void onStart() {
			// Posts the normal state before any bytes arrive, so the user sees the notification
			// right away.
			notifyNotification(100, MyUpdateTask.NOTIFICATION_STATUS_FLAG_NORMAL);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Each callback overwrites fileSize and fileSizeM with the latest total, and onSuccess
			// later reads both.
			fileSize = total;
			float totalM = fileSize / 1024f / 1024f;
			// Locale.CHINA fixes the decimal separator as a dot; a total of 5,242,880 bytes gives
			// "5.00".
			fileSizeM = String.format(Locale.CHINA, "%.2f", totalM);
			// With a current of 2,621,440 out of 5,242,880 this gives 50; a total of 0 would throw
			// ArithmeticException from the long division.
			int percent = (int) (current * 100 / total);
			long downloadSpeed = 0;
			// The high path passes a speed of 0, while the low path uses getRate from
			// RequestCallBack.
			if (isHighVersion) {
				updateProgress((int) current, percent, downloadSpeed);
			} else {
				progress = (int) current;
				notifyLowVersionNotification
				((int) getRate(), percent, (int) fileSize, NOTIFICATION_STATUS_FLAG_NORMAL);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			String percent = "100";
			// This local String hides the outer fileSize field, so the long value is reached
			// through MyUpdateTask.this; if onLoading never ran, fileSizeM is null and this
			// becomes "null".
			String fileSize = fileSizeM + "";
			if (isHighVersion) {
				mBuilder.setContentText(getBuildNotificationContent(0,
						percent, fileSize, NOTIFICATION_STATUS_FLAG_DONE));
				mBuilder.setProgress((int) MyUpdateTask.this.fileSize,
						(int) MyUpdateTask.this.fileSize, false);
				nm.notify(notifyId, mBuilder.build());
			}else {
				notifyLowVersionNotification(0, 100, (int) MyUpdateTask.this.fileSize, NOTIFICATION_STATUS_FLAG_DONE);
			}
			// 安装程序
			PackageUtils.install(mContext, saveFile.getAbsolutePath());
			service.isUpdating = false;
			// The notification is removed right after the done state is posted, so the finished
			// notification does not stay in the status bar.
			nm.cancel(notifyId);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The flag and cancel run first, and notifyNotification then posts a new unknown-error
			// notification under the same notifyId, so the error stays visible.
			service.isUpdating = false;
			nm.cancel(notifyId);
			notifyNotification(0, MyUpdateTask.NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR);
		}
	}

}
