package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.LogUtils;
import com.lingyun.sdk.model.Device;

import java.util.TimerTask;

/**
 * Fires once after DoorOpener's 20 s unless cancelled. It reports code 4 with the device it was
 * created with, which is null when started from openDoor.
 */
class ConnectTimeoutTask extends TimerTask {

    final DoorOpener owner;
    private Device device;

    public ConnectTimeoutTask(
            DoorOpener owner, Device targetDevice) {
        this.owner = owner;
        this.device = targetDevice;
    }

    @Override
    public void run() {

        LogUtils.debug("onConnectToWifiFaild:" + owner.retryCount);
        // a pending rescan must not go on matching and opening after the failure
        owner.unregisterWifiReceiver();
        owner.reportOpenFailed(4, device, "设备连接失败");
    }

}
