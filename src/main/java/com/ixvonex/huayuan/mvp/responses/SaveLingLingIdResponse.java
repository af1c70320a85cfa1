/*
 * Carries only a string code, exposed through getCode without any setter.
 */
package com.ixvonex.huayuan.mvp.responses;

public class SaveLingLingIdResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
