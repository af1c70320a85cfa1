/*
 * When run, reports the device as found with openType 2; the owner's callback is read at run time
 * and skipped if null.
 */
package com.talvelio.api.lling.wifi;

import com.lingyun.sdk.model.Device;

/**
 * 通知找到了可用的设备
 */
class SendBroadcastTask implements Runnable {

    final DoorOpener owner;
    private final Device device;

    SendBroadcastTask(DoorOpener owner, Device device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        if (null != owner.callback) {
            owner.callback.onFoundDevice(device.getDeviceId(), device.getVerifyCode(), 2);
        }
    }
}
