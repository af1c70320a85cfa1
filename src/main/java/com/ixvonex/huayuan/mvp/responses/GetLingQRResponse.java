/*
 * Holds one string statusCode, named statusCode rather than code.
 */
package com.ixvonex.huayuan.mvp.responses;

public class GetLingQRResponse {

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
