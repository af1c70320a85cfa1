/*
 * Holds an int code and the gate_qrcode string, each exposed by a getter.
 */
package com.ixvonex.huayuan.mvp.responses;

public class TelvoZoGetQRResponse {

    private int code;
    private String gate_qrcode;

    public int getCode() {
        return code;
    }

    public String getGate_qrcode() {
        return gate_qrcode;
    }
}
