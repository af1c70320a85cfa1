package com.telvozo.access.entity;

/**
 * 蓝牙搜索结果
 */
public class BleScanResult {
    /* 设备名称 */
    public String name;
    /* 设备地址 */
    public String macAddress;
}
