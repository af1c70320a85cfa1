/*
 * Plain holder for a device's number and name, each read and written through its own getter and
 * setter.
 */
package com.telvozo.access.entity;

/**
 * 下发的门禁设备信息
 */
public class DeviceInfo {
    /* 设备编号 */
    private String deviceNo;
    /* 设备名称（蓝牙广播名） */
    private String deviceName;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
