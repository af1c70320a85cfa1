/*
 * Shared base for Wi-Fi door connectors. open stores the target device and callback, then calls
 * the subclass's start, which drives the connection using the timer, receiver and Wi-Fi helpers
 * here. notifySuccess and notifyFailed cancel the timer and unregister the receiver before
 * reporting with openType 2, so a timeout that has not yet fired is dropped. Timer and receiver
 * state is guarded by this object's lock, because timer tasks run on the Timer's own thread.
 */
package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvelio.api.lling.OpenDoorCallback;
import com.lingyun.sdk.model.Device;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接设备WIFI开门: 保存目标设备和回调, 管理超时定时器和WIFI广播, 通知开门结果 (openType 2)
 */
public abstract class BaseWifiConnector {

    protected final Context context;
    protected final WifiAdmin wifiAdmin;
    private Device targetDevice = null;
    private OpenDoorCallback callback = null;
    private Timer timer = null;
    private BroadcastReceiver wifiReceiver = null;

    protected BaseWifiConnector(Context context) {
        this.context = context;
        this.wifiAdmin = WifiAdmin.getInstance(context);
    }

    public void open(Device device, OpenDoorCallback callback) {
        this.targetDevice = device;
        this.callback = callback;
        start();
    }

    public abstract void start();

    Device getTargetDevice() {
        return targetDevice;
    }

    /**
     * 已连上设备的WIFI: 不再监听WIFI广播, 开始连接设备
     */
    void onWifiConnected() {
        unregisterWifiActions();
        if (null != callback) {
            // Uses the device id and verify code as deviceKey and sn, the same as the final-result
            // callbacks.
            callback.onConnectting(targetDevice.getDeviceId(), targetDevice.getVerifyCode(), 2);
        }
    }

    /**
     * 取消之前的定时器, timeoutMs 后执行 task
     */
    synchronized void startTimer(String name, TimerTask task, int timeoutMs) {
        // Only one timer is live at a time; a new Timer thread with the given name runs the task
        // once after timeoutMs.
        cancelTimer();
        timer = new Timer(name);
        timer.schedule(task, timeoutMs);
    }

    private synchronized void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    boolean connectWifi(String ssid, String password) {
        return wifiAdmin.connect(ssid, password);
    }

    synchronized void registerWifiActions(String[] actions, final WifiEventListener listener) {
        // Replaces any earlier receiver, so each connector holds at most one registration.
        unregisterWifiActions();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Receivers registered without a handler run on the main thread.
                listener.onReceive(context, intent);
            }
        };
        context.registerReceiver(wifiReceiver, filter);
    }

    private synchronized void unregisterWifiActions() {
        if (null != wifiReceiver) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    void notifySuccess(Device device) {
        cancelTimer();
        unregisterWifiActions();
        if (null != callback) {
            callback.onOpenSuccess(device.getDeviceId(), device.getVerifyCode(), 2);
        }
    }

    void notifyFailed(int code, Device device, String message) {
        cancelTimer();
        unregisterWifiActions();
        if (null != callback) {
            // A null device still produces a report, with null deviceKey and sn.
            callback.onOpenFaild(code, 2, null == device ? null : device.getDeviceId(),
                    null == device ? null : device.getVerifyCode(), message);
        }
    }
}
