/*
 * Holds every download task in a list mirrored in the database. The constructor loads both tables
 * and marks interrupted tasks cancelled. Adding or resuming sets WAITING, saves, and starts the
 * request through one HttpUtils. Each request gets a ManagerCallBack, which updates state and
 * progress and saves before forwarding to the caller's callback. A book is fetched one page at a
 * time: each success starts the next page until progress reaches the page count, then the task
 * turns SUCCESS and a local broadcast carries it.
 */
package com.finance.read.util.downloader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.finance.read.http.HttpHandler;
import com.finance.read.http.HttpUtils;
import com.finance.read.http.ResponseInfo;
import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理:所有下载任务(单个文件和书籍)的列表,保存在数据库中。
 * 书籍的下载地址是书的目录加页面扩展名(如 http://host/book/M1/.png),
 * 第1页到第Page_count页依次下载为 目录 + 0001 + 扩展名,保存为 fileSavePath + 0001 + 扩展名。
 */
public class DownloadManager {
    /**
     * Action and extra key of the local broadcast sent when a book completes.
     */
    private static final String DOWNLOAD_SUCCESS_ACTION = "download_success_action";
    private static final String DOWNLOAD_INFO_KEY = "download_info_key";

    /**
     * Copy-on-write, so the loops here walk a snapshot and removals during them don't throw.
     */
    private final List<DownloadInfo> downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>();
    private final Context mContext;
    private final HttpUtils http = new HttpUtils();

    DownloadManager(Context context) {
        mContext = context;
        List<DownloadInfo> saved = new ArrayList<DownloadInfo>();
        // Plain-file tasks load first, then books from their own model's table; list order
        // follows.
        saved.addAll(new Select().from(DownloadInfo.class).<DownloadInfo>execute());
        saved.addAll(new Select().from(BookDownloadInfo.class).<BookDownloadInfo>execute());
        for (DownloadInfo info : saved) {
            // 上次运行时未完成的任务已经中断
            HttpHandler.State state = info.getState();
            // No request survives a restart, so running states become CANCELLED and are saved;
            // resumeDownload can restart them.
            if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                    || state == HttpHandler.State.LOADING) {
                info.setState(HttpHandler.State.CANCELLED);
                info.save();
            }
        }
        downloadInfoList.addAll(saved);
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        // Throws IndexOutOfBoundsException outside 0..count-1.
        return downloadInfoList.get(index);
    }

    public List<DownloadInfo> getDownloadInfoBookList() {
        // A new list on each call, holding only the book tasks.
        List<DownloadInfo> books = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoList) {
            if (info instanceof BookDownloadInfo) {
                books.add(info);
            }
        }
        return books;
    }

    public DownloadInfo getDownloadInfoByName(String fileName) {
        for (DownloadInfo info : downloadInfoList) {
            // First match wins; a null name never matches.
            if (fileName != null && fileName.equals(info.getFileName())) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String url, String fileName, String target,
            boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        addNewDownload(downloadInfo, callback);
    }

    public void addNewDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
        if (downloadInfo instanceof BookDownloadInfo) {
            downloadInfo.setProgress(0);
            // Page count arrives as a string; e.g. "12" gives 12, and a non-numeric value throws
            // NumberFormatException before anything is saved.
            downloadInfo.setFileLength(Long.parseLong(((BookDownloadInfo) downloadInfo).getPage_count()));
        }
        downloadInfo.setState(HttpHandler.State.WAITING);
        downloadInfo.save();
        // Listed before start, so saveInfo in the first callbacks finds it and persists them.
        downloadInfoList.add(downloadInfo);
        start(downloadInfo, new ManagerCallBack(downloadInfo, callback));
    }

    /**
     * Not added to the list again; the info must already be there, or saveInfo skips its updates.
     * A book restarts at page progress + 1.
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
        downloadInfo.setState(HttpHandler.State.WAITING);
        downloadInfo.save();
        start(downloadInfo, new ManagerCallBack(downloadInfo, callback));
    }

    public void stopDownload(DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Set even with no running handler, so the saved state always reads cancelled.
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        downloadInfo.save();
    }

    /** 停止所有进行中的下载 */
    public void stopAllDownload() {
        for (DownloadInfo info : downloadInfoList) {
            HttpHandler.State state = info.getState();
            if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                    || state == HttpHandler.State.LOADING) {
                // Only tasks still in a running state are stopped; finished and failed ones are
                // left alone.
                stopDownload(info);
            }
        }
    }

    /** 停止并删除任务;书籍的已下载页面一并删除 */
    public void removeDownload(DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Removed before the row is deleted, so a late callback's saveInfo can't write it back.
        downloadInfoList.remove(downloadInfo);
        downloadInfo.delete();
        if (downloadInfo instanceof BookDownloadInfo) {
            for (long page = 1; page <= downloadInfo.getFileLength(); page++) {
                // Deletes pages 1..fileLength, e.g. fileSavePath "/x/b/" and ".png" give
                // "/x/b/0001.png"; missing pages are ignored.
                new File(downloadInfo.getFileSavePath() + pageName(downloadInfo, page)).delete();
            }
            // A folder is deleted only once it is empty.
            new File(downloadInfo.getFileSavePath()).delete();
        }
    }

    private void start(DownloadInfo downloadInfo, ManagerCallBack callBack) {
        if (downloadInfo instanceof BookDownloadInfo) {
            downloadNextPage(downloadInfo, callBack);
        } else {
            // A plain file is a single request; the handler is kept so stop and remove can cancel
            // it.
            downloadInfo.setHandler(http.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
                    downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), callBack));
        }
    }

    /** 书籍:下载已完成页数之后的一页 */
    private void downloadNextPage(DownloadInfo downloadInfo, ManagerCallBack callBack) {
        String url = downloadInfo.getDownloadUrl();
        String name = pageName(downloadInfo, downloadInfo.getProgress() + 1);
        // Example: a book url of dir/.png with progress 2 fetches dir/0003.png and saves it as
        // fileSavePath + "0003.png".
        downloadInfo.setHandler(http.download(url.substring(0, url.lastIndexOf('/') + 1) + name,
                downloadInfo.getFileSavePath() + name, downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(), callBack));
    }

    /** 页面文件名,如 0001.png (扩展名取自书的下载地址) */
    private static String pageName(DownloadInfo downloadInfo, long page) {
        String url = downloadInfo.getDownloadUrl();
        // Pads to four digits, so page 10000 would give five; the extension is everything after
        // the url's last slash.
        return String.format("%04d", page) + url.substring(url.lastIndexOf('/') + 1);
    }

    /** 已删除的任务不再写回数据库 */
    private void saveInfo(DownloadInfo downloadInfo) {
        if (downloadInfoList.contains(downloadInfo)) {
            downloadInfo.save();
        }
    }

    /**
     * Public type, but the private constructor means only this manager creates it.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The tag lives on the wrapped callback when there is one, so both sides see the same
            // value.
            return baseCallBack == null ? super.getUserTag() : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null) {
                super.setUserTag(userTag);
            } else {
                baseCallBack.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            downloadInfo.setState(HttpHandler.State.STARTED);
            saveInfo(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadInfo.setState(HttpHandler.State.LOADING);
            // Page bytes are not stored for books, so the caller sees e.g. (12, 3) after three of
            // twelve pages.
            if (!(downloadInfo instanceof BookDownloadInfo)) {
                downloadInfo.setFileLength(total);
                downloadInfo.setProgress(current);
            }
            saveInfo(downloadInfo);
            if (baseCallBack != null) {
                // 书籍的进度按页计
                baseCallBack.onLoading(downloadInfo.getFileLength(), downloadInfo.getProgress(), isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (downloadInfo instanceof BookDownloadInfo) {
                // Counts the page just finished; e.g. with 12 pages, success on page 12 makes
                // progress 12 and falls through to SUCCESS.
                downloadInfo.setProgress(downloadInfo.getProgress() + 1);
                if (downloadInfo.getProgress() < downloadInfo.getFileLength()) {
                    saveInfo(downloadInfo);
                    // stopDownload marks the task CANCELLED and removeDownload takes it out of the
                    // list, and either ends the chain.
                    if (downloadInfo.getState() != HttpHandler.State.CANCELLED
                            && downloadInfoList.contains(downloadInfo)) {
                        // Passes this wrapper on, so the same caller callback follows every page.
                        downloadNextPage(downloadInfo, this);
                    }
                    if (baseCallBack != null) {
                        baseCallBack.onLoading(downloadInfo.getFileLength(), downloadInfo.getProgress(), false);
                    }
                    // Returns without SUCCESS until the last page is done.
                    return;
                }
            }
            // Reached for a plain file or a book's last page; for a book, responseInfo is that
            // last page's response.
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            saveInfo(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
            if (downloadInfo instanceof BookDownloadInfo) {
                Intent intent = new Intent(DOWNLOAD_SUCCESS_ACTION);
                // Passed as a Serializable; the transient handler is not carried.
                intent.putExtra(DOWNLOAD_INFO_KEY, downloadInfo);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // The error is saved as FAILURE before the caller hears of it.
            downloadInfo.setState(HttpHandler.State.FAILURE);
            saveInfo(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onCancelled() {
            // A cancel reported by the request saves CANCELLED, which also stops a book's chain.
            downloadInfo.setState(HttpHandler.State.CANCELLED);
            saveInfo(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }
    }
}
