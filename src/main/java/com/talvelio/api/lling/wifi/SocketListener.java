/*
 * Receives the WebSocket events that DoorSocketClient forwards, after the client has already sent
 * the key on open.
 */
package com.talvelio.api.lling.wifi;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

/**
 * DoorSocketClient 的事件
 */
interface SocketListener {

    void onClose(int code, String reason, boolean remote);

    void onError(Exception excepion);

    void onOpen(ServerHandshake handshakedata);

    void onMessage(String message);

    void onMessage(ByteBuffer message);
}
