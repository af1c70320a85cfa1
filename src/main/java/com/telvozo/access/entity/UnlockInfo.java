/*
 * Plain holder for one unlock's parameters: use type, card number, the list of permitted devices
 * and the gate to open. GattCallback packs the use type, card number and gate id into the unlock
 * packet. SmartServiceConnection uses the gate's address to connect, once it has checked that the
 * gate is set.
 */
package com.telvozo.access.entity;

import java.util.List;

/**
 * 开门参数信息
 */
public class UnlockInfo {
    /* 使用类型 */
    private byte useType;
    /* 卡号 */
    private long cardNo;
    /* 可开的门禁列表 */
    private List<DeviceInfo> deviceList;
    /* 要开的门禁 */
    private TelvozoGateInfo gateInfo;

    public byte getUseType() {
        return useType;
    }

    public void setUseType(byte useType) {
        this.useType = useType;
    }

    public long getCardNo() {
        return cardNo;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public TelvozoGateInfo getGateInfo() {
        return gateInfo;
    }

    public void setGateInfo(TelvozoGateInfo gateInfo) {
        this.gateInfo = gateInfo;
    }
}
