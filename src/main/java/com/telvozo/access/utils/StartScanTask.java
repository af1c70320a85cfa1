/*
 * Starts the LE scan with the operation's shared scan callback. scanLeDevice posts it to the UI
 * thread.
 */
package com.telvozo.access.utils;

final class StartScanTask implements Runnable {
    private TelvozoBluetoothOperation operation;

    StartScanTask(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    public final void run() {
        operation.bluetoothAdapter.startLeScan(operation.scanCallback);
    }
}
