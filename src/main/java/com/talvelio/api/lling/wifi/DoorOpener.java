/*
 * Picks which nearby device to open and which connector to use. openDoor() stores the device list
 * and callback, arms a 20 s ConnectTimeoutTask and calls doOpenDoor() once Wi-Fi is on. The scan
 * receiver registered here handles the Wi-Fi broadcasts in between. doOpenDoor matches scan
 * results to devices and rescans a limited number of times. On a match it cancels the timeout and
 * hands the device to DirectWifiConnector for LLING SSIDs or to SupplicantConnector otherwise.
 * callback, scanCount and matchedSsid are shared across these calls, and openDoor resets scanCount
 * for each new request.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.OpenDoorStrategy;
import com.talvelio.api.lling.utils.LogUtils;
import com.lingyun.sdk.model.Device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 两个连接模式
 */
public class DoorOpener implements OpenDoorStrategy {

    private static DoorOpener instance = null;
    private static WifiScanReceiver receiver = null;
    private static Context appContext = null;


    private ConnectTimeoutTask timeoutTask;
    int retryCount;

    private Timer timeoutTimer = null;

    private final int timeoutMs = 20000;

    OpenDoorCallback callback = null;
    private List<Device> devices = null;
    WifiAdmin wifiAdmin = null;

    private BaseWifiConnector connector = null;

    private DoorOpener(Context context) {
        super();
        appContext = context;
        wifiAdmin = WifiAdmin.getInstance(context);
        wifiAdmin.init();

        receiver = new WifiScanReceiver(this);
    }

    /**
     * Lazily created singleton; the constructor also sets the static appContext and receiver that
     * the registration methods use.
     */
    public static DoorOpener getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (DoorOpener.class) {
                if (null == instance && null != context) {
                    instance = new DoorOpener(context);
                }
            }
        }
        return instance;
    }

    private final int maxScanCount = 2;
    int scanCount = 0;
    long scanStartTime;

    /**
     * Matches on the last five characters of each device name and tries the LL prefix before
     * LLING; for example, the name X0012345 checks LL12345, then LLING12345, and otherwise the
     * bare 12345. A name shorter than five characters throws StringIndexOutOfBoundsException. The
     * chosen SSID is also written to matchedSsid.
     */
    private Device findTargetDevice(List<Device> devices) {
        Device targetDevice = null;
        ScanResult tempWifi = null;
        for (Device device : devices) {
            LogUtils.debug("target SSID:" + device.getName());
        }
        HashMap<String, ScanResult> scanResultList = wifiAdmin.getScanResults();
        if (scanResultList != null && scanResultList.size() != 0) {
            for (Iterator<String> i = scanResultList.keySet().iterator(); i.hasNext(); ) {
                String temp = i.next();
                LogUtils.debug("getScan:" + scanResultList.get(temp).SSID);
            }
            LogUtils.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&end");
            for (Device device : devices) {
                String ssid = device.getName();
                ssid = ssid.substring(ssid.length() - 5);
                if (scanResultList.containsKey("LL" + ssid)) {
                    ssid = "LL" + ssid;
                } else if (scanResultList.containsKey("LLING" + ssid)) {
                    ssid = "LLING" + ssid;
                }

                // 选取信号最强的设备
                if (scanResultList.containsKey(ssid) && (tempWifi == null || !wifiAdmin.isStronger(tempWifi.level, scanResultList.get(ssid).level))) {
                    tempWifi = scanResultList.get(ssid);
                    targetDevice = device;
                    matchedSsid = ssid;
                }
            }
        }
        return targetDevice;
    }

    /**
     * 开始开门
     */
    final void doOpenDoor() {
        LogUtils.debug("doOpenDoor*******************");
        // Unregistered first so scan broadcasts that arrive during matching or connecting don't
        // re-enter this method; the rescan branch registers again.
        unregisterWifiReceiver();
        Device targetDevice = findTargetDevice(devices);
        if (null == targetDevice) {
            LogUtils.debug("null == targetDevice");
            // Post-increment against maxScanCount 2: unmatched calls with scanCount 0, 1 and 2
            // rescan, and the fourth unmatched call (count 3) reports code 5 and stops the timer.
            if (scanCount++ > maxScanCount) {
                LogUtils.debug("没有找到设备 scanCount:" + scanCount + "耗时：" + (System.currentTimeMillis() - scanStartTime));
                reportOpenFailed(5, null, "附近没有可用的设备");
                cancelTimeout();
            } else {
                LogUtils.debug("重新扫描scanCount:" + scanCount + "耗时：" + (System.currentTimeMillis() - scanStartTime));
                registerWifiReceiver();
                wifiAdmin.startScan();
            }
        } else {
            startSendThread(targetDevice);
            LogUtils.debug("targetDevice.getName():" + targetDevice.getName());
            // The 20 s timer stops here; later failures are reported through the connector, which
            // is given the same callback.
            cancelTimeout();//取消了超时的定时器！！
            LogUtils.debug("targetWifiName=" + matchedSsid);
            // A non-null targetDevice means findTargetDevice set matchedSsid during this same
            // call, so it refers to this device.
            if (null != matchedSsid && matchedSsid.contains("LLING")) {
                connector = DirectWifiConnector.getInstance(appContext);
                targetDevice.setName(matchedSsid);
                targetDevice.setWifiPassword("DEVICE_WIFI_PASSWORD");//连接WIFI的密码
            } else {
                connector = SupplicantConnector.getInstance(appContext);
            }
            wifiAdmin.beforeConnect();
            connector.open(targetDevice, callback);
            wifiAdmin.afterConnect();
        }
    }


    /**
     * Does nothing without a callback; the second argument is fixed at 2, and id and verify code
     * are null when device is null, as on scan or Wi-Fi failures.
     */
    void reportOpenFailed(
            final int code, Device device, final String message) {
        if (null != callback) {
            callback.onOpenFaild(code, 2, null == device ? null : device.getDeviceId(),
                    null == device ? null : device.getVerifyCode(), message);
        }
    }

    private String matchedSsid = null;


    private void startSendThread(final Device device) {
        new Thread(new SendBroadcastTask(this, device), "THREAD_SEND_BROAD")
                .start();
    }

    /**
     * Guarded by timeoutTimer, so repeated calls do nothing. Both fields are nulled so
     * startTimeout builds a new Timer, because a cancelled Timer can't schedule again.
     */
    private void cancelTimeout() {
        if (null != timeoutTimer) {
            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }


    /**
     * Each call replaces any earlier timer, so at most one ConnectTimeoutTask is pending; openDoor
     * passes null, so a timeout reports without device details.
     */
    private void startTimeout(Device targetDevice) {
        cancelTimeout();
        timeoutTimer = new Timer("TIMER_WIFI_TIME_OUT_CONN");

        timeoutTask = new ConnectTimeoutTask(this, targetDevice);

        timeoutTimer.schedule(timeoutTask, timeoutMs);
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * Unregistering a receiver that isn't registered throws; the exception is logged and swallowed
     * so this can be called at any time.
     */
    final void unregisterWifiReceiver() {
        try {
            appContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.info("" + e.getMessage());
        }
    }

    /**
     * The timeout argument is not used; the fixed 20 s applies. With Wi-Fi off, matching waits for
     * the state broadcast. If Wi-Fi cannot be enabled, code 5 is reported and the 20 s timer is
     * cancelled.
     */
    @Override
    public void openDoor(List<Device> devices, int timeout, OpenDoorCallback caback) {
        this.devices = devices;//接收传进了的设备
        this.callback = caback;
        this.scanCount = 0;
        this.retryCount = 3;
        startTimeout(null);

        scanStartTime = System.currentTimeMillis();
        if (!wifiAdmin.isWifiEnabled()) {
            if (wifiAdmin.openWifi()) {
                registerWifiReceiver();
            } else {
                reportOpenFailed(5, null, "附近没有可用的设备");
                cancelTimeout();
            }
        } else {
            doOpenDoor();
        }
    }

}
