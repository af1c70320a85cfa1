/*
 * Process-wide single-thread executor, created when the class loads, so that submitted log tasks
 * run one at a time in submission order.
 */
package com.talvelio.api.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志上报线程, 按提交顺序逐条上报
 */
class LogThreadPool {

    private static final LogThreadPool instance = new LogThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static LogThreadPool getInstance() {
        return instance;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }
}
