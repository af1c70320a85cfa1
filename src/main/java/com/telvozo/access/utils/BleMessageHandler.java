/*
 * Turns unlock outcomes posted by the Bluetooth operation into listener callbacks on the main
 * looper. A message is acted on only while the shared opening flag is set. Every final outcome
 * cancels the pending timeout task and clears that flag, so a new unlock can start. A connection
 * failure after a direct MAC connect is retried once before it is reported.
 */
package com.telvozo.access.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvozo.access.entity.TelvozoGateInfo;
import com.telvozo.access.entity.UnlockInfo;

import java.util.ArrayList;

/**
 * 蓝牙消息处理
 */
final class BleMessageHandler extends Handler {
    private TelvozoBluetoothOperation operation;

    BleMessageHandler(TelvozoBluetoothOperation operation, Looper looper) {
        super(looper);
        this.operation = operation;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        Log.i(operation.logTag, "handle ble msg");
        // A message that arrives after the timeout or another outcome has already cleared the flag
        // is dropped. The timeout runs on this same handler, so the listener hears one result per
        // unlock.
        if (operation.opening == false) {
            return;
        }
        UnlockInfo unlockInfo;
        switch (msg.what) {
            case 0: {
                operation.bleHandler.removeCallbacks(operation.timeoutTask);
                Log.i(operation.logTag, "ble event unlock success");
                unlockInfo = (UnlockInfo) msg.obj;
                operation.listener.onSuccess(unlockInfo.getGateInfo().getId());
                operation.opening = false;
                break;
            }
            case 1: {
                operation.bleHandler.removeCallbacks(operation.timeoutTask);
                Log.i(operation.logTag, "ble event NO_PERMISSION");
                unlockInfo = (UnlockInfo) msg.obj;
                operation.listener.onFailure(unlockInfo.getGateInfo().getId(), "10006");
                operation.opening = false;
                break;
            }
            case 2: {
                Log.i(operation.logTag, "ble event CONNECT_FAIL");
                unlockInfo = (UnlockInfo) msg.obj;
                // The first failure after connectingByMac was set retries the same MAC once.
                // Clearing the flag sends a second failure down to the reported failure. The
                // timeout stays armed during the retry.
                if (operation.connectingByMac) {
                    operation.connectDevice(unlockInfo.getGateInfo().getMacAddress());
                    operation.connectingByMac = false;
                } else {
                    operation.bleHandler.removeCallbacks(operation.timeoutTask);
                    operation.listener.onFailure(unlockInfo.getGateInfo().getId(), "10004");
                    operation.opening = false;
                }
                break;
            }
            case 3: {
                operation.bleHandler.removeCallbacks(operation.timeoutTask);
                Log.i(operation.logTag, "ble event return gate infos");
                // A null list means the scan recorded no devices at all. An empty list means
                // devices were seen but none matched the device list.
                ArrayList<TelvozoGateInfo> gateInfos = (ArrayList<TelvozoGateInfo>) msg.obj;
                if (gateInfos == null) {
                    operation.listener.onFailure(null, "10003");
                    operation.opening = false;
                } else if (gateInfos.isEmpty()) {
                    operation.listener.onFailure(null, "10006");
                    operation.opening = false;
                } else {
                    operation.listener.onSelect(gateInfos);
                    operation.opening = false;
                }
                break;
            }
            default:
                Log.w(operation.logTag, "ble event ");
                break;
        }
        super.handleMessage(msg);
    }
}
