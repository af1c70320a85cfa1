/*
 * Filters one scan result on the UI thread and records it in the operation's result list. A device
 * is kept only if it advertises one of the wanted service UUIDs, its signal is at least -90 dBm,
 * and its address has not already been recorded during this scan.
 */
package com.telvozo.access.utils;

import android.bluetooth.BluetoothDevice;

import com.telvozo.access.entity.BleScanResult;

import java.util.List;
import java.util.UUID;

/**
 * 过滤搜索结果后，将指定的蓝牙添加到蓝牙设备列表中
 */
final class ScanResultTask implements Runnable {

    private final byte[] scanRecord;
    private final int rssi;
    private final BluetoothDevice device;
    private ScanCallback scanner;

    ScanResultTask(ScanCallback scanner, byte[] scanRecord, int rssi,
                   BluetoothDevice device) {
        this.scanner = scanner;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.device = device;
    }

    @Override
    public final void run() {
        boolean shouldUpdate = true;
        TelvozoBluetoothOperation operation = this.scanner.operation;
        UUID[] serviceUuids = TelvozoBluetoothOperation.getServiceUuids();
        // getServiceUuids always returns one UUID, so this filter is always applied. An empty
        // array would let every device pass.
        if (serviceUuids != null && serviceUuids.length != 0) {
            shouldUpdate = false;
            List deviceUuids = operation.parseServiceUuids(this.scanRecord);
            for (UUID uuid : serviceUuids) {
                if (deviceUuids.contains(uuid)) {
                    shouldUpdate = true;
                    break;
                }
            }
        }

        if (shouldUpdate) {
            // Example: an rssi of -95 is dropped and -90 is kept. A repeat advertisement from the
            // same address is ignored, because scannedAddresses lasts until the next scan start
            // clears it.
            if (this.rssi >= -90
                    && !operation.scannedAddresses.contains(this.device.getAddress())) {
                BleScanResult item = new BleScanResult();
                item.name = this.device.getName() == null ? "" : this.device
                        .getName();
                item.macAddress = this.device.getAddress();
                operation.bleScanResults.add(item);
                operation.scannedAddresses.add(this.device.getAddress());
            }
        }
    }
}
