/*
 * Carries an open request to LLingOpenDoorHandler, which parses each sdkKeys entry and uses
 * openType only in its log line.
 */
package com.talvelio.api.lling;

/**
 * 开门参数: 开门方式和要开的设备的 sdkKey (每个设备一个)
 */
public class LLingOpenDoorConfig {

    final int openType;
    final String[] sdkKeys;

    public LLingOpenDoorConfig(int openType, String[] sdkKeys) {
        this.openType = openType;
        this.sdkKeys = sdkKeys;
    }
}
