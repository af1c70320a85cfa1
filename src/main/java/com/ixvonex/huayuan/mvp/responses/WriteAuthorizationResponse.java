/*
 * Carries a single string code with a getter and no setter.
 */
package com.ixvonex.huayuan.mvp.responses;

public class WriteAuthorizationResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
