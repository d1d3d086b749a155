package com.finance.read.http.callback;

/**
 * 接收传输进度; 返回 false 表示请求已取消, 应停止传输。
 */
public interface RequestCallBackHandler {

    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
