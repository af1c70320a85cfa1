/*
 * Run by the connector's timer when connecting takes too long; reports code 4 for the device
 * captured at construction.
 */
package com.talvelio.api.lling.wifi;

import com.lingyun.sdk.model.Device;

import java.util.TimerTask;

/**
 * 连接设备超时, 报告 code 4
 */
class DirectConnectTimeoutTask extends TimerTask {

    final DirectWifiConnector owner;
    private final Device device;

    DirectConnectTimeoutTask(DirectWifiConnector owner, Device targetDevice) {
        this.owner = owner;
        this.device = targetDevice;
    }

    @Override
    public void run() {
        owner.notifyFailed(4, device, "设备连接失败");
    }
}
