/*
 * Posted by scanLeDevice to run when the scan period ends. It stops the scan first, then matches
 * the collected results in doAfterSearch.
 */
package com.telvozo.access.utils;

/**
 * 搜索任务结束后的处理
 */
final class ScanFinishTask implements Runnable {
    private TelvozoBluetoothOperation operation;

    ScanFinishTask(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void run() {
        operation.scanLeDevice(false);
        operation.doAfterSearch();
    }
}
