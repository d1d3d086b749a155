/*
 * Wraps each call in an HttpHandler, hands it to an executor and returns the handler so the caller
 * can watch its state or cancel it. By default every instance shares one PriorityExecutor(3). The
 * config methods swap in another executor for this instance only and return this for chaining.
 */
package com.finance.read.http;

import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.client.HttpRequest;
import com.finance.read.http.task.PriorityExecutor;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 基于 HttpURLConnection 的请求与下载入口; 任务在线程池中执行, 回调在主线程。
 */
public class HttpUtils {

    /**
     * Static, so all HttpUtils instances left on the default share the same executor.
     */
    private static final PriorityExecutor DEFAULT_EXECUTOR = new PriorityExecutor(3);

    private Executor executor = DEFAULT_EXECUTOR;

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        executor = new PriorityExecutor(threadPoolSize);
        return this;
    }

    public HttpUtils configPriorityExecutor(PriorityExecutor priorityExecutor) {
        executor = priorityExecutor;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        // A null target makes run take the sendRequest path.
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false, false, callBack);
        executor.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        // Downloads always use GET with no body parameters.
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target,
                autoResume, autoRename, callBack);
        executor.execute(handler);
        return handler;
    }
}
