/*
 * Bound service that owns one GATT connection and sends characteristic writes one at a time.
 * writeCharacteristicValue queues a request and starts it only when no write is in flight. The
 * GATT callback must call writeCompleted after each write, which releases the next queued request.
 * Connecting or unbinding first disconnects, which clears the queue and closes the previous GATT.
 * Every public method that touches the queue, the in-flight request or the connection is
 * synchronized on the service, so callbacks from the Bluetooth thread and calls from the app do
 * not interleave.
 */
package com.telvozo.access.btsmart;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.telvozo.access.utils.GattCallback;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙智能服务：持有与门禁的GATT连接，逐个发送写请求
 */
public class BtSmartService extends Service {
    private static final String logTag = BtSmartService.class.getSimpleName();

    private final IBinder binder = new LocalBinder();

    /* 当前连接 */
    private BluetoothGatt gatt;

    /* 待发送的写请求 */
    private final LinkedList<WriteRequest> writeQueue = new LinkedList<>();
    /* 正在写（等待写完成回调） */
    private WriteRequest writing;

    public class LocalBinder extends Binder {
        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding drops the connection and any pending writes, so no GATT outlives its client.
        disconnect();
        return super.onUnbind(intent);
    }

    /**
     * 连接设备，连接、服务发现、通知等事件交给callback
     */
    public synchronized void connect(BluetoothDevice device, GattCallback callback) {
        // The previous connection and its pending writes are discarded before the new one starts,
        // so only one GATT is held at a time.
        disconnect();
        gatt = device.connectGatt(this, false, callback);
    }

    /**
     * 写特征值：排队，上一个写完成后才写下一个
     *
     * @param requestId 请求号，写完成后作为消息what发给callback
     * @param callback  写完成通知（可为null）
     */
    public synchronized void writeCharacteristicValue(int requestId, UUID serviceUuid,
                                                      UUID characteristicUuid, byte[] value, Handler callback) {
        writeQueue.add(new WriteRequest(requestId, serviceUuid, characteristicUuid, value, callback));
        // While a write is in flight, the new request waits in the queue until writeCompleted
        // takes it off.
        if (null == writing) {
            writeNext();
        }
    }

    /**
     * 写完成（GattCallback.onCharacteristicWrite调用），发送下一个
     */
    public synchronized void writeCompleted() {
        // Clearing writing before sending the next request lets writeNext start a new write. A
        // completion that arrives with nothing in flight still tries the queue.
        WriteRequest done = writing;
        writing = null;
        if (null != done && null != done.callback) {
            // The request id becomes the message's what value, so the caller can tell which write
            // finished.
            done.callback.sendEmptyMessage(done.requestId);
        }
        writeNext();
    }

    private void writeNext() {
        // Each call either leaves exactly one request in flight or empties the queue. A request
        // whose service or characteristic is missing, or whose write cannot start, is dropped, and
        // the method recurses to the next one. With no connection, the polled request is
        // discarded.
        WriteRequest request = writeQueue.poll();
        if (null == request || null == gatt) {
            return;
        }
        BluetoothGattService service = gatt.getService(request.serviceUuid);
        BluetoothGattCharacteristic characteristic =
                null == service ? null : service.getCharacteristic(request.characteristicUuid);
        if (null == characteristic) {
            Log.w(logTag, "characteristic not found: " + request.characteristicUuid);
            writeNext();
            return;
        }
        characteristic.setValue(request.value);
        // The request is marked in flight before the write starts. If the write fails to start, it
        // is unmarked below and the next request is tried.
        writing = request;
        if (!gatt.writeCharacteristic(characteristic)) {
            Log.w(logTag, "write failed");
            writing = null;
            writeNext();
        }
    }

    /**
     * 断开连接，丢弃未发送的写请求
     */
    public synchronized void disconnect() {
        writeQueue.clear();
        writing = null;
        if (null != gatt) {
            // The field is cleared before closing, so a later connect or writeNext sees no
            // connection.
            BluetoothGatt closing = gatt;
            gatt = null;
            closing.disconnect();
            closing.close();
        }
    }

    /**
     * One queued write: the target service and characteristic, the bytes to write, and the handler
     * told when the write completes.
     */
    private static final class WriteRequest {
        final int requestId;
        final UUID serviceUuid;
        final UUID characteristicUuid;
        final byte[] value;
        final Handler callback;

        WriteRequest(int requestId, UUID serviceUuid, UUID characteristicUuid, byte[] value, Handler callback) {
            this.requestId = requestId;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.value = value;
            this.callback = callback;
        }
    }
}
