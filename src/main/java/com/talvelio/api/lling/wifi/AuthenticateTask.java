/*
 * Blocks while it polls for the phone to finish joining the device's network, so it belongs off
 * the main thread; it reports through its owner.
 */
package com.talvelio.api.lling.wifi;

import android.net.wifi.SupplicantState;
import android.os.SystemClock;

import com.lingyun.sdk.model.Device;

/**
 * 设备以WIFI密码认证: 四次握手后连接完成即开门成功, 5 秒内没有完成即校验失败
 */
class AuthenticateTask implements Runnable {

    final SupplicantConnector owner;
    private final Device device;

    AuthenticateTask(SupplicantConnector owner, Device targetDevice) {
        this.owner = owner;
        this.device = targetDevice;
    }

    @Override
    public void run() {
        // Ten checks 500 ms apart give about 5 s. Success needs both a completed handshake and a
        // current SSID equal to the device name.
        for (int i = 0; i < 10; i++) {
            if (SupplicantState.COMPLETED == owner.wifiAdmin.getSupplicantState()
                    && device.getName().equals(owner.wifiAdmin.getCurrentSsid())) {
                owner.notifySuccess(device);
                return;
            }
            SystemClock.sleep(500);
        }
        owner.notifyFailed(2, device, "开门校验失败");
    }
}
