/*
 * Holds the five string values of a third-party registration: neighbourhood structure, account ID,
 * use type, QR code content and Bluetooth data. The first three names match parameters of
 * getSDKBlueToothAccess in BlueToothFragmentContract. The class has only getters and setters and
 * performs no validation, so any field may be null.
 */
package com.ixvonex.huayuan.mvp.beans;

public class ThirdRegisterBean {

    private String neigh_structure;
    private String account_id;
    private String use_type;
    private String qrcode;
    private String bluetooth;

    public String getNeigh_structure() {
        return neigh_structure;
    }

    public void setNeigh_structure(String neigh_structure) {
        this.neigh_structure = neigh_structure;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }
}
