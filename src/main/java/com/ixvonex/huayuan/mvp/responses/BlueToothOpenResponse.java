/*
 * Reply with an int code and a door_entry object. DoorEntryBean and its DeviceListBean have no
 * getters here, so code using this class can read only the code and the door_entry object as a
 * whole.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

/**
 * door_entry is handed to TelvozoBluetoothOperation.openDoor as JSON: useType, cardNo and
 * deviceList[deviceName, deviceNo].
 */
public class BlueToothOpenResponse {

    private int code;
    private DoorEntryBean door_entry;

    public int getCode() {
        return code;
    }

    public DoorEntryBean getDoor_entry() {
        return door_entry;
    }

    public static class DoorEntryBean {

        private int useType;
        private long cardNo;
        private List<DeviceListBean> deviceList;

        public static class DeviceListBean {

            private String deviceName;
            private String deviceNo;
        }
    }
}
