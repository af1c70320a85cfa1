/*
 * Runs on the operation's handler once an unlock has outlived its time limit. If the opening flag
 * is still set, it clears the flag, reports a failure with no gate id and drops the Bluetooth
 * connection.
 */
package com.telvozo.access.utils;

import android.util.Log;

final class BleTimeoutTask implements Runnable {
    private TelvozoBluetoothOperation operation;

    BleTimeoutTask(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void run() {
        Log.w(operation.logTag, "ble timeout");
        // 正在开门，则报超时
        if (operation.opening) {
            operation.opening = false;
            operation.listener.onFailure(null,
                    "10002");
            operation.smartService.disconnect();
        }
    }
}
