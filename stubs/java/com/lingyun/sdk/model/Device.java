/*
 * Stand-in for com.lingyun.sdk.model.Device of the LingLing door SDK (not served): the door model
 * that the Wi-Fi path (com.talvelio.api.lling.wifi) reads: the device id, its name (the door
 * network's SSID), its key, its verify code and the password of its network.
 */
package com.lingyun.sdk.model;

public class Device {
    private String deviceId;
    private String name;
    private String key;
    private String verifyCode;
    private String wifiPassword;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }
}
