/*
 * Stand-in for a LingLing Wi-Fi door (the device that com.talvelio.api's DoorOpener and
 * DirectWifiConnector open). A door in range is a network "LLING" + its five-digit device id in
 * Robolectric's Wi-Fi scan results, beside a home network. The door is the gateway of its network:
 * its WebSocket server listens on port 7681 of 127.0.0.2 (the app refuses 127.0.0.1) and answers
 * the door's key with its verify code and any other key with "KEY ERROR". Key and verify code are
 * computed from the device id; sdkKey(id) is what the LingLing cloud hands out for the door.
 * Radio, a WifiManager shadow, plays the phone's Wi-Fi: a network in range that the app enables
 * is joined, with the door's address as gateway, and the network state is broadcast.
 */
package com.ixvonex.standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class WifiDoor {
    static final String ADDRESS = "127.0.0.2";
    static final String HOME_SSID = "ChinaNet-home";

    private static final Map<String, WifiDoor> inRange = new ConcurrentHashMap<String, WifiDoor>();
    /** The door whose network the phone joined. */
    private static volatile WifiDoor joined;
    private static DoorServer server;

    final String ssid;
    final String key;
    final String verifyCode;
    private final int deviceId;

    private WifiDoor(int deviceId) {
        this.deviceId = deviceId;
        ssid = String.format("LLING%05d", deviceId);
        key = String.format("%08x%08x", ("key" + deviceId).hashCode(), ("door" + deviceId).hashCode());
        verifyCode = String.format("%06d", Math.abs(("verify" + deviceId).hashCode()) % 1000000);
    }

    /** The door's sdkKey: "device id,network name,key (hex),verify code". */
    public static String sdkKey(int deviceId) {
        WifiDoor door = new WifiDoor(deviceId);
        return door.deviceId + "," + door.ssid + "," + door.key + "," + door.verifyCode;
    }

    /** Puts the home network and the given doors (none: no door) in the phone's Wi-Fi range. */
    public static synchronized void place(int... deviceIds) {
        inRange.clear();
        joined = null;
        List<ScanResult> results = new ArrayList<ScanResult>();
        results.add(ShadowScanResult.newInstance(HOME_SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP]", -70, 2412));
        for (int deviceId : deviceIds) {
            WifiDoor door = new WifiDoor(deviceId);
            inRange.put(door.ssid, door);
            results.add(ShadowScanResult.newInstance(door.ssid, String.format("02:00:00:%02x:%02x:%02x",
                    deviceId >> 16 & 0xff, deviceId >> 8 & 0xff, deviceId & 0xff), "[WPA2-PSK-CCMP]", -50, 2437));
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setScanResults(results);
        if (server == null) {
            DoorServer door = new DoorServer();
            door.start();
            try {
                if (!door.started.await(5, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("the Wi-Fi door's WebSocket server did not start on " + ADDRESS + ":7681");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            server = door;
        }
    }

    private static int ipv4(String address) {
        String[] parts = address.split("\\.");
        int ip = 0;
        for (int i = 3; i >= 0; i--) {
            ip = ip << 8 | Integer.parseInt(parts[i]);
        }
        return ip;
    }

    /** The phone's Wi-Fi: joins a network in range when the app enables it, as the system does. */
    @Implements(WifiManager.class)
    public static class Radio extends ShadowWifiManager {
        @Override
        @Implementation
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            boolean enabled = super.enableNetwork(netId, attemptConnect);
            final WifiConfiguration config = getWifiConfiguration(netId);
            if (attemptConnect && config != null) {
                final String ssid = config.SSID.replace("\"", "");
                for (ScanResult result : getScanResults()) {
                    if (ssid.equals(result.SSID)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                join(config, ssid);
                            }
                        });
                        break;
                    }
                }
            }
            return enabled;
        }

        private void join(WifiConfiguration config, String ssid) {
            connect(config, null);
            joined = inRange.get(ssid);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = ipv4(joined != null ? ADDRESS : "127.0.0.1");
            setDhcpInfo(dhcp);
            Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
    }

    /** The door's WebSocket server: the key it is sent against the joined door's key. */
    private static final class DoorServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        DoorServer() {
            super(new InetSocketAddress(ADDRESS, 7681));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            answer(conn, message.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            answer(conn, bytes);
        }

        private void answer(WebSocket conn, byte[] sent) {
            StringBuilder hex = new StringBuilder();
            for (byte b : sent) {
                hex.append(String.format("%02x", b));
            }
            WifiDoor door = joined;
            conn.send(door != null && door.key.equalsIgnoreCase(hex.toString()) ? door.verifyCode : "KEY ERROR");
            conn.close();
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }
}
