/*
 * Binding callback that stores the bound service on the operation and clears it when the service
 * disconnects. An open can reach the connect step before the service is bound. In that case, as
 * long as an open is under way and a gate is chosen, the connection to that gate's address starts
 * as soon as binding completes.
 */
package com.telvozo.access.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.telvozo.access.btsmart.BtSmartService;

/**
 * 智能服务绑定回调处理
 */
final class SmartServiceConnection implements ServiceConnection {
    private TelvozoBluetoothOperation operation;

    SmartServiceConnection(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(operation.logTag, "smart service connected");
        // This is read before the assignment, so the deferred connect fires only on a bind that
        // finds the field null.
        boolean waiting = null == operation.smartService;
        operation.smartService = ((BtSmartService.LocalBinder) service).getService();
        // an open that reached connectDevice before the service was bound connects now
        if (waiting && operation.opening && null != operation.unlockInfo
                && null != operation.unlockInfo.getGateInfo()) {
            operation.connectDevice(operation.unlockInfo.getGateInfo().getMacAddress());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(operation.logTag, "smart service disconnected");
        operation.smartService = null;
    }
}
