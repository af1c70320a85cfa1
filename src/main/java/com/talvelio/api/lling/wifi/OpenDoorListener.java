/*
 * Routes WebSocket events for one door-open attempt back to DirectWifiConnector. An error goes
 * into its retry logic. A text or binary reply is checked with SecurityUtils.verify against the
 * device's verify code, giving success or failure code 2. Open and close events are ignored.
 */
package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.SecurityUtils;
import com.lingyun.sdk.model.Device;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

class OpenDoorListener implements SocketListener {

    final DirectWifiConnector owner;
    final Device device;

    OpenDoorListener(DirectWifiConnector owner, Device targetDevice) {
        super();
        this.owner = owner;
        this.device = targetDevice;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception excepion) {
        owner.handleConnectError(device, excepion.getMessage());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
        // getBytes() encodes with the platform default charset before verification.
        if (SecurityUtils.verify(device.getVerifyCode(), message.getBytes())) {
            owner.notifySuccess(device);
        } else {
            owner.notifyFailed(2, device, "开门校验失败");
        }
    }

    @Override
    public void onMessage(ByteBuffer message) {
        // array() returns the whole backing array, whatever the buffer's position and limit.
        if (SecurityUtils.verify(device.getVerifyCode(), message.array())) {
            owner.notifySuccess(device);
        } else {
            owner.notifyFailed(2, device, "开门校验失败");
        }
    }

}
