/*
 * Reply holding a string code and a data tree. data carries doorType, neigh_no, deptId, ownId and
 * encryCode plus a list of doors, and each door has a typeId and its own list of devices. The tree
 * has getters only, so this class gives no way to change it once built.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.io.Serializable;
import java.util.List;

public class AccessAuthorityResponse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * doorType is an int while each door's typeId is a String, so comparing the two needs a
         * conversion.
         */
        private int doorType;
        private String neigh_no;
        private int deptId;
        private int ownId;
        private String encryCode;
        private List<DoorListBean> doorList;

        public int getDoorType() {
            return doorType;
        }

        public String getNeigh_no() {
            return neigh_no;
        }

        public int getDeptId() {
            return deptId;
        }

        public int getOwnId() {
            return ownId;
        }

        public String getEncryCode() {
            return encryCode;
        }

        public List<DoorListBean> getDoorList() {
            return doorList;
        }

        /**
         * Serializable, like DeviceListBean, so a door and its devices can go into a Bundle or
         * Intent. DeviceListBean must stay Serializable too, or serializing a door fails on its
         * deviceList. DataBean itself is not Serializable.
         */
        public static class DoorListBean implements Serializable {

            private String typeId;
            private List<DeviceListBean> deviceList;

            public String getTypeId() {
                return typeId;
            }

            public List<DeviceListBean> getDeviceList() {
                return deviceList;
            }

            public static class DeviceListBean implements Serializable {

                private int id;
                private int deviceId;
                private String deviceName;
                private String neigh_structure;

                public int getId() {
                    return id;
                }

                public int getDeviceId() {
                    return deviceId;
                }

                public String getDeviceName() {
                    return deviceName;
                }

                public String getNeigh_structure() {
                    return neigh_structure;
                }
            }
        }
    }
}
