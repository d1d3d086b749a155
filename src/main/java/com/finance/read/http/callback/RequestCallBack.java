/*
 * Base for request callbacks: onSuccess and onFailure must be implemented, and the other methods
 * do nothing by default. HttpHandler calls these methods on the main thread but sets the rate from
 * the worker thread; volatile makes the newest rate visible to the main thread.
 */
package com.finance.read.http.callback;

import com.finance.read.http.ResponseInfo;
import com.finance.read.http.exception.HttpException;

/**
 * 请求回调, 全部在主线程调用。
 */
public abstract class RequestCallBack<T> {

    protected Object userTag;

    private volatile long rate;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /**
     * @return 当前传输速度(KB/s)
     */
    public long getRate() {
        return rate;
    }

    /**
     * 由 HttpHandler 在传输中更新。
     */
    public void setRate(long rate) {
        this.rate = rate;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
