/*
 * Handles network-state broadcasts for a direct Wi-Fi connector. It calls the owner's connect only
 * when the reported network is connected and the current SSID equals the target device's name. A
 * null network info, a network that is not connected, or any other SSID is ignored.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态监听: 连上设备的WIFI后开门
 */
class WifiStateListener implements WifiEventListener {

    final DirectWifiConnector owner;

    WifiStateListener(DirectWifiConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (null != info && info.isConnected()
                && owner.getTargetDevice().getName().equals(owner.wifiAdmin.getCurrentSsid())) {
            owner.connect();
        }
    }
}
