package com.finance.read.http;

/**
 * 请求结果: send 得到响应正文字符串, download 得到下载完成的文件。
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
