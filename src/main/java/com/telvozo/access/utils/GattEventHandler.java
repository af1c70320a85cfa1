/*
 * Main-thread handler that turns GattCallback's messages into calls on the operation. SEND_UNLOCK
 * transmits the packet in obj to the current gate's id through transmitBlePacket, and
 * DATA_RECEIVED passes the received bytes to onDataReceived. Any other what value goes to the
 * default Handler behaviour.
 */
package com.telvozo.access.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 蓝牙事件处理：在主线程发送开门报文、解析门禁返回的报文
 */
final class GattEventHandler extends Handler {
    /* 通知已打开，发送开门报文（obj：报文数据） */
    static final int SEND_UNLOCK = 1;
    /* 收到门禁报文（obj：报文） */
    static final int DATA_RECEIVED = 2;

    private TelvozoBluetoothOperation operation;

    GattEventHandler(TelvozoBluetoothOperation operation) {
        super(Looper.getMainLooper());
        this.operation = operation;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_UNLOCK:
                operation.transmitBlePacket(operation.unlockInfo.getGateInfo().getId(), (byte[]) msg.obj);
                break;
            case DATA_RECEIVED:
                operation.onDataReceived((byte[]) msg.obj);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
