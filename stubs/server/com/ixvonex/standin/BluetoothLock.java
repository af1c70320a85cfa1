/*
 * Stand-in for a TelvoZo Bluetooth door lock (a BLE peripheral, which cannot be had here), put in
 * range through Robolectric's Bluetooth shadows. It advertises the lock service UUID under its
 * device name every 100 ms to whoever scans, serves the lock service with one writable, notifying
 * characteristic, collects the frames the phone writes (a5 first: index, total size, 16 bytes;
 * a6: 18 bytes; a7: the rest) into the unlock request (01, use type, card number as 8 bytes,
 * device number in 18 ASCII bytes) and, with notifications on, answers in c5/c7 frames with the
 * 28-byte reply: 81, request bytes 1..26, result byte (1 opened, 0 refused). It opens when the
 * request names its device number and a card it holds.
 */
package com.ixvonex.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class BluetoothLock {
    private static final UUID SERVICE = UUID.fromString("039FA342-34C1-11E4-99E2-7845C4A6DF7D");
    private static final UUID CHARACTERISTIC = UUID.fromString("039FA343-34C1-11E4-99E3-7845C4A6DF7D");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static int placed;

    private final String deviceNo;
    private final List<Long> cards = new ArrayList<Long>();
    /** Card numbers this lock opened for, in order. */
    public final List<Long> openedFor = new ArrayList<Long>();
    private final BluetoothDevice device;
    private final byte[] advertisement;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private int requestSize;

    private BluetoothLock(String name, String deviceNo, long... cards) {
        this.deviceNo = deviceNo;
        for (long card : cards) {
            this.cards.add(card);
        }
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("C0:4D:00:00:00:%02X", ++placed & 0xff));
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        advertisement = advertisement(name);
    }

    /** Puts a lock with this name and device number, holding these cards, in range. */
    public static BluetoothLock place(String name, String deviceNo, long... cards) {
        BluetoothLock lock = new BluetoothLock(name, deviceNo, cards);
        lock.radio.post(lock::advertise);
        return lock;
    }

    /* flags, complete list of 128-bit service UUIDs (little endian), complete local name */
    private static byte[] advertisement(String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        data.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        data.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        data.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return data.array();
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scanner : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scanner.onLeScan(device, -60, advertisement);
        }
        radio.postDelayed(this::advertise, 100);
    }

    /* A phone connects: serve the lock service and sit between the phone's callback and the link. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback phone = link.getGattCallback();
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                received(g, c, link.getLatestWrittenBytes(), phone);
                phone.onCharacteristicWrite(g, c, status);
            }
        });
        request.reset();
        radio.post(() -> link.notifyConnection(device.getAddress()));
    }

    private void received(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] frame,
                          BluetoothGattCallback phone) {
        if (frame == null || frame.length < 2) {
            return;
        }
        int type = frame[0] & 0xff;
        if (type == 0xa5 && frame.length >= 4) {
            request.reset();
            requestSize = frame[3] & 0xff;
            request.write(frame, 4, frame.length - 4);
        } else if (type == 0xa6 || type == 0xa7) {
            request.write(frame, 2, Math.min(frame[1] & 0xff, frame.length - 2));
        } else {
            return;
        }
        if (request.size() >= requestSize) {
            byte[] reply = answer(request.toByteArray());
            request.reset();
            boolean notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                    c.getDescriptor(CONFIG).getValue());
            if (reply != null && notifying) {
                radio.post(() -> notify(gatt, c, phone, reply));
            }
        }
    }

    /* The unlock request decides the result byte of the reply. */
    private byte[] answer(byte[] unlock) {
        if (unlock.length < 28 || unlock[0] != 0x01) {
            return null;
        }
        long card = ByteBuffer.wrap(unlock, 2, 8).getLong();
        String number = new String(unlock, 10, 18, StandardCharsets.US_ASCII).trim();
        boolean open = number.equals(deviceNo) && cards.contains(card);
        if (open) {
            openedFor.add(card);
        }
        byte[] reply = Arrays.copyOf(unlock, 28);
        reply[0] = (byte) 0x81;
        reply[27] = (byte) (open ? 1 : 0);
        return reply;
    }

    /* c5: flag, total size, 16 bytes; c7: the remaining 12 bytes. */
    private void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, BluetoothGattCallback phone, byte[] reply) {
        byte[] first = new byte[20];
        first[0] = (byte) 0xc5;
        first[1] = 18;
        first[2] = 1;
        first[3] = (byte) reply.length;
        System.arraycopy(reply, 0, first, 4, 16);
        byte[] last = new byte[2 + reply.length - 16];
        last[0] = (byte) 0xc7;
        last[1] = (byte) (reply.length - 16);
        System.arraycopy(reply, 16, last, 2, reply.length - 16);
        for (byte[] frame : new byte[][]{first, last}) {
            c.setValue(frame);
            phone.onCharacteristicChanged(gatt, c, frame);
        }
    }
}
