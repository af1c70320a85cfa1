/*
 * One way of opening a door; DoorOpener is the one LLingOpenDoorHandler uses.
 */
package com.talvelio.api.lling;

import com.lingyun.sdk.model.Device;

import java.util.List;

/**
 * 开门方式
 */
public interface OpenDoorStrategy {

    void openDoor(List<Device> devices, int timeout, OpenDoorCallback callback);
}
