/*
 * Process-wide wrapper over WifiManager that scans, joins a device network, reads connection state
 * and finds the device address. getInstance keeps the application context. init must run before
 * any other method, because the manager and Wi-Fi lock stay null until then. A lock taken in
 * beforeConnect is paired with afterConnect.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * WifiManager 的封装
 */
public class WifiAdmin {

    private static WifiAdmin instance = null;
    private final Context context;
    private WifiManager wifiManager = null;
    private WifiManager.WifiLock wifiLock = null;

    private WifiAdmin(Context context) {
        this.context = context;
    }

    public static WifiAdmin getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (WifiAdmin.class) {
                if (null == instance && null != context) {
                    instance = new WifiAdmin(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    void init() {
        // Repeated calls are harmless, since the manager and lock are created only once.
        if (null == wifiManager) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock("LLING_OPEN_DOOR");
        }
    }

    boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    boolean openWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    void startScan() {
        wifiManager.startScan();
    }

    /**
     * 扫描结果, 以 SSID 为键, 同名的保留信号最强的
     */
    HashMap<String, ScanResult> getScanResults() {
        HashMap<String, ScanResult> results = new HashMap<String, ScanResult>();
        List<ScanResult> list = wifiManager.getScanResults();
        if (null != list) {
            for (ScanResult result : list) {
                ScanResult old = results.get(result.SSID);
                // When SSIDs repeat, the stronger reading is kept, so each network name maps to
                // one entry.
                if (null == old || isStronger(result.level, old.level)) {
                    results.put(result.SSID, result);
                }
            }
        }
        return results;
    }

    boolean isStronger(int level, int otherLevel) {
        // compareSignalLevel returns a positive value when the first RSSI is stronger.
        return WifiManager.compareSignalLevel(level, otherLevel) > 0;
    }

    /**
     * 连接设备WIFI期间保持WIFI唤醒
     */
    void beforeConnect() {
        wifiLock.acquire();
    }

    void afterConnect() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * 当前连接的WIFI名, 去掉引号
     */
    String getCurrentSsid() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The platform reports SSIDs in double quotes, so "\"Door01\"" becomes Door01 and can be
        // compared with device names.
        return null == ssid ? null : ssid.replace("\"", "");
    }

    SupplicantState getSupplicantState() {
        return wifiManager.getConnectionInfo().getSupplicantState();
    }

    /**
     * 设备的地址即所连WIFI的网关
     */
    String getDeviceIpAddr() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (null == dhcpInfo) {
            return null;
        }
        int ip = dhcpInfo.gateway;
        // The gateway int stores the low byte first: 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (null != configs) {
            for (WifiConfiguration config : configs) {
                // Configured SSIDs are stored quoted, so the bare name is wrapped before
                // comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    void removeNetwork(int networkId) {
        wifiManager.removeNetwork(networkId);
    }

    /**
     * 加入WIFI: 没有密码的按开放网络, 否则按 WPA
     */
    boolean connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // An empty or null password means an open network; otherwise the password is a quoted WPA
        // passphrase.
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure. enableNetwork with true also disables the other saved
        // networks, so the phone joins this one.
        return -1 != networkId && wifiManager.enableNetwork(networkId, true);
    }
}
