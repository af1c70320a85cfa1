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
        operation.smartService = ((BtSmartService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(operation.logTag, "smart service disconnected");
        operation.smartService = null;
    }
}
