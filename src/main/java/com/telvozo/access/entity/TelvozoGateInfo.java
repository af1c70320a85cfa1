/*
 * Plain holder for a found gate's id, name and Bluetooth address. The name can be set but has no
 * getter here, while the id and the address have both.
 */
package com.telvozo.access.entity;

/**
 * 搜索到的门禁信息
 */
public class TelvozoGateInfo {
    /* 门禁id（设备编号） */
    private String id;
    /* 门禁名称 */
    private String name;
    /* 蓝牙地址 */
    private String macAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
