/*
 * Holds one door-opening log entry: a log name plus a nested MsgBean carrying the identifiers of
 * the opening. The fields match the parameters of setopenLog in BlueToothFragmentContract (deptId,
 * ownId, typeId, openType, dId, deviceId and logName). Only plain getters and setters are defined,
 * so every field stays null, or 0 for deviceId, until it is set.
 */
package com.ixvonex.huayuan.mvp.beans;

public class OpenLogBean {

    private MsgBean msg;
    private String logName;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    /**
     * Static nested class, so a MsgBean can be created without an enclosing OpenLogBean.
     */
    public static class MsgBean {

        private String deptId;
        private String ownId;
        private String typeId;
        private String openType;
        private String dId;
        /**
         * Only the device ID is a primitive int, so it cannot be null and reads as 0 when never
         * set, unlike the String fields beside it.
         */
        private int deviceId;

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getOwnId() {
            return ownId;
        }

        public void setOwnId(String ownId) {
            this.ownId = ownId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getOpenType() {
            return openType;
        }

        public void setOpenType(String openType) {
            this.openType = openType;
        }

        public String getdId() {
            return dId;
        }

        public void setdId(String dId) {
            this.dId = dId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }
    }
}
