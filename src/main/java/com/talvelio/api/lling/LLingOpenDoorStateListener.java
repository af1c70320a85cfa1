package com.talvelio.api.lling;

/**
 * 开门状态回调, 都在主线程调用。deviceKey 是设备ID, sn 是设备校验码, openType 2 为WIFI开门。
 */
public interface LLingOpenDoorStateListener {

    void onOpenSuccess(String deviceKey, String sn, int openType);

    /**
     * errCode: 2 开门校验失败, 3 开门异常, 4 设备连接失败, 5 附近没有可用的设备
     */
    void onOpenFaild(int errCode, int openType, String deviceKey, String sn, String description);

    void onConnectting(String deviceKey, String sn, int openType);

    void onFoundDevice(String deviceKey, String sn, int openType);

    /**
     * 上一次开门还没有结束
     */
    void onRunning();
}
