/*
 * Broadcast receiver that drives a door opener from Wi-Fi broadcasts. A scan-results broadcast
 * makes the owner try to open the door, and a change of Wi-Fi state to enabled starts a scan
 * through the owner's wifiAdmin. Turning Wi-Fi on therefore leads to a scan, and that scan's
 * results then trigger the open.
 */
package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * 扫描到结果时匹配设备; WIFI 打开后开始扫描
 */
class WifiScanReceiver extends BroadcastReceiver {

    final DoorOpener owner;

    WifiScanReceiver(DoorOpener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            owner.doOpenDoor();
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                && WifiManager.WIFI_STATE_ENABLED == intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
            // A state extra that is missing reads as -1, which never equals WIFI_STATE_ENABLED, so
            // such intents start no scan.
            owner.wifiAdmin.startScan();
        }
    }
}
