/*
 * Response holding only a string code, read through getCode.
 */
package com.ixvonex.huayuan.mvp.beans;

public class RemoteLogResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
