/*
 * Runnable that posts one prepared log body to the owner's timeUrl on whichever thread runs it. A
 * success is only logged. On failure it calls the owner's flushCache with the owner's
 * recentMessages and msgStore.
 */
package com.talvelio.api.log;

import com.talvelio.api.lling.utils.LogUtils;

/**
 * 上报一条日志 (MESSAGE 表单) 到 LogUploader 的 timeUrl。失败时把最近的日志存起来, 下次上报时补发。
 */
class LogPostTask implements Runnable {

    final LogUploader owner;
    private final String userLog;

    LogPostTask(LogUploader owner, String userLog) {
        this.owner = owner;
        this.userLog = userLog;
    }

    @Override
    public void run() {
        new LogClient().post(owner.timeUrl, userLog, new LogCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("LOG", "上报成功:" + response);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.info("上报失败:" + e.getMessage());
                owner.flushCache(owner.recentMessages, owner.msgStore);
            }
        });
    }
}
