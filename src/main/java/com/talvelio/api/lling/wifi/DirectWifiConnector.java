package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.LogUtils;
import com.talvelio.api.lling.utils.SecurityUtils;
import com.lingyun.sdk.model.Device;

/**
 * 密码认证
 */
public class DirectWifiConnector extends BaseWifiConnector {


    private DoorSocketClient socket = null;
    private static DirectWifiConnector instance = null;
    private final int timeoutMs = 15000;

    int retryLimit;
    private int maxConnCount = 3;
    private int currConnCount = 0;

    private DirectWifiConnector(Context context) {
        super(context);
    }

    /**
     * Lazily created singleton: the first non-null context builds it, later contexts are ignored,
     * and a null context before creation returns null.
     */
    public static DirectWifiConnector getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (DirectWifiConnector.class) {
                if (null == instance && null != context) {
                    instance = new DirectWifiConnector(context);
                }
            }
        }
        return instance;
    }


    /**
     * currConnCount goes up once per socket attempt in openDoor, so with maxConnCount 3 an error
     * at count 1 or 2 retries after 500 ms and an error at count 3 reports code 3. The sleep
     * blocks the thread that delivered the error.
     */
    void handleConnectError(Device targetDevice, String faildReason) {
        LogUtils.debug("handlerOnConnectError.currConnCount=" + currConnCount);
        if (currConnCount < maxConnCount) {//重连
            SystemClock.sleep(500);
            connect();
        } else {//彻底失败
            notifyFailed(3, targetDevice, faildReason + "");
        }
    }

    private boolean isUsableAddress(String address) {
        if (TextUtils.isEmpty(address) || "0.0.0.0".equals(address.trim()) || "127.0.0.1".equals(address.trim())
                || "10.10.10.1".equals(address.trim())) {
            return false;
        }
        return true;
    }

    private void openDoor(Device targetDevice) {
        onWifiConnected();
        byte[] pwd = SecurityUtils.encodeKey(targetDevice.getKey());
        LogUtils.debug("openDoorWrapper.getDeviceIpAddr()=" + wifiAdmin.getDeviceIpAddr());

        // With no encoded key it returns without notifying and without retrying.
        if (null == pwd) {
            return;
        }
        // 等待获取到可用的设备IP地址
        int retry = 20;
        while (!isUsableAddress(wifiAdmin.getDeviceIpAddr())) {
            if (retry-- <= 0) {
                break;
            }
            SystemClock.sleep(600);
        }
        LogUtils.debug("openDoorWrapper.getDeviceIpAddr()=" + wifiAdmin.getDeviceIpAddr());
        String baseUrl = "ws://" + wifiAdmin.getDeviceIpAddr() + ":7681";
        currConnCount++;
        // Any earlier socket is closed before the reference is replaced, so only the newest
        // attempt stays open.
        if (null != socket) {
            socket.close();
        }
        socket = new DoorSocketClient(pwd, baseUrl, new OpenDoorListener(this, targetDevice));
        socket.connect();
    }


    final void connect() {
        Device targetDevice = getTargetDevice();
        startTimer("TIMER_WIFI_TIME_OUT_CONN", new DirectConnectTimeoutTask(
                this, targetDevice), timeoutMs);
        String currWifiName = wifiAdmin.getCurrentSsid();
        // getName() must be non-null here; when the phone is already on that SSID, the network
        // join and the receiver are skipped.
        if (!TextUtils.isEmpty(currWifiName) && targetDevice.getName().equals(currWifiName)) {
            openDoor(targetDevice);
        } else {
            if (connectWifi(targetDevice.getName(), targetDevice.getWifiPassword())) {
                registerWifiReceiver();
                LogUtils.debug("连接成功");
            } else {
                LogUtils.debug("连接失败");
                // When joining fails, code 5 is reported and a fresh scan is started, but the 15 s
                // timer armed above stays scheduled.
                notifyFailed(5, targetDevice, "附近没有可用的设备");
                wifiAdmin.startScan();
            }
        }
    }

    private WifiEventListener wifiStateListener = new WifiStateListener(this);

    private void registerWifiReceiver() {
        registerWifiActions(new String[]{WifiManager.NETWORK_STATE_CHANGED_ACTION},
                wifiStateListener);
    }

    @Override
    public void start() {
        socket = null;
        this.currConnCount = 0;
        this.retryLimit = 3;
        connect();
    }
}
