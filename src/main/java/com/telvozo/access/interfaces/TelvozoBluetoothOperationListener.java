package com.telvozo.access.interfaces;

import java.util.ArrayList;

/**
 * 蓝牙开门监听接口
 */
public interface TelvozoBluetoothOperationListener {
    /**
     * 开门成功
     *
     * @param gateId 门禁id
     */
    void onSuccess(String gateId);

    /**
     * 开门失败
     *
     * @param gateId    门禁id（未连上门禁时为null）
     * @param errorCode 错误码：10001蓝牙未开启，10002超时，10003未搜索到门禁，10004连接失败，
     *                  10005开门数据错误，10006无开门权限，10007系统版本过低
     */
    void onFailure(String gateId, String errorCode);

    /**
     * 搜索到多个门禁，由用户选择
     *
     * @param gateInfos 门禁列表（TelvozoGateInfo）
     */
    void onSelect(ArrayList gateInfos);
}
