/*
 * Receives each LE scan result on whatever thread the adapter delivers it and logs the device. It
 * then hands the advertisement bytes and signal strength to a ScanResultTask on the activity's UI
 * thread, where the shared result list is updated.
 */
package com.telvozo.access.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * 设备扫描回调
 */
final class ScanCallback implements BluetoothAdapter.LeScanCallback {
    TelvozoBluetoothOperation operation;

    ScanCallback(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

        Log.v(operation.logTag,
                "device " + device.getType() + ", " + device.getName() + ", "
                        + device.getAddress() + ", " + device.getUuids() + ", rssi "
                        + rssi);

        operation.activity.runOnUiThread(new ScanResultTask(this, scanRecord, rssi, device));
    }
}
