/*
 * A download task stored as an ActiveAndroid row in table download_info. Each @Column field is
 * saved by save() and reloaded by DownloadManager's Select. handler is transient and not a column,
 * so it lives only in memory. Serializable lets DownloadManager put the object in an Intent extra.
 * For plain files, progress and fileLength are bytes; for book tasks, DownloadManager stores pages
 * done and the page count.
 */
package com.finance.read.util.downloader;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.finance.read.http.HttpHandler;

import java.io.File;
import java.io.Serializable;

/**
 * (一个下载任务:地址、保存位置、进度和状态)
 */
@Table(name = "download_info")
public class DownloadInfo extends Model implements Serializable {
    @Column
    private String downloadUrl;
    @Column
    private String fileName;
    @Column
    private String fileSavePath;
    /**
     * Bytes received for a file; pages completed for a book.
     */
    @Column
    private long progress;
    /**
     * Total bytes reported by the request for a file; page count for a book.
     */
    @Column
    private long fileLength;
    @Column
    private boolean autoResume;
    @Column
    private boolean autoRename;
    /**
     * Persisted, so DownloadManager can spot tasks that were running when the process ended.
     */
    @Column
    private HttpHandler.State state;

    /**
     * The request running in this process; null after reload from the database, and skipped by
     * serialization.
     */
    private transient HttpHandler<File> handler;

    public HttpHandler<File> getHandler() {
        return handler;
    }
    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
    public HttpHandler.State getState() {
        return state;
    }
    public void setState(HttpHandler.State state) {
        this.state = state;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileSavePath() {
        return fileSavePath;
    }
    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
    public long getProgress() {
        return progress;
    }
    public void setProgress(long progress) {
        this.progress = progress;
    }
    public long getFileLength() {
        return fileLength;
    }
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
    public boolean isAutoResume() {
        return autoResume;
    }
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }
    public boolean isAutoRename() {
        return autoRename;
    }
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
