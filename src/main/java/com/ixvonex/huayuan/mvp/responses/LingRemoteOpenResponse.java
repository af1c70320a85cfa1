/*
 * Carries only a string statusCode, read through getStatusCode.
 */
package com.ixvonex.huayuan.mvp.responses;

public class LingRemoteOpenResponse {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
