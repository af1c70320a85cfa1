/*
 * Holds just one string code, exposed through getCode with no setter.
 */
package com.ixvonex.huayuan.mvp.responses;

public class CancleVisitorAuthorizationResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
