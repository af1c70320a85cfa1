/*
 * Joins the target device's SSID and starts authentication when the supplicant reaches the
 * four-way handshake on that network. start() resets the per-attempt flags and removes any saved
 * configuration for the SSID. When connectWifi succeeds, it arms a 15 s SupplicantTimeoutTask and
 * registers for supplicant broadcasts. SupplicantReceiver forwards each broadcast to
 * handleSupplicantState, which starts AuthenticateTask on a new thread.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.LogUtils;
import com.lingyun.sdk.model.Device;

/**
 * 监听supplicant状态, 四次握手时开始认证
 */
public class SupplicantConnector extends BaseWifiConnector {

    private static SupplicantConnector instance = null;
    private final int timeoutMs = 15000;

    private boolean connectedFlag = false;
    String targetSsid = null;
    private boolean handshakeDone = false;
    private String cachedSsid = null;

    private SupplicantConnector(Context context) {
        super(context);
    }

    public static SupplicantConnector getInstance(Context context) {
        if (null == instance && null != context) {

            synchronized (SupplicantConnector.class) {

                if (null == instance && null != context) {
                    instance = new SupplicantConnector(context);
                }
            }
        }

        return instance;
    }

    private WifiEventListener receiver = new SupplicantReceiver(this);

    void handleSupplicantState(Intent intent) {
        // Locks on the class object so broadcasts are handled one at a time; because handshakeDone
        // is set inside the lock, authentication starts at most once per start().
        synchronized (SupplicantConnector.class) {
            // Only SUPPLICANT_STATE_CHANGED_ACTION intents are examined; the other registered
            // action falls through.
            if (intent.getAction().equals(
                    WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                SupplicantState state = intent
                        .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                LogUtils.debug("EXTRA_NEW_STATE=" + state);
                String ssid = wifiAdmin.getCurrentSsid();
                LogUtils.debug("CURR SSID=" + ssid);
                // State changes while the phone is still on another SSID, such as the network it
                // was on before, are ignored.
                if (!TextUtils.isEmpty(ssid)
                        && ssid.equals(this.targetSsid)) {//判断是否是连接设备的wifi
                    if (!handshakeDone
                            && SupplicantState.FOUR_WAY_HANDSHAKE == state) {
                        handshakeDone = true;
                        authenticate(getTargetDevice());
                    }
                }
            }
        }
    }

    private void authenticate(final Device targetDevice) {
        onWifiConnected();
        new Thread(new AuthenticateTask(this, targetDevice)).start();

    }

    private void scheduleTimeout() {
        startTimer("TIMER_WIFI_V3_TIME_OUT_CONN",
                new SupplicantTimeoutTask(this), timeoutMs);
    }

    private void registerReceiver() {
        registerWifiActions(new String[]{WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, "supplicantError"}, receiver);

    }

    @Override
    public void start() {
        this.handshakeDone = false;
        this.connectedFlag = false;
        this.targetSsid = this.getTargetDevice().getName();
        this.cachedSsid = wifiAdmin.getCurrentSsid();

        LogUtils.info("cacheWifi=" + cachedSsid);
        wifiAdmin.findConfiguration(this.targetSsid);
        WifiConfiguration config = wifiAdmin.findConfiguration(targetSsid);
        if (null != config) {
            LogUtils.debug("WIFI已存在,,," + config.SSID);
            // Removed so connectWifi starts with no saved entry for the target SSID.
            wifiAdmin.removeNetwork(config.networkId);
        }

        if (connectWifi(this.targetSsid, getTargetDevice().getWifiPassword())) {
            scheduleTimeout();
            registerReceiver();
        } else {
            // On this path no timer or receiver is set up, so this code 5 report is the only
            // outcome.
            notifyFailed(5, getTargetDevice(), "附近没有可用的设备");
        }
    }
}
