/*
 * Sends pwd as a binary frame as soon as the socket opens, then tells the listener, and forwards
 * every other event unchanged. connect() from the WebSocket library must be called to begin.
 */
package com.talvelio.api.lling.wifi;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * 与设备的 WebSocket 连接: 连上后发送开门密钥, 其余事件交给 listener
 */
class DoorSocketClient extends WebSocketClient {

    private final byte[] pwd;
    private final SocketListener listener;

    DoorSocketClient(byte[] pwd, String url, SocketListener listener) {
        super(URI.create(url));
        this.pwd = pwd;
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Queuing the key here puts it on the wire before any onOpen work in the listener.
        send(pwd);
        listener.onOpen(handshakedata);
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        listener.onMessage(bytes);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        listener.onClose(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        listener.onError(ex);
    }
}
