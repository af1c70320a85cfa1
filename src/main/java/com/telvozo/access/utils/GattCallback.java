/*
 * Drives one unlock over GATT from callbacks on the Bluetooth thread. After a successful
 * connection it discovers services. It then enables notifications on the lock characteristic by
 * writing that characteristic's config descriptor. Once the descriptor write succeeds, it builds
 * the unlock packet and hands it to the operation's gattEventHandler. Write completions advance
 * the service's write queue, and notified values are copied and passed on for parsing. A
 * connection failure or disconnect, an unusable service or a failed descriptor write is sent to
 * the operation's bleHandler as message 2, carrying the unlock info.
 */
package com.telvozo.access.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.telvozo.access.entity.UnlockInfo;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 连接/发送状态回调（在蓝牙线程上调用，报文处理交给gattEventHandler在主线程完成）
 */
public final class GattCallback extends BluetoothGattCallback {
    /* 通知开关描述符 */
    private static final UUID configDescriptorUuid =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* 开门报文长度：命令1 + 使用类型1 + 卡号8 + 门禁编号18 */
    private static final int unlockPayloadSize = 28;

    private TelvozoBluetoothOperation operation;

    GattCallback(TelvozoBluetoothOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(operation.logTag, "connection state " + status + " " + newState);
        // Both a successful status and the connected state are required. Any later disconnect,
        // including one after an unlock, also takes the failure path.
        if (BluetoothGatt.GATT_SUCCESS == status && BluetoothProfile.STATE_CONNECTED == newState) {
            gatt.discoverServices();
        } else {
            // 连接失败或断开
            reportConnectFail();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(TelvozoBluetoothOperation.serviceUuid);
        BluetoothGattCharacteristic characteristic = null == service ? null
                : service.getCharacteristic(TelvozoBluetoothOperation.characteristicUuid);
        BluetoothGattDescriptor descriptor = null == characteristic ? null
                : characteristic.getDescriptor(configDescriptorUuid);
        // The service, the characteristic and its config descriptor must all exist, and
        // setCharacteristicNotification must succeed. That call only enables notifications
        // locally; the descriptor write below is what turns them on in the device.
        if (BluetoothGatt.GATT_SUCCESS != status || null == descriptor
                || !gatt.setCharacteristicNotification(characteristic, true)) {
            Log.w(operation.logTag, "lock service not usable");
            reportConnectFail();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (BluetoothGatt.GATT_SUCCESS != status) {
            reportConnectFail();
            return;
        }
        // 通知已打开，发送开门报文
        UnlockInfo unlockInfo = operation.unlockInfo;
        // The gate id is encoded as ASCII and cut to the 18 bytes left after the command, use type
        // and card number, and a shorter id leaves the tail zero. For example, a 12-character id
        // fills bytes 10 to 21, and bytes 22 to 27 stay zero.
        byte[] gateId = unlockInfo.getGateInfo().getId().getBytes(Charset.forName("US-ASCII"));
        ByteBuffer payload = ByteBuffer.allocate(unlockPayloadSize);
        payload.put((byte) 0x01);
        payload.put(unlockInfo.getUseType());
        payload.putLong(unlockInfo.getCardNo());
        payload.put(gateId, 0, Math.min(gateId.length, payload.remaining()));
        // The packet is written from the main thread by the handler, not from this callback.
        operation.gattEventHandler.obtainMessage(GattEventHandler.SEND_UNLOCK, payload.array()).sendToTarget();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Every write completion, whatever its status, releases the next queued write in the
        // service.
        operation.smartService.writeCompleted();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value is cloned because the characteristic's buffer can be overwritten by the next
        // notification before the handler runs.
        operation.gattEventHandler.obtainMessage(GattEventHandler.DATA_RECEIVED,
                characteristic.getValue().clone()).sendToTarget();
    }

    private void reportConnectFail() {
        operation.bleHandler.obtainMessage(2, operation.unlockInfo).sendToTarget();
    }
}
