/*
 * Reply that nests a string code over data, data over a list of doors, and each door over a list
 * of devices with id, deviceId, deviceName and typeId. Unlike the access-authority reply, a door
 * here has no typeId of its own; typeId sits on each device.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

public class LingLingRemoteListResponse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DoorListBean> doorList;

        public List<DoorListBean> getDoorList() {
            return doorList;
        }

        public static class DoorListBean {

            /**
             * To reach devices, walk getData().getDoorList() and then each door's getDeviceList();
             * any of these references stays null if it is never filled.
             */
            private List<DeviceListBean> deviceList;

            public List<DeviceListBean> getDeviceList() {
                return deviceList;
            }

            public static class DeviceListBean {

                private int id;
                private int deviceId;
                private String deviceName;
                private String typeId;

                public int getId() {
                    return id;
                }

                public int getDeviceId() {
                    return deviceId;
                }

                public String getDeviceName() {
                    return deviceName;
                }

                public String getTypeId() {
                    return typeId;
                }
            }
        }
    }
}
