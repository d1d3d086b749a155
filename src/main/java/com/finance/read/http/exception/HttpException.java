/*
 * Checked exception with a numeric code; the cause-wrapping constructor takes the cause's message
 * and leaves the code at 0.
 */
package com.finance.read.http.exception;

/**
 * 请求失败: 非 2xx 响应(带状态码)或网络/IO 错误。
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }
}
