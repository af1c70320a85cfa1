/*
 * The strategy-side counterpart of LLingOpenDoorStateListener, without onRunning;
 * LLingOpenDoorHandler implements it and moves each call to the main thread.
 */
package com.talvelio.api.lling;

/**
 * 开门策略向 LLingOpenDoorHandler 报告的结果, 可在任意线程调用。参数同 LLingOpenDoorStateListener。
 */
public interface OpenDoorCallback {

    void onOpenSuccess(String deviceKey, String sn, int openType);

    void onOpenFaild(int errCode, int openType, String deviceKey, String sn, String description);

    void onConnectting(String deviceKey, String sn, int openType);

    void onFoundDevice(String deviceKey, String sn, int openType);
}
