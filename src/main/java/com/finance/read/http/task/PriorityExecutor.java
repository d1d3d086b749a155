/*
 * Core and maximum size are both poolSize and the queue is unbounded, so tasks beyond the running
 * ones wait instead of adding threads or being rejected; idle threads end after 30 seconds.
 */
package com.finance.read.http.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 固定 poolSize 个线程的请求线程池, 任务按提交顺序执行; 空闲线程一段时间后退出。
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    public PriorityExecutor(int poolSize) {
        super(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
