/*
 * Builds and posts status-bar notifications for app-update downloads, push messages and finished
 * book downloads, all through one lazily created static NotificationManager. The update path picks
 * a save directory and hands the download to MyUpdateTask. On Ice Cream Sandwich and later it
 * passes a compat builder; on older systems it passes a RemoteViews progress notification from
 * getNotification. The push and book paths build an Intent and wrap it in a PendingIntent with a
 * random request code. They then post a builder notification or, on older systems, a RemoteViews
 * one. Every public entry point sets up the manager first, so any of them may be called first.
 */
package com.finance.read.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.finance.read.BookBrowseActivity;
import com.finance.read.CordovaMainActivity;
import com.finance.read.R;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.util.downloader.MyUpdateTask;
import com.finance.read.webservice.plugin.response.BookInfoResponse;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * 该类作用为在statusbar中显示通知
 * </p>
 * 
 * 
 */
public class NotificationUtil {

    public static final int NOTIFY_ID_PROGRESS = 1;
    /**
     * Taken from the first context passed to any public method, then shared by all later calls.
     */
    private static NotificationManager nm;

    private static final String TITLE = "更新提示";

    private static final String URL = "http://updates.example/app/android/app.apk";

    /**
     * <p>
     * 显示notification通知
     * </p>
     * 
     * @param notifyId
     *            通知id
     * @param updateUrl
     *            更新地址.
     */
    public static void notifyPtogressNotification(Context context, int notifyId,
            String updateUrl) {

        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 当更新的url为null或空字符串时返回
        if (updateUrl == null || updateUrl.equals("")) {
            // Shows a toast through the application context and returns before anything is posted.
            ToastUtils.showShort("更新路径不合法！");
            return;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        String savePath = getSavePath(context, "/apks");
        // An empty save path leads to a notification that opens the app's market page instead of
        // starting a download.
        if (TextUtils.isEmpty(savePath)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // Request code 0 with FLAG_UPDATE_CURRENT means that a later matching PendingIntent
            // with code 0 replaces this one's extras.
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentText("您的SD卡不可用,建议到市场更新本程序");
            mBuilder.setContentTitle(TITLE);
            setNotificationIcon(context, mBuilder);
            nm.notify(notifyId, mBuilder.build());
        } else {
            // Tapping the progress notification brings CordovaMainActivity forward and clears any
            // activities above it.
            Intent intent = new Intent(context, CordovaMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pi);
            mBuilder.setContentTitle(TITLE).setContentText("下载进度：");

            // The name taken from the URL is the file name under savePath.
            String fileName = StringUtils.getFileNameByUrl(updateUrl);

            // The boolean passed to MyUpdateTask tells it which form it was given: true with the
            // compat builder, false with the prebuilt notification.
            if (Utils.hasIceCreamSandwich()) {
                setNotificationIcon(context, mBuilder);

                new MyUpdateTask(context, updateUrl, savePath, fileName, true,
                        nm, mBuilder, notifyId).doUpdate();
            } else {
                setNotificationIcon(context, mBuilder);

                new MyUpdateTask(context, updateUrl, savePath, fileName, false,
                        nm, notifyId, getNotification(context, TITLE))
                        .doUpdate();
            }
        }
    }

    /**
     * <p>
     * 推送信息在通知栏推送给用户
     * </p>
     * 
     * @param context
     * @param notificationContent
     *            通知显示内容
     * @param data
     *            点击通知时要打开的地址
     * @param notificationId
     *            消息通知id
     */
    public static void notifyPushNotification(Context context,
            String notificationContent, String data, int notificationId) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        Intent intent = buildPushIntent(context, data);
        if(intent != null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A random request code gives each push its own PendingIntent. Extras do not count
            // when intents are matched, so with a shared code FLAG_UPDATE_CURRENT would overwrite
            // an earlier notification's data extra.
            PendingIntent pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pi);
            // Push notifications always carry the app name as their title.
            String notificationTitle = context.getResources().getString(R.string.app_name);
            mBuilder.setContentTitle(notificationTitle);

            if (Utils.hasIceCreamSandwich()) {
                setNotificationIcon(context, mBuilder);

                mBuilder.setContentText(notificationContent);
                // Sound and vibration use the system defaults, and the ticker repeats the message
                // text.
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                mBuilder.setTicker(notificationContent);
                Notification notification = mBuilder.build();
                // The assignment replaces any flags the builder set, leaving only auto-cancel, so
                // tapping removes the notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                nm.notify(notificationId, notification);
            } else {
                setNotificationIcon(context, mBuilder);
                // The builder is not used for this post; the RemoteViews layout from
                // getDownloadSuccessNotification is posted instead.
                nm.notify(notificationId, getDownloadSuccessNotification(context,
                        notificationTitle, notificationContent, intent));
            }
        }
    }

    /**
     * <p>
     * 下载电子书成功,提示用户信息
     * </p>
     * 
     * @param context
     * @param bookDownloadInfo
     */
    public static void notifyDownloadSuccessNotification(Context context,
            BookDownloadInfo bookDownloadInfo) {
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // When the info is null, nothing is posted, although the manager has still been
        // initialised.
        if (bookDownloadInfo != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            // buildIntent returns null for a book with no pages, after showing a toast, and then
            // no notification is posted.
            Intent intent = buildIntent(context, bookDownloadInfo);
            if(intent != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pi);
                String title = bookDownloadInfo.getFileName();
                String content = String.format("下载完成,点击阅读");
                // The notification id is the download record's id, so each book gets its own
                // notification, and a repeat notification for the same record replaces the earlier
                // one.
                int notifyId = bookDownloadInfo.getId();
                mBuilder.setContentTitle(title);

                if (Utils.hasIceCreamSandwich()) {
                    setNotificationIcon(context, mBuilder);

                    mBuilder.setContentText(content);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    // Title and content are joined with no separator between them.
                    mBuilder.setTicker(title + content);
                    Notification notification = mBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    nm.notify(notifyId, notification);
                } else {
                    setNotificationIcon(context, mBuilder);
                    nm.notify(notifyId, getDownloadSuccessNotification(context, title, content, intent));
                }
            }
        }
    }

    private static Intent buildPushIntent(Context context, String data) {
        Intent intent = new Intent(context, CordovaMainActivity.class);
        // CordovaMainActivity receives the pushed data under this key.
        intent.putExtra("extra_bookinfo_url", data);
        return intent;
    }

    /**
     * <p>
     * 构造打开已下载书的intent
     * </p>
     * 
     * @param context
     * @param bookDownloadInfo
     * @return
     */
    private static Intent buildIntent(Context context, BookDownloadInfo bookDownloadInfo) {
        Intent intent = null;
        // A page count of zero or less counts as unopenable: a toast shows and null is returned.
        if( Integer.valueOf( bookDownloadInfo.getPage_count() )> 0 ){
            // Sets the record's LeastRead flag and open time to now and saves it when the
            // notification is built, not when it is tapped.
            bookDownloadInfo.setLeastRead(true);
            bookDownloadInfo.setOpenTime(new Date(System.currentTimeMillis()));
            bookDownloadInfo.save();
            // Copies the download record into the BookInfoResponse that BookBrowseActivity
            // receives under the book_key extra.
            BookInfoResponse book = new BookInfoResponse();
            book.Book_name = bookDownloadInfo.getFileName();
            book.Book_no = Integer.valueOf(bookDownloadInfo.getBook_no());
            book.cachePath = bookDownloadInfo.getFileSavePath();
            book.Metaid = bookDownloadInfo.getMetaid();
            book.Cover = bookDownloadInfo.getCover();
            book.Isbn = bookDownloadInfo.getIsbn();
            book.Page_count = Integer.valueOf(bookDownloadInfo.getPage_count());
            book.Temp_read_page_count = bookDownloadInfo.getTemp_read_page_count();
            book.Is_temp_read = bookDownloadInfo.getIs_temp_read();
            // 执行跳转操作
            intent = new Intent(context, BookBrowseActivity.class);
            intent.putExtra("book_key", book);
        }
        else{
            ToastUtils.showShort("该书打开错误！");
        }
        return intent;
    }

    /**
     * <p>
     * 设置notification通知的图标.
     * </p>
     * 
     * @param context
     * @param mBuilder
     */
    private static void setNotificationIcon(Context context, NotificationCompat.Builder mBuilder) {
        // The large icon is decoded from resources again on every call.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_notification_icon1));
        mBuilder.setSmallIcon(R.drawable.app_notification_icon2);
    }

    /**
     * A notification for systems older than Ice Cream Sandwich, built directly. Assigning
     * FLAG_ONGOING_EVENT replaces all other flags, so the notification cannot be swiped away. Its
     * RemoteViews progress bar has a maximum of 100, starts at 0 and is determinate.
     */
    public static Notification getNotification(Context context, String title) {
        Notification notification = new Notification(R.drawable.app_notification_icon1, "下载提醒",
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress_layout);
        notification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_title, title);
        // Request code 0 with FLAG_UPDATE_CURRENT, the same as the SD-card fallback in
        // notifyPtogressNotification.
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                CordovaMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

    /**
     * <p>
     * 当下载成功的时候,给用户展示的内容
     * </p>
     * 
     * @param context
     * @param title
     * @param content
     * @return
     */
    public static Notification getDownloadSuccessNotification(Context context, String title,
            String content, Intent pendingIntent) {
        // Despite its name, the pendingIntent parameter is a plain Intent; it is wrapped in a
        // PendingIntent below.
        Notification notification = new Notification(R.drawable.app_notification_icon1, "下载提醒",
                System.currentTimeMillis());
        // Auto-cancel with default sound and vibration, matching the builder path used on newer
        // systems.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress_layout);
        // The ticker text joins title and content directly.
        notification.tickerText = title + content;
        notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_title, title);
        notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content,
                content);
        // Its own request code, so a later notification does not overwrite this one's extras.
        notification.contentIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

    /**
     * Uses external storage when it is available and the app's internal files directory otherwise,
     * with subDir appended to the root. For example, "/apks" under the external root
     * /storage/emulated/0 gives /storage/emulated/0/apks.
     */
    private static String getSavePath(Context context, String subDir) {
        String savePath = null;

        boolean sdCardExist = StorageUtils.isExternalStorageAvailable();
        if (sdCardExist) {
            savePath = getPath(Environment.getExternalStorageDirectory(), subDir);
        } else {
            // 内存存储空间
            savePath = getPath(context.getFilesDir(), subDir);
        }

        return savePath;
    }

    private static String getPath(File f, String subDir) {
        // Plain string joining, so subDir has to begin with a separator.
        File file = new File(f.getAbsolutePath() + subDir);
        if (!file.exists()) {
            // The mkdirs result is only printed; the path is returned whether or not the directory
            // could be created.
            boolean isSuccess = file.mkdirs();
            System.out.println(isSuccess);
        }
        return file.getAbsolutePath();
    }
}
